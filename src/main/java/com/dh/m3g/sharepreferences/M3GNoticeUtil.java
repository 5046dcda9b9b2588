package com.dh.m3g.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The counters behind the red dots: how many new messages each chat ("-1" for the server,
 * "legion_chat", a buddy's uid ...) and each sum ("new_message", "all_message", ...) holds.
 * Counters are kept per logged-in user, in a preferences file named after the uid (as
 * KDUserManager saved it); the NoLogin
 * ones in one file for all. A counter never goes below 0.
 */
public class M3GNoticeUtil {
	private static final String FILE = "m3g_notice";

	private static SharedPreferences prefs(Context context) {
		// the uid that KDUserManager saves at login
		String uid = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uid", null);
		return context.getSharedPreferences(uid == null ? FILE : FILE + "_" + uid, Context.MODE_PRIVATE);
	}

	public static int readNoticeValueByKey(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void setNoticeByKey(Context context, String key, int value) {
		prefs(context).edit().putInt(key, Math.max(0, value)).commit();
	}

	public static void setNoticeByKeyNoLogin(Context context, String key, int value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, Math.max(0, value)).commit();
	}

	public static int readNoticeValueByKeyNoLogin(Context context, String key) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void addOneOfValueByKey(Context context, String key) {
		setNoticeByKey(context, key, readNoticeValueByKey(context, key) + 1);
	}

	/** Takes value off the counter key. */
	public static void decreateValueBykey(Context context, String key, int value) {
		setNoticeByKey(context, key, readNoticeValueByKey(context, key) - value);
	}

	/** Takes the counter fromKey off the sum key and clears fromKey. */
	public static void decreateValueByKeyToKey(Context context, String key, String fromKey) {
		decreateValueBykey(context, key, readNoticeValueByKey(context, fromKey));
		clearValueByKey(context, fromKey);
	}

	public static void clearValueByKey(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	public static void resetNewMessageToZero(Context context, String key) {
		setNoticeByKey(context, key, 0);
	}
}
