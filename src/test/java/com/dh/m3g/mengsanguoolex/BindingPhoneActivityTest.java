/*
 * Runs the phone binding screen against the binding service that StandIn answers for. Each test
 * signs in a fresh uid, asks for a code and checks what the page does with it. sentCode reads the
 * code StandIn kept for that uid, so a test can type the code actually sent or one it knows is
 * wrong. The phone field turns disabled while a request is pending, and the tests wait on that
 * before going on. The session kept in the user_info preferences lets a reopened page carry on the
 * countdown.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone binding page, opened as the profile editor opens it, against the stand-in's binding server. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    /**
     * Set anew before each test, so sentCode never picks up codes kept for other tests' uids.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        uid = StandIn.signIn("binder");
        KDUserManager.user = new User();
        // The stand-in makes an https host's certificate when first asked (keytool, some seconds).
        HttpURLConnection warm = (HttpURLConnection) new URL("https://news-app.example/index.php?op=get_phone&id=0").openConnection();
        // Two-minute timeouts leave room for the certificate to be made on this first request, so
        // the page's own shorter requests later find it ready.
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        assertEquals(200, warm.getResponseCode());
    }

    private static ActivityController<BindingPhoneActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class);
        return Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup();
    }

    /**
     * Walks the kept codes from the newest back, so when several were sent to uid the latest one
     * wins. No match fails the test with an AssertionError.
     */
    private static String sentCode(String uid) throws Exception {
        JSONArray codes = StandIn.list("verify_code");
        for (int i = codes.length() - 1; i >= 0; i--) {
            if (uid.equals(codes.getJSONObject(i).getString("uid"))) return codes.getJSONObject(i).getString("code");
        }
        throw new AssertionError("no code sent to " + uid);
    }

    /** A number asks for a code, the code sent binds it: the page closes with the number. */
    @Test
    public void theCodeSentBindsTheNumber() throws Exception {
        ActivityController<BindingPhoneActivity> controller = open();
        BindingPhoneActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.edittext_phone);
        TextView getCode = activity.findViewById(R.id.btn_get_auth_code);
        // The code button is off while the phone field is empty.
        assertFalse(getCode.isEnabled());

        phone.setText("13800001111");
        assertEquals("获取验证码", getCode.getText().toString());
        getCode.performClick();
        // The phone field turning disabled marks the request as sent; the countdown text is read
        // only after that.
        StandIn.await(() -> !phone.isEnabled());
        // The countdown starts at 60 seconds, and no looper time has run yet.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        ((EditText) activity.findViewById(R.id.edittext_auth_code)).setText(sentCode(uid));
        TextView confirm = activity.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        StandIn.await(activity::isFinishing);

        // The result code is 1, not Activity.RESULT_OK (-1), and the number comes back in the
        // phone extra. The shared KDUserManager.user gets the number as well.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("13800001111", shadowOf(activity).getResultIntent().getStringExtra("phone"));
        assertEquals("13800001111", KDUserManager.user.getPhone());
        assertEquals("账号绑定成功！", ShadowToast.getTextOfLatestToast());
        // Destroyed here so this page does not live on into the next test.
        controller.destroy();
    }

    /** The message of the one-line notice (AlertDialogUtil.showInfoAlert) last shown. */
    private static String shown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_one)).getText().toString();
    }

    /** A wrong code shows the server's refusal; the same code again shows it without asking again. */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        ActivityController<BindingPhoneActivity> controller = open();
        BindingPhoneActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.edittext_phone);
        phone.setText("13800002222");
        activity.findViewById(R.id.btn_get_auth_code).performClick();
        StandIn.await(() -> !phone.isEnabled());

        // Picks 000000 unless that is the code sent, in which case it picks 111111, so the typed
        // code is wrong whatever StandIn sent.
        String wrong = sentCode(uid).equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.edittext_auth_code)).setText(wrong);
        activity.findViewById(R.id.btn_confirm).performClick();
        // Seeing any dialog is not enough. The wait holds until the latest dialog has the menu_one
        // view that shown reads.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.menu_one) != null);
        assertEquals("验证码错误", shown());
        assertFalse(activity.isFinishing());

        // Clearing the dialogs means the next shown() can only read a notice raised by the second
        // click.
        ShadowDialog.reset();
        activity.findViewById(R.id.btn_confirm).performClick();
        // Read with no wait right after the click, so the refusal of the same code must come on
        // the page's thread with no server round trip.
        assertEquals("验证码错误", shown());
        controller.destroy();
    }

    /** A number that is no mobile number is refused on the page. */
    @Test
    public void aNumberThatIsNoMobileIsRefused() {
        BindingPhoneActivity activity = open().get();
        ((EditText) activity.findViewById(R.id.edittext_phone)).setText("12345");
        activity.findViewById(R.id.btn_get_auth_code).performClick();
        assertEquals("输入不是有效的手机号码！", ShadowToast.getTextOfLatestToast());
        // The phone field is still enabled, so no request went out.
        assertTrue(activity.findViewById(R.id.edittext_phone).isEnabled());
    }

    /** Leaving while the code is on its way keeps the session: reopened, the countdown goes on from what was left. */
    @Test
    public void aPendingRequestIsResumed() throws Exception {
        ActivityController<BindingPhoneActivity> controller = open();
        EditText phone = controller.get().findViewById(R.id.edittext_phone);
        phone.setText("13800003333");
        controller.get().findViewById(R.id.btn_get_auth_code).performClick();
        StandIn.await(() -> !phone.isEnabled());
        // pause, stop and then destroy, the order the system uses when the user leaves the page.
        controller.pause().stop().destroy();
        // The kept value starts with the number followed by a bar; the part after the bar is not
        // checked here.
        assertTrue(UserInfoPreference.getString(RuntimeEnvironment.getApplication(), "user_info", "bindingphone").startsWith("13800003333|"));

        ActivityController<BindingPhoneActivity> reopened = open();
        BindingPhoneActivity again = reopened.get();
        assertEquals("13800003333", ((EditText) again.findViewById(R.id.edittext_phone)).getText().toString());
        assertFalse(again.findViewById(R.id.edittext_phone).isEnabled());
        String left = ((TextView) again.findViewById(R.id.btn_get_auth_code)).getText().toString();
        // A second may pass between the two pages, so both 59 and 60 are accepted; the text itself
        // is the failure message.
        assertTrue(left, left.matches("(59|60)秒后重新获取"));
        reopened.destroy();
    }
}
