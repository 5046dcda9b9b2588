/*
 * Carries one screenshot entry of an app detail: the URL string of its image.
 */
package com.dh.m3g.tjl.appstore.entities;

public class AppDetailImage {
	private String ImageTitleUrl;

	public AppDetailImage() {
		super();
	}

	public String getImageTitleUrl() {
		return ImageTitleUrl;
	}

	public void setImageTitleUrl(String imageTitleUrl) {
		ImageTitleUrl = imageTitleUrl;
	}

}
