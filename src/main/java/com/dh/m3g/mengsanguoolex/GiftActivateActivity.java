/*
 * Redeems a gift code typed by the user. ActivateClickListener trims the code, refuses an empty
 * one, shows the progress dialog and starts ActivateThread. That thread fetches the activation
 * address with the URL-encoded code appended and posts the raw reply to ActivateResultHandler on
 * the main looper. Each request is stamped with activationRequest when its thread is built.
 * Cancelling the dialog bumps that counter and removes queued messages, so a late reply whose
 * stamp no longer matches is ignored. handleResponse shows success for code 1 and otherwise the
 * server's "msg".
 */
package com.dh.m3g.mengsanguoolex;

import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import android.view.View;

import android.content.DialogInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dh.m3g.common.AccountHolder;
import com.dh.mengsanguoolex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivateActivity extends Activity 
{
	private Button activateButton;
	
	ProgressDialog progressDialog;
	
	EditText codeInput;
	
	/**
	 * Set only when both AccountHolder.user and AccountHolder.CurrentAccount exist at creation;
	 * otherwise it stays null.
	 */
	String activateUrl;
	String activateCode = null;
	/**
	 * Request counter. ActivateThread copies it when built, ActivateCancelListener increments it,
	 * and ActivateResultHandler compares a reply's arg1 against it.
	 */
	int activationRequest;
	
	/**
	 * Bound to the main looper, so replies posted from ActivateThread are handled on the UI
	 * thread.
	 */
	Handler handler = new ActivateResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_activate_code);
		
		codeInput = (EditText)findViewById(R.id.gitf_activate_code_et);
		activateButton = (Button) findViewById(R.id.gift_activate_btn);
		
		findViewById(R.id.gift_activate_return).setOnClickListener(
				new ActivateReturnListener(this));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍后...");
		progressDialog.setMessage("正在激活中...");
		progressDialog.setOnCancelListener(new ActivateCancelListener(this));
		
		if(AccountHolder.user != null && AccountHolder.CurrentAccount != null)
		{
			activateUrl = "http://service.example/index.php?c=mobile_interface&m=giftpack_op" 
			+ "&op=msg_activate&uid=" + AccountHolder.user.getUid()
			+ "&token=" + AccountHolder.CurrentAccount.getToken();
		}
		
		activateButton.setOnClickListener(new ActivateClickListener(this));
	}
	
	final void startActivation()
	{
        // The thread is built here on the main thread, so it captures the counter value current at
        // this click.
        new ActivateThread(this).start();
	}
	
	final void handleResponse(String src)
	{
		// A null src does nothing here, because ActivateResultHandler already shows the network
		// notice for a null reply.
		if(src != null)
		{
			try
			{
				JSONObject res = new JSONObject(src);
				
				// Only code 1 counts as success. Any other code shows "msg", and a reply without
				// these keys throws and falls into the network toast.
				if(res.getInt("code") == 1)
				{
		        	new AlertDialog.Builder(this)
		        	.setTitle("激活激活码").setMessage("激活成功！").setPositiveButton("确定", null).show();
				}
				else
				{
					String msg = res.getString("msg");
					
		        	new AlertDialog.Builder(this)
		        	.setTitle("激活激活码").setMessage(msg).setPositiveButton("确定", null).show();
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	final void closeActivity()
	{
		finish();
	}
}

/**
 * Cancelling the progress dialog of the gift code page drops the pending answer.
 */
class ActivateCancelListener implements DialogInterface.OnCancelListener {
	private final GiftActivateActivity activity;

	ActivateCancelListener(GiftActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Both steps are needed: the increment makes a reply still in flight stale, and
		// removeMessages drops one already queued.
		activity.activationRequest++;
		activity.handler.removeMessages(1);
	}
}

/**
 * Activate button: sends the code typed (an empty one is refused), showing the progress dialog.
 */
class ActivateClickListener implements View.OnClickListener {
	private final GiftActivateActivity activity;

	ActivateClickListener(GiftActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a code made only of spaces counts as empty and is refused.
		activity.activateCode = activity.codeInput.getText().toString().trim();
		if (activity.activateCode.length() == 0) {
			android.widget.Toast.makeText(activity, "请输入激活码！", android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		activity.progressDialog.show();
		activity.startActivation();
	}
}

/**
 * Closes the progress dialog of the gift code page and shows the server's answer, or a network
 * notice when there is none.
 */
class ActivateResultHandler extends Handler {
	private final GiftActivateActivity activity;

	ActivateResultHandler(GiftActivateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Stale replies (from a cancelled request) and replies reaching a closing activity are
		// dropped before any UI is touched.
		if (msg.arg1 != activity.activationRequest || activity.isFinishing()) {
			return;
		}
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (msg.obj == null) {
			Toast.makeText(activity, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		} else {
			activity.handleResponse((String) msg.obj);
		}
	}
}

/**
 * Back button of the gift code page.
 */
class ActivateReturnListener implements View.OnClickListener {
	private final GiftActivateActivity activity;

	ActivateReturnListener(GiftActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Sends the gift code to the activation address and hands the answer's text to the page's
 * handler (what 1; obj null when the server can't be reached).
 */
class ActivateThread extends Thread {
	private final GiftActivateActivity activity;

	/**
	 * Captured in the constructor, on the main thread, rather than in run, so a cancel made while
	 * the fetch runs still marks this reply stale.
	 */
	private final int request;

	ActivateThread(GiftActivateActivity activity) {
		this.activity = activity;
		this.request = activity.activationRequest;
	}

	@Override
	public void run() {
		String answer = null;
		try {
			// The code is URL-encoded as UTF-8 so characters such as "&" or spaces can't break the
			// query string.
			answer = LoginThread.fetch(activity.activateUrl + "&code="
					+ java.net.URLEncoder.encode(activity.activateCode, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// arg1 carries the request stamp that ActivateResultHandler checks.
		activity.handler.obtainMessage(1, request, 0, answer).sendToTarget();
	}
}
