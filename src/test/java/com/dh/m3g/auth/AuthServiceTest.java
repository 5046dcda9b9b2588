/*
 * Runs the authorisation service in-process. M3GService is built from its bind intent, and its
 * binder is either used directly or registered so that AuthManager's bindService reaches it. The
 * first test calls doAuthorised through the stub and follows the consent activity the service
 * starts. It confirms that activity and expects RESULT_OK with the newest code StandIn kept. The
 * second test seeds an app, a signed-in account and a grant, has AuthManager obtain a token, asks
 * again for the kept token, and finally replays the used code, expecting a refusal.
 */
package com.dh.m3g.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.service.ChatLink;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The authorisation service that another app's auth SDK binds: the user's consent, then a code for that app. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
	/**
	 * One-element arrays let the anonymous callback store results that the test thread then reads;
	 * 0 and null mean no callback yet.
	 */
	private final int[] result = {0};
	private final String[] code = {null};

	@Test
	public void anAppIsAuthorisedOnceTheUserConsents() throws Exception {
		// The app's des array has two entries, and the consent page is expected to list two rows.
		StandIn.put("auth_app", new JSONObject().put("appid", "A100").put("name", "三国小游戏").put("icon", "")
				.put("des", new JSONArray().put("获取昵称").put("获取头像")).toString());
		JSONObject account = ChatLink.account("Huang Zhong");
		ChatLink.signedIn(account);
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.dh.m3g.service.M3GService").setPackage(app.getPackageName());
		IBinder binder = Robolectric.buildService(M3GService.class, bind).create().get().onBind(bind);

		IAuthService service = AuthServiceStub.asInterface(binder);
		service.doAuthorised("A100", "kdapi_base", "st1", app.getPackageName(), new AuthClientStub() {
			@Override
			public void onAuthResult(int resultCode, String c, String msg, long time, String state, String info) {
				result[0] = resultCode;
				code[0] = c;
			}
		}, 30000);
		// The service answers by recording a started activity; the test builds AuthActivity from
		// that intent itself.
		StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent consent = shadowOf(app).getNextStartedActivity();
		AuthActivity page = Robolectric.buildActivity(AuthActivity.class, consent).setup().get();
		assertEquals("三国小游戏", ((TextView) page.findViewById(R.id.app_info_name)).getText().toString());
		assertEquals(2, ((ListView) page.findViewById(R.id.auth_listview)).getAdapter().getCount());

		page.findViewById(R.id.auth_confirm).performClick();
		// The result code stays 0 until the callback runs, so waiting for non-zero waits for any
		// answer, which is then checked to be RESULT_OK.
		StandIn.await(() -> result[0] != 0);
		assertEquals(M3GService.RESULT_OK, result[0]);
		JSONArray codes = StandIn.list("auth_code");
		// The code handed over must be the newest auth_code record, the one issued for this
		// consent.
		assertEquals(codes.getJSONObject(codes.length() - 1).getString("code"), code[0]);
	}

	/** The other app's AuthManager, bound to this app's service: a granted app's code gives its caller a token, once. */
	@Test
	public void theOtherAppsManagerTradesItsCodeForATokenOnce() throws Exception {
		StandIn.put("auth_app", new JSONObject().put("appid", "A200").put("name", "三国棋").put("icon", "").put("des", new JSONArray()).toString());
		JSONObject account = ChatLink.account("Zhao Yun");
		ChatLink.signedIn(account);
		// The grant is stored beforehand, and this test never opens a consent page.
		StandIn.put("auth_grant", new JSONObject().put("uid", account.getString("uid")).put("appid", "A200").toString());
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.dh.m3g.service.M3GService").setPackage(app.getPackageName());
		IBinder binder = Robolectric.buildService(M3GService.class, bind).create().get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, M3GService.class), binder);

		Object[] got = new Object[3];
		AuthManager manager = AuthManager.initInstance(app, "A200", "s3cret", app.getPackageName());
		// The listener records result code, uid and token; got[0] being null means it has not
		// fired, so it is reset before each round.
		OnAuthResultListener caller = (c, message, uid, name, token) -> {
			got[0] = c;
			got[1] = uid;
			got[2] = token;
		};
		manager.authorise(caller);
		ChatLink.await(() -> got[0] != null); // the manager retries its binding after 500 ms
		JSONArray tokens = StandIn.list("auth_token");
		JSONObject kept = tokens.getJSONObject(tokens.length() - 1);
		assertEquals(AuthManager.RESULT_OK, got[0]);
		assertEquals(account.getString("uid"), got[1]);
		// The token must be the access_token of the newest auth_token record.
		assertEquals(kept.getString("access_token"), got[2]);

		got[0] = null; // again: the kept token is checked and handed on
		manager.authorise(caller);
		ChatLink.await(() -> got[0] != null);
		assertEquals(kept.getString("access_token"), got[2]);

		got[0] = null; // the same code handed again is refused
		// Calling authCallback directly replays the code that was already traded; this second use
		// must come back as RESULT_ERR1.
		manager.authCallback.onAuthResult(AuthManager.RESULT_OK, kept.getString("code"), "", 0, "zh", null);
		ChatLink.await(() -> got[0] != null);
		assertEquals(AuthManager.RESULT_ERR1, got[0]);
	}
}
