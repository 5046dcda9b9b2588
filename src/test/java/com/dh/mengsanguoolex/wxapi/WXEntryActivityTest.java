package com.dh.mengsanguoolex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's answer to a sign-in: handed to the sign-in page, and the answer screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aWeChatSignInAnswerGoesToTheSignInPage() throws Exception {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        WebView page = ((X5WebView) login.findViewById(R.id.login_webView)).getView();
        // the sign-in page first loads the passport's page (its address comes from the server)
        com.dh.mengsanguoolex.ui.adpter.StandIn.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("login_m.aspx"));
        // the answer as WeChat starts the app's answer screen with it
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-1").putExtra("_wxapi_sendauth_resp_state", "kd_wx_author");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(entry.isFinishing());
        assertEquals("javascript:QQcallBack('10037','1127','{\"code\":\"wx-code-1\",\"state\":\"kd_wx_author\"}')",
                shadowOf(page).getLastLoadedUrl());
    }
}
