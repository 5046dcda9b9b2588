/*
 * Opens the camp main screen on a stored camp entry and drives each bottom sheet its buttons open:
 * props, dynamic, exchange, friends and mission. open signs in, stores the camp under the user's
 * uid and waits for the token count to show, so each test starts from a loaded screen. Each sheet
 * is reached as the latest dialog after the main looper idles. Outcomes are read back from the
 * main screen's views and fields.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The barracks' sheets, as its buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class CampBottomSheetsTest {

    /**
     * The uid is put into the given camp object, and that same object then supplies appToken for
     * the wait. A camp with appToken 20 must show 20/100, and one without appToken waits for
     * 0/100.
     */
    private CampMainActivity open(JSONObject camp) throws Exception {
        String uid = StandIn.signIn("sheets");
        StandIn.put("camp", camp.put("uid", uid).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampMainActivity.class);
        CampMainActivity activity = Robolectric.buildActivity(CampMainActivity.class, intent).setup().get();
        TextView token = activity.findViewById(R.id.camp_main_token);
        StandIn.await(() -> token.getText().toString().equals(camp.optInt("appToken") + "/100"));
        return activity;
    }

    /**
     * The qualifiers give 360 by 640 dp at xxhdpi, three pixels per dp. That is the 1080 by 1920
     * pixel screen the on-screen check below tests against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void propsSheetBuysASupportCardForTokensAndItEndsTheRecruit() throws Exception {
        CampMainActivity activity = open(new JSONObject().put("appToken", 20).put("recruitStatus", 1)
                .put("startTime", System.currentTimeMillis()).put("isGoldCard", 1)); // the touch-gold card is used: its card is masked
        activity.findViewById(R.id.camp_main_props).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.shop_support_card_box).performClick();
        sheet.findViewById(R.id.props_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TextView token = activity.findViewById(R.id.camp_main_token);
        // The card takes the tokens from 20 to 14, so it costs 6 here, and the user then holds one
        // card.
        StandIn.await(() -> "14/100".equals(token.getText().toString()));
        assertEquals(1, activity.userInfo.getSuppCardNum());

        sheet.findViewById(R.id.props_my_btn).performClick(); // the my tab holds the cards and the use button
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, sheet.findViewById(R.id.shop_support_card_box).isShown());
        // The card box and the use button must each have a non-empty on-screen rectangle from
        // MainActivityTest.onScreen, lying wholly inside 1080 by 1920.
        for (int id : new int[] {R.id.my_support_card_box, R.id.props_use_btn}) {
            Rect at = com.dh.mengsanguoolex.ui.MainActivityTest.onScreen(sheet.findViewById(id));
            assertTrue(at + " on the screen", !at.isEmpty() && new Rect(0, 0, 1080, 1920).contains(at));
        }
        sheet.findViewById(R.id.my_support_card_box).performClick();
        sheet.findViewById(R.id.props_use_btn).performClick();
        StandIn.await(() -> "援军令使用成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Using the card moves recruitStatus from 1 to 2, which the test name calls the end of the
        // recruit.
        assertEquals(2, activity.recruitInfo.getRecruitStatus());
    }

    @Test
    public void dynamicSheetListsWhatHappenedToTheCamp() throws Exception {
        CampMainActivity activity = open(new JSONObject().put("appToken", 30));
        String uid = com.dh.m3g.common.KDUserManager.loginUser.getUid();
        // The message is stored after the screen has opened, so the one row can come only from the
        // sheet's own load when it is opened.
        StandIn.put("camp_message", new JSONObject().put("uid", uid).put("time", System.currentTimeMillis())
                .put("message", "Zhao Yun hired your mm").toString());
        activity.findViewById(R.id.camp_main_dynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // The list is found by walking the dialog's decor view rather than by id.
        RecyclerView list = findRecycler(sheet.getWindow().getDecorView());
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void exchangeSheetTurnsSoldiersIntoAGameCard() throws Exception {
        // From 25000 reservists, the soldier count must read 5000 after one exchange.
        CampMainActivity activity = open(new JSONObject().put("appToken", 40).put("reservists", 25000));
        activity.findViewById(R.id.camp_main_exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange).performClick();
        TextView soldiers = activity.findViewById(R.id.camp_main_soldier);
        StandIn.await(() -> "5000".equals(soldiers.getText().toString()));
    }

    @Test
    public void friendsSheetOffersToHireAFriendsMmWhileRecruiting() throws Exception {
        // Signing in as the friend first gives the friend a uid. open then signs in as sheets, who
        // owns the camp and stays the logged-in user.
        String friend = StandIn.signIn("Ma Chao");
        CampMainActivity activity = open(new JSONObject().put("appToken", 50).put("recruitStatus", 1)
                .put("startTime", System.currentTimeMillis()));
        StandIn.put("camp_friend", new JSONObject().put("uid", com.dh.m3g.common.KDUserManager.loginUser.getUid())
                .put("friendUid", friend).toString());
        activity.findViewById(R.id.camp_main_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.friend_recyclerView);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        boolean hireOffered = false;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand, so every position is checked without laying
            // the list out. The hire click must start CampFriendActivity with the friend's uid.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (row.itemView.findViewById(R.id.boxHire).getVisibility() == android.view.View.VISIBLE) {
                hireOffered = true;
                row.itemView.findViewById(R.id.boxHire).performClick(); // to the friend's camp, where the mm is hired
            }
        }
        assertEquals(true, hireOffered);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampFriendActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend, opened.getStringExtra(CampFriendActivity.EXTRA_FRIEND_UID));
    }

    @Test
    public void missionSheetShowsTheWeeksRecruits() throws Exception {
        CampMainActivity activity = open(new JSONObject().put("appToken", 60));
        activity.findViewById(R.id.camp_main_mission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.item2_title);
        // No recruits are stored for this camp, so the weekly count reads 0 of 16.
        assertEquals("每周任务(0/16)", title.getText().toString());
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first RecyclerView
     * found. It returns null when there is none, as for a leaf view that is not a RecyclerView.
     */
    private static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
