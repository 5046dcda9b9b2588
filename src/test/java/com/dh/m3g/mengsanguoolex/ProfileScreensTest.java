/*
 * Robolectric tests for the account manager and the profile editor opened from the settings. The
 * signedIn helper signs in through StandIn, builds a User with a fixed sign, province and city,
 * sets it as KDUserManager.user and saves it with BSDataBaseOperator, so the user is held both in
 * the static field and in the local database. The account test reads the list rows. The editor
 * tests check the shown profile, the masked phone fetched from StandIn, the nick edit round trip
 * through ASignEditActivity with receiveResult, and the avatar choice opening the album. The last
 * test runs the nick edit during a ChatLink session and waits for the chat_user store to hold the
 * new nick.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account pages opened from the settings: the accounts on this phone and the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * The returned User is the same object left in KDUserManager.user, so a test can see whether a
     * page changed it.
     */
    private static User signedIn(String nick) throws Exception {
        String uid = StandIn.signIn(nick);
        User user = new User();
        user.setUid(uid);
        user.setNick(nick);
        user.setSign("hello");
        user.setProvince("北京");
        user.setCity("朝阳区");
        KDUserManager.user = user;
        // The user is stored under its uid in the local database.
        new BSDataBaseOperator(RuntimeEnvironment.getApplication()).saveUser(uid, user);
        return user;
    }

    /** The signed-in account is listed, with the room left for four more. */
    @Test
    public void accountsListTheSignedInOne() throws Exception {
        User me = signedIn("manager");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDAccountManageActivity.class);
        KDAccountManageActivity activity = Robolectric.buildActivity(KDAccountManageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.m3g_list_view);
        // Two rows: the signed-in account, then a last row telling how many more can be added;
        // rows unwraps any header adapter first.
        assertEquals(2, MyZoneScreensTest.rows(list).getCount());
        TextView nick = MyZoneScreensTest.rows(list).getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_user_nick);
        assertEquals(me.getNick(), nick.getText().toString());
        TextView more = MyZoneScreensTest.rows(list).getView(1, null, new FrameLayout(activity)).findViewById(R.id.tv_show_login_message);
        // One account used and four left makes room for five in all.
        assertEquals("还可以添加4个账号", more.getText().toString());
    }

    /** The editor shows the profile and the bound phone, hidden in the middle; a new nick with no game connection is refused. */
    @Test
    public void profileEditorShowsTheProfileAndBoundPhone() throws Exception {
        User me = signedIn("editor");
        // The phone record is keyed by the signed-in uid.
        StandIn.put("user_phone", new JSONObject().put("uid", me.getUid()).put("phone", "13912345678").toString());
        HttpURLConnection warm = (HttpURLConnection) new URL("https://news.app.example/index.php?op=get_phone&id=0").openConnection();
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        // This warm request to the phone endpoint must answer 200 before the editor is built; both
        // timeouts are 120 seconds.
        assertEquals(200, warm.getResponseCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMyInfoEditActivity.class);
        AMyInfoEditActivity activity = Robolectric.buildActivity(AMyInfoEditActivity.class, intent).setup().get();
        assertEquals("editor", ((TextView) activity.findViewById(R.id.buddy_myinfo_edit_user_username)).getText().toString());
        assertEquals("北京 朝阳区", ((TextView) activity.findViewById(R.id.buddy_myinfo_edit_user_address)).getText().toString());
        TextView phone = activity.findViewById(R.id.buddy_myinfo_edit_user_phone);
        // The phone is masked to its first three and last four digits: 13912345678 shows as
        // 139****5678.
        StandIn.await(() -> "139****5678".equals(phone.getText().toString()));

        activity.findViewById(R.id.buddy_myinfo_edit_username).performClick();
        // Only the intent of the started-for-result activity is used; receiveResult below hands
        // the result back as for that request.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ASignEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("editor", edit.getStringExtra("content"));
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("type", "nick").putExtra("nick", "renamed"));
        // With no game connection the rename is refused, so the User object keeps its old nick.
        assertEquals("editor", me.getNick());

        // the avatar: camera or album; the album is opened for a picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.buddy_myinfo_edit_avatar).performClick();
        // Idling the main looper lets the camera-or-album dialog appear before getLatestDialog
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // image_from_image_view is the album choice, which starts a GET_CONTENT picker for a
        // result.
        choice.findViewById(R.id.image_from_image_view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Signed in on the chat server, a new nick that the editor hands back is the profile's there. */
    @Test
    public void profileEditorRenamesOverTheChatServer() throws Exception {
        JSONObject me = com.dh.m3g.service.ChatLink.account("Pang Tong");
        com.dh.m3g.service.ChatLink.signedIn(me);
        com.dh.m3g.service.ChatLink.start("Pang Tong");
        try {
            // Built with no intent; the signed-in user comes from the ChatLink setup above.
            AMyInfoEditActivity activity = Robolectric.buildActivity(AMyInfoEditActivity.class).setup().get();
            activity.findViewById(R.id.buddy_myinfo_edit_username).performClick();
            Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("type", "nick").putExtra("nick", "Feng Chu"));
            // Unlike the refused rename above, the nick is changed on KDUserManager.user at once.
            assertEquals("Feng Chu", KDUserManager.user.getNick());
            // The wait ends once the chat_user store holds the JSON fragment "nick":"Feng Chu".
            StandIn.await(() -> StandIn.keeps("chat_user", "\"nick\":\"Feng Chu\""));
        } finally {
            // Closed in finally so a failed await does not leave the session open.
            com.dh.m3g.service.ChatLink.close();
        }
    }
}
