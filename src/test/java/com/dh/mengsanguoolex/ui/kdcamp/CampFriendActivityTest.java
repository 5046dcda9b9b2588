/*
 * Robolectric tests of the friend camp screen: each test signs in two users, seeds camp and
 * camp_friend records through StandIn, and waits on StandIn.await for the screen or the stored
 * records to change. The tests hire the friend's mm while the user recruits, plunder a recruiting
 * friend for 1000 reservists, and go from the user's own camp to the hirer's camp to call the lent
 * mm back. The private camp helper reads one user's stored camp for those waits.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

/** A friend's barracks, as the friends sheet opens it: the friend's mm at home may be hired while the user recruits. */
@RunWith(RobolectricTestRunner.class)
public class CampFriendActivityTest {

    @Test
    public void showsTheFriendsCampAndHiresTheirMm() throws Exception {
        // The second uid acts as the user: the camp record below is its own, and the camp_friend
        // record links it to the first.
        String friend = StandIn.signIn("Zhao Yun");
        String me = StandIn.signIn("hirer");
        // recruitStatus 1 with a start time of now gives the user a recruit that has just begun.
        StandIn.put("camp", new JSONObject().put("uid", me).put("recruitStatus", 1)
                .put("startTime", System.currentTimeMillis()).toString());
        StandIn.put("camp_friend", new JSONObject().put("uid", me).put("friendUid", friend).toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampFriendActivity.class);
        intent.putExtra(CampFriendActivity.EXTRA_FRIEND_UID, friend);
        intent.putExtra(CampFriendActivity.EXTRA_FRIEND_HEAD_ICON, "");
        CampFriendActivity activity = Robolectric.buildActivity(CampFriendActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.camp_friend_name);
        // The title is the friend's nick followed by 的军营, and it only appears once the screen has
        // loaded the friend's camp.
        StandIn.await(() -> "Zhao Yun的军营".equals(name.getText().toString()));
        View hire = activity.findViewById(R.id.camp_friend_hire);
        // With the user recruiting and no camp record for the friend, the hire button shows and
        // the plunder button is gone.
        assertEquals(View.VISIBLE, hire.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camp_friend_plunder).getVisibility());

        hire.performClick();
        // Scans every stored camp for the user's uid and passes once that camp has mmStatus 2 and
        // hireUid set to the friend; JSON errors are rethrown as an AssertionError rather than
        // passing as false.
        StandIn.await(() -> {
            try {
                JSONArray camps = StandIn.list("camp");
                for (int i = 0; i < camps.length(); i++) {
                    JSONObject c = camps.getJSONObject(i);
                    if (me.equals(c.optString("uid"))) return c.optInt("mmStatus") == 2 && friend.equals(c.optString("hireUid"));
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the first stored camp with this uid, or an empty JSONObject when there is none, so
     * optInt on the result reads 0 until the record exists; JSON errors are rethrown as an
     * AssertionError.
     */
    private static JSONObject camp(String uid) {
        try {
            JSONArray camps = StandIn.list("camp");
            for (int i = 0; i < camps.length(); i++) if (uid.equals(camps.getJSONObject(i).optString("uid"))) return camps.getJSONObject(i);
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void plundersARecruitingFriend() throws Exception {
        String friend = StandIn.signIn("Dong Zhuo");
        String me = StandIn.signIn("raider");
        // This time the friend is the one recruiting, with an empty plunder list.
        StandIn.put("camp", new JSONObject().put("uid", friend).put("recruitStatus", 1).put("startTime", System.currentTimeMillis())
                .put("plunder", new JSONArray()).toString());
        StandIn.put("camp_friend", new JSONObject().put("uid", me).put("friendUid", friend).toString());
        CampFriendActivity activity = Robolectric.buildActivity(CampFriendActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CampFriendActivity.class).putExtra(CampFriendActivity.EXTRA_FRIEND_UID, friend)).setup().get();
        View plunder = activity.findViewById(R.id.camp_friend_plunder);
        StandIn.await(() -> plunder.getVisibility() == View.VISIBLE);

        plunder.performClick();
        // The user starts with no camp record, so camp(me) gives 0 until the plunder writes one
        // holding 1000 reservists.
        StandIn.await(() -> camp(me).optInt("reservists") == 1000);
        StandIn.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("劫掠成功，恭喜获得1000预备兵！", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tips_text)).getText().toString());
    }

    @Test
    public void theCampsLittleMmOpensTheHirersCampWhereTheMmIsCalledBack() throws Exception {
        String friend = StandIn.signIn("Cao Cao");
        String me = StandIn.signIn("lender");
        // The two camps point at each other: the friend's has mmStatus 2 and hireUid the user, and
        // the user's has mmStatus 1, hireUid the friend and 20 tokens.
        StandIn.put("camp", new JSONObject().put("uid", friend).put("mmStatus", 2).put("hireUid", me).put("nick", "lender").toString());
        StandIn.put("camp", new JSONObject().put("uid", me).put("appToken", 20).put("mmStatus", 1).put("hireUid", friend).put("nick", "Cao Cao").toString());
        StandIn.put("camp_friend", new JSONObject().put("uid", me).put("friendUid", friend).toString());
        CampMainActivity main = Robolectric.buildActivity(CampMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), CampMainActivity.class)).setup().get();
        View littleMm = main.findViewById(R.id.camp_main_little_mm_box);
        TextView token = main.findViewById(R.id.camp_main_token);
        // 20/100 reflects the seeded appToken, so the camp has loaded; the little mm box must be
        // showing as well.
        StandIn.await(() -> "20/100".equals(token.getText().toString()) && littleMm.getVisibility() == View.VISIBLE);

        littleMm.performClick();
        // The tap starts an activity whose intent must name the friend, and the friend screen is
        // then built from that same intent.
        Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(friend, opened.getStringExtra(CampFriendActivity.EXTRA_FRIEND_UID));
        CampFriendActivity hirer = Robolectric.buildActivity(CampFriendActivity.class, opened).setup().get();
        TextView name = hirer.findViewById(R.id.camp_friend_name);
        StandIn.await(() -> "Cao Cao的军营".equals(name.getText().toString()));
        hirer.findViewById(R.id.camp_friend_mm_friend).performClick(); // the user's mm there
        // Tapping the user's mm calls it back: the stored camp drops to mmStatus 0 and the hirer's
        // screen finishes.
        StandIn.await(() -> camp(me).optInt("mmStatus") == 0 && hirer.isFinishing());
        StandIn.await(() -> littleMm.getVisibility() == View.GONE); // back home: the camp reloads
    }
}
