/*
 * Listens for package-added and package-replaced broadcasts and, when the package name matches an
 * entry in DownLoadServer's install queue, deletes that entry's downloaded APK file if it still
 * exists.
 */
package com.dh.m3g.tjl.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppInstallInfo;

import java.io.File;

/**
 * 安卓安装接收监听器<br/>
 * 作用：安装完成后自动删除本地SD卡中下载的apk文件
 */
public class RemoveApkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
				|| intent.getAction().equals(
						"android.intent.action.PACKAGE_REPLACED")) {
			// The data string has the form "package:<name>", so dropping the 8 characters of
			// "package:" leaves the package name.
			String packname = intent.getDataString().substring(8, intent.getDataString().length());
			Log.v("安装了:" + packname + " 包名的程序");
			AppInstallInfo info = DownLoadServer.isApkWaittingInstall(packname);
			if (info != null) {
				File file = info.getApkFile();
				if (file != null && file.exists()) {
					if (file.delete()) {
						Log.d("delete apk success packageName:" + packname);
					} else {
						Log.e("delete apk fail packageName:" + packname);
					}
				}
			}
		}
	}
}
