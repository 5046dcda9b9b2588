/*
 * Account check screen. The confirm button reads the fields, and checkAccount rejects an empty
 * account or one with a space. Otherwise it shows a loading state, builds requestUrl from the
 * account and the device IMEI, and starts VerifyRunnable on a new thread. The runnable fetches the
 * answer and posts it to CheckAccountHandler, which hides the loading state, opens
 * MainFrameActivity when the JSON result is 1, and otherwise shows a message.
 */
package com.dh.m3g.mengsanguoolex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.view.View;

import android.os.Looper;
import android.os.Message;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;

public class CheckAccountActivity extends Activity {

	public EditText accountInput;
	public EditText activateCodeInput;
	public Button confirmButton;

	com.dh.m3g.service.BindPhoneService checkPresenter;


	public void goToMainFrame() {
		Intent mainIntent = new Intent(this, MainFrameActivity.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * activateCode is not part of the request; only the account and the IMEI are sent.
	 */
	public void checkAccount(String account, String activateCode) {
		if (account == null || account.length() == 0) {
			Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (account.indexOf(' ') != -1) {
			Toast.makeText(this, "账号不能带空格！", Toast.LENGTH_SHORT).show();
		} else {
			checkPresenter.showLoading(false, false);
			// The account is percent-encoded with Uri.encode; the IMEI is appended as is. '&' is
			// used because the base address already has a query string.
			requestUrl = verifyUrl + "&code=" + Uri.encode(account) + "&imei=" + com.dh.mengsanguoolex.utils.KDAppUtils.getIMEI();
			new Thread(requestTask).start();
		}
	}

	/**
	 * Written on the main thread before the worker starts; Thread.start makes the value visible to
	 * that thread.
	 */
	String requestUrl;

	private String verifyUrl = "http://news.app.example/index.php?c=mobile_interface&m=verify";

	Handler handler = new CheckAccountHandler(this);

	String pendingCode = null;

	Runnable requestTask = new VerifyRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_account_activity);
		accountInput = (EditText) findViewById(R.id.check_account);
		activateCodeInput = (EditText) findViewById(R.id.check_activate_code);
		confirmButton = (Button) findViewById(R.id.check_comfirm);
		checkPresenter = new com.dh.m3g.service.BindPhoneService(this);
		confirmButton.setOnClickListener(new CheckConfirmListener(this));
	}
}

/**
 * Outcome of the account check: result 1 goes on to the main frame; otherwise the server's msg
 * (or a network notice) is shown and the user may try again.
 */
class CheckAccountHandler extends Handler {
	private final CheckAccountActivity activity;

	CheckAccountHandler(CheckAccountActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hidden first, so the loading state ends on every outcome.
		activity.checkPresenter.hideLoading();
		String text = "网络连接失败，请稍后再试！";
		// what 0, or a null body, keeps the network-failure text. A body that is not JSON gives
		// the generic failure text, and a result other than 1 shows the server's msg.
		if (msg.what == 1 && msg.obj != null) {
			try {
				JSONObject obj = new JSONObject((String) msg.obj);
				if (obj.optInt("result") == 1) {
					activity.goToMainFrame();
					return;
				}
				text = obj.optString("msg", "验证失败！");
			} catch (Exception e) {
				text = "验证失败！";
			}
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}

/**
 * Confirm button of the account check: verifies the account typed, keeping the activation code
 * for after the check.
 */
class CheckConfirmListener implements View.OnClickListener {
	private final CheckAccountActivity activity;

	CheckConfirmListener(CheckAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String account = activity.accountInput.getText().toString();
		String code = activity.activateCodeInput.getText().toString();
		activity.pendingCode = code;
		activity.checkAccount(account, code);
	}
}

/**
 * Asks the verify address (requestUrl) about the account and hands the answer's text to the
 * screen's handler (what 1), or what 0 when the server can't be reached.
 */
class VerifyRunnable implements Runnable {
	private final CheckAccountActivity activity;

	VerifyRunnable(CheckAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(activity.requestUrl).openConnection();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The nested finally blocks close the stream and disconnect even when reading fails;
			// the outer catch then reports what 0.
			try {
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				try {
					byte[] buf = new byte[1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// The body is decoded as UTF-8 off the main thread; parsing happens in the handler.
			activity.handler.obtainMessage(1, body.toString("UTF-8")).sendToTarget();
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
