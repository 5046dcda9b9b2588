/*
 * Wraps each HttpStoreUtils request with a callback that parses the JSON reply with Gson and
 * reports to a typed listener. Two success rules are used. List and code replies, parsed by
 * gsonParseCollection or gsonParseObject, succeed when the result is 0. Detail replies, parsed by
 * gsonParserWithResultKey with the resultInfo and resultCode keys, succeed when the result is 1. A
 * transport failure gives OnFailure the library's error number and message, and a parsed
 * non-success gives it the parsed result and error message.
 */
package com.dh.m3g.tjl.store.http.utils;

import android.app.Activity;
import android.content.Context;

import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.store.entities.AppInfo;
import com.dh.m3g.tjl.store.entities.BannerInfo;
import com.dh.m3g.tjl.store.entities.CodeInfo;
import com.dh.m3g.tjl.store.entities.GiftInfo;
import com.dh.m3g.tjl.store.listener.LGetAppBannerListener;
import com.dh.m3g.tjl.store.listener.LGetAppDetailListener;
import com.dh.m3g.tjl.store.listener.LGetAppListListener;
import com.dh.m3g.tjl.store.listener.LGetGiftDetailListener;
import com.dh.m3g.tjl.store.listener.LGetGiftListener;
import com.dh.m3g.tjl.store.listener.LQueryGiftListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpStoreHelper {
	
	public static void getAppBanner(Activity context,final LGetAppBannerListener listener){
		HttpStoreUtils.getAppBanner(context, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous TypeToken subclass keeps the generic type ArrayList<BannerInfo> at
				// runtime so Gson can build the list elements.
				HttpResult httpResult = HttpStoreUtils.gsonParseCollection(t, new TypeToken<ArrayList<BannerInfo>>(){}.getType());
				// With a null listener the else branch runs but checks again, so nothing is
				// called.
				if (httpResult.getResult() == 0 && listener != null) {
					// The unchecked cast relies on the parse producing the list type passed above.
					listener.OnSuccess((ArrayList<BannerInfo>)httpResult.getResultObjt());
				}else{
					if (listener != null) {			
						listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	public static void getRecommendApp(Activity context,int dragTime,final LGetAppListListener listener){
		// dragTime is forwarded as the page or refresh count the server expects in dragtimes.
		HttpStoreUtils.getRecommendApp(context,dragTime, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpResult httpResult = HttpStoreUtils.gsonParseCollection(t, new TypeToken<ArrayList<AppInfo>>(){}.getType());
				if (httpResult.getResult() == 0 && listener != null) {
					listener.OnSuccess((ArrayList<AppInfo>)httpResult.getResultObjt());
				}else{
					if (listener != null) {			
						listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	public static void getAppDetail(Activity context,String apkname,final LGetAppDetailListener listener){
		HttpStoreUtils.getAppDetail(context,apkname, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The reply's resultInfo field is parsed as AppInfo and its resultCode becomes the
				// result; success here is 1, not 0.
				HttpResult httpResult = HttpStoreUtils.gsonParserWithResultKey(t, HttpJsonType.CustomObject, "resultInfo",AppInfo.class, null, "resultCode" , 1, null);
				if (httpResult.getResult() == 1 && listener != null) {
					listener.OnSuccess((AppInfo)httpResult.getResultObjt());
				}else{
					if (listener != null) {			
						listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	public static void getGiftDetail(Activity context,int giftid,final LGetGiftDetailListener listener){
		HttpStoreUtils.getGiftDetail(context,giftid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Same parsing as getAppDetail, with GiftInfo as the target class.
				HttpResult httpResult = HttpStoreUtils.gsonParserWithResultKey(t, HttpJsonType.CustomObject, "resultInfo",GiftInfo.class, null, "resultCode" , 1, null);
				if (httpResult.getResult() == 1 && listener != null) {
					listener.OnSuccess((GiftInfo)httpResult.getResultObjt());
				}else{
					if (listener != null) {			
						listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	public static void queryGift(Activity context,int giftid,String appname,String packname,final LQueryGiftListener listener){
		HttpStoreUtils.queryGift(context,giftid,appname,packname, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A single CodeInfo object; success is a result of 0.
				HttpResult httpResult = HttpStoreUtils.gsonParseObject(t, CodeInfo.class);
				if (httpResult.getResult() == 0) {
					// Both branches call the listener without a null check, so callers must pass a
					// listener.
					listener.OnSuccess((CodeInfo)httpResult.getResultObjt());
				}else{
					listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	/**
	 * Sends the same parameters as queryGift; only the endpoint differs.
	 */
	public static void getGift(Activity context,int giftid,String appname,String packname,final LGetGiftListener listener){
		HttpStoreUtils.getGift(context,giftid,appname,packname, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpResult httpResult = HttpStoreUtils.gsonParseObject(t, CodeInfo.class);
				if (httpResult.getResult() == 0) {
					listener.OnSuccess((CodeInfo)httpResult.getResultObjt());
				}else{
					listener.OnFailure(httpResult.getResult(),httpResult.getErrMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (listener != null) {			
					listener.OnFailure(errorNo,strMsg);
				}
			}
		});
	}
	
	/**
	 * Fire-and-forget: no callback, so the caller never learns whether the count was recorded.
	 */
	public static void countDown(Context context,int downid,int fromType){
		HttpStoreUtils.countDown(context,downid,fromType);
	}
}
