/*
 * Screen that asks for the account password before the bound phone number can be changed. onCreate
 * reads the account id, name, phone and short session from the launching intent. The button and
 * the keyboard's done action both run checkInputLoginStr and then VerifyPassword, which sends the
 * MD5 of the password through the shared Connector. The reply is checked for protocol 56, and its
 * flag either opens CompleteModifyBindPhoneActivity or shows an error toast.
 */
package com.dh.m3g.tjl.modifyphone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.AskModifyBindPhoneCommand;
import com.dh.m3g.tjl.net.request.AskModifyBindPhoneReturn;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.EdittextCanClear;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SureModifyBindPhoneActivity extends BaseActivity {

	private int mAccountID;
	private String mAccountName;
	private String mTelephone;
	/**
	 * Short session taken from the launching intent; it is sent with the password request and
	 * passed on unchanged to the next screen.
	 */
	private byte[] mSession;
	private TextView mAcountText = null;
	private EdittextCanClear mPasswordEditText = null;
	private Button nextStep = null;
	private Resources mResources = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_modify_bind_phone);
		setHasHead(true);
		mResources = getResources();

		Intent intent = getIntent();
		// A missing "Id" extra gives account 0.
		mAccountID = intent.getIntExtra("Id", 0);
		mAccountName = intent.getStringExtra("Account");
		mTelephone = intent.getStringExtra("Telephone");
		mSession = intent.getByteArrayExtra("ShortSession");

		mAcountText = (TextView) findViewById(R.id.account_to_modify_phone);
		mPasswordEditText = (EdittextCanClear) findViewById(R.id.password_modify_phone);
		nextStep = (Button) findViewById(R.id.next_step_to_modify);
		
		mAcountText.setText(String.format(getString(R.string.account_to_modify), StringUtil.formatAccountName(mAccountName)));
		mPasswordEditText.setText("");
		mPasswordEditText.setOnEditorActionListener(new OnLoginEditorActionListener());
		nextStep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (checkInputLoginStr())
					VerifyPassword();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.change_phone);
	}
	
	/**
	 * Returns true only when the trimmed password is 1 to 36 bytes in the platform default
	 * encoding and an active network is connected. Each failure shows its own toast, except a
	 * missing ConnectivityManager, which is only logged. Multibyte characters count more than
	 * once, so 13 three-byte characters (39 bytes) are rejected.
	 */
	private boolean checkInputLoginStr() {
		String pw = mPasswordEditText.getText().toString().trim();
		if (pw.getBytes().length > 36) {
			UIHelper.ShowToast(this, R.string._edit_password_too_long_);
			return false;
		}
		
		if (pw.getBytes().length == 0) {
			UIHelper.ShowToast(this, R.string.ask_modify_phone_pw_null);
			return false;
		}
		
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivity == null) {
			Log.v("ConnectivityManager");
			return false;
		}
		NetworkInfo mNetInfo = mConnectivity.getActiveNetworkInfo();
		if (mNetInfo != null && (mNetInfo == null || mNetInfo.isConnected())) {
			return true;
		}
		Log.v("MR_ASK_MODIFY_PHONE_NET_ERROR");
		UIHelper.ShowToast(this, R.string.ask_modify_phone_net_error);
		return false;
	}
	
	private void VerifyPassword() {
		String mPW = mPasswordEditText.getText().toString().trim();

		// Only the 32-character lowercase hex MD5 of the trimmed password is sent, not the typed
		// text.
		mPW = this.StringToMD5(mPW);

		AskModifyBindPhoneCommand mVPWC = new AskModifyBindPhoneCommand();
		mVPWC.setAccount(mAccountID);
		mVPWC.setPassword(mPW);
		mVPWC.setShortSession(mSession);
		mVPWC.print();

		// Fixed 128-byte reply buffer that Connector fills in place. Connector checks the reply's
		// length prefix, so a reply longer than 128 bytes ends in the failure callback.
		final byte[] mReturn = new byte[128];
		
		// Both callbacks close this dialog. Connector posts them to its Handler, so they run on
		// that Handler's thread.
		final WaitingDialog wDialog = new WaitingDialog(this);
		wDialog.Open();
		Connector
				.GetInstance()
				.Connect(Config.GetIP(), Config.PORT_short,
						mVPWC.getRequestBytes(), mReturn,
						new Runnable() {
							@Override
							public void run() {

								wDialog.Close();
								parseVerifyPWReturnCmd(mReturn);
							}
						}, new Runnable() {
							@Override
							public void run() {

								wDialog.Close();
								Toast.makeText(SureModifyBindPhoneActivity.this,
										mResources.getString(R.string.network_failure),
										Toast.LENGTH_SHORT).show();
							}
						});

	}

	/**
	 * Hashes the bytes of str in the platform default encoding and writes each digest byte as two
	 * lowercase hex digits. Byte -1 becomes 255 after adding 256 and prints as "ff"; byte 10
	 * prints as "a" and gets a leading zero, giving "0a". The result has 32 characters, or is
	 * empty if MD5 is unavailable.
	 */
	public String StringToMD5(String str) {
		String mMD5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte b[] = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			mMD5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (mMD5 == null) {
			return "";
		}
		return mMD5;
	}

	/**
	 * Reads the short at byte offset 2, just after the two-byte length prefix, and passes it
	 * through Util.ByteOrderShort. The reply is handed on only when that value equals 56; any
	 * other value is ignored with no message.
	 */
	private void parseVerifyPWReturnCmd(byte[] mReturn) {
		ByteBuffer mBuffer = ByteBuffer.allocate(mReturn.length);
		byte[] mBytes = new byte[mReturn.length];
		System.arraycopy(mReturn, 0, mBytes, 0, mReturn.length);
		mBuffer.put(mBytes);
		mBuffer.position(2);
		int mProtocol = Util.ByteOrderShort(mBuffer.getShort());

		if (mProtocol == 56) {
			parseVerifyPWReturnBytes(mReturn);

		}
	}

	private void parseVerifyPWReturnBytes(byte[] mReturn) {
		// Flag 0 opens the completion screen. Flags 1 and 32 get their own toasts, flags 3 to 7
		// and 10 share one generic verify error toast, and any other value is dropped silently.
		AskModifyBindPhoneReturn mVPWR = AskModifyBindPhoneReturn.FromBytes(mReturn);
		int mTemp = mVPWR.getReturnFlag();
		switch (mTemp) {
		case 0:
			if (Config.DEBUG) {
				mVPWR.print();
			}
			byte[] connectSessionId = mVPWR.getConnectSessionId();

			// The next screen gets the account name under "AccountName", not under the "Account"
			// key this screen read. It also gets the connect session id from the reply.
			Intent intent=new Intent(this,CompleteModifyBindPhoneActivity.class);
			intent.putExtra("Id", mAccountID);
			intent.putExtra("AccountName", mAccountName);
			intent.putExtra("Telephone", mTelephone);
			intent.putExtra("ShortSession", mSession);
			intent.putExtra("ConnectSessionId", connectSessionId);
			startActivity(intent);
			
			break;

		case 1:
			Log.v("MR_ASK_MODIFY_PHONE_PASSWORD_ERROR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_pw_error);
			break;
			
		case 3:
			Log.v("MR_ASK_MODIFY_PHONE_SESSION_SERIAL_NUMBER_ERROR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 4:
			Log.v("MR_ASK_MODIFY_PHONE_DATABASE_ERROR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 5:
			Log.v("MR_ASK_MODIFY_PHONE_INVALID_OPERATOR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 6:
			Log.v("MR_ASK_MODIFY_PHONE_SERVER_BUSY");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 7:
			Log.v("MR_ASK_MODIFY_PHONE_PARAM_ERROR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 10:
			Log.v("MR_ASK_MODIFY_PHONE_SESSION_ID_ERROR");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_verify_pw_error);
			break;
		case 32:
			Log.v("MR_ASK_MODIFY_PHONE_PW_ERROR_MUCH");
			UIHelper.ShowToast(this, R.string.ask_modify_phone_pw_error_much);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the same check-then-verify path as the button when the keyboard reports IME_ACTION_DONE
	 * or delivers any key-down event. Returning false leaves the event to default handling.
	 */
	class OnLoginEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (checkInputLoginStr()) {
					VerifyPassword();
				}
			}
			return false;
		}
	}
}
