/*
 * Opens the invite-a-friend page with the extras the gift centre passes, then checks both outcomes
 * of the invite button. A number that is too short only raises a toast and starts nothing. A
 * well-formed number starts an SMS intent whose body carries the invite code and ends with the app
 * address.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gift pages, opened as the gift centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {

    /** The invite goes out as a text message with the user's code and the app's address; a wrong number is refused. */
    @Test
    public void inviteIsTextedToTheNumberGiven() {
        // The page reads its code and address from the "code" and "appurl" extras, so they must be
        // on the intent before the activity is built; the SMS body is later checked against these
        // two values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftInvitingFriendActivity.class);
        intent.putExtra("code", "AB12CD");
        intent.putExtra("appurl", "http://app.studio.example/m3g.apk");
        GiftInvitingFriendActivity activity = Robolectric.buildActivity(GiftInvitingFriendActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.gitf_inviting_friend_phone);

        // A seven-digit number is expected to be refused: the toast text is asserted, and a null
        // next-started-activity proves no SMS intent went out.
        phone.setText("1380000");
        activity.findViewById(R.id.gift_inviting_friend_btn_invite).performClick();
        assertEquals("输入的手机号码有误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dashes must survive: the smsto URI is expected to carry the number exactly as typed.
        phone.setText("138-0000-1111");
        activity.findViewById(R.id.gift_inviting_friend_btn_invite).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:138-0000-1111", sms.getData().toString());
        String body = sms.getStringExtra("sms_body");
        // The body is passed as the failure message, so a failing check prints what was actually
        // sent.
        assertTrue(body, body.contains("AB12CD") && body.endsWith("http://app.studio.example/m3g.apk"));
    }
}
