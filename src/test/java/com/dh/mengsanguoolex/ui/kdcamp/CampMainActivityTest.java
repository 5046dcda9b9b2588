/*
 * Robolectric tests of the user's own camp screen: each test seeds a camp record through StandIn,
 * starts CampMainActivity and waits on StandIn.await for the loaded values before checking
 * formatted counts and the recruit button's state. One test starts a recruit and pays its tokens,
 * one collects a finished recruit, and one reads the button's progress ring through ring as it
 * fills to 100 and resets after collecting.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.util.ReflectionHelpers;

/** The barracks, as the find tab opens them: the camp loads, a recruit starts and pays its tokens. */
@RunWith(RobolectricTestRunner.class)
public class CampMainActivityTest {

    @Test
    public void loadsTheCampAndStartsARecruit() throws Exception {
        String uid = StandIn.signIn("camper");
        StandIn.put("camp", new JSONObject().put("uid", uid).put("appToken", 20).put("reservists", 15000).toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampMainActivity.class);
        CampMainActivity activity = Robolectric.buildActivity(CampMainActivity.class, intent).setup().get();
        TextView token = activity.findViewById(R.id.camp_main_token);
        StandIn.await(() -> "20/100".equals(token.getText().toString()));
        // 15000 reservists show as 15000 / 10000 = 1.50 with two decimals and the 万 unit.
        assertEquals("1.50万", ((TextView) activity.findViewById(R.id.camp_main_soldier)).getText().toString());
        assertEquals("今天还可以募兵3次", ((TextView) activity.findViewById(R.id.camp_main_recruit_tips_text)).getText().toString());
        for (int button : new int[] {R.id.camp_main_btn_back, R.id.camp_main_btn_strategy, R.id.camp_main_exchange, R.id.camp_main_mission,
                R.id.camp_main_props, R.id.camp_main_dynamic, R.id.camp_main_friend}) { // each shows something to tap
            assertEquals(true, ((android.widget.ImageView) activity.findViewById(button)).getDrawable() != null);
        }

        activity.findViewById(R.id.camp_main_btn_recruit).performClick();
        TextView state = activity.findViewById(R.id.camp_main_recruit_btn_state_text);
        String ongoing = activity.getString(R.string.camp_camp_action_recruit_ongoing);
        StandIn.await(() -> ongoing.equals(state.getText().toString()));
        // Starting the recruit costs 10 tokens: 20 becomes 10.
        assertEquals("10/100", token.getText().toString());
    }

    @Test
    public void collectsTheSoldiersOfAFinishedRecruit() throws Exception {
        String uid = StandIn.signIn("collector");
        // recruitStatus 2 with a start three hours back is a recruit that has already finished and
        // waits to be collected.
        StandIn.put("camp", new JSONObject().put("uid", uid).put("appToken", 20).put("reservists", 100).put("recruitStatus", 2)
                .put("startTime", System.currentTimeMillis() - 3 * 3600_000L).toString());
        CampMainActivity activity = Robolectric.buildActivity(CampMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CampMainActivity.class)).setup().get();
        TextView soldiers = activity.findViewById(R.id.camp_main_soldier);
        // Below ten thousand, the count shows as a plain number.
        StandIn.await(() -> "100".equals(soldiers.getText().toString()));

        activity.findViewById(R.id.camp_main_btn_recruit).performClick(); // "领取士兵"
        // Collecting adds 10000 soldiers: 100 + 10000 = 10100, shown as 1.01万.
        StandIn.await(() -> "1.01万".equals(soldiers.getText().toString()));
        assertEquals(activity.getString(R.string.camp_camp_action_recruit),
                ((TextView) activity.findViewById(R.id.camp_main_recruit_btn_state_text)).getText().toString());
    }

    /** The recruit button's ring: how much of a recruit's two hours has gone, in percent. */
    private static int ring(CampMainActivity activity) {
        // Reads the progress view's private percentValue field by reflection.
        return ReflectionHelpers.getField(activity.findViewById(R.id.camp_main_recruit_btn_progress), "percentValue");
    }

    @Test
    public void theRecruitButtonsRingFillsAsTheRecruitRuns() throws Exception {
        String uid = StandIn.signIn("watcher");
        long start = System.currentTimeMillis() - 7180_000L; // twenty seconds short of the two hours
        StandIn.put("camp", new JSONObject().put("uid", uid).put("appToken", 20).put("reservists", 100).put("recruitStatus", 1)
                .put("startTime", start).toString());
        CampMainActivity activity = Robolectric.buildActivity(CampMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CampMainActivity.class)).setup().get();
        // With 7180 of 7200 seconds gone the share is 99.7 percent, yet the ring must show 99, so
        // the value is cut down rather than rounded.
        StandIn.await(() -> ring(activity) == 99);
        TextView state = activity.findViewById(R.id.camp_main_recruit_btn_state_text);
        String done = activity.getString(R.string.camp_camp_action_recruit_done);
        // The done label appears once the two hours are up, about twenty seconds of real time
        // after setup, and the ring is then full.
        StandIn.await(() -> done.equals(state.getText().toString()));
        assertEquals(100, ring(activity));

        StandIn.await(() -> System.currentTimeMillis() >= start + 7200_000L); // the server's recruit has ended too
        activity.findViewById(R.id.camp_main_btn_recruit).performClick(); // "领取士兵"
        String recruit = activity.getString(R.string.camp_camp_action_recruit);
        StandIn.await(() -> recruit.equals(state.getText().toString()));
        // Collecting resets the ring to 0 and the button to the plain recruit label.
        assertEquals(0, ring(activity));
    }
}
