/*
 * Walks the credit store from the home page's button through the game area choice, an exchange and
 * its order details. Each test fills the server tables for games, goods and points, and for areas
 * and roles where it needs them, using a random game id. It binds an account that has 50 points
 * and clicks through the screens, picking up each started activity with Tjl.follow. The window is
 * laid out by hand before rows are read from lists. The area dialog is found by its tag and driven
 * through its spinner, and the order an exchange writes is read back from tjl_credit_order.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dh.m3g.tjl.creditstore.activity.CreditCashGoodActivity;
import com.dh.m3g.tjl.creditstore.activity.CreditDetailActivity;
import com.dh.m3g.tjl.creditstore.activity.CreditGameAreaFragment;
import com.dh.m3g.tjl.creditstore.activity.CreditHome;
import com.dh.m3g.tjl.creditstore.activity.CreditOrderDetailActivity;
import com.dh.m3g.tjl.creditstore.entities.CreditGameAreaList;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.home.HomeFunctionFramentAdapter;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The credit store, from the home page's button: its goods, the game area, an exchange and its order. */
@RunWith(RobolectricTestRunner.class)
public class CreditStoreTest {
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 1920 px; RecyclerView and ListView
     * create their rows only in a layout pass, so without it findViewById finds no row.
     */
    private static View laidOut(android.app.Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Null until the recycler holds a laid-out good, so it also serves as a wait condition.
     */
    private static View goodRow(CreditHome home) {
        RecyclerView goods = laidOut(home).findViewById(R.id.recycler);
        return goods == null ? null : goods.findViewById(R.id.credit_good_item_layout);
    }

    /** The area that the dialog keeps as the game's default (after the server named a role in it). */
    @SuppressWarnings("unchecked")
    private static int defaultAreaOf(CreditGameAreaFragment dialog) {
        try {
            // mGameLists is private, so it is read by reflection. Index 0 is the one game each
            // test leaves on the server after clearing tjl_credit_game.
            java.lang.reflect.Field f = CreditGameAreaFragment.class.getDeclaredField("mGameLists");
            f.setAccessible(true);
            return ((java.util.List<CreditGameAreaList>) f.get(dialog)).get(0).getDefaultGameArea().getGameAeraId();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError carrying the cause, so the test fails
            // with the reason.
            throw new AssertionError(e);
        }
    }

    /** The home page's credit store button, once the store shows 50 points and its good. */
    private static CreditHome openCreditHome() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Item 0 of the adapter is the home function page that holds the credit store button.
        Fragment page = new HomeFunctionFramentAdapter(host.getSupportFragmentManager()).getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Tjl.tap(page.getView().findViewById(R.id.credit_store_imgbtn));
        CreditHome home = Tjl.follow(host, CreditHome.class);
        TextView sum = home.findViewById(R.id.credit_sum_tv);
        // 50 is the Points value each test puts in tjl_credit for the account, shown through the
        // task_credit_sum format.
        Tjl.await(() -> sum.getText().toString().equals(home.getString(R.string.task_credit_sum, 50)));
        Tjl.await(() -> goodRow(home) != null);
        return home;
    }

    /** The area dialog that the screen opened under tag: the good's area, its second entry, is picked and confirmed. */
    private static void pickArea(FragmentActivity screen, String tag, int area) throws Exception {
        // Runs the transaction that the click committed, so the dialog fragment can be found by
        // tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        CreditGameAreaFragment areas = (CreditGameAreaFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        Spinner spinner = areas.getView().findViewById(R.id.credit_cash_game_area_spinner);
        // Waits for the spinner to fill and picks index 1. It then waits until the dialog's
        // default area id equals area before confirming, so the confirmation carries that area.
        Tjl.await(() -> spinner.getCount() == 2);
        spinner.setSelection(1);
        Tjl.await(() -> defaultAreaOf(areas) == area);
        areas.getView().findViewById(R.id.dialog_positiveBtn).performClick();
    }

    @Test
    public void exchangingAGoodForPointsKeepsTheOrderAndShowsItInTheDetails() throws Exception {
        // game falls in 100 to 100099 and area in 5000 to 5999; for game 4321 the good id is
        // "good4321".
        int game = 100 + Tjl.RANDOM.nextInt(100000), area = 5000 + Tjl.RANDOM.nextInt(1000);
        String goodId = "good" + game;
        // Clearing the games leaves only this one, so the store and defaultAreaOf both see it.
        Tjl.clear("tjl_credit_game");
        Tjl.put("tjl_credit_game", new JSONObject().put("GameTypeId", game).put("GameName", "三国"));
        Tjl.put("tjl_credit_good", new JSONObject().put("gameId", game).put("goodId", goodId).put("goodName", "战马")
                .put("goodPrice", 30).put("goodRemainCount", 5).put("goodBuyMaxCount", 2).put("goodTips", "坐骑"));
        Tjl.put("tjl_credit_area", new JSONObject().put("gameId", game).put("gameAeraId", area).put("gameAeraName", "一区"));
        Tjl.put("tjl_credit_roll", new JSONObject().put("AnnContent", "新品上架"));
        JSONObject account = Tjl.account("13800138020");
        int id = account.getInt("id");
        // The role is tied to both this account and this area, and becomes the order's game user
        // id of 77.
        Tjl.put("tjl_credit_role", new JSONObject().put("accountId", id).put("areaId", area)
                .put("GameUserId", 77).put("GameUserName", "赵云"));
        Tjl.put("tjl_credit", new JSONObject().put("accountId", id).put("Points", 50));
        AccountInfo bound = Tjl.bound(account);
        assertNotNull(bound);

        // The home page's credit store button.
        CreditHome home = openCreditHome();
        // The good's row shows the name put in tjl_credit_good.
        assertEquals("战马", ((TextView) goodRow(home).findViewById(R.id.credit_good_name_tv)).getText().toString());

        // The game area: its areas come from the good, an area with a role becomes the default.
        home.findViewById(R.id.game_area_btn).performClick();
        pickArea(home, "handle_game_area", area);

        // A good: more than the points allow, then one.
        goodRow(home).performClick();
        CreditCashGoodActivity cash = Tjl.follow(home, CreditCashGoodActivity.class);
        // The area picked on the home page is carried onto the exchange screen.
        assertEquals("一区", ((TextView) cash.findViewById(R.id.game_area_txtv)).getText().toString());
        cash.findViewById(R.id.add_count_btn).performClick();
        // Price 30 times a count of 2 after the add gives 60, more than the 50 points held.
        assertEquals("60", ((TextView) cash.findViewById(R.id.credit_cash_tatal_tv)).getText().toString());
        cash.findViewById(R.id.credit_cash_game_btn).performClick();
        // The toast is read without waiting, so the point check happens on the click itself.
        assertEquals("积分不足，无法继续购买商品", Tjl.toast());
        // Back to a count of 1, costing 30 of the 50 points.
        cash.findViewById(R.id.decrease_count_btn).performClick();
        // The role of the area comes from the server: until it has, the button asks for one.
        Tjl.await(() -> {
            // Each poll clicks again; the wait ends only once the latest dialog is a showing
            // DialogNotice.
            cash.findViewById(R.id.credit_cash_game_btn).performClick();
            return ShadowDialog.getLatestDialog() instanceof DialogNotice && ShadowDialog.getLatestDialog().isShowing();
        });
        // dialog_btn02 in the notice confirms the exchange, which places the order.
        ShadowDialog.getLatestDialog().findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        Tjl.await(() -> "订单提交成功".equals(Tjl.toast()));
        JSONArray orders = Tjl.list("tjl_credit_order");
        // The newest order is the last in the list; it must carry the account, the good, a count
        // of 1 and the role's 77.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(String.valueOf(id), order.getString("accountId"));
        assertEquals(goodId, order.getString("goodId"));
        assertEquals(1, order.getInt("count"));
        assertEquals("77", order.getString("gameUserId"));

        // The details list the payout; it opens its order.
        home.findViewById(R.id.credit_detail_btn).performClick();
        CreditDetailActivity detail = Tjl.follow(home, CreditDetailActivity.class);
        Tjl.await(() -> {
            ListView list = laidOut(detail).findViewById(R.id.credit_store_detail_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        ListView list = detail.findViewById(R.id.credit_store_detail_listview);
        // The wait above required more than one item, so position 1 exists. The test then requires
        // it to open the order just placed.
        list.performItemClick(list.getChildAt(1), 1, 1);
        CreditOrderDetailActivity orderDetail = Tjl.follow(detail, CreditOrderDetailActivity.class);
        Tjl.await(() -> orderDetail.findViewById(R.id.credit_order_detail_main_layout).getVisibility() == View.VISIBLE);
        // One good at price 30 shows as a spend of -30.
        assertEquals("-30", ((TextView) orderDetail.findViewById(R.id.credit_order_detail_cash_tv)).getText().toString());
        assertEquals(order.getString("id"), ((TextView) orderDetail.findViewById(R.id.credit_order_detail_order_id_tv)).getText().toString());
        ListView goods = orderDetail.findViewById(R.id.credit_order_detail_good_listview);
        assertEquals(1, goods.getAdapter().getCount());
        // The row is built straight from the adapter, without relying on the list's layout.
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("战马", ((TextView) row.findViewById(R.id.credit_order_detail_good_name_tv)).getText().toString());
        assertEquals("一区", ((TextView) row.findViewById(R.id.credit_order_detail_good_game_area_tv)).getText().toString());
    }

    @Test
    public void anAreaPickedOnTheGoodsScreenGetsItsRoleAndThePointsSpentAreCounted() throws Exception {
        int game = 100 + Tjl.RANDOM.nextInt(100000), area = 5000 + Tjl.RANDOM.nextInt(1000);
        Tjl.clear("tjl_credit_game");
        Tjl.put("tjl_credit_game", new JSONObject().put("GameTypeId", game).put("GameName", "三国"));
        Tjl.put("tjl_credit_good", new JSONObject().put("gameId", game).put("goodId", "good" + game).put("goodName", "战马")
                .put("goodPrice", 30).put("goodRemainCount", 5).put("goodBuyMaxCount", 2).put("goodTips", "坐骑"));
        Tjl.put("tjl_credit_area", new JSONObject().put("gameId", game).put("gameAeraId", area).put("gameAeraName", "一区"));
        JSONObject account = Tjl.account("13800138021");
        int id = account.getInt("id");
        Tjl.put("tjl_credit_role", new JSONObject().put("accountId", id).put("areaId", area)
                .put("GameUserId", 78).put("GameUserName", "关羽"));
        Tjl.put("tjl_credit", new JSONObject().put("accountId", id).put("Points", 50));
        assertNotNull(Tjl.bound(account));

        CreditHome home = openCreditHome();

        // No area yet: it is picked on the good's own screen.
        goodRow(home).performClick();
        CreditCashGoodActivity cash = Tjl.follow(home, CreditCashGoodActivity.class);
        cash.findViewById(R.id.area_modify_btn).performClick();
        pickArea(cash, "modify_game_area", area);
        // Picking on the exchange screen fills its area text just as picking on the home page
        // does.
        assertEquals("一区", ((TextView) cash.findViewById(R.id.game_area_txtv)).getText().toString());

        // The area's role comes from the server, and the good is bought for it.
        Tjl.await(() -> {
            cash.findViewById(R.id.credit_cash_game_btn).performClick();
            return ShadowDialog.getLatestDialog() instanceof DialogNotice && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(com.dh.paysdk.R.id.dialog_btn02).performClick();
        Tjl.await(() -> "订单提交成功".equals(Tjl.toast()));
        JSONArray orders = Tjl.list("tjl_credit_order");
        assertEquals("78", orders.getJSONObject(orders.length() - 1).getString("gameUserId"));

        // 20 points are left: a second one is more than they allow.
        cash.findViewById(R.id.credit_cash_game_btn).performClick();
        // 50 minus 30 leaves 20 points, less than the price of 30, so the toast comes at once.
        assertEquals("积分不足，无法继续购买商品", Tjl.toast());
    }

    @Test
    public void theGoodsPageKeepsItsGameAndAccountWhenTheScreenIsMadeAgain() throws Exception {
        int game = 100 + Tjl.RANDOM.nextInt(100000);
        Tjl.clear("tjl_credit_game");
        Tjl.put("tjl_credit_game", new JSONObject().put("GameTypeId", game).put("GameName", "三国"));
        Tjl.put("tjl_credit_good", new JSONObject().put("gameId", game).put("goodId", "good" + game).put("goodName", "战马")
                .put("goodPrice", 30).put("goodRemainCount", 5).put("goodBuyMaxCount", 2).put("goodTips", "坐骑"));
        JSONObject account = Tjl.account("13800138022");
        Tjl.put("tjl_credit", new JSONObject().put("accountId", account.getInt("id")).put("Points", 50));
        assertNotNull(Tjl.bound(account));
        // CreditHome is built directly, without the home page's button.
        ActivityController<CreditHome> screen = Robolectric.buildActivity(CreditHome.class).setup();
        Tjl.await(() -> goodRow(screen.get()) != null);

        // The phone turns: the system makes the screen and its goods page again.
        CreditHome turned = screen.recreate().get();
        Tjl.await(() -> goodRow(turned) != null);
        goodRow(turned).performClick();
        Intent cash = shadowOf(turned).getNextStartedActivity();
        // getIntExtra falls back to 0, which can never equal game, since game is at least 100.
        assertEquals(game, cash.getIntExtra("key_credit_game_id", 0));
        // The account id travels as a string extra, so it is compared with the record's id read as
        // a string.
        assertEquals(account.getString("id"), cash.getStringExtra("key_credit_game_account_id"));
    }
}
