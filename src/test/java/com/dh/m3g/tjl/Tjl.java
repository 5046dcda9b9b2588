package com.dh.m3g.tjl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.LoginCommand;
import com.dh.m3g.tjl.net.request.LoginReturn;
import com.dh.m3g.tjl.net.tcp.mina.TcpMinaIoDisposeHandler;
import com.dh.m3g.tjl.net.tcp.mina.TcpMinaSessionHandlerAdapter;
import com.dh.m3g.tjl.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The token module's tests' side: the app's start of the module, the stand-in's records, an account. */
public final class Tjl {
    private Tjl() {}

    static final Random RANDOM = new Random();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the main screen does before it opens the token module. */
    static void start() {
        // The module's singletons keep the app (and the settings) of the test that made them: a new app starts without them.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(TcpMinaIoDisposeHandler.class, "tcpMinaIoDisposeHandler", null);
        ReflectionHelpers.setStaticField(TcpMinaSessionHandlerAdapter.class, "tcpMinaIoDisposeHandler", null);
        ReflectionHelpers.setStaticField(TcpMinaSessionHandlerAdapter.class, "tcpMinaSessionHandlerAdapter", null);
        ReflectionHelpers.setStaticField(com.dh.compat.PreferenceHelper.class, "sInstance", null); // the pay SDK's addresses
        MData.GetInstance().Initialize(app());
        // The phone is on wifi (the app's HTTP helpers send nothing on a network type they don't know).
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED));
        Connector.GetInstance().startBackgroundThread();
        KDUserManager.loginUser = null;
        KDUserManager.user = null;
    }

    /** Signs the app's user out again, so that the tests after these start as the app does. */
    static void stop() {
        KDUserManager.loginUser = null;
        KDUserManager.user = null;
        // The long connection's sender outlives the app (a static thread): without a connection it
        // puts its command back and takes it again without end, logging each turn.
        com.dh.m3g.tjl.net.tcp.thread.ConnectState sender = com.dh.m3g.tjl.net.tcp.thread.SendMessageThread.getThreadState();
        if (sender == com.dh.m3g.tjl.net.tcp.thread.ConnectState.Starting || sender == com.dh.m3g.tjl.net.tcp.thread.ConnectState.Running) {
            com.dh.m3g.tjl.net.tcp.thread.SendMessageThread.getInstance(app()).setStop();
        }
    }

    private static HttpURLConnection standin(String kind) throws Exception {
        return (HttpURLConnection) new URL("http://m.app.example/__standin/" + kind).openConnection();
    }

    /** Puts a record in, as the backend's editors would. */
    static JSONObject put(String kind, JSONObject record) throws Exception {
        HttpURLConnection c = standin(kind);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(record.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONArray list(String kind) throws Exception {
        try (java.io.InputStream in = standin(kind).getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void clear(String kind) throws Exception {
        HttpURLConnection c = standin(kind);
        c.setRequestMethod("DELETE");
        c.getInputStream().close();
    }

    /** Runs the main looper until the condition holds (answers come on other threads). */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * A finger's tap at the middle of the view, given to its window as the screen gives it: the
     * view must have a size and lie on the screen, and whatever lies on top there takes the tap.
     */
    public static void tap(android.view.View v) {
        frame();
        int[] at = new int[2], window = new int[2];
        v.getLocationInWindow(at);
        v.getRootView().getLocationOnScreen(window);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        android.graphics.Rect shown = new android.graphics.Rect(); // in the window, less what its parents clip
        android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
        assertTrue(v + " " + v.getWidth() + "x" + v.getHeight() + " at " + (window[0] + x) + "," + (window[1] + y) + " on the screen",
                v.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y)
                        && window[0] + x < screen.widthPixels && window[1] + y < screen.heightPixels);
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // a list's row click follows its pressed state
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1));
    }

    /** A frame passes: what changed is laid out. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** Opens the screen that the activity started last, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && expected.getName().equals(next.getComponent().getClassName()));
        return open(expected, next);
    }

    /** Whether the app started that service (of those it started since the last look). */
    static boolean started(Class<?> service) {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The app's signed-in user, with the session token the app's sign-in keeps. */
    static void appUser(String uid) throws Exception {
        put("sign_in", new JSONObject().put("uid", uid).put("username", "kd" + uid).put("session", "s" + uid));
        LoginInfo user = new LoginInfo();
        user.setUid(uid);
        user.setUsername("kd" + uid);
        user.setToken("s" + uid);
        KDUserManager.loginUser = user;
    }

    /** A new account on the token server (id, name, password "pw123456", phone). */
    static JSONObject account(String phone) throws Exception {
        int id = 1000000 + RANDOM.nextInt(8000000);
        return put("tjl_account", new JSONObject().put("id", id).put("account", "u" + id + "@mail.example")
                .put("password", "pw123456").put("phone", phone).put("enable", 1));
    }

    /** The token server's answer to the account's sign-in with its password (71). */
    static LoginReturn login(JSONObject account) throws Exception {
        LoginCommand cmd = new LoginCommand();
        cmd.setAccount(account.getString("account"));
        cmd.setPassword(md5(account.getString("password")));
        final byte[] ret = new byte[1024];
        final boolean[] answered = {false};
        Connector.GetInstance().Connect(com.dh.m3g.tjl.Config.GetIP(), com.dh.m3g.tjl.Config.PORT_short,
                cmd.getRequestBytes(), ret, () -> answered[0] = true, () -> answered[0] = true);
        await(() -> answered[0]);
        LoginReturn login = LoginReturn.FromBytes(ret);
        assertTrue(login.getReturnFlag() == 99);
        LoginInfo user = new LoginInfo();
        user.setUid(String.valueOf(login.getID()));
        user.setUsername(login.getAccount());
        KDUserManager.loginUser = user;
        com.dh.m3g.common.User kd = new com.dh.m3g.common.User();
        kd.setUid(user.getUid());
        KDUserManager.user = kd;
        return login;
    }

    /**
     * The account signed in to the app and to the token server, and bound to this phone as the
     * binding screen keeps it.
     */
    static AccountInfo bound(JSONObject account) throws Exception {
        LoginReturn login = login(account);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        CommonUtil.saveBindAcount(app(), login.getSeed(), login.getSerialNumber(), now, now, login.getID(),
                login.getAccount(), account.optString("phone"), login.getLoginSession());
        MData.GetInstance().SetProtectEnable(true);
        return MData.GetInstance().GetAccountInfoByID(login.getID());
    }
}
