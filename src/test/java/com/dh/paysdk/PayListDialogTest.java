package com.dh.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.paysdk.pay.PayListDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A game's order through the pay SDK: the pay server's ways to pay are listed, and the chosen one answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayListDialogTest {

    private static void put(String kind, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://sandbox.pay.vendorcdn.example/__standin/" + kind).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheServersWaysToPayAndTheChosenOneAnswersUnpaid() throws Exception {
        put("pay_item", "{\"cmd\":\"7\",\"payname\":\"支付宝\",\"info\":\"快捷支付\",\"imgurl\":\"\",\"channel\":\"alipay\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();

        DHPaySDKHelper.getInstance().pay(activity, "{\"uid\":\"u1\",\"proid\":\"p1\",\"price\":6}",
                (type, ret, msg) -> result.set(type + "/" + ret));
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("paylist_frag") != null);

        PayListDialog dialog = (PayListDialog) activity.getFragmentManager().findFragmentByTag("paylist_frag");
        assertNotNull(dialog);
        ListView list = (ListView) dialog.getView().findViewById(DHResourceUtils.getId("dh_paylist", activity));
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝", ((TextView) row.findViewById(DHResourceUtils.getId("dh_payitem_title", activity))).getText().toString());

        row.findViewById(DHResourceUtils.getId("dh_pay_item", activity)).performClick();
        idleUntil(() -> result.get() != null);
        assertEquals("2/1", result.get());
        assertTrue(dialog.isAdded());
    }
}
