package com.dh.mengsanguoolex.ui.adpter;

import android.os.Looper;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LoginInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tests' side of the stand-in servers: what the editors put in, a signed-in user. */
public final class StandIn {
    private StandIn() {}

    /** POST (or DELETE, body null) /__standin/<kind> on the board's host. */
    public static void put(String kind, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://article-host.example/__standin/" + kind).openConnection();
        c.setRequestMethod(json == null ? "DELETE" : "POST");
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertTrue(c.getResponseCode() == 200);
        c.getInputStream().close();
    }

    /** What the stand-in keeps of a kind. */
    public static JSONArray list(String kind) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://article-host.example/__standin/" + kind).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Whether what the stand-in keeps of a kind holds the text (its JSON), for await. */
    public static boolean keeps(String kind, String text) {
        try {
            return list(kind).toString().contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user in (the stand-in's session and the app's KDUserManager); returns the uid. */
    public static String signIn(String nick) throws Exception {
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000));
        String session = UUID.randomUUID().toString();
        put("sign_in", new JSONObject().put("uid", uid).put("username", nick).put("session", session).toString());
        LoginInfo login = new LoginInfo();
        login.setUid(uid);
        login.setUsername(nick);
        login.setToken(session);
        KDUserManager.loginUser = login;
        return uid;
    }

    /** The view of a screen whose text holds the given text (the screen laid out first), or null. */
    public static android.view.View findText(android.app.Activity screen, String text) {
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return findText(root, text);
    }

    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) { // up to 30 s: the machine may be busy
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
