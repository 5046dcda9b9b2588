/*
 * Robolectric test that starts the camp FAQ screen, waits until its long image view holds a
 * decoded bitmap, and then checks that the top bar's return button finishes the activity.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The camp's FAQ, as the camp's strategy button opens it: the long image from the assets shows. */
@RunWith(RobolectricTestRunner.class)
public class CampFAQActivityTest {

    @Test
    public void opensWithItsImageAndItsBackButtonCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampFAQActivity.class);
        CampFAQActivity activity = Robolectric.buildActivity(CampFAQActivity.class, intent).setup().get();
        ImageView img = activity.findViewById(R.id.camp_faq_longImg);
        // The bitmap can arrive after setup returns, so this polls up to 100 times, sleeping 50 ms
        // and draining the main looper each round, about five seconds in all; the assertions below
        // fail if it never comes.
        for (int i = 0; i < 100 && !(img.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());

        activity.findViewById(R.id.kdCamp_faq_topBar_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
