/*
 * Acts as the launch screen and decides where each start of the app goes. Initialisation waits
 * until checkBasicPermission reports nothing missing, either in onCreate or later in
 * onRequestPermissionsResult. initData shows a cached promo picture if there is one and starts the
 * shared services. It then sends a first run or a newer version code to WelcomeActivity, and other
 * launches through a fingerprint or gesture lock before startCountDown. startCountDown shows a
 * skip countdown when a picture was shown, or waits one second, and then loginOrHome picks
 * HomeActivity or LoginActivity from hasAccount. The isRedirect flag blocks those two moves once
 * the picture's jump link has been followed.
 */
package com.dh.m3g.tjl.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.fingerprint.FingerprintAuthenticationDialogFragment;
import com.dh.m3g.tjl.fingerprint.FingerprintModule;
import com.dh.m3g.tjl.main.http.utils.HttpLoginActivityHelper;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.settings.GestureLockActivity;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import net.tsz.afinal.FinalBitmap;

public class WelcomeMainActivity extends BaseActivity implements FingerprintAuthenticationDialogFragment.AuthenCallback{
	/**
	 * Shared by the gesture-lock screen and the password dialog, so both results arrive in one
	 * onActivityResult case.
	 */
	private static final int requestCode_verity_lock = 2001;
	/**
	 * Countdown length in milliseconds, used only when a cached picture is shown.
	 */
	private static final int time_delayed = 3000;
	private static final String DIALOG_FRAGMENT_TAG = "tjlFingerprintFragment";
	private ImageView welcome_main_imv;
	private Button countDownBtn;
	private FinalBitmap fb;

	/**
	 * Set when a tap on the picture opens its target. After that GoLoginActivity and
	 * GoHomeActivity return early, so a countdown finishing later cannot navigate a second time.
	 */
	private boolean isRedirect = false;
	private boolean hasAccount = false;
	/**
	 * Set only in initData when the picture is found in the FinalBitmap cache. startCountDown uses
	 * it to choose between the visible countdown and the silent one-second delay.
	 */
	private boolean hasCachedPic = false;
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_main_layout);
		initLayout();
		// An empty list means no basic permission is missing. Otherwise initData runs only from
		// onRequestPermissionsResult.
		if (CommonUtil.checkBasicPermission(this).size() == 0) {
			initData();
		}
	}

	private void initData() {
		Config.initLog();
		
		fb = FinalBitmap.create(this);
		fb.init();
		
		// The picture is shown only on a cache hit. getLoginActicityPic is called with the same
		// FinalBitmap whether or not the picture was found.
		String actionKey = AppConfig.getInstance(this).getString("login_action_pic");
		if (!StringUtil.isEmpty(actionKey)) {
			Bitmap actionBmp = fb.getBitmapFromCache(actionKey);
			Log.d("actionKey: " + actionKey + ", hasCache:" + (actionBmp != null));
			if (actionBmp != null) {
				hasCachedPic = true;
				welcome_main_imv.setBackgroundDrawable(new BitmapDrawable(actionBmp));
				countDownBtn.setVisibility(View.VISIBLE);
			}
		}
		HttpLoginActivityHelper.getLoginActicityPic(this, fb);
		Connector.GetInstance().startBackgroundThread();
		MData.GetInstance().Initialize(WelcomeMainActivity.this);
		CommonUtil.upAppStartInfo(WelcomeMainActivity.this);
		// hasAccount is computed once here and reused by startCountDown, onAuthenticated and
		// onActivityResult.
		hasAccount = !(MData.GetInstance().GetAccountInfos().size() <= 0);
		// First run unpacks the bundled assets and moves to the intro after 1000 ms.
		if (MData.GetInstance().isFirstRun()) {
			initAssets();
			CommonUtil.upAppOprInfo(0, 6);
			welcome_main_imv.postDelayed(new Runnable() {
				@Override
				public void run() {
					GoWelcomeActivity();
				}
			}, 1000);
		}else{
			int now_code_version = StringUtil.getCodeVerion(WelcomeMainActivity.this);
			int old_code_version = AppConfig.getInstance(WelcomeMainActivity.this).getInt("tjl_version");
			// For example, with an installed code of 12 and a stored code of 11 the intro is
			// shown. WelcomeActivity then stores 12, so the next launch takes the lock path
			// instead.
			if( now_code_version > old_code_version ){
				welcome_main_imv.postDelayed(new Runnable() {
					@Override
					public void run() {
						GoWelcomeActivity();
					}
				}, 1000);
			}else{
				// No account means no lock check. Otherwise the fingerprint lock is checked before
				// the gesture lock.
				if(!hasAccount){
					CommonUtil.upAppOprInfo(0, 7);
					startCountDown(hasAccount);
				}else{
					boolean issettingfingerprintlock = AppConfig.getInstance(this).getBool("issettingfingerprintlock");
					if(issettingfingerprintlock){
						CommonUtil.upAppOprInfo(0, 7);
						verifyFingerprint(WelcomeMainActivity.this);
					}else{
						boolean issettinggesturelock = AppConfig.getInstance(this).getBool("issettinggesturelock");
						if(issettinggesturelock){
							CommonUtil.upAppOprInfo(0, 7);
							GoVerifyGestureLockActivity();
						}else{
							CommonUtil.upAppOprInfo(0, 7);
							startCountDown(hasAccount);
						}
					}
				}			
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// An empty result array is ignored, and initData does not run.
		if (grantResults.length == 0) {
			return;
		}
		switch (requestCode) {
		case 0:
			// Only request code 0 leads to initData, and only when every permission was granted. A
			// denial is passed to BaseActivity's handler.
			if (PermissionUtil.verifyPermissions(grantResults)) {
				initData();
			}else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);		
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from navigating after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void initLayout() {
		welcome_main_imv = (ImageView)findViewById(R.id.welcome_main_imv);
		countDownBtn = (Button)findViewById(R.id.countdown_btn);
	}
	
	private void initAssets(){
		Log.d("frist time release res");
		CommonUtil.unZipIPDB(this, true);
	}
	
	private void startAnim(){}

    /**
     * If inintFingerprint reports the FINGERPRINT stage, the dialog is shown with the cipher as
     * its CryptoObject and answers through the AuthenCallback methods. Any other stage falls back
     * to the password dialog.
     */
    private void verifyFingerprint(Context activity){
        FingerprintModule module = KDApplication.getInstance().getFingerprintModule();

        KeyStore mKeyStore = module.providesKeystore();
        KeyGenerator mKeyGenerator = module.providesKeyGenerator();
        Cipher mCipher = module.providesCipher(mKeyStore);

        FingerprintModule.Stage checkFigerStage = module.inintFingerprint(activity,mKeyStore, mKeyGenerator,mCipher);
        if(checkFigerStage == FingerprintModule.Stage.FINGERPRINT){
            FingerprintAuthenticationDialogFragment mFragment = new FingerprintAuthenticationDialogFragment();
            mFragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
            mFragment.show(getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
        }else{
            showPasswordDialog();
        }
    }
    private void showPasswordDialog(){
        CommonUtil.showPasswordDialog(WelcomeMainActivity.this, requestCode_verity_lock);
    }
	
	private void GoVerifyGestureLockActivity() {
		Intent it = new Intent(WelcomeMainActivity.this, GestureLockActivity.class);
		it.putExtra("KEY_ACTIVITY_LOCK_STATE", 2);
		startActivityForResult(it, requestCode_verity_lock);
	}
	private void GoWelcomeActivity(){
		Intent it = new Intent(WelcomeMainActivity.this,WelcomeActivity.class);
		startActivity(it);
		finish();
	}
	private void GoLoginActivity() {
		// Once the picture link has redirected, the login move is skipped.
		if (isRedirect) {
			return;
		}
		Intent it = new Intent(WelcomeMainActivity.this, LoginActivity.class);
		it.putExtra("LoginType", 0);
		startActivity(it);
		finish();
	}
	private void GoHomeActivity() {
		if (isRedirect) {
			return;
		}
		
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
	
	private void startCountDown(final boolean hasAccount) {
		if (hasCachedPic) {
			// Ticks every 1000 ms over 3000 ms. Integer division truncates, so 2,999 ms remaining
			// shows as 2.
			final CountDownTimer timer = new CountDownTimer(time_delayed, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					countDownBtn.setText("跳过 " + millisUntilFinished/1000);
				}

				@Override
				public void onFinish() {
					countDownBtn.setText("跳过 0");
					loginOrHome(hasAccount);
				}
			}.start();
			countDownTimer = timer;
			
			countDownBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The timer is cancelled first so its onFinish cannot call loginOrHome a
					// second time.
					timer.cancel();
					loginOrHome(hasAccount);
				}
			});
			
			// The picture only becomes clickable when a jump value is stored. A value with no '|'
			// splits into one element, and the tap then does nothing.
			final String jumpFlag = AppConfig.getInstance(this).getString("login_action_jump");
			if (!StringUtil.isEmpty(jumpFlag)) {
				welcome_main_imv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 格式: 类型|地址, 1 打开网页, 2 打开应用详情
						String[] split = jumpFlag.trim().split("\\|") ;
						if (split.length > 1) {
							int type = Integer.valueOf(split[0]) ;
							boolean isLogin = MData.GetInstance().GetAccountInfos().size() > 0;
							String url = split[1];
							switch (type) {
								case 1:
									// The flag is set before any activity starts, so a countdown
									// that finishes in the meantime cannot also navigate.
									isRedirect = true;
									if (isLogin) {
										PageUtil.goHome(WelcomeMainActivity.this);
									}else {
										PageUtil.goLogin(WelcomeMainActivity.this);
									}
									// The web page is started after home or login, so it opens
									// above that screen.
									Intent intent = new Intent(WelcomeMainActivity.this,WebDHclient.class);
									intent.putExtra("IntentKeyUrl",url);
									intent.putExtra("IntentKeyTitle", "");
									WelcomeMainActivity.this.startActivity(intent);
									WelcomeMainActivity.this.finish();
									break;
								case 2:
									isRedirect = true;
									if (isLogin) {
										PageUtil.goHome(WelcomeMainActivity.this);
									}else {
										PageUtil.goLogin(WelcomeMainActivity.this);
									}
									// For example, a jump value of "2|abc" opens AppItemActivity
									// with "abc" as its memo extra.
									Intent i = new Intent(WelcomeMainActivity.this,AppItemActivity.class);
									i.putExtra("memo", url);
									WelcomeMainActivity.this.startActivity(i);
									WelcomeMainActivity.this.finish();
									break;
								default:
									break;
							}
						}
					}
				});
			}
		} else {
			// Without a picture there is no skip button. The one-second delay checks isFinishing
			// so that nothing is launched if the activity is already closing.
			welcome_main_imv.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						loginOrHome(hasAccount);
					}
				}
			}, 1000);
		}
	}
	
	private void loginOrHome(boolean hasAccount) {
		if(hasAccount){
			GoHomeActivity();
		}else{
			GoLoginActivity();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/**手势密码锁验证*/
		case requestCode_verity_lock:
			// Passing the gesture or password check continues to the countdown. Any other result
			// closes the splash screen.
			if(resultCode == RESULT_OK){
				startCountDown(hasAccount);
			}else{
				finish();
			}
			break;
		}
	}

	/**
	 * Cancelling the fingerprint dialog shuts down the whole app.
	 */
	@Override
	public void onCancelled() {
		//取消验证时退出应用
		AppManager.getInstance().KillApp(getApplicationContext());
	}

	@Override
	public void onAuthenticated() {
		// A successful fingerprint check continues to the countdown, just like a passed gesture
		// check.
		startCountDown(hasAccount);
	}

	@Override
	public void onVerifyPassword() {
		showPasswordDialog();
	}
}
