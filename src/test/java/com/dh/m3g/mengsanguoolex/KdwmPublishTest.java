/*
 * Follows the older post flow from start to finish. Three images are inserted into MediaStore
 * under two folders, and the album picker groups them by folder. A picture picked in the camera
 * folder reaches the publish page through the "data" string-list extra, and the post is sent to
 * StandIn's "kdwm" table. The friend circle is then opened to find the post's text. The ChatLink
 * sign-in and AccountHolder.init must come before the publish page is built, and close() ends the
 * session afterwards.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older post editor: pictures picked from the phone's albums go to the publish page; the post shows in the friend circle. */
@RunWith(RobolectricTestRunner.class)
public class KdwmPublishTest {

    /** The albums group the phone's pictures by folder; the pictures picked in one open the publish page, which sends and closes; the circle shows the post. */
    @Test
    public void picturesPickedGoToThePublishPage() throws Exception {
        // Storage is marked mounted before the picker is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String path : new String[] {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/c.jpg"}) {
            android.content.ContentValues picture = new android.content.ContentValues();
            // RELATIVE_PATH is the folder with its trailing slash, e.g. "DCIM/Camera/" for a.jpg,
            // and DISPLAY_NAME is the part after it.
            picture.put(MediaStore.Images.Media.RELATIVE_PATH, path.substring(0, path.lastIndexOf('/') + 1));
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
            picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        KDWMSelectImageDir albums = Robolectric.buildActivity(KDWMSelectImageDir.class).setup().get();
        GridView dirs = albums.findViewById(R.id.main_grid);
        StandIn.await(() -> dirs.getAdapter() != null);
        // There are two folders: DCIM/Camera with two pictures and Pictures with one.
        assertEquals(2, dirs.getAdapter().getCount());
        // Folder order is not relied on; the camera folder's index is found by the end of its
        // directory name.
        int camera = ((com.dh.m3g.common.ImageDirInfo) albums.imageDirs.get(0)).getDirName().endsWith("/DCIM/Camera") ? 0 : 1;
        dirs.performItemClick(null, camera, camera);
        GridView images = albums.findViewById(R.id.main_sub_grid);
        assertEquals(2, images.getAdapter().getCount());
        albums.findViewById(R.id.activity_select_img_mutil_ok).performClick();
        // Pressing OK with nothing picked only raises this toast; the publish page opens only
        // after a picture is picked.
        assertEquals("请选择图片！~", ShadowToast.getTextOfLatestToast());

        // This picks the second picture of the camera folder.
        images.performItemClick(null, 1, 1);
        albums.findViewById(R.id.activity_select_img_mutil_ok).performClick();
        Intent publish = shadowOf(albums).getNextStartedActivity();
        assertEquals(KDWMPublicActivity.class.getName(), publish.getComponent().getClassName());
        // The extra holds exactly the one path picked, as the adapter returns it.
        assertEquals(Arrays.asList(images.getAdapter().getItem(1)), publish.getStringArrayListExtra("data"));
        assertTrue(publish.getStringArrayListExtra("data").get(0).contains("/DCIM/Camera/"));
        // The picker finishes once it has handed the pictures to the publish page.
        assertTrue(albums.isFinishing());

        org.json.JSONObject me = com.dh.m3g.service.ChatLink.account("Poster");
        com.dh.m3g.service.ChatLink.signedIn(me);
        com.dh.m3g.service.ChatLink.start("Poster");
        com.dh.m3g.common.AccountHolder.init(RuntimeEnvironment.getApplication(), null); // the account the post names
        KDWMPublicActivity page = Robolectric.buildActivity(KDWMPublicActivity.class, publish).setup().get();
        assertEquals(1, ((GridView) page.findViewById(R.id.kdwm_public_image_list)).getAdapter().getCount());
        ((android.widget.EditText) page.findViewById(R.id.kdwm_public_content)).setText("spring outing");
        page.findViewById(R.id.kdwm_public_send).performClick();
        // Sending closes the page at once, so the upload is checked afterwards by polling
        // StandIn's "kdwm" table.
        assertTrue(page.isFinishing());
        com.dh.m3g.service.ChatLink.await(() -> posted(me.optString("uid"), "spring outing"));

        // The friend circle reads UserManager.loginUser, so the user signed in through
        // KDUserManager is copied across first.
        com.dh.m3g.common.UserManager.loginUser = com.dh.m3g.common.KDUserManager.loginUser;
        android.app.Activity circle = Robolectric.buildActivity(com.dh.m3g.friendcircle.FriendCircleActivity.class).setup().get();
        com.dh.m3g.service.ChatLink.await(() -> StandIn.findText(circle, "spring outing") != null);
    }

    /**
     * Scans every kdwm row for one with both this uid and this content. JSON errors are rethrown
     * as AssertionError because the lambda passed to await cannot throw checked exceptions.
     */
    private static boolean posted(String uid, String content) {
        try {
            org.json.JSONArray posts = StandIn.list("kdwm");
            for (int i = 0; i < posts.length(); i++) {
                if (uid.equals(posts.getJSONObject(i).optString("uid")) && content.equals(posts.getJSONObject(i).optString("content"))) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the ChatLink session after the test, even when it fails.
     */
    @org.junit.After
    public void close() {
        com.dh.m3g.service.ChatLink.close();
    }
}
