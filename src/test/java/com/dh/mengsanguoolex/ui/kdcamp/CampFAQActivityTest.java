package com.dh.mengsanguoolex.ui.kdcamp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camp's FAQ, as the camp's strategy button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CampFAQActivityTest {

    @Test
    public void opensWithItsImageAndItsBackButtonCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampFAQActivity.class);
        CampFAQActivity activity = Robolectric.buildActivity(CampFAQActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.camp_faq_longImg));

        activity.findViewById(R.id.kdCamp_faq_topBar_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
