package com.dh.m3g.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept across starts (such as the last authorisation reply, "auth_json").
 */
public class PrefUtils {
	private static final String FILE = "auth_info";

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** null when nothing was saved under key. */
	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
}
