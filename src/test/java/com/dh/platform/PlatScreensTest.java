package com.dh.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.mengsanguoolex.ContactHSViewAdapter;
import com.dh.m3g.service.ChatLink;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.mengsanguoolex.R;
import com.dh.platform.widget.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The platform's screens as the app opens them: its friends, a chat, a friend's page, its settings and its splash. */
@RunWith(RobolectricTestRunner.class)
public class PlatScreensTest {
    private PlatDBOperator db;

    @Before
    public void signIn() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        KDUserManager.loginUser = new LoginInfo();
        KDUserManager.loginUser.setUid("u1");
        KDUserManager.user = new User();
        KDUserManager.user.setUid("u1");
        context.getSharedPreferences("user_info", 0).edit().putBoolean("bs_login", true).commit();
        db = new PlatDBOperator(context); // copies platdata.db from the assets
        OneRecordEntity msg = new OneRecordEntity();
        msg.setOwner("u1");
        msg.setMsgId("m1");
        msg.setSender("f1");
        msg.setReceiver("u1");
        msg.setContent("你好");
        msg.setTime("1704074400");
        db.saveChatMessage("f1", msg);
        db.updateReceiveResentlyTalk("u1", "f1", "", "阿飞", "", 0, 0, "你好", "1704074400");
    }

    @After
    public void signOut() {
        KDUserManager.loginUser = null;
        KDUserManager.user = null;
    }

    @Test
    public void chatShowsTheStoredMessagesWithTheFriend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatChatActivity.class)
                .putExtra("uid", "f1").putExtra("nick", "阿飞");
        Activity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = chat.findViewById(R.id.chat_chat_list);
        assertTrue(list.getAdapter().getCount() >= 1);
    }

    @Test
    public void aMessageWithTwoEmojiMarkersInARowShowsInTheChat() {
        OneRecordEntity msg = new OneRecordEntity();
        msg.setOwner("u1");
        msg.setMsgId("m2");
        msg.setSender("f1");
        msg.setReceiver("u1");
        msg.setContent("好\uF8F5\uF8F5\u0001啊");
        msg.setTime("1704074460");
        db.saveChatMessage("f1", msg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatChatActivity.class).putExtra("uid", "f1");
        Activity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
        assertNotNull(StandIn.findText(chat, "啊"));
    }

    /**
     * A message typed in a chat goes out over the platform's town server, which keeps and confirms
     * it; the friend's message that waited on the server comes in once signed in.
     */
    @Test
    public void chatMessagesGoOverTheTownServer() throws Exception {
        JSONObject me = ChatLink.account("Guan Yu"), friend = ChatLink.account("Zhang Fei");
        startWithAWaitingMessage(me, "Guan Yu", friend, "we swear as brothers", 7);
        try {
            ChatLink.await(() -> M3GService.getPlatThread() != null && M3GService.getPlatThread().isConnected());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatChatActivity.class)
                    .putExtra("uid", friend.getString("uid")).putExtra("nick", "Zhang Fei");
            Activity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
            ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText("to the peach garden");
            chat.findViewById(R.id.m3g_face_btn_send).performClick();
            ListView list = chat.findViewById(R.id.chat_chat_list);
            // The new row is laid out at once, as a phone does within a frame: the screen confirms only
            // rows that it has shown, and the stand-in's answer may come before the looper's next frame.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            ChatLink.await(() -> row(list, "to the peach garden") != null && row(list, "to the peach garden").getFlag() == 1);
            ChatLink.await(() -> row(list, "we swear as brothers") != null);
            JSONArray kept = StandIn.list("plat_message");
            JSONObject sent = kept.getJSONObject(kept.length() - 1);
            assertEquals(friend.getString("uid"), sent.getString("receiver"));
            assertEquals("to the peach garden", sent.getString("content"));
        } finally {
            ChatLink.close();
        }
    }

    /** A friend's message that comes while no chat with them is open counts as unread on the platform's chat list. */
    @Test
    public void aMessageOutsideTheChatShowsAsUnreadInTheList() throws Exception {
        JSONObject me = ChatLink.account("Liu Bei"), friend = ChatLink.account("Zhao Yun");
        startWithAWaitingMessage(me, "Liu Bei", friend, "the ford is held", 8);
        String uid = me.getString("uid");
        try {
            ChatLink.await(() -> db.getChatRecordNumber(uid) > 0);
            Activity main = Robolectric.buildActivity(PlatMainActivity.class).setup().get();
            ListView chats = main.findViewById(R.id.chat_friend_list);
            TextView unread = chats.getAdapter().getView(1, null, chats).findViewById(R.id.mRedDragView);
            assertEquals("1", unread.getText().toString());
        } finally {
            ChatLink.close();
        }
    }

    /** A friend's unread count in the 消息 list reads apart from the time and from a long last message. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anUnreadCountReadsApartFromTheTime() {
        db.updateReceiveResentlyTalk("u1", "f1", "", "阿飞", "", 0, 0, "明天一起去桃园喝酒吧，记得带上二弟三弟，还有那坛好酒", "1704074400");
        com.dh.mengsanguoolex.notice.M3GNoticeUtil.setNoticeByKey(RuntimeEnvironment.getApplication(), "platform_f1", 1);
        Activity main = Robolectric.buildActivity(PlatMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        android.view.View row = ((ListView) main.findViewById(R.id.chat_friend_list)).getChildAt(1);
        android.graphics.Rect time = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.buddy_chat_scroll_list_time));
        android.graphics.Rect count = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.mRedDragView));
        int gap = (int) (4 * main.getResources().getDisplayMetrics().density);
        assertTrue(time + " " + count, count.top >= time.bottom || count.left - time.right >= gap); // a line of its own, or a gap after the time
        android.graphics.Rect record = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(row.findViewById(R.id.buddy_chat_scroll_list_last_record));
        assertTrue(record + " " + count, !android.graphics.Rect.intersects(record, count)); // the message wraps before the count
    }

    /**
     * Once the town server verifies the account the platform's chat list shows it online, and the
     * service started again keeps that one connection.
     */
    @Test
    public void theVerifiedTownConnectionShowsOnlineAndStaysOne() throws Exception {
        startWithAWaitingMessage(ChatLink.account("Ma Chao"), "Ma Chao", ChatLink.account("Ma Dai"), "the west is ours", 9);
        try {
            ChatLink.await(() -> M3GService.getInstance().isPlatformThreadRunning());
            com.valroria.client.ValroRiaClient town = M3GService.getPlatThread();
            M3GService.getInstance().onStartCommand(new Intent(RuntimeEnvironment.getApplication(), M3GService.class), 0, 2);
            long later = System.currentTimeMillis() + 3000; // the second start asks nothing of the town address, else it answers by then
            ChatLink.await(() -> System.currentTimeMillis() > later);
            org.junit.Assert.assertSame(town, M3GService.getPlatThread());
            Activity main = Robolectric.buildActivity(PlatMainActivity.class).setup().get();
            ListView chats = main.findViewById(R.id.chat_friend_list);
            ChatLink.await(() -> chats.getAdapter() != null); // the friend's message is in
            assertEquals(android.view.View.GONE, chats.getAdapter().getView(0, null, chats).findViewById(R.id.chat_list_ll_off_line).getVisibility());
        } finally {
            ChatLink.close();
        }
    }

    /**
     * The network drops (the chat connection breaks; the town connection hangs on) and comes back:
     * the network receiver reconnects, and the platform chat is online again on one new town connection.
     */
    @Test
    public void aNetworkDropAndReturnLeavesThePlatformChatOnlineOnOneConnection() throws Exception {
        startWithAWaitingMessage(ChatLink.account("Jiang Wei"), "Jiang Wei", ChatLink.account("Xiahou Ba"), "the pass holds", 10);
        try {
            ChatLink.await(() -> M3GService.getInstance().isPlatformThreadRunning());
            com.valroria.client.ValroRiaClient before = M3GService.getPlatThread();
            M3GService.getCsThread().getSocket().close();
            ChatLink.await(() -> !M3GService.getInstance().isThreadRunning());

            android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            new com.dh.mengsanguoolex.receiver.KDNetWorkStateReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

            ChatLink.await(() -> { // the old thread is dropped before the new one stands
                com.valroria.client.ValroRiaClient now = M3GService.getPlatThread();
                return now != null && now != before && now.isConnected() && M3GService.getInstance().isPlatformThreadRunning();
            });
            assertEquals(false, before.isConnected());
        } finally {
            ChatLink.close();
        }
    }

    /** The chat connection breaks while the town connection stands: a message to a platform friend still goes over the town server. */
    @Test
    public void aPlatformMessageGoesOutWhileTheChatConnectionIsDown() throws Exception {
        JSONObject me = ChatLink.account("Huang Gai"), friend = ChatLink.account("Zhou Yu");
        startWithAWaitingMessage(me, "Huang Gai", friend, "the fire ships are ready", 11);
        try {
            ChatLink.await(() -> M3GService.getInstance().isPlatformThreadRunning()
                    && M3GService.getInstance().getPlatformClientThread().isConnected());
            M3GService.getCsThread().getSocket().close();
            ChatLink.await(() -> !M3GService.getInstance().isThreadRunning());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatChatActivity.class)
                    .putExtra("uid", friend.getString("uid")).putExtra("nick", "Zhou Yu");
            Activity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
            ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText("the east wind rises");
            chat.findViewById(R.id.m3g_face_btn_send).performClick();
            ChatLink.await(() -> StandIn.keeps("plat_message", "the east wind rises"));
        } finally {
            ChatLink.close();
        }
    }

    /** Two pictures sent, the first deleted, the chat reopened and a third sent: deleting the third leaves the second. */
    @Test
    public void aPictureSentAfterADeleteTakesAnIdOfItsOwn() throws Exception {
        JSONObject me = ChatLink.account("Cao Ren"), friend = ChatLink.account("Guan Ping");
        ChatLink.signedIn(me);
        ChatLink.start("Cao Ren");
        try {
            ChatLink.await(() -> M3GService.getPlatThread() != null);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatChatActivity.class)
                    .putExtra("uid", friend.getString("uid")).putExtra("nick", "Guan Ping");
            PlatChatActivity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
            picked(chat, "/sdcard/one.jpg");
            picked(chat, "/sdcard/two.jpg");
            chat.finish();
            delete(intent, "/sdcard/one.jpg");
            chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
            picked(chat, "/sdcard/three.jpg");
            chat.finish();
            delete(intent, "/sdcard/three.jpg");
            ListView list = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get().findViewById(R.id.chat_chat_list);
            assertTrue("two is kept", row(list, "/sdcard/two.jpg") != null && row(list, "/sdcard/three.jpg") == null);
        } finally {
            ChatLink.close();
        }
    }

    /** The picture the gallery hands back to the chat. */
    private static void picked(PlatChatActivity chat, String path) {
        chat.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(path))));
        ShadowLooper.idleMainLooper();
    }

    /** The chat opened, its picture's row deleted through its long press menu's 删除, and the chat left. */
    private static void delete(Intent intent, String path) {
        Activity chat = Robolectric.buildActivity(PlatChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = chat.findViewById(R.id.chat_chat_list);
        android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View image = list.getChildAt(i).findViewById(R.id.chat_to_upimage_iv);
            if (image != null && path.equals(((OneRecordEntity) rows.getItem((Integer) image.getTag())).getContent())) image.performLongClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_msg_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(path + " deleted", row(list, path) == null);
        chat.finish();
    }

    /** A token that the passport did not hand out gets no town address: the user is told to sign in again. */
    @Test
    public void theTownAddressRefusesATokenNotSignedIn() throws Exception {
        ChatLink.signedIn(ChatLink.account("Pang Tong"));
        KDUserManager.loginUser.setToken("not-handed-out");
        try {
            Robolectric.buildService(M3GService.class, new Intent(RuntimeEnvironment.getApplication(), M3GService.class)).create().startCommand(0, 1);
            android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
            ChatLink.await(() -> Shadows.shadowOf(manager).getNotification(8) != null);
            assertEquals(false, com.dh.m3g.sharepreferences.UserInfoPreference.isLogin(RuntimeEnvironment.getApplication()));
        } finally {
            ChatLink.close();
        }
    }

    /** The friend's message waits on the town server; then the user signs in on the chat connection. */
    private static void startWithAWaitingMessage(JSONObject me, String nick, JSONObject friend, String content, int msgId) throws Exception {
        StandIn.put("plat_message", new JSONObject().put("sender", friend.getString("uid")).put("receiver", me.getString("uid"))
                .put("content", content).put("msgId", msgId).put("time", System.currentTimeMillis()).toString());
        ChatLink.signedIn(me);
        ChatLink.start(nick);
    }

    private static OneRecordEntity row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            OneRecordEntity row = (OneRecordEntity) list.getAdapter().getItem(i);
            if (row != null && content.equals(row.getContent())) return row;
        }
        return null;
    }

    @Test
    public void friendPageShowsTheFriendItWasOpenedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatFriendInfoActivity.class)
                .putExtra("uid", "20001").putExtra("nick", "阿飞").putExtra("sign", "").putExtra("lastlogin", "")
                .putExtra("area", 1).putExtra("online", 0);
        Activity page = Robolectric.buildActivity(PlatFriendInfoActivity.class, intent).setup().get();
        assertEquals("20001", ((TextView) page.findViewById(R.id.friend_uid)).getText().toString());
        assertEquals("阿飞", ((TextView) page.findViewById(R.id.friend_nick)).getText().toString());
    }

    @Test
    public void mainListsTheRecentChats() {
        // The friends list's row of the platform (its second row) opens the platform's screen on its contacts.
        Activity friends = Robolectric.buildActivity(Activity.class).setup().get();
        android.view.View row = new ContactHSViewAdapter(friends, new java.util.ArrayList<>(), 480)
                .getView(1, null, new android.widget.FrameLayout(friends));
        row.findViewById(R.id.meng_san_relativelayout_btn).performClick();
        Intent intent = Shadows.shadowOf(friends).getNextStartedActivity();
        assertEquals(true, intent.getBooleanExtra("showContactPage", false));
        Activity main = Robolectric.buildActivity(PlatMainActivity.class, intent).setup().get();
        ListView chats = main.findViewById(R.id.chat_friend_list);
        assertNotNull(chats.getAdapter());
        assertEquals(2, chats.getAdapter().getCount()); // the offline banner, then the one friend talked to
    }

    /** Contacts saved after the first copy of the database are listed by the contacts page, which opens it again. */
    @Test
    public void savedContactsShowOnTheContactsPage() {
        java.util.List<User> contacts = new java.util.ArrayList<>();
        for (String uid : new String[] {"f2", "f3"}) {
            User u = new User();
            u.setUid(uid);
            u.setNick("nick " + uid);
            contacts.add(u);
        }
        db.saveContactList(contacts);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatMainActivity.class).putExtra("showContactPage", true);
        Activity main = Robolectric.buildActivity(PlatMainActivity.class, intent).setup().get();
        android.widget.ExpandableListView list = main.findViewById(R.id.contacts_friend_list);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** A contact saved again after a new one keeps its own row. */
    @Test
    public void aStoredContactSavedAfterANewOneKeepsItsRow() {
        java.util.List<User> contacts = new java.util.ArrayList<>();
        for (String uid : new String[] {"f3", "f2"}) {
            User u = new User();
            u.setUid(uid);
            u.setNick("nick " + uid);
            contacts.add(u);
        }
        db.saveContactList(contacts.subList(1, 2));
        db.saveContactList(contacts);
        java.util.Set<String> uids = new java.util.HashSet<>();
        for (User u : db.getContactList()) {
            uids.add(u.getUid());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("f2", "f3")), uids);
    }

    @Test
    public void settingsClearAllChatsAfterTheUserConfirms() {
        Activity settings = Robolectric.buildActivity(PlatSettingActivity.class).setup().get();
        settings.findViewById(R.id.platform_clear_all_msg).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, db.getChatRecordNumber("u1"));
        assertEquals("清除聊天记录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashOpensTheGameScreenThatTheManifestNames() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dh.mengsanguoolex.ui.WelcomeActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
