package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.m3g.calendar.DayEntity;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivityTest;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The daily sign page, opened from the main screen, against the stand-in's sign server (views by the binding's ids). */
@RunWith(RobolectricTestRunner.class)
public class DailySignScreenTest {

    /** A dialog of the page: its words and buttons read on a panel, each button 48dp. */
    private static void readsOnAPanel(android.app.Dialog dialog, int... ids) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : ids) {
            TextView t = dialog.findViewById(id);
            assertTrue(t.getText() + " reads", MainActivityTest.contrast(t) >= 4.5);
            assertTrue(t.getText() + " " + t.getHeight() + " px", !t.isClickable() || t.getHeight() >= 144);
        }
    }

    /** Today (yyyyMMdd) where the sign server keeps its days. */
    private static String today() {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return day.format(new Date());
    }

    /** Opening signs today in, today's reward on a panel: the month's calendar shows it signed, the total counts it; a remedy card signs a past day (确定补签 and its reward on panels). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void openingSignsTodayAndACardSignsAPastDay() throws Exception {
        String uid = StandIn.signIn("signer");
        StandIn.put("sign_card", new JSONObject().put("uid", uid).put("count", 1).toString());
        String today = today();
        StandIn.put("sign_gift", new JSONObject().put("date", today).put("id", "7").put("name", "铜钱").put("count", 2).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDailySign.class);
        ActivityDailySign activity = Robolectric.buildActivity(ActivityDailySign.class, intent).setup().get();

        TextView total = activity.findViewById(R.id.tvCumulativeDay);
        StandIn.await(() -> "1".equals(total.getText().toString()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvRemedyCardNum)).getText().toString());
        android.app.Dialog reward = ShadowDialog.getLatestDialog();
        readsOnAPanel(reward, R.id.tv_daily_props_name, R.id.tv_cumulative_tips, R.id.btn_sure);
        assertEquals("铜钱*2", ((TextView) reward.findViewById(R.id.tv_daily_props_name)).getText().toString());
        com.dh.m3g.tjl.Tjl.tap(reward.findViewById(R.id.btn_sure));
        boolean signed = false;
        JSONArray days = StandIn.list("sign_day");
        for (int i = 0; i < days.length(); i++) signed |= (uid + "/" + today).equals(days.getJSONObject(i).getString("uid"));
        assertTrue(signed);

        GridView calendar = activity.findViewById(R.id.gvCalendar);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int past = -1;
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            DayEntity d = (DayEntity) calendar.getAdapter().getItem(i);
            if (d.isiActiveMonth() && d.getYYYYmmdd().equals(today)) {
                assertTrue(d.isCheckIn());
                View shown = calendar.getChildAt(i - calendar.getFirstVisiblePosition()); // the day lies inside the grid
                assertTrue(calendar.getHeight() + " high grid", shown != null && shown.getHeight() > 0 && shown.getBottom() <= calendar.getHeight());
            }
            if (d.isiActiveMonth() && !d.isCheckIn() && d.isCanRecheckIn() && d.getYYYYmmdd().compareTo(today) < 0) past = i;
        }
        if (past < 0) return; // the first of a month has no past day to sign
        View cell = calendar.getAdapter().getView(past, null, new FrameLayout(activity));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_remedy).getVisibility());
        String date = ((DayEntity) calendar.getAdapter().getItem(past)).getYYYYmmdd();
        StandIn.put("sign_gift", new JSONObject().put("date", date).put("id", "8").put("name", "粮草").toString());
        cell.findViewById(R.id.cl_root).performClick();
        readsOnAPanel(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        com.dh.m3g.tjl.Tjl.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        TextView cards = activity.findViewById(R.id.tvRemedyCardNum);
        StandIn.await(() -> "0".equals(cards.getText().toString()));
        readsOnAPanel(ShadowDialog.getLatestDialog(), R.id.tv_daily_props_name, R.id.tv_cumulative_tips, R.id.btn_ok);
        assertEquals("粮草", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_daily_props_name)).getText().toString());
        signed = false;
        days = StandIn.list("sign_day");
        for (int i = 0; i < days.length(); i++) signed |= (uid + "/" + date).equals(days.getJSONObject(i).getString("uid"));
        assertTrue(signed);
    }

    /** The game sign page, opened by a user signed in as that name. */
    private static ActivityGameSign gameSignAs(String user) throws Exception {
        return gameSignAs(user, 0);
    }

    /** The game sign page, opened by a user signed in as that name who holds that much bamboo. */
    private static ActivityGameSign gameSignAs(String user, int bamboo) throws Exception {
        String uid = StandIn.signIn(user);
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", bamboo).toString());
        com.dh.m3g.common.UserManager.loginUser = com.dh.m3g.common.KDUserManager.loginUser;
        return Robolectric.buildActivity(ActivityGameSign.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityGameSign.class)).setup().get();
    }

    /** The game sign page (the older sign-in page's "checkin") lays the month's days out in its calendar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theGameSignCalendarShowsTheMonthsDays() throws Exception {
        ActivityGameSign activity = gameSignAs("gamesigner");
        GridView calendar = activity.findViewById(R.id.calendar_view);
        StandIn.await(() -> calendar.getAdapter() != null && calendar.getAdapter().getCount() > 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int last = calendar.getAdapter().getCount() - 1; // the month's last day
        View shown = calendar.getChildAt(last - calendar.getFirstVisiblePosition());
        assertTrue(calendar.getHeight() + " high grid", shown != null && shown.getHeight() > 0 && shown.getBottom() <= calendar.getHeight());
    }

    /** Without a remedy card, a past day's 补签 offers 购买补签卡 (one, on a panel), which opens the card shop: its prices and 购买 (48dp) on a panel, 金铢 ticked; 金铢 unpaid shows 确定, 充值 and why on a panel, 5 竹笋 buy no card at 10 (购买失败) and one at 5, which says 购买成功 on a panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withoutACardAPastDayOffersTheCardShop() throws Exception {
        String uid = StandIn.signIn("cardless");
        StandIn.put("sign_card", new JSONObject().put("uid", uid).put("count", 0).toString());
        StandIn.put("sign_price", new JSONObject().put("cp", 10).put("cz", 10).toString());
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 5).toString());
        ActivityDailySign activity = Robolectric.buildActivity(ActivityDailySign.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDailySign.class)).setup().get();
        TextView total = activity.findViewById(R.id.tvCumulativeDay);
        StandIn.await(() -> "1".equals(total.getText().toString()));
        GridView calendar = activity.findViewById(R.id.gvCalendar);
        int past = -1;
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            DayEntity d = (DayEntity) calendar.getAdapter().getItem(i);
            if (d.isiActiveMonth() && !d.isCheckIn() && d.isCanRecheckIn()) past = i;
        }
        if (past < 0) return; // the first of a month has no past day to sign
        calendar.getAdapter().getView(past, null, new FrameLayout(activity)).findViewById(R.id.cl_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.Dialog failed = ShadowDialog.getLatestDialog();
        View buy = failed.findViewById(R.id.btn_charge);
        assertEquals(MainActivityTest.onScreen(buy), MainActivityTest.onScreen(failed.findViewById(R.id.tv_go_to_buy_card))); // the other page's set lies under this one
        com.dh.m3g.tjl.Tjl.tap(buy);
        assertTrue(ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy) != null);
        android.app.Dialog shop = ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView buyCard = shop.findViewById(R.id.btn_buy);
        assertTrue(buyCard.getHeight() + " px 购买", buyCard.getHeight() >= 144);
        android.widget.CheckBox gold = shop.findViewById(R.id.cbJZ), bamboo = shop.findViewById(R.id.cbZS);
        assertTrue("金铢, the page's payment, is ticked", gold.isChecked() && !bamboo.isChecked());
        assertTrue(gold.getHeight() + " px 金铢", gold.getHeight() >= 144 && bamboo.getHeight() >= 144);
        assertTrue(MainActivityTest.contrast(buyCard) >= 4.5 && MainActivityTest.contrast(shop.findViewById(R.id.tv_jinzhu_price)) >= 4.5);

        com.dh.m3g.tjl.Tjl.tap(buyCard); // 金铢, the payment the stand-in leaves unpaid
        StandIn.await(() -> ShadowDialog.getLatestDialog() != shop && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog unpaid = ShadowDialog.getLatestDialog();
        readsOnAPanel(unpaid, R.id.tv_tips, R.id.btn_ok, R.id.btn_charge);
        com.dh.m3g.tjl.Tjl.tap(unpaid.findViewById(R.id.btn_ok));
        android.app.Dialog shortShop = dailyCardShop(activity, calendar, past);
        com.dh.m3g.tjl.Tjl.tap(shortShop.findViewById(R.id.cbZS)); // 5 bamboo, a card at 10
        com.dh.m3g.tjl.Tjl.tap(shortShop.findViewById(R.id.btn_buy));
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null); // 购买失败
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.put("sign_price", new JSONObject().put("cp", 5).put("cz", 10).toString());
        android.app.Dialog bambooShop = dailyCardShop(activity, calendar, past);
        ((android.widget.CheckBox) bambooShop.findViewById(R.id.cbZS)).setChecked(true);
        com.dh.m3g.tjl.Tjl.tap(bambooShop.findViewById(R.id.btn_buy));
        StandIn.await(() -> ShadowDialog.getLatestDialog() != bambooShop && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog bought = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvRemedyCardNum)).getText().toString());
        java.util.ArrayList<View> said = new java.util.ArrayList<>();
        bought.getWindow().getDecorView().findViewsWithText(said, "购买成功", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
        readsOnAPanel(bought, R.id.btn_ok);
        assertTrue(MainActivityTest.contrast((TextView) said.get(0)) >= 4.5);
        StandIn.put("sign_price", null);
    }

    /** The daily sign's card shop, reached again from the past day: its 补签, 购买补签卡, the shop. */
    private static android.app.Dialog dailyCardShop(ActivityDailySign activity, GridView calendar, int past) {
        calendar.getAdapter().getView(past, null, new FrameLayout(activity)).findViewById(R.id.cl_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The game sign's 购买补签卡 opens its card shop: the count, the price and 购买 (48dp) read on a panel,
     * with 我的竹笋; 35 bamboo buy 2 cards at 10 and keep 15, then 1, and the 5 left are refused on a panel
     * (取消 closes it).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theGameSignsCardShopReadsOnAPanel() throws Exception {
        StandIn.put("sign_price", new JSONObject().put("cp", 10).put("cz", 10).toString());
        try {
            ActivityGameSign activity = gameSignAs("cardbuyer", 35);
            GridView calendar = activity.findViewById(R.id.calendar_view);
            StandIn.await(() -> calendar.getAdapter() != null); // the month, with the price, is in
            android.app.Dialog shop = gameSignShop(activity, "35");
            readsOnAPanel(shop, shop.findViewById(R.id.ll_go_to_buy_card), R.id.tv_buy_card_num, R.id.tv_card_bamboo);
            View add = shop.findViewById(R.id.item_add); // held down for one step
            add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals("2", ((TextView) shop.findViewById(R.id.tv_buy_card_num)).getText().toString());
            com.dh.m3g.tjl.Tjl.tap(shop.findViewById(R.id.ll_go_to_buy_card));
            TextView cards = activity.findViewById(R.id.tv_card_num);
            StandIn.await(() -> "2".equals(cards.getText().toString()));
            assertEquals("+2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_card_add_nums)).getText().toString());
            com.dh.m3g.tjl.Tjl.tap(gameSignShop(activity, "15").findViewById(R.id.ll_go_to_buy_card));
            StandIn.await(() -> "3".equals(cards.getText().toString()));
            com.dh.m3g.tjl.Tjl.tap(gameSignShop(activity, "5").findViewById(R.id.ll_go_to_buy_card));
            android.app.Dialog refused = ShadowDialog.getLatestDialog();
            readsOnAPanel(refused, R.id.tv_cancel, R.id.tv_go_to_recharge);
            assertTrue(refused.findViewById(R.id.tv_go_to_recharge).getHeight() >= 144);
            com.dh.m3g.tjl.Tjl.tap(refused.findViewById(R.id.tv_cancel));
            assertTrue(!refused.isShowing());
        } finally {
            StandIn.put("sign_price", null);
        }
    }

    /** The game sign's card shop, opened from 购买补签卡, showing that much bamboo as 我的竹笋. */
    private static android.app.Dialog gameSignShop(ActivityGameSign activity, String bamboo) {
        activity.findViewById(R.id.ll_buy_card).performClick();
        android.app.Dialog shop = ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(bamboo, ((TextView) shop.findViewById(R.id.tv_my_bamboo_num)).getText().toString());
        return shop;
    }

    /** A new user's game sign: today's gift, then a past day's 确定补签, its card shop and 购买成功, each read on a panel with a 48dp button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theGameSignsGiftRecheckAndBoughtCardReadOnPanels() throws Exception {
        String today = today();
        StandIn.put("sign_gift", new JSONObject().put("date", today).put("id", "7").put("name", "铜钱").put("count", 2).toString());
        StandIn.put("sign_price", null); // the card it buys is free: the user holds no bamboo
        try {
            ActivityGameSign activity = gameSignAs("giftee");
            StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok) != null);
            android.app.Dialog gift = ShadowDialog.getLatestDialog();
            readsOnAPanel(gift, gift.findViewById(R.id.ll_ok), R.id.tv_check_in_days, R.id.tv_days_num_1, R.id.tv_prop_name_1);
            com.dh.m3g.tjl.Tjl.tap(gift.findViewById(R.id.ll_ok));
            assertTrue(!gift.isShowing());

            GridView calendar = activity.findViewById(R.id.calendar_view);
            int past = -1;
            for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
                DayEntity d = (DayEntity) calendar.getAdapter().getItem(i);
                if (d.isiActiveMonth() && !d.isCheckIn() && d.isCanRecheckIn() && d.getYYYYmmdd().compareTo(today) < 0) past = i;
            }
            if (past < 0) return; // the first of a month has no past day to sign
            calendar.getAdapter().getView(past, null, new FrameLayout(activity)).findViewById(R.id.rl_day_item).performClick();
            android.app.Dialog confirm = ShadowDialog.getLatestDialog();
            readsOnAPanel(confirm, confirm.findViewById(R.id.ll_is_ok));
            com.dh.m3g.tjl.Tjl.tap(confirm.findViewById(R.id.ll_is_ok)); // no card: 购买补签卡 opens the shop
            com.dh.m3g.tjl.Tjl.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_to_buy_card));
            com.dh.m3g.tjl.Tjl.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_go_to_buy_card));
            StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_card_add_nums) != null);
            android.app.Dialog bought = ShadowDialog.getLatestDialog();
            readsOnAPanel(bought, bought.findViewById(R.id.ll_is_ok), R.id.tv_card_add_nums, R.id.tv_my_card_num);
        } finally {
            StandIn.put("sign_gift", null);
        }
    }

    /** A dialog whose button is a row around its word: the row 48dp, its word and the other words read on a panel. */
    private static void readsOnAPanel(android.app.Dialog dialog, View row, int... ids) {
        readsOnAPanel(dialog, ids);
        assertTrue(row.getHeight() + " px button", row.getHeight() >= 144);
        assertTrue(MainActivityTest.contrast((TextView) ((android.view.ViewGroup) row).getChildAt(0)) >= 4.5);
    }

    /** The page makes the status bar translucent: its 关闭 stands below the status band and closes the page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCloseStandsBelowTheStatusBand() throws Exception {
        StandIn.signIn("closer");
        ActivityDailySign activity = Robolectric.buildActivity(ActivityDailySign.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDailySign.class)).setup().get();
        View close = activity.findViewById(R.id.iv_close);
        android.content.res.Resources res = activity.getResources();
        int band = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(MainActivityTest.onScreen(close) + " under a " + band + " px band", MainActivityTest.onScreen(close).top >= band);
        com.dh.m3g.tjl.Tjl.tap(close);
        assertTrue(activity.isFinishing());
    }
}
