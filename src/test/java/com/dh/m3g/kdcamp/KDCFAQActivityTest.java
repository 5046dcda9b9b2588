package com.dh.m3g.kdcamp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KDCFAQActivityTest {

    @Test
    public void showsTheFaqAndCloses() {
        KDCFAQActivity activity = Robolectric.buildActivity(KDCFAQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KDCFAQActivity.class)).setup().get();

        assertNotNull(activity.findViewById(R.id.kdCamp_faq_longImg));
        com.dh.m3g.tjl.Tjl.tap(activity.findViewById(R.id.kdCamp_faq_topBar_return)); // no app-name bar lies over it
        assertTrue(activity.isFinishing());
    }
}
