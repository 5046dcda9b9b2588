/*
 * Shows a web page, or inline HTML, in a full-screen activity configured from its launching
 * Intent. initData copies the extras into fields, and setView then uses them to set up the title
 * bar, the WebView settings, a "kdjs" JavaScript bridge and the WebView clients before starting
 * the load. Page scripts drive the activity through mHandler, which onStart registers in
 * ManageHandler under the class name; each MSG_ code selects sharing, top-bar toggling, back
 * navigation, zoom changes or starting another activity. The chrome client moves full-screen video
 * into a frame layout, drives the progress bar and sets the static webIsLoadFinish flag that the
 * share button checks. onCreate must run initData before setView, because setView reads link, the
 * page flags and noShare.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.bamboo.ActivityBambooStore;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.GetWebInfo;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.AndroidBug5497Workaround;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MenuDialogUtil;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * One instance per opened page; a link opened through MSG_7 starts a second instance of this same
 * class.
 */
public class M3DataWebView extends Activity {
	// / Html Webview Cmd ///
	public static final int MSG_0 = 0; // option share menu
	/**
	 * Its case in mHandler does nothing.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2; // hide top bar
	public static final int MSG_3 = 3; // show top bar
	public static final int MSG_4 = 4; // do back key
	public static final int MSG_5 = 5; // disable zoom (cmd == 1)
	public static final int MSG_6 = 6; // view user info
	public static final int MSG_7 = 7; // open link in new webview
	public static final int MSG_8 = 8; // open app detail
	public static final int MSG_9 = 9; // check app installed before call app
	public static final int MSG_10 = 10; // 提示用户重登录
	public static final int MSG_11 = 11; // 转发
	public static final int MSG_12 = 12; //竹子商店
	/**
	 * Has no case in mHandler, so it reaches default and is ignored.
	 */
	public static final int MSG_13 = 13;

	private WebView infoWebView;
	private ProgressBar myBar;

	private FileCache mFileCache;

	private RelativeLayout titleRL;
	private ImageView btnReturn, waitingIV, ivRefreshAnim;
	private RelativeLayout lilaRoot;
	private ImageView btnShare;
	private ImageView btnClose;
	private Boolean isText = false;
	private Boolean comeFromScanning = false;
	private Boolean isCopyContent = false;
	private boolean setWebTitle = false;
	/**
	 * Static, so it is shared by every open instance of this activity; onProgressChanged sets it,
	 * and the share button ignores taps while it is false.
	 */
	public static Boolean webIsLoadFinish = false;
	/**
	 * Read by the share button only when comeFromScanning is set; webHtml supplies the first image
	 * and webDes the share text.
	 */
	public static String webHtml = "";
	public static String webDes = "";
	/**
	 * Prepended to the link text when isText is set, so that text is shown as HTML with large
	 * white paragraphs.
	 */
	public static final String CSS_STYLE = "<style>* {font-size:80px;line-height:100px;}p {color:#FFFFFF;}</style>";

	/**
	 * Default share text; a "content" extra replaces it, and an empty or null extra falls back to
	 * R.string.information_content.
	 */
	private String link, imageUrl, txtType, title, text, mFrom,
			content = "如此高端大气上档次，狂酷拽炫叼炸天的资讯不能一人独享！快点点击:http://download.example/d 下载吧！";
	private boolean isWebGame = false, isM3Data = false,
			isRedPacket = false, isInner = false, noHandler = false,
			isSecond = false;
	/**
	 * Only the exact value "noShare" hides the share button in setView.
	 */
	private String noShare;
	/**
	 * Host of the initial link, or null when the page came from scanning or has no link;
	 * isTrustedPage compares it with the current page URL.
	 */
	private String mTrustedHost;
	/**
	 * Written in onPageStarted on the UI thread and read by isTrustedPage through the JavaScript
	 * bridge, whose methods WebView calls on a separate thread.
	 */
	private volatile String mCurrentPageUrl;

	private ShareInfoControl sic;

	/**
	 * Each constant carries an int value; FONT_SIZES exposes three of the five constants.
	 */
	public static enum TextSize {
		SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

		int value;

		TextSize(int value) {
			this.value = value;
		}
	};

	/**
	 * Appended to the app's files directory path in clearWebViewCache.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	public static final TextSize[] FONT_SIZES = { TextSize.SMALLER,
			TextSize.NORMAL, TextSize.LARGER };

	/**
	 * Shows HTML5 video full screen in R.id.info_framelayout through the outer myView and
	 * myCallback fields, updates the progress bar and can copy the page title into the title bar.
	 */
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space; a request for 4 MB raises the quota to 8 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			M3GLOG.logD("", "zsy onShowCustomViewXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX2");
			super.onShowCustomView(view, callback);
			try {
				// 如果一个视图已经存在，那么立刻终止
				if (myCallback != null) {
					// A second show request only releases the view already shown and returns, so
					// the new view is not displayed by this call.
					myCallback.onCustomViewHidden();
					myCallback = null;
					M3GLOG.logD("", "zsy onShowCustomView myCallback != null");
					return;
				}
				if (infoWebView != null) {
					M3GLOG.logD("", "zsy onShowCustomViewXXXX1");
					// The video replaces the WebView on screen; goBack or onHideCustomView
					// reverses this swap.
					FrameLayout player = (FrameLayout) findViewById(R.id.info_framelayout);
					infoWebView.setVisibility(View.GONE);
					player.setVisibility(View.VISIBLE);
					player.addView(view, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
					player.bringToFront();
					myView = view;
					myCallback = callback;
					M3GLOG.logD(M3DataWebView.class.getName(), "video isHardwareAccelerated="+player.isHardwareAccelerated(), "zsy");
				}
				// Landscape is forced even when infoWebView is null; onConfigurationChanged then
				// hides the title bar.
				M3DataWebView.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHideCustomView() {
			M3GLOG.logD("", "zsy onHideCustomViewVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV2");
			super.onHideCustomView();
			try {
				// Nothing is shown full screen, so there is nothing to undo.
				if (myView == null) {
					return;
				}
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;

				}
				// The view is removed from whichever parent holds it, normally the frame layout
				// added in onShowCustomView.
				ViewGroup viewGroup = (ViewGroup) myView.getParent();
				myView.setVisibility(View.GONE);
				viewGroup.removeView(myView);

				infoWebView.setVisibility(View.VISIBLE);
				myView = null;
				// Hands orientation back to the user setting after the forced landscape.
				M3DataWebView.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			M3GLOG.logD("", "zsy onProgressChanged newProgress=" + newProgress);
			// Only a progress of exactly 100 marks the page finished and enables sharing; any
			// lower value clears the flag again.
			if (newProgress == 100) {
				myBar.setVisibility(View.GONE);
				webIsLoadFinish = true;
			} else {
				// Only an INVISIBLE bar is shown again; once it is set GONE at 100, later loads
				// keep updating its progress while it stays hidden.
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
			// True when neither a type nor a title extra was given, or when the page was opened
			// from "ChatListAdapter".
			if (setWebTitle) {
				M3DataWebView.this.title = title;
				tvTitle.setText(title);
			}
		}
	}

	private xWebChromeClient mChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Counts live instances; onDestroy decrements it again.
		MainActivity.m3dataPageCount ++;
		super.onCreate(savedInstanceState);
		/* 隐藏标题栏并全屏显示 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.information_webview);
		AndroidBug5497Workaround.assistActivity(this);
		M3GLOG.logD(M3DataWebView.class.getName(), "onCreate", "zsy0626");
		// initData must come first, because setView reads the fields it fills.
		initData();
		setView();
		tvTitle = (TextView) findViewById(R.id.login_title);
		// Title choice order: a non-blank type extra, then a non-empty title extra, else the
		// page's own title through onReceivedTitle.
		if (txtType != null && txtType.trim().length() > 0) {
			tvTitle.setText(txtType);
		} else if (title != null && !title.equals("")) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
			setWebTitle = true;
		}
	}

	private TextView tvTitle;

	@SuppressWarnings("deprecation")
	private void initData() {
		mFileCache = new FileCache(this);
		sic = new ShareInfoControl(this);
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("noHandler")) {
			noHandler = true;
		}

		if (extras.containsKey("isSecond")) {
			isSecond = true;
		}

		if (extras.containsKey("link")) {
			link = extras.getString("link");
		}
		if (link != null && link.startsWith("www"))
			link = "http://" + link;

		if (extras.containsKey("type")) {
			txtType = extras.getString("type");
		}
		if (extras.containsKey("title")) {
			title = extras.getString("title");
		}
		if (extras.containsKey("isText")) {
			isText = true;
		}
		if (extras.containsKey("comeFromScanning")) {
			comeFromScanning = true;
		}
		if (extras.containsKey("isCopyContent")) {
			isCopyContent = true;
		}
		if (extras.containsKey("img")) {
			imageUrl = extras.getString("img");
		}
		if (extras.containsKey("content")) {
			content = extras.getString("content");
			if (content == null || content.length() <= 0) {
				content = getString(R.string.information_content);
			}
		}

		M3GLOG.logD("", " txtType="+txtType, "zsy");

		if (extras.containsKey("isinner")) {
			isInner = extras.getBoolean("isinner");
		}
		if (extras.containsKey("iswebgame")) {
			isWebGame = extras.getBoolean("iswebgame");
		}
		if (extras.containsKey("isM3Data")) {
			isM3Data = extras.getBoolean("isM3Data");
		}
		if (extras.containsKey("isredpacket")) {
			isRedPacket = extras.getBoolean("isredpacket");
			// Only a true value is passed on to the share control.
			if (isRedPacket)
				sic.setRedPacket(isRedPacket);
		}
		if (extras.containsKey("from")) {
			mFrom = extras.getString("from");
			if ("ChatListAdapter".equals(mFrom))
				setWebTitle = true;
		}
		if (extras.containsKey("noShare")) {
			noShare = extras.getString("noShare");
		}

		String downurl = null;
		if (extras.containsKey("downurl")) {
			downurl = extras.getString("downurl");
		}

		if (downurl != null && downurl.length() != 0) {
			if (downurl.startsWith("www"))
				downurl = "http://" + downurl;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Finds the views, sets up the WebView and its bridge, then starts loading either the inline
	 * HTML or the link.
	 */
	private void setView() {
		lilaRoot = (RelativeLayout) this.findViewById(R.id.login_view_root);
		titleRL = (RelativeLayout) this.findViewById(R.id.info_webview_title);
		btnReturn = (ImageView) this.findViewById(R.id.login_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		waitingIV = (ImageView) findViewById(R.id.info_waiting);
		ivRefreshAnim = (ImageView) findViewById(R.id.refresh_loading_anim);

		btnShare = (ImageView) this.findViewById(R.id.info_share);
		// Hidden at first; the noShare check below decides the final visibility.
		btnShare.setVisibility(View.INVISIBLE);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores taps until the chrome client reports 100% progress.
				if (!webIsLoadFinish)
					return;
				// For scanned pages the share data comes from the loaded page: the first image in
				// its HTML and its meta description, falling back to the link when the description
				// is empty.
				if (comeFromScanning) {
					GetWebInfo gwi = new GetWebInfo();
					if (webHtml.length() > 0)
						imageUrl = gwi.getFirstImageSrc(webHtml);
					content = webDes;
					if (content.length() == 0) {
						content = link;
					}
					sic.setIsOutsideLink(true);
				}
				onShareBtnClick(arg0, title, content, txtType, link,
						R.drawable.icon_for_share, imageUrl);
			}
		});

		btnClose = (ImageView) this.findViewById(R.id.info_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (noShare != null && "noShare".equals(noShare)) {
			btnShare.setVisibility(View.INVISIBLE);
		} else {
			btnShare.setVisibility(View.VISIBLE);
		}
		infoWebView = (WebView) this.findViewById(R.id.login_webView);
		// Pages receive the default user agent with " KDM3GNEW/1.0" appended.
		String UA = infoWebView.getSettings().getUserAgentString();
		infoWebView.getSettings().setUserAgentString(UA + " KDM3GNEW/1.0");
		myBar = (ProgressBar) findViewById(R.id.myProgressBar);

		/* 开启硬件加速 */
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		registerForContextMenu(infoWebView);

		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 设置支持DOMStorage
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置缓存模式
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		// Must be computed before the bridge is added, because the bridge's trust check reads it.
		mTrustedHost = comeFromScanning || link == null ? null : Uri.parse(link).getHost();
		// Exposed to page scripts as window.kdjs; its trust hook is answered by this activity's
		// isTrustedPage.
		infoWebView.addJavascriptInterface(new KDJavaScript(
				getApplicationContext()) {
			@Override
			protected boolean isTrustedPage() {
				return M3DataWebView.this.isTrustedPage();
			}
		}, "kdjs");

		// Web games and data pages keep their cache in the app-private "cache" directory and
		// prefer cached content over the network.
		if (isWebGame || isM3Data) {
			// 启用DomStorage
			infoWebView.getSettings().setDomStorageEnabled(true);
			infoWebView.getSettings().setDatabaseEnabled(true);
			infoWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			String dir = getApplicationContext().getDir("cache",
					Context.MODE_PRIVATE).getPath();
			infoWebView.getSettings().setAppCachePath(dir);
			infoWebView.getSettings().setAllowFileAccess(true);
			infoWebView.getSettings().setAppCacheEnabled(true);// 启用cache
			infoWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		if (isText) {
			// Here link holds HTML text, not a URL; it loads with a null base URL at 50% initial
			// scale.
			infoWebView.loadDataWithBaseURL(null, CSS_STYLE + link, "text/html",
					"utf-8", null);
			infoWebView.setInitialScale(50);
		} else {
			// 对于内部链接需要附加md5签名字符串
			if (isInner) {
				// Internal links get the login query parameters built by md5String.
				infoWebView.loadUrl(md5String(link));
			} else {
				infoWebView.loadUrl(link);
			}
		}
		M3GLOG.logD(getClass().getName(), "WEBVIEW.link="+link, "cjj");
		
		mChromeClient = new xWebChromeClient();
		infoWebView.setWebChromeClient(mChromeClient);
		infoWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				M3GLOG.logD("", "shouldOverrideUrlLoading::url="+url, "zsy");
				// The match is on the end of the whole URL, so "a/b.png" opens in an external
				// viewer while "a/b.png?x=1" loads in the WebView.
				if (url.endsWith(".apk") || url.endsWith(".jpg")
						|| url.endsWith(".jpeg") || url.endsWith(".png")
						|| url.endsWith(".gif") || url.endsWith(".bmp")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					M3DataWebView.this.startActivity(intent);
					return true;
				} else if (url.endsWith(".3gp") || url.endsWith(".mp4") || url.endsWith(".flv")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					v.getContext().startActivity(i);
					return true;
				} else {
					// Other URLs fall through to the default handling, so the WebView loads them
					// itself.
					return super.shouldOverrideUrlLoading(v, url);
				}

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				M3GLOG.logD("", "onPageFinished::url="+url, "zsy");
				// Counts the read task once per activity, on the first finished page.
				doneZhaoWenDao();
				// With history to go back to, the close button appears and the share button loses
				// its right-edge rule (addRule with 0 removes it); otherwise the close button is
				// hidden and sharing is pinned to the right.
				if (infoWebView != null && infoWebView.canGoBack()) {
					if (btnClose != null)
						btnClose.setVisibility(View.VISIBLE);

					if (btnShare != null) {
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnShare
								.getLayoutParams();
						rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						btnShare.setLayoutParams(rlp);
					}
				} else {
					if (btnClose != null)
						btnClose.setVisibility(View.GONE);

					if (btnShare != null) {
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnShare
								.getLayoutParams();
						rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btnShare.setLayoutParams(rlp);
					}
				}

				stopRefreshAnim();
				// After the first finished page, later loads in this WebView prefer cached
				// content.
				infoWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				if (comeFromScanning) {
					// For scanned pages, scripts pass the page HTML and its meta description back
					// through the kdjs bridge for later sharing.
					infoWebView
							.loadUrl("javascript:window.kdjs.getHtml('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					infoWebView
							.loadUrl("javascript:window.kdjs.getURLDescription(document.getElementsByName('description')[0].content)");
				}
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded before any page script runs, so the bridge's trust check sees the page
				// being loaded.
				mCurrentPageUrl = url;
				super.onPageStarted(view, url, favicon);
				M3GLOG.logD("", "onPageStarted::url="+url, "zsy");
				showRefreshAnim();
			}
		});
	}

	/**
	 * Parses the SDK string; a value that is not a number yields 0.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * Deletes two directories when they exist: cacheDir/webviewCache and filesDir/webcache; any
	 * exception is printed and ignored.
	 */
	public static void clearWebViewCache(Context context) {

		try {
			File webviewCacheDir = new File(context.getFilesDir()
					.getAbsolutePath() + APP_CACAHE_DIRNAME);
			// 删除webview 缓存目录
			File webviewCacheDir1 = new File(context.getCacheDir()
					.getAbsolutePath() + "/webviewCache");
			if (webviewCacheDir1.exists()) {
				deleteFile(webviewCacheDir1);
			}
			if (webviewCacheDir.exists()) {
				deleteFile(webviewCacheDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth first: the children of a directory are deleted before the directory itself.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();

				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Loads the share data into the share control, builds its popup and shows it at the bottom of
	 * the screen.
	 */
	private void onShareBtnClick(View view, String title, String content,
			String txtType, String openUrl, int appIcon, String imgUrl) {
		// 分享按钮
		sic.setShareContent(title, content, txtType, openUrl, appIcon, imgUrl);
		sic.initShareMenuPopuptWindow();
		sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void hideTopBar() {
		if (titleRL != null) {
			if (titleRL.getVisibility() != View.GONE) {
				titleRL.setVisibility(View.GONE);
			}
		}
	}

	public void showTopBar() {
		if (titleRL != null) {
			if (titleRL.getVisibility() != View.VISIBLE) {
				titleRL.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Receives commands from page scripts through ManageHandler; every case reads its arguments
	 * from the message bundle, and missing string keys stay "".
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case MSG_0:
				// Bundle keys map as title→title, des→content, msg→type, url→link and icon→image,
				// then open the same share menu as the share button.
				if (data != null) {
					String title = "", txtType = "", content = "", link = "", imgUrl = "";
					int flag = -1;
					if (data.containsKey("title")) {
						title = data.getString("title");
					}
					if (data.containsKey("des")) {
						content = data.getString("des");
					}
					if (data.containsKey("msg")) {
						txtType = data.getString("msg");
					}
					if (data.containsKey("url")) {
						link = data.getString("url");
					}
					if (data.containsKey("icon")) {
						imgUrl = data.getString("icon");
					}
					if (data.containsKey("flag")) {
						flag = data.getInt("flag");
					}
					onShareBtnClick(btnShare, title, content, txtType, link,
							R.drawable.icon_for_share, imgUrl);
				}
				break;
			case MSG_1:

				break;
			case MSG_2:
				hideTopBar();
				break;
			case MSG_3:
				showTopBar();
				break;
			case MSG_4:
				goBack();
				break;
			case MSG_5:
				// Only cmd == 1 turns off zoom and wide viewport; other values leave the settings
				// unchanged.
				if (data != null && data.containsKey("cmd")) {
					if (data.getInt("cmd") == 1 && infoWebView != null) {
						// 关闭缩放
						WebSettings webSettings = infoWebView.getSettings();
						webSettings.setSupportZoom(false);
						webSettings.setBuiltInZoomControls(false);
						webSettings.setUseWideViewPort(false);
						webSettings.setLoadWithOverviewMode(false);
					}
				}
				break;
			// The received bundle, including its "uid" key, becomes the extras for
			// UserInfoActivity.
			case MSG_6: {
				// 查看个人信息
				Intent intent = new Intent(M3DataWebView.this,
						UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle extras = new Bundle();
				extras.putString("user_id", data.getString("uid"));
				intent.putExtras(data);
				startActivity(intent);
				break;
			}
			case MSG_7:
				/* 处理外跳，使用分离模式启动WebView */
				if (data != null && data.containsKey("url")) {
					String url = "";
					String urlrec = data.getString("url");
					if (urlrec.contains(";")) {
						String[] strArray = urlrec.split(";");
						if (strArray.length >= 2) {
							url = strArray[0];
							urlrec = strArray[1];
						} else if (strArray.length == 1) {
							url = strArray[0];
						} else {
							url = urlrec;
						}
					} else {
						url = urlrec;
						urlrec = "";
					}
					M3GLOG.logD(getClass().getName(), "MSG_7", "cjj");
					Intent mintent = new Intent(M3DataWebView.this,
							M3DataWebView.class);
					// The child page is kept out of history, shows no share button and is marked
					// isSecond.
					mintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle mExtras = new Bundle();
					mExtras.putString("link", url.trim());
					mExtras.putString("title", urlrec.trim());
					mExtras.putString("noShare", "noShare");
					// isSecond stops the child's onDestroy from removing the handler that both
					// instances register under the same class-name key.
					mExtras.putString("isSecond", "isSecond");
					mintent.putExtras(mExtras);
					startActivity(mintent);
				}
				break;
			case MSG_8:
				/* 跳转到应用详情页 */
				if (data != null) {
					String appid = "";
					boolean isAutoDownload = false;
					if (data.containsKey("appid")) {
						String idrec = data.getString("appid");
						if (idrec.contains(";")) {
							String[] strArray = idrec.split(";");
							if (strArray.length >= 2) {
								appid = strArray[0];
								idrec = strArray[1];
								if (idrec.trim().equals("true")) {
									isAutoDownload = true;
								} else {
									isAutoDownload = false;
								}
							} else {
								appid = idrec;
								isAutoDownload = false;
							}
						} else {
							appid = idrec;
							isAutoDownload = false;
						}
						Intent it = new Intent(M3DataWebView.this,
								AppDetailActivity3.class);
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("appid", appid.trim());
						it.putExtra("isAutoDownload", isAutoDownload);
						startActivity(it);
					}
				}
				break;
			case MSG_9:
				/* 检查APP是否安装，如果已经安装，直接启动，否则到商店下载 */
				if (data != null) {
					String pkgName = "";
					if (data.containsKey("pkgName")) {
						pkgName = data.getString("pkgName");
						if (isAppInstalled(pkgName)) {
							PackageManager pm = getPackageManager();
							try {
								PackageInfo packageInfo = pm.getPackageInfo(
										pkgName, 0);
								Intent resolveIntent = new Intent(
										Intent.ACTION_MAIN, null);
								resolveIntent
										.addCategory(Intent.CATEGORY_LAUNCHER);
								resolveIntent.setPackage(packageInfo.packageName);
								List<ResolveInfo> resolveinfoList = pm
										.queryIntentActivities(resolveIntent, 0);
								// A package with no launcher activity makes next() throw, and the
								// catch below prints the error so nothing is started.
								ResolveInfo resolveInfo = resolveinfoList
										.iterator().next();
								if (resolveInfo != null) {
									String packageName = resolveInfo.activityInfo.packageName;
									String className = resolveInfo.activityInfo.name;
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									ComponentName cn = new ComponentName(
											packageName, className);
									intent.setComponent(cn);
									// NEW_TASK starts the other app in its own task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (data.containsKey("appid")) {
								String idrec = data.getString("appid");
								String appid = "";
								boolean isAutoDownload = false;
								if (idrec.contains(";")) {
									String[] strArray = idrec.split(";");
									if (strArray.length >= 2) {
										appid = strArray[0];
										String strtemp = strArray[1];
										if (strtemp.trim().equals("true"))
											isAutoDownload = true;
										else
											isAutoDownload = false;
									} else {
										appid = idrec;
										isAutoDownload = false;
									}
								} else {
									appid = idrec;
									isAutoDownload = false;
								}
								Intent it = new Intent(M3DataWebView.this,
										AppDetailActivity3.class);
								it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.putExtra("appid", appid.trim());
								it.putExtra("isAutoDownload", isAutoDownload);
								startActivity(it);
							}
						}
					}
				}
				break;
			case MSG_10:
				/* 清除登录状态并重新登录 */
				KDUtils.startClearForLogin(M3DataWebView.this);
				break;
			case MSG_11:
				/* 处理分享 */
				if (data == null) {
					return;
				}
				String share_title = "";
				String share_cont = "";
				String share_link = "";
				String share_icon = "";
				String share_type = "";
				if (data.containsKey("title")) {
					share_title = data.getString("title");
				}
				if (data.containsKey("cont")) {
					share_cont = data.getString("cont");
				}
				if (data.containsKey("link")) {
					share_link = data.getString("link");
				}
				if (data.containsKey("icon")) {
					share_icon = data.getString("icon");
				}
				if (data.containsKey("type")) {
					share_type = data.getString("type");
				}
				Intent intentc = new Intent(M3DataWebView.this,
						ChooseMyFriendsActivity.class);
				intentc.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				data.putString("title", share_title);
				data.putString("cont", share_cont);
				data.putString("link", share_link);
				data.putString("icon", share_icon);
				data.putString("type", share_type);
				intentc.putExtras(data);
				startActivity(intentc);
				break;
			case MSG_12:
			    Intent bamboointent = new Intent(M3DataWebView.this,ActivityBambooStore.class);
                bamboointent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(bamboointent);
				break;
			default:
				break;
			}

		}
	};
	/* 检查APP是否安装 */
	private boolean isAppInstalled(String packagename) {
		if (packagename == "")
			return false;

		List<PackageInfo> packagelist = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		Iterator<PackageInfo> it2 = packagelist.iterator();
		while (it2.hasNext()) {
			if (packagename.equals(it2.next().packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by the kdjs bridge; it passes the initial host and the latest started page URL to
	 * KDJavaScript.isOnHost.
	 */
	private boolean isTrustedPage() {
		return KDJavaScript.isOnHost(mTrustedHost, mCurrentPageUrl);
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears both the full-screen and layout-no-limits window flags.
	 */
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Guards doneZhaoWenDao so each instance counts one read.
	 */
	private boolean isDoneZhaoWenDao = false;

	/* 完成阅读文章任务，累计阅读次数 */
	private void doneZhaoWenDao() {
		if (isDoneZhaoWenDao)
			return;

		if (!UserInfoPreference.isLogin(getApplicationContext())) {
			return;
		}

		long lastTime = UserInfoPreference.getLong(
				getApplicationContext(),
				"bamboo_task",
				"bamboo_task_sys_time");
		if (lastTime <= 0)
			lastTime = System.currentTimeMillis();

		UserInfoPreference.putLong(getApplicationContext(),
				"bamboo_task",
				"bamboo_task_read_article_time", lastTime);
		int readCount = UserInfoPreference.getInt(getApplicationContext(),
				"bamboo_task",
				"bamboo_task_read_article");
		UserInfoPreference.putInt(getApplicationContext(),
				"bamboo_task",
				"bamboo_task_read_article", readCount + 1);
		isDoneZhaoWenDao = true;
	}

	private String md5String(String url) {
		if (url != null && url.trim().length() > 0) {
			if (!UserInfoPreference.isLogin(this)) {
				if (url.contains("?"))
					return url + "&mrs=kdmsg";
				else
					return url + "?mrs=kdmsg";
			}
			String msig = MD5EncodeUtil.MD5("kdmsg"
					+ KDUserManager.loginUser.getUid()
					+ KDUserManager.loginUser.getToken());
			String md5String = "mrs=kdmsg" + "&mtk="
					+ KDUserManager.loginUser.getToken() + "&msig=" + msig;
			if (url.contains("?"))
				url = url + "&" + md5String;
			else
				url = url + "?" + md5String;

			// A "?" is always present by now, so "&" is the right joiner.
			if (isWebGame) {
				String md5 = MD5EncodeUtil.MD5(KDUserManager.loginUser.getUid()
						+ KDUserManager.loginUser.getToken());
				url = url + "&uid=" + KDUserManager.loginUser.getUid()
						+ "&key=" + md5;
			}
		}
		return url;
	}

	/**
	 * Set by onCreateContextMenu to the pressed image's source before the save dialog appears.
	 */
	private String imgurl = "";

	/**
	 * Saves the pressed image. A data URI is decoded into the file cache; any other URL is
	 * downloaded by DownloadManager.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (imgurl == null || imgurl.startsWith("data:image")) {
					// For "data:image/png;base64,...", index 11 follows "data:image/", so the type
					// is "png" and the Base64 part starts after the first comma.
					String imgType = imgurl.substring(11, imgurl
							.indexOf(";"));
					M3GLOG.logD("", "imgType="+imgType, "zsy");
					String imgName = "img_"
							+ System.currentTimeMillis() + "." + imgType;
					String path = mFileCache.getImageFile(imgName)
							.getAbsolutePath();
					String baseStr = imgurl.substring(imgurl
							.indexOf(",") + 1);
					boolean saved = savaStringImage2SDCard(baseStr, path);
					M3GLOG.logD("", "imgurl.length="+imgurl.length(), "zsy");
					if (saved)
						Toast.makeText(M3DataWebView.this,
								"文件：" + path + " 保存成功！", Toast.LENGTH_LONG).show();
				} else {
					DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					Uri ImageUri = Uri.parse(imgurl);
					DownloadManager.Request request = new DownloadManager.Request(
							ImageUri);
					MimeTypeMap type = MimeTypeMap.getSingleton();
					String mimetype = type
							.getMimeTypeFromExtension(MimeTypeMap
									.getFileExtensionFromUrl(imgurl));
					request.setMimeType(mimetype);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE);
					request.setShowRunningNotification(true);
					request.setVisibleInDownloadsUi(true);
					String imageName = "";
					// The name is the last path segment, with ".jpg" added when it has no dot:
					// ".../pic" becomes "pic.jpg".
					int index = imgurl.lastIndexOf("/");
					if (index != -1) {
						imageName = imgurl.substring(index + 1);
						if (imageName.indexOf(".") == -1)
							imageName = imageName + ".jpg";
					} else {
						imageName = "img_"
								+ System.currentTimeMillis() + ".jpg";
					}
					// The download goes to a public external directory named by the file cache's
					// base and image directory names.
					request.setDestinationInExternalPublicDir(mFileCache
							.getFileDir().getName()
							+ "/"
							+ mFileCache.getImageFileDir().getName(),
							imageName);
					manager.enqueue(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog is closed whether or not the save worked.
				MenuDialogUtil.dismiss();
			}
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// A long press on an image, or on an image inside a link, offers to save it.
		if (v instanceof WebView) {
			WebView.HitTestResult hitTestResult = ((WebView) v)
					.getHitTestResult();
			if (hitTestResult != null) {
				try {
					int type = hitTestResult.getType();
					if (type == WebView.HitTestResult.IMAGE_TYPE
							|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						imgurl = hitTestResult.getExtra();
						MenuDialogUtil.showInfoAlert(M3DataWebView.this,
								"保存到手机", listener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Decodes the Base64 text and writes it to path; returns false for null or blank input or when
	 * decoding or writing throws.
	 */
	public boolean savaStringImage2SDCard(String data, String path) {
		if (data == null || data.trim().length() == 0)
			return false;

		try {
			byte[] imagedata = Base64.decode(data.getBytes(), Base64.DEFAULT);
			for (int i = 0; i < imagedata.length; i++) {
				if (imagedata[i] < 0) {
					imagedata[i] += 256;
				}
			}
			OutputStream os = new FileOutputStream(path);
			try {
				os.write(imagedata);
				os.flush();
			} finally {
				// The stream is closed even if the write fails.
				os.close();
			}
			M3GLOG.logD(M3DataWebView.class.getName(), "save ok!!", "zsy");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Back steps through web history first, then closes full-screen video, and only then finishes
	 * the activity.
	 */
	private void goBack() {
		if (infoWebView != null && infoWebView.canGoBack()) {
			infoWebView.goBack();
			return;
		} else if (infoWebView != null && myView != null) {
			mChromeClient.onHideCustomView();
			return;
		} else if (infoWebView != null) {
			finish();
		}
		closeSoftInput();
	}

	private void closeSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null && this.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so navigation runs only through goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lets onStart tell a restart from the first start.
	 */
	private boolean isOnStop = false;

	@Override
	protected void onStart() {
		M3GLOG.logD(M3DataWebView.class.getName(), "onStart", "zsy0626");
		// Registering here lets page scripts reach mHandler while the page is visible; noHandler
		// pages never register.
		if (!noHandler) {
			ManageHandler.addHandler(M3DataWebView.class.getName(), mHandler);
		}
		if (isOnStop && infoWebView != null) {
			try {
				// View.isInLayout needs API 18, hence the level check.
				if (KDApplication.getAPILevel() >= 18 && !infoWebView.isInLayout()) {
					infoWebView.requestLayout();
				}
				// Pages whose type is 视频 skip the redraw and drawing-cache reset, matching onStop
				// skipping buildDrawingCache for them.
				if (txtType == null || !txtType.trim().equals("视频")) {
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
		M3GLOG.logD(M3DataWebView.class.getName(), "onStop", "zsy0626");
		isOnStop = true;
		if (infoWebView != null) {
			try {
				if (txtType == null || !txtType.trim().equals("视频")) {
					infoWebView.buildDrawingCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		M3GLOG.logD(M3DataWebView.class.getName(), "onResume", "zsy0626");
		// Closes the share control once a share has completed.
		if (sic != null && sic.isShared())
			sic.close();
		if (infoWebView != null) {
			infoWebView.setVisibility(View.VISIBLE);
			// WebView.onResume and onPause need API 11.
			if (KDApplication.getAPILevel() >= 11)
				infoWebView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		M3GLOG.logD(M3DataWebView.class.getName(), "onPause", "zsy0626");
		if (infoWebView != null && KDApplication.getAPILevel() >= 11)
			infoWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MainActivity.m3dataPageCount --;
		M3GLOG.logD(M3DataWebView.class.getName(), "onDestroy", "zsy0626");
		// A second instance keeps the shared registration so the page that opened it still
		// receives messages.
		if (ManageHandler.getHandler(M3DataWebView.class.getName()) != null && !isSecond)
			ManageHandler.removeHandler(M3DataWebView.class.getName());
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Landscape, as forced by full-screen video, hides the title bar; portrait shows it
			// again.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleRL.setVisibility(View.GONE);
			} else {
				titleRL.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {

		}
	}

	private void showRefreshAnim() {
		// Red-packet and web-game pages never show the loading spinner.
		if (isRedPacket || isWebGame)
			ivRefreshAnim.setVisibility(View.GONE);
		else
			ivRefreshAnim.setVisibility(View.VISIBLE);
	}

	private void stopRefreshAnim() {
		ivRefreshAnim.setVisibility(View.GONE);
	}

	private void showWaiting() {
		Animation rotateAnim = AnimationUtils.loadAnimation(
				M3DataWebView.this, R.anim.loading_animation);
		waitingIV.setVisibility(View.VISIBLE);
		waitingIV.startAnimation(rotateAnim);
	}

	private void stopWaiting() {
		waitingIV.clearAnimation();
		waitingIV.setVisibility(View.INVISIBLE);
	}

	/**
	 * A non-null myView means video is showing full screen; goBack then closes it through the
	 * chrome client.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
}
