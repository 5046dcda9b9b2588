package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** The charm ranking and a user's defenders, from the gifts the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class CharmListsTest {

    private static void gift(String sender, String receiver, int charm) throws Exception {
        StandIn.put("charm_gift", new JSONObject().put("sender", sender).put("receiver", receiver).put("charm", charm)
                .put("sender_nick", "n" + sender).put("sender_avatar", "http://img.example/" + sender + ".png").put("sender_sex", "M")
                .put("receiver_nick", "n" + receiver).put("receiver_sex", "F").toString());
    }

    private static ListAdapter loaded(android.app.Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.m3g_list_view);
        StandIn.await(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        return rows(list);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void theRankingSumsTheCharmGotAndNamesTheBiggestGivers() throws Exception {
        StandIn.put("charm_gift", null);
        gift("a", "r1", 5);
        gift("b", "r1", 30);
        gift("a", "r2", 20);
        KDUserManager.user = new User();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class)
                .putExtra("myUid", "me").putExtra("userToken", "t");
        ListAdapter rows = loaded(Robolectric.buildActivity(CharmListActivity.class, intent).setup().get());

        assertEquals(2, rows.getCount());
        CharmListEntity.ListBean first = (CharmListEntity.ListBean) rows.getItem(0);
        assertEquals("r1", first.getUid());
        assertEquals(35, first.getCharm());
        assertEquals("F", first.getSex());
        assertEquals("b_a", first.getCtbtu());
    }

    @Test
    public void theDefendersAreThoseWhoGaveTheUserCharm() throws Exception {
        StandIn.put("charm_gift", null);
        gift("a", "r1", 5);
        gift("b", "r1", 30);
        gift("b", "r2", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefendListActivity.class)
                .putExtra("myUid", "me").putExtra("userToken", "t").putExtra("otherUid", "r1").putExtra("userName", "nr1");
        ListAdapter rows = loaded(Robolectric.buildActivity(DefendListActivity.class, intent).setup().get());

        assertEquals(2, rows.getCount());
        DefenderListEntity.ListBean first = (DefenderListEntity.ListBean) rows.getItem(0);
        assertEquals("b", first.getUid());
        assertEquals(30, first.getCharm());
        assertEquals("nb", first.getNick());
    }
}
