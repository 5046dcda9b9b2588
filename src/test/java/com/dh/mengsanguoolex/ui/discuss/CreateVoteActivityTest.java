/*
 * Drives CreateVoteActivity under Robolectric the way a user would. Text is typed into the title
 * and option fields and buttons are clicked. The date, time and choice pickers are answered
 * through the dialog and popup window that Robolectric records as the latest ones. One test checks
 * that saving with only a title shows a toast and keeps the screen open. The other fills in every
 * part and reads the vote back, as JSON, from the result intent under EXTRA_VOTE_JSON. Each test
 * builds its own activity, so the two share no screen state.
 */
package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Creating a vote, as the publish screen opens it: the title is counted, an unfinished vote is not handed back. */
@RunWith(RobolectricTestRunner.class)
public class CreateVoteActivityTest {

    /**
     * Only the title is filled in, so the counter must follow the typed text while the save is
     * still refused.
     */
    @Test
    public void countsTheTitleAndRefusesAnUnfinishedVote() {
        // The intent names the activity explicitly, so building the activity from it opens the
        // screen the same way as a start from another screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateVoteActivity.class);
        // setup() runs the activity through create, start and resume, so the views and their
        // listeners exist before any text is set.
        CreateVoteActivity activity = Robolectric.buildActivity(CreateVoteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.vote_et_title)).setText("Best general");
        // "Best general" has 12 characters, so the counter reads 12 against the limit of 30 that
        // it shows.
        assertEquals("12/30",
                ((TextView) activity.findViewById(R.id.vote_title_word_num)).getText().toString());

        // Saving with no options, closing time or choice must not produce a result.
        activity.findViewById(R.id.vote_btn_save).performClick();
        // The refusal is visible only as the latest toast, so the test compares that toast's text
        // exactly.
        assertEquals("投票信息未完善", ShadowToast.getTextOfLatestToast());
        // The screen stays open, so the user can complete the vote.
        assertFalse(activity.isFinishing());
    }

    /** A vote with its options, a closing day picked on the date and time pickers and two choices is handed back. */
    @Test
    public void handsBackAFinishedVote() throws Exception {
        // A fresh activity for this test, so nothing typed in the other test carries over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateVoteActivity.class);
        CreateVoteActivity activity = Robolectric.buildActivity(CreateVoteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.vote_et_title)).setText("Where to camp");
        // After this click the loop below expects three option rows in the list.
        activity.findViewById(R.id.vote_btn_addNew).performClick();
        // The option fields sit in rows of this RecyclerView, not directly in the activity layout.
        RecyclerView options = activity.findViewById(R.id.vote_recyclerView);
        // Running the queued main-looper work lets the adapter apply the row that the click added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A RecyclerView creates child rows only when it is measured and laid out, so the decor
        // view is given an exact 1080×1920 size before getChildAt is used.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out at the measured size gives the rows real positions, so getChildAt(0..2)
        // returns them in list order.
        root.layout(0, 0, 1080, 1920);
        // The order here must match the order of the JSON "content" array checked at the end.
        String[] names = {"Hills", "River", "Woods"};
        // Each row holds its own title field, so the text is set through that row's view.
        for (int i = 0; i < 3; i++) ((EditText) options.getChildAt(i).findViewById(R.id.item_vote_et_title)).setText(names[i]);

        // This button opens the date picker first; the time picker follows only after the date is
        // confirmed.
        activity.findViewById(R.id.vote_btn_end_time).performClick();
        // The cast holds only if the latest dialog is the date picker that this click opened.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        // Three days ahead keeps the closing time in the future whatever the current time is.
        later.add(Calendar.DAY_OF_MONTH, 3);
        // Calendar.MONTH is zero-based and DatePickerDialog takes the same zero-based month, so
        // the value passes through unchanged.
        date.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        // Confirming the date makes the activity show the time picker, which becomes the latest
        // dialog once the looper is idled.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker is shown from posted work, so the queue is run before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 30 give the "09:30:00" part of the expected text.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end-time label is updated by work on the main looper, so it runs before the label is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Locale.US keeps the digits ASCII; the month gets +1 because Calendar counts from 0, so a
        // MONTH of 0 prints as "01".
        String closes = String.format(java.util.Locale.US, "%d-%02d-%02d 09:30:00",
                later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH));
        // The label shows the same "yyyy-MM-dd HH:mm:ss" text that the saved vote carries as
        // "dateTime".
        assertEquals(closes, ((TextView) activity.findViewById(R.id.vote_end_time)).getText().toString());
        // The choice list opens in a popup window, not a dialog, so it is reached through the
        // latest popup.
        activity.findViewById(R.id.vote_btn_Multiple_selection).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.vote_item_choice_listView)).performItemClick(null, 1, 1);

        // With a title, three options, a closing time and a choice, the save now finishes with a
        // result.
        activity.findViewById(R.id.vote_btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The vote comes back as a JSON string extra, not as a parcel, so it is parsed here.
        JSONObject vote = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra(CreateVoteActivity.EXTRA_VOTE_JSON));
        assertEquals("Where to camp", vote.getString("title"));
        // The options are kept in row order as a plain string array.
        assertEquals("[\"Hills\",\"River\",\"Woods\"]", vote.getJSONArray("content").toString());
        // The stored closing time is the same string that the label showed.
        assertEquals(closes, vote.getString("dateTime"));
        // The click on list position 1 is saved as choice 2, one more than the position.
        assertEquals(2, vote.getInt("choice"));
    }
}
