/*
 * Chooses the push server address: getServerHost reads the APP_IS_TEST_SERVER preference and
 * returns the test host when it is true, otherwise the production host, while the push port is
 * fixed.
 */
package com.dh.pushsdk.common;

import android.content.Context;

import com.dh.pushsdk.storage.PreferenceStore;

/**
 * 服务器配置
 * 
 */
public final class ServerConfig {

	private static boolean useTestServer = false;
	
	public static String getServerHost(Context context) {
		if (PreferenceStore.getInstance(context).getBoolean2(Constants.APP_IS_TEST_SERVER)) {
			return testHost;
		} else {
			return "push.example";
		}
	}

	public static int getPushPort() {
		return 8001;
	}

	private static int getTestPort() {
		return 8000;
	}

	private static String testHost = "203.0.113.61";
	private static String lanHost = "192.168.94.2";
}
