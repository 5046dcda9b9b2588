/*
 * Runs a four-page swipeable intro, then routes the user on from its last page. The pages are
 * plain Views kept in mViews and served by the inner ViewPagerAdapter, with a CirclePageIndicator
 * following the current page. Tapping the last page stores the current version code, then sends
 * the user to login, to a fingerprint or gesture lock check, or straight home. A fingerprint
 * result comes back through the AuthenCallback methods, while the gesture-lock and password
 * screens answer through onActivityResult. Each time the activity starts, onStart offers to create
 * a desktop shortcut until the "desktop_shortcut" setting is true.
 */
package com.dh.m3g.tjl.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.fingerprint.FingerprintAuthenticationDialogFragment;
import com.dh.m3g.tjl.fingerprint.FingerprintModule;
import com.dh.m3g.tjl.settings.GestureLockActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class WelcomeActivity extends BaseActivity implements FingerprintAuthenticationDialogFragment.AuthenCallback{
	/**
	 * One request code is shared by the gesture-lock screen and the password dialog, so
	 * onActivityResult handles both answers in a single case.
	 */
	private static final int requestCode_verity_lock = 2002;
	private static final String DIALOG_FRAGMENT_TAG = "tjlFingerprintFragment";
	//翻页滑动的VIEW
	private List<View> mViews = null ;
	private ViewPager welcome_viewPager = null;
	
	private ViewPagerAdapter viewPagerAdapter = null;	
	private CirclePageIndicator welcome_viewpager_indicator;
	
	private Button bt_go_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);		
		initViews();
	}

	private void initViews() {
		welcome_viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);

		View v01 = new View(WelcomeActivity.this);
		View v02 = new View(WelcomeActivity.this);
		View v03 = new View(WelcomeActivity.this);
		View v04 = new View(WelcomeActivity.this);
		v01.setBackgroundResource(R.drawable.welcome1_1);
		v02.setBackgroundResource(R.drawable.welcome1_1);
		v03.setBackgroundResource(R.drawable.welcome1_1);
		v04.setBackgroundResource(R.drawable.welcome1_1);
		// List order is page order, and only the fourth view gets a click listener below, so the
		// user has to swipe to the last page to leave.
		mViews = new ArrayList<View>();
		mViews.add(v01);
		mViews.add(v02);
		mViews.add(v03);
		mViews.add(v04);

		viewPagerAdapter = new ViewPagerAdapter();
		welcome_viewPager.setAdapter(viewPagerAdapter);
		
		welcome_viewpager_indicator = (CirclePageIndicator)findViewById(R.id.welcome_viewpager_indicator);
		// The indicator is bound after the adapter is set, because it reads its page count from
		// the pager's adapter.
		welcome_viewpager_indicator.setViewPager(welcome_viewPager);
		
		v04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On first run the user goes to login without any account or lock checks.
				if (MData.GetInstance().isFirstRun()) {
					MData.GetInstance().doneFirstRun();
					//更新下版本号
					AppConfig.getInstance(WelcomeActivity.this).setInt("tjl_version", StringUtil.getCodeVerion(WelcomeActivity.this));					
					GoLoginActivity();
				}
				else {
					
					//更新下版本号
					AppConfig.getInstance(WelcomeActivity.this).setInt("tjl_version", StringUtil.getCodeVerion(WelcomeActivity.this));
					
					// With no saved accounts the user goes to login. Otherwise a fingerprint lock
					// takes priority over a gesture lock, and with neither set the user goes
					// straight home.
					if(MData.GetInstance().GetAccountInfos().size() <= 0){
						GoLoginActivity();
						CommonUtil.upAppOprInfo(0, 7);
					}else{
						boolean issettingfingerprintlock = AppConfig.getInstance(WelcomeActivity.this).getBool("issettingfingerprintlock");
						if(issettingfingerprintlock){
							verifyFingerprint(WelcomeActivity.this);
							CommonUtil.upAppOprInfo(0, 7);
						}else{
							boolean issettinggesturelock = AppConfig.getInstance(WelcomeActivity.this).getBool("issettinggesturelock");
							if(issettinggesturelock){
								GoVerifyGestureLockActivity();
								CommonUtil.upAppOprInfo(0, 7);
							}else{
								PageUtil.goHome(WelcomeActivity.this);
								CommonUtil.upAppOprInfo(0, 7);
							}
						}
					}
				}
			}
		});

	}

    /**
     * Gets the key store, key generator and cipher from the app-wide FingerprintModule and asks
     * inintFingerprint which stage applies. Only the FINGERPRINT stage shows the dialog, with the
     * cipher wrapped in a CryptoObject. Any other stage falls back to the password dialog, whose
     * result returns through onActivityResult.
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
        CommonUtil.showPasswordDialog(WelcomeActivity.this, requestCode_verity_lock);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the gesture or password check the user goes home. The activity then
        // finishes whatever the result code.
        switch (requestCode) {
            /**手势密码锁验证*/
            case requestCode_verity_lock:
                if(resultCode == RESULT_OK){
                    PageUtil.goHome(WelcomeActivity.this);
                }
               finish();
                break;
        }
    }

	private void GoVerifyGestureLockActivity() {
		Intent it = new Intent(WelcomeActivity.this, GestureLockActivity.class);
		it.putExtra("KEY_ACTIVITY_LOCK_STATE", 2);
		startActivityForResult(it, requestCode_verity_lock);
	}

	/**
	 * Finishing here means pressing back in login does not return to the intro.
	 */
	private void GoLoginActivity() {
		Intent it = new Intent(WelcomeActivity.this, LoginActivity.class);
		it.putExtra("LoginType", 0);
		startActivity(it);
		finish();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Because the check runs in onStart, the prompt reappears each time the activity becomes
		// visible while the flag is false. Neither button changes the flag in this code.
		if(!AppConfig.getInstance(getApplicationContext()).getBool("desktop_shortcut")){
			final DialogNotice dialogNotice = new DialogNotice(this, DialogNotice.DialogNoticeMode.TwoBtn, R.style.DialogWithTwoBtn , false);
			dialogNotice.setTitlText("提示:");
			dialogNotice.setContentText("是否要在桌面创建快捷方式?");
			dialogNotice.getBtn01().setText("否");
			dialogNotice.getBtn02().setText("是");
	
			dialogNotice.getBtn01().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogNotice.closeDialog();
				}
			});
			dialogNotice.getBtn02().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.createDeskShortCut(getApplicationContext());
					dialogNotice.closeDialog();				
				}
			});
			dialogNotice.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	
	// 页卡视图适配器
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * If mViews has not been built yet, the pager gets zero pages instead of a null
		 * dereference.
		 */
		public int getCount() {
			if (mViews != null) {
				return mViews.size();
			}
			return 0;
		}

		// 初始化每个页卡选项
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViews.get(arg1), 0);

			// The page View itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			return mViews.get(arg1);
		}

		// 销毁每个页卡
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}


	/**
	 * Cancelling the fingerprint dialog shuts down the whole app rather than just leaving this
	 * screen.
	 */
	@Override
	public void onCancelled() {
		//取消验证时退出应用
		AppManager.getInstance().KillApp(getApplicationContext());
	}

	/**
	 * A successful fingerprint check goes home.
	 */
	@Override
	public void onAuthenticated() {
		PageUtil.goHome(WelcomeActivity.this);
	}

	@Override
	public void onVerifyPassword() {
		showPasswordDialog();
	}
}
