/*
 * Resolves login, pay and page addresses for the configured server id, persists them to a
 * SharedPreferences file, and looks them up again from that file. restorePortAddress reads
 * dh_serverId from the framework configuration. For each address it uses the stored value if there
 * is one, or a built-in default otherwise. It then writes the result back and returns a reload
 * address. savePortAddress persists whatever the public fields currently hold. The static lookups
 * read only the stored keys, choosing them by server id and the dh_eng flag, so they see addresses
 * only after one of the two save paths has run.
 */
package com.dh.server.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;

/**
 * The fields are public and assigned directly. Which group is used depends on the server id: the
 * plain fields serve 8888 and part of 9999, the _v2 pair and new_payurl serve 9999, and the un_
 * fields serve every other id.
 */
public class DHPortAddress {

	public String loginurl;// 正式登录接口地址
	public String test_loginurl;// 测试登录接口地址
	public String payurl;// 正式支付接口地址
	public String test_payurl;// 测试支付接口地址
	public String pageurl = "";// 正式页面地址
	public String test_pageurl = "";// 测试页面地址
	public String new_payurl = "";// 新的支付地址
	public String getorder = ""; // 获取订单地址
	public String un_loginurl = "";// 正式登录接口地址
	public String un_test_loginurl = "";// 测试登录接口地址
	public String un_payurl = "";// 正式支付接口地址
	public String un_test_payurl = "";// 测试支付接口地址
	public String un_pageurl = "";// 正式页面地址
	public String un_test_pageurl = "";// 测试页面地址

	/**
	 * These two start as null, and only the 9999 branch of restorePortAddress assigns them.
	 * getLoginUrlByServerId treats the stored value as a bare host and appends the login path to
	 * it.
	 */
	public String loginurl_v2;// 正式登录接口地址
	public String test_loginurl_v2;// 测试登录接口地址

	/**
	 * Name of the preferences file shared by restorePortAddress, savePortAddress and the static
	 * lookups, which is how a value saved by an instance reaches the static getters.
	 */
	public final static String CONFIG_NAME = "dh_portAddress";

	/**
	 * 恢复上次获取的端口地址，首次,赋默认地址
	 * @param context
	 * @return	reload地址
	 */
	public synchronized String restorePortAddress(Context context) {

		String reloadUrl;
		SharedPreferences preferences;
		// 根据游戏标识确定reload地址
		int serverId = DHFramework.getInstance().getConf(context).DATA.getInt("dh_serverId");

		// The same preferences object is passed to every getter below and then to writeAddresses,
		// so reads and the write-back hit one file.
		preferences = DHSPUtils.getInstance(context).getSharedPreferences(CONFIG_NAME);
		String loginurlTemp;
		String payurlTemp;
		String test_loginurlTemp;
		String test_payurlTemp;
		// Every assignment in each branch follows one rule: keep the stored value if it is
		// non-empty, else use the default. For example, a stored loginurl of "" yields the
		// default, while any saved address overrides it. Fields a branch does not assign keep
		// their current value, either "" or null.
		if (serverId == 8888) {
			// reloadUrl is fixed per branch and is neither read from nor written to storage; it is
			// only returned.
			reloadUrl = "http://login.sdk.portal-b.example/loginreload.aspx";

			loginurlTemp = getLoginurl(preferences);
			loginurl = DHTextUtils.isEmpty(loginurlTemp)
					? "http://login.sdk.portal-b.example/DHSDK/Action_UserLogin.aspx" : loginurlTemp;

			payurlTemp = getPayurl(preferences);
			payurl = DHTextUtils.isEmpty(payurlTemp)
					? "http://pay.sdk.portal-b.example/app_pay/Action_OrderId.aspx" : payurlTemp;

			test_loginurlTemp = getTestLoginUrl(preferences);
			test_loginurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://login.sdk.portal-b.example/DHSDK/Action_UserLogin.aspx" : test_loginurlTemp;

			test_payurlTemp = getTestPayurl(preferences);
			test_payurl = DHTextUtils.isEmpty(test_payurlTemp)
					? "http://pay.sdk.portal-b.example/app_pay/Action_OrderId.aspx" : test_payurlTemp;
		} else if (serverId == 9999) {
			reloadUrl = "https://sdk-pay-intl.portal-a.example/loginreload.aspx";

			loginurlTemp = getLoginurl(preferences);
			loginurl = DHTextUtils.isEmpty(loginurlTemp)
					? "https://sdk-login-intl.portal-a.example/DHSDK/Action_UserLogin.aspx" : loginurlTemp;

			payurlTemp = getPayurl(preferences);
			payurl = DHTextUtils.isEmpty(payurlTemp)
					? "https://sdk-pay-intl.portal-a.example/app_pay/Action_OrderId.aspx" : payurlTemp;

			test_loginurlTemp = getTestLoginUrl(preferences);
			test_loginurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://sdk.login.portal-c.example:8090/DHSDK/Action_UserLogin.aspx" : test_loginurlTemp;

			test_payurlTemp = getTestPayurl(preferences);
			test_payurl = DHTextUtils.isEmpty(test_payurlTemp)
					? "http://sdk.pay.portal-c.example:8080/app_pay/Action_OrderId.aspx" : test_payurlTemp;

			loginurlTemp = getLoginurlV2(preferences);
			loginurl_v2 = DHTextUtils.isEmpty(loginurlTemp)
					? "https://sdk-login-abroad.portal-a.example" : loginurlTemp;

			test_loginurlTemp = getTestLoginurlV2(preferences);
			test_loginurl_v2 = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://sdk.login.portal-c.example:8092" : test_loginurlTemp;

			// pay_new的地址
			payurlTemp = getNewPayUrl(preferences);
			new_payurl = DHTextUtils.isEmpty(payurlTemp)
					? "http://sdk.pay.portal-c.example:8080/app_pay/New_Action_OrderId.aspx" : payurlTemp;

			// 获取order_id的地址
			payurlTemp = getOrderUrl(preferences);
			getorder = DHTextUtils.isEmpty(payurlTemp)
					? "http://sdk.pay.portal-c.example/app_pay/payaction.aspx" : payurlTemp;
		} else {
			reloadUrl = "https://sdk2.login.portal-a.example/loginreload.aspx";

			loginurlTemp = getLoginurl(preferences);
			loginurl = DHTextUtils.isEmpty(loginurlTemp)
					? "http://hsdk.login.portal-a.example/DHSDK/Action_UserLogin.aspx" : loginurlTemp;

			payurlTemp = getPayurl(preferences);
			payurl = DHTextUtils.isEmpty(payurlTemp)
					? "http://hsdk.order.cdn-a.example/app_pay/Action_OrderId.aspx" : payurlTemp;

			test_loginurlTemp = getTestLoginUrl(preferences);
			test_loginurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://sandbox.hsdk.login.portal-a.example/DHSDK/Action_UserLogin.aspx" : test_loginurlTemp;

			test_payurlTemp = getTestPayurl(preferences);
			test_payurl = DHTextUtils.isEmpty(test_payurlTemp)
					? "http://testpay.cdn-a.example/app_pay/Action_OrderId.aspx" : test_payurlTemp;

			loginurlTemp = getPageurl(preferences);
			pageurl = DHTextUtils.isEmpty(loginurlTemp)
					? "https://sdk2.login.portal-a.example/sdk2/index.html" : loginurlTemp;

			test_loginurlTemp = getTestPageurl(preferences);
			test_pageurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://loginapi.cdn-a.example:8099/sdk2/index.html" : test_loginurlTemp;

			loginurlTemp = getUnLoginurl(preferences);
			un_loginurl = DHTextUtils.isEmpty(loginurlTemp)
					? "https://sdk2.login.portal-a.example/DHSDK/Action_UserLogin.aspx" : loginurlTemp;

			payurlTemp = getUnPayurl(preferences);
			un_payurl = DHTextUtils.isEmpty(payurlTemp)
					? "http://testpay.cdn-a.example/app_pay/Action_OrderId.aspx" : payurlTemp;

			test_loginurlTemp = getUnTestloginurl(preferences);
			un_test_loginurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "http://loginapi.cdn-a.example:8099/DHSDK/Action_UserLogin.aspx" : test_loginurlTemp;

			test_payurlTemp = getUnTestPayurl(preferences);
			un_test_payurl = DHTextUtils.isEmpty(test_payurlTemp)
					? "http://testpay.cdn-a.example/app_pay/Action_OrderId.aspx" : test_payurlTemp;

			loginurlTemp = getUnPageurl(preferences);
			un_pageurl = DHTextUtils.isEmpty(loginurlTemp)
					? "https://sdk2.login.portal-a.example/sdk2/index.html" : loginurlTemp;

			test_loginurlTemp = getUnTestPageurl(preferences);
			un_test_pageurl = DHTextUtils.isEmpty(test_loginurlTemp)
					? "https://sdk2.login.portal-a.example/sdk2/index.html" : test_loginurlTemp;
		}

		// Writing the resolved values back stores the defaults chosen on a first run, and the
		// static lookups depend on those stored keys.
		writeAddresses(preferences);

		return reloadUrl;
	}

	/**
	 * Persists the current field values under the same skip-empty rule, so addresses assigned to
	 * the fields become visible to the static lookups.
	 */
	public void savePortAddress(Context context){
		SharedPreferences preferences = DHSPUtils.getInstance(context).getSharedPreferences(CONFIG_NAME);
		writeAddresses(preferences);
	}

	/**
	 * Only non-empty fields are put, so an empty or unset field never erases a stored key, and no
	 * key is ever removed here.
	 */
	private void writeAddresses(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		if (!DHTextUtils.isEmpty(loginurl)) {
			editor.putString("loginurl", loginurl);
		}
		if (!DHTextUtils.isEmpty(test_loginurl)) {
			editor.putString("test_loginurl", test_loginurl);
		}
		if (!DHTextUtils.isEmpty(payurl)) {
			editor.putString("payurl", payurl);
		}
		if (!DHTextUtils.isEmpty(test_payurl)) {
			editor.putString("test_payurl", test_payurl);
		}
		if (!DHTextUtils.isEmpty(pageurl)) {
			editor.putString("pageurl", pageurl);
		}
		if (!DHTextUtils.isEmpty(test_pageurl)) {
			editor.putString("test_pageurl", test_pageurl);
		}
		// 新的支付地址
		if (!DHTextUtils.isEmpty(new_payurl)) {
			editor.putString("new_payurl", new_payurl);
		}
		// 获取订单地址
		if (!DHTextUtils.isEmpty(getorder)) {
			editor.putString("getorder", getorder);
		}

		if (!DHTextUtils.isEmpty(un_loginurl)) {
			editor.putString("un_loginurl", un_loginurl);
		}
		if (!DHTextUtils.isEmpty(un_test_loginurl)) {
			editor.putString("un_test_loginurl", un_test_loginurl);
		}
		if (!DHTextUtils.isEmpty(un_payurl)) {
			editor.putString("un_payurl", un_payurl);
		}
		if (!DHTextUtils.isEmpty(un_test_payurl)) {
			editor.putString("un_test_payurl", un_test_payurl);
		}
		if (!DHTextUtils.isEmpty(un_pageurl)) {
			editor.putString("un_pageurl", un_pageurl);
		}
		if (!DHTextUtils.isEmpty(un_test_pageurl)) {
			editor.putString("un_test_pageurl", un_test_pageurl);
		}

		/** 保存地址v2 */
		if (!DHTextUtils.isEmpty(loginurl_v2)) {
			editor.putString("loginurl_v2", loginurl_v2);
		}
		if (!DHTextUtils.isEmpty(test_loginurl_v2)) {
			editor.putString("test_loginurl_v2", test_loginurl_v2);
		}

		// commit writes synchronously and returns a success flag, which is ignored.
		editor.commit();
	}

	/**
	 * Reads storage, not instance fields, so the result is "" unless the chosen key was saved
	 * earlier. For 9999 the login path is still appended to that empty value.
	 */
	public static String getLoginUrlByServerId(Context context) {
		String url;
		Bundle data = DHFramework.getInstance().getConf(context).DATA;
		int serverId = data.getInt("dh_serverId");

		String loginurlKey;
		String testLoginurlKey;

		switch (serverId) {
		case 8888:
			loginurlKey = "loginurl";
			testLoginurlKey = "test_loginurl";
			break;
		case 9999:
			loginurlKey = "loginurl_v2";
			testLoginurlKey = "test_loginurl_v2";
			break;
		default:
			loginurlKey = "un_loginurl";
			testLoginurlKey = "un_test_loginurl";
			break;
		}

		// When dh_eng is true the test key is read. getBoolean returns false when dh_eng is
		// absent, so the release key is read in that case.
		boolean isDebug = data.getBoolean("dh_eng");
		SharedPreferences preferences = DHSPUtils.getInstance(context)
				.getSharedPreferences(CONFIG_NAME);
		if (isDebug) {
			url = preferences.getString(testLoginurlKey, "");
		} else {
			url = preferences.getString(loginurlKey, "");
		}

		// v2地址只保存了域名，需拼接登录路径
		if (serverId == 9999) {
			url += "/DHSDK/Action_UserLogin.aspx";
		}
		return url;
	}

	/**
	 * Uses the same server-id and dh_eng selection as the login lookup, but returns the stored
	 * value without any suffix and yields "" if the key was never saved.
	 */
	public static String getPayUrlByServerId(Context context) {
		String url;
		Bundle data = DHFramework.getInstance().getConf(context).DATA;
		boolean isDebug = data.getBoolean("dh_eng");

		String key;
		String testKey;
		int serverId = data.getInt("dh_serverId");
		switch (serverId) {
		case 8888:
			testKey = "test_payurl";
			key = "payurl";
			break;
		case 9999:
			// Both keys are new_payurl, so for 9999 the dh_eng flag does not change the result.
			testKey = "new_payurl";
			key = "new_payurl";
			break;
		default:
			testKey = "un_test_payurl";
			key = "un_payurl";
			break;
		}

		SharedPreferences preferences = DHSPUtils.getInstance(context)
				.getSharedPreferences(CONFIG_NAME);
		if (isDebug) {
			url = preferences.getString(testKey, "");
		} else {
			url = preferences.getString(key, "");
		}
		return url;
	}

	/**
	 * Each getter reads one key from the given preferences and returns "" when the key is missing.
	 * The key strings must match the ones used in writeAddresses and the static lookups, or stored
	 * values will be missed.
	 */
	public static String getLoginurl(SharedPreferences preferences) {
		return preferences.getString("loginurl", "");
	}
	
	public static String getTestLoginUrl(SharedPreferences preferences) {
		return preferences.getString("test_loginurl", "");
	}
	
	public static String getPayurl(SharedPreferences preferences) {
		return preferences.getString("payurl", "");
	}
	
	public static String getTestPayurl(SharedPreferences preferences) {
		return preferences.getString("test_payurl", "");
	}
	
	public static String getPageurl(SharedPreferences preferences) {
		return preferences.getString("pageurl", "");
	}
	
	public static String getTestPageurl(SharedPreferences preferences) {
		return preferences.getString("test_pageurl", "");
	}
	
	public static String getUnLoginurl(SharedPreferences preferences) {
		return preferences.getString("un_loginurl", "");
	}
	
	public static String getUnTestloginurl(SharedPreferences preferences) {
		return  preferences.getString("un_test_loginurl", "");
	}
	
	public static String getUnPayurl(SharedPreferences preferences) {
		return preferences.getString("un_payurl", "");
	}
	
	
	public static String getUnTestPayurl(SharedPreferences preferences) {
		return preferences.getString("un_test_payurl", "");
	}
	
	public static String getUnPageurl(SharedPreferences preferences) {
		return preferences.getString("un_pageurl", "");
	}
	
	public static String getUnTestPageurl(SharedPreferences preferences) {
		return preferences.getString("un_test_pageurl", "");
	}
	public static String getLoginurlV2(SharedPreferences preferences) {
		return preferences.getString("loginurl_v2", "");
	}
	
	public static String getTestLoginurlV2(SharedPreferences preferences) {
		return preferences.getString("test_loginurl_v2", "");
	}
	public static String getNewPayUrl(SharedPreferences preferences) {
		return  preferences.getString("new_payurl", "");
	}
	
	public static String getOrderUrl(SharedPreferences preferences) {
		return preferences.getString("getorder", "");
	}
	
	/**
	 * Lists every address field. Fields that were never assigned print as null, which shows which
	 * branch of restorePortAddress has run.
	 */
	@Override
	public String toString() {
		return "DHPortAddress [loginurl=" + loginurl + ", test_loginurl="
				+ test_loginurl + ", payurl=" + payurl + ", test_payurl="
				+ test_payurl + ", pageurl=" + pageurl + ", test_pageurl="
				+ test_pageurl + ", new_payurl=" + new_payurl + ", getorder="
				+ getorder + ", un_loginurl=" + un_loginurl
				+ ", un_test_loginurl=" + un_test_loginurl + ", un_payurl="
				+ un_payurl + ", un_test_payurl=" + un_test_payurl
				+ ", un_pageurl=" + un_pageurl + ", un_test_pageurl="
				+ un_test_pageurl + ", loginurl_v2=" + loginurl_v2
				+ ", test_loginurl_v2=" + test_loginurl_v2 + "]";
	}
	
}
