/*
 * Addresses for the boot-screen image data and the animation-effect info, both requested without
 * query parameters.
 */
package com.dh.m3g.tjl.main.http.api;

public class HttpApi {
	/**
	 * bootimg url
	 */
	public static final String API_Action_Pic_Url =
			"http://api.example/advstat/tjlapi/andriodboot.php";

	/**
	 * 动效
	 */
	public static final String API_ANIMATION_URL = "http://api.example/advstat/tjlapi/effect.php";

}
