/*
 * Checks the photo picker launched through PickHelper and the file provider it ships. The first
 * test starts PickPhotoActivity from the intent that PickHelper gives the host, selects images
 * through onCheckedClick as the grid would, and reads the result that the done button sets. The
 * second test registers PickFileProvider under the app's authority and asks FileProvider for a
 * content URI.
 */
package com.dorrelix.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dorrelix.photopicker.bean.Image;
import com.dorrelix.photopicker.ui.PickPhotoActivity;
import com.dorrelix.photopicker.utils.PickFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void pickerKeepsToItsLimitAndReturnsTheChoice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The limit is one with multi-select on, so the second selection below must be refused;
        // 101 is the request code.
        PickHelper.getInstance().toPickActivity(host, new PickConfig.Builder().maxNum(1).multiSelect(true).build(), 101);
        Intent started = shadowOf(host).getNextStartedActivity();
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.pick_empty).getVisibility());

        // onCheckedClick returns 1 when the first image is taken and -1 when the limit refuses the
        // second, and the refusal also shows the limit toast.
        assertEquals(1, picker.onCheckedClick(0, new Image("/sdcard/a.jpg", "a.jpg", 1)));
        assertEquals(-1, picker.onCheckedClick(1, new Image("/sdcard/b.jpg", "b.jpg", 2)));
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.pick_done).performClick();
        // The result holds the chosen paths under the key result, and the picker is expected to
        // finish itself.
        ArrayList<String> result = shadowOf(picker).getResultIntent().getStringArrayListExtra("result");
        assertEquals(1, result.size());
        assertEquals("/sdcard/a.jpg", result.get(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fileProviderSharesCacheFiles() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.dh.mengsanguoolex.fileProvider";
        info.grantUriPermissions = true;
        // FileProvider rejects provider info that does not grant URI permissions, so
        // grantUriPermissions must be set before create.
        Robolectric.buildContentProvider(PickFileProvider.class).create(info);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        file.createNewFile();
        // FileProvider throws IllegalArgumentException for a file outside the paths the provider
        // declares, so the cache directory must be among them.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.dh.mengsanguoolex.fileProvider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dh.mengsanguoolex.fileProvider", uri.getAuthority());
    }
}
