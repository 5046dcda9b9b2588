package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dh.m3g.util.ShortcutUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older check-in, gift and welcome screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class CheckInGiftScreensTest {

    /** Runs the main looper until the condition holds, up to 30 s (the answers come on other threads). */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        StandIn.await(done);
    }

    /** An https host of the stand-in makes its certificate when first asked (some seconds). */
    static void warm(String url) throws Exception {
        HttpURLConnection warm = (HttpURLConnection) new URL(url).openConnection();
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        warm.getResponseCode();
    }

    /** A page put on the desktop opens, from its shortcut, in the web page screen. */
    @Test
    public void desktopShortcutOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutUtils.addShortcut(null, -1, app, "英雄榜", "", "http://news.studio.example/rank.html");
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) shortcut = sent;
        }
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        WelcomeMSGActivity welcome = Robolectric.buildActivity(WelcomeMSGActivity.class, open).setup().get();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(InformationWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.studio.example/rank.html", page.getStringExtra("link"));
        assertEquals("英雄榜", page.getStringExtra("title"));
    }

    /** The launch ad that the editors put in shows; tapping it opens its link. */
    @Test
    public void launchAdShowsAndOpensItsLink() throws Exception {
        StandIn.put("startup", new JSONObject().put("lauch_img", "http://img.studio.example/launch.png")
                .put("lauch_link", "http://news.studio.example/event.html").put("lauch_time", 5).toString());
        warm("https://news-app.vendor.example/index.php?m=get_launch_info");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeMSGActivity.class);
        WelcomeMSGActivity welcome = Robolectric.buildActivity(WelcomeMSGActivity.class, intent).setup().get();
        View ad = welcome.findViewById(R.id.welcome_default_bg);
        waitFor(() -> shadowOf(ad).getOnClickListener() != null);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_close_box).getVisibility());
        waitFor(welcome::isUploadPhoneInfo); // the first start's device report was taken

        ad.performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(InformationWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.studio.example/event.html", page.getStringExtra("link"));
    }
}
