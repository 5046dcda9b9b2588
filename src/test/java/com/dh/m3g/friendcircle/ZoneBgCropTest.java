/*
 * Drives the background picker from picking a local picture through cropping it and handing the
 * crop back, then checks that the owner's stored background address serves a JPEG and that a
 * visitor sees it on the owner's page. A 400 by 300 JPEG in the cache directory plays the
 * gallery's answer. Each intent the picker starts is read from its shadow and answered by hand,
 * and the crop screen is built from the intent the picker started. The chat connection is opened
 * first and closed in the finally block, so the HTTP and page checks run after it is closed.
 */
package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.dh.m3g.mengsanguoolex.ACropImageActivity;
import com.dh.m3g.mengsanguoolex.ChooseMyBackgroundActivity;
import com.dh.m3g.mengsanguoolex.MyZoneScreensTest;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture picked for the zone's background is cropped, uploaded and kept, and shows on the user's page. */
@RunWith(RobolectricTestRunner.class)
public class ZoneBgCropTest {

    @Test
    public void aPickedPictureIsCroppedUploadedAndShown() throws Exception {
        // Two accounts are made, but only the owner is signed in and connected; the visitor is
        // used only at the end to view the owner's page.
        JSONObject me = ChatLink.account("Cropper"), visitor = ChatLink.account("Onlooker");
        ChatLink.signedIn(me);
        ChatLink.start("Cropper");
        try {
            // The picture is 400 by 300, not square, so the later equal-sides check shows that the
            // crop itself produced the square.
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The storage permission is granted to the application before the picker is built, so
            // its file access does not wait on a runtime prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ChooseMyBackgroundActivity picker = Robolectric.buildActivity(ChooseMyBackgroundActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChooseMyBackgroundActivity.class)).setup().get();

            // Idling the main looper runs anything the click posted before the started intent is
            // read.
            picker.findViewById(R.id.choose_local_image_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent gallery = shadowOf(picker).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            // The picked file's URI is returned as the data of an OK result, which is the shape a
            // gallery's answer takes.
            shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

            // The gallery's answer makes the picker start the crop screen; its intent, extras
            // included, is used to build the cropper, so the crop sees what the picker passed.
            Intent crop = shadowOf(picker).getNextStartedActivity();
            assertEquals(ACropImageActivity.class.getName(), crop.getComponent().getClassName());
            ACropImageActivity cropper = Robolectric.buildActivity(ACropImageActivity.class, crop).setup().get();
            cropper.findViewById(R.id.gl_modify_avatar_save).performClick();

            // The cropper must finish with OK and a "path" extra; decoding that file proves a
            // readable image was written, and 400 by 300 must come back with equal sides.
            assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
            String path = shadowOf(cropper).getResultIntent().getStringExtra("path");
            assertNotNull(path);
            Bitmap cropped = BitmapFactory.decodeFile(path);
            assertNotNull(cropped);
            assertEquals(cropped.getWidth(), cropped.getHeight()); // the crop box is square

            // Passing the cropper's result intent to the picker plays the system's return from the
            // crop screen. The wait lasts until the owner's zone background points at the file
            // host, that is, until the upload has finished and been kept.
            shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
            ChatLink.await(() -> MyZoneScreensTest.zoneBackground(me.optString("uid")).startsWith("http://article-host.example/filedfs/file/"));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the connection open for
            // later tests.
            ChatLink.close();
        }
        // The stored address is fetched after the connection is closed, so only the upload's own
        // result is checked here.
        HttpURLConnection kept = (HttpURLConnection) new URL(MyZoneScreensTest.zoneBackground(me.getString("uid"))).openConnection();
        assertEquals("image/jpeg", kept.getContentType()); // the picture uploaded, served at its address
        MyZoneScreensTest.shownOnTheirPage(visitor, "Onlooker", me.getString("uid"));
    }
}
