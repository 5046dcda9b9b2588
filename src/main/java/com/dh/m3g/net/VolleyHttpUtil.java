/*
 * Static helpers that build Volley string requests, tag them and put them on the shared
 * VolleyRequestQueue, so cancelRequest can later drop them by tag.
 */
package com.dh.m3g.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dh.m3g.util.M3GLOG;

import java.util.Map;

public class VolleyHttpUtil {

	private static StringRequest stringRequest;

	/**
	 * Method 0 is Volley's GET, and unlike the POST helper this one does not cancel earlier
	 * requests with the same tag.
	 */
	public static void doGetRequest(Context context, String url, String tag,
			int timeout, final VolleyInterface vif) {

		M3GLOG.logI(tag, "发送Get请求Url=" + url);
		stringRequest = new StringRequest(0, url,
				vif.loadingListener(), vif.errorListener());

		stringRequest.setTag(tag);
		/** 请求超时时间或重新请求次数，可修改 */
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy((timeout / 3), 1,
				1.0F);
		stringRequest.setRetryPolicy(retryPolicy);
		/** 将请求添加到队列中 去执行 */
		VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
	}

	public static void doPostRequest(Context context, String url, String tag,
			final Map<String, String> params, final VolleyInterface vif) {
		M3GLOG.logI(tag, "发送Post请求Url=" + url);
		// 先取消相同TAG的请求
		VolleyRequestQueue.getInstance(context).getRequestQueue().cancelAll(tag);
		stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, vif.loadingListener(),
				vif.errorListener()) {
			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				// params参数为键值对的集合，即NameValuePair,也可以自定义。
				return params;
			}
		};
		stringRequest.setTag(tag);
		/** 将请求添加到队列中 去执行 */
		VolleyRequestQueue.getInstance(context).getRequestQueue()
		.add(stringRequest);
		VolleyRequestQueue.getInstance(context).getRequestQueue()
		.start();
	}

	public static void cancelRequest(Context context, String tag) {
		VolleyRequestQueue.getInstance(context).getRequestQueue().cancelAll(tag);
	}

}
