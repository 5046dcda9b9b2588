/*
 * Web-service endpoint URLs: each public constant is the base service address with one method name
 * appended.
 */
package com.dh.m3g.tjl.appstore.http.api;

public class HttpApi {

	/**
	 * Private, so callers reach the service only through the endpoint constants below.
	 */
	private static final String _API_UTL_ = "http://203.0.113.61:8083/WebServ/SdkService.asmx";//api地址

	/**
	 * 获取应用宝基本信息
	 */
	public final static String API_GetWsEntryInfo = _API_UTL_ + "/GetWsEntryInfo";

	/**
	 * 获取banner信息
	 */
	public final static String API_GetBannerInfos = _API_UTL_
			+ "/GetBannerInfoById";

	/**
	 * 获取应用详情信息
	 */
	public final static String API_GetAppDeatil = _API_UTL_
			+ "/GetAppDeatil";
	
	/**
	 * 获取应用类别信息
	 */
	public final static String API_GetAppLabel = _API_UTL_
			+ "/GetAppLabel";
	
}
