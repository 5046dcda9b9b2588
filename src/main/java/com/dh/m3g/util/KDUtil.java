package com.dh.m3g.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dh.m3g.tjl.util.MD5;

/**
 * Small helpers of the app's screens: sizes, MD5 signatures, phone masking, the process.
 */
public class KDUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Pixels to dp. */
	public static int dx2dp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String MD5(String text) {
		return MD5.getMd5(text);
	}

	/** "13812345678" gives "138****5678"; a number shorter than 8 digits stays as it is. */
	public static String makePhoneCover(String phone) {
		if (phone == null || phone.length() < 8)
			return phone;
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** An activity that is gone or going must not be touched any more. */
	public static boolean isActDestroy(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid)
					return info.processName;
			}
		}
		return null;
	}
}
