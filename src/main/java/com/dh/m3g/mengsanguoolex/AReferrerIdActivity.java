/*
 * Lets a logged-in user submit a referrer ID and records it locally once the server accepts it. A
 * tap on submit reads the text field, shows the waiting dialog and passes the ID to
 * sendRecommandInfo, which starts a GetJSONDataTask. The task's callback wraps the raw reply in a
 * message with what = 1, and the handler turns that into toasts through showResult and then
 * dismisses the dialog. On a success code the referrer is stored in the "user_info" preferences
 * under a key built from the user's uid, and the screen closes through goBack.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.UserManager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;

/**
 * 填写推荐人ID
 */
public class AReferrerIdActivity extends BaseActivity {

	private ImageView ivReturn;
	private TextView tvSubmit;
	private EditText etId;

	private M3GWaitingProgressDialog waitingDlg;
	/**
	 * Holds the ID from the last submit, or the one the server sends back for code 2. This is the
	 * value that setRecommandInfo stores.
	 */
	private String pid;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_referrer_id);
		waitingDlg = new M3GWaitingProgressDialog(this);
		initView();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.referrer_id_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		tvSubmit = (TextView) findViewById(R.id.referrer_id_submit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty string is rejected here, so input made of spaces alone is still
				// sent.
				pid = etId.getText().toString();
				if (pid == null || pid.length() == 0) {
					Toast.makeText(AReferrerIdActivity.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is dismissed by the handler once the server result arrives, or at once if no request is sent.
					waitingDlg.show(false, false);
					sendRecommandInfo(pid);
				}
			}
		});

		// The submit listener reads etId only when tapped, so it is enough that this assignment
		// runs before initView returns.
		etId = (EditText) findViewById(R.id.referrer_id_edittext);
	}

	private void goBack() {
		// 隐藏软键盘 (through the window's token: no view has focus when the field was never touched)
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
	}

	/**
	 * Stores one referrer per user, keyed by uid: for uid "123" the key is
	 * "user_recommand_uid_info_123". commit() writes synchronously, so the value is on disk before
	 * goBack finishes the activity.
	 */
	public void setRecommandInfo(String userId, String upRefereeId) {
		SharedPreferences sharePref = getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePref.edit();
		editor.putString("user_recommand_uid_info_" + userId, upRefereeId);
		editor.commit();
	}

	/**
	 * Despite the name, this returns the stored referrer ID, or null when none was saved for that
	 * uid.
	 */
	public String isHasRecommandInfo(String userId) {
		SharedPreferences sharePref = getSharedPreferences("user_info", MODE_PRIVATE);
		String refereeId = sharePref.getString("user_recommand_uid_info_" + userId, null);
		return refereeId;
	}

	/**
	 * When no user is logged in, no task is started, so the handler never runs; the dialog has to
	 * be dismissed here instead.
	 */
	private void sendRecommandInfo(String refereeId) {
		if (UserManager.loginUser == null || UserManager.loginUser.getUid() == null || UserManager.loginUser.getUid().length() == 0 ) {
			Toast.makeText(AReferrerIdActivity.this, "您未登录，请先登录好友！", Toast.LENGTH_SHORT).show();
			waitingDlg.dismiss();
			return;
		}
		GetJSONDataTask getCommandTask = new GetJSONDataTask();
		// Only the referrer ID goes through Uri.encode, so characters such as '&' or spaces in
		// user input cannot split the query string.
		String url = "https://news-app.game.example/index.php?c=recommend&m=submit_tuijian&uid=" + UserManager.loginUser.getUid() +
				"&token=" + UserManager.loginUser.getToken() + 
				"&pid=" + Uri.encode(refereeId) + NetResources.makeRequestParam(AReferrerIdActivity.this);
		getCommandTask.setRequestUrl(url);
		getCommandTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				// The reply is handed to the handler, so the toasts and the dialog dismissal
				// happen on the thread that created the activity.
				Message msg = new Message();
				msg.what = 1;

				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		getCommandTask.start();
	}

	/**
	 * An empty or null reply counts as a network failure. Code -1 means the account check failed;
	 * 1 saves the typed ID; 0 shows the server's msg; 2 shows msg and saves the server's pid in
	 * place of the typed one. Any other code does nothing. A JSON parse error is only printed,
	 * with no toast.
	 */
	private void showResult(String result) {
		if (result == null || result.length() == 0) {
			Toast.makeText(AReferrerIdActivity.this, "提交推荐人失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			if (code == -1) {
				Toast.makeText(AReferrerIdActivity.this, "账号验证失败，请重新登录好友系统！", Toast.LENGTH_SHORT).show();
			}  else if (code == 1) {
				Toast.makeText(AReferrerIdActivity.this, "填写推荐人成功！", Toast.LENGTH_SHORT).show();
				setRecommandInfo(UserManager.loginUser.getUid(), pid);
				goBack();
			}  else if (code == 0) {
				Toast.makeText(AReferrerIdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}  else if (code == 2) {	// 账号绑定操作
				Toast.makeText(AReferrerIdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				pid = json.getString("pid");
				setRecommandInfo(UserManager.loginUser.getUid(), pid);
				goBack();
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is created during activity construction, so it is bound to the main looper. The
	 * dialog is dismissed even when the message carries no bundle.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 1:
				// 填写推荐人
				if (b != null) {
					showResult(b.getString("result"));
				}
				waitingDlg.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
