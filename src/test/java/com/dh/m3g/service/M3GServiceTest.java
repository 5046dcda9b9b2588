package com.dh.m3g.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat server's connection (M3GService, ClientServerThread) against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class M3GServiceTest {

    @After
    public void close() {
        ChatLink.close();
    }

    /**
     * The passport's callback signs in, the screen starts the chat service, the service signs in on
     * the chat server, whose answer (the user's profile) opens the main screen.
     */
    @Test
    public void signInAnsweredOnTheChatServerOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject account = ChatLink.account("Zhao Yun");
        Activity login = Robolectric.buildActivity(WebLoginActivity.class, new Intent(app, WebLoginActivity.class)).setup().get();
        android.webkit.WebView web = webView(login.getWindow().getDecorView());
        ChatLink.await(() -> shadowOf(web).getLastLoadedUrl() != null); // the passport's page, where the user signs in
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://auth.app.vendor.example/login.aspx?mod=callbackLogin&uid=" + account.getString("uid")
                        + "&username=" + account.getString("username") + "&token=" + account.getString("token") + "&vtjl=1&logintype=dh");

        ChatLink.await(() -> shadowOf(app).peekNextStartedService() != null);
        ChatLink.start(shadowOf(app).getNextStartedService(), "Zhao Yun");

        ChatLink.await(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The chat server moved: its old address refuses, so the service asks the passport where it is and signs in there. */
    @Test
    public void aMovedChatServerIsReconnected() throws Exception {
        JSONObject account = ChatLink.account("Pang Tong");
        ChatLink.signedIn(account); // the address of an earlier sign-in
        StandIn.put("chat_server", new JSONObject().put("hostname", "chat2.app.vendor.example").put("port", 9000).toString());
        try {
            ChatLink.start("Pang Tong");
            assertEquals("chat2.app.vendor.example", KDUserManager.loginUser.getIp());
        } finally {
            StandIn.put("chat_server", null);
        }
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
