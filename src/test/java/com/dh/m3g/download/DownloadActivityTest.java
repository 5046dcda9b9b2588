/*
 * Follows one task from the download service into the download list. It creates DownloadService,
 * binds it to the shadow application, and sends it a type 6 command marked paused. It then opens
 * DownloadActivity from the game page's button and checks the row's paused state, its resume (a
 * type 5 command) and its deletion after the dialog is confirmed (type 4), which leaves an empty
 * list and the no-data notice. The binding and the first command must come before the list is
 * built.
 */
package com.dh.m3g.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltanex.download.sdk.DownloadService;
import com.dh.m3g.kdgame.AKDGame;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The download manager from the game page: the download service's tasks, resumed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	/**
	 * The URL is never fetched; it names the task across every command sent to the service.
	 */
	private static final String URL = "http://download.app.example/game.apk";

	/**
	 * Commands reach the service as intents carrying a numeric "type" and the url; the test uses
	 * types 6, 5 and 4.
	 */
	private static Intent command(Application app, int type) {
		Intent intent = new Intent(DownloadService.ACTION_TAG).setClass(app, DownloadService.class);
		return intent.putExtra("type", type).putExtra("url", URL);
	}

	@Test
	public void aPausedTaskIsResumedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent bind = new Intent(app, DownloadService.class);
		DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
		// Without this registration, a bindService call from the list would not get this service's
		// binder and could not read its tasks.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), service.onBind(bind));
		// Start flags 0 and start id 1; is_paused makes the added task show as paused.
		service.onStartCommand(command(app, 6).putExtra("is_paused", true), 0, 1);

		AKDGame game = Robolectric.buildActivity(AKDGame.class, new Intent(app, AKDGame.class)).setup().get();
		game.findViewById(R.id.iv_download_manager).performClick();
		// DownloadActivity is built from the intent the game page's button sent, so it sees the
		// same extras.
		Intent opened = shadowOf(game).getNextStartedActivity();
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, opened).setup().visible().get();
		// Runs queued main-looper work so the adapter is filled before rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = downloads.findViewById(R.id.download_listview);
		// Row 0 exists only because visible() laid out the list.
		View row = list.getChildAt(0);
		assertEquals("已暂停", ((TextView) row.findViewById(R.id.speed)).getText().toString());
		TextView button = row.findViewById(R.id.download);
		assertEquals("继续", button.getText().toString());

		// Clearing the earlier services makes the next one read the service the click started.
		shadowOf(app).clearStartedServices();
		button.performClick();
		assertEquals("暂停", button.getText().toString());
		assertEquals(5, shadowOf(app).getNextStartedService().getIntExtra("type", 0));

		row.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the delete dialog sends type 4 for the task.
		assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("type", 0));
		assertEquals(0, list.getAdapter().getCount());
		// With no rows left, the no-data notice is shown in place of the list.
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.no_data_notice).getVisibility());
	}
}
