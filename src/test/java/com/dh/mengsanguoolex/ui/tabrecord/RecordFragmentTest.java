/*
 * Signs a user in with area 3 and puts a record for that uid in zone 3 through
 * UserRecordActivityTest.putRecord. It then opens MainActivity and finds the RecordFragment
 * together with its athletics and water-pillar pages. It polls until the side menu's game name and
 * the pillar page's title show. After that it checks the level on the athletics page and in the
 * side menu. The main screen it opened is held by MyFragmentTest and closed after each test.
 */
package com.dh.mengsanguoolex.ui.tabrecord;

import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.fragment;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest;
import com.dh.mengsanguoolex.ui.user.RAthleticsFragment;
import com.dh.mengsanguoolex.ui.user.RWaterPillarFragment;
import com.dh.mengsanguoolex.ui.user.UserRecordActivityTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's record tab: the signed-in player's own record, and their game name in the side menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @org.junit.After
    public void close() {
        MyFragmentTest.closeMain();
    }

    @Test
    public void theRecordTabShowsTheSignedInPlayersRecord() throws Exception {
        MyFragmentTest.signIn("guanyu", 3);
        // Zone 3 matches the area of 3 given to signIn above, and the uid is the one that sign-in
        // produced.
        UserRecordActivityTest.putRecord(com.dh.m3g.common.KDUserManager.loginUser.getUid(), 3, "关云长");
        MainActivity main = MyFragmentTest.openMain();
        RecordFragment tab = fragment(main.getSupportFragmentManager().getFragments(), RecordFragment.class);
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        RAthleticsFragment athletics = fragment(pages, RAthleticsFragment.class);
        RWaterPillarFragment pillar = fragment(pages, RWaterPillarFragment.class);

        // The name comes only from the game_role row and the title only from the game_glean row,
        // so both rows have been read once this holds.
        UserRecordActivityTest.until(() -> "关云长".equals(main.getSmGameName().getText().toString())
                && "名士".equals(text(pillar, R.id.userinfo_record_nick)));
        // putRecord puts Score "12": the athletics page is expected to show it as LV12 and the
        // side menu as plain 12.
        assertEquals("LV12", text(athletics, R.id.athletics_fight_level));
        assertEquals("12", main.getSmGameLevel().getText().toString());
    }
}
