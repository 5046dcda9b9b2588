/*
 * Endpoint URLs for the small game store; the games and banner URLs share one base path, while
 * support uses another script.
 */
package com.dh.m3g.tjl.smallgamestore.http.api;

public class HttpApi {

	private static String API_Small_Game_Url = "http://action.host.example/advstat/tjlapi/";

	public static String API_Small_Game_Games = API_Small_Game_Url + "game.php";

	public static String API_Small_Game_Banner = API_Small_Game_Url + "banner.php";

	public static String API_Small_Game_Support = "http://action.host.example/advstat/index.php";
}
