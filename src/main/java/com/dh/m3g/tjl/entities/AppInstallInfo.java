/*
 * Links an app's info to its downloaded APK file; DownLoadServer finds entries by the app's
 * package name, and RemoveApkReceiver deletes the file after install.
 */
package com.dh.m3g.tjl.entities;

import java.io.File;

/**
 * 可安装的App信息
 */
public class AppInstallInfo {
	private com.dh.m3g.tjl.appstore.entities.AppInfo appInfo;
	private File apkFile;

	public com.dh.m3g.tjl.appstore.entities.AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(com.dh.m3g.tjl.appstore.entities.AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public File getApkFile() {
		return apkFile;
	}

	public void setApkFile(File apkFile) {
		this.apkFile = apkFile;
	}
}
