package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.entity.CharmListEntity;
import com.dh.m3g.entity.DefenderListEntity;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charm ranking, opened from the contacts' charm button, and a user's defenders, opened from its row. */
@RunWith(RobolectricTestRunner.class)
public class CharmScreensTest {

    private static void gift(String to, String from, long charm) throws Exception {
        StandIn.put("charm_gift", new JSONObject().put("to", to).put("to_nick", "n" + to).put("from", from)
                .put("from_nick", "n" + from).put("charm", charm).toString());
    }

    /** Users rank by the charm they were given; a row's defenders open with the most generous first. */
    @Test
    public void rankingByCharmAndTheDefendersOfARow() throws Exception {
        String me = StandIn.signIn("charmer");
        KDUserManager.user = new User();
        String a = "a" + System.nanoTime(), b = "b" + System.nanoTime();
        gift(a, me, 5);
        gift(b, me, 30);
        gift(b, a, 50);
        gift(b, me, 10);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class);
        intent.putExtra("myUid", me);
        intent.putExtra("userToken", KDUserManager.loginUser.getToken());
        CharmListActivity activity = Robolectric.buildActivity(CharmListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.m3g_list_view);
        StandIn.await(() -> list.getAdapter() != null && MyZoneScreensTest.rows(list).getCount() > 0);
        ListAdapter rows = MyZoneScreensTest.rows(list);
        int top = -1;
        for (int i = 0; i < rows.getCount() && top < 0; i++) {
            if (b.equals(((CharmListEntity.ListBean) rows.getItem(i)).getUid())) top = i;
        }
        CharmListEntity.ListBean row = (CharmListEntity.ListBean) rows.getItem(top);
        assertEquals(90, row.getCharm());
        assertEquals(a + "_" + me, row.getCtbtu());

        rows.getView(top, null, new FrameLayout(activity)).findViewById(R.id.ll_goto_defender_list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(b, next.getStringExtra("otherUid"));
        DefendListActivity defenders = Robolectric.buildActivity(DefendListActivity.class, next).setup().get();
        ListView defended = defenders.findViewById(R.id.m3g_list_view);
        StandIn.await(() -> defended.getAdapter() != null && MyZoneScreensTest.rows(defended).getCount() == 2);
        assertEquals(a, ((DefenderListEntity.ListBean) MyZoneScreensTest.rows(defended).getItem(0)).getUid());
        assertEquals(40, ((DefenderListEntity.ListBean) MyZoneScreensTest.rows(defended).getItem(1)).getCharm());
    }
}
