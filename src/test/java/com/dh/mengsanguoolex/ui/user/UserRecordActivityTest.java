/*
 * Holds helpers that the other screen tests import, plus one test of UserRecordActivity. putRecord
 * puts four StandIn rows for a player and zone: the role name, the full record, a glean summary
 * with one hero item, and one race. until drives the main looper in 100 ms steps, fragment picks
 * the first fragment of a type, and text reads a TextView within a fragment's view. The test signs
 * a viewer in and passes the shown user to the activity as Gson JSON under the extra "use". It
 * then polls until all three pages have filled.
 */
package com.dh.mengsanguoolex.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player's game record, opened from their page: the athletics, copy and water-pillar pages. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordActivityTest {

    /** A record as the game server keeps it (every field that the app reads), for a player in an area. */
    public static void putRecord(String uid, int zone, String name) throws Exception {
        // The player's name is put only in this game_role row, so any screen a test expects to
        // show that name has read this row.
        StandIn.put("game_role", new JSONObject().put("uid", uid).put("zone", zone).put("name", name).toString());
        JSONObject record = new JSONObject().put("uid", uid).put("zone", zone);
        // Each listed key gets the string "1"; FightScoreFun, Score and EquipScore are not in the
        // list and are put after the loop with the values the tests check.
        for (String key : ("cName kName aName eName pName tName RecordTime RaceWin RaceDogfall RaceDefeated RaceInvalid"
                + " RaceEscape BestHero GetSPrize FightScoreChiBi FightScoreNation FailurePoint BattleFailurePoint JunGong"
                + " GuDan BestKill BestAssist BestMoney BestBuild BestFanBu GuanqiaWin GuanqiaDefeat KillBossNums HardestBoss"
                + " BestDamageNums BestZhiliao BestEndure ZhanChangWin ZhanChangDefeat ZhanChangBestDamageNums"
                + " ZhanChangBestZhiliao ZhanChangEndure ZhanChangBestHero AC01Rate AC02Rate AC03Rate AC04Rate AC05Rate"
                + " AC06Rate AC07Rate OnlineTime HonorPoint Nation TitleID Charm Eggs Flower comprehensive killability"
                + " auxability sportability pushability teamability").split(" ")) {
            record.put(key, "1");
        }
        // Score "12" is expected as LV12 on the athletics page and 12 in the side menu;
        // FightScoreFun 8200 and EquipScore 345 are checked as they stand.
        StandIn.put("game_record", record.put("FightScoreFun", "8200").put("Score", "12").put("EquipScore", "345").toString());
        // A single hero item; SLHeroList holds it alone, while the other two lists stay empty.
        JSONObject item = new JSONObject().put("Id", "5").put("Level", "L1").put("Param", "").put("Score", "3")
                .put("Time", "2026-12-01").put("Icon", "i5").put("Name", "战袍");
        StandIn.put("game_glean", new JSONObject().put("uid", uid).put("zone", zone).put("SLScore", "77").put("SLTitle", "名士")
                .put("SLTitleIcon", "SLI02").put("SLHeroCount", "10").put("SLDCount", "5").put("SLSCCount", "6")
                .put("SLHeroList", new JSONArray().put(item)).put("SLDList", new JSONArray()).put("SLSCList", new JSONArray()).toString());
        // One race row, so the athletics list is expected to hold exactly one item.
        StandIn.put("game_race", new JSONObject().put("uid", uid).put("zone", zone).put("RaceID", "900").put("PlayerID", uid)
                .put("MapID", "1").put("Win", "1").put("RecordTime", "2026-12-01 20:00").put("HeroTypeID", "3")
                .put("killheronums", "9").put("deathnums", "2").put("assistancenums", "4").put("raceendflag", "1")
                .put("MapName", "赤壁").toString());
    }

    /** Runs the main looper, its clock going on, until the condition holds (30 s at most). */
    public static void until(java.util.function.BooleanSupplier done) throws Exception {
        // 300 steps of 100 ms give the 30 s bound; each step advances the looper's clock with
        // idleFor and also sleeps the real thread, so work on other threads can post back before
        // the next check.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Checked once more after the loop, so a condition that is still false after 300 steps
        // fails the test here.
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(java.util.List<Fragment> fragments, Class<T> type) {
        // Returns the first match in list order; when none is found, the AssertionError names the
        // missing type.
        for (Fragment f : fragments) if (type.isInstance(f)) return (T) f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    public static String text(Fragment f, int id) {
        // Throws a NullPointerException if the fragment has no view yet or the id is not found,
        // and a ClassCastException if the view is not a TextView.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void thePlayersRecordFillsTheThreePages() throws Exception {
        // The record is for uid 30001 in zone 2; the shown user below carries the same uid and
        // areaId 2.
        putRecord("30001", 2, "赵子龙");
        StandIn.signIn("visitor");
        Bundle viewer = new Bundle();
        viewer.putString("uid", KDUserManager.loginUser.getUid());
        viewer.putString("sex", "M");
        // KDUserManager.user is replaced by a bare viewer that carries only a uid and sex,
        // separate from the player being shown.
        KDUserManager.user = new User(viewer);

        // the user as the chat server describes them, handed on as UserInfoActivity's record button does
        Bundle shown = new Bundle();
        shown.putString("uid", "30001");
        shown.putString("nick", "zilong");
        shown.putInt("areaId", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRecordActivity.class)
                .putExtra("use", new Gson().toJson(new User(shown)));
        UserRecordActivity screen = Robolectric.buildActivity(UserRecordActivity.class, intent).setup().get();
        java.util.List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        RAthleticsFragment athletics = fragment(pages, RAthleticsFragment.class);
        RCopyFragment copy = fragment(pages, RCopyFragment.class);
        RWaterPillarFragment pillar = fragment(pages, RWaterPillarFragment.class);

        // All four conditions must hold in the same poll; the adapter count of 1 is the single
        // game_race row.
        until(() -> "名士".equals(text(pillar, R.id.userinfo_record_nick))
                && "LV12".equals(text(athletics, R.id.athletics_fight_level))
                && "赵子龙".equals(text(copy, R.id.userinfo_carbon_nick))
                && ((RecyclerView) athletics.getView().findViewById(R.id.athletics_recyclerView)).getAdapter().getItemCount() == 1);
        assertEquals("赵子龙", text(athletics, R.id.athletics_fight_nick));
        assertEquals("8200", text(athletics, R.id.athletics_fight_num));
        assertEquals("345", text(copy, R.id.userinfo_equip_num));
        // 77 is the SLScore of the game_glean row.
        assertEquals("77", text(pillar, R.id.record_equip_num));
        // Worked value: one item in SLHeroList over an SLHeroCount of 10 gives 1/10.
        assertEquals("1/10", text(pillar, R.id.userinfo_record_clothes_num_tv));
    }
}
