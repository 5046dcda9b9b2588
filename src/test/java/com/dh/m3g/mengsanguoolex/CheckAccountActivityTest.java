/*
 * Opens the account check screen from a bare intent and checks that an empty account and an
 * account with a space are each refused with their toast, while no request URL is set and the
 * screen stays open.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account check, opened from its intent: an empty account or one with a space is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class CheckAccountActivityTest {

    @Test
    public void aMistypedAccountIsRefusedWithTheScreensMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckAccountActivity.class);
        CheckAccountActivity activity = Robolectric.buildActivity(CheckAccountActivity.class, intent).setup().get();
        EditText account = activity.findViewById(R.id.check_account);

        // A click with the field still empty must give the empty-account toast.
        activity.findViewById(R.id.check_comfirm).performClick();
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());

        // A space in the middle of the account, not only at either end, is refused.
        account.setText("ab cd");
        activity.findViewById(R.id.check_comfirm).performClick();
        assertEquals("账号不能带空格！", ShadowToast.getTextOfLatestToast());
        // requestUrl stays null, showing that neither refusal went on to build a request.
        assertNull(activity.requestUrl);
        assertFalse(activity.isFinishing());
    }
}
