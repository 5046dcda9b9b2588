/*
 * Robolectric test that walks the circle's picture picker: from the folder grid, through one
 * folder's pictures, to the preview and on to the publish page. Picture items are built from small
 * JPEGs written to the cache directory and are handed to the folder's page in the "imagelist"
 * extra. The choice reaches the publish page through Bimp.originalImgUrls, a static list, which
 * the test clears before it finishes the preview.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle's picture picker: the folders, a folder's pictures, the preview of those chosen. */
@RunWith(RobolectricTestRunner.class)
public class PublishPicturesTest {

    private static PictureItem picture(String name) throws Exception {
        // Writes a 30 by 20 JPEG at quality 90 into the cache directory, so the path points at a
        // real image file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureItem item = new PictureItem();
        // One file serves as both image and thumbnail, and its name serves as the id.
        item.imagePath = f.getPath();
        item.thumbnailPath = f.getPath();
        item.imageId = name;
        return item;
    }

    @Test
    public void thePicturesChosenInAFolderArePreviewedAndAddedToThePost() throws Exception {
        // The device's folders (Robolectric's media store holds none).
        PublishPicActivity folders = Robolectric.buildActivity(PublishPicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishPicActivity.class)).setup().get();
        // Robolectric's media store holds no pictures, so the folder grid is empty.
        assertEquals(0, ((GridView) folders.findViewById(R.id.gridview)).getAdapter().getCount());

        // A folder's pictures, as a tap on the folder opens them.
        ArrayList<PictureItem> pictures = new ArrayList<>();
        pictures.add(picture("a.jpg"));
        pictures.add(picture("b.jpg"));
        PublishImageGridActivity grid = Robolectric.buildActivity(PublishImageGridActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishImageGridActivity.class).putExtra("imagelist", pictures)).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        assertEquals(2, cells.getAdapter().getCount());
        // Tapping the second cell chooses it, and the finish button counts one chosen picture.
        shadowOf(cells).performItemClick(1);
        assertEquals("完成(1)", ((Button) grid.findViewById(R.id.bt)).getText().toString());

        // The preview shows only the chosen picture, so its pager has a single page.
        grid.findViewById(R.id.bt_preview).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(PublishPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PublishPhotoPreviewActivity photos = Robolectric.buildActivity(PublishPhotoPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The static list is cleared so that only what this finish adds is read.
        Bimp.originalImgUrls.clear();
        photos.findViewById(R.id.bt_finish).performClick();
        // The chosen picture, b.jpg, is the first and only path handed on.
        assertEquals(pictures.get(1).imagePath, Bimp.originalImgUrls.get(0));
        // Finishing the preview starts the publish page and closes the preview.
        assertEquals(OldPublishActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(photos.isFinishing());
    }
}
