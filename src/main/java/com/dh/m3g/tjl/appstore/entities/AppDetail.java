/*
 * Holds an app's detail text and the list of its screenshot images, built on the afinal ObjectJson
 * base class.
 */
package com.dh.m3g.tjl.appstore.entities;

import java.util.List;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class AppDetail extends ObjectJson {
	private static final long serialVersionUID = 1390083050006085747L;

	private String appDetail;
	/**
	 * AppScreenshotPageChangeListener calls size() on this list to find the last page, so it must
	 * be set before pages change.
	 */
	private List<AppDetailImage> appDetailImages;

	public String getAppDetail() {
		return appDetail;
	}

	public void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

	public List<AppDetailImage> getAppDetailImages() {
		return appDetailImages;
	}

	public void setAppDetailImages(List<AppDetailImage> appDetailImages) {
		this.appDetailImages = appDetailImages;
	}

}
