package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;

/**
 * Feedback screen. The device IMEI serves as the user id.
 */
public class AFeedbackActivity extends Activity {

	String userId;
	EditText contactInput;
	EditText feedbackInput;
	String contactText;
	String feedbackText;
	byte[] feedbackBytes;

	final void closeFeedback() {
		// The keyboard is hidden before finish(), while the window and its focused view still
		// exist.
		hideKeyboard();
		finish();
	}

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connect_us);
		// The IMEI is read once, when the screen opens.
		userId = new com.dh.m3g.device.DeviceInfo(this).getImei();
		contactInput = (EditText) findViewById(R.id.et_contact);
		feedbackInput = (EditText) findViewById(R.id.et_feedback_word);
		findViewById(R.id.feedback_return).setOnClickListener(new FeedbackReturnListener(this));
		findViewById(R.id.feedback_send).setOnClickListener(new FeedbackSendListener(this));
	}

	Handler handler = new FeedbackHandler(this);

	Runnable sendTask = new FeedbackSendRunnable(this);
}
