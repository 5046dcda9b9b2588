/*
 * Posts with no parameters to the boot-image endpoint through this package's HttpUtils, which
 * checks the network state first.
 */
package com.dh.m3g.tjl.main.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.main.http.api.HttpApi;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpLoginActivityUtils extends HttpUtils {

	/**
	 * get login acticity pic *
	 */
	public static void getLoginActicityPic(Context context, AjaxCallBack<String> callBack) {
		post(context, HttpApi.API_Action_Pic_Url, null, callBack);
	}

}
