package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.modifyphone.AskModifyBindPhoneActivity;
import com.dh.m3g.tjl.modifyphone.CompleteModifyBindPhoneActivity;
import com.dh.m3g.tjl.modifyphone.SureModifyBindPhoneActivity;
import com.dh.m3g.tjl.onekeylogin.activity.OneKeyLoginActivity;
import com.dh.m3g.tjl.qr.QRResultActivity;
import com.dh.mengsanguoolex.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The safe centre's actions of a bound account: a QR login, one-key login, changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class SafeActionsTest {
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
        camera.getAnalyzeCallback().onAnalyzeSuccess(null, text);
        return Tjl.follow(scan, QRResultActivity.class);
    }

    @Test
    public void scannedLoginCodeIsConfirmedOnTheTokenService() throws Exception {
        String uid = "w" + Tjl.RANDOM.nextInt(1000000);
        Tjl.put("tjl_qr", new JSONObject().put("uid", uid).put("platform", "Web portal"));
        QRResultActivity result = scan("http://login.qr.example/qr/" + uid);
        assertEquals(View.VISIBLE, result.findViewById(R.id.qr_login_layer).getVisibility());
        TextView platform = result.findViewById(R.id.login_platform);
        Tjl.await(() -> platform.getText().toString().startsWith("Web portal"));
        result.findViewById(R.id.login_button).performClick();
        Tjl.await(result::isFinishing);
        assertEquals(result.getString(R.string.login_success), Tjl.toast());
        assertEquals(info.mAccountID, onServer("tjl_qr", "uid", uid).getInt("account"));
    }

    @Test
    public void scannedBindCodeBindsItsAccountToThisPhone() throws Exception {
        JSONObject other = Tjl.account("13700000001");
        String code = "b" + Tjl.RANDOM.nextInt(1000000);
        Tjl.put("tjl_qr_bind", new JSONObject().put("code", code).put("id", other.getInt("id")));
        QRResultActivity result = scan("http://bind.qr.example/qr/" + code);
        Tjl.await(result::isFinishing);
        assertEquals(result.getString(R.string.bind_success), Tjl.toast());
        AccountInfo bound = MData.GetInstance().GetAccountInfoByID(other.getInt("id"));
        assertEquals("13700000001", bound.mTelephone);
        assertEquals(MData.GetInstance().GetSerialNumber(), onServer("tjl_account", "id", other.getInt("id")).getString("serial"));
    }

    @Test
    public void oneKeyLoginSwitchIsClosedOnTheServer() throws Exception {
        OneKeyLoginActivity oneKey = Tjl.open(OneKeyLoginActivity.class,
                new Intent(Tjl.app(), OneKeyLoginActivity.class).putExtra("ID", info.mAccountID));
        CheckBox accept = oneKey.findViewById(R.id.login_onekey_check);
        assertTrue(accept.isChecked());
        accept.performClick();
        Tjl.await(() -> oneKey.getString(R.string.operation_success).equals(Tjl.toast()));
        assertFalse(accept.isChecked());
        assertEquals(View.GONE, oneKey.findViewById(R.id.onekey_open_bg).getVisibility());
        assertEquals(1, onServer("tjl_account", "id", info.mAccountID).getInt("switch"));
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
        assertEquals(sure.getString(R.string.ask_modify_phone_pw_null), Tjl.toast());

        ((EditText) sure.findViewById(R.id.password_modify_phone)).setText(account.getString("password"));
        sure.findViewById(R.id.next_step_to_modify).performClick();
        Tjl.await(() -> shadowOf(sure).peekNextStartedActivity() != null);
        CompleteModifyBindPhoneActivity complete = Tjl.follow(sure, CompleteModifyBindPhoneActivity.class);

        ((EditText) complete.findViewById(R.id.new_telephone)).setText("13700000009");
        complete.findViewById(R.id.getcode_to_modify_phone).performClick();
        Tjl.await(() -> complete.getString(R.string.send_get_verify_code_success).equals(Tjl.toast()));
        ((EditText) complete.findViewById(R.id.code_to_modify_phone))
                .setText(onServer("tjl_verify", "phone", "13700000009").getString("code"));
        complete.findViewById(R.id.complete).performClick();
        Tjl.await(complete::isFinishing);
        assertEquals(complete.getString(R.string.sure_modify_phone_success), Tjl.toast());
        assertEquals("13700000009", onServer("tjl_account", "id", info.mAccountID).getString("phone"));
        assertEquals("13700000009", MData.GetInstance().GetAccountInfoByID(info.mAccountID).mTelephone);
    }
}
