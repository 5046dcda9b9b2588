/*
 * Checks that user actions recorded on MainFrameActivity reach the "user_action" list that StandIn
 * reads, once an upload has run. The first test signs in, taps the side menu's scan and tears the
 * activity down. It then waits until the "action_record" preferences show key_submit_fire as 0,
 * and looks for the uid and action code in the uploaded texts. The second test records an action
 * after the frame has closed and counts the entries already present. It then starts another upload
 * and uses sentSince to scan only the entries added after that count.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dh.m3g.control.M3GUserAction;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The actions recorded on the main frame go up to the action server as it closes; the app keeps none unsent. */
@RunWith(RobolectricTestRunner.class)
public class UserActionUploadTest {

    @Test
    public void theRecordedActionsGoUpAsTheMainFrameCloses() throws Exception {
        String uid = StandIn.signIn("clicker");
        ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)).setup();
        main.get().findViewById(R.id.sideslip_menu_swap).performClick(); // the side menu's scan, action S162
        main.pause().stop().destroy();

        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("action_record", Context.MODE_PRIVATE);
        // The default of 1 makes a missing key count as still uploading, so the wait ends only
        // once the key has been written as 0.
        StandIn.await(() -> kept.getInt("key_submit_fire", 1) == 0); // the upload has ended
        boolean sent = false;
        JSONArray actions = StandIn.list("user_action");
        // The |= keeps any earlier match, so one matching entry anywhere in the list is enough;
        // the text must hold "_", the uid, then "|S162_".
        for (int i = 0; i < actions.length(); i++) sent |= actions.getJSONObject(i).optString("text").contains("_" + uid + "|S162_");
        assertTrue(sent);
        // The null default makes a missing key fail here, because only an emptied unsent string
        // equals "".
        assertEquals("", kept.getString("key_un_submit_string", null));
    }

    /** An action recorded while that upload still runs is kept, and the next upload carries it. */
    @Test
    public void anActionRecordedDuringTheUploadGoesUpNextTime() throws Exception {
        StandIn.signIn("sharer");
        Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)).setup().pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        M3GUserAction.getInstance().saveOneOption(app, "S092"); // a page shared by text message

        SharedPreferences kept = app.getSharedPreferences("action_record", Context.MODE_PRIVATE);
        StandIn.await(() -> kept.getInt("key_submit_fire", 1) == 0);
        // For example, with 3 entries already listed, sentSince(3) scans from index 3 on, so S092
        // can only be found in an entry added by the second upload.
        int before = StandIn.list("user_action").length();
        M3GUserAction.getInstance().upLoadOptions(app);
        StandIn.await(() -> sentSince(before).contains("S092_"));
    }

    private static String sentSince(int from) {
        try {
            JSONArray actions = StandIn.list("user_action");
            StringBuilder sent = new StringBuilder();
            for (int i = from; i < actions.length(); i++) sent.append(actions.getJSONObject(i).optString("text")).append('\n');
            return sent.toString();
        } catch (Exception e) {
            // Rethrowing the checked JSONException unchecked lets the await condition lambda call
            // this method.
            throw new AssertionError(e);
        }
    }
}
