/*
 * Drives the find tab's first button, set up through the StandIn "find_button" entry as a charge
 * button, into the pay SDK's dialog and back out of it. The test waits for a dialog holding a
 * WebView and checks the pay page it loaded. It then sends back to that dialog, expects a give-up
 * prompt on top while the pay dialog stays open, and confirms that giving up closes both. The
 * helpers `web` and `labelled` share one depth-first search, `find`, over a dialog's view tree.
 */
package com.dh.paysdk;

import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.text;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabfind.FindFragment;
import com.dh.mengsanguoolex.ui.tabfind.FindFragmentTest;
import com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest;

import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The find tab's charge box: the pay server's pay page in the pay SDK's dialog; leaving it unpaid asks first. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Runs after the test even when it fails, so the main screen is closed and the button entry
     * emptied before any later test.
     */
    @After
    public void close() throws Exception {
        MyFragmentTest.closeMain();
        StandIn.put("find_button", null);
    }

    @Test
    public void theChargeBoxOpensThePayPageAndGivingUpTheOrderClosesIt() throws Exception {
        // The entry is emptied before the one button is put, so the tab reads only this button.
        StandIn.put("find_button", null);
        // Button type "3" with an empty url and icon is the one that opens the pay dialog when
        // clicked.
        StandIn.put("find_button", new JSONObject().put("btnName", "充值").put("btnType", "3").put("btnIcon", "")
                .put("btnUrl", "").toString());
        FindFragment tab = FindFragmentTest.openFindTab("payer");
        // Waits until the tab has shown the configured label on its first button.
        until(() -> "充值".equals(text(tab, R.id.find_btn1_tv)));

        tab.getView().findViewById(R.id.find_btn1_box).performClick();
        // Both parts are needed: until the click is handled there may be no dialog, or one whose
        // WebView is not yet in its view tree.
        until(() -> ShadowDialog.getLatestDialog() != null && web(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        String page = shadowOf(web(pay.getWindow().getDecorView())).getLastLoadedUrl();
        // The URL is passed as the message, so a failure prints the page that was loaded.
        assertTrue(page, page.startsWith("https://pay.vendor.example/sdk/index.aspx?") && page.contains("sourceType=2"));

        // The back release goes straight to the pay dialog, not through an activity.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Taken right after back: the prompt is now the latest dialog, and the pay dialog must
        // still be showing beneath it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertNotNull(labelled(notice.getWindow().getDecorView(), "订单尚未支付完成，确定要放弃吗？"));
        labelled(notice.getWindow().getDecorView(), "放弃订单").performClick();
        assertFalse(notice.isShowing());
        assertFalse(pay.isShowing());
    }

    /**
     * Returns the first WebView found depth-first, or null; the cast cannot fail because the
     * predicate checks the type.
     */
    private static WebView web(View root) {
        return (WebView) find(root, v -> v instanceof WebView);
    }

    private static View labelled(View root, String text) {
        // contentEquals compares characters, so styled text still matches the plain label.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Pre-order search: the node itself is tested before its children, children in index order,
     * and the first match wins. Views that are not ViewGroups skip the loop, and null means
     * nothing matched.
     */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}
