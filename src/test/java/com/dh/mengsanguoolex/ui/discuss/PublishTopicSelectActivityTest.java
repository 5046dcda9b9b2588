/*
 * Opens the topic picker and checks that an empty search is refused with a toast. It then searches
 * for a stored topic, picks the single hit and saves. The result must be RESULT_OK with a
 * one-element JSON array under EXTRA_TOPIC_SELECT_JSON whose name is the stored topic's.
 */
package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The topic picker, as the publish screen opens it for a result: a searched topic is picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicSelectActivityTest {

    @Test
    public void searchesPicksAndHandsBackATopic() throws Exception {
        StandIn.signIn("picker");
        // A topic named Riverside camp is stored so that the search below for Riverside has
        // exactly one match.
        StandIn.put("plate", new JSONObject().put("name", "Riverside camp").put("image", "").put("content", "").toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishTopicSelectActivity.class);
        PublishTopicSelectActivity activity = Robolectric.buildActivity(PublishTopicSelectActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.publish_topic_select_search_editText);
        // The search action is sent with the field still empty, so it must end at the keyword
        // toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字~", ShadowToast.getTextOfLatestToast());

        search.setText("Riverside");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = activity.findViewById(R.id.publish_topic_select_search_recyclerView);
        // The adapter is checked for null first because the results list may have none until the
        // first search returns.
        StandIn.await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        // Measuring and laying out creates the row views; before that, getChildAt(0) has nothing
        // to click.
        found.layout(0, 0, 1080, 1920);
        found.getChildAt(0).performClick();
        // The row click picks the topic, and save hands the picks back and sets the result.
        activity.findViewById(R.id.publish_topic_select_btn_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONArray picked = new JSONArray(shadowOf(activity).getResultIntent()
                .getStringExtra(PublishTopicSelectActivity.EXTRA_TOPIC_SELECT_JSON));
        assertEquals(1, picked.length());
        assertEquals("Riverside camp", picked.getJSONObject(0).getString("name"));
    }
}
