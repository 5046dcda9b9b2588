/*
 * Keeps one process-wide Volley RequestQueue, built from the Context given on the first
 * getInstance call; Context arguments on later calls are ignored.
 */
package com.dh.m3g.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestQueue {
	private static final String TAG = "VolleyRequestQueue";
	private RequestQueue requestQueue;
	private static Context context;
	private static VolleyRequestQueue singleQueue = null;

	private VolleyRequestQueue(Context context) {
		VolleyRequestQueue.context = context;
		requestQueue = getRequestQueue();
	}

	/** 创建requestqueue */
	RequestQueue getRequestQueue() {
		// Null only before the constructor's own call, which fills it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized VolleyRequestQueue getInstance(Context context) {
		if (singleQueue == null) {
			singleQueue = new VolleyRequestQueue(context);
		}
		return singleQueue;
	}

	/** 将请求添加到队列中 去执行 */
	public <T> void addToRequestQueue(com.android.volley.Request<T> req) {

		getRequestQueue().add(req);
	}

	/** 取消指定TAG的请求 */
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
