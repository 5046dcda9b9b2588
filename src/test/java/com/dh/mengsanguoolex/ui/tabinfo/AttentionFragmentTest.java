/*
 * Runs one check against both followed-news fragments, the one in ui.tabmain and the one in
 * ui.tabinfo, each hosted in a plain activity by ColumnScreensTest.host. A signed-in user follows
 * a seeded column, the column's news row appears in the fragment's list, and tapping it must start
 * the given news page with the expected webType extra. Row lookup uses ColumnScreensTest.row and
 * waiting uses UserRecordActivityTest.until.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.host;
import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.row;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "followed" feed, both copies (no screen of the program hosts it): the followed columns' news, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class AttentionFragmentTest {

    private void theFollowedColumnsNewsOpen(Fragment feed, Class<?> newsPage) throws Exception {
        // Ids and the title end in the new user's uid, so the lookup below matches only this
        // call's rows.
        String uid = StandIn.signIn("fan");
        StandIn.put("column", new JSONObject().put("id", "f" + uid).put("uid", "2").put("nick", "攻略组").toString());
        // The follow links this user to the column, which is what puts its news in the feed.
        StandIn.put("column_follow", new JSONObject().put("uid", uid).put("column", "f" + uid).toString());
        // The test expects the opened page's webType extra to follow from this articleType.
        StandIn.put("news", new JSONObject().put("id", "fn" + uid).put("column", "f" + uid).put("uid", "2").put("nick", "攻略组")
                .put("title", "新英雄出装" + uid).put("articleType", "gonglue").put("link", "http://article-host.example/news/9.html").toString());

        FragmentActivity screen = host(feed);
        RecyclerView rows = screen.findViewById(R.id.attention_recyclerView);
        // The feed loads in the background, so the row is waited for before it is tapped.
        until(() -> row(screen, rows, "新英雄出装" + uid) != null);
        row(screen, rows, "新英雄出装" + uid).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(newsPage.getName(), opened.getComponent().getClassName());
        assertEquals("攻略", opened.getStringExtra("webType"));
    }

    @Test
    public void theMainTabsFeed() throws Exception {
        theFollowedColumnsNewsOpen(com.dh.mengsanguoolex.ui.tabmain.AttentionFragment.getInstance(),
                com.dh.mengsanguoolex.ui.tabmain.NewsDetailWebView.class);
    }

    @Test
    public void theInfoTabsFeed() throws Exception {
        theFollowedColumnsNewsOpen(AttentionFragment.getInstance(), NewsDetailWebView.class);
    }
}
