/*
 * Starts pages from only intent extras and seeded data, one test per page: the event list and an
 * event's detail, the referrer form, a chat picture, the picture gallery and three developer
 * pages. The intent helper makes a bare intent for a page, and each test adds the extras that page
 * reads. Where a page loads data, the test seeds it through StandIn and polls with StandIn.await
 * until the page shows it. The event tests share ActivitiesActivity's static activities list
 * between the list page and the detail page.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pages that nothing in the program opens, each started from the extras its own code reads. */
@RunWith(RobolectricTestRunner.class)
public class StandalonePagesTest {

    private static Intent intent(Class<? extends Activity> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    /** The hot events page lists the editors' events, newest first; an event's page shows it and opens its link. */
    @Test
    public void hotEventsListAndShowOne() throws Exception {
        // A random id makes the title unique, so the wait can tell this event from others already
        // kept.
        String id = UUID.randomUUID().toString();
        StandIn.put("hot_activity", new JSONObject().put("id", id).put("title", "Siege " + id).put("content", "<b>double</b> loot")
                .put("imageurl", "").put("vote", 2).put("link", "http://news.studio.example/" + id).put("date", "2026-12-17").toString());
        ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class, intent(ActivitiesActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.activities_list);
        // Waits until the static ActivitiesActivity.activities list holds this event at index 0,
        // not just any row.
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && ("Siege " + id).equals(((ActivityItem) ActivitiesActivity.activities.get(0)).getTitle()));

        // The detail page takes the event by its index into that static list, so it relies on the
        // list page above having filled it; index 0 is the event just checked.
        Activity info = Robolectric.buildActivity(ActivitiesInfoActivity.class, intent(ActivitiesInfoActivity.class).putExtra("id", 0)).setup().get();
        assertEquals("Siege " + id, ((TextView) info.findViewById(R.id.activity_activities_detail_title)).getText().toString());
        // The content "<b>double</b> loot" must show as "double loot", with the tag removed.
        assertEquals("double loot", ((TextView) info.findViewById(R.id.activity_activities_detail_content)).getText().toString());
        info.findViewById(R.id.activity_activities_detail_detail).performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), page.getComponent().getClassName());
        // The event's link is handed on in the "url" extra.
        assertEquals("http://news.studio.example/" + id, page.getStringExtra("url"));
    }

    /** The referrer page refuses an empty id; an id sent is kept by the server and on the phone. */
    @Test
    public void referrerIsSubmitted() throws Exception {
        String uid = StandIn.signIn("referred again");
        // Puts the user signed in through StandIn onto UserManager.loginUser as well as
        // KDUserManager.
        UserManager.loginUser = KDUserManager.loginUser;
        Activity page = Robolectric.buildActivity(AReferrerIdActivity.class, intent(AReferrerIdActivity.class)).setup().get();

        // An empty field is refused with a toast before anything is sent.
        page.findViewById(R.id.referrer_id_submit).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.referrer_id_edittext)).setText("445566");
        page.findViewById(R.id.referrer_id_submit).performClick();
        // The page finishes once the submission succeeds, so the test waits for that before
        // reading the toast.
        StandIn.await(page::isFinishing);
        assertEquals("填写推荐人成功！", ShadowToast.getTextOfLatestToast());
        // The referrer id is kept in the "user_info" preferences under a key ending in the user's
        // uid.
        assertEquals("445566", page.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_recommand_uid_info_" + uid, null));
        JSONArray kept = StandIn.list("referrer");
        // The last kept referrer record must belong to this user.
        assertEquals(uid, kept.getJSONObject(kept.length() - 1).getString("uid"));
    }

    /** A chat picture (a file the chat received) is shown big; the loading mark goes away. */
    @Test
    public void chatPictureIsShown() throws Exception {
        // Writes a 40 by 30 PNG into the app's cache dir, so the page loads from a local path
        // passed as "imageUrl".
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat-picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity page = Robolectric.buildActivity(ChatVisitImage.class, intent(ChatVisitImage.class)
                .putExtra("imageUrl", picture.getAbsolutePath())).setup().get();
        ImageView image = page.findViewById(R.id.chat_visit_image);
        // Passes only when the image has a drawable and the loading view is gone.
        StandIn.await(() -> image.getDrawable() != null
                && page.findViewById(R.id.chat_visit_image_loading).getVisibility() == android.view.View.GONE);
        page.findViewById(R.id.chat_visit_return).performClick();
        assertTrue(page.isFinishing());
    }

    /** The picture gallery opens on the picture asked for, with a point for each picture, that one marked. */
    @Test
    public void galleryOpensOnThePictureAsked() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://img.studio.example/1.png", "http://img.studio.example/2.png",
                "http://img.studio.example/3.png"));
        // Three URLs with position 2, the third picture.
        Activity page = Robolectric.buildActivity(ActivityGallery.class, intent(ActivityGallery.class)
                .putStringArrayListExtra("list", urls).putExtra("position", 2)).setup().get();
        Gallery gallery = page.findViewById(R.id.gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(2, gallery.getSelectedItemPosition());
        LinearLayout points = page.findViewById(R.id.point_ll);
        assertEquals(3, points.getChildCount());
        // The point at the chosen index 2 must be 0xFFFFFFFF and the first point 0xFF888888; both
        // are read from ColorDrawable backgrounds.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) points.getChildAt(2).getBackground()).getColor());
        assertEquals(0xFF888888, ((android.graphics.drawable.ColorDrawable) points.getChildAt(0).getBackground()).getColor());
    }

    /** The developers' animation page plays the sword animation of its asset: a frame a picture of the sheet. */
    @Test
    public void animationOfTheAssetPlays() {
        Activity page = Robolectric.buildActivity(AaatestActivity.class, intent(AaatestActivity.class)).setup().get();
        android.graphics.drawable.Drawable background = page.findViewById(R.id.image_view_test).getBackground();
        assertTrue(background instanceof android.graphics.drawable.AnimationDrawable);
        android.graphics.drawable.AnimationDrawable animation = (android.graphics.drawable.AnimationDrawable) background;
        // Four frames, the first lasting 100 ms.
        assertEquals(4, animation.getNumberOfFrames());
        assertEquals(100, animation.getDuration(0));
        Bitmap second = ((android.graphics.drawable.BitmapDrawable) animation.getFrame(1)).getBitmap();
        // Reads one pixel of the second frame's bitmap, so a frame cut from the wrong part of the
        // sheet fails.
        assertEquals(0xFF3CA03C, second.getPixel(1, 1));
    }

    /** The developers' picture page shows the emoji the site serves, through the image loader's file and Glide. */
    @Test
    public void emojiPictureIsShown() throws Exception {
        // Seeds a GIF under the path the page asks for; the test checks only that the image gets a
        // drawable.
        StandIn.put("emoji_picture", new JSONObject().put("path", "/h5/emoji/EWZ001/WZ01.gif")
                .put("gif", "R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=").toString());
        Activity page = Robolectric.buildActivity(AtestActivity.class, intent(AtestActivity.class)).setup().get();
        ImageView image = page.findViewById(R.id.image_view);
        StandIn.await(() -> image.getDrawable() != null);
    }

    /** The developers' shortcut check says whether the app's shortcut is on the desktop. */
    @Test
    public void shortcutCheckAnswers() {
        Activity page = Robolectric.buildActivity(ActivityForTest.class, intent(ActivityForTest.class)).setup().get();
        page.findViewById(R.id.test_sel_btn).performClick();
        // The toast must match the whole text, "title=" prefix included.
        assertEquals("title=口袋测试不存在", ShadowToast.getTextOfLatestToast());
    }
}
