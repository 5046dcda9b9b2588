/*
 * Signs a user in with MyFragmentTest.signIn, puts three notices and one article through StandIn,
 * opens MainActivity and finds its MainFragment. Rows are matched by title through
 * ColumnScreensTest.row. The test waits with until, which runs the main looper until the article
 * row and a notice text both show. Clicking the article row must start ArticleDetailsActivity
 * carrying that article's id. The After hook closes the screen that openMain holds, so the next
 * test starts without it.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.row;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.fragment;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's first tab: the notices at its head and the published articles, an article opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @org.junit.After
    public void close() {
        MyFragmentTest.closeMain();
    }

    @Test
    public void theHomeTabListsNoticesAndArticles() throws Exception {
        // The uid returned here is appended to the article's id and title, which ties the row
        // searched for below to this test's own article.
        String uid = MyFragmentTest.signIn("reader", 1);
        StandIn.put("affiche", null);
        // The three notices carry ids 30, 31 and 32 with dates in rising order; 30 is the oldest.
        StandIn.put("affiche", new JSONObject().put("id", "30").put("uid", "10001").put("title", "旧服合区")
                .put("link", "http://article-host.example/notice/30.html").put("dateTime", "2026-12-16").toString());
        StandIn.put("affiche", new JSONObject().put("id", "31").put("uid", "10001").put("title", "周末双倍经验")
                .put("link", "http://article-host.example/notice/31.html").put("dateTime", "2026-12-17").toString());
        StandIn.put("affiche", new JSONObject().put("id", "32").put("uid", "10001").put("title", "新服开启")
                .put("link", "http://article-host.example/notice/32.html").put("dateTime", "2026-12-18").toString());
        StandIn.put("article", new JSONObject().put("id", "h" + uid).put("uid", "20001").put("nick", "zhuge")
                .put("title", "八阵图详解" + uid).put("content", "阵法").put("label", "攻略").put("time", System.currentTimeMillis()).toString());

        MainActivity main = MyFragmentTest.openMain();
        MainFragment tab = fragment(main.getSupportFragmentManager().getFragments(), MainFragment.class);
        RecyclerView rows = tab.getView().findViewById(R.id.main_recyclerView);
        // Both parts must hold in the same poll; until asserts the condition once more after its
        // last step, so a list or head that never fills fails here.
        until(() -> row(main, rows, "八阵图详解" + uid) != null && StandIn.findText(main, "周末双倍经验") != null);
        // Worked case: of notices 30, 31 and 32, the later two (31 and 32) are expected at the
        // head and 30, the earliest, is not.
        assertNotNull(StandIn.findText(main, "新服开启")); // the head holds the newest two notices
        assertEquals(null, StandIn.findText(main, "旧服合区"));

        row(main, rows, "八阵图详解" + uid).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The article_id extra is the id exactly as it was put, "h" followed by the uid.
        assertEquals("h" + uid, opened.getStringExtra("article_id"));
    }
}
