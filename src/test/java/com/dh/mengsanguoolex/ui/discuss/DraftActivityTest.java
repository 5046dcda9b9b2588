/*
 * Checks the drafts screen from end to end. A draft is saved through the main API and the screen
 * is opened. Tapping the listed row must finish the screen with RESULT_OK and hand back the
 * draft's JSON under EXTRA_DRAFT_JSON.
 */
package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drafts, as the publish screen opens them for a result: a saved draft is listed and handed back. */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    @Test
    public void listsTheSavedDraftAndHandsItBack() throws Exception {
        StandIn.signIn("drafter");
        String draft = new JSONObject().put("title", "Half a report").put("content", "so far").put("os", "android").toString();
        // blockingFirst makes the save complete before the screen is built, so the list's first
        // load already holds the draft.
        RetrofitClient.getInstance().getMainApi()
                .save2Draft(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), draft)).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DraftActivity.class);
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.draft_recyclerView);
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        // The list makes no child views until it is measured and laid out; without these two calls
        // getChildAt(0) has no row to click. 1080 by 1920 pixels gives the row room.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The handed-back extra is a JSON string, so it is parsed before its title is read.
        String handed = shadowOf(activity).getResultIntent().getStringExtra(DraftActivity.EXTRA_DRAFT_JSON);
        assertEquals("Half a report", new JSONObject(handed).getString("title"));
    }
}
