package com.dh.mengsanguoolex.ui.tabinfo;

import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.host;
import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.row;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dh.m3g.mengsanguoolex.WebPageScreensTest;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news tab (no screen of the program hosts it): its recommend page lists the news, a news item opening its page. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void theRecommendPageListsTheNews() throws Exception {
        String uid = StandIn.signIn("reader");
        StandIn.put("news", new JSONObject().put("id", "r" + uid).put("uid", "2").put("name", "官方").put("title", "版本更新说明" + uid)
                .put("type", "guanfang").put("showType", 1).put("link", "http://article-host.example/news/r.html").toString());

        FragmentActivity screen = host(InfoFragment.getInstance());
        StandIn.findText(screen, "");  // the pager makes its pages when it is laid out
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        until(() -> row(screen, rows, "版本更新说明" + uid) != null);
        row(screen, rows, "版本更新说明" + uid).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("公告", opened.getStringExtra("webType"));
        assertEquals("http://article-host.example/news/r.html", opened.getStringExtra("link"));
    }

    /** A news page of its link's host asks kd://getUserInfo and gets the signed-in user; a page of another host that it goes on to gets nothing. */
    @Test
    public void aNewsPageGivesTheUserOnlyToPagesOfItsLinksHost() throws Exception {
        String uid = WebPageScreensTest.signedInReader();
        Robolectric.buildActivity(NewsDetailWebView.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebView.class)
                .putExtra("link", "http://article-host.example/news/r.html")).setup();

        WebPageScreensTest.onlyTheLinksHostGetsTheUser(com.dh.mengsanguoolex.KDConst.x5WebView.getView(), "http://article-host.example/news/r.html", uid);
    }
}
