/*
 * Lets a logged-in user submit a referrer's id to the server and records the accepted one locally.
 * ReferrerSubmitListener stores the trimmed input in referrerPid and calls submitReferrer, which
 * starts a UrlFetchThread. ReferrerResponseListener posts the answer to the main-thread handler.
 * handleResponse then reads the JSON code, shows a message and, on success, saves the referrer in
 * SharedPreferences and closes the page.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.os.Looper;
import android.os.Message;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.http.FetchCallback;
import com.dh.m3g.http.UrlFetchThread;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.net.NetResources;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;

public class ReferrerIdActivity extends Activity{
	private ImageView returnIcon;
	private TextView submitButton;
	EditText inputField;
	String referrerPid;
	BindPhoneService referrerManager;
	private void bindViews() {
		returnIcon = (ImageView)findViewById(R.id.referrer_id_return);
		returnIcon.setOnClickListener(new ReferrerReturnListener(this));
		submitButton = (TextView)findViewById(R.id.referrer_id_submit);
		submitButton.setOnClickListener(new ReferrerSubmitListener(this));
		inputField = (EditText)findViewById(R.id.referrer_id_edittext);
	}
	/**
	 * Sends nothing when no account or uid is set. The pid is URL-encoded, so spaces and symbols
	 * reach the server as typed. uid and token are appended as they are, followed by NetResources'
	 * common request parameters.
	 */
	final void submitReferrer(String pid) {
		if (AccountHolder.CurrentAccount == null
				|| AccountHolder.CurrentAccount.getUid() == null
				|| AccountHolder.CurrentAccount.getUid().length() == 0) {
			Toast.makeText(ReferrerIdActivity.this,
					"您未登录，请先登录好友！", Toast.LENGTH_SHORT).show();
		} else {						
			UrlFetchThread httpRequestThread = new UrlFetchThread();
			StringBuilder urlBuilder = new StringBuilder(
					"http://news.app.example/index.php?c=recommend&m=submit_tuijian")
					.append("&uid=")
					.append(AccountHolder.CurrentAccount.getUid())
					.append("&token=")
					.append(AccountHolder.CurrentAccount.getToken())
					.append("&pid=")
					.append(Uri.encode(pid))
					.append(NetResources.makeRequestParam(this));
			httpRequestThread.setUrl(urlBuilder
					.toString());
			httpRequestThread.setListener(new ReferrerResponseListener(this));
			httpRequestThread.start();
		}
	}
	
	/**
	 * Hides the soft keyboard before finishing so it does not stay open over the previous page.
	 */
	final void hideKeyboardAndFinish() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();		
	}
	
	/**
	 * Null or empty text means the fetch failed. Codes: -1 is a failed account check; 1 is
	 * accepted, and the typed referrerPid is saved; 0 is refused, with the server's msg shown.
	 * Code 2 shows the server's msg and returns the server's own pid, which replaces referrerPid
	 * and is saved. Other codes, and JSON errors, only print or do nothing and leave the page
	 * open.
	 */
	final void handleResponse(String responseText) {
		if (responseText == null || responseText.length() == 0) {
			Toast.makeText(ReferrerIdActivity.this,"提交推荐人失败，请检查网络后重试！",
					Toast.LENGTH_SHORT).show();
		} else {
			try {				
				JSONObject jsonResp = new JSONObject(responseText);
				int code = jsonResp.getInt("code");
				if (code==-1) {
					Toast.makeText(ReferrerIdActivity.this,"账号验证失败，请重新登录好友系统！",
							Toast.LENGTH_SHORT).show();
				} else if (code==1){
					Toast.makeText(ReferrerIdActivity.this,"填写推荐人成功！",
							Toast.LENGTH_SHORT).show();						
					saveReferrer(AccountHolder.CurrentAccount.getUid(), this.referrerPid);		
					hideKeyboardAndFinish();
				} else if (code==0) {
					Toast.makeText(ReferrerIdActivity.this,jsonResp.getString("msg"),
							Toast.LENGTH_SHORT).show();				
				} else if (code==2) {
					Toast.makeText(ReferrerIdActivity.this,jsonResp.getString("msg"),
							Toast.LENGTH_SHORT).show();
					referrerPid = jsonResp.getString("pid");
					saveReferrer(AccountHolder.CurrentAccount.getUid(), referrerPid);		
					hideKeyboardAndFinish();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}			
		}	
	}	
	
	/**
	 * Stores one referrer per user in the private "user_info" preferences, keyed by uid: uid 123
	 * gives the key "user_recommand_uid_info_123". commit writes synchronously.
	 */
	public void saveReferrer(String uid, String referrerPid) {
		SharedPreferences setting = this.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		Editor edit = setting.edit();		
		edit.putString("user_recommand_uid_info_"+uid, referrerPid);
		edit.commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myself_referrer_id);
		referrerManager = new BindPhoneService(this);
		bindViews();
	}
	
	/**
	 * Created with the activity on the main looper, so fetch threads can post to it at any time.
	 */
	Handler handler = new ReferrerHandler(this);
}

/**
 * Hands the server's answer to the referrer page (obj: the answer's text, null when none).
 */
class ReferrerHandler extends Handler {
	private final ReferrerIdActivity activity;

	ReferrerHandler(ReferrerIdActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleResponse((String) msg.obj);
	}
}

/**
 * Back button of the referrer page.
 */
class ReferrerReturnListener implements View.OnClickListener {
	private final ReferrerIdActivity activity;

	ReferrerReturnListener(ReferrerIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboardAndFinish();
	}
}

/**
 * Submits the referrer's id typed; an empty one is refused.
 */
class ReferrerSubmitListener implements View.OnClickListener {
	private final ReferrerIdActivity activity;

	ReferrerSubmitListener(ReferrerIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trims spaces at both ends, so input of only spaces counts as empty.
		String pid = activity.inputField.getText().toString().trim();
		if (pid.length() == 0) {
			Toast.makeText(activity, "请输入推荐人ID！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The typed id is kept so that handleResponse can save it when the server answers code 1.
		activity.referrerPid = pid;
		activity.submitReferrer(pid);
	}
}

/**
 * Hands the referrer server's answer to the page's handler: the answer's text when it was read
 * (code 1), else null, which the page shows as a network failure.
 */
class ReferrerResponseListener implements FetchCallback {
	private final ReferrerIdActivity activity;

	ReferrerResponseListener(ReferrerIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String msg) {
		// Any code other than 1 sends null, which handleResponse shows as a network failure.
		activity.handler.obtainMessage(0, code == 1 ? msg : null).sendToTarget();
	}
}
