/*
 * Renders the platform settings screen: a back arrow, an offline-message reminder switch and a
 * button that wipes every stored chat. init wires all three after onCreate inflates the layout, so
 * it must run after setContentView. The switch mirrors the preference key
 * platform_setting_offlinemsg_alert, which defaults to on. Clearing goes from a confirm dialog to
 * a MSG_CLEAR_CHAT message for mHandler, which runs clearAllChatMsg between showing and dismissing
 * the waiting dialog and ends with a toast.
 */
package com.dh.platform;

import SystemBarTintManager.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;

import java.util.Iterator;

public class PlatSettingActivity extends BaseActivity {
	private ImageView ivReturn;
	private M3GWaitingProgressDialog wpd;
	private PlatDBOperator dbOperatorPlat;
	private static final int MSG_CLEAR_CHAT = 0;
	private boolean isOfflinemsgAlert;// 离线信息提醒
	private LinearLayout btnClearAllMsg;
	private CheckBox cbOfflineMsgAlert;
	/**
	 * Created during field initialization with no Looper argument, so it is bound to the thread
	 * that constructs the activity. The clearing work runs from that thread's queue after the
	 * confirm dialog's click handler has returned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			msg.getData();
			switch (msg.what) {
			case MSG_CLEAR_CHAT:
				wpd.show(false, false);
				clearAllChatMsg();
				wpd.dismiss();
				Toast.makeText(PlatSettingActivity.this, "清除聊天记录成功！",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plat_setting_activity);
		init();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		wpd = new M3GWaitingProgressDialog(PlatSettingActivity.this);
		dbOperatorPlat = new PlatDBOperator(PlatSettingActivity.this);
		ivReturn = (ImageView) findViewById(R.id.topbar_back);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cbOfflineMsgAlert = (CheckBox) findViewById(R.id.platform_offline_msg_alert);
		isOfflinemsgAlert = SettingPreference.getBoolean(
				PlatSettingActivity.this,
				"platform_setting_offlinemsg_alert", true);
		cbOfflineMsgAlert.setChecked(isOfflinemsgAlert);
		cbOfflineMsgAlert
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The field and the preference are updated together on every toggle, so
						// the stored value is written at once rather than when the screen is left.
						isOfflinemsgAlert = isChecked;
						SettingPreference.putBoolean(PlatSettingActivity.this,
								"platform_setting_offlinemsg_alert",
								isOfflinemsgAlert);

					}
				});
		btnClearAllMsg = (LinearLayout) findViewById(R.id.platform_clear_all_msg);
		btnClearAllMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtil.showInfoAlert(PlatSettingActivity.this,
						"清除全部好友的聊天记录将无法恢复，是否继续？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Message msg = new Message();
								msg.what = MSG_CLEAR_CHAT;
								mHandler.sendMessage(msg);
								AlertDialogUtil.dismiss();
							}
						}, true, true);
			}
		});
	}

	/**
	 * 清除所有平台聊天记录
	 */
	private void clearAllChatMsg() {
		// With no logged-in user there is no uid to scope the deletion, so the database and notice
		// entries are left untouched.
		if (KDUserManager.loginUser == null) {
			return;
		}
		dbOperatorPlat.clearChatRecord(KDUserManager.loginUser.getUid());
		dbOperatorPlat.clearResentlyTalk(KDUserManager.loginUser.getUid());
		// Notice entries are keyed per contact as "platform_" plus the contact uid; for example,
		// uid 42 gives platform_42. The entry of each contact returned by getContactList is
		// removed.
		Iterator iterator = dbOperatorPlat.getContactList().iterator();
		while (iterator.hasNext()) {
			User contact = (User) iterator.next();
			M3GNoticeUtil.clearValueByKey(PlatSettingActivity.this,
					"platform_" + contact.getUid());
		}
	}
}
