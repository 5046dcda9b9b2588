/*
 * Opens the bamboo store, dig-task and bill activities against data seeded in StandIn, for a user
 * signed in before each test. signIn registers the user with StandIn and also marks the app's
 * local state as logged in. The tests poll with StandIn.await for views that fill in
 * asynchronously, and read list rows by asking the adapters for views directly. openBill also
 * fakes a connected wifi network and passes a balance of 18 as an extra.
 */
package com.dh.m3g.bamboo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The bamboo pages as the find tab and each other open them: the store, the dig tasks, the bill. */
@RunWith(RobolectricTestRunner.class)
public class BambooScreensTest {

    /**
     * The StandIn uid of this test's user; seeded wallet and bill records are keyed by it.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        uid = StandIn.signIn("digger");
        KDUserManager.user = new User();
        KDUserManager.user.setNick("digger");
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        // If dismiss throws IllegalStateException because that window has gone, it is called once
        // more; a second throw fails setup.
        try {
            AlertDialogUtil.dismiss(); // a dialog that an earlier test's screen left up
        } catch (IllegalStateException windowGone) {
            AlertDialogUtil.dismiss();
        }
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListsTheGoodsAndTheFirstRefreshIsFree() throws Exception {
        // The wallet holds 30, which the store's balance view must show once loading ends.
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 30).toString());
        // One goods record, given as raw JSON; the test checks only its name in the first child
        // row.
        StandIn.put("bamboo_goods", "{\"tg\":0,\"name\":\"回城卷轴\",\"icon\":\"\",\"des\":\"\",\"appid\":\"10037\",\"item\":\"1\","
                + "\"limit\":0,\"count\":0,\"type\":0,\"price\":12,\"per\":100,\"max\":5,\"s\":0,\"e\":0}");
        ActivityBambooStore store = Robolectric.buildActivity(ActivityBambooStore.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBambooStore.class)).setup().get();
        StandIn.await(() -> "30".equals(text(store.getWindow().getDecorView(), R.id.bamboo_store_my_bamboo)));

        // The list sits inside the store's frame layout, so it is looked up through that
        // container.
        ExpandableListView list = store.findViewById(R.id.id_bamboo_store_FrameLayout_dh).findViewById(R.id.bamboo_store_dl_listview);
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("回城卷轴", text(row, R.id.item_name_left_dh));
        assertEquals("(第一次免费)", text(store.getWindow().getDecorView(), R.id.bamboo_store_change_huanyipi_content));

        // Refreshing asks for confirmation first. After it, the count shows 2 and the label turns
        // from the free first refresh to the price per refresh, (10竹笋一次).
        store.findViewById(R.id.bamboo_store_change_huanyipi).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> "2".equals(text(store.getWindow().getDecorView(), R.id.bamboo_store_change_huanyipi_nums)));
        assertEquals("(10竹笋一次)", text(store.getWindow().getDecorView(), R.id.bamboo_store_change_huanyipi_content));
    }

    @Test
    public void aDoneTaskIsReportedAndItsBambooClaimed() throws Exception {
        // A daily task worth 5 bamboo, with an empty pkg and op 2.
        StandIn.put("bamboo_task", "{\"id\":\"S-DIG-1\",\"name\":\"看一篇资讯\",\"tip\":\"\",\"info\":\"看资讯\",\"gold\":5,"
                + "\"icon\":\"\",\"pkg\":\"\",\"op\":2,\"type\":\"每日任务\",\"du\":\"\"}");
        ActivityDigBamboo dig = Robolectric.buildActivity(ActivityDigBamboo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDigBamboo.class)).setup().get();
        ExpandableListView list = dig.findViewById(R.id.dig_bamboo_listview);
        // Not in the app's own checks, so done at once: the app reports it and it becomes claimable.
        StandIn.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && "领竹笋".equals(text(row(list), R.id.item_todo)));

        // Claiming changes the button text to 领取成功; the looper is then run 2 seconds ahead before
        // the balance, now 5, is read.
        row(list).findViewById(R.id.item_todo).performClick();
        StandIn.await(() -> "领取成功".equals(text(row(list), R.id.item_todo)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("5", ((TextView) dig.findViewById(R.id.dig_bamboo_gold)).getText().toString());
    }

    /**
     * The first child of the first group, rebuilt from the adapter on each call so it reflects the
     * current data.
     */
    private static android.view.View row(ExpandableListView list) {
        return list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
    }

    /** The bamboo bill over wifi, for a user holding 18. */
    private static BambooBillingRecordActivity openBill() {
        // A connected wifi network is made the active one before the activity starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BambooBillingRecordActivity.class);
        // The balance arrives as the string extra myGold; both bill tests expect 18 as the shown
        // sum.
        intent.putExtra("myGold", "18");
        return Robolectric.buildActivity(BambooBillingRecordActivity.class, intent).setup().get();
    }

    @Test
    public void billListsWhatTheBambooWentOn() throws Exception {
        // A spend of 12 on 回城卷轴, timed now, in milliseconds given as a string.
        StandIn.put("bamboo_bill", new JSONObject().put("uid", uid).put("bamboo", -12).put("msg", "回城卷轴")
                .put("time", String.valueOf(System.currentTimeMillis())).toString());
        BambooBillingRecordActivity bill = openBill();

        assertEquals("18", ((TextView) bill.findViewById(R.id.bamboo_bill_record_sum)).getText().toString());
        ListView list = bill.findViewById(R.id.bamboo_bill_record_m3glistview);
        // The adapter's count includes headers and footers, so a real row exists only when the
        // count exceeds them; the first such row sits just after the headers.
        StandIn.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("回城卷轴", text(row, R.id.bamboo_bill_record_msg_tv));
    }

    @Test
    public void theBillOpensForASignInWhoseTokenIsNotKnown() throws Exception {
        // With the sign-in's token cleared, the bill page must still open and show the sum taken
        // from the extra.
        KDUserManager.loginUser.setToken(null);
        BambooBillingRecordActivity bill = openBill();

        assertEquals("18", ((TextView) bill.findViewById(R.id.bamboo_bill_record_sum)).getText().toString());
    }
}
