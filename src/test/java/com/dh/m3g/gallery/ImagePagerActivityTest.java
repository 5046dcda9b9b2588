/*
 * Opens the image pager on three picture addresses at index 2, coming from the graffiti list, and
 * checks that the indicator shows the third of three and that no delete button is visible.
 */
package com.dh.m3g.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void opensAtTheTappedPictureOfAGraffitiWithoutDeleteButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS,
                new ArrayList<>(Arrays.asList("http://img.example/a.png", "http://img.example/b.png", "http://img.example/c.png")));
        // The index is zero-based, so 2 selects the third address; the indicator is expected to
        // read index plus one over the count, "3/3".
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 2);
        // Opened as the graffiti list opens it; for this source the delete button must not be
        // shown.
        intent.putExtra("from", "GraffitiListAdapter");
        ActivityController<ImagePagerActivity> c = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();

        TextView indicator = c.get().findViewById(R.id.indicator);
        assertEquals("3/3", indicator.getText().toString());
        // Asserting not VISIBLE lets either GONE or INVISIBLE pass.
        assertNotEquals(View.VISIBLE, c.get().findViewById(R.id.btn_delete).getVisibility());
    }
}
