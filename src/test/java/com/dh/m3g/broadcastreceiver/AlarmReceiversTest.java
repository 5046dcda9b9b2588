/*
 * Fires the app's alarm receivers and the connectivity broadcast directly, then inspects what
 * follows. fire sends a broadcast, runs the main looper and returns the notification posted under
 * a given id. opens reads which activity that notification's content intent starts. The network
 * test starts a chat connection through ChatLink, then switches the faked wifi off and on, waiting
 * each time for M3GService's chat thread to stop or come back; close shuts ChatLink after every
 * test.
 */
package com.dh.m3g.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.caltanex.download.sdk.DownloadService;
import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.service.ChatLink;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The alarms that the sign, hook and web pages set, and the network change the manifest registers for. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
	/**
	 * The Robolectric application, which delivers the broadcasts and owns the notification and
	 * connectivity shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		ChatLink.close();
	}

	/** The broadcast that the alarm sends, with the intent that the page gave it; the notice posted under the id. */
	private Notification fire(Intent alarm, int id) {
		// Receivers run on the main looper, so it is idled before the notification manager is
		// read; a null return means nothing was posted under that id.
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	private static String opens(Notification n) {
		// The content intent is a PendingIntent; its saved intent gives the target activity's
		// class name.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void signAndHookAlarmsRemindOnlyASignedInUser() {
		UserInfoPreference.setIsLogin(app, false);
		// Signed out, the sign alarm posts nothing under id 4.
		assertNull(fire(new Intent(app, AlarmReceiver.class), 4));

		UserInfoPreference.setIsLogin(app, true);
		// Signed in, the same alarm posts 签到提醒 under id 4, opening ActivityDailySign, and the hook
		// alarm posts under id 9, opening ActivityHook.
		Notification sign = fire(new Intent(app, AlarmReceiver.class), 4);
		assertEquals("签到提醒", shadowOf(sign).getContentTitle().toString());
		assertEquals(ActivityDailySign.class.getName(), opens(sign));
		Notification hook = fire(new Intent(app, AlarmFinishHookReceiver.class), 9);
		assertEquals("您的成就助手挂机完成！", shadowOf(hook).getContentText().toString());
		assertEquals(ActivityHook.class.getName(), opens(hook));
	}

	@Test
	public void webClockOpensThePageItWasSetOn() {
		Intent alarm = new Intent(app, AlarmWebClockMessageReceiver.class);
		// Both extras carry through: the notice shows the content, and opens InformationWebView
		// with the url as its link extra.
		alarm.putExtra("url", "http://news.example/event.html");
		alarm.putExtra("content", "活动开始了");
		Notification n = fire(alarm, 10);
		assertEquals("活动开始了", shadowOf(n).getContentText().toString());
		Intent page = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(InformationWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://news.example/event.html", page.getStringExtra("link"));
	}

	/** Losing the network closes the chat connection; wifi back opens it again and wakes the download service. */
	@Test
	public void networkChangeClosesAndReopensTheChatConnection() throws Exception {
		JSONObject account = ChatLink.account("Ma Chao");
		ChatLink.signedIn(account);
		ChatLink.start("Ma Chao");

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		network(cm, false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With wifi and mobile both down, the chat thread must end, which shows as getCsThread
		// returning null.
		ChatLink.await(() -> M3GService.getCsThread() == null);

		// Started services are cleared so the next one recorded is the one the reconnect starts.
		shadowOf(app).clearStartedServices();
		network(cm, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ChatLink.await(() -> M3GService.getCsThread() != null);
		Intent download = shadowOf(app).getNextStartedService();
		// The download service is started by action name and package rather than by class, with a
		// type extra of 100.
		assertEquals(DownloadService.class.getName(), download.getAction());
		assertEquals(app.getPackageName(), download.getPackage());
		assertEquals(100, download.getIntExtra("type", 0));
	}

	private static void network(ConnectivityManager cm, boolean wifi) {
		// Wifi takes the given state and mobile always stays disconnected;
		// DetailedState.valueOf(state.name()) works because both enums have CONNECTED and
		// DISCONNECTED.
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}
}
