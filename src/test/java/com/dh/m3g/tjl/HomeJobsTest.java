/*
 * Drives the home screen's first function page under Robolectric to check the task list, the
 * sign-in page and the sign-in task against records that the tests put with Tjl.put and read back
 * with Tjl.list. Each test binds its own account, so counting claim or sign rows by account id
 * sees only that test's rows, and task names and ids get a random suffix for the same reason.
 * functions() hosts the page in a bare FragmentActivity. A click on one of its buttons is then
 * followed with Tjl.follow to the activity it starts, and Tjl.open reopens an activity to check
 * what the server kept. setUp and tearDown call Tjl.start and Tjl.stop around each test.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.m3g.tjl.main.home.HomeFunctionFramentAdapter;
import com.dh.m3g.tjl.signIn.activity.SignInActivity;
import com.dh.m3g.tjl.task.TaskActivity;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The home page's function buttons: tasks and the sign-in calendar of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /** The home's first function page (HomeFunctionFramentAdapter's page 0) in its activity. */
    private static FragmentActivity functions() {
        // setup() takes the host through create, start and resume, so the fragment is added to a
        // live activity; commitNow attaches it synchronously, so its views exist as soon as this
        // method returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Page 0 of the adapter is the page whose task and sign-in buttons the tests click; the
        // time button used in NewsAndMessagesTest sits on page 1.
        Fragment page = new HomeFunctionFramentAdapter(host.getSupportFragmentManager()).getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /**
     * Counts the claim rows whose accountid, read as a string, equals the given id; rows without
     * the field never match. For example, rows with accountid 7, 7 and 9 give 2 for id 7.
     */
    private static int claims(int accountId) throws Exception {
        JSONArray l = Tjl.list("tjl_task_claim");
        int n = 0;
        for (int i = 0; i < l.length(); i++) n += l.getJSONObject(i).optString("accountid").equals("" + accountId) ? 1 : 0;
        return n;
    }

    @Test
    public void taskListShowsTheStandInsTaskAndClaimsItsPrizeOnce() throws Exception {
        // The bound account is the one that claims, and its id keys the claim count at the end.
        int id = Tjl.bound(Tjl.account("13800138010")).mAccountID;
        // The random suffix keeps the title unique, so findText matches only this task's row even
        // when the table already holds other tasks.
        String name = "每日登录" + Tjl.RANDOM.nextInt(1000000);
        // prizecount 30 is the value the credit sum must reach after a single claim.
        Tjl.put("tjl_task", new JSONObject().put("taskId", 500000 + Tjl.RANDOM.nextInt(400000)).put("taskName", name)
                .put("prizecount", 30).put("prizetype", 1).put("taskBelong", 2).put("platformtype", 2)
                .put("taskType", 2).put("haveGet", 2).put("taskDescript", "登录一次"));
        FragmentActivity home = functions();
        home.findViewById(R.id.task_imgbtn).performClick();
        TaskActivity tasks = Tjl.follow(home, TaskActivity.class);

        TextView sum = tasks.findViewById(R.id.credit_sum_tv);
        // The list fills asynchronously, so wait for the title before reading its row.
        StandIn.await(() -> StandIn.findText(tasks, name) != null);
        // The title's parent is the row, which holds this task's own claim button.
        View row = (View) StandIn.findText(tasks, name).getParent();
        Button get = row.findViewById(R.id.get_credit_btn);
        assertEquals(tasks.getString(R.string.task_get), get.getText().toString());
        assertEquals(tasks.getString(R.string.task_credit_sum, 0), sum.getText().toString());

        get.performClick();
        // The sum changes only after the server answers, so wait for it to read 30 instead of
        // asserting at once.
        StandIn.await(() -> tasks.getString(R.string.task_credit_sum, 30).equals(sum.getText().toString()));
        assertEquals(tasks.getString(R.string.get_prize_success), Tjl.toast());
        assertEquals(tasks.getString(R.string.task_got), get.getText().toString());
        get.performClick(); // claimed: nothing more is sent
        // The pause gives any second request time to reach the table; exactly one claim row for
        // this account must then be there.
        Thread.sleep(500);
        assertEquals(1, claims(id));

        // A freshly opened list must also show the task as claimed, so the claimed state comes
        // from the server and not only from the first screen.
        TaskActivity again = Tjl.open(TaskActivity.class);
        StandIn.await(() -> StandIn.findText(again, name) != null
                && again.getString(R.string.task_got).equals(((Button) ((View) StandIn.findText(again, name).getParent())
                        .findViewById(R.id.get_credit_btn)).getText().toString()));
    }

    @Test
    public void signInSignsTodayMarksTheCalendarAndAddsTheReward() throws Exception {
        // Sign point 5 is the reward that the success text and the credit total must both report
        // below.
        int id = Tjl.bound(Tjl.account("13800138011")).mAccountID;
        Tjl.put("tjl_sign_point", new JSONObject().put("point", 5));
        FragmentActivity home = functions();
        home.findViewById(R.id.sign_imgbtn).performClick();
        SignInActivity sign = Tjl.follow(home, SignInActivity.class);

        TextView got = sign.findViewById(R.id.sign_credit_get_txtv);
        // success_view turns visible once the sign-in answer arrives; the texts are read only
        // after that.
        StandIn.await(() -> sign.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        assertEquals(sign.getString(R.string.sign_get, 5), got.getText().toString());
        assertEquals(sign.getString(R.string.credit_all, 5), ((TextView) sign.findViewById(R.id.credit_all_txtv)).getText().toString());
        // Today's day of month as text, for example "7", is the label of the calendar cell to
        // find.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        GridView calendar = sign.findViewById(R.id.gv_calendar);
        boolean marked = false;
        // Walks the adapter rather than the laid-out children, so the check does not depend on
        // layout; getView builds the cell, and isSelected tells whether it is marked.
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            if (today.equals(calendar.getAdapter().getItem(i))) {
                marked = calendar.getAdapter().getView(i, null, calendar).isSelected();
            }
        }
        assertTrue(marked);
        StandIn.findText(sign, today); // laid out: the calendar shows its days
        // At least 28 children means a whole month of day cells was laid out.
        assertTrue(calendar.getChildCount() >= 28);
        // Opening the page signs in once, so one sign row exists for this account.
        assertEquals(1, countSigns(id));

        // Opened again the same day: already signed, nothing is added.
        SignInActivity again = Tjl.open(SignInActivity.class);
        // The second opening reports the day as already signed with a toast, keeps success_view
        // gone and writes no second row.
        StandIn.await(() -> "今日已经签到过了".equals(Tjl.toast()));
        assertEquals(View.GONE, again.findViewById(R.id.success_view).getVisibility());
        assertEquals(1, countSigns(id));
    }

    @Test
    public void signInDateButtonPicksTheMonthShown() throws Exception {
        Tjl.bound(Tjl.account("13800138013"));
        FragmentActivity home = functions();
        home.findViewById(R.id.sign_imgbtn).performClick();
        SignInActivity sign = Tjl.follow(home, SignInActivity.class);
        Button date = sign.findViewById(R.id.calendar_date_btn);

        date.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month passed as 2 must show as 3 on the button.
        picker.updateDate(2025, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm click queued on the main thread before
        // the button text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-3", date.getText().toString());
    }

    /**
     * Looks the button up afresh from the title's row on each call, since the list can rebuild its
     * rows between calls.
     */
    private static Button prizeButton(TaskActivity tasks, String name) {
        return ((View) StandIn.findText(tasks, name).getParent()).findViewById(R.id.get_credit_btn);
    }

    @Test
    public void signInTaskAsksToSignInFirstThenPaysItsPrizeOnce() throws Exception {
        int id = Tjl.bound(Tjl.account("13800138012")).mAccountID;
        // The random task id is also put into the name, so the row is unique to this run.
        int taskId = 100000 + Tjl.RANDOM.nextInt(400000);
        String name = "签到1日#" + taskId;
        Tjl.put("tjl_sign_task", new JSONObject().put("taskId", taskId).put("taskName", name).put("prizecount", 20));
        FragmentActivity home = functions();
        home.findViewById(R.id.task_imgbtn).performClick();
        TaskActivity tasks = Tjl.follow(home, TaskActivity.class);
        StandIn.await(() -> StandIn.findText(tasks, name) != null);
        // Before the account has signed in, the button offers to do the task rather than claim it.
        assertEquals(tasks.getString(R.string.task_do), prizeButton(tasks, name).getText().toString());

        // Clicking it leads to the sign-in page instead of claiming, and signing in there makes
        // the task claimable.
        prizeButton(tasks, name).performClick();
        SignInActivity sign = Tjl.follow(tasks, SignInActivity.class);
        StandIn.await(() -> sign.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);

        // Reopening the list reloads the tasks; wait until this task's button offers the claim.
        TaskActivity back = Tjl.open(TaskActivity.class);
        StandIn.await(() -> StandIn.findText(back, name) != null
                && back.getString(R.string.task_get).equals(prizeButton(back, name).getText().toString()));
        prizeButton(back, name).performClick();
        StandIn.await(() -> back.getString(R.string.get_prize_success).equals(Tjl.toast()));
        assertEquals(back.getString(R.string.task_got), prizeButton(back, name).getText().toString());
        // Exactly one claim row: the prize is paid once.
        assertEquals(1, claims(id));
    }

    /**
     * Same counting as claims, over the sign table.
     */
    private static int countSigns(int accountId) throws Exception {
        JSONArray l = Tjl.list("tjl_sign");
        int n = 0;
        for (int i = 0; i < l.length(); i++) n += l.getJSONObject(i).optString("accountid").equals("" + accountId) ? 1 : 0;
        return n;
    }
}
