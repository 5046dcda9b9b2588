/*
 * Builds each store request by appending per-call values as query parameters to an HttpApi URL
 * with appendUrlParams, then sends it through the inherited post with no body. Integer arguments
 * become strings by concatenation, for example giftid 12 becomes "12".
 */
package com.dh.m3g.tjl.store.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.dh.m3g.tjl.store.http.api.HttpApi;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpStoreUtils extends HttpUtils {
	
	public static void getAppBanner(Context context,AjaxCallBack<String> callBack){
		post(context, HttpApi.APP_BANNER_URL, null, callBack);
	}
	
	public static void getRecommendApp(Context context,int dragTime,AjaxCallBack<String> callBack){
		AjaxParams params = new AjaxParams();
		// The server reads dragTime from the dragtimes parameter.
		params.put("dragtimes", dragTime+"");
		String url = HttpApi.RECOMMEND_APP_URL;
		url = appendUrlParams(url,params);
		post(context, url, null, callBack);
	}
	
	public static void getAppDetail(Context context,String apkname,AjaxCallBack<String> callBack){
		AjaxParams params = new AjaxParams();
		params.put("apkname", apkname);
		String url = HttpApi.APP_DETAIL_URL;
		url = appendUrlParams(url,params);
		post(context, url, null, callBack);
	}
	
	public static void getGiftDetail(Context context,int giftid,AjaxCallBack<String> callBack){
		AjaxParams params = new AjaxParams();
		params.put("giftid", giftid+"");
		String url = HttpApi.GIFT_DETAIL_URL;
		url = appendUrlParams(url,params);
		post(context, url, null, callBack);
	}
	
	public static void queryGift(Context context,int giftid,String appname,String packname,AjaxCallBack<String> callBack){
		AjaxParams params = new AjaxParams();
		params.put("giftid", giftid+"");
		// appname is sent as account and packname as appserial.
		params.put("account", appname);
		params.put("appserial", packname);
		String url = HttpApi.QUERY_GIFT_URL;
		url = appendUrlParams(url,params);
		post(context, url, null, callBack);
	}
	
	public static void getGift(Context context,int giftid,String appname,String packname,AjaxCallBack<String> callBack){
		AjaxParams params = new AjaxParams();
		params.put("giftid", giftid+"");
		params.put("account", appname);
		params.put("appserial", packname);
		String url = HttpApi.GET_GIFT_URL;
		url = appendUrlParams(url,params);
		post(context, url, null, callBack);
	}
	
	public static void countDown(Context context,int downid,int fromType){
		AjaxParams params = new AjaxParams();
		String url = "";
		params.put("downid", downid+"");
		// fromType picks the counting endpoint: 0 for a download, 1 for the gift page, 2 for an
		// install.
		if(fromType == 0){
			url = appendUrlParams(HttpApi.COUNT_DOWN_URL,params);
		}else if(1 == fromType){
			url = appendUrlParams(HttpApi.COUNT_DOWN_FORM_GIFT_URL,params);
		}else if(2 == fromType){
			url = appendUrlParams(HttpApi.COUNT_INSTALL_URL,params);
		}
		// A null callback means the reply is ignored.
		post(context, url, null, null);
	}
	
}
