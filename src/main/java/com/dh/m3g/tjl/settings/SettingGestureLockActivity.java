/*
 * Manages the gesture-password lock, stored as AppConfig boolean "issettinggesturelock". Turning
 * the switch on opens GestureLockActivity in mode 1 (set), and turning it off opens it in mode 2
 * (cancel). The change button, shown only while the lock is on, opens mode 3. Each launch uses
 * startActivityForResult, and onActivityResult writes the flag from the outcome.
 * initChangeLockPasswdBtn then redraws the switch and the button together.
 */
package com.dh.m3g.tjl.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

public class SettingGestureLockActivity extends BaseActivity {
	
	/*
	 * 手势密码
	 */
	private SwitchButton setting_gesture_lock_sbtn;		// 手势密码开关
	private ImageSettingButton login_change_gesture_lock_passwd_btn;
	
	/**
	 * These request codes let onActivityResult tell which of the three GestureLockActivity
	 * launches has returned.
	 */
	private final static int requestCode_setting_gesture_pw = 1001;
	private final static int requestCode_cancel_gesture_pw = 1002;
	private final static int requestCode_change_gesture_pw = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_gesture_lock_layout);
		setHasHead(true);
		
		FindView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		setHeadText(R.string._setting_gesture_lock_);
	}
	private void FindView() {
		setting_gesture_lock_sbtn = ((ImageSwitchButton) findViewById(R.id.setting_gesture_lock_sbtn)).getSwitchBtn();
		// The listener is attached before initChangeLockPasswdBtn applies the saved state. That
		// initial state is set through setCheckedAndNoBroadcast, not setChecked.
		setting_gesture_lock_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//打开设置手势密码页面！
					Intent intent = new Intent(SettingGestureLockActivity.this, GestureLockActivity.class);
					// The KEY_ACTIVITY_LOCK_STATE extra selects the mode: 1 to set, 2 to cancel, 3
					// to change.
					intent.putExtra("KEY_ACTIVITY_LOCK_STATE", 1);
					startActivityForResult(intent, requestCode_setting_gesture_pw);
				} else {
					// 打开取消手势密码页面
					Intent intent = new Intent(SettingGestureLockActivity.this, GestureLockActivity.class);
					intent.putExtra("KEY_ACTIVITY_LOCK_STATE", 2);
					startActivityForResult(intent, requestCode_cancel_gesture_pw);
					 
				}
			}
		});
		login_change_gesture_lock_passwd_btn = (ImageSettingButton) findViewById(R.id.login_change_gesture_lock_passwd_btn);
		login_change_gesture_lock_passwd_btn.setOnClickListener(new OnViewCheckedListening());
		
		initChangeLockPasswdBtn(AppConfig.getInstance(this).getBool("issettinggesturelock"));
	}
	
	/**
	 * 初始化更改手势密码的显示
	 */
	private void initChangeLockPasswdBtn(boolean isLock) {
		// The switch and the change button's visibility come from the same boolean, so the button
		// is visible exactly when the switch shows the lock as on.
		setting_gesture_lock_sbtn.setCheckedAndNoBroadcast(isLock);
		if (isLock) {
			login_change_gesture_lock_passwd_btn.setVisibility(View.VISIBLE);
		} else {
			login_change_gesture_lock_passwd_btn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode_setting_gesture_pw:	/* 返回的是  设置手势密码操作 的结果 */
			Log.d("onActivityResultL:" + requestCode +
					"      resultCode:" + resultCode);
			// Only RESULT_OK counts as success. A result such as RESULT_CANCELED, which the
			// framework returns when the user backs out, stores false and turns the switch back
			// off.
			if (resultCode == RESULT_OK) {
				AppConfig.getInstance(this).setBool("issettinggesturelock", true);
				initChangeLockPasswdBtn(true);
				UIHelper.ShowToast(this, R.string._setting_gesture_pw_success_);
				
			} else {
				AppConfig.getInstance(this).setBool("issettinggesturelock", false);
				initChangeLockPasswdBtn(false);
			}
			break;
		case requestCode_cancel_gesture_pw:		/* 返回的是  取消手势密码操作 的结果 */
			// If cancelling fails or is abandoned, the flag is stored as true again and the
			// switch, which the user had turned off, is flipped back on.
			if (resultCode == RESULT_OK) {
				AppConfig.getInstance(this).setBool("issettinggesturelock", false);
				initChangeLockPasswdBtn(false);
			} else {
				AppConfig.getInstance(this).setBool("issettinggesturelock", true);
				initChangeLockPasswdBtn(true);
			}
			break;
		case requestCode_change_gesture_pw:		/* 返回的是  改变手势密码操作 的结果 */
			// A change does not affect whether the lock is on, so the saved flag is re-read and
			// redrawn whatever the result code.
			boolean isCheck = AppConfig.getInstance(this).
					getBool("issettinggesturelock");
			initChangeLockPasswdBtn(isCheck);
			break;
		}
	}

	class OnViewCheckedListening implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.login_change_gesture_lock_passwd_btn: {
				//更改手势密码
				Intent intent = new Intent(SettingGestureLockActivity.this, GestureLockActivity.class);
				intent.putExtra("KEY_ACTIVITY_LOCK_STATE", 3);
				startActivityForResult(intent, requestCode_change_gesture_pw);
				break;
			}
			}
		}
	}
}
