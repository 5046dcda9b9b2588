/*
 * Robolectric tests of picking graffiti pictures: Media answers the platform's media store queries
 * from the static PHOTOS rows, which point at small PNG files written by picture, so the gallery
 * selector finds two albums. Each test goes from the publish screen's add cell through its popup
 * to the selector, picks photos, and checks the paths left in Bimp's static lists. Because PHOTOS,
 * the album helper and Bimp outlive a test, the After method empties them.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.m3g.tjl.Tjl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking pictures for a graffiti: the publish screen's picture button opens the phone's albums; the picked picture is added. */
@RunWith(RobolectricTestRunner.class)
public class GraGallerySelectorActivityTest {

    /**
     * Writes a black 20 by 20 RGB image as a PNG to a new temp file, giving the app a real path it
     * can decode.
     */
    static File picture(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        javax.imageio.ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Rows for Media's cursor; each must hold as many values as the query asks columns for, since
     * MatrixCursor.addRow rejects a row of another length.
     */
    static final java.util.List<String[]> PHOTOS = new java.util.ArrayList<>();

    @org.junit.After
    public void noPhotosAfterwards() {  // the album helper keeps the albums it read, and the resolver that reaches this store
        PHOTOS.clear();
        com.dh.mengsanguoolex.utils.img.AlbumHelper.getHelper().getImagesBucketList(true);
        Bimp.clearALL();
    }

    /** The phone's media store: two pictures in the camera album, one among the screenshots. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order, and returns every PHOTOS row under the columns
         * asked for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            for (String[] photo : PHOTOS) c.addRow(photo);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPicturePickedFromAnAlbumIsAddedToTheGraffiti() throws Exception {
        StandIn.signIn("painter");
        // Bimp keeps picked pictures in static fields, so they are cleared before picking.
        Bimp.clearALL();
        String first = picture("first").getPath();
        PHOTOS.add(new String[] {"1", "camera", first, "Camera"});
        PHOTOS.add(new String[] {"2", "camera", picture("second").getPath(), "Camera"});
        PHOTOS.add(new String[] {"3", "shots", picture("third").getPath(), "Screenshots"});
        // media is the media store's authority, so the app's queries there reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<PublishGraffitiActivity> publishing = Robolectric.buildActivity(PublishGraffitiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishGraffitiActivity.class)).setup();
        PublishGraffitiActivity publish = publishing.get();

        GridView pictures = publish.findViewById(R.id.graffiti_publish_gridView);
        pictures.performItemClick(null, 0, 0);  // the add cell
        // The add cell opens a popup, and its Photo entry starts the selector.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(GraGallerySelectorActivity.class.getName(), opened.getComponent().getClassName());

        GraGallerySelectorActivity selector = Robolectric.buildActivity(GraGallerySelectorActivity.class, opened).setup().get();
        GridView albums = selector.findViewById(R.id.gridview_gallery);
        // Three rows make two albums; the first holds the two camera pictures, as the count of 2
        // below shows.
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        GridView photos = selector.findViewById(R.id.gridview_picture);
        assertEquals(2, photos.getAdapter().getCount());
        // Clicks the image of an item view taken straight from the adapter, which picks the first
        // photo and sets the OK label's count to 1.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
        Button ok = selector.findViewById(R.id.gallery_selector_btn_ok);
        assertEquals("完成(1)", ok.getText().toString());
        selector.findViewById(R.id.gallery_selector_bt_preview).performClick(); // the picked picture, previewed
        Intent preview = shadowOf(selector).getNextStartedActivity();
        assertEquals(Collections.singletonList(first), preview.getStringArrayListExtra("image_urls"));
        // The preview screen must start from that intent without failing.
        Robolectric.buildActivity(com.dh.mengsanguoolex.gallery.ImagePagerActivity.class, preview).setup();
        ok.performClick();

        assertTrue(selector.isFinishing());
        assertEquals(Collections.singletonList(first), Bimp.originalImgUrls);
        publishing.pause().resume();  // back on the publish screen, which loads what was picked
        // The publish screen decodes the picked file into one bitmap, possibly after resume
        // returns, hence the wait.
        StandIn.await(() -> Bimp.bmp.size() == 1);
    }

    /** At the phone's size: an album tapped shows its photos, back returns to the albums, and two photos tapped go with 完成. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void twoPhotosTappedInAnAlbumGoToTheGraffiti() throws Exception {
        StandIn.signIn("painter");
        Bimp.clearALL();
        String first = picture("first").getPath(), second = picture("second").getPath();
        PHOTOS.add(new String[] {"1", "camera", first, "Camera"});
        PHOTOS.add(new String[] {"2", "camera", second, "Camera"});
        PHOTOS.add(new String[] {"3", "shots", picture("third").getPath(), "Screenshots"});
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        PublishGraffitiActivity publish = Robolectric.buildActivity(PublishGraffitiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishGraffitiActivity.class)).setup().get();
        ((GridView) publish.findViewById(R.id.graffiti_publish_gridView)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The selector is built from the intent that the Photo entry started.
        GraGallerySelectorActivity selector = Robolectric.buildActivity(GraGallerySelectorActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();

        GridView albums = selector.findViewById(R.id.gridview_gallery), photos = selector.findViewById(R.id.gridview_picture);
        // The phone-sized qualifiers let the grids lay out their cells, which getChildAt needs;
        // child 1 is the Screenshots album.
        Tjl.tap(albums.getChildAt(1));
        assertTrue(photos.isShown());
        Tjl.tap(selector.findViewById(R.id.gallery_selector_return)); // back to the albums
        // Child 0 is the Camera album, whose two photos are tapped in order.
        Tjl.tap(albums.getChildAt(0));
        Tjl.tap(photos.getChildAt(0).findViewById(R.id.image));
        Tjl.tap(photos.getChildAt(1).findViewById(R.id.image));
        Tjl.tap(selector.findViewById(R.id.gallery_selector_btn_ok));

        assertTrue(selector.isFinishing());
        // The paths keep the order in which the photos were tapped.
        assertEquals(java.util.Arrays.asList(first, second), Bimp.originalImgUrls);
    }
}
