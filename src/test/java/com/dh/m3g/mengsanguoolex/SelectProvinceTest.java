/*
 * Walks the profile editor's address row into the province picker and back. The editor's click
 * yields an intent started for a result, the picker is built from that intent, two picks on the
 * same list choose a province and then one of its cities, and the picker's result is handed back
 * to the editor. ChatLink signs an account in first and is closed in finally, so later tests start
 * without this connection.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectProvinceTest {

    /**
     * Scans the adapter's rows by their text1 label and clicks the first match, passing the index
     * as both position and id. Throws an AssertionError when no row has the name, so a missing
     * entry fails with its name in the message.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
            if (name.equals(row.getText().toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** From the profile editor's address row: a province, then one of its cities, become the profile's address. */
    @Test
    public void theEditorsAddressRowSetsAProvinceAndCity() throws Exception {
        ChatLink.signedIn(ChatLink.account("Xu Shu"));
        ChatLink.start("Xu Shu");
        try {
            AMyInfoEditActivity editor = Robolectric.buildActivity(AMyInfoEditActivity.class).setup().get();
            editor.findViewById(R.id.buddy_myinfo_edit_address).performClick();
            Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
            SelectProvince select = Robolectric.buildActivity(SelectProvince.class, open).setup().get();
            ListView list = select.findViewById(R.id.location_list);
            pick(list, "广东");
            // The same ListView is reused: after the province is picked, the list is expected to
            // show that province's cities.
            pick(list, "深圳市");
            // Runs the posted main-looper work so the picker has set its result before the result
            // code is read.
            ShadowLooper.idleMainLooper();
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

            // Delivers the picker's result intent to the editor as the system would; the user's
            // province and the address text must then match.
            shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(select).getResultIntent());
            assertEquals("广东", KDUserManager.user.getProvince());
            assertEquals("广东 深圳市", ((TextView) editor.findViewById(R.id.buddy_myinfo_edit_user_address)).getText().toString());
            // The city reaches the kept chat_user record only later, so the test polls until a
            // record holds it.
            StandIn.await(() -> StandIn.keeps("chat_user", "\"city\":\"深圳市\""));
        } finally {
            ChatLink.close();
        }
    }
}
