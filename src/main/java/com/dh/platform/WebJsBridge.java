/*
 * Exposes native login, configuration and navigation hooks to pages in a WebView under the
 * JavaScript name CDLAndroid, which toString also returns. Page scripts can read the login state,
 * get the signed-in result and app settings as JSON, and overwrite the SDK's login result through
 * bindAccount. Back, close and logout requests are forwarded to the optional JsInteraction
 * listener on the activity's UI thread, because WebView calls these annotated methods on its own
 * bridge thread. All constructors funnel into the three-argument one and leave webView or listener
 * null when they are omitted.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.JsInteraction;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.utils.ChannelUtils;

import java.util.HashMap;

public class WebJsBridge {

	public static final String BRIDGE_NAME = "CDLAndroid";

	protected Context mContext;
	protected WebView mWebView;

	protected JsInteraction listener;

	/**
	 * constructor
	 *
	 * @param context
	 *            the context
	 */
	public WebJsBridge(Context context) {
		this(context, null, null);
	}

	/**
	 * constructor
	 *
	 * @param context
	 *            the context
	 */
	public WebJsBridge(Context context, WebView webView) {
		this(context, webView, null);
	}

	/**
	 * constructor
	 *
	 * @param context
	 *            the context
	 */
	public WebJsBridge(Context context, JsInteraction listener) {
		this(context, null, listener);
	}

	/**
	 * constructor
	 *
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 */
	public WebJsBridge(Context context, WebView webView, JsInteraction listener) {
		mContext = context;
		mWebView = webView;
		this.listener = listener;
	}

	public void loadUrl(String url) {
		try {
			// Returns without loading when DHUIHelper.showNetFailed reports true. A null WebView
			// makes the call a no-op, and any exception is logged rather than rethrown.
			if (DHUIHelper.showNetFailed(mContext))
				return;

			if (mWebView != null)
				mWebView.loadUrl(url);
		} catch (Exception e) {
			new DHException(e).log();
		}
	}

	/**
	 * Wraps the parameter in single quotes as one string argument; for example, ("onDHSDKResult",
	 * "ok") gives javascript:onDHSDKResult('ok').
	 */
	private String buildJsCall(String methodName, String paramstr) {
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append("javascript:");
		mBuilder.append(methodName);
		mBuilder.append("('");
		mBuilder.append(paramstr);
		mBuilder.append("')");
		return mBuilder.toString();
	}

	private String sendSdkResult(String params) {
		return buildJsCall("onDHSDKResult", params);
	}

	@JavascriptInterface
	public boolean isLogin2() {
		return ValroRia.getInstance().getSDKCfg().isLogin();
	}

	@JavascriptInterface
	public String getSigninInfo() {
		ValroRiaLoginResult result = ValroRia.getInstance().getSDKCfg().getLoginResult();

		String signinInfo = DHJsonUtils.toJson(result);
		Log.d("findSigninInfo");
		return signinInfo;
	}

	@JavascriptInterface
	public String getAppConfig() {
		Bundle data = DHFramework.getInstance().getConf(mContext).DATA;
		HashMap<String, String> param = new HashMap<String, String>();
		// The app id is stored as an int in the configuration bundle and is turned into a string
		// so that every map value is text in the JSON.
		param.put("appid", data.getInt("dh_appId")
				+ "");
		param.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mContext));
		param.put("language",
				data.getString("dh_language"));
		// showLogout defaults to true when dh_center_logout is absent from the configuration.
		param.put("showLogout", data.getBoolean(
				"dh_center_logout", true)
				+ "");
		String appConfig = DHJsonUtils.toJson(param);
		Log.d("getAppConfig:" + appConfig);
		return appConfig;
	}

	@JavascriptInterface
	public boolean bindAccount(String account, String accountid,
			String guestid, String mobileinfo, String token, String logintype,
			String sign, String memo, String accountview) {
		Log.d("account:" + account + ", accountid:" + accountid
				+ ", accoutview:" + accountview);
		// Writes straight into the login result object held by the SDK configuration, so later
		// getSigninInfo calls return these values. The method returns true whatever is passed.
		ValroRiaLoginResult result = ValroRia.getInstance().getSDKCfg()
				.getLoginResult();
		result.account = account;
		result.accountid = accountid;
		result.guestid = guestid;
		result.mobileinfo = mobileinfo;
		result.token = token;
		result.logintype = logintype;
		result.memo = memo;
		result.sign = sign;
		result.accountview = accountview;
		Log.d("bindAccountResult:" + result.toString());
		return true;
	}

	@JavascriptInterface
	public void onBack() {
		Log.d("onBack");
		// Does nothing unless a listener was supplied and the context is an Activity, since
		// runOnUiThread needs an Activity.
		if (listener != null && mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onBack();
				}
			});
		}
	}

	@JavascriptInterface
	public void webClose() {
		Log.d("webClose");
		if (listener != null && mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.webClose();
				}
			});
		}
	}

	@JavascriptInterface
	public void logout() {
		Log.d("logout");
		DHFramework framework = DHFramework.getInstance();
		String channelName = framework.getConf(mContext).DATA
				.getString("dh_channelName");
		// Logout proceeds only when the channel named by dh_channelName maps to a platform with a
		// live activity. The web page is closed first, and then the platform logs out with its own
		// SDK callback.
		IDHPlatformUnion platform = ChannelUtils.getChannelPlatform(channelName);
		if (platform != null) {
			Activity act = platform.getActivity();
			if (act != null) {
				webClose();
				platform.logout(act, platform.getDHSDKCallback());
			}
		}
	}

	@Override
	@JavascriptInterface
	public String toString() {
		return BRIDGE_NAME;
	}
}
