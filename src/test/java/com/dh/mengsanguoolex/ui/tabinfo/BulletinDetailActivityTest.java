/*
 * Opens the notices screen from a plain intent with one notice seeded under affiche, checks it
 * lists exactly that notice and that a tap starts NewsDetailWebView with the notice's link. A
 * second test pulls up to load more and checks loading starts, ends and adds no row, since nothing
 * follows the last notice.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import static com.dh.mengsanguoolex.ui.discuss.DiscussBoardTest.pullUp;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabinfo.recommend.BulletinDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommend page's "more notices" screen: the notices, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class BulletinDetailActivityTest {

    @Test
    public void theNoticesShowAndOneOpensItsPage() throws Exception {
        // A null put comes before the single notice, and the screen is then expected to list
        // exactly one row.
        StandIn.put("affiche", null);
        StandIn.put("affiche", new JSONObject().put("id", "21").put("uid", "10001").put("title", "跨服赛报名开启")
                .put("link", "http://article-host.example/notice/21.html").put("dateTime", "2026-12-16").toString());

        // as the recommend list's "more" opens it
        BulletinDetailActivity screen = Robolectric.buildActivity(BulletinDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BulletinDetailActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The list fills in the background, so its count is waited for before any row is touched.
        until(() -> rows.getAdapter().getItemCount() == 1);
        android.view.View row = StandIn.findText(screen, "跨服赛报名开启");
        assertNotNull(row);
        // The first child is the only row, the one holding the notice title found above.
        rows.getChildAt(0).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailWebView.class.getName(), opened.getComponent().getClassName());
        // The notice's link goes to the page in the link extra unchanged.
        assertEquals("http://article-host.example/notice/21.html", opened.getStringExtra("link"));
    }

    @Test
    public void loadingMorePastTheLastNoticeEnds() throws Exception {
        StandIn.put("affiche", null);
        // This notice has no link, and only the row count matters here.
        StandIn.put("affiche", new JSONObject().put("id", "22").put("uid", "10001").put("title", "维护公告")
                .put("dateTime", "2026-12-17").toString());
        BulletinDetailActivity screen = Robolectric.buildActivity(BulletinDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BulletinDetailActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        until(() -> rows.getAdapter().getItemCount() == 1);

        SmartRefreshLayout more = screen.findViewById(R.id.refreshLayout);
        // pullUp comes from DiscussBoardTest.
        pullUp(more);  // what a released pull-up does
        // Loading must start at once, so the pull-up reached the load-more handler.
        assertTrue(more.isLoading());
        until(() -> !more.isLoading());
        // Still one row, so loading past the last notice ends without adding or repeating
        // anything.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
