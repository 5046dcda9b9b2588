/*
 * Holds app-wide constants such as login channel ids, a user-agent suffix, a web cache path, the
 * build time as text and the file provider authority. It also has two mutable static slots that
 * other code assigns.
 */
package com.dh.mengsanguoolex;

import com.dh.m3g.tencent.x5utils.X5WebView;

/**
 * @category 全局变量
 * 
 */

public class KDConst {

	public static final String KD_APPID = "YOUR_KD_APPID";

	public static final String WX_APPID = "YOUR_WX_APPID";

	public static final String QQ_APPID = "YOUR_QQ_APPID";
	public static final String USER_AGENT = " KDM3GNEW/1.0"; // useragent信息
	public final static String WEB_APP_CACHE_FILE = "/webappcache";

	/**
	 * String concatenation turns the int build constant into its decimal text.
	 */
	public static final String COMPILE_TIME = BuildConfig.compileTime + "";

	// 微信绑定的用到的state字段
	public static final String WX_STATE = "kd_wx_author";

	// 微信唯一标识号 不要改。
	public static final String WX_CHANNEL = "1127";

	// qq唯一标识号 不要改。
	public static final String QQ_CHANNEL = "1126";

	public static final String APP_AUTHORITIES = "com.dh.mengsanguoolex.fileProvider";

	public static X5WebView x5WebView = null;

	public static String tjlCode = null;

}
