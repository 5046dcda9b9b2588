/*
 * Shows one account's login-protection switch and sends each change to the server. The account is
 * looked up from the ID extra; when there is no match the switch is disabled and unchecked. A
 * toggle goes through loginProtect, which may require a login first and asks for confirmation
 * before protection is turned off, and then EnableAccountProtect sends the request. Whenever a
 * change is cancelled or not applied, initSwitchBtnState sets the switch back from the account's
 * stored mEnable bit.
 */
package com.dh.m3g.tjl.account;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.entities.AppAccountOnOff;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.UpdateAccountProtectEnabledCommand;
import com.dh.m3g.tjl.net.request.UpdateAccountProtectEnabledReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

public class AccountProtectActivity extends BaseActivity {

	private SwitchButton login_protect_sbtn;
	private AccountInfo mAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_protect_layout);
		setHasHead(true);

		login_protect_sbtn = ((ImageSwitchButton) this.findViewById(R.id.login_protect_btn)).getSwitchBtn();
		// 获得账号id
		int id = getIntent().getIntExtra("ID", 0);
		// A missing extra gives id 0; a null lookup takes the disabled branch below.
		mAccountInfo = MData.GetInstance().GetAccountInfoByID(id);
		if (mAccountInfo != null) {
			login_protect_sbtn.setEnabled(true);
			login_protect_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {

					loginProtect();

				}
			});
			// 初始化登录保护
			initSwitchBtnState();
		} else {
			login_protect_sbtn.setEnabled(false);
			login_protect_sbtn.setCheckedAndNoBroadcast(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.login_protect);
	}

	private void initSwitchBtnState() {
		// The switch is checked only when the ProtectionPw part of mEnable equals 0x01, and
		// unchecked for any other value.
		if (AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable).getProtectionPw() == 0x01) {
			login_protect_sbtn.setCheckedAndNoBroadcast(true);
		} else {
			login_protect_sbtn.setCheckedAndNoBroadcast(false);
		}
	}

	private void loginProtect() {
		// When a login is needed instead, the switch is set back from the stored flag and no
		// request is sent.
		if (CommonUtil.loginIfNeeded(this)) {
			initSwitchBtnState();
			return;
		}
		if (Config.DEBUG) {
			Log.e("LoginProtectActivity--------->", "####onCheckedChanged");
			mAccountInfo.Print();
		}
		// Turning protection off needs confirmation, and the dialog's negative button restores the
		// switch; turning it on sends the request at once.
		if (AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable).getProtectionPw() == 0x01) {
			UIHelper.CreateDialog(this, R.string.closesaft, new IBtnClickCallBack() {

				@Override
				public void onBtnClickCallBack(Object data) {
					EnableAccountProtect(mAccountInfo, login_protect_sbtn);
				}

			}, new IBtnClickCallBack() {

				@Override
				public void onBtnClickCallBack(Object data) {
					initSwitchBtnState();
				}
			}).show();
		} else {
			EnableAccountProtect(mAccountInfo, login_protect_sbtn);
		}
	}

	/**
	 * Builds the request with the account's binding session and type 0, and gives the 128-byte
	 * reply buffer to the success callback.
	 */
	private void EnableAccountProtect(final AccountInfo accountInfo, final SwitchButton sbt) {
		UpdateAccountProtectEnabledCommand protectCmd = new UpdateAccountProtectEnabledCommand();

		protectCmd.setID(accountInfo.mAccountID);
		protectCmd.setAppSession(accountInfo.mSession);
		protectCmd.setType(0);
		// The stored flag is rewritten before the request is sent and flipped back when the
		// request fails or the server refuses it.
		accountInfo.mEnable = AppAccountOnOff.getOnOffFlag(AppAccountOnOff.OnOffType.Type_ProtectionPw,
				accountInfo.mEnable);
		protectCmd.setEnableTypeRequest(accountInfo.mEnable);

		final byte[] mReturns = new byte[128];

		final WaitingDialog waitingDialog = new WaitingDialog(this);
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, protectCmd.getRequestBytes(), mReturns,

		new Runnable() {
			@Override
			public void run() {
				waitingDialog.Close();
				UpdateAccountProtectEnabledReturn uaper = UpdateAccountProtectEnabledReturn.FromBytes(mReturns);
				if (Config.DEBUG) {
					Log.v("inside success runnable");
					uaper.print();
				}
				// Any nonzero flag toggles the bit again, restoring its previous value before the
				// cases below set the switch back.
				if (uaper.getReturnFlag() != 0) {
					accountInfo.mEnable = AppAccountOnOff.getOnOffFlag(AppAccountOnOff.OnOffType.Type_ProtectionPw,
							accountInfo.mEnable);
				}
				switch (uaper.getReturnFlag()) {
				case 0:
					// On success the new bit decides both the toast and the operation code passed
					// to upAppOprInfo: 4 after enabling, 5 after disabling.
					if (AppAccountOnOff.getAccountOnOff(accountInfo.mEnable).getProtectionPw() >= 1) {
						UIHelper.ShowToast(AccountProtectActivity.this, R.string.enable_account_protect);
						CommonUtil.upAppOprInfo(accountInfo.mAccountID, accountInfo.mSession, 4);
					} else {
						UIHelper.ShowToast(AccountProtectActivity.this, R.string.disable_acount_protect);
						CommonUtil.upAppOprInfo(accountInfo.mAccountID, accountInfo.mSession, 5);
					}
					break;
				case 1:
					UIHelper.ShowToast(AccountProtectActivity.this, R.string.account_not_exists);
					initSwitchBtnState();
					break;
				case 3:
					UIHelper.ShowToast(AccountProtectActivity.this, R.string.data_error);
					initSwitchBtnState();
					break;
				case 4:
					UIHelper.ShowToast(AccountProtectActivity.this, R.string.invalid_operation);
					initSwitchBtnState();
					break;
				case 6:
					UIHelper.ShowToast(AccountProtectActivity.this, R.string.server_busy);
					initSwitchBtnState();
					break;
				default:
					initSwitchBtnState();
					break;
				}
			}
		},

		new Runnable() {
			@Override
			public void run() {
				waitingDialog.Close();
				if (Config.DEBUG) {
					Log.v("inside fairlure runnable");
				}
				UIHelper.ShowToast(AccountProtectActivity.this, R.string.operation_failed);
				// On network failure the bit is toggled back first, so the switch then follows the
				// unchanged stored value.
				accountInfo.mEnable = AppAccountOnOff.getOnOffFlag(AppAccountOnOff.OnOffType.Type_ProtectionPw,
						accountInfo.mEnable);
				initSwitchBtnState();
			}
		});
	}
}
