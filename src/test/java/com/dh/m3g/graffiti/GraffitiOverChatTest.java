/*
 * Tests that publishing, praising and commenting graffiti on the screens end up as records that
 * StandIn.list returns. Before each test an account is signed in and connected, and
 * KDUserManager's user is copied into UserManager. After each test the connection is closed. Each
 * test acts through the screens, then polls with ChatLink.await until the matching record appears,
 * and checks its fields.
 */
package com.dh.m3g.graffiti;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing, praising and commenting graffiti go over the chat connection, whose server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiOverChatTest {

    /**
     * The signed-in account's uid; every kept graffiti, praise and comment made here must carry
     * it.
     */
    private String uid;

    @Before
    public void signInOnTheChatServer() throws Exception {
        JSONObject account = ChatLink.account("Gan Ning");
        uid = account.getString("uid");
        ChatLink.signedIn(account);
        ChatLink.start("Gan Ning");
        // Both user holders are pointed at the same signed-in objects, so code reading either one
        // sees this account.
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.user = KDUserManager.user;
    }

    @After
    public void close() {
        ChatLink.close();
    }

    /**
     * Returns the newest record of a kind whose field equals the value, scanning from the end. For
     * example, two "graffiti" records with ct "a" and ids 1 then 2 give the one with id 2. It
     * returns null when none match, which is what the await conditions poll on. A failure to list
     * becomes an AssertionError because this method declares no checked exceptions.
     */
    private static JSONObject last(String kind, String field, String value) {
        JSONArray all;
        try {
            all = StandIn.list(kind);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int i = all.length() - 1; i >= 0; i--) {
            if (value.equals(all.optJSONObject(i).optString(field))) return all.optJSONObject(i);
        }
        return null;
    }

    @Test
    public void anAnonymousGraffitiIsPublished() throws Exception {
        // The "anonymous" theme extra must come back as the kept record's theme, while the kept
        // uid is still the signed-in user's.
        APublishGraffiti publish = Robolectric.buildActivity(APublishGraffiti.class,
                new Intent(RuntimeEnvironment.getApplication(), APublishGraffiti.class).putExtra("theme", "anonymous")).setup().get();
        ((EditText) publish.findViewById(R.id.kdwm_publish_content)).setText("夜袭曹营");
        publish.findViewById(R.id.kdwm_publish_send).performClick();

        ChatLink.await(() -> last("graffiti", "ct", "夜袭曹营") != null);
        JSONObject kept = last("graffiti", "ct", "夜袭曹营");
        assertEquals(uid, kept.optString("uid"));
        assertEquals("anonymous", kept.optString("theme"));
    }

    @Test
    public void aGraffitiWithTwoPicturesIsPublishedWithBoth() throws Exception {
        org.robolectric.android.controller.ActivityController<APublishGraffiti> page = Robolectric.buildActivity(APublishGraffiti.class,
                new Intent(RuntimeEnvironment.getApplication(), APublishGraffiti.class).putExtra("theme", "waterArea")).setup();
        // Two JPEGs are added to the static Bimp.originalImgUrls list, where the page reads picked
        // pictures from.
        for (String name : new String[] {"ford", "bank"}) { // as the album picker hands them back
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            Bimp.originalImgUrls.add(f.getPath());
        }
        // Cycling the page from pause to resume lets it reload the newly listed pictures; the wait
        // then reads its private isLoadingImage flag by reflection, so sending does not race the
        // loading.
        page.pause().stop().restart().start().resume();
        ChatLink.await(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(page.get(), "isLoadingImage"));
        ((EditText) page.get().findViewById(R.id.kdwm_publish_content)).setText("两岸");
        page.get().findViewById(R.id.kdwm_publish_send).performClick();

        ChatLink.await(() -> last("graffiti", "ct", "两岸") != null);
        JSONArray pictures = last("graffiti", "ct", "两岸").getJSONArray("img");
        // Both pictures must be kept as addresses, and each must be served as a JPEG.
        assertEquals(2, pictures.length());
        for (int i = 0; i < 2; i++) {
            java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(pictures.getString(i)).openConnection();
            assertEquals("image/jpeg", served.getContentType()); // each picture uploaded, served at its address
        }
    }

    @Test
    public void aGraffitiIsPraisedAndCommented() throws Exception {
        // A graffiti by another uid is seeded; its id is assigned when it is kept, so it is read
        // back with last instead of being chosen here.
        StandIn.put("graffiti", new JSONObject().put("uid", "90").put("nick", "Ling Tong").put("topic", "River")
                .put("ct", "Crossing").put("img", new JSONArray().put("http://img.example/river.png"))
                .put("time", System.currentTimeMillis()).toString());
        String id = String.valueOf(last("graffiti", "ct", "Crossing").get("id"));
        GraffitiDetailActivity detail = Robolectric.buildActivity(GraffitiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraffitiDetailActivity.class).putExtra("graffitiid", id)).setup().get();
        // The page must show the seeded text before the buttons are used, so the clicks act on a
        // loaded graffiti.
        ChatLink.await(() -> StandIn.findText(detail, "Crossing") != null);

        // Voting must produce a praise record tied to this graffiti's id and the signed-in uid.
        detail.findViewById(R.id.friendcircle_goto_vote).performClick();
        ChatLink.await(() -> last("graffiti_praise", "gid", id) != null);
        assertEquals(uid, last("graffiti_praise", "gid", id).optString("uid"));

        // The comment button opens the input; the typed text is then sent and must be kept under
        // the graffiti's id.
        detail.findViewById(R.id.friendcircle_goto_comment).performClick();
        ((EditText) detail.findViewById(R.id.m3g_face_et_sendmessage)).setText("好水性");
        detail.findViewById(R.id.m3g_face_btn_send).performClick();
        ChatLink.await(() -> last("graffiti_comment", "gid", id) != null);
        assertEquals("好水性", last("graffiti_comment", "gid", id).optString("ct"));
        ChatLink.await(() -> StandIn.findText(detail, "好水性") != null); // the page adds it when the server answers
    }
}
