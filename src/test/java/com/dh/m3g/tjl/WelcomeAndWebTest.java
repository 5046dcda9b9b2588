package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.WelcomeActivity;
import com.dh.m3g.tjl.main.WelcomeMainActivity;
import com.dh.m3g.tjl.settings.GestureLockActivity;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.web.WebViewActivity;
import com.dh.mengsanguoolex.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The token module's own start screen (its widget and shortcut open it) and its plain web page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndWebTest {
    @Before
    public void setUp() {
        // Every screen here opens with these two permissions already granted.
        Tjl.start();
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        Tjl.clear("tjl_boot"); // else the next start screens count down over the picture
        Tjl.stop();
    }

    /**
     * Lets 1100 ms of main-looper time pass, so work the start screen posted for that span runs,
     * then reads the class of the activity it started, or null if it started none.
     */
    private static String nextScreen(WelcomeMainActivity welcome) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsTheGuideOfANewVersionThenTheLoginOrTheLockOrTheHomeOfABoundAccount() throws Exception {
        // Nothing has stored "tjl_version" yet, so the first start leads to the guide.
        WelcomeMainActivity first = Tjl.open(WelcomeMainActivity.class);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(first));

        // The guide keeps the version it showed.
        AppConfig.getInstance(Tjl.app()).setInt("tjl_version", StringUtil.getCodeVerion(Tjl.app()));
        // The version now matches, but no account is bound, so the start leads to sign-in.
        WelcomeMainActivity noAccount = Tjl.open(WelcomeMainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(noAccount));

        // Binds a fresh account, with its seed and serial number, to this phone through the shared
        // helpers.
        Tjl.bound(Tjl.account("13800138030"));
        // With fingerprint lock off and gesture lock on, a bound account goes to the gesture lock
        // screen.
        AppConfig.getInstance(Tjl.app()).setBool("issettingfingerprintlock", false);
        AppConfig.getInstance(Tjl.app()).setBool("issettinggesturelock", true);
        WelcomeMainActivity locked = Tjl.open(WelcomeMainActivity.class);
        assertEquals(GestureLockActivity.class.getName(), nextScreen(locked));

        // With both locks off, the bound account goes straight to the home screen.
        AppConfig.getInstance(Tjl.app()).setBool("issettinggesturelock", false);
        WelcomeMainActivity bound = Tjl.open(WelcomeMainActivity.class);
        assertEquals(HomeActivity.class.getName(), nextScreen(bound));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theStartPictureIsFetchedThenShownNextStartAndOpensItsPage() throws Exception {
        // Marks the guide as seen, so the start takes the boot picture path.
        AppConfig.getInstance(Tjl.app()).setInt("tjl_version", StringUtil.getCodeVerion(Tjl.app()));
        Tjl.put("tjl_boot", new JSONObject().put("jumpflag", 1).put("jumpinfo", "http://action.example/boot.html")
                .put("pic_middle", "boot1.png").put("md5_middle", "m1")
                .put("picture", "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGNQSDgARwzEcQD+QxQB7BidQwAAAABJRU5ErkJggg=="));
        // The address the test expects the app to fetch the picture from: it ends in the record's
        // "pic_middle" name.
        String url = "http://api.example/advstat/tjlapi/bootimg/boot1.png";
        Tjl.open(WelcomeMainActivity.class);
        FinalBitmap fb = FinalBitmap.create(Tjl.app());
        // The fetch runs on another thread, so the main looper turns until FinalBitmap's cache
        // holds the picture.
        Tjl.await(() -> fb.getBitmapFromCache(url) != null);
        assertEquals(url, AppConfig.getInstance(Tjl.app()).getString("login_action_pic"));

        WelcomeMainActivity next = Tjl.open(WelcomeMainActivity.class);
        ImageView picture = next.findViewById(R.id.welcome_main_imv);
        // The next start shows the same cached bitmap object, not a second decode.
        assertSame(fb.getBitmapFromCache(url), ((BitmapDrawable) picture.getBackground()).getBitmap());
        assertTrue(((Button) next.findViewById(R.id.countdown_btn)).getText().toString().startsWith("跳过"));
        // Tapping the picture opens WebDHclient with the record's "jumpinfo" address, because its
        // "jumpflag" is 1.
        Tjl.tap(picture);
        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(WebDHclient.class.getName(), page.getComponent().getClassName());
        assertEquals("http://action.example/boot.html", page.getStringExtra("IntentKeyUrl"));
    }

    @Test
    public void webPageLoadsItsAddressShowsTheErrorPageAndReloads() {
        String url = "http://action.example/advstat/mobile/tjlfront/actionCenter/index.html";
        WebViewActivity page = Tjl.open(WebViewActivity.class,
                new Intent(Tjl.app(), WebViewActivity.class).putExtra(WebViewActivity.IntentKeyUrl, url));
        WebView web = page.findViewById(com.dh.paysdk.R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Reports a load failure with code -2, as the web view itself would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        View error = page.findViewById(com.dh.paysdk.R.id.nodata_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Loads a different page first, so that the check after the reload tap can only pass if
        // the original address was loaded again.
        web.loadUrl("about:blank");
        error.findViewById(com.dh.paysdk.R.id.reload_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
