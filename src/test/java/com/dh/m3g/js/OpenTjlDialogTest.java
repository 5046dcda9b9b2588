/*
 * Drives a page's token check through the JavaScript bridge under Robolectric. It signs in, sets
 * the main screen's token code and stores a pay record through StandIn. It then builds
 * NewsDetailWebView and calls the bridge's openTjlDialog twice with the same page JSON: first with
 * a uid other than the signed-in one, then with the matching one. Only the second call must show
 * the check dialog. A simulated slide on its SlideView sends the check, and the last stored check
 * and update records are read back.
 */
package com.dh.m3g.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dh.m3g.tjl.widget.SlideView;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabinfo.NewsDetailWebView;
import com.es.tjl.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A web activity page's token check: the page asks through the bridge, the user slides, the result is recorded. */
@RunWith(RobolectricTestRunner.class)
public class OpenTjlDialogTest {

    @Test
    public void aPagesTokenCheckIsSlidCheckedAndRecorded() throws Exception {
        String uid = StandIn.signIn("tjl_payer");
        // The main screen's token code of the bound account (MainActivity.tjlTimeChanged).
        KDConst.tjlCode = Util.CodeGenFromTime("5e3d1a9c07b2",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        String pid = "act" + uid, sid = "s" + uid;
        // This pid is the same as the pid in the page JSON below, and the final update record is
        // matched on this sid.
        StandIn.put("tjl_pay_info", new JSONObject().put("pid", pid).put("sid", sid).put("project", "端午礼包")
                .put("url", "https://tool.api-host.example/api/action/202106/kd/tjl/pay/check").toString());
        Robolectric.buildActivity(NewsDetailWebView.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebView.class)
                .putExtra("link", "https://tool.api-host.example/act/tjl.html")).setup();
        android.webkit.WebView web = KDConst.x5WebView.getView();
        // The shadow WebView returns the object registered under the name kdjs, so its methods can
        // be called directly, as page script would call them.
        KDJavaScript kdjs = (KDJavaScript) shadowOf(web).getJavascriptInterface("kdjs");
        JSONObject page = new JSONObject().put("pid", pid).put("token", "pt" + uid).put("order", "o" + uid).put("mb", "188****0000");

        // Signed in on the page as someone else: refused without a dialog.
        kdjs.openTjlDialog(new JSONObject(page.toString()).put("uid", "1" + uid).toString());
        StandIn.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"code\":502"));
        assertEquals(null, ShadowDialog.getLatestDialog());

        kdjs.openTjlDialog(page.put("uid", uid).toString());
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_tjl_check_act_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("端午礼包", ((TextView) dialog.findViewById(R.id.dialog_web_tjl_check_act_name)).getText().toString());
        assertEquals("188****0000", ((TextView) dialog.findViewById(R.id.dialog_web_tjl_check_mb)).getText().toString());
        SlideView slider = dialog.findViewById(R.id.dialog_web_tjl_check_slider);
        long t = SystemClock.uptimeMillis();
        // Down near the left edge, a move to the full width, then up, with event times 50 ms
        // apart: a slide across the whole control.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));

        // Code 1 in the last loaded URL marks success, after which the dialog must close.
        StandIn.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"code\":1"));
        StandIn.await(() -> !dialog.isShowing());
        JSONArray checks = StandIn.list("tjl_pay_check");
        // The last check record is the one this slide caused.
        JSONObject check = checks.getJSONObject(checks.length() - 1);
        assertEquals("pt" + uid, check.getString("token"));
        assertEquals(KDConst.tjlCode, check.getString("tjl"));
        // The update record can arrive later, and until it does the list may be empty or lack
        // fields, so any exception counts as not yet done.
        StandIn.await(() -> {
            try {
                JSONArray records = StandIn.list("tjl_pay_update");
                JSONObject last = records.getJSONObject(records.length() - 1);
                return sid.equals(last.getString("sid")) && "1".equals(last.getString("status"));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
