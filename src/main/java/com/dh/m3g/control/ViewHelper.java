package com.dh.m3g.control;

import android.app.Activity;

/**
 * Keeps which page of the friend screen is in front (1 while it shows, as it does on coming
 * back).
 */
public class ViewHelper {
	private int page;

	public ViewHelper(Activity activity) {
	}

	public void setPage(int page) {
		this.page = page;
	}
}
