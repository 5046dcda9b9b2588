/*
 * Drives DownloadService under Robolectric by handing onStartCommand intents whose "type" picks
 * the command (6 adds a task, 3 pauses it, 5 resumes it, 4 deletes it, 7 stops the manager, as
 * these tests use them). Each test then checks the task record that DatabaseUtil reads back, the
 * file under Helper.FileUtils.getRootDir(), the install activity that was started, or the failures
 * the registered IDownloadTask hears. What the server gives is set through StandIn under
 * "app_package", and asynchronous results are waited for with StandIn.await.
 */
package com.caltanex.download.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The default address put in every command; tests that need their own put "url" again, which
     * replaces it.
     */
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
        // Storage is marked mounted before the service is created, as the tests read and write
        // files under the card's download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();

        Intent add = command(6);
        add.putExtra("is_paused", true);
        add.putExtra("extra", "{\"filename\":\"app.apk\"}");
        // onStartCommand is called straight on the service, with start ids counting up from 1.
        service.onStartCommand(add, 0, 1);
        DbTaskRecord record = new DatabaseUtil(service).queryTaskRecord(URL);
        // In these tests a paused task is recorded with status 2 and a finished one with 3.
        assertEquals(2, record.getStatus());

        Intent delete = command(4);
        // Only the record is to go, not the file.
        delete.putExtra("is_delete_file", false);
        service.onStartCommand(delete, 0, 2);
        assertNull(new DatabaseUtil(service).queryTaskRecord(URL));
        controller.destroy();
    }

    /** As the game page sends them: a download, paused while it waits, goes on and runs to its file, which is then installed. */
    @Test
    public void pausedDownloadResumesAndRunsToItsFile() throws Exception {
        String url = "http://download.app.example/pkg/game.apk";
        StringBuilder content = new StringBuilder();
        // 5000 numbered lines come to 48,890 bytes: 6 per line for "line " and the newline
        // (30,000) plus 18,890 digits.
        for (int i = 0; i < 5000; i++) {
            content.append("line ").append(i).append('\n');
        }
        StandIn.put("app_package", new JSONObject().put("url", url).put("content", content).toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();

        service.onStartCommand(command(6).putExtra("url", url), 0, 1);
        service.onStartCommand(command(3).putExtra("url", url), 0, 2);
        // The pause is already on record when onStartCommand returns, since this assertion follows
        // with no wait.
        assertEquals(2, new DatabaseUtil(service).queryTaskRecord(url).getStatus());
        service.onStartCommand(command(5).putExtra("url", url), 0, 3);
        // After the resume, the test waits until the record shows the task finished.
        StandIn.await(() -> new DatabaseUtil(service).queryTaskRecord(url).getStatus() == 3);

        DbTaskRecord record = new DatabaseUtil(service).queryTaskRecord(url);
        // The file is named by the "filename" that the service stored in the record's extra JSON.
        File file = new File(Helper.FileUtils.getRootDir(), new JSONObject(record.getExtra()).getString("filename"));
        assertEquals(content.toString(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install screen gets a content URI from this FileProvider authority, with read
        // permission, and not a file path.
        assertEquals(android.support.v4.content.FileProvider.getUriForFile(service, "com.dh.mengsanguoolex.fileProvider", file), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        controller.destroy();
    }

    /** A package already whole on the card, added again: its record is finished with its whole length. */
    @Test
    public void aPackageAlreadyOnTheCardIsRecordedWhole() throws Exception {
        String url = "http://download.app.example/pkg/whole.apk";
        String content = "PK a package downloaded before";
        StandIn.put("app_package", new JSONObject().put("url", url).put("content", content).toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();
        // The whole package is on the card before the task is added.
        Files.write(new File(Helper.FileUtils.getRootDir(), "whole.apk").toPath(), content.getBytes(StandardCharsets.UTF_8));

        service.onStartCommand(command(6).putExtra("url", url), 0, 1);
        StandIn.await(() -> new DatabaseUtil(service).queryTaskRecord(url).getStatus() == 3);
        // The 30 ASCII characters are 30 bytes, so the done length matches the content length.
        assertEquals(content.length(), new DatabaseUtil(service).queryTaskRecord(url).getDoneLength());
        controller.destroy();
    }

    /** A download added after the manager was stopped and its thread had ended: the manager starts again and runs it to its file. */
    @Test
    public void aDownloadAddedAfterTheManagerStoppedRuns() throws Exception {
        String url = "http://download.app.example/pkg/later.apk";
        StandIn.put("app_package", new JSONObject().put("url", url).put("content", "PK a package added later").toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();

        service.onStartCommand(command(7), 0, 1);
        // The manager is a Thread read from the service's field; joining it, for at most 10
        // seconds, lets it end before the next add, which must then start it again.
        Thread manager = ReflectionHelpers.getField(service, "mDownloadManager");
        manager.join(10000);
        service.onStartCommand(command(6).putExtra("url", url), 0, 2);
        StandIn.await(() -> new DatabaseUtil(service).queryTaskRecord(url).getStatus() == 3);
        controller.destroy();
    }

    /** A package that the server does not have: the page that added it hears that the download failed. */
    @Test
    public void aPackageTheServerLacksIsReportedAsFailed() throws Exception {
        // No content is given for this address.
        String url = "http://download.app.example/pkg/missing.apk";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();
        List<String> failed = failuresHeardBy(service);

        service.onStartCommand(command(6).putExtra("url", url), 0, 1);
        // The wait ends once any failure is heard; the next line checks that the failure was for
        // this address.
        StandIn.await(() -> !failed.isEmpty());
        assertTrue(failed.contains(url));
        controller.destroy();
    }

    /** A package whose file cannot be written (a folder of its name is in the download folder): the page that added it hears that the download failed. */
    @Test
    public void aPackageThatCannotBeSavedIsReportedAsFailed() throws Exception {
        String url = "http://download.app.example/pkg/folder.apk";
        StandIn.put("app_package", new JSONObject().put("url", url).put("content", "PK a package").toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();
        // A folder takes the file's name so the file cannot be written; the assertion makes sure
        // the folder was made.
        assertTrue(new File(Helper.FileUtils.getRootDir(), "folder.apk").mkdir());
        List<String> failed = failuresHeardBy(service);

        service.onStartCommand(command(6).putExtra("url", url), 0, 1);
        StandIn.await(() -> !failed.isEmpty());
        assertTrue(failed.contains(url));
        controller.destroy();
    }

    /** The addresses whose failure the page that added them hears. */
    private static List<String> failuresHeardBy(DownloadService service) {
        // A copy-on-write list, as errorDownload can be called on a download thread while the test
        // thread reads the list.
        List<String> failed = new CopyOnWriteArrayList<>();
        service.setIDownloadTask(new IDownloadTask() {
            public void preDownload(String u, long total, String extra) {}
            public void updateProcess(String u, float speed, long done, long total, String extra) {}
            public void finishDownload(String u, String path, String extra) {}
            public void errorDownload(String u, String type, String extra) { failed.add(u); }
            public IBinder asBinder() { return null; }
        });
        return failed;
    }
}
