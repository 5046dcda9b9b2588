/*
 * Process-wide singleton that keeps web activities in the order they were added; finishActivity
 * drops one and finishes it, and finishAllWebViewActivity finishes all of them and empties the
 * list.
 */
package com.dh.m3g.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的网页界面：每个网页界面打开时登记，关闭时注销；回到主界面时一起关掉。
 */
public class WebViewActivityManager {
	private static WebViewActivityManager instance;
	/**
	 * Holds the activities until they are removed; remove drops only one entry, so an activity
	 * added twice still counts once after its first removal.
	 */
	private final List<Activity> webViewActivities = new ArrayList<Activity>();

	public static synchronized WebViewActivityManager getInstance() {
		if (instance == null) {
			instance = new WebViewActivityManager();
		}
		return instance;
	}

	public void addWebViewActivity(Activity activity) {
		webViewActivities.add(activity);
	}

	/** 登记着的网页界面个数，刚打开的那个算在内。 */
	public int getWebViewCurrentActivitySize() {
		return webViewActivities.size();
	}

	public void finishActivity(Activity activity) {
		webViewActivities.remove(activity);
		// Skips finish when the activity is already finishing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllWebViewActivity() {
		// Loops over a copy, so a change to the list made while finishing cannot break the loop.
		for (Activity activity : new ArrayList<Activity>(webViewActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		webViewActivities.clear();
	}
}
