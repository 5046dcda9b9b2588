/*
 * Sends GET or POST requests through FinalHttp, failing fast when the app reports no network.
 */
package com.dh.m3g.tjl.smallgamestore.http.utils;

import android.content.Context;

import com.dh.mengsanguoolex.KDApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpUtils {


	protected static void post(Context context, String url, final AjaxParams params, AjaxCallBack<? extends Object> callback) {
		// The application context must be a KDApplication, or this cast throws; a network type of
		// 0 or below counts as offline and yields failure code -1111 without a request.
		int state = ((KDApplication)context.getApplicationContext()).getNetworkType();
		if (state <= 0) {
			if (callback != null) {
				callback.onFailure(null, -1111, "no network");
			}
			return;
		}
		// A new client is made for each request, each with timeout 5000.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(5000);
		finalHttp.post(url, params, callback);
	}
	
	protected static void get(Context context, String url, final AjaxParams params, AjaxCallBack<? extends Object> callback) {
		int state = ((KDApplication)context.getApplicationContext()).getNetworkType();
		if (state <= 0) {
			if (callback != null) {
				callback.onFailure(null, -1111, "no network");
			}
			return;
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(5000);
		finalHttp.get(url, params, callback);
	}
}
