/*
 * Subclasses supply onSuccess and onError. A request is given loadingListener() and
 * errorListener(), whose listeners pass Volley's response or error on to those two methods.
 */
package com.dh.m3g.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 一次 Volley 请求的回调：请求成功交给 onSuccess，失败交给 onError。
 * loadingListener()/errorListener() 给 VolleyHttpUtil 造出转到这两个方法的监听。
 */
public abstract class VolleyInterface {
	public Context mContext;
	/**
	 * Static, so one value is shared by all instances: the constructor and each listener call
	 * replace it for every one of them.
	 */
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;

	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this.mContext = context;
		mListener = listener;
		mErrorListener = errorListener;
	}

	public abstract void onSuccess(String result);

	public abstract void onError(VolleyError error);

	public Response.Listener<String> loadingListener() {
		// Each call makes a new listener tied to this instance, so the answer goes to this
		// object's onSuccess, whatever listener the constructor was given.
		mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onSuccess(response);
			}
		};
		return mListener;
	}

	public Response.ErrorListener errorListener() {
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		};
		return mErrorListener;
	}
}
