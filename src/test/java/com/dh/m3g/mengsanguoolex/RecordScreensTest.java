/*
 * Drives two record pages through Robolectric: an outfit list built from a JSON record passed as
 * an intent extra, and a used-heroes list filled from rows seeded with StandIn under a fresh uid.
 * Each activity is built with setup(), so creation and layout have run before the assertions read
 * its views.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player record's pages, opened from a user's record tabs. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    /** The unlocked outfits of a record, five a row, counted against the total. */
    @Test
    public void unlockedOutfitsShowFiveARow() throws Exception {
        JSONArray items = new JSONArray();
        // Seven items with ids 1001 to 1007; at five per row that gives ceil(7/5) = 2 rows, which
        // the last assertion checks.
        for (int i = 0; i < 7; i++) items.put(new JSONObject().put("Id", "" + (1001 + i)).put("Name", "outfit " + i));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordSLZItemListActivity.class);
        intent.putExtra("type", 1);
        // The counter pairs the seven listed items with the "SLHeroCount" value, giving "7/10";
        // the whole record travels as a JSON string in the "recordInfo" extra.
        intent.putExtra("recordInfo", new JSONObject().put("SLHeroCount", "10").put("SLHeroCountList", items).toString());
        RecordSLZItemListActivity activity = Robolectric.buildActivity(RecordSLZItemListActivity.class, intent).setup().get();

        assertEquals("解锁英雄换装", ((TextView) activity.findViewById(R.id.record_activity_title)).getText().toString());
        assertEquals("7/10", ((TextView) activity.findViewById(R.id.record_nums_tv)).getText().toString());
        assertEquals(2, MyZoneScreensTest.rows(activity.findViewById(R.id.used_hero_m3glistview)).getCount());
    }

    /** A player's heroes in the zone come from the game's record; rows of an unknown country are left out. */
    @Test
    public void usedHeroesListTheGamesRecord() throws Exception {
        // Builds the uid from a "7" and up to six digits of the nano clock, so a run seeds rows
        // under a different uid and rows kept from earlier runs do not change the count.
        String uid = "7" + System.nanoTime() % 1000000;
        StandIn.put("hero_use", new JSONObject().put("uid", uid).put("areaid", "3").put("herotypeid", "1001").put("game_cnt", "42")
                .put("winRate", 0.55).put("KDA", 3.5).put("KDAAll", 4.0)
                .put("HeroTypeName", new JSONObject().put("Name", "关羽").put("country", "2")).toString());
        // This row's country is "7", and the test expects it to be dropped, so only the first row
        // stays in the list.
        StandIn.put("hero_use", new JSONObject().put("uid", uid).put("areaid", "3").put("herotypeid", "1009").put("game_cnt", "1")
                .put("HeroTypeName", new JSONObject().put("Name", "?").put("country", "7")).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsedHeroActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("areaid", "3");
        UsedHeroActivity activity = Robolectric.buildActivity(UsedHeroActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.used_hero_m3glistview);
        // The list fills after setup returns, so the test polls until an adapter exists with at
        // least one row before counting.
        StandIn.await(() -> list.getAdapter() != null && MyZoneScreensTest.rows(list).getCount() > 0);
        assertEquals(1, MyZoneScreensTest.rows(list).getCount());
        // getView builds the row with a throwaway FrameLayout parent, so the row's TextViews can
        // be read without the list laying it out.
        android.view.View row = MyZoneScreensTest.rows(list).getView(0, null, new FrameLayout(activity));
        assertEquals("42", ((TextView) row.findViewById(R.id.used_hero_game_cnt)).getText().toString());
        // A winRate of 0.55 is shown as a whole percent, "55%".
        assertEquals("55%", ((TextView) row.findViewById(R.id.used_hero_win_rate)).getText().toString());
    }
}
