/*
 * Drives the two download-manager broadcast receivers directly through onReceive under
 * Robolectric, with the shadow download manager and shadow application recording what they do. The
 * first test enqueues one request and delivers a notification click that carries its id, expecting
 * the queue to be empty and a cancel toast afterwards. The second enqueues two requests, stores
 * one id under the preference key "download_update_version", and delivers a completion for each in
 * turn. Only the stored id should start an activity, and it must be a view intent typed as an APK.
 */
package com.dh.m3g.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The download receivers, as the manifest registers them for the download manager's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

	@Test
	public void clickOnADownloadNotificationCancelsThatDownload() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The address is never fetched; enqueue only records the request in the shadow and returns
		// its id.
		long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/a.apk")));
		Intent click = new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		click.putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] { id });

		new DownloadReceiver().onReceive(app, click);

		// A count of zero shows the receiver removed the clicked id from the queue.
		assertEquals(0, Shadows.shadowOf(manager).getRequestCount());
		assertEquals("已经取消下载！", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void onlyTheUpdateDownloadStartsTheInstaller() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// setDestinationUri gives each request its own local file in the cache directory.
		File apk = new File(app.getCacheDir(), "update.apk");
		long other = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/b.apk"))
				.setDestinationUri(Uri.fromFile(new File(app.getCacheDir(), "other.apk"))));
		long update = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/a.apk"))
				.setDestinationUri(Uri.fromFile(apk)));
		// commit writes synchronously, so the receiver sees the stored id as soon as it runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("download_update_version", update).commit();

		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other);
		new CompleteReceiver().onReceive(app, done);
		// A completion for an id other than the stored one must start nothing, so the shadow has
		// no activity to hand back.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());

		// The same intent is reused; putExtra replaces the earlier id under the same key.
		done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, update);
		new CompleteReceiver().onReceive(app, done);
		// getNextStartedActivity removes what it returns, so the null above proves the first
		// completion started nothing.
		Intent install = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
