/*
 * Robolectric tests for the older friend pages: a friend's game data, a new friend's profile, the
 * user search and its result list, the stars list, and the share panel's routes to a text message,
 * a friend's chat and the friend circle. Data reaches the pages in one of two ways: JSON records
 * put into StandIn stores before the activity is built, or a ChatLink session set up with account,
 * signedIn (or signedInWith) and start. Each test then waits with await until an asynchronous load
 * shows in a view. It follows navigation by reading the next started Intent from the activity's
 * Robolectric shadow and building the next page from that same intent.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older friend pages: a friend's game data, a new friend's profile, the users a search found. */
@RunWith(RobolectricTestRunner.class)
public class OlderFriendPagesTest {

    /**
     * Runs after every test, including one whose assertion or await throws midway, so a ChatLink
     * session a test started is closed before the next test begins.
     */
    @After
    public void close() {
        ChatLink.close();
    }

    /** A friend's game data in their zone (the buddy page's extras) shows their name and titles; none shows the notice. */
    @Test
    public void friendsGameDataShows() throws Exception {
        // Math.abs of the long remainder keeps the uid from 0 to 99,999,999, and being random it
        // matches no record seeded by an earlier run; for example bits of -123456789012 give a
        // remainder of -56789012 and so the uid 56789012.
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000));
        // The record's zone is the string "3" while the first intent carries zone 3 as an int; the
        // second page asks for zone 4, for which this test seeds nothing.
        JSONObject record = new JSONObject().put("uid", uid).put("zone", "3");
        String[] fields = {"RecordTime", "RaceWin", "RaceDogfall", "RaceDefeated", "RaceInvalid", "RaceEscape", "BestHero", "GetSPrize",
            "FightScoreChiBi", "FightScoreNation", "FightScoreFun", "FailurePoint", "BattleFailurePoint", "JunGong", "GuDan", "BestKill",
            "BestAssist", "BestMoney", "BestBuild", "BestFanBu", "GuanqiaWin", "GuanqiaDefeat", "KillBossNums", "HardestBoss",
            "BestDamageNums", "BestZhiliao", "BestEndure", "ZhanChangWin", "ZhanChangDefeat", "ZhanChangBestDamageNums",
            "ZhanChangBestZhiliao", "ZhanChangEndure", "ZhanChangBestHero", "AC01Rate", "AC02Rate", "AC03Rate", "AC04Rate", "AC05Rate",
            "AC06Rate", "AC07Rate", "EquipScore", "OnlineTime", "HonorPoint", "Nation", "TitleID", "Charm", "Eggs", "Flower", "Score"};
        // Every stat field is set to the string "1"; the test checks none of them, only the name
        // and title text.
        for (String f : fields) record.put(f, "1");
        // The six ability scores go in as numbers, unlike the string fields above.
        for (String f : new String[] {"comprehensive", "killability", "auxability", "sportability", "pushability", "teamability"}) record.put(f, 1);
        // The expected text is UserName, a newline, then kName, aName, tName, pName and eName
        // joined by single spaces, an order unlike the one they are put in here; cName's "c" does
        // not appear in it.
        record.put("cName", "c").put("kName", "杀神").put("aName", "辅佐").put("eName", "铁壁").put("pName", "推手").put("tName", "统帅").put("UserName", "常山赵子龙");
        // The one record is stored under "game_record" before the activity is built, so it is
        // already there when the page loads.
        StandIn.put("game_record", record.toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendM3GInfo.class).putExtra("uid", uid).putExtra("zone", 3);
        FriendM3GInfo info = Robolectric.buildActivity(FriendM3GInfo.class, intent).setup().get();
        TextView text = info.findViewById(R.id.user_info_m3g_tv);
        // Waiting on the name prefix alone lets the exact comparison below run only once the
        // loaded text has replaced whatever the view held before.
        StandIn.await(() -> text.getText().toString().startsWith("常山赵子龙"));
        assertEquals("常山赵子龙\n杀神 辅佐 统帅 推手 铁壁", text.getText().toString());

        // Same uid but zone 4, which matches no seeded record, so the page ends on its no-data
        // notice; that too is awaited because it is set after the load.
        intent = new Intent(RuntimeEnvironment.getApplication(), FriendM3GInfo.class).putExtra("uid", uid).putExtra("zone", 4);
        FriendM3GInfo none = Robolectric.buildActivity(FriendM3GInfo.class, intent).setup().get();
        TextView noneText = none.findViewById(R.id.user_info_m3g_tv);
        StandIn.await(() -> noneText.getText().toString().equals("暂无该用户的游戏数据"));
    }

    /** A new friend's profile from its extras; someone not yet a friend is greeted from its button. */
    @Test
    public void newFriendsProfileOffersAGreeting() throws Exception {
        // The uid that StandIn.signIn returns is also set on a fresh UserInfo placed in the static
        // KDUserManager.user, so both hold the same signed-in user.
        String me = StandIn.signIn("me");
        com.dh.m3g.common.UserInfo mine = new com.dh.m3g.common.UserInfo();
        mine.setUid(me);
        com.dh.m3g.common.KDUserManager.user = mine;
        // The page joins nick and word with a colon ("马超:一起开黑") and province and city with a space
        // ("甘肃 天水"), as the asserts below check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFriendInfoActivity.class)
                .putExtra("uid", "5566").putExtra("nick", "马超").putExtra("word", "一起开黑").putExtra("flag", 1)
                .putExtra("province", "甘肃").putExtra("city", "天水").putExtra("sign", "西凉锦马超");
        NewFriendInfoActivity page = Robolectric.buildActivity(NewFriendInfoActivity.class, intent).setup().get();
        assertEquals("马超:一起开黑", ((TextView) page.findViewById(R.id.new_friend_info_word)).getText().toString());
        assertEquals("甘肃 天水", ((TextView) page.findViewById(R.id.new_friend_info_place)).getText().toString());
        TextView button = page.findViewById(R.id.new_friend_info_sendmsg);
        // uid 5566 is never made a friend of the signed-in user in this test, and the button reads
        // 打招呼.
        assertEquals("打招呼", button.getText().toString());

        // The click starts SayHelloActivity carrying the profile's uid and nick;
        // getNextStartedActivity consumes that intent.
        button.performClick();
        Intent hello = shadowOf(page).getNextStartedActivity();
        assertEquals(SayHelloActivity.class.getName(), hello.getComponent().getClassName());
        assertEquals("5566", hello.getStringExtra("uid"));
        assertEquals("马超", hello.getStringExtra("nick"));
    }

    /** A new friend's profile shows the icon of the sex its extras give. */
    @Test
    public void newFriendsProfileShowsTheirSex() throws Exception {
        String me = StandIn.signIn("me");
        com.dh.m3g.common.UserInfo mine = new com.dh.m3g.common.UserInfo();
        mine.setUid(me);
        com.dh.m3g.common.KDUserManager.user = mine;
        // Only uid, nick and sex "M" are given, none of the place or word extras of the test
        // above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFriendInfoActivity.class)
                .putExtra("uid", "5567").putExtra("nick", "张飞").putExtra("sex", "M");
        NewFriendInfoActivity page = Robolectric.buildActivity(NewFriendInfoActivity.class, intent).setup().get();
        ImageView sex = page.findViewById(R.id.new_friend_info_sex);
        // getCreatedFromResId tells which drawable resource the ImageView was set from, here the
        // boy icon for sex "M".
        assertEquals(R.drawable.friends_profile_ic_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    /** A search word that several users' nicks hold lists them; a row opens that user's page. */
    @Test
    public void usersFoundAreListed() throws Exception {
        // The random suffix makes the word unique to this run, so accounts made by earlier runs
        // cannot raise the count of two asserted below.
        String word = "Zhao" + UUID.randomUUID().toString().substring(0, 6);
        // The signed-in "Liu Bei" does not hold the word; the two nicks that start with it differ
        // only in their endings, Yun and Tong.
        JSONObject me = ChatLink.account("Liu Bei"), first = ChatLink.account(word + " Yun"), second = ChatLink.account(word + " Tong");
        ChatLink.signedIn(me);
        ChatLink.start("Liu Bei");
        AFindBuddyActivityNew find = Robolectric.buildActivity(AFindBuddyActivityNew.class).setup().get();
        ((EditText) find.findViewById(R.id.buddy_add_input_buddy_account)).setText(word);
        find.findViewById(R.id.search_btn).performClick();
        // peekNextStartedActivity looks at the started intent without consuming it, so the
        // getNextStartedActivity call below still returns the same intent.
        ChatLink.await(() -> {
            Intent next = shadowOf(find).peekNextStartedActivity();
            return next != null && ShowUserListActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // The list page is built from the very intent the search started, so whatever extras the
        // search put on it reach the list.
        ShowUserListActivity list = Robolectric.buildActivity(ShowUserListActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.show_user_list_list);
        // One row per matching account; the test does not fix their order, so the uid check at the
        // end picks the account by the nick's ending.
        assertEquals(2, rows.getAdapter().getCount());
        String nick = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text1)).getText().toString();
        assertTrue(nick, nick.startsWith(word));
        // Position 1 with id 1 is the same row whose nick was just read.
        rows.performItemClick(null, 1, 1);
        Intent user = shadowOf(list).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        String uid = user.getStringExtra("user_id");
        // For example, if row 1 shows word + " Yun" the opened page must carry the first account's
        // uid, otherwise the second's.
        assertEquals(nick.endsWith("Yun") ? first.getString("uid") : second.getString("uid"), uid);
    }
    /** The stars the editors named are listed with their followers; one the user follows shows it. */
    @Test
    public void starsAreListed() throws Exception {
        String me = StandIn.signIn("fan");
        // The static UserManager.loginUser is set to the login that StandIn.signIn left in
        // KDUserManager, so both holders name the same user.
        com.dh.m3g.common.UserManager.loginUser = com.dh.m3g.common.KDUserManager.loginUser;
        // A random star uid leaves exactly one attention record pointing at it, giving the
        // follower count of 1 checked below.
        String star = "s" + UUID.randomUUID().toString().substring(0, 8);
        StandIn.put("star", new JSONObject().put("uid", star).put("nick", "貂蝉" + star).put("icon", "").put("type", 1)
                .put("area", 1).put("sex", 2).toString());
        // This one record, from the signed-in user to the star, makes the follower count 1 and
        // marks the star as followed (已关注).
        StandIn.put("chat_attention", new JSONObject().put("uid", me).put("target", star).toString());
        StarComesActivity stars = Robolectric.buildActivity(StarComesActivity.class).setup().get();
        ListView list = stars.findViewById(R.id.star_comes_list);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The test expects the newly seeded star in row 0 and fails on its nick otherwise.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("貂蝉" + star, ((TextView) row.findViewById(R.id.star_nick)).getText().toString());
        assertEquals("粉丝: 1", ((TextView) row.findViewById(R.id.star_atc)).getText().toString());
        assertEquals("已关注", ((TextView) row.findViewById(R.id.star_btn)).getText().toString());
    }
    /** The share panel of a news page, shown over the host: its content. */
    private static android.view.View shareMenu(android.app.Activity host) {
        // Builds the share control over the host, fills its content, prepares the big panel, shows
        // it at the bottom of the host's decor view and returns that panel's content view.
        com.dh.m3g.control.ShareInfoControl share = new com.dh.m3g.control.ShareInfoControl(host);
        // Arguments: title, text, the "[链接]" label, the page link, the share icon and an empty
        // last value; the link is what the friend test later finds as shareUrl.
        share.setShareContent("Wu news", "the fleet sails", "[链接]", "http://news.example/wu", R.drawable.icon_for_share, "");
        // The big panel is the one whose friend and friend-circle rows the tests below click; the
        // text-message test builds the other panel with initShareMenuPopuptWindow.
        share.initBigShareMenuPopuptWindow();
        share.showAtLocation(host.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        // getLatestPopupWindow returns the most recently shown popup, the panel just shown, since
        // nothing opens another in between.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A page shared by text message on a phone with no messaging app: the panel closes, the page stays. */
    @Test
    public void pageSharedByTextWithNoMessagingAppClosesThePanel() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // checkActivities(true) makes Robolectric's startActivity throw ActivityNotFoundException
        // for an intent no activity resolves, which stands for a phone with no messaging app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        com.dh.m3g.control.ShareInfoControl share = new com.dh.m3g.control.ShareInfoControl(host);
        share.setShareContent("Wu news", "the fleet sails", "[链接]", "http://news.example/wu", R.drawable.icon_for_share, "");
        share.initShareMenuPopuptWindow();
        share.showAtLocation(host.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.share_to_contact_friend).performClick();
        // Even though the text-message intent finds no handler, the panel must be dismissed and
        // the host must not be finishing.
        assertFalse(menu.isShowing());
        assertFalse(host.isFinishing());
    }

    /** A page shared to a friend from the share panel lists the user's friends; the friend picked gets a chat carrying the page. */
    @Test
    public void pageIsSharedToAFriend() throws Exception {
        JSONObject me = ChatLink.account("Sun Quan"), friend = ChatLink.account("Lu Meng");
        // The friend rows below are expected to include Lu Meng, so this sign-in has to leave that
        // account among Sun Quan's friends.
        ChatLink.signedInWith("Sun Quan", me, friend);

        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shareMenu(host).findViewById(R.id.share_to_kdm3g_friend).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareFriendListActivity.class.getName(), open.getComponent().getClassName());

        ShareFriendListActivity list = Robolectric.buildActivity(ShareFriendListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.share2friend_friend_list);
        // The friend list fills asynchronously, so the rows are read only once the adapter exists
        // and has at least one row.
        ChatLink.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        android.view.View row = null;
        // Every row is built and checked; rows with no contact_name view are skipped, and if Lu
        // Meng appears more than once the last match is used.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View r = rows.getAdapter().getView(i, null, rows);
            TextView name = r.findViewById(R.id.contact_name); // the last row counts the friends
            if (name != null && "Lu Meng".equals(name.getText().toString())) row = r;
        }
        row.findViewById(R.id.contact_scroll_list_rl).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(AChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.getString("uid"), chat.getStringExtra("uid"));
        // shareUrl carries the same link that shareMenu passed to setShareContent.
        assertEquals("http://news.example/wu", chat.getStringExtra("shareUrl"));
    }

    /** The share panel's 梦三圈 row opens a panel with 48dp buttons; 发送 posts the page and the words to the friend circle. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pageIsSharedToTheFriendCircle() throws Exception {
        JSONObject me = ChatLink.account("Zhou Yu");
        ChatLink.signedIn(me);
        ChatLink.start("Zhou Yu");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shareMenu(host).findViewById(R.id.share_to_kdm3g).performClick();
        // Idling the main looper lets the friend-circle panel be shown before the latest popup is
        // read, so the lookup below finds it rather than the share menu.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.view.View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) panel.findViewById(R.id.share_text)).setText("sail with us");
        android.view.View send = panel.findViewById(R.id.share_send);
        // 48dp in pixels: the xxhdpi qualifier gives a density of 3.0, so the send button must be
        // at least 144 px high.
        assertTrue(send.getHeight() >= 48 * send.getResources().getDisplayMetrics().density);
        com.dh.m3g.tjl.Tjl.tap(send);
        // The post succeeds once the "kdwm" store holds both the typed words and the shared link's
        // host.
        ChatLink.await(() -> StandIn.keeps("kdwm", "sail with us") && StandIn.keeps("kdwm", "news.example"));
    }
}
