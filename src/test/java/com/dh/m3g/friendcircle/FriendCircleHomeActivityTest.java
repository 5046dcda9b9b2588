/*
 * Robolectric tests that open FriendCircleHomeActivity with another user's profile packed into the
 * intent extras, then check what its screens show. Each test signs a visitor in through StandIn
 * and copies that login into UserManager. Before building the page, each test seeds with
 * StandIn.put what the game data answers, because the page reads those answers while it opens.
 * Answers that arrive on other threads are polled for with StandIn.await. The test that checks
 * only the opened profile asserts straight after setup.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A user's home in the friend circle, started from the user's profile as its code reads it. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleHomeActivityTest {

    @Test
    public void showsTheUsersProfile() throws Exception {
        signInAsVisitor();
        User other = new User();
        other.setUid("30301");
        other.setNick("Lu Xun");
        other.setSex("M");
        other.setSign("火烧连营");
        // The profile reaches the page only through these extras, as the bundle User.toBundle
        // builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleHomeActivity.class).putExtras(other.toBundle());
        // setup() drives the activity through create, start and resume, so the views are filled
        // before the asserts run.
        FriendCircleHomeActivity home = Robolectric.buildActivity(FriendCircleHomeActivity.class, intent).setup().get();

        // The title shows the nick alone, without the uid.
        assertEquals("Lu Xun", ((TextView) home.findViewById(R.id.friendcircle_home_title_text)).getText().toString());
        // The profile line joins nick and uid as nick(uid): "Lu Xun" and "30301" give "Lu
        // Xun(30301)".
        assertNotNull(StandIn.findText(home, "Lu Xun(30301)"));
        assertNotNull(StandIn.findText(home, "火烧连营"));
    }

    /** The user's game nick, level and titles in their area go on the screen and on both share cards. */
    @Test
    public void showsTheUsersGameTitlesAndLevel() throws Exception {
        String me = StandIn.signIn("visitor");
        // The login is copied into UserManager, the manager the friend circle reads, as
        // signInAsVisitor does.
        UserManager.loginUser = KDUserManager.loginUser;
        // A fresh uid for each run. The remainder of the random bits by 100000000 lies between
        // -99999999 and 99999999, so Math.abs cannot overflow and the uid has at most eight
        // digits.
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000));
        JSONObject record = new JSONObject().put("uid", uid).put("zone", "3");
        String[] fields = {"RecordTime", "RaceWin", "RaceDogfall", "RaceDefeated", "RaceInvalid", "RaceEscape", "BestHero", "GetSPrize",
            "FightScoreChiBi", "FightScoreNation", "FightScoreFun", "FailurePoint", "BattleFailurePoint", "JunGong", "GuDan", "BestKill",
            "BestAssist", "BestMoney", "BestBuild", "BestFanBu", "GuanqiaWin", "GuanqiaDefeat", "KillBossNums", "HardestBoss",
            "BestDamageNums", "BestZhiliao", "BestEndure", "ZhanChangWin", "ZhanChangDefeat", "ZhanChangBestDamageNums",
            "ZhanChangBestZhiliao", "ZhanChangEndure", "ZhanChangBestHero", "AC01Rate", "AC02Rate", "AC03Rate", "AC04Rate", "AC05Rate",
            "AC06Rate", "AC07Rate", "EquipScore", "OnlineTime", "HonorPoint", "Eggs", "Flower"};
        // Every listed field is filled with the string "1", so none is absent from the record.
        for (String f : fields) record.put(f, "1");
        // The six ability scores go in as integers, unlike the string fields above.
        for (String f : new String[] {"comprehensive", "killability", "auxability", "sportability", "pushability", "teamability"}) record.put(f, 1);
        // Score "12" is the only 12 in the record, so the LV12 expected below ties the level to
        // it. TitleID and Charm are expected verbatim on the cards.
        record.put("cName", "c").put("kName", "k").put("aName", "a").put("eName", "e").put("pName", "p").put("tName", "t")
                .put("Score", "12").put("Nation", "2").put("TitleID", "五虎上将").put("Charm", "88");
        StandIn.put("game_record", record.toString());
        // The role's nick, not the "Zhao Yun" passed in the intent, is the nick the cards are
        // expected to show.
        StandIn.put("game_role", new JSONObject().put("account", uid).put("area", "3").put("nick", "常山赵子龙").toString());
        FriendCircleHomeActivity home = openZhaoYunsHome(uid);

        // The record comes in on another thread. The test waits for the line of level, role nick
        // and empty parentheses before it reads the cards.
        StandIn.await(() -> StandIn.findText(home, "LV12 常山赵子龙()") != null);
        for (String card : new String[] {"shareJJView", "shareGQView"}) {
            // The two share cards are private fields, so they are read by reflection. Both must
            // carry the same nick, level and titles.
            View share = ReflectionHelpers.getField(home, card);
            assertEquals("常山赵子龙", ((TextView) share.findViewById(R.id.share_nick)).getText().toString());
            assertEquals("LV12", ((TextView) share.findViewById(R.id.share_level)).getText().toString());
            assertEquals("五虎上将", ((TextView) share.findViewById(R.id.friendcircle_home_title_right_info_text1)).getText().toString());
            // The expected text ties the record's Nation "2" to 蜀.
            assertEquals("蜀", ((TextView) share.findViewById(R.id.friendcircle_home_title_right_info_text21)).getText().toString());
            assertEquals("88", ((TextView) share.findViewById(R.id.friendcircle_home_title_right_info_text23)).getText().toString());
        }
    }

    /** The user's races in their area, as the game's data interface answers them, show in the athletics grid. */
    @Test
    public void showsTheUsersRaces() throws Exception {
        signInAsVisitor();
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000));
        // One finished race for the user in area 3, with its map's name and the time it was
        // recorded.
        StandIn.put("game_race", new JSONObject().put("uid", uid).put("zone", "3").put("RaceID", "900").put("PlayerID", uid)
                .put("MapID", "1").put("Win", "1").put("RecordTime", "2026-09-02 13:45:10").put("HeroTypeID", "3")
                .put("killheronums", "9").put("deathnums", "2").put("assistancenums", "4").put("raceendflag", "1")
                .put("MapName", "赤壁").toString());
        FriendCircleHomeActivity home = openZhaoYunsHome(uid);

        // The recorded time is expected as hour:minute followed by month and day, with the year
        // and the seconds dropped.
        StandIn.await(() -> StandIn.findText(home, "13:45 9月2日") != null);
    }

    /** The level tab, checked for a user with no game record, shows its page with the no-data notice. */
    @Test
    public void theLevelTabOfAUserWithNoRecordShowsItsNotice() throws Exception {
        signInAsVisitor();
        // A fresh uid with nothing seeded for it has no game record.
        FriendCircleHomeActivity home = openZhaoYunsHome(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000)));

        ((RadioGroup) home.findViewById(R.id.friendcircle_home_radiogroup)).check(R.id.friendcircle_home_radio_three);

        // Checking the third radio button swaps the personal info for the level page. Its no-data
        // notice shows because this uid has no record.
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_friendcircle_home_dream3_info_level).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.id_friendcircle_home_personal_info).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.userinfo_carbon_no_data_notice).getVisibility());
    }

    /** A visitor signed in, as the friend circle reads the user. */
    private static void signInAsVisitor() throws Exception {
        // The returned uid becomes the uid of UserManager.user, so the friend circle sees the
        // visitor as signed in.
        String me = StandIn.signIn("visitor");
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.user = new User();
        UserManager.user.setUid(me);
    }

    /** Opens the home of Zhao Yun, uid, in area 3, from his profile. */
    private static FriendCircleHomeActivity openZhaoYunsHome(String uid) {
        User other = new User();
        other.setUid(uid);
        other.setNick("Zhao Yun");
        // Area 3 matches the zone and area in the records the tests seed.
        other.setAreaId(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleHomeActivity.class).putExtras(other.toBundle());
        return Robolectric.buildActivity(FriendCircleHomeActivity.class, intent).setup().get();
    }
}
