package com.dh.m3g.control;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the usage-statistics service: the screens report page views and events by code
 * ("S001" ...); this keeps a count of each code in memory and logs it, and sends nothing.
 */
public class StatisticsManager {

	private static final String TAG = "StatisticsManager";
	private static StatisticsManager instance;

	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public void onEvent(Context context, String code) {
		count("event", code);
	}

	public void recordEvent(Context context, String code) {
		count("event", code);
	}

	public void trackEvent(Context context, String code) {
		count("event", code);
	}

	public void record(Context context, String code) {
		count("event", code);
	}

	public void logEvent(Context context, String code) {
		count("event", code);
	}

	public void onPageView(Context context, String code) {
		count("page", code);
	}

	public synchronized int getCount(String code) {
		Integer n = counts.get(code);
		return n == null ? 0 : n;
	}

	private synchronized void count(String kind, String code) {
		counts.put(code, getCount(code) + 1);
		Log.d(TAG, kind + " " + code);
	}
}
