/*
 * Exercises what a bound account can do: confirm a web login by scanning a QR code, bind another
 * account from a scanned code, turn one-key login off, allow a one-key login pushed over the long
 * TCP connection, and change the bound phone. Before each test a new account with a phone is made
 * and bound on this device, inside Tjl.start and Tjl.stop. Results are checked on the screens
 * (toasts, visibility, dialogs) and in the server's lists through onServer. onServer returns the
 * newest entry that matches.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogOneKeyLogin;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.modifyphone.AskModifyBindPhoneActivity;
import com.dh.m3g.tjl.modifyphone.CompleteModifyBindPhoneActivity;
import com.dh.m3g.tjl.modifyphone.SureModifyBindPhoneActivity;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SynchronizeServerTimeCommand;
import com.dh.m3g.tjl.net.tcp.server.TCPServer;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.onekeylogin.activity.OneKeyLoginActivity;
import com.dh.m3g.tjl.qr.QRResultActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The safe centre's actions of a bound account: a QR login, one-key login, changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class SafeActionsTest {
    /**
     * The account's server record and the AccountInfo that Tjl.bound returns for it, both set
     * again before every test.
     */
    private JSONObject account;
    private AccountInfo info;

    @Before
    public void setUp() throws Exception {
        Tjl.start();
        account = Tjl.account("13700000000");
        info = Tjl.bound(account);
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * Walks the list from its end so the newest match wins. Both sides are compared as
     * String.valueOf, so an int 5 matches a stored "5". Returns null when nothing matches.
     */
    private JSONObject onServer(String kind, String field, Object value) throws Exception {
        JSONArray l = Tjl.list(kind);
        for (int i = l.length() - 1; i >= 0; i--) {
            if (String.valueOf(value).equals(String.valueOf(l.getJSONObject(i).opt(field)))) return l.getJSONObject(i);
        }
        return null;
    }

    /** The scanner, handed the text of a code by its camera. */
    private static QRResultActivity scan(String text) {
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.CAMERA);
        KDScanActivity scan = Tjl.open(KDScanActivity.class);
        CaptureFragment camera = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The capture fragment's analyze callback is called directly with no bitmap and the
        // decoded text, as if the camera had read the code. The scanner then starts
        // QRResultActivity, which follow returns.
        camera.getAnalyzeCallback().onAnalyzeSuccess(null, text);
        return Tjl.follow(scan, QRResultActivity.class);
    }

    @Test
    public void scannedLoginCodeIsConfirmedOnTheTokenService() throws Exception {
        // The random uid keys the QR entry, so the same entry can be found again after confirming.
        String uid = "w" + Tjl.RANDOM.nextInt(1000000);
        Tjl.put("tjl_qr", new JSONObject().put("uid", uid).put("platform", "Web portal"));
        QRResultActivity result = scan("http://login.qr.example/qr/" + uid);
        assertEquals(View.VISIBLE, result.findViewById(R.id.qr_login_layer).getVisibility());
        TextView platform = result.findViewById(R.id.login_platform);
        // The platform name is filled in asynchronously from the tjl_qr entry, so it is awaited.
        Tjl.await(() -> platform.getText().toString().startsWith("Web portal"));
        result.findViewById(R.id.login_button).performClick();
        Tjl.await(result::isFinishing);
        assertEquals(result.getString(R.string.login_success), Tjl.toast());
        // Confirming writes the signed-in account's id into the QR entry's account field.
        assertEquals(info.mAccountID, onServer("tjl_qr", "uid", uid).getInt("account"));
    }

    @Test
    public void scannedBindCodeBindsItsAccountToThisPhone() throws Exception {
        JSONObject other = Tjl.account("13700000001");
        String code = "b" + Tjl.RANDOM.nextInt(1000000);
        // The bind entry ties the code to the second account's id.
        Tjl.put("tjl_qr_bind", new JSONObject().put("code", code).put("id", other.getInt("id")));
        QRResultActivity result = scan("http://bind.qr.example/qr/" + code);
        Tjl.await(result::isFinishing);
        assertEquals(result.getString(R.string.bind_success), Tjl.toast());
        AccountInfo bound = MData.GetInstance().GetAccountInfoByID(other.getInt("id"));
        // After binding, the second account is in MData with its phone, and its server record
        // carries this device's serial.
        assertEquals("13700000001", bound.mTelephone);
        assertEquals(MData.GetInstance().GetSerialNumber(), onServer("tjl_account", "id", other.getInt("id")).getString("serial"));
    }

    @Test
    public void oneKeyLoginSwitchIsClosedOnTheServer() throws Exception {
        OneKeyLoginActivity oneKey = Tjl.open(OneKeyLoginActivity.class,
                new Intent(Tjl.app(), OneKeyLoginActivity.class).putExtra("ID", info.mAccountID));
        CheckBox accept = oneKey.findViewById(R.id.login_onekey_check);
        // A newly bound account opens with the one-key box checked.
        assertTrue(accept.isChecked());
        // Unchecking is sent to the server; after the success toast the box is off, the open
        // background is gone, and the server's switch field reads 1.
        accept.performClick();
        Tjl.await(() -> oneKey.getString(R.string.operation_success).equals(Tjl.toast()));
        assertFalse(accept.isChecked());
        assertEquals(View.GONE, oneKey.findViewById(R.id.onekey_open_bg).getVisibility());
        assertEquals(1, onServer("tjl_account", "id", info.mAccountID).getInt("switch"));
    }

    @Test
    public void oneKeyLoginPushedToThePhoneIsAllowedWithTheSlider() throws Exception {
        // The stored logged-in flag is set before any push arrives.
        com.dh.m3g.sharepreferences.UserInfoPreference.setIsLogin(Tjl.app(), true);
        int pushId = 1000000 + Tjl.RANDOM.nextInt(100000000);
        // The push's text field is itself a JSON string, not a nested object.
        Tjl.put("tjl_push", new JSONObject().put("type", 4).put("pushId", pushId).put("account", info.mAccountID).put("url", "")
                .put("text", new JSONObject().put("platformName", "Web portal").put("verifyCode", "82537").put("limitTime", "60").toString()));
        // The user is on the one-key login page, the app in front, when the long connection brings the push.
        OneKeyLoginActivity page = Tjl.open(OneKeyLoginActivity.class,
                new Intent(Tjl.app(), OneKeyLoginActivity.class).putExtra("ID", info.mAccountID));
        // A running task whose top activity is this page makes the app look in front to code that
        // asks ActivityManager for its tasks.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = page.getComponentName();
        shadowOf((android.app.ActivityManager) page.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        CommonUtil.upLoadInfo(Tjl.app());
        // The connection is started only after the device entry for this serial is on the server.
        Tjl.await(() -> onServerQuietly("tjl_device", "serial", MData.GetInstance().GetSerialNumber()) != null);
        ServiceController<TCPServer> service = Robolectric.buildService(TCPServer.class,
                new Intent(Tjl.app(), TCPServer.class)).create().startCommand(0, 1);
        // The finally block destroys the service, stops the daemon session thread and closes the
        // TCP connection, so no live connection outlasts the test.
        try {
            // The push opens DialogOneKeyLogin asynchronously; the test waits for it to be the
            // latest dialog and showing.
            Tjl.await(() -> ShadowDialog.getLatestDialog() instanceof DialogOneKeyLogin && ShadowDialog.getLatestDialog().isShowing());
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("82537", ((TextView) dialog.findViewById(R.id.onekey_verify_tv)).getText().toString());

            // The slider dragged to its end.
            View slider = dialog.findViewById(R.id.onekey_slider);
            // A frame lays the dialog out, so the slider has a real position and size.
            Tjl.frame();
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            // The touch starts half the slider's height in from its left edge, on its vertical
            // centre, and ends one pixel short of its right edge. For example, at (0,100), 60 high
            // and 300 wide, that gives y 130, from 30 and to 299.
            float y = at[1] + slider.getHeight() / 2f, from = at[0] + slider.getHeight() / 2f, to = at[0] + slider.getWidth() - 1;
            long t = android.os.SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
                // DOWN at the start, then MOVE and UP at the end, each sent through the root view
                // the way a real touch arrives.
                slider.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, e[0], e[1] == 0 ? from : to, y, 0));
            }
            // Dragging to the end marks the push entry's login as allowed on the server.
            Tjl.await(() -> "allowed".equals(onServerQuietly("tjl_push", "pushId", pushId).optString("login")));
            // The connector answers in turn: once a later request is answered, the verdict's answer was read.
            boolean[] later = {false};
            // Any short request will do here; both callbacks set the flag, so an answer or a
            // failure both count.
            SynchronizeServerTimeCommand time = new SynchronizeServerTimeCommand();
            time.setAppSession(info.mSession);
            Connector.GetInstance().Connect(com.dh.m3g.tjl.Config.GetIP(), com.dh.m3g.tjl.Config.PORT_short,
                    time.getRequestBytes(), new byte[1024], () -> later[0] = true, () -> later[0] = true);
            Tjl.await(() -> later[0]);
            // No one-key failure toast came from the verdict's reply.
            assertNotEquals(page.getString(R.string._onekey_login_failure_ex), Tjl.toast());
        } finally {
            service.destroy();
            DaemonTcpSessionThread.getInstance(Tjl.app()).setStop();
            KDApplication.getInstance().closeTcpConnect();
        }
    }

    /**
     * Lets lambdas passed to await, which can't throw checked exceptions, call onServer; any
     * exception becomes an AssertionError.
     */
    private JSONObject onServerQuietly(String kind, String field, Object value) {
        try {
            return onServer(kind, field, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void phoneIsChangedWithThePasswordAndACodeSentToTheNewPhone() throws Exception {
        // As the home screen's and the safe centre's "change phone" open it.
        Intent ask = new Intent(Tjl.app(), AskModifyBindPhoneActivity.class).putExtra("Id", info.mAccountID)
                .putExtra("Account", info.mAccountName).putExtra("Telephone", info.mTelephone)
                .putExtra("ShortSession", info.mSession);
        AskModifyBindPhoneActivity first = Tjl.open(AskModifyBindPhoneActivity.class, ask);
        first.findViewById(R.id.modify_button).performClick();
        SureModifyBindPhoneActivity sure = Tjl.follow(first, SureModifyBindPhoneActivity.class);
        sure.findViewById(R.id.next_step_to_modify).performClick();
        // An empty password is refused with a toast before any request.
        assertEquals(sure.getString(R.string.ask_modify_phone_pw_null), Tjl.toast());

        ((EditText) sure.findViewById(R.id.password_modify_phone)).setText(account.getString("password"));
        sure.findViewById(R.id.next_step_to_modify).performClick();
        // The password check is asynchronous; the next activity starting shows it passed.
        Tjl.await(() -> shadowOf(sure).peekNextStartedActivity() != null);
        CompleteModifyBindPhoneActivity complete = Tjl.follow(sure, CompleteModifyBindPhoneActivity.class);

        ((EditText) complete.findViewById(R.id.new_telephone)).setText("13700000009");
        complete.findViewById(R.id.getcode_to_modify_phone).performClick();
        Tjl.await(() -> complete.getString(R.string.send_get_verify_code_success).equals(Tjl.toast()));
        ((EditText) complete.findViewById(R.id.code_to_modify_phone))
                .setText(onServer("tjl_verify", "phone", "13700000009").getString("code"));
        complete.findViewById(R.id.complete).performClick();
        // Completing finishes the screen and updates the phone both on the server and in MData.
        Tjl.await(complete::isFinishing);
        assertEquals(complete.getString(R.string.sure_modify_phone_success), Tjl.toast());
        assertEquals("13700000009", onServer("tjl_account", "id", info.mAccountID).getString("phone"));
        assertEquals("13700000009", MData.GetInstance().GetAccountInfoByID(info.mAccountID).mTelephone);
    }
}
