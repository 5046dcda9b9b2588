/*
 * Exercises DHLoginSDKHelper's web login dialog against accounts seeded into StandIn and into
 * MData. setUp gives the helper an app id and key on a fresh activity. tokenAccount registers a
 * token-module account on both sides, with the session optionally given to StandIn as well. page()
 * finds the showing dialog's WebView and its CDLAndroid bridge, so tests call the page's handlers
 * directly instead of running script. Each test then polls with await until the asynchronous login
 * result, toast or started activity appears.
 */
package com.dh.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.web.WebDialog;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.tjl.main.MData;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.platform.channel.dianhun.ValroRia2dianhun;

import java.security.SecureRandom;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login SDK's dialog: its page, and the quick login of a token-module account against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {
    /**
     * The host activity each test opens its login dialog on; setUp rebuilds it before every test.
     */
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDKConfig cfg = new LoginSDKConfig();
        cfg.setAppId(1101);
        cfg.setAppKey("game-key");
        DHLoginSDKHelper.getInstance().setLoginConfig(game, cfg);
    }

    /**
     * Polls up to 600 rounds, each advancing the main looper's clock by 50 ms and sleeping 50 ms
     * of real time, so a condition gets about 30 seconds of both while background work posts to
     * the main thread; the final assert fails the test if it never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A token-module account signed in on this phone: the stand-in handed it this session. */
    private static String tokenAccount(int id, boolean sessionKnown) throws Exception {
        // The local copy gets these 18 random bytes; with sessionKnown, StandIn's tjl_session
        // record gets the same bytes as lowercase hex, two digits per byte, so both sides hold one
        // session.
        byte[] session = new byte[18];
        new SecureRandom().nextBytes(session);
        String name = "tjl" + id;
        StandIn.put("tjl_account", new JSONObject().put("id", id).put("account", name).put("password", "pw")
                .put("phone", "").put("enable", 1).toString());
        if (sessionKnown) {
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff turns a negative byte into 0-255 first, so a byte of -1 prints as
            // "ff" rather than "ffffffff".
            for (byte b : session) hex.append(String.format("%02x", b & 0xff));
            StandIn.put("tjl_session", new JSONObject().put("id", id).put("session", hex.toString()).toString());
        }
        AccountInfo info = new AccountInfo();
        info.mAccountID = id;
        info.mAccountName = name;
        info.mSession = session;
        // MData always receives the session, even when StandIn was not given it;
        // aSessionTheServerNeverGaveIsRefused relies on that gap.
        MData.GetInstance().AddOrUpdateAccountInfo(info);
        return name;
    }

    /** The page's bridge ("CDLAndroid") of the login dialog now showing, which opened the login page. */
    private static JavaScriptInterface page() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webview);
        // The dialog must have loaded WebDialog.SDK_INDEX_URL; the bridge is then fetched under
        // the name the page's script uses.
        assertEquals(WebDialog.SDK_INDEX_URL, shadowOf(web).getLastLoadedUrl());
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("CDLAndroid");
    }

    @Test
    public void aTokenAccountSignsInFromTheLoginPage() throws Exception {
        String account = tokenAccount(8101, true);
        AtomicReference<LoginReturn> result = new AtomicReference<>();
        DHLoginSDKHelper.getInstance().OpenLogin(game, new LoginListening() {
            @Override
            public void OnSuccess(LoginReturn lr) {
                result.set(lr);
            }
        });
        JavaScriptInterface page = page();
        // getTjlAccounts returns text, and the account name must appear in it in quotes, as a JSON
        // string would.
        assertTrue(page.getTjlAccounts().contains("\"" + account + "\""));

        page.quickTjlLogin(account);
        // OnSuccess arrives asynchronously, so the reference is polled rather than read at once.
        await(() -> result.get() != null);
        assertEquals(account, result.get().getAccount());
        assertEquals("8101", result.get().getAccountId());
        // The token handed back must equal that of the newest sdk_login record StandIn kept, the
        // one issued for this login.
        assertEquals(StandIn.list("sdk_login").getJSONObject(StandIn.list("sdk_login").length() - 1).getString("token"),
                result.get().getToken());
        assertEquals("LoginType_Quick_Tjl", result.get().getLoginType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSessionTheServerNeverGaveIsRefused() throws Exception {
        // With no session stored for 8102, the quick login must fail with the 账号或会话无效 toast, leave
        // the dialog showing and never call OnSuccess.
        String account = tokenAccount(8102, false);
        AtomicReference<LoginReturn> result = new AtomicReference<>();
        DHLoginSDKHelper.getInstance().OpenLogin(game, new LoginListening() {
            @Override
            public void OnSuccess(LoginReturn lr) {
                result.set(lr);
            }
        });
        page().quickTjlLogin(account);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或会话无效", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, result.get());
    }

    @Test
    public void theDianhunChannelLogsInThroughTheLoginSdk() throws Exception {
        String account = tokenAccount(8103, true);
        AtomicReference<String> result = new AtomicReference<>();
        // Only requestCode 1 with resultCode 0 is taken as the login; its data is the JSON string
        // the assertions parse.
        ValroRia2dianhun.getInstance().login(game, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String data) {
                if (requestCode == 1 && resultCode == 0) result.set(data);
            }
        });
        page().quickTjlLogin(account);
        await(() -> result.get() != null);
        JSONObject login = new JSONObject(result.get());
        assertEquals(account, login.getString("account"));
        assertEquals("8103", login.getString("accountid"));
        assertEquals("LoginType_Quick_Tjl", login.getString("logintype"));
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void theKdLoginAsksTheKdAppForTheUser() throws Exception {
        // The KD app's service, as AuthManager binds it (by its action, in the app's package).
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.dh.m3g.service.M3GService").setPackage("com.dh.mengsanguoolex");
        // Registering the built service's binder for this exact intent makes a bindService with an
        // equal intent receive it, so the helper reaches M3GService in-process.
        M3GService kd = Robolectric.buildService(M3GService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, M3GService.class), kd.onBind(bind));

        // No listener is passed: this test follows the request to the service only, not a login
        // result.
        DHLoginSDKHelper.getInstance().OpenLogin(game, null);
        page().kdLogin();
        // Nobody is signed in to the KD app: it opens its sign-in, which then hands the user back to this authorisation.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(app).getNextStartedActivity();
        // The sign-in activity is checked by class name as a string, with from set to authlogin
        // and a non-empty state.
        assertEquals("com.dh.mengsanguoolex.ui.login.WebLoginActivity", signIn.getComponent().getClassName());
        assertEquals("authlogin", signIn.getStringExtra("from"));
        assertFalse(signIn.getStringExtra("state").isEmpty());
    }
}
