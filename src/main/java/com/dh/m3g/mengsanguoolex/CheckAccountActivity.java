package com.dh.m3g.mengsanguoolex;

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

/**
 * Verifies an account code against a remote endpoint on a background thread. The outcome comes
 * back through handler.
 */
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
	 * An empty account, or one containing a space, is rejected with a toast before any request is
	 * made. The account is URI-encoded; the IMEI is appended as is.
	 */
	public void checkAccount(String account, String activateCode) {
		if (account == null || account.length() == 0) {
			Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (account.indexOf(' ') != -1) {
			Toast.makeText(this, "账号不能带空格！", Toast.LENGTH_SHORT).show();
		} else {
			checkPresenter.showLoading(false, false);
			com.dh.m3g.device.DeviceInfo deviceInfo = new com.dh.m3g.device.DeviceInfo(this);
			// requestUrl must be set before the thread starts, since requestTask is built once and
			// reused for every attempt.
			requestUrl = verifyUrl + "&code=" + Uri.encode(account) + "&imei=" + deviceInfo.getImei();
			new Thread(requestTask).start();
		}
	}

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
