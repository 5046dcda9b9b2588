/*
 * Starts the image pager activity under Robolectric with an intent that holds a list of picture
 * URLs and a start index. The test then reads the pager's current page and the indicator text. The
 * open helper builds that intent for a given calling screen, and the first test checks that the
 * calling screen changes how the index maps to a page. The second test writes a real PNG to a temp
 * file and pumps the main looper until the page's ImageView holds the decoded bitmap.
 */
package com.dh.mengsanguoolex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture pager opens at the picture that was tapped and counts the pages. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    /**
     * Four URLs go in, so the indicator's count is always 4. The "from" extra names the calling
     * screen, and the assertions show it decides how the index is read.
     */
    private static ImagePagerActivity open(String from, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("from", from).putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index)
                .putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList(
                        "http://img.example/1.png", "http://img.example/2.png", "http://img.example/3.png", "http://img.example/4.png")));
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtTheTappedPictureAndAGraffitiGridOfFourSkipsItsGap() {
        // From an ordinary screen the index is used as given: 3 selects the fourth page, shown as
        // "4/4" because the indicator counts from 1.
        ImagePagerActivity plain = open("InformationWebView", 3);
        assertEquals(3, ((ViewPager) plain.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("4/4", ((TextView) plain.findViewById(R.id.indicator)).getText().toString());

        // a graffiti's four pictures sit in a 3-column grid with a gap: the fifth cell is the fourth picture
        ImagePagerActivity graffiti = open("GraffitiListAdapter", 4);
        // Grid cell 4 lands on page 3, the same page as the plain case, rather than past the last
        // of the four pages.
        assertEquals(3, ((ViewPager) graffiti.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("4/4", ((TextView) graffiti.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void aPicturesPageShowsThePictureOnceLoaded() throws Exception {
        // a picture picked from the phone's gallery: the pager gets its file's path
        File png = File.createTempFile("picture", ".png");
        // The image is 40x30, so reading back a width of 40 later shows the bitmap came from this
        // file.
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList(png.getPath())));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // The call is made for its measure and layout pass at 1080x1920, and its return value is
        // ignored.
        StandIn.findText(pager, "");  // the pager makes its pages when it is laid out
        android.widget.ImageView picture = pager.findViewById(R.id.image);
        android.view.View waiting = pager.findViewById(R.id.friendcircle_fight_details_progressbar);
        // Loading finishes off the main thread, so await pumps the main looper until the drawable
        // is set and the progress view is gone.
        StandIn.await(() -> picture.getDrawable() != null && waiting.getVisibility() == android.view.View.GONE);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }
}
