/*
 * Runs the account login screen: it validates the typed account and password, hashes the password
 * to an MD5 hex string and sends a binary request through the shared Connector, whose success or
 * failure Runnable resumes the flow. A reply is dispatched on an opcode read from its header,
 * either to login result handling or to a second-factor prompt whose answer is sent back and fed
 * into the same dispatcher. The LoginType intent extra, read once in onCreate, decides what a
 * successful login does: save the account and offer phone binding, run binding, open unbinding, or
 * only report a pass/fail result to the caller. Fields such as mID, mSerailNum and mLoginSession
 * are filled from a successful reply before saveLoginAccount reads them. Separately, tapping the
 * connect icon fetches a sign over HTTP into tjlSign.
 */
package com.dh.m3g.tjl.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogVerifyCard;
import com.dh.m3g.tjl.dialog.DialogVerifyTongjunling;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.myinterface.IVerifyCallback;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.LoginCommand;
import com.dh.m3g.tjl.net.request.LoginReturn;
import com.dh.m3g.tjl.net.request.SeAppGestureCommand;
import com.dh.m3g.tjl.net.request.SeAppGestureReturn;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedCommand;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.WifiUtils;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that serves login, binding, unbinding and password re-check; which one is chosen by the
 * LT_ value passed under KEY_LoginType.
 */
public class LoginActivity extends BaseActivity
{
	private static String TAG = "LoginActivity";
	/**
	 * Intent extra keys read in onCreate; KEY_Account is read only in LT_LOGIN_VERITY mode.
	 */
	public static final String KEY_LoginType = "LoginType";
	public static final String KEY_Account = "LoginAccount";

	/**
	 * Mode values compared against mLoginType; LT_LOGIN is also the fallback when the intent
	 * carries no KEY_LoginType extra.
	 */
	public static final int LT_LOGIN = 0;
	public static final int LT_BINDING = 1;
	public static final int LT_UNBINDING = 2;
	public static final int LT_LOGIN_VERITY = 3;

	private int mLoginType = LT_LOGIN;
	private Dialog mWaitingDialog = null;
	private EditText mAccountEditText = null;
	private EditText mPasswordEditText = null;

	/**
	 * Filled from a successful login reply in parseLoginReturnBytes; saveLoginAccount and the
	 * unbinding branch read them afterwards.
	 */
	private int mID = 0;
	private String mEmail = "";
	private String mTelephone = "";
	private String mSerailNum = "";
	private byte[] mShortSession = null;
	private byte[] mLoginSession = null;
	private String mSeed = null;
	private Resources mResources = null;
	private boolean isShowPwd = false;

	private ImageView connectIv = null;
	/**
	 * Holds the sign field of a connectKdServer response whose result is 1; otherwise it stays
	 * null.
	 */
	private String tjlSign = null;

	/**
	 * Inputs of the connectKdServer signature, kept so the URL and the MD5 sign are built from the
	 * same values.
	 */
	private String imei = null;
	private int timecurrentTime = 0;
	private int uid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.login);

		mResources = getResources();
		// The background thread is started before any button can issue Connector.Connect.
		Connector.GetInstance().startBackgroundThread();

		Intent intent = this.getIntent();

		mLoginType = intent.getIntExtra(KEY_LoginType, LT_LOGIN);

		mAccountEditText = (EditText) this.findViewById(R.id.account);
		mPasswordEditText = (EditText) this.findViewById(R.id.password);
		mAccountEditText.setText("");
		mPasswordEditText.setText("");
		mPasswordEditText.setOnEditorActionListener(new OnLoginEditorActionListener());

		if (mLoginType == LT_UNBINDING)
		{
			int id = intent.getIntExtra("ID", 0);
			String email = intent.getStringExtra("Email");
			if (Config.DEBUG)
			{
				Log.v("unbinding id " + id);
				Log.v("unbinding Email " + email);
			}
			// In unbinding mode the account box shows the numeric ID extra (0 when absent) and is
			// locked; the Email extra is only logged.
			mAccountEditText.setText(new StringBuffer().append(id).toString());
			mAccountEditText.setEnabled(false);
			mAccountEditText.setFocusable(false);
		}
		else if (mLoginType == LT_LOGIN_VERITY)
		{
			// In re-check mode the account comes from the caller and is locked, so only the
			// password is typed.
			String account = intent.getStringExtra(KEY_Account);

			mAccountEditText.setText(account);
			mAccountEditText.setEnabled(false);
			mAccountEditText.setFocusable(false);

			mPasswordEditText.requestFocus();
		}

		connectIv = (ImageView) findViewById(R.id.imageViewConnect);
		connectIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				connectKdServer();
			}
		});

		Button loginButton = (Button) this.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Validation runs first; on failure it has already shown a toast or the no-network
				// dialog.
				if (checkInputLoginStr())
				{
					if (mLoginType == LT_LOGIN_VERITY)
					{
						verity_login();
					}
					else
					{
						login();
					}
				}
			}
		});

		final ImageView showPwdImv = (ImageView) findViewById(R.id.showPassword);
		showPwdImv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText et_login_pwd = (EditText) LoginActivity.this.findViewById(R.id.password);

				// Hiding restores both the password input type and the masking; showing only swaps
				// the transformation, so the input type stays a password type.
				if(isShowPwd)
				{
					showPwdImv.setBackgroundResource(R.drawable.eye_close);
					isShowPwd=false;
					et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				else
				{
					showPwdImv.setBackgroundResource(R.drawable.eye_open);
					isShowPwd=true;
					
					et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});

		// enter 和注册入口
		Button enterBtn = (Button) this.findViewById(R.id.enter_btn);
		// The enter and register entries are hidden in re-check mode or when the gesture_lock
		// preference is true.
		if (mLoginType == LT_LOGIN_VERITY || AppConfig.getInstance(LoginActivity.this).getBool("gesture_lock"))
		{
			enterBtn.setVisibility(View.GONE);
			findViewById(R.id.register_layer).setVisibility(View.GONE);
		}
		else
		{
			enterBtn.setVisibility(View.VISIBLE);
			enterBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// finish() after goHome takes this screen off the back stack.
					PageUtil.goHome(LoginActivity.this);
					finish();
				}
			});
			findViewById(R.id.register_layer).setVisibility(View.VISIBLE);
			TextView tvRegister = (TextView) findViewById(R.id.register_btn);
			tvRegister.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Registration opens RegisterActivity with URL and title extras and closes the
					// login screen.
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("IntentKeyUrl", "http://passport.game-portal.example/tjlRegister/");
					intent.putExtra("IntentKeyTitle", getString(R.string.register));
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				}
			});
		}

		CloseWaitingDialog();
	}

	/**
	 * 连接口袋游戏服务器
	 */
	private void connectKdServer() {

		// Does nothing unless a KD user is logged in, since uid and token come from that user.
		if (KDUserManager.loginUser == null) {
			return;
		}

		// Seconds since the epoch, truncated to int; the same value goes into the sign and the
		// time parameter.
		timecurrentTime = (int) (System.currentTimeMillis() / 1000);
		GetJSONDataTask task = new GetJSONDataTask();
		
		imei = KDAppUtils.getIMEI();
		
		// Integer.parseInt throws NumberFormatException if getUid() is not a decimal int.
		uid = Integer.parseInt(KDUserManager.loginUser.getUid());
		
		// The sign is the MD5 of the os and appid strings used in the URL, then imei, uid, time
		// and token concatenated in that order; the server-side check relies on this exact order.
		String signmd5 = MD5EncodeUtil.MD5("andrYOUR_APP_ID" + imei + uid + timecurrentTime + KDUserManager.loginUser.getToken());
		
		String url = "http://auth.game-portal.example/login.aspx?"
				+ "op=login_tjl" + "&"+ "imei=imeiValue"+ "&"+ "appid=appidValue"+ "&" + "os=osValue"
				+ "&" + "uid=uidValue"+ "&"+ "time=timeValue"+ "&"+ "sign=signValue";
		
		// Each placeholder name in the template is swapped for its real value.
		url = url.replace("imeiValue", imei)
				.replace("osValue", "andr")
				.replace("uidValue", uid+"")
				.replace("appidValue", "YOUR_APP_ID")
				.replace("timeValue", timecurrentTime+"")
				.replace("signValue", signmd5);
	
		M3GLOG.logD(TAG, "url=" + url,"dev");
		task.setRequestUrl(url);
		// Only a JSON reply with result equal to 1 updates tjlSign; a malformed reply is printed
		// and ignored, so tjlSign keeps its previous value.
		task.setTaskCallBack(new TaskCallBack() {
			
			@Override
			public void callBackResult(String result) {
				M3GLOG.logI(TAG, "result:" + result);
				
				try {
					JSONObject obj = new JSONObject(result);
					
					if(obj.has("result") && (obj.getInt("result") == 1)){
						
						tjlSign = obj.getString("sign");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The request runs asynchronously; tjlSign is set later, inside the callback.
		task.start();
	}

	/**
	 * 打开等待对话框
	 */
	private void OpenWaitingDialog()
	{
		// The dialog is built once and reused; later calls only show it again.
		if (mWaitingDialog == null)
		{
			mWaitingDialog = new Dialog(this, com.dh.paysdk.R.style.logindilaog);
			mWaitingDialog.setContentView(R.layout.adjust_time_dialog);
			// Not cancelable and the back key is consumed, so only CloseWaitingDialog can remove
			// it.
			mWaitingDialog.setCancelable(false);
			mWaitingDialog.show();
			mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		else
		{
			mWaitingDialog.show();
		}
	}

	/**
	 * 关闭等待对话框
	 */
	private void CloseWaitingDialog()
	{
		// Can be called when no dialog was ever created or it is already hidden.
		if (mWaitingDialog != null && mWaitingDialog.isShowing())
		{
			mWaitingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		CloseWaitingDialog();
	}

	/**
	 * 使用MD5方法加密
	 * 
	 * @param str
	 *            需要加密的字符串
	 * @return 加密后的字符串
	 */
	public String StringToMD5(String str)
	{
		String md5Str = null;
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			// str长度的字节数组 根据计算法则 任意字节的消息(明文)经过处理都会得到一个固定长度为16个字节的MD5哈希值。

			byte[] bt = digest.digest();

			StringBuffer buffer = new StringBuffer("");
			int byteSize = bt.length;
			// 把10进制的密文转换成16进制的字母和数字
			for (int offset = 0; offset < byteSize; offset++)
			{
				// Java bytes are signed, so values are shifted into 0..255 and zero-padded to two
				// digits: byte -1 becomes 255 and "ff", byte 10 becomes "0a".
				int i = bt[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(i));
			}
			md5Str = buffer.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		if (md5Str == null)
			md5Str = "";

		return md5Str;
	}

	/**
	 * 根据命令返回值进行相应的操作，并作简单的提示
	 * 
	 * @param returnCmd
	 *            服务端返回值
	 */
	private void parseLoginReturnCmd(byte[] returnCmd)
	{

		// The copy goes into a new ByteBuffer, big-endian by default, and reading starts at
		// position 2 after the two leading header bytes; the short read there is then passed
		// through Util.ByteOrderShort.
		ByteBuffer returnByteBuffer = ByteBuffer.allocate(returnCmd.length);
		byte[] bTempReturn = new byte[returnCmd.length];
		System.arraycopy(returnCmd, 0, bTempReturn, 0, returnCmd.length);
		returnByteBuffer.put(bTempReturn);
		returnByteBuffer.position(2);// 协议头举例开始结构体的位置

		int op_type_id = Util.ByteOrderShort(returnByteBuffer.getShort());

		switch (op_type_id)
		{
			case 2:
			{
				parseLoginReturnBytes(returnCmd);
				break;
			}
			case 72:
			{
				parseLoginReturnBytes(returnCmd);
				break;
			}
			case 33:
			{
				Log.d("SWC_APP_ACCOUNT_SECRET_NEED");
				parseVerifyAccountSecretNeedBytes(returnCmd);
				break;
			}

		}
	}

	// 验证二重保护原因
	private void parseVerifyAccountSecretNeedBytes(byte[] returnCmd)
	{
		SeAppSecretNeedCommand aasnr = SeAppSecretNeedCommand.FromBytes(returnCmd);

		int velidataType = aasnr.getiVelidataType();
		switch (velidataType)
		{
			// 三张图片指定位置
			case 0:
			{
				DialogVerifyCard cardVerify = new DialogVerifyCard(this, R.style.DialogWithTwoBtn, false);
				// Each array number from the reply is turned into a card position label that the
				// dialog displays.
				String i1 = StringUtil.getCardPosition(aasnr.getiNeedArrayNum1());
				String i2 = StringUtil.getCardPosition(aasnr.getiNeedArrayNum2());
				String i3 = StringUtil.getCardPosition(aasnr.getiNeedArrayNum3());

				cardVerify.setCardPosition(i1, i2, i3);
				cardVerify.setVerifyCallBack(new onVerifyEvenCallBack());
				cardVerify.show();
				break;
			}
			// 弹出无线令牌验证码输入框
			case 1:
			{
				DialogVerifyTongjunling tongjunlingVerify = new DialogVerifyTongjunling(this, R.style.DialogWithTwoBtn, false);
				tongjunlingVerify.setVerifyCallBack(new onVerifyEvenCallBack());
				tongjunlingVerify.show();
				break;
			}
		}

	}

	// 二重保护登录返回数据解析
	private void parseLoginReturnBytes(byte[] returnCmd)
	{

		LoginReturn loginRet = LoginReturn.FromBytes(returnCmd);

		switch (loginRet.getReturnFlag())
		{

			default:
			{
				break;
			}

			case 1:
			{

				Log.v("LR_Account_or_PW_Error");
				Toast.makeText(LoginActivity.this, mResources.getString(R.string.account_or_password_error), Toast.LENGTH_SHORT).show();

				// After a wrong account or password, a report request of type 1 with param 1 is
				// also sent; its callbacks do nothing, and its reply is written over returnCmd,
				// which is not read again here.
				final SeAppOprInfo seAppOprInfo = new SeAppOprInfo();
				int seAppOrTypeLoginHttp = 1;
				int seAppParamInputAcc1Passwd2 = 1;
				{
					seAppOprInfo.SetOrType(seAppOrTypeLoginHttp);
					seAppOprInfo.SetParam(seAppParamInputAcc1Passwd2);
					Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, seAppOprInfo.getRequestBytes(), returnCmd, new Runnable() {
						public void run()
						{

						}
					}, new Runnable() {
						public void run()
						{
						}
					});
				}

				break;
			}
			case 30:
			{
				Log.v("LR_ACCOUNT_GET_INFO_ERR");
				UIHelper.ShowToast(this, R.string.account_get_info_err);
				break;
			}
			case 31:
			{
				Log.v("LR_SERECT_ERR");
				UIHelper.ShowToast(this, R.string.serect_err);
				break;
			}
			case 8:
			{
				Log.v("LR_ACCOUNT_LOGIN_TOO_MUCH");
				UIHelper.ShowToast(this, R.string.login_too_much);
				break;
			}
			case 7:
			{
				Log.v("LR_ACCOUNT_IS_LIMIT");
				UIHelper.ShowToast(this, R.string.account_limit);
				break;
			}
			case 6:
			{
				Log.v("LR_SERVER_IS_MAINTAIN");
				UIHelper.ShowToast(this, R.string.server_is_maintain);
				break;
			}
			case 5:
			{

				Log.v("LR_ACCOUNT_IS_NOT_NEICE");
				UIHelper.ShowToast(this, R.string.account_is_not_neice);
				break;
			}

			case 32:
			{

				Log.v("LR_ACCOUNT_IS_ERR_OUT");
				UIHelper.ShowToast(this, R.string.account_is_err_out);
				break;
			}
			case 4:
			{

				Log.v("LR_SERVER_IS_BUSY");
				UIHelper.ShowToast(this, R.string.server_busy);
				break;
			}
			case 2:
			{

				Log.v("LR_ACCOUNT_IS_CLOSED");
				UIHelper.ShowToast(this, R.string.account_is_closed);
				break;
			}
			case 0:
			{
				Log.v("LR_ACCOUNT_IS_BANNED");
				UIHelper.ShowToast(this, R.string.account_is_banned);
				break;
			}
			case 3:
			{
				Log.v("account_is_pw_error");
				UIHelper.ShowToast(this, R.string.account_or_password_error);
				break;
			}
			case 99:
			case 100:
			{

				if (Config.DEBUG)
				{
					loginRet.print();
				}

				// The reply's identity and session are kept in fields so saveLoginAccount and the
				// unbinding branch can use them.
				mID = loginRet.getID();
				mEmail = loginRet.getAccount();
				mSerailNum = loginRet.getSerialNumber();
				mLoginSession = loginRet.getLoginSession();
				mSeed = loginRet.getSeed();

				// MData is re-initialised if it was released, before its account list is read.
				if (MData.GetInstance().isRelease())
				{
					MData.GetInstance().Initialize(this);
				}

				// Scans the stored accounts for the same ID to choose between the repeat-login and
				// success toasts; an empty list means first login.
				boolean isHaveAccountInfo = false;
				{
					for (AccountInfo ai : MData.GetInstance().GetAccountInfos())
					{
						if (ai.mAccountID == mID)
						{
							isHaveAccountInfo = true;
							break;
						}
					}
				}
				// There is no LT_LOGIN_VERITY branch: that mode sends verity_login instead of
				// login(), so this parser is never reached in it.
				if (mLoginType == LT_LOGIN)
				{

					if (isHaveAccountInfo)
					{
						UIHelper.ShowToast(this, R.string.login_repeat);
					}
					else
					{
						UIHelper.ShowToast(this, R.string.login_success);
					}

					// 登陆成功,保存帐号信息到指定文件中,方便别的地方调用
					final AccountInfo accountInfo = saveLoginAccount();

					// 手机号码绑定界面
					Bundle args = new Bundle();
					args.putString("content_txt", getString(R.string.binding_phone_tips));
					args.putString("pos_txt", getString(R.string.link));
					final NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(args);
					// Either button leaves the screen: negative goes home, positive first starts
					// binding through preBind and finishes on success or failure.
					dialog.setOnClickNoticeDialogListener(new NoticeDialogFragment.OnClickNoticeDialogListener()
					{
						@Override
						public void clickNegativeBtn()
						{
							PageUtil.goHome(LoginActivity.this);
							dialog.dismiss();
							LoginActivity.this.finish();
						}

						@Override
						public void clickPositiveBtn()
						{
							dialog.dismiss();
							CommonUtil.preBind(LoginActivity.this, accountInfo, new IObjectListening()
							{
								@Override
								public void OnSuccess(Object o)
								{
									LoginActivity.this.finish();
								}

								@Override
								public void OnFailure(int code, String msg)
								{
									LoginActivity.this.finish();
								}
							});
						}
					});
					dialog.show(getSupportFragmentManager(), "linkPhoneDialog");
				}
				else if (mLoginType == LT_BINDING)
				{
					if (isHaveAccountInfo)
					{
						UIHelper.ShowToast(this, R.string.login_repeat);
					}
					else
					{
						UIHelper.ShowToast(this, R.string.login_success);
					}

					// 登陆成功,保存帐号信息到指定文件中,方便别的地方调用
					AccountInfo accountInfo = saveLoginAccount();
					// In binding mode preBind is started with no listener, and this screen is not
					// finished here.
					CommonUtil.preBind(this, accountInfo);
				}
				else if (mLoginType == LT_UNBINDING)
				{

					// Unbinding goes on only if the serial number stored on the device equals the
					// one in the reply; otherwise the account is deleted locally by ID and the
					// screen closes.
					if (MData.GetInstance().GetSerialNumber().equals(mSerailNum))
					{
						Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
						intent.putExtra("LoginType", mLoginType);
						intent.putExtra("Id", mID);
						intent.putExtra("Email", mEmail);
						intent.putExtra("Telephone", mTelephone);
						intent.putExtra("SerailNum", mSerailNum);
						intent.putExtra("ShortSession", mShortSession);
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}
					else
					{
						MData.GetInstance().DelAccountInfo(mID);
						LoginActivity.this.finish();
					}

				}

				break;
			}
		}

	}

	/**
	 * Stores the seed and serial (null becomes ""), builds the AccountInfo, marks it current, adds
	 * or updates it, persists MData, then uploads device and start info. Returns the saved object
	 * for the binding calls.
	 */
	private AccountInfo saveLoginAccount()
	{
		MData.GetInstance().SetSeed(mSeed == null ? "" : mSeed);
		MData.GetInstance().SetSerialNumber(mSerailNum == null ? "" : mSerailNum);

		AccountInfo accountInfo = new AccountInfo();

		accountInfo.mAccountID = mID;
		accountInfo.mAccountName = mEmail;
		// Copies accountInfo.mSession.length bytes from the reply session into
		// accountInfo.mLoginSession; mLoginSession must be non-null and at least that long, or
		// arraycopy throws.
		System.arraycopy(mLoginSession, 0, accountInfo.mLoginSession, 0, accountInfo.mSession.length);

		MData.GetInstance().SetCurrLoginAccount(this, accountInfo.mAccountName);
		MData.GetInstance().AddOrUpdateAccountInfo(accountInfo);
		MData.GetInstance().SavaData(this);

		CommonUtil.upLoadInfo(this);
		CommonUtil.upAppStartInfo(this);

		return accountInfo;
	}

	/**
	 * 验证登陆账号字符输入框
	 * 
	 * @return true输入框合法 false输入框非法
	 */
	private boolean checkInputLoginStr()
	{
		String sAccount = mAccountEditText.getText().toString().trim();
		String sPassword = mPasswordEditText.getText().toString().trim();
		byte[] bAccount = null;
		byte[] bPassword = null;

		if (StringUtil.isEmpty(sAccount) || StringUtil.isEmpty(sPassword))
		{
			UIHelper.ShowToast(this, R.string._err_input_incomplete_);
			return false;
		}

		// Limits count bytes in the default charset, not characters: a 20-character Chinese
		// account is 60 bytes in UTF-8 and is rejected by the 56-byte limit.
		bAccount = sAccount.getBytes();
		bPassword = sPassword.getBytes();
		if (bAccount.length > 56)
		{
			UIHelper.ShowToast(this, R.string._edit_account_too_long_);
			return false;
		}

		if (bPassword.length > 36)
		{
			UIHelper.ShowToast(this, R.string._edit_password_too_long_);
			return false;
		}

		// 判断能否上网,没有网加载某界面
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null)
		{
			Log.v("ConnectivityManager");
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		if (networkinfo == null || !networkinfo.isConnected())
		{
			// show() comes before setContentView on the window, so the custom layout replaces the
			// content the dialog puts in place when first shown.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.logindialog);

			window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.dh.paysdk.R.color.transparent)));

			Button wirelesssetting = (Button) dialog.findViewById(R.id.wirelesssetting);
			wirelesssetting.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					LoginActivity.this.startActivity(intent);
					dialog.dismiss();
				}
			});
			Button wirelesscancel = (Button) dialog.findViewById(R.id.wirelesscancel);
			wirelesscancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * 验证登录
	 */
	private void verity_login()
	{
		// Unlike login(), the account is sent untrimmed; the password is trimmed and then sent as
		// its MD5 hex string.
		String account = mAccountEditText.getText().toString();
		String pw = StringToMD5(mPasswordEditText.getText().toString().trim());

		SeAppGestureCommand gestureGome = new SeAppGestureCommand();
		gestureGome.setAccount(account);
		gestureGome.setPassword(pw);
		gestureGome.print();
		// Connector writes the reply into this 128-byte array before running the success Runnable,
		// which then parses it.
		final byte[] returnCmd = new byte[128];
		OpenWaitingDialog();
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, gestureGome.getRequestBytes(), returnCmd, new Runnable() {
			public void run()
			{
				CloseWaitingDialog();
				SeAppGestureReturn gestureReturn = SeAppGestureReturn.FromBytes(returnCmd);

				if (gestureReturn.getReturnFlag() == 0)
				{
					LoginActivity.this.setResult(RESULT_OK);
				}
				else
				{
					UIHelper.ShowToast(LoginActivity.this, R.string._verity_fail_);
					LoginActivity.this.setResult(RESULT_CANCELED);
				}
				finish();
			}
		}, new Runnable()
		{
			public void run()
			{
				CloseWaitingDialog();
				Toast.makeText(LoginActivity.this, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
				LoginActivity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * 游戏登陆来源-登陆
	 */
	private void login()
	{
		String account = mAccountEditText.getText().toString().trim();
		String pw = StringToMD5(mPasswordEditText.getText().toString().trim());

		LoginCommand lc = new LoginCommand();
		lc.setAccount(account);
		lc.setPassword(pw);
		lc.setSerial(MData.GetInstance().GetSerialNumber());
		lc.setSeed(MData.GetInstance().GetSeed());
		lc.setVersion(StringUtil.getCodeVerion(LoginActivity.this));
		lc.setImei(WifiUtils.getMD5Mac(LoginActivity.this));
		lc.print();

		final byte[] returnCmd = new byte[1024];

		OpenWaitingDialog();
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, lc.getRequestBytes(), returnCmd, new Runnable() {
			public void run()
			{
				CloseWaitingDialog();
				parseLoginReturnCmd(returnCmd);
			}
		}, new Runnable() {
			public void run()
			{
				CloseWaitingDialog();
				Toast.makeText(LoginActivity.this, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();

				// On network failure, a report of type 1 with param 2 is sent after the toast; its
				// callbacks are empty and it reuses returnCmd as its reply buffer.
				final SeAppOprInfo seAppOprInfo = new SeAppOprInfo();
				int seAppOrTypeLoginHttpError = 1;
				int seAppParamServerIsError3 = 2;
				{
					seAppOprInfo.SetOrType(seAppOrTypeLoginHttpError);
					seAppOprInfo.SetParam(seAppParamServerIsError3);
					Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, seAppOprInfo.getRequestBytes(), returnCmd, new Runnable() {
						public void run()
						{

						}
					}, new Runnable() {
						public void run()
						{

						}
					});
				}
			}
		});
	}

	/**
	 * 监听登陆界面事件
	 */
	class OnLoginEditorActionListener implements TextView.OnEditorActionListener
	{
		/**
		 * @param v
		 *            The view the event has been dispatched to.
		 * @param actionId
		 *            The type of action being requested.
		 * @param event
		 *            The key event, if actionId is from the enter key.
		 * @return Return true if you have consumed the action, else false.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN))
			{
				if (checkInputLoginStr())
				{
					if (mLoginType == LT_LOGIN_VERITY)
					{
						verity_login();
					}
					else
					{
						login();
					}
				}
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	}

	/**
	 * Receives the card positions or token code typed in a verification dialog, sends them with
	 * the account, and passes the server's reply back to parseLoginReturnCmd, so it may end in
	 * login success, a login error or another verification prompt.
	 */
	class onVerifyEvenCallBack implements IVerifyCallback
	{
		@Override
		public void onVerifyCallBack(String data)
		{
			Log.d("verify call back");

			String account = mAccountEditText.getText().toString();
			SeAppSecretNeedReturn sasnr = new SeAppSecretNeedReturn();
			sasnr.setmAccount(account);
			sasnr.setmAcData(data);

			final byte[] returnCmd = new byte[128];
			OpenWaitingDialog();

			Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, sasnr.getRequestBytes(), returnCmd, new Runnable() {
				public void run()
				{
					if (Config.DEBUG)
						Log.v("LoginActivity-------->", "verify call back success runnable");

					CloseWaitingDialog();

					parseLoginReturnCmd(returnCmd);
				}
			}, new Runnable() {
				public void run()
				{

					CloseWaitingDialog();
					// On network failure only a toast is shown; the screen stays open so the user
					// can retry.
					UIHelper.ShowToast(LoginActivity.this, R.string._verify_information_fail);
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mLoginType != LT_LOGIN_VERITY)
			{
				if (mLoginType == LT_BINDING)
					finish();
				else
				{
					PageUtil.goHome(LoginActivity.this);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
