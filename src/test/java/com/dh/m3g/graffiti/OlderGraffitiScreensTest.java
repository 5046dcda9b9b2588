/*
 * Tests of the older graffiti screens: the wall, the topic picker, the topics and a topic, a
 * graffiti page, publishing, picking pictures from the device or the camera, and the dynamics.
 * signIn fills both user holders, reports a connected WiFi network and marks the user logged in.
 * graffiti seeds a record by another uid and returns its assigned id. Media serves the PICTURES
 * rows to media queries once it is registered under the "media" authority. After each test the
 * teardown clears PICTURES and Bimp and makes the album helper re-read an empty list, so picks and
 * albums do not carry into the next test.
 */
package com.dh.m3g.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.sharepreferences.UserInfoPreference;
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

/** The older graffiti screens of com.dh.m3g: the wall, a graffiti, the topics, a topic, publishing, the dynamics. */
@RunWith(RobolectricTestRunner.class)
public class OlderGraffitiScreensTest {

    /** A signed-in user, as the older screens read it. */
    private static String signIn(String nick) throws Exception {
        // The uid comes from StandIn.signIn; the rest fills UserManager.user with that uid, the
        // nick, an empty avatar and sex "M".
        String uid = StandIn.signIn(nick);
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.user = new User();
        UserManager.user.setUid(uid);
        UserManager.user.setNick(nick);
        UserManager.user.setAvatar("");
        UserManager.user.setSex("M");
        // The shadow connectivity manager reports a connected WiFi network, so connectivity checks
        // on these screens see one.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // KDUserManager.user is pointed at the same User, and the login preference is set to true.
        KDUserManager.user = UserManager.user;
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        return uid;
    }

    /** A graffiti that another user painted (kept as the chat connection's handler keeps them); returns its id. */
    private static String graffiti(String nick, String topic, String text) throws Exception {
        // The painter's uid is fixed at "78", so the graffiti is never the signed-in user's own.
        // The id is assigned when the record is kept, so the newest record's id is returned; this
        // relies on no other graffiti being kept in between.
        StandIn.put("graffiti", new JSONObject().put("uid", "78").put("nick", nick).put("topic", topic).put("ct", text)
                .put("img", new JSONArray().put("http://img.example/wall.png")).put("time", System.currentTimeMillis()).put("sex", 1).toString());
        JSONArray all = StandIn.list("graffiti");
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    /**
     * Builds an explicit intent for a screen class from the application context; callers add
     * extras to it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theWallListsGraffiti() throws Exception {
        signIn("wallvisitor");
        graffiti("oldwallpainter", "Rain", "Umbrellas");
        GraffitiActivity wall = Robolectric.buildActivity(GraffitiActivity.class, intent(GraffitiActivity.class)).setup().get();

        // The wall must list a graffiti seeded before it was built.
        StandIn.await(() -> StandIn.findText(wall, "Umbrellas") != null);
    }

    /** The wall's "more topics" opens the picker on the wall's topics; a topic picked opens the publish page on it. */
    @Test
    public void theWallsTopicPickerOpensThePublishPageOnATopic() throws Exception {
        signIn("topicpicker");
        graffiti("pickpainter", "Fog", "Grey morning");
        GraffitiActivity wall = Robolectric.buildActivity(GraffitiActivity.class, intent(GraffitiActivity.class)).setup().get();
        StandIn.await(() -> StandIn.findText(wall, "Grey morning") != null);

        // "More topics" must start the topic picker, which is built from that intent so it sees
        // the wall's topics.
        wall.findViewById(R.id.graffiti_more_topics).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivity();
        assertEquals(AKDTopicSelect.class.getName(), pick.getComponent().getClassName());
        AKDTopicSelect select = Robolectric.buildActivity(AKDTopicSelect.class, pick).setup().get();
        // The text view may not be clickable itself, so the walk climbs parents until it reaches
        // one with a click listener, the row, and clicks that.
        View row = StandIn.findText(select, "Fog");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        Intent publish = shadowOf(select).getNextStartedActivity();
        assertEquals(APublishGraffiti.class.getName(), publish.getComponent().getClassName());
        // The picked topic's name must be passed to the publish page as the "topic" extra.
        assertEquals("Fog", publish.getStringExtra("topic"));
    }

    /** The topics page lists the topics painted on; one opens its page, which lists its graffiti. */
    @Test
    public void theTopicsOpenATopicsGraffiti() throws Exception {
        signIn("topicreader");
        graffiti("topicpainter", "Harbour", "Boats at dawn");
        AKDTopics topics = Robolectric.buildActivity(AKDTopics.class, intent(AKDTopics.class)).setup().get();
        StandIn.await(() -> StandIn.findText(topics, "Harbour") != null);
        // The walk climbs from the topic's text view to the row whose id is kdtopic_item_layout,
        // and that row is clicked.
        View row = StandIn.findText(topics, "Harbour");
        while (row.getId() != R.id.kdtopic_item_layout) row = (View) row.getParent();
        row.performClick();

        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(AKDTopicDetail.class.getName(), open.getComponent().getClassName());
        AKDTopicDetail topic = Robolectric.buildActivity(AKDTopicDetail.class, open).setup().get();
        // The topic page, built from the started intent, must list the graffiti seeded under that
        // topic.
        StandIn.await(() -> StandIn.findText(topic, "Boats at dawn") != null);
    }

    /** A topic opened by its name (a graffiti's topic link) while the chat connection is down says so and closes. */
    @Test
    public void aTopicOpenedByNameWithoutTheChatConnectionSaysTheNetworkFailed() throws Exception {
        signIn("offlinereader");
        // Only the topic name is passed and no chat connection is started, so the page must show
        // the network-failure toast and begin finishing.
        AKDTopicDetail topic = Robolectric.buildActivity(AKDTopicDetail.class, intent(AKDTopicDetail.class).putExtra("topic", "Harbour")).setup().get();

        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(topic.isFinishing());
    }

    /** A graffiti's page shows it with its painter and its comments. */
    @Test
    public void aGraffitiShowsItsComments() throws Exception {
        signIn("commentreader");
        String id = graffiti("detailpainter2", "Bridge", "Old stones");
        StandIn.put("graffiti_comment", new JSONObject().put("gid", id).put("uid", "79").put("nick", "critic")
                .put("icon", "").put("ct", "Lovely arch").put("time", System.currentTimeMillis()).toString());
        // The page is opened by the seeded graffiti's id, and the seeded comment carries that id
        // as its gid.
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class,
                intent(GraffitiDetailActivity.class).putExtra("graffitiid", id)).setup().get();

        StandIn.await(() -> StandIn.findText(detail, "Lovely arch") != null);
        // The painter's nick must be shown as well as the comment.
        assertNotNull(StandIn.findText(detail, "detailpainter2"));
    }

    /** Publishing with neither text nor picture is refused with the page's own word. */
    @Test
    public void publishingNothingIsRefused() throws Exception {
        signIn("emptypublisher");
        Bimp.clearALL(); // no picture picked (the picks are static)
        APublishGraffiti publish = Robolectric.buildActivity(APublishGraffiti.class, intent(APublishGraffiti.class)).setup().get();

        // The send click happens right after setup, with no text typed and no picture picked.
        publish.findViewById(R.id.kdwm_publish_send).performClick();

        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        // After refusing, the page stays open so the user can still write.
        assertFalse(publish.isFinishing());
    }

    /** The device's pictures, as the media store answers the picker's query: id, album id, path, album name. */
    static final java.util.List<String[]> PICTURES = new java.util.ArrayList<>();

    /**
     * A content provider that the picture tests register under the "media" authority, so the media
     * queries made by the picker and the album helper reach it.
     */
    public static class Media extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The URI, selection and sort order are ignored: every PICTURES row is returned under the
         * caller's columns, so a query must ask for exactly as many columns as each row has, in
         * the same order.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String s, String[] a, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            for (String[] picture : PICTURES) c.addRow(picture);
            return c;
        }
        /**
         * Whatever the method, it answers with a Bundle whose EXTRA_STREAM is a file URI for the
         * given path.
         */
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) { // a file handed to the camera is scanned first
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
            return scanned;
        }
        /**
         * No MIME type, no inserts, nothing deleted or updated; only query and call take part.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @org.junit.After
    public void noPicturesAfterwards() {  // the album helper keeps what it read last
        PICTURES.clear();
        // Re-initialising the helper and re-reading its bucket list while PICTURES is empty leaves
        // it holding an empty result for the next test.
        com.dh.mengsanguoolex.utils.img.AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication()); // a test that opened no picker read none
        com.dh.mengsanguoolex.utils.img.AlbumHelper.getHelper().getImagesBucketList(true);
        Bimp.clearALL();
    }

    /** The publish page's picture button lists the device's pictures; six may be picked, and they come back to the page. */
    @Test
    public void picturesPickedOnTheDeviceJoinTheGraffiti() throws Exception {
        signIn("picturepicker");
        Bimp.clearALL();
        java.util.List<String> paths = new java.util.ArrayList<>();
        // Seven 20 by 20 JPEGs are made, one more than the six the gallery lets the user pick, and
        // each is listed as a Camera album row.
        for (int i = 0; i < 7; i++) {
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getPath());
            PICTURES.add(new String[] {String.valueOf(i), "camera", f.getPath(), "Camera"});
        }
        // The provider has to be registered before the page is built, so every picture query is
        // answered from PICTURES.
        Robolectric.setupContentProvider(Media.class, "media");
        APublishGraffiti publish = Robolectric.buildActivity(APublishGraffiti.class, intent(APublishGraffiti.class)).setup().get();
        ((android.widget.GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0); // the add cell
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(com.dh.m3g.friendcircle.AGalleryWaterfall.class.getName(), opened.getComponent().getClassName());

        com.dh.m3g.friendcircle.AGalleryWaterfall gallery = Robolectric.buildActivity(com.dh.m3g.friendcircle.AGalleryWaterfall.class, opened).setup().get();
        android.widget.GridView grid = gallery.findViewById(R.id.gridview);
        // All seven device pictures must be listed before any is picked.
        assertEquals(7, grid.getAdapter().getCount());
        // All seven are clicked in order. The seventh is refused with the six-picture toast, and
        // the finish button counts six.
        for (int i = 0; i < 7; i++) grid.performItemClick(null, i, i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(6)", ((android.widget.Button) gallery.findViewById(R.id.bt)).getText().toString());
        gallery.findViewById(R.id.bt).performClick();

        Intent back = shadowOf(gallery).getNextStartedActivity();
        assertEquals(APublishGraffiti.class.getName(), back.getComponent().getClassName());
        // The first six paths, in click order, must be the picks handed back in Bimp's static
        // list.
        assertEquals(paths.subList(0, 6), Bimp.originalImgUrls);
        assertTrue(gallery.isFinishing());
        // The page is built again from the gallery's returned intent; it loads the picks in the
        // background, so the wait lasts until six bitmaps are held.
        Robolectric.buildActivity(APublishGraffiti.class, back).setup();  // the page again, which loads what was picked
        StandIn.await(() -> Bimp.bmp.size() == 6);
    }

    /** A photo taken with the camera joins the page: the page restarts before the camera's answer comes. */
    @Test
    public void aPhotoTakenWithTheCameraJoinsTheGraffiti() throws Exception {
        signIn("photographer");
        Bimp.clearALL();
        Robolectric.setupContentProvider(Media.class, "media");
        org.robolectric.android.controller.ActivityController<APublishGraffiti> page =
                Robolectric.buildActivity(APublishGraffiti.class, intent(APublishGraffiti.class)).setup();
        APublishGraffiti publish = page.get();
        ((android.widget.GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0); // the add cell
        // The popup's camera item must start an image capture for result; its EXTRA_OUTPUT URI is
        // where the photo file is written here.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo.getPath())) { // what the camera writes
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        // As on a device, the page stops while the camera is shown. It restarts before the result
        // comes, and the loop sleeps in 25 ms steps, up to 400 times (10 s), while the main looper
        // is idle, that is, until the restart's background load posts back. Only then are the
        // result and the resume delivered.
        page.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.restart();
        for (int i = 0; i < 400 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) Thread.sleep(25); // the restart's loading found nothing new
        shadowOf(publish).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        page.resume();

        StandIn.await(() -> Bimp.bmp.size() == 1);
        // The photo's cell plus the add cell make two.
        assertEquals(2, ((android.widget.GridView) publish.findViewById(R.id.noScrollgridview)).getAdapter().getCount()); // the photo and the add cell
    }

    /** A user's dynamics page lists the user's graffiti. */
    @Test
    public void myDynamicsListMyGraffiti() throws Exception {
        String uid = signIn("dynamicpainter");
        StandIn.put("graffiti", new JSONObject().put("uid", uid).put("nick", "dynamicpainter").put("topic", "Garden")
                .put("ct", "Roses").put("img", new JSONArray().put("http://img.example/roses.png")).put("time", System.currentTimeMillis()).toString());
        // The user's own fields go in as extras from UserManager.user.toBundle(), with tag
        // "graffiti" choosing the graffiti list.
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, intent(MyDynamicActivity.class)
                .putExtras(UserManager.user.toBundle()).putExtra("tag", "graffiti")).setup().get();

        StandIn.await(() -> StandIn.findText(mine, "Roses") != null);
    }

    /** The graffiti dynamics page shows what the chat connection saved (a comment on the user's graffiti). */
    @Test
    public void theDynamicsPageShowsSavedDynamics() throws Exception {
        signIn("dynamicreader");
        // A dynamic owned by the signed-in uid is saved straight to the local database, and the
        // page must show its comment text.
        com.dh.mengsanguoolex.bean.GraffitiDynamicEntity dynamic = new com.dh.mengsanguoolex.bean.GraffitiDynamicEntity();
        dynamic.owner = UserManager.loginUser.getUid();
        dynamic.uid = "80";
        dynamic.nick = "neighbour";
        dynamic.comment = "Nice colours";
        dynamic.graffitiid = "1";
        dynamic.time = System.currentTimeMillis();
        new BSDataBaseOperator(RuntimeEnvironment.getApplication()).saveGraffitiDynamic(dynamic);
        AGraffitiDynamic dynamics = Robolectric.buildActivity(AGraffitiDynamic.class, intent(AGraffitiDynamic.class)).setup().get();

        StandIn.await(() -> StandIn.findText(dynamics, "Nice colours") != null);
    }
}
