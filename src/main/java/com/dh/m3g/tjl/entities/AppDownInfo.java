/*
 * Pairs an app to download with the DownFileListener that DownLoadServer forwards every download
 * event to, plus the HttpHandler stored once FileUtil.beginDown starts the request.
 */
package com.dh.m3g.tjl.entities;

import com.dh.m3g.tjl.down.DownFileListener;

import java.io.File;

import net.tsz.afinal.http.HttpHandler;

/**
 * 可下载的App信息
 */
public class AppDownInfo {
	private com.dh.m3g.tjl.appstore.entities.AppInfo appInfo;
	private DownFileListener callBack;
	/**
	 * Null until the download thread starts this task.
	 */
	private HttpHandler<File> httpHandler;

	public com.dh.m3g.tjl.appstore.entities.AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(com.dh.m3g.tjl.appstore.entities.AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public DownFileListener getCallBack() {
		return callBack;
	}

	public void setCallBack(DownFileListener callBack) {
		this.callBack = callBack;
	}

	public HttpHandler<File> getHttpHandler() {
		return httpHandler;
	}

	public void setHttpHandler(HttpHandler<File> httpHandler) {
		this.httpHandler = httpHandler;
	}
}
