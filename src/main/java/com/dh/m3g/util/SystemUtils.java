package com.dh.m3g.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * What the app asks of the system: its publishing channel, installed and downloaded apps, the
 * network, a location fix.
 */
public class SystemUtils {

	/** Closes a request's stream, if it was opened, and disconnects it. */
	public static void closeRequest(InputStream in, HttpURLConnection connection) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** Whether the location client's answer is a fix (GPS, network, offline or cached), not a failure. */
	public static boolean isLocationFix(BDLocation location) {
		if (location == null)
			return false;
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
	}

	/** The channel the app was published through: the "dh_channelId" meta-data, or "". */
	public static String getAppPublicChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("dh_channelId") != null)
				return String.valueOf(info.metaData.get("dh_channelId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		if (packageName == null || packageName.length() == 0)
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the installed app's launcher screen; false when it has none. */
	public static boolean launcherApp(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
			return false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the download manager has finished the download of this link and its file is there. */
	public static boolean apkLinkIsDownloadDone(Context context, String url) {
		if (url == null)
			return false;
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null)
			return false;
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
		if (cursor == null)
			return false;
		try {
			while (cursor.moveToNext()) {
				String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
				String file = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				if (url.equals(uri) && file != null && new File(file).exists())
					return true;
			}
		} finally {
			cursor.close();
		}
		return false;
	}
}
