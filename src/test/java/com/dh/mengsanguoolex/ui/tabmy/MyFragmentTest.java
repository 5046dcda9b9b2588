/*
 * Provides the sign-in, open and close helpers that the other main-screen tests import, and tests
 * the my tab with them. signIn signs in through StandIn, then passes a login Bundle carrying that
 * session's uid and token to KDUserManager.init. This way the app's user and StandIn's session
 * agree. openMain keeps its ActivityController in a static field, and closeMain tears that screen
 * down after each test. The tests put rows, open MainActivity, select the bottom tab at index 4
 * and poll row counts with until.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.fragment;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's "my" tab: the signed-in user's articles, comments and collections. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /** Signs a user in as the sign-in screen leaves it (the stand-in's session too). */
    public static String signIn(String nick, int areaId) throws Exception {
        // This must run first: the token read from KDUserManager.loginUser below comes after it,
        // so the bundle carries the session it opened.
        String uid = StandIn.signIn(nick);
        Bundle login = new Bundle();
        login.putString("uid", uid);
        login.putString("username", nick);
        login.putString("token", KDUserManager.loginUser.getToken());
        login.putString("ip", "chat.app.vendor.example");
        login.putInt("port", 9000);
        // Nick and area are set on KDUserManager.user only after init has run; RecordFragmentTest
        // passes area 3 to match the zone of the record it puts.
        KDUserManager.init(RuntimeEnvironment.getApplication(), login);
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        KDUserManager.user.setNick(nick);
        KDUserManager.user.setAreaId(areaId);
        return uid;
    }

    /**
     * Holds only the most recently opened screen; a second openMain in one test replaces the
     * reference, and closeMain then closes just that one.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> opened;

    public static MainActivity openMain() {
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        // setup brings the activity to resumed; idling the main looper then runs the work it
        // posted, before the callers look up fragments through getFragments.
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /** Closes the main screen that openMain opened, so that nothing of it runs on in later tests. */
    public static void closeMain() {
        // Steps through pause, stop and destroy in lifecycle order; the null check lets closeMain
        // run after tests that never opened the screen, and clearing the field keeps a later call
        // from closing it twice.
        if (opened != null) opened.pause().stop().destroy();
        opened = null;
    }

    @org.junit.After
    public void close() {
        closeMain();
    }

    /**
     * Returns 0 while the list has no adapter yet, so a poll through until keeps waiting instead
     * of throwing a NullPointerException.
     */
    private static int rows(android.support.v4.app.Fragment page, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void theMyTabListsTheUsersArticlesCommentsAndCollections() throws Exception {
        String uid = signIn("zhangfei", 1);
        StandIn.put("article", new JSONObject().put("id", "7" + uid).put("uid", uid).put("nick", "zhangfei")
                .put("title", "长坂坡心得").put("content", "一声吼").put("label", "攻略").toString());
        StandIn.put("article", new JSONObject().put("id", "8" + uid).put("uid", "1").put("nick", "liubei")
                .put("title", "桃园结义").put("content", "结拜").put("label", "攻略").toString());
        StandIn.put("article_collect", new JSONObject().put("uid", uid).put("id", "8" + uid).toString());
        StandIn.put("article_comment", new JSONObject().put("topicId", "8" + uid).put("uid", uid).put("pid", "")
                .put("ct", "同去同去").put("time", 1700000000000L).toString());

        MainActivity main = openMain();
        MyFragment tab = fragment(main.getSupportFragmentManager().getFragments(), MyFragment.class);
        java.util.List<android.support.v4.app.Fragment> pages = tab.getChildFragmentManager().getFragments();
        UserArticleFragment articles = fragment(pages, UserArticleFragment.class);
        UserCommentFragment comments = fragment(pages, UserCommentFragment.class);
        UserCollectionFragment collections = fragment(pages, UserCollectionFragment.class);

        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.bottom_tab)).getTitleView(4).performClick();
        TextView count = tab.getView().findViewById(R.id.my_collection_num);
        // Worked numbers: one article_collect row was put, so the count reads "1"; of the two
        // articles only "7"+uid has this uid as author ("8"+uid is liubei's), so the articles list
        // holds 1 row.
        until(() -> "1".equals(count.getText().toString()) && rows(articles, R.id.user_article_recyclerView) == 1);
        assertNotNull(StandIn.findText(main, "长坂坡心得"));
        com.flyco.tablayout.SlidingTabLayout pageTabs = tab.getView().findViewById(R.id.my_nav_tab);
        // Page tab 1 is taken as the comments page and tab 2 as the collections page; each list is
        // counted only after its tab is clicked.
        pageTabs.getTitleView(1).performClick();
        until(() -> rows(comments, R.id.user_comment_recyclerView) == 1);
        assertNotNull(StandIn.findText(main, "同去同去"));
        pageTabs.getTitleView(2).performClick();
        until(() -> rows(collections, R.id.user_collection_recyclerView) == 1);
        // The collected article is "8"+uid, so its title shows in collections even though another
        // user wrote it.
        assertNotNull(StandIn.findText(main, "桃园结义"));
        assertEquals("zhangfei", ((TextView) tab.getView().findViewById(R.id.my_user_name)).getText().toString());
    }

    @Test
    public void pullingTheMyTabBeforeAnyPageChangeReloadsTheArticles() throws Exception {
        String uid = signIn("guanyu", 1);
        StandIn.put("article", new JSONObject().put("id", "5" + uid).put("uid", uid).put("nick", "guanyu")
                .put("title", "过五关").put("content", "斩六将").put("label", "攻略").toString());
        MainActivity main = openMain();
        MyFragment tab = fragment(main.getSupportFragmentManager().getFragments(), MyFragment.class);
        UserArticleFragment articles = fragment(tab.getChildFragmentManager().getFragments(), UserArticleFragment.class);
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.bottom_tab)).getTitleView(4).performClick();
        // The first load must settle at one row before the second article is put; otherwise the
        // count of two below could come from the first load alone.
        until(() -> rows(articles, R.id.user_article_recyclerView) == 1);
        StandIn.put("article", new JSONObject().put("id", "6" + uid).put("uid", uid).put("nick", "guanyu")
                .put("title", "单刀赴会").put("content", "江东").put("label", "攻略").toString());
        // A pull calls this listener; autoRefresh stays in state None under this host.
        com.scwang.smart.refresh.layout.SmartRefreshLayout pull = tab.getView().findViewById(R.id.my_smartRefresh_layout);
        // The private field is looked up by the name mRefreshListener in the library class; if
        // that name differs, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) listener.get(pull)).onRefresh(pull);
        // Two rows, "5"+uid and "6"+uid, show that the refresh fetched the articles again.
        until(() -> rows(articles, R.id.user_article_recyclerView) == 2);
    }
}
