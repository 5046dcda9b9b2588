/*
 * Holds the three addresses the home screen requests (news list, banner and ad slot), each already
 * carrying the ostype=1 query parameter.
 */
package com.dh.m3g.tjl.main.home.http.api;

public class HttpApi {
	/**
	 * 新闻列表url
	 */
	public static final String NEWS_LIST_URL = "http://api.example/advstat/tjlapi/info.php?ostype=1";

	/**
	 * 主页banner图
	 */
	public static final String HOME_BANNER = "http://api.example/advstat/tjlapi/tjlbanner.php?ostype=1";

	/**
	 * 广告位url
	 */
	public static final String API_AD_URL = "http://api.example/advstat/tjlapi/adv.php?ostype=1";

}
