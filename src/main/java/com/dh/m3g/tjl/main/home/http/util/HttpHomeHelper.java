/*
 * Requests the home-screen news list, banners and ad slot, turns each JSON reply into typed
 * results and reports them to a listener. Each method passes an AjaxCallBack to HttpHomeUtil. When
 * a reply arrives, the body is parsed into an HttpResult. Result 0 means success, and the payload
 * is cast to the listener's type. Any other code goes to OnFailure with the parsed error message.
 * Transport failures are forwarded as their int code and text. A null listener is allowed and
 * simply receives nothing.
 */
package com.dh.m3g.tjl.main.home.http.util;

import android.app.Activity;

import com.dh.m3g.tjl.main.home.entity.AdInfo;
import com.dh.m3g.tjl.main.home.entity.NewsInfo;
import com.dh.m3g.tjl.main.home.listener.LGetAdInfoListener;
import com.dh.m3g.tjl.main.home.listener.LGetNewsInfoListener;
import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.store.entities.BannerInfo;
import com.dh.m3g.tjl.store.http.utils.HttpStoreUtils;
import com.dh.m3g.tjl.store.listener.LGetAppBannerListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpHomeHelper {

	/**
	 * dragtimes goes unchanged into the request, and the reply is parsed as a list of NewsInfo.
	 */
	public static void getNewsInfo(Activity activity, int dragtimes, final LGetNewsInfoListener lgetApiInfoListener) {
		HttpHomeUtil.getNewsInfo(activity, dragtimes, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				HttpResult httpResult = HttpHomeUtil.gsonParseCollection(s, new TypeToken<ArrayList<NewsInfo>>() {
				}.getType());
				if (httpResult.getResult() == 0) {
					if (lgetApiInfoListener != null)
						lgetApiInfoListener.OnSuccess((ArrayList<NewsInfo>) httpResult.getResultObjt());
				} else {
					if (lgetApiInfoListener != null)
						lgetApiInfoListener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorNo) {
				super.onFailure(t, strMsg, errorNo);
				if (lgetApiInfoListener != null)
					lgetApiInfoListener.OnFailure(strMsg, errorNo);
			}
		});

	}

	public static void getHomeBanner(Activity activity, final LGetAppBannerListener lgetAppBannerListener) {
		HttpHomeUtil.getHomeBanner(activity, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// Banners are parsed by HttpStoreUtils into the store module's BannerInfo type and
				// delivered through the store's banner listener.
				HttpResult httpResult = HttpStoreUtils.gsonParseCollection(s, new TypeToken<ArrayList<BannerInfo>>() {
				}.getType());
				if (httpResult.getResult() == 0) {
					if (lgetAppBannerListener != null)
						lgetAppBannerListener.OnSuccess((ArrayList<BannerInfo>) httpResult.getResultObjt());
				} else {
					if (lgetAppBannerListener != null)
						lgetAppBannerListener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorNo) {
				super.onFailure(t, strMsg, errorNo);
				if (lgetAppBannerListener != null)
					lgetAppBannerListener.OnFailure(strMsg, errorNo);
			}
		});
	}

	/**
	 * 获取广告位
	 * 
	 * @param activity
	 * @param lgetApiInfoListener
	 */
	public static void getAdInfo(Activity activity, final LGetAdInfoListener lgetApiInfoListener) {
		HttpHomeUtil.getAdInfo(activity, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// The ad reply is read as a single AdInfo object rather than a list, via
				// parserHttpJsonResultWithoutKeyList with the CustomObject type and no key.
				HttpResult httpResult = HttpHomeUtil.parserHttpJsonResultWithoutKeyList(s,
						HttpJsonType.CustomObject, AdInfo.class, null);
				if (httpResult.getResult() == 0) {
					if (lgetApiInfoListener != null)
						lgetApiInfoListener.OnSuccess((AdInfo) httpResult.getResultObjt());
				} else {
					if (lgetApiInfoListener != null)
						lgetApiInfoListener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorNo) {
				super.onFailure(t, strMsg, errorNo);
				if (lgetApiInfoListener != null)
					lgetApiInfoListener.OnFailure(strMsg, errorNo);
			}
		});

	}

}
