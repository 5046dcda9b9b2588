package com.dh.m3g.service;

import android.content.Intent;
import android.os.Looper;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tests' side of the chat server's stand-in: a user signed in on it, the service's connection. */
public final class ChatLink {
    private ChatLink() {}

    /** A new account that the passport signed in (uid, username, sign-in token, session), with its chat profile. */
    public static JSONObject account(String nick) throws Exception {
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000));
        JSONObject signIn = new JSONObject().put("uid", uid).put("username", "u" + uid)
                .put("token", UUID.randomUUID().toString()).put("session", UUID.randomUUID().toString());
        StandIn.put("sign_in", signIn.toString());
        StandIn.put("chat_user", new JSONObject().put("account", uid).put("nick", nick).toString());
        return signIn;
    }

    /** The two accounts are friends on the chat server: each lists the other. */
    public static void friends(JSONObject a, JSONObject b) throws Exception {
        StandIn.put("chat_friend", new JSONObject().put("uid", a.getString("uid")).put("friend", b.getString("uid")).put("time", 1).toString());
        StandIn.put("chat_friend", new JSONObject().put("uid", b.getString("uid")).put("friend", a.getString("uid")).put("time", 1).toString());
    }

    /** Signed in over the chat connection as me (nick), a friend of each account: waits for the friend list that the sign-in brought. */
    public static void signedInWith(String nick, JSONObject me, JSONObject... friends) throws Exception {
        for (JSONObject friend : friends) friends(me, friend);
        signedIn(me);
        com.dh.m3g.common.UserManager.loginUser = KDUserManager.loginUser;
        start(nick);
        com.dh.m3g.database.BSDataBaseOperator db = new com.dh.m3g.database.BSDataBaseOperator(RuntimeEnvironment.getApplication());
        await(() -> java.util.Arrays.stream(friends).allMatch(friend -> db.isFriend(me.optString("uid"), friend.optString("uid"))));
    }

    /** The app signed in as that account, at the chat server's address that the sign-in answers. */
    public static void signedIn(JSONObject signIn) throws Exception {
        LoginInfo login = new LoginInfo();
        login.setUid(signIn.getString("uid"));
        login.setUsername(signIn.getString("username"));
        login.setToken(signIn.getString("session"));
        login.setIp("chat.app.vendor.example");
        login.setPort(9000);
        KDUserManager.loginUser = login;
        KDUserManager.user = null;
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * M3GService as the system runs it from the intent a screen started; waits for its connection
     * signed in on the chat server (the user's profile that the sign-in answered).
     */
    public static void start(Intent intent, String nick) throws Exception {
        Robolectric.buildService(M3GService.class, intent).create().startCommand(0, 1);
        await(() -> M3GService.getCsThread() != null && signedInAs(nick));
    }

    public static void start(String nick) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), M3GService.class), nick);
    }

    /** The chat server's sign-in answer came: the user is the profile it kept. */
    public static boolean signedInAs(String nick) {
        return KDUserManager.user != null && nick.equals(KDUserManager.user.getNick());
    }

    /** Closes the connection the test opened. */
    public static void close() {
        if (M3GService.isAlive) M3GService.getInstance().disconnectClientServerThread();
    }

    /** Runs the main looper until the condition holds, for up to 30 s (the app's threads answer). */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
