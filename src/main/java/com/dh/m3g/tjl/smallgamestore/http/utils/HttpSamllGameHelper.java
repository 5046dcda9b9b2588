/*
 * Bridges the raw HTTP calls in HttpSmallGameUtils to typed listeners. Each method starts a
 * request, turns a non-empty response body into an SGame, SBanner or SSupport with fromJson, and
 * reports an empty body as a -96 failure. Transport failures are forwarded unchanged, including
 * the -1111 no-network case that HttpUtils raises before any request is sent. Every listener call
 * is null-guarded, so callers may pass null to fire and forget.
 */
package com.dh.m3g.tjl.smallgamestore.http.utils;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SSupport;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSBannerListener;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSGameListener;
import com.dh.m3g.tjl.smallgamestore.http.listener.SupportListener;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpSamllGameHelper {

	public static void getGames(Context context, final GetSGameListener callback) {
		// The serial number is sent as read, without the emptiness check that supportGame applies.
		HttpSmallGameUtils.getGames(context, MData.GetInstance().GetSerialNumber(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(t);
				if (!StringUtil.isEmpty(t)) {
					
					// Only this method catches parse errors; a bad body reports -96 with the same
					// message as an empty one, so a listener cannot tell the two apart.
					try {
						SGame sGame = SGame.fromJson(t, SGame.class);
						
						if (callback != null) {
							callback.OnSuccess(sGame);
						}
					} catch (Exception e) {
						Log.d(e.getLocalizedMessage());
						if (callback != null) {
							callback.OnFailure(-96, "data is empty");
						}
					}
				} else {
					if (callback != null) {
						callback.OnFailure(-96, "data is empty");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// With no network, HttpUtils calls this with t null, errorNo -1111 and "no
				// network", which reaches the listener as is.
				Log.e("errorNo: " + errorNo + "  strMsg: " + strMsg);
				if (callback != null) {
					callback.OnFailure(errorNo, strMsg);
				}
			}
		});
	}

	public static void getBanners(Context context, final GetSBannerListener callback) {
		HttpSmallGameUtils.getBanners(context, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!StringUtil.isEmpty(t)) {
					SBanner sBanner = SBanner.fromJson(t, SBanner.class);
					if (callback != null) {
						callback.OnSuccess(sBanner);
					}
				} else {
					if (callback != null) {
						callback.OnFailure(-96, "data is empty");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("errorNo: " + errorNo + " strMsg: " + strMsg);
				if (callback != null) {
					callback.OnFailure(errorNo, strMsg);
				}
			}
		});
	}

	public static void supportGame(Context context, String gameId, final SupportListener callback) {
		String serialNumber = MData.GetInstance().GetSerialNumber();
		// Without a serial number no request is made and the listener is never called; the user
		// only sees a toast.
		if (StringUtil.isEmpty(serialNumber)) {
			Log.e("序列号为空，请先绑定统军令");
			UIHelper.ShowToast(context, "请先绑定统军令");
			return;
		}
		HttpSmallGameUtils.supportGame(context, gameId, serialNumber, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!StringUtil.isEmpty(t)) {
					SSupport sSupport = SSupport.fromJson(t, SSupport.class);
					if (callback != null) {
						callback.OnSuccess(sSupport);
					}
				} else {
					if (callback != null) {
						callback.OnFailure(-96, "data is empty");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("errorNo:" + errorNo + " strMsg:" + strMsg);
				if (callback != null) {
					callback.OnFailure(errorNo, strMsg);
				}
			}
		});
	}
}
