/*
 * Runs the update flow end to end: the settings screen's version check shows a dialog with the
 * release message from the StandIn entries, and accepting it opens UpdateActivity with the release
 * url. That screen then asks DownloadService to fetch the file, and the test waits until its
 * button offers installing.
 */
package com.dh.m3g.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.caltanex.download.sdk.DownloadService;
import com.dh.m3g.mengsanguoolex.ASettingActivity;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings page's version check finds a newer release; the update page downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Test
	public void aNewerReleaseIsOfferedAndDownloaded() throws Exception {
		String url = "http://download.app.example/m3g_7.8.0.apk";
		StandIn.put("app_version", new JSONObject().put("version", "7.8.0").put("msg", "口袋梦三国 7.8.0 新版").put("url", url).toString());
		StandIn.put("app_package", new JSONObject().put("url", url).put("content", "PK release 7.8.0").toString());
		Application app = RuntimeEnvironment.getApplication();
		// The storage state is set before any screen starts, so code that checks it finds external
		// storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The update page binds the download service, which runs in the app's own process.
		Intent bind = new Intent(app, DownloadService.class);
		DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
		// Robolectric does not bind real services on its own; this makes a bindService call with
		// this intent receive the binder of the service created above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), service.onBind(bind));

		ASettingActivity settings = Robolectric.buildActivity(ASettingActivity.class, new Intent(app, ASettingActivity.class)).setup().get();
		settings.findViewById(R.id.lsetting_update_version).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "口袋梦三国 7.8.0 新版".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted, so the started activity is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(url, open.getStringExtra("url"));

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
		assertEquals("口袋梦三国 7.8.0", ((TextView) update.findViewById(R.id.app_info_name)).getText().toString());
		TextView button = update.findViewById(R.id.app_detail_download_open_text);
		// Right after setup the button already offers 暂停 (pause).
		assertEquals("暂停", button.getText().toString());
		Intent add = shadowOf(app).getNextStartedService();
		// Other services may have been started first, so recorded start intents are skipped until
		// one targets DownloadService.
		while (add.getComponent() == null || !DownloadService.class.getName().equals(add.getComponent().getClassName())) {
			add = shadowOf(app).getNextStartedService();
		}
		assertEquals(6, add.getIntExtra("type", 0));
		assertEquals(url, add.getStringExtra("url"));
		// Robolectric only records started services, so the request is delivered to the service by
		// hand; only then can the button reach 点击安装.
		service.onStartCommand(add, 0, 1);
		StandIn.await(() -> "点击安装".contentEquals(button.getText()));
	}
}
