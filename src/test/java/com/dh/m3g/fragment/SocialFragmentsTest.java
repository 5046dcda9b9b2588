package com.dh.m3g.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.mengsanguoolex.ActivityInformationClassify;
import com.dh.m3g.mengsanguoolex.ActivityMyGift;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The pages of com.dh.m3g.fragment, in the screens that hold them. */
@RunWith(RobolectricTestRunner.class)
public class SocialFragmentsTest {

    private String uid;

    @Before
    public void signInOnline() throws Exception {
        uid = StandIn.signIn("giver");
        KDUserManager.user = new User();
        KDUserManager.user.setUid(uid);
        KDUserManager.user.setNick("giver");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** My gifts' first page lists the gifts the user sent, with whom they went to. */
    @Test
    public void myGiftsListTheGiftsSent() throws Exception {
        StandIn.put("charm_gift", new JSONObject().put("sender", uid).put("receiver", "6601").put("item", "3").put("name", "玉如意")
                .put("num", 1).put("time", System.currentTimeMillis() / 1000).put("sender_nick", "giver")
                .put("receiver_nick", "Xiao Qiao").put("receiver_avatar", "").toString());
        StandIn.put("charm_gift", new JSONObject().put("sender", "6602").put("receiver", "6601").put("name", "别人的礼物")
                .put("num", 1).put("time", System.currentTimeMillis() / 1000).toString());
        ActivityMyGift gifts = Robolectric.buildActivity(ActivityMyGift.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyGift.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page loads 300 ms after it opens

        StandIn.await(() -> StandIn.findText(gifts, "玉如意") != null);
        org.junit.Assert.assertNull(StandIn.findText(gifts, "别人的礼物"));
        // the receiver's avatar opens their home
        gifts.findViewById(com.dh.mengsanguoolex.R.id.circle_user_image_left).performClick();
        Intent home = shadowOf(gifts).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.dh.m3g.friendcircle.AUserInfoHome.class.getName(), home.getComponent().getClassName());
        org.junit.Assert.assertEquals("6601", home.getStringExtra("uid"));
    }

    /** A hundred of one gift sent shows in the list, its two-digit badge at 99. */
    @Test
    public void aGiftCountOfAHundredShowsOnItsBadge() throws Exception {
        StandIn.put("charm_gift", new JSONObject().put("sender", uid).put("receiver", "6601").put("item", "3").put("name", "玉如意")
                .put("num", 100).put("time", System.currentTimeMillis() / 1000).put("sender_nick", "giver")
                .put("receiver_nick", "Xiao Qiao").put("receiver_avatar", "").toString());
        ActivityMyGift gifts = Robolectric.buildActivity(ActivityMyGift.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyGift.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page loads 300 ms after it opens

        StandIn.await(() -> StandIn.findText(gifts, "玉如意") != null);
        for (int digit : new int[] {com.dh.mengsanguoolex.R.id.iv_gift_first_num_left, com.dh.mengsanguoolex.R.id.iv_gift_second_num_left}) {
            org.junit.Assert.assertEquals(com.dh.mengsanguoolex.R.mipmap.ic_9num, shadowOf(gifts.findViewById(digit).getBackground()).getCreatedFromResId());
        }
    }

    /** My gifts' pages each fill the screen: the empty sent page's 去打赏, and both gifts of a row got. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myGiftsPagesLieOnTheScreen() throws Exception {
        for (String giver : new String[] {"6603", "6604"}) {
            StandIn.put("charm_gift", new JSONObject().put("sender", giver).put("receiver", uid).put("item", "3").put("name", "玉如意")
                    .put("num", 1).put("time", System.currentTimeMillis() / 1000).put("sender_nick", "Giver " + giver).toString());
        }
        ActivityMyGift gifts = Robolectric.buildActivity(ActivityMyGift.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyGift.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page loads 300 ms after it opens
        StandIn.await(() -> StandIn.findText(gifts, "去打赏") != null);
        assertOnScreen(gifts, "去打赏");
        ((android.support.v4.view.ViewPager) gifts.findViewById(com.dh.mengsanguoolex.R.id.viewpager)).setCurrentItem(1, false); // the gifts got
        StandIn.await(() -> StandIn.findText(gifts, "Giver 6603") != null && StandIn.findText(gifts, "Giver 6604") != null);
        assertOnScreen(gifts, "Giver 6603");
        assertOnScreen(gifts, "Giver 6604");
    }

    private static void assertOnScreen(android.app.Activity screen, String text) {
        android.graphics.Rect at = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(StandIn.findText(screen, text));
        org.junit.Assert.assertTrue(text + " at " + at, !at.isEmpty() && new android.graphics.Rect(0, 0, 1080, 1920).contains(at));
    }

    /** The news classes' first page (the newest) lists the newest articles of every class. */
    @Test
    public void theNewsClassesShowTheNewestArticles() throws Exception {
        StandIn.put("news_class", new JSONObject().put("type", "guanfang").put("title", "新版本更新公告").put("time", "12-17")
                .put("link", "http://news.example/1.html").put("show_type", 0).toString());
        ActivityInformationClassify news = Robolectric.buildActivity(ActivityInformationClassify.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityInformationClassify.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the page loads 500 ms after it opens

        StandIn.await(() -> StandIn.findText(news, "新版本更新公告") != null);
    }

    /** A news entry of a show type the list has no row for leaves the other articles shown. */
    @Test
    public void aNewsEntryOfAnUnknownShowTypeLeavesTheOthersShown() throws Exception {
        StandIn.put("news_class", new JSONObject().put("type", "guanfang").put("title", "周末活动预告").put("time", "12-16")
                .put("link", "http://news.example/2.html").put("show_type", 0).toString());
        StandIn.put("news_class", new JSONObject().put("type", "guanfang").put("title", "专题").put("time", "12-17")
                .put("link", "http://news.example/3.html").put("show_type", 2).toString());
        ActivityInformationClassify news = Robolectric.buildActivity(ActivityInformationClassify.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityInformationClassify.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the page loads 500 ms after it opens

        StandIn.await(() -> StandIn.findText(news, "周末活动预告") != null);
    }

    /** A page of the graffiti wall (as the wall's pager makes it, with its theme) lists that theme's graffiti. */
    @Test
    public void aGraffitiPageListsItsThemesGraffiti() throws Exception {
        com.dh.m3g.common.UserManager.loginUser = KDUserManager.loginUser;
        com.dh.m3g.common.UserManager.user = KDUserManager.user;
        com.dh.m3g.sharepreferences.UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        StandIn.put("graffiti", new JSONObject().put("uid", "6611").put("nick", "Zhou Tai").put("topic", "Wall").put("ct", "Guarding the lord")
                .put("img", new org.json.JSONArray().put("http://img.example/guard.png")).put("time", System.currentTimeMillis()).toString());
        // The main frame, whose graffiti manager pages these (nothing builds the manager: the page is put in by hand).
        com.dh.m3g.mengsanguoolex.MainFrameActivity host = Robolectric.buildActivity(com.dh.m3g.mengsanguoolex.MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dh.m3g.mengsanguoolex.MainFrameActivity.class)).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("theme", "waterArea");
        args.putInt("themeTag", 0);
        HomeGraffitiFragment page = new HomeGraffitiFragment();
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the page loads 500 ms after it opens

        StandIn.await(() -> StandIn.findText(host, "Guarding the lord") != null);
    }
}
