package com.dh.m3g.account;

import android.content.Context;

import com.dh.m3g.sharepreferences.UserInfoPreference;

/**
 * Whether the user is signed in, and plain values kept in a preferences file whoever is signed
 * in: {@link UserInfoPreference}'s login flag and its values that need no login.
 */
public class LoginChecker {
	public static boolean isLoggedIn(Context context) {
		return UserInfoPreference.isLogin(context);
	}

	/** The value saved under the key in the file, or null. */
	public static String readPreference(Context context, String file, String key) {
		return UserInfoPreference.getStringNoLogin(context, file, key);
	}

	/** Saves the value under the key in the file; a blank value is not saved. */
	public static boolean savePreference(Context context, String file, String key, String value) {
		return UserInfoPreference.putStringNoLogin(context, file, key, value);
	}
}
