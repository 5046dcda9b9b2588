/*
 * Declares the action codes that tag page and button events for statistics. The class holds
 * nothing but public String constants, each an "S" followed by three digits, and no two constants
 * share a value. Each one is a compile-time constant, so Java copies its value into every class
 * that uses it, and changing a value means recompiling those classes. Declaration order and
 * numeric order differ in many places, so check a new code against the whole list, not just the
 * lines around it.
 */
package com.dh.m3g.control;

/**
 * 页面行为统计编码
 */
public class PageAction
{
	// 主页
	public static final String SEARCH_ACTION = "S001";// 开始搜索日志
	/* 中间菜单栏 */
	public static final String GET_GIFT = "S002";// 一键领取
	public static final String NEW_VERSION_M3G = "S003";// 新版上M3G
	/* 左边菜单栏 */
	public static final String HERO = "S004";// 武将
	/**
	 * S004 to S009 are the left-menu entries. FRIEND here is separate from the FRIEND_* codes S033
	 * to S039, which are sent from inside the friend page.
	 */
	public static final String GAME_MAP = "S005";// 地图
	public static final String GOOD = "S006";// 物品
	public static final String FRIEND = "S007";// 好友
	public static final String ACTIVITIES = "S008";// 活动
	public static final String INTERNETCAFE = "S009";// 网吧
	/* 右边菜单栏 */
	public static final String OFFERAM = "S010";// 我有麦
	public static final String NEWS = "S011";// 新闻资讯
	public static final String SETTING = "S012";// 游戏设置	
	/* 武将页面 */
	public static final String SELECT_HERO = "S013";
	/**
	 * SELECT_HERO through SELECT_LILIANG fill S013 to S023 in declaration order with no gaps.
	 */
	public static final String SELECT_WEI = "S014";
	public static final String SELECT_SHU = "S015";
	public static final String SELECT_WU = "S016";
	public static final String SELECT_ZHONGLI = "S017";
	public static final String SELECT_XINSHOU = "S018";
	public static final String SELECT_NORMAL = "S019";
	public static final String SELECT_GAOSHOU = "S020";
	public static final String SELECT_MINGJIE = "S021";
	public static final String SELECT_INTELLAGE = "S022";
	public static final String SELECT_LILIANG = "S023";
	/* 地图 */
	public static final String MAP_ZJGK = "S024";// 诸将关卡
	public static final String MAP_TSGK = "S025";// 特色关卡
	public static final String MAP_TZBOSS = "S026";// 挑战BOSS
	public static final String MAP_JJC = "S027";// 竞技场
	public static final String MAP_ZC = "S028";// 征程
	/* 物品界面 */
	public static final String GOODS_SGWS = "S029";
	/**
	 * The four GOODS_* suffixes reappear as prefixes of the guide codes S050 to S061 below.
	 */
	public static final String GOODS_GDZZ = "S030";
	public static final String GOODS_SGZ = "S031";
	public static final String GOODS_GQXB = "S032";
	/* 好友页面 */
	public static final String FRIEND_CHAT = "S033";// 对话按钮
	public static final String FRIEND_CONTACT = "S034";// 联系人按钮
	public static final String FRIEND_ADD = "S035";// 加好友按钮
	public static final String FRIEND_SETTING = "S036";// 好友设置按钮
	public static final String FRIEND_NEARBY = "S037";// 附近好友搜索按钮
	public static final String FRIEND_SEARCH = "S038";// 好友搜索按钮
	public static final String FRIEND_SHARE_MM = "S039";// 首页-好友-分享m3g
	/* 活动页面 */
	public static final String INVATE_SEND = "S040";// 邀请好友首页发送
	/* 网吧页面 */
	public static final String INTERNETCAFE_DIS = "S041";// 网吧-距离
	public static final String INTERNETCAFE_STAR = "S042";// 网吧-星级
	public static final String INTERNETCAFE_ACTIVITIES = "S043";// 网吧-活动
	public static final String INTERNETCAFE_MAP = "S044";// 网吧-地图
	/* 设置页面 */
	public static final String CHECK_VER_UPDATE = "S045";// 设置-版本更新
	public static final String CLEAR_IMAGE_CATCHER = "S046";// 设置-清除缓存
	public static final String SETTING_SHARE_MM = "S047";// 设置-分享m3g

	/* 关于页面 */
	public static final String SCOPE_FOR_US = "S048";// 关于-对我们的评分
	public static final String ABOUT_US = "S049";// 关于-关于我们

	/* 攻略页面 */
	public static final String SGWS_XH = "S050";// 攻略-英雄
	/**
	 * Guide codes come in groups of three per prefix, always XH, JN, SX, with the prefixes in the
	 * order SGWS, GDZZ, SGZ, GQXB. So code = 50 + 3 x prefix index + offset; for example GQXB_SX
	 * is 50 + 9 + 2 = S061.
	 */
	public static final String SGWS_JN = "S051";// 攻略-技能
	public static final String SGWS_SX = "S052";// 攻略-属性
	public static final String GDZZ_XH = "S053";// 攻略-英雄
	public static final String GDZZ_JN = "S054";// 攻略-技能
	public static final String GDZZ_SX = "S055";// 攻略-属性
	public static final String SGZ_XH = "S056";// 攻略-英雄
	public static final String SGZ_JN = "S057";// 攻略-技能
	public static final String SGZ_SX = "S058";// 攻略-属性
	public static final String GQXB_XH = "S059";// 攻略-英雄
	public static final String GQXB_JN = "S060";// 攻略-技能
	public static final String GQXB_SX = "S061";// 攻略-属性
	/**
	 * FEEDBACK takes the next number after the guide block, though its comment places it on the
	 * feedback page.
	 */
	public static final String FEEDBACK = "S062";// 反馈-意见反馈
	/* 聊天页面 */
	public static final String CHACT_FIND_FRIEND = "S063";// 首页-好友-找好友
	public static final String CHACT_PICTURE = "S064";// 聊天-发送图片
	public static final String CHACT_CAMERA = "S065";// 聊天-拍照
	public static final String CHACT_SEND = "S066";// 聊天-发送
	public static final String CHACT_INVITE_FRIEND = "S067";// 聊天-邀请好友
	public static final String CONTACT_INVITE_FRIEND = "S068";// 联系人-邀请好友
	public static final String INVITE_FRIEND_INVITE_FRIEND = "S069";// 邀请好友-邀请
	/**
	 * SAME_AREA and NEERBY are distinct from FIND_FRIEND_SAMEAREA (S199), FIND_FRIEND_NEARBY
	 * (S196) and FRIEND_NEARBY (S037), so pick the constant by the screen the event comes from.
	 */
	public static final String SAME_AREA = "S070";// 首页- 搜索- 同城
	public static final String NEERBY = "S071";// 首页- 搜索- 附近
	public static final String RECOMMAND_ADD = "S072";// 首页-好友-搜索好友-推荐加好友
	public static final String FIND_FRIEND_SEARCH = "S073";// 首页-好友-搜索好友
	public static final String NEW_FRIEND = "S074";// 首页-好友-新的朋友
	public static final String NOTIFY_BTN = "S075";// 首页-好友-新的朋友-通知按钮

	/* 首页 */
	public static final String MAIN_GRAFFITI_CHARM_LIST_BTN = "S207"; // 魅力排行榜
	/**
	 * This home block covers S207 and S209 to S216; S208 is declared much lower as
	 * CHARM_LIST_BTN_OPEN_URL.
	 */
	public static final String MYGIFT_MESSAGE_GIFT_BTN = "S209"; // 我的纸条礼物
	public static final String MYGIFT_SEND_OUT_GIFT = "S210"; // 大能量名称后面的按钮 一键派送
	public static final String MYGIFT_SEND_GET_GIFT = "S211"; // 所获得礼物后面的按钮 一键领取
	public static final String MYGIFT_GO_TO_SEND_GIFT = "S212"; // 所赠礼物后面的按钮 去玩玩
	public static final String MYGIFT_I_WANT_GIFT = "S213"; // 我要送礼
	public static final String GAME_SIGN_GIFT_BOX = "S214"; // 签到奖励礼包
	public static final String GAME_SIGN_ADVERISE_BTN = "S215"; // 游戏详情 美女代言
	public static final String GAME_SIGN_BUY_CHECK_IN_CARD = "S216"; // 游戏详情 购买签到卡

	/* 分享栏 */
	public static final String SHARE_BTN_WEBVIEW = "S217"; // M3G首页分享按钮
	public static final String SHARE_BTN_WECHAT_FRIEND = "S218"; // M3G分享--找微信好友
	public static final String SHARE_BTN_WECHAT_SOCIAL = "S219"; // M3G分享--朋友圈
	public static final String SHARE_BTN_QQ_FRIEND = "S220"; // M3G分享--QQ好友
	public static final String SHARE_BTN_QQ_ZONE = "S221"; // M3G分享--找QQ空间
	// M3G分享--口袋好友圈
	public static final String SHARE_BTN_KOUDAI_FRIEND_SOCIAL = "S222";
	public static final String SHARE_BTN_ADD_TO_DESK = "S223"; // M3G分享---添加到桌面
	public static final String SHARE_BTN_ADD_COLLECT = "S224"; // M3G分享--收藏
	public static final String SHARE_BTN_REFRESH_WEBVIEW = "S225"; // M3G分享--刷新
	public static final String SHARE_BTN_CLEAR_WEBVIEW = "S226"; // M3G分享--清除缓存
	public static final String SHARE_BTN_COPY_LINK = "S227"; // M3G分享--复制链接

	// 附近同城
	public static final String FIND_FRIEND_CHANGE_A_LOT = "S192"; // 附近同城---换一批
	public static final String FIND_FRIEND_SAMEAREA_ADD_ATTENTION = "S194"; // 附近同城--同城 添加关注
	/**
	 * S193 is declared after S194; only the value identifies the action, so the swapped order
	 * changes nothing.
	 */
	public static final String FIND_FRIEND_NEARBY_ADD_ATTENTION = "S193"; // 附近同城--附近 添加关注
	public static final String FIND_FRIEND_RECOMMEND_ADD_ATTENTION = "S195"; // 附近同城--推荐
																				// 添加关注
	public static final String FIND_FRIEND_NEARBY = "S196"; // 附近好友
	public static final String FIND_FRIEND_NEARBY_ALL_AREA = "S197"; // 附近好友--全部地区
	public static final String FIND_FRIEND_NEARBY_ALL_SEX = "S198"; // 附近好友--全部性别
	public static final String FIND_FRIEND_SAMEAREA = "S199"; // 同城好友
	public static final String FIND_FRIEND_SAMEAREA_ALL_AREA = "S200"; // 同城好友--全部地区
	public static final String FIND_FRIEND_SAMEAREA_ALL_SEX = "S201"; // 同城好友--全部性别

	/**
	 * S202 to S206 are declared in reverse numeric order.
	 */
	public static final String FIND_GOTO_TJL = "S205"; // 在我的好友页面 点击进入
	public static final String HOME_TOPBAR_GOTO_TJL = "S204"; // 主页顶部进入
	public static final String DIGBAMBOO_GOTO_BAMBOO_BILLING_RECORD = "S206"; // 点击进入竹子流水记录
	public static final String SHUILINZHU_BTN = "S203"; // 水淋竹的FAB按钮点击事件
	public static final String ME_FANS = "S202"; // 我的粉丝界面

	/* 首页 */
	public static final String MAINFRAME_RADER = "S081";// 首页-雷达
	/**
	 * S081 to S096 run contiguously from here through MAINfRAME_FOUND_FUN_ZONE.
	 */
	public static final String MAINFRAME_GIRL = "S082";// 首页-我的美女
	public static final String MAINFRAME_COLLEAGUE = "S083";// 首页-我的美女-同事
	public static final String MAINFRAME_FOUND_CHECKIN = "S084";// 发现-GPS签到
	public static final String MY_ABLUM = "S085";// 我的-我的相册
	public static final String SYSTEM_SETTING = "S086";// 我的-系统设置
	public static final String Recommand_USER = "S087";// 个人中心-大咖推荐
	public static final String WX_FRIEND_ZONE = "S088";// 好友-朋友圈
	public static final String WX_FRIEND = "S089";// 好友-找微信好友
	public static final String FUN_ZONE = "S090";// 发现-趣味专区
	/* 趣味专区 */
	public static final String SINA_WEBO = "S091";// 趣味专区-新浪微博
	public static final String SHARE_BY_MESSAGE = "S092";// 好友-短信分享M3G
	public static final String SHARE_TO_QQ = "S093";// 我的-分享M3G到QQ
	public static final String TONGJUNLIN = "S094";// 同军令
	public static final String MAINFRAME_CHECKIN = "S095";// 签到的地图
	public static final String MAINfRAME_FOUND_FUN_ZONE = "S096";// 趣味专区
	/**
	 * S115 is declared before S114.
	 */
	public static final String STORE_GOTODIG = "S115";// 趣味专区-商店进入挖竹子
	public static final String DIG_GOTOSTORE = "S114";// 趣味专区-挖竹子进入商店
	/**
	 * Recommend_APPn is S(114 + 2n) and its _OPEN_DOWN partner is the next number, so APP3 is S120
	 * and S121.
	 */
	public static final String Recommend_APP1 = "S116";// 趣味专区-推荐应用
	public static final String Recommend_APP1_OPEN_DOWN = "S117";// 趣味专区-推荐应用
	public static final String Recommend_APP2 = "S118";// 趣味专区-推荐应用
	public static final String Recommend_APP2_OPEN_DOWN = "S119";// 趣味专区-推荐应用
	public static final String Recommend_APP3 = "S120";// 趣味专区-推荐应用
	public static final String Recommend_APP3_OPEN_DOWN = "S121";// 趣味专区-推荐应用
	/* 游戏栏 */
	public static final String KDGAME = "S122";// 好游戏
	public static final String BS_WYBAMBOO = "S124";// 挖竹子
	public static final String FC_PUBLIC = "S125";// 粉丝社区
	public static final String HOME_GRAFFITI_PUBLIC = "S127";// 首页-好友-涂鸦，发表
	public static final String FX_TOPIC = "S128";
	public static final String FX_TOPIC_PUBLIC = "S129";
	public static final String USERINFO = "S130";
	public static final String JINJI = "S131";
	public static final String GUANQIA = "S132";
	public static final String SET_WELCOME = "S133";
	public static final String PLAT_CHAT = "S134";// 私信对话
	public static final String PLAT_CONTACT = "S135";// 所有联系人
	public static final String PLAT_CHAT_SEND = "S136";// 私信发送内容
	public static final String PLAT_OFFLINE_MSG = "S137";// 获取离线消息
	public static final String KDGAME_ALL_GIFT = "S138";// 全部礼包
	/**
	 * S208 is the only code in the S207 to S227 range declared outside that block.
	 */
	public static final String CHARM_LIST_BTN_OPEN_URL = "S208"; // 魅力排行榜界面 礼物的头部
																		// 点击头像打开
																		// url
	public static final String GRAFFITI_CHANGE_TYPE = "S139";// M3G涂鸦，区域切换
	/**
	 * S107 to S113 are declared as S108, S109, S110, S107, then S111 to S113.
	 */
	public static final String FX_PAY = "S108";
	public static final String ME_DIG_BAMBOO = "S109";
	public static final String ME_BAMBOO_STORE = "S110";
	public static final String FX_M3DATA = "S107";
	public static final String ME_ALBUM = "S111";
	public static final String ME_MYM3GOL = "S112";
	public static final String ME_AVATAR = "S113";
	// MM地址
	public static final String MM_MOBILE = "S101";// 门户
	public static final String MM_MOBILE_DWON = "S102";// 门户下载
	public static final String MM_CHECK_GIFT = "S103";// 查看礼包
	public static final String MM_ACTIVATE = "S104";// 激活
	public static final String MM_DWONLOAD = "S105";// 下载
	public static final String MM_Forum = "S106";// 论坛

	// 游戏界面
	public static final String M3G_GAME_PNONE = "S140";

	/**
	 * S078 to S080 are declared as S079, S078, S080; S076 and S077 belong to no constant in this
	 * class.
	 */
	public static final String MAINFRAME_ACTIVITIES = "S079";

	public static final String MAINFRAME_OFFICIAL = "S078";

	public static final String MAINFRAME_VIDEO = "S080";

	/**
	 * S097 to S099 belong to no constant in this class, so S100 is the next number after S096.
	 */
	public static final String KD_CHENGJIU = "S100";

	public static final String HOOK_BUY_TIME = "S150";
	public static final String HOOK_GET_BAMBOO = "S151";
	public static final String HOOK_TIP_BTN = "S152";
	public static final String HOME_ONE_FLOAT_BTN = "S153";
	/**
	 * HOME_NAVIGATION_BTNn is S(153 + n): BTN5 is S158 and BTN8 is S161.
	 */
	public static final String HOME_NAVIGATION_BTN1 = "S154";
	public static final String HOME_NAVIGATION_BTN2 = "S155";
	public static final String HOME_NAVIGATION_BTN3 = "S156";
	public static final String HOME_NAVIGATION_BTN4 = "S157";
	public static final String HOME_NAVIGATION_BTN5 = "S158";
	public static final String HOME_NAVIGATION_BTN6 = "S159";
	public static final String HOME_NAVIGATION_BTN7 = "S160";
	public static final String HOME_NAVIGATION_BTN8 = "S161";
	public static final String FIND_SWEEP = "S162";

	/**
	 * The HOME_ME_* and HOME_FRIEND_* codes run S163 to S168 in declaration order.
	 */
	public static final String HOME_ME_PERSONAL = "S163";
	public static final String HOME_ME_FIGHT = "S164";
	public static final String HOME_ME_CARBON = "S165";
	public static final String HOME_FRIEND_FIGHT_USED_HERO = "S166";
	public static final String HOME_ME_FIGHT_USED_HERO = "S167";
	public static final String HOME_ME_CARBON_HOOK = "S168";
//K多游戏
	public static final String KDGAME_LIMIT_GIFT_CLICK = "S169";//限时礼包进入
	public static final String KDGAME_LIMIT_APP_GOTO = "S170";
	/**
	 * KDGAME_RECOMMAND_APPn is S(169 + 2n) and its _DOWNLOAD partner is the next number, so APP2
	 * is S173 and S174.
	 */
	public static final String KDGAME_RECOMMAND_APP1 = "S171";
	public static final String KDGAME_RECOMMAND_APP1_DOWNLOAD = "S172";//下载推荐应用
	public static final String KDGAME_RECOMMAND_APP2 = "S173";
	public static final String KDGAME_RECOMMAND_APP2_DOWNLOAD = "S174";
	public static final String KDGAME_RECOMMAND_APP3 = "S175";//进入推荐应用
	public static final String KDGAME_RECOMMAND_APP3_DOWNLOAD = "S176";
    //大表情统计
	public static final String BIG_EMOJI_PANDA1 = "S177";
	/**
	 * BIG_EMOJI_PANDAn is S(176 + n), so PANDA8 is S184.
	 */
	public static final String BIG_EMOJI_PANDA2 = "S178";
	public static final String BIG_EMOJI_PANDA3 = "S179";
	public static final String BIG_EMOJI_PANDA4 = "S180";
	public static final String BIG_EMOJI_PANDA5 = "S181";
	public static final String BIG_EMOJI_PANDA6 = "S182";
	public static final String BIG_EMOJI_PANDA7 = "S183";
	public static final String BIG_EMOJI_PANDA8 = "S184";

	/**
	 * S149 completes the S143 to S149 run; the graffiti codes in that run are declared further
	 * down.
	 */
	public static final String BAMBOO_CHANGE = "S149";

	//涂鸦功能
	public static final String HOME_WEATHER = "S185";
	public static final String GRAFFITI_ATTENTION_TOPIC = "S186";
	public static final String GRAFFITI_ATTENTION_LIST = "S187";
	public static final String CHECKIN_GOTO_SHOP = "S188";

	/**
	 * S143 to S148 are declared out of order, and S142 belongs to no constant in this class.
	 */
	public static final String GRAFFITI_HOT = "S145";
	public static final String GRAFFITI_NEW = "S144";
	public static final String GRAFFITI_SAME_CITY = "S146";
	public static final String GRAFFITI_SAME_AREA = "S147";
	public static final String GRAFFITI_MY_ATTENTION = "S148";
	public static final String HOME_BOTTOM_GRAFFITI = "S143";
	public static final String MAINFRAME_SHOP = "S141";

	//资讯界面

	public static final String INFORMATION_CANCEL_COLLECT = "S189";  //取消收藏按钮
	/**
	 * S189 to S191 sit just below the friend-finder codes that start at S192, which are declared
	 * earlier in the class.
	 */
	public static final String INFORMATION_SAVE_COLLECT = "S190";  //保存收藏按钮
	public static final String INFORMATION_CLASSIFY_COLLECT = "S191";  //收藏分类按钮
}
