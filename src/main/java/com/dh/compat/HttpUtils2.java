/*
 * Thin wrappers over FinalHttp for GET, form POST and JSON POST. Each one first checks
 * connectivity. When the device is offline, it calls onFailure at once with a null Throwable, code
 * -1102 and "no network", and sends nothing. Otherwise it builds a new FinalHttp with a 5000 ms
 * timeout, so no client settings carry over between calls.
 */
package com.dh.compat;

import android.content.Context;

import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.logsdk.log.Log;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

public class HttpUtils2 {

	public static void get(Context mContext, String uri, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		if (!DeviceUtils.isNetworkConnected(mContext)) {
			// Any onFailure passed in must cope with a null Throwable on this path.
			callBack.onFailure(null, -1102, "no network");
			return;
		}

		FinalHttp http = new FinalHttp();
		http.configTimeout(5000);
		http.get(uri, params, callBack);
	}

	public static void post(Context mContext, String uri, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		if (!DeviceUtils.isNetworkConnected(mContext)) {
			callBack.onFailure(null, -1102, "no network");
			return;
		}

		FinalHttp http = new FinalHttp();
		http.configTimeout(5000);
		http.post(uri, params, callBack);
	}

	public static void postJson(Context mContext, String uri, String json,
			AjaxCallBack<? extends Object> callBack) {
		if (!DeviceUtils.isNetworkConnected(mContext)) {
			callBack.onFailure(null, -1102, "no network");
			return;
		}

		FinalHttp http = new FinalHttp();
		http.configTimeout(5000);
		
		try {
			// The body is the JSON string encoded as UTF-8, and "json" is passed as the content
			// type.
			http.post(uri, new StringEntity(json, "utf-8"), "json", callBack);
		}catch(java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
			Log.e(e.getLocalizedMessage());
		}
	}
}
