/*
 * Handles a scanned QR string passed in the QR_URL intent extra and picks one of four paths by its
 * content. A login QR shows a confirm layer, asks the server for the platform name and may start a
 * binding flow before the user confirms. A bind QR sends a bind request at once, saves the
 * returned account and closes. Any other URL can be opened in a web view, and non-URL text can be
 * copied. Each server call goes through Connector with a fixed-size reply buffer and separate
 * success and failure Runnables. The static mQRURL carries the scanned text from onCreate to the
 * click handlers.
 */
package com.dh.m3g.tjl.qr;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHTextUtils;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.QRBindCommand;
import com.dh.m3g.tjl.net.request.QRBindReturn;
import com.dh.m3g.tjl.net.request.SeAppGetQRLoginPlatformCommand;
import com.dh.m3g.tjl.net.request.SeAppGetQRLoginPlatformRet;
import com.dh.m3g.tjl.net.request.SeAppQRCodeLogin;
import com.dh.m3g.tjl.net.request.SeAppQRCodeLoginReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.WifiUtils;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QRResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the scanned text; a null or empty value closes the screen right after a
	 * toast.
	 */
	public static final String QR_URL = "qr_url";

	public static final String TAG = "QRResultActivity";

	/**
	 * Static, so it is shared by all instances; it is set in onCreate and read by onClick, copyUrl
	 * and qrLogin.
	 */
	private static String mQRURL;
	/**
	 * Never assigned, so it is 0, which keeps it distinct from TAG_COPY_URL (1); the value is
	 * stored as the result button's tag and picks the action in onClick.
	 */
	private static int TAG_OPEN_URL;
	private static int TAG_COPY_URL = 1;
	private TextView mPlatform;

	private PreBindCallback mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qr_result_layout);

		View mNormalLayout = findViewById(R.id.qr_normal_layer);
		TextView titleTv = (TextView) findViewById(R.id.qr_result_title);
		TextView qrContentTitle = (TextView) findViewById(R.id.qr_content_title);
		TextView mResultTv = (TextView) findViewById(R.id.qr_result_url);
		mResultTv.setOnClickListener(this);
		Button mResultBtn = (Button) findViewById(R.id.qr_result_btn);
		mResultBtn.setOnClickListener(this);
		TextView basetitleTv = (TextView) findViewById(R.id.header_context_tv);
		basetitleTv.setText(R.string.qr_result_header);
		Button headerBackBtn = (Button) findViewById(R.id.header_back_btn);
		headerBackBtn.setOnClickListener(this);

		View loginLayout = findViewById(R.id.qr_login_layer);
		Button mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(this);
		Button mCancel = (Button) findViewById(R.id.cancel_btn);
		mCancel.setOnClickListener(this);
		mPlatform = (TextView) findViewById(R.id.login_platform);
		mCallback = new PreBindCallback();

		mQRURL = getIntent().getStringExtra(QR_URL);
		M3GLOG.logI("", "mQRURL=" + mQRURL, "devlog");
		if (TextUtils.isEmpty(mQRURL)) {
			UIHelper.ShowToast(QRResultActivity.this, R.string.qr_url_illegal);
			this.finish();
			return;
		}
		mResultTv.setText(mQRURL);

		// Non-URL text falls to the copy path; URLs are then split by prefix.
		boolean isUrl = DHTextUtils.isUrl(mQRURL);
		if (isUrl) {
			if (mQRURL.startsWith("http://login.qr.example/qr/")) {
				// 二维码登录
				loginLayout.setVisibility(View.VISIBLE);
				mNormalLayout.setVisibility(View.GONE);
				// The login prefix is 27 characters long, so substring(27) leaves only the QR uid
				// after "/qr/".
				String qrUid = mQRURL.substring(27);
				M3GLOG.logI(TAG, "qrUid=" + qrUid, "devlog");
				// A uid longer than 30 characters picks one confirm text and a shorter one picks
				// the other; both are replaced if the platform-name request succeeds.
				mPlatform
						.setText(getString(qrUid.length() > 30 ? R.string.qr_login_confirm
								: R.string.qr_login_web_confirm));
				// The platform-name request is sent before the binding check, and it does nothing
				// when no account is logged in.
				qrPlatNameRequest(qrUid);
				AccountInfo account = MData.GetInstance()
						.GetCurrLoginAccount();
				// With no account, 0 is passed as the ID. If binding is needed, onCreate stops
				// here and PreBindCallback closes the screen when that flow ends.
				boolean needBinding = CommonUtil.bindIfNeeded(
						QRResultActivity.this, account == null ? 0
								: account.mAccountID, mCallback);
				if (needBinding) {
					return;
				}
			} else if (mQRURL.startsWith("http://bind.qr.example/qr/")) {
				titleTv.setVisibility(View.GONE);
				mResultTv.setVisibility(View.GONE);
				mResultBtn.setVisibility(View.GONE);
				qrContentTitle.setVisibility(View.GONE);
				// The bind prefix is 26 characters long, so the code is everything after "/qr/".
				String code = mQRURL.substring(26);
				M3GLOG.logI(TAG, "code=" + code, "devlog");
				final QRBindCommand command = new QRBindCommand();
				command.setCode(code);
				command.setSerialNumber(MData.GetInstance()
						.GetSerialNumber());
				command.setSeed(MData.GetInstance().GetSeed());
				command.setImei(WifiUtils.getMD5Mac(this));
				// Connector fills this buffer before the success Runnable parses it.
				final byte[] mReturn = new byte[1024];

				// Both the success and failure Runnables close this dialog before they toast.
				final WaitingDialog mWait = new WaitingDialog(this);
				mWait.Open();

				Connector.GetInstance().Connect(Config.GetIP(),
						Config.PORT_short, command.getRequestBytes(), mReturn,
						new Runnable() {

							@Override
							public void run() {
								mWait.Close();
								QRBindReturn ret = QRBindReturn
										.FromBytes(mReturn);
								// Return code 0 saves the account and makes it current; each known
								// error code shows its own message, and unknown codes show the
								// generic bind failure.
								switch (ret.getReturn()) {
								case 0:
									int uid = ret.getID();
									String account = ret.getAccount();
									String phone = ret.getPhone();
									String seed = ret.getAppSeed();
									String serial = ret.getAppSerialNumber();
									byte[] session = ret.getAppSession();
									String serverTime = ret.getServerTime();
									// The local clock time is saved next to the server time from
									// the reply.
									SimpleDateFormat mformat = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String localTime = mformat
											.format(new Date());
									CommonUtil.saveBindAcount(
											QRResultActivity.this, seed,
											serial, serverTime, localTime, uid,
											account, phone, session);
									// The account becomes current only after the bind data has
									// been saved.
									MData.GetInstance()
											.SetCurrLoginAccount(
													QRResultActivity.this,
													account);
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.bind_success);
									M3GLOG.logI(TAG, "QR_BIND_SUCCESS::account="
											+ account + "  phone=" + phone);
									break;
								case 7:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.account_bind_too_much);
									break;
								case 6:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.server_busy);
									break;
								case 5:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.param_error);
									break;
								case 4:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.data_error);
									break;
								case 3:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.db_error);
									break;
								case 10:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.session_error);
									break;
								case 2:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.verify_time_out);
									break;
								case 1:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string._verity_fail_);
									break;
								default:
									UIHelper.ShowToast(QRResultActivity.this,
											R.string.qr_bind_failed);
									break;
								}
								// The screen closes after every bind outcome, success or error.
								QRResultActivity.this.finish();
							}
						}, new Runnable() {

							@Override
							public void run() {
								mWait.Close();
								UIHelper.ShowToast(QRResultActivity.this,
										R.string.qr_bind_failed);
								QRResultActivity.this.finish();
							}
						});
				return;
			} else {
				mNormalLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				titleTv.setText(String.format(
						getString(R.string.qr_result_title),
						getString(R.string.website)));
				mResultBtn.setText(R.string.open_url);
				// This tag makes the result button open the URL in the web view.
				mResultBtn.setTag(TAG_OPEN_URL);
			}
		} else {
			mNormalLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			titleTv.setText(String.format(getString(R.string.qr_result_title),
					getString(R.string.other)));
			mResultBtn.setText(R.string.copy_url);
			// This tag makes the result button copy the text.
			mResultBtn.setTag(TAG_COPY_URL);
		}
	}

	/**
	 * Fetches the platform name for the login prompt; an empty code or no logged-in account makes
	 * it a no-op. Only flag 0 changes the UI, by decoding the name as UTF-8 into mPlatform; other
	 * flags are only logged, and a network failure does nothing, so the default prompt stays.
	 */
	private void qrPlatNameRequest(String qrCode) {
		if (null == qrCode || qrCode.length() == 0) {
			return;
		}

		final AccountInfo accountInfo = MData.GetInstance()
				.GetCurrLoginAccount();
		if (accountInfo == null) {
			return;
		}

		SeAppGetQRLoginPlatformCommand command = new SeAppGetQRLoginPlatformCommand();
		command.setUserId(accountInfo.mAccountID);
		command.setAppSession(accountInfo.mSession);
		command.setQRCode(qrCode);
		M3GLOG.logI(TAG, "获取登录平台名字.qrCode=" + qrCode, "devlog");
		M3GLOG.logI(TAG,
				"获取登录平台名字.mSession=" + accountInfo.mSession.toString(), "devlog");
		M3GLOG.logI(TAG,
				"获取登录平台名字.accountInfo.mAccountID=" + accountInfo.mAccountID, "devlog");

		// Replies to this request are read from a 256-byte buffer.
		final byte[] mReturn = new byte[256];

		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
				command.getRequestBytes(), mReturn, new Runnable() {

					@Override
					public void run() {
						SeAppGetQRLoginPlatformRet ret = SeAppGetQRLoginPlatformRet
								.FromBytes(mReturn);
						M3GLOG.logI(TAG, "获取登录平台名字", "devlog");
						ret.print();
						int result = ret.getReturnFlag();
						switch (result) {
						case 0:

							byte[] nameBytes = ret.getPlatformName();
							String title = getString(R.string.no_title_login_confirm);
							try {
								title = new String(nameBytes, "UTF-8");
								M3GLOG.logI(TAG, "获取登录平台名字.title=" + title, "devlog");
								mPlatform.setText(title);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						case 1:
							M3GLOG.logI(TAG, "获取登录平台名字.error=账户不存在", "devlog");
							break;
						case 3:
							M3GLOG.logI(TAG, "获取登录平台名字.error=数据库错误", "devlog");
							break;
						case 4:
							M3GLOG.logI(TAG, "获取登录平台名字.error=非法操作", "devlog");
							break;
						case 10:
							M3GLOG.logI(TAG, "获取登录平台名字.error=会话ID错误", "devlog");
							break;
						case 11:
							M3GLOG.logI(TAG, "获取登录平台名字.error=登陆标示验证错误", "devlog");
							break;
						case 7:
							M3GLOG.logI(TAG, "获取登录平台名字.error=参数错误", "devlog");
							break;
						case 12:
							M3GLOG.logI(TAG, "获取登录平台名字.error=二维码超时", "devlog");
							break;
						case 6:
							M3GLOG.logI(TAG, "获取登录平台名字.error=服务器繁忙", "devlog");
							break;

						}
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
	}

	/**
	 * Runs when the user confirms a login QR. It checks binding again, so an unbound account
	 * enters the binding flow instead, then sends the account ID, session and the same
	 * 27-character-stripped uid. Any nonzero flag counts as a failed login, and every outcome,
	 * including a network failure, closes the screen.
	 */
	private void qrLogin(String qrUrl) {
		AccountInfo account = MData.GetInstance().GetCurrLoginAccount();
		boolean needBinding = CommonUtil.bindIfNeeded(QRResultActivity.this,
				account == null ? 0 : account.mAccountID, mCallback);
		if (needBinding) {
			return;
		}
		final SeAppQRCodeLogin command = new SeAppQRCodeLogin();
		command.setAccountID(account.mAccountID);
		command.setSession(account.mSession);
		command.setQRCodeUid(qrUrl.substring(27));
		final byte[] returnBytes = new byte[1024];
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
				command.getRequestBytes(), returnBytes, new Runnable() {

					@Override
					public void run() {
						SeAppQRCodeLoginReturn ret = SeAppQRCodeLoginReturn
								.FromBytes(returnBytes);
						if (ret.getReturnFlag() == 0) {
							UIHelper.ShowToast(QRResultActivity.this,
									R.string.login_success);
							QRResultActivity.this.finish();
						} else {
							UIHelper.ShowToast(QRResultActivity.this,
									R.string.login_failed);
							QRResultActivity.this.finish();
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						UIHelper.ShowToast(QRResultActivity.this,
								R.string.network_failure);
						QRResultActivity.this.finish();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_result_url:
			copyUrl();
			break;
		case R.id.qr_result_btn:
			// The tag is checked with instanceof because only the normal-layout paths set an
			// Integer tag on this button.
			Object btnTag = v.getTag();
			if (btnTag instanceof Integer) {
				int tag = (Integer) btnTag;
				if (tag == TAG_OPEN_URL) {
					Intent intent = new Intent(this, WebDHclient.class);
					intent.putExtra("IntentKeyUrl", mQRURL);
					startActivity(intent);
				} else if (tag == TAG_COPY_URL) {
					copyUrl();
				}
			}
			break;
		case R.id.header_back_btn:
			this.finish();
			break;
		case R.id.login_button:
			qrLogin(mQRURL);
			break;
		case R.id.cancel_btn:
			this.finish();
			break;
		}

	}

	/**
	 * Uses the legacy android.text.ClipboardManager, whose setText puts the scanned text on the
	 * clipboard.
	 */
	public void copyUrl() {
		ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clip.setText(mQRURL);
		UIHelper.ShowToast(QRResultActivity.this, R.string.copied);
	}

	// 绑定流程结束后关闭页面
	private class PreBindCallback implements IObjectListening {
		@Override
		public void OnFailure(int error, String data) {
			finish();
		}

		@Override
		public void OnSuccess(Object object) {
			finish();
		}
	}
}
