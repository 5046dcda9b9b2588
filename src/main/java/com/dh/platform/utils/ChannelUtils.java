package com.dh.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

/**
 * 模块功能：根据包名获得应用名称等渠道信息.
 *
 */
public class ChannelUtils {

	/**
	 * 获取渠道对象SDK. 
	 * 
	 * @param channelName 渠道名称
	 * @return SDK
	 */
	public static IDHPlatformUnion getChannelPlatform(String channelName) {

		final String CHANNEL_PATH = "com.dh.platform.channel.";

		// The channel name serves as both package segment and class suffix. For example, "wechat"
		// gives com.dh.platform.channel.wechat.ValroRia2wechat, and case must match exactly.
		String className = CHANNEL_PATH + channelName + "." + "ValroRia2"
				+ channelName;
		Object instance = DHHookUtils.getClassSingleton(className);
		// Null is returned when the lookup yields nothing or an object of another type.
		if (instance instanceof IDHPlatformUnion) {
			return (IDHPlatformUnion) instance;
		} else {
			return null;
		}
	}

	/**
	 * 获取应用名称. 
	 * 
	 * @param context 上下文
	 * @return 应用名称
	 */
	public static String getAppName(Context context) {

		// Stays "" if the app's own package cannot be found.
		String retStrAppName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			retStrAppName = packageManager.getPackageInfo(
					context.getPackageName(), 0).applicationInfo.loadLabel(
					packageManager).toString().trim();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getLocalizedMessage());
		}

		return retStrAppName;
	}

	/**
	 * 获取渠道标志号. 
	 * 
	 * @param context 上下文
	 * @return 渠道标志号
	 */
	public static int getChannelId(Context context) {
		int defaultChannelId = DHFramework.getInstance().getConf(context).DATA
				.getInt("dh_channelId");
		// A configured 9999 is replaced by 3000 before it is used as the default.
		if (defaultChannelId == 9999) {
			defaultChannelId = 3000;
		}

		// A channel id saved with setChannelId overrides the configured one.
		return DHSPUtils.getInstance(context).getInt(
				"channelID", defaultChannelId);
	}

	/**
	 * 设置渠道号. 
	 * 
	 * @param context 上下文
	 * @param channelID 渠道号
	 */
	public static void setChannelId(Context context, int channelID) {
		DHSPUtils.getInstance(context).setInt(
				"channelID", channelID);
	}

	/**
	 * 设置登录方式. 
	 * 
	 * @param context 上下文
	 * @param type 登录方式
	 */
	public static void setLoginType(Context context, int type) {
		DHSPUtils.getInstance(context).setInt("loginType", type);
	}

	/**
	 * 返回登录方式. 
	 * 
	 * @param context 上下文
	 * @return loginType
	 */
	public static int getLoginType(Context context) {
		// -2 is returned when no login type has been saved.
		return DHSPUtils.getInstance(context).getInt("loginType", -2);
	}
}
