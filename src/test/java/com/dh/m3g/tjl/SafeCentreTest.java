package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.m3g.tjl.entities.LoginDataLog;
import com.dh.m3g.tjl.main.BindingActivity;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.secret.LoginLogActivity;
import com.dh.m3g.tjl.settings.SerialActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The safe centre's screens of a bound account, and its bind of the app user's account. */
@RunWith(RobolectricTestRunner.class)
public class SafeCentreTest {
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    @Test
    public void loginLogListsTheAccountsSignIns() throws Exception {
        Tjl.bound(Tjl.account("13800138002"));
        CommonUtil.unZipIPDB(Tjl.app(), true); // as the home screen does at its start
        LoginLogActivity log = Tjl.open(LoginLogActivity.class);
        ListView list = log.findViewById(R.id.loginlog_listview);
        Tjl.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Of twelve sign-ins, newest first from the server, the log keeps the newest ten. */
    @Test
    public void loginLogKeepsTheNewestTenSignIns() throws Exception {
        JSONObject account = Tjl.account("13800138005");
        for (int i = 1; i <= 11; i++) { // earlier sign-ins, then today's below
            Tjl.put("tjl_login", new JSONObject().put("id", account.getInt("id")).put("ip", "10.0.0." + i)
                    .put("time", String.format("2020-01-01 08:00:%02d", i)));
        }
        Tjl.bound(account);
        CommonUtil.unZipIPDB(Tjl.app(), true);
        LoginLogActivity log = Tjl.open(LoginLogActivity.class);
        ListView list = log.findViewById(R.id.loginlog_listview);
        Tjl.await(() -> list.getAdapter().getCount() == 10);
        assertEquals("2020-01-01 08:00:03", ((LoginDataLog) list.getAdapter().getItem(9)).getTime());
    }

    /** The safe page's 更多 opens a panel at the bottom whose entries open the serial page and the unbind warning. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void moreOpensThePanelOfTheSerialPageAndTheUnbind() throws Exception {
        shadowOf(Tjl.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        Tjl.bound(Tjl.account("13800138004"));
        android.animation.ValueAnimator.setDurationScale(0f); // the dial's second hand (see MainFlowTest)
        HomeActivity home = Tjl.open(HomeActivity.class);
        View more = home.findViewById(R.id.more_btn);
        more.requestRectangleOnScreen(new android.graphics.Rect(0, 0, more.getWidth(), more.getHeight()), true); // scrolled to
        Tjl.tap(more);
        PopupWindow panel = shadowOf(Tjl.app()).getLatestPopupWindow();
        assertTrue(panel.getContentView().getHeight() < 960); // the page stays in sight
        TextView serial = panel.getContentView().findViewById(R.id.tjl_check_serial_number_btn);
        assertEquals(home.getString(R.string.tjl_check_serial), serial.getText().toString());
        Tjl.tap(serial);
        Tjl.follow(home, SerialActivity.class);
        assertFalse(panel.isShowing());

        Tjl.tap(more);
        Tjl.tap(shadowOf(Tjl.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tjl_unbundling_btn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An app user with no token account on the phone taps to bind: the binding screen opens with the account's details. */
    @Test
    public void bindOpensTheBindingScreenWithTheAccount() throws Exception {
        JSONObject account = Tjl.account("13800138003");
        Tjl.appUser(account.getString("id"));
        HomeActivity home = Tjl.open(HomeActivity.class);
        home.findViewById(R.id.adjust_time_btn).performClick();
        Intent[] binding = {null};
        Tjl.await(() -> {
            Intent next = shadowOf(Tjl.app()).getNextStartedActivity();
            if (next != null && BindingActivity.class.getName().equals(next.getComponent().getClassName())) binding[0] = next;
            return binding[0] != null;
        });
        assertEquals(account.getInt("id"), binding[0].getIntExtra("Id", 0));
        assertEquals("13800138003", binding[0].getStringExtra("Telephone"));
    }
}
