/*
 * Handles the result of a QQ login request. Errors, cancellations and null or empty JSON responses
 * each show a short toast through the application context. Only a non-empty JSONObject reaches
 * doComplete, which subclasses override to use the result.
 */
package com.dh.m3g.util;

import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQIUiListener implements IUiListener {

	@Override
	public void onComplete(final Object response) {
		if(response == null){
			Toast.makeText(KDApplication.getContext(), "QQ授权登录失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// A non-null response of another type throws ClassCastException here.
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse != null && jsonResponse.length() == 0) {
			Toast.makeText(KDApplication.getContext(), "QQ授权登录失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		doComplete((JSONObject)response);
	}

	protected void doComplete(JSONObject values){
		
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(KDApplication.getContext(), "QQ授权登录失败~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(KDApplication.getContext(), "已取消QQ授权登录~", Toast.LENGTH_SHORT).show();
	}
	
}
