package com.caltanex.download.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String URL = "http://download.example/app.apk";

    private static Intent command(int type) {
        Intent intent = new Intent(DownloadService.ACTION_TAG);
        intent.setClass(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.putExtra("type", type);
        intent.putExtra("url", URL);
        return intent;
    }

    @Test
    public void pausedTaskIsRecordedAndDeleteDropsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();

        Intent add = command(6);
        add.putExtra("is_paused", true);
        add.putExtra("extra", "{\"filename\":\"app.apk\"}");
        service.onStartCommand(add, 0, 1);
        DbTaskRecord record = new DatabaseUtil(service).queryTaskRecord(URL);
        assertEquals(2, record.getStatus());

        Intent delete = command(4);
        delete.putExtra("is_delete_file", false);
        service.onStartCommand(delete, 0, 2);
        assertNull(new DatabaseUtil(service).queryTaskRecord(URL));
        controller.destroy();
    }
}
