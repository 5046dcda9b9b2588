/*
 * Robolectric tests for ShareImageActivity, which shows the card image whose file the "path" extra
 * names under the title from the "nick" extra, then brings up a share menu a moment later. Both
 * tests open it through openRecordCard. The first lets the main looper run for a second so the
 * menu appears, then checks that the return button finishes the page. The second closes and
 * destroys the page before time moves on, then checks that no menu ever appears.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Test
    public void showsTheRecordCardAndOffersToShareIt() throws Exception {
        ShareImageActivity activity = openRecordCard().get();

        assertEquals("对战详情", ((TextView) activity.findViewById(R.id.friendcircle_home_title_text)).getText().toString());
        // The share menu comes up only after a delay, so the looper is advanced one second before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.findViewById(R.id.friendcircle_home_title_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goingBackRightAfterOpeningLeavesNoShareMenuBehind() throws Exception {
        ActivityController<ShareImageActivity> controller = openRecordCard();

        // Back at once: the page closes before its share menu comes up.
        controller.get().findViewById(R.id.friendcircle_home_title_return).performClick();
        // The page is destroyed before the looper moves on, so the delayed menu's time passes only
        // after the page is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No popup window was ever created.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The record page draws its card into a file and hands its path over. */
    private static ActivityController<ShareImageActivity> openRecordCard() throws Exception {
        // A 40 by 20 JPEG in the cache directory serves as the card the record page would draw.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class);
        // The nick extra becomes the page's title.
        intent.putExtra("nick", "对战详情");
        intent.putExtra("path", card.getPath());
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup();
    }
}
