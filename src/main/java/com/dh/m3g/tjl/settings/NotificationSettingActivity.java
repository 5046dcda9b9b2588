/*
 * Settings screen that switches message notifications on or off and opens a color picker. At
 * creation the switch is set from AppConfig key "app_notification_switch_flag", where 1 means on.
 * Turning it on first calls CommonUtil.bindIfNeeded with the current account id, or 0 when nobody
 * is logged in. If that returns true, the switch is reset from the stored flag and nothing else
 * changes. Otherwise the flag is saved, KDApplication starts or stops the notification service,
 * the change is reported with code 20 or 21, and a success toast is shown.
 */
package com.dh.m3g.tjl.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

public class NotificationSettingActivity extends BaseActivity {
	
	// 消息通知设置
	private SwitchButton notification_setting_sbtn;
	private ImageSettingButton notification_setting_color_imgbtn;
	/**
	 * The switch is given this id so that onSwitchBtnCheckListener, which dispatches on the view
	 * id rather than the view reference, can recognize it.
	 */
	private static final int SWITCH_BTN_NOTIFICATION_SETTING_ID = 1011;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting_layout);
		setHasHead(true);
		FindView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 大标题
		setHeadText(R.string._notification_setting_);
	}
	
	private void FindView() {

		// 消息通知设置
		notification_setting_sbtn = ((ImageSwitchButton) findViewById(R.id.notification_setting_sbtn)).getSwitchBtn();
		// This replaces whatever id the inner switch had from the layout; without it the
		// listener's case would never match and toggling would do nothing.
		notification_setting_sbtn.setId(SWITCH_BTN_NOTIFICATION_SETTING_ID);
		notification_setting_sbtn.setOnCheckedChangeListener(new onSwitchBtnCheckListener());
		// 初始化消息通知设置
		InitNewsBotherSbtn();
		notification_setting_color_imgbtn = (ImageSettingButton) findViewById(R.id.notification_setting_color_imgbtn);
		notification_setting_color_imgbtn.setOnClickListener(new onBtnClickListener());
	}
	
	/**
	 * 初始化消息通知设置
	 */
	private void InitNewsBotherSbtn() {
		// 是否打开消息通知
		int flags = AppConfig.getInstance(this).getInt("app_notification_switch_flag");
		// Any stored value other than 1 shows the switch as off. The no-broadcast setter is used
		// here rather than setChecked, even though the listener is already attached.
		notification_setting_sbtn.setCheckedAndNoBroadcast(flags == 1);
	}
	
	/**
	 * 开启选择颜色Activity
	 */
	private void startSelectColorActivity() {
		Intent intent = new Intent(NotificationSettingActivity.this, SelectColorActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 消息通知开关监听类
	 */
	class onSwitchBtnCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()) {
			case SWITCH_BTN_NOTIFICATION_SETTING_ID:
				Log.v("notification_setting_sbtn isChecked " + isChecked);
				if (isChecked) { // 消息通知是否开启
					
					// 当前登录的账号
					AccountInfo currAcount = MData.GetInstance().GetCurrLoginAccount();
					
					// 判断是否需要绑定机器号
					if (CommonUtil.bindIfNeeded(NotificationSettingActivity.this, currAcount != null ? currAcount.mAccountID : 0)) {
						// The stored flag was not changed, so re-reading it puts the switch back
						// to its saved state. The return also skips the success toast.
						InitNewsBotherSbtn();
						return;
					}
					
					AppConfig.getInstance(NotificationSettingActivity.this).setInt("app_notification_switch_flag", 1);
					KDApplication.getInstance().startNotificationService();
					
					// 开关操作上传
					CommonUtil.upAppSwitchOprInfo(20);
				} else {
					AppConfig.getInstance(NotificationSettingActivity.this).setInt("app_notification_switch_flag", 0);
					KDApplication.getInstance().stopNotificationService();
					
					// 开关操作上传
					CommonUtil.upAppSwitchOprInfo(21);
				}
				// The toast is reached on both the on path and the off path, but not when binding
				// interrupted the on path.
				UIHelper.ShowToast(NotificationSettingActivity.this, R.string._setting_success_);
				break;
			}
		}
	}
	
	class onBtnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// The color button is the only id this listener handles; clicks from other views do
			// nothing.
			case R.id.notification_setting_color_imgbtn:
				startSelectColorActivity();
				break;
			}
		}
	}
}
