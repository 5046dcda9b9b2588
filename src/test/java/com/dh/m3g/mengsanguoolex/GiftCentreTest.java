/*
 * Robolectric tests that open the gift centre's pages the way the centre opens them and check the
 * codes, area choice and invite flow they show. A @BeforeClass hook seeds three gift packs in
 * StandIn once for the whole class. signIn and as set the static KDUserManager.loginUser and
 * AccountHolder user that every page reads, so each test signs in before it builds a page. open
 * replays the intent that a button click starts, and StandIn.await covers results that arrive
 * asynchronously.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.UserInfo;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The older gift centre and its pages, opened from the centre as it opens them, against the gift server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftCentreTest {

    /**
     * This runs once per class, so all tests share these three packs, and each pack carries the
     * same one-item gift array.
     */
    @BeforeClass
    public static void packs() throws Exception {
        // The single gift in this array is why the first-login grid later shows exactly 1 item.
        JSONArray gift = new JSONArray().put(new JSONObject().put("gid", "1").put("gname", "经验卡").put("icon", "").put("number", "2"));
        StandIn.put("gift_pack", new JSONObject().put("kind", "login_first").put("condition", "首次登录可领").put("gift", gift).toString());
        // min is 1, so the one login day that the centre counts on a fresh sign-in is enough for
        // this pack.
        StandIn.put("gift_pack", new JSONObject().put("kind", "login_continue").put("condition", "连续登录1天可领").put("min", 1).put("gift", gift).toString());
        // maxinvite 5 is the denominator in the centre's "0/5" invite notice.
        StandIn.put("gift_pack", new JSONObject().put("kind", "invite").put("condition", "每邀请一人得一份").put("maxinvite", 5)
                .put("appurl", "http://app.studio.example/m3g.apk").put("gift", gift).toString());
    }

    /** A user signed in, as the gift pages read it (AccountHolder). */
    private static String signIn(String nick) throws Exception {
        String uid = StandIn.signIn(nick);
        // The uid that AccountHolder ends up with comes from KDUserManager.loginUser, not from the
        // uid that StandIn.signIn returned.
        as(com.dh.m3g.common.KDUserManager.loginUser, nick);
        return uid;
    }

    /** The user of that sign-in is the one the gift pages read. */
    private static void as(com.dh.m3g.common.LoginInfo login, String nick) {
        // Reading the uid from the given login lets as restore a login saved earlier, as the
        // invite test does with the inviter.
        String uid = login.getUid();
        com.dh.m3g.common.KDUserManager.loginUser = login;
        AccountHolder.init(RuntimeEnvironment.getApplication(), null);
        UserInfo me = new UserInfo();
        me.setUid(uid);
        me.setNick(nick);
        AccountHolder.setUserInfo(me);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button, checks that the next started intent targets page, and builds that page
     * from the intent so it receives the caller's extras.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> page) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The centre counts today's login; the first-login page hands out its gift's code once asked. */
    @Test
    public void firstLoginGiftIsTaken() throws Exception {
        signIn("gifted");
        GiftMainActivity centre = Robolectric.buildActivity(GiftMainActivity.class).setup().get();
        // The login count arrives asynchronously, so the test waits for the exact notice text.
        StandIn.await(() -> text(centre, R.id.gift_notice_msg).equals("连续登录第 1 天，连续登录1天有惊喜！"));
        assertEquals("已成功邀请0名好友0/5", text(centre, R.id.gift_page_invate_notice));

        GiftLoginFirstActivity first = open(centre, R.id.gift_main_first_login, GiftLoginFirstActivity.class);
        StandIn.await(() -> text(first, R.id.gitf_login_first_condition).equals("首次登录可领"));
        assertEquals(1, ((android.widget.GridView) first.findViewById(R.id.gift_login_first_gv)).getAdapter().getCount());
        first.findViewById(R.id.gift_login_first_btn_get_gift).performClick();
        StandIn.await(() -> first.findViewById(R.id.gift_login_first_ll_gift_code).getVisibility() == View.VISIBLE);
        String key = text(first, R.id.gift_page_invate_notice);
        // The key must be 12 uppercase hex characters, and it is passed as the assertion message
        // so a failure shows it.
        assertTrue(key, key.matches("[0-9A-F]{12}"));
        // Once the code has been taken, the get button is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.gift_login_first_btn_get_gift).getVisibility());
    }

    /** Enough login days offer the pack: an area must be picked, then its code shows. */
    @Test
    public void loginDaysGiftNeedsAnArea() throws Exception {
        // The random four-character suffix makes this name match only the area added here, even if
        // StandIn's area list already holds others.
        String area = "区" + UUID.randomUUID().toString().substring(0, 4);
        StandIn.put("area", new JSONObject().put("areaId", "77").put("name", area).toString());
        signIn("daily");
        GiftMainActivity centre = Robolectric.buildActivity(GiftMainActivity.class).setup().get();
        StandIn.await(() -> text(centre, R.id.gift_notice_msg).startsWith("连续登录第 1 天"));

        GiftLoginContinueActivity days = open(centre, R.id.gift_main_continue_login, GiftLoginContinueActivity.class);
        StandIn.await(() -> days.findViewById(R.id.gift_login_continue_btn_get_gift).getVisibility() == View.VISIBLE);
        assertEquals("您已获得了【连续登录礼包】", text(days, R.id.gift_login_continue_tv_notice));
        days.findViewById(R.id.gift_login_continue_btn_get_gift).performClick();
        // The dialog's decor view is kept so that both its button and its spinner can be found
        // through it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.gift_login_continue_dialog_btn_get_gift).performClick();
        // Pressing get before an area is chosen is refused with a toast.
        assertEquals("请选择大区", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Spinner areas = dialog.findViewById(R.id.gift_select_town_dialog_spinner);
        // The area is selected by name, not by position, because other areas may come before it in
        // the spinner.
        for (int i = 0; i < areas.getCount(); i++) if (area.equals(areas.getItemAtPosition(i))) areas.setSelection(i);
        dialog.findViewById(R.id.gift_login_continue_dialog_btn_get_gift).performClick();
        StandIn.await(() -> days.findViewById(R.id.gift_login_first_ll_show_code).getVisibility() == View.VISIBLE);
        assertTrue(text(days, R.id.gift_login_continue_gift_code).matches("[0-9A-F]{12}"));
        JSONArray keys = StandIn.list("gift_key");
        // The newest "gift_key" record stores the area's id "77" as city, not its name.
        assertEquals("77", keys.getJSONObject(keys.length() - 1).getString("city"));
    }

    /** A friend's invite code typed is taken once; the inviter's page then lists the friend. */
    @Test
    public void inviteCodeActivatesOnce() throws Exception {
        signIn("inviter");
        // The inviter's login is kept so that as can switch back to it later.
        com.dh.m3g.common.LoginInfo inviter = com.dh.m3g.common.KDUserManager.loginUser;
        GiftMainActivity centre = Robolectric.buildActivity(GiftMainActivity.class).setup().get();
        GiftInviteFriendActivity invite = open(centre, R.id.gift_main_invate_friend, GiftInviteFriendActivity.class);
        // The invite code is loaded asynchronously, so the test waits until the field is set.
        StandIn.await(() -> invite.inviteCode != null);
        String code = invite.inviteCode;

        // Signing in again makes "invited" the current user for every page built after this.
        signIn("invited");
        GiftMainActivity friendsCentre = Robolectric.buildActivity(GiftMainActivity.class).setup().get();
        GiftActivateActivity activate = open(friendsCentre, R.id.gift_main_activate_invate_code, GiftActivateActivity.class);
        activate.findViewById(R.id.gift_activate_btn).performClick();
        assertEquals("请输入激活码！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) activate.findViewById(R.id.gitf_activate_code_et)).setText(code);
        activate.findViewById(R.id.gift_activate_btn).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "激活成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Activating the same code a second time is answered with the already-activated message.
        activate.findViewById(R.id.gift_activate_btn).performClick();
        StandIn.await(() -> "您已激活过邀请码".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // as restores the inviter without a new StandIn sign-in.
        as(inviter, "inviter");
        GiftInviteFriendActivity again = Robolectric.buildActivity(GiftInviteFriendActivity.class).setup().get();
        // invitedList is a static field, so the wait reads it from the class until it holds the
        // one friend.
        StandIn.await(() -> GiftInviteFriendActivity.invitedList != null && GiftInviteFriendActivity.invitedList.size() == 1);
        GiftShowInviteListActivity list = open(again, R.id.gift_invite_friend_btn_get_gift, GiftShowInviteListActivity.class);
        assertTrue(text(list, R.id.gift_invite_friend_list_notice_msg).startsWith("成功邀请1名好友"));
        assertEquals(1, ((android.widget.ListView) list.findViewById(R.id.gift_invite_friend_list_lv)).getAdapter().getCount());
    }

    /** After the settings' sign-out, which drops the session but keeps the profile, the centre's activate page still opens. */
    @Test
    public void theActivatePageOpensAfterSignOut() throws Exception {
        signIn("leaver");
        // Only the two session fields are cleared; the UserInfo that signIn set stays in place.
        AccountHolder.serverAccount = null;
        AccountHolder.CurrentAccount = null;
        GiftMainActivity centre = Robolectric.buildActivity(GiftMainActivity.class).setup().get();

        GiftActivateActivity activate = open(centre, R.id.gift_main_activate_invate_code, GiftActivateActivity.class);
        assertEquals(View.VISIBLE, activate.findViewById(R.id.gift_activate_btn).getVisibility());
    }
}
