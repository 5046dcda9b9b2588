/*
 * Drives the graffiti screens under Robolectric over the chat connection that ChatLink starts,
 * then checks the rows StandIn keeps. It covers publishing with a topic, a picture and a place,
 * praising and commenting on a graffiti, praising, answering and deleting a comment, praising,
 * blocking and deleting from the wall, deleting from a topic page, and a new comment showing among
 * the dynamics. Each test calls signedIn first, which sets uid, and close stops the link
 * afterwards. Tests seed rows with graffiti or StandIn.put and read them back with kept, so
 * assertions check the stored JSON as well as the screen. Waits go through ChatLink.await or
 * StandIn.await because the jobs finish asynchronously.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The graffiti jobs that go over the chat connection: publishing, praise, comments, deleting, the dynamics. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiChatJobsTest {

    /**
     * Uid of the account signedIn made for the current test; other painters' uids are built as two
     * digits followed by it, so they can never equal it.
     */
    private String uid;

    /**
     * Creates the account, keeps its uid, marks it signed in and only then starts the link under
     * the same nick.
     */
    private void signedIn(String nick) throws Exception {
        JSONObject account = ChatLink.account(nick);
        uid = account.getString("uid");
        ChatLink.signedIn(account);
        ChatLink.start(nick);
    }

    /**
     * Runs after every test, so no test inherits a link left open by the previous one.
     */
    @After
    public void close() {
        ChatLink.close();
    }

    /**
     * Stores a picture-less graffiti stamped with the current time and returns the id of the
     * list's last row, taken as the one just put; get plus String.valueOf gives the id as text
     * whether it is stored as a number or a string.
     */
    private static String graffiti(String uid, String topic, String text) throws Exception {
        StandIn.put("graffiti", new JSONObject().put("uid", uid).put("nick", "painter" + uid).put("topic", topic).put("ct", text)
                .put("img", new JSONArray()).put("time", System.currentTimeMillis()).toString());
        JSONArray all = StandIn.list("graffiti");
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    /**
     * Linear scan returning the first row whose field, read with optString, equals value, or null
     * when none does; callers chain optString on the result, so a missing row fails the test with
     * a NullPointerException.
     */
    private static JSONObject kept(String kind, String field, String value) throws Exception {
        JSONArray all = StandIn.list(kind);
        for (int i = 0; i < all.length(); i++) if (value.equals(all.getJSONObject(i).optString(field))) return all.getJSONObject(i);
        return null;
    }

    /**
     * Climbs from a text view to the first ancestor that contains the more-menu button, which is
     * taken as the whole list row; the text must sit inside such a row for the loop to end.
     */
    private static View row(View text) {
        while (text.findViewById(R.id.graffiti_menu_more) == null) text = (View) text.getParent();
        return text;
    }

    @Test
    public void aGraffitiWithAPictureIsPublished() throws Exception {
        signedIn("Painter");
        // Bimp keeps its picture lists statically, so clearing them here keeps pictures from
        // earlier tests out of the single one expected below.
        Bimp.clearALL();
        // Granted before the activity is built, so the screen's setup runs with camera and storage
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishGraffitiActivity publish = Robolectric.buildActivity(PublishGraffitiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishGraffitiActivity.class)).setup().get();
        publish.findViewById(R.id.graffiti_publish_topic_select).performClick();
        // Tapping the topic field starts TopicSelectActivity for a result; feeding a result back
        // makes the field show the topic inside # marks, e.g. Moon becomes #Moon#.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(TopicSelectActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("topic", "Moon")); // as the picker hands it back
        assertEquals("#Moon#", ((android.widget.TextView) publish.findViewById(R.id.graffiti_publish_topic_select)).getText().toString());
        Bimp.originalImgUrls.add(GraGallerySelectorActivityTest.picture("moon").getPath()); // as the album picker hands it back
        // onResume makes the screen pick up the added path; newImgUrls reaches one entry once that
        // background work is done.
        publish.onResume();
        StandIn.await(() -> Bimp.newImgUrls.size() == 1);
        // Sets the system property named by LocationClient.LOCATION_PROPERTY before the locating
        // checkbox is tapped, and the finally block clears it so later tests never see it.
        System.setProperty(com.baidu.location.LocationClient.LOCATION_PROPERTY, "31.2304,121.4737,上海市,上海市,黄浦区,南京东路");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        try {
            publish.findViewById(R.id.graffiti_publish_locating_checkbox).performClick(); // the place goes with it
            // Waits until the locating text shows the same place text that the property carries.
            StandIn.await(() -> "上海市".equals(((android.widget.TextView) publish.findViewById(R.id.graffiti_publish_locating_text)).getText().toString()));
        } finally {
            System.clearProperty(com.baidu.location.LocationClient.LOCATION_PROPERTY);
        }
        ((EditText) publish.findViewById(R.id.graffiti_publish_content)).setText("Full moon tonight");
        publish.findViewById(R.id.graffiti_publish_send).performClick();

        // The send job runs over the link, so the stored row is read only after it appears.
        ChatLink.await(() -> StandIn.keeps("graffiti", "Full moon tonight"));
        JSONObject kept = kept("graffiti", "ct", "Full moon tonight");
        assertEquals(uid, kept.optString("uid"));
        assertEquals("Moon", kept.optString("topic"));
        assertEquals("上海市", kept.optString("loc"));
        // Opens the first stored picture address and checks its content type, which shows the
        // picture was uploaded and is served there.
        HttpURLConnection picture = (HttpURLConnection) new URL(kept.getJSONArray("img").getString(0)).openConnection();
        assertEquals("image/png", picture.getContentType()); // the uploaded picture, served at its address
        ChatLink.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGraffitiIsPraisedAndCommented() throws Exception {
        signedIn("Looker");
        // The painter uid is 91 followed by the user's uid, so this graffiti is never the user's
        // own.
        String id = graffiti("91" + uid, "Sun", "Sunny day");
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraffitiDetailActivity.class).putExtra("graffitiId", id)).setup().get();
        ChatLink.await(() -> StandIn.findText(detail, "Sunny day") != null);

        // A praise is stored as a graffiti_praise row carrying the praiser's uid, and its gid must
        // match the graffiti id.
        detail.findViewById(R.id.graffiti_detail_vote_box).performClick();
        ChatLink.await(() -> StandIn.keeps("graffiti_praise", uid));
        assertEquals(id, kept("graffiti_praise", "uid", uid).optString("gid"));

        ((EditText) detail.findViewById(R.id.m3g_face_et_sendmessage)).setText("nice one");
        detail.findViewById(R.id.m3g_face_btn_send).performClick();
        ChatLink.await(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The comment row's gid ties it to this graffiti.
        assertEquals(id, kept("graffiti_comment", "ct", "nice one").optString("gid"));
        ChatLink.await(() -> StandIn.findText(detail, "nice one") != null); // the comments reload
    }

    @Test
    public void aCommentIsPraisedAndAnsweredAndTheAnswerDeleted() throws Exception {
        signedIn("Answerer");
        // A painter other than the user, so the seeded remark is someone else's and gets praise
        // and reply controls.
        String painter = "96" + uid;
        String id = graffiti(painter, "Sea", "Blue sea");
        StandIn.put("graffiti_comment", new JSONObject().put("gid", id).put("uid", painter).put("nick", "Painter")
                .put("ct", "their remark").put("time", System.currentTimeMillis()).toString());
        // The remark's id comes from StandIn and is needed to check the praise and the answer
        // below.
        String remark = String.valueOf(kept("graffiti_comment", "ct", "their remark").get("id"));
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraffitiDetailActivity.class).putExtra("graffitiId", id)).setup().get();
        ChatLink.await(() -> StandIn.findText(detail, "their remark") != null);
        View row = StandIn.findText(detail, "their remark");
        while (row.findViewById(R.id.graffiti_comment_vote_box) == null) row = (View) row.getParent();

        row.findViewById(R.id.graffiti_comment_vote_box).performClick();
        ChatLink.await(() -> StandIn.keeps("graffiti_comment_praise", uid));
        // A comment praise stores the praised comment's id under id, not gid.
        assertEquals(remark, kept("graffiti_comment_praise", "uid", uid).optString("id"));

        // Reply is tapped first, so the send below posts an answer whose pid must equal the
        // remark's id.
        row.findViewById(R.id.graffiti_comment_reply).performClick();
        ((EditText) detail.findViewById(R.id.m3g_face_et_sendmessage)).setText("my answer");
        detail.findViewById(R.id.m3g_face_btn_send).performClick();
        ChatLink.await(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()) && StandIn.findText(detail, "my answer") != null);
        assertEquals(remark, kept("graffiti_comment", "ct", "my answer").optString("pid"));

        View answer = StandIn.findText(detail, "my answer");
        while (!answer.hasOnClickListeners()) answer = (View) answer.getParent();
        answer.performClick(); // the user's own answer: deleted
        ShadowDialog.getLatestDialog().findViewById(R.id.graffiti_menu_dialog_confirm).performClick();
        ChatLink.await(() -> !StandIn.keeps("graffiti_comment", "my answer"));
        // Accepts the answer either removed from the tree or still present but no longer shown.
        ChatLink.await(() -> StandIn.findText(detail, "my answer") == null || !StandIn.findText(detail, "my answer").isShown());
    }

    /**
     * Builds a fresh plain FragmentActivity with an AppCompat theme set before setup and adds
     * GraffitiFragment.getInstance() with commitNow, so the wall is attached before the caller
     * starts waiting.
     */
    private static FragmentActivity wall() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GraffitiFragment.getInstance()).commitNow();
        return host;
    }

    /**
     * Opens the row's more menu and taps the given item in the latest popup window's content.
     */
    private static void menu(View row, int item) {
        row.findViewById(R.id.graffiti_menu_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theWallPraisesAGraffitiBlocksItsPainterAndDeletesTheUsersOwn() throws Exception {
        signedIn("Waller");
        // Prefixing 92 makes a painter whose graffiti the user may praise and block.
        String painter = "92" + uid;
        String theirs = graffiti(painter, "Stars", "Their stars");
        graffiti(uid, "Stars", "My stars");
        FragmentActivity host = wall();
        ChatLink.await(() -> StandIn.findText(host, "Their stars") != null);

        row(StandIn.findText(host, "Their stars")).findViewById(R.id.graffiti_vote_box).performClick();
        ChatLink.await(() -> StandIn.keeps("graffiti_praise", uid));
        assertEquals(theirs, kept("graffiti_praise", "uid", uid).optString("gid"));

        // Blocking asks for confirmation; afterwards the painter's row must leave the wall and a
        // graffiti_block row must hold the painter's uid.
        menu(row(StandIn.findText(host, "Their stars")), R.id.more_op_menu_item4); // block the painter
        ShadowDialog.getLatestDialog().findViewById(R.id.graffiti_menu_dialog_confirm).performClick();
        ChatLink.await(() -> StandIn.findText(host, "Their stars") == null && StandIn.keeps("graffiti_block", painter));

        // Deleting the user's own graffiti also needs the confirm tap and must remove both the
        // stored row and the wall row.
        menu(row(StandIn.findText(host, "My stars")), R.id.more_op_menu_item2); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.graffiti_menu_dialog_confirm).performClick();
        ChatLink.await(() -> !StandIn.keeps("graffiti", "My stars") && StandIn.findText(host, "My stars") == null);

        // A second wall, built after the block, shows the newly stored graffiti but still not the
        // blocked painter's, so the block holds for a wall built later.
        graffiti(uid, "Stars", "Later stars");
        FragmentActivity again = wall(); // the blocked painter stays off the wall
        ChatLink.await(() -> StandIn.findText(again, "Later stars") != null);
        assertEquals(null, StandIn.findText(again, "Their stars"));
    }

    @Test
    public void aTopicsPageDropsTheGraffitiTheUserDeletes() throws Exception {
        signedIn("Topical");
        graffiti("93" + uid, "Clouds", "Their clouds");
        graffiti(uid, "Clouds", "My clouds");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topic", "Clouds")).setup().get();
        ChatLink.await(() -> StandIn.findText(topic, "My clouds") != null);

        // Same steps as menu, written out: open the row's more menu, pick delete, confirm.
        row(StandIn.findText(topic, "My clouds")).findViewById(R.id.graffiti_menu_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_op_menu_item2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.graffiti_menu_dialog_confirm).performClick();
        ChatLink.await(() -> !StandIn.keeps("graffiti", "My clouds"));
        // The row whose text was deleted must go while the other painter's row, checked next,
        // stays.
        ChatLink.await(() -> StandIn.findText(topic, "My clouds") == null); // its row, not the one below it, goes
        assertEquals(true, StandIn.findText(topic, "Their clouds") != null);
    }

    @Test
    public void anotherUsersCommentOnTheUsersGraffitiShowsAmongTheDynamics() throws Exception {
        signedIn("Dynamo");
        String id = graffiti(uid, "Wind", "Windy hill");
        GraffitiDynamicActivity dynamics = Robolectric.buildActivity(GraffitiDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraffitiDynamicActivity.class)).setup().get();

        // The comment is stored only after the dynamics screen is open, so the screen has to pick
        // it up without being rebuilt.
        StandIn.put("graffiti_comment", new JSONObject().put("gid", id).put("uid", "94" + uid).put("nick", "Kite flyer")
                .put("ct", "Great view").put("time", System.currentTimeMillis()).toString());
        ChatLink.await(() -> StandIn.findText(dynamics, "Great view") != null);
        assertEquals(true, StandIn.findText(dynamics, "Kite flyer") != null);
        // With a dynamic shown, the empty-state layout must be hidden.
        assertEquals(View.GONE, dynamics.findViewById(R.id.graffiti_dynamic_no_data_layout).getVisibility()); // the empty notice goes
        assertEquals(uid, KDUserManager.loginUser.getUid());
    }
}
