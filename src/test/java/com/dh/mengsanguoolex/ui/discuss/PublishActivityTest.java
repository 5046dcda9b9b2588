package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.richeditor.KDRichEditor;
import com.dh.mengsanguoolex.richeditor.span.VideoSpan;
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

    /** The video button asks for a BV number; the video lands in the editor with the cover the video site has for it. */
    @Test
    public void aBvNumberInsertsTheVideoWithItsCover() throws Exception {
        StandIn.signIn("filmer");
        FaceConversionUtil faces = FaceConversionUtil.getInstace();
        if (faces.bigEmojiLists.isEmpty()) faces.getFileText(RuntimeEnvironment.getApplication());
        StandIn.put("bili_video", new JSONObject().put("bvid", "BV1Ss4y1Q7Hk").put("pic", "http://cover.video.example/chibi.png")
                .put("picture", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==").toString());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();

        activity.findViewById(R.id.publish_menu_video).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popwin_discuss_publish_editText)).setText("BV1Ss4y1Q7Hk");
        popup.findViewById(R.id.popwin_discuss_publish_ok).performClick();
        KDRichEditor editor = activity.findViewById(R.id.publish_richEdit);
        StandIn.await(() -> editor.getVideoSpanNum() == 1);
        assertEquals(java.util.Arrays.asList("https://player.bilibili.com/player.html?bvid=BV1Ss4y1Q7Hk"), editor.getVideoContent());
        VideoSpan span = editor.getEditableText().getSpans(0, editor.length(), VideoSpan.class)[0];
        assertTrue("the cover, not the placeholder", span.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
