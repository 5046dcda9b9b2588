package com.dh.m3g.mengsanguoolex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.application.WebViewActivityManager;
import com.dh.m3g.bamboo.ActivityBambooStore;
import com.dh.m3g.broadcastreceiver.AlarmWebClockMessageReceiver;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.GetWebInfo;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.eventbusclass.EventBusWebViewManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.js.DHPayHelper;
import com.dh.m3g.js.GetInfo.GetInfoCreateDesktop;
import com.dh.m3g.js.GetInfo.GetInfoDefault;
import com.dh.m3g.js.GetInfo.GetInfoGetUserInfo;
import com.dh.m3g.js.GetInfo.GetInfoGetWebViewTitleSetting;
import com.dh.m3g.js.GetInfo.GetSetShareOperate;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.js.KDJavaScriptMethods;
import com.dh.m3g.js.PostInfo.PostInfoResultMsg;
import com.dh.m3g.js.PostInfo.PostInfoUserInfo;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.JSCallbackResultUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MenuDialogUtil;
import com.dh.m3g.util.ShortcutUtils;
import com.dh.m3g.util.StringUtils;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.PublishGraffitiActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资讯页面WebView 功能：
 * 1）浏览网页，在当前页面打开。 
 * 2）页面可以返回时，显示右上角关闭按钮。
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "JavascriptInterface" })
public class InformationWebView extends BaseActivity {

	// Appended to getFilesDir() in two places: initView uses it for the database and app-cache
	// paths, and clearWebViewCache deletes it. Both must build the same folder, or clearing will
	// miss the cache.
	private static final String APP_CACAHE_DIRNAME = "/webappcache";
	// Put in front of the link text when the "isText" extra is present. The extra's string is then
	// rendered as an HTML body with large, white paragraph text rather than loaded as a URL.
	public static final String CSS_STYLE = "<style>" + "* {font-size:80px;line-height:100px;}p {color:#FFFFFF;}"
			+ "</style>";
	// Values of Message.what that mHandler's switch dispatches on. No case handles MSG_13, so such
	// a message does nothing here.
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	public static final int MSG_7 = 7;
	public static final int MSG_8 = 8;
	public static final int MSG_9 = 9;
	public static final int MSG_10 = 10;
	public static final int MSG_11 = 11;
	public static final int MSG_12 = 12;
	public static final int MSG_13 = 13;
	public static final int MSG_14 = 14;
	public static final int MSG_15 = 15;
	public static final int MSG_16 = 16;
	public static final int MSG_17 = 17;
	public static final int MSG_18 = 18;
	public static final int MSG_19 = 19;
	public static final int MSG_20 = 20;
	public static final int MSG_21 = 21;
	// btnRefreshShowLoading sends this with a 2000 ms delay. It stops the refresh-button spin and
	// clears isRefreshing so the next tap can refresh again.
	public static final int MSG_CLOSE_REFRESH_ANIMATION = 22;
	// Static, so it is shared by every instance. This class only ever sets it to false, when an
	// instance is opened from "from" = "WelcomeActivity".
	public static Boolean isCanSwipeBack = true;
	// Static flag written by onProgressChanged: true when progress reaches 100, false for any
	// lower value. When several instances exist, the one that reported progress most recently
	// decides its value.
	public static Boolean webIsLoadFinish = false;
	// Read by the share button when the page came from a scan, to get the first image and a
	// description. onPageFinished asks the page to send its HTML and meta description to the
	// "kdjs" interface; this class never writes these fields.
	public static String webHtml = "";
	public static String webDes = "";
	private X5WebView infoWebView;
	private RelativeLayout titleRL;
	private RelativeLayout titleSmallRL;// 标题小失信
	private RelativeLayout lilaRoot;// 根布局
	private BSDataBaseOperator dbOperator;// q数据库
	private ProgressBar myBar;
	private ImageView btnReturn;
	private ImageView btnShare;// 分享
	private ImageView btnRefresh;//刷新键
	private ImageView btnClose;// 关闭资讯
	private ShareInfoControl sic;// 分享控制类
	private FileCache mFileCache;
	private String TAG = "InformationWebView";
	private String link = "";
	// Host of the first link, fixed before loading. It is null for scanned pages or a missing
	// link. isTrustedPage compares the current page URL against it, so later navigation does not
	// change which host is trusted.
	private String mTrustedHost;
	// Written in onPageStarted and read through isTrustedPage by the "kdjs" interface. Bridge
	// calls may run off the UI thread, so volatile makes the latest page URL visible to them.
	private volatile String mCurrentPageUrl;
	// Number of web view activities held by WebViewActivityManager right after this one is added.
	// It becomes part of TAG, and in onDestroy only the instance with index 1 removes the shared
	// handler.
	private int WebViewActivityIndex = 1;
	// Pages that asked to be notified before leaving. A key is the page URL plus a running count.
	// For example, the first "unloadPage" on page P stores "P1". A later back press that looks up
	// the current URL plus the map size, "P1", calls the page's unloadPage instead of navigating.
	private HashMap<String, Integer> closeNoticeMap = new HashMap<String, Integer>();// 保存界面唯一标识
	// Maps a favorite link, with its query string removed, to the title the page reported. onBus
	// reads it when saving a favorite.
	private HashMap<String, String> titleMap = new HashMap<String, String>();//保存收藏的Title
	// URL used for favorites. onPageStarted replaces it when collecting is allowed. It is cut at
	// the first '?' before lookups, so "a?id=1" and "a?id=2" count as one favorite.
	private String collectionLink = "";//记录收藏的url
	private String collectionTitle = "";

	private String title = "";
	private String mFrom;
	private TextView tvTitle;
	private String imageUrl = "";
	private String txtType;
	// Result of the last isContainsLink call: whether the current link is already saved as a
	// favorite.
	private Boolean isCollectioned = false;// 判断是否已经收藏
	private Boolean isText = false;// 以文本方式加载内容
	private Boolean isCanCollection = false;// 是否可以收藏
	private Boolean comeFromScanning = false;// 是否是扫一扫过来的
	private String shareImage = "";//分享图片
	// When true, onReceivedTitle copies each page title into the header and into the title field.
	// It is set when neither a type nor a title was passed, or when opened from "ChatListAdapter".
	private boolean setWebTitle = false;
	private String content = "如此高端大气上档次，狂酷拽炫叼炸天的资讯不能一人独享！快点点击:http://download.example/d 下载吧！";
	private String noShare;//不分享

	// When true, the close button and goBack skip the check that sends logged-out users to the
	// login screen.
	private boolean isFromDisclaimer = false;//是否从免责声明界面进入

	private boolean isWebGame = false;//游戏界面
	private boolean isM3Data = false;

	private boolean isRedPacket = false;//是否红包分享商城
	private boolean isInner = false;//传递进来内部网址
	// Set when the extras merely contain the key "noHandler", whatever its value. onStart then
	// does not register mHandler with ManageHandler.
	private boolean noHandler = false;//不注册Handler

	// Read from the extras. When true, initView hides the title bar once all setup is done.
	private boolean isFullScreen;// 是否全屏

	private GetInfoCreateDesktop getInfoCreateDesktop;// 创建桌面快捷方式
	private GetSetShareOperate getSetShareOperate;// 网页设置的分享信息

	private int openLoginCallbackId = -1;
	private int shareCallbackId = -1;

	// 全屏播放视频时的View
	private View myVideoView = null;

	@Override
	protected int getLayoutId() {
		return R.layout.information_x5webview;
	}

	// The order matters: initData must fill the fields before initView reads them. After that the
	// header text is chosen: a non-blank "type" wins, then a non-empty "title"; otherwise the
	// header starts empty and setWebTitle makes it follow the page title.
	@Override
	public void initView(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Subscribes onBus for login, share and menu events. onDestroy unregisters it.
		EventBus.getDefault().register(this);

		initData();
		initView();
		tvTitle = (TextView) findViewById(R.id.login_title);
		if (null != txtType && txtType.trim().length() > 0) {
			tvTitle.setText(txtType);
		} else {
			if (null != title && !title.equals("")) {
				tvTitle.setText(title);
			} else {
				tvTitle.setText("");
				setWebTitle = true;
			}
		}
	}

	// Adds this activity to WebViewActivityManager before anything else, so the index and TAG
	// reflect its position. It expects the Intent to carry extras. "noHandler", "isText" and
	// "comeFromScanning" act on presence alone; their values are ignored.
	private void initData() {
		WebViewActivityManager.getInstance().addWebViewActivity(this);
		WebViewActivityIndex = WebViewActivityManager.getInstance().getWebViewCurrentActivitySize();
		TAG = TAG + "_" + WebViewActivityIndex;

		titleMap.clear();
		closeNoticeMap.clear();
		dbOperator = new BSDataBaseOperator(this);
		mFileCache = new FileCache(this);
		sic = new ShareInfoControl(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("noHandler")) {
			noHandler = true;
		}
		if (bundle.containsKey("link")) {
			link = bundle.getString("link");
			collectionLink = link;
		}

		if (link != null && link.startsWith("www")) {
			link = "http://" + link;
			collectionLink = link;
		}

		if (bundle.containsKey("type")) {
			txtType = bundle.getString("type");
		}

		if (bundle.containsKey("title")) {
			title = bundle.getString("title");
			collectionTitle = title;
		}

		if (bundle.containsKey("isText")) {
			isText = true;
		}

		if (bundle.containsKey("isCanCollection")) {
			isCanCollection = bundle.getBoolean("isCanCollection");
		}

		if (bundle.containsKey("comeFromScanning")) {
			comeFromScanning = true;
		}
		if (bundle.containsKey("img")) {
			imageUrl = bundle.getString("img");
		}
		if (bundle.containsKey("shareImage")) {
			shareImage = bundle.getString("shareImage");
		}
		// An absent "content" keeps the default share text. A present but empty or null one is
		// replaced by the string resource.
		if (bundle.containsKey("content")) {
			content = bundle.getString("content");
			if (content == null || content.length() <= 0) {
				content = getString(R.string.information_content);
			}
		}

		M3GLOG.logD(TAG, " txtType=" + txtType, "zsy");
		if (bundle.containsKey("isinner")) {
			isInner = bundle.getBoolean("isinner");
		}
		if (bundle.containsKey("iswebgame")) {
			isWebGame = bundle.getBoolean("iswebgame");
		}
		if (bundle.containsKey("isM3Data")) {
			isM3Data = bundle.getBoolean("isM3Data");
		}

		// Only a true value is passed on to the share controller, which then shares in its
		// red-packet mode.
		if (bundle.containsKey("isredpacket")) {
			isRedPacket = bundle.getBoolean("isredpacket");
			if (isRedPacket) {
				sic.setRedPacket(true);
			}
		}
		// "ChatListAdapter" makes the header follow the page title. "WelcomeActivity" turns off
		// the shared swipe-back flag and, in goBack, leads back to MainActivity. The disclaimer
		// value removes the login check when leaving.
		if (bundle.containsKey("from")) {
			mFrom = bundle.getString("from");
			if ("ChatListAdapter".equals(mFrom)) {
				setWebTitle = true;
			}

			if (mFrom != null && "WelcomeActivity".equals(mFrom)) {
				isCanSwipeBack = false;
			}

			if (mFrom != null && "WelcomeMSGActivity_disclaimer".equals(mFrom)) {
				isFromDisclaimer = true;
			}
		}

		if (bundle.containsKey("noShare"))
			noShare = bundle.getString("noShare");

		if (bundle.containsKey("isFullScreen")) {
			isFullScreen = bundle.getBoolean("isFullScreen");
		}
	}

	/**
	 * 初始化各个View
	 */
	private void initView() {
		// Wires the title-bar buttons and configures web settings, cache and cookies. It then
		// loads the page, installs the WebViewClient and the long-press handler, and finally
		// publishes the web view in KDConst.x5WebView, which onDestroy clears.
		lilaRoot = (RelativeLayout) findViewById(R.id.login_view_root);
		titleRL = (RelativeLayout) findViewById(R.id.info_webview_title);
		btnReturn = (ImageView) findViewById(R.id.login_return);
		// Uses handleGoBack, the same path as the hardware back key, so pages that registered an
		// unload notice are asked first.
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleGoBack();
			}
		});
		btnShare = (ImageView) findViewById(R.id.info_share);//分享
		btnRefresh = (ImageView)findViewById(R.id.info_refresh);//刷新键
		btnRefresh.setVisibility(View.GONE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRefreshShowLoading();
			}
		});
		btnShare.setVisibility(View.GONE);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For scanned pages the share data is built from what the page reported: the first
				// image in webHtml when there is HTML, webDes as text, or the link itself when the
				// description is empty. The link is marked as an outside link.
				if (comeFromScanning) {
					GetWebInfo gwi = new GetWebInfo();
					if (webHtml.length() > 0)
						imageUrl = gwi.getFirstImageSrc(webHtml);
					content = webDes;
					if (content.length() == 0)
						content = link;
					sic.setIsOutsideLink(true);
				}
				// Without an explicit share image, the "img" extra or the scanned first image is
				// used.
				if (shareImage == null || shareImage.length() == 0)
					shareImage = imageUrl;
				onOpenBigMoreBtnClick(v, title, content, txtType, link, R.drawable.icon_for_share, shareImage,
						getSetShareOperate, getInfoCreateDesktop);
				M3GUserAction.getInstance().saveOneOption(InformationWebView.this, "S217");
			}
		});

		btnClose = (ImageView) findViewById(R.id.info_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unless opened from the disclaimer, a logged-out user is sent to login and the
				// activity stays open. If ManageHandler holds no handler for MainActivity,
				// MainActivity is started with CLEAR_TOP before this activity finishes.
				if (!isFromDisclaimer) {
					if (!UserInfoPreference.isLogin(InformationWebView.this)) {
						M3GLOG.logI(TAG, "goBack() -> 跳转登录");
						KDUtils.startClearForLogin(InformationWebView.this);
						return;
					}
					Handler handler = ManageHandler.getHandler(MainActivity.class.getName());
					if (handler == null) {
						Intent intent = new Intent(InformationWebView.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
				finish();
			}
		});

		btnShare.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.VISIBLE);

		// Favorite state is looked up only when collecting is allowed. Otherwise isCollectioned
		// stays false.
		if (!isCanCollection) {
			isCanCollection = false;
		} else {
			isContainsLink(collectionLink);
		}

		infoWebView = (X5WebView) findViewById(R.id.login_webView);
		// Adds " KDM3GNEW/1.0" to the default user agent, so pages can tell from the request that
		// they run inside this app.
		String ua = infoWebView.getSettings().getUserAgentString();
		infoWebView.getSettings().setUserAgentString(ua + " KDM3GNEW/1.0");
		myBar = (ProgressBar) findViewById(R.id.myProgressBar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		registerForContextMenu(infoWebView);

		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
		webSettings.setSupportMultipleWindows(true);

		// From Lollipop on, mixed http/https content is loaded in compatibility mode instead of
		// being blocked outright.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 混合内容采用兼容模式
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The same folder under getFilesDir() serves as database path and app-cache path;
		// clearWebViewCache deletes it.
		String appCacheDir = this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		infoWebView.getSettings().setDatabasePath(appCacheDir);// 设置数据库

		infoWebView.getSettings().setAppCachePath(appCacheDir); // 设置缓存

		// The "kdjs" object's trust check is routed to this activity. The bridge therefore
		// compares the page URL at call time with the host of the first link, not with where the
		// page has since moved.
		infoWebView.addJavascriptInterface(new KDJavaScript(getApplicationContext()) {
			@Override
			protected boolean isTrustedPage() {
				return InformationWebView.this.isTrustedPage();
			}
		}, "kdjs");
		// Exposes the payment helper to page scripts under the name "CDLAndroid".
		infoWebView.addJavascriptInterface(DHPayHelper.getInstance(this, infoWebView), "CDLAndroid");

		// Game and M3 data pages get database storage, an 8 MB app cache (1024 * 1024 * 8 =
		// 8388608 bytes) and cache-first loading. Other pages use LOAD_DEFAULT, which follows
		// normal HTTP caching.
		if (isWebGame || isM3Data) {
			infoWebView.getSettings().setDatabaseEnabled(true);
			infoWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			infoWebView.getSettings().setAllowFileAccess(true);
			infoWebView.getSettings().setAppCacheEnabled(true);
			infoWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		if (!isWebGame && !isM3Data) {
			infoWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		// App cache is enabled and capped at 8 MB for every page type, not only games.
		infoWebView.getSettings().setAppCacheEnabled(true);
		// 设置缓存大小
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

		// Cookies, including third-party ones from Lollipop on, are accepted, so logins in
		// embedded frames keep their sessions.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(infoWebView, true);
		}

		// Computed before the first load so trust is tied to the launching link. Scanned links and
		// a null link record no trusted host.
		mTrustedHost = comeFromScanning || link == null ? null : Uri.parse(link).getHost();
		// Three load paths. Text mode renders the "link" string as HTML at 50% initial scale.
		// Inner links get the login parameters from md5String. Any other link loads as given.
		if (isText) {
			String data = CSS_STYLE + this.link;
			infoWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			infoWebView.setInitialScale(50);
		} else {
			if (isInner) {
				infoWebView.loadUrl(md5String(link));
			} else {
				infoWebView.loadUrl(link);
			}
		}
		M3GLOG.logI(TAG, "WEBVIEW.link=" + link, "cjj");

		// 打开此webview对象的画图缓存
		infoWebView.setDrawingCacheEnabled(true);

		// chromeClient is a field initializer, so it already exists when initView runs from
		// onCreate.
		infoWebView.setWebChromeClient(chromeClient);
		
		infoWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				M3GLOG.logD(TAG, "shouldOverrideUrlLoading::url=" + url, "zsy");
				if (url.startsWith("kd://")) {
					String temp = url.substring(5);
					handleJSMethod(temp);
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {
					Boolean isWeiPay = false;
					Boolean isAliPay = false;
					// 拦截微信支付和支付宝客户端支付
					try {
						if (url.startsWith("weixin://wap/pay?")) {
							isWeiPay = true;
							isAliPay = KDAppUtils.checkAppInstalled("com.tencent.mm");
						} else {
							isAliPay = KDAppUtils.checkAppInstalled("com.alipay.android.app");
						}
						if (isAliPay) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						} else {
							if (isWeiPay) {
								KDToast.showToast(InformationWebView.this, "客官，请先安装微信哦~");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (isWeiPay) {
							KDToast.showToast(InformationWebView.this, "客官，请先安装微信哦~");
						} else {
							KDToast.showToast(InformationWebView.this, "客官，请先安装支付宝哦~");
						}
					}
					return true;
				} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					// 交给支付宝客户端处理，未安装时提示安装
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						new AlertDialog.Builder(InformationWebView.this).setMessage("未检测到支付宝客户端，请安装后重试。")
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri alipayUrl = Uri.parse("https://d.alipay.com");
										startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
									}
								}).setNegativeButton("取消", null).show();
					}
					return true;
				} else if (url.startsWith("http://qm.qq.com/cgi-bin/qm/qr?")) {
					// 跳转QQ
					view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					M3GLOG.logI(TAG, "跳转qq  url=" + url);
					return true;

				} else if (url.endsWith(".apk") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")
						|| url.endsWith(".gif") || url.endsWith(".bmp")) {
					new AlertDialog.Builder(InformationWebView.this).setTitle("提   示").setMessage("检测到下载程序，确认下载吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Uri apkUri = Uri.parse(url);
									Intent installIntent = new Intent(Intent.ACTION_VIEW, apkUri);
									startActivity(installIntent);
								}
							}).setNegativeButton("取消", null).show();
					return true;
				} else if (url.endsWith(".3gp") || url.endsWith(".mp4") || url.endsWith(".flv")) {
					Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(player);
					return true;
				}

				// Non-web schemes are tried as app intents; if that fails, the web view handles
				// the URL itself.
				if (shouldOverrideUrlLoadingByApp(infoWebView, url)) {
					return true;
				}
				link = url;
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String arg1) {
				M3GLOG.logD(TAG, "onPageFinished::url=" + arg1, "zsy");
				doneZhaoWenDao();
				if (null != infoWebView && infoWebView.canGoBack()) {
					if (null != btnClose)
						btnClose.setVisibility(View.VISIBLE);
				} else {
					if (null != btnClose)
						btnClose.setVisibility(View.GONE);
				}
				if (comeFromScanning) {
					infoWebView.loadUrl("javascript:window.kdjs.getHtml('<head>'+"
							+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					infoWebView
							.loadUrl("javascript:window.kdjs.getURLDescription(document.getElementsByName('description')[0].content)");
				}

				if (infoWebView.isHardwareAccelerated()) {
					M3GLOG.logD(TAG, "开启硬件加速");
				} else {
					M3GLOG.logD(TAG, "未开启硬件加速");
				}

				super.onPageFinished(view, arg1);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mCurrentPageUrl = url;
				super.onPageStarted(view, url, favicon);
				M3GLOG.logD(TAG, "onPageStarted::url=" + url, "zsy");
				if (isCanCollection) {
					collectionLink = url;
					isContainsLink(collectionLink);
				}
			}
		});

		// Only a plain image hit offers "save to phone"; MyOnClickListener then downloads it on a
		// worker thread. Returning true consumes the long press; any other hit type returns false.
		infoWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				try {
					WebView.HitTestResult result = infoWebView.getHitTestResult();
					if (null == result)
						return false;
					// 如果是图片类型
					int type = result.getType();
					if (type == WebView.HitTestResult.IMAGE_TYPE) {
						String extra = result.getExtra();
						M3GLOG.logI(TAG, "imgUrl=" + extra, "cjj");
						MenuDialogUtil.showInfoAlert(InformationWebView.this, "保存到手机", new MyOnClickListener(extra));
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});

		if (isFullScreen) {
			hideTopBar();
		}

		KDConst.x5WebView = infoWebView;
	}

	private WebChromeClient chromeClient = new WebChromeClient() {

		@TargetApi(21)
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			M3GLOG.logI(TAG, "拦截打开新窗口的请求，改为跳转Url");
			WebView tt = new WebView(view.getContext());
			tt.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String request) {
					infoWebView.loadUrl(request);
					return true;
				}
			});
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(tt);
			resultMsg.sendToTarget();
			return true;
		}

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			
			try {
				InformationWebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				FrameLayout fl = (FrameLayout) getWindow().getDecorView();
				fl.addView(view,
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				
				myVideoView = view;
				KDLog.w(TAG, "点击了全屏播放");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			try {
				if (null == myVideoView) {
					M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
					return;
				}
				
				InformationWebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				((ViewGroup) myVideoView.getParent()).removeView(myVideoView);
				myVideoView = null;
				KDLog.w(TAG, "退出全屏播放");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				myBar.setVisibility(View.GONE);
				webIsLoadFinish = true;
			} else {
				if (View.INVISIBLE == myBar.getVisibility()) {
					myBar.setVisibility(View.VISIBLE);
				}
				myBar.setProgress(newProgress);
				webIsLoadFinish = false;
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (null != titleMap && !titleMap.containsKey(title)) {
				int index = collectionLink.indexOf("?");
				if (index > 0) {
					collectionLink = collectionLink.substring(0, index);
				}
				titleMap.put(collectionLink, title);
			}
			if (setWebTitle) {
				InformationWebView.this.title = title;
				tvTitle.setText(title);
			}
		}
	};

	// Only URLs that do not start with "http" or "ftp" are tried; "https" is covered by "http".
	// Such a URL is parsed as an intent: URI and limited to browsable activities. Its component
	// and selector are cleared, so it can only resolve through normal intent matching. Returns
	// false when parsing or starting fails, so the web view then loads it.
	private boolean shouldOverrideUrlLoadingByApp(X5WebView webView, String url) {
		if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {// 非web协议跳转
			try {

				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}

				startActivity(intent);
				return true;
			} catch (Exception e) {
				M3GLOG.logD(TAG, "Exception: " + e.getMessage());
				return false;
			}
		}
		return false;
	}

	/**
	 * 处理网页以"kd://"+方法名+"#"+JSON字符串 方式请求的原生接口 <br>
	 * 出错时若带有callbackId，将失败信息回调给JS
	 * 
	 * @param url
	 *            去掉"kd://"后的请求内容
	 */
	private void handleJSMethod(String url) {
		// The text must read "name#json"; the part after '#' is URL-decoded. Without '#', indexOf
		// gives -1 and substring throws. callbackId is still 0 at that point, so no error reply is
		// sent. An empty JSON part returns with no reply at all.
		Gson gson = new Gson();
		int callbackId = 0;
		String errorMsg = "";
		try {
			M3GLOG.logI(TAG, "handleJSMethod.url=" + url);

			int index = url.indexOf("#");
			String methodName = url.substring(0, index);
			M3GLOG.logI(TAG, "handleJSMethod.methodName=" + methodName);
			String str = StringUtils.StringURLDecoder(url.substring(index + 1));
			M3GLOG.logI(TAG, "handleJSMethod.json=" + str);
			if (str.length() == 0) {
				return;
			}
			int index2 = -1;
			// The first switch turns the method name into an index, and the second runs the
			// handler. An unknown name leaves -1 and nothing happens.
			switch (methodName) {
			case "getUserInfo":
				index2 = 0;
				break;
			case "openLoginView":
				index2 = 1;
				break;
			case "onMenuOperate":
				index2 = 2;
				break;
			case "unloadPage":
				index2 = 3;
				break;
			case "onSetShareOperate":
				index2 = 4;
				break;
			case "createDesktop":
				index2 = 5;
				break;
			default:
				break;
			}

			switch (index2) {
			case 0:
				M3GLOG.logI(TAG, "JS接口：获取用户基本信息");
				// User data is returned only while the current page is on the trusted host. Other
				// pages get no callback at all.
				if (!isTrustedPage()) {
					break;
				}
				GetInfoGetUserInfo getInfoGetUserInfo = gson.fromJson(str, GetInfoGetUserInfo.class);
				callbackId = getInfoGetUserInfo.getCallbackId();
				String tokenID = getInfoGetUserInfo.getArgs().getTokenID();
				errorMsg = "没有登录";
				// A logged-in user with a loaded user object gets result 1 with uid, a token
				// derived from the page's tokenID, and profile fields. Anything else gets result 0
				// with the "not logged in" message.
				if (KDUserManager.user != null && UserInfoPreference.isLogin(this)) {
					PostInfoUserInfo info = new PostInfoUserInfo();
					info.setResult(1);
					info.setUid(StringUtil.StringConvertToInt(KDUserManager.loginUser.getUid()));
					info.setToken(KDJavaScriptMethods.getKDToken(tokenID));
					info.setSecheme(KDJavaScriptMethods.getKDTokenSecheme());
					info.setSex(KDJavaScriptMethods.getKDUserSex());
					info.setAreaId(KDJavaScriptMethods.getKDAreaId());
					info.setNick(KDJavaScriptMethods.getKDName());
					info.setAvatar(KDJavaScriptMethods.getKDAvatar());
					info.setProvince(KDJavaScriptMethods.getKDProvince());
					info.setCity(KDJavaScriptMethods.getKDCity());
					info.setSign(KDJavaScriptMethods.getKDSign());
					JSCallbackResultUtil.sendCallbackResult(infoWebView, callbackId, gson.toJson(info));
				} else {
					JSCallbackResultUtil.sendCallbackResult(infoWebView, callbackId,
							gson.toJson(MessageToJsonObj(0, "没有登录")));
				}
				break;
			case 1:
				M3GLOG.logI(TAG, "JS接口：唤起APP的登录界面");
				GetInfoDefault getInfoDefault = gson.fromJson(str, GetInfoDefault.class);
				callbackId = getInfoDefault.getCallbackId();
				// The callback id is kept because the answer comes later: after local logout and
				// the login screen, onBus event 1 answers with openLoginCallbackId.
				openLoginCallbackId = callbackId;
				errorMsg = "唤起登录失败";
				// 清除登录信息，开启登录页面
				loginOutCleanUserInfo();
				KDUtils.startClearForLogin(this);
				break;
			case 2:
				GetInfoGetWebViewTitleSetting getInfoGetWebViewTitleSetting = gson.fromJson(str,
						GetInfoGetWebViewTitleSetting.class);
				// A refresh flag of true shows the refresh button. Null or false hides it. Either
				// way the page receives result 1.
				callbackId = getInfoGetWebViewTitleSetting.getCallbackId();
				if (getInfoGetWebViewTitleSetting.getArgs().getRefresh() != null
						&& getInfoGetWebViewTitleSetting.getArgs().getRefresh()) {
					//显示刷新按钮
					btnRefresh.setVisibility(View.VISIBLE);
					JSCallbackResultUtil.sendCallbackResult(infoWebView, callbackId,
							gson.toJson(MessageToJsonObj(1, "显示刷新按钮")));
				} else {
					//隐藏刷新按钮
					btnRefresh.setVisibility(View.GONE);
					JSCallbackResultUtil.sendCallbackResult(infoWebView, callbackId,
							gson.toJson(MessageToJsonObj(1, "隐藏刷新按钮")));
				}
				break;

			case 3:
				// The key is the current URL plus the map size after this request. With an empty
				// map on page U the key is "U1"; a second request on page V stores "V2".
				if (null != infoWebView) {
					int currentCount = closeNoticeMap.size();
					currentCount++;
					String unloadUrl = infoWebView.getUrl() + currentCount;
					closeNoticeMap.put(unloadUrl, 0);
					M3GLOG.logI(TAG, "unloadPage.url=" + unloadUrl);
				}
				break;
			case 4:
				M3GLOG.logI(TAG, "JS接口：设置分享信息接口");
				// Nothing is sent now. The settings wait for the next share button tap, and the
				// share result is sent later by onBus event 2 using shareCallbackId.
				GetSetShareOperate resultInfo = gson.fromJson(str, GetSetShareOperate.class);
				this.getSetShareOperate = resultInfo;
				shareCallbackId = this.getSetShareOperate.getCallbackId();
				break;

			case 5:
				// The local title and link shadow the fields. The title is URL-decoded. The
				// shortcut is added at once unless isSet is true; in that case the stored request
				// is used when the menu sends onBus event 3 with number 1.
				String title = "";
				M3GLOG.logI(TAG, "JS接口：创建桌面快捷");
				this.getInfoCreateDesktop = gson.fromJson(str, GetInfoCreateDesktop.class);
				callbackId = this.getInfoCreateDesktop.getCallbackId();
				errorMsg = "创建桌面快捷方式失败";

				title = StringUtils.StringURLDecoder(getInfoCreateDesktop.getArgs().getTitle());
				String icon = getInfoCreateDesktop.getArgs().getIcon();
				String link = getInfoCreateDesktop.getArgs().getLink();
				M3GLOG.logI(TAG, "JS接口：titleTemp=" + title);
				if (!getInfoCreateDesktop.getArgs().isIsSet()) {
					ShortcutUtils.addShortcut(infoWebView, callbackId, InformationWebView.this, title, icon, link);
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// An error reply needs a positive callback id, so failures before the id was parsed,
			// or requests that carry no id, stay silent.
			if (callbackId > 0) {
				JSCallbackResultUtil.sendCallbackResult(infoWebView, callbackId,
						gson.toJson(MessageToJsonObj(0, errorMsg)));
			}
		}
	}

	// True when mCurrentPageUrl is on mTrustedHost, as decided by KDJavaScript.isOnHost.
	private boolean isTrustedPage() {
		return KDJavaScript.isOnHost(mTrustedHost, mCurrentPageUrl);
	}

	/**
	 * 清除本地登录信息
	 */
	private void loginOutCleanUserInfo() {
		// Clears local login state: the preference flag, the service's client connection, both
		// static user objects and the friend-request timestamp.
		UserInfoPreference.setIsLogin(this, false);
		M3GService.getInstance().disconnectClientServerThread();
		KDUserManager.user = null;
		KDUserManager.loginUser = null;
		M3GService.requestFriendTime = 0L;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus(EventBusWebViewManager event) {
		switch (event.messageIndex) {
		case 1:
			M3GLOG.logI(TAG, "登录成功，执行JS回调");

			JSCallbackResultUtil.sendCallbackResult(infoWebView, openLoginCallbackId,
					"{\"result\":1,\"msg\":\"登录成功\"}");
			break;
		case 2:

			switch (event.number) {
			case 0:
				JSCallbackResultUtil.sendCallbackResult(infoWebView, shareCallbackId, "{\"result\":0,\"msg\":\"分享失败\"}");
				break;
			case 2:
				JSCallbackResultUtil.sendCallbackResult(infoWebView, shareCallbackId, "{\"result\":2,\"msg\":\"分享取消\"}");
				break;
			default:
				JSCallbackResultUtil.sendCallbackResult(infoWebView, shareCallbackId, "{\"result\":1,\"msg\":\"分享成功\"}");
				break;
			}
			break;
		case 3:

			switch (event.number) {
			case 1:
				// Values sent by the page take precedence. Without them a shortcut to the current
				// link and title is made with callback -1, so the page gets no reply.
				if (getInfoCreateDesktop != null) {
					int callbackId = this.getInfoCreateDesktop.getCallbackId();
					String title = StringUtils.StringURLDecoder(getInfoCreateDesktop.getArgs().getTitle());
					String icon = getInfoCreateDesktop.getArgs().getIcon();
					String link = getInfoCreateDesktop.getArgs().getLink();
					ShortcutUtils.addShortcut(infoWebView, callbackId, InformationWebView.this, title, icon, link);
				} else if (link != null && link.length() > 0) {
					ShortcutUtils.addShortcut(infoWebView, -1, InformationWebView.this, title, "", link);
				}
				break;
			case 2:
				
				// The title starts as the launch title. Whenever titleMap has entries, it is
				// replaced by the entry for the query-stripped link; titleMap.get returns null
				// when that link is not present.
				String title = collectionTitle;
				if (null != titleMap && titleMap.size() > 0) {
					int index = collectionLink.indexOf("?");
					if (index > 0) {
						collectionLink = collectionLink.substring(0, index);
					}
					title = titleMap.get(collectionLink);
				}
				dbOperator.saveInfoCollection(collectionLink, title);
				M3GUserAction.getInstance().saveOneOption(InformationWebView.this, "S190");
				showCollectionMessage(true);
				break;

			case 3:
				KDUtils.clearWebViewCache(InformationWebView.this);
				KDToast.showToast(InformationWebView.this, "清理缓存成功");
				break;
			case 4:
				refreshWebView();
				KDToast.showToast(InformationWebView.this, "正在刷新...");
				break;
			}
		}
	}

	// Cookies and caches are cleared first. A blank page or an empty URL reloads the saved link,
	// because reload would only repeat the empty page. Otherwise the current page is reloaded.
	private void refreshWebView() {
		if (null == infoWebView)
			return;
		
		clearWebViewCache();
		String url = infoWebView.getUrl();
		if (null != url && url.equals("about:blank")) {
			infoWebView.loadUrl(link);
		} else if (null == url || url.length() == 0) {
			M3GLOG.logI(TAG, "infowebviewinfowebview.=url=" + link);
			infoWebView.loadUrl(link);
			M3GLOG.logI(TAG, "infowebviewinfowebview.getUrl=" + infoWebView.getUrl());
		} else {
			infoWebView.reload();
			M3GLOG.logI(TAG, "infowebviewinfowebview.reload=" + infoWebView.getUrl());
		}
	}

	/**
	 * 转换返回的结果信息 <br>
	 * 
	 * @param result
	 *            结果类型 <br>
	 *            0：失败 <br>
	 *            1：成功 <br>
	 * @param msg
	 *            返回信息
	 * @return result:0：失败， 1：成功 ； msg:描述信息
	 */
	private PostInfoResultMsg MessageToJsonObj(int result, String msg) {
		// Builds the result/message object that Gson turns into {"result":...,"msg":...} for page
		// callbacks.
		PostInfoResultMsg resultMsg = new PostInfoResultMsg();
		resultMsg.setResult(result);
		resultMsg.setMsg(msg);
		return resultMsg;
	}

	// Created with the no-argument constructor during activity construction, so messages are
	// handled on the main thread. Every case that needs data breaks out when the expected key is
	// missing.
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			PayInfo payInfo;
			switch (msg.what) {

			// An installed package is launched through its launcher activity, with NEW_TASK.
			// Otherwise an "appid" of the form "id;true" opens the app details screen. For
			// example, "123;true" gives id "123" with auto-download on, while "123" alone gives
			// auto-download off.
			case MSG_9:// 打开应用

				if (msg.getData() == null)
					break;
				bundle = msg.getData();

				if (!bundle.containsKey("pkgName")) {
					break;
				}
				String anPackageTemp = bundle.getString("pkgName");
				if (isAppInstalled(anPackageTemp)) {
					try {
						PackageInfo pckInfo = getPackageManager().getPackageInfo(anPackageTemp, 0);
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
						resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						resolveIntent.setPackage(pckInfo.packageName);
						List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
						ResolveInfo ri = apps.iterator().next();
						if (ri != null) {
							String packageName = ri.activityInfo.packageName;
							String className = ri.activityInfo.name;
							Intent intentTohome = new Intent(Intent.ACTION_MAIN);
							intentTohome.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(packageName, className);
							intentTohome.setComponent(cn);
							intentTohome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentTohome);

							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				} else { // 没有安装应用跳转到应用详情

					if (bundle.containsKey("appid")) {
						String appidSource = bundle.getString("appid");
						String appidTemp = "";
						boolean flagTemp = false;
						if (appidSource.contains(";")) {
							String[] strsTemp = appidSource.split(";");
							if (strsTemp.length >= 2) {
								appidTemp = strsTemp[0];
								flagTemp = strsTemp[1].trim().equals("true");
							} else {
								appidTemp = appidSource;
							}
						} else {
							appidTemp = appidSource;
						}
						Intent toDetailIntent = new Intent(InformationWebView.this, AppDetailActivity3.class);
						toDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						toDetailIntent.putExtra("appid", appidTemp.trim());// 应用id
						toDetailIntent.putExtra("isAutoDownload", flagTemp);// 是否自动下载
						startActivity(toDetailIntent);
					}

				}
				break;

			// Parses "appid" the same way as the launch case but always opens the details screen,
			// without checking whether the app is installed.
			case MSG_8:

				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				if (!bundle.containsKey("appid")) {
					break;
				}
				String appidValue = bundle.getString("appid");
				String appid = "";
				boolean flag = false;
				if (appidValue.contains(";")) {
					String[] strs = appidValue.split(";");
					if (strs.length >= 2) {
						appid = strs[0];
						flag = strs[1].trim().equals("true");
					} else {
						appid = appidValue;
					}
				} else {
					appid = appidValue;
				}
				Intent intent = new Intent(InformationWebView.this, AppDetailActivity3.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("appid", appid.trim());// 应用id
				intent.putExtra("isAutoDownload", flag);// 是否自动下载
				startActivity(intent);
				break;

			// Keeps the text before the first ';', so "u;x" becomes "u". It then opens another
			// instance of this activity with an empty title, which makes the header follow the
			// page title, and with sharing disabled.
			case MSG_7:// 打开m3g资讯

				if (msg.getData() == null) {
					break;
				}
				bundle = msg.getData();
				String urlTemp = "";
				if (bundle.containsKey("url")) {
					urlTemp = bundle.getString("url");
				} else {
					break;
				}
				if (urlTemp.contains(";")) {
					String[] strs = urlTemp.split(";");
					if (strs.length >= 2) {
						urlTemp = strs[0];
					} else if (strs.length == 1) {
						urlTemp = strs[0];
					}
				}
				M3GLOG.logD(TAG, "MSG_7", "cjj");
				Intent toInfoIntent = new Intent(InformationWebView.this, InformationWebView.class);
				bundle = new Bundle();
				bundle.putString("link", urlTemp.trim());
				bundle.putString("title", "");
				bundle.putString("noShare", "noShare");
				toInfoIntent.putExtras(bundle);
				startActivity(toInfoIntent);
				break;
			// The received data bundle, including its "uid", is passed as the extras of the user
			// profile screen.
			case MSG_6:// 点击头像

				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				Intent toUserInfoIntent = new Intent(InformationWebView.this, UserInfoActivity.class);
				toUserInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				bundle = new Bundle();
				bundle.putString("user_id", msg.getData().getString("uid"));
				toUserInfoIntent.putExtras(msg.getData());
				startActivity(toUserInfoIntent);
				break;
			// Only cmd 1 acts: it turns off zoom, wide viewport and overview mode so the page
			// keeps its own layout. Other values are ignored.
			case MSG_5:// 设置双击缩放
				int zoomTemp = 0;
				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				if (bundle.containsKey("cmd")) {
					zoomTemp = bundle.getInt("cmd");
				} else {
					break;
				}

				if (zoomTemp == 1) {
					if (infoWebView != null) {
						WebSettings webSettings = infoWebView.getSettings();
						webSettings.setSupportZoom(false);

						webSettings.setBuiltInZoomControls(false);
						webSettings.setUseWideViewPort(false);// 将图片调整到适合webview的大小
						webSettings.setLoadWithOverviewMode(false);// 自适应屏幕
					}

				}
				break;

			// Calls goBack directly, so unlike the back button it does not ask a page that
			// registered an unload notice.
			case MSG_4:// 返回
				goBack();
				break;
			case MSG_3: // 显示界面隐藏的布局

				showTopBar();
				break;
			case MSG_2: // 隐藏界面布局
				hideTopBar();
				break;
			// Opens the pay screen only for a non-blank uid. A missing area id or amount defaults
			// to 0; negative values stop the request. App id 0 and source type 2 are fixed, and an
			// exception from the SDK shows a failure toast.
			case MSG_1:
				if (null == msg.getData())
					break;
				bundle = msg.getData();
				String userIdTemp = "";
				if (bundle.containsKey("uid")) {
					userIdTemp = bundle.getString("uid");
				}

				if (null == userIdTemp || userIdTemp.trim().length() <= 0) {
					break;
				}

				int areaIdTemp = 0;
				if (bundle.containsKey("areaid")) {
					areaIdTemp = bundle.getInt("areaid");
				}

				if (areaIdTemp < 0) {
					break;
				}

				int moneyTemp = 0;
				if (bundle.containsKey("money")) {
					moneyTemp = bundle.getInt("money");
				}
				if (moneyTemp < 0) {
					break;
				}

				payInfo = new PayInfo();
				payInfo.setAppId(0);
				payInfo.setSourceType(2);
				payInfo.setUserId(userIdTemp);
				payInfo.setAreaId(areaIdTemp + "");
				payInfo.setPrice(moneyTemp + "");

				DHPaySDKHelper.getInstance().setWebViewtheme(android.R.style.Theme_NoTitleBar);
				try {
					DHPaySDKHelper.getInstance().OpenPay(InformationWebView.this, new PayListening() {
						@Override
						public void OnSuccess(PayCallBackInfo payInfo) {
							super.OnSuccess(payInfo);
						}

						@Override
						public void OnFailure(int i, String s) {
						}
					}, payInfo);

				} catch (DHException e) {
					e.printStackTrace();
					Toast.makeText(InformationWebView.this, "打开梦三国充值失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Each missing field becomes an empty string. The small share menu opens anchored at
			// the share button.
			case MSG_0: // 分享

				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				String titleTemp = "";
				String desTemp = "";
				String msgTemp = "";
				String urlTemp2 = "";
				String iconUrlTemp = "";
				int flagTemp = 0;
				if (bundle.containsKey("title")) {
					titleTemp = bundle.getString("title");
				}
				if (bundle.containsKey("des")) {
					desTemp = bundle.getString("des");
				}
				if (bundle.containsKey("msg")) {
					msgTemp = bundle.getString("msg");
				}
				if (bundle.containsKey("url")) {
					urlTemp2 = bundle.getString("url");
				}
				if (bundle.containsKey("icon")) {
					iconUrlTemp = bundle.getString("icon");
				}
				if (bundle.containsKey("flag")) {
					flagTemp = bundle.getInt("flag");
				}
				onShareBtnClick(btnShare, titleTemp, desTemp, msgTemp, urlTemp2, R.drawable.icon_for_share, iconUrlTemp);

				break;
			case MSG_10:// 登录
				KDUtils.startClearForLogin(InformationWebView.this);
				break;

			// The received bundle is reused as extras, with every field rewritten so missing ones
			// arrive as empty strings at the friend picker.
			case MSG_11:

				if (msg.getData() == null) {
					break;
				}
				bundle = msg.getData();
				String titleTemp2 = "";
				String contTemp = "";
				String linkTemp = "";
				String iconTemp = "";
				String typeTemp = "";
				if (bundle.containsKey("title")) {
					titleTemp2 = bundle.getString("title");
				}
				if (bundle.containsKey("cont")) {
					contTemp = bundle.getString("cont");
				}
				if (bundle.containsKey("link")) {
					linkTemp = bundle.getString("link");
				}
				if (bundle.containsKey("icon")) {
					iconTemp = bundle.getString("icon");
				}
				if (bundle.containsKey("type")) {
					typeTemp = bundle.getString("type");
				}

				Intent intent3 = new Intent(InformationWebView.this, ChooseMyFriendsActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				bundle.putString("title", titleTemp2);
				bundle.putString("cont", contTemp);
				bundle.putString("link", linkTemp);
				bundle.putString("icon", iconTemp);
				bundle.putString("type", typeTemp);
				intent3.putExtras(bundle);
				startActivity(intent3);
				break;

			case MSG_12:// 云商城 ActivityBambooStore
				Intent bambooStoreIntent = new Intent(InformationWebView.this, ActivityBambooStore.class);
				bambooStoreIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(bambooStoreIntent);
				break;

			case MSG_14: // 分享到涂鸦

				shareToGraffiti(msg.getData());
				break;

			// Calls a page function by name with no arguments; "refresh" becomes
			// "javascript:refresh()". Posting defers the call until after the current message.
			case MSG_15: // 调用js函数
				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				String function = "";
				if (bundle.containsKey("function"))
					function = bundle.getString("function");
				else
					break;

				if (function.length() > 0) {
					final String jsurl = "javascript:" + function + "()";
					M3GLOG.logD(TAG, "kdjs.安卓调用js方法名=" + jsurl, "cjj");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							infoWebView.loadUrl(jsurl);
						}
					});
				}
				break;

			// A reminder is set only for a positive time and non-empty content and URL. The URL
			// also serves as the reminder's identifier.
			case MSG_16: // 创建闹钟提醒
				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				String id = "";
				String contentTemp = "";
				long clockTimeTemp = 0;
				if (bundle.containsKey("url")) {
					id = bundle.getString("url");
				}
				if (bundle.containsKey("content")) {
					contentTemp = bundle.getString("content");
				}
				if (bundle.containsKey("clockTime")) {
					clockTimeTemp = bundle.getLong("clockTime");
				}

				if (clockTimeTemp > 0 && contentTemp != null && id != null && contentTemp.length() > 0
						&& id.length() > 0) {
					setClockMessage(clockTimeTemp, contentTemp, id);
				}

				break;

			case MSG_17: // 清理缓存
				KDUtils.clearWebViewCache(InformationWebView.this);
				break;
			case MSG_18:
				if (!UserInfoPreference.isLogin(InformationWebView.this)) {
					KDUtils.startClearForLogin(InformationWebView.this);
				} else {
					Intent turnHomeIntent = new Intent(InformationWebView.this, HomeActivity.class);
					startActivity(turnHomeIntent);
				}
				break;

			// Results of the background image save, shown on the main thread.
			case MSG_19:
				KDToast.showToast(InformationWebView.this, "文件保存成功！");

				break;

			case MSG_20:
				KDToast.showToast(InformationWebView.this, "文件保存失败！");
				break;

			// Adds a shortcut from the page's values. Without "callbackId" it uses -1, so no reply
			// is sent.
			case MSG_21:
				if (msg.getData() == null)
					break;
				bundle = msg.getData();
				titleTemp = "";
				iconUrlTemp = "";
				String linkTemp2 = "";
				int callbackId = -1;
				if (bundle.containsKey("title"))
					titleTemp = bundle.getString("title");
				if (bundle.containsKey("iconUrl"))
					iconUrlTemp = bundle.getString("iconUrl");
				if (bundle.containsKey("link"))
					linkTemp2 = bundle.getString("link");
				if (bundle.containsKey("callbackId"))
					callbackId = bundle.getInt("callbackId");
				ShortcutUtils.addShortcut(infoWebView, callbackId, InformationWebView.this, titleTemp, iconUrlTemp, linkTemp2);
				break;
			case MSG_CLOSE_REFRESH_ANIMATION:
				btnRefreshStopLoading();
				break;
			}
		}
	};

	// With history, it goes back one page and removes the unload key formed from the new URL and
	// the map size, so the next back press on that page navigates. For example, with one entry
	// "U1", returning to U removes it. Without history, the result depends on login state, a
	// full-screen video and "from".
	private void goBack() {
		if (infoWebView != null && infoWebView.canGoBack()) {
			M3GLOG.logI(TAG, "goBack() -> 返回上一级");
			infoWebView.goBack();
			if(closeNoticeMap.size() > 0){
				String unloadUrl = infoWebView.getUrl() + closeNoticeMap.size();
				if(closeNoticeMap.containsKey(unloadUrl)){
					closeNoticeMap.remove(unloadUrl);
				}
			}
			return;
		} else {
			if (!isFromDisclaimer) {
				if (!UserInfoPreference.isLogin(InformationWebView.this)) {
					M3GLOG.logI(TAG, "goBack() -> 跳转登录");
					KDUtils.startClearForLogin(InformationWebView.this);
					return;
				}
			}
			// While a video is in full screen the back press is ignored here; the video view is
			// removed only by onHideCustomView.
			if (infoWebView != null && myVideoView != null) {
				M3GLOG.logI(TAG, "goBack() -> 退出全视屏");
				return;
			} else if (mFrom != null && mFrom.equals("push")) {// 如果是通过推送调起该Activity
				M3GLOG.logI(TAG, "goBack() -> push");
				Intent intent2 = new Intent(InformationWebView.this, MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				InformationWebView.this.startActivity(intent2);
				InformationWebView.this.finish();
			} else if (mFrom != null && "WelcomeActivity".equals(mFrom)) {// 从欢迎界面进入，返回主界面
				M3GLOG.logI(TAG, "goBack() -> 首页广告");
				Intent intent3 = new Intent(InformationWebView.this, MainActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				finish();
			} else if (mFrom != null && "IsGamePage".equals(mFrom)) {
				M3GLOG.logI(TAG, "goBack() -> 游戏界面");
				AlertDialogUtil.showInfoAlert(this, "确定返回主页？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent2 = new Intent(InformationWebView.this, MainActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						InformationWebView.this.startActivity(intent2);
						InformationWebView.this.finish();
						AlertDialogUtil.dismiss();
					}
				}, true, true);
			} else if (infoWebView != null) {
				M3GLOG.logI(TAG, "goBack() -> 普通");
				finish();
			}
		}
		// Reached only by the paths that did not return early, so the keyboard is hidden when the
		// activity finishes or leaves the game dialog showing.
		closeSoftInput();
	}

	// Hides the keyboard only when some view has focus, since its window token is needed; errors
	// are only logged.
	private void closeSoftInput() {
		try {
			InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
			if (manager != null && this.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so handleGoBack, not the default handling, decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			handleGoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Puts its URL in the shared networkUrlTest field before starting networkTask, which reads
	// that field on a new thread.
	private class MyOnClickListener implements View.OnClickListener {
		private String url = null;

		private MyOnClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if (url == null) {
				return;
			}
			networkUrlTest = url;
			new Thread(networkTask).start();
		}
	}

	private String networkUrlTest = "";
	// Runs on a worker thread. Any exception from the download, including an empty response, is
	// reported as MSG_20.
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			try {
				MenuDialogUtil.dismiss();
				saveWebImage(networkUrlTest);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = MSG_20;
				mHandler.sendMessage(msg);
			}
		}
	};

	// Saves into an "M3G" folder on external storage. Only an HTTP 200 response is saved; other
	// codes end silently. The name is the current time in milliseconds, with ".gif" when the body
	// starts with "GIF" and ".jpg" otherwise. A media scan broadcast makes the file appear in
	// galleries, and MSG_19 reports success.
	public void saveWebImage(String imgUrl) throws Exception {
		if (imgUrl == null || imgUrl.length() == 0)
			return;
		// 以M3G为文件夹名
		File appPicFile = new File(Environment.getExternalStorageDirectory(), "M3G");
		if (!appPicFile.exists())
			appPicFile.mkdir();
		URL url = new URL(imgUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream imgInput = conn.getInputStream();
				byte[] byteArray;
				try {
					byteArray = getByte(imgInput);
				} finally {
					imgInput.close();
				}
				// 以当前时间来设计文件名字
				String fileName = System.currentTimeMillis() + "";
				if (byteArray[0] == 'G' && byteArray[1] == 'I' && byteArray[2] == 'F') {
					fileName += ".gif";
					M3GLOG.logD(TAG, "保存图片isGif", "cjj");
				} else {
					fileName += ".jpg";
				}
				File img = new File(appPicFile, fileName);
				FileOutputStream fops = new FileOutputStream(img);
				try {
					fops.write(byteArray);
				} finally {
					fops.close();
				}
				String pathStr = img.getAbsolutePath();
				M3GLOG.logD(TAG, "pathStr=" + pathStr, "cjj");
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathStr));
				sendBroadcast(intent);
				Message msg = new Message();
				msg.what = MSG_19;
				mHandler.sendMessage(msg);
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把网络资源响应的Stream转换成byte数组
	 * 
	 * @param imgInput
	 *            网络资源的inputstream
	 * @return byte[] 网络资源的byte数组
	 */
	private byte[] getByte(InputStream imgInput) throws Exception {
		// Reads the stream in 1024-byte chunks until read returns -1, then returns all bytes. The
		// input stream is closed here as well as by the caller.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		while ((len = imgInput.read(buffer)) != -1) {
			baops.write(buffer, 0, len);
		}
		baops.close();
		imgInput.close();
		byte[] bytes = baops.toByteArray();
		return bytes;
	}

	// 用于判断网页是不是在收藏内
	private Boolean isContainsLink(String url) {
		// The query string is removed before the lookup, so "a?b=1" is checked as "a". An empty or
		// missing favorites list gives false, and the result is also stored in isCollectioned.
		int index = url.indexOf("?");
		if (index > 0) {
			url = url.substring(0, index);
		}
		List<String> tempList = dbOperator.getInfoCollectionLinkList();
		if (null != tempList && tempList.size() > 0 && null != url) {
			if (tempList.contains(url)) {
				isCollectioned = true;
			} else {
				isCollectioned = false;
			}
		} else {
			isCollectioned = false;
		}
		return isCollectioned;
	}

	// Deletes depth-first: a file directly, a directory's children first and then the directory. A
	// path that does not exist is left alone.
	public static void deleteFile(File file) {

		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		}
	}

	/**
	 * 返回处理：当前页面注册过离开通知时，调用JS的unloadPage，否则直接返回
	 * 
	 */
	private void handleGoBack() {
		// When the current URL plus the map size is a registered key, the page's unloadPage
		// function is called and the page decides whether to leave. Otherwise, or on any
		// exception, goBack runs.
		try {
			if (infoWebView != null && closeNoticeMap.size() > 0) {
				M3GLOG.logI(TAG, "infoWebView.getUrl()=" + infoWebView.getUrl());
				String unloadUrl = infoWebView.getUrl() + closeNoticeMap.size();
				M3GLOG.logI(TAG, "unloadPage.url2=" + unloadUrl);
				if (closeNoticeMap.containsKey(unloadUrl)) {
					JSCallbackResultUtil.UseJSMethod(infoWebView, "unloadPage");
				} else {
					goBack();
				}

			} else
				goBack();
		} catch (Exception e) {
			e.printStackTrace();
			goBack();
		}
	}

	/**
	 * 设置分享数据，调出分享界面
	 * 
	 * @param view
	 * @param title
	 * @param des
	 * @param msg
	 * @param url
	 * @param resIcon
	 * @param imgUrl
	 */

	private void onShareBtnClick(View view, String title, String des, String msg, String url, int resIcon, String imgUrl) {
		// Opens the small share menu at the bottom of the screen with the given values as they
		// are.
		sic.setShareContent(title, des, msg, url, resIcon, imgUrl);
		sic.initShareMenuPopuptWindow();// 初始化popupwindow 可多次调用不释放空间
		sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 打开大分享菜单，网页设置过分享信息时优先使用网页的信息
	 * 
	 * @param view
	 * @param title
	 * @param des
	 * @param msg
	 * @param url
	 * @param resIcon
	 * @param imgUrl
	 * @param operate
	 * @param create
	 */
	private void onOpenBigMoreBtnClick(View view, String title, String des, String msg, String url, int resIcon,
			String imgUrl, GetSetShareOperate operate, GetInfoCreateDesktop create) {
		// Page settings replace only the fields they fill. If the page gave no image, the icon
		// falls back to the default share drawable while imgUrl keeps the caller's value.
		if (operate != null) {
			if (operate.getArgs().getDesc() != null && operate.getArgs().getDesc().length() > 0) {
				des = operate.getArgs().getDesc();
			}
			if (operate.getArgs().getImgUrl() != null && operate.getArgs().getImgUrl().length() > 0) {
				imgUrl = operate.getArgs().getImgUrl();
			} else {
				resIcon = R.drawable.icon_for_share;
			}
			if (operate.getArgs().getLink() != null && operate.getArgs().getLink().length() > 0) {
				url = operate.getArgs().getLink();
			}
			if (operate.getArgs().getTitle() != null && operate.getArgs().getTitle().length() > 0) {
				title = operate.getArgs().getTitle();
			}
		}

		sic.setShareContent(title, des, msg, url, resIcon, imgUrl);
		sic.initBigShareMenuPopuptWindow();
		sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 隐藏此Webview的标题显示
	 * 
	 */
	public void hideTopBar() {

		// Acts only when the bar is shown, so repeated calls do nothing. It sets window full
		// screen and, on KitKat and later, hides the small title bar and turns off the translucent
		// status bar.
		if (titleRL != null && titleRL.getVisibility() != View.GONE) {
			titleRL.setVisibility(View.GONE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				if (titleSmallRL != null) {
					titleSmallRL.setVisibility(View.GONE);
				}
				setTranslucentStatus(false);
			}
		}
	}

	/**
	 * 显示此Webview的标题显示
	 * 
	 */
	public void showTopBar() {

		// Mirror of hideTopBar: it acts only when the bar is hidden and restores the title bar,
		// the non-full-screen window and the translucent status bar.
		if (titleRL != null && titleRL.getVisibility() != View.VISIBLE) {
			titleRL.setVisibility(View.VISIBLE);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (titleSmallRL != null) {
					titleSmallRL.setVisibility(View.VISIBLE);
				}
				setTranslucentStatus(true);
			}
		}
	}

	/**
	 * 设置状态栏是否半透明
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes and writes it
		// back, leaving other flags untouched.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}

		win.setAttributes(winParams);
	}

	/**
	 * 开启闹钟推送
	 * 
	 * @param clockTime
	 * @param contentTemp
	 * @param url
	 */
	private void setClockMessage(long clockTime, String contentTemp, String url) {
		// Milliseconds are zeroed and a wake-up alarm is set for that time. The request code is
		// always 1 and the same receiver is targeted, so FLAG_UPDATE_CURRENT reuses one
		// PendingIntent; a new reminder replaces the previous one and carries the latest URL and
		// content.
		M3GLOG.logE(TAG, "开启闹钟定时提醒", "cjj");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(clockTime);
		M3GLOG.logI(TAG, "当前日期时针=" + calendar.get(Calendar.HOUR_OF_DAY), "cjj");
		M3GLOG.logI(TAG, "calendar后日期=" + calendar.get(Calendar.DATE), "cjj");
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(InformationWebView.this, AlarmWebClockMessageReceiver.class);
		intent.putExtra("url", url);
		intent.putExtra("content", contentTemp);
		PendingIntent sender = PendingIntent.getBroadcast(InformationWebView.this, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 开启闹钟广播
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

	}

	/**
	 * 如果用户已登录，截取当前界面保存为图片，跳转到涂鸦发布界面；如果用户未登录，提示用户
	 * 
	 * @param bundle
	 */
	private void shareToGraffiti(Bundle bundle) {
		// Requires login; otherwise a toast is shown and nothing is captured. The root layout is
		// drawn into a bitmap at display width and saved as a quality-100 JPEG in a temporary
		// cache file. That path, the topic and the text go to the publish screen.
		if (null == bundle)
			return;
		if (!UserInfoPreference.isLogin(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "您还未登录！", Toast.LENGTH_LONG).show();
			return;
		}

		String titleTemp = "标题";
		String contenTemp = "内容";

		if (bundle.containsKey("topicString")) {
			titleTemp = bundle.getString("topicString");
		}

		if (bundle.containsKey("content")) {
			contenTemp = bundle.getString("content");
		}

		int width = getWindowManager().getDefaultDisplay().getWidth();
		WeakReference<Bitmap> bw = ViewToImage.convertViewToBitmap(findViewById(R.id.login_view_root), width);

		FileCache fc = new FileCache(getApplicationContext());
		String filePath = fc.getWMForwardingFile("temp" + System.currentTimeMillis() + ".jpg", ".jpg")
				.getAbsolutePath();
		M3GImageThumbnail.saveBitmap(bw.get(), filePath, Bitmap.CompressFormat.JPEG, 100);
		M3GLOG.logI(TAG, "图片路径filePath=" + filePath, "cjj");

		Intent intent = new Intent(getApplicationContext(), PublishGraffitiActivity.class);
		intent.putExtra("filepath", filePath);
		intent.putExtra("from", InformationWebView.class.getName());
		intent.putExtra("topic", titleTemp);
		intent.putExtra("contentMsg", contenTemp);
		startActivity(intent);

	}

	/**
	 * 根据包名设置检测应用程序是否安装
	 * 
	 * @param packageName
	 * @return
	 */
	private boolean isAppInstalled(String packageName) {
		// An empty name returns false at once. Otherwise every installed package is scanned for an
		// exact name match.
		boolean isInstallede = false;
		if ("".equals(packageName))
			return false;
		List<PackageInfo> appsInstaled = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo pakageinfo : appsInstaled) {
			if (packageName.equals(pakageinfo.packageName)) {
				isInstallede = true;
				break;
			}
		}
		return isInstallede;
	}

	/**
	 * 完成找闻道任务
	 */
	private boolean isDoneZhaoWenDao = false;

	// Counts at most once per activity instance, and only while logged in. The stored system time,
	// or now when none is stored, becomes the read-article time, and the read counter grows by
	// one, for example from 2 to 3.
	private void doneZhaoWenDao() {
		if (isDoneZhaoWenDao) {
			return;
		}
		if (UserInfoPreference.isLogin(getApplicationContext())) {// 判断用户是否已经登录
			long sysTime = UserInfoPreference.getLong(getApplicationContext(), "bamboo_task",
					"bamboo_task_sys_time");
			if (sysTime <= 0) {
				sysTime = System.currentTimeMillis();
			}
			UserInfoPreference.putLong(getApplicationContext(), "bamboo_task",
					"bamboo_task_read_article_time", sysTime);
			int infoCount = UserInfoPreference.getInt(getApplicationContext(), "bamboo_task",
					"bamboo_task_read_article");
			UserInfoPreference.putInt(getApplicationContext(), "bamboo_task",
					"bamboo_task_read_article", ++infoCount);

			isDoneZhaoWenDao = true;
		}
	}

	// Logged-out users get only "mrs=kdmsg", added with '?' or '&' depending on whether a query
	// exists: "p" becomes "p?mrs=kdmsg". Logged-in users also get mtk = token and msig =
	// MD5("kdmsg" + uid + token). Game pages additionally get uid and key = MD5(uid + token). Any
	// exception falls back to the logged-out form.
	private String md5String(String path) {
		String url = path;
		if (path == null || path.trim().length() == 0) {
			return url;
		}
		try {
			if (!UserInfoPreference.isLogin(InformationWebView.this)) {
				if (url.contains("?")) {
					url += "&mrs=kdmsg";
				} else {
					url += "?mrs=kdmsg";
				}
				return url;
			}

			StringBuilder stringBuilder = new StringBuilder();
			// str1-参数固定值：kdmsg
			String str1 = "kdmsg";
			String str2 = KDUserManager.loginUser.getUid();
			String str3 = KDUserManager.loginUser.getToken();
			stringBuilder.append(str1).append(str2).append(str3);
			String msig = MD5EncodeUtil.MD5(stringBuilder.toString());
			String msg = "mrs=kdmsg&mtk=" + str3 + "&msig=" + msig;
			if (url.contains("?")) {
				url += "&" + msg;
			} else {
				url += "?" + msg;
			}
			if (isWebGame) {
				String keyStr = MD5EncodeUtil.MD5(str2 + str3);
				url += "&uid=" + str2 + "&key=" + keyStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (path.contains("?")) {
				url = path + "&mrs=kdmsg";
			} else {
				url = path + "?mrs=kdmsg";
			}
		}
		return url;
	}

	/**
	 * 长按网页图片时记录的图片地址，由系统WebView的 getHitTestResult() 获取，
	 * type 为 IMAGE_TYPE(5) 或 SRC_IMAGE_ANCHOR_TYPE(8)
	 */
	private String imgurl = "";

	// For an image or an image inside a link, the address is saved in imgurl and the save dialog
	// is shown, using listener.
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v instanceof android.webkit.WebView) {
			android.webkit.WebView.HitTestResult result = ((android.webkit.WebView) v).getHitTestResult();
			if (null == result)
				return;
			try {
				// 如果是图片类型或者是带有图片链接的类型
				int type = result.getType();
				if (type == android.webkit.WebView.HitTestResult.IMAGE_TYPE
						|| type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					// 弹出保存图片的对话框
					imgurl = result.getExtra();
					MenuDialogUtil.showInfoAlert(InformationWebView.this, "保存到手机", listener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			try {
				// For a data URI the type runs from index 11 to the first ';'. For example,
				// "data:image/png;base64,..." gives "png", and the Base64 text after the first
				// comma is written to the image cache folder.
				if (null == imgurl || imgurl.startsWith("data:image")) {
					// 保存base64格式的图片，如 data:image/png;base64,...
					String imgType = imgurl.substring(11, imgurl.indexOf(";"));
					M3GLOG.logD(TAG, "imgType=" + imgType, "zsy");
					// 以当前时间来设计文件名字
					String fileName = "img_" + System.currentTimeMillis() + "." + imgType;
					String path = mFileCache.getImageFile(fileName).getAbsolutePath();

					String base64Code = imgurl.substring(imgurl.indexOf(",") + 1);
					boolean saved = savaStringImage2SDCard(base64Code, path);

					M3GLOG.logD(TAG, "imgurl.length=" + imgurl.length(), "zsy");
					if (saved) {
						Toast.makeText(InformationWebView.this, "文件：" + path + " 保存成功！", Toast.LENGTH_LONG).show();
					} else {
						KDToast.showToast(InformationWebView.this, "文件保存失败！");
					}
				} else {
					// Other addresses go to DownloadManager over Wi-Fi or mobile data, with a
					// visible notification. The file name is the last path segment, with ".jpg"
					// added when it has no dot ("…/pic/abc" becomes "abc.jpg"). Without a '/' a
					// timestamp name is used. The dialog is dismissed in every case.
					DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Uri downloadUri = Uri.parse(imgurl);
					DownloadManager.Request request = new DownloadManager.Request(downloadUri);
					String mimeString = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(imgurl));
					request.setMimeType(mimeString);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
					request.setShowRunningNotification(true);
					request.setVisibleInDownloadsUi(true);
					int index = imgurl.lastIndexOf("/");
					String fileName;
					if (index != -1) {
						fileName = imgurl.substring(index + 1);
						if (fileName.indexOf(".") == -1) {
							fileName += ".jpg";
						}
					} else {
						fileName = "img_" + System.currentTimeMillis() + ".jpg";
					}
					request.setDestinationInExternalPublicDir(mFileCache.getFileDir().getName() + "/"
							+ mFileCache.getImageFileDir().getName(), fileName);
					manager.enqueue(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				MenuDialogUtil.dismiss();
			}
		}

	};

	/**
	 * 保存base64位的图片到SDCard（手机SD卡）上
	 * 
	 * @param base64Str
	 *            base64位图片
	 * @param path
	 *            保存路径
	 * @return 是否保存成功
	 */
	public boolean savaStringImage2SDCard(String base64Str, String path) {
		// Blank input returns false without writing. Otherwise the text is Base64-decoded and
		// written to path. Any decoding or I/O exception is logged and false is returned.
		boolean isSuccess = false;
		if (base64Str == null || base64Str.trim().length() == 0) {
			return isSuccess;
		}
		try {
			byte[] bitmapArray = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
			for (int i = 0; i < bitmapArray.length; ++i) {
				if (bitmapArray[i] < 0) {
					// 调整异常数据
					bitmapArray[i] += 256;
				}
			}
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(bitmapArray);
				out.flush();
			} finally {
				out.close();
			}
			M3GLOG.logD(TAG, "save ok!!", "zsy");
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// Set by onStop and never cleared, so every onStart after the first stop runs the layout
	// refresh.
	private boolean isOnStop = false;

	// Registers mHandler under this class name unless noHandler is set. After a stop it requests
	// layout (API 18 and later, when not already in layout) and drops the drawing cache that
	// onStop built, except for type "视频".
	@Override
	protected void onStart() {
		M3GLOG.logD(TAG, "onStart", "webViewLife");
		if (!noHandler) {
			ManageHandler.addHandler(InformationWebView.class.getName(), mHandler);
		}
		if (isOnStop && null != infoWebView) {
			try {
				if (KDApplication.getAPILevel() >= 18) {
					if (!infoWebView.isInLayout()) {
						infoWebView.requestLayout();
					}
				}
				if (null == txtType || !txtType.trim().equals("视频")) {
					infoWebView.invalidate();
					infoWebView.destroyDrawingCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		M3GLOG.logD(TAG, "onStop", "webViewLife");
		isOnStop = true;
		if (infoWebView != null) {
			try {
				if (null == txtType || !txtType.trim().equals("视频")) {
					infoWebView.buildDrawingCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onStop();
	}

	// Closes the share popup once a share has been made. It then shows the web view and resumes it
	// (API 11 and later), matching onPause.
	@Override
	protected void onResume() {
		M3GLOG.logD(TAG, "onResume", "webViewLife");
		if (null != sic && sic.isShared()) {
			sic.close();
		}

		if (infoWebView != null) {
			infoWebView.setVisibility(View.VISIBLE);
			if(KDApplication.getAPILevel() >= 11){
				infoWebView.onResume();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		M3GLOG.logD(TAG, "onPause", "webViewLife");
		// Pauses the web view's work while the activity is hidden (API 11 and later).
		if (infoWebView != null && KDApplication.getAPILevel() >= 11) {
			infoWebView.onPause();
		}
		super.onPause();
	}

	// Detaches the web view from the root layout before destroying it. The shared handler is
	// removed only by the first instance (index 1), so later instances leave it in place. The
	// event bus is unregistered, the activity is removed from the manager, and the static web view
	// reference is cleared last.
	@Override
	protected void onDestroy() {
		M3GLOG.logD(TAG, "onDestroy", "webViewLife");

		if (null != infoWebView) {
			infoWebView.removeAllViews();
			lilaRoot.removeView(infoWebView);
			infoWebView.clearHistory();
			infoWebView.clearFormData();
			try {
				infoWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 当mHandler又被加入或者有值就不能移除
		if (ManageHandler.getHandler(InformationWebView.class.getName()) != null && WebViewActivityIndex == 1) {
			ManageHandler.removeHandler(InformationWebView.class.getName());
		}

		EventBus.getDefault().unregister(this);

		super.onDestroy();
		WebViewActivityManager.getInstance().finishActivity(this);
		try {
			System.gc();
		} catch (Exception e) {
			M3GLOG.logE(TAG, "gc fail -- >>  " + e.getMessage());
		}
		KDConst.x5WebView = null;
	}

	// Every finish slides the activity out to the right.
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	// Landscape hides the title bar and portrait shows it. Exceptions are swallowed, so a failed
	// change leaves the bar as it was.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				hideTopBar();
			} else {
				showTopBar();
			}
		} catch (Exception e) {
		}

	}

	/*
	 * 资讯点击收藏或取消收藏显示
	 */
	public void showCollectionMessage(Boolean collection) {
		// 获取巡视器
		LayoutInflater inflater = LayoutInflater.from(InformationWebView.this);
		// 使用布局管理器 由XML文件 生产 View View
		View toastView = inflater.inflate(R.layout.toast_show_message, null);
		// //获取Layout中的imageview,根据传递过来的id，设置显示内容 获取View中显示图片的控件，
		ImageView img = (ImageView) toastView.findViewById(R.id.toast_img);
		TextView tv1 = (TextView) toastView.findViewById(R.id.toast_message1);
		TextView tv2 = (TextView) toastView.findViewById(R.id.toast_message2);
		// True shows the checked icon with two lines of text. False shows the normal icon and
		// hides the second line. The custom view is shown as a short toast centered horizontally.
		if (collection) {
			img.setBackgroundResource(R.drawable.ic_save_checked);
			tv1.setText("收藏成功~");
			tv2.setText("请到资讯分类里查看");
		} else {
			img.setBackgroundResource(R.drawable.ic_save_normal);
			tv1.setText("已取消收藏");
			tv2.setVisibility(View.GONE);
		}
		// 创建一个Toast提示消息
		Toast toast = new Toast(InformationWebView.this);
		// 设置Toast提示消息显示的位置 显示在水平居中的位置。
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置Toast提示消息显示的时间长短
		toast.setDuration(Toast.LENGTH_SHORT);
		// 设置Toast来显示view
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * 清除WebView的Cookie
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		// Clears cookies from both the platform cookie store and the X5 cookie store.
		// CookieSyncManager is created first because older platform versions need it before
		// CookieManager is used.
		CookieSyncManager.createInstance(context);
		android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		cookieManager.removeAllCookie();

		com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 清理缓存
	 */
	public void clearWebViewCache() {
		// Clears cookies, the web view cache, the known WebView databases, the app-cache folder
		// and the webviewCache folder. Passing the current time to clearCacheFolder removes every
		// cache entry last modified before now. It needs a non-null infoWebView.
		clearCookies(getApplicationContext());
		infoWebView.clearCache(true);
		try {
			deleteDatabase("ApplicationCache.db");
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			deleteDatabase("webviewCookiesChromium.db");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 清理缓存文件夹
		File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
		M3GLOG.logI(this.getClass().getName(), "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");
		M3GLOG.logI(this.getClass().getName(), "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		// 缓存
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		// 数据库
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}

		clearCacheFolder(getCacheDir(), System.currentTimeMillis());

	}

	/**
	 * 递归删除目录下修改时间早于指定时间的文件及子目录
	 *
	 * @param dir
	 *            将要清理的文件目录
	 * @param numDays
	 *            时间点（毫秒），早于此时间的文件被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Despite its name, numDays is a millisecond timestamp. Subfolders are cleared first, so
		// an emptied folder can then be deleted. Only deletions that succeed are counted: a folder
		// holding two old files, itself old, gives 3.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 检查是否安装某包
	 * @param context
	 * @param packageName
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean isAvilible(Context context, String packageName) {
		// Collects every installed package name and checks whether the given one is among them.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 是否正在刷新，刷新动画2秒后关闭
	 */
	private Boolean isRefreshing = false;

	// Taps are ignored while a refresh is running. Otherwise the page refreshes, the icon spins,
	// and MSG_CLOSE_REFRESH_ANIMATION ends the spin after 2 seconds, whatever the load progress.
	private void btnRefreshShowLoading() {
		//如果正在刷新
		if (isRefreshing) {
			return ;
		}
		isRefreshing = true;
		refreshWebView();
		
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_REFRESH_ANIMATION, 2000);
		Animation beatAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation_anticlockwise);
		btnRefresh.startAnimation(beatAnimation);
	}
	
	/**
	 * 关闭刷新动画
	 */
	private void btnRefreshStopLoading() {
		// Called from mHandler; allows the next refresh and stops the spin animation.
		isRefreshing = false;
		btnRefresh.clearAnimation();
	}
	
	@Override
	public void onBackPressed() {
		// Adds the same slide-out animation as finish to the default back handling.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

}
