/*
 * Sends the home-screen requests through the network-layer HttpUtils, posting with no body and
 * leaving parsing to the callback.
 */
package com.dh.m3g.tjl.main.home.http.util;

import android.content.Context;

import com.dh.m3g.tjl.main.home.http.api.HttpApi;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Description:HttpHomeUtil  主页接口
 */
public class HttpHomeUtil extends HttpUtils {
	public static void getNewsInfo(Context context, int dragTimes, AjaxCallBack<String> callBack) {
		AjaxParams ajaxParams = new AjaxParams();
		// dragtimes travels in the URL query built by the inherited appendUrlParams. It is not
		// posted as a form field, which is why the body argument is null.
		ajaxParams.put("dragtimes", dragTimes+"");
		post(context, appendUrlParams(HttpApi.NEWS_LIST_URL, ajaxParams), null, callBack);
	}

	public static void getHomeBanner(Context context, AjaxCallBack<String> callBack) {
		post(context, HttpApi.HOME_BANNER, null, callBack);
	}

	/**
	 * 获取广告位
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getAdInfo(Context context, AjaxCallBack<String> callBack) {
		post(context, HttpApi.API_AD_URL, null, callBack);
	}

}
