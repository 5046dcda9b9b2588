/*
 * Builds the settings page: bindViews looks up each row, attaches the listener classes below and
 * fills the toggles and the update summary from SettingPreference, and onResume fills them again
 * when the page comes back from a sub-page. Sound and shock keep two keys each: the "_for_show"
 * key holds the user's choice and the plain key holds what takes effect. The quietHours field,
 * taken from the notify mode and the hour, decides which key the toggles show and which keys the
 * listeners write. A version check runs through CheckNewVersion, and SettingHandler brings its
 * answer back on the main thread and offers UpdateActivity.
 */
package com.dh.m3g.mengsanguoolex;

import com.dh.m3g.update.CheckNewVersion;

import android.os.Looper;
import android.os.Message;
import com.dh.m3g.update.UpdateActivity;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import android.widget.CompoundButton;

import android.content.Intent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

public class SettingActivity extends Activity {
	// 消息推送
	private CheckBox msgPushCheck;
	// 声音
	private CheckBox soundCheck;
	// 震动
	private CheckBox shockCheck;
	// 提醒时间设定
	private LinearLayout notifyTimeLayout;
	// 检测版本更新
	private LinearLayout updateVersionLayout;
	// 更新
	private LinearLayout updateLayout;
	// 评分
	private LinearLayout rateLayout;
	// 意见反馈
	private LinearLayout feedbackLayout;
	// 返回欢迎页面
	private LinearLayout welcomePageLayout;
	// 关于
	private LinearLayout aboutLayout;
	private LinearLayout clearCacheLayout;
	private LinearLayout removeDbLayout;
	// 退出
	private Button exitButton;
	/**
	 * Created in onCreate before bindViews, which reads it at once through refreshUpdateSummary
	 * and isQuietTime; every listener class below reads or writes through it as well.
	 */
	SettingPreference settingStore;
	BindPhoneService dbHelper;
	// 是否是消息提示免打扰时间
	boolean quietHours = false;
	// handler处理消息
	public Handler handler = new SettingHandler(this);

	final void closeActivity() {
		finish();
	}

	/**
	 * Builds the auto-update summary from two flags that both default to 1. Both on gives
	 * "2G/3G/4G /WIFI", with the first part keeping its trailing space. Only the WIFI flag gives
	 * "WIFI", only the data flag gives "2G/3G/4G ", and neither gives the closed label.
	 */
	private void refreshUpdateSummary()
	{ // 更新自动检查
		TextView view = (TextView) updateLayout
				.findViewById(R.id.lsetting_update_text_word);
		String text = "";
		if (settingStore.getInt(this, "data_connect_update", 1) == 1)
			text = text + "2G/3G/4G ";
		if (settingStore.getInt(this, "wifi_connect_update", 1) ==1)
		{
			if (text.equals(""))
				text = "WIFI";
			else
				text = text + "/WIFI";
		}
		if (text.equals(""))
			text = "关闭";
		view.setText(text);
	}

	/**
	 * Maps the three notify-mode flags to quiet or not. Close mode (the defaults 1, 0, 0) is never
	 * quiet, none mode is always quiet, and day mode depends on the hour. Any other mix of flags
	 * counts as not quiet.
	 */
	private boolean isQuietTime() {
		int settingCloseMode = settingStore.getInt(this, "setting_notify_close", 1);
		int settingDayMode = settingStore.getInt(this, "setting_notify_day", 0);
		int settingNoneMode = settingStore.getInt(this, "setting_notify_none", 0);
		boolean inQuietTime = false;
		// 关闭
		if (settingCloseMode == 1 && settingDayMode == 0 && settingNoneMode == 0) {
			inQuietTime = false;
		} else if (settingCloseMode == 0 && settingDayMode == 1 && settingNoneMode == 0) { // 白天模式：9点前或20点后为免打扰时间
			try {
				System.currentTimeMillis();
				// The hour is read in a fixed zone, not the device's. At 08:59 it is 8, so quiet;
				// at 09:00 it is 9 and at 19:59 it is 19, so not quiet; from 20:00 it is quiet
				// again. If formatting or parsing throws, inQuietTime stays false.
				Time time = new Time("Asia/Hong_Kong");
				time.setToNow();
				String t = time.format("%H");
				int hour = Integer.parseInt(t);
				boolean quiet = (hour > 8 && hour < 20) ? false : true;
				M3GLOG.logI(SettingActivity.class.getName(), "time = " + t, "dev");
				inQuietTime = quiet;
			} catch (Exception e) {}
		} else if (settingCloseMode == 0 && settingDayMode == 0 && settingNoneMode == 1) { // 完全免打扰
			inQuietTime = true;
		}
		return inQuietTime;
	}

	/**
	 * In quiet hours the notify mode may have zeroed the effective keys, so the toggles show the
	 * user's saved choice instead; outside them they show the keys in effect. setChecked calls the
	 * listeners attached in bindViews whenever the state flips, so each value set here also passes
	 * through them.
	 */
	private void refreshToggles() {
		if (quietHours) { // 物理静音的时候，使静音不会造成开关的变化
			boolean soundChecked = settingStore.getInt(this, "setting_sound_for_show", 1) == 1 ? true : false;
			if (soundChecked) {
				soundCheck.setChecked(true);
			} else {
				soundCheck.setChecked(false);
			}
			boolean shockChecked = settingStore.getInt(this, "setting_shock_for_show", 1) == 1 ? true : false;
			if (shockChecked) {
				shockCheck.setChecked(true);
			} else {
				shockCheck.setChecked(false);
			}
		} else {
			boolean soundChecked = settingStore.getInt(this, "setting_sound", 1) == 1 ? true : false;
			if (soundChecked) {
				soundCheck.setChecked(true);
			} else {
				soundCheck.setChecked(false);
			}
			boolean shockChecked = settingStore.getInt(this, "setting_shock", 1) == 1 ? true : false;
			if (shockChecked) {
				shockCheck.setChecked(true);
			} else {
				shockCheck.setChecked(false);
			}
		}
		boolean msgPushChecked = settingStore.getInt(this, "setting_msg_push", 1) == 1 ? true : false;
		if (msgPushChecked) {
			msgPushCheck.setChecked(true);
		} else {
			msgPushCheck.setChecked(false);
		}
	}

	//登出事件
	final void logout() {

		// 设置离线标志
		UserInfoPreference.setIsLogin(this, false);
		// 断开当前连接
		M3GService.getInstance().disconnectClientServerThread();
		// 清空帐号信息
		AccountHolder.serverAccount = null;
		AccountHolder.CurrentAccount = null;
		Toast.makeText(this, "退出成功！", Toast.LENGTH_SHORT).show();
		// Hidden as bindViews does for a signed-out user, so the page reflects the new login state
		// without being reopened.
		exitButton.setVisibility(View.GONE);
	}

	/**
	 * The listeners are attached before refreshToggles runs, so its first setChecked calls already
	 * go through them and are stored.
	 */
	public void bindViews() {
		msgPushCheck = (CheckBox) findViewById(R.id.setting_notify_msg_push);
		soundCheck = (CheckBox) findViewById(R.id.setting_notify_sound);
		shockCheck = (CheckBox) findViewById(R.id.setting_notify_shock);
		notifyTimeLayout = (LinearLayout) findViewById(R.id.setting_notify_time_setting);
		updateVersionLayout = (LinearLayout) findViewById(R.id.lsetting_update_version);
		updateLayout = (LinearLayout) findViewById(R.id.lsetting_update);
		rateLayout = (LinearLayout) findViewById(R.id.ll_give_us_rating);
		feedbackLayout = (LinearLayout) findViewById(R.id.lsetting_feedback);
		welcomePageLayout = (LinearLayout) findViewById(R.id.ll_goto_welcom_page);
		aboutLayout = (LinearLayout) findViewById(R.id.lsetting_about);
		clearCacheLayout = (LinearLayout) findViewById(R.id.lsetting_clear_cache);
		removeDbLayout = (LinearLayout) findViewById(R.id.setting_remove_db);
		exitButton = (Button) findViewById(R.id.btn_system_exit);
		msgPushCheck.setOnCheckedChangeListener(new MsgPushChangeListener(this));
		soundCheck.setOnCheckedChangeListener(new SoundChangeListener(this));
		shockCheck.setOnCheckedChangeListener(new ShockChangeListener(this));
		notifyTimeLayout.setOnClickListener(new NotifyTimeClickListener(this));
		updateVersionLayout.setOnClickListener(new VersionClickListener(this));
		refreshUpdateSummary();
		updateLayout.setOnClickListener(new UpdateClickListener(this));
		rateLayout.setOnClickListener(new RatingClickListener(this));//评分事件
		feedbackLayout.setOnClickListener(new FeedbackClickListener(this));//意见反馈事件
		welcomePageLayout.setOnClickListener(new WelcomePageClickListener(this));
		aboutLayout.setOnClickListener(new AboutClickListener(this));
		clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
		removeDbLayout.setOnClickListener(new RemoveDbClickListener(this));
		// 登出事件
		if (!UserInfoPreference.isLogin(this)) {
			exitButton.setVisibility(View.GONE);
		} else {
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setOnClickListener(new ExitClickListener(this));
		}
		quietHours = isQuietTime();
		refreshToggles();
		refreshUpdateSummary();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		dbHelper = new BindPhoneService(this);
		// Both stores exist before bindViews, which reads settings as soon as it runs.
		settingStore = new SettingPreference();
		findViewById(R.id.setting_return).setOnClickListener(
				new ReturnClickListener4(this));
		bindViews();
		StatisticsManager.getInstance().onEvent(this, "S086");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// quietHours must be set before refreshToggles, which picks its keys by it. It is set
		// again here, as the hour or the mode may have changed since bindViews.
		quietHours = isQuietTime();
		refreshToggles();
		refreshUpdateSummary();
		isQuietTime();
	}
}

/**
 * Opens the about page from the settings pages.
 */
class AboutClickListener implements View.OnClickListener {
	private final Activity activity;

	AboutClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ActivityAboutUs.class));
	}
}

/**
 * Exit button of the settings pages: logs out (the settings page) or leaves the friends system
 * for the login page (the friends page).
 */
class ExitClickListener implements View.OnClickListener {
	private final SettingActivity activity;
	private final FriendActivity friendActivity;

	ExitClickListener(SettingActivity activity) {
		this.activity = activity;
		this.friendActivity = null;
	}

	ExitClickListener(FriendActivity friendActivity) {
		this.activity = null;
		this.friendActivity = friendActivity;
	}

	@Override
	public void onClick(View v) {
		// Each constructor sets exactly one of the two targets, and the branch is picked by which
		// one is non-null.
		if (activity != null) {
			activity.logout();
		} else {
			friendActivity.exitWithMessage("退出成功！");
		}
	}
}

/**
 * Opens the feedback page.
 */
class FeedbackClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	FeedbackClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AFeedbackActivity.class));
	}
}

/**
 * Stores whether messages are pushed ("setting_msg_push", 1 or 0).
 */
class MsgPushChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	MsgPushChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settingStore.putInt(activity, "setting_msg_push", isChecked ? 1 : 0);
	}
}

/**
 * Opens the notify-time page.
 */
class NotifyTimeClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	NotifyTimeClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingNotifyTimeActivity.class));
	}
}

/**
 * Opens the app's page in the market, for a rating; says so when no market is there.
 */
class RatingClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	RatingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The market: scheme with this package's name opens the app's details page in whichever
		// store app handles it. With no such app, startActivity throws ActivityNotFoundException,
		// which is caught below.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未找到应用市场！", Toast.LENGTH_SHORT).show();
		}
	}
}

/**
 * Removes the app's local databases, after the user confirms.
 */
class RemoveDbClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	RemoveDbClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("清除数据").setMessage("确定要删除本地数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// databaseList names every private database of the app's context, and each
						// is deleted in turn before the toast shows. The cancel button has a null
						// listener, so it only dismisses the dialog.
						for (String name : activity.databaseList()) {
							activity.deleteDatabase(name);
						}
						Toast.makeText(activity, "本地数据已删除！", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}

/**
 * Back button of the settings page.
 */
class ReturnClickListener4 implements View.OnClickListener {
	private final SettingActivity activity;

	ReturnClickListener4(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Answers of the settings page's version check (what 1, "result"): a newer version is offered for
 * download, else the page says it is the newest.
 */
class SettingHandler extends Handler {
	private final SettingActivity activity;

	SettingHandler(SettingActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 1 is handled; any other message is dropped.
		if (msg.what != 1) {
			return;
		}
		String result = msg.getData().getString("result");
		try {
			// The answer is expected as {"version": {"update", "msg", "url"}}. An answer that does
			// not parse, or that lacks version, update or url, ends in the catch below with the
			// network-failure toast.
			JSONObject version = new JSONObject(result).getJSONObject("version");
			// update 0 means there is no newer version; any other value leads on to the dialog.
			if (version.getInt("update") == 0) {
				Toast.makeText(activity, "已经是最新版本，感谢您的支持！", Toast.LENGTH_SHORT).show();
				return;
			}
			// optString gives "" when msg is missing, so the dialog falls back to a fixed text,
			// while UpdateActivity still receives the empty msg.
			final String upMsg = version.optString("msg");
			final String upUrl = version.getString("url");
			new AlertDialog.Builder(activity).setTitle("检测到有新版本，是否更新？")
					.setMessage(upMsg.length() > 0 ? upMsg : "口袋梦三国版本新版本。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, UpdateActivity.class);
							intent.putExtra("msg", upMsg);
							intent.putExtra("url", upUrl);
							intent.putExtra("isAutoDownload", true);
							activity.startActivity(intent);
						}
					}).setNegativeButton("取消", null).show();
		} catch (Exception e) {
			Toast.makeText(activity, "检查更新失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
		}
	}
}

/**
 * Stores the user's shock choice ("setting_shock_for_show"); outside quiet hours it also takes effect ("setting_shock").
 */
class ShockChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	ShockChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settingStore.putInt(activity, "setting_shock_for_show", isChecked ? 1 : 0);
		// In quiet hours only the shown choice changes. The notify-time page copies it into
		// setting_shock when its mode applies outside quiet hours.
		if (!activity.quietHours) {
			activity.settingStore.putInt(activity, "setting_shock", isChecked ? 1 : 0);
		}
	}
}

/**
 * Stores the user's sound choice ("setting_sound_for_show"); outside quiet hours it also takes effect ("setting_sound").
 */
class SoundChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	SoundChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settingStore.putInt(activity, "setting_sound_for_show", isChecked ? 1 : 0);
		// Same rule as in ShockChangeListener, for the sound keys.
		if (!activity.quietHours) {
			activity.settingStore.putInt(activity, "setting_sound", isChecked ? 1 : 0);
		}
	}
}

/**
 * Opens the auto-update settings page.
 */
class UpdateClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	UpdateClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ActivityUpdateSetting.class));
	}
}

/**
 * Checks for a newer version; the answer goes to the page's handler (what 1, "result").
 */
class VersionClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	VersionClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A new check is built on each click. It is prepared with makeUrl and given its callback,
		// and only then started, so the callback is in place before start runs.
		CheckNewVersion check = new CheckNewVersion();
		check.makeUrl(activity);
		check.setCallBack(new CheckNewVersion.CheckNewVersionCallBack() {
			@Override
			public void onResult(String result) {
				// The result travels in a Bundle under "result", the key SettingHandler reads.
				// obtainMessage ties the message to that handler, so sendToTarget queues it on the
				// main thread.
				Message msg = activity.handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				msg.sendToTarget();
			}
		});
		check.start();
	}
}

/**
 * Goes back to the welcome pages.
 */
class WelcomePageClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	WelcomePageClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WelcomeMSGActivity.class));
	}
}
