/*
 * Drives the chat screen (AChatActivity) and the main frame's 消息 list under Robolectric over
 * ChatLink's connection: friends' messages are put into StandIn's chat_message records, and sent
 * ones are read back from the same records. Each test creates accounts and signs in through
 * ChatLink, then builds activities from an intent that carries the friend's uid, nick, remark and
 * avatar. It then drives typing, clicks, long presses and swipes. Waits go through ChatLink.await,
 * using conditions built from the helpers: sent scans the stored records, shown renders every
 * adapter row, and row finds a laid-out list child by name. Pixel checks assume the
 * w360dp-h640dp-xxhdpi qualifiers, where density is 3, 48dp is 144 px and the screen is 1080 by
 * 1920 px.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.handler.ManageHandler;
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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen over the chat server's connection, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatOverConnectionTest {

    /**
     * Runs after each test, so the connection and the handler registered under MainFrameActivity's
     * name do not carry over into the next test, which signs in its own accounts.
     */
    @After
    public void close() {
        ChatLink.close();
        ManageHandler.removeHandler(MainFrameActivity.class.getName());
    }

    /** A message typed is sent to the friend over the connection; the friend's answer shows in the chat, and both again when the chat is reopened. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aMessageGoesToTheFriendAndTheAnswerShows() throws Exception {
        // Each test makes its own pair of accounts; the friend's uid from its JSON is what the
        // intent and the message records use.
        JSONObject me = ChatLink.account("Guan Yu"), friend = ChatLink.account("Zhang Fei");
        ChatLink.signedIn(me);
        ChatLink.start("Guan Yu");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AChatActivity.class)
                .putExtra("uid", friend.getString("uid")).putExtra("nick", "Zhang Fei").putExtra("remark", "").putExtra("avatar", "");
        java.util.List<Integer> mainFrameTold = new java.util.ArrayList<>();
        // Records each message's what sent to the handler kept under MainFrameActivity's class
        // name, so the test can see what the chat screen told the main frame without building it.
        ManageHandler.addHandler(MainFrameActivity.class.getName(), new Handler(Looper.getMainLooper(), m -> mainFrameTold.add(m.what)));
        Activity chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        // Runs the main looper's queued work, so messages posted to the handler above are
        // delivered before the list of whats is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the main frame updates its chat list and notice", mainFrameTold.contains(MainFrameActivity.MSG_13));

        ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText("to the peach garden");
        chat.findViewById(R.id.m3g_face_btn_send).performClick();
        // The send counts as done only once a record with this sender, receiver and exact content
        // is found among the stored chat_message records.
        ChatLink.await(() -> sent(me.optString("uid"), friend.optString("uid"), "to the peach garden"));

        // An incoming text from the friend to me: contentType 0 with the content read back by
        // shown below, msgId 1 and the current time.
        StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("contentType", 0).put("content", "we swear as brothers").put("msgId", 1)
                .put("time", System.currentTimeMillis()).put("receiverType", 1).toString());
        // shown renders every adapter row, so this passes even if the row has not been laid out on
        // screen yet.
        ChatLink.await(() -> shown(chat, "we swear as brothers"));
        assertTrue(shown(chat, "to the peach garden"));
        // Checked before the looper is idled, so the list must already have been measured during
        // setup.
        assertTrue("the list has room on the screen", chat.findViewById(R.id.chat_chat_list).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_chat_list);
        assertTrue("both messages stand in the list", list.getChildCount() >= 2);
        // 960 px is half of the 1920 px screen height under xxhdpi, so no single message row may
        // take up half the screen.
        for (int i = 0; i < list.getChildCount(); i++) assertTrue("a message row is under half the screen", list.getChildAt(i).getHeight() < 960);
        android.graphics.Rect send = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(chat.findViewById(R.id.m3g_face_btn_send));
        // onScreen gives the send button's rectangle; a positive height with its bottom at or
        // above 1920 px means the input row is not pushed below the screen.
        assertTrue("the input row is on the screen", send.height() > 0 && send.bottom <= 1920);

        // The chat is finished and a new one built from the same intent, so both messages must be
        // loaded again rather than kept in the old activity's list.
        chat.finish();
        Activity again = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        ChatLink.await(() -> shown(again, "we swear as brothers") && shown(again, "to the peach garden"));
    }

    /** A link record without content from the friend: the chat still lays out its rows, the next message under it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEmptyLinkRecordLeavesTheChatShowing() throws Exception {
        JSONObject me = ChatLink.account("Sun Ce"), friend = ChatLink.account("Zhou Tai");
        ChatLink.signedIn(me);
        ChatLink.start("Sun Ce");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AChatActivity.class)
                .putExtra("uid", friend.getString("uid")).putExtra("nick", "Zhou Tai").putExtra("remark", "").putExtra("avatar", "");
        Activity chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        long now = System.currentTimeMillis();
        // A record with contentType 3 and empty content; a text record with the next msgId and a
        // time 1 ms later follows it, so the later row has to lay out after the empty one.
        StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("contentType", 3).put("content", "").put("msgId", 1).put("time", now).put("receiverType", 1).toString());
        StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("contentType", 0).put("content", "after the empty link").put("msgId", 2).put("time", now + 1).put("receiverType", 1).toString());
        // Waiting on the text sent after the empty record means the empty one has already been
        // handled by then.
        ChatLink.await(() -> shown(chat, "after the empty link"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_chat_list);
        assertTrue("both records stand in the list", list.getChildCount() >= 2);
    }

    /** A voice message from the friend after a text: the chat lays out a row of its own for it, reading [语音]. */
    @Test
    public void aVoiceMessageShowsAsItsOwnRow() throws Exception {
        JSONObject me = ChatLink.account("Ma Chao"), friend = ChatLink.account("Huang Zhong");
        ChatLink.signedIn(me);
        ChatLink.start("Ma Chao");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AChatActivity.class)
                .putExtra("uid", friend.getString("uid")).putExtra("nick", "Huang Zhong").putExtra("remark", "").putExtra("avatar", "");
        Activity chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        long now = System.currentTimeMillis();
        // A text first and then, 1 ms later, a contentType 2 record whose row is expected to read
        // [语音], so each of the two must get a row.
        StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("contentType", 0).put("content", "before the voice").put("msgId", 1).put("time", now).put("receiverType", 1).toString());
        StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("contentType", 2).put("content", "voice").put("msgId", 2).put("time", now + 1).put("receiverType", 1).toString());
        ChatLink.await(() -> shown(chat, "[语音]"));
        ListView list = chat.findViewById(R.id.chat_chat_list);
        assertTrue("a row for each record", list.getChildCount() >= 2);
    }

    /** Two messages sent, the first deleted, the chat reopened and a third sent: deleting the third leaves the second. */
    @Test
    public void aMessageSentAfterADeleteTakesAnIdOfItsOwn() throws Exception {
        JSONObject me = ChatLink.account("Zhao Yun"), friend = ChatLink.account("Wei Yan");
        ChatLink.signedIn(me);
        ChatLink.start("Zhao Yun");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AChatActivity.class)
                .putExtra("uid", friend.getString("uid")).putExtra("nick", "Wei Yan").putExtra("remark", "").putExtra("avatar", "");
        Activity chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        // Each send is confirmed in the stored records before the next text is typed, so "one" and
        // "two" are stored in that order.
        for (String text : new String[] {"one", "two"}) {
            ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText(text);
            chat.findViewById(R.id.m3g_face_btn_send).performClick();
            ChatLink.await(() -> sent(me.optString("uid"), friend.optString("uid"), text));
        }
        chat.finish();
        // Each delete runs in a fresh chat built from the same intent and finishes it, so the next
        // chat reloads without the deleted message.
        delete(Robolectric.buildActivity(AChatActivity.class, intent).setup().get(), "one");
        chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText("three");
        chat.findViewById(R.id.m3g_face_btn_send).performClick();
        ChatLink.await(() -> sent(me.optString("uid"), friend.optString("uid"), "three"));
        chat.finish();
        // After "one" and then "three" are deleted, a chat opened again must still show "two"; if
        // "three" had taken the stored id of "two", deleting it would also remove "two".
        delete(Robolectric.buildActivity(AChatActivity.class, intent).setup().get(), "three");
        Activity again = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        assertTrue("two is kept", shown(again, "two") && !shown(again, "three"));
    }

    /** The chat's row that shows the text deleted through its long press menu's 删除, and the chat left. */
    private static void delete(Activity chat, String text) {
        // Lets the list lay out its children, since the loop below only sees rows that are
        // currently laid out.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.chat_to_message);
            // Matches the whole text exactly in chat_to_message views only, and long-presses every
            // row that matches.
            if (message != null && text.equals(message.getText().toString())) message.performLongClick();
        }
        // Takes the most recently shown dialog, expected to be the one opened by the long press,
        // and clicks its delete entry.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.chat_msg_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // shown checks every adapter row, so the text must be gone from the data, not just from
        // the visible rows.
        assertTrue(text + " deleted", !shown(chat, text));
        chat.finish();
    }

    /** A link shared to a friend while the connection is down: the chat still opens on that friend, its list shown. */
    @Test
    public void aLinkSharedOfflineStillOpensTheChat() throws Exception {
        JSONObject me = ChatLink.account("Liu Bei"), friend = ChatLink.account("Zhuge Liang");
        // Closed before signing in, so the chat opens with no connection running.
        ChatLink.close();
        ChatLink.signedIn(me);
        com.dh.m3g.common.User user = new com.dh.m3g.common.User();
        user.setUid(me.getString("uid"));
        user.setNick("Liu Bei");
        // Sets the user object with uid and nick directly instead of relying on a started
        // connection.
        com.dh.m3g.common.KDUserManager.user = user;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AChatActivity.class).putExtra("uid", friend.getString("uid"))
                .putExtra("nick", "Zhuge Liang").putExtra("remark", "").putExtra("avatar", "").putExtra("shareUrl", "http://news.studio.example/h1");
        Activity chat = Robolectric.buildActivity(AChatActivity.class, intent).setup().get();
        // The chat must stay open and show the friend's nick from the intent in its title.
        assertTrue(!chat.isFinishing() && "Zhuge Liang".equals(((TextView) chat.findViewById(R.id.chat_top_nick)).getText().toString()));
        assertTrue("the chat's list is shown", ((ListView) chat.findViewById(R.id.chat_chat_list)).getAdapter() != null);
    }

    /** Two friends sent two messages each: their chat opened from the 消息 list, a third message read in it as it comes, and left leaves that row without a count, the other at 2. */
    @Test
    public void aChatReadFromTheListLeavesItsRowWithoutACount() throws Exception {
        // Each of Zhang Fei and Guan Yu has sent two messages, so each row starts with an unread
        // count of 2.
        org.robolectric.android.controller.ActivityController<MainFrameActivity> main = messagesFrom("Liu Bei", "Zhang Fei", "Guan Yu");
        ListView list = main.get().findViewById(R.id.chat_friend_list);
        row(list, "Zhang Fei").findViewById(R.id.chat_item_content).performClick();
        // The main frame is paused, the chat built and then the main frame stopped, following the
        // order Android uses when one activity starts another over it.
        main.pause();
        // The intent that the row click asked to start, which carries the friend's uid used for
        // the third message below.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<AChatActivity> chat = Robolectric.buildActivity(AChatActivity.class, open).setup();
        main.stop();
        // A third message from the opened friend, sent while the chat is open, so it is read as it
        // arrives and not counted.
        StandIn.put("chat_message", new JSONObject().put("sender", open.getStringExtra("uid")).put("receiver", com.dh.m3g.common.KDUserManager.loginUser.getUid())
                .put("contentType", 0).put("content", "同心").put("msgId", 3).put("time", System.currentTimeMillis()).put("receiverType", 1).toString());
        ChatLink.await(() -> shown(chat.get(), "同心")); // read as it comes, in the open chat
        // The return to the list follows Android's back order: the chat pauses, the main frame
        // restarts, starts and resumes, and only then is the chat stopped and destroyed.
        chat.pause();
        main.restart().start().resume();
        chat.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After the return, Zhang Fei's row must show no count, while Guan Yu's still reads "2"
        // from its two unread messages.
        assertTrue(row(list, "Zhang Fei").findViewById(R.id.chat_item_unread).getVisibility() != View.VISIBLE);
        TextView other = row(list, "Guan Yu").findViewById(R.id.chat_item_unread);
        assertTrue(other.getVisibility() == View.VISIBLE && "2".equals(other.getText().toString()));
    }

    /** A friend's unread count in the 消息 list reads apart from the time of the last message on a 48dp row under the 48dp top right menu and 消息 / 联系人; the batch delete bar waits for 批量删除, its 全选 / 删除 / 取消 48dp. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anUnreadCountReadsApartFromTheTime() throws Exception {
        MainFrameActivity main = messagesFrom("Liu Bei", "Zhang Fei").get();
        // The batch delete box must not be shown until 批量删除 is chosen from the menu.
        assertTrue("全选 / 删除 / 取消 shown", !main.findViewById(R.id.main_contacts_batch_delete_box).isShown());
        View row = row(main.findViewById(R.id.chat_friend_list), "Zhang Fei");
        // 144 px is 48dp at xxhdpi density 3, so the row must be at least 48dp tall.
        assertTrue(row.findViewById(R.id.chat_item_content).getHeight() + " px row", row.findViewById(R.id.chat_item_content).getHeight() >= 144);
        android.graphics.Rect time = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.chat_item_time));
        android.graphics.Rect count = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.chat_item_unread));
        // The time and count must both have width and must not overlap; the count must be below
        // the time or at least 4dp (12 px here) to its right, for example time.right 900 and
        // count.left 915 leave a 15 px gap, which passes.
        assertTrue(time + " " + count, time.width() > 0 && count.width() > 0 && !android.graphics.Rect.intersects(time, count)
                && (count.top >= time.bottom || count.left - time.right >= 4 * row.getResources().getDisplayMetrics().density));
        View menu = main.findViewById(R.id.mainframe_friend_top_right_btn);
        android.graphics.Rect button = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(menu);
        assertTrue(button + " menu button", button.width() >= 144 && button.height() >= 144);
        // The first row's top must be at or below the menu button's bottom, so the button does not
        // cover it.
        assertTrue(button + " over the first row", com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row).top >= button.bottom);
        assertTrue("消息 / 联系人 under 48dp", main.findViewById(R.id.mainframe_friend_swicth_btn1).getHeight() >= 144
                && main.findViewById(R.id.mainframe_friend_swicth_btn2).getHeight() >= 144);
        com.dh.m3g.tjl.Tjl.tap(menu);
        // The batch delete entry is clicked inside the latest popup window's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.batch_delete_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("全选 / 删除 / 取消 under 48dp", main.findViewById(R.id.main_contacts_batch_delete).getHeight() >= 144
                && main.findViewById(R.id.main_contacts_batch_delete_cancle).getHeight() >= 144 && main.findViewById(R.id.main_contacts_batch_chose_all).getHeight() >= 144);
    }

    /** The first friend's row swiped left shows its 48dp 删除 on the screen; a tap on it takes that chat off the 消息 list, and the other friend's row shows from its start. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRowSwipedLeftShowsItsDeleteThatDropsTheChat() throws Exception {
        // Touch mode is turned on so the list treats the events below as a finger on a touch
        // screen.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger's screen
        ListView list = messagesFrom("Liu Bei", "Zhang Fei", "Guan Yu").get().findViewById(R.id.chat_friend_list);
        View row = list.getChildAt(1), root = row.getRootView(); // under the list's header
        String gone = ((TextView) row.findViewById(R.id.chat_item_name)).getText().toString(), kept = "Zhang Fei".equals(gone) ? "Guan Yu" : "Zhang Fei";
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The vertical middle of the row in window coordinates, used as y for every event of the
        // swipe.
        float y = at[1] + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Eleven events 50 ms apart: down at x 1000, moves going left 90 px each, and up at x 100,
        // so the swipe covers 900 px in 500 ms.
        for (int i = 0; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        }
        // Thirty frames of 20 ms advance the clock by 600 ms, and computeScroll is called each
        // frame so the row's scroll moves forward.
        for (int frame = 0; frame < 30; frame++) { // the row slides as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            row.computeScroll();
        }
        android.graphics.Rect delete = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.chat_item_btn_delete));
        // The revealed 删除 must be at least 144 px (48dp) wide and lie fully inside the 1080 px
        // screen width.
        assertTrue(delete + " 删除", delete.width() >= 144 && delete.left >= 0 && delete.right <= 1080);
        com.dh.m3g.tjl.Tjl.tap(row.findViewById(R.id.chat_item_btn_delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gone + " still listed", row(list, gone) == null && row(list, kept) != null);
        // The row left in the list must start at x 0, so it is not left slid aside after the other
        // row is deleted.
        assertTrue(kept + " slid aside", com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row(list, kept).findViewById(R.id.chat_item_content)).left == 0);
    }

    /** Signed in as me with the friends, each of whom sent two messages: the main screen on its 好友 page, the 消息 list showing them. */
    private static org.robolectric.android.controller.ActivityController<MainFrameActivity> messagesFrom(String me, String... friends) throws Exception {
        JSONObject mine = ChatLink.account(me);
        JSONObject[] theirs = new JSONObject[friends.length];
        // One account per friend name, in the order the names were given.
        for (int i = 0; i < friends.length; i++) theirs[i] = ChatLink.account(friends[i]);
        ChatLink.signedInWith(me, mine, theirs);
        // UserManager.user is given the same user that the sign-in set on KDUserManager.
        com.dh.m3g.common.UserManager.user = com.dh.m3g.common.KDUserManager.user;
        for (JSONObject friend : theirs) {
            for (String text : new String[] {"桃园", "结义"}) {
                // Each friend sends the two texts 桃园 and 结义, with msgId taken from the text's
                // hashCode.
                StandIn.put("chat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", mine.getString("uid"))
                        .put("contentType", 0).put("content", text).put("msgId", text.hashCode()).put("time", System.currentTimeMillis()).put("receiverType", 1).toString());
            }
        }
        // The main frame is built only after all messages are stored, so it starts with them
        // unread.
        org.robolectric.android.controller.ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)).setup();
        TextView count = main.get().findViewById(R.id.mainframe_menu_friend_notice);
        // The notice must read the total unread: two per friend, so with Zhang Fei and Guan Yu it
        // reads "4".
        ChatLink.await(() -> String.valueOf(2 * friends.length).equals(count.getText().toString()));
        main.get().findViewById(R.id.mainframe_menu_friend).performClick();
        // Thirty frames of 20 ms let the page slide in, with computeScroll driving it each frame.
        for (int frame = 0; frame < 30; frame++) { // the page slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.get().findViewById(R.id.mainframe_page).computeScroll();
        }
        ListView list = main.get().findViewById(R.id.chat_friend_list);
        // Returns only when every friend has a laid-out row in the 消息 list.
        ChatLink.await(() -> java.util.Arrays.stream(friends).allMatch(f -> row(list, f) != null));
        return main;
    }

    /** The 消息 list's row on the screen for the friend's name, or null. */
    private static View row(ListView list, String nick) {
        // Only children that are currently laid out are searched, so a friend whose row is
        // scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.chat_item_name);
            if (name != null && nick.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** A row of the chat's list, as its adapter makes it, shows the text. */
    private static boolean shown(Activity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_chat_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse, so rows off screen are checked as
            // well.
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && holds(row, text)) return true;
        }
        return false;
    }

    /**
     * A depth-first search of the view tree: true if any TextView's text contains the given text
     * as a substring.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean sent(String from, String to, String text) {
        try {
            // A JSON error ends the test as an AssertionError, so a broken record is not taken as
            // a message not yet sent.
            JSONArray kept = StandIn.list("chat_message");
            for (int i = 0; i < kept.length(); i++) {
                JSONObject m = kept.getJSONObject(i);
                // optString gives an empty string for a missing key, so a record lacking a field
                // never matches a non-empty value.
                if (from.equals(m.optString("sender")) && to.equals(m.optString("receiver")) && text.equals(m.optString("content"))) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
