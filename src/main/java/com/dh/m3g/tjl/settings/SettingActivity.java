/*
 * Main settings menu that opens nine sub-screens and has its own back button. The activity builds
 * its own header from the layout instead of calling setHasHead. One click listener, shared by
 * every button, dispatches on the view id. The gesture-lock and fingerprint pages are opened only
 * when CommonUtil.loginIfNeeded returns false. The help page loads a packaged HTML asset in
 * WebDHclient.
 */
package com.dh.m3g.tjl.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.mengsanguoolex.R;

public class SettingActivity extends BaseActivity {
	// 标题 + 标题文本
	private Button mHeaderBackBtn;
	private TextView mHeaderTitleTv;
	/**
	 * A single instance serves the back button and all nine setting buttons.
	 */
	private onBtnClickListenter mOnBtnClickListenter;
	// 按钮:序列号、校对时间、勿扰模式、消息通知、手势、指纹、版本检测、帮助、关于
	private ImageSettingButton mCheckSerialNumberIsBtn = null;
	private ImageSettingButton mAdjustTimeIsBtn = null;
	private ImageSettingButton mNewsBotherIsBtn = null;
	private ImageSettingButton mNotificationIsBtn = null;
	private ImageSettingButton mGestureLockIsBtn = null;
	private ImageSettingButton mFingerprintIsBtn = null;
	private ImageSettingButton mVersionCheckIsBtn = null;
	private ImageSettingButton mHelpIsBtn = null;
	private ImageSettingButton mAboutIsBtn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initViews();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 初始化标题 + 标题文本
		mHeaderTitleTv = (TextView) findViewById(R.id.header_context_tv);
		mHeaderTitleTv.setText(R.string.setting);
		// The listener is created before any setOnClickListener call below; creating it later
		// would register null on those buttons.
		mOnBtnClickListenter = new onBtnClickListenter();
		mHeaderBackBtn = (Button) findViewById(R.id.header_back_btn);
		mHeaderBackBtn.setOnClickListener(mOnBtnClickListenter);
		
		// 初始化序列号、校对时间、勿扰模式、消息通知、手势、指纹、版本检测、帮助、关于
		mCheckSerialNumberIsBtn = (ImageSettingButton) findViewById(R.id.check_serial_number_isbtn);
		mCheckSerialNumberIsBtn.setOnClickListener(mOnBtnClickListenter);
		mAdjustTimeIsBtn = (ImageSettingButton) findViewById(R.id.adjust_time_isbtn);
		mAdjustTimeIsBtn.setOnClickListener(mOnBtnClickListenter);
		mNewsBotherIsBtn = (ImageSettingButton) findViewById(R.id.message_isbtn);
		mNewsBotherIsBtn.setOnClickListener(mOnBtnClickListenter);
		
		mNotificationIsBtn = (ImageSettingButton) findViewById(R.id.notification_setting_isbtn);
		mNotificationIsBtn.setOnClickListener(mOnBtnClickListenter);
		
		mGestureLockIsBtn = (ImageSettingButton) findViewById(R.id.gesture_lock_isbtn);
		mGestureLockIsBtn.setOnClickListener(mOnBtnClickListenter);
		mFingerprintIsBtn = (ImageSettingButton) findViewById(R.id.fingerprint_lock_isbtn);
		mFingerprintIsBtn.setOnClickListener(mOnBtnClickListenter);
		mVersionCheckIsBtn = (ImageSettingButton) findViewById(R.id.version_check_isbtn);
		mVersionCheckIsBtn.setOnClickListener(mOnBtnClickListenter);
		mHelpIsBtn = (ImageSettingButton) findViewById(R.id.help_isbtn);
		mHelpIsBtn.setOnClickListener(mOnBtnClickListenter);
		mAboutIsBtn = (ImageSettingButton) findViewById(R.id.about_isbtn);
		mAboutIsBtn.setOnClickListener(mOnBtnClickListenter);
	}
	/**
	 * 启动关于窗口
	 */
	private void startAboutPage() {
		Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
		startActivity(intent);
	}
	/**
	 * 启动帮助窗口
	 */
	private void startHelpPage() {
		Intent intent = new Intent(SettingActivity.this, WebDHclient.class);
		// The page comes from the app's assets folder. It is passed by URL, and its localized
		// title is passed as a second string extra.
		intent.putExtra("IntentKeyUrl", "file:///android_asset/html/dh_fqa.html");
		intent.putExtra("IntentKeyTitle", getString(R.string._setting_help_));
		startActivity(intent);
	}
	/**
	 * 启动手势密码窗口
	 */
	private void startGestureLockSettingPage() {
		// When loginIfNeeded returns true, the gesture-lock page is not opened.
		if (CommonUtil.loginIfNeeded(SettingActivity.this)) {
			return;
		}
		Intent intent = new Intent(SettingActivity.this, SettingGestureLockActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 启动指纹锁设置窗口
	 */
	private void startFingerprintLockSettingPage() {
		// The same login gate as the gesture page: a true result from loginIfNeeded stops the
		// fingerprint page from opening.
		if (CommonUtil.loginIfNeeded(SettingActivity.this)) {
			return;
		}
		Intent intent = new Intent(SettingActivity.this, SettingFingerprintLockActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 启动通知栏设置窗口
	 */
	private void startNotificationBarSettingPage() {
		Intent intent = new Intent(SettingActivity.this, NotificationSettingActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 启动消息设置窗口
	 */
	private void startMessageSettingPage() {
		Intent intent = new Intent(SettingActivity.this, NewsBotherActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 启动校对时间窗口
	 */
	private void startAdjustTimePage() {
		Intent intent = new Intent(SettingActivity.this, AdjustTimeActivity.class);
		startActivity(intent);
	}
	/**
	 * 启动查看序列号窗口
	 */
	private void startCheckSerialNumberPage() {
		Intent intent = new Intent(SettingActivity.this, SerialActivity.class);
		startActivity(intent);
	}
	/**
	 * 启动版本检测
	 */
	private void startVersionCheck() {
		Intent intent = new Intent(SettingActivity.this, VersionActivity.class);
		startActivity(intent);
	}
	
	class onBtnClickListenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids without a case here fall through and do nothing.
			switch (v.getId()) {
			case R.id.header_back_btn:
				// The header back button closes the menu, just like the system back key.
				finish();
				break;
			case R.id.check_serial_number_isbtn:
				startCheckSerialNumberPage();
				break;
			case R.id.adjust_time_isbtn:
				startAdjustTimePage();
				break;
			case R.id.message_isbtn:
				startMessageSettingPage();
				break;
			case R.id.notification_setting_isbtn:
				startNotificationBarSettingPage();
				break;
			case R.id.gesture_lock_isbtn:
				startGestureLockSettingPage();
				break;
			case R.id.fingerprint_lock_isbtn:
				startFingerprintLockSettingPage();
				break;
			case R.id.version_check_isbtn:			//更新检测
				startVersionCheck();
				break;
			case R.id.help_isbtn:
				startHelpPage();
				break;
			case R.id.about_isbtn:
				startAboutPage();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
