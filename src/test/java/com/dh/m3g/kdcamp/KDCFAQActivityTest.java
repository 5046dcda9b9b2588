/*
 * Checks the camp's FAQ screen. Built directly, it must show its long picture view and finish when
 * its back button is tapped. Opened twice from the camp's FAQ button on a 360x640 dp xxhdpi screen
 * with native graphics, each opening must show a bitmap taller than the screen that is still not
 * recycled after that screen is destroyed.
 */
package com.dh.m3g.kdcamp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    /** The camp's FAQ button opens the FAQ twice in one session; each time it shows the tall picture, cut in screen-high strips. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCampOpensTheFaqTwiceAndItShowsThePictureBothTimes() throws Exception {
        com.dh.m3g.common.UserManager.loginUser = new com.dh.m3g.common.LoginInfo();
        com.dh.m3g.common.UserManager.loginUser.setUid("4711");
        com.dh.m3g.common.UserManager.user = new com.dh.m3g.common.User();
        com.dh.m3g.common.UserManager.user.setUid("4711");
        KDCMainActivity camp = Robolectric.buildActivity(KDCMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KDCMainActivity.class)).setup().get();
        java.util.List<Bitmap> shown = new java.util.ArrayList<>();
        // Two openings in a row check that the second still gets its picture after the first
        // screen has been torn down.
        for (int opening = 1; opening <= 2; opening++) {
            camp.findViewById(R.id.kdCamp_main_faq).performClick();
            org.robolectric.android.controller.ActivityController<KDCFAQActivity> faq =
                    Robolectric.buildActivity(KDCFAQActivity.class, shadowOf(camp).getNextStartedActivity()).setup();
            ImageView picture = faq.get().findViewById(R.id.kdCamp_faq_longImg);
            // Up to 100 rounds of a 50 ms sleep and a main-looper run, about 5 s, because the
            // picture is set only after later work on the looper.
            for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The bitmap is kept past the screen's destroy so the final check can tell whether it
            // was recycled.
            shown.add(((BitmapDrawable) picture.getDrawable()).getBitmap());
            com.dh.m3g.tjl.Tjl.tap(faq.get().findViewById(R.id.kdCamp_faq_topBar_return));
            faq.pause().stop().destroy();
        }
        for (Bitmap strips : shown) { // the picture, taller than the screen, put together again from its strips
            // At 640 dp and xxhdpi (3x), heightPixels is 1920, so each kept bitmap must be more
            // than 1920 px high.
            assertTrue(strips.getHeight() + " px high", !strips.isRecycled() && strips.getHeight() > camp.getResources().getDisplayMetrics().heightPixels);
        }
    }
}
