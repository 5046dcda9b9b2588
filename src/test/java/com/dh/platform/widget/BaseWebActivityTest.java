package com.dh.platform.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.channel.dianhun.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The float ball's user center page opens the address it is started with, with the platform's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    @Test
    public void opensTheAddressOfItsIntentWithTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(BaseWebActivity.KEY_URL, "http://passport.game.example/center?userid=u1");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView web = (WebView) activity.findViewById(DHResourceUtils.getId("dh_web", activity));
        assertEquals("http://passport.game.example/center?userid=u1", shadowOf(web).getLastLoadedUrl());
        assertEquals(true, shadowOf(web).getJavascriptInterface("CDLAndroid") != null);
    }
}
