/*
 * Starts AllBulletinActivity with two notices put through StandIn and waits until its adapter
 * counts two. It lays the list out by hand so that it has child views, then clicks the first row.
 * The started intent must name NewsDetailWebView, and an activity built from that same intent must
 * show the intent's webTitle extra in tvTitle. The second test opens NewsDetailWebView on a notice
 * link with a reader signed in. It then hands the web view held in KDConst to WebPageScreensTest
 * for the host check.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dh.m3g.mengsanguoolex.WebPageScreensTest;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main tab's notice list and the news page that a notice opens. */
@RunWith(RobolectricTestRunner.class)
public class TabMainScreensTest {

    @Test
    public void aNoticeOfTheListOpensItsPageUnderItsTitle() throws Exception {
        StandIn.put("affiche", null);
        StandIn.put("affiche", new JSONObject().put("id", "7").put("uid", "10001").put("title", "停机维护公告")
                .put("label", "").put("link", "http://article-host.example/notice/7.html").put("dateTime", "2026-12-17").toString());
        StandIn.put("affiche", new JSONObject().put("id", "8").put("uid", "10001").put("title", "新版本上线")
                .put("label", "").put("link", "http://article-host.example/notice/8.html").put("dateTime", "2026-12-17").toString());

        AllBulletinActivity list = Robolectric.buildActivity(AllBulletinActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.allBulletin_recyclerView);
        // The adapter's item count does not depend on layout, so this wait can succeed before the
        // list has any child views.
        StandIn.await(() -> rows.getAdapter().getItemCount() == 2);
        // A RecyclerView makes no child views until it is measured and laid out; without these two
        // calls getChildAt(0) would return null.
        rows.measure(0, 0);
        // The 480 by 1600 bounds give the list a size to place its rows in.
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(0).performClick();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailWebView.class.getName(), opened.getComponent().getClassName());
        NewsDetailWebView page = Robolectric.buildActivity(NewsDetailWebView.class, opened).setup().get();
        // The expected title is read from the extra itself rather than fixed, so the check holds
        // whichever of the two notices sits in row 0.
        assertEquals(opened.getStringExtra("webTitle"), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A notice page of its link's host asks kd://getUserInfo and gets the signed-in user; a page of another host that it goes on to gets nothing. */
    @Test
    public void aNoticePageGivesTheUserOnlyToPagesOfItsLinksHost() throws Exception {
        String uid = WebPageScreensTest.signedInReader();
        Robolectric.buildActivity(NewsDetailWebView.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebView.class)
                .putExtra("link", "http://article-host.example/notice/7.html")).setup();

        // The web view is read from the static KDConst.x5WebView after the activity above has been
        // set up.
        WebPageScreensTest.onlyTheLinksHostGetsTheUser(com.dh.mengsanguoolex.KDConst.x5WebView.getView(), "http://article-host.example/notice/7.html", uid);
    }
}
