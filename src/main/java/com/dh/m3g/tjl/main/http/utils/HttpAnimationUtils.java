/*
 * Posts with no parameters to the animation endpoint through the network-layer HttpUtils. That
 * class is named in full because this package has its own HttpUtils.
 */
package com.dh.m3g.tjl.main.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.main.http.api.HttpApi;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpAnimationUtils extends com.dh.m3g.tjl.net.http.utils.HttpUtils {

	/**
	 * get animation info *
	 */
	public static void getAnimation(Context context, AjaxCallBack<String> callBack) {
		post(context, HttpApi.API_ANIMATION_URL, null, callBack);
	}

}
