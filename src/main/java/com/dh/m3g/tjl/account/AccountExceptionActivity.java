/*
 * Screen with one switch that toggles the login-exception notice for the account whose ID arrives
 * in the intent extra "ID". The switch state always comes from the account record in MData. A user
 * flip first passes a login check, then either a confirmation dialog (when turning off) or goes
 * straight to the toggle. The toggle saves, reports, and redraws the switch from stored data,
 * using the no-broadcast setter so redraws never re-fire the listener.
 */
package com.dh.m3g.tjl.account;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

public class AccountExceptionActivity extends BaseActivity {

	private SwitchButton login_exception_sbtn;
	private AccountInfo mAccountInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.login_exception_layout );
		setHasHead(true);

		login_exception_sbtn = ((ImageSwitchButton)findViewById(R.id.login_exception_btn)).getSwitchBtn();

		// A missing extra gives 0. When no account matches, the else branch leaves the listener
		// unset, so the other methods only run with a non-null record.
		int accountID  = getIntent().getIntExtra("ID", 0);
		mAccountInfo = MData.GetInstance().GetAccountInfoByID(accountID);
		
		if (mAccountInfo != null) {
			login_exception_sbtn.setEnabled(true);
			
			login_exception_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					exceptionLoginNotice();
				}

			});
			
			initExpSwtichBtn();
		} else {
			login_exception_sbtn.setEnabled(false);
			// Shows the switch off without firing any listener.
			login_exception_sbtn.setCheckedAndNoBroadcast(false);
		}
	}
	

	
	/**
	 * 修改异常登录通知
	 */
	private void exceptionLoginNotice(){
		
		// 没有登陆 
		if (CommonUtil.loginIfNeeded(AccountExceptionActivity.this)) {
			// When login is needed, the user's flip is undone by redrawing from the stored state.
			initExpSwtichBtn();
			return;
		}	
		
		
		if( Config.DEBUG ){
			Log.v("LoginProtectActivity--------->", "####onCheckedChanged");
			mAccountInfo.Print();
		}
			
			// Turning off asks first: one callback toggles, the other only restores the switch to
			// its stored state.
			if (mAccountInfo.mExceptionEnable == 1) {
				// 当前通知已开启
				// 提示 关闭通知告警
				UIHelper.CreateDialog( this, 
						R.string.closeloginexceptionnotify,
						new IBtnClickCallBack(){
							@Override
							public void onBtnClickCallBack( Object arg )
							{
								EnableExpSwitchFlag();
							}
						},
						new IBtnClickCallBack(){

							@Override
							public void onBtnClickCallBack(Object arg) {
								initExpSwtichBtn();
							}
							
						}).show();
			} else {
				// 当前通知已关闭
				EnableExpSwitchFlag();
			}
	}
	
	
	private void EnableExpSwitchFlag() {
		// Flips 1 to 0 and any other value to 1. The flag reset happens before the save so both
		// fields persist together.
		mAccountInfo.mExceptionEnable = mAccountInfo.mExceptionEnable == 1 ? 0 : 1;
		mAccountInfo.mExceptionSwitchFlagUp = 0;
		MData.GetInstance().SavaData(this);
		UIHelper.ShowToast(this, R.string._setting_success_);
		
		// 上报 APP设置异常登录通知
		if (mAccountInfo.mExceptionEnable == 1) {
			CommonUtil.upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession, 10);
		} else if (mAccountInfo.mExceptionEnable == 0) {
			CommonUtil.upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession, 11);
		}
		
		initExpSwtichBtn();
	}
	
	
	private void initExpSwtichBtn() {
		// Re-fetches the record by ID so the switch mirrors saved data rather than a possibly
		// replaced object.
		mAccountInfo = MData.GetInstance().GetAccountInfoByID(mAccountInfo.mAccountID);
		// 读取缓存显示 异地登录通知告警开关
		if (mAccountInfo.mExceptionEnable == 1) {
			login_exception_sbtn.setCheckedAndNoBroadcast(true);
		} else {
			login_exception_sbtn.setCheckedAndNoBroadcast(false);
		}		
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		setHeadText(R.string.login_exception_switch);
	}
}
