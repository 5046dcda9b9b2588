/*
 * Sends one order from a pay page through the pay SDK and checks what it lists and answers. The
 * first test seeds one way to pay by an HTTP POST, then calls quickPayment through the helper's
 * bridge on a Tencent WebView. It polls the main looper until the "paylist_frag" fragment appears,
 * checks its single row and clicks it. It then waits for the page to receive the unpaid result as
 * a javascript: URL. The second test shows and hides a waiting dialog from a worker thread and
 * checks it is not left showing.
 */
package com.dh.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.m3g.js.DHPay;
import com.dh.m3g.js.DHPayHelper;
import com.dh.paysdk.dialog.WaitingDialog2;
import com.dh.paysdk.pay.PayListDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A pay page's order through the pay SDK: the pay server's ways to pay are listed, and the chosen one answers the page unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayListDialogTest {

    /**
     * POSTs the JSON as a UTF-8 body to a path ending in kind. It asserts 200 so a failed seed
     * stops the test here, not in a later wait.
     */
    private static void put(String kind, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://sandbox.pay.vendorcdn.example/__standin/" + kind).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // try-with-resources closes the stream, ending the body before the response code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Idles the main looper, then sleeps 50 ms, for up to 600 rounds (about 30 s), stopping as
     * soon as done is true. It does not fail on timeout; callers assert afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Idling runs work that background threads posted to the main thread; the sleep gives
            // those threads time to post it.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheServersWaysToPayAndTheChosenOneAnswersUnpaid() throws Exception {
        // A single item is seeded, so the list must hold exactly one row.
        put("pay_item", "{\"cmd\":\"7\",\"payname\":\"支付宝\",\"info\":\"快捷支付\",\"imgurl\":\"\",\"channel\":\"alipay\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.tencent.smtt.sdk.WebView page = new com.tencent.smtt.sdk.WebView(activity);

        // The pay page's call through the bridge that the app's web screens add ("CDLAndroid").
        ((DHPay) DHPayHelper.getInstance(activity, page)).quickPayment("{\"uid\":\"u1\",\"proid\":\"p1\",\"price\":6}");
        // Polled rather than idled once, because the list is shown only after the ways to pay
        // arrive over the network.
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("paylist_frag") != null);

        PayListDialog dialog = (PayListDialog) activity.getFragmentManager().findFragmentByTag("paylist_frag");
        assertNotNull(dialog);
        // Ids are looked up by name through DHResourceUtils, as the SDK's layouts do not come from
        // the app's R class.
        ListView list = (ListView) dialog.getView().findViewById(DHResourceUtils.getId("dh_paylist", activity));
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row built from the adapter, not the one on screen; its click still reaches the
        // adapter's listener.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝", ((TextView) row.findViewById(DHResourceUtils.getId("dh_payitem_title", activity))).getText().toString());

        row.findViewById(DHResourceUtils.getId("dh_pay_item", activity)).performClick();
        String unpaid = "javascript:onDHSDKResult('resultStatus={6001};memo={stand-in: not paid};result={}')";
        // The wait is followed by an assert, so a timeout fails with both URLs shown.
        idleUntil(() -> unpaid.equals(shadowOf(page.getView()).getLastLoadedUrl()));
        assertEquals(unpaid, shadowOf(page.getView()).getLastLoadedUrl());
        // Choosing a way to pay leaves the list fragment added.
        assertTrue(dialog.isAdded());
    }

    /** The pay SDK's waiting dialog, shown and hidden at once from another thread, is gone once the main thread has run both. */
    @Test
    public void aWaitingDialogHiddenBeforeItsShowRanIsClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingDialog2 waiting = new WaitingDialog2(activity);
        // The worker makes both calls off the main thread; join guarantees both have returned
        // before the main looper runs anything.
        Thread worker = new Thread(() -> {
            waiting.showWaiting(); // posted to the main thread
            waiting.hideWaiting();
        });
        worker.start();
        worker.join();
        // Only now does the main thread run the posted show and the hide.
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        // The dialog was created, since it is the latest, but it is not showing.
        assertFalse(shown.isShowing());
    }
}
