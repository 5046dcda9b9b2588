/*
 * Robolectric tests of the web sign-in screen. The first test registers an account with the
 * passport over real HTTP through post, reads the token from the page the web view loads, and
 * posts the credentials to that page. It then hands the callback link from the reply to the web
 * view's client and waits through settle for the app to record the sign-in. The other tests feed a
 * callback with an unknown token, check that back steps back in the web view first, and check the
 * return button's place below the status band.
 */
package com.dh.mengsanguoolex.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.m3g.tencent.x5utils.X5WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: the passport's page in the web view, then the app checks the sign-in that the page hands back. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {

    /**
     * Posts a form encoded in UTF-8 and returns the whole response body as UTF-8 text;
     * HttpURLConnection throws from getInputStream on an error status, which fails the test.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs up to 200 rounds, each advancing the main looper by 50 ms and sleeping 20 ms of real
     * time, and returns quietly when done holds or the rounds run out, so callers assert
     * afterwards.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The Android WebView inside the screen's X5WebView, the one whose loads Robolectric's shadow
     * records.
     */
    private static WebView web(WebLoginActivity login) {
        return ((X5WebView) login.findViewById(R.id.login_webView)).getView();
    }

    @Test
    public void anAccountSignsInOnThePassportPage() throws Exception {
        post("http://passport.game.example/register.aspx", "username=liubei&password=taoyuan");
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        settle(() -> shadowOf(web(login)).getLastLoadedUrl() != null);
        String page = shadowOf(web(login)).getLastLoadedUrl();
        assertTrue(page, page.contains("login_m.aspx"));

        // Captures the token query value up to the next & or the end of the URL.
        Matcher token = Pattern.compile("token=([^&]+)").matcher(page);
        assertTrue(token.find());
        Matcher callback = Pattern.compile("href=\"([^\"]+)\"").matcher(
                post("http://passport.game.example/login_m.aspx?token=" + token.group(1), "username=liubei&password=taoyuan"));
        assertTrue(callback.find());
        // The client must take the callback link itself, returning true instead of letting the web
        // view load it.
        assertTrue(shadowOf(web(login)).getWebViewClient().shouldOverrideUrlLoading(web(login), callback.group(1)));

        settle(() -> UserInfoPreference.isLogin(login));
        assertTrue(UserInfoPreference.isLogin(login));
        assertEquals("liubei", KDUserManager.loginUser.getUsername());
    }

    @Test
    public void aSignInThePassportDoesNotKnowIsRefused() throws Exception {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        settle(() -> shadowOf(web(login)).getLastLoadedUrl() != null);
        // A callback link built by hand, with a token the passport never issued.
        shadowOf(web(login)).getWebViewClient().shouldOverrideUrlLoading(web(login),
                "http://auth.app.vendor.example/login.aspx?mod=callbackLogin&uid=1&username=nobody&token=forged&vtjl=1&logintype=dh");

        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败！请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoPreference.isLogin(login));
    }

    /** Back steps back in the passport's pages before it leaves the sign-in. */
    @Test
    public void backStepsBackInThePageFirst() {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        // With a page to go back to, back must call goBack once and leave the screen open.
        shadowOf(web(login)).setCanGoBack(true);
        login.onBackPressed();
        assertFalse(login.isFinishing());
        assertEquals(1, shadowOf(web(login)).getGoBackInvocations());
    }

    /** The sign-in page's back lies below the band it keeps for the phone's status bar. */
    @Test
    public void backLiesBelowTheStatusBand() {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        android.view.View band = login.findViewById(R.id.status_bar_view);
        assertTrue(band.getHeight() > 0);
        assertTrue(com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(login.findViewById(R.id.login_return)).top
                >= com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(band).bottom);
    }
}
