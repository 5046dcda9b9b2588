/*
 * Signs in through the passport's web page for two sign-in screens and checks what each screen
 * does with the answer. Each test registers an account by form post, builds the screen and waits
 * for its WebView to load the login page. It then takes the token from that URL, posts the
 * credentials with the token and pulls the first href from the reply. Passing that link to the
 * WebViewClient's onPageStarted plays the page's navigation to it, and the test waits for the
 * stored login flag. The first test also runs the chat service the screen starts and expects the
 * screen to lead to the friend circle; the chat link is closed after each test.
 */
package com.dh.m3g.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dh.m3g.common.UserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older screens' sign-in pages: the passport's page, then the app checks what the page hands back. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebServiceTest {

    @After
    public void close() {
        com.dh.m3g.service.ChatLink.close();
    }

    /**
     * Sends a form-encoded POST and returns the whole reply body as UTF-8. getInputStream throws
     * on an error status, so a rejected post fails the test.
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
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }


    /** Runs the main looper until the condition holds; the calls answer on other threads (30 s at most). */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        // 600 rounds of 50 ms make up the 30 s. The looper runs once more after the loop so that a
        // result posted during the last sleep is handled before the final assertion.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anAccountSignsInOnThePassportPage() throws Exception {
        com.dh.m3g.common.KDUserManager.loginUser = null; // signed out (another test may have left its account)
        com.dh.m3g.common.KDUserManager.user = null;
        post("http://passport.game.example/register.aspx", "username=guanyu&password=qinglong");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebService.class);
        intent.putExtra("from", "friendcircle");
        LoginWebService login = Robolectric.buildActivity(LoginWebService.class, intent).setup().get();
        WebView web = ((X5WebView) login.findViewById(R.id.info_webview)).getView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("login_m.aspx"));

        // The token is everything after token= up to the next & or the end of the URL.
        Matcher token = Pattern.compile("token=([^&]+)").matcher(page);
        assertTrue(token.find());
        // The first href in the login reply is the callback the page would follow.
        Matcher callback = Pattern.compile("href=\"([^\"]+)\"").matcher(
                post("http://passport.game.example/login_m.aspx?token=" + token.group(1), "username=guanyu&password=qinglong"));
        assertTrue(callback.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, callback.group(1), null);

        // The login flag in preferences shows the screen took the callback, and the stored
        // username must be the registered one.
        await(() -> UserInfoPreference.isLogin(login));
        assertEquals("guanyu", UserManager.loginUser.getUsername());

        // the chat service that the page starts signs in; its answer takes the user on to the friend circle
        // (no newer sign-in page is open: another test may have left its handler)
        com.dh.m3g.handler.ManageHandler.removeHandler(com.dh.mengsanguoolex.ui.login.WebLoginActivity.class.getName());
        Intent service = shadowOf(login).getNextStartedService();
        // startCommand(0, 1) delivers the started intent with no flags and start id 1.
        Robolectric.buildService(com.dh.m3g.service.M3GService.class, service).create().startCommand(0, 1);
        com.dh.m3g.service.ChatLink.await(() -> com.dh.m3g.service.ChatLink.signedInAs("guanyu"));
        // The screen's finish and the friend circle's start must follow from the chat sign-in
        // answer.
        com.dh.m3g.service.ChatLink.await(() -> login.isFinishing());
        assertEquals(com.dh.m3g.friendcircle.FriendCircleActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderSignInPageChecksWhatThePassportHandsBack() throws Exception {
        post("http://passport.game.example/register.aspx", "username=zhangfei&password=zhangba");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dh.m3g.mengsanguoolex.LoginWebService.class);
        intent.putExtra("from", "checkin");
        com.dh.m3g.mengsanguoolex.LoginWebService login = Robolectric.buildActivity(
                com.dh.m3g.mengsanguoolex.LoginWebService.class, intent).setup().get();
        // This older screen's view is a plain WebView, so its shadow is used directly, with no
        // getView call.
        WebView web = login.findViewById(R.id.info_webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        Matcher token = Pattern.compile("token=([^&]+)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(token.find());
        Matcher callback = Pattern.compile("href=\"([^\"]+)\"").matcher(
                post("http://passport.game.example/login_m.aspx?token=" + token.group(1), "username=zhangfei&password=zhangba"));
        assertTrue(callback.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, callback.group(1), null);

        await(() -> UserInfoPreference.isLogin(login));
        // This screen finishes once the callback is taken.
        assertTrue(login.isFinishing());
    }
}
