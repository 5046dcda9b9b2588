/*
 * Holds one eagerly created instance, although every logging method is static, and prints to
 * System.out. The single-argument w and e put six spaces before the message, and the tagged forms
 * put six spaces after the tag.
 */
package com.dh.log.base.util;

public class JavaLog {
	private static JavaLog javaLog = new JavaLog();

	public static JavaLog instance() {
		return javaLog;
	}

	private JavaLog() {
		
	}

	public static void d(String TAG) {
		// 不输出调试日志
	}

	public static void w(String msg) {
		System.out.println("      " + msg);
	}

	public static void e(String msg) {
		System.out.println("      " + msg);
	}

	public static void d(String TAG, String msg) {
		System.out.println(TAG + "      " + msg);
	}

	public static void w(String TAG, String msg) {
		System.out.println(TAG + "      " + msg);
	}

	public static void e(String TAG, String msg) {
		System.out.println(TAG + "      " + msg);
	}
}
