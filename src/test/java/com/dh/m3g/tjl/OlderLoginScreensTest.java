/*
 * Drives the older sign-in screen, the bind-and-verify screen, the registration web page and the
 * card and token dialogs under Robolectric, with each test run between Tjl.start and Tjl.stop.
 * Tests make accounts with Tjl.account or Tjl.put, open a screen with Tjl.open, work its views,
 * then use Tjl.await on the asynchronous answer. Only then do they check the toast, MData's
 * accounts, the activity result or the next started activity. The helpers verify and preBind open
 * KDBindActivity in its two modes and hand the activity back so the caller can inspect it.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dh.m3g.tjl.dialog.DialogVerifyCard;
import com.dh.m3g.tjl.dialog.DialogVerifyTongjunling;
import com.dh.m3g.tjl.main.BindingActivity;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.KDBindActivity;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.RegisterActivity;
import com.dh.m3g.tjl.main.TjlTestActivity;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-in screen's other versions and the registration page, against the token server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreensTest {
    /**
     * Paired with tearDown's Tjl.stop, so every test runs inside its own start and stop.
     */
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * The qualifiers fix screen size and density for this test alone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void testLoginScreenChecksTheFieldsAndSignsIn() throws Exception {
        JSONObject account = Tjl.account("");
        TjlTestActivity login = Tjl.open(TjlTestActivity.class);
        // An empty form is refused at once, with the incomplete-input toast and no wait.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string._err_input_incomplete_), Tjl.toast());

        ((EditText) login.findViewById(R.id.account)).setText(account.getString("account"));
        ((EditText) login.findViewById(R.id.password)).setText(account.getString("password"));
        Tjl.tap(login.findViewById(R.id.login_button));
        // Sign-in answers asynchronously, so the success toast is awaited before MData is read.
        Tjl.await(() -> login.getString(R.string.login_success).equals(Tjl.toast()));
        // A successful sign-in leaves the account in MData under its id.
        assertNotNull(MData.GetInstance().GetAccountInfoByID(account.getInt("id")));
        // The same sign-in also adds the fragment tagged linkPhoneDialog to the login activity.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("linkPhoneDialog"));
    }

    /**
     * Opens KDBindActivity in its LT_LOGIN_VERITY mode for the account, submits the given password
     * and waits until the screen is finishing. The result code and toast are left for the caller
     * to read from the returned activity.
     */
    private KDBindActivity verify(JSONObject account, String password) throws Exception {
        KDBindActivity verify = Tjl.open(KDBindActivity.class, new Intent(Tjl.app(), KDBindActivity.class)
                .putExtra(KDBindActivity.KEY_LoginType, KDBindActivity.LT_LOGIN_VERITY)
                .putExtra(KDBindActivity.KEY_Account, account.getString("account")));
        ((EditText) verify.findViewById(R.id.password)).setText(password);
        verify.findViewById(R.id.login_button).performClick();
        Tjl.await(verify::isFinishing);
        return verify;
    }

    @Test
    public void bindScreenVerifiesTheAccountsPassword() throws Exception {
        JSONObject account = Tjl.account("");
        // The account's own password finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(verify(account, account.getString("password"))).getResultCode());
        KDBindActivity wrong = verify(account, "not-the-pw");
        // A wrong password still finishes the screen, but with RESULT_CANCELED and the
        // verify-failure toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
        assertEquals(wrong.getString(R.string._verity_fail_), Tjl.toast());
    }

    /**
     * Sets the app user to uid, opens the bind screen with no extras and taps connect. It then
     * waits until the server's tjl_kd_sign list holds that uid, and submits "kd" plus the uid with
     * a fixed password. It returns without waiting for the bind result, so callers await the
     * outcome themselves.
     */
    private static KDBindActivity preBind(String uid) throws Exception {
        Tjl.appUser(uid);
        KDBindActivity bind = Tjl.open(KDBindActivity.class);
        bind.findViewById(R.id.imageViewConnect).performClick();
        Tjl.await(() -> {
            try {
                // The match is on the list's JSON text, so the uid must be stored as a string
                // field, as in "uid":"123".
                return Tjl.list("tjl_kd_sign").toString().contains("\"uid\":\"" + uid + "\"");
            } catch (Exception e) {
                // A failed read counts as not there yet, so await keeps polling instead of ending
                // the test.
                return false;
            }
        });
        ((EditText) bind.findViewById(R.id.account)).setText("kd" + uid);
        ((EditText) bind.findViewById(R.id.password)).setText("pw");
        bind.findViewById(R.id.login_button).performClick();
        return bind;
    }

    @Test
    public void bindScreenLinksTheAppsAccountToThisPhone() throws Exception {
        JSONObject account = Tjl.account("13800001234");
        KDBindActivity bind = preBind(account.getString("id"));
        Tjl.await(bind::isFinishing);
        // A successful bind finishes the screen and starts BindingActivity with the account's id
        // and phone as extras.
        Intent binding = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals(account.getInt("id"), binding.getIntExtra("Id", 0));
        assertEquals("13800001234", binding.getStringExtra("Telephone"));

        // An app user with no account on the token server.
        KDBindActivity none = preBind(String.valueOf(account.getInt("id") + 9000000));
        // With no account behind the uid, the failure toast shows and the bind screen stays open.
        Tjl.await(() -> none.getString(R.string.bind_failure).equals(Tjl.toast()));
        assertFalse(none.isFinishing());
    }

    @Test
    public void registrationPageSignsTheNewAccountIn() throws Exception {
        // The id falls in 1000000 to 8999999; for example nextInt returning 42 gives 1000042,
        // which also names the mail account r1000042 and the token tk1000042.
        int id = 1000000 + Tjl.RANDOM.nextInt(8000000);
        // The account and its one-time token, as the passport's registration page makes them.
        Tjl.put("tjl_account", new JSONObject().put("id", id).put("account", "r" + id + "@mail.example")
                .put("password", "pw123456").put("phone", "").put("enable", 1).put("token", "tk" + id));
        LoginActivity login = Tjl.open(LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        // The register button starts RegisterActivity, which Tjl.follow returns from the login
        // activity.
        RegisterActivity register = Tjl.follow(login, RegisterActivity.class);
        WebView page = register.findViewById(R.id.webclient_webv);
        // The page loads the registration address as soon as the screen opens.
        assertEquals("http://passport.game-portal.example/tjlRegister/", shadowOf(page).getLastLoadedUrl());

        // The page, once the account is made, goes to its callback address.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://passport.game-portal.example/tjlRegister/"
                + "?mod=callbackLogin&token=tk" + id + "&uid=" + id + "&username=r" + id + "%40mail.example&time=1");
        // The callback signs the account in: the screen finishes, HomeActivity starts, and MData
        // holds the decoded account name and a 16-character serial number.
        Tjl.await(register::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("r" + id + "@mail.example", MData.GetInstance().GetAccountInfoByID(id).mAccountName);
        assertEquals(16, MData.GetInstance().GetSerialNumber().length());
    }

    @Test
    public void theSecurityCardAndTokenDialogsStayOpenForAnEntryThatIsNoNumber() throws Exception {
        // The dialogs the sign-in shows when the token server asks for the account's card or token.
        LoginActivity login = Tjl.open(LoginActivity.class);
        // A one-element array lets the lambdas store what each dialog's callback received.
        String[] sent = {null};
        DialogVerifyCard card = new DialogVerifyCard(login, R.style.DialogWithTwoBtn, false);
        card.setCardPosition("A1", "B2", "C3");
        card.setVerifyCallBack(result -> sent[0] = result);
        card.show();
        ((EditText) card.findViewById(R.id.card_num_1_edt)).setText("12");
        ((EditText) card.findViewById(R.id.card_num_3_edt)).setText("56");
        // With the second field empty, the dialog refuses: it shows the card-number error toast
        // and stays open.
        card.findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        assertEquals(login.getString(R.string._input_verify_card_num_error), Tjl.toast());
        assertTrue(card.isShowing());
        ((EditText) card.findViewById(R.id.card_num_2_edt)).setText("34");
        // Once all three fields are filled, the callback gets them joined in field order, 12 then
        // 34 then 56, giving 123456, and the dialog closes.
        card.findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        assertFalse(card.isShowing());
        assertEquals("123456", sent[0]);

        DialogVerifyTongjunling token = new DialogVerifyTongjunling(login, R.style.DialogWithTwoBtn, false);
        token.setVerifyCallBack(result -> sent[0] = result);
        token.show();
        ((EditText) token.findViewById(R.id.dialog_edt)).setText("12a4");
        // "12a4" holds a letter, so the token dialog stays open.
        token.findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        assertTrue(token.isShowing());
        ((EditText) token.findViewById(R.id.dialog_edt)).setText("1234");
        // An all-digit entry closes the dialog and reaches the callback unchanged.
        token.findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        assertFalse(token.isShowing());
        assertEquals("1234", sent[0]);
    }

    @Test
    public void registrationPageFollowsItsOwnLinks() throws Exception {
        LoginActivity login = Tjl.open(LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = Tjl.follow(login, RegisterActivity.class);
        WebView page = register.findViewById(R.id.webclient_webv);
        // A link or a sent form that is not the sign-in's callback: the page itself goes there.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://passport.game-portal.example/tjlRegister/?mod=sendCode&phone=13800001234"));
    }
}
