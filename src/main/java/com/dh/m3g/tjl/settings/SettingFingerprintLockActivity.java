/*
 * Lets the user turn the fingerprint lock on or off, stored as AppConfig boolean
 * "issettingfingerprintlock". On each toggle, isFingerprintAvaiable checks for API level 23 or
 * higher and a secure keyguard. If both hold, the new state is saved, with a toast only when the
 * lock is turned on. Otherwise the check has already shown a toast explaining why, and the switch
 * is set back to its previous state without saving.
 */
package com.dh.m3g.tjl.settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.fingerprint.FingerprintModule;
import com.dh.m3g.tjl.util.AndroidUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

public class SettingFingerprintLockActivity extends BaseActivity {
	
	private SwitchButton setFingerprintBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fingerprint_lock_layout);
		
		setHasHead(true);
		
		findView();
		
	}
	
	private void findView() {
		setFingerprintBtn = ((ImageSwitchButton)findViewById(R.id.setting_gesture_lock_sbtn)).getSwitchBtn();
		boolean isLockEnabled = AppConfig.getInstance(this).
				getBool("issettingfingerprintlock");
		// The saved state is applied before the listener is attached, so opening the screen does
		// not run the availability check.
		setFingerprintBtn.setCheckedAndNoBroadcast(isLockEnabled);
		setFingerprintBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isFingerprintAvaiable(SettingFingerprintLockActivity.this)) {
					if (isChecked) {
						UIHelper.ShowToast(SettingFingerprintLockActivity.this, 
								R.string.fingerprint_set_ok);
					}
					AppConfig.getInstance(SettingFingerprintLockActivity.this).
					setBool("issettingfingerprintlock", isChecked);
				} else {
					// 不可用时恢复开关状态
					setFingerprintBtn.setCheckedAndNoBroadcast(!isChecked);
				}
			}
		});
		
	}
	
	private boolean isFingerprintAvaiable(Context context) {
		
		// On an older system, a toast is shown and false is returned before any fingerprint or
		// keyguard object is requested.
		if (!AndroidUtil.isCompatWith(23)) {				
			// 请确保您的手机为 Android 6.0 以上的手机
			UIHelper.ShowToast(context, getString(R.string.os_not_compatible));
			return false;
			
		} else {
			
			// 指纹模块
			FingerprintModule fp = KDApplication.getInstance().getFingerprintModule();
			//初始化FingerprintManager
			fp.providesFingerprintManager(context);
			KeyguardManager km = fp.providesKeyguardManager(context);
			
			// The lock is refused while the device has no secure screen lock; the toast asks the
			// user to set one.
			if (!km.isKeyguardSecure()) {
				UIHelper.ShowToast(context, getString(R.string.set_keyguard_hint));
			    // 若手机没有安全解锁措施，弹出 set lockscreen 提示
				return false;
			} 
			return true;

		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.fingerprint_lock);
	}

}
