/*
 * Drives the publish screen through Robolectric, once for each way content reaches it: typed text,
 * a video by BV number, a link, a face, a vote, topics, a draft from the drafts screen, and
 * pictures from the albums. Results from other screens are fed in with receiveResult. Popups are
 * reached through the application's latest popup window. Each test signs in its own user. The
 * loops that idle the main looper and sleep give loads that land later in the editor time to
 * arrive.
 */
package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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
        // The returned uid is what later picks this user's article out of the stored list.
        String uid = StandIn.signIn("writer");
        // what KDApplication loads at start
        FaceConversionUtil faces = FaceConversionUtil.getInstace();
        // The face table is loaded only when it is empty, so a table already loaded by an earlier
        // test is not read again.
        if (faces.bigEmojiLists.isEmpty()) faces.getFileText(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.publish_richEdit)).setText("Shu wins the day");
        // The content is set but the title is left empty. This first publish must be refused with
        // the empty-title toast, and the screen must stay open.
        activity.findViewById(R.id.publish_btn_publish).performClick();
        assertEquals("标题不能为空哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.publish_title_edittext)).setText("Battle report");
        activity.findViewById(R.id.publish_btn_publish).performClick();
        // Waits for the screen to finish before the stored articles are read, so the sent article
        // is there to find.
        StandIn.await(activity::isFinishing);
        JSONObject sent = null;
        JSONArray articles = StandIn.list("article");
        for (int i = 0; i < articles.length(); i++) {
            // Matching on uid picks this test's article out of any that other tests stored; if
            // several match, the last one read wins.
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
        // The stored video entry ties the BV number to a cover address and inline picture data,
        // which the insert is expected to turn into the span's cover.
        StandIn.put("bili_video", new JSONObject().put("bvid", "BV1Ss4y1Q7Hk").put("pic", "http://cover.video.example/chibi.png")
                .put("picture", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==").toString());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();

        activity.findViewById(R.id.publish_menu_video).performClick();
        // The video button opens a popup window rather than an activity, so its input is found
        // through the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popwin_discuss_publish_editText)).setText("BV1Ss4y1Q7Hk");
        popup.findViewById(R.id.popwin_discuss_publish_ok).performClick();
        KDRichEditor editor = activity.findViewById(R.id.publish_richEdit);
        StandIn.await(() -> editor.getVideoSpanNum() == 1);
        // The editor reports the video as a player address built from the typed BV number:
        // BV1Ss4y1Q7Hk becomes the player page with bvid=BV1Ss4y1Q7Hk.
        assertEquals(java.util.Arrays.asList("https://player.bilibili.com/player.html?bvid=BV1Ss4y1Q7Hk"), editor.getVideoContent());
        VideoSpan span = editor.getEditableText().getSpans(0, editor.length(), VideoSpan.class)[0];
        // A BitmapDrawable on the span means the cover picture was fetched and decoded; the
        // placeholder would be some other drawable.
        assertTrue("the cover, not the placeholder", span.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /**
     * Leaving a written post keeps it as a draft (its face, link, vote and topics); the drafts
     * hand it back to a new publish screen whole.
     */
    @Test
    public void aKeptDraftComesBackWhole() throws Exception {
        String uid = StandIn.signIn("keeper");
        // The vote_permission entry for this uid is stored before the screen opens, since the vote
        // button is pressed further down.
        StandIn.put("vote_permission", new JSONObject().put("uid", uid).toString());
        // The face's picture is stored under its path, so the face inserted below has data to show
        // and to bring back with the draft.
        StandIn.put("emoji_picture", new JSONObject().put("path", "/emoji/panda/panda_01.gif")
                .put("gif", "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7").toString());
        FaceConversionUtil faces = FaceConversionUtil.getInstace();
        if (faces.bigEmojiLists.isEmpty()) faces.getFileText(RuntimeEnvironment.getApplication());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        KDRichEditor editor = activity.findViewById(R.id.publish_richEdit);

        ((EditText) activity.findViewById(R.id.publish_title_edittext)).setText("Half done");
        activity.findViewById(R.id.publish_box_topic).performClick();
        // The topic picker is never run. Its result, one topic named Sieges, is handed straight
        // back with receiveResult under the intent the topic box started, so one topic label
        // should appear.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PublishTopicSelectActivity.EXTRA_TOPIC_SELECT_JSON, "[{\"name\":\"Sieges\"}]"));
        editor.requestFocus();
        activity.findViewById(R.id.publish_menu_link).performClick();
        View link = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) link.findViewById(R.id.popwin_discuss_publish_etText)).setText("map");
        ((EditText) link.findViewById(R.id.popwin_discuss_publish_etLink)).setText("http://maps.example/hefei");
        link.findViewById(R.id.popwin_discuss_publish_ok).performClick();
        activity.findViewById(R.id.publish_menu_emoji).performClick();
        // Idles the main looper 300 ms so the emoji selector opened above has rows laid out before
        // its first child is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        StandIn.findText(activity, "");
        ((RecyclerView) activity.findViewById(R.id.publish_emoji_selector)).getChildAt(0).performClick();
        // Clicking the first face inserts it; a single emoji entry in the editor's content
        // confirms it.
        StandIn.await(() -> editor.getEmojiContent().size() == 1);
        activity.findViewById(R.id.publish_menu_vote).performClick();
        // The vote screen may not start at once, so the test waits for a started activity before
        // taking its intent.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The vote comes back as vote_json, with a title, two options, choice 1 and a dateTime.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("vote_json", "{\"dateTime\":\"2099-01-01 00:00:00\",\"content\":[\"Walls\",\"Gates\"],\"title\":\"Where\",\"choice\":1}"));

        // Back on a written post opens a confirm popup. Per the test's description, its right
        // button keeps the post as a draft, and the screen finishes.
        activity.findViewById(R.id.publish_btn_back).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwin_common_action_btn_right).performClick();
        StandIn.await(activity::isFinishing);

        PublishActivity again = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        // A fresh publish screen opens the drafts screen for a result. That same intent builds the
        // DraftActivity, so the request and its reply match.
        again.findViewById(R.id.publish_btn_Draft).performClick();
        Intent toDrafts = shadowOf(again).getNextStartedActivityForResult().intent;
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, toDrafts).setup().get();
        RecyclerView list = drafts.findViewById(R.id.draft_recyclerView);
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        View row = StandIn.findText(drafts, "Half done");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The drafts screen's result intent is fed back under the same request intent, as the
        // system would return it.
        shadowOf(again).receiveResult(toDrafts, Activity.RESULT_OK, shadowOf(drafts).getResultIntent());
        KDRichEditor restored = again.findViewById(R.id.publish_richEdit);
        // Each round idles 200 ms of looper time and sleeps 50 ms. With up to 600 rounds, the wait
        // is about 150 seconds at most, ending once the vote span is back.
        for (int i = 0; i < 600 && restored.getVoteSpanNum() == 0; i++) { // the face loads first, the rest waits on it
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals("Half done", ((EditText) again.findViewById(R.id.publish_title_edittext)).getText().toString());
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.publish_topic_label_Container)).getChildCount());
        // Link objects are compared as Gson JSON, so the check rests on their field values and not
        // on object identity.
        assertEquals(new com.google.gson.Gson().toJson(editor.getLinkContent()), new com.google.gson.Gson().toJson(restored.getLinkContent()));
        assertEquals(editor.getEmojiContent(), restored.getEmojiContent());
        assertEquals("Where", restored.getVoteContent().get(0).getTitle());
        assertEquals("in the order written", editor.getText().toString().trim(), restored.getText().toString().trim());
    }

    /** A draft whose picture can no longer be fetched still brings back what follows the picture. */
    @Test
    public void aDraftWithAMissingPictureStillLoadsTheRest() throws Exception {
        StandIn.signIn("restorer");
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        activity.findViewById(R.id.publish_btn_Draft).performClick();
        // The draft is handed in as raw JSON: an image whose address cannot be fetched, followed
        // by a txt piece. The test is about that second piece.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("draft_json", "{\"title\":\"Camp\",\"contents\":[{\"type\":\"image\",\"content\":"
                        + "\"http://article-host.example/filedfs/file/gone.png\"},{\"type\":\"txt\",\"content\":\"after the picture\"}]}"));
        KDRichEditor editor = activity.findViewById(R.id.publish_richEdit);
        // Up to 200 rounds of 200 ms looper time plus a 50 ms sleep, about 50 seconds at most,
        // give the failed image load time to let the text through.
        for (int i = 0; i < 200 && !editor.getText().toString().contains("after the picture"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(editor.getText().toString().contains("after the picture"));
    }

    /** Pictures picked from the albums are uploaded and stand in the post at the addresses the upload gives. */
    @Test
    public void pickedPicturesAreUploadedAndInserted() throws Exception {
        StandIn.signIn("painter");
        // Camera and storage permissions are granted up front so the image button goes to the
        // album picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        // Two PNGs are written to the cache, 40 by 30 and 41 by 30 pixels; the one-pixel width
        // difference keeps the files from being identical.
        for (int i = 0; i < 2; i++) {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "camp" + i + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(40 + i, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(file.getAbsolutePath());
        }

        activity.findViewById(R.id.publish_menu_image).performClick();
        Intent toAlbums = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.dorrelix.photopicker.ui.PickPhotoActivity", toAlbums.getComponent().getClassName());
        // The picker's reply carries the file paths as the string list extra named result.
        shadowOf(activity).receiveResult(toAlbums, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        KDRichEditor editor = activity.findViewById(R.id.publish_richEdit);
        // Waits for two image spans. Each address must lie under the article host's file path,
        // which shows the upload's address replaced the local path.
        StandIn.await(() -> editor.getImageSpanNum() == 2);
        for (String url : editor.getImageContent()) assertTrue(url, url.startsWith("http://article-host.example/filedfs/file/"));
    }
}
