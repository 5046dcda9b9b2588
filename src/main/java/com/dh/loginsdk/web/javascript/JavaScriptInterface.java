/*
 * Bridges a WebView login page to the native SDK: the page calls these JavaScript-exposed methods,
 * and each one hands the work to a singleton (login helper, user database, emulator manager or a
 * union login channel). Results go back to JavaScript as JSON strings, booleans or numbers, and
 * several methods return an empty string when the native side gives null. The QQ, WeChat and Weibo
 * logins first select a channel with updateUnion and then start the shared unionLogin flow, so
 * that order must hold.
 */
package com.dh.loginsdk.web.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;

import com.dh.callback.IDHSDKCallback;
import com.dh.compat.SdkVersion;
import com.dh.emulatorsdk.EmulatorManager;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.db.UserDbManager;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.entities.AppPackInfo;
import com.dh.loginsdk.login.AuthHelper;
import com.dh.platform.channel.dianhun.ValroRia2dianhun;
import com.dh.platform.channel.qq.ValroRia2qq;
import com.dh.platform.channel.sina.ValroRia2sina;
import com.dh.platform.channel.wechat.ValroRia2wechat;
import com.es.a.a.openapi.OpenApiClient;
import com.google.gson.Gson;

import java.util.List;

/**
 * 和 <i>WebView</i> 交互的类，基于 {@link android.webkit.JavascriptInterface} 实现
 */
public class JavaScriptInterface {
	/**
	 * Context passed to every delegated call; fixed in the constructor and never reassigned.
	 */
	private Context appContext;
	public JavaScriptInterface(Context context) {
		appContext = context;
	}

	// 方法供h5访问
	// 获取登录框需要的配置 json格式
	@JavascriptInterface
	public String getLoginConfig() {
		return DHLoginSDKHelper.getInstance().getLoginSDKConfig()
				.toJson(appContext);
	}

	@JavascriptInterface
	public String getUniqueValue() {
		return DHLoginSDKHelper.getInstance().getUniqueValue(appContext);
	}

	@JavascriptInterface
	public String getSDKVersion() {
		return SdkVersion.VERSION_NAME;
	}

	@JavascriptInterface
	public void closeWebView() {
		DHLoginSDKHelper.getInstance().closeDialog();
	}
	
	//操作本地db，保存用户信息
	@JavascriptInterface
	public String findUser() {
		// A null list gives an empty string, but an empty list still gives "[]", so the page must
		// handle both cases.
		List<UserInfo> list = UserDbManager.getInstance().getRecentUsers(appContext);
		if (null != list) {
			return new Gson().toJson(list);
		} else {
			return "";
		}
	}
	
	@JavascriptInterface
	public String findUserById(String id) {
		// An unknown id returns an empty string, not a JSON null.
		UserInfo userInfo = UserDbManager.getInstance().findUserById(appContext, id);
		if (null != userInfo) {
			return new Gson().toJson(userInfo);
		} else {
			return "";
		}
	}
	
	@JavascriptInterface
	public boolean addUser(String uid, String uname, String token) {
		UserInfo object = new UserInfo();
		object.setUid(uid);
		object.setUname(uname);
		object.setToken(token);
		// Sets the record time to the current epoch milliseconds at save time, and passes the
		// boolean from saveUserInfo straight back to JavaScript.
		object.setTime(System.currentTimeMillis());
		return UserDbManager.getInstance().saveUserInfo(appContext, object);
	}
	
	@JavascriptInterface
	public void deleteUser(String uid) {
		UserDbManager.getInstance().deleteUserById(appContext, uid);
	}
	
	@JavascriptInterface
	public void deleteAllUser() {
		UserDbManager.getInstance().deleteAllUsers(appContext);
	}
	
	//获取天街令账号列表
	@JavascriptInterface
	public String getTjlAccounts() {
		List<String> tjlAccounts = DHLoginSDKHelper.getInstance()
				.getTjlAccounts();
		// Uses the same rule as findUser: null maps to "", and an empty list maps to "[]".
		if (tjlAccounts == null) {
			return "";
		} else {
			return new Gson().toJson(tjlAccounts);
		}
	}
	
	// js 组件 选择天街令账户 登录
	@JavascriptInterface
	public void quickTjlLogin(String json){
		DHLoginSDKHelper.getInstance().quickTjlLogin(json);
	}
	
	@JavascriptInterface
	public void kdLogin() {
		AuthHelper.getInstance().loginKd(appContext);
	}	
	
	//获取本机已安装应用的版本信息 by packageName
	@JavascriptInterface
	public String getAppInfoByPackageName(String packageName) {
		// When no PackageInfo comes back, the method returns an empty string instead of a JSON
		// object.
		PackageInfo pi = OpenApiClient.getPackageInfo4(appContext, packageName);
		if (null != pi) {
			AppPackInfo info = new AppPackInfo();
			info.setPackageName(pi.packageName);
			info.setVersionName(pi.versionName);
			info.setVersionCode(pi.versionCode);
			return info.toJson();
		}
		return "";
	}
	
	//查询当前在线玩家列表
	@JavascriptInterface
	public void getOnLinePlayer() {
		// Returns nothing to JavaScript; the shown code does not hand the query result back
		// through this method.
		EmulatorManager.getInstance().queryOnlinePlayers(appContext);
	}
	
	// 请求玩家会话
	@JavascriptInterface
	public void getPlayerSession(int kindId) {
		EmulatorManager.getInstance().requestSession(appContext, kindId);
	}
	
	@JavascriptInterface
	public boolean checkWeiXinEnvironment() {
		// Looks only for the WeChat client package by its name.
		return DHAndroidUtils.isPackegeInstalled(appContext, "com.tencent.mm");
	}

	/**
	 * Starts the login on whichever channel the caller just set with updateUnion. Only resultCode
	 * 0 notifies the dialog and forwards to the app's registered mDhsdkCallback; any other code is
	 * dropped here.
	 */
	private void unionLogin() {
		ValroRia2dianhun.getInstance().unionLogin(
				new IDHSDKCallback() {

					@Override
					public void onDHSDKResult(int requestCode, int resultCode,
							String result) {
						if (resultCode == 0) {
							// 通知前端，联合登陆异步返回成功
							DHLoginSDKHelper.getInstance().getDialogLoginHelper()
									.notifyUnionLogin(true);
							// 转发给主应用注册的联合登陆回调
							ValroRia2dianhun
									.getInstance().mDhsdkCallback
									.onDHSDKResult(requestCode, resultCode,
											result);
						}
					}
				});
	}

	@JavascriptInterface
	public void QQLogin() {
		// updateUnion has to run before unionLogin so the right channel is active. WeiXinLogin and
		// WeiBoLogin differ from this method only in the channel they pass.
		ValroRia2dianhun.getInstance().updateUnion(ValroRia2qq.getInstance());
		unionLogin();
	}

	@JavascriptInterface
	public void WeiXinLogin() {
		ValroRia2dianhun.getInstance().updateUnion(
				ValroRia2wechat.getInstance());
		unionLogin();
	}

	@JavascriptInterface
	public void WeiBoLogin() {
		ValroRia2dianhun.getInstance()
				.updateUnion(ValroRia2sina.getInstance());
		unionLogin();
	}

	@JavascriptInterface
	public float getDensity() {
		// Display density factor; for example, at 2.0 a 100 dp element spans 200 physical pixels.
		return appContext.getResources().getDisplayMetrics().density;
	}
	
	@JavascriptInterface
	public boolean isLoginOut() {
		// Reads the static logout flag held on the login helper class.
		return DHLoginSDKHelper.loggedOut;
	}
}
