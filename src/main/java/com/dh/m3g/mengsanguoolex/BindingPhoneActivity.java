/*
 * Binds a phone number to the logged-in account in two server round trips: first request an SMS
 * verification code for the typed number, then submit that code. Button clicks check the input and
 * post MSG_4 or MSG_6 to the main-thread handler, which shows the waiting dialog and starts a
 * worker thread; the worker builds a GET URL, fetches JSON through getJSONfromUrl and posts MSG_5
 * or MSG_7 back, where the reply is parsed and the UI updated. A Timer posts MSG_3 once a second
 * to drive a 60-second resend countdown. On destroy, unfinished progress is written to a
 * preference, and readState restores it if the screen is reopened within 180 seconds.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends BaseActivity {
	
	/**
	 * btnGetAuthCode and btnConfirm are TextViews used as buttons; their enabled flag and
	 * background are switched together through updateGetAuthCodeBtn and updateConfirmBtn.
	 */
	private TextView tvTitle, btnGetAuthCode, btnConfirm;
	private EditText etPhone, etAuthCode;
	
	/**
	 * readState cancels this Timer and creates a new one, because a cancelled java.util.Timer
	 * cannot schedule further tasks; onDestroy cancels it again.
	 */
	private Timer mTimer = new Timer();  
	private TimerTask mTimerTask;  
	
	/**
	 * Set true once a code request succeeds or saved progress is restored; saveState writes
	 * nothing while it is false.
	 */
	private boolean isAuthCodeGetting = false;
	
	/**
	 * mPhoneTemp is the number last sent for a code. mPhone is cleared to null when that send
	 * succeeds and copied from mPhoneTemp when the verify reply arrives. The text watchers compare
	 * the field with mPhone when it is set, otherwise with mPhoneTemp.
	 */
	private String mPhone = null;
	private String mPhoneTemp =null;
	
	/**
	 * Server "msg" from the last failed code request (mErrorCode) and the last failed verify
	 * (mErrorCode2). Resubmitting the same number or code shows the cached message instead of
	 * sending a request.
	 */
	private String mErrorCode =null;
	private String mErrorCode2 =null;
	
	private String mAuthCode = null;
	
	private String localPhone;
	
	/**
	 * NORMAL before any request, GETTING while the countdown runs, RE_GET after it reaches zero,
	 * GETTED after a successful bind. The get-code click acts only in NORMAL or RE_GET, and the
	 * confirm click only in GETTING or RE_GET.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_GETTING = 1;
	private static final int STATE_RE_GET = 2;
	private static final int STATE_GETTED = 3;
	
	private int mState;
	
	/**
	 * Seconds left in the resend countdown; it is reset to 60 whenever a countdown expires.
	 */
	private int mTime = 60;
	
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	public static final int MSG_7 = 7;
	public static final int MSG_8 = 8;
	
	/**
	 * Button label format, filled with the seconds left by String.format.
	 */
	private String tFormat;
	
	
	/**
	 * Built with no Looper argument, so the handler is bound to the thread that creates the
	 * activity. Worker threads and timer tasks only post messages here, and all view changes
	 * happen in handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_0:
				break;
			case MSG_1:
				
				break;
			case MSG_2:
				
				break;
			case MSG_3:
				// Timer tick. Starting from 60, the 60th tick brings mTime to 0; the task is then
				// cancelled, mTime is reset to 60 for the next send, the phone field is unlocked
				// and the state becomes RE_GET.
				--mTime;
				if(mTime <= 0){
					mTime = 60;
					mTimerTask.cancel();
					btnGetAuthCode.setText(R.string.banding_phone_btn_text2);
					updateGetAuthCodeBtn(true);
					etPhone.setEnabled(true);
					
					mState = STATE_RE_GET;
					
				}else{
					btnGetAuthCode.setText(String.format(tFormat, mTime));
					
				}
				
				break;
			case MSG_4: // 开始获取身份验证码
				
				waitingDlg.show(false,false);
				new Thread(bandingPhoneRunnable).start();
				break;
			case MSG_5: // 获取验证码结果
			{
				waitingDlg.dismiss();
				String result = msg.getData().getString("result");
				
				M3GLOG.logD("result1", result, "zsy");
				
				// praseBandingPhoneResult shows any error itself. On success the phone field is
				// locked, the get-code button is disabled, and the countdown starts with its first
				// tick after one second.
				boolean bandingPhoneOk = praseBandingPhoneResult(result);
				if(bandingPhoneOk){
					
					etPhone.setEnabled(false);
					
					btnGetAuthCode.setText(String.format(tFormat, mTime));
					updateGetAuthCodeBtn(false);
					isAuthCodeGetting = true;
					
					// 启动倒计时
					mTimerTask = new TimerTask() {  
						@Override  
						public void run() {  
							handler.sendEmptyMessage(MSG_3);  
						}  
					};
                    mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);  
                    
                    mState = STATE_GETTING;
                    
                    // Until the verify reply arrives, the watchers compare against mPhoneTemp
                    // instead.
                    mPhone = null;
				}
			}
				
				break;
				
			case MSG_6: // 开始验证身份验证码
				
				waitingDlg.show(false,false);
				new Thread(comfirmBandingPhoneRunnable).start();
				break;
				
			case MSG_7: // 验证验证码
			{
				waitingDlg.dismiss();
				// Filled whether or not verification succeeds, so bindPhoneOk reports the number
				// the code was sent to.
				if(mPhone == null) mPhone = mPhoneTemp;
				String result = msg.getData().getString("result");
				boolean ok = praseComfirmBandingPhoneResult(result);
				if(ok){
					
					bindPhoneOk();
					
				}
				
			}
			
				break;
				
			case MSG_8:
				
				break;

			default:
				break;
			}
		}
	};
	
	private Runnable bandingPhoneRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread. uid, token and phone are appended as they are, and
			// NetResources adds the common parameters. json is null when the fetch fails, and is
			// posted unchanged so the parser can report it.
			String url = "https://news-app.example/index.php" + "?c=mobile_interface&m=userlogin&op=send_verify_msg";
			url += "&id=" + KDUserManager.loginUser.getUid();
			url += "&token=" + KDUserManager.loginUser.getToken();
			url += "&phone=" + mPhoneTemp;
			url += NetResources.makeRequestParam(BindingPhoneActivity.this);
			
			String json = getJSONfromUrl(url);
			
			Message msg = new Message();
			msg.what = MSG_5;
			Bundle bundle = new Bundle();
			bundle.putString("result", json);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	private Runnable comfirmBandingPhoneRunnable = new Runnable() {
		@Override
		public void run() {
			// Same request pattern as the send step, but it carries the entered code as "key" and
			// posts MSG_7.
			String url = "https://news-app.example/index.php" + "?c=mobile_interface&m=userlogin&op=verify_code";
			url += "&id=" + KDUserManager.loginUser.getUid();
			url += "&token=" + KDUserManager.loginUser.getToken();
			url += "&key=" + mAuthCode;
			url += NetResources.makeRequestParam(BindingPhoneActivity.this);
			
			String json = getJSONfromUrl(url);
			
			Message msg = new Message();
			msg.what = MSG_7;
			Bundle bundle = new Bundle();
			bundle.putString("result", json);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	private M3GWaitingProgressDialog waitingDlg;
	@Override
	public void initView(Bundle savedInstanceState) {
		initSet();
		initData();
		
		readState();
	}
	
	/**
	 * The dialog is shown first, and then its window content is replaced with the custom layout,
	 * whose OK button only dismisses it.
	 */
	private void showNoticeAlertDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.binding_phone_alertdialog);
		Button btnOk = (Button) window.findViewById(R.id.btn_ok);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				
			}
		});
	}
	
	private void  initSet() {
		findViewById(R.id.topbar_btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.topbar_help).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				showNoticeAlertDialog();
				
			}
		});
		tvTitle = (TextView) findViewById(R.id.topbar_title);
		
		etPhone = (EditText) findViewById(R.id.edittext_phone);
		etAuthCode = (EditText) findViewById(R.id.edittext_auth_code);
		
		btnGetAuthCode = (TextView) findViewById(R.id.btn_get_auth_code);
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		
	}
	
	private void initData() {
		
		mState = STATE_NORMAL;
		
		// localPhone is the number already bound. It blocks rebinding the same number and decides
		// whether the notice dialog opens when there is no saved progress.
		localPhone = UserInfoPreference.getString(this, "user_info", "launch_image_url");
		
		waitingDlg = new M3GWaitingProgressDialog(this);
		
		tFormat = getResources().getString(R.string.banding_phone_btn_text3);
		// Both buttons start disabled; the text watchers enable them.
		updateGetAuthCodeBtn(false);
		updateConfirmBtn(false);
		
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty number enables get-code. After a send, confirm is enabled only when
				// the field equals mPhone (or mPhoneTemp while mPhone is null) and a code has been
				// typed, so editing the number after a send disables confirm until it matches
				// again.
				if(s.length() > 0){
					
					if(mState == STATE_NORMAL){
						btnGetAuthCode.setText(R.string.banding_phone_btn_text1);
					}else {
						btnGetAuthCode.setText(R.string.banding_phone_btn_text2);
						if(mPhone != null){
							if(mPhone.equals(s.toString())){
								if(etAuthCode.getText().length() > 0){
									updateConfirmBtn(true);
								}else{
									updateConfirmBtn(false);
								}
							}else{
								updateConfirmBtn(false);
							}
							
						}else{
							
							if(etAuthCode.getText().length() > 0){
								
								
								if(mPhoneTemp != null && mPhoneTemp.equals(s.toString())){
									updateConfirmBtn(true);
								}else{
									updateConfirmBtn(false);
								}
								
							}else{
								updateConfirmBtn(false);
							}
						}
					}
					updateGetAuthCodeBtn(true);
					
				}else{
					btnGetAuthCode.setText(R.string.banding_phone_btn_text1);
					updateGetAuthCodeBtn(false);
				}
			}
		});
		
		btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clicks during the countdown or after binding are ignored.
				if(mState == STATE_NORMAL || mState == STATE_RE_GET){
					String phone = etPhone.getText().toString();
					checkToBandingPhone(phone);
				}
				
			}
		});
		etAuthCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Confirm is enabled for a non-empty code only after a send (GETTING or RE_GET)
				// and while mPhone is unset or still matches the phone field.
				if(s.length() > 0){
					
					boolean tmpUpdate = false;
					if(mState == STATE_GETTING || mState == STATE_RE_GET){
						if(mPhone == null || ( mPhone != null && mPhone.equals(etPhone.getText().toString()))){
							tmpUpdate = true;
						}
					}
					
					updateConfirmBtn(tmpUpdate);
					
				}else{
					updateConfirmBtn(false);
				}
			}
		});
		

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mState == STATE_GETTING || mState == STATE_RE_GET){
					startToComfirmAuthCode();
				}
			}
		});
	}
	
	/**
	 * Writes 10 '|'-separated fields in this order: phone field, code field, mPhone, mPhoneTemp,
	 * mErrorCode, mErrorCode2, mAuthCode, mState, mTime and the current time in ms. readState
	 * reads them back by index. Null fields are written as "" and also replaced with "" in the
	 * members. Nothing is written before a successful send or after binding.
	 */
	private void saveState(){
		
		if(isAuthCodeGetting && mState != STATE_GETTED){
			
			
			String value = "";
			value += etPhone.getText().toString();
			
			value += "|" + etAuthCode.getText().toString();
			
			if(mPhone == null)mPhone = "";
			
			value += "|" + mPhone;
			
			if(mPhoneTemp == null) mPhoneTemp = "";
			value += "|" + mPhoneTemp;
			
			if(mErrorCode == null) mErrorCode = "";
			value += "|" + mErrorCode;
			
			if(mErrorCode2 == null) mErrorCode2 = "";
			value += "|" + mErrorCode2;
			
			if(mAuthCode == null) mAuthCode = "";
			value += "|" + mAuthCode;
			
			value += "|" + mState;
			
			value += "|" + mTime;
			
			value += "|" + System.currentTimeMillis();
			UserInfoPreference.putString(this, "user_info", "bindingphone", value); 
		}
		
	}
	
	private void readState(){
		
		// A fresh Timer is needed so the restored countdown can be scheduled.
		if(mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		
		// 保存的状态有效期（毫秒）
		long save_time = 180000L;
		
		String value = UserInfoPreference.getString(this, "user_info", "bindingphone");
		
		
		
		if(value != null && value.trim().length() > 0){
			
			
			M3GLOG.logD("", value, "zsy1209");
			
			try {
				
				String[] values = value.split("\\|");
				// split keeps empty middle fields, and the trailing timestamp is never empty, so a
				// value written by saveState yields exactly 10 parts.
				if(values.length == 10){
					
					// Example with 45 seconds saved: reopened 20000 ms later, 20000 < 180000 and <
					// 45000, so time2 = 45 - 20 = 25. Reopened 50000 ms later, it is at least
					// 45000, so time2 = 0 and resend is offered. After 180000 ms the saved value
					// is deleted.
					long save_time2 = System.currentTimeMillis() - Long.parseLong(values[9]);
					
					int time2 = Integer.parseInt(values[8]);
					
					if( save_time2 < save_time){
						
						if( save_time2 < time2 * 1000){
							
							time2 = (int) (time2 - (save_time2 / 1000));
							
						}else{
							time2 = 0;
						}
						
						mState = Integer.parseInt(values[7]);
						
						mTime = time2;
						
						etPhone.setText(values[0]);
						
						etAuthCode.setText(values[1]);
						
						if(values[2] == null || values[2].trim().length() == 0){
							mPhone = null;
						}else{
							mPhone = values[2];
						}
						
						
						if(values[3] == null || values[3].trim().length() == 0){
							mPhoneTemp = null;
						}else{
							mPhoneTemp = values[3];
						}
						
						
						if(values[4] == null || values[4].trim().length() == 0){
							mErrorCode = null;
						}else{
							mErrorCode = values[4];
						}
						
						
						if(values[5] == null || values[5].trim().length() == 0){
							mErrorCode2 = null;
						}else{
							mErrorCode2 = values[5];
						}
						
						
						if(values[6] == null || values[6].trim().length() == 0){
							mAuthCode = null;
						}else{
							mAuthCode = values[6];
						}
						
						isAuthCodeGetting = true;
						
						switch (mState) {
						case STATE_NORMAL:
							
							break;
						case STATE_GETTING:
							
							etPhone.setEnabled(false);
							
							btnGetAuthCode.setText(String.format(tFormat, mTime));
							updateGetAuthCodeBtn(false);
							
							break;
						case STATE_RE_GET:
							
							// Forces the expiry branch below, so resend is re-enabled.
							mTime = 0;
							
							break;
						case STATE_GETTED:
							
							break;
							
						default:
							break;
						}
						
						// This mirrors the MSG_3 expiry handling. No task is scheduled at this
						// point, so none is cancelled; otherwise the countdown resumes from the
						// remaining seconds.
						if(mTime <= 0){
							mTime = 60;
							btnGetAuthCode.setText(R.string.banding_phone_btn_text2);
							updateGetAuthCodeBtn(true);
							etPhone.setEnabled(true);
							
							mState = STATE_RE_GET;
							
						}else{
							btnGetAuthCode.setText(String.format(tFormat, mTime));
							mTimerTask = new TimerTask() {  
								@Override  
								public void run() {  
									handler.sendEmptyMessage(MSG_3);  
								}  
							};
							
							mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);
						}
						
						// Button states are recomputed here because the watchers fired during
						// setText, before mPhone and the other fields had been restored.
						if(etPhone.getText().length() <= 0){
							btnGetAuthCode.setText(R.string.banding_phone_btn_text1);
							updateGetAuthCodeBtn(false);
						}
						
						if(etAuthCode.getText().length() > 0){
							boolean tmpUpdate = false;
							if(mState == STATE_GETTING || mState == STATE_RE_GET){
								if(mPhone == null || ( mPhone != null && mPhone.equals(etPhone.getText().toString()))){
									tmpUpdate = true;
								}
							}
							
							updateConfirmBtn(tmpUpdate);
						}else{
							updateConfirmBtn(false);
						}
						
					}else{
						
						UserInfoPreference.clearValueByKey(this, "user_info", "bindingphone");
						
					}
					
				}else{
					// A value with the wrong field count is left stored, but it is treated as no
					// progress.
					isAuthCodeGetting = false;
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				isAuthCodeGetting = false;
				// 防止解析错误导致强退问题
				UserInfoPreference.clearValueByKey(this, "user_info", "bindingphone");
				
			}
			
		} else {
			// With no saved progress and a number already bound, the notice dialog is shown on
			// opening.
			if(localPhone != null && localPhone.trim().length() > 0){
				
				showNoticeAlertDialog();
			}
		}
	}

	private void updateConfirmBtn(boolean enable){
		btnConfirm.setEnabled(enable);
		
		if(enable){
			btnConfirm.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone);
		}else{
			btnConfirm.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone_disable);
		}
		
	}
	
	private void updateGetAuthCodeBtn(boolean enable){
		btnGetAuthCode.setEnabled(enable);
		
		if(enable){
			btnGetAuthCode.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone);
		}else{
			btnGetAuthCode.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone_disable);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_checkin_bind_phone;
	}
	
	@Override
	protected void onDestroy() {
		// Saved before the timer stops, so the stored mTime is the number of seconds still left.
		saveState();
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * mPhoneTemp starts as "", so the cached-error branch is taken only when this number was sent
	 * before and the server rejected it. Otherwise the number must be non-blank, pass
	 * PhoneUtil.isPhoneNumber and differ from localPhone; then the old error is cleared, the
	 * number is recorded and MSG_4 starts the request.
	 */
	private void checkToBandingPhone(String phone){
		
		if(mPhoneTemp == null) mPhoneTemp = "";
		
		if(mErrorCode != null &&  mPhoneTemp.equals(phone) && mPhoneTemp.length() > 0){
			
			showErrorInfoAlert(mErrorCode);
			
		}else{

			if (phone != null && phone.trim().length() != 0) {
				if (PhoneUtil.isPhoneNumber(phone)) {
					
					if(localPhone != null && localPhone.trim().length() > 0 && localPhone.equals(phone)){
						Toast.makeText(BindingPhoneActivity.this, "很抱歉，您更改的绑定手机号码与原手机号码相同，请核对后输入新号码。", Toast.LENGTH_SHORT).show();
					}else{
						mErrorCode = null;
						mPhoneTemp = phone;
						Message msg = new Message();
						msg.what = MSG_4;
						handler.sendMessage(msg);
					}
					
				}else{
					Toast.makeText(BindingPhoneActivity.this, "输入不是有效的手机号码！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(BindingPhoneActivity.this, "手机号不能为空或带空格！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Setting GETTED stops the saveState call in onDestroy from writing back the preference that
	 * was just cleared. The caller receives result code 1 with the number in the "phone" extra.
	 */
	private void bindPhoneOk(){
		
		UserInfoPreference.clearValueByKey(this, "user_info", "bindingphone");
		isAuthCodeGetting = false;
		mState = STATE_GETTED;
		Toast.makeText(BindingPhoneActivity.this, "账号绑定成功！", Toast.LENGTH_LONG).show();
		
		Intent intent = new Intent();
		intent.putExtra("phone", mPhone);
		KDUserManager.user.setPhone(mPhone);
		setResult(1, intent);
		finish();
	}
	
	/**
	 * Only code 1 counts as success. Other codes store and show "msg" when it is present. An empty
	 * or null reply and a JSON parse error each show a toast. Every failure returns false.
	 */
	private boolean praseBandingPhoneResult(String json){
		boolean ok = false;
		
		
		if (json != null && json.length() != 0) {
			try {
				JSONObject jObject = new JSONObject(json);
				int code = jObject.getInt("code");
				if (code == 1) {
					return true;
				} else {
					
					if(jObject.has("msg")){
						mErrorCode = jObject.getString("msg");
						showErrorInfoAlert(mErrorCode);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(BindingPhoneActivity.this, "网络数据异常！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(BindingPhoneActivity.this, "绑定失败，链接服务器失败或服务器繁忙，请稍后重试~", Toast.LENGTH_SHORT).show();
		}
		
		
		return ok;
	}
	
	/**
	 * Mirrors checkToBandingPhone: a code already rejected shows the cached mErrorCode2. A code
	 * that is empty or contains a space gets a toast. Any other code is recorded in mAuthCode and
	 * MSG_6 starts the verify request.
	 */
	private void startToComfirmAuthCode(){
		
		String key = etAuthCode.getText().toString();
		
		if(mAuthCode == null) mAuthCode = "";
		
		if(mErrorCode2 != null && mAuthCode.equals(key) && mAuthCode.length() > 0){
			
			showErrorInfoAlert(mErrorCode2);
			
		}else{
			
			if(key != null && key.length() != 0 && key.indexOf(' ') == -1){
				
				mAuthCode = key;
				
				Message msg = new Message();
				msg.what = MSG_6;
				handler.sendMessage(msg);
				
			}else{
				Toast.makeText(BindingPhoneActivity.this, "输入不能为空或带空格！", Toast.LENGTH_SHORT).show();
				
			}
			
		}
		
	}
	
	/**
	 * Here the default is success: only code 0 fails. A code-0 reply without "msg" throws
	 * JSONException and takes the toast path.
	 */
	private boolean praseComfirmBandingPhoneResult(String json){
		
		boolean ok = true;
		
		
		if (json != null && json.length() != 0) {
			try {
				JSONObject jObject = new JSONObject(json);
				int code = jObject.getInt("code");
				if (code == 0) {
					
					mErrorCode2 = jObject.getString("msg");
					
					showErrorInfoAlert(mErrorCode2);
					
					
					ok = false;
				} 

			} catch (JSONException e) {
				e.printStackTrace();
				ok = false;
				Toast.makeText(BindingPhoneActivity.this, "网络数据异常！", Toast.LENGTH_SHORT).show();
			}
		}else{
			ok = false;
			Toast.makeText(BindingPhoneActivity.this, "绑定失败，链接服务器失败或服务器繁忙，请稍后再重试~", Toast.LENGTH_SHORT).show();
		}
		
		
		return ok;
	}
	
	/**
	 * Plain GET with a 15-second connect timeout. The body is read into one byte array and decoded
	 * with the platform default charset. Any exception returns null, which both parsers report as
	 * a server failure.
	 */
	private String getJSONfromUrl(String urlString) {
		InputStream is = null;
		HttpURLConnection conn = null;
		
		// 取得资源对象
		URL url;
		try {
			url = new URL(urlString);
			
			
			// 生成连接对象
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setConnectTimeout(15000);
			
			// 发出连接
			
			is = conn.getInputStream();
			
			// 取得输入流并读取
			byte[] data = new byte[129024];
			int len = 0;
			int offset = 0;
			
			while ((len = is.read(data, offset, 4096 * 8)) != -1) {
			    offset += len;
			}
			
			String json = new String(data, 0, offset);
			
			is.close();
			
			return json;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Shows both fresh server messages and cached ones from mErrorCode and mErrorCode2.
	 */
	private void showErrorInfoAlert(String _msg) {
		
		
		AlertDialogUtil.showInfoAlert(BindingPhoneActivity.this,_msg, null);
	}
}
