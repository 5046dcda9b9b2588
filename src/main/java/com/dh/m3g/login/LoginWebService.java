/*
 * Runs a two-step web login inside an X5 web view, then routes the user to the screen that asked
 * for it. A worker thread fetches the login parameters. The handler turns them into a login page
 * URL and loads it. When the page redirects to a callback URL, the query values are parsed and a
 * second worker thread checks them with the server. The handler, the web view client and both
 * worker threads share the conn, inputStream, loginInfo, getLoginAddressURL and mErrorCode fields,
 * and results come back to the main thread as MSG_1 and MSG_2. The from extra read at creation
 * decides the follow-up screen.
 */
package com.dh.m3g.login;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.m3g.bamboo.ActivityBambooStore;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.eventbusclass.EventBusWebViewManager;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.friendcircle.FriendCircleActivity;
import com.dh.m3g.graffiti.AKDTopics;
import com.dh.m3g.graffiti.GraffitiActivity;
import com.dh.m3g.graffiti.GraffitiDetailActivity;
import com.dh.m3g.graffiti.MyDynamicActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.kdcamp.KDCMainActivity;
import com.dh.m3g.kdgame.AppDetailActivity;
import com.dh.m3g.kdgame.AppDetailActivity2;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.mengsanguoolex.ActivityGameSign;
import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.KDAccountManageActivity;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebService extends Activity {
	private X5WebView infoWebView;
	private LinearLayout lilaRoot;
	/**
	 * Connecting dialog shown during the first request. MSG_1 failures and onPageFinished dismiss
	 * it, and cancelling it aborts the current request.
	 */
	private M3GWaitingProgressDialog progressdialog;
	private ImageView returnBtn;
	private String TAG = "LoginWebService";
	/**
	 * Caller tag read from the "from" extra. The default value means no caller was given, and
	 * MSG_4 then opens MainFrameActivity. Other values pick the screen opened after login.
	 */
	private String from = "来自未知"; 
	/**
	 * Value of the "state" extra, handed to M3GService.onAuthLoginResult when from is "authlogin".
	 */
	private String state4AuthLogin = "";
	private String appid = "";
	/**
	 * Value of the "int" extra, -1 when absent. Only the "apprec2" route forwards it, as "index".
	 */
	private int commonInt = -1;
	/**
	 * All extras of the starting intent, kept so the "wybamboo" and "homelink" routes can copy the
	 * link and related values.
	 */
	private Bundle mBundle = null;
	private String graffitiid = "";
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	/**
	 * Dialog shown after a successful check in MSG_2. It is created lazily there and dismissed by
	 * MSG_3 or MSG_4.
	 */
	private M3GWaitingProgressDialog waitDg = null;
	/**
	 * Runs on the main thread and drives the login steps: MSG_1 carries the first server response,
	 * MSG_2 the check response, and MSG_3 and MSG_4 end the screen. No code in this class sends
	 * MSG_3 or MSG_4; the handler is registered with ManageHandler under the class name.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {

			
			// Receives the JSON from getlogin. A null or empty body is treated as a network
			// failure. A body that makeUrl cannot turn into a URL shows the server message held in
			// mErrorCode.
			case MSG_1: {
				try {
					M3GLOG.logI(TAG, "MSG_1::E", "zsylogin");
					
					String result = null;
					if (data != null && data.containsKey("result")) {
						result = data.getString("result");
						if (result != null)
							M3GLOG.logI(TAG, "MSG_1::result = "+result.trim(), "zsylogin");
					}

					if (result == null || result.length() == 0) {
						if (progressdialog != null)
							progressdialog.dismiss();
						Toast.makeText(LoginWebService.this,
								"网络连接不稳定或已断开，请稍后再试！", Toast.LENGTH_SHORT)
								.show();
						M3GLOG.logI(TAG, "MSG_1::error 1", "zsylogin");
						break;
					}

					String urlTmp = makeUrl(result);
					if (urlTmp == null) {
						if (progressdialog != null)
							progressdialog.dismiss();
						Toast.makeText(LoginWebService.this,
								"(error 2) + " + mErrorCode, Toast.LENGTH_SHORT)
								.show();
						M3GLOG.logI(TAG, "MSG_1::error 2 + " + mErrorCode, "zsylogin");
						// Cleared after display so a later failure does not show a stale server
						// message.
						mErrorCode = "";
						break;
					}

					// Swaps the page name for its login_m.aspx variant while keeping the query
					// string. For example, ".../login.aspx?token=abc..." becomes
					// ".../login_m.aspx?token=abc...".
					urlTmp = urlTmp.replaceAll("login.aspx", "login_m.aspx");

					M3GLOG.logI(TAG, "MSG_1::urlTmp = "+urlTmp, "zsylogin");
					
					infoWebView.loadUrl(urlTmp);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginWebService.this, "(error 3)",
							Toast.LENGTH_SHORT).show();
					M3GLOG.logI(TAG, "MSG_1::error 3", "zsylogin");
				}
				M3GLOG.logI(TAG, "MSG_1::X", "zsylogin");
			}
				break;
			// Receives the check response from runnable. When KDAccountManageActivity.isLive, the
			// previous session is torn down first: the friend time stamp is reset, the login flag
			// is cleared, the client server thread is disconnected and the static users are
			// dropped.
			case MSG_2: {
				try {
					if(KDAccountManageActivity.isLive){
						UserInfoPreference.putLongNoLogin(LoginWebService.this, "user_info_no_login", 
								"key_friend_time_stamp", 0);
						
						UserInfoPreference.setIsLogin(LoginWebService.this, false);
						
						M3GService.getInstance().disconnectClientServerThread();
						UserManager.user = null;
						UserManager.loginUser = null;// 清除原user对象
						M3GService.requestFriendTime = 0;
					}
					
					M3GLOG.logI(TAG, "MSG_2::E", "zsylogin");
					String result = null;
					if (data != null && data.containsKey("json")) {
						result = data.getString("json");
						if (result != null)
							M3GLOG.logI(TAG, "MSG_2::result = "+result.trim(), "zsylogin");
					}

					if (result == null || result.length() == 0) {
						Toast.makeText(LoginWebService.this, "(error 4)",
								Toast.LENGTH_SHORT).show();
						M3GLOG.logI(TAG, "MSG_2::error 4", "zsylogin");
						break;
					}

					// parser merges the response into loginInfo, which already holds uid, username
					// and token from the callback URL. A token in the response overwrites the
					// callback one.
					parser(result);

					// Bundle.getInt returns 0 for a missing key. So a response without result, or
					// one that failed to parse, lands in the busy branch. Any value other than 0
					// or 1 shows the server message.
					if (loginInfo == null || loginInfo.getInt("result") == 0) {
						Toast.makeText(LoginWebService.this, "服务器繁忙，请稍后再试!",
								Toast.LENGTH_SHORT).show();
						M3GLOG.logI(TAG, "MSG_2::error 5 + result=0", "zsylogin");
					} else if (loginInfo == null || loginInfo.getInt("result") != 1) {
						Toast.makeText(LoginWebService.this,
								"(error 5) + " + mErrorCode, Toast.LENGTH_SHORT)
								.show();
						M3GLOG.logI(TAG, "MSG_2::error 5 + " + mErrorCode, "zsylogin");
						mErrorCode = "";
					} else {	
							
						M3GLOG.logI(TAG, "zsylogin abd:"+loginInfo.toString());
						// Builds the logged-in user from loginInfo. Stored details are filled in
						// when the local database already has a row for that uid.
						UserManager.init(LoginWebService.this, loginInfo);
						M3GLOG.logI(TAG, "zsylogin loginUser:"+UserManager.loginUser.toString());
						
						BSDataBaseOperator bsDataBaseOperator = new BSDataBaseOperator(
								LoginWebService.this);
						User user = bsDataBaseOperator.getUserById(
								UserManager.loginUser.getUid());
						if (user != null) {
							UserManager.fillManagerUserInfo(user);
							M3GLOG.logI(TAG, "zsylogin User:"+user.toString());
						} else {
							M3GLOG.logI(TAG, "zsylogin user = null");
						}

						UserInfoPreference.setIsLogin(LoginWebService.this, true);
						
						// Logs only whether a token exists, never its value.
						M3GLOG.logI(TAG, "zsylogin getToken:"+(UserManager.loginUser.getToken() != null ? "***" : null));
						if (waitDg == null) {
							waitDg = new M3GWaitingProgressDialog(
									LoginWebService.this);
						}
						Intent intent = new Intent(LoginWebService.this,
								M3GService.class);
						// Starts the service, then clears its running flag if set and calls
						// resetCST on it, all before the caller is notified.
						startService(intent);
						
						if (M3GService.getInstance().isThreadRunning()) {
							M3GService.getInstance().setThreadRunning(false);
						}
						
						M3GService.getInstance().resetCST();
						
						// For "authlogin" callers, the result is reported after a 200 ms delay and
						// the screen finishes. Other callers wait for MSG_3 or MSG_4 while waitDg
						// is shown.
						if ("authlogin".equals(from)) {
							 handler.postDelayed(new Runnable() {
								    @Override
								    public void run() {
								    	M3GService.getInstance().onAuthLoginResult(state4AuthLogin);
								    	M3GLOG.logI(TAG, "MSG_2::onAuthLoginResult::postDelayed", "zsylogin");
								    	ManageHandler.removeHandler(LoginWebService.class.getName());
								    	LoginWebService.this.finish();
								    }
								 	
								}, 200);
						}
						
						waitDg.show(true, false);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginWebService.this, "(error 6)",
							Toast.LENGTH_SHORT).show();
					M3GLOG.logI(TAG, "MSG_2::error 6", "zsylogin");
					UserInfoPreference.setIsLogin(LoginWebService.this, false);
				}
				M3GLOG.logI(TAG, "MSG_2::X", "zsylogin");
				break;
			}
			// Ends the screen. A "mainframe_pagetwo" caller is brought back to MainFrameActivity
			// with pageIndex 2, reusing its running instance through
			// FLAG_ACTIVITY_REORDER_TO_FRONT.
			case MSG_3:
				M3GLOG.logI(TAG, "MSG_3::E", "zsylogin");
				waitDg.dismiss();
				
				if ("mainframe_pagetwo".equals(from)) {
					M3GLOG.logI(TAG, "MSG_3::from mainframe_pagetwo, goto MainFrameActivity.PAGE_TWO", "zsylogin");
					Intent intent = new Intent(LoginWebService.this, MainFrameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        intent.putExtra("pageIndex", 2);
			        startActivity(intent);
				} 
				ManageHandler.removeHandler(LoginWebService.class.getName());
				LoginWebService.this.finish();
				M3GLOG.logI(TAG, "MSG_3::X", "zsylogin");
				break;
			// Ends the screen after opening the follow-up screen chosen by from. A from value that
			// matches no branch just finishes.
			case MSG_4:
				if (waitDg != null) {
					waitDg.dismiss();
				}
				if ("来自未知".equals(from)) {
					Intent intent = new Intent(LoginWebService.this,
							MainFrameActivity.class);
					startActivity(intent);
					M3GLOG.logI(TAG, "MSG_2::goto MainFrameActivity", "zsylogin");
				} else {
					M3GLOG.logI(TAG, "MSG_2::requestFriendList", "zsylogin");
					
					if ("myinfoedit".equals(from)) {
						M3GLOG.logI(TAG, "MSG_3::from myinfoedit, goto FriendMyInfoEditActivity", "zsylogin");
						Intent intent = new Intent(LoginWebService.this,
								MainFrameActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if ("webviewshouyou".equals(from)) {
						M3GLOG.logI(TAG, "MSG_3::from webviewshouyou, close loginWebview", "zsylogin");
						// The "webviewshouyou" caller gets no new screen. Instead, an
						// EventBusWebViewManager event with code 1 and "login_success" is posted
						// on the default EventBus.
						EventBus.getDefault().post(
				                new EventBusWebViewManager(
				                		1,
				                        "login_success"));
					} else if ("myalbum".equals(from)) {
						M3GLOG.logI(TAG, "MSG_3::from myalbum, goto MyAlbumActivity", "zsylogin");
						Intent intent = new Intent(LoginWebService.this,
								MyDynamicActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if ("friendcircle".equals(from)) {
						M3GLOG.logI(TAG, "MSG_3::from friendcircle, goto FriendCircleActivity", "zsylogin");
						Intent intent = new Intent(LoginWebService.this,
								FriendCircleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if ("graffitiZixun".equals(from)) {
						M3GLOG.logI(TAG, "MSG_3::from graffitiZixun, goto GraffitiDetailActivity,graffitiid="+graffitiid, "zsylogin");
						Intent intent = new Intent(LoginWebService.this,
								GraffitiDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle b = new Bundle();
						b.putString("graffitiid", graffitiid);
						b.putString("from", MainFrameActivity.class.getName());
						intent.putExtras(b);
						startActivity(intent);
					}else if ("checkin".equals(from)) {//签到
						M3GLOG.logI(TAG, "MSG_3::from checkin, goto ActivityCheckInNew", "zsylogin");
						Intent intent = new Intent(
								LoginWebService.this, ActivityGameSign.class);
						startActivity(intent);
					}else if ("hook".equals(from)) {//硬抽
						Intent intent = new Intent(
								LoginWebService.this, ActivityHook.class);
						startActivity(intent);
					} else if ("tjlHome".equals(from)) {
						// from tjl
						Intent intent = new Intent(
								LoginWebService.this, HomeActivity.class);
						startActivity(intent);
					} else if ("apprec".equals(from)) {
						Intent intent = new Intent(LoginWebService.this,
								AppDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ("apprec2".equals(from)) {
						Intent intent = new Intent(LoginWebService.this,
								AppDetailActivity2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Passes back the appid and int extras received at creation.
						intent.putExtra("appid", appid);
						intent.putExtra("index", commonInt);
						startActivity(intent);
					} else if ("apprec3".equals(from)) {
						Intent intent = new Intent(LoginWebService.this,
								AppDetailActivity3.class);
						intent.putExtra("appid", appid);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ("digbamboo".equals(from)) {// 挖坑填竹
						Intent intent = new Intent(LoginWebService.this,
								KDCMainActivity.class);
						startActivity(intent);
					} else if ("bamboostore".equals(from)) {// 挖坑填竹==>建筑商店
						Intent intent = new Intent(LoginWebService.this,
								ActivityBambooStore.class);
						startActivity(intent);
					} else if ("fchome".equals(from)) {// 朋友圈
						Intent intent = new Intent(LoginWebService.this,
								AUserInfoHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if ("wybamboo".equals(from)) {
						// Both web routes open InformationWebView only when the starting intent
						// had extras. Otherwise nothing starts and the screen just finishes.
						Intent intent = new Intent(LoginWebService.this,
								InformationWebView.class);
						Bundle bp = new Bundle();
						if (mBundle != null) {
							bp.putString("link", mBundle.getString("link"));
							bp.putString("noShare", mBundle.getString("noShare"));
							bp.putString("type", mBundle.getString("type"));
							intent.putExtras(bp);
							startActivity(intent);
						}
					} else if ("homelink".equals(from)) {
						Intent intent = new Intent(LoginWebService.this,
								InformationWebView.class);
						Bundle bp = new Bundle();
						if (mBundle != null) {
							bp.putString("link", mBundle.getString("link"));
							bp.putString("from", "homelink");
							bp.putString("noShare", "noShare");
							intent.putExtras(bp);
							startActivity(intent);
						}
					} else if ("graffiti".equals(from)) {// 涂鸦
						Intent intent =  new Intent(LoginWebService.this,GraffitiActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if ("topic".equals(from)) {
						Intent intent =  new Intent(LoginWebService.this,AKDTopics.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
				// Unregisters the handler from ManageHandler before finishing, as the other
				// finishing paths in the handler do.
				ManageHandler.removeHandler(LoginWebService.class.getName());
				LoginWebService.this.finish();
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registers the handler, reads the caller extras, sets up the web view and starts getlogin on
	 * a worker thread while the connecting dialog is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_webview);

		 // On API 19 and above, the status bar is made translucent and tinted with
		 // main_frame_rd_bg_pre.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true); 
			SystemBarTintManager tintManager = new SystemBarTintManager(this); 
			tintManager.setStatusBarTintEnabled(true); 
			tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre); 
		   }

		ManageHandler.addHandler(LoginWebService.class.getName(), handler);

		Intent intent = getIntent();
		
		if(intent!=null)
		{
			mBundle = intent.getExtras();
		    if(mBundle!=null){
		    	// Each extra is read only when present, so the defaults above otherwise stay.
		    	// appid, int and graffitiid are read through the intent, which carries the same
		    	// extras as mBundle.
		    	if(mBundle.containsKey("from"))
		    		from = mBundle.getString("from");
		    	if(mBundle.containsKey("state"))
		    		state4AuthLogin = mBundle.getString("state");
		    	if(mBundle.containsKey("appid"))
					appid = intent.getStringExtra("appid");
				if(mBundle.containsKey("int"))
					commonInt = intent.getIntExtra("int", -1);
				if(mBundle.containsKey("graffitiid"))
					graffitiid = intent.getStringExtra("graffitiid");
		    }
		}
		
		progressdialog = new M3GWaitingProgressDialog(
				LoginWebService.this);
		progressdialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		setView(); 
		// setView must run before the thread starts, because MSG_1 calls infoWebView.loadUrl once
		// the response arrives.
		new Thread(getlogin).start();
		progressdialog.show("链接服务器中...", true, false);
		// Replaces the listener set a few lines above, since a dialog keeps a single cancel
		// listener. Cancelling closes the stream and connection a worker thread currently holds,
		// then finishes.
		progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					inputStream = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				LoginWebService.this.finish();
			}
		});
		
	}
	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit in the window flags; with on true, flags
	 * becomes flags | FLAG_TRANSLUCENT_STATUS. The only caller is guarded by the KITKAT check.
	 */
	@TargetApi(19) 
	private void setTranslucentStatus(boolean on) { 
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
	 * Finds the views and configures the web view: JavaScript on, no scroll bars, no HTTP or app
	 * cache, a marker appended to the existing user agent, and a client that intercepts the login
	 * callback.
	 */
	private void setView() {
		lilaRoot = (LinearLayout) findViewById(R.id.info_webview_root);
		infoWebView = (X5WebView) findViewById(R.id.info_webview);

		String Ua = infoWebView.getSettings().getUserAgentString(); 
	     infoWebView.getSettings().setUserAgentString(Ua + " KDM3GNEW/1.0"); 
             
		infoWebView.getSettings().setJavaScriptEnabled(true);
		infoWebView.setHorizontalScrollBarEnabled(false);
		infoWebView.setVerticalScrollBarEnabled(false);
		infoWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		infoWebView.getSettings().setAppCacheEnabled(false);

		infoWebView.setWebViewClient(new WebViewClient() {
			// URLs containing mod=callbackLogin are consumed here. The query values fill
			// loginInfo, and the setWeGameLogin flag for that uid is stored depending on whether
			// the URL contains wegameLogin. getLoginAddressURL is then built from checkUrl with
			// uid, username, token and the common request parameters, and runnable starts the
			// check.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				M3GLOG.logI(TAG, "shouldOverrideUrlLoading::url="+url, "zsylogin");
				if (url.indexOf("mod=callbackLogin") != -1) {// 第三方登陆返回后的 url
					M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: mod=callbackLogin", "zsylogin");
					if (url.indexOf("wegameLogin") != -1) {
						UserInfoPreference.setWeGameLogin(LoginWebService.this, getLoginUserInfo(url).getString("uid"), true);
						M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> true");
					} else {
						UserInfoPreference.setWeGameLogin(LoginWebService.this, getLoginUserInfo(url).getString("uid"), false);
						M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> false");
					}
					
					// Replaces loginInfo with a fresh bundle holding only the callback query
					// values.
					loginInfo = getLoginUserInfo(url);
					
					getLoginAddressURL = NetResources.checkUrl + "&appid=10037";
		
					getLoginAddressURL = getLoginAddressURL + "&uid="
							+ loginInfo.getString("uid");
		
					getLoginAddressURL = getLoginAddressURL + "&username="
							+ loginInfo.getString("username");
		
					getLoginAddressURL = getLoginAddressURL + "&token="
							+ loginInfo.getString("token") + requestParam();
					
					getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
					
					new Thread(runnable).start();
				} else {
					// 微游戏
					Uri uri = Uri.parse(url);  
			        // Links with the wegame or tgpapp scheme are handed to whatever app handles
			        // them, and a toast asks the user to install one if starting fails. All other
			        // URLs get the default handling.
			        if (TextUtils.equals("wegame", uri.getScheme()) || TextUtils.equals("tgpapp", uri.getScheme())) {  
			            try {  
			    			M3GLOG.logW(TAG, "wegameLoad::shouldOverrideUrlLoading::url= " + url, "zsylogin");
			                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));  
			                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  
		                    startActivity(intent);  
			            } catch (Exception ex) {  
			    			M3GLOG.logE(TAG, "wegameLoad::shouldOverrideUrlLoading fail " + ex, "zsylogin");
			                Toast.makeText(getApplicationContext(), "请先安装应用", Toast.LENGTH_SHORT).show();  
			                
			            }  
			        } else {  
			            return super.shouldOverrideUrlLoading(view, url);  
			        }  
				}
				// True tells the web view not to load the callback or scheme URL itself.
				return true;
			}

			// Applies the same callback handling when a page load starts, stopping the load first
			// so the callback page is not shown.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				M3GLOG.logI(TAG, "onPageStarted::url="+url, "zsylogin");
				if (url.indexOf("mod=callbackLogin") != -1) {
					view.stopLoading();
					if (url.indexOf("wegameLogin") != -1) {
						UserInfoPreference.setWeGameLogin(LoginWebService.this, getLoginUserInfo(url).getString("uid"), true);
						M3GLOG.logI(TAG, "onPageStarted:: wegameLogin -> true");
					} else {
						UserInfoPreference.setWeGameLogin(LoginWebService.this, getLoginUserInfo(url).getString("uid"), false);
						M3GLOG.logI(TAG, "onPageStarted:: wegameLogin -> false");
					}
					loginInfo = getLoginUserInfo(url);
					getLoginAddressURL = new String(NetResources.checkUrl + "&appid=10037");
			
					getLoginAddressURL = getLoginAddressURL + "&uid="
							+ loginInfo.getString("uid");
			
					getLoginAddressURL = getLoginAddressURL + "&username="
							+ loginInfo.getString("username");
			
					getLoginAddressURL = getLoginAddressURL + "&token="
							+ loginInfo.getString("token") + requestParam();
					M3GLOG.logI(TAG, "onPageStarted::getLoginAddressURL="+getLoginAddressURL, "zsylogin");
					getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
					
					new Thread(runnable).start();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			// A finished page dismisses the connecting dialog shown in onCreate.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				M3GLOG.logI(TAG, "onPageFinished::url="+url, "zsylogin");
				if (progressdialog != null) {
					progressdialog.dismiss();
				}
			}
		});

		returnBtn = (ImageView) findViewById(R.id.info_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}

		});
	}

	/**
	 * Splits the text after the first '?' into key and value pairs separated by '&' and '='.
	 * Values are kept as they appear, without URL decoding. For example,
	 * "h/p?uid=7&username=a&token=t" gives uid 7, username a and token t. A URL with no '?' gives
	 * an empty bundle, and the last pair runs to the end of the string.
	 */
	private Bundle getLoginUserInfo(String url) {
		Bundle value = new Bundle();

		int start = url.indexOf('?');

		if (start >= 0) {
			url = url.substring(start + 1);
			start = 0;
			int equal = 0;
			while (true) {
				equal = url.indexOf('=', start);
				if (equal >= 0) {
					int end = url.indexOf('&', equal);
					if (end >= 0) {
						value.putString(url.substring(start, equal),
								url.substring(equal + 1, end));
						start = end + 1;
					} else {
						value.putString(url.substring(start, equal),
								url.substring(equal + 1));
						break;
					}
				} else {
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Steps back in the web view history when possible, otherwise finishes. The keyboard is hidden
	 * first either way.
	 */
	private void goBack() {
		closeSoftInput();
		if (infoWebView != null && infoWebView.canGoBack()) {
			infoWebView.goBack();
		} else {
			LoginWebService.this.finish();
		}
	}

	protected void onResume() { 
		super.onResume();
	}

	protected void onPause() {
		super.onPause();  
	}

	/**
	 * Detaches the web view from its parent before destroying it, then unregisters the handler.
	 */
	@Override
	protected void onDestroy() {
		if (infoWebView != null) {
			infoWebView.setVisibility(View.GONE);
			lilaRoot.removeView(infoWebView);
			infoWebView.destroy();
		}
		ManageHandler.removeHandler(LoginWebService.class.getName());
		super.onDestroy();
	}

	/**
	 * Shared with the cancel listener in onCreate so cancelling can close whichever connection and
	 * stream a worker thread holds. Each worker clears both in its finally block.
	 */
	private HttpURLConnection conn = null;
	private InputStream inputStream = null;
	/**
	 * Check URL built by the web view client and read by runnable on its own thread.
	 */
	private String getLoginAddressURL = null;
	/**
	 * Connect timeout in milliseconds, 30 s, set by both worker threads.
	 */
	private final int timeout = 30 * 1000;
	/**
	 * Login values: uid, username and token from the callback URL, then result, ip, port and token
	 * from the check response.
	 */
	private Bundle loginInfo = new Bundle();

	/**
	 * Copies known keys from the check response into loginInfo. A non-empty hostname overwrites
	 * ip, and msg is kept in mErrorCode for the error toast. Invalid JSON leaves loginInfo as it
	 * was.
	 */
	private void parser(final String json) {
		if (json != null) {
			try {
				JSONObject jsonobjet = new JSONObject(json);
				if (jsonobjet.has("result"))
					loginInfo.putInt("result", jsonobjet.getInt("result"));
				if (jsonobjet.has("ip"))
					loginInfo.putString("ip", jsonobjet.getString("ip"));
				if (jsonobjet.has("hostname")
						&& jsonobjet.getString("hostname") != null
						&& jsonobjet.getString("hostname").length() > 0)
					loginInfo.putString("ip",
							jsonobjet.getString("hostname"));
				if (jsonobjet.has("port"))
					loginInfo.putInt("port", jsonobjet.getInt("port"));

				if (jsonobjet.has("token"))
					loginInfo.putString("token", jsonobjet.getString("token"));

				if (jsonobjet.has("msg"))
					mErrorCode = jsonobjet.getString("msg");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Server message from the last failed response. The error toasts in MSG_1 and MSG_2 show it
	 * and then clear it.
	 */
	private String mErrorCode = "";

	public String makeUrl(final String json) {
		String url = null;

		if (json != null) {
			try {
				JSONObject jsonobjet = new JSONObject(json);
				if (jsonobjet.getInt("result") == 0) {
					if (jsonobjet.has("msg")) {
						mErrorCode = jsonobjet.getString("msg");
					}
				} else {
					url = jsonobjet.getString("loginurl") + "?";

					url = url + "token=";
					url = url + jsonobjet.getString("token");
					url = url + "&regurl="
							+ "http://passport.signup.example/register.aspx?tgm=DH0040";
					url = url + "&denycallbackurl=" + "null";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	/**
	 * Check request run on a worker thread. It GETs getLoginAddressURL, reads the body and posts
	 * MSG_2 from finally, with json null when the request failed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String json = null;
			try {
				URL url = new URL(getLoginAddressURL);
				M3GLOG.logD(TAG,
						"MSG_2请求: url=" + getLoginAddressURL, "zsy");
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(timeout);
				conn.setRequestMethod("GET");
				conn.connect();

				inputStream = conn.getInputStream();
				// Reads in 1024 byte chunks into a buffer that starts at 5120 bytes and doubles
				// whenever fewer than 1024 bytes remain free. For example, at index 4097 only 1023
				// bytes are free, so the buffer grows to 10240 before the next read.
				byte[] bt = new byte[5120];
				int len = 0;
				int index = 0;
				while ((len = inputStream.read(bt, index, 1024)) != -1) {
					index += len;
					if (bt.length - index < 1024)
						bt = Arrays.copyOf(bt, bt.length * 2);
				}
				// Decodes the bytes with the platform default charset.
				json = new String(bt, 0, index);
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					inputStream = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				Bundle b = new Bundle();
				b.putString("json", json);
				Message msg = new Message();
				msg.what = MSG_2;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Common request parameters from NetResources, appended to both the login and check URLs.
	 */
	private String requestParam() {
		String param = NetResources.makeRequestParam(this);
		return param;
	}

	/**
	 * First request, started from onCreate. It GETs loginUrl with the fixed appid and the common
	 * parameters, then posts MSG_1 from finally, carrying the body or null on failure.
	 */
	private Runnable getlogin = new Runnable() {

		@Override
		public void run() {
			String json = null;
			try {
				String url = NetResources.loginUrl + "&appid=10037"
						+ requestParam();
				url = NetResources.getNewUrl(url);
				M3GLOG.logI(TAG, "getlogin::url = "+url, "zsylogin");
				URL httpUrl = new URL(url);
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setConnectTimeout(timeout);
				conn.setRequestMethod("GET");
				conn.connect();
				inputStream = conn.getInputStream();

				byte[] bt = new byte[5120];
				int len = 0;
				int index = 0;
				// Same growing-buffer read as in runnable.
				while ((len = inputStream.read(bt, index, 1024)) != -1) {
					index += len;
					if (bt.length - index < 1024)
						bt = Arrays.copyOf(bt, bt.length * 2);
				}
				json = new String(bt, 0, index);
				if (inputStream != null) {
					inputStream.close();
				}
				inputStream = null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				M3GLOG.logW(TAG, "getlogin::MalformedURLException:json"+ json, "zsylogin");
			} catch (IOException e) {
				e.printStackTrace();
				M3GLOG.logW(TAG, "getlogin::IOException:json="+ json, "zsylogin");
			} catch (Exception e) {
				e.printStackTrace();
				M3GLOG.logW(TAG, "getlogin::Exception:json="+ json, "zsylogin");
			}finally{
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					inputStream = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				Message msg = new Message();
				msg.what = MSG_1;
				Bundle data = new Bundle();
				M3GLOG.logI(TAG, "getlogin::json = " + json, "zsylogin");
				data.putString("result", json);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	};

	
	
	/**
	 * Hides the soft keyboard for the focused view, if any. Focus and its window token are checked
	 * again just before hiding, and any exception is only printed.
	 */
	private void closeSoftInput() {
		try {
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
