/*
 * Wraps the default SharedPreferences store with typed read and write helpers, and defines the
 * string keys that callers pass in. Every call looks up the default preferences for the given
 * Context afresh, so the class keeps no state of its own. Writes go through an Editor and commit
 * synchronously, and return whether the change was saved. The int and String helpers are instance
 * methods. The boolean helpers are static and first reject a null or empty key.
 */
package com.dh.m3g.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SettingPreference {
	public final static String settingNofifyNone = "setting_notify_none";
	public final static String settingShockForShow = "setting_shock_for_show";
	public final static String settingSoundForShow = "setting_sound_for_show";
	public final static String settingNofitfyDay = "setting_notify_day";
	public final static String settingNotifyClose = "setting_notify_close";
	public final static String settingMsgPush = "setting_msg_push";
	public final static String settingPushCm = "setting_push_cm";
	public final static String settingPushWifi = "setting_push_wifi";
	public final static String settingDataCheckUpdate = "data_connect_update";
	public final static String settingWifiCheckUpdate = "wifi_connect_update";
	public final static String settingSound = "setting_sound";
	public final static String settingShock = "setting_shock";

	public final static String TEST_DEBUG = "test_debug";
	public final static String TEST_CB1 = "test_cb1";
	public final static String TEST_CB2 = "test_cb2";
	public final static String TEST_CB3 = "test_cb3";
	public final static String TEST_CB4 = "test_cb4";
	public final static String TEST_CB5 = "test_cb5";
	public final static String TEST_CB6 = "test_cb6";
	public final static String TEST_CB7 = "test_cb7";
	public final static String TEST_CB8 = "test_cb8";

    public final static String PLAT_SETTING_OFFLINEMSG_ALERT = "platform_setting_offlinemsg_alert";

	/**
	 * Returns defInt when the key is absent. If the key holds a value of another type,
	 * SharedPreferences throws ClassCastException.
	 */
	public int getInt(Context context, String item, int defInt) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(item, defInt);
	}

	public String getString(Context context, String item, String defString) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(item, defString);
	}

	/**
	 * commit() blocks until the write finishes. It returns false if the write could not be saved,
	 * so callers can detect failure.
	 */
	public boolean putInt(Context context, String item, int num) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = sp.edit();
		ed.putInt(item, num);
		return ed.commit();
	}

	/**
	 * Despite its name, num holds the String value to store under item.
	 */
	public boolean putString(Context context, String item, String num) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = sp.edit();
		ed.putString(item, num);
		return ed.commit();
	}

	/**
	 * A null or empty name skips the write and returns false. That result looks the same as a
	 * failed commit.
	 */
	public static boolean putBoolean(Context context, String name, boolean value) {
		if (name != null && name.toString().length() != 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			Editor ed = sp.edit();
			ed.putBoolean(name, value);
			return ed.commit();

		}
		return false;
	}

	/**
	 * A missing key reads as false, and so does a null or empty name.
	 */
	public static boolean getBoolean(Context context, String name) {
		if (name != null && name.toString().length() != 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getBoolean(name, false);

		}
		return false;
	}

	public static boolean getBoolean(Context context, String name, boolean defValue) {
		if (name != null && name.toString().length() != 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getBoolean(name, defValue);

		}
		// A null or empty name returns false, not defValue. For example, getBoolean(ctx, "", true)
		// yields false.
		return false;
	}

}
