/*
 * Builds player records for a race, each as one JSON row handed to StandIn.put under
 * "game_race_player". It then opens FightDetailsActivity with a RaceID and RaceTime, waits until
 * the map name appears, and checks the players and the total length shown. Players are added
 * before the page is built, so the page finds them when it loads.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A race's record, as the record tab's race list opens it. */
@RunWith(RobolectricTestRunner.class)
public class FightDetailsActivityTest {

    /**
     * Gives every player a race length of 1800 seconds.
     */
    private static void player(String race, int seat, String name) throws Exception {
        player(race, seat, name, "1800");
    }

    private static void player(String race, int seat, String name, String time) throws Exception {
        JSONObject p = new JSONObject();
        // Each listed field starts as the string "0"; the put below overrides the ones the tests
        // care about. Every value is a string, numbers included.
        for (String key : ("PlayerID MapID MapName Win Time RecordTime AutoMatchRace Prize HeroTypeID HeroTypeName KillHeroNums "
                + "DeathNums AssistanceNums Money RaceModel EquipScore FightValue HeroValue TrialsHero SeatIndex APM BestHero GuDan "
                + "BestKill BestAssist BestMoney BestBuild FanGe Brush MapFightScore PlayerScore Nation UserName LastHit Deny "
                + "PushTower Level Item1 Item2 Item3 Item4 Item5 Item6").split(" ")) {
            p.put(key, "0");
        }
        // PlayerID 7000 + seat keeps the ids distinct, and Nation is seat / 2: seats 0 and 1 form
        // team 0, seats 2 and 3 team 1, and seat 4 is alone in team 2.
        p.put("RaceID", race).put("PlayerID", String.valueOf(7000 + seat)).put("MapID", "1").put("MapName", "赤壁")
                .put("SeatIndex", String.valueOf(seat)).put("Nation", String.valueOf(seat / 2)).put("UserName", name)
                .put("HeroTypeName", "关羽").put("Time", time);
        StandIn.put("game_race_player", p.toString());
    }

    @Test
    public void showsTheRacesMapAndPlayers() throws Exception {
        StandIn.signIn("viewer");
        player("R-88", 0, "周瑜");
        player("R-88", 1, "黄盖");
        player("R-88", 2, "曹操");
        player("R-88", 3, "曹仁");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FightDetailsActivity.class);
        intent.putExtra("RaceID", "R-88");
        intent.putExtra("RaceTime", "2026-12-17 10:00:00");
        FightDetailsActivity page = Robolectric.buildActivity(FightDetailsActivity.class, intent).setup().get();

        // The wait is for the map name, since the data arrives after setup returns.
        StandIn.await(() -> StandIn.findText(page, "赤壁") != null);
        assertNotNull(StandIn.findText(page, "曹操"));
    }

    /** An hour-long race of five: its length keeps the zero minutes, the short last team its player. */
    @Test
    public void anHourLongRaceOfFiveShowsItsLengthAndEveryPlayer() throws Exception {
        StandIn.signIn("viewer");
        String[] names = {"刘备", "关羽", "张飞", "赵云", "马超"};
        for (int seat = 0; seat < names.length; seat++) {
            // 3605 seconds is 1 hour, 0 minutes and 5 seconds.
            player("R-89", seat, names[seat], "3605");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FightDetailsActivity.class);
        intent.putExtra("RaceID", "R-89");
        intent.putExtra("RaceTime", "2026-12-17 11:00:00");
        FightDetailsActivity page = Robolectric.buildActivity(FightDetailsActivity.class, intent).setup().get();

        StandIn.await(() -> StandIn.findText(page, "赤壁") != null);
        // Traced: 3605 / 3600 = 1 and (3605 % 3600) / 60 = 0 are shown unpadded, while 3605 % 60 =
        // 5 is padded to "05".
        assertEquals("总时长1:0:05", ((TextView) page.findViewById(R.id.friendcircle_fight_details_totaltime)).getText().toString());
        // 马超 sits at seat 4, so Nation is 4 / 2 = 2 and he is the only player of the last team,
        // yet he is still listed.
        assertNotNull(StandIn.findText(page, "马超"));
    }
}
