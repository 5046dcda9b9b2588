/*
 * Robolectric tests that drive the friend circle's screens against records seeded through StandIn.
 * The screens covered are the post list, an album, a post's detail page, the publish page, user
 * pages and the notice list. The @Before step clears the post, comment and praise records, then
 * signs a user in by filling UserManager, KDUserManager, the login preference and the chat key.
 * Posts are created with an HTTP POST through postJson, while comments and other records go in
 * through StandIn.put, all before the screen under test is built. Screens load on other threads,
 * so tests poll with await. Tests that use ChatLink close it in a finally block.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The friend circle: the posts' list, one user's album, a post's page, the publish page. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleScreensTest {

    /**
     * The signed-in user's uid, set afresh before each test.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        // Clearing the three records first keeps posts, comments and praises from an earlier test
        // out of this one.
        StandIn.put("kdwm", null);
        StandIn.put("kdwm_comment", null);
        StandIn.put("kdwm_praise", null);
        uid = StandIn.signIn("zhuge");
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.loginUser.setIp("chat.app.vendor.example");
        UserManager.user = new User();
        UserManager.user.setUid(uid);
        UserManager.user.setNick("zhuge");
        KDUserManager.user = UserManager.user; // as the chat connection's sign-in fills both
        // The stored login flag is set as well as the in-memory user.
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        ClientData.setWmkey("wm-" + uid); // what the chat connection's sign-in hands out
    }

    private static String post(String author, String content, String... pictures) throws Exception {
        // The post's id is read from the JSON the POST answers. String.valueOf accepts it whether
        // it comes back as a number or a string.
        return String.valueOf(new JSONObject(postJson(author, content, pictures)).get("id"));
    }

    private static String postJson(String author, String content, String... pictures) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://zone.app.vendor.example/__standin/kdwm").openConnection();
        // setDoOutput(true) must come before getOutputStream; without it HttpURLConnection will
        // not send a body.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            // The body holds the author uid, the text, type 1, the current time in milliseconds
            // and the picture URLs as a JSON array, which is empty when no pictures are given. It
            // is encoded as UTF-8 so the Chinese text survives.
            out.write(new JSONObject().put("uid", author).put("content", content).put("type", 1)
                    .put("time", System.currentTimeMillis()).put("image", new JSONArray(java.util.Arrays.asList(pictures))).toString()
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Reading the response completes the request. An error status throws an IOException here
        // and fails the test.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static ListAdapter posts(ListView list) {
        ListAdapter a = list.getAdapter();
        // When the ListView has header or footer views, it wraps its adapter in
        // HeaderViewListAdapter. Unwrapping gives the circle's own adapter: position 0 is its
        // header row and later positions are posts.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private FriendCircleActivity openCircle() {
        // No extras are passed; the circle works from the user signed in by signIn.
        return Robolectric.buildActivity(FriendCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCircleActivity.class)).setup().get();
    }


    /** Runs the main looper until the condition holds; the calls answer on other threads (30 s at most). */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 600 rounds of idling the main looper and sleeping 50 ms, about 30 s in all,
        // stopping early once the condition holds. Idling lets callbacks posted from worker
        // threads run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle and check, so a condition met during the final sleep still counts, and a
        // timeout fails the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theCircleListsThePostsWithTheirCommentsAndKeepsThemForLater() throws Exception {
        // A post by another user with one picture. Its id keys the comment below.
        String wmid = post("20001", "今天出征", "http://img.example/march.png");
        // The signed-in user's top-level comment, with an empty pid, addressed to the post's
        // author.
        StandIn.put("kdwm_comment", new JSONObject().put("wmid", wmid).put("uid", uid).put("pid", "")
                .put("content", "一路顺风").put("receiver", "20001").put("time", System.currentTimeMillis()).toString());
        FriendCircleActivity circle = openCircle();
        ListView list = circle.findViewById(R.id.friendcircle_listview);
        // More than one row means the header plus at least one post.
        await(() -> posts(list) != null && posts(list).getCount() > 1);
        android.view.View row = posts(list).getView(1, null, list);
        assertEquals("今天出征", text(row, R.id.friendcircle_micro_text));
        ListView comments = row.findViewById(R.id.friendcircle_micro_comment_listview);
        // The seeded comment is the post's only one.
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.friendcircle_micro_images_iv1).getVisibility()); // the row holds its pictures
        android.view.View header = posts(list).getView(0, null, list); // its avatar opens the user's page: tappable before a picture loads
        // The width is exactly 1080 and the height spec is 0, which is UNSPECIFIED mode. The
        // avatar's height therefore comes from its own layout, not from a loaded picture.
        header.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), 0);
        assertTrue(header.findViewById(R.id.friendcircle_header_avatar).getMeasuredHeight() > 0);

        // The server has nothing now: the next visit shows what the first one kept.
        StandIn.put("kdwm", null);
        // The first visit is finished before the second is built.
        circle.finish();
        FriendCircleActivity again = openCircle();
        ListView listAgain = again.findViewById(R.id.friendcircle_listview);
        // With the server now empty, the post can only come from what the first visit kept.
        await(() -> posts(listAgain) != null && posts(listAgain).getCount() > 1);
        assertEquals("今天出征", text(posts(listAgain).getView(1, null, listAgain), R.id.friendcircle_micro_text));
    }

    /** Commenting on a post whose author is not among the user's friends addresses the author. */
    @Test
    public void commentingOnAStrangersPostAddressesItsAuthor() throws Exception {
        // The author 20009 is not set up as a friend of the signed-in user.
        post("20009", "路过");
        FriendCircleActivity circle = openCircle();
        ListView list = circle.findViewById(R.id.friendcircle_listview);
        await(() -> posts(list) != null && posts(list).getCount() > 1);
        android.view.View row = posts(list).getView(1, null, list);
        // Tapping the row's comment button prepares a comment, and its receiver must be the post's
        // author uid.
        row.findViewById(R.id.friendcircle_goto_comment).performClick();
        assertEquals("20009", circle.getKDWMComment().getReceiver());
    }

    @Test
    public void anAlbumShowsOnlyItsOwnersPostsAndOpensOne() throws Exception {
        // One post by someone else and one by the album's owner, so the count shows the filter at
        // work.
        post("20002", "别人的");
        post(uid, "我的第一条");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAlbumActivity.class);
        // The album's owner comes from the uid and nick extras.
        intent.putExtra("uid", uid);
        intent.putExtra("nick", "zhuge");
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, intent).setup().get();
        ListView list = album.findViewById(R.id.friendcircle_myalbum_listview);
        await(() -> posts(list) != null && posts(list).getCount() > 1);
        assertEquals(2, posts(list).getCount()); // the header and the one post
        android.view.View row = posts(list).getView(1, null, list);
        assertNotNull(StandIn.findText(album, "我的第一条") == null ? null : row);

        // Tapping a post row starts the detail page. Robolectric records the intent instead of
        // starting it, so the test builds the page from that intent.
        row.performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(WMDetailActivity.class.getName(), detail.getComponent().getClassName());
        WMDetailActivity page = Robolectric.buildActivity(WMDetailActivity.class, detail).setup().get();
        assertNotNull(StandIn.findText(page, "我的第一条"));
    }

    @Test
    public void publishingNothingAsksForSomething() throws Exception {
        OldPublishActivity.resetToDefault();
        OldPublishActivity publish = Robolectric.buildActivity(OldPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OldPublishActivity.class)).setup().get();
        // Sending with no text and no pictures stops at a toast.
        publish.findViewById(R.id.kdwm_publish_send).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProfileWithoutTheChatConnectionSaysTheUserIsNotFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AUserInfoHome.class);
        // No chat connection is started here, so the page cannot load user 20003 and finishes
        // itself after the toast.
        intent.putExtra("uid", "20003");
        AUserInfoHome home = Robolectric.buildActivity(AUserInfoHome.class, intent).setup().get();
        // Waits until the page has called finish, then reads the toast.
        await(home::isFinishing);
        assertEquals("未找到该用户信息！", ShadowToast.getTextOfLatestToast());
    }

    /** Another user's page, opened over the chat connection as a graffiti's avatar opens it, shows their fans and the follow button. */
    @Test
    public void anotherUsersPageShowsTheirFansAndTheFollowButton() throws Exception {
        // Three chat accounts: the signed-in user, the user whose page opens, and a fan.
        JSONObject me = ChatLink.account("Zhuge Liang"), other = ChatLink.account("Zhou Yu"), fan = ChatLink.account("Lu Su");
        // One follow record, from the fan to the page's user, so their fan count should read 1.
        StandIn.put("chat_attention", new JSONObject().put("uid", fan.getString("uid")).put("target", other.getString("uid")).toString());
        ChatLink.signedIn(me);
        UserManager.loginUser = KDUserManager.loginUser;
        try {
            // The connection is started before the page is built, because the page asks for the
            // user over it.
            ChatLink.start("Zhuge Liang");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AUserInfoHome.class);
            intent.putExtra("uid", other.getString("uid"));
            // The "from" extra names the graffiti detail page as the opener.
            intent.putExtra("from", com.dh.m3g.graffiti.GraffitiDetailActivity.class.getName());
            AUserInfoHome home = Robolectric.buildActivity(AUserInfoHome.class, intent).setup().get();
            // Waits for both the name and the fan count, which may arrive separately.
            ChatLink.await(() -> StandIn.findText(home, "Zhou Yu") != null
                    && "1".equals(((TextView) home.findViewById(R.id.myself_tips_fans)).getText().toString()));
            // On another user's page, both the fans row and the follow button are visible.
            assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.userinfo_home_fans_ll).getVisibility());
            assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.user_info_attention).getVisibility());
        } finally {
            ChatLink.close();
        }
    }

    /** A friend's avatar on their post opens their page with their name. */
    @Test
    public void aFriendsAvatarOpensTheirPage() throws Exception {
        JSONObject me = ChatLink.account("Zhuge Kongming"), friend = ChatLink.account("Circle Pang Tong");
        try {
            // Signs in as me with friend in the friend list.
            ChatLink.signedInWith("Zhuge Kongming", me, friend);
            // The friend's post, so its row carries the friend's avatar.
            post(friend.getString("uid"), "落凤坡");
            FriendCircleActivity circle = openCircle();
            ListView list = circle.findViewById(R.id.friendcircle_listview);
            await(() -> posts(list) != null && posts(list).getCount() > 1);
            // Tapping the avatar on the post row records the start of the user page.
            posts(list).getView(1, null, list).findViewById(R.id.friendcircle_micro_avatar).performClick();
            Intent page = shadowOf(circle).getNextStartedActivity();
            assertEquals(AUserInfoHome.class.getName(), page.getComponent().getClassName());
            AUserInfoHome home = Robolectric.buildActivity(AUserInfoHome.class, page).setup().get();
            // The page must fill in the friend's name over the chat connection.
            ChatLink.await(() -> StandIn.findText(home, "Circle Pang Tong") != null);
        } finally {
            ChatLink.close();
        }
    }

    /** A friend's two unread messages count on the main screen; deleting the friend on their page takes them off. */
    @Test
    public void deletingAFriendOnTheirPageTakesTheirUnreadOffTheMainScreen() throws Exception {
        JSONObject me = ChatLink.account("Zhuge Unread"), friend = ChatLink.account("Ma Su");
        try {
            ChatLink.signedInWith("Zhuge Unread", me, friend);
            UserManager.user = KDUserManager.user; // as the chat connection's sign-in fills both
            for (String text : new String[] {"街亭", "山上扎营"}) {
                // Two messages from the friend. msgId is the text's length, 2 and 4, so the two
                // ids differ.
                StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                        .put("contentType", 0).put("content", text).put("msgId", text.length()).put("time", System.currentTimeMillis()).put("receiverType", 1).toString());
            }
            // Kept as a controller so the main screen can be paused and resumed around the
            // friend's page.
            org.robolectric.android.controller.ActivityController<com.dh.m3g.mengsanguoolex.MainFrameActivity> main = Robolectric.buildActivity(
                    com.dh.m3g.mengsanguoolex.MainFrameActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.dh.m3g.mengsanguoolex.MainFrameActivity.class)).setup();
            TextView count = main.get().findViewById(R.id.mainframe_menu_friend_notice);
            // The unread badge must be visible and read 2.
            ChatLink.await(() -> count.getVisibility() == android.view.View.VISIBLE && "2".equals(count.getText().toString()));
            // The main screen is paused and stopped while the friend's page is on top.
            main.pause().stop();

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AUserInfoHome.class).putExtra("uid", friend.getString("uid"));
            AUserInfoHome home = Robolectric.buildActivity(AUserInfoHome.class, intent).setup().get();
            ChatLink.await(() -> StandIn.findText(home, "Ma Su") != null);
            // The title's refresh button opens the more-operations popup.
            home.findViewById(R.id.friendcircle_home_title_refresh).performClick();
            // The popup's fourth item reads 删除好友 while the two are friends.
            TextView delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_op_menu_item4);
            assertEquals("删除好友", delete.getText().toString());
            delete.performClick();
            // After the delete, the same item offers to add the friend back.
            assertEquals("加为好友", delete.getText().toString());

            // The main screen is brought back through restart, start and resume. With the friend
            // gone, its unread badge is hidden.
            main.restart().start().resume();
            assertEquals(android.view.View.INVISIBLE, count.getVisibility());
        } finally {
            ChatLink.close();
        }
    }

    /** A user with two friends, signed in over the chat connection, as the friend list it brought left them. */
    private static String withTwoFriends(String nick) throws Exception {
        JSONObject me = ChatLink.account(nick);
        // Friend names are prefixed with the nick, so each test's accounts stay distinct.
        ChatLink.signedInWith(nick, me, ChatLink.account(nick + " Guan Yu"), ChatLink.account(nick + " Zhang Fei"));
        return me.getString("uid");
    }

    /** The circle's header shows the user's name and its avatar opens their page, once they have friends. */
    @Test
    public void theHeaderShowsTheUserAndOpensTheirPage() throws Exception {
        try {
            String me = withTwoFriends("Header Zhuge");
            // The user's own post, so the list has a row below the header.
            post(me, "借东风");
            FriendCircleActivity circle = openCircle();
            ListView list = circle.findViewById(R.id.friendcircle_listview);
            await(() -> posts(list) != null && posts(list).getCount() > 1);
            android.view.View header = posts(list).getView(0, null, list);
            // The header shows the signed-in user's nick.
            assertEquals("Header Zhuge", text(header, R.id.friendcircle_header_nick));
            header.findViewById(R.id.friendcircle_header_avatar).performClick();
            Intent page = shadowOf(circle).getNextStartedActivity();
            assertEquals(AUserInfoHome.class.getName(), page.getComponent().getClassName());
            // The page opens for the signed-in user's own uid.
            assertEquals(me, page.getStringExtra("uid"));
        } finally {
            ChatLink.close();
        }
    }

    /** The user's own comment on their post, opened from their album, shows their name, once they have friends. */
    @Test
    public void theUsersOwnCommentShowsTheirName() throws Exception {
        try {
            String me = withTwoFriends("Comment Zhuge");
            String wmid = post(me, "草船借箭");
            // The user comments on their own post, addressed to themselves.
            StandIn.put("kdwm_comment", new JSONObject().put("wmid", wmid).put("uid", me).put("pid", "")
                    .put("content", "十万支").put("receiver", me).put("time", System.currentTimeMillis()).toString());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAlbumActivity.class);
            intent.putExtra("uid", me);
            intent.putExtra("nick", "Comment Zhuge");
            MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, intent).setup().get();
            ListView list = album.findViewById(R.id.friendcircle_myalbum_listview);
            await(() -> posts(list) != null && posts(list).getCount() > 1);
            // Tapping the post records the start of its detail page, which is built on the next
            // line.
            posts(list).getView(1, null, list).performClick();
            WMDetailActivity page = Robolectric.buildActivity(WMDetailActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
            // A comment line is the nick, a colon and the text.
            assertNotNull(StandIn.findText(page, "Comment Zhuge: 十万支"));
        } finally {
            ChatLink.close();
        }
    }

    /** A notice of a comment on a post that was not kept opens the post that the server answers. */
    @Test
    public void aNoticeOpensThePostItIsAbout() throws Exception {
        // The post exists only on the server; no local copy is made for it.
        String wmid = post(uid, "我的出征");
        com.dh.m3g.database.BSDataBaseOperator db = new com.dh.m3g.database.BSDataBaseOperator(RuntimeEnvironment.getApplication());
        db.getKDWMNoticeALLList(uid); // makes the circle's tables
        android.content.ContentValues notice = new android.content.ContentValues();
        // The notice is owned by the signed-in user, comes from commenter 20004 and has an empty
        // cmid.
        notice.put("owner", uid);
        notice.put("wmid", wmid);
        notice.put("uid", "20004");
        notice.put("cmid", "");
        notice.put("time", System.currentTimeMillis());
        // Inserted straight into the KDWMNotice table, without going through the circle.
        db.getBSWritableDatabase().insert("KDWMNotice", null, notice);
        // as the circle's header opens it
        FCNoticeActivity notices = Robolectric.buildActivity(FCNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FCNoticeActivity.class)).setup().get();
        ListView list = notices.findViewById(R.id.friendcircle_notice_listView);
        // The inserted notice is the list's only row.
        assertEquals(1, list.getAdapter().getCount());

        // The post has to come from the server before the detail page starts, so the test waits
        // for that start.
        shadowOf(list).performItemClick(0);
        await(() -> shadowOf(notices).peekNextStartedActivity() != null);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(WMDetailActivity.class.getName(), detail.getComponent().getClassName());
        WMDetailActivity page = Robolectric.buildActivity(WMDetailActivity.class, detail).setup().get();
        // The detail page shows the fetched post's text.
        assertNotNull(StandIn.findText(page, "我的出征"));
    }
}
