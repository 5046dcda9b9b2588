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
        String friend = StandIn.signIn("Zhao Yun");
        String me = StandIn.signIn("hirer");
        StandIn.put("camp", new JSONObject().put("uid", me).put("recruitStatus", 1)
                .put("startTime", System.currentTimeMillis()).toString());
        StandIn.put("camp_friend", new JSONObject().put("uid", me).put("friendUid", friend).toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampFriendActivity.class);
        intent.putExtra(CampFriendActivity.EXTRA_FRIEND_UID, friend);
        intent.putExtra(CampFriendActivity.EXTRA_FRIEND_HEAD_ICON, "");
        CampFriendActivity activity = Robolectric.buildActivity(CampFriendActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.camp_friend_name);
        StandIn.await(() -> "Zhao Yun的军营".equals(name.getText().toString()));
        View hire = activity.findViewById(R.id.camp_friend_hire);
        assertEquals(View.VISIBLE, hire.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camp_friend_plunder).getVisibility());

        hire.performClick();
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
}
