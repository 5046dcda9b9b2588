/*
 * Drives the float ball path under Robolectric from start to finish: init under the dianhun
 * channel, a signed-in account written into the SDK config, a click on the ball, then the
 * WebViewActivity that the click launches. The page's load and its failure are simulated through
 * the shadow WebView and its client, so no network is used. The @After hook undoes the channel,
 * the login state and the started SDK, so each test begins from a fresh start.
 */
package com.dh.platform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.ValroRia;
import com.dh.platform.channel.dianhun.WebViewActivity;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.widget.floatball.FloatViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The float ball that the platform's start (the dianhun channel) shows opens the user center page
 * for the signed-in account, with the platform's JS bridge; a page that fails to load shows the error
 * page, whose refresh loads it again and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    @After
    public void noChannelAfterwards() {
        DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).DATA.remove("dh_channelName");
        ValroRia.getInstance().getSDKCfg().clearLoginState();
        ValroRia.getInstance().exit(Robolectric.buildActivity(Activity.class).get(), null); // the next start starts the trans service again
    }

    @Test
    public void floatBallOpensTheUserCenterOfTheAccountWithTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted before init, so that the float ball is allowed to show.
        ShadowSettings.setCanDrawOverlays(true);
        DHFramework.getInstance().getConf(app).DATA.putString("dh_channelName", "dianhun");  // the game's manifest
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ValroRia.getInstance().init(game, (action, result, msg) -> { });
        // Runs whatever init posted to the main looper before the account and the ball are
        // touched.
        ShadowLooper.idleMainLooper();
        // The account fields are set on the result object taken from the SDK config; the URL check
        // below expects to find them there.
        ValroRiaLoginResult account = ValroRia.getInstance().getSDKCfg().getLoginResult();
        account.accountid = "1001";
        account.account = "guanyu";
        account.token = "tk1";
        account.logintype = "1";
        // The ball is a private field of FloatViewManager, read by reflection so it can be clicked
        // as a user would.
        java.lang.reflect.Field ball = FloatViewManager.class.getDeclaredField("floatBall");
        ball.setAccessible(true);
        ((View) ball.get(FloatViewManager.getInstance(game))).performClick();

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity center = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Views are looked up by resource name through DHResourceUtils, the same way the
        // platform's own layouts are reached.
        WebView web = (WebView) center.findViewById(DHResourceUtils.getId("dh_web", center));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(true, url.contains("userid=1001") && url.contains("username=guanyu") && url.contains("token=tk1"));
        assertNotNull(shadowOf(web).getJavascriptInterface("CDLAndroid"));

        View error = center.findViewById(DHResourceUtils.getId("nodata_view", center));
        assertEquals(View.GONE, error.getVisibility());
        // The failing URL differs from the loaded one by &page=2, so the refresh check below shows
        // that refresh reloads the page that failed and not the first URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url + "&page=2");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        center.findViewById(DHResourceUtils.getId("dh_refresh", center)).performClick();
        assertEquals(url + "&page=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility()); // the error page makes way for the page again
    }
}
