/*
 * Builds the request parameters for each small game endpoint and hands them to HttpUtils, which
 * checks the network first.
 */
package com.dh.m3g.tjl.smallgamestore.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.smallgamestore.http.api.HttpApi;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpSmallGameUtils extends HttpUtils {
	
	public static void getGames(Context context ,String serialNumber, AjaxCallBack<String> callback) {
		AjaxParams params = new AjaxParams();
		params.put("appserial", serialNumber);
		get(context, HttpApi.API_Small_Game_Games, params,callback);
	}
	
	public static void getBanners(Context context, AjaxCallBack<String> callback) {
		// Banners are fetched by POST with no parameters.
		post(context, HttpApi.API_Small_Game_Banner, null,callback);
	}

	public static void supportGame(Context context, String gameId, String serialNumber, AjaxCallBack<String> callback) {
		AjaxParams params = new AjaxParams();
		
		// Fixed c, m and d values select the action on the shared support script, followed by the
		// game id and serial number.
		params.put("c", "precall");
		params.put("m", "gsupports");
		params.put("d", "tjlplat");
		params.put("gameid", gameId);
		params.put("appserial", serialNumber);
		get(context, HttpApi.API_Small_Game_Support, params,callback);
	}
}
