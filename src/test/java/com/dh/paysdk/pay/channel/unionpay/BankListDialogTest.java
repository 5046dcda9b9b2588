/*
 * Sends an order to the "unionpay" channel through PayManager and checks the bank list dialog it
 * builds. Each test calls init with the channel and its own order id before getInstance, then pay
 * with JSON params and a callback that records "type/ret/msg". With a bank list, type "0" banks
 * land in group 0 and type "1" credit cards in group 1. The cancel button answers "2/1/user
 * cancel" and removes the fragment. Empty params answer at once with no dialog.
 */
package com.dh.paysdk.pay.channel.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.paysdk.pay.PayManager;
import com.dh.paysdk.pay.channel.unionpay.entities.BankInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An order that the pay server sends to union pay: its banks are listed, the quick-pay credit cards apart; cancelled, or sent without its pay info, it answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BankListDialogTest {

    @Test
    public void listsTheOrdersBanksWithTheQuickPayCardsInTheirOwnGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda needs an effectively final holder for the callback's result.
        AtomicReference<String> result = new AtomicReference<>();
        PayManager.init("unionpay", "42");
        PayManager.getInstance().pay(activity, "{\"bankimgurl\":\"http://img.example/bank/\",\"redicurl\":\"http://pay.example/u?o=42\","
                + "\"banklist\":[{\"id\":\"icbc\",\"name\":\"工商银行\",\"type\":\"0\"},{\"id\":\"cmb\",\"name\":\"招商银行信用卡\",\"type\":\"1\"}]}",
                (type, ret, msg) -> result.set(type + "/" + ret + "/" + msg));
        // Idling lets the posted fragment transaction commit before the fragment is looked up.
        ShadowLooper.idleMainLooper();

        BankListDialog dialog = (BankListDialog) activity.getFragmentManager().findFragmentByTag("banklist_frag");
        ExpandableListView list = (ExpandableListView) dialog.getView().findViewById(DHResourceUtils.getId("dh_banklist", activity));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two groups, one per bank type in the params: "0" for banks, "1" for quick-pay cards.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("工商银行", ((BankInfo) adapter.getChild(0, 0)).name);
        // getChild(group, 0) is the first bank of each group, so each group holds the one bank of
        // its type.
        assertEquals("招商银行信用卡", ((BankInfo) adapter.getChild(1, 0)).name);

        // This button is the dialog's cancel, as the recorded "user cancel" result shows.
        dialog.getView().findViewById(DHResourceUtils.getId("dh_paylist_btn", activity)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2/1/user cancel", result.get());
        // Cancelling also removes the fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anOrderSentWithoutItsPayInfoAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        PayManager.init("unionpay", "43");
        // An empty string stands for params with no pay info at all.
        PayManager.getInstance().pay(activity, "", (type, ret, msg) -> result.set(type + "/" + ret + "/" + msg));
        ShadowLooper.idleMainLooper();

        assertEquals("2/1/dh invalid unionpay params", result.get());
        // Invalid params end the order before any bank list fragment is added.
        assertNull(activity.getFragmentManager().findFragmentByTag("banklist_frag"));
    }
}
