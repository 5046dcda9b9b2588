package com.dh.log.base.util;

/**
 * Whether the logger runs on Android (android.util.Log) or on a plain JVM (System.out).
 */
public class DHLogUtils {
	private static Boolean android;

	public static boolean isAndroid() {
		if (android == null) {
			try {
				Class.forName("android.util.Log");
				android = true;
			} catch (ClassNotFoundException e) {
				android = false;
			}
		}
		return android;
	}
}
