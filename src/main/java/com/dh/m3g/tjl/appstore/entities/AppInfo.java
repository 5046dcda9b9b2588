/*
 * Serializable description of one store app, with its identity, package, icon and download URLs,
 * size and summary text, download count, type, and a local file path. AppStoreUtils reads the
 * package name to launch an installed app and to pick a stats request, and hands the whole object
 * to download records and callbacks.
 */
package com.dh.m3g.tjl.appstore.entities;

import java.io.Serializable;

public class AppInfo implements Serializable {
	/**
	 * Keeping this value fixed keeps earlier serialized AppInfo data readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -6120792368123911461L;

	private String AppName;
	private int AppId;
	/**
	 * initBtnDown passes this to UIHelper.openAPP for the open button and compares it against two
	 * package names before queuing a download.
	 */
	private String ApkPackName;
	private String AppIconUrl;
	/**
	 * Size is stored as display text, not as a numeric byte count.
	 */
	private String AppSize;
	private String appsummary;
	private String appDownurl;
	/**
	 * Formatted for display by AppStoreUtils.initAppDownCountString.
	 */
	private long appDowncount;
	private int appTypeId;
	private String appMarkUrl;

	private String filePath;

	public AppInfo() {
		super();
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public int getAppId() {
		return AppId;
	}

	public void setAppId(int appId) {
		AppId = appId;
	}

	public String getApkPackName() {
		return ApkPackName;
	}

	public void setApkPackName(String apkPackName) {
		ApkPackName = apkPackName;
	}

	public String getAppIconUrl() {
		return AppIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		AppIconUrl = appIconUrl;
	}

	public String getAppSize() {
		return AppSize;
	}

	public void setAppSize(String appSize) {
		AppSize = appSize;
	}

	public String getAppsummary() {
		return appsummary;
	}

	public void setAppsummary(String appsummary) {
		this.appsummary = appsummary;
	}

	public String getAppDownurl() {
		return appDownurl;
	}

	public void setAppDownurl(String appDownurl) {
		this.appDownurl = appDownurl;
	}

	public long getAppDowncount() {
		return appDowncount;
	}

	public void setAppDowncount(long appDowncount) {
		this.appDowncount = appDowncount;
	}

	public int getAppTypeId() {
		return appTypeId;
	}

	public void setAppTypeId(int appTypeId) {
		this.appTypeId = appTypeId;
	}

	public String getAppMarkUrl() {
		return appMarkUrl;
	}

	public void setAppMarkUrl(String appMarkUrl) {
		this.appMarkUrl = appMarkUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
