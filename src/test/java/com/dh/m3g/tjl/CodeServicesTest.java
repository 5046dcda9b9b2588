/*
 * Covers the token code shown in a home screen widget and in a foreground notification, and the
 * long connection service that unlocking the phone starts. Robolectric only records service
 * starts, so the tests take the recorded intent with started and build the service from it with
 * buildService. A shown code is compared with Util.CodeGenFromTime, from MData's seed and the
 * current time, sampled once before the service runs and once after. The unlock test also checks
 * that nothing starts while no account is bound.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.appwidgetprovider.TjlAppWidgetProvider;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.tcp.server.TCPServer;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.service.AppWidgetTjlCodeServer;
import com.dh.m3g.tjl.service.NotificationTjlCodeServer;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The token code's widget and notification, and the long connection's service and its restart on unlock. */
@RunWith(RobolectricTestRunner.class)
public class CodeServicesTest {
    @Before
    public void setUp() {
        Tjl.start();
        // Drops services recorded during setup, so started finds only those the test itself
        // caused.
        shadowOf(Tjl.app()).clearStartedServices();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /** The intent that the app started that service with (Robolectric only records it). */
    private static Intent started(Class<?> service) {
        // Takes recorded intents in order until the first one for the class; intents for other
        // services taken on the way are gone from the queue. If none matches, it throws
        // AssertionError.
        for (Intent i; (i = shadowOf(Tjl.app()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    private static String currentCode() {
        // The seed comes from MData, so the code depends on the bound account; the time is
        // formatted as "yyyy-MM-dd HH:mm:ss".
        return Util.CodeGenFromTime(MData.GetInstance().GetSeed(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    /** Whether the code is this minute's (or the last one's, when the minute turned meanwhile). */
    private static boolean isCurrentCode(String code, String before) {
        return code.equals(before) || code.equals(currentCode());
    }

    @Test
    public void widgetShowsTheCurrentCodeAndItsServiceStartsWithTheFirstWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Tjl.app()));
        int id = widgets.createWidget(TjlAppWidgetProvider.class, R.layout.appwidget_code_layout);
        TextView code = widgets.getViewFor(id).findViewById(R.id.appwidget_tjl_code_tv);
        // The widget is made before any account is bound, and shows 000000 then.
        assertEquals("000000", code.getText().toString());
        // The ENABLED broadcast, delivered straight to the provider, must start
        // AppWidgetTjlCodeServer.
        new TjlAppWidgetProvider().onReceive(Tjl.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        Intent start = started(AppWidgetTjlCodeServer.class);

        Tjl.bound(Tjl.account("13600000001"));
        // before is taken ahead of the service run and isCurrentCode computes a fresh code after
        // it, so one of the two matches the time the service used.
        String before = currentCode();
        ServiceController<AppWidgetTjlCodeServer> service = Robolectric.buildService(AppWidgetTjlCodeServer.class, start)
                .create().startCommand(0, 1);
        String shown = ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_tjl_code_tv)).getText().toString();
        assertTrue(shown, isCurrentCode(shown, before));
        service.destroy();
    }

    @Test
    public void notificationShowsTheCurrentCodeWhenSwitchedOn() throws Exception {
        Tjl.bound(Tjl.account("13600000002"));
        // The switch flag is set to 1 before the service starts; the code must then appear as the
        // foreground notification's title.
        AppConfig.getInstance(Tjl.app()).setInt("app_notification_switch_flag", 1);
        String before = currentCode();
        ServiceController<NotificationTjlCodeServer> service = Robolectric.buildService(NotificationTjlCodeServer.class,
                new Intent(Tjl.app(), NotificationTjlCodeServer.class)).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        String title = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue(title, isCurrentCode(title, before));
        service.destroy();
    }

    @Test
    public void unlockStartsTheLongConnectionWhichSignsIn() throws Exception {
        Tjl.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // sendBroadcast delivers on the main looper, so the looper is idled before checking what
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Tjl.started(TCPServer.class)); // nobody signed in

        Tjl.bound(Tjl.account("13600000003"));
        Tjl.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With an account bound, the same unlock broadcast must start TCPServer.
        Intent start = started(TCPServer.class);

        KDApplication app = KDApplication.getInstance();
        ServiceController<TCPServer> service = Robolectric.buildService(TCPServer.class, start).create().startCommand(0, 1);
        try {
            // First waits for KDApplication to report the connection up, then for the
            // server-changed broadcast.
            Tjl.await(app::getTcpIsConnect);
            Tjl.await(() -> shadowOf(Tjl.app()).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.dh.m3g.tjl.tcp.server.changed".equals(i.getAction())));
        } finally {
            // Stopping the service, the daemon session thread and the connection in finally keeps
            // them from running on into later tests, even when a wait fails.
            service.destroy();
            DaemonTcpSessionThread.getInstance(Tjl.app()).setStop();
            app.closeTcpConnect();
        }
    }
}
