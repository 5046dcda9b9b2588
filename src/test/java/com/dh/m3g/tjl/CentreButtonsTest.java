/*
 * Puts the personal centre fragment, and the home page's first function page, into bare
 * FragmentActivity hosts and clicks their buttons. Each check reads either which activity a click
 * started or which address the web view in the latest showing dialog loaded. Later tests cover the
 * red sign point, which hides once the sign-in page has been opened, and the links between the
 * sign-in page, the tasks and the credit store.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dh.m3g.mengsanguoolex.AFeedbackActivity;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.creditstore.activity.CreditHome;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.center.CenterFragment;
import com.dh.m3g.tjl.main.home.HomeFunctionFramentAdapter;
import com.dh.m3g.tjl.secret.MessageCenterActivity;
import com.dh.m3g.tjl.signIn.activity.SignInActivity;
import com.dh.m3g.tjl.task.TaskActivity;
import com.dh.mengsanguoolex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre's buttons, the sign-in point, and the links between tasks, sign-in and the credit store. */
@RunWith(RobolectricTestRunner.class)
public class CentreButtonsTest {
    @Before
    public void setUp() {
        Tjl.start();
        // Resets the stored sign point before each test, so no test starts from the value an
        // earlier one left.
        AppConfig.getInstance(Tjl.app()).setString("sign_everyday_point", "");
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * The theme is set on the activity before setup runs, so its views are made with it. commitNow
     * adds the fragment at once, so its views exist when the method returns.
     */
    private static FragmentActivity host(Fragment page) {
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        c.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = c.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /**
     * Clicks the button and returns the class name of the activity it started.
     * getNextStartedActivity takes that intent off the queue, so successive calls each see only
     * their own click.
     */
    private static String opened(Activity from, int button) {
        from.findViewById(button).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first search for the first WebView under v; returns null if there is none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The address last loaded by the web view in the latest dialog, or null when no dialog is
     * showing or it holds no web view.
     */
    private static String shownUrl() {
        Dialog d = ShadowDialog.getLatestDialog();
        WebView w = d == null || !d.isShowing() ? null : web(d.getWindow().getDecorView());
        return w == null ? null : shadowOf(w).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void centreButtonsOpenTheirScreensOnceSignedIn() throws Exception {
        FragmentActivity out = host(CenterFragment.newInstance("center"));
        // Before any account is bound, the sign button sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened(out, R.id.sign_btn));

        int id = Tjl.bound(Tjl.account("13800138040")).mAccountID;
        // A new host is built after binding, so this centre is made with the account already
        // present.
        FragmentActivity me = host(CenterFragment.newInstance("center"));
        assertEquals(SignInActivity.class.getName(), opened(me, R.id.sign_btn));
        assertEquals(CreditHome.class.getName(), opened(me, R.id.credit_btn));
        assertEquals(TaskActivity.class.getName(), opened(me, R.id.task_btn));
        assertEquals(MessageCenterActivity.class.getName(), opened(me, R.id.msg_center_btn));
        assertEquals(AFeedbackActivity.class.getName(), opened(me, R.id.feedback_btn));

        me.findViewById(R.id.activity_btn).performClick();
        // The activity button shows a dialog whose web view loads an actionCenter page.
        assertTrue(shownUrl(), shownUrl().contains("actionCenter"));
        Dialog centre = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // a frame: the dialog laid out
        // At xxhdpi, 960 px is 320dp, half of the 640dp screen, so the web view must take more
        // than half the height.
        assertTrue(web(centre.getWindow().getDecorView()).getMeasuredHeight() > 960); // the page fills the dialog under its bar
        assertTrue(centre.findViewById(com.dh.paysdk.R.id.img_goback).getWidth() > 0);
        Tjl.tap(centre.findViewById(com.dh.paysdk.R.id.img_close));
        // The close image dismisses the dialog, so the pay check below sees only the dialog that
        // pay opens.
        assertFalse(centre.isShowing());
        me.findViewById(R.id.pay_btn).performClick();
        // The pay address must contain the bound id; "" + id turns the number into text for
        // contains.
        Tjl.await(() -> shownUrl() != null && shownUrl().contains("pay.vendor.example") && shownUrl().contains("" + id));
    }

    @Test
    public void signPointShowsUntilTheSignInPageIsOpenedToday() throws Exception {
        Tjl.bound(Tjl.account("13800138041"));
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = c.get();
        // Item 0 of the adapter is the home function page that holds the sign and credit store
        // buttons.
        Fragment page = new HomeFunctionFramentAdapter(home.getSupportFragmentManager()).getItem(0);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View point = home.findViewById(R.id.sign_imgbtn).findViewById(R.id.imagetextBtn_btnPoint);
        assertEquals(View.VISIBLE, point.getVisibility());
        FragmentActivity me = host(CenterFragment.newInstance("center"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.sign_btn).findViewById(R.id.imagetextBtn_btnPoint).getVisibility());

        home.findViewById(R.id.sign_imgbtn).performClick();
        c.pause().resume(); // back from the sign-in page
        assertEquals(View.GONE, point.getVisibility());
        FragmentActivity again = host(CenterFragment.newInstance("center"));
        assertEquals(View.GONE, again.findViewById(R.id.sign_btn).findViewById(R.id.imagetextBtn_btnPoint).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aShortAccountNameShowsWholeInTheCentre() throws Exception {
        // "u" plus a number from 10 to 99, for example "u42": a name of three characters, which
        // must show unchanged.
        String name = "u" + (10 + Tjl.RANDOM.nextInt(90));
        // The account is put straight into tjl_account, with an id from 1000000 to 8999999, so
        // that it carries this short name.
        Tjl.bound(Tjl.put("tjl_account", new org.json.JSONObject().put("id", 1000000 + Tjl.RANDOM.nextInt(8000000))
                .put("account", name).put("password", "pw123456").put("phone", "13800138043").put("enable", 1)));
        FragmentActivity me = host(CenterFragment.newInstance("center"));
        assertEquals(name, ((android.widget.TextView) me.findViewById(R.id.name_txtv)).getText().toString());
    }

    @Test
    public void pointsAreEarnedByTasksAndExchangedInTheCreditStore() throws Exception {
        Tjl.bound(Tjl.account("13800138042"));
        SignInActivity sign = Tjl.open(SignInActivity.class);
        // The sign-in page's earn button leads to tasks and its exchange button leads to the
        // store. TaskActivity's exchange button opens the store, and the button with the same id
        // in CreditHome opens TaskActivity.
        assertEquals(TaskActivity.class.getName(), opened(sign, R.id.credit_earn_btn));
        assertEquals(CreditHome.class.getName(), opened(sign, R.id.credit_exchange_btn));
        assertEquals(CreditHome.class.getName(), opened(Tjl.open(TaskActivity.class), R.id.credit_exchange_btn));
        assertEquals(TaskActivity.class.getName(), opened(Tjl.open(CreditHome.class), R.id.credit_exchange_btn));
    }
}
