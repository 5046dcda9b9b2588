/*
 * Lets the user pick one of three notify modes, close, day or none, kept as three 0/1 flags in
 * SettingPreference. Each mode row's listener writes the flags and calls applyNotifyMode, which
 * onCreate also calls. applyNotifyMode marks the chosen row's icon and sets the effective
 * setting_sound and setting_shock keys, either from the saved "_for_show" choices or to 0. The
 * settings page reads the same flags in isQuietTime to decide what its toggles show.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

public class SettingNotifyTimeActivity extends Activity {

	private LinearLayout closeModeLayout;
	private LinearLayout dayModeLayout;
	private LinearLayout noneModeLayout;
	private ImageView closeModeIcon;
	private ImageView dayModeIcon;
	private ImageView noneModeIcon;
	SettingPreference settingStore;

	private void bindViews() {
		closeModeLayout = (LinearLayout) findViewById(R.id.settting_notify_time_ll_close);
		dayModeLayout = (LinearLayout) findViewById(R.id.settting_notify_time_ll_day);
		noneModeLayout = (LinearLayout) findViewById(R.id.settting_notify_time_ll_none);
		closeModeIcon = (ImageView) findViewById(R.id.setting_notify_time_iv1);
		dayModeIcon = (ImageView) findViewById(R.id.setting_notify_time_iv2);
		noneModeIcon = (ImageView) findViewById(R.id.setting_notify_time_iv3);
		findViewById(R.id.settting_notify_time_return).setOnClickListener(
				new NotifyTimeReturnListener(this));
		closeModeLayout.setOnClickListener(new CloseModeClickListener(this));
		dayModeLayout.setOnClickListener(new DayModeClickListener(this));
		noneModeLayout.setOnClickListener(new NoneModeClickListener(this));
	}

	final void closeActivity() {
		finish();
	}

	/**
	 * Checks the flags in the order close, day, none and acts on the first one that is 1,
	 * rewriting all three so that only it stays 1; close wins when several are set. If no flag is
	 * 1, no branch runs and the icons and keys stay as they were.
	 */
	final void applyNotifyMode() {
		if (settingStore.getInt(this, "setting_notify_close", 1) == 1) {
			closeModeIcon.setVisibility(View.VISIBLE);
			dayModeIcon.setVisibility(View.GONE);
			noneModeIcon.setVisibility(View.GONE);
			settingStore.putInt(this, "setting_notify_close", 1);
			settingStore.putInt(this, "setting_notify_day", 0);
			settingStore.putInt(this, "setting_notify_none", 0);
			// Close mode does not silence anything, so the effective keys take the saved choices,
			// each defaulting to 1.
			int sound = settingStore.getInt(this, "setting_sound_for_show", 1);
			settingStore.putInt(this, "setting_sound", sound);
			int shock = settingStore.getInt(this, "setting_shock_for_show", 1);
			settingStore.putInt(this, "setting_shock", shock);
		} else if (settingStore.getInt(this, "setting_notify_day", 0) == 1) {
			closeModeIcon.setVisibility(View.GONE);
			dayModeIcon.setVisibility(View.VISIBLE);
			noneModeIcon.setVisibility(View.GONE);
			settingStore.putInt(this, "setting_notify_close", 0);
			settingStore.putInt(this, "setting_notify_day", 1);
			settingStore.putInt(this, "setting_notify_none", 0);

			// 区分当前时间是否是免打扰的时间
			boolean inQuietTime = true;
			// Quiet from 00:00 to 08:59 and from 20:00 in the fixed zone. At 21:00 the hour is 21,
			// which is not below 20, so sound and shock become 0; at 10:00 they get the saved
			// choices. If reading the hour throws, the catch treats the time as not quiet.
			try {
				long mm = System.currentTimeMillis();
				Time MyTime = new Time("Asia/Hong_Kong");
				MyTime.setToNow();
				String t = MyTime.format("%H");
				int hour = Integer.parseInt(t);
				inQuietTime = (hour > 8 ? (hour < 20 ? false : true) : true);
				M3GLOG.logI(SettingActivity.class.getName(), "time = " + t, "dev");
			} catch (Exception e) {
				inQuietTime = false;
			}
			if (inQuietTime) {
				settingStore.putInt(this, "setting_sound", 0);
				settingStore.putInt(this, "setting_shock", 0);
			} else {
				int sound = settingStore.getInt(this, "setting_sound_for_show", 1);
				settingStore.putInt(this, "setting_sound", sound);
				int shock = settingStore.getInt(this, "setting_shock_for_show", 1);
				settingStore.putInt(this, "setting_shock", shock);
			}
		} else if (settingStore.getInt(this, "setting_notify_none", 0) == 1) {
			closeModeIcon.setVisibility(View.GONE);
			dayModeIcon.setVisibility(View.GONE);
			noneModeIcon.setVisibility(View.VISIBLE);
			settingStore.putInt(this, "setting_notify_close", 0);
			settingStore.putInt(this, "setting_notify_day", 0);
			settingStore.putInt(this, "setting_notify_none", 1);
			// Both are silenced whatever the user chose. The "_for_show" keys are left untouched,
			// so the choices return when another mode is picked.
			settingStore.putInt(this, "setting_sound", 0);
			settingStore.putInt(this, "setting_shock", 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_notify_time);
		// bindViews comes first because applyNotifyMode shows and hides the icons that bindViews
		// looks up; the store must also exist before applyNotifyMode reads it.
		settingStore = new SettingPreference();
		bindViews();
		applyNotifyMode();
	}

}

/**
 * Picks the "close" notify mode: sets its flag alone and applies it.
 */
class CloseModeClickListener implements View.OnClickListener {
	private final SettingNotifyTimeActivity activity;

	CloseModeClickListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.settingStore.putInt(activity, "setting_notify_close", 1);
		activity.settingStore.putInt(activity, "setting_notify_day", 0);
		activity.settingStore.putInt(activity, "setting_notify_none", 0);
		// applyNotifyMode then updates the icons and the effective sound and shock keys for the
		// new mode.
		activity.applyNotifyMode();
	}
}

/**
 * Picks the "day" notify mode: sets its flag alone and applies it.
 */
class DayModeClickListener implements View.OnClickListener {
	private final SettingNotifyTimeActivity activity;

	DayModeClickListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.settingStore.putInt(activity, "setting_notify_close", 0);
		activity.settingStore.putInt(activity, "setting_notify_day", 1);
		activity.settingStore.putInt(activity, "setting_notify_none", 0);
		// In day mode the effective keys follow the hour at the moment of this click and are not
		// updated later by this page.
		activity.applyNotifyMode();
	}
}

/**
 * Picks the "none" notify mode: sets its flag alone and applies it.
 */
class NoneModeClickListener implements View.OnClickListener {
	private final SettingNotifyTimeActivity activity;

	NoneModeClickListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.settingStore.putInt(activity, "setting_notify_close", 0);
		activity.settingStore.putInt(activity, "setting_notify_day", 0);
		activity.settingStore.putInt(activity, "setting_notify_none", 1);
		activity.applyNotifyMode();
	}
}

/**
 * Back button of the notify-time page.
 */
class NotifyTimeReturnListener implements View.OnClickListener {
	private final SettingNotifyTimeActivity activity;

	NotifyTimeReturnListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
