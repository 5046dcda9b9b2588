/*
 * Both lookups query the PackageManager. The launcher package comes from resolving the home
 * intent. The authority comes from scanning the providers of every installed package for one
 * guarded by the given permission.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 桌面（launcher）的信息：当前桌面的包名，以及按读写权限找到的桌面快捷方式数据的 authority。
 */
public class LauncherUtil {
	/**
	 * Used by getAuthorityFromPermissionDefault; any other permission name goes straight to
	 * getAuthorityFromPermission.
	 */
	private static final String DEFAULT_READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";

	public static String getLauncherPackageName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		if (res == null || res.activityInfo == null) {
			return null;
		}
		return res.activityInfo.packageName;
	}

	public static String getAuthorityFromPermissionDefault(Context context) {
		return getAuthorityFromPermission(context, DEFAULT_READ_SETTINGS);
	}

	public static String getAuthorityFromPermission(Context context, String permission) {
		if (permission == null) {
			return null;
		}
		// GET_PROVIDERS fills pack.providers; without it that field stays null and nothing
		// matches.
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packs == null) {
			return null;
		}
		for (PackageInfo pack : packs) {
			if (pack.providers == null) {
				continue;
			}
			for (ProviderInfo provider : pack.providers) {
				// The first provider whose read or write permission matches wins, in the order the
				// packages are returned.
				if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
					return provider.authority;
				}
			}
		}
		return null;
	}
}
