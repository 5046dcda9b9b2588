package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.WelcomeActivity;
import com.dh.m3g.tjl.main.WelcomeMainActivity;
import com.dh.m3g.tjl.settings.GestureLockActivity;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The token module's own start screen (its widget and shortcut open it) and its plain web page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndWebTest {
    @Before
    public void setUp() {
        Tjl.start();
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    private static String nextScreen(WelcomeMainActivity welcome) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsTheGuideOfANewVersionThenTheLoginOrTheLockOrTheHomeOfABoundAccount() throws Exception {
        WelcomeMainActivity first = Tjl.open(WelcomeMainActivity.class);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(first));

        // The guide keeps the version it showed.
        AppConfig.getInstance(Tjl.app()).setInt("tjl_version", StringUtil.getCodeVerion(Tjl.app()));
        WelcomeMainActivity noAccount = Tjl.open(WelcomeMainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(noAccount));

        Tjl.bound(Tjl.account("13800138030"));
        AppConfig.getInstance(Tjl.app()).setBool("issettingfingerprintlock", false);
        AppConfig.getInstance(Tjl.app()).setBool("issettinggesturelock", true);
        WelcomeMainActivity locked = Tjl.open(WelcomeMainActivity.class);
        assertEquals(GestureLockActivity.class.getName(), nextScreen(locked));

        AppConfig.getInstance(Tjl.app()).setBool("issettinggesturelock", false);
        WelcomeMainActivity bound = Tjl.open(WelcomeMainActivity.class);
        assertEquals(HomeActivity.class.getName(), nextScreen(bound));
    }

    @Test
    public void webPageLoadsItsAddressShowsTheErrorPageAndReloads() {
        String url = "http://action.example/advstat/mobile/tjlfront/actionCenter/index.html";
        WebViewActivity page = Tjl.open(WebViewActivity.class,
                new Intent(Tjl.app(), WebViewActivity.class).putExtra(WebViewActivity.IntentKeyUrl, url));
        WebView web = page.findViewById(com.dh.paysdk.R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        View error = page.findViewById(com.dh.paysdk.R.id.nodata_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        web.loadUrl("about:blank");
        error.findViewById(com.dh.paysdk.R.id.reload_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
