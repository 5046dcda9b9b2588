package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Creating a vote, as the publish screen opens it: the title is counted, an unfinished vote is not handed back. */
@RunWith(RobolectricTestRunner.class)
public class CreateVoteActivityTest {

    @Test
    public void countsTheTitleAndRefusesAnUnfinishedVote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateVoteActivity.class);
        CreateVoteActivity activity = Robolectric.buildActivity(CreateVoteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.vote_et_title)).setText("Best general");
        assertEquals("12/30",
                ((TextView) activity.findViewById(R.id.vote_title_word_num)).getText().toString());

        activity.findViewById(R.id.vote_btn_save).performClick();
        assertEquals("投票信息未完善", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
