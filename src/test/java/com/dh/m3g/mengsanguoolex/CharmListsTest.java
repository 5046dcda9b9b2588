/*
 * Checks the charm ranking, the defenders list and gift giving against the records StandIn keeps.
 * gift writes one charm_gift record; loaded waits for a list page to fill, and rows removes the
 * header wrapper so items can be read by position. Gifts are given through a ChatLink sign-in and
 * the gift screen, and the bamboo balance in UserInfoPreference shows whether a payment went
 * through. The ranking sums charm per receiver and names the givers by what they gave, and the
 * defenders list names those who gave one user charm.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.common.User;
import com.dh.m3g.entity.CharmListEntity;
import com.dh.m3g.entity.DefenderListEntity;
import com.dh.m3g.service.ChatLink;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The charm ranking and a user's defenders, from the gifts the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class CharmListsTest {

    /**
     * Nicks are n followed by the uid, so sender a shows as na. Every sender is M and every
     * receiver F.
     */
    private static void gift(String sender, String receiver, int charm) throws Exception {
        StandIn.put("charm_gift", new JSONObject().put("sender", sender).put("receiver", receiver).put("charm", charm)
                .put("sender_nick", "n" + sender).put("sender_avatar", "http://img.example/" + sender + ".png").put("sender_sex", "M")
                .put("receiver_nick", "n" + receiver).put("receiver_sex", "F").toString());
    }

    /**
     * Waits until the page has set an adapter that holds at least one row, then returns the
     * unwrapped adapter.
     */
    private static ListAdapter loaded(android.app.Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.m3g_list_view);
        StandIn.await(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        return rows(list);
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter whose
     * positions count those views. Unwrapping makes position 0 the first ranked row.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The ranking's reward gives a gift: paid in bamboo, refused when the bamboo is short, and in the receiver's gifts under the giver's name. */
    @Test
    public void aGiftIsPaidInBambooAndReachesTheReceiversGifts() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        JSONObject giver = ChatLink.account("Sun Quan"), receiver = ChatLink.account("Da Qiao");
        // The item's id and name carry the giver's uid, so they match no item made by another
        // test.
        String jade = "jade" + giver.getString("uid");
        // Price 30 against a wallet of 50: the first gift leaves 20, which is too little for a
        // second.
        StandIn.put("award_item", new JSONObject().put("id", jade).put("name", jade).put("price", "30").put("icon", "").put("charm", 3).toString());
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", giver.getString("uid")).put("gold", 50).toString());
        ChatLink.signedIn(giver);
        ChatLink.start("Sun Quan");
        try {
            give(receiver.getString("uid"), jade);
            // The balance dropping from 50 to 20 shows the first gift was paid before the second
            // one is tried.
            ChatLink.await(() -> UserInfoPreference.getBambooWithLogin(app, giver.optString("uid")) == 20);
            give(receiver.getString("uid"), jade);
            // 20 is below the price of 30, so the second gift is refused with this toast.
            ChatLink.await(() -> "竹笋不足".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ChatLink.close();
        }
        org.json.JSONArray kept = StandIn.list("charm_gift");
        int given = 0;
        for (int i = 0; i < kept.length(); i++) if (giver.getString("uid").equals(kept.getJSONObject(i).optString("sender"))) given++;
        assertEquals(1, given); // the refused one is not kept

        // The receiver then signs in on a new link, and the gift given must show on their gift
        // page.
        ChatLink.signedIn(receiver);
        ChatLink.start("Da Qiao");
        try {
            ChatLink.await(() -> com.dh.mengsanguoolex.ui.MainActivity.myGiftHashMap.containsKey(receiver.optString("uid"))); // handed over the connection
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // Reports a connected Wi-Fi network to the app before the gift page opens.
            org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
            ActivityMyGift gifts = Robolectric.buildActivity(ActivityMyGift.class, new Intent(app, ActivityMyGift.class)).setup().get();
            ((android.support.v4.view.ViewPager) gifts.findViewById(R.id.viewpager)).setCurrentItem(1); // the gifts got
            // Runs the main looper 300 ms ahead so the page switch and its loading can start
            // before the name is searched for.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            // The giver's name on the received page shows the gift was kept under the giver.
            StandIn.await(() -> StandIn.findText(gifts, "Sun Quan") != null);
        } finally {
            ChatLink.close();
        }
    }

    /** The gift screen as the ranking's reward opens it, the gift picked once the sign-in's gift list is kept, one given. */
    private static void give(String to, String name) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda below write the position, because locals that a lambda
        // captures must be effectively final.
        int[] at = {-1};
        ChatLink.await(() -> {
            java.util.List<com.dh.m3g.entity.AwardGiftEntity> kept = new com.dh.m3g.database.BSDataBaseOperator(app).getAwardInfoList();
            // The last match is taken. While the value is still -1 the gift is not kept yet, and
            // the wait goes on.
            for (int i = 0; kept != null && i < kept.size(); i++) if (name.equals(kept.get(i).getName())) at[0] = i;
            return at[0] >= 0;
        });
        // The position found in the kept list is the one clicked in the grid, so the grid must
        // show the kept gifts in the same order.
        ShowGifAnimationActivity screen = Robolectric.buildActivity(ShowGifAnimationActivity.class,
                new Intent(app, ShowGifAnimationActivity.class).putExtra("uid", to).putExtra("avatar", "")).setup().get();
        ((android.widget.GridView) screen.findViewById(R.id.show_gif_grid)).performItemClick(null, at[0], at[0]);
        ((android.widget.EditText) screen.findViewById(R.id.show_gif_count)).setText("1");
        // One of the picked gift is sent. The caller waits on the balance or a toast to learn the
        // outcome.
        screen.findViewById(R.id.show_gif_send).performClick();
    }

    /** The gift screen opened while no gift list is kept asks the server for it, shows the gifts it sends, and one is given. */
    @Test
    public void theGiftScreenOpenedWithNoListKeptShowsTheListThatComes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        JSONObject giver = ChatLink.account("Zhou Yu"), receiver = ChatLink.account("Xiao Qiao");
        // Price 10 against a wallet of 50, so one gift leaves 40.
        String pearl = "pearl" + giver.getString("uid");
        StandIn.put("award_item", new JSONObject().put("id", pearl).put("name", pearl).put("price", "10").put("icon", "").put("charm", 1).toString());
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", giver.getString("uid")).put("gold", 50).toString());
        ChatLink.signedIn(giver);
        ChatLink.start("Zhou Yu");
        try {
            com.dh.m3g.database.BSDataBaseOperator db = new com.dh.m3g.database.BSDataBaseOperator(app);
            // Waits until sign-in has kept a list that holds the pearl item, then empties it, so
            // the screen has to fetch the list itself.
            ChatLink.await(() -> db.getAwardInfoList() != null && db.getAwardInfoList().stream().anyMatch(g -> pearl.equals(g.getName())));
            db.updateAwardList(new java.util.ArrayList<>()); // none kept as the screen opens
            ShowGifAnimationActivity screen = Robolectric.buildActivity(ShowGifAnimationActivity.class,
                    new Intent(app, ShowGifAnimationActivity.class).putExtra("uid", receiver.getString("uid")).putExtra("avatar", "")).setup().get();
            android.widget.GridView grid = screen.findViewById(R.id.show_gif_grid);
            int[] at = {-1};
            ChatLink.await(() -> {
                // Grid items are strings that start with the gift's name and a newline, so
                // matching the name plus "\n" finds the pearl without matching a longer name.
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) if (((String) grid.getAdapter().getItem(i)).startsWith(pearl + "\n")) at[0] = i;
                return at[0] >= 0;
            });
            grid.performItemClick(null, at[0], at[0]);
            ((android.widget.EditText) screen.findViewById(R.id.show_gif_count)).setText("1");
            screen.findViewById(R.id.show_gif_send).performClick();
            // The balance at 50 - 10 = 40 shows the gift from the fetched list was paid for.
            ChatLink.await(() -> UserInfoPreference.getBambooWithLogin(app, giver.optString("uid")) == 40);
        } finally {
            ChatLink.close();
        }
    }

    /**
     * r1 gets 5 from a and 30 from b, 35 in all, and r2 gets 20 from a. r1 ranks first with 35,
     * and its givers are listed largest first, b (30) then a (5), joined as b_a.
     */
    @Test
    public void theRankingSumsTheCharmGotAndNamesTheBiggestGivers() throws Exception {
        // Putting null under charm_gift empties it, so only the gifts below count.
        StandIn.put("charm_gift", null);
        gift("a", "r1", 5);
        gift("b", "r1", 30);
        gift("a", "r2", 20);
        // Replaces the shared static user with a new one before the page opens.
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

    /** A pull-down refresh after the last page came back empty loads the ranking again, with a receiver new since then. */
    @Test
    public void aRefreshAfterTheEmptyLastPageLoadsTheRankingAgain() throws Exception {
        StandIn.put("charm_gift", null);
        gift("a", "r1", 5);
        KDUserManager.user = new User();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class)
                .putExtra("myUid", "me").putExtra("userToken", "t");
        CharmListActivity page = Robolectric.buildActivity(CharmListActivity.class, intent).setup().get();
        assertEquals(1, loaded(page).getCount());
        // 查看更多 loads the next page. With a single receiver that page is empty, and the footer then
        // reads 没有更多了.
        StandIn.findText(page, "查看更多").performClick(); // the next page: empty
        StandIn.await(() -> StandIn.findText(page, "没有更多了") != null);

        gift("b", "r2", 7);
        M3GListView list = page.findViewById(R.id.m3g_list_view);
        long t = SystemClock.uptimeMillis();
        // A down at y 0 and an up at y 600, 100 ms later, sent straight to M3GListView's
        // onTouchEvent, make the pull-down that starts a refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0)); // pulled down
        // Two rows with refreshing finished show that the refresh loaded the ranking again after
        // the empty last page, now with r2.
        StandIn.await(() -> rows(list).getCount() == 2 && !list.isRefreshing());
    }

    /**
     * r1 got charm from a (5) and from b (30), and b's 7 to r2 is left out. b ranks first with 30,
     * and its nick is n followed by its uid.
     */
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
