/*
 * Endpoint URLs for the app store, kept as constants. Each already carries its fixed query
 * parameters, so HttpStoreUtils appends only the per-call values. The three counting URLs share
 * one endpoint and differ only in the from parameter, which countDown picks by its fromType.
 */
package com.dh.m3g.tjl.store.http.api;

public class HttpApi {
	//推荐 app列表
	public static final String RECOMMEND_APP_URL = "http://action.store.example/advstat/tjlapi/appcenter.php?ostype=1";
	//app 横幅
	public static final String APP_BANNER_URL = "http://action.store.example/advstat/tjlapi/appbanner.php?ostype=1";
	//app 详情
	public static final String APP_DETAIL_URL = "http://action.store.example/advstat/index.php?c=downapi&m=initdown&d=tjlplat";
	//注册礼包详情
	public static final String GIFT_DETAIL_URL = "http://action.store.example/advstat/index.php?c=downapi&m=initdraw&d=tjlplat";
	//查询礼包
	public static final String QUERY_GIFT_URL = "http://action.store.example/advstat/index.php?c=downapi&m=drawgift&d=tjlplat&queryflag=1";
	//领取礼包
	public static final String GET_GIFT_URL = "http://action.store.example/advstat/index.php?c=downapi&m=drawgift&d=tjlplat";
	//下载计数
	public static final String COUNT_DOWN_URL = "http://action.store.example/advstat/index.php?c=downapi&m=pagestat&d=tjlplat&from=down";
	//礼包页计数
	public static final String COUNT_DOWN_FORM_GIFT_URL = "http://action.store.example/advstat/index.php?c=downapi&m=pagestat&d=tjlplat&from=gift";
	//安装计数
	public static final String COUNT_INSTALL_URL = "http://action.store.example/advstat/index.php?c=downapi&m=pagestat&d=tjlplat&from=install";
}
