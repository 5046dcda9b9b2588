/*
 * Runs the token module's flows under Robolectric: login with its field and password checks, phone
 * binding with a code read back from the verify table, the success page leading home, and the home
 * screen's six-digit code with and without a bound account. Tests act on the UI and then wait with
 * Tjl.await for a toast or a state change, because server answers arrive later. Results are
 * checked both in the app's MData and in the tables read through Tjl.list. Tjl.account gives an
 * account JSON whose id, account and password fields the tests reuse.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.control.CircleProgressView;
import com.dh.m3g.tjl.account.AccountManageActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.main.BindingActivity;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.SuccessActivity;
import com.dh.m3g.tjl.net.request.LoginReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.mengsanguoolex.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing in to the token module, binding the phone, and the home screen's token code. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    @After
    public void tearDown() {
        Tjl.stop();
    }

    @Before
    public void setUp() {
        Tjl.start();
    }

    @Test
    public void loginChecksTheFieldsSignsInAndOffersToBindThePhone() throws Exception {
        JSONObject account = Tjl.account("");
        LoginActivity login = Tjl.open(LoginActivity.class);
        // With both fields empty the login is refused locally, so the toast is asserted without
        // waiting.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string._err_input_incomplete_), Tjl.toast());

        ((EditText) login.findViewById(R.id.account)).setText(account.getString("account"));
        ((EditText) login.findViewById(R.id.password)).setText("wrong-pw");
        // A wrong password is checked by the server, so its error toast is awaited.
        login.findViewById(R.id.login_button).performClick();
        Tjl.await(() -> login.getString(R.string.account_or_password_error).equals(Tjl.toast()));

        ((EditText) login.findViewById(R.id.password)).setText(account.getString("password"));
        login.findViewById(R.id.login_button).performClick();
        Tjl.await(() -> login.getString(R.string.login_success).equals(Tjl.toast()));
        // A successful login stores the account in MData under its id and sets a 16-character
        // serial number.
        AccountInfo saved = MData.GetInstance().GetAccountInfoByID(account.getInt("id"));
        assertNotNull(saved);
        assertEquals(16, MData.GetInstance().GetSerialNumber().length());

        // After login a dialog tagged linkPhoneDialog offers to bind the phone; confirming it
        // finishes the login page and starts BindingActivity with the account id in the extra Id.
        NoticeDialogFragment link = (NoticeDialogFragment) login.getSupportFragmentManager().findFragmentByTag("linkPhoneDialog");
        link.onPositivePressed();
        Tjl.await(login::isFinishing);
        Intent bind = shadowOf(Tjl.app()).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(account.getInt("id"), bind.getIntExtra("Id", 0));
    }

    /**
     * Returns the newest code for the account: scanning from the end finds the most recent row
     * first, so a resent code wins over older ones; null if there is none.
     */
    private static String verifyCode(int id) throws Exception {
        JSONArray codes = Tjl.list("tjl_verify");
        for (int i = codes.length() - 1; i >= 0; i--) {
            if (codes.getJSONObject(i).getInt("id") == id) return codes.getJSONObject(i).getString("code");
        }
        return null;
    }

    @Test
    public void bindingSendsACodeToThePhoneAndBindsWithIt() throws Exception {
        JSONObject account = Tjl.account("");
        // Logs in through Tjl and copies the id, name and the first 18 session bytes into an
        // AccountInfo, which preBind then uses to start the binding page.
        LoginReturn login = Tjl.login(account);
        AccountInfo info = new AccountInfo();
        info.mAccountID = login.getID();
        info.mAccountName = login.getAccount();
        System.arraycopy(login.getLoginSession(), 0, info.mLoginSession, 0, 18);
        CommonUtil.preBind(Tjl.app(), info);
        // preBind starts the binding page asynchronously, so wait until an intent is queued and
        // then open the activity with that intent.
        Tjl.await(() -> shadowOf(Tjl.app()).peekNextStartedActivity() != null);
        BindingActivity binding = Tjl.open(BindingActivity.class, shadowOf(Tjl.app()).getNextStartedActivity());

        ((EditText) binding.findViewById(R.id.telephone)).setText("1380013");
        // A seven-digit number is refused locally with a length toast; the next step uses eleven
        // digits.
        binding.findViewById(R.id.getcode).performClick();
        assertEquals(binding.getString(R.string.phone_number_length_error), Tjl.toast());

        ((EditText) binding.findViewById(R.id.telephone)).setText("13800138000");
        binding.findViewById(R.id.getcode).performClick();
        Tjl.await(() -> binding.getString(R.string.send_get_verify_code_success).equals(Tjl.toast()));
        // Once the code has been sent, the bind button is enabled.
        assertTrue(binding.findViewById(R.id.binding).isEnabled());

        ((EditText) binding.findViewById(R.id.code)).setText(verifyCode(info.mAccountID));
        // The code the server stored for this account is typed in before binding.
        binding.findViewById(R.id.binding).performClick();
        Tjl.await(binding::isFinishing);
        // Binding finishes the page; the account in MData then counts as bound, and the server's
        // account row carries the phone.
        assertTrue(CommonUtil.isBindOrNot(MData.GetInstance().GetAccountInfoByID(info.mAccountID)));
        JSONArray accounts = Tjl.list("tjl_account");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getInt("id") == info.mAccountID) {
                assertEquals("13800138000", accounts.getJSONObject(i).getString("phone"));
            }
        }
    }

    /**
     * Runs at a fixed phone-sized screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void successShowsTheAccountAndGoesHome() {
        SuccessActivity success = Tjl.open(SuccessActivity.class,
                new Intent(Tjl.app(), SuccessActivity.class).putExtra("Id", 1234567));
        // The text ends with a colon and the account id taken from the extra.
        assertTrue(((TextView) success.findViewById(R.id.espass)).getText().toString().endsWith(":1234567"));
        Tjl.tap(success.findViewById(R.id.button1));
        Tjl.follow(success, HomeActivity.class);
    }

    @Test
    public void homeWithoutABoundPhoneShowsNoCodeAndAsksToSignInForItsLock() throws Exception {
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Tjl.open(HomeActivity.class);
        CircleProgressView code = home.findViewById(R.id.circle_code_pb);
        // Without a bound account the dial shows six zeros.
        assertEquals("000000", code.getBigTxt());
        // The lock button then leads to LoginActivity.
        home.findViewById(R.id.login_lock_btn).performClick();
        Tjl.follow(home, LoginActivity.class);
    }

    @Test
    public void homeWithABoundAccountShowsItsCode() throws Exception {
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        Tjl.bound(Tjl.account("13800138001"));
        // The dial's second hand is an animator: with the test's clock standing still it would never end.
        android.animation.ValueAnimator.setDurationScale(0f);
        HomeActivity home = Tjl.open(HomeActivity.class);
        CircleProgressView code = home.findViewById(R.id.circle_code_pb);
        // Waits for a six-digit code that is not the six-zero value shown without an account,
        // since the code appears only after home has started.
        Tjl.await(() -> code.getBigTxt() != null && code.getBigTxt().matches("\\d{6}") && !"000000".equals(code.getBigTxt()));
    }

    @Test
    public void homeActionBarsAccountItemOpensTheAccountManager() {
        HomeActivity home = Tjl.open(HomeActivity.class);
        // The action bar is showing and carries a visible account item titled from resources;
        // clicking it must open AccountManageActivity.
        assertTrue(home.getSupportActionBar() != null && home.getSupportActionBar().isShowing());
        android.view.MenuItem account = shadowOf(home).getOptionsMenu().findItem(R.id.action_account);
        assertEquals(home.getString(R.string.tjl_action_account), account.getTitle().toString());
        assertTrue(account.isVisible());
        shadowOf(home).clickMenuItem(R.id.action_account);
        Tjl.follow(home, AccountManageActivity.class);
    }
}
