package com.dh.m3g.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
	private final int[] result = {0};
	private final String[] code = {null};

	@Test
	public void anAppIsAuthorisedOnceTheUserConsents() throws Exception {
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
		StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent consent = shadowOf(app).getNextStartedActivity();
		AuthActivity page = Robolectric.buildActivity(AuthActivity.class, consent).setup().get();
		assertEquals("三国小游戏", ((TextView) page.findViewById(R.id.app_info_name)).getText().toString());
		assertEquals(2, ((ListView) page.findViewById(R.id.auth_listview)).getAdapter().getCount());

		page.findViewById(R.id.auth_confirm).performClick();
		StandIn.await(() -> result[0] != 0);
		assertEquals(M3GService.RESULT_OK, result[0]);
		JSONArray codes = StandIn.list("auth_code");
		assertEquals(codes.getJSONObject(codes.length() - 1).getString("code"), code[0]);
	}
}
