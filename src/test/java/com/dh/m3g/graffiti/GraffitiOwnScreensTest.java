/*
 * Tests of the signed-in user's own graffiti screens: the fans list, the follows list, my
 * graffiti, and opening a graffiti from my graffiti. Most tests sign in with StandIn.signIn, seed
 * records with StandIn.put, build the screen, and wait for a text to appear. The last test signs
 * in and publishes over the chat connection, which is why the teardown closes ChatLink after every
 * test.
 */
package com.dh.m3g.graffiti;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDetailActivity;
import com.dh.mengsanguoolex.utils.img.Bimp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The signed-in user's own graffiti screens: fans and follows, my graffiti. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiOwnScreensTest {

    @Test
    public void fansListShowsWhoFollowsTheUser() throws Exception {
        // One user record plus one follow record from uid 5501 to the signed-in uid, so the fans
        // list should hold exactly that one row.
        String me = StandIn.signIn("famous");
        StandIn.put("zone_user", new JSONObject().put("uid", "5501").put("nick", "admirer").put("icon", "").put("sex", 1).toString());
        StandIn.put("graffiti_follow", new JSONObject().put("uid", "5501").put("to", me).toString());
        // as the my tab's fans box opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AKDAttentionFans.class).putExtra("isShowMyAttention", false);
        // With isShowMyAttention false the screen shows fans rather than follows, so the title
        // must read the fans wording.
        AKDAttentionFans fans = Robolectric.buildActivity(AKDAttentionFans.class, intent).setup().get();

        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.title_text)).getText().toString());
        StandIn.await(() -> StandIn.findText(fans, "admirer") != null);
        // The count is read once "admirer" has appeared, so it counts the loaded rows.
        assertEquals(1, ((ListView) fans.findViewById(R.id.kdgame_recommend)).getAdapter().getCount());
    }

    /** Opened with no extras the screen lists whom the user follows, and says so when that is nobody. */
    @Test
    public void followsListWithoutExtrasSaysNobodyIsFollowed() throws Exception {
        // No follow records are seeded for this user, so the follows list is empty and the screen
        // must show its empty-list wording.
        StandIn.signIn("loner");
        AKDAttentionFans follows = Robolectric.buildActivity(AKDAttentionFans.class,
                new Intent(RuntimeEnvironment.getApplication(), AKDAttentionFans.class)).setup().get();

        assertEquals("我关注的人", ((TextView) follows.findViewById(R.id.title_text)).getText().toString());
        StandIn.await(() -> StandIn.findText(follows, "你还没有关注任何人哦~") != null);
    }

    @Test
    public void myGraffitiListsOnlyTheUsersOwnWithTheAnonymous() throws Exception {
        String me = StandIn.signIn("painter");
        // The user holder is given the signed-in uid and nick before the screen is built.
        User user = new User();
        user.setUid(me);
        user.setNick("painter");
        user.setAvatar("");
        user.setSex("1");
        KDUserManager.user = user;
        // Three records are seeded: two by the signed-in uid, one of them with the anonymous
        // theme, and one by uid 5502. The screen must show both of the first two and not the
        // third.
        StandIn.put("graffiti", new JSONObject().put("uid", me).put("nick", "painter").put("topic", "Mine").put("ct", "My own wall")
                .put("img", new JSONArray()).put("time", System.currentTimeMillis()).toString());
        StandIn.put("graffiti", new JSONObject().put("uid", "5502").put("nick", "other").put("topic", "Theirs").put("ct", "Not mine")
                .put("img", new JSONArray()).put("time", System.currentTimeMillis()).toString());
        StandIn.put("graffiti", new JSONObject().put("uid", me).put("nick", "painter").put("theme", "anonymous").put("ct", "Nameless wall")
                .put("img", new JSONArray()).put("time", System.currentTimeMillis()).toString());
        MyGraffitiActivity mine = Robolectric.buildActivity(MyGraffitiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGraffitiActivity.class)).setup().get();

        StandIn.await(() -> StandIn.findText(mine, "My own wall") != null);
        org.junit.Assert.assertNotNull(StandIn.findText(mine, "Nameless wall")); // the anonymous one too
        // The absence check runs only after "My own wall" has appeared, so the list has loaded
        // when "Not mine" is looked for.
        assertEquals(null, StandIn.findText(mine, "Not mine"));
    }

    /** Tapping the text of a graffiti the user published on my graffiti opens its page, which shows it with its comments. */
    @Test
    public void myGraffitisTextOpensItsPage() throws Exception {
        // This test signs in over ChatLink instead of StandIn.signIn because publishing goes over
        // the chat connection.
        ChatLink.signedIn(ChatLink.account("painter"));
        ChatLink.start("painter");
        UserManager.loginUser = KDUserManager.loginUser;
        ActivityController<APublishGraffiti> publish = Robolectric.buildActivity(APublishGraffiti.class,
                new Intent(RuntimeEnvironment.getApplication(), APublishGraffiti.class).putExtra("theme", "waterArea")).setup();
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture is added to the static pick list, and the pause-to-resume cycle makes the
        // page load it; the wait on isLoadingImage keeps the send from racing that load.
        Bimp.originalImgUrls.add(picture.getPath()); // as the album picker hands it back
        publish.pause().stop().restart().start().resume();
        ChatLink.await(() -> !(Boolean) ReflectionHelpers.getField(publish.get(), "isLoadingImage"));
        ((EditText) publish.get().findViewById(R.id.kdwm_publish_content)).setText("Open my wall");
        publish.get().findViewById(R.id.kdwm_publish_send).performClick();
        ChatLink.await(() -> StandIn.keeps("graffiti", "Open my wall"));
        // The last listed graffiti is taken to be the one just published; a comment by uid 5503 is
        // attached to it through its id.
        JSONArray all = StandIn.list("graffiti");
        StandIn.put("graffiti_comment", new JSONObject().put("gid", all.getJSONObject(all.length() - 1).get("id")).put("uid", "5503")
                .put("nick", "friend").put("ct", "Nice wall").put("time", System.currentTimeMillis()).toString());
        MyGraffitiActivity mine = Robolectric.buildActivity(MyGraffitiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGraffitiActivity.class)).setup().get();
        StandIn.await(() -> StandIn.findText(mine, "Open my wall") != null);
        // The tap goes to the view holding the graffiti's text, and the intent it starts is used
        // to build the detail page.
        StandIn.findText(mine, "Open my wall").performClick();

        Intent next = org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(GraffitiDetailActivity.class.getName(), next.getComponent().getClassName());
        GraffitiDetailActivity page = Robolectric.buildActivity(GraffitiDetailActivity.class, next).setup().get();
        // The detail page must show both the graffiti's text and the seeded comment.
        StandIn.await(() -> StandIn.findText(page, "Open my wall") != null && StandIn.findText(page, "Nice wall") != null);
    }

    /**
     * Runs after every test, including those that never started the connection.
     */
    @After
    public void close() {
        ChatLink.close();
    }
}
