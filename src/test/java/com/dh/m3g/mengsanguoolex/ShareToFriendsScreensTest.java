/*
 * Opens the friend chooser with the extras that the web pages' share menu passes, then checks
 * choosing, confirming and sending over the chat connection. The row helper finds a list row by
 * rendering each adapter position and searching its view tree for a text, and the sent helper
 * scans the chat_link_message records that StandIn keeps. Accounts and sign-ins are made per test
 * through ChatLink, and the After method closes the chat connection after every test. Loading and
 * sending finish after the calls return, so tests poll with await rather than assert at once.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a page to chosen friends (the web pages' share menu): friends, followed users. */
@RunWith(RobolectricTestRunner.class)
public class ShareToFriendsScreensTest {

    /**
     * JUnit runs this after each test, pass or fail, so no chat connection carries over to the
     * next test.
     */
    @After
    public void close() {
        ChatLink.close();
    }

    /** The share extras as the web pages hand them on. */
    private static Intent shareIntent() {
        // Title, content, link, an empty icon and the type "[链接]"; the title later shows in the
        // confirm dialog and in the message sent.
        return new Intent(RuntimeEnvironment.getApplication(), ChooseMyFriendsActivity.class)
                .putExtra("title", "Red cliff tonight").putExtra("cont", "come and see").putExtra("link", "http://news.example/red")
                .putExtra("icon", "").putExtra("type", "[链接]");
    }

    /** The row of a list, as its adapter makes it, that shows the text. */
    private static View row(ListView list, String text) {
        // Rows come from the adapter, not from the list's laid-out children, so rows off screen
        // are found too. With no adapter it returns null, which lets await keep polling until the
        // list fills.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && holds(row, text)) return row;
        }
        return null;
    }

    /**
     * Depth-first: true for a TextView whose text contains the string, or for a ViewGroup with any
     * such descendant. It matches on contains, not equals, so a label with added text still
     * counts.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A friend chosen from the list gets the page as a link over the chat connection; none chosen is refused. */
    @Test
    public void aChosenFriendGetsThePage() throws Exception {
        JSONObject me = ChatLink.account("Zhou Yu"), friend = ChatLink.account("Share Lu Su");
        ChatLink.signedInWith("Zhou Yu", me, friend);
        Activity page = Robolectric.buildActivity(ChooseMyFriendsActivity.class, shareIntent()).setup().get();
        ListView list = page.findViewById(R.id.send_msg_contacts_friend_list);
        ChatLink.await(() -> row(list, "Share Lu Su") != null);

        // Confirming with nobody chosen must be refused with a toast.
        page.findViewById(R.id.choose_friend_confirm).performClick();
        assertEquals("请至少选择一位好友！", ShadowToast.getTextOfLatestToast());
        // Clicking the row's inner layout selects the friend, and the button then reads 1 of 10.
        row(list, "Share Lu Su").findViewById(R.id.contact_scroll_list_rl).performClick();
        assertEquals("确定(1/10)", ((TextView) page.findViewById(R.id.choose_friend_confirm)).getText().toString());
        page.findViewById(R.id.choose_friend_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Red cliff tonight", ((TextView) confirm.findViewById(R.id.red_gift_send_confirm_title)).getText().toString());
        // Confirming in the dialog shows the success toast and finishes the chooser; the message
        // is checked by polling the kept records.
        confirm.findViewById(R.id.red_gift_send_confirm).performClick();
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        ChatLink.await(() -> sent(me.optString("uid"), friend.optString("uid"), "Red cliff tonight"));
    }

    /** The two entry rows open the game friends (none chosen is refused) and the followed users, who load from the server. */
    @Test
    public void followedUsersAreListed() throws Exception {
        JSONObject me = ChatLink.account("Gan Ning");
        ChatLink.signedIn(me);
        ChatLink.start("Gan Ning");
        // The followed user's uid is the signed-in uid plus one, so the two never collide in the
        // seeded records.
        String uid = me.getString("uid"), other = String.valueOf(Long.parseLong(uid) + 1);
        // A follow record from the user to that uid and a zone_user record giving it a nick; the
        // followed list is expected to show that nick.
        StandIn.put("graffiti_follow", new JSONObject().put("uid", uid).put("to", other).toString());
        StandIn.put("zone_user", new JSONObject().put("uid", other).put("nick", "Followed Ling Tong").toString());
        Activity page = Robolectric.buildActivity(ChooseMyFriendsActivity.class, shareIntent()).setup().get();
        ListView list = page.findViewById(R.id.send_msg_contacts_friend_list);
        // The chooser's list holds the entry rows; the test waits until they render before
        // clicking one.
        ChatLink.await(() -> row(list, "从我关注的人中选择") != null);
        row(list, "从梦三好友中选择").findViewById(R.id.choose_friends_item_layout).performClick();
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(ChooseMengSanFriendsActivity.class.getName(), game.getComponent().getClassName());
        // Built from the started intent, the game-friends chooser starts at 0 chosen and must
        // refuse an empty confirm.
        Activity gameFriends = Robolectric.buildActivity(ChooseMengSanFriendsActivity.class, game).setup().get();
        assertEquals("确定(0/10)", ((TextView) gameFriends.findViewById(R.id.mengsan_choose_friend_confirm)).getText().toString());
        gameFriends.findViewById(R.id.mengsan_choose_friend_confirm).performClick();
        assertEquals("请至少选择一位好友！", ShadowToast.getTextOfLatestToast());
        row(list, "从我关注的人中选择").findViewById(R.id.choose_friends_item_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChooseAttentionFriendsActivity.class.getName(), next.getComponent().getClassName());

        Activity followed = Robolectric.buildActivity(ChooseAttentionFriendsActivity.class, next).setup().get();
        ListView users = followed.findViewById(R.id.kdgame_recommend);
        // The followed users load after setup, so the test waits for the seeded nick before
        // confirming with nobody chosen.
        StandIn.await(() -> row(users, "Followed Ling Tong") != null);
        followed.findViewById(R.id.attention_choose_friend_confirm).performClick();
        assertEquals("请至少选择一位好友！", ShadowToast.getTextOfLatestToast());
    }

    /** Touching a letter of the index brings the first friend of that letter to the top of the list. */
    @Test
    public void aLetterOfTheIndexBringsItsFirstFriendToTheTop() throws Exception {
        JSONObject me = ChatLink.account("Zhao Yun");
        // Twelve friends with different initials, Deng Ai the only one under D.
        String[] nicks = {"Ai Ke", "Bu Zhi", "Chen Gong", "Deng Ai", "Fa Zheng", "Gao Shun", "Hua Tuo", "Jia Xu", "Kan Ze", "Le Jin", "Ma Chao", "Pang Tong"};
        JSONObject[] friends = new JSONObject[nicks.length];
        for (int i = 0; i < nicks.length; i++) friends[i] = ChatLink.account(nicks[i]);
        ChatLink.signedInWith("Zhao Yun", me, friends);
        Activity page = Robolectric.buildActivity(ChooseMyFriendsActivity.class, shareIntent()).setup().get();
        ListView list = page.findViewById(R.id.send_msg_contacts_friend_list);
        // Polls until the last of the twelve nicks renders before the index is touched.
        ChatLink.await(() -> row(list, "Pang Tong") != null);

        View index = page.findViewById(R.id.send_msg_contacts_index_view);
        // The index is split into 28 equal bands; 4.5 bands down is the middle of the fifth band,
        // "D". In a headless layout the height may be 0, and max(…, 1) then keeps y at 4.5/28 ≈
        // 0.16 instead of 0.
        float y = 4.5f / 28 * Math.max(index.getHeight(), 1); // "+", "A", "B", "C", then "D"
        // A down and an up at the same point make a tap on that letter.
        index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, y, 0));
        // Runs the posted work so the list has scrolled before its first child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(holds(list.getChildAt(0), "Deng Ai"));
    }

    /**
     * True when a kept message matches sender, receiver and title; a JSON error is rethrown as an
     * AssertionError, so the test fails with its cause.
     */
    private static boolean sent(String from, String to, String title) {
        try {
            JSONArray kept = StandIn.list("chat_link_message");
            for (int i = 0; i < kept.length(); i++) {
                JSONObject m = kept.getJSONObject(i);
                if (from.equals(m.optString("sender")) && to.equals(m.optString("receiver")) && title.equals(m.optString("title"))) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
