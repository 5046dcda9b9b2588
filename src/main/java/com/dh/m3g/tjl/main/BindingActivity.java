/*
 * Drives the screen where a user confirms a phone verification code to bind or unbind an account.
 * onCreate reads the account and session from the launching Intent, maps LoginType to a bind or
 * unbind mode and wires up the buttons. Requesting a code sends a GetVerifyCodeCommand to the
 * short-connection port and starts a 60-second countdown on the shared Handler; only a zero return
 * flag enables the bind button. Submitting the code goes through SendVerifyCodeToBindOrUnbind to
 * doBind or doUnbind. Each of those sends its command, closes the shared waiting dialog in both
 * callbacks and maps the server's return flag to a toast, saved data or navigation.
 */
package com.dh.m3g.tjl.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.BindKDCommand;
import com.dh.m3g.tjl.net.request.BindKDReturn;
import com.dh.m3g.tjl.net.request.GetVerifyCodeCommand;
import com.dh.m3g.tjl.net.request.GetVerifyCodeReturn;
import com.dh.m3g.tjl.net.request.UnBindCommand;
import com.dh.m3g.tjl.net.request.UnBindReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.WifiUtils;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindingActivity extends BaseActivity {
	/**
	 * Cooldown in milliseconds before another verification code can be requested; the countdown in
	 * GetVerifyCode divides what remains by 1000 to show whole seconds.
	 */
	public static final long INTERVAL_TIME = 60000;
	private Resources mResources ;
	private Button mGetCodeButton = null;

	private Button mBindingButton = null;

	private EditText mMobilePhone = null;

	private EditText mCodeEditText = null;

	/**
	 * Runs the countdown ticks; onDestroy clears it so that no tick touches the button after the
	 * activity is gone.
	 */
	public Handler mHandler = null;

	/**
	 * Created lazily by OpenWaitingDialog and reused afterwards, so every open and close call acts
	 * on the same instance.
	 */
	private Dialog mWaitingDialog = null;
	private int mLoginType = 0;// 判断是绑定还是自动登录
	/**
	 * 0 sends the entered code to doBind and 1 sends it to doUnbind; it is set only from
	 * mLoginType in onCreate.
	 */
	private int mBindingType = 0; // 判断是绑定还是解绑
	private int mID = 0;
	private String mEmail = "";
	private String mTelephone = "";
	private String mSerailNum = "";
	/**
	 * Session bytes from the launching Intent, attached to every command this screen sends.
	 */
	private byte[] mShortSession = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding);
		mResources = this.getResources();
		
		Intent intent = getIntent();
		mLoginType = intent.getIntExtra("LoginType", 0);
		mID = intent.getIntExtra("Id", 0);
		mEmail = intent.getStringExtra("Email");
		mTelephone = intent.getStringExtra("Telephone");
		mSerailNum = intent.getStringExtra("SerailNum");
		mShortSession = intent.getByteArrayExtra("ShortSession");
		// LoginType 0 and 1 both bind and 2 unbinds; any other value leaves mBindingType at its
		// default 0, so the screen binds.
		switch (mLoginType) {
		case 0:
			mBindingType = 0; // 进行绑定
			break;
		case 1:
			mBindingType = 0; // 进行绑定
			break;
		case 2:
			mBindingType = 1; // 进行解绑
			break;
		}
		// header
		TextView tv = (TextView)this.findViewById(R.id.header_context_tv);
		tv.setText(R.string.verify_security);
	
		// init back button
		final Button backBtn = (Button) this.findViewById(R.id.header_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSkipAlert();
			}
		});
		
		// init right skip button
		final Button skipBnt = (Button) this.findViewById(R.id.header_right_btn);
		// The skip button is configured but hidden; the header back button and the hardware back
		// key reach the same skip prompt.
		skipBnt.setVisibility(View.GONE);
		skipBnt.setText(R.string.skip);
		skipBnt.setTextColor(mResources.getColor(R.color.blue27a2ff));
		skipBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSkipAlert();
			}
		});

		TextView bindName = (TextView)findViewById(R.id.bind_name_tv);
		bindName.setText(String.format(getString(R.string.bind_account_hint), StringUtil.formatAccountName(mEmail)));
		
		TextView bindId = (TextView)findViewById(R.id.bind_id_tv);
		bindId.setText(String.format(getString(R.string.bind_id_hint), mID));

		mHandler = new Handler();
		mMobilePhone = (EditText) findViewById(R.id.telephone);
		mCodeEditText = (EditText) findViewById(R.id.code);
		// 判断验证码请求按钮是否可用
		if (mTelephone.length() != 11) {
			// Without an 11-character stored number the field stays editable. The first tap clears
			// any prefilled text and then removes its own listener, so later taps don't wipe what
			// the user typed.
			mMobilePhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v1) {
					EditText mEdView = (EditText) v1;
					mEdView.setText("");
					v1.setOnClickListener(null);
				}
			});
		} else {
			// An 11-character stored number is shown read-only, so the code is always requested
			// for that number.
			mMobilePhone.setEnabled(false);
			mMobilePhone.setFocusable(false);
			mMobilePhone.setText(mTelephone);
		}
		// 获取验证码
		mGetCodeButton = (Button) findViewById(R.id.getcode);
		mGetCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {
				OpenWaitingDialog();
				GetVerifyCode();
			}
		});

		mBindingButton = (Button) findViewById(R.id.binding);
		// Stays disabled until a verification-code request returns flag 0, so a code can't be
		// submitted before one has been sent.
		mBindingButton.setEnabled(false);
		if (mBindingType == 0) {
			mBindingButton.setText(getResources().getString(R.string.bind));
		} else if (mBindingType == 1) {
			mBindingButton.setText(getResources().getString(R.string.unbind));
		}
		mBindingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A code shorter than six characters is rejected locally with a toast and no
				// request is sent; the waiting dialog opens only on the request path.
				if (((EditText) findViewById(R.id.code)).getText().toString()
						.length() < 6) {
					Toast.makeText(BindingActivity.this, mResources.getString(R.string.verify_code_length_error), Toast.LENGTH_SHORT).show();
				} else {
					OpenWaitingDialog();
					SendVerifyCodeToBindOrUnbind();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Drops every pending countdown tick posted by GetVerifyCode.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The positive button (don't skip) only closes the prompt; the negative button (skip) goes to
	 * the home page and finishes this screen.
	 */
	public void showSkipAlert() {
		Bundle bundle = new Bundle();
		bundle.putString("content_txt", getString(R.string.skip_bind_tip));
		bundle.putString("neg_txt", getString(R.string.skip));
		bundle.putString("pos_txt", getString(R.string.not_skip));
		
		final NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(bundle);
		dialog.setOnClickNoticeDialogListener(new NoticeDialogFragment.OnClickNoticeDialogListener() {
			@Override
			public void clickPositiveBtn() {
				dialog.dismiss();
			}
			
			@Override
			public void clickNegativeBtn() {
				PageUtil.goHome(BindingActivity.this);
				dialog.dismiss();
				finish();
			}
		});
		dialog.show(getSupportFragmentManager(), "skipBindDialog");
	}

	/*
	 * 获取验证码
	 */
	private void GetVerifyCode() {
		// The number is read from the field rather than from mTelephone, so a user-entered number
		// is used when the stored one was not 11 characters.
		GetVerifyCodeCommand command = new GetVerifyCodeCommand();
		String phonenumber = ((EditText) findViewById(R.id.telephone))
				.getText().toString();
		// 判断是否是11号码
		if (phonenumber.length() != 11) {
			// The click handler has already opened the waiting dialog, so this early return must
			// close it.
			Toast.makeText(this, mResources.getString(R.string.phone_number_length_error), Toast.LENGTH_SHORT).show();
			CloseWaitingDialog();
			return;
		}
		command.setBindType(mBindingType);
		command.setPhoneNumber(phonenumber);
		command.setShortSession(mShortSession);

		// Fixed 256-byte buffer that Connector fills with the reply before the success runnable
		// parses it.
		final byte[] mReturn = new byte[256];
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
				command.getRequestBytes(), mReturn, new Runnable() {
					@Override
					public void run() {
						
						// Closed first so the dialog goes away whatever flag comes back.
						CloseWaitingDialog();
						
						GetVerifyCodeReturn mGetVerifyreturn = null;// 接收返回来的参数
						mGetVerifyreturn = GetVerifyCodeReturn.FromBytes(mReturn);
						if (Config.DEBUG) {
							Log.v("BindeActivity----GetVerifyCode()---->",
									"inside success runnable");
							mGetVerifyreturn.print();
						}
						// Any flag not listed below falls to default and shows nothing.
						switch (mGetVerifyreturn.getReturnFlag()) {
						
						case 0:
							// Only a zero flag unlocks submitting the code.
							mBindingButton.setEnabled(true);
							Toast.makeText(BindingActivity.this, mResources.getString(R.string.send_get_verify_code_success),
									Toast.LENGTH_SHORT).show();
							break;
						case 3: // 转换错误、数据格式错误
							Toast.makeText(BindingActivity.this, mResources.getString(R.string.param_error),
									Toast.LENGTH_SHORT).show();
							break;
						case 4:// 无效的操作
							Toast.makeText(BindingActivity.this,mResources.getString(R.string.invalid_operation),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:// 参数错误:"手机号码错误"
							Toast.makeText(BindingActivity.this,
									mResources.getString(R.string.phone_number_format_error),
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							// 参数错误:"不能重复发送验证码"
							UIHelper.ShowToast(BindingActivity.this, R.string.operation_limit);
							break;
						case 13:
							// 获取手机验证码出错
							UIHelper.ShowToast(BindingActivity.this,
									R.string._get_iphone_code_error_);
							break;
						case 12:
							// 手机号不一致
							final DialogNotice dialogNotice = new DialogNotice(
									BindingActivity.this,
									DialogNotice.DialogNoticeMode.OneBtn, true);
							dialogNotice
									.setTitlText(BindingActivity.this
											.getString(R.string._exception_bing_notice_));
							dialogNotice
									.setContentText(BindingActivity.this
											.getString(R.string.phone_is_different_error));
							dialogNotice.getBtn01().setText(R.string._back_);
							dialogNotice.getBtn01().setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialogNotice.closeDialog();
										}
									});
							dialogNotice.show();
							
							break;
						default:
							break;
						}
					}
				}, new Runnable() {
					
					@Override
					public void run() {
						CloseWaitingDialog();
						if (Config.DEBUG) {
							Log.v("BindeActivity----GetVerifyCode()---->",
									"inside failure runnable");
						}
						Toast.makeText(BindingActivity.this,
								mResources.getString(R.string.send_get_verify_code_failure), Toast.LENGTH_SHORT).show();
					}
				});

		// The countdown starts as soon as the request is handed to Connector, without waiting for
		// either callback, so even a failed request locks the button for the full interval.
		final long mStartTime = System.currentTimeMillis();

		mGetCodeButton.setText(mResources.getString(R.string.sixty_seconds));
		mGetCodeButton.setEnabled(false);
		// Ticks every 200 ms, and each tick recomputes the time left from mStartTime rather than
		// counting ticks. Example: 12345 ms after the start, 60000 - 12345 = 47655 ms remain, and
		// the button shows 47 followed by the seconds string.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGetCodeButton != null) {
					long mNowTime = System.currentTimeMillis();
					long mIntervalTimeLeft = INTERVAL_TIME
							- (mNowTime - mStartTime);
					if (mIntervalTimeLeft > 0) {
						mGetCodeButton.setText(mIntervalTimeLeft / 1000
								+ mResources.getString(R.string.second));
						mHandler.postDelayed(this, 200);
					} else {
						// Once the interval has passed, the label is restored, the button is
						// re-enabled and no further tick is posted.
						mGetCodeButton.setText(mResources.getString(R.string.get_verify_code));
						mGetCodeButton.setEnabled(true);
					}
				}
			}
		}, 200);
	}

	/**
	 * Sends the entered code together with the session, an MD5-derived device identifier, and the
	 * serial number and seed held by MData. On flag 0 the returned seed, serial, server time and
	 * app session are stored with the local time of the reply, and what follows depends on
	 * mLoginType.
	 */
	private void doBind() {
		String mVerifyCodeStr = mCodeEditText.getText().toString();

		final BindKDCommand mCommand = new BindKDCommand();
		mCommand.setShortSession(mShortSession); //设置ShortSession
		mCommand.setVerifyCode(mVerifyCodeStr); //设置验证码
		mCommand.setImei(WifiUtils.getMD5Mac(this)); //设置客户端IMEI
		mCommand.setSerialNumber(MData.GetInstance().GetSerialNumber());// 设置TOTP
		mCommand.setSeed(MData.GetInstance().GetSeed());// 设置TOTP

		if (Config.DEBUG) {
			mCommand.print();
		}
		
		// 1024-byte reply buffer, which BindKDReturn parses into the flag, app session, seed,
		// serial and server time.
		final byte[] mReturn = new byte[1024];
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,mCommand.getRequestBytes(), mReturn, new Runnable() {
					
					@Override
					public void run() {
						
						CloseWaitingDialog();
						
						BindKDReturn mBindKDReturn = BindKDReturn.FromBytes(mReturn);
						if (Config.DEBUG) {
							M3GLOG.logI("BindeActivity", "doBind()-->inside success runnable");
							mBindKDReturn.print();
						}
						
						// Any flag not listed below, such as 4, does nothing beyond closing the
						// dialog.
						int ReturnFlag = mBindKDReturn.getReturnFlag();
						byte []AppSession = mBindKDReturn.getAppSession();
						String AppSeed = mBindKDReturn.getAppSeed();
						String AppSerial = mBindKDReturn.getAppSerialNumber();
						String ServerTime = mBindKDReturn.getServerTime();
						
						switch (ReturnFlag)
						{
						case 0:
							// 请求保存绑定信息
							SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String mCurlocaltime = mDateFormat.format(new java.util.Date());
							
							// LoginType 0 opens SuccessActivity, stores the binding, uploads info
							// and finishes.
							if (mLoginType == 0) { // 在自动登录或者快速登录界面进行验证
								Intent intent = new Intent(BindingActivity.this,SuccessActivity.class);
								intent.putExtra("Id", mID);
								intent.putExtra("Email", mEmail);
								intent.putExtra("Telephone", mTelephone);
								intent.putExtra("SerailNum", mSerailNum);
								startActivity(intent);
								
								CommonUtil.saveBindAcount(BindingActivity.this, AppSeed, AppSerial, ServerTime, mCurlocaltime,
										mID,mEmail, mTelephone, AppSession);
								// 增加数值上传
								CommonUtil.upLoadInfo(BindingActivity.this);
								finish();
								
							} else if (mLoginType == 1) { 
								// 在绑定界面进行绑定
								M3GLOG.logI("BindeActivity","LT_BINDING-->mID="+mID+",mEmail="+mEmail+",mTelephone="+mTelephone+",mSerailNum="+mSerailNum);
								CommonUtil.saveBindAcount(BindingActivity.this, AppSeed, AppSerial, ServerTime, mCurlocaltime,
										mID,mEmail, mTelephone, AppSession);
							
								// LoginType 1 stores the binding and returns to the home page
								// instead of a success screen.
								PageUtil.goHome(BindingActivity.this);
								finish();
							} 
							else if (mLoginType == 2) {
								
								// LoginType 2 writes the returned values straight into MData, then
								// removes the account entry by id.
								MData.GetInstance().SetSeed(AppSeed);// 得到Seed
								MData.GetInstance().SetSerialNumber(AppSerial);// 得到TOTP
								MData.GetInstance().SetServerDate(ServerTime);// 设置服务器时间
								MData.GetInstance().SetLocalDate(mCurlocaltime);// 设置本地时间
								MData.GetInstance().SetProtectEnable(true);
								
								MData.GetInstance().DelAccountInfo(mID);
								Toast.makeText(BindingActivity.this,mResources.getString(R.string.unbind_success),
										Toast.LENGTH_SHORT).show();
								finish();
							}
							break;
						case 3:// 数据错误
							Toast.makeText(BindingActivity.this,mResources.getString(R.string.data_error),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:// 验证码错误
							Toast.makeText(BindingActivity.this,mResources.getString(R.string.verify_code_error),
									Toast.LENGTH_SHORT).show();
							break;
						case 2:// 验证超时
							Toast.makeText(
									BindingActivity.this,mResources.getString(R.string.verify_time_out),
									Toast.LENGTH_SHORT).show();
							break;
						// Flag 5 clears the stored serial and seed but keeps the screen open.
						case 5:// 提示重新绑定统军令
							Toast.makeText(BindingActivity.this,
									"验证本地账号信息成功，请重新绑定统军令", Toast.LENGTH_SHORT)
									.show();
							// 清除所保存的兵法密钥和seed值
							CommonUtil.clearSerialAndSeed(BindingActivity.this);
							break;
						case 6:// 服务器忙
							Toast.makeText(BindingActivity.this,mResources.getString(R.string.server_busy),
									Toast.LENGTH_SHORT).show();
							break;
						case 7:// 已达到当前平台绑定账号上限
							Toast.makeText(BindingActivity.this,mResources.getString(R.string.account_bind_too_much),Toast.LENGTH_SHORT).show();
							// Flag 7 is the only failure here that also closes the screen.
							finish();
							break;
						}
					}
				}, new Runnable() {
					
					@Override
					public void run() {
						CloseWaitingDialog();
						if (Config.DEBUG) {
							Log.v("BindeActivity----doBind()---->","inside failure runnable");
						}
						Toast.makeText(BindingActivity.this,mResources.getString(R.string.bind_failure),Toast.LENGTH_SHORT).show();
					}
				});
		// OpenWaitingDialog reuses its single dialog, so this call shows the one the click handler
		// already opened rather than adding a second.
		OpenWaitingDialog();
	}

	/**
	 * Sends the entered code with the session as an UnBindCommand and reads the reply from a
	 * 128-byte buffer.
	 */
	private void doUnbind() {
		// 登入发送验证码
		String mVerifyCodeStr = ((EditText) findViewById(R.id.code)).getText()
				.toString();
		UnBindCommand mCommand = new UnBindCommand();
		mCommand.setShortSession(mShortSession); //设置ShortSession
		mCommand.setVerifyCode(mVerifyCodeStr); //设置验证码

		final byte[] mReturnBytes = new byte[128];
		Connector.GetInstance()
				.Connect(Config.GetIP(), Config.PORT_short,
						mCommand.getRequestBytes(), mReturnBytes,
						new Runnable() {
							@Override
							public void run() {
								CloseWaitingDialog();
								UnBindReturn mUnbindEreturn = UnBindReturn
										.FromBytes(mReturnBytes);
								int mReturnFlag = mUnbindEreturn
										.getReturnFlag();
								if (Config.DEBUG) {
									Log.v("BindeActivity----doUnBind()---->",
											"inside success runnable");
									mUnbindEreturn.print();
								}
								// Flag 5 and any other value not listed only close the dialog.
								switch (mReturnFlag) {
								case 0:
									// Flag 0 removes the account by id and saves MData; the stored
									// serial and seed are cleared only when no default account is
									// left.
									MData.GetInstance().DelAccountInfo(mID);
									MData.GetInstance().SavaData(
											BindingActivity.this);
									// 的到记录默认通行证的数据
									if (MData.GetInstance().queryDefaultAccount() == null) {
										CommonUtil.clearSerialAndSeed(BindingActivity.this);
									}
									// finish() only schedules the close, so the toast and the
									// operation-3 report for this account id below still run.
									finish();
									Toast.makeText(
											BindingActivity.this,mResources.getString(R.string.unbind_success),
											Toast.LENGTH_SHORT).show();

									// 请求解绑的兵法密钥成功后，所进行的操作
									CommonUtil
											.upAppOprInfo(
													mID,
													3);
									break;

								case 4:
									// 无效操作
									Toast.makeText(
											BindingActivity.this,mResources.getString(R.string.invalid_operation),
											Toast.LENGTH_SHORT).show();
									break;
								case 7:
									// 请求参数错误
									Toast.makeText(BindingActivity.this,
											mResources.getString(R.string.param_error), Toast.LENGTH_SHORT)
											.show();
									break;
								case 1:
									// 格式错误
									Toast.makeText(BindingActivity.this,
											mResources.getString(R.string.format_error), Toast.LENGTH_SHORT)
											.show();
									break;
								case 6:
									Toast.makeText(BindingActivity.this,
											mResources.getString(R.string.server_busy), Toast.LENGTH_SHORT)
											.show();
									break;
								case 3:
									// 数据错误
									Toast.makeText(BindingActivity.this,
											mResources.getString(R.string.data_error), Toast.LENGTH_SHORT)
											.show();
									break;

								case 2:
									// 验证超时
									Toast.makeText(
											BindingActivity.this,mResources.getString(R.string.verify_time_out),
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}, new Runnable() {
							
							@Override
							public void run() {
								CloseWaitingDialog();
								if(Config.DEBUG)
								{
									Log.v("BindeActivity----doBind()---->", "inside failure runnable");
								}
								Toast.makeText(BindingActivity.this,mResources.getString(R.string.undind_failure),Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * 用户已经输入过验证码，发送给服务器
	 */
	private void SendVerifyCodeToBindOrUnbind() { // 存在绑定和解绑之分
		// mBindingType is only ever 0 or 1, as set in onCreate.
		switch (mBindingType) {
		case 0:
			doBind();
			break;
		case 1:
			doUnbind();
			break;
		}

	}

	private void OpenWaitingDialog() {
		// The first call builds a non-cancelable dialog whose key listener consumes the back key,
		// so back can't dismiss it while a request is pending. Later calls just show the same
		// dialog again.
		if (mWaitingDialog == null) {
			mWaitingDialog = new Dialog(BindingActivity.this,com.dh.paysdk.R.style.logindilaog);
			mWaitingDialog.setContentView(R.layout.adjust_time_dialog);
			mWaitingDialog.setCancelable(false);
			mWaitingDialog.show();
			mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
								return true;
							} else {
								return false;
							}
						}
					});
		} else {
			mWaitingDialog.show();
		}
	}

	private void CloseWaitingDialog() {
		// Checks both conditions so it can run from the callbacks or from the early return in
		// GetVerifyCode even when nothing is showing.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the skip prompt instead of leaving; HOME starts the launcher through
		// ACTION_MAIN with CATEGORY_HOME, and both keys are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSkipAlert();
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
