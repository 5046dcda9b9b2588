/*
 * Runs the app's two-tab home screen. Page 0 is a news tab whose top bar holds the avatar, a
 * sign-in button and a time-based code. Page 1 is a friends tab run by the inner ViewTwoManager,
 * which lists recent chats and contacts with search and batch delete. Service threads, network
 * callbacks and other screens reach this screen through messages to autoGalleryHandler, which
 * onCreate registers in ManageHandler under this class name and onDestroy removes; the area-switch
 * flow runs through areaExHandler instead. onCreate builds helpers in initFirst before restoring
 * the logged-in user from the database, and builds the side drawer and pager before onResume fills
 * them. Login state is cached in isLogin and re-read from UserInfoPreference at each lifecycle
 * step and in several handler cases, while the user record itself lives in the static
 * KDUserManager fields.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.m3g.application.WebViewActivityManager;
import com.dh.m3g.bamboo.ActivityBambooStore;
import com.dh.m3g.bamboo.ActivityDigBamboo;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.control.ContactPopWinMenu;
import com.dh.m3g.control.ContactPopWinMenu.ItemClickListner;
import com.dh.m3g.control.M3GAssortView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.NoSideSlipViewPager;
import com.dh.m3g.control.NoSlipViewPager;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.control.sideslipMenu.DragLayout;
import com.dh.m3g.control.sideslipMenu.DragLayout.DragListener;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.eventbusclass.EventBusMainManager;
import com.dh.m3g.graffiti.AKDAttentionFans;
import com.dh.m3g.graffiti.MyDynamicActivityBase;
import com.dh.m3g.graffiti.MyGraffitiActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.pushmanage.PushMsgFactory;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.update.CheckNewVersion;
import com.dh.m3g.update.UpdateActivity;
import com.dh.m3g.util.ChatListComparator;
import com.dh.m3g.util.ContactComparator;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.notice.KDNotification;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDynamicActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.es.tjl.util.Util;
import com.mabeijianxi.stickydotslib.view.StickyViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主布局界面
 * 
 */
public class MainFrameActivity extends MyDynamicActivityBase implements OnClickListener {
	private static String TAG = MainFrameActivity.class.getSimpleName();

	/** Today and yesterday, as the news lists set them before they show their items' times. */
	public static Calendar systemCalendar = Calendar.getInstance();
	public static Calendar calYesterday = Calendar.getInstance();

	/**
	 * A news item's time (seconds since 1970, or "yyyy-MM-dd HH:mm:ss") as the lists show it:
	 * "今天 HH:mm" on the day of systemCalendar, "昨天 HH:mm" on that of calYesterday, else
	 * "yyyy.MM.dd". A time that can't be read is shown as it came.
	 */
	public static String setTimeString(String time) {
		Calendar item = Calendar.getInstance();
		try {
			// A string of digits only is read as seconds since 1970 and scaled to milliseconds,
			// e.g. "1500000000" becomes 1500000000000; any other text must match the full
			// "yyyy-MM-dd HH:mm:ss" pattern or parsing fails.
			if (time.matches("\\d+")) {
				item.setTimeInMillis(Long.parseLong(time) * 1000);
			} else {
				item.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
			}
		} catch (ParseException | NumberFormatException | NullPointerException e) {
			// A null time throws NullPointerException at matches and comes back as null; a digit
			// run too long for a long, or text the pattern rejects, comes back unchanged.
			return time;
		}
		String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(item.getTime());
		// Until calYesterday is moved back a day, it holds the same day as systemCalendar, so
		// items from that day match this first branch and the "昨天" branch is not reached.
		if (sameDay(item, systemCalendar)) {
			return "今天 " + clock;
		} else if (sameDay(item, calYesterday)) {
			return "昨天 " + clock;
		}
		// Items outside both days show only the date without a clock, e.g. an item three days back
		// gives just its "yyyy.MM.dd" form.
		return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(item.getTime());
	}

	/**
	 * Compares the YEAR and DAY_OF_YEAR fields each calendar reports in its own time zone; day 45
	 * of a year equals day 45 of the same year whatever the hours, but not day 45 of another year.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * What-codes for the two handlers: MSG_EXArea_Chage and MSG_EXAres_MenuRefresh are handled
	 * only by areaExHandler, next to MSG_ExArea_Chose (1); the rest go to autoGalleryHandler.
	 * Values must stay unique within each handler's switch, since duplicate case labels do not
	 * compile.
	 */
	public static final int MSG_EXArea_Chage = 2;
	public static final int MSG_EXAres_MenuRefresh = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	public static final int MSG_8 = 8;
	public static final int MSG_ADD_BUDDY = 9;
	public static final int MSG_DELETE_BUDDY = 10;
	public static final int MSG_13 = 13;
	public static final int MSG_14 = 14;
	public static final int MSG_15 = 15;
	public static final int MSG_16 = 16;
	public static final int MSG_19 = 19;
	public static final int MSG_20 = 20;
	public static final int MSG_21 = 21;
	public static final int MSG_22 = 22;
	public static final int MSG_23 = 23;
	public static final int MSG_24 = 24;
	public static final int MSG_25 = 25;
	public static final int MSG_28 = 28;
	public static final int MSG_29 = 29;
	public static final int MSG_30 = 30;
	public static final int MSG_41 = 41;
	public static final int MSG_UPDATE_BACKGROUND = 43;
	public static final int PROGRESSBAR_LOADING = 44;

	/**
	 * Also handled by autoGalleryHandler; MSG_27 doubles as the argument to updataSideslipMenu
	 * that selects the avatar, nick, sex, title and id branch.
	 */
	public static final int COMFIRM_ADD_BUDDY = 11;
	public static final int MSG_ME_UPDATE_MYSELF_INFO = 37;
	public static final int MSG_ME_UPDATE_JJ_INFO = 38;
	public static final int MSG_ME_GET_RACE_JJ_GAME = 39;
	public static final int MSG_LOGIN_SUCCESS = 32; //登录成功
	public final static int MSG_FRIEND_LIST = 31;	//从服务器获取好友列表成功后
	public final static int MSG_27 = 27;	//登录成功后，获取到用户个人信息

	/**
	 * Posted 4000 ms after onCreate, so the launch intent's push notice, web cache clearing, the
	 * version check and the account list refresh run 4 s later instead of inside onCreate.
	 */
	public static final int MESSAGE_ONCREATE_DELAYED = 53;

	/**
	 * Sent by bandingArea when the bound area index differs from the previous one; the handler
	 * answers by calling refresh, which refetches game nick and base data for the new area.
	 */
	public static final int MSE_UPDATE_MY_FIGHTING_CARBON = 51;
	/**
	 * Posted once, one minute after onCreate, to prune the file and camera caches.
	 */
	public static final int MSG_CLEAR_CACHE = 35;
	public static final int MSG_GET_LEGION_INFO_RET = 56;
	/**
	 * Handled in the same case as MSG_23: both only reload the recent-chat list.
	 */
	public static final int MSG_UPDATE_CONTACTS_VIEW = 33;
	/**
	 * Reply to a follow request; a bundle "code" of 1 means success, any other value shows a
	 * failure toast with the optional "msg".
	 */
	public static final int MSG_ATTENTION_RET = 600;

	/**
	 * Named page indexes; InitViewPager builds only two pages, so only 0 and 1 name a real page.
	 */
	public static final int PAGE_ONE = 0;
	public static final int PAGE_TWO = 1;
	public static final int PAGE_THREE = 2;

	/**
	 * Static copy of currIndex, written by onStart and MyOnPageChangeListener; -1 until one of
	 * them runs.
	 */
	public static int MainPageIndex = -1;

	/**
	 * Ask the friends tab to reload the chat list, the contact list, or both.
	 */
	public static final int MSG_NOTIFY_MESSAGE_CHATVIEW = 46;
	public static final int MSG_NOTIFY_MESSAGE_CONTACTVIEW = 47;
	public static final int MSG_NOTIFY_MESSAGE_CONTACTVIEW_AND_CHATVIEW = 48;

	/**
	 * Read once in initFirst; passed to the chat and contact adapters and used to size the
	 * forced-offline dialog at 80% of it.
	 */
	private int screenWidth;//屏幕宽度
	/**
	 * Screen density from ScreenUtils, read once in initFirst and used to size the A–Z letter
	 * popup.
	 */
	private float density;//屏幕密度
	
	/**
	 * Time of the back press that last showed the exit toast; onKeyDown finishes the activity only
	 * if the next press comes within 2000 ms of it.
	 */
	private long mExitTime;

	private ImageLoader mImageLoader;
	private DisplayImageOptions defaultOptions;

	/**
	 * Cached login flag: re-read from UserInfoPreference in the lifecycle methods, promoted from
	 * false to true by several handler cases, and forced false by MSG_16 on login failure.
	 */
	private boolean isLogin; //是否登录了

	/**
	 * Database helper created in initFirst; onCreate's user restore and every list reload read
	 * through it, including from ViewTwoManager's worker threads.
	 */
	private BSDataBaseOperator dbOperator;

	private LayoutInflater mInflater;

	private ImageView ivOne;
	private ImageView ivTwo;
	private RelativeLayout mOne;
	private RelativeLayout mTwo;
	private TextView tvNoticeOne;
	private TextView tvNoticeTwo;//聊天界面提示
	private TextView tvNoticeTwoNew;//排行榜界面新消息

	/**
	 * Found in initViewOne, so it is null until InitViewPager has run; shouldShowCode checks for
	 * that before hiding it, while TimeChanged expects it to exist.
	 */
	private RelativeLayout tjlCodeLL;//统军令
	private TextView tjlCodeTv;//统军令
	/**
	 * Fills from 0 to 100 over each minute of the estimated server time; see TimeChanged.
	 */
	private ProgressBar tjlCodeProgress;
	private ImageView mainTopSign;//签到
	private ImageView mainTopHeadIcon;//头像

	//滑动切换页
	private NoSlipViewPager mPager;//页卡内容
	/**
	 * The two tab pages in pager order: news at 0, friends at 1.
	 */
	private List<View> mainPageList;// Tab页面列表
	private View viewNews, viewFriends;//两个Tab页面

	/**
	 * Created at the end of InitViewPager inside onCreate; many handler cases call it without a
	 * null check, relying on that order.
	 */
	private ViewTwoManager mViewTwoManager;

	private LinearLayout smBoxSwap;//侧滑菜单中扫一扫
	private LinearLayout smBoxUserConcern;//侧滑菜单,跳转用户关注界面
	private LinearLayout smBoxUserFans;//侧滑菜单,跳转用户,粉丝
	private LinearLayout smBoxSetup;//侧滑菜单,设置
	private LinearLayout smBoxTjl;//侧滑菜单,统军令
	private LinearLayout smBoxTucao;//侧滑菜单,反馈
	private LinearLayout smBoxMyGraffiti;//我的涂鸦
	private ImageView smUserSexIcon;//性别
	private ImageView smUserTagIcon;//用户 称号

	/**
	 * Adapter for the recent-chat list; ViewTwoManager replaces it whenever it binds or re-reads
	 * the list's adapter, and MSG_29 and the batch-delete code act on whichever one is current.
	 */
	private ChatHSViewAdapter mChatHSViewAdapter;
	/**
	 * Adapter for the contact list; after a search, getContactsCount swaps in whatever filtered
	 * adapter the list holds.
	 */
	private ContactHSViewAdapter mContactHSViewAdapter; 

	//侧滑菜单-聚将信息
	private DragLayout mDragLayout;
	private ImageView smHeadIcon;
	private TextView smTvUserName;//侧滑菜单 用户昵称
	private TextView smTvUserId;//侧滑菜单 用户ID
	private TextView smTvUserConcernNum;//关注
	private TextView smTvUserFansNum;//粉丝
	private TextView smTvExGameFightNum;
	private TextView smTVExGameLevel;
	private TextView smTvExGameArea;
	private TextView smTvExGameName;
	private ImageView smBtnGameExchange;
	/**
	 * Area chooser dialog, created on the first tap of the exchange button and reused; its content
	 * view is rebuilt on every tap, and showComfirmDialog closes it once a binding is confirmed.
	 */
	private Dialog selTown = null;
	/**
	 * Waiting dialog shown while an area lookup runs; dismissed when the reply is handled or when
	 * updateMyselfViewData finishes starting its requests.
	 */
	private M3GWaitingProgressDialog areaExWaitDg;
	private ImageView smBtnModification;//编辑
	
	/**
	 * Waiting dialog shown around the synchronous chat-history clear in ViewTwoManager.mHandler.
	 */
	private M3GWaitingProgressDialog wpd;

	private SettingPreference sp;
	/**
	 * Separate from the KDNotification field below; initFirst uses this one to remove notification
	 * id 1.
	 */
	private KDNotification notification;//消息通知

	private ShareInfoControl mShareInfoControl;

	private String redPacketUrl = null; //优惠红包地址

	/**
	 * Running total of contacts received across MSG_FRIEND_LIST batches; reset to 0 when the batch
	 * marked isEnd arrives.
	 */
	private int tmpsize = 0;

	/**
	 * Named like its type, so inside this class the simple name KDNotification resolves to this
	 * field. It is null until onCreate assigns it after initFirst, which is why setViewOutRangeUp
	 * checks it.
	 */
	private KDNotification KDNotification;

	/**
	 * Index of the selected main page, 0 news or 1 friends; onClick and MyOnPageChangeListener
	 * unmark the old tab icon from it before changing it.
	 */
	private int currIndex = 0; // 第一页

	private Bundle bd = null;

	public static double latitude = -1;	//纬度
	public static double longitude = -1;	//经度
	public static long locationTime = -1;//定位时间

	private final String WXAPP_ID = "YOUR_WX_APP_ID";    //微信登录许可的ID
	/**
	 * API handle from WXAPIFactory, created and registered with WXAPP_ID at the end of each
	 * onCreate.
	 */
	private IWXAPI api;

	/**
	 * File provider authority passed to Tencent.createInstance together with QQAPP_ID.
	 */
	public static final String APP_AUTHORITIES = "com.dh.mengsanguoolex.fileProvider";

	//腾讯登录相关信息
	public static Tencent mTencent;
	public static final String QQAPP_ID ="YOUR_QQ_APP_ID";
	public static final String KDAPPID = "YOUR_KD_APP_ID";
	public static final String WXState = "kd_wx_author";
	public static String mBambooExchangeUrl = null;
	public static final String QQChannel = "1126";
	public static final String WXChannel = "1127";
	/**
	 * Formats millisecond times as day strings, so onStop can tell whether two times fall on the
	 * same day.
	 */
	private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Launch intent kept for onStart, which handles its "pageIndex" extra once and then nulls it.
	 * The delayed MESSAGE_ONCREATE_DELAYED step also reads it, so that step must accept null.
	 */
	private Intent intentTmp = null;

	public static Boolean isWifiOK = false;

	private static BSDataBaseOperator dbOperatorStatic;

	/**
	 * Guards clickNotification in onStart so the launch intent's notification target opens only
	 * once; later intents go through onNewIntent instead.
	 */
	private boolean isFirstOpenActivity = true;

	/**
	 * Sets up the screen in a fixed order: transition and layout; handler and EventBus
	 * registration; helpers in initFirst and the tab buttons; login restore; side drawer; pager;
	 * notification cleanup; deferred messages; and finally the Tencent and WXAPIFactory SDK
	 * objects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		M3GLOG.logD(getClass().getName(), "MainFrameActivity-onCreate", "devA");
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		setContentView(R.layout.mainframe_new);
		// Registered before any deferred message is sent; code that looks up this class name in
		// ManageHandler gets this handler until onDestroy removes it.
		ManageHandler.addHandler(MainFrameActivity.class.getName(), autoGalleryHandler);
		// 添加到Activity的堆栈中,以便清除
		AppManager.getInstance().addActivity(MainFrameActivity.this);
		// Paired with unregister in onDestroy; onBus receives EventBusMainManager events on the
		// main thread in between.
		EventBus.getDefault().register(this);
		// Must run before the login block below, which reads dbOperator created there.
		initFirst();		
		initButton();
		intentTmp = getIntent();
		M3GUserAction.getInstance().login(this);
		isLogin = UserInfoPreference.isLogin(this);
		if(isLogin){	
			M3GLOG.logD(getClass().getName(), "MainFrameActivity::onCreate isLogin=true","devBlogin");
			try{
				//初始化大区信息
				String jsonString = new NetWorkResourceCache(this).getJSONStringByKey("大区信息");
				// The area list and update URLs are rebuilt from the JSON cached under the key
				// "大区信息"; a missing or blank cache leaves ClientData as it was.
				if (jsonString != null && jsonString.trim().length() > 0) {
					ClientData.setAreaInfoAndUpUrlFromJSON(jsonString, this);
				}
				//读取用户信息
				KDUserManager.init(this, bd);
				//读取聊天预加载的信息
				newWMFriendUid = UserInfoPreference.getNewWMUid(this);
				// The stored uid and time of the last friend-like notice;
				// initNewWMNoticeFromJSONString later accepts only notices newer than this time.
				newWMFriendTime = UserInfoPreference.getNewWMTime(this);
			}catch(Exception e){
				// Any failure while restoring is logged, and start-up continues with whatever
				// KDUserManager holds at that point.
				e.printStackTrace();
				M3GLOG.logD(getClass().getName(), "MainFrameActivity::onCreate relogin","devBlogin");
			}
			// When the database has a row for the logged-in uid, fillManagerUserInfo copies it
			// into KDUserManager.
			if (KDUserManager.loginUser != null) {
				User user = dbOperator.getUserById(KDUserManager.loginUser.getUid()) ;
				if (user != null) {
					KDUserManager.fillManagerUserInfo(user);
				}
			}
		}
		// Both the drawer and the pager are built before onResume, whose updataSideslipMenu call
		// writes to views from both; mainTopHeadIcon lives on the news page.
		initSideslipMenu();
		InitViewPager();
		// Clears several notifications by id on every launch.
		KDNotification = new KDNotification(this);
		KDNotification.removeNotification(2);
		KDNotification.removeNotification(3);
		KDNotification.removeNotification(4);
		KDNotification.removeNotification(9);
		KDNotification.removeNotification(8);
		// The requests start now, but each reply is handed to the handler 1500 ms after it
		// arrives.
		updateMyselfViewData(1500); //更新自己的游戏信息
		// 1000 * 60 = 60000 ms, so cache pruning waits one minute.
		autoGalleryHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE, 1000 * 60);//1分钟后再清理缓存
		autoGalleryHandler.sendEmptyMessageDelayed(MESSAGE_ONCREATE_DELAYED, 4000);
		M3GLOG.logD(getClass().getName(), "MainFrameActivity::onCreate X");
		
		// mTencent is static, so it is created once per process and later instances of this
		// activity reuse it.
		if (mTencent == null) {
			M3GLOG.logD(TAG, "mTencent::初始化");
			mTencent = Tencent.createInstance(QQAPP_ID, this, APP_AUTHORITIES);		
		}
		
		// A new WXAPIFactory object is created and registered on every onCreate.
		api = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);
		api.registerApp(WXAPP_ID);
	}

	/**
	 * Clears stale chat state, applies a tab requested by a new or launch intent, fetches the user
	 * album when needed and schedules the login refresh, then calls through to super.
	 */
	@Override
	protected void onStart() {
		M3GLOG.logD(getClass().getName(), "onStart", "devA");
		// Unless the chat screen set isOnResult, its handler is dropped from ManageHandler and its
		// static chat user cleared, so lookups by its class name find no handler.
		if (!AChatActivity.isOnResult) {
			ManageHandler.removeHandler(AChatActivity.class.getName());
			AChatActivity.onChatUser = null;
			AChatActivity.isBuddy = false;
		}
		// An intent from onNewIntent picks a tab through its "pageIndex" extra: 1 picks friends,
		// and 0 or any other value picks news. The field is nulled afterwards so the choice
		// applies once.
		if(newIntentTemp != null && newIntentTemp.getExtras() != null && newIntentTemp.hasExtra("pageIndex"))
		{    
			M3GLOG.logD(getClass().getName(), "onStart根据newIntent打开消息页面", "devA");
			currIndex = 0;
			ivOne.setBackgroundResource(R.drawable.main_tab_info_normal);
			ivTwo.setBackgroundResource(R.drawable.home_ic_friends_normal);

			int index = newIntentTemp.getIntExtra("pageIndex", 0);
			if(index == 0){
				currIndex = 0;
			}else if(index == 1){
				currIndex = 1;
			}
			
			M3GLOG.logD(getClass().getName(), "主页打开页面->" + currIndex, "devA");
			// Only the friends icon is marked here; setCurrentItem also fires
			// MyOnPageChangeListener when the page actually changes, and that listener sets the
			// icons itself.
			if(index == 1){
				ivTwo.setBackgroundResource(R.drawable.home_ic_friends_checked);
			}
			mPager.setCurrentItem(currIndex);
			MainPageIndex = currIndex;
			newIntentTemp = null;
		}
		isLogin = UserInfoPreference.isLogin(getApplicationContext());
		// The launch intent is handled the same way, but its notification target opens only on the
		// first onStart, guarded by isFirstOpenActivity.
		if(intentTmp != null && intentTmp.getExtras() != null && intentTmp.hasExtra("pageIndex"))
		{    
			if(isFirstOpenActivity){
				clickNotification(intentTmp);
				isFirstOpenActivity = false;
			}
			M3GLOG.logD(getClass().getName(), "onStart根据intentTmp打开消息页面", "devA");
			currIndex = 0;
			ivOne.setBackgroundResource(R.drawable.main_tab_info_normal);
			ivTwo.setBackgroundResource(R.drawable.home_ic_friends_normal);

			int index = intentTmp.getIntExtra("pageIndex", 0);
			if(index == 0){
				currIndex = 0;
			}else if(index == 1){
				currIndex = 1;
			}
			M3GLOG.logD(getClass().getName(), "主页打开页面->" + currIndex, "devA");
			mPager.setCurrentItem(currIndex);
			MainPageIndex = currIndex;
			intentTmp = null;
		}
		// After login the user album is fetched on the first onStart; after that, only when the
		// "is_publish_image_wm" flag is set, and the flag is cleared first. Logging out sets
		// isFirstGetUserAlbum again, so the next login fetches the album.
		if(isLogin)
		{
			if(isFirstGetUserAlbum)
			{
				if(M3GService.getCsThread() != null)
					M3GService.getCsThread().getUserAlbumNew(KDUserManager.loginUser.getUid());
				isFirstGetUserAlbum = false;
			}
			else 
			{
				if(UserInfoPreference.getBoolean(getApplicationContext(), "user_info", "is_publish_image_wm")){
					UserInfoPreference.putBoolean(getApplicationContext(), "user_info", "is_publish_image_wm", false);
					if(M3GService.getCsThread() != null)
						M3GService.getCsThread().getUserAlbumNew(KDUserManager.loginUser.getUid());
				}
			}
			// Refreshes the friends lists 800 ms later; a MSG_FRIEND_LIST that arrives meanwhile
			// cancels this message and does the refresh itself.
			autoGalleryHandler.sendEmptyMessageDelayed(MSG_LOGIN_SUCCESS, 800);
		}
		else 
		{
			isFirstGetUserAlbum = true;
		}

		super.onStart();
	}

	/**
	 * Closes web views, pins the font scale, schedules a reconnect, clears chat state, updates
	 * badges, throttles the friend-like request, refills the drawer and starts the code display.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WebViewActivityManager.getInstance().finishAllWebViewActivity();
		Resources resources = this.getResources();
		Configuration configuration = resources.getConfiguration();
		// Setting fontScale to 1 and pushing the configuration back keeps text at its default size
		// whatever the system font setting.
		configuration.fontScale = (float) 1;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		M3GLOG.logD(TAG, "onResume", "devA");
		M3GLOG.logD(TAG, "MengSanGuoOLEx.isM3GServerRunning = "+KDApplication.isM3GServerRunning,"devB1219");
		isEidtTextClicked = false;
		isLogin  = UserInfoPreference.isLogin(this);
		// When logged in and online but the service thread is down, one reconnect (MSG_28) is
		// scheduled 5000 ms out. Any pending one is removed first, so quick repeated resumes leave
		// a single pending message.
		if (isLogin && !M3GService.getInstance().isThreadRunning() && KDUtils.isNetConnected()){
			KDLog.d(TAG,"goto MSG_28::  M3GService.getInstance().isThreadRunning()= "+M3GService.getInstance().isThreadRunning());
			if(autoGalleryHandler.hasMessages(MSG_28)){
				autoGalleryHandler.removeMessages(MSG_28);
			}
			autoGalleryHandler.sendEmptyMessageDelayed(MSG_28, 5*1000);
		}
		// Unlike onStart, this clears the chat handler and state without checking isOnResult.
		ManageHandler.removeHandler(AChatActivity.class.getName());
		AChatActivity.onChatUser = null;
		AChatActivity.isBuddy = false;
		showOrUpdateNotice();
		//好友-新魔圈点赞信息
		boolean flag = true;
		if(isLogin){
			// The friend-like request goes out at most once per 15 * 1000 = 15000 ms: with the
			// last send at time t, a resume at t + 10 s skips it, and one at t + 20 s sends it and
			// stores the new time. onDestroy clears the stored time, so the next launch sends at
			// once.
			long refreshTime = UserInfoPreference.getLong(getApplicationContext(), "new_wm_notice", "new_wm_friend_refresh_time");
			if(refreshTime >= 0){
				long current = System.currentTimeMillis();
				if(current - refreshTime < 15 * 1000){
					flag = false;
				}
			}	
			if(flag && isLogin){
				if(KDUserManager.user != null && M3GService.getCsThread() != null) {
					M3GService.getCsThread().getFriendNewWMNotice();
					UserInfoPreference.putLong(getApplicationContext(), "new_wm_notice", "new_wm_friend_refresh_time", System.currentTimeMillis());
				}
			}
		}else{
			//未登陆状态需要清除小红点提示
			updateFriendNewWMNotice(true);
		}
		// Argument 0 refills both the profile fields and the visibility of the drawer entries.
		updataSideslipMenu(0);
		// shouldShowCode decides whether the code bar is visible; only when it returns true does
		// TimeChanged start its once-a-second updates.
		boolean shouldShow = shouldShowCode();
		if (shouldShow) {
			TimeChanged(true);
		}
	}

	/**
	 * Creates the helpers that the rest of onCreate relies on, then starts the code subsystem
	 * through initTJL.
	 */
	private void initFirst() {
		screenWidth = ScreenUtils.getScreenWidth();
		density = ScreenUtils.getDensity();
		wpd = new M3GWaitingProgressDialog(this);
		sp = new SettingPreference();
		dbOperator = new BSDataBaseOperator(this);
		dbOperatorStatic = new BSDataBaseOperator(this);
		notification = new KDNotification(this);
		mShareInfoControl = new ShareInfoControl(this);

		defaultOptions =KDApplication.getDioDefaultOptions();
		mImageLoader = ImageLoader.getInstance();

		notification.removeNotification(1);

		initTJL();
	}

	/**
	 * MData is initialised first; shouldShowCode and TimeChanged later read the current account,
	 * seed and server date from it.
	 */
	private void initTJL() {//统军令初始化
		MData.GetInstance().Initialize(this);
		Config.initLog();
		Connector.GetInstance().startBackgroundThread();
		KDApplication.getInstance().startNotificationService();
		KDApplication.getInstance().startAppWidgetService();
	}

	private void initButton() {
		mOne = (RelativeLayout) findViewById(R.id.mainframe_menu_news);
		mTwo = (RelativeLayout) findViewById(R.id.mainframe_menu_friend);

		tvNoticeOne = (TextView) findViewById(R.id.mainframe_menu_news_notice);
		tvNoticeTwo = (TextView) findViewById(R.id.mainframe_menu_friend_notice);
		tvNoticeTwoNew = (TextView)findViewById(R.id.mainframe_message_notice_new);
		
		ivOne = (ImageView) findViewById(R.id.mainframe_menu_news_iv);
		ivTwo = (ImageView) findViewById(R.id.mainframe_menu_friend_iv);

		// Both tab bars use this activity as their click listener, so onClick tells them apart by
		// view id.
		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);
	}

	//侧滑菜单
	private void initSideslipMenu(){
		mDragLayout = (DragLayout) findViewById(R.id.main_dragLayout);
		// The drag listener's callbacks are empty, so opening or closing the drawer triggers
		// nothing here.
		mDragLayout.setDragListener(new DragListener() {
			@Override
			public void onOpen() {				
			}

			@Override
			public void onDrag(float percent) {
			}

			@Override
			public void onClose() {
			}
		});

		smBtnModification = (ImageView)findViewById(R.id.sideslip_menu_modification_userInfo);
		smHeadIcon = (ImageView) findViewById(R.id.sideslip_menu_head_avatar);
		smUserSexIcon = (ImageView)findViewById(R.id.sideslip_menu_user_sex);
		smTvUserName = (TextView) findViewById(R.id.sideslip_menu_user_nick);
		smUserTagIcon = (ImageView)findViewById(R.id.sideslip_menu_user_nick_tag);
		smTvUserId = (TextView) findViewById(R.id.sideslip_menu_user_id);
		smTvUserConcernNum = (TextView)findViewById(R.id.sideslip_menu_user_concern_num);//关注数
		smTvUserFansNum = (TextView)findViewById(R.id.sideslip_menu_user_fans_num);//粉丝数

		smBoxUserConcern = (LinearLayout) findViewById(R.id.sideslip_menu_user_concern_box);
		smBoxUserFans = (LinearLayout) findViewById(R.id.sideslip_menu_user_fans_box);
		smBoxSwap = (LinearLayout)findViewById(R.id.sideslip_menu_swap);
		smBoxTjl = (LinearLayout)findViewById(R.id.sideslip_menu_tjl_box);
		smBoxTucao = (LinearLayout)findViewById(R.id.sideslip_menu_tucao_box);
		smBoxSetup = (LinearLayout)findViewById(R.id.sideslip_menu_setup_box);
		smBoxMyGraffiti = (LinearLayout)findViewById(R.id.sideslip_menu_mygraffiti_box);

		smTvExGameName = (TextView)findViewById(R.id.sideSlip_menu_game_name);
		smTvExGameArea = (TextView)findViewById(R.id.sideSlip_menu_game_area);
		smTvExGameFightNum = (TextView)findViewById(R.id.sideSlip_menu_game_fight_num);
		smTVExGameLevel = (TextView)findViewById(R.id.sideSlip_menu_game_level);
		smBtnGameExchange = (ImageView)findViewById(R.id.sideSlip_menu_game_area_exchange);
		//跳转到用户信息编辑界面
		smBtnModification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to the login flow instead; the drawer closes either
				// way.
				if (!UserInfoPreference.isLogin(MainFrameActivity.this)) { //未登录时
					KDUtils.startClearForLogin(MainFrameActivity.this);
				} else {
					Intent intent = new Intent(MainFrameActivity.this, AMyInfoEditActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				mDragLayout.close();
			}
		});
		smHeadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads login state from preferences, then acts like the edit button but also
				// records option "S113" with M3GUserAction.
				isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
				if (!isLogin) { //未登录时
					KDUtils.startClearForLogin(MainFrameActivity.this);
				} else {
					Intent intent = new Intent(MainFrameActivity.this, AMyInfoEditActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				String optionValue = "S113";
				M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
				mDragLayout.close();
			}
		});
		// Acts only when logged in; a logged-out tap does nothing and leaves the drawer open.
		smBoxUserConcern.setOnClickListener(v -> {
			isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
			if (isLogin) {
				Intent intent = new Intent(MainFrameActivity.this,AKDAttentionFans.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowMyAttention", true);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MainFrameActivity.this.startActivity(intent);
				mDragLayout.close();
			}
		});
		smBoxUserFans.setOnClickListener(v -> {
			isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
			if (isLogin) {
				String optionValue = "S202";
				M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);

				Intent intent = new Intent(MainFrameActivity.this,AKDAttentionFans.class);
				Bundle bundle = new Bundle();
				// Apart from option S202, the only difference from the concern box is
				// isShowMyAttention set to false.
				bundle.putBoolean("isShowMyAttention", false);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MainFrameActivity.this.startActivity(intent);
				mDragLayout.close();
			}
		});
		// Opens the scanner with no login check and leaves the drawer open.
		smBoxSwap.setOnClickListener(v -> {
			String optionValue = "S162";
			M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
			Intent intent = new Intent(MainFrameActivity.this, KDScanActivity.class);
			startActivity(intent);
		});
		smBoxTjl.setOnClickListener(v -> {
			Intent tjlIntent = null;
			// Uses the cached isLogin rather than re-reading preferences. The option and the
			// MobclickAgent event are recorded, and the drawer closes, whether or not the code
			// screen opens.
			if (!isLogin) {
				KDUtils.startClearForLogin(MainFrameActivity.this);
			} else {
				tjlIntent = new Intent(MainFrameActivity.this, HomeActivity.class);
			}
			if (tjlIntent != null) {
				MainFrameActivity.this.startActivity(tjlIntent);
			}
			String optionValue = "S204";
			M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);

			mDragLayout.close();
			//侧滑栏统军令统计
			MobclickAgent.onEvent(MainFrameActivity.this, "tongJunLing");
		});
		smBoxTucao.setOnClickListener(v -> {
			Intent intent = new Intent(MainFrameActivity.this, AFeedbackActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			MainFrameActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
			String optionValue = "S062";
			M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
			mDragLayout.close();
		});
		smBoxSetup.setOnClickListener(v -> {
			Intent intent = new Intent(MainFrameActivity.this, ASettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			MainFrameActivity.this.startActivity(intent);
			mDragLayout.close();
		});
		smBoxMyGraffiti.setOnClickListener(v -> {
			Intent intent = new Intent(MainFrameActivity.this, MyGraffitiActivity.class);
			MainFrameActivity.this.startActivity(intent);
			mDragLayout.close();
		});
		smBtnGameExchange.setOnClickListener(new OnClickListener() {//游戏大区切换

			@Override
			public void onClick(View v) {
				// The chooser and its waiting dialog are created once and reused; only the layout
				// is rebuilt per tap.
				if (selTown == null) {
					selTown = new Dialog(MainFrameActivity.this);
					selTown.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}

				if (areaExWaitDg == null) {
					areaExWaitDg = new M3GWaitingProgressDialog(MainFrameActivity.this);
				}

				LayoutInflater inflater = LayoutInflater.from(MainFrameActivity.this);
				View layout = inflater.inflate(R.layout.select_town_dialog, null);
				ImageView close = (ImageView) layout.findViewById(R.id.town_dialog_close);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selTown.dismiss();
					}
				});

				ListView listView = (ListView) layout.findViewById(R.id.town_dialog_list);
				// A new adapter over ClientData.getAreaList() is built on each open, so it shows
				// the area list as it is at tap time.
				AreaListAdapter adapter = new AreaListAdapter(MainFrameActivity.this, ClientData.getAreaList());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped position goes to areaExHandler as MSG_ExArea_Chose, which
						// shows the waiting dialog and starts the lookup.
						Message msg = new Message();
						msg.what = MSG_ExArea_Chose;
						Bundle b = new Bundle();
						b.putInt("index", position);
						msg.setData(b);
						areaExHandler.sendMessage(msg);
					}
				});

				// Cancelling does nothing extra; a lookup already started still completes and is
				// handled.
				selTown.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				selTown.getWindow().setContentView(layout);
				selTown.show();
			}
		});
	}

	/**
	 * 更新侧滑菜单用户相关信息
	 */
	private void updataSideslipMenu(int param){
		try {
			// A missing user or logged-out state resets every drawer field to the guest view and
			// hides the area switch and graffiti entry, returning before the switch below.
			if (KDUserManager.user == null || !isLogin) {
				ImageLoader.getInstance().displayImage(null, mainTopHeadIcon, KDApplication.dioCircleAvatarOptions);
				ImageLoader.getInstance().displayImage(null, smHeadIcon, KDApplication.dioCircleAvatarOptions);
				smTvUserName.setText("游客");
				smTvUserId.setText("");
				smTvUserConcernNum.setText("");
				smTvUserFansNum.setText("");
				smUserSexIcon.setVisibility(View.GONE);
				smUserTagIcon.setVisibility(View.GONE);
				smTvExGameArea.setText("");
				smTvExGameName.setText("");
				smTvExGameFightNum.setText("");
				smTVExGameLevel.setText("");
				smBtnGameExchange.setVisibility(View.GONE);
				smBoxMyGraffiti.setVisibility(View.GONE);
				return;
			}else {
				smBtnGameExchange.setVisibility(View.VISIBLE);
				smBoxMyGraffiti.setVisibility(View.VISIBLE);
			}
			//根据参数更新
			switch (param){
				// 0 calls back in with MSG_27 and MSG_41; MSG_41 matches no case, so that second
				// call only repeats the logged-in visibility step above.
				case 0:
					updataSideslipMenu(MainFrameActivity.MSG_27);//icon,name,sex,tag,id
					updataSideslipMenu(MSG_41);
					return;
				case MainFrameActivity.MSG_27://icon,name,sex,tag,id
					if (mainTopHeadIcon != null) {
						ImageLoader.getInstance().displayImage(KDUserManager.user.getAvatar(), mainTopHeadIcon, KDApplication.dioCircleAvatarOptions);
					}
					if (smHeadIcon != null) {
						ImageLoader.getInstance().displayImage(KDUserManager.user.getAvatar(), smHeadIcon, KDApplication.dioCircleAvatarOptions);
					}
					if (smUserSexIcon != null) {
						// "M" picks the boy icon; any other value, null included, picks the girl
						// icon.
						if ("M".equals(KDUserManager.user.getSex())) {
							smUserSexIcon.setImageResource(R.drawable.zone_ic_boy);
						} else {
							smUserSexIcon.setImageResource(R.drawable.zone_ic_girl);
						}
						smUserSexIcon.setVisibility(View.VISIBLE);
					}
					if (smTvUserName != null) {
						// A null or empty nick falls back to the uid.
						if (KDUserManager.user.getNick() != null && !(KDUserManager.user.getNick().equals(""))) {
							smTvUserName.setText(KDUserManager.user.getNick());
						} else {
							smTvUserName.setText(KDUserManager.user.getUid());
						}
					}
					if (smUserTagIcon != null) {
						int type = KDUserManager.user.getType();
						// A positive type picks a title image named by the number, e.g. type 3
						// loads NetResources.ChengHaoUrl + "3.png"; 0 or less hides the icon.
						if (type > 0) {
							String url = NetResources.ChengHaoUrl+type+".png";
							smUserTagIcon.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(url, smUserTagIcon, KDApplication.getDioFriendcircleOptions());
						}else{
							smUserTagIcon.setVisibility(View.GONE);
						}
					}
					if (smTvUserId != null) {
						smTvUserId.setText("ID:" + KDUserManager.user.getUid());
					}
					return;
				default:
					break;
			}
		} catch (Exception e) {
			// Any exception is logged, and the drawer keeps whatever fields were already written.
			M3GLOG.logE( "updataSideslipMenu-侧滑菜单更新错误","devC");
		}
	}

	/**
	 * 查询异区用户信息
	 */
	private void checkExAreaUserInf(String areaid, String uid, int index) {
		// Without a login token this returns at once, and no MSG_EXArea_Chage is sent.
		if (KDUserManager.loginUser == null || KDUserManager.loginUser.getToken() == null) {
			return;
		}
		GetJSONDataTask task = new GetJSONDataTask();
		// The placeholders acAreaValue, acAccountValue and acTokenValue are replaced with the area
		// id, uid and token exactly as they are, without URL encoding.
		task.setRequestUrl("http://game-api.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue"
				.replace("acAreaValue", areaid)
				.replace("acAccountValue", uid)
				.replace("acTokenValue", KDUserManager.loginUser.getToken()));
		M3GLOG.logW("测试切换大区", "areaid=" + areaid + ",uid=" + uid + ",index=" + index);
		// tempIndex is read when the callback runs, not when the request starts, so it carries the
		// index of the most recent lookup.
		tempIndex = index;
		// The reply is posted to areaExHandler, so changeAreaId and the dialogs run on the main
		// thread, where that handler was created.
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_EXArea_Chage;
				Bundle b = new Bundle();
				b.putString("result", result);
				b.putInt("index", tempIndex);
				msg.setData(b);
				areaExHandler.sendMessage(msg);
			}
		});
		task.start();
	}

	/**
	 * 切换大区pid
	 */
	private int areaindex;
	/**
	 * Interprets the lookup reply. An empty reply gives a network toast. A "result" of 1 with a
	 * non-empty "NickName" saves the index in areaindex and opens a confirmation dialog. A
	 * "result" of 1 with no nick, or any other value, gives a no-character toast. Bad JSON or a
	 * missing "result" gives a retry toast. E.g. {"result":1,"NickName":"x"} opens the dialog
	 * naming that area and nick x.
	 */
	private void changeAreaId(int index, String result) {
		if (result == null || result.length() == 0) {
			Toast.makeText(this, "绑定大区失败，请检查您的网络后再重试，谢谢！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				int isNew = json.getInt("result");
				String name = json.optString("NickName");
				if (isNew == 1) {
					if (name == null || name.length() == 0) {
						Toast.makeText(this, "您在大区("+ ClientData.getAreaList().get(index).getName()+")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// areaindex carries the choice to bandingArea, which runs only if the user
						// confirms.
						areaindex = index;
						showComfirmDialog("大区：" + ClientData.getAreaList().get(index).getName() + "，昵称：" +
								name + "\n您确定绑定该大区么？");
					}
				} else {
					Toast.makeText(this, "您在大区("+ ClientData.getAreaList().get(index).getName()+")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "绑定大区失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a two-button dialog from common_dialog_alert: confirm binds the area and closes both
	 * this dialog and the area chooser, while cancel closes only this one.
	 */
	private void showComfirmDialog(String note) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.common_dialog_alert, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView ok = (TextView) v.findViewById(R.id.btn_confirm);
		TextView content = (TextView) v.findViewById(R.id.note_text);
		content.setText(note);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 点击确定按钮按键时
				bandingArea();
				dialog.cancel();
				if (selTown != null) {
					selTown.dismiss();
				}
			}
		});
		TextView cancel = (TextView) v.findViewById(R.id.btn_cancel);//点击取消按钮按键时
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(v);
		dialog.show();

		// The width is set after show, to 80% of the display width, e.g. 1080 px gives 864.
		Display display = this.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (display.getWidth() * 0.8);//设置dialog宽度为屏幕的80%
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * 同步大区
	 */
	private void bandingArea() {
		// Requires the service thread; when it is missing, only a toast is shown and nothing
		// changes.
		ClientServerThread csThread = M3GService.getCsThread();
		if (csThread != null) {
			// The local area id is set before the server call, so it changes even when
			// updateUserInfo returns false.
			KDUserManager.user.setAreaId(ClientData.getAreaList().get(areaindex).getId());
			//修改最后登录的大区
			if (csThread.updateUserInfo(ParamCode.AREAID.number, "" + ClientData.getAreaList().get(areaindex).getId())) {
				KDUserManager.user.setAreaId(ClientData.getAreaList().get(areaindex).getId());
			}
			// preAreaIndex starts at -1, so the first binding always triggers refresh; later
			// bindings do so only when the index differs.
			if (preAreaIndex != areaindex) {
				Message msg = new Message();
				msg.what = MSE_UPDATE_MY_FIGHTING_CARBON;
				autoGalleryHandler.sendMessage(msg);
			}
			preAreaIndex = areaindex;
			// The drawer refresh goes through areaExHandler as MSG_EXAres_MenuRefresh, which calls
			// updataSideslipMenu(0).
			Message msg = new Message();
			msg.what = MSG_EXAres_MenuRefresh;
			areaExHandler.sendMessage(msg);
		} else {
			Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享邀请好友
	 * @param v
	 */
	public void showInviteFriend(View v) {
		// Fills the share control with the invite strings and icon, then shows its menu at the
		// bottom of the window, anchored on v.
		mShareInfoControl.setShareContent(getString(R.string.invite_friend_title), getString(R.string.invite_friend_content),
				getString(R.string.invite_friend_link), R.drawable.icon_for_share, null, 1);
		mShareInfoControl.initShareMenuPopuptWindow();
		mShareInfoControl.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows a one-button dialog whose cancel paths all lead to the login screen: the OK button
	 * calls cancel, and the back key cancels the dialog, both ending in the OnCancelListener.
	 */
	private void showForcedOfflineAlert(String notice) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.forced_offline_alert, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A null or blank notice keeps the layout's own text.
		if (notice != null && notice.trim().length() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.offline_notice);
			tv.setText(notice);
		}

		class OkOnClickListener implements android.view.View.OnClickListener {

			@Override
			public void onClick(View v) {// 点击按钮按键时
				dialog.cancel();
			}
		}
		TextView ok = (TextView) v.findViewById(R.id.btn_confirm);
		ok.setOnClickListener(new OkOnClickListener());
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KDUtils.startClearForLogin(MainFrameActivity.this);
			}
		});
		dialog.setContentView(v);
		dialog.show();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// 80% of the screen width read in initFirst, e.g. 720 px gives 576.
		p.width = (int) (screenWidth * 0.8);
		dialog.getWindow().setAttributes(p);

		KDNotification.removeNotification(8);
	}

	/**
	 * Clears the forced-offline flag and the login flag and nulls both static user records before
	 * the alert is shown, so code that runs afterwards sees a logged-out state.
	 */
	private void relogin(String notice) {			
		UserInfoPreference.putBoolean(this, "user_info", "is_forced_offline", false);
		UserInfoPreference.setIsLogin(this, false);
		KDUserManager.user = null;
		KDUserManager.loginUser = null;
		showForcedOfflineAlert(notice);
	}


	private Intent newIntentTemp = null;
	
	/**
	 * Clears chat state, reloads the chat list and makes the intent the current one. It then opens
	 * the intent's notification target at once and keeps the intent for onStart, which selects the
	 * requested tab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ManageHandler.removeHandler(AChatActivity.class.getName());
		AChatActivity.onChatUser = null;
		AChatActivity.isBuddy = false;
		mViewTwoManager.notifyAdapterAndChatView();
		M3GLOG.logD(getClass().getName(), "onNewIntent", "devA");
		setIntent(intent);
		clickNotification(intent);
		this.newIntentTemp  = intent;
	}


	/**
	 * Opens the screen named in the "comeFrom" extra. "Chat" and "ActivityMyGift" need a non-empty
	 * "uid" and forward it; chat also forwards remark, nick and avatar. "GraDynamicNotice" opens
	 * the dynamic list and "legionChat" the legion chat. Any other value, or no extra, does
	 * nothing.
	 */
	private void clickNotification(Intent newIntent) {
		//根据通知点击跳转
		if (newIntent.hasExtra("comeFrom")) {
			String comeFrom = newIntent.getStringExtra("comeFrom");
			M3GLOG.logD(getClass().getName(), "clickNotification-comefrom=" + comeFrom, "devA");
			if ("Chat".equals(comeFrom)) {// 跳转到聊天
				Bundle b = newIntent.getExtras();
				if (b != null && b.containsKey("uid")) {
					String account = b.getString("uid");
					if (account == null || account.equals("")) {
						return;
					}
					Intent intentChat = new Intent(MainFrameActivity.this, AChatActivity.class);
					Bundle b1 = new Bundle();
					b1.putString("uid", account);
					b1.putString("remark", b.getString("remark"));
					b1.putString("nick", b.getString("nick"));
					b1.putString("avatar", b.getString("avatar"));
					intentChat.putExtras(b1);
					intentChat.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MainFrameActivity.this.startActivity(intentChat);
				}
			} else if ("ActivityMyGift".equals(comeFrom)) {// 跳转到我的礼物
				Bundle b = newIntent.getExtras();
				if (b != null && b.containsKey("uid")) {
					String account = b.getString("uid");
					if (account == null || account.equals("")) {
						return;
					}
					Intent intentGift =  new Intent(MainFrameActivity.this, ActivityMyGift.class);
					Bundle b1 = new Bundle();
					b1.putString("uid", account);
					intentGift.putExtras(b1);
					intentGift.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MainFrameActivity.this.startActivity(intentGift);
				}
			}else if ("GraDynamicNotice".equals(comeFrom)) {
				if(newIntent.hasExtra("clearDynamic"))
				{
					// The count stored under "-1" is read and subtracted from "all_message" before
					// "-1" is taken out of "new_message" and the sender count drops by 1, the same
					// steps showOrUpdateNotice takes.
					M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, "-1"));
					M3GNoticeUtil.decreateValueByKeyToKey(this,"new_message", "-1");
					M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);
				}
				Intent intentDynamic =  new Intent(MainFrameActivity.this, GraffitiDynamicActivity.class);
				intentDynamic.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentDynamic);
			}else if ("legionChat".equals(comeFrom)) {
				// Same pattern for the "legion_chat" key, without touching the sender count.
				M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, "legion_chat"));
				M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", "legion_chat");
				startActivity(new Intent(MainFrameActivity.this, LegionChatActivity.class));
			}
		}
	}
	//---------统军令相关--------------------
	private String postData;
	/**
	 * Last base-data request; replaced on each updateMyselfViewData or refresh call.
	 */
	private PostJSONDataTask pTask;
	/**
	 * Area index of the latest lookup, copied into the reply bundle by checkExAreaUserInf's
	 * callback.
	 */
	private int tempIndex;
	/**
	 * True until the first album fetch after login; set again on any logged-out onStart.
	 */
	private boolean isFirstGetUserAlbum = true;
	/**
	 * Gates TimeChanged, which reposts itself every second only while this stays true.
	 */
	private boolean isShowTjlTime = false;

	/**
	 * Returns true only when the user is logged in, MData's current account id equals
	 * KDUserManager.user's uid, and CommonUtil.isBindOrNot accepts the account; it then uploads
	 * info and sets isShowTjlTime. Otherwise it hides the bar and clears the flag, which ends a
	 * running TimeChanged chain at its next tick.
	 */
	private boolean shouldShowCode() {
		AccountInfo currAccount = MData.GetInstance().GetCurrLoginAccount();
		if(checkKdUid(currAccount) && isLogin )
		{
			if(CommonUtil.isBindOrNot(currAccount))
			{
				//显示
				CommonUtil.upLoadInfo(this);
				isShowTjlTime = true;
				return true;
			}
		}
		if(tjlCodeLL != null){
			tjlCodeLL.setVisibility(View.GONE);//直接隐藏
		}
		isShowTjlTime = false;
		return false;
	}

	private boolean checkKdUid(AccountInfo currAccount)
	{
		if(currAccount != null && KDUserManager.user !=null && KDUserManager.user.getUid()!=null)
		{
			// The numeric id is compared as text, so 12345 matches uid "12345" but not "012345".
			String kduid = "" + currAccount.mAccountID;
			if (KDUserManager.user.getUid().equals(kduid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With no current account and no stored accounts, the serial and seed are cleared and the list
	 * view refreshed. With stored accounts but none current, nothing happens. With a current
	 * account, only the offline check runs.
	 */
	public void UpdateAccountInfoListViaNetWork() {
		AccountInfo currAccount = MData.GetInstance().GetCurrLoginAccount();
		if(currAccount == null)
		{
			if(MData.GetInstance().AccountInfoSize() == 0){
				CommonUtil.clearSerialAndSeed(this);
				CommonUtil.UpdateAccountsListView(this, true);
			}
		}
		else {
			CommonUtil.checkOffline(this, currAccount);
		}
	}

	/**
	 * Acts only on an intent that has an action and an "APP_NOTICE_INFO" extra; the account id
	 * defaults to 0 when "APP_NOTICE_ACCOUNT_ID" is missing.
	 */
	private void disposeNewIntent(Intent intent) {
		if (intent != null && intent.getAction() != null) {
			Serializable obj = intent.getSerializableExtra("APP_NOTICE_INFO");
			if (obj != null) {
				AppPushInfo pushInfo = (AppPushInfo) obj;
				int accountId = intent.getIntExtra("APP_NOTICE_ACCOUNT_ID", 0);
				PushMsgFactory.create().AutoShowAppPushNotice(this, accountId, pushInfo.getPushId(), pushInfo.getPushMode(), pushInfo.getTempJsonContext(), pushInfo.getPushUrl());
			}
		}
	}

	/**
	 * Shows a code made from MData's seed and an estimate of the current server time, then posts
	 * itself again one second later through autoGalleryHandler. One call therefore starts a chain
	 * that runs until isShowTjlTime turns false or one of the checks below returns.
	 */
	private void TimeChanged(boolean firstCall) {
		if (!isShowTjlTime) {
			return;
		}

		SimpleDateFormat mFormatSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String serverDate = MData.GetInstance().GetServerDate();
		String localDate = MData.GetInstance().GetLocalDate();

		// An empty server date or a logged-out state hides the bar and returns without reposting,
		// which ends the chain.
		if ("".equals(serverDate) || !isLogin)//如果没获取网络时间(serverDate)则不显示
		{
			tjlCodeLL.setVisibility(View.GONE);
			M3GLOG.logI(TAG, "TimeChanged.关闭统军令显示");
			return;
		}
		tjlCodeLL.setVisibility(View.VISIBLE);

		Date curDate1 = new Date(System.currentTimeMillis());
		Date cacheDate1;
		Date curDate2;
		try {
			cacheDate1 = mFormatSimple.parse(localDate);// 获取的时间
			curDate2 = mFormatSimple.parse(serverDate);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.please_adjust_server_time), Toast.LENGTH_SHORT).show();
			return;
		}
		// Estimated server time = server date + (local now − local time when the server date was
		// taken). E.g. a server time of 12:00:00 taken at local 11:59:50: at local 12:00:05 the
		// gap is 15 s, so the estimate is 12:00:15.
		Long duration1 = curDate1.getTime() - cacheDate1.getTime();
		long serverLong = curDate2.getTime();
		long now = serverLong + duration1;
		Date now1 = new Date();
		now1.setTime(now);
		int second = now1.getSeconds();
		String serverTimeString = mFormatSimple.format(now1);
		String A = Util.CodeGenFromTime(MData.GetInstance().GetSeed(),
				serverTimeString);
		tjlCodeTv.setText(A);
		// The bar fills with the seconds of that estimate: second 15 gives 15 * 100 / 60 = 25,
		// second 59 gives 98, and it drops to 0 at each new minute.
		int progress = (int) (second * 100 / 60f);
		tjlCodeProgress.setProgress(progress);
		KDLog.i(TAG, "统军令：" + "progress：" + progress + " second:" + second);

		autoGalleryHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TimeChanged(false);
			}
		}, 1000);

	}

	//---------------------------------------

	private void updateNotice(){
		// Runs when MSG_5 arrives.
		KDNotification.removeNotification(2);// 清除相关通知
		KDNotification.removeNotification(3);// 清除相关通知
	}

	/**
	 * Before stopping, a logged-in user's daily read-article markers are dropped when the stored
	 * read time and the stored system time (or now, if none is stored) format to different
	 * yyyy-MM-dd days. A read time of 0 or less keeps them.
	 */
	@Override
	protected void onStop() {
		M3GLOG.logD(getClass().getName(), "onStop", "devA");
		isLogin = UserInfoPreference.isLogin(this);
		if(isLogin){
			long readArticleTime = UserInfoPreference.getLong(MainFrameActivity.this, "bamboo_task", "bamboo_task_read_article_time");
			long nowDate = UserInfoPreference.getLong(MainFrameActivity.this, "bamboo_task", "bamboo_task_sys_time");
			if(nowDate <= 0){
				nowDate = System.currentTimeMillis();
			}
			if(readArticleTime > 0){
				if(!sf.format(readArticleTime).equals(sf.format(nowDate))){
					UserInfoPreference.clearValueByKey(MainFrameActivity.this, "bamboo_task", "bamboo_task_read_article");
					UserInfoPreference.clearValueByKey(MainFrameActivity.this, "bamboo_task", "bamboo_task_read_article_time");
				}
			}
		}							
		super.onStop();
	}

	/**
	 * Finishes every activity AppManager tracks, cancels a pending reconnect and unregisters from
	 * ManageHandler and EventBus. It also clears the like-request throttle time, so the next
	 * launch requests at once, and uploads the recorded options.
	 */
	@Override
	protected void onDestroy() {
		AppManager.getInstance().finishAllActivity();
		if(autoGalleryHandler.hasMessages(MSG_28)){
			autoGalleryHandler.removeMessages(MSG_28);
		}
		ManageHandler.removeHandler(MainFrameActivity.class.getName());
		EventBus.getDefault().unregister(this);
		UserInfoPreference.clearValueByKey(getApplicationContext(), "new_wm_notice", "new_wm_friend_refresh_time");
		M3GUserAction.getInstance().upLoadOptions(this);
		super.onDestroy();
	}

	/**
	 * True when the package of the top activity in the most recent running task is this app's
	 * package; an empty package name gives false.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = mActivityManager.getRunningTasks(1);
		String topPackageName = infos.get(0).topActivity.getPackageName();
		return !TextUtils.isEmpty(topPackageName) && topPackageName.equals(getPackageName());
	}

	/**
	 * Area index of the last confirmed binding; -1 until the first one.
	 */
	private int preAreaIndex = -1;
	//游戏大区切换，返回的结果
	private Handler areaExHandler = new Handler() {
		// Drives the area switch: MSG_ExArea_Chose starts a lookup under a waiting dialog,
		// MSG_EXArea_Chage handles its reply, and MSG_EXAres_MenuRefresh refills the drawer after
		// a binding.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			switch (msg.what) {
			case MSG_ExArea_Chose:
				areaExWaitDg.show(false, false);
				int index = b.getInt("index");
				// The uid comes from KDUserManager.user and the area id from the list entry at the
				// tapped position.
				checkExAreaUserInf(ClientData.getAreaList().get(index).getId() +"",KDUserManager.user.getUid(), index);
				break;
			case MSG_EXArea_Chage:
				int i = b.getInt("index");
				String result = b.getString("result");
				M3GLOG.logW("测试切换大区", "index=" + i + ",result=" + result);
				changeAreaId(i, result);
				areaExWaitDg.dismiss();
				break;
			case MSG_EXAres_MenuRefresh:
				updataSideslipMenu(0);
				break;
			default:
				break;
			}
		}
	};



	private void initJJGQNickArea(String name, int areaID) {
	}


	/**
	 * The screen's main message sink, registered in ManageHandler so background threads, network
	 * callbacks and other activities can post to it. It is created on the main thread with the
	 * activity, so its cases run there.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			switch (msg.what) {
			case MSG_FRIEND_LIST: //从服务器获取好友列表成功后
				// Friend-list replies arrive in batches carrying "size" and "isEnd"; a pending
				// MSG_LOGIN_SUCCESS is dropped because this case refreshes the lists itself.
				if(b != null && b.containsKey("size")) {
					int size = b.getInt("size");
					if (autoGalleryHandler.hasMessages(MSG_LOGIN_SUCCESS)) {
						autoGalleryHandler.removeMessages(MSG_LOGIN_SUCCESS);
					}
					tmpsize += size;
					if (!isLogin) {
						isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
					}
					// On the last batch the total resets and all lists refresh. Before that,
					// contacts refresh only when the running total exceeds what the adapter shows,
					// e.g. with 20 shown and batches of 15, the refresh comes after the second
					// batch (30 > 20).
					if (b.getBoolean("isEnd")) {
						tmpsize = 0;
						if (isLogin) {
							mViewTwoManager.notifyAdapterAndContactsView();
							mViewTwoManager.notifyAdapterAndChatView();
							mViewTwoManager.updateVisibility();
						}
					} else if(tmpsize > mViewTwoManager.getContactsCount()){//如果获取的总数据大于LIST的数量，直接更新
						mViewTwoManager.notifyAdapterAndContactsView();
					}
				}
				break;
			case MSG_LOGIN_SUCCESS:	//登录成功以后的动作
				if (!isLogin) {
					isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
				}
				M3GLOG.logD(getClass().getName(), "MSG_LOGIN_SUCCESS::isLogin="+isLogin,"devBlogin");
				if(isLogin){
					mViewTwoManager.notifyAdapterAndContactsView();
					mViewTwoManager.notifyAdapterAndChatView();
					mViewTwoManager.updateVisibility();
				}
				break;
			case MSG_27:		//登录成功后，获取到用户个人信息
				if (!isLogin) {
					isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
				}
				M3GLOG.logI(getClass().getName(), "MSG_27::Command.PUSH_USER_INFO::isLogin="+isLogin,"devBlogin");
				if(isLogin){					
					// The user is built from the message bundle; without a uid, the database row
					// for KDUserManager.loginUser is used instead.
					User user = new User(b);
					if(user.getUid() == null)
						user = dbOperator.getUserById(KDUserManager.loginUser.getUid());
					if (user != null) {
						DHLogger.d("000000::SDK_CLIENT_GAME_INFO", "401", DHLogJson.Json()
								.base("role_id",user.getUid())
								.log(user.toString()).toJson());
					}
					M3GLOG.logD(getClass().getName(), "MSG_27:: sex = "+(user != null ? user.getSex() : null),"devBlogin");
					mViewTwoManager.notifyAdapterAndContactsView();
					mViewTwoManager.notifyAdapterAndChatView();
					mViewTwoManager.updateVisibility();
					showOrUpdateNotice();
					KDLog.d(TAG, "MSG_27 启动 刷新资讯（轮播+资讯列表）");
					getNewsBannerData();
					// News paging goes back to page 1 together with the banner refetch.
					isNewsLoadMore = false;
					newsIndexPage = 1;
					updataSideslipMenu(MSG_27);
					// Delay 0, so the game-info replies are handled as soon as they arrive.
					updateMyselfViewData(0); //更新自己的游戏信息
					// Three other screens are told to refresh their user data with "msg" 57, each
					// only if it has a handler registered.
					Handler h = ManageHandler.getHandler(AMyInfoEditActivity.class.getName());

					if (h != null) {
						M3GLOG.logD(getClass().getName(), "MSG_27::goto FriendMyInfoEditActivity.MSG_9", "devBlogin");
						Message msgFriendInfo = new Message();
						msgFriendInfo.what = AMyInfoEditActivity.MSG_9;
						Bundle b2 = new Bundle();
						b2.putInt("msg", 57);
						msgFriendInfo.setData(b2);
						h.sendMessage(msgFriendInfo);
					}
					Handler hBambooStore = ManageHandler.getHandler(ActivityBambooStore.class.getName());

					if (hBambooStore != null) {
						M3GLOG.logD(getClass().getName(), "MSG_27::goto ActivityBambooStore.MSG_UPDATE_USERINFO", "devBlogin");
						Message msgFriendInfo = new Message();
						msgFriendInfo.what = ActivityBambooStore.MSG_UPDATE_USERINFO;
						Bundle b2 = new Bundle();
						b2.putInt("msg", 57);
						msgFriendInfo.setData(b2);
						hBambooStore.sendMessage(msgFriendInfo);
					}
					Handler hDigBamboo = ManageHandler.getHandler(ActivityDigBamboo.class.getName());
					if(hDigBamboo != null){
						M3GLOG.logD(getClass().getName(), "MSG_27::goto ActivityDigBamboo.MSG_UPDATE_USERINFO", "devBlogin");
						Message msgFriendInfo = new Message();
						msgFriendInfo.what = ActivityDigBamboo.MSG_UPDATE_USERINFO;
						Bundle b2 = new Bundle();
						b2.putInt("msg", 57);
						msgFriendInfo.setData(b2);
						hDigBamboo.sendMessage(msgFriendInfo);
					}
				}
				break;
			case MSG_28:
				// The conditions are checked again when the message is handled, so a reconnect
				// that already happened by then is not repeated.
				if(isLogin && !M3GService.getInstance().isThreadRunning()){
					M3GService.getInstance().reconnectByNetworkChange();//断网后重连
				}
				break;
			case MSG_29:
				if (mChatHSViewAdapter != null) {
					mChatHSViewAdapter.updatePlatOffline();
					mChatHSViewAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_30:
				showOrUpdateNotice();
				if (mViewTwoManager != null) {
					mViewTwoManager.notifyAdapterAndChatView();
				}
				break;
			case MSE_UPDATE_MY_FIGHTING_CARBON:
				refresh();
				break;
			case MSG_CLEAR_CACHE:
				FileCache cache = new FileCache(MainFrameActivity.this);
				// Runs once, a minute after onCreate; both caches get the same argument, 7.
				cache.clearFileOverdue(7);
				CameraFileCache mCache = new CameraFileCache(MainFrameActivity.this);
				mCache.clearOverdue(7);
				break;
			case MSG_41:
				if (b != null) {
					updataSideslipMenu(MSG_41);
				}
				break;
			case MESSAGE_ONCREATE_DELAYED: {
				// intentTmp may already be null here, since onStart clears it when it carried
				// "pageIndex".
				disposeNewIntent(intentTmp);
				KDUtils.clearWebViewCache(MainFrameActivity.this);
				// The version check runs when either update setting is 1, and both default to 1
				// when unset; its reply comes back as MSG_4.
				if (sp.getInt(MainFrameActivity.this, "data_connect_update", 1) == 1
						|| sp.getInt(MainFrameActivity.this, "wifi_connect_update", 1) == 1) {
					CheckNewVersion checkNewVersion = new CheckNewVersion();
					checkNewVersion.makeUrl(MainFrameActivity.this);
					checkNewVersion.setCallBack(new CheckNewVersion.CheckNewVersionCallBack() {
						@Override
						public void onResult(String result) {
							Message versionMsg = new Message();
							Bundle versionB = new Bundle();
							versionB.putString("result", result);
							versionMsg.setData(versionB);
							versionMsg.what = MSG_4;
							autoGalleryHandler.sendMessage(versionMsg);
						}
					});
					checkNewVersion.start();
				}
				UpdateAccountInfoListViaNetWork();
				break;
			}
			case MSG_5:
				updateNotice();
				break;
			case MSG_6: // 连接上网络
				M3GLOG.logD(getClass().getName(), "连接上网络..." + isLogin);
				// Network back: the banner is refetched and isWifiOK set true.
				getNewsBannerData();
				isWifiOK = true;
				break;
			case MSG_GET_LEGION_INFO_RET:
			case MSG_23:
				if (mViewTwoManager != null) {
					mViewTwoManager.notifyAdapterAndChatView();
				}
				break;
			case MSG_DELETE_BUDDY://好友删除	通知更新好友列表
				showOrUpdateNotice();
				mViewTwoManager.notifyAdapterAndContactsView();
				mViewTwoManager.notifyAdapterAndChatView();
				break;
			case MSG_8: // 更新好友列表
				if (!isLogin) {
					isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
				}
				M3GLOG.logD(getClass().getName(), "MSG_8::Command.RET_FRIENDS_LIST::isLogin="+isLogin,"devBlogin");
				if(isLogin){
					mViewTwoManager.notifyAdapterAndContactsView();
					mViewTwoManager.notifyAdapterAndChatView();
					mViewTwoManager.updateVisibility();
				}
				break;
			case MSG_ADD_BUDDY: // 新好友添加	通知更新好友列表
				showOrUpdateNotice();
				mViewTwoManager.notifyAdapterAndContactsView();
				break;
			case MSG_13: // 通知更新聊天列表
				showOrUpdateNotice();
				mViewTwoManager.notifyAdapterAndChatView();
				break;
			case MSG_14: // 平台离线
				mViewTwoManager.showOffLine();
				if (M3GService.getCsThread() != null && KDUserManager.loginUser != null) {
					M3GService.getCsThread().getUserAlbumNew(KDUserManager.loginUser.getUid());
				}
				break;
			case MSG_15: // 平台在线
				M3GLOG.logD(getClass().getName(), "main_command.showoffline", "devA");
				mViewTwoManager.showOnLine();
				break;
			// A failed login marks the screen logged out. With a notice, a foreground app shows
			// the forced-offline dialog; in the background, the notice goes to M3GService's
			// handler as MSG_0 through dispatchMessage, which runs it synchronously on this
			// thread.
			case MSG_16: // 处理登录失败
				isLogin = false;
				M3GLOG.logD(getClass().getName(), "Main_Command.Command.RELOGIN_登录失败提示", "devA");
				if (b != null && b.containsKey("notice")) {
					String notice = b.getString("notice");
					if(isRunningForeground(MainFrameActivity.this)){
						M3GLOG.logD(getClass().getName(), "前台", "devA");
						mViewTwoManager.forceOffline(notice);
					}else{
						M3GLOG.logD(getClass().getName(), "后台", "devA");
						Message forceOfflineMsg = new Message();
						forceOfflineMsg.what = M3GService.MSG_0;
						Bundle forceOfflineB = new Bundle();
						forceOfflineB.putString("notice", notice);
						forceOfflineMsg.setData(forceOfflineB);
						M3GService.getInstance().getHandler().dispatchMessage(forceOfflineMsg);
					}
				}
				break;
			case MSG_19:
				showOrUpdateNotice();
				break;
			// Reads data[0].char_name, Base64-decodes it and turns the bytes into text as GBK; a
			// non-empty name is saved under "key_user_game_name". Any exception along the way is
			// logged and the message dropped.
			case MSG_ME_UPDATE_MYSELF_INFO:
				String result = b.getString("result");
				M3GLOG.logD(getClass().getName(), "MSG_ME_UPDATE_MYSELF_INFO.result=" + result, "devA");
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("code")) {
						json.getInt("code");
						if (json.has("data")) {
							JSONArray arry = json.getJSONArray("data");
							if(arry != null && arry.length() > 0){
								String str = arry.getJSONObject(0).getString("char_name");
								byte[] data_nick = str.getBytes();
								String gameName = new String(Base64.decode(data_nick, 0, data_nick.length, Base64.DEFAULT), "GBK");
								if (gameName.length() > 0) {
									M3GLOG.logI(TAG, "获取玩家在指定大区的游戏昵称.gameName="+gameName, "devA");
									UserInfoPreference.putString(MainFrameActivity.this, "user_info", "key_user_game_name", gameName);
									initJJGQNickArea(gameName, KDUserManager.user.getAreaId());
								} else {
									M3GLOG.logI(getClass().getName(), "MSG_ME_UPDATE_MYSELF_INFO.该大区未创建游戏角色", "devA");
								}
							}
						}
					}
				} catch (Exception e) {
					M3GLOG.logE(getClass().getName(), e.toString(), "devB");
				}
				break;
			case MSG_ME_UPDATE_JJ_INFO:
				String resultTmp = "";
				// A bundle holding a null "result" returns at once; with no "result" key the empty
				// string is used, and initDataFromJson decides below.
				if(b.containsKey("result")){
					resultTmp = b.getString("result");
					if(resultTmp == null)
						return;
				}
				M3GLOG.logI(getClass().getName(), "MSG_ME_GET_RACE_JJ_GAME.蛛网图.result=" + resultTmp, "devA");
				if (KDUserManager.user == null){
					return;
				}
				KDM3GBaseInfo m3gBaseInfo = new KDM3GBaseInfo();
				// When initDataFromJson rejects the reply, the drawer's fight number is cleared.
				if (resultTmp != null && m3gBaseInfo.initDataFromJson(resultTmp)){
					try{
						m3gBaseInfo.getKillability();
						m3gBaseInfo.getAuxability();
						m3gBaseInfo.getSportability();
						m3gBaseInfo.getPushability();
						m3gBaseInfo.getTeamability();
						m3gBaseInfo.getTitlekName();
						m3gBaseInfo.getTitletName();
						m3gBaseInfo.getTitlepName();
						m3gBaseInfo.getTitleeName();
						m3gBaseInfo.getTitleaName();
					}catch (Exception e) {
						M3GLOG.logE(getClass().getName(),"竞技页卡雷达图数据解析失败!");
					}
				}else{
					smTvExGameFightNum.setText("");
				}
				break;
			case MSG_UPDATE_BACKGROUND:
				break;
			case PROGRESSBAR_LOADING:
				try{
					if(b != null && b.containsKey("result")){
						float[] prop = b.getFloatArray("result");
						for(int i = 0;i < 5;i++){
							float tmpProp =prop[i];
						}
					}
				}catch(Exception e){
					e.printStackTrace();				
				}										
				break;
			case COMFIRM_ADD_BUDDY:
				showOrUpdateNotice();
				mViewTwoManager.notifyAdapterAndContactsView();
				break;
				//关注界面保存用户share节点中UID信息成功后返回的信息
				case MSG_ATTENTION_RET:
					// Code 1 shows "关注成功！"; any other code shows "关注失败", with the server's message
					// appended when one is given.
					if(b != null){
						int code = b.getInt("code");
						String noticeMsg = "";
						if(b.containsKey("msg")){
							noticeMsg = b.getString("msg");
						}
					M3GLOG.logD(getClass().getName(), "MSG_ATTENTION_RET——mainactivity");
					if(code == 1){
						Toast.makeText(MainFrameActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
					}else{
						if(noticeMsg != null && noticeMsg.trim().length() >0){
							noticeMsg = "关注失败:" + noticeMsg;
						}else{
							noticeMsg = "关注失败！";
						}
						Toast.makeText(MainFrameActivity.this, noticeMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MSG_UPDATE_CONTACTS_VIEW:
				if(mViewTwoManager != null){
					mViewTwoManager.updateContactsView();
				}						
				break;
			case MSG_NOTIFY_MESSAGE_CHATVIEW://更新聊天列表的消息.显示消息通知
				mViewTwoManager.notifyAdapterAndChatView();
				break;
			case MSG_NOTIFY_MESSAGE_CONTACTVIEW://更新好友列表的消息.显示消息通知
				mViewTwoManager.notifyAdapterAndContactsView();
				break;
			case MSG_NOTIFY_MESSAGE_CONTACTVIEW_AND_CHATVIEW://更新好友列表聊天列表的消息.显示消息通知
				mViewTwoManager.notifyAdapterAndContactsView();			
				mViewTwoManager.notifyAdapterAndChatView();
				break;
			case MSG_4:// 版本更新
				String resultStr5 = b.getString("result");
				KDLog.i(TAG, "口袋新版本检查：result=" + resultStr5);
				// Empty replies and HTML pages are ignored, and so is an "update" of 0 below.
				if (resultStr5 == null || resultStr5.length() <= 0 || resultStr5.startsWith("<html>")) {
					return;
				}
				int update = 0; // 0:已是最新版本
				String upMsg = null, upUrl = null;
				try {
					JSONObject json = new JSONObject(resultStr5);
					JSONObject version = json.getJSONObject("version");
					update = version.getInt("update");
					if(update !=0){
						upMsg = version.getString("msg"); // 更新提示
						upUrl = version.getString("url"); // 下载地址
					}else{
						upMsg = "已经是最新版本，感谢您的支持！";
					}
					if(update == 0){
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String dialogMsg;
				if (upMsg != null && upMsg.length() != 0) {
					dialogMsg = upMsg;
				} else {
					// A blank message falls back to the default text.
					dialogMsg = "口袋梦三国版本新版本。";
				}
				final String updateMsg = upMsg;
				final String updateUrl = upUrl;
				AlertDialog.Builder builder = new AlertDialog.Builder(MainFrameActivity.this);
				builder.setTitle("检测到有新版本，是否更新？").setMessage(dialogMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming hands the message and URL to UpdateActivity with
						// isAutoDownload true; cancelling just closes the dialog.
						Intent intent = new Intent(MainFrameActivity.this, UpdateActivity.class);
						intent.putExtra("msg", updateMsg);
						intent.putExtra("url", updateUrl);
						intent.putExtra("isAutoDownload", true);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
				break;
			case MSG_20: // 魔圈有好友的新点赞
				String json = msg.getData().getString("result");
				// Only a notice newer than the stored one is accepted; see
				// initNewWMNoticeFromJSONString.
				if (json != null && initNewWMNoticeFromJSONString(json)) {
					updateFriendNewWMNotice(false);
				}
				break;
			case MSG_21: //获取点赞信息返回
				b.getString("result");
				break;
			case MSG_22: //清除点赞信息返回
				// Marks the like notice as read in preferences.
				UserInfoPreference.saveIsNewWMRead(MainFrameActivity.this, true);
				updateFriendNewWMNotice(true);
				break;
			case MSG_24://更新背景图片
				M3GLOG.logD(getClass().getName(), "MSG_24  RET_USER_ALBUM");
				String tmpResult = b.getString("result");
				M3GLOG.logD(getClass().getName(), "MSG_24  update zoombg.result="+tmpResult);
				break;
			case MSG_25:
				String tmpResult25 = b.getString("result");
				M3GLOG.logD(getClass().getName(), "MSG_25  result=" + tmpResult25);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * False for a refresh from page 1, true after a load-more; always set together with
	 * newsIndexPage.
	 */
	private boolean isNewsLoadMore = false;
	/**
	 * 1-based news page number, reset to 1 on refresh and incremented by load-more.
	 */
	private int newsIndexPage = 1; //默认首页
	private List<String> newsReadList = null;

	/**
	 * Does nothing when no user is loaded. Otherwise it starts two requests for KDUserManager.user
	 * in the current area: a GET for the game nick, delivered as MSG_ME_UPDATE_MYSELF_INFO, and a
	 * POST for base data, delivered as MSG_ME_UPDATE_JJ_INFO. Each reply reaches the handler delay
	 * ms after it arrives. It then shows or hides the code entry and closes the area waiting
	 * dialog.
	 */
	private void updateMyselfViewData(long delay) {
		if(KDUserManager.user == null)
			return;
		User user = KDUserManager.user;
		GetJSONDataTask task = new GetJSONDataTask();
		// The area id and uid replace the URL placeholders exactly as they are.
		String url = "http://data-api.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue"
				.replace("acAreaValue", "" + user.getAreaId())
				.replace("acAccountValue", user.getUid());
		M3GLOG.logD(TAG, "端游：获取游戏昵称->url="+url);
		task.setRequestUrl(url);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_ME_UPDATE_MYSELF_INFO;
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				autoGalleryHandler.sendMessageDelayed(msg, delay);
			}
		});
		task.start();

		// Form body for the POST: uid, zone, and fixed sys and key fields.
		postData = "uid=" + user.getUid() + "&zone=" + user.getAreaId() + "&sys=net&key=YOUR_API_KEY";
		//蛛网图设置
		pTask = new PostJSONDataTask();
		pTask.setPostData(postData);
		M3GLOG.logD(TAG, "端游：获取游戏基础数据->uid=" + user.getUid() + "&zone=" + user.getAreaId(),"devC");

		// NetResources.makeRequestParam appends the shared request parameters after appId.
		pTask.setRequestUrl("http://data-api.example/index.php/m3g_interface/game_base_data?appId=" + KDAPPID + NetResources.makeRequestParam(MainFrameActivity.this));
		M3GLOG.logD(TAG, "端游：获取游戏基础数据->url=" + "http://data-api.example/index.php/m3g_interface/game_base_data?appId=" + KDAPPID + NetResources.makeRequestParam(MainFrameActivity.this),"devC");
		pTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg2 = new Message();
				msg2.what = MSG_ME_UPDATE_JJ_INFO;
				Bundle b2 = new Bundle();
				b2.putString("result", result);
				msg2.setData(b2);
				autoGalleryHandler.sendMessageDelayed(msg2, delay);
			}
		});
		pTask.start();
		// When UserInfoPreference.isWeGameLogin is true, the code entry is hidden from the drawer.
		if (UserInfoPreference.isWeGameLogin(this)) {
			smBoxTjl.setVisibility(View.GONE);//WeGame登录隐藏统军令
		}else {
			smBoxTjl.setVisibility(View.VISIBLE);
		}
		if (areaExWaitDg != null) {
			areaExWaitDg.dismiss();
		}
	}

	/**
	 * Sends the same two requests as updateMyselfViewData, with no delay and without touching the
	 * drawer or dialogs; runs after a new area is bound.
	 */
	private void refresh() {
		if(KDUserManager.user == null)
			return;
		User user = KDUserManager.user;
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl("http://data-api.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue"
				.replace("acAreaValue", "" + user.getAreaId())
				.replace("acAccountValue", user.getUid()));
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_ME_UPDATE_MYSELF_INFO;
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				autoGalleryHandler.sendMessage(msg);
			}
		});
		task.start();

		postData = "uid=" + user.getUid() + "&zone=" + user.getAreaId() + "&sys=net&key=YOUR_API_KEY";
		//蛛网图设置
		pTask = new PostJSONDataTask();
		pTask.setPostData(postData);
		pTask.setRequestUrl("http://data-api.example/index.php/m3g_interface/game_base_data?appId=" + KDAPPID + NetResources.makeRequestParam(MainFrameActivity.this));
		pTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg2 = new Message();
				msg2.what = MSG_ME_UPDATE_JJ_INFO;
				Bundle b2 = new Bundle();
				b2.putString("result", result);
				msg2.setData(b2);
				autoGalleryHandler.sendMessage(msg2);
			}
		});
		pTask.start();
	}

	/**
	 * The current tab's icon is unmarked first. Tapping the current tab re-marks it and stops;
	 * tapping the other tab switches page, and the page listener then keeps currIndex and
	 * MainPageIndex in step.
	 */
	@Override
	public void onClick(View v) {
		switch (currIndex) {
		case 0:
			ivOne.setBackgroundResource(R.drawable.main_tab_info_normal);
			break;
		case 1:
			ivTwo.setBackgroundResource(R.drawable.home_ic_friends_normal);
			break;
		}
		switch (v.getId()) {
		case R.id.mainframe_menu_news:
			if(currIndex == 0)// 资讯
			{
				ivOne.setBackgroundResource(R.drawable.main_tab_info_checked);
				return;
			}
			ivOne.setBackgroundResource(R.drawable.main_tab_info_checked);
			currIndex = 0;
			gotoHomePage();
			break;
		case R.id.mainframe_menu_friend://好友
			if(currIndex == 1)
			{
				ivTwo.setBackgroundResource(R.drawable.home_ic_friends_checked);
				return;
			}
			currIndex = 1;		
			ivTwo.setBackgroundResource(R.drawable.home_ic_friends_checked);
			gotoFriendPage();
			break;
		}
	}

	/**
	 * Draws the drawable at its intrinsic size: opaque ones use RGB_565, others ARGB_8888 to keep
	 * alpha. A drawable with no intrinsic size reports -1, which createBitmap rejects with an
	 * exception.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}


	public InputStream Drawable2InputStream(Drawable d) {
		Bitmap bitmap = this.drawable2Bitmap(d);
		return Bitmap2InputStream(bitmap);
	}

	/**
	 * Compresses at JPEG quality 100 into memory and wraps the bytes; JPEG has no alpha, so
	 * transparent pixels are lost.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	private void gotoHomePage() {
		mPager.setCurrentItem(0);
	}

	private void gotoGraffitiPage() {
		mPager.setCurrentItem(3);
	}

	/**
	 * ViewPager clamps an index past the last page, so with two pages, 2 lands on page 1, the
	 * friends page; the chat and contact adapters are then rebound if missing.
	 */
	private void gotoFriendPage() {
		mPager.setCurrentItem(2);
		mViewTwoManager.updateChatView();
		mViewTwoManager.updateContactsView();
	}

	private void gotoFoundPage() {
		mPager.setCurrentItem(1);
	}

	private void gotoMePage() {
		mPager.setCurrentItem(4);
	}

	/**
	 * Inflates the two tab pages and disables swiping, so only the tab bar changes pages; an
	 * offscreen limit of 2 keeps both pages alive. It then wires the news page and creates
	 * ViewTwoManager, which needs the mInflater set here.
	 */
	private void InitViewPager() {
		mPager = (NoSlipViewPager) findViewById(R.id.mainframe_page);
		mainPageList = new ArrayList<View>();

		mInflater = getLayoutInflater();
		View viewOne = mInflater.inflate(R.layout.mainframe_page_one, null);
		viewNews = viewOne;
		viewFriends = mInflater.inflate(R.layout.mainframe_page_two, null);		

		mainPageList.add(viewOne);
		mainPageList.add(viewFriends);

		// 禁止滑动
		mPager.setIsCanScroll(false);
		// 添加链接与事件
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyPagerAdapter(mainPageList));
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());

		initViewOne(viewNews);
		mViewTwoManager = new ViewTwoManager(viewFriends);
	}

	private RecyclerView newsInfoRV;//第一Tab资讯列表
	private SmartRefreshLayout newsRefreshLayout; //资讯列表

	/**
	 * Binds the news page's top bar, the news RecyclerView with a vertical layout, and the refresh
	 * layout, then fetches the banner and resets paging to page 1.
	 */
	private void initViewOne(View view) {
		tjlCodeTv = (TextView) view.findViewById(R.id.mainframe_top_bar_tjl_tv);
		tjlCodeLL = (RelativeLayout)view.findViewById(R.id.mainframe_top_bar_tjl_ll);
		tjlCodeProgress = (ProgressBar)view.findViewById(R.id.mainframe_top_tjl_progress);

		mainTopHeadIcon = (ImageView)view.findViewById(R.id.mainframe_top_bar_userIcon);
		mainTopHeadIcon.setOnClickListener(new OnClickListener() {//我的头像(首页左上角)
			@Override
			public void onClick(View v) {
				if (mDragLayout != null) {
					mDragLayout.open();
				}
			}
		});
		mainTopSign = (ImageView)view.findViewById(R.id.mainframe_top_bar_sign);
		mainTopSign.setOnClickListener(new OnClickListener() {//签到(首页右上角)

			@Override
			public void onClick(View v) {
				// The sign-in button trusts the cached isLogin; option S084 is recorded either
				// way.
				if (!isLogin) {
					KDUtils.startClearForLogin(MainFrameActivity.this);
				} else {
					Intent intent= new Intent(MainFrameActivity.this,ActivityDailySign.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				String optionValue = "S084"; //	点击首页（资讯）右上角签到
				M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
			}
		});

		//初始化新闻页面
		newsInfoRV = view.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//纵向
		// 给RecyclerView设置布局管理器
		newsInfoRV.setLayoutManager(linearLayoutManager);

		newsRefreshLayout = view.findViewById(R.id.refreshLayout);
		newsRefreshLayout.setOnRefreshLoadMoreListener(newsRefreshLoadMoreListener);

		KDLog.i(TAG, "首页资讯->轮播->initViewOne初始化");
		getNewsBannerData();
		isNewsLoadMore = false;
		newsIndexPage = 1;
		KDLog.i(TAG, "首页资讯->新闻列表->initViewOne初始化：isNewsLoadMore=" + isNewsLoadMore + " page=" + newsIndexPage);
	}

	/**
	 * Requests the banner through RetrofitClient with RxScheduler's thread switching, and
	 * AutoDispose disposes the subscription at ON_DESTROY. Any status other than 1000 is logged as
	 * a failure, and request errors go to the second lambda.
	 */
	private void getNewsBannerData(){
		KDLog.i(TAG, "资讯：获取轮播数据");
		RetrofitClient.getInstance().getMainApi().getNewsBanner()
				.compose(RxScheduler.Flo_io_main())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(resp -> {
					//请求成功
					try {
						int statusCode = resp.getStatus();
						if (statusCode != 1000) {
							//获取 失败
							KDLog.e(TAG, "资讯：轮播数据获取 失败！statusCode=" + statusCode);
							return;
						}

						//获取 成功
						KDLog.i(TAG, "资讯：轮播数据获取 成功！");
						NewsBannerResp targetResp = resp.getData();
					}catch (Exception e){
						KDLog.e(TAG, "getNewsBannerData->Catch error: " + e.getMessage());
					}
				}, (e) -> {
					//请求失败
					String errMsg = e.getMessage();
					KDLog.e(TAG, "资讯：轮播数据获取 失败！errMsg=" + errMsg);
				});
	}

	/**
	 * Load-more bumps the page and marks a load-more; refresh refetches the banner and goes back
	 * to page 1.
	 */
	private OnRefreshLoadMoreListener newsRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
		@Override
		public void onLoadMore(RefreshLayout refreshlayout) {
			newsIndexPage += 1;
			isNewsLoadMore = true;
		}

		@Override
		public void onRefresh(RefreshLayout refreshlayout) {
			//刷新新闻轮播和资讯列表
			getNewsBannerData();
			isNewsLoadMore = false;
			newsIndexPage = 1;
		}
	};

	/**
	 * Owns the friends tab: an inner pager with the chat list (0) and the contact list (1),
	 * switched by radio buttons, plus a batch-delete bar shared by both, an A–Z index, a search
	 * box and the add menu. Lists come from dbOperator; contacts are read on a worker thread and
	 * handed back through autoGalleryHandler.
	 */
	private class ViewTwoManager {// 执行第二页面相关操作
		private RadioGroup switcher;
		private RadioButton rb1;
		private RadioButton rb2;

		private M3GWaitingProgressDialog batchDeleteWaitingDlg;

		private EditText searchInput;//搜索框
		private ListView lvChatFriend;//第二Tab页卡中聊天列表
		private ListView lvContactsFriend;

		private View viewTwoContacts, viewTwoChat;
		private List<View> lvTwo;// Tab页面列表

		private RelativeLayout lilaPagerTwoMain;
		private NoSideSlipViewPager mPagerTwo;
		private M3GAssortView assortView;//联系人列表右边的字母A-Z
		/**
		 * Recent chats from dbOperator, sorted by ChatListComparator; an entry with uid "-1" is
		 * never selected for deletion and does not count as deletable data.
		 */
		private List<FriendListEntity> listFriendsChat;
		/**
		 * Contacts sorted by ContactComparator; assigned only on the main thread, by a runnable
		 * posted from getContactsRunnable.
		 */
		private List<FriendListEntity> listFriendsContacts;

		private ImageView mTopRightBtn;
		private ContactPopWinMenu mContactPopWinMenu;//好友界面右上角 更多选项

		private TextView btnBatchDelete;
		private TextView btnBatchDeleteCancle;
		private CheckBox cbxChoseAll;
		private RelativeLayout rlBatchDeleteBox;

		/**
		 * 0 for chats, 1 for contacts; the shared select-all, delete and cancel controls act on
		 * the list this names.
		 */
		private int mCurrentPosition = 0;

		/**
		 * what 1 clears all chat history on the main thread between showing and dismissing the
		 * waiting dialog, then confirms with an alert.
		 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1)
				{
					wpd.show(false, false);
					clearChatMsg();
					wpd.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(MainFrameActivity.this);
					builder.setTitle("提示！").setMessage("聊天记录清除成功！").setPositiveButton("确定", null).show();
				}
			}
		};

		public ViewTwoManager(View view)
		{
			initViewTwo(view);
			batchDeleteWaitingDlg = new M3GWaitingProgressDialog(MainFrameActivity.this);
		}

		private void initViewTwo(View view) {// 处理第二页面
			lilaPagerTwoMain = (RelativeLayout) view.findViewById(R.id.mainframe_page_two_main); // 完整的页面,根据是否登录来显示
			mPagerTwo = (NoSideSlipViewPager) view.findViewById(R.id.mainframe_page_two_viewpager);

			mPagerTwo.setIsCanScroll(false);//设置false不能滑动、true可以滑动
			lvTwo = new ArrayList<View>();
			viewTwoChat = mInflater.inflate(R.layout.mainframe_page_two_chat, null);
			viewTwoContacts = mInflater.inflate(R.layout.mainframe_page_two_contacts, null);

			lvTwo.add(viewTwoChat);
			lvTwo.add(viewTwoContacts);

			mPagerTwo.setAdapter(new MyPagerAdapter(lvTwo));

			lvChatFriend = (ListView) viewTwoChat.findViewById(R.id.chat_friend_list);
			lvContactsFriend = (ListView) viewTwoContacts.findViewById(R.id.contacts_friend_list);
			// Touching the contact list hides the keyboard only if the search box was tapped since
			// the last hide; returning false lets the list scroll normally.
			lvContactsFriend.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					closeSoftInputForEidtTextOutter();
					return false;
				}
			});
			//确认多个标签
			switcher = (RadioGroup) view.findViewById(R.id.mainframe_friend_swicth_btn);
			rb1 = (RadioButton) view.findViewById(R.id.mainframe_friend_swicth_btn1);
			rb2 = (RadioButton) view.findViewById(R.id.mainframe_friend_swicth_btn2);

			mPagerTwo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int i, float v, int i1) {

				}

				@Override
				public void onPageSelected(int i) {
					// Switching sub-page reloads the newly shown list. If batch delete was open,
					// it closes the bar and clears the other adapter's selection.
					mCurrentPosition = i;
					if(i == 0)
					{
						notifyAdapterAndChatView();
						closeSoftInput();
						if (rlBatchDeleteBox.getVisibility() == View.VISIBLE) {
							rlBatchDeleteBox.setVisibility(View.GONE);
							if (mContactHSViewAdapter != null) {
								mContactHSViewAdapter.setStateCheckedMap(false);
								mContactHSViewAdapter.getListDelete().clear();
								mContactHSViewAdapter.setBatchOperateState(false);
								mContactHSViewAdapter.notifyDataSetChanged();
							}
						}
					}else if(i == 1){
						notifyAdapterAndContactsView();
						// Clearing the search text fires onTextChanged, which rebinds a fresh
						// adapter over the full contact list.
						searchInput.setText("");
						if (rlBatchDeleteBox.getVisibility() == View.VISIBLE) {
							rlBatchDeleteBox.setVisibility(View.GONE);
							if (mChatHSViewAdapter != null) {
								mChatHSViewAdapter.setStateCheckedMap(false);
								mChatHSViewAdapter.getListDelete().clear();
								mChatHSViewAdapter.setBatchOperateState(false);
								mChatHSViewAdapter.notifyDataSetChanged();
							}
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
			mPagerTwo.setCurrentItem(0);
			// The radio buttons drive the inner pager, and the page listener above then reloads
			// the list.
			switcher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					M3GLOG.logD("", "onCheckedChanged", "devB");
					switch (arg1) {
					case R.id.mainframe_friend_swicth_btn1:
						gotoChatPage();
						break;
					case R.id.mainframe_friend_swicth_btn2:
						gotoContactsPage();
						break;
					}
				}

			});

			rlBatchDeleteBox = (RelativeLayout) view.findViewById(R.id.main_contacts_batch_delete_box);
			cbxChoseAll = (CheckBox) view.findViewById(R.id.main_contacts_batch_chose_all);
			btnBatchDelete = (TextView) view.findViewById(R.id.main_contacts_batch_delete);
			btnBatchDeleteCancle = (TextView) view.findViewById(R.id.main_contacts_batch_delete_cancle);
			// Select-all works on the visible sub-page only.
			cbxChoseAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (mCurrentPosition == 0) {
						dealAllCheckChange4Chats(isChecked);
					} else if (mCurrentPosition == 1) {
						dealAllCheckChange4Contacts(isChecked);
					}
				}
			});
			btnBatchDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCurrentPosition == 0) {
						batchDeleteChats();
					} else if (mCurrentPosition == 1) {
						batchDeleteContacts();
					}
				}
			});
			// Cancel hides the bar and takes the visible list out of batch mode, dropping its
			// selection.
			btnBatchDeleteCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rlBatchDeleteBox.setVisibility(View.GONE);
					if (mCurrentPosition == 0) {
						if (mChatHSViewAdapter != null) {
							mChatHSViewAdapter.setStateCheckedMap(false);
							mChatHSViewAdapter.getListDelete().clear();
							mChatHSViewAdapter.setBatchOperateState(false);
							mChatHSViewAdapter.notifyDataSetChanged();
						}
					} else if (mCurrentPosition == 1) {
						if (mContactHSViewAdapter != null) {
							mContactHSViewAdapter.setStateCheckedMap(false);
							mContactHSViewAdapter.getListDelete().clear();
							mContactHSViewAdapter.setBatchOperateState(false);
							mContactHSViewAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			mTopRightBtn = (ImageView)view.findViewById(R.id.mainframe_friend_top_right_btn);
			mTopRightBtn.setOnClickListener(new OnClickListener() {//聊天和好友，右上角的加号
				@Override
				public void onClick(View v) {
					// The popup is created on the first tap and reused.
					if (mContactPopWinMenu == null) {
						mContactPopWinMenu = new ContactPopWinMenu(MainFrameActivity.this);
						mContactPopWinMenu.setOnItemClickListener(new ItemClickListner() {
							@Override
							public void onAddFriend() {
								Intent intent = new Intent(MainFrameActivity.this, AFindBuddyActivityNew.class);
								startActivity(intent);
								mContactPopWinMenu.dismiss();
							}

							/**
							 *	点击好友界面右上角 删除好友按钮
							 *	点击 聊天界面右上角  删除最近聊天
							 */
							@Override
							public void onBatchDeleteFriend() {
								// A chat list that is empty or holds only the "-1" entry, or a
								// contact list that is empty or holds only the logged-in user,
								// shows the nothing-to-delete toast and closes the menu.
								if (mCurrentPosition == 0) {
									if(listFriendsChat == null
											|| listFriendsChat.size() == 0
											|| listFriendsChat.size() == 1 && listFriendsChat.get(0).getUid().equals("-1"))
									{
										Toast.makeText(MainFrameActivity.this, "当前没有可以删除的数据", Toast.LENGTH_SHORT).show();
										mContactPopWinMenu.dismiss();
										return;
									}
								}else if(mCurrentPosition == 1) {
									if(listFriendsContacts == null
											|| listFriendsContacts.size() == 0
											|| listFriendsContacts.size() == 1 &&
											KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null &&
											KDUserManager.loginUser.getUid().equals(listFriendsContacts.get(0).getUid())){
										Toast.makeText(MainFrameActivity.this, "当前没有可以删除的数据", Toast.LENGTH_SHORT).show();
										mContactPopWinMenu.dismiss();
										return;
									}
								}
								// Batch mode starts with nothing checked; if the bar is already
								// visible, only the menu closes.
								if (rlBatchDeleteBox.getVisibility() == View.GONE) {
									rlBatchDeleteBox.setVisibility(View.VISIBLE);
									cbxChoseAll.setChecked(false);
									if (mCurrentPosition == 0) {
										if (mChatHSViewAdapter != null) {
											mChatHSViewAdapter.setBatchOperateState(true);
											mChatHSViewAdapter.setStateCheckedMap(false);
											mChatHSViewAdapter.notifyDataSetChanged();
										}
									} else if (mCurrentPosition == 1) {
										if (mContactHSViewAdapter != null) {
											mContactHSViewAdapter.setBatchOperateState(true);
											mContactHSViewAdapter.setStateCheckedMap(false);
											mContactHSViewAdapter.notifyDataSetChanged();
										}
									}
								}
								mContactPopWinMenu.dismiss();
							}
						});
					}
					mContactPopWinMenu.showAtBottom(mTopRightBtn);
				}
			});

			assortView = (M3GAssortView) viewTwoContacts.findViewById(R.id.mainframe_contacts_index_view);//通讯录右边的A-Z字母
			assortView.setOnTouchAssortListener(new M3GAssortView.OnTouchAssortListener() {
				View layoutView;
				TextView text;
				int width;
				PopupWindow popupWindow;
				{
					// Inflated once per listener; the letter popup is a square of side density *
					// 80, e.g. 240 px at density 3.0.
					layoutView = LayoutInflater.from(MainFrameActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
					text = (TextView) layoutView.findViewById(R.id.content);
					width = (int)(density* 80); //屏幕密度*80
				}

				//触摸点击显示在屏幕正中弹出的字母
				@Override
				public void onTouchAssortListener(String str) {
					if(listFriendsContacts == null) return;
					// The list is positioned one row past the matched index; with no match it does
					// not move, but the letter popup still shows.
					int index = getIndex(listFriendsContacts, str.charAt(0));
					if (index != -1) {
						index++;
						lvContactsFriend.setSelection(index);
					}

					// One popup per touch: created on the first letter, its text updated as the
					// finger moves, then dismissed and dropped on lift.
					if (popupWindow == null){
						popupWindow = new PopupWindow(layoutView, width, width, false);
						popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						text.setText(str);
					}else{
						text.setText(str);
					}
					closeSoftInputForEidtTextOutter();
				}

				//抬起清除popupWindow
				@Override
				public void onTouchAssortUP() {
					if(null != popupWindow){
						popupWindow.dismiss();
					}
					popupWindow = null;
				}

			});

			searchInput = (EditText) viewTwoContacts.findViewById(R.id.mainframe_friend_search_input_ed);
			searchInput.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isEidtTextClicked = true;
				}
			});
			Drawable ds = getResources().getDrawable(R.drawable.seach_friend_ic_search);
			ds.setBounds(0, 0, ds.getIntrinsicWidth(), ds.getIntrinsicHeight());
			SpannableString spannableString = new SpannableString("[search]搜索");
			ImageSpan span = new ImageSpan(ds, DynamicDrawableSpan.ALIGN_BASELINE);
			// The span replaces the 8 characters "[search]" with the search icon, so the hint
			// shows the icon followed by "搜索".
			spannableString.setSpan(span, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			searchInput.setHint(spannableString);
			searchInput.addTextChangedListener(new TextWatcher() {//搜索框文字改变
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(listFriendsContacts == null) return;
					// Each change builds a new adapter: filtered by searchBuddy for non-empty
					// text, the full list for empty text; the filtered adapter is not stored in
					// mContactHSViewAdapter.
					if(s != null && !s.toString().equals(""))	{
						List<FriendListEntity> mFiendSearch = searchBuddy(listFriendsContacts, s.toString());
						ContactHSViewAdapter mContactHSViewAdaterSearch = new ContactHSViewAdapter(MainFrameActivity.this, mFiendSearch, screenWidth);
						lvContactsFriend.setAdapter(mContactHSViewAdaterSearch);
					}else
					{
						ContactHSViewAdapter mContactsSubHSViewAdaterSearch = new ContactHSViewAdapter(MainFrameActivity.this, listFriendsContacts, screenWidth);
						lvContactsFriend.setAdapter(mContactsSubHSViewAdaterSearch);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		/**
		 * Rebuilds the chat selection from scratch: checked selects every chat except the "-1"
		 * entry, unchecked leaves it empty. Clearing first keeps repeated toggles from adding
		 * duplicates.
		 */
		private void dealAllCheckChange4Chats(boolean isChecked) {
			if (mChatHSViewAdapter == null) {
				return;
			}
			mChatHSViewAdapter.getListDelete().clear();
			if (isChecked) {
				mChatHSViewAdapter.setStateCheckedMap(true);
				for (FriendListEntity user : listFriendsChat) {
					if(user.getUid().equals("-1")){
						continue;
					}
					mChatHSViewAdapter.getListDelete().add(user);
				}
			} else {
				mChatHSViewAdapter.setStateCheckedMap(false);
			}
			mChatHSViewAdapter.notifyDataSetChanged();
		}

		/**
		 * Same as for chats, but it skips the logged-in user's own entry instead of "-1".
		 */
		private void dealAllCheckChange4Contacts(boolean isChecked) {
			if (mContactHSViewAdapter == null) {
				return;
			}
			mContactHSViewAdapter.getListDelete().clear();
			if (isChecked) {
				mContactHSViewAdapter.setStateCheckedMap(true);
				for (FriendListEntity user : listFriendsContacts) {
					//如果是自己就不要添加到删除列表（KDUserManager.loginUser可能为null）
					if(KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null
							&& KDUserManager.loginUser.getUid().equals(user.getUid())) {
						continue;
					}
					mContactHSViewAdapter.getListDelete().add(user);
				}
			} else {
				mContactHSViewAdapter.setStateCheckedMap(false);
			}
			mContactHSViewAdapter.notifyDataSetChanged();
		}

		/**
		 * Deletes the selected chats on a worker thread, removing each one's recent-talk row and
		 * notice counts. The list and adapter are then updated on the main thread, and MSG_13 asks
		 * the main handler to refresh badges and the chat list. An empty selection or list does
		 * nothing.
		 */
		private void batchDeleteChats() {
			if (mChatHSViewAdapter == null) {
				M3GLOG.logD("batchOperate", "mChatHSViewAdapter空了");
				return;
			}
			final List<FriendListEntity> tempListDelete = mChatHSViewAdapter.getListDelete();
			M3GLOG.logD("batchOperate", "要删除的数据size="+tempListDelete.size());
			if (listFriendsChat == null || listFriendsChat.size() == 0 || tempListDelete.size() == 0) {
				return;
			} else {
				batchDeleteWaitingDlg.show(false, false);
				rlBatchDeleteBox.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (FriendListEntity tmpData : tempListDelete) {
							dbOperator.removeFromResentlyTalk(KDUserManager.user.getUid(), tmpData.getUid());
							M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, tmpData.getUid()));
							M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message", tmpData.getUid());
							M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "number_of_people_send_message", 1);
						}
						// This runnable and MSG_13 both go to the main thread's queue, in this
						// order, so the list is pruned before MSG_13 reloads it.
						MainFrameActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listFriendsChat.removeAll(tempListDelete);
								mChatHSViewAdapter.setStateCheckedMap(false);
								mChatHSViewAdapter.setBatchOperateState(false);
								mChatHSViewAdapter.getListDelete().clear();
								mChatHSViewAdapter.notifyDataSetChanged();
								batchDeleteWaitingDlg.dismiss();
							}
						});
						Handler mainHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
						if (mainHandler != null) {
							Message msg = new Message();
							msg.what = MainFrameActivity.MSG_13;
							mainHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}

		/**
		 * Deletes contacts one at a time through the service thread. It stops at the first
		 * failure, or at once when offline, with a toast, and only contacts the server confirmed
		 * are removed. E.g. with five selected and the third failing, the first two are deleted
		 * and the other three stay listed.
		 */
		private void batchDeleteContacts() {
			if (mContactHSViewAdapter == null) {
				M3GLOG.logD("batchOperate", "mContactHSViewAdapter空了");
				return;
			}
			final List<FriendListEntity> tempListDelete = mContactHSViewAdapter.getListDelete();
			M3GLOG.logD("batchOperate", "要删除的数据size="+tempListDelete.size());
			if (listFriendsContacts == null || listFriendsContacts.size() == 0 || tempListDelete.size() == 0) {
				return;
			} else {
				batchDeleteWaitingDlg.show(false, false);
				rlBatchDeleteBox.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ClientServerThread csThread = M3GService.getCsThread();
						final List<FriendListEntity> tempHasDeleteList = new ArrayList<FriendListEntity>();
						for (FriendListEntity tmpData : tempListDelete) {
							if (csThread != null && csThread.deleteBuddyRelationshipWith(tmpData.getUid())) {
								dbOperator.deleteFriend(KDUserManager.user.getUid(), tmpData.getUid());
								dbOperator.ignoreNewFriendRequest(KDUserManager.user.getUid(), tmpData.getUid());
								M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message", tmpData.getUid());
								tempHasDeleteList.add(tmpData);
							}else{
								MainFrameActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MainFrameActivity.this, "您已处于离线状态！", Toast.LENGTH_SHORT).show();
									}
								});
								break;
							}
						}
						MainFrameActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listFriendsContacts.removeAll(tempHasDeleteList);
								mContactHSViewAdapter.setStateCheckedMap(false);
								mContactHSViewAdapter.setBatchOperateState(false);
								mContactHSViewAdapter.getListDelete().clear();
								mContactHSViewAdapter.notifyDataSetChanged();
								batchDeleteWaitingDlg.dismiss();
							}
						});
					}
				}).start();
			}
		}

		/**
		 * Shows the friends page content only when logged in; otherwise it is hidden.
		 */
		public void updateVisibility() {
			if(MainFrameActivity.this.isLogin) {
				M3GLOG.logW("updateVisibility", "登录更新");
				lilaPagerTwoMain.setVisibility(View.VISIBLE);
			}else {
				M3GLOG.logW("updateVisibility", "未登录更新");
				lilaPagerTwoMain.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(5, 500);
			}
		}

		/**
		 * Works only on the first visible row of the chat list; a list with no rows is left alone.
		 */
		public void showOffLine() {
			if(!MainFrameActivity.this.isLogin) return;
			View listLine = lvChatFriend.getChildAt(0);
			if (listLine != null) {
				View hintView = listLine.findViewById(R.id.chat_list_ll_off_line);
				if (hintView != null) {
					hintView.setVisibility(View.VISIBLE);
				}
				ChatHSViewAdapter mAdapter = (ChatHSViewAdapter) lvChatFriend.getAdapter();
				mAdapter.update();
			}
		}

		public void showOnLine() {
			if(!MainFrameActivity.this.isLogin) return;
			View listLine = lvChatFriend.getChildAt(0);
			if (listLine != null) {
				View hintView = listLine.findViewById(R.id.chat_list_ll_off_line);
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
				}
				ChatHSViewAdapter mAdapter = (ChatHSViewAdapter) lvChatFriend.getAdapter();
				mAdapter.update();
			}
		}

		public void forceOffline(String notice) {
			relogin(notice);
		}

		/**
		 * Clears the logged-in user's chat records and recent talks in the database, then removes
		 * every listed chat's counts from the notice totals.
		 */
		private void clearChatMsg() {
			if(!MainFrameActivity.this.isLogin) return;
			if(listFriendsChat == null) return;
			dbOperator.clearChatRecord(KDUserManager.loginUser.getUid());
			dbOperator.clearResentlyTalk(KDUserManager.loginUser.getUid());
			for(int i=0; i < listFriendsChat.size();i++){
				M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, listFriendsChat.get(i).getUid()));
				M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message",listFriendsChat.get(i).getUid());
			}
		}

		private void gotoChatPage() {// 转到二级页面的聊天界面
			mPagerTwo.setCurrentItem(0);
			String optionValue = "S033";// 点击好友界面 聊天
			M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
		}

		private void gotoContactsPage() {// 转到二级页面的联系人界面
			mPagerTwo.setCurrentItem(1);
			String optionValue = "S034";//点击好友界面 联系人
			M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
		}

		/**
		 * With would true, the chat page is chosen when any chat exists, else contacts when any
		 * contact beyond the user exists, else chat. If the matching radio is already checked, no
		 * change event fires, so the option is recorded here; otherwise checking it lets the radio
		 * listener switch pages and record. With would false, only the visible list is refreshed.
		 */
		public void updateChatOrContactsView(boolean would) {
			if(would) {
				if(ishavingChat) {
					updateChatView();
					mPagerTwo.setCurrentItem(0);
					if (rb1.isChecked()) {
						String optionValue = "S033";
						M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
					}else
						rb1.setChecked(true);
				}else if(ishavingContact) {
					updateContactsView();
					mPagerTwo.setCurrentItem(1);
					if (rb2.isChecked()) {
						String optionValue = "S034";
						M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
					}else
						rb2.setChecked(true);
				}else {
					updateChatView();
					mPagerTwo.setCurrentItem(0);
					if (rb1.isChecked()) {
						String optionValue = "S033";
						M3GUserAction.getInstance().saveOneOption(MainFrameActivity.this, optionValue);
					}else
						rb1.setChecked(true);
				}
			}else {
				if (rb1.isChecked()) {
					updateChatView();
				}else{
					updateContactsView();
				}
			}
		}

		/**
		 * Set true when a non-empty list is loaded and never set back, so once seen they stay true
		 * for this manager.
		 */
		private boolean ishavingChat = false;
		private boolean ishavingContact = false;

		/**
		 * Reloads recent chats from the database on the calling thread, sorts them, and either
		 * updates the bound adapter or binds a new one with redPacketUrl.
		 */
		public void notifyAdapterAndChatView() {//点开聊天页标签
			if(!MainFrameActivity.this.isLogin) return;
			listFriendsChat = dbOperator.getResentlyTalkList();
			if (listFriendsChat == null) {
				return;
			}
			if (listFriendsChat != null && listFriendsChat.size() > 0) {
				ishavingChat = true;
			}

			ChatListComparator mChatListComparator = new ChatListComparator();
			Collections.sort(listFriendsChat, mChatListComparator);

			if (lvChatFriend == null) {
				return;
			}
			if (lvChatFriend.getAdapter() != null) {
				mChatHSViewAdapter = (ChatHSViewAdapter) lvChatFriend.getAdapter();
				mChatHSViewAdapter.setList(listFriendsChat);
				mChatHSViewAdapter.notifyDataSetChanged();			
			} else {
				mChatHSViewAdapter = new ChatHSViewAdapter(MainFrameActivity.this, listFriendsChat, screenWidth, redPacketUrl); //添加红包广告地址
				lvChatFriend.setAdapter(mChatHSViewAdapter);
			}
		}

		/**
		 * Rebinds the stored adapter when the list has no adapter; otherwise does nothing.
		 */
		public void updateChatView() {
			if(!MainFrameActivity.this.isLogin) return;
			if (lvChatFriend == null) {
				return;
			}
			if(mChatHSViewAdapter != null && lvChatFriend.getAdapter() == null){
				lvChatFriend.setAdapter(mChatHSViewAdapter);
			}			
		}

		/**
		 * Starts a new worker thread per call; overlapping calls each post their own result.
		 */
		public void notifyAdapterAndContactsView() {//点开好友页标签
			if(!MainFrameActivity.this.isLogin) return;
			new Thread(getContactsRunnable).start();
		}

		private Runnable getContactsRunnable = new Runnable() { 
			@Override
			public void run() {
				if (dbOperator == null) {
					return;
				}
				// Runs off the main thread: reads and sorts the contacts, stores their count in
				// KDApplication, then hands the list to the main thread.
				final List<FriendListEntity> contacts = dbOperator.getContactList();
				if (contacts == null) {
					return;
				}
				KDApplication.getInstance().setMyContactsCount(contacts.size());
				// More than one entry counts as having contacts, matching onBatchDeleteFriend,
				// which treats a single entry equal to the user as empty.
				if (contacts.size() > 1) {
					ishavingContact = true;
				}

				//排序后再赋值
				ContactComparator mContactComparator = new ContactComparator();
				Collections.sort(contacts, mContactComparator);
				// The assignment is posted before MSG_UPDATE_CONTACTS_VIEW is sent, so it runs
				// first and updateContactsView sees the new list.
				autoGalleryHandler.post(() -> listFriendsContacts = contacts);
				autoGalleryHandler.sendEmptyMessage(MSG_UPDATE_CONTACTS_VIEW);
			}
		};


		/**
		 * Binds or updates the contact adapter; does nothing until a contact list has been loaded.
		 */
		public void updateContactsView() {
			if(!MainFrameActivity.this.isLogin) return;
			if (lvContactsFriend == null) {
				return;
			}
			if (listFriendsContacts == null) {
				return;
			}
			if (lvContactsFriend.getAdapter() != null) {
				mContactHSViewAdapter = (ContactHSViewAdapter) lvContactsFriend.getAdapter();
				mContactHSViewAdapter.setList(listFriendsContacts);
				mContactHSViewAdapter.notifyDataSetChanged();
			} else {
				mContactHSViewAdapter = new ContactHSViewAdapter(MainFrameActivity.this, listFriendsContacts, screenWidth);
				lvContactsFriend.setAdapter(mContactHSViewAdapter);
			}
		}

		/**
		 * 获取联系人列表数
		 * @return
		 */
		public int getContactsCount() {
			// Counts the list of whatever adapter the contact list holds, which after a search is
			// the filtered one, and makes that adapter mContactHSViewAdapter.
			if(lvContactsFriend == null || lvContactsFriend.getAdapter() == null) {
				return 0;
			}
			mContactHSViewAdapter = (ContactHSViewAdapter) lvContactsFriend.getAdapter();
			if(mContactHSViewAdapter.getList() != null){
				return mContactHSViewAdapter.getList().size();
			}
			return 0;
		}

		/**
		 * 失去焦点，隐藏键盘
		 */
		private void closeSoftInputForEidtTextOutter(){
			// Hides the keyboard once per tap on the search box, then clears the flag.
			if(isEidtTextClicked){
				closeSoftInput();
				isEidtTextClicked = false;
			}
		}

		private void closeSoftInput(){
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A contact matches when its nick contains the keyword, its first field contains the
		 * upper-cased keyword, or its uid starts with the keyword, checked in that order; each
		 * contact is added at most once. E.g. "ab" matches nick "xaby", first "ABC" or uid "ab12".
		 */
		private List<FriendListEntity> searchBuddy(List<FriendListEntity> tempBuddyList, String keyword) // 模糊搜索
		{
			List<FriendListEntity> tmptList = new ArrayList<FriendListEntity>();
			for (int i = 0; i < tempBuddyList.size(); i++) {
				FriendListEntity buddy = tempBuddyList.get(i);
				String nick = buddy.getNick();
				if (nick != null) {
					if (nick.indexOf(keyword) != -1) {
						tmptList.add(buddy);
						continue;
					}
				}
				String key = buddy.getFirst();
				if (key != null) {
					if (key.indexOf(keyword.toUpperCase()) != -1) {
						tmptList.add(buddy);
						continue;
					}
				}
				String uid = buddy.getUid();
				if (uid != null) {
					if (uid.startsWith(keyword)) {
						tmptList.add(buddy);
						continue;
					}
				}
			}
			return tmptList;
		}

		/**
		 * Maps an index letter to a list index: -1 for an empty list, 0 for a single entry. '#'
		 * gives the last entry whose first letter is not '#', '+' gives 0, and other letters give
		 * the first entry starting with them. E.g. firsts A, B, B, # give 1 for 'B' and 2 for '#';
		 * if every entry starts with '#', the forward scan returns 0.
		 */
		private int getIndex(List<FriendListEntity> list, char keyChar) {
			if (list.size() <= 0) {
				return -1;
			} else if (list.size() == 1) {
				return 0;
			} else {
				if (keyChar == '#') {
					for (int i = list.size() - 1; i >= 0; i--) {
						if ('#' != list.get(i).getFirst().charAt(0)) {
							return i;
						}
					}
				} else if (keyChar == '+') {
					return 0;
				}
				for (int i = 0, size = list.size(); i < size; i++) {
					if (list.get(i).getFirst().charAt(0) == keyChar) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	//页卡内容
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * On each page change the old tab icon is unmarked, currIndex and MainPageIndex follow the
		 * new page, and its icon is marked. The news page also hides the keyboard when logged out;
		 * the friends page re-reads login, shows or hides its content and picks a sub-page.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (currIndex) {
			case 0:
				ivOne.setBackgroundResource(R.drawable.main_tab_info_normal);
				break;
			case 1:
				ivTwo.setBackgroundResource(R.drawable.home_ic_friends_normal);
				break;
			}
			currIndex = arg0;
			M3GLOG.logD(getClass().getName(), "currindex="+currIndex);
			MainPageIndex = currIndex;
			switch (currIndex) {
			case 0:
				if(!isLogin){
					try {
						InputMethodManager imm = (InputMethodManager) MainFrameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null && MainFrameActivity.this.getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(MainFrameActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ivOne.setBackgroundResource(R.drawable.main_tab_info_checked);
				break;
			case 1:		
				ivTwo.setBackgroundResource(R.drawable.home_ic_friends_checked);
				isLogin = UserInfoPreference.isLogin(MainFrameActivity.this);
				mViewTwoManager.updateVisibility();//更新聊天界面显示不显示
				if(isLogin){
					mViewTwoManager.updateChatOrContactsView(true);
				}
				break;		
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Serves a fixed list of views: instantiateItem adds the view at position to the container and
	 * returns the view itself as the key, destroyItem removes it, and isViewFromObject compares by
	 * identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
	}

	/**
	 * The first back press shows a toast and stores its time; a second press within 2000 ms
	 * finishes the activity. E.g. presses at 0 s and 1.5 s exit, while presses at 0 s and 3 s show
	 * the toast twice. Back returns true, so the default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MainFrameActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registers a runnable with the helper that shows the chat badge again.
	 */
	private void setViewInRangeUp(StickyViewHelper helper) {
		helper.setViewInRangeUpRun(new Runnable() {

			@Override
			public void run() {
				tvNoticeTwo.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Registers the helper's out-of-range runnable, which hides the badge and removes notification
	 * 1. It then clears every chat-related counter: each recent chat's count, the "-1",
	 * "reward_gift" and "legion_chat" counts, "new_message", the sender count and friend requests.
	 * MSG_13 then refreshes the views.
	 */
	private void setViewOutRangeUp(int index, StickyViewHelper helper) {
		helper.setViewOutRangeUpRun(new Runnable() {

			@Override
			public void run() {
				tvNoticeTwo.setVisibility(View.INVISIBLE);
				if(KDNotification != null) {
					KDNotification.removeNotification(1);
				}
				List<FriendListEntity> listFriendsChat1 = dbOperator.getResentlyTalkList();
				M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, "-1"));
				if (listFriendsChat1 != null && listFriendsChat1.size() > 0) {
					for(int i=0; i < listFriendsChat1.size(); i++){
						M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, listFriendsChat1.get(i).getUid()));
						M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message",listFriendsChat1.get(i).getUid());
					}
				}
				M3GNoticeUtil.clearValueByKey(MainFrameActivity.this, "new_message");//清除最近聊天的新消息总和
				M3GNoticeUtil.resetNewMessageToZero(MainFrameActivity.this, "number_of_people_send_message");//清空有几个最近聊天对象
				//清空加好友请求新消息
				M3GNoticeUtil.clearValueByKey(MainFrameActivity.this, "request_add_friend");
				M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, "reward_gift"));
				M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message", "reward_gift");
				M3GNoticeUtil.decreateValueBykey(MainFrameActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, "legion_chat"));//群聊
				M3GNoticeUtil.decreateValueByKeyToKey(MainFrameActivity.this, "new_message", "legion_chat");
				Handler mainHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
				if (mainHandler != null) {
					Message msg = new Message();
					msg.what = MainFrameActivity.MSG_13;
					mainHandler.sendMessage(msg);
				}
			}
		});
	}

	private void setViewOut2InRangeUp(StickyViewHelper helper) {
		helper.setViewOut2InRangeUpRun(new Runnable() {

			@Override
			public void run() {
				tvNoticeTwo.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Set when the search box is tapped; cleared when the keyboard is hidden for it and on each
	 * onResume.
	 */
	private boolean isEidtTextClicked = false;//是否点击过好友顶部输入框
	private String newWMFriendUid = "";
	/**
	 * -1 until onCreate restores a stored time, so the first notice with a non-negative time
	 * passes the newer-than test.
	 */
	private long newWMFriendTime = -1;

	/**
	 * Accepts a notice only when it has a "uid" and a "time" strictly greater than the stored one,
	 * e.g. with 100 stored, 100 is rejected and 101 accepted. An accepted notice is saved to
	 * preferences and marked unread; malformed JSON returns false.
	 */
	public boolean initNewWMNoticeFromJSONString(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			if (jb.has("time") && (newWMFriendTime < jb.getLong("time")) && jb.has("uid")) {
				newWMFriendUid = jb.getString("uid");
				newWMFriendTime = jb.getLong("time");
				//缓存点赞信息
				UserInfoPreference.saveNewWMUid(MainFrameActivity.this, newWMFriendUid);
				UserInfoPreference.saveNewWMTime(MainFrameActivity.this, newWMFriendTime);
				//缓存点赞标识为否
				UserInfoPreference.saveIsNewWMRead(MainFrameActivity.this, false);
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updateFriendNewWMNotice(boolean isClearNewNotice) {
		int praise = M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, "new_message_for_friendcircle_praise");
		int comment = M3GNoticeUtil.readNoticeValueByKey(MainFrameActivity.this, "new_message_for_friendcircle_comment");
		if (!isClearNewNotice) {
			if(newWMFriendUid != null && newWMFriendUid.equals("")){

			}
		}
	}

	/**
	 * Sums unread chats ("new_message") and friend requests into the friends-tab badge, showing
	 * "99+" above 99, e.g. 120 gives "99+" and 5 gives "5". A total of zero or less, or being
	 * logged out, hides both badges. While the dynamic screen is open, its "-1" counts are cleared
	 * first. Each visible update attaches a new StickyViewHelper to the badge.
	 */
	private void showOrUpdateNotice()
	{	
		int countTwo ;
		int countThr ;
		if(isLogin){
			if (GraffitiDynamicActivity.isOpen) {
				M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, "-1"));
				M3GNoticeUtil.decreateValueByKeyToKey(this,"new_message", "-1");
				M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);
			}
			//统计聊天 最近聊天消息总数 数量
			M3GLOG.logD(getClass().getName(), "countTwo1: " + 0, "devB");
			countTwo = 0;
			countTwo += M3GNoticeUtil.readNoticeValueByKey(this, "new_message");
			M3GLOG.logD(getClass().getName(), "countTwo2: " + countTwo, "devB");
			//统计聊天 加好友消息 数量
			countTwo += M3GNoticeUtil.readNoticeValueByKey(this, "request_add_friend");
			M3GLOG.logD(getClass().getName(), "countTwo3: " + countTwo, "devB");

			//统计好友 新点赞消息数量
			int praise = M3GNoticeUtil.readNoticeValueByKey(this, "new_message_for_friendcircle_praise");//点赞
			M3GLOG.logD(getClass().getName(), "countThr1: "+praise, "devB");
			countThr = praise;
			int comment = M3GNoticeUtil.readNoticeValueByKey(this, "new_message_for_friendcircle_comment");//评论
			countThr += comment;
			M3GLOG.logD(getClass().getName(), "countThr2: "+countThr, "devB");
		}else{
			countTwo = 0;
			countThr = 0;
		}
		if (countTwo <= 0) {
			tvNoticeTwo.setVisibility(View.INVISIBLE);
			tvNoticeTwoNew.setVisibility(View.INVISIBLE);
		} else {
			String mPrivate = "" + countTwo;
			if(countTwo > 99 ){
				mPrivate = "99+";
			}
			tvNoticeTwo.setText(mPrivate);
			tvNoticeTwo.setVisibility(View.VISIBLE);
			StickyViewHelper helper = new StickyViewHelper(this, tvNoticeTwo, R.layout.main_home_friend_red_point_include_view);
			setViewOut2InRangeUp(helper);
			setViewOutRangeUp(0, helper);
			setViewInRangeUp(helper);
		}
		M3GLOG.logD(getClass().getName(), "countThr:"+countThr, "devB");
	}

	/**
	 * Runs on the main thread; event index 0 with notice "charm_ranking" hides the new-message
	 * badge.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus(EventBusMainManager eb){
		if (eb.messageIndex == 0 && eb.noticeObj.equals("charm_ranking")) {
			if (tvNoticeTwoNew != null) {
				tvNoticeTwoNew.setVisibility(View.INVISIBLE);
			}
		}
	}


	/** 游戏大区切换 */
	public static final int MSG_ExArea_Chose = 1;
}
