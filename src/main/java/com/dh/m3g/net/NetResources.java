/*
 * Gathers the app's server endpoints as static string constants and templates, and builds two
 * pieces of query text for requests. Several entries are assembled from shared bases once, when
 * the class initializes. Others end in an open parameter such as page= or uid= for a caller to
 * append a value. makeRequestParam collects device and app details into a fragment that starts
 * with an ampersand. getNewUrl signs a URL's query with a time-derived key and a hash flag.
 */
package com.dh.m3g.net;

import android.content.Context;

import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;

public class NetResources {

	/**
	 * Prefix for the four daily-sign templates below; each appends its own ?op= query to it.
	 */
	private static String signBase = "http://shop-app.vendor.example/";

	private static String loginBase = "http://auth.app.vendor.example/login.aspx";
	/**
	 * loginUrl, checkUrl and recheckUrl are joined from loginBase once, at class initialization,
	 * and differ only in their op value.
	 */
	public static String loginUrl = loginBase + "?op=login";
	public static String checkUrl = loginBase + "?op=check";
	public static String recheckUrl = loginBase + "?op=recheck";
	/**
	 * Same text as GetSignFromKD below but reassignable; every value position holds a literal word
	 * such as imeiValue or signValue rather than real data.
	 */
	public static String TJLConnKDServer = "http://auth.app.vendor.example/login.aspx?op=login_tjl&imei=imeiValue&appid=appidValue&os=osValue&uid=uidValue&time=timeValue&sign=signValue";
	
	public static final String GetSignFromKD = "http://auth.app.vendor.example/login.aspx?op=login_tjl&imei=imeiValue&appid=appidValue&os=osValue&uid=uidValue&time=timeValue&sign=signValue";
	public static final String GetUserPhoneUrl = "https://news-app.vendor.example/index.php?c=mobile_interface&m=userlogin&op=get_phone";
	
	/**
	 * Ends in page=, so a page number can be appended straight onto the string.
	 */
	public static String GetBackgroundUrl = "https://ts-app.vendor.example/?op=myalbumbg&page=";
	public static String ChengHaoUrl = "http://app.vendor.example/title/I";


	/**
	 * The four daily-sign templates use numbered slots {0} to {3} in the order uid, token,
	 * secheme, then date or count, while appid keeps the literal APP_ID.
	 */
	public static String DailySignCheckInfo = signBase + "?op=checkinfo&appid=APP_ID&uid={0}&token={1}&secheme={2}&date={3}";//每日签到check信息
	public static String DailySignRetroactive = signBase + "?op=checkre&appid=APP_ID&uid={0}&token={1}&secheme={2}&date={3}";//补签
	public static String DailySignBambooBuyCard = signBase + "?op=buycheckcard&appid=APP_ID&uid={0}&token={1}&secheme={2}&count={3}";//购买竹子补签卡
	public static String DailySignJinZhuBuyCard = signBase + "?op=iface&appid=APP_ID&uid={0}&token={1}&secheme={2}&count={3}";//购买金猪补签卡
	public static String BuyBambooStoreGoodsUrl = "https://shop-app.vendor.example/?op=shopping";//购买竹子商店商品

	/**
	 * These four hook entries are bare query pairs with no leading question mark, unlike the three
	 * hook_zc entries below, so whoever joins them to a base must supply the separator.
	 */
	public static final String HookGetUserInfo = "c=hook_new&m=AcHelperGetUserInfo";
	public static final String HookStartHook = "c=hook_new&m=AcHelperStartHook";
	public static final String HookGetFreeTimeHook = "c=hook_new&m=gainTime";
	public static final String HookFinisHook = "c=hook_new&m=AcHelperCheckout";

	public static final String HookZcGetUserInfo = "?c=hook_zc&m=GetUserInfo";
	public static final String HookZcStartHook = "?c=hook_zc&m=Start";
	public static final String HookZcQuitHook = "?c=hook_zc&m=Cancel";

	public static String GetBambooStoreGoodsUrl = "http://shop-app.vendor.example/?op=shop_entry";//获取竹子商店商品
	public static String RefreshBambooStoreGoodsUrl = "https://shop-app.vendor.example/?op=shop_refresh";//刷新竹子商店
	/**
	 * Ends with an empty id= parameter, so text appended directly becomes the id; the other fields
	 * hold literal words such as uidValue and pageValue.
	 */
	public static String BambooBillRecordSelectUrl = "https://shop-app.vendor.example/?op=my_bamboo&uid=uidValue&token=tokenValue&sec=timeValue&page=pageValue&id=";//查询竹子账单
	public static String GetBambooTasksUrl = "http://ts-app.vendor.example/task.aspx?op=query_task";//获取竹子任务列表
	public static String RefreshBambooTasksUrl = "http://ts-app.vendor.example/task.aspx?op=ko_task";//刷新竹子任务列表
	public static String GetTaskRewardsUrl = "http://ts-app.vendor.example/task.aspx?op=task_award";//领取任务奖励
	public static final String QueryUserGameInfo = "http://ts-app.vendor.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue";
	public static final String QueryUserGameInfoNewWithBaseCode = "http://service.dataitf.platform.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue";
	public static String HowToReward = "http://cdn.app.vendor.example/html/20173/58be45fa480d9.html";//如何获得竹子

	public static String HookChest = "http://app.vendor.example/h5/KDCJBX/";//开竹子盒子

	// 网络资源
	public static final String NET_ASSETS_IMAGE = "http://app.vendor.example/img/";

	public static String GoodsPath = "https://web-resource.platform.example/cdn/m3-eq/";

	public static final String BASE_URL = "https://news-app.vendor.example/index.php";
	
	
	//跨域请求接口					
	public static String M3G_FRIENDCIRCLE_URL = "http://zone.app.vendor.example/";
	/**
	 * Derived from M3G_FRIENDCIRCLE_URL at class initialization; that field is not final, and
	 * reassigning it later leaves this entry and the three below unchanged.
	 */
	public static String GRAFFITI_BASE_URL =  M3G_FRIENDCIRCLE_URL + "?op=";
	public static String M3G_DEFENDER_LIST_URL = M3G_FRIENDCIRCLE_URL + "?op=charm_ctbt&uid=myUid&token=userToken&page=pageNum&tg=otherUid";
	public static String M3G_CHARM_LIST_URL = M3G_FRIENDCIRCLE_URL + "?op=charm_list&uid=myUid&token=userToken&page=pageNum";
	/**
	 * Ends in uid=, leaving the user id to be appended.
	 */
	public static String M3G_GIFT_LIST_URL = M3G_FRIENDCIRCLE_URL + "?op=charm_gift&uid=";

	private static final String M3G_INTERFACE_URL = "http://service.dataitf.platform.example/index.php/m3g_interface/";

	// 游戏相关资料接口 
    public static final String M3G_GAME_BASE_DATA_URL = M3G_INTERFACE_URL + "game_base_data?";

    // 战报数据接口
    public static final String M3G_GAME_RECORD_DATA_URL = "http://service.dataitf.platform.example/index.php?/dh2016_koudai/glean?player_id=uidvalue&zone_id=zonevalue";

	// 战报H5图片数据接口
	public static final String M3G_GAME_RECORD_H5_BORDER_DATA_URL = "http://app.vendor.example/h5/msdata/msimg/border/";
	/**
	 * Adds the prefix level_ to the border image folder, so the level and file name follow
	 * directly.
	 */
	public static final String M3G_GAME_RECORD_H5_BORDER_DATA_LEVEL_URL = M3G_GAME_RECORD_H5_BORDER_DATA_URL + "level_";
	public static final String M3G_GAME_RECORD_H5_ICON_DATA_URL = "http://app.vendor.example/h5/msdata/msimg/";
	public static final String M3G_GAME_RECORD_H5_CONTENT_DATA_URL = "http://app.vendor.example/h5/msdata/slz/index.html?id=";
	public static final String M3DATA_WEB = "http://app.vendor.example/h5/msdata/";

	//默认皮肤数据接口
    public static final String M3G_USED_HERO_URL = "http://service.dataitf.platform.example/index.php?/m3gcn_hero_use/m3gcn_hero";

	//战报游戏相关ID
    public static final String M3G_GAME_GET_RACEID_URL = M3G_INTERFACE_URL + "get_race_id_by_date?";

	//根据ID或取战报数据
    public static final String M3G_GAME_GET_RACEINFO_URL = M3G_INTERFACE_URL + "get_race_info_by_ids?";
    
    //检查版本更新url
    public static final String VERSION_UPDATE_URL = BASE_URL+"?c=mobile_interface&m=get_last_version";
    
    //下载地址
    public static final String DOWNLOAD_URL = "http://app.vendor.example/d";
    
    //投票地址
    public static final String ACTIVITIES_VOTE_URL = BASE_URL+"?c=mobile_interface&m=active_support";
    
    //反馈建议地址 
    public static final String FEEDBACK_URL = BASE_URL+"?c=mobile_interface&m=get_feedback";
    
    //启动页广告地址
    public static final String M3G_LAUNCH_AD = BASE_URL+"?c=mobile_interface&m=get_launch_info";
    
    //签到页每日活动地址（后接&area=大区）
    public static final String GetDayActivityUrl = BASE_URL+"?c=mobile_interface&m=get_day_activity";
    
    public static final String M3G_HEROES_V2_URL = "http://www.vendor.example/v2/m/heroes/";
    
    public static final String GetRecAppDetailInfoUrl = BASE_URL+"?c=mobile_interface&m=mma3g_get_info";
    public static final String GetRecAppDetailInfoUrl2 = BASE_URL+"?c=mobile_interface&m=get_prod_info";
    
    /**
     * Holds only a query suffix with a leading question mark and no host.
     */
    public static final String HOT_ACTIVITIES_URL = "?c=mobile_interface&m=get_actives_show_in_homepage";
    
    /**
     * Ends in op=, to be completed with GET_AUTH_CODE_OP1 or GET_AUTH_CODE_OP2.
     */
    public static String GET_AUTH_CODE_URL = "https://api-app.vendor.example/auth/getcode?op=";
    public static final String GET_AUTH_CODE_OP1 = "get_code";
    public static final String GET_AUTH_CODE_OP2 = "auth_code";
    
    public static final String GET_TOWN_ADDR_URL = "http://api.box.platform.example/Platform/GetTownAddr.json";
    
    
    /********推荐应用接口-top地址**********/
    public static String GET_REF_APP_LIST_URL = "https://ts-app.vendor.example/shop.aspx?op=app_shop";	//推荐应用列表
    public static String GET_REF_APP_DETAIL_URL = "https://ts-app.vendor.example/shop.aspx?op=app_info";	//应用详情
    public static String GET_REF_APP_GIFT_URL = "https://ts-app.vendor.example/shop.aspx?op=get_gift";	//默认礼包（已领取，可领取，未到领取时间）（第一条为领取礼包）
    public static String GET_REF_APP_YUYUE_URL = "https://ts-app.vendor.example/shop.aspx?op=reserve_app";	//应用预约
    public static String GET_REF_APP_JIHUO_URL = "https://ts-app.vendor.example/shop.aspx?op=active_app";	//应用激活
    /**
     * Same address as GET_REF_APP_JIHUO_URL, including op=active_app.
     */
    public static String GET_REF_APP_RILI_URL = "https://ts-app.vendor.example/shop.aspx?op=active_app";	//日历提醒的服务器上报
    
    /**
     * Starts the fragment with an ampersand so it can follow an existing query. The context is
     * used only to read the publishing channel. Values are inserted as returned, with no URL
     * encoding.
     */
    public static String makeRequestParam(Context context){
		int screenWidth = ScreenUtils.getScreenWidth();
		int screenHeight = ScreenUtils.getScreenHeight();
		String parameterInfo = "";
		parameterInfo += "&imsi="
				+ KDAppUtils.getIMEI();
		parameterInfo += "&imei="
				+ KDAppUtils.getDeviceId();
		parameterInfo += "&os="
				+ "andr";
		parameterInfo += "&w="
				+ screenWidth;
		parameterInfo += "&h="
				+ screenHeight;
		parameterInfo += "&md="
				+ KDAppUtils.getModel();
		parameterInfo += "&version="
				+ KDAppUtils.getVersionName();
		parameterInfo += "&cv="
				+ KDAppUtils.getVersionCode();
		parameterInfo += "&sub="
				+ SystemUtils.getAppPublicChannel(context);
		parameterInfo += "&ov="
				+ KDAppUtils.getOSVersion();
		parameterInfo += "&nt="
				+ KDAppUtils.getNetworkType();
		parameterInfo += "&device=andr";
		// Replaces every space in the whole fragment, values included; a model value of "Model X
		// 2" becomes "Model_X_2".
		parameterInfo = parameterInfo.replaceAll(" ", "_");
		return parameterInfo;
	}
    
    
    // Appends a time-based key and a hash flag of the query string to the url
    public static String getNewUrl(String url){
		// Signing happens only when the URL has a question mark followed by at least one
		// character; a URL without one, or ending in it, is returned unchanged.
		int index = url.indexOf('?');
		if(index != -1 && (index+1) != url.length()){
			String addFlagInfo = url.substring(index+1);			
			// k is the current time in milliseconds as text, cut to its last seven digits when
			// longer; for example, 1234567890123 gives 7890123.
			String k = System.currentTimeMillis() + "";
			if(k.length() > 7){
				k = k.substring(k.length() - 7, k.length());
			}
			// The literal KEY inside this template is replaced by k before hashing, and only k,
			// not the filled template, is written into the URL.
			String KEY = "SALT_PART_A_KEY_SALT_PART_B";
			M3GLOG.logI(NetResources.class.getName(), "getlogin::k = " + k,"dbglogin");
			// The hash input is the text after the question mark, then &tkey= and the filled
			// template; for a query a=1 it reads a=1&tkey= followed by the template with k in
			// place of KEY.
			String temp = addFlagInfo + "&tkey=" + new String(KEY.replaceAll("KEY", k));
			int t = temp.hashCode();
			// The String hash is made non-negative by flipping its sign, and &tkey=k&tflag= with
			// that number is appended after the existing query.
			int tflag = t < 0 ?t * -1: t;
			url += "&tkey="+ k + "&tflag=" + tflag;
			M3GLOG.logI(NetResources.class.getName(), "getlogin::url = " + url,"dbglogin");
		}
		return url;
	}
}
