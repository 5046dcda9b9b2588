/*
 * Each test starts from one account, made with Tjl.account and bound to the phone with Tjl.bound.
 * It then works a screen through its views and checks the result in two places: the server's
 * record for the account, read back through Tjl.list, and the phone's own copy in MData. Screens
 * are opened with Tjl.open, and a screen started by a click is picked up with Tjl.follow. A switch
 * change that asks first is confirmed through the latest dialog's ok button. Every test is
 * bracketed by Tjl.start in setUp and Tjl.stop in tearDown.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.account.AccountExceptionActivity;
import com.dh.m3g.tjl.account.AccountLockActivity;
import com.dh.m3g.tjl.account.AccountManageActivity;
import com.dh.m3g.tjl.account.AccountProtectActivity;
import com.dh.m3g.tjl.account.ChagePasswdActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppAccountOnOff;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.secret.OptMyselfActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The token module's account screens, against the token server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The server-side record for the test account, as Tjl.account returned it.
     */
    private JSONObject account;
    /**
     * The phone's side of the same account; its mAccountID links it to the server record and is
     * the id that withId passes to screens.
     */
    private AccountInfo info;

    @After
    public void tearDown() {
        Tjl.stop();
    }

    @Before
    public void setUp() throws Exception {
        Tjl.start();
        account = Tjl.account("13900000000");
        info = Tjl.bound(account);
    }

    /**
     * Scans tjl_account for the record whose id equals info.mAccountID, and returns null if no
     * record has that id.
     */
    private JSONObject onServer() throws Exception {
        for (int i = 0; i < Tjl.list("tjl_account").length(); i++) {
            JSONObject a = Tjl.list("tjl_account").getJSONObject(i);
            if (a.getInt("id") == info.mAccountID) return a;
        }
        return null;
    }

    /**
     * The id names an ImageSwitchButton; the tests check and flip the SwitchButton inside it.
     */
    private static SwitchButton switchOf(android.app.Activity a, int id) {
        return ((ImageSwitchButton) a.findViewById(id)).getSwitchBtn();
    }

    /**
     * Presses ok on the most recent dialog; callers use it right after a tap or switch change that
     * asks for confirmation.
     */
    private static void confirm() {
        Tjl.tap(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok));
    }

    /**
     * A screen opened directly learns which account to show from the "ID" extra.
     */
    private Intent withId(Class<?> type) {
        return new Intent(Tjl.app(), type).putExtra("ID", info.mAccountID);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void accountListUnbindsTheBoundAccountOnTheServer() throws Exception {
        AccountManageActivity manage = Tjl.open(AccountManageActivity.class);
        ListView list = manage.findViewById(R.id.account_listview);
        // getChildAt counts header views too, so the first account row is at index
        // getHeaderViewsCount().
        View row = list.getChildAt(list.getHeaderViewsCount()); // as the list lays it out
        // At xxhdpi one dp is 3 px, so 960 px is 320dp: a row must take less than half of the
        // 640dp screen.
        assertTrue(row.getHeight() + " px", row.getHeight() < 960);
        assertTrue(((TextView) row.findViewById(R.id.account_manager_account_id)).getText().length() > 0);
        assertEquals(View.GONE, manage.findViewById(R.id.account_mgr_frame).getVisibility());
        Tjl.tap(row.findViewById(R.id.item_account_display));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.account_mgr_frame).getVisibility());
        assertEquals(manage.getString(R.string.unbind), ((TextView) manage.findViewById(R.id.account_unbind_txtv)).getText().toString());

        Tjl.tap(manage.findViewById(R.id.account_unbind_txtv));
        confirm();
        // The success toast comes only after the server answers, so the test waits for it before
        // reading MData and the server.
        Tjl.await(() -> manage.getString(R.string.operation_success).equals(Tjl.toast()));
        assertNull(MData.GetInstance().GetAccountInfoByID(info.mAccountID));
        // With the only bound account unbound, the stored serial number reads back as the empty
        // string.
        assertEquals("", MData.GetInstance().GetSerialNumber());
        assertFalse(onServer().has("serial"));
    }

    @Test
    public void notByMyselfLeadsToTheLockThatLocksAllGames() throws Exception {
        OptMyselfActivity opt = Tjl.open(OptMyselfActivity.class, withId(OptMyselfActivity.class));
        opt.findViewById(R.id.lock_account).performClick();
        AccountLockActivity lock = Tjl.follow(opt, AccountLockActivity.class);
        switchOf(lock, R.id.lock_all_sbtn).setChecked(true);
        Tjl.await(() -> lock.getString(R.string._able_lock_account_all_).equals(Tjl.toast()));
        // AppAccountOnOff turns the server's enable integer into separate flags; both the
        // all-games lock and the single game's lock must be set.
        assertTrue(AppAccountOnOff.getAccountOnOff(onServer().getInt("enable")).getLockAll() > 0);
        assertTrue(AppAccountOnOff.getAccountOnOff(onServer().getInt("enable")).getLockMengSanguo() > 0);
    }

    @Test
    public void loginProtectSwitchSetsTheProtectionOnTheServer() throws Exception {
        OptMyselfActivity opt = Tjl.open(OptMyselfActivity.class, withId(OptMyselfActivity.class));
        opt.findViewById(R.id.login_protect_btn).performClick();
        AccountProtectActivity protect = Tjl.follow(opt, AccountProtectActivity.class);
        SwitchButton sw = switchOf(protect, R.id.login_protect_btn);
        // A newly made account starts with login protection on, so the switch is checked when the
        // screen opens.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        confirm();
        Tjl.await(() -> protect.getString(R.string.disable_acount_protect).equals(Tjl.toast()));
        // The switch off, once confirmed, must leave the server's protection flag at 0.
        assertEquals(0, AppAccountOnOff.getAccountOnOff(onServer().getInt("enable")).getProtectionPw());
    }

    /** A protection or lock change that the server refuses (its session gone there) leaves the switch as the account is. */
    @Test
    public void aRefusedSwitchChangeShowsTheAccountsStateAgain() throws Exception {
        OptMyselfActivity opt = Tjl.open(OptMyselfActivity.class, withId(OptMyselfActivity.class));
        opt.findViewById(R.id.login_protect_btn).performClick();
        AccountProtectActivity protect = Tjl.follow(opt, AccountProtectActivity.class);
        // The session table is cleared only after the screen has opened, so the screen loads
        // normally and only the change itself is refused.
        Tjl.clear("tjl_session");
        SwitchButton sw = switchOf(protect, R.id.login_protect_btn);
        sw.setChecked(false);
        confirm();
        Tjl.await(() -> protect.getString(R.string.account_not_exists).equals(Tjl.toast()));
        // The switch goes back to checked, and MData still holds protection 1, so neither the
        // screen nor the phone's copy keeps the refused change.
        assertTrue(sw.isChecked());
        assertEquals(1, AppAccountOnOff.getAccountOnOff(MData.GetInstance().GetAccountInfoByID(info.mAccountID).mEnable).getProtectionPw());

        AccountLockActivity lock = Tjl.open(AccountLockActivity.class, withId(AccountLockActivity.class));
        SwitchButton all = switchOf(lock, R.id.lock_all_sbtn);
        // Clears recorded toasts so the wait below cannot match the same text already shown on the
        // protection screen.
        ShadowToast.reset();
        all.setChecked(true);
        Tjl.await(() -> lock.getString(R.string.account_not_exists).equals(Tjl.toast()));
        // The lock-all switch falls back to off, matching the account's unchanged state.
        assertFalse(all.isChecked());
    }

    @Test
    public void changedPasswordMustBeTypedTwiceAndThenSignsIn() throws Exception {
        OptMyselfActivity opt = Tjl.open(OptMyselfActivity.class, withId(OptMyselfActivity.class));
        opt.findViewById(R.id.change_pw_btn).performClick();
        ChagePasswdActivity change = Tjl.follow(opt, ChagePasswdActivity.class);
        ((EditText) change.findViewById(R.id.new_pw_et)).setText("newpw777");
        ((EditText) change.findViewById(R.id.confirm_pw_et)).setText("newpw778");
        change.findViewById(R.id.change_pw_sure_btn).performClick();
        // The toast is read without waiting, so the mismatch is reported by the click itself.
        assertEquals(change.getString(R.string.passwd_not_same), Tjl.toast());

        ((EditText) change.findViewById(R.id.confirm_pw_et)).setText("newpw777");
        change.findViewById(R.id.change_pw_sure_btn).performClick();
        // The screen finishes on success; the test waits for that before reading the toast and the
        // server's password.
        Tjl.await(change::isFinishing);
        assertEquals(change.getString(R.string.change_passwd_success), Tjl.toast());
        assertEquals("newpw777", onServer().getString("password"));
    }

    @Test
    public void exceptionNoticeSwitchIsKeptForTheAccount() {
        AccountExceptionActivity exception = Tjl.open(AccountExceptionActivity.class, withId(AccountExceptionActivity.class));
        SwitchButton sw = switchOf(exception, R.id.login_exception_btn);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        confirm();
        assertEquals(exception.getString(R.string._setting_success_), Tjl.toast());
        assertEquals(0, MData.GetInstance().GetAccountInfoByID(info.mAccountID).mExceptionEnable);
        sw.setChecked(true);
        assertEquals(1, MData.GetInstance().GetAccountInfoByID(info.mAccountID).mExceptionEnable);
    }

    @Test
    public void bindingASixteenthAccountKeepsTheAccountsSavedBefore() throws Exception {
        // i runs from 1 to 14, so these 14 accounts plus the one from setUp make 15.
        for (int i = 1; i < 15; i++) {
            Tjl.bound(Tjl.account(String.valueOf(13900000000L + i)));
        }
        assertEquals(15, MData.GetInstance().GetAccountInfos().size());
        // The phone's file holds fifteen: the sixteenth is not written, and the others stay.
        Tjl.bound(Tjl.account("13900000015"));
        // Initialize is called again so the count below comes from what MData loads, not from the
        // list it held before.
        MData.GetInstance().Initialize(Tjl.app());
        assertEquals(15, MData.GetInstance().GetAccountInfos().size());
        // The first account bound in setUp must still be among the 15.
        assertTrue(MData.GetInstance().GetAccountInfoByID(info.mAccountID) != null);
    }
}
