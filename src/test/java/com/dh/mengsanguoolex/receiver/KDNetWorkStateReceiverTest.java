package com.dh.mengsanguoolex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.ui.PrivacyWebActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** A network change: on a working wifi the download service is told to go on; without a working network it is not. */
@RunWith(RobolectricTestRunner.class)
public class KDNetWorkStateReceiverTest {

    private static void network(Application app, boolean wifi, boolean validated) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (wifi) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void aWorkingWifiWakesTheDownloadsAndNoNetworkDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();

        network(app, true, false);
        new KDNetWorkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());

        network(app, true, true);
        new KDNetWorkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.caltanex.download.sdk.DownloadService", started.getAction());
        assertEquals(100, started.getIntExtra("type", 0));
    }

    /**
     * The app in the foreground (a screen of it started) hears network changes, in the background not.
     * The system creates the manifest's providers as the app starts, Robolectric one that is asked for:
     * the arch lifecycle's, which starts the app's lifecycle, is created here as the manifest names it.
     */
    @Test
    public void theAppInTheForegroundHearsANetworkChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KDUserManager.loginUser = null; // nobody signed in: the foreground's reconnect has nobody to connect
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(app.getPackageManager()
                .getProviderInfo(new ComponentName(app, ProcessLifecycleOwnerInitializer.class), 0));
        ActivityController<PrivacyWebActivity> screen = Robolectric.buildActivity(PrivacyWebActivity.class,
                new Intent(app, PrivacyWebActivity.class)).setup();
        network(app, true, true);
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.caltanex.download.sdk.DownloadService", shadowOf(app).getNextStartedService().getAction());

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
