/*
 * Builds WelcomeActivity under Robolectric and drives it through four cases: refusing the
 * disclaimer, accepting it with no ad, and two launches whose link is a file path instead of a web
 * link. The disclaimer answer is read back from the launch_disclaimer_flag in the user_info
 * preference. The no-ad path first clears the server's startup data with a DELETE. The link cases
 * check that nothing is started and that the welcome's dialog is still showing.
 */
package com.dh.mengsanguoolex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: the disclaimer on the first start, then the welcome ad, then sign-in or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void refusingTheDisclaimerClosesTheAppAndAsksAgainNextTime() {
        // With the flag unset, the disclaimer is the latest dialog right after setup.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        disclaimer.findViewById(R.id.tv_no).performClick();

        assertTrue(welcome.isFinishing());
        // Refusing leaves the flag false, and that is what brings the disclaimer back on the next
        // start.
        assertFalse(UserInfoPreference.getBooleanNoLogin(welcome, "user_info", "launch_disclaimer_flag"));
    }

    @Test
    public void afterTheDisclaimerAWelcomeWithoutAdGoesOnToSignIn() throws Exception {
        HttpURLConnection clear = (HttpURLConnection) new URL("http://article-host.example/__standin/startup").openConnection();
        // The DELETE removes any startup data, so the welcome has no ad to show and moves straight
        // on.
        clear.setRequestMethod("DELETE");
        assertEquals(200, clear.getResponseCode());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(UserInfoPreference.getBooleanNoLogin(welcome, "user_info", "launch_disclaimer_flag"));

        Intent next = null;
        // Polls up to 100 times. Each pass advances 100 ms of looper time and sleeps 20 ms of real
        // time, so both the welcome's timers and its network callbacks get to run, up to about 10
        // s of looper time.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        // With no ad and no stored login, the next screen is WebLoginActivity and the welcome
        // finishes.
        assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The SDKs it starts report the installed apps to the event log's server.
        StandIn.await(() -> StandIn.keeps("track_log", "\"event_name\":\"app_list\""));
    }

    @Test
    public void aLinkExtraThatIsNoWebLinkGoesOnToTheWelcomeNotToTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("link", "file:///sdcard/Download/guide.html");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();

        // A file: URL in the link extra starts nothing and the welcome stays open, with the
        // disclaimer from setup still showing.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aViewIntentWhoseJsonLinkIsNoWebLinkGoesOnToTheWelcomeNotToTheWebView() {
        // The JSON is URL-encoded into the fragment after #, which is the part of a view intent
        // that carries its link here.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("kdm3g://open#" + Uri.encode("{\"link\":\"file:///sdcard/Download/guide.html\"}")));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();

        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
