package com.dh.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * App tracking: init starts the event log, appList sends the list of installed (non-system) apps.
 */
public final class DHTrackAgent {
	private static final DHTrackAgent INSTANCE = new DHTrackAgent();

	private DHTrackAgent() {
	}

	public static DHTrackAgent getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		DHLogAgent.getInstance().initLog(context, DHLogger.SDK_VERSION, "track");
	}

	public void appList(Context context) {
		JSONArray apps = new JSONArray();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.put(info.packageName);
			}
		}
		DHLogAgent.getInstance().onEvent(context, "app_list", "", apps.toString());
	}
}
