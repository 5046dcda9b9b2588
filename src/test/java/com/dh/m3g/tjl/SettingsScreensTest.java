/*
 * Drives the token module's settings screen under Robolectric. Each test clicks one of its
 * buttons, follows the activity that click starts, and checks that page's views, stored flags or
 * toasts. setUp starts the shared harness and then opens a fresh SettingActivity before every
 * test, and tearDown stops the harness. Several tests check a page twice, once before and once
 * after Tjl.bound. They reopen it through the same settings button so the second instance reads
 * the new binding. Pages that wait on a server answer are polled with Tjl.await until the view
 * shows the expected value.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.settings.AboutActivity;
import com.dh.m3g.tjl.settings.AdjustTimeActivity;
import com.dh.m3g.tjl.settings.GestureLockActivity;
import com.dh.m3g.tjl.settings.NewsBotherActivity;
import com.dh.m3g.tjl.settings.NotificationSettingActivity;
import com.dh.m3g.tjl.settings.SelectColorActivity;
import com.dh.m3g.tjl.settings.SerialActivity;
import com.dh.m3g.tjl.settings.SettingActivity;
import com.dh.m3g.tjl.settings.SettingFingerprintLockActivity;
import com.dh.m3g.tjl.settings.SettingGestureLockActivity;
import com.dh.m3g.tjl.settings.VersionActivity;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.GestureLockView;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The token module's settings: each page from its button on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The settings screen opened in setUp. page() clicks its buttons, so every page a test reaches
     * is started from this one activity.
     */
    private SettingActivity settings;

    @After
    public void tearDown() {
        Tjl.stop();
    }

    @Before
    public void setUp() {
        Tjl.start();
        // The harness is started before the screen is opened, so the screen is created while the
        // harness is running.
        settings = Tjl.open(SettingActivity.class);
    }

    /**
     * Clicks the given settings button and returns the activity of the given type that the click
     * started. Tjl.follow is handed settings because that is the activity the click starts from.
     * Each call builds a new page instance, which is how tests see a page both before and after
     * binding.
     */
    private <T extends Activity> T page(int button, Class<T> type) {
        settings.findViewById(button).performClick();
        return Tjl.follow(settings, type);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView. A missing
     * id gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The ids passed here name ImageSwitchButton rows. The SwitchButton held inside the row is the
     * view whose checked state the tests set and read.
     */
    private static SwitchButton switchOf(Activity a, int id) {
        return ((ImageSwitchButton) a.findViewById(id)).getSwitchBtn();
    }

    @Test
    public void aboutShowsTheVersionAndHelpOpensTheBundledQuestions() throws Exception {
        AboutActivity about = page(R.id.about_isbtn, AboutActivity.class);
        // Only the prefix is checked, so the assertion does not depend on the build's version
        // name.
        assertTrue(text(about, R.id.about_version_tv).startsWith("Version "));
        WebDHclient help = page(R.id.help_isbtn, WebDHclient.class);
        // Help loads the FAQ bundled in the app's assets rather than a remote address. The WebView
        // shadow records the last URL it was asked to load.
        assertEquals("file:///android_asset/html/dh_fqa.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.webclient_webv)).getLastLoadedUrl());
        // nodata_view comes from the pay SDK's resources. GONE means the page did not fall back to
        // its empty view.
        assertEquals(View.GONE, help.findViewById(com.dh.paysdk.R.id.nodata_view).getVisibility());
        // The asset is opened directly to prove it ships with the build and is a whole HTML
        // document. readAllBytes needs Java 9 or later.
        try (java.io.InputStream page = help.getAssets().open("html/dh_fqa.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("</html>"));
        }
    }

    @Test
    public void serialOfABoundAccountIsShownInGroupsOfFour() throws Exception {
        SerialActivity unbound = page(R.id.check_serial_number_isbtn, SerialActivity.class);
        // With no binding, the serial shows as sixteen zeros in four groups and the bind button is
        // offered.
        assertEquals("0000-0000-0000-0000", text(unbound, R.id.serail_number));
        assertEquals(View.VISIBLE, unbound.findViewById(R.id.bind_account_btn).getVisibility());

        Tjl.bound(Tjl.account("13800000001"));
        // The serial is read from MData after binding, so the expected text comes from the same
        // place the page reads.
        String serial = MData.GetInstance().GetSerialNumber();
        SerialActivity bound = page(R.id.check_serial_number_isbtn, SerialActivity.class);
        // Splits the raw serial into groups of four: 1234567890123456 becomes 1234-5678-9012-3456.
        // substring(12) takes whatever remains, so any extra characters land in the last group.
        assertEquals(serial.substring(0, 4) + "-" + serial.substring(4, 8) + "-" + serial.substring(8, 12) + "-"
                + serial.substring(12), text(bound, R.id.serail_number));
        assertEquals(View.GONE, bound.findViewById(R.id.bind_account_btn).getVisibility());
    }

    @Test
    public void adjustTimeTakesTheServersTimeForTheBoundAccount() throws Exception {
        AdjustTimeActivity noAccount = page(R.id.adjust_time_isbtn, AdjustTimeActivity.class);
        // With no bound account, the auto-adjust button only shows this toast.
        noAccount.findViewById(R.id.auto_adjust_time).performClick();
        assertEquals(noAccount.getString(R.string.no_account_bound_cannot_adjust_time), Tjl.toast());

        Tjl.bound(Tjl.account("13800000002"));
        // A fixed date far in the past makes the later change to today's date visible.
        MData.GetInstance().SetServerDate("2000-01-01 00:00:00");
        AdjustTimeActivity adjust = page(R.id.adjust_time_isbtn, AdjustTimeActivity.class);
        // Only the yyyy-MM-dd part of the stored server time is displayed.
        assertEquals("2000-01-01", text(adjust, R.id.date));
        adjust.findViewById(R.id.auto_adjust_time).performClick();
        // Today's date in the JVM's default time zone, which the adjusted date is expected to
        // match.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The adjustment finishes asynchronously, so the toast is checked only after the date has
        // changed.
        Tjl.await(() -> today.equals(text(adjust, R.id.date)));
        assertEquals(adjust.getString(R.string.adjust_complete), Tjl.toast());
    }

    @Test
    public void newsBotherSwitchKeepsThePushSetting() {
        NewsBotherActivity bother = page(R.id.message_isbtn, NewsBotherActivity.class);
        // The night switch writes the push flag at once: checked stores 1, unchecked stores 0,
        // read back through Config while the page stays open.
        SwitchButton sw = switchOf(bother, R.id.news_bother_night_sbtn);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        assertEquals(1, Config.getPushSwitchFlag(bother));
        sw.setChecked(false);
        assertEquals(0, Config.getPushSwitchFlag(bother));
    }

    @Test
    public void notificationSwitchAsksForABindingFirstThenStartsTheCodeNotice() throws Exception {
        NotificationSettingActivity unbound = page(R.id.notification_setting_isbtn, NotificationSettingActivity.class);
        // With no binding, switching notifications on starts LoginActivity instead and leaves
        // app_notification_switch_flag at 0.
        switchOf(unbound, R.id.notification_setting_sbtn).setChecked(true);
        assertEquals(LoginActivity.class.getName(), shadowOf(unbound).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppConfig.getInstance(unbound).getInt("app_notification_switch_flag"));

        Tjl.bound(Tjl.account("13800000003"));
        // A new page instance is opened after binding so it sees the bound account.
        NotificationSettingActivity bound = page(R.id.notification_setting_isbtn, NotificationSettingActivity.class);
        switchOf(bound, R.id.notification_setting_sbtn).setChecked(true);
        assertEquals(1, AppConfig.getInstance(bound).getInt("app_notification_switch_flag"));
        // With a binding, the flag becomes 1 and the code notification service is started.
        assertTrue(Tjl.started(com.dh.m3g.tjl.service.NotificationTjlCodeServer.class));

        bound.findViewById(R.id.notification_setting_color_imgbtn).performClick();
        // Follow is expected to find SelectColorActivity as the activity the colour button
        // started.
        Tjl.follow(bound, SelectColorActivity.class);
    }

    /** Strokes through the centres of the points of a 300-pixel lock, in order. */
    private static void stroke(GestureLockView view, int... points) {
        // Every event shares one timestamp. The view is fed through onTouchEvent directly, so no
        // dispatch or timing is involved.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Points are numbered row by row from 0 to 8 on a 3x3 grid of 100-pixel cells. Point 5
            // is column 5%3=2 and row 5/3=1, so the finger lands at (250, 150). This only hits if
            // the view was laid out at 300x300 first.
            float x = 50 + 100 * (points[i] % 3), y = 50 + 100 * (points[i] / 3);
            // The first point is a DOWN and each later point a MOVE, so one continuous stroke
            // passes through all of them in order.
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP closes the stroke after every point has been visited.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void gestureLockIsSetByTheSameStrokeTwiceAndAsksForItBack() throws Exception {
        Tjl.bound(Tjl.account("13800000004"));
        SettingGestureLockActivity lockSettings = page(R.id.gesture_lock_isbtn, SettingGestureLockActivity.class);
        // Turning the switch on starts GestureLockActivity to record a new pattern.
        switchOf(lockSettings, R.id.setting_gesture_lock_sbtn).setChecked(true);
        GestureLockActivity set = Tjl.follow(lockSettings, GestureLockActivity.class);
        GestureLockView gv = set.findViewById(R.id.gv);
        // The view is laid out by hand to the 300x300 size that stroke() assumes. Without this it
        // has no size and no point would be hit.
        gv.layout(0, 0, 300, 300);
        stroke(gv, 0, 1, 2, 5);
        // After the first stroke, the prompt asks for the pattern a second time.
        assertEquals(set.getString(R.string.__setting_gesture_lock_pw_2_), text(set, R.id.gv_tv));
        stroke(gv, 0, 1, 2, 5);
        // The matching second stroke finishes the activity and saves the point numbers in order:
        // 0, 1, 2, 5 gives the key 0125.
        assertTrue(set.isFinishing());
        assertEquals("0125", AppConfig.getInstance(set).getString("gesturelockkey"));

        // Hands the result back to the settings page as the framework would when the lock activity
        // finishes. With RESULT_OK, the change-pattern button becomes visible.
        shadowOf(lockSettings).receiveResult(shadowOf(lockSettings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, lockSettings.findViewById(R.id.login_change_gesture_lock_passwd_btn).getVisibility());

        // Opened on its own, the same activity checks a stroke against the saved key: the wrong
        // pattern keeps it open, and the saved one finishes it.
        GestureLockActivity verify = Tjl.open(GestureLockActivity.class);
        GestureLockView check = verify.findViewById(R.id.gv);
        check.layout(0, 0, 300, 300);
        stroke(check, 0, 4, 8, 5);
        assertFalse(verify.isFinishing());
        stroke(check, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fingerprintPageShowsTheKeptSwitchAndGestureNeedsASignIn() {
        // The flag is written before the page opens, so the switch reads it when the page is
        // created.
        AppConfig.getInstance(settings).setBool("issettingfingerprintlock", true);
        assertTrue(switchOf(Tjl.open(SettingFingerprintLockActivity.class), R.id.setting_gesture_lock_sbtn).isChecked());
        // No account is bound in this test, and the fingerprint button leads to LoginActivity.
        settings.findViewById(R.id.fingerprint_lock_isbtn).performClick();
        Tjl.follow(settings, LoginActivity.class);
    }

    @Test
    public void versionCheckOffersANewerReleaseAndSaysWhenThereIsNone() throws Exception {
        // With the version records cleared, the check ends on the already-newest text.
        Tjl.clear("tjl_version");
        VersionActivity version = page(R.id.version_check_isbtn, VersionActivity.class);
        version.findViewById(R.id.version_updata_btn).performClick();
        Tjl.await(() -> version.getString(R.string._alrealy_is_newest_).equals(text(version, R.id.version_updata_tv)));

        // The test expects version 999999 to count as newer than the installed build. The text
        // field is a JSON string, not an object, holding the name and change notes.
        Tjl.put("tjl_version", new JSONObject().put("version", 999999).put("url", "http://d.example/tjl.apk")
                .put("text", new JSONObject().put("versionName", "9.9").put("updateContext", "修复若干问题").toString()));
        version.findViewById(R.id.version_updata_btn).performClick();
        // The title shown is the versionName followed by 版本更新.
        Tjl.await(() -> "9.9版本更新".equals(text(version, R.id.version_updata_tv)));
        assertEquals("修复若干问题", text(version, R.id.version_updata_detail_tv));
    }

    @Test
    public void versionCheckReportsANewerReleaseThatHasNoSummary() throws Exception {
        Tjl.clear("tjl_version");
        // This record has no text field, so there is no name or notes to show. The newer release
        // is reported by a toast and the page stays open.
        Tjl.put("tjl_version", new JSONObject().put("version", 999999).put("url", "http://d.example/tjl.apk"));
        VersionActivity version = page(R.id.version_check_isbtn, VersionActivity.class);
        version.findViewById(R.id.version_updata_btn).performClick();
        Tjl.await(() -> "有新版本需要更新".equals(Tjl.toast()));
        assertFalse(version.isFinishing());
    }
}
