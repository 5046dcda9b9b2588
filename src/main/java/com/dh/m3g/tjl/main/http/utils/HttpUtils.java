/*
 * Shared POST helper for this package. It reports a no-network failure through the callback
 * instead of sending; otherwise it sends with a 5-second timeout.
 */
package com.dh.m3g.tjl.main.http.utils;

import android.content.Context;

import com.dh.mengsanguoolex.KDApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpUtils {


	/**
	 * post
	 */
	protected static void post(Context context, String url, AjaxParams ajaxParams,
	                           AjaxCallBack<? extends Object> callBack) {
		// The cast requires the application to be a KDApplication. A network type of zero or below
		// gives onFailure(null, -1111, "no network"), and no request is made.
		if (((KDApplication) (context.getApplicationContext())).getNetworkType() <= 0) {
			if (callBack != null) {
				callBack.onFailure(null, -1111, "no network");
			}
			return;
		}
		// A new FinalHttp per call, so the 5000 ms timeout applies to this request alone.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(5000);
		fh.post(url, ajaxParams, callBack);
	}
}
