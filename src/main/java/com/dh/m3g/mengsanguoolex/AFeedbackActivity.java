package com.dh.m3g.mengsanguoolex;

import com.dh.m3g.net.NetResources;
import org.json.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.view.View;

import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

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
		// The keyboard is hidden before finish(), while the window still exists (a screen with no
		// focused field has no focused view to take the window from).
		hideKeyboard();
		finish();
	}

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connect_us);
		// The IMEI is read once, when the screen opens.
		userId = com.dh.mengsanguoolex.utils.KDAppUtils.getIMEI();
		contactInput = (EditText) findViewById(R.id.et_contact);
		feedbackInput = (EditText) findViewById(R.id.et_feedback_word);
		findViewById(R.id.feedback_return).setOnClickListener(new FeedbackReturnListener(this));
		findViewById(R.id.feedback_send).setOnClickListener(new FeedbackSendListener(this));
	}

	Handler handler = new FeedbackHandler(this);

	Runnable sendTask = new FeedbackSendRunnable(this);
}

/**
 * Shows the outcome of sending feedback: on success thanks the user and closes the screen; on
 * failure shows the server's message (or a network notice) and lets the user send again.
 */
class FeedbackHandler extends Handler {
	private final AFeedbackActivity activity;

	FeedbackHandler(AFeedbackActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(activity, "反馈成功，感谢您的支持！", Toast.LENGTH_SHORT).show();
			activity.closeFeedback();
		} else {
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0
					? (String) msg.obj : "发送失败，请检查您的网络！";
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			activity.findViewById(com.dh.mengsanguoolex.R.id.feedback_send).setEnabled(true);
		}
	}
}

/**
 * Back button of the feedback screen: hides the keyboard and closes the screen.
 */
class FeedbackReturnListener implements View.OnClickListener {
	private final AFeedbackActivity activity;

	FeedbackReturnListener(AFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeFeedback();
	}
}

/**
 * Send button of the feedback screen. An empty feedback text is refused with a message; otherwise
 * the form (user id, contact, feedback) is encoded into feedbackBytes and sent off the UI thread.
 */
class FeedbackSendListener implements View.OnClickListener {
	private final AFeedbackActivity activity;

	FeedbackSendListener(AFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contactText = activity.contactInput.getText().toString().trim();
		activity.feedbackText = activity.feedbackInput.getText().toString().trim();
		if (activity.feedbackText.length() == 0) {
			Toast.makeText(activity, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			String form = "uid=" + URLEncoder.encode(activity.userId == null ? "" : activity.userId, "UTF-8")
					+ "&contact=" + URLEncoder.encode(activity.contactText, "UTF-8")
					+ "&content=" + URLEncoder.encode(activity.feedbackText, "UTF-8");
			activity.feedbackBytes = form.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		v.setEnabled(false);
		new Thread(activity.sendTask).start();
	}
}

/**
 * Posts the encoded feedback form to the feedback address. Tells the screen's handler the outcome:
 * 1 when the server answers result 1, else 0 with the server's msg (if any) as the message object.
 */
class FeedbackSendRunnable implements Runnable {
	private final AFeedbackActivity activity;

	FeedbackSendRunnable(AFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int what = 0;
		String msg = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NetResources.FEEDBACK_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(activity.feedbackBytes);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject obj = new JSONObject(body.toString("UTF-8"));
			if (obj.optInt("result") == 1) {
				what = 1;
			}
			msg = obj.optString("msg", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		activity.handler.obtainMessage(what, msg).sendToTarget();
	}
}
