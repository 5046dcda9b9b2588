/*
 * Exercises the camp screen against a player record posted beforehand. The setup posts a player
 * with 25000 reservists, 7 tokens and one recruit card. It sets the static user fields to that uid
 * and area, builds KDCMainActivity and waits until the soldier count reads 2.5万. Each test then
 * clicks a button and checks either the camp's own views or a sheet found as a DialogFragment by
 * its tag through open. Answers come on other threads, so waitFor runs the main looper between
 * short sleeps.
 */
package com.dh.m3g.kdcamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camp, as the sign-in page opens it: it logs the player in and shows the camp; its buttons open
 * the exchange, props, friends and mission sheets.
 */
@RunWith(RobolectricTestRunner.class)
public class KDCMainActivityTest {

    private KDCMainActivity camp;

    @Before
    public void openTheCampOfAPlayerWithSoldiersAndTokens() throws Exception {
        // The record is posted before the camp is built so that the camp's first load finds it,
        // and a 200 answer confirms it was taken.
        HttpURLConnection put = (HttpURLConnection) new URL("http://www.game.example/__standin/kdcamp_user").openConnection();
        put.setRequestMethod("POST");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            // 25000 reservists read 2.5万 (25000 / 10000). recruitNum 1 and suppCardNum 0 are what
            // the props sheet shows. barracksStatus names three barracks, with only the first set.
            out.write(("{\"userId\":4711,\"areaId\":2,\"petName\":\"\",\"experience\":0,\"morale\":0,\"appToken\":7,"
                    + "\"reservists\":25000,\"recruitNum\":1,\"suppCardNum\":0,\"goldCardNum\":0,"
                    + "\"barracksStatus\":\"1,0,0\",\"recruitLists\":[{\"userId\":4711,\"barracksNo\":1,\"recruitStatus\":0,"
                    + "\"startTime\":0,\"isSuppCard\":0,\"isGoldCard\":0,\"getReservists\":0,\"getItem\":\"\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        // The uid matches the posted userId 4711, and the area matches areaId 2.
        UserManager.loginUser = new LoginInfo();
        UserManager.loginUser.setUid("4711");
        UserManager.user = new User();
        UserManager.user.setUid("4711");
        UserManager.user.setAreaId(2);

        camp = Robolectric.buildActivity(KDCMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KDCMainActivity.class)).setup().get();
        // Waiting on the soldier text makes sure the posted record is loaded and shown before any
        // test begins.
        waitFor(() -> "2.5万".contentEquals(text(camp.findViewById(R.id.kdCamp_main_soldier))));
    }

    @Test
    public void showsThePlayersCampAndABarracksButtonStartsRecruiting() throws Exception {
        assertEquals("2.5万", text(camp.findViewById(R.id.kdCamp_main_soldier)));
        assertEquals("7", text(camp.findViewById(R.id.kdCamp_main_token)));
        // With experience 0 the level reads LV.1.
        assertEquals("LV.1", text(camp.findViewById(R.id.kdcamp_main_userLv)));

        View progress = camp.findViewById(R.id.kdcamp_camp_1_progress_box);
        camp.findViewById(R.id.kdcamp_camp_1_action_btn).performClick();
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void exchangeSheetTradesSoldiersForACard() throws Exception {
        View sheet = open(R.id.kdCamp_main_exchange, KDCMainActivity.KDCAMP_EXCHANGE);
        assertEquals(View.GONE, sheet.findViewById(R.id.exchange_tips).getVisibility());
        sheet.findViewById(R.id.btn_exchange).performClick();
        // 25000 reservists less one card's 20000 leave 5000, which is shown as a plain number
        // rather than in the 万 form.
        waitFor(() -> "5000".contentEquals(text(camp.findViewById(R.id.kdCamp_main_soldier))));
        assertEquals("5000", text(camp.findViewById(R.id.kdCamp_main_soldier))); // 20000 a card, as the sheet says
    }

    /** A barracks status naming only the first camp still lays out the land of the others. */
    @Test
    public void aStatusOfOneBarracksStillShowsTheOtherCampsLand() throws Exception {
        // A second player, 4712, whose barracksStatus has a single entry. The static uids are
        // switched so that a new camp screen loads this record.
        com.dh.mengsanguoolex.ui.adpter.StandIn.put("kdcamp_user", "{\"userId\":4712,\"areaId\":2,\"petName\":\"\",\"experience\":0,"
                + "\"morale\":0,\"appToken\":0,\"reservists\":3000,\"barracksStatus\":\"1\",\"recruitLists\":[{\"userId\":4712,"
                + "\"barracksNo\":1,\"recruitStatus\":0,\"startTime\":0,\"isSuppCard\":0,\"isGoldCard\":0,\"getReservists\":0,\"getItem\":\"\"}]}");
        UserManager.loginUser.setUid("4712");
        UserManager.user.setUid("4712");
        KDCMainActivity other = Robolectric.buildActivity(KDCMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KDCMainActivity.class)).setup().get();
        waitFor(() -> "3000".contentEquals(text(other.findViewById(R.id.kdCamp_main_soldier))));
        // The second camp's land must still turn visible, although the status string has no entry
        // for it.
        View land = other.findViewById(R.id.kdcamp_camp_2_land);
        waitFor(() -> land.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, land.getVisibility());
    }

    @Test
    public void propsSheetShowsThePlayersProps() throws Exception {
        View sheet = open(R.id.kdCamp_main_props, KDCMainActivity.KDCAMP_PROPS);
        assertEquals("1", text(sheet.findViewById(R.id.my_recruit_card_num)));
        assertEquals("0", text(sheet.findViewById(R.id.my_support_card_num)));
    }

    @Test
    public void friendsSheetSaysThereAreNoFriendsYet() throws Exception {
        View sheet = open(R.id.kdCamp_main_friends, KDCMainActivity.KDCAMP_FRIENDS);
        View none = sheet.findViewById(R.id.no_friends_tips);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    /** The friends sheet (the platform's contacts) shows the player's own row first, then the friends by soldiers. */
    @Test
    public void friendsSheetShowsThePlayersOwnRowFirst() throws Exception {
        com.dh.mengsanguoolex.ui.adpter.StandIn.put("kdcamp_user", "{\"userId\":4733,\"areaId\":2,\"petName\":\"\",\"reservists\":3000,"
                + "\"barracksStatus\":\"1,0,0\",\"recruitLists\":[]}");
        // KDUserManager is pointed at the same login as UserManager.
        com.dh.m3g.common.KDUserManager.loginUser = UserManager.loginUser;
        User friend = new User();
        friend.setUid("4733");
        friend.setNick("Zhang Liao");
        // The friend is saved as a platform contact before the sheet opens, so the sheet can list
        // and rank them.
        new com.dh.m3g.database.PlatDBOperator(camp).saveContactList(java.util.Collections.singletonList(friend));
        View sheet = open(R.id.kdCamp_main_friends, KDCMainActivity.KDCAMP_FRIENDS);
        android.support.v7.widget.RecyclerView rows = sheet.findViewById(R.id.friends_rv);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(3, rows.getAdapter().getItemCount()); // the player, then the player and the friend ranked
        // The own row shows the player's 25000 reservists as 2万, unlike the 2.5万 on the camp
        // itself.
        assertEquals("2万", text(row(rows, 0).findViewById(R.id.troopsNum)));
        // Position 2 is the friend, because the ranked part puts 25000 ahead of the friend's 3000.
        assertEquals("Zhang Liao", text(row(rows, 2).findViewById(R.id.name)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(android.support.v7.widget.RecyclerView rows, int position) {
        android.support.v7.widget.RecyclerView.Adapter adapter = rows.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void missionSheetOpens() throws Exception {
        assertNotNull(open(R.id.kdCamp_main_mission, KDCMainActivity.KDCAMP_MISSION));
    }

    /**
     * Clicks the button and runs the main looper once so the pending fragment transaction
     * executes, then looks the sheet up by tag. The sheet must exist, and its root view is
     * returned.
     */
    private View open(int button, String tag) throws Exception {
        camp.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) camp.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(sheet);
        return sheet.getView();
    }

    private static CharSequence text(View v) {
        return ((TextView) v).getText();
    }

    /**
     * Up to 100 rounds of a 50 ms sleep and a looper run, about 5 s. It returns without failing if
     * the condition never holds, so each caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
