package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing an article, as the board's publish button opens it: an empty title is refused, a full one is sent. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @Test
    public void refusesAnEmptyTitleAndPublishesWhatWasWritten() throws Exception {
        String uid = StandIn.signIn("writer");
        // what KDApplication loads at start
        FaceConversionUtil faces = FaceConversionUtil.getInstace();
        if (faces.bigEmojiLists.isEmpty()) faces.getFileText(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.publish_richEdit)).setText("Shu wins the day");
        activity.findViewById(R.id.publish_btn_publish).performClick();
        assertEquals("标题不能为空哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.publish_title_edittext)).setText("Battle report");
        activity.findViewById(R.id.publish_btn_publish).performClick();
        StandIn.await(activity::isFinishing);
        JSONObject sent = null;
        JSONArray articles = StandIn.list("article");
        for (int i = 0; i < articles.length(); i++) {
            if (uid.equals(articles.getJSONObject(i).optString("uid"))) sent = articles.getJSONObject(i);
        }
        assertEquals("Battle report", sent.getString("title"));
        assertEquals("Shu wins the day", sent.getString("content"));
    }
}
