/*
 * Runs one check against both copies of the column list and column page, in ui.tabmain and
 * ui.tabinfo, each list hosted in a plain activity by host. Two columns and a news item are
 * seeded, all tagged with the new user's uid. From the list, the user follows one column and opens
 * the other. The started intent then builds the column page, which must show the column's name and
 * its single news row and follow it from its own button. row and holds search the list's children
 * for text, and follows reads the stored follow rows. host and row are public because
 * AttentionFragmentTest reuses them.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The column list and a column's page, both copies (ui.tabmain and ui.tabinfo; no screen of the
 * program hosts the list, so a plain activity does): following a column from the list, opening
 * one, its news, and following it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnScreensTest {

    /** A fragment inside a plain host activity. */
    public static FragmentActivity host(Fragment fragment) {
        // The theme is set on the built activity before setup, ahead of any view being created.
        org.robolectric.android.controller.ActivityController<FragmentActivity> made = Robolectric.buildActivity(FragmentActivity.class);
        made.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = made.setup().get();
        // commitNow attaches the fragment at once, so its views exist when the caller looks them
        // up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The row of a list that shows the text (the list laid out first). */
    public static View row(Activity screen, RecyclerView list, String text) {
        // Its result is discarded; only the search over the screen is wanted before the children
        // are read.
        StandIn.findText(screen, text);
        // Checks only the children currently attached, from last to first, returning the first
        // match met that way.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text contains the given text; a substring is enough,
     * so a search for 攻略 would also match 攻略组.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Scans every column_follow row for this uid and column pair.
     */
    private static boolean follows(String uid, String column) {
        JSONArray all;
        try {
            all = StandIn.list("column_follow");
        } catch (Exception e) {
            // list throws a checked exception, which the boolean wrapper turns into an
            // AssertionError so follows can be used inside an until lambda.
            throw new AssertionError(e);
        }
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("uid").equals(uid) && all.optJSONObject(i).optString("column").equals(column)) return true;
        }
        return false;
    }

    private void followFromTheListAndFromAColumnsPage(Fragment list, Class<? extends Activity> detail) throws Exception {
        String uid = StandIn.signIn("reader");
        // Both column ids end in the uid, so they differ from any earlier call's columns in the
        // same store.
        String reportsColumn = "c1" + uid, guidesColumn = "c2" + uid;
        StandIn.put("column", new JSONObject().put("id", reportsColumn).put("uid", "2").put("nick", "战报速递" + uid).put("content", "每周战报").toString());
        StandIn.put("column", new JSONObject().put("id", guidesColumn).put("uid", "3").put("nick", "英雄攻略" + uid).put("content", "出装").toString());
        StandIn.put("news", new JSONObject().put("id", "n" + uid).put("column", reportsColumn).put("uid", "2").put("nick", "战报速递")
                .put("title", "第十周战报" + uid).put("type", "1").put("link", "http://article-host.example/news/1.html").toString());

        FragmentActivity screen = host(list);
        RecyclerView rows = screen.findViewById(R.id.column_recyclerView);
        // Waits for both rows, since one is followed and the other opened next.
        until(() -> row(screen, rows, "英雄攻略" + uid) != null && row(screen, rows, "战报速递" + uid) != null);
        // Follows the guides column from its list row; the stored follow row must then appear.
        row(screen, rows, "英雄攻略" + uid).findViewById(R.id.item_column_btnAttention).performClick();
        until(() -> follows(uid, guidesColumn));

        row(screen, rows, "战报速递" + uid).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        // Builds the column page from the intent the list started, so it receives exactly the
        // extras the list passes.
        Activity page = Robolectric.buildActivity(detail, opened).setup().get();
        assertEquals("战报速递" + uid, ((TextView) page.findViewById(R.id.column_detail_name)).getText().toString());
        RecyclerView news = page.findViewById(R.id.recyclerView);
        // The page's list must hold just the one news item seeded for this column.
        until(() -> news.getAdapter().getItemCount() == 1);
        assertNotNull(StandIn.findText(page, "第十周战报" + uid));

        page.findViewById(R.id.column_detail_btnAttention).performClick();
        // A follow row for this user and column must be stored.
        until(() -> follows(uid, reportsColumn));
        TextView button = page.findViewById(R.id.column_detail_btnAttention);
        // After following, the page's button text must change to 取消关注.
        until(() -> "取消关注".equals(button.getText().toString()));
    }

    @Test
    public void theMainTabsColumnsFollowAndOpen() throws Exception {
        followFromTheListAndFromAColumnsPage(com.dh.mengsanguoolex.ui.tabmain.ColumnFragment.getInstance(),
                com.dh.mengsanguoolex.ui.tabmain.ColumnDetailActivity.class);
    }

    @Test
    public void theInfoTabsColumnsFollowAndOpen() throws Exception {
        followFromTheListAndFromAColumnsPage(ColumnFragment.getInstance(), ColumnDetailActivity.class);
    }
}
