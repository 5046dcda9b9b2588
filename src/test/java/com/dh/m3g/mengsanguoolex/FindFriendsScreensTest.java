/*
 * Each test registers chat users as JSON profiles through player and connects as one of them
 * through connected. It then opens a friend-finding screen with Robolectric and polls with
 * ChatLink.await until a list or a stored record shows the result. listed and holds search adapter
 * rows by text, while request and friends scan the records StandIn keeps under
 * "chat_friend_request" and "chat_friend". Shared state is static: connected writes
 * MainFrameActivity's place fields, close shuts the connection after every test, and
 * aFewAreasCanBePicked swaps AFindBuddyActivityNew.areainfoList and restores it.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.User;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding friends over the chat connection (recommended, nearby, same area), saying hello, new friends. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsScreensTest {

    /**
     * Runs after every test, including failed ones, so the next test does not inherit an open
     * ChatLink connection.
     */
    @After
    public void close() {
        ChatLink.close();
    }

    /** A user of the chat server with a profile (sex 1 a man, 2 a woman; area; place where given). */
    private static JSONObject player(String nick, int sex, int area, double lat, double lng) throws Exception {
        // The account comes from ChatLink by nick, and its "uid" ties the stored profile to that
        // account.
        JSONObject account = ChatLink.account(nick);
        JSONObject profile = new JSONObject().put("account", account.getString("uid")).put("nick", nick).put("sex", sex).put("areaId", area);
        // A latitude of 0 means "no place": neither coordinate is stored, even when lng is
        // non-zero.
        if (lat != 0) profile.put("latitude", lat).put("longitude", lng);
        // Returns the account rather than the profile, so callers read "uid" from it.
        StandIn.put("chat_user", profile.toString());
        return account;
    }

    /** The app signed in as a user, connected; the main screen's place known a moment ago. */
    private static void connected(JSONObject me, String nick) throws Exception {
        // Nearby distances are measured from this point (39.90, 116.40); the timestamp is set to
        // the current time.
        MainFrameActivity.latitude = 39.90;
        MainFrameActivity.longitude = 116.40;
        MainFrameActivity.locationTime = System.currentTimeMillis();
        // Signs the account in before starting the connection under the given nick.
        ChatLink.signedIn(me);
        ChatLink.start(nick);
    }

    /**
     * Builds every row through getView with no recycled view, so rows outside the visible area are
     * checked too; a null adapter gives false, so an await keeps polling until the list gets one.
     */
    private static boolean listed(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) return false;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && holds(row, text)) return true;
        }
        return false;
    }

    /**
     * Depth-first search through the view tree; it matches substrings, so "1.11km" is found inside
     * a longer distance text.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The add-friend page (the main screen's "+") lists users recommended by the server, finds a user by id, opens nearby and same area. */
    @Test
    public void addFriendPageRecommendsUsers() throws Exception {
        // Both users have area 0 and no place; only the second is expected among the
        // recommendations.
        JSONObject me = player("Liu Bei", 1, 0, 0, 0);
        JSONObject zhao = player("Recommended Zhao", 1, 0, 0, 0);
        connected(me, "Liu Bei");
        Activity page = Robolectric.buildActivity(AFindBuddyActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), AFindBuddyActivityNew.class)).setup().get();
        ListView list = page.findViewById(R.id.buddy_find_friend_recommand_list);
        // Recommendations arrive over the connection, so the test polls instead of asserting at
        // once.
        ChatLink.await(() -> listed(list, "Recommended Zhao"));

        page.findViewById(R.id.search_btn).performClick();
        // With the id field still empty, the search only shows a toast and starts nothing.
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.buddy_add_input_buddy_account)).setText(zhao.getString("uid"));
        page.findViewById(R.id.search_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below reads the same intent.
        ChatLink.await(() -> {
            Intent found = shadowOf(page).peekNextStartedActivity();
            return found != null && zhao.optString("uid").equals(found.getStringExtra("user_id"));
        });
        assertEquals(UserInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The nearby and same-area buttons start their screens at once, so no wait is needed.
        page.findViewById(R.id.find_friend_nearby_btn).performClick();
        assertEquals(AFindBuddyNearbyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.find_friend_samezone_btn).performClick();
        assertEquals(AFindBuddySameareaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Nearby lists the users with a place, with their distance; the girls' filter leaves the men out. */
    @Test
    public void nearbyListsUsersWithTheirDistance() throws Exception {
        // The asker is stored without a place; only the two others have coordinates.
        JSONObject me = player("Cao Cao", 1, 0, 0, 0);
        player("Near Zhen Ji", 2, 0, 39.91, 116.40);
        player("Near Xu Chu", 1, 0, 39.90, 116.41);
        connected(me, "Cao Cao");
        Activity page = Robolectric.buildActivity(AFindBuddyNearbyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AFindBuddyNearbyActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.buddy_find_friend_nearby_list);
        ChatLink.await(() -> listed(list, "Near Zhen Ji") && listed(list, "Near Xu Chu"));
        // The woman is 0.01° of latitude north of the asker's point; at about 111 km per degree
        // that gives 1.11 km, shown with two decimals.
        assertTrue("Zhen Ji is 1.11 km away", listed(list, "1.11km"));
        // The asker was stored without coordinates, so a latitude here shows the screen sent
        // MainFrameActivity's place. JSON writes 39.90 as 39.9, and the trailing comma excludes
        // 39.91.
        assertTrue("the asker's place is kept", StandIn.list("chat_user").toString().contains("\"latitude\":39.9,"));

        // The list is reloaded asynchronously, so the wait needs both conditions: the woman (sex
        // 2) stays and the man (sex 1) is gone.
        page.findViewById(R.id.buddy_find_friend_choose_gril).performClick();
        ChatLink.await(() -> listed(list, "Near Zhen Ji") && !listed(list, "Near Xu Chu"));
    }

    /** Same area lists the users of the user's own area only. */
    @Test
    public void sameAreaListsTheAreasUsers() throws Exception {
        // The asker and one user share area 7, and a third user is in area 8.
        JSONObject me = player("Sun Quan", 1, 7, 0, 0);
        player("Area Lu Meng", 1, 7, 0, 0);
        player("Other Area Guan", 1, 8, 0, 0);
        connected(me, "Sun Quan");
        Activity page = Robolectric.buildActivity(AFindBuddySameareaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AFindBuddySameareaActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.buddy_find_friend_nearby_list);
        ChatLink.await(() -> listed(list, "Area Lu Meng"));
        // Checked once, after the wait above has seen the list filled.
        assertTrue(!listed(list, "Other Area Guan"));
    }

    /** With only two areas known, picking one on the nearby and the same-area pages titles it there. */
    @Test
    public void aFewAreasCanBePicked() throws Exception {
        connected(player("Huang Zhong", 1, 0, 0, 0), "Huang Zhong");
        // The static list is saved so that the finally block can restore it for later tests.
        java.util.List<com.dh.m3g.common.AreaInfo> known = AFindBuddyActivityNew.areainfoList;
        AFindBuddyActivityNew.areainfoList = new java.util.ArrayList<>(java.util.Arrays.asList(
                new com.dh.m3g.common.AreaInfo(3, "Jing"), new com.dh.m3g.common.AreaInfo(5, "Yi")));
        try {
            Activity nearby = Robolectric.buildActivity(AFindBuddyNearbyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AFindBuddyNearbyActivity.class)).setup().get();
            // The second area button picks the second entry, so the title becomes "Yi"; the first
            // button below picks "Jing".
            nearby.findViewById(R.id.buddy_find_friend_choose_area2).performClick();
            assertEquals("Yi", ((TextView) nearby.findViewById(R.id.buddy_find_friend_area_choose_title)).getText().toString());
            Activity same = Robolectric.buildActivity(AFindBuddySameareaActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AFindBuddySameareaActivity.class)).setup().get();
            same.findViewById(R.id.buddy_find_friend_choose_area1).performClick();
            assertEquals("Jing", ((TextView) same.findViewById(R.id.buddy_samearea_find_friend_area_choose_title)).getText().toString());
        } finally {
            AFindBuddyActivityNew.areainfoList = known;
        }
    }

    /** Saying hello from a profile sends the friend request with its words to that user. */
    @Test
    public void sayHelloSendsTheRequest() throws Exception {
        // Two accounts: the sender, and the target whose uid and nick fill the profile extras.
        JSONObject me = player("Zhuge Liang", 1, 0, 0, 0), other = player("Hello Jiang Wei", 1, 0, 0, 0);
        connected(me, "Zhuge Liang");
        User user = new User();
        user.setUid(other.getString("uid"));
        user.setNick("Hello Jiang Wei");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASayHelloActivity.class).putExtras(user.toBundle());
        Activity page = Robolectric.buildActivity(ASayHelloActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.say_hello_input)).setText("join the north campaign");
        page.findViewById(R.id.say_hello_send).performClick();
        // Waits for the page to finish before reading the toast, since the send reply comes back
        // over the connection.
        ChatLink.await(page::isFinishing);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The stored request must run from the sender to the target and carry exactly the typed
        // words.
        ChatLink.await(() -> request(me.optString("uid"), other.optString("uid"), "join the north campaign") != null);
    }

    /** A friend request that reached the user shows on the new friends page; adding makes both friends. */
    @Test
    public void newFriendRequestIsAccepted() throws Exception {
        JSONObject me = player("Ma Chao", 1, 0, 0, 0), other = player("Asking Pang De", 1, 0, 0, 0);
        // The request is stored before connecting, marked undelivered.
        StandIn.put("chat_friend_request", new JSONObject().put("from", other.getString("uid")).put("to", me.getString("uid"))
                .put("content", "ride with me").put("time", System.currentTimeMillis()).put("delivered", false).toString());
        connected(me, "Ma Chao");
        // Connecting is expected to deliver the waiting request, which flips its "delivered" flag.
        ChatLink.await(() -> request(other.optString("uid"), me.optString("uid"), "ride with me").optBoolean("delivered"));
        Activity page = Robolectric.buildActivity(ANewFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ANewFriendActivity.class)).setup().get();
        // The row shows the sender's nick followed by its uid in parentheses.
        ChatLink.await(() -> ((TextView) page.findViewById(R.id.new_friend_nick)).getText().toString()
                .equals("Asking Pang De(" + other.optString("uid") + ")"));

        page.findViewById(R.id.new_friend_add).performClick();
        // Only the record from the accepting user to the asker is checked.
        ChatLink.await(() -> friends(me.optString("uid"), other.optString("uid")));
        ChatLink.await(() -> "已添加".equals(((TextView) page.findViewById(R.id.new_friend_add)).getText().toString()));
    }

    /** 新的好友 in the contacts list opens the new friends page and clears its count of waiting requests. */
    @Test
    public void newFriendsRowOpensTheNewFriendsPage() {
        // A plain Activity hosts the adapter and records the activity started by the row.
        Activity friends = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the count of waiting requests to 2, so the row's notice starts out shown.
        com.dh.mengsanguoolex.notice.M3GNoticeUtil.setNoticeByKey(friends, "request_add_friend", 2);
        // Position 0 of the adapter is the new-friends row; the list passed in is empty.
        View row = new ContactHSViewAdapter(friends, new java.util.ArrayList<>(), 480).getView(0, null, new android.widget.FrameLayout(friends));
        row.findViewById(R.id.buddy_has_new_friend_relativelayout_btn).performClick();
        assertEquals(ANewFriendActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, row.findViewById(R.id.has_new_friend_list_notice).getVisibility());
    }

    /** 魅力榜 in the contacts list opens the charm ranking and clears its red dot. */
    @Test
    public void charmRankingRowOpensTheRanking() throws Exception {
        // Signs an account in and sets a blank KDUserManager.user before the charm row is built.
        ChatLink.signedIn(ChatLink.account("Charm Seeker"));
        com.dh.m3g.common.KDUserManager.user = new User();
        Activity friends = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 2 of the adapter is the charm ranking row.
        View row = new ContactHSViewAdapter(friends, new java.util.ArrayList<>(), 480).getView(2, null, new android.widget.FrameLayout(friends));
        row.findViewById(R.id.charm_ranking_relativeLayout_btn).performClick();
        assertEquals(CharmListActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, row.findViewById(R.id.charm_ranking_list_notice).getVisibility());
    }

    /**
     * Returns the first stored request matching sender, receiver and content, or null. JSON errors
     * become AssertionError, so lambdas can call it without declaring exceptions.
     */
    private static JSONObject request(String from, String to, String content) {
        try {
            JSONArray kept = StandIn.list("chat_friend_request");
            for (int i = 0; i < kept.length(); i++) {
                JSONObject r = kept.getJSONObject(i);
                if (from.equals(r.optString("from")) && to.equals(r.optString("to")) && content.equals(r.optString("content"))) return r;
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks one direction only: a record whose "uid" is a and whose "friend" is b.
     */
    private static boolean friends(String a, String b) {
        try {
            JSONArray kept = StandIn.list("chat_friend");
            for (int i = 0; i < kept.length(); i++) {
                JSONObject f = kept.getJSONObject(i);
                if (a.equals(f.optString("uid")) && b.equals(f.optString("friend"))) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
