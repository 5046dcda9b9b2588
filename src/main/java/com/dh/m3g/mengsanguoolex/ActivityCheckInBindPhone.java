/*
 * Runs the phone binding page: the user types a phone, asks the server for a code, types the code
 * and confirms, and the page finishes with the bound phone as its result. Clicks and text watchers
 * call into the activity, which posts SEND_AUTH_CODE or SUBMIT_AUTH_CODE to BindPhoneHandler. The
 * handler runs each HTTP request through fetchUrlText on a new thread and gets the answer back on
 * the main thread as message 5 or 7. The helper classes share the activity's package fields:
 * bindState, requestedPhone, lastAuthCode, and the countdown with its Timer. Confirm stays enabled
 * only while the phone field holds the phone a code was asked for.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.SessionHolder;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckInBindPhone extends Activity {

	/**
	 * Request codes posted to the handler; the replies come back under the literal codes 5 and 7,
	 * handled in BindPhoneHandler.
	 */
	final static int SEND_AUTH_CODE = 4;
	final static int SUBMIT_AUTH_CODE = 6;
	EditText phoneInput;
	EditText authCodeInput ;
	private TextView titleView;
	private TextView confirmButton;
	TextView authCodeButton;

	String authCodeButtonText ;
	int bindState ;

	/**
	 * These are built in field initialisers, so they exist before onCreate; each one keeps this
	 * activity to reach its fields.
	 */
	Handler handler = new BindPhoneHandler(this) ;
	Runnable sendCodeTask = new SendAuthCodeTask(this) ;
	Runnable countdownTick = new CountdownTask(this) ;

	/**
	 * Phone of the last accepted code request; it is sent to the server, compared by canConfirm,
	 * and captured as the phone to bind when a code is submitted.
	 */
	String requestedPhone ;
	/**
	 * Code of the last submit; together with authCodeError it lets a repeat of a code the server
	 * refused be answered without a new request.
	 */
	String lastAuthCode ;
	
	BindPhoneService requester ;
	/**
	 * Server message for the last refused code request, set by handleBindResponse and cleared on
	 * each new request; it is only meaningful together with requestedPhone.
	 */
	private String phoneError = null;
	private String authCodeError = null;
	
	String boundPhone ;
	
	/**
	 * One Timer for the activity's whole life; each countdown schedules a new TimerTask on it,
	 * kept in countdownTask so CountdownTask can cancel it.
	 */
	Timer countdownTimer = new Timer() ;
	TimerTask countdownTask ;
	/**
	 * Seconds left, shown on the code button; CountdownTask resets it to 60 at zero so the next
	 * countdown starts full.
	 */
	int countdown = 60 ;
	
	private void initViews(){
		((ImageButton)findViewById(R.id.topbar_btn_return)).setOnClickListener(new BindReturnClickListener(this));
		titleView = (TextView)findViewById(R.id.topbar_title);
		
		phoneInput = (EditText)findViewById(R.id.edittext_phone);		
		authCodeInput = (EditText)findViewById(R.id.edittext_auth_code);	
		authCodeButton = (TextView)findViewById(R.id.btn_get_auth_code);		
		confirmButton =(TextView)findViewById(R.id.btn_confirm);
	}
	
	/**
	 * Cancelling the Timer stops its thread, so no countdown tick is scheduled after the page is
	 * gone.
	 */
	@Override
	protected void onDestroy(){
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * A code the server already refused (authCodeError set and the same text as lastAuthCode) only
	 * shows that message again, with no request. Otherwise an empty code or one containing a space
	 * is refused, and a valid one is stored and posted as SUBMIT_AUTH_CODE. Example: the server
	 * refuses "1234"; typing "1234" again shows the stored message, while "1235" sends a new
	 * request.
	 */
	final void submitAuthCode(){
		String authCode = authCodeInput.getText().toString() ;
		if(authCodeError == null || !lastAuthCode.equals(authCode)){
			if(authCode == null || authCode.length() == 0 || authCode.indexOf(' ') != -1 ){
				Toast.makeText(this, "输入不能为空或带空格！", Toast.LENGTH_SHORT).show();	
			}else{
				// Cleared before sending, so only the next answer can set a new cached refusal.
				authCodeError = null ;
				lastAuthCode = authCode ;
				Message msg = new Message() ;
				msg.what = SUBMIT_AUTH_CODE ;
				handler.sendMessage(msg);
			}
		}else{
			Toast.makeText(this, authCodeError, Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * Same pattern for the phone: repeating a phone whose request was refused shows that refusal
	 * again, and a blank phone is refused. Otherwise PhoneUtil.isPhoneNumber must accept it before
	 * requestedPhone is set and SEND_AUTH_CODE is posted. Trimming is used only for the blank
	 * test, so the phone reaches PhoneUtil as typed.
	 */
	private void requestAuthCode(String phone){
		if(phoneError != null && requestedPhone.equals(phone)){
			Toast.makeText(this, phoneError, Toast.LENGTH_SHORT).show();
		}else if(phone != null && phone.trim().length() != 0){
			if(!PhoneUtil.isPhoneNumber(phone)){
				Toast.makeText(this, "输入不是有效的手机号码！", Toast.LENGTH_SHORT).show();
			}else{
				phoneError = null ;
				requestedPhone = phone ;
				Message msg = new Message() ;
				msg.what = SEND_AUTH_CODE ;
				handler.sendMessage(msg);
			}
		}else{
			Toast.makeText(this, "输入不能为空或带空格！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must run after initViews, since it uses the views found there; authCodeButtonText is a
	 * format string filled with the seconds left.
	 */
	private void initListeners() {
		bindState = 0 ;
		
		authCodeButtonText = getResources().getString(R.string.banding_phone_btn_text3);
		
		// The handler uses this to show a loading dialog when a request starts and to close it
		// when the reply arrives.
		requester = new BindPhoneService(this);

		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		
		// Both buttons start disabled. Other classes can toggle them through the static
		// helpers below.
		setAuthCodeEnabled(false);
		authCodeButton.setOnClickListener(new AuthCodeClickListener(this));
		
		
		authCodeInput.addTextChangedListener(new AuthCodeTextWatcher(this));
		
		setConfirmEnabled(false);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	

	/**
	 * Enabled state and background change together, so a disabled button also looks disabled.
	 */
	private void setAuthCodeEnabled(boolean isOk) {
		authCodeButton.setEnabled(isOk) ;
		if(isOk){
			authCodeButton.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone) ;
		}else{
			authCodeButton.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone_disable) ;
		}
	}
	
	private void setConfirmEnabled(boolean isOk) {
		confirmButton.setEnabled(isOk) ;
		if(isOk){
			confirmButton.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone) ;
		}else{
			confirmButton.setBackgroundResource(R.drawable.bg_btn_circular_bind_phone_disable) ;
		}
	}
	
	




	/**
	 * requestWindowFeature has to come before setContentView; Android rejects it once content is
	 * set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_checkin_bind_phone);
		initViews();
		initListeners();
	}
	
	
	/**
	 * Returns RESULT_FIRST_USER with the bound phone in the "phone" extra, then closes; bindState
	 * 3 also makes any queued countdown tick do nothing.
	 */
	final void onBindSuccess(){
		bindState = 3 ;
		Toast.makeText(this, "账号绑定成功！", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();  
		intent.putExtra("phone", boundPhone) ;
        setResult(RESULT_FIRST_USER,intent);  			
		finish() ;
	}
	
	/**
	 * Reads the server's answer to a code request. Null or empty means the request failed, since
	 * fetchUrlText returns null on any error. A JSON "code" of 0 is a refusal: its "msg" is shown
	 * and kept in phoneError for requestAuthCode to repeat, and any other code counts as success.
	 * Unparsable text or a missing field goes to the JSONException branch and gives false.
	 */
	private boolean handleBindResponse(String resp){
		if(resp == null || resp.length() == 0){
			Toast.makeText(this, "绑定失败，链接服务器失败或服务器繁忙，请重试~", Toast.LENGTH_SHORT).show();
			return false;			
		}else{
			try {
				JSONObject json = new JSONObject(resp);
				if(json.getInt("code") == 0){
					phoneError = json.getString("msg") ;
					Toast.makeText(this, phoneError, Toast.LENGTH_SHORT).show();	
					return false ;
				}else{
					return true ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();				
				return false ;
			}
		}
	}
	/**
	 * Same rules as handleBindResponse for the code check, but a refusal goes into authCodeError,
	 * which submitAuthCode uses.
	 */
	final boolean handleAuthCodeResponse(String resp){
		if(resp == null || resp.length() == 0){
			Toast.makeText(this, "绑定失败，链接服务器失败或服务器繁忙，请重试~", Toast.LENGTH_SHORT).show();
			return false;			
		}else{
			try {
				JSONObject json = new JSONObject(resp);
				if(json.getInt("code") == 0){
					authCodeError = json.getString("msg") ;
					Toast.makeText(this, authCodeError, Toast.LENGTH_SHORT).show();	
					return false ;
				}else{
					return true ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();				
				return false ;
			}
		}
	}

	/**
     * 根据URL拿到HTML源码 
     */
    final String fetchUrlText(String urlstr){
    	// Blocking GET, called only from worker threads here; it gives the body text, or null if
    	// any exception occurs. The connect timeout is 15 seconds. The body is read in chunks of
    	// up to 32 KB into one 129024-byte buffer and decoded with the platform default charset.
    	// closeRequest in finally releases the stream and connection on every path.
    	String result = null;
    	HttpURLConnection connection = null;
    	InputStream in = null;
        try {
            URL url = new URL(urlstr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15*1000);
            in = connection.getInputStream();
            int count = 0;
            byte[] buf = new byte[129024];
            int read = 0;
            // count is both the running total and the write offset, so each read appends after the
            // previous one until read returns -1.
            do {
                read = in.read(buf,count,32 * 1024);
                if(read!=-1){
                    count+=read;
                }
                else{
                    break;
                }
            } while (true);
            result = new String(buf, 0, count);
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            SystemUtils.closeRequest(in, connection);
        }
        return result;
    }

	/**
	 * Package-level wrappers that let the listener and handler classes in this file reach the
	 * activity's private methods.
	 */
	static void setAuthCodeEnabled(ActivityCheckInBindPhone activity, boolean isOk){
		activity.setAuthCodeEnabled(isOk);
	}

	static boolean handleBindResponse(ActivityCheckInBindPhone activity, String resp){
		return activity.handleBindResponse(resp);
	}

	static void setConfirmEnabled(ActivityCheckInBindPhone activity, boolean isOk){
		activity.setConfirmEnabled(isOk);
	}

	static void requestAuthCode(ActivityCheckInBindPhone activity, String phone){
		activity.requestAuthCode(phone);
	}
}

/**
 * The bind page's steps on the main thread: asks for a code (SEND_AUTH_CODE, answered as 5: the
 * phone field locks and the countdown starts), checks the code typed (SUBMIT_AUTH_CODE, answered as
 * 7: the phone asked for is bound). bindState: 0 nothing asked, 1 counting down, 2 may ask again,
 * 3 bound.
 */
class BindPhoneHandler extends Handler {
	private final ActivityCheckInBindPhone activity;

	BindPhoneHandler(ActivityCheckInBindPhone activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ActivityCheckInBindPhone.SEND_AUTH_CODE:
			activity.requester.showLoading(false, false);
			new Thread(activity.sendCodeTask).start();
			break;
		// Only a successful code request locks the phone field and starts the countdown. The first
		// tick comes after one second, and each tick is posted back to this handler, so
		// CountdownTask changes views on the main thread.
		case 5:
			activity.requester.close();
			if (ActivityCheckInBindPhone.handleBindResponse(activity, (String) msg.obj)) {
				activity.phoneInput.setEnabled(false);
				ActivityCheckInBindPhone.setAuthCodeEnabled(activity, false);
				activity.authCodeButton.setText(String.format(activity.authCodeButtonText, activity.countdown));
				activity.bindState = 1;
				activity.countdownTask = new TimerTask() {
					@Override
					public void run() {
						activity.handler.post(activity.countdownTick);
					}
				};
				activity.countdownTimer.scheduleAtFixedRate(activity.countdownTask, 1000, 1000);
			}
			break;
		case ActivityCheckInBindPhone.SUBMIT_AUTH_CODE:
			activity.requester.showLoading(false, false);
			// Phone and code are read now, on the main thread, so the request and the phone later
			// bound match what was submitted even if the fields change while it runs.
			final String phone = activity.requestedPhone;
			final String key = activity.lastAuthCode;
			new Thread() {
				@Override
				public void run() {
					String text = activity.fetchUrlText(SendAuthCodeTask.BASE + "verify_code"
							+ SendAuthCodeTask.account() + "&key=" + key);
					// The phone travels as msg.obj and the response text in the data bundle under
					// "result"; case 7 reads both back.
					Message answer = activity.handler.obtainMessage(7, phone);
					answer.getData().putString("result", text);
					answer.sendToTarget();
				}
			}.start();
			break;
		case 7:
			activity.requester.close();
			if (activity.handleAuthCodeResponse(msg.getData().getString("result"))) {
				// The phone bound is the one captured at submit time, not the field's current
				// text.
				activity.boundPhone = (String) msg.obj;
				activity.onBindSuccess();
			}
			break;
		default:
			break;
		}
	}
}

/**
 * Asks the server to send a code to the phone typed (requestedPhone); the answer goes to the
 * handler as 5.
 */
class SendAuthCodeTask implements Runnable {
	static final String BASE = "https://news-app.example/index.php?c=mobile_interface&m=userlogin&op=";
	private final ActivityCheckInBindPhone activity;

	SendAuthCodeTask(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	/** The signed-in account's id and token as the binding server takes them. */
	static String account() {
		// With no signed-in session, the id and token parameters are left out of the URL.
		SessionHolder session = AccountHolder.CurrentAccount;
		return session == null ? "" : "&id=" + session.getId() + "&token=" + session.getToken();
	}

	@Override
	public void run() {
		// Runs on the thread started by the handler; a null or empty response reaches
		// handleBindResponse as a failure.
		String text = activity.fetchUrlText(BASE + "send_verify_msg" + account() + "&phone=" + activity.requestedPhone);
		activity.handler.obtainMessage(5, text).sendToTarget();
	}
}

/**
 * One second of the countdown (on the main thread): at 0 the phone field unlocks and a code may be
 * asked for again.
 */
class CountdownTask implements Runnable {
	private final ActivityCheckInBindPhone activity;

	CountdownTask(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	/**
	 * bindState is checked first because a tick may already be queued when the countdown ends or
	 * binding succeeds, and such ticks must do nothing. Starting from 60, the label shows 59 after
	 * the first second. The tick that goes from 1 to 0 resets the count to 60, cancels the task,
	 * and re-enables the phone field and the button.
	 */
	@Override
	public void run() {
		if (activity.bindState != 1)
			return;
		activity.countdown--;
		if (activity.countdown <= 0) {
			activity.countdown = 60;
			activity.countdownTask.cancel();
			activity.bindState = 2;
			activity.authCodeButton.setText(R.string.banding_phone_btn_text2);
			activity.phoneInput.setEnabled(true);
			ActivityCheckInBindPhone.setAuthCodeEnabled(activity, true);
		} else {
			activity.authCodeButton.setText(String.format(activity.authCodeButtonText, activity.countdown));
		}
	}
}

/**
 * Back button of the bind page.
 */
class BindReturnClickListener implements View.OnClickListener {
	private final ActivityCheckInBindPhone activity;

	BindReturnClickListener(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/**
 * A phone typed enables asking for a code (not while counting down); the confirm button needs the
 * phone that the code went to.
 */
class PhoneTextWatcher implements TextWatcher {
	private final ActivityCheckInBindPhone activity;

	PhoneTextWatcher(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * During the countdown (bindState 1) the code button stays disabled whatever is typed. Confirm
	 * is rechecked here too, because a changed phone no longer matches requestedPhone.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (activity.bindState != 1)
			ActivityCheckInBindPhone.setAuthCodeEnabled(activity, s.length() > 0);
		ActivityCheckInBindPhone.setConfirmEnabled(activity, AuthCodeTextWatcher.canConfirm(activity));
	}
}

/**
 * Asks for a code for the phone typed.
 */
class AuthCodeClickListener implements View.OnClickListener {
	private final ActivityCheckInBindPhone activity;

	AuthCodeClickListener(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityCheckInBindPhone.requestAuthCode(activity, activity.phoneInput.getText().toString());
	}
}

/**
 * A code typed, for the phone that a code was sent to, enables the confirm button.
 */
class AuthCodeTextWatcher implements TextWatcher {
	private final ActivityCheckInBindPhone activity;

	AuthCodeTextWatcher(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	/**
	 * True only when a code is typed and the phone field holds exactly requestedPhone. Example:
	 * asking for a code for one number and then typing another disables confirm.
	 */
	static boolean canConfirm(ActivityCheckInBindPhone activity) {
		return activity.authCodeInput.getText().length() > 0 && activity.requestedPhone != null
				&& activity.requestedPhone.equals(activity.phoneInput.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ActivityCheckInBindPhone.setConfirmEnabled(activity, canConfirm(activity));
	}
}

/**
 * Sends the code typed.
 */
class ConfirmClickListener implements View.OnClickListener {
	private final ActivityCheckInBindPhone activity;

	ConfirmClickListener(ActivityCheckInBindPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitAuthCode();
	}
}
