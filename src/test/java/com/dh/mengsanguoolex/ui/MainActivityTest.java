/*
 * Drives MainActivity under Robolectric after signIn fills KDUserManager and the login preference.
 * The tests check tab switching, view positions at a 1080x1920 configuration, the share-word
 * dialog on return, area binding and forced sign-out. The two tests that open a chat connection
 * through ChatLink close it in finally, so later tests start without it. Most steps idle the main
 * looper after an action, because fragment changes, dialogs and handler messages take effect only
 * once the queued work runs.
 */
package com.dh.mengsanguoolex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabfind.FindFragment;
import com.dh.mengsanguoolex.ui.tabmain.MainFragment;
import com.flyco.tablayout.CommonTabLayout;

import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after sign-in: five tabs under one pager, the top bar naming the one shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTabsSwitchThePagerAndTheTitle() {
        // Sign-in state is set before the activity is built, so onCreate already sees a logged-in
        // user.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted work, such as attaching fragments, finish before any views are
        // queried.
        shadowOf(Looper.getMainLooper()).idle();

        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab);
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        assertEquals(5, tabs.getTabCount());
        assertEquals("资讯", tabs.getTitleView(0).getText().toString());
        // The first fragment in the manager is MainFragment, which matches page 0 to the first tab
        // title.
        assertEquals(MainFragment.class, main.getSupportFragmentManager().getFragments().get(0).getClass());

        // Clicking tab 1's title should move the pager to page 1 and change the top bar title. The
        // looper is idled so both changes are applied before the checks.
        tabs.getTitleView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tv_topBar_title)).getText().toString());
        // Scans the whole window, not just the visible page, for any label still showing its
        // id-derived placeholder text.
        assertNoPlaceholder(main.getWindow().getDecorView());
    }

    /** At 1080x1920 the tab bar lies on the screen with the find and my tabs' controls above it, and the avatar slides the main panel aside to show the side menu. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTabBarIsOnTheScreenAndTheAvatarOpensTheSideMenu() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The qualifiers w360dp-h640dp at xxhdpi (3x) give 1080x1920 pixels, the screen rectangle
        // every position is compared against.
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, 1080, 1920), tabs = onScreen(main.findViewById(R.id.bottom_tab));
        assertTrue(tabs + " on the screen", !tabs.isEmpty() && screen.contains(tabs));

        // the find tab's eight entries and the my tab's header lie above the tab bar; the folded header's toolbar has its setting button
        int[][] shown = {{1, R.id.find_btn1_box, R.id.find_btn2_box, R.id.find_btn3_box, R.id.find_btn4_box, R.id.find_btn5_box,
                R.id.find_btn6_box, R.id.find_btn7_box, R.id.find_btn8_box}, {4, R.id.my_head_icon, R.id.my_user_name, R.id.my_fans_box,
                R.id.my_attention_box, R.id.my_collection_box, R.id.my_btn_setting}, {-1, R.id.my_toolbar_btn_setting}, {0}};
        // Each row starts with a tab index to click, or -1 to collapse the my tab's app bar
        // instead. The ids that must then sit on screen above the tab bar follow it. The last row,
        // {0}, only returns to the first tab and checks nothing, so the avatar step starts from
        // the main panel.
        for (int[] tab : shown) {
            if (tab[0] >= 0) ((CommonTabLayout) main.findViewById(R.id.bottom_tab)).getTitleView(tab[0]).performClick();
            else ((android.support.design.widget.AppBarLayout) main.findViewById(R.id.my_appbar)).setExpanded(false, false);
            // One second of looper time lets the tab switch or the collapse settle before
            // positions are read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            for (int i = 1; i < tab.length; i++) {
                android.graphics.Rect at = onScreen(main.findViewById(tab[i]));
                // The failure message names the resource entry and its rectangle, so a failed
                // check shows which view left the screen or overlapped the bar.
                assertTrue(main.getResources().getResourceEntryName(tab[i]) + " " + at + " above the tab bar",
                        !at.isEmpty() && screen.contains(at) && at.bottom <= tabs.top);
            }
        }

        main.findViewById(R.id.iv_news_topBar_head).performClick();
        // The drag layout moves by scrolling, which advances only when computeScroll is called. So
        // 30 steps of 20 ms, 600 ms in all, are pumped by hand.
        for (int frame = 0; frame < 30; frame++) { // the slide moves as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.getMainDragLayout().computeScroll();
        }
        android.graphics.Rect setup = onScreen(main.findViewById(R.id.sideslip_menu_setup_box));
        // The setup box counts as uncovered when its right edge is at or left of the main top
        // bar's left edge, that is, once the main panel has slid far enough aside.
        assertTrue(setup + " uncovered", !setup.isEmpty() && setup.right <= onScreen(main.findViewById(R.id.ll_main_topBar)).left);
    }

    /** A share word copied while the app was away opens its share on the return, also after a see-through panel covered the main screen (paused, not stopped). */
    @Test
    public void aShareWordCopiedAwayOpensOnTheReturnAfterAPanelCoveredTheMainScreen() throws Exception {
        signIn();
        // The server is given a share word with code K7Q2, the same code the clipboard text set
        // later ends with.
        StandIn.put("share_word", new JSONObject().put("code", "K7Q2").put("nick", "梦三小编").put("content", "送你一份礼包")
                .put("imag", "").put("link", "http://article-host.example/share/1.html").toString());
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // Stopping the screen first means the clipboard is set while the app is away. The restart
        // and resume afterwards are the return that should pick it up.
        main.pause().stop();
        ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "d\u00e2\u5f00\u53e3\u888b\u68a6\u4e09\u56fd K7Q2"));
        main.restart().resume();
        // Waits until the latest dialog is a ShareWordDialog, then checks that its title shows the
        // nick the server was given.
        com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until(() -> ShadowDialog.getLatestDialog() instanceof com.dh.mengsanguoolex.ui.dialog.ShareWordDialog);
        assertEquals("梦三小编", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_word_title)).getText().toString());
    }

    /** Signed in as the sign-in screen leaves it. */
    public static void signIn() {
        // The ip and port give the chat server's address. The forced-offline test connects a
        // second socket to this same host and port 9000.
        Bundle login = new Bundle();
        login.putString("uid", "10001");
        login.putString("username", "player");
        login.putString("token", "t");
        login.putString("ip", "chat.app.vendor.example");
        login.putInt("port", 9000);
        KDUserManager.init(RuntimeEnvironment.getApplication(), login);
        // The login flag in the preferences is set as well as KDUserManager, so code that reads
        // either one sees a signed-in user.
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
    }

    /** Where the view lies on the screen, at its size. */
    public static android.graphics.Rect onScreen(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // getLocationOnScreen fills in the top-left corner, and adding the view's width and height
        // gives the rectangle. A view with size 0 yields an empty rectangle, which the callers
        // treat as failing.
        return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The side menu's area change lists each area's name on one line, finds the user's character in the area picked and binds that area once confirmed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void areaChangeBindsTheAreaWhereTheUserHasACharacter() throws Exception {
        // Two areas are set up on the server first; the role stored next puts the user's character
        // in area 2.
        com.dh.m3g.mengsanguoolex.FriendScreensTest.twoAreasOnTheServer();
        JSONObject me = ChatLink.account("Ma Chao");
        ChatLink.signedIn(me);
        ChatLink.start("Ma Chao");
        try {
            // The role is keyed by this account's uid and area "2", so the character is found only
            // when the second area is picked.
            StandIn.put("game_role", new JSONObject().put("area", "2").put("account", me.getString("uid")).put("nick", "马超").toString());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            main.findViewById(R.id.sideSlip_menu_game_area_exchange).performClick();
            ListView towns = ShadowDialog.getLatestDialog().findViewById(R.id.town_dialog_list);
            shadowOf(Looper.getMainLooper()).idle();
            // Child 1 of the list is the second area, and a line count of 1 checks that its name
            // does not wrap.
            assertEquals(1, ((TextView) towns.getChildAt(1)).getLineCount());
            // Position 1 picks area 2. The confirm dialog appears only after the role lookup
            // answers on another thread, hence the await.
            towns.performItemClick(null, 1, 1);
            ChatLink.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.note_text) != null);
            assertEquals("大区：区2，昵称：马超\n您确定绑定该大区么？",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.note_text)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            // Confirming updates the signed-in user's area at once. The chat user's areaId of 2
            // reaches the server later, so that is awaited.
            assertEquals(2, KDUserManager.user.getAreaId());
            ChatLink.await(() -> StandIn.keeps("chat_user", "\"areaId\":2"));
        } finally {
            ChatLink.close();
        }
    }

    /** The account signed in on another device: the chat server signs this one out, which shows the forced-offline dialog on a panel. */
    @Test
    public void aSecondSignInElsewhereShowsTheForcedOfflineDialog() throws Exception {
        JSONObject me = ChatLink.account("Huang Zhong");
        ChatLink.signedIn(me);
        ChatLink.start("Huang Zhong");
        // The activity is set up before the second connection, so the main screen is there to show
        // the dialog. try-with-resources closes the socket whatever the outcome.
        try (java.net.Socket other = new java.net.Socket()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // 20000 is the connect timeout in milliseconds.
            other.connect(new java.net.InetSocketAddress("chat.app.vendor.example", 9000), 20000);
            other.getOutputStream().write(com.dh.kd.messenger.KdMsgUtil.makeLoginMsg(me.getString("uid"), me.getString("username"),
                    me.getString("session"), 1, "", "7.7.0", "other", 1, "", 1));

            ChatLink.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.offline_notice) != null);
            TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.offline_notice);
            assertEquals("您已在其他机器登陆或太久没登陆过，请重新登陆！", notice.getText().toString());
            // 4.5 is the lowest contrast ratio accepted between the notice text and the first
            // background found behind it.
            assertTrue(contrast(notice) >= 4.5);
        } finally {
            ChatLink.close();
        }
    }

    /** Confirming the forced-offline dialog drops the stored sign-in of the user signed out. */
    @Test
    public void confirmingTheForcedOfflineDialogDropsTheStoredSignIn() {
        signIn();
        // The login is stored in the database first, so an empty list after confirming shows the
        // dialog removed it, not that it was never there.
        com.dh.m3g.database.BSDataBaseOperator db = new com.dh.m3g.database.BSDataBaseOperator(RuntimeEnvironment.getApplication());
        db.updateLoginInfo(KDUserManager.loginUser);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MSG_16 is sent straight to mainHandler with a notice string in its data, so the dialog
        // appears without any chat server.
        android.os.Message offline = main.mainHandler.obtainMessage(MainActivity.MSG_16);
        offline.getData().putString("notice", "signed in elsewhere");
        offline.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getLoginInfoList().isEmpty());
    }

    /** How the label's words stand out from what lies behind them (the contrast ratio; 1 where nothing opaque does). */
    public static double contrast(TextView label) {
        // Walks from the label up through its parents. The first view that has a background
        // decides the result, even when that background is not opaque.
        for (android.view.View v = label; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            android.graphics.drawable.Drawable bg = v.getBackground();
            if (bg == null) continue;
            bg = bg.getCurrent(); // a selector's drawable for the view's state
            // Only a ColorDrawable, or a GradientDrawable with a color list, yields a color. Any
            // other drawable gives 0, whose alpha of 0 makes the result 1.
            int color = bg instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) bg).getColor()
                    : bg instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) bg).getColor() != null
                    ? ((android.graphics.drawable.GradientDrawable) bg).getColor().getDefaultColor() : 0;
            // Alpha is the top byte. An opaque 0xFFFFFFFF behind black text gives a ratio of 21,
            // while any translucent color gives 1.
            return color >>> 24 == 0xFF ? android.support.v4.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), color) : 1;
        }
        return 1;
    }

    /** No label shows the layout's placeholder (its view's id, in words). */
    private static void assertNoPlaceholder(android.view.View v) {
        // Only text views whose ids come from the app's own resource package (top byte 0x7f) are
        // checked, so the entry name lookup has an app entry. For example, tv_topBar_title becomes
        // "tv topBar title", which the label's text must not equal.
        if (v instanceof TextView && v.getId() != android.view.View.NO_ID && v.getId() >>> 24 == 0x7f) {
            String id = v.getResources().getResourceEntryName(v.getId()).replace('_', ' ');
            org.junit.Assert.assertNotEquals(id, ((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) assertNoPlaceholder(((android.view.ViewGroup) v).getChildAt(i));
        }
    }
}
