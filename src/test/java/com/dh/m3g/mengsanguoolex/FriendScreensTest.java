/*
 * Robolectric tests that drive the referrer page, the friends page and its tabs and share menu,
 * and the profile editor's area binding. Each test signs a user in through signIn before it builds
 * any page, because the pages read the user from the static AccountHolder. Areas reach the editor
 * in one of two ways: twoAreas sets them directly on ClientData, while twoAreasOnTheServer seeds
 * StandIn and lets a ChatLink sign-in carry them. Replies that arrive on other threads are awaited
 * with await, which keeps running the main looper until a condition holds.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivityTest;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older friend pages (the referrer page, the profile editor's area binding). */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    /** A signed-in user, as the friend pages read it (AccountHolder). */
    private static String signIn(String nick) throws Exception {
        // StandIn.signIn supplies the uid, and the UserInfo built from it becomes AccountHolder's
        // user, so only pages built after this call see this user.
        String uid = StandIn.signIn(nick);
        AccountHolder.init(RuntimeEnvironment.getApplication(), null);
        UserInfo me = new UserInfo();
        me.setUid(uid);
        me.setNick(nick);
        AccountHolder.setUserInfo(me);
        return uid;
    }

    /**
     * Polls at most 1200 times with a 25 ms sleep between checks, which is about 30 seconds. Each
     * round first idles the main looper so that results posted back from worker threads can run,
     * and the loop stops early once done is true.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs anything posted during the last sleep, and the assertion then fails
        // the test if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** An empty id is refused; an id sent is kept by the server and on the phone, and the page closes. */
    @Test
    public void referrerIsSubmitted() throws Exception {
        // The uid is kept because the phone-side preference key below is built from it.
        String uid = signIn("referred");
        ReferrerIdActivity page = Robolectric.buildActivity(ReferrerIdActivity.class).setup().get();

        // With the field empty, the click only raises the refusal toast and the page stays open.
        page.findViewById(R.id.referrer_id_submit).performClick();
        assertEquals("请输入推荐人ID！", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.referrer_id_edittext)).setText("778899");
        page.findViewById(R.id.referrer_id_submit).performClick();
        // The page finishes only after the submission's reply comes back, not during the click
        // itself, so the test has to wait for it.
        await(page::isFinishing);
        assertEquals("填写推荐人成功！", ShadowToast.getTextOfLatestToast());
        // The key is per user: for a uid "42" it would be user_recommand_uid_info_42 in the
        // "user_info" preferences.
        assertEquals("778899", page.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("user_recommand_uid_info_" + uid, null));
        // Only the newest "referrer" record is checked, so records left by earlier tests do not
        // affect the result.
        assertEquals("778899", StandIn.list("referrer").getJSONObject(StandIn.list("referrer").length() - 1).getString("pid"));
    }

    /** The chat server's areas as its sign-in hands them on: 区1 and 区2. */
    public static void twoAreas() {
        // Builds two AreaInfo objects with ids 1 and 2 and passes them to ClientData.setAreaList;
        // nothing here goes through StandIn.
        List<AreaInfo> areas = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            AreaInfo area = new AreaInfo();
            area.setId(i);
            area.setName("区" + i);
            areas.add(area);
        }
        ClientData.setAreaList(areas);
    }

    /** The editors' areas 区1 and 区2, the only ones the chat server's stand-in keeps, which its sign-in hands on. */
    public static void twoAreasOnTheServer() throws Exception {
        // A null put comes before the two entries, and the test that uses this helper expects
        // exactly two areas afterwards.
        StandIn.put("area", null);
        // Each area is stored as a JSON string with an areaId and a name, for example
        // {"areaId":1,"name":"区1"}.
        for (int i = 1; i <= 2; i++) StandIn.put("area", new JSONObject().put("areaId", i).put("name", "区" + i).toString());
    }

    /** The areas the chat server hands on at sign-in stay once the friends page has opened: its profile editor's 绑定大区 lists them. */
    @Test
    public void areasStayAfterTheFriendsPage() throws Exception {
        // The areas are seeded before the sign-in so that the sign-in can hand them on.
        twoAreasOnTheServer();
        JSONObject me = ChatLink.account("Guan Yu");
        ChatLink.signedIn(me);
        ChatLink.start("Guan Yu");
        try {
            NetWorkResourceCache cache = new NetWorkResourceCache(RuntimeEnvironment.getApplication());
            // Waits until the pushed areas have reached NetWorkResourceCache, so the friends page
            // opens only after they have arrived.
            ChatLink.await(() -> cache.getJSONStringByKey(NetWorkResourceCache.AreaInfo).contains("区2")); // the areas pushed after the sign-in
            FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
            friends.findViewById(R.id.buddy_modify_personal_info).performClick();
            // The editor is built from the intent the friends page started, so it receives exactly
            // the extras that page passes.
            Intent edit = shadowOf(friends).getNextStartedActivity();
            FriendMyInfoEditActivity page = Robolectric.buildActivity(FriendMyInfoEditActivity.class, edit).setup().get();

            page.findViewById(R.id.buddy_myinfo_edit_banding_area).performClick();
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.town_dialog_list);
            // Two rows, and row 1 reads 区2, which shows that the order of the areas is kept.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("区2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        } finally {
            // Runs even if an assertion fails, so the ChatLink session does not carry over into
            // later tests.
            ChatLink.close();
        }
    }

    /** An area picked asks the game for the user's character there: none is refused, one is offered to bind and 确定 binds it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void areaWithCharacterIsOfferedToBind() throws Exception {
        String uid = signIn("binder");
        twoAreas();
        // Only area "2" has a character for this uid, so picking row 0 (区1) is refused and picking
        // row 1 (区2) offers 赵云.
        StandIn.put("game_role", new JSONObject().put("area", "2").put("account", uid).put("nick", "赵云").toString());
        FriendMyInfoEditActivity page = Robolectric.buildActivity(FriendMyInfoEditActivity.class).setup().get();

        page.findViewById(R.id.buddy_myinfo_edit_banding_area).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.town_dialog_list);
        list.performItemClick(null, 0, 0);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未创角"));
        assertEquals("您在大区(区1)未创角，请重新选择大区或登陆游戏创角！", ShadowToast.getTextOfLatestToast());

        // The area dialog is remembered so the wait below can tell when a newer dialog has
        // replaced it.
        Dialog areaDialog = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.buddy_myinfo_edit_banding_area).performClick();
        list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.town_dialog_list);
        list.performItemClick(null, 1, 1);
        await(() -> ShadowDialog.getLatestDialog() != areaDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.friendcircle_menu_delete_wm_text) != null);
        TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.friendcircle_menu_delete_wm_text);
        assertEquals("大区：区2，昵称：赵云\n您确定绑定该大区么？", tips.getText().toString());
        assertFalse(page.isFinishing());

        Dialog confirm = ShadowDialog.getLatestDialog();
        android.view.View ok = confirm.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
        // The position check depends on the fixed screen qualifier set on this test.
        assertEquals(MainActivityTest.onScreen(ok), MainActivityTest.onScreen(confirm.findViewById(R.id.btn_confirm))); // the other pages' set lies under this one
        // The confirm button is tapped through Tjl.tap, not performClick, after its on-screen
        // position has been checked.
        com.dh.m3g.tjl.Tjl.tap(ok);
        // Confirming dismisses the dialog, and the bind's toast follows.
        assertFalse(confirm.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("绑定大区"));
    }

    /** The friends page opens on the chats; its menu switches to the contacts, adding friends and the settings. */
    @Test
    public void friendsPageSwitchesTabs() throws Exception {
        signIn("tabs");
        FriendActivity page = Robolectric.buildActivity(FriendActivity.class).setup().get();
        // One title view is shared by all tabs, so each switch below is checked on this same
        // instance.
        TextView title = (TextView) page.findViewById(R.id.buddy_title_myfriend);
        assertEquals("聊天", title.getText().toString());

        page.findViewById(R.id.buddy_menu_rl_contact).performClick();
        assertEquals("通讯录", title.getText().toString());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.buddy_index_view).getVisibility());

        page.findViewById(R.id.buddy_menu_rl_add).performClick();
        assertEquals("添加好友", title.getText().toString());
        // Searching while the input is empty only raises the empty-input toast.
        page.findViewById(R.id.buddy_search_buddy_btn).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.buddy_menu_rl_setting).performClick();
        assertEquals("个人设置", title.getText().toString());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.buddy_setting_sv).getVisibility());
        // The settings panel replaces the list: the settings are VISIBLE and the list is GONE.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.buddy_list).getVisibility());
    }

    /** 分享应用 opens the share menu; its SMS row writes the invitation (no link, as the page asks) and closes the menu. */
    @Test
    public void shareAppSendsTheInvitationBySms() throws Exception {
        signIn("inviter");
        FriendActivity page = Robolectric.buildActivity(FriendActivity.class).setup().get();
        page.findViewById(R.id.buddy_msg_share_app_btn).performClick();
        // The share menu is a PopupWindow, which is found through the application shadow rather
        // than through the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.share_to_contact_friend).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body is the invitation title and its content joined by a single space.
        assertEquals(page.getString(R.string.invite_friend_title) + " " + page.getString(R.string.invite_friend_content),
                sms.getStringExtra("sms_body"));
        // Choosing the SMS row also closes the menu.
        assertFalse(menu.isShowing());
    }
}
