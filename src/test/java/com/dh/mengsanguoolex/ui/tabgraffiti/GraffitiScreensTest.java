/*
 * Opens each graffiti screen under Robolectric with a signed-in user and graffiti seeded into
 * StandIn, and checks what the screen shows or starts. It covers the main screen's third tab
 * listing graffiti and launching the detail and dynamics screens, a graffiti's painter, text and
 * two pictures, a topic's list, the topic picker's result, the publish screen's refusal of an
 * empty post, its send button's contrast and face panel, the empty dynamics page and a picture
 * passed in from an article. The graffiti helper stores rows under the fixed uid 77. Waits use
 * StandIn.await because loading runs in the background.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.utils.img.Bimp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's graffiti tab and the screens it opens: the wall, a graffiti, a topic, the topic picker, publishing, the dynamics. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiScreensTest {

    /** A graffiti that another user painted (kept as the chat connection's handler keeps them); returns its id. */
    private static String graffiti(String nick, String topic, String text) throws Exception {
        // Every graffiti from this helper has uid 77, and the returned id is the list's last row,
        // taken as the one just put.
        StandIn.put("graffiti", new JSONObject().put("uid", "77").put("nick", nick).put("topic", topic).put("ct", text)
                .put("img", new JSONArray()).put("time", System.currentTimeMillis()).put("sex", 1).toString());
        JSONArray all = StandIn.list("graffiti");
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    /**
     * Explicit intent for the given screen class in the test application.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theMainScreensGraffitiTabListsGraffitiAndOpensOneAndTheDynamics() throws Exception {
        // Signs in and opens the main screen through MyFragmentTest's helpers; closeMain in
        // finally runs even when an assertion fails.
        com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest.signIn("looker", 1);
        String id = graffiti("wallpainter", "Spring", "Peach blossoms");
        com.dh.mengsanguoolex.ui.MainActivity host = com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest.openMain();
        try {
            ((com.flyco.tablayout.CommonTabLayout) host.findViewById(R.id.bottom_tab)).getTitleView(2).performClick();

            StandIn.await(() -> StandIn.findText(host, "Peach blossoms") != null);
            assertEquals(true, ((android.widget.ImageView) host.findViewById(R.id.graffiti_publish_btn)).getDrawable() != null); // the wall's publish button shows
            View row = StandIn.findText(host, "Peach blossoms");
            while (((View) row.getParent()).getId() != R.id.graffiti_recyclerView) row = (View) row.getParent();
            // A height above zero shows the praise box was laid out, not just inflated.
            assertEquals(true, row.findViewById(R.id.graffiti_vote_box).getHeight() > 0); // its praise can be tapped
            row.performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(GraffitiDetailActivity.class.getName(), next.getComponent().getClassName());
            // The detail screen receives the graffiti id under EXTRA_GRAFFITI_ID.
            assertEquals(id, next.getStringExtra(GraffitiDetailActivity.EXTRA_GRAFFITI_ID));

            host.findViewById(R.id.iv_graffiti_topBar_dynamic).performClick();
            assertEquals(GraffitiDynamicActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest.closeMain();
        }
    }

    @Test
    public void aGraffitiShowsItsPainterAndText() throws Exception {
        StandIn.signIn("visitor");
        String id = graffiti("detailpainter", "Summer", "Lotus pond");
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class,
                intent(GraffitiDetailActivity.class).putExtra(GraffitiDetailActivity.EXTRA_GRAFFITI_ID, id)).setup().get();

        // contentEquals compares against the CharSequence that getText returns without converting
        // it first.
        StandIn.await(() -> "detailpainter".contentEquals(((TextView) detail.findViewById(R.id.graffiti_detail_user_name)).getText()));
        // The content line puts the topic inside # marks ahead of the text, e.g. Summer and Lotus
        // pond give #Summer#Lotus pond.
        assertEquals("#Summer#Lotus pond", ((TextView) detail.findViewById(R.id.graffiti_detail_content)).getText().toString());
    }

    @Test
    public void aGraffitisTwoPicturesShowOnItsPage() throws Exception {
        StandIn.signIn("picturelooker");
        // Seeded directly rather than through graffiti because this row needs two picture
        // addresses.
        StandIn.put("graffiti", new JSONObject().put("uid", "77").put("nick", "twopictures").put("topic", "Spring").put("ct", "Two kites")
                .put("img", new JSONArray().put("http://img.example/kite1.png").put("http://img.example/kite2.png"))
                .put("time", System.currentTimeMillis()).put("sex", 1).toString());
        JSONArray all = StandIn.list("graffiti");
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class, intent(GraffitiDetailActivity.class)
                .putExtra(GraffitiDetailActivity.EXTRA_GRAFFITI_ID, String.valueOf(all.getJSONObject(all.length() - 1).get("id")))).setup().get();

        android.widget.GridView pictures = detail.findViewById(R.id.graffiti_detail_img_gridView);
        // One grid child per picture address.
        StandIn.await(() -> pictures.getChildCount() == 2);
        // Both the grid and its second cell must have height, so neither is collapsed.
        assertTrue(pictures.getHeight() > 0 && pictures.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void aTopicListsItsGraffiti() throws Exception {
        StandIn.signIn("topicfan");
        graffiti("autumnpainter", "Autumn", "Maple leaves");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                intent(TopicDetailActivity.class).putExtra(TopicDetailActivity.EXTRA_TOPIC, "Autumn")).setup().get();

        // The topic page lists the painter's nick once the stored graffiti under that topic loads.
        StandIn.await(() -> StandIn.findText(topic, "autumnpainter") != null);
    }

    @Test
    public void thePickerListsTheHotTopicsAndHandsOneBack() throws Exception {
        StandIn.signIn("picker");
        graffiti("winterpainter", "Winter", "Snow");
        TopicSelectActivity select = Robolectric.buildActivity(TopicSelectActivity.class, intent(TopicSelectActivity.class)).setup().get();

        // The picker builds its topics from stored graffiti, so Winter appears after the seeded
        // row.
        StandIn.await(() -> StandIn.findText(select, "Winter") != null);
        View row = StandIn.findText(select, "Winter");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        // The picked topic comes back in the result intent's topic extra.
        assertEquals("Winter", shadowOf(select).getResultIntent().getStringExtra("topic"));
    }

    @Test
    public void publishingNothingIsRefused() throws Exception {
        StandIn.signIn("publisher");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishGraffitiActivity publish = Robolectric.buildActivity(PublishGraffitiActivity.class, intent(PublishGraffitiActivity.class)).setup().get();

        publish.findViewById(R.id.graffiti_publish_send).performClick();

        // With no text the screen stays open and shows a toast instead of sending.
        assertFalse(publish.isFinishing());
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishReadsOnItsBarWhenItCanSend() throws Exception {
        StandIn.signIn("brightpublisher");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishGraffitiActivity publish = Robolectric.buildActivity(PublishGraffitiActivity.class, intent(PublishGraffitiActivity.class)).setup().get();

        TextView send = publish.findViewById(R.id.graffiti_publish_send);
        View behind = send;
        while (!(behind.getBackground() instanceof android.graphics.drawable.ColorDrawable)) behind = (View) behind.getParent();
        int background = ((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor();
        // 4.5 is the WCAG contrast minimum for normal-size text.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(send.getCurrentTextColor(), background) >= 4.5);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePublishScreensFaceButtonOpensTheFaces() throws Exception {
        StandIn.signIn("smiler");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishGraffitiActivity publish = Robolectric.buildActivity(PublishGraffitiActivity.class, intent(PublishGraffitiActivity.class)).setup().get();

        com.dh.m3g.tjl.Tjl.tap(publish.findViewById(R.id.m3g_face_btn_face));

        // The face panel must be shown, not merely present in the layout.
        assertTrue(publish.findViewById(R.id.m3g_face_vp_contains).isShown());
    }

    @Test
    public void noDynamicsShowTheEmptyPage() throws Exception {
        StandIn.signIn("quiet");
        GraffitiDynamicActivity dynamics = Robolectric.buildActivity(GraffitiDynamicActivity.class, intent(GraffitiDynamicActivity.class)).setup().get();

        // A freshly signed-in user has no dynamics, so the empty-state layout must become visible.
        StandIn.await(() -> dynamics.findViewById(R.id.graffiti_dynamic_no_data_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPictureSharedFromAnArticleIsTakenToPublish() throws Exception {
        StandIn.signIn("sharer");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        String shot = GraGallerySelectorActivityTest.picture("article").getPath();
        // The filepath extra carries the picture, and from names the article screen the picture
        // came from.
        Robolectric.buildActivity(PublishGraffitiActivity.class, intent(PublishGraffitiActivity.class).putExtra("filepath", shot)
                .putExtra("from", com.dh.m3g.mengsanguoolex.InformationWebView.class.getName())).setup();

        StandIn.await(() -> Bimp.newImgUrls.size() == 1);
        // Empties Bimp's static picture lists so later tests start with none.
        Bimp.clearALL();
        Bimp.MAX_IMAGE_NUM = 6; // the article's limit of one, set back for the later screens
    }
}
