/*
 * Opens FCPhotoPreviewActivity with a list of three picture URLs and a start index. It checks that
 * the pager pages all three, that it starts on the tapped picture, and that the return button
 * closes the screen.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FCPhotoPreviewActivityTest {

    @Test
    public void pagesThroughThePostsPicturesFromTheTappedOneAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FCPhotoPreviewActivity.class);
        intent.putStringArrayListExtra("imgList",
                new ArrayList<>(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg")));
        // The index is zero-based, so 1 is the second of the three pictures.
        intent.putExtra("imgPos", 1);
        FCPhotoPreviewActivity activity = Robolectric.buildActivity(FCPhotoPreviewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped picture, not on the first.
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.fc_photo_preview_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
