/*
 * Bridges pages shown in the app's web views to native account data and screens, with each
 * @JavascriptInterface method callable from page script. Most methods either read the logged-in
 * account from KDUserManager, or look up a page Handler through ManageHandler by class name and
 * post it a Message. The account holders are loginUser for uid and token, and user for profile
 * fields. Each Message carries a what code and Bundle keys that the page's handler interprets, and
 * when no handler is registered the call does nothing. Methods that hand out identity or act on
 * the account first ask isTrustedPage. getKDToken and getKDTokenSecheme share mTokenSecheme, and
 * openTjlDialog reports its outcome to the page through sendWebTjlCheckCallBack.
 */
package com.dh.m3g.js;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.M3DataWebView;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.ShortcutUtils;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.bean.js.CheckActInfoResp;
import com.dh.mengsanguoolex.bean.js.CheckTjlCallBackBean;
import com.dh.mengsanguoolex.bean.js.CheckTjlParamBean;
import com.dh.mengsanguoolex.manager.ActivityManager;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.dialog.WebTjlCheckDialog;
import com.dh.mengsanguoolex.ui.hook.HookMainActivity;
import com.dh.mengsanguoolex.ui.kdcamp.CampMainActivity;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class KDJavaScript implements KDJavaScriptInterfaceSelf {

	private static String TAG = "KDJavaScript";
	
	/**
	 * Salt from the latest successful getKDToken call on this instance, and null before one. A
	 * page must read the token and its scheme through the same bridge object.
	 */
	private String mTokenSecheme = null;
	/**
	 * Used for preferences, toasts and startActivity. getKDIMei and getKDVersion return null when
	 * it is null.
	 */
	private Context mContext = null;
	
	public KDJavaScript(Context context) {
		this.mContext = context;
	}

	/**
	 * Whether the page now shown may have the user's id, token and profile, act on the account or
	 * open a new web view. A web view whose pages may come from other hosts overrides it (see
	 * M3DataWebView and InformationWebView).
	 */
	protected boolean isTrustedPage() {
		return true;
	}

	/** Whether the page at pageUrl is on trustedHost; with either unknown, it is not. */
	public static boolean isOnHost(String trustedHost, String pageUrl) {
		if (pageUrl == null || trustedHost == null) {
			return false;
		}
		return TextUtils.equals(trustedHost, Uri.parse(pageUrl).getHost());
	}
	
	/**
	 * 随机基础字符串
	 */
	private static final String RANDOM_BASE_STR = "abcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * 获取固定长度随机字符串
	 * @param length
	 * @return 字符串
	 */
	public static String getRandomString(int length) {

		Random random = new Random();
		StringBuffer sBuffer = new StringBuffer();

		for (int i = 0; i < length; i++) {
			// Each character is drawn from the 36-character base, so length 16 yields 16
			// characters. A length of zero or less yields "".
			sBuffer.append(RANDOM_BASE_STR.charAt(random.nextInt(RANDOM_BASE_STR.length())));
		}

		return sBuffer.toString();
	}

	public static void sendWebTjlCheckCallBack(int code,String message) {
		// When no web view is registered the result is dropped without being logged.
		if (KDConst.x5WebView != null) {
			CheckTjlCallBackBean callBackBean = new CheckTjlCallBackBean();
			callBackBean.setCode(code);
			callBackBean.setMsg(message);
			Gson gson = new Gson();
			final String result = gson.toJson(callBackBean);
			// Bridge methods run on a WebView background thread, and WebView.loadUrl must run on
			// the UI thread, so the script is posted to the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The Gson JSON is passed as a single-quoted string argument to
					// globalTjlCallBack, which the page must define. The page parses the JSON
					// itself.
					KDConst.x5WebView.loadUrl("javascript:globalTjlCallBack('" + result + "')");
				}
			});
			// Logged when the script is queued, which may be before it runs.
			KDLog.i(TAG,"sendWebTjlCheckCallBack() -> code = " + code + " ,message = " + message);
		}
	}

	@JavascriptInterface
	@Override
	public String getKDUid(){
		M3GLOG.logI(TAG,"getKDUid called!");
		if (KDUserManager.loginUser == null || !isTrustedPage()) {
			return null;
		}
		return KDUserManager.loginUser.getUid();
	}
	
	@JavascriptInterface
	@Override
	public String getKDAid(){
		if (!isTrustedPage()) {
			return null;
		}
		// The aid is read from stored preferences, not from loginUser, so it can be present
		// without an in-memory login.
		String aid = UserInfoPreference.getLoginUserAid(mContext);
		M3GLOG.logI(TAG,"getKDAid called!  aid="+aid);
		return aid;
	}

	@JavascriptInterface
	@Override
	public String fromType(){
		// Unlike the identity getters, this is not gated by isTrustedPage, and it returns whatever
		// login type is stored.
		String weGameLoginType = UserInfoPreference.getWeGameLoginType(mContext);
		M3GLOG.logI(TAG,"fromType called!  loginType="+weGameLoginType);
		return weGameLoginType;
	}

	@JavascriptInterface
	@Override
	public void openTjlDialog(String json) {
		if (!isTrustedPage()) {
			return;
		}
		try {
			KDLog.i(TAG,"openTjlDialog() -> " + json);
			Gson gson = new Gson();
			// Malformed or null json, a missing uid, or no login user throws here or just below.
			// Each of these ends in the catch, which sends code 504.
			final CheckTjlParamBean checkTjlParam = gson.fromJson(json, CheckTjlParamBean.class);
			final String webUid = checkTjlParam.getUid();
			final String myUid = KDUserManager.loginUser.getUid();
			KDLog.i(TAG,"openTjlDialog() -> " + "webUid = " + webUid + " ,myUId = " + myUid);
			// The page's uid must equal the app's logged-in uid, otherwise the page gets 502 and
			// no request is made.
			if (!webUid.equals(myUid)){
				sendWebTjlCheckCallBack(502, "活动登录用户与口袋登录用户不一致");
				return;
			}
			// WeGame logins get 500. Other logins need a non-empty KDConst.tjlCode, otherwise the
			// page gets 501.
			if (UserInfoPreference.isWeGameLogin(mContext)){
				sendWebTjlCheckCallBack(500, "wegame账号不支持统军令");
			}else {
				if (KDConst.tjlCode != null && !KDConst.tjlCode.isEmpty()) {
					// The wait dialog is shown before the request, and it is dismissed by onError,
					// onResponse and the catch.
					WaitDialog.getInstance().show(ActivityManager.getInstance().getCurrentActivity());
					String url = "https://tool.api-host.example/api/action/202106/kd/tjl/pay/info";
					url += "?pid=" + checkTjlParam.getPid();
					url += "&uid=" + checkTjlParam.getUid();
					url += "&mb=" + checkTjlParam.getMb();
					url += "&order=" + checkTjlParam.getOrder();
					url += "&phone=" + KDAppUtils.getBrand() + " " + KDAppUtils.getModel();
					// With an OS version of "11", for example, this appends "system=android11",
					// with no separator.
					url += "&system=android" + KDAppUtils.getOSVersion();
					KDLog.i(TAG,"openTjlDialog() -> url=" + url);
					OkHttpUtils.get()
							.url(url)
							.tag(ActivityManager.getInstance().getCurrentActivity())
							.build()
							.execute(new GenericsCallback<CheckActInfoResp>(new JsonGenericsSerializator()) {
								@Override
								public void onError(Call call, Exception e, int id) {//请求失败
									WaitDialog.getInstance().dismiss();
									sendWebTjlCheckCallBack(503, "获取活动信息异常");
								}

								@Override
								public void onResponse(CheckActInfoResp response, int id) {
									// The callback runs later, outside the enclosing try, so an
									// exception thrown here never reaches the 504 handler.
									WaitDialog.getInstance().dismiss();
									KDLog.i(TAG,"openTjlDialog() -> CheckActInfoResp::" + response.toString());
									int code = response.getCode();
									// Code 1 opens WebTjlCheckDialog, passing the server's sid as
									// tid and its url as token, with the page's uid, token, order
									// and mb and the bound tjlCode. Any other code is forwarded to
									// the page with the server's msg.
									if (code == 1) {
										String tid = response.getData().getSid();
										String token = response.getData().getUrl();
										String project = response.getData().getProject();
										WebTjlCheckDialog.getInstance().show(ActivityManager.getInstance().getCurrentActivity(),
												checkTjlParam.getUid(),
												checkTjlParam.getToken(),
												checkTjlParam.getOrder(),
												checkTjlParam.getMb(),
												KDConst.tjlCode,
												project,
												tid,
												token);
									} else {
										sendWebTjlCheckCallBack(code, response.getMsg());
									}
								}
							});
				} else {
					KDLog.i(TAG,"openTjlDialog() -> 该用户未绑定统军令");
					sendWebTjlCheckCallBack(501, "该用户未绑定统军令");
				}
			}
		} catch (Exception e){
			// Dismissing is done even when the failure came before the dialog was shown.
			WaitDialog.getInstance().dismiss();
			sendWebTjlCheckCallBack(504, "获取活动信息数据处理异常");
		}
	}

	@JavascriptInterface
	@Override
	public void openKDPage(String pageType) {
		KDLog.i(TAG,"openKDPage() -> " + pageType);
		try {
			// This only requires a login, not isTrustedPage.
			if (KDUserManager.loginUser == null) {
				KDToast.showToast(mContext, "用户未登录~");
				return;
			}
			Intent intent = null;
			int type = -1;
			// Names map to type codes: "checkin" gives 0, "barracks" 1, "hook" 2 and "graffiti" 3.
			// Any other name keeps -1 and reaches the default toast. A null pageType throws in the
			// string switch and is reported by the catch toast.
			switch (pageType){
				case "checkin":
					type = 0;
					break;
				case "barracks":
					type = 1;
					break;
				case "hook":
					type = 2;
					break;
				case "graffiti":
					type = 3;
					break;
			}
			switch (type){
				case 0:
					intent = new Intent(mContext, ActivityDailySign.class);
					// FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					break;
				case 1:
					intent = new Intent(mContext, CampMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					break;
				case 2:
					intent = new Intent(mContext, HookMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					break;
				case 3:
					intent = new Intent(mContext, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The "comeFrom" extra tells MainActivity the launch came from this bridge
					// call.
					intent.putExtra("comeFrom","JsOpenKDPage");
					mContext.startActivity(intent);
					break;
				default:
					KDToast.showToast(mContext,"打开口袋页面类型错误~");
			}
		} catch (Exception e){
			e.getMessage();
			KDToast.showToast(mContext,"打开口袋页面异常~:"+e.getMessage());
		}
	}

	@JavascriptInterface
	@Override
	public String getKDName(){
		M3GLOG.logI(TAG,"getKDName called!");
		// The uid fallback below is reached only when user exists, so a login without a profile
		// returns null.
		if (KDUserManager.user == null || !isTrustedPage()) {
			return null;
		}
		if (KDUserManager.user.getNick() != null)
			return KDUserManager.user.getNick();
		if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null)
			return KDUserManager.loginUser.getUid();
		return null;
	}
	
	@JavascriptInterface
	@Override
	public String getKDAvatar(){
		M3GLOG.logI(TAG,"getKDAvatar called!");
		if (KDUserManager.user == null || !isTrustedPage()) {
			return null;
		}
		return KDUserManager.user.getAvatar();
	}
	
	@JavascriptInterface
	@Override
	public int getKDAreaId(){
		M3GLOG.logI(TAG,"getKDAreaId called!");
		if (KDUserManager.user == null || !isTrustedPage()) {
			return 0;
		}
		return KDUserManager.user.getAreaId();
	}
	
	@JavascriptInterface
	@Override
	public int getKDUserSex(){
		M3GLOG.logI(TAG,"getKDUserSex called!");
		// Every failure case returns 0, which is also the value for non-"M", so 0 does not
		// distinguish missing from not male.
		if (KDUserManager.user == null || KDUserManager.user.getSex() == null || !isTrustedPage()) {
			return 0;
		}
		// After trimming, " M" gives 1, while "m", "F" or "" give 0.
		if (KDUserManager.user.getSex().trim().equals("M")) {
			return 1;
		}
		return 0;
	}
	
	@JavascriptInterface
	@Override
	public boolean getKDQQAuthor(){
		M3GLOG.logI(TAG,"getKDQQAuthor called!");
		Message msg = null;
		// Posts to the login page's handler. The method returns true even when no handler is
		// registered and nothing is sent.
		Handler handler = ManageHandler.getHandler(WebLoginActivity.class.getName());
		if (handler != null) {
			msg = new Message();
			msg.what = WebLoginActivity.MSG_QQ_AUTHOR;
			handler.sendMessage(msg);
		}
		return true;
	}
	
	@JavascriptInterface
	@Override
	public boolean getKDWXAuthor(){
		M3GLOG.logI(TAG,"getKDWXAuthor called!");
		Message msg = null;
		Handler handler = ManageHandler.getHandler(WebLoginActivity.class.getName());
		if (handler != null) {
			msg = new Message();
			msg.what = WebLoginActivity.MSG_WX_AUTHOR;
			handler.sendMessage(msg);
		}
		return true;
		
	}
	
	@JavascriptInterface
	@Override
	public String getKDProvince(){
		M3GLOG.logI(TAG,"getKDProvince called!");
		if (KDUserManager.user != null && isTrustedPage()) {
			return KDUserManager.user.getProvince();
		}
		return null;
	}
	
	@JavascriptInterface
	@Override
	public String getKDCity(){
		M3GLOG.logI(TAG,"getKDCity called!");
		if (KDUserManager.user != null && isTrustedPage()) {
			return KDUserManager.user.getCity();
		}
		return null;
	}
	
	@JavascriptInterface
	@Override
	public String getKDSign(){
		M3GLOG.logI(TAG,"getKDSign called!");
		if (KDUserManager.user != null && isTrustedPage()) {
			return KDUserManager.user.getSign();
		}
		return null;
	}
	
	@JavascriptInterface
	@Override
	public String getKDIMei(){
		M3GLOG.logI(TAG,"getKDIMei called!");
		if (mContext != null && isTrustedPage()) {
			return KDAppUtils.getIMEI();
		}
		return null;
	}
	
	@JavascriptInterface
	@Override
	public String getKDVersion(){
		M3GLOG.logI(TAG,"getKDVersion called!");
		String versionName = null;
		// This is not gated by isTrustedPage. The result is null if mContext is null or the
		// package lookup fails.
		if (mContext != null) {
			PackageManager manager = mContext.getPackageManager();
			try {
				versionName = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	
	@JavascriptInterface
	@Override
	public String getKDToken(String tokenFlag){
		M3GLOG.logI(TAG,"getKDToken called!");
		String token = "";
		// Returns null for a blank flag, an untrusted page, or a missing login user, uid or stored
		// token.
		if (tokenFlag == null || tokenFlag.trim().length() <= 0 || !isTrustedPage() || KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null || KDUserManager.loginUser.getToken() == null) {
			return null;
		}
		// Each successful call replaces the salt, so an earlier token can no longer be matched
		// with its scheme.
		mTokenSecheme = getRandomString(16);
		token = tokenFlag + KDUserManager.loginUser.getUid() + mTokenSecheme + KDUserManager.loginUser.getToken();
		// Hashes flag + uid + salt + token. With flag "a", uid "42" and token "t", the input is
		// "a42", then the 16 salt characters, then "t".
		token = KDUtil.MD5(token);
		M3GLOG.logI(TAG,"mTokenSecheme="+mTokenSecheme);
		return token;
	}
	
	@JavascriptInterface
	@Override
	public String getKDTokenSecheme(){
		M3GLOG.logI(TAG,"getKDTokenSecheme called!  tokenSecheme="+mTokenSecheme);
		if (!isTrustedPage()) {
			return null;
		}
		// Returns the most recent salt, so the page should call this right after the getKDToken
		// whose hash it needs.
		return mTokenSecheme;
	}
	
	@JavascriptInterface
	@Override
	public void callKDM3GPay(String uid, int areaid, int money){
		M3GLOG.logI(TAG,"callKDM3GPay called! uid="+uid+" areaid="+areaid+" money="+money);
		if (!isTrustedPage()) {
			return;
		}
		// The uid, areaid and money values are forwarded as given under MSG_1, and the page
		// handler acts on them.
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			msg.what = InformationWebView.MSG_1;
			Bundle b = new Bundle();
			b.putString("uid", uid);
			b.putInt("areaid", areaid);
			b.putInt("money", money);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void callKDShareToFriend(String title, String tonickname, String des, String href, String imgurl, int type){
		M3GLOG.logI(TAG,"callKDShareToFriend called!");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			msg.what = InformationWebView.MSG_0;
			Bundle b = new Bundle();
			// The bundle keys differ from the parameter names: tonickname goes under "des", des
			// goes under "msg", href under "url" and imgurl under "icon".
			b.putString("title", title);
			b.putString("des", tonickname);
			b.putString("msg", des);
			b.putString("url", href);
			b.putString("icon", imgurl);
			b.putInt("flag", type);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void callCloseCurPage(){
		M3GLOG.logI(TAG,"callCloseCurPage called!");
		// This method and the other empty-message calls that follow carry no data. The what code
		// alone selects the action in InformationWebView's handler.
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(InformationWebView.MSG_4);
		}
	}
	
	@JavascriptInterface
	@Override
	public void callCloseKDTopBar(){
		M3GLOG.logI(TAG,"callCloseKDTopBar called!");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(InformationWebView.MSG_2);
		}
	}
	
	@JavascriptInterface
	@Override
	public void callOpenKDTopBar(){
		M3GLOG.logI(TAG,"callOpenKDTopBar called!");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(InformationWebView.MSG_3);
		}
	}

	/**
	 * 初始化浏览器
	 */
	@JavascriptInterface
	@Override
	public void initWebview(int cmd) {
		M3GLOG.logI(TAG, "initWebview called!");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The cmd value is passed through unchanged, and its meaning is decided by the
			// handler.
			bundle.putInt("cmd", cmd);
			msg.what = InformationWebView.MSG_5;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void callOpenUserInfoView(String uid){
		M3GLOG.logI(TAG,"callOpenUserInfoView called!");
		// Blank or null uids are ignored before any handler lookup.
		if (uid == null || uid.trim().length() <= 0) {
			return;
		}
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("uid", uid);
			msg.what = InformationWebView.MSG_6;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 重新打开新的页面
	 * @param url 请求地址
	 */
	@JavascriptInterface
	@Override
	public void openNewWebView(String url) {
		M3GLOG.logI(TAG, "openNewWebView called!");
		if (url == null || url.trim().length() <= 0 || !isTrustedPage()) {
			return;
		}
		// While any M3DataWebView page is open, the request goes to that page's handler, otherwise
		// to InformationWebView's.
		if (MainActivity.m3dataPageCount > 0) {
			Handler handler = ManageHandler.getHandler(M3DataWebView.class.getName());
			if (handler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.what = M3DataWebView.MSG_7;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} else {
			Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
			if (handler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.what = InformationWebView.MSG_7;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 打开礼包页面
	 * @param appid
	 */
	@JavascriptInterface
	@Override
	public void openGiftsPage(String appid) {
		M3GLOG.logI(TAG, "openGiftsPage called!");
		
		if (appid == null || appid.trim().length() <= 0) {
			return;
		}
		
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("appid", appid);
			msg.what = InformationWebView.MSG_8;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void openAPP(String appid,String pkgName) {
		M3GLOG.logI(TAG, "openAPP called!");
		
		// Only appid is checked, so pkgName may reach the handler as null.
		if (appid == null || appid.trim().length() <= 0) {
			return;
		}
		
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("appid", appid);
			b.putString("pkgName",pkgName);
			msg.what = InformationWebView.MSG_9;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	@JavascriptInterface
	@Override
	public void openLoginPage() {
		M3GLOG.logI(TAG, "openLoginPage called!");
		if (!isTrustedPage()) {
			return;
		}
		
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			// The bundle is empty, and MSG_10 alone tells the handler what to do.
			Bundle b = new Bundle();
			
			msg.what = InformationWebView.MSG_10;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void redGift(String title, String content, String retUrl, String url, String token) {
		
		M3GLOG.logI(TAG, "redGift called!");
		
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			
			// The bundle keys differ from the parameter names: content goes under "cont", retUrl
			// under "link", url under "icon" and token under "type".
			b.putString("title", title);
			b.putString("cont", content);
			b.putString("link", retUrl); 
			b.putString("icon", url);
			b.putString("type", token);
			msg.what = InformationWebView.MSG_11;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void goShop() {
		M3GLOG.logI(TAG, "goShop called!");
		
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			msg.what = InformationWebView.MSG_12;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void getHtml(String html) {
		M3GLOG.logD(TAG, "InformationWebView.webHtml="+html); 
		// These are static fields, so the last call from any page and any bridge instance wins.
		// They are not gated by isTrustedPage.
		InformationWebView.webHtml = html; 
	}
	
	@JavascriptInterface
	@Override
	public void getURLDescription(String des){
		M3GLOG.logD(TAG, "InformationWebView.des="+des); 
		InformationWebView.webDes = des; 
	}

	@JavascriptInterface
	@Override
	public void openShareFn(String topicString, String content) {
		M3GLOG.logI(TAG,"openShareFn.des="+topicString+"|content="+content);
		Message msg = null;
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			msg = new Message();
			Bundle b = new Bundle();
			b.putString("topicString", topicString);
			b.putString("content", content);
			msg.what = InformationWebView.MSG_14;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 将网页传入的回调函数名转交给页面处理器
	 */
	@JavascriptInterface
	@Override
	public void kdAppCallback(String function) {
		M3GLOG.logI(TAG,"kdAppCallback="+function);
		Message msg = null;
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			msg = new Message();
			Bundle b = new Bundle();
			// The function name is forwarded as given, for the handler to call back into the page.
			b.putString("function", function);
			msg.what = InformationWebView.MSG_15;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	@JavascriptInterface
	@Override
	public void callClockFn(long clockTime, String content, String url) {
		M3GLOG.logI(TAG,"clockTime="+clockTime+"|content="+content+"|url="+url);
		Message msg = null;
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			msg = new Message();
			Bundle b = new Bundle();
			// clockTime is passed on unchanged, and its unit is decided by the handler.
			b.putLong("clockTime", clockTime);
			b.putString("content", content);
			b.putString("url", url);
			msg.what = InformationWebView.MSG_16;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	@JavascriptInterface
	@Override
	public void cleanKdCache() {
		M3GLOG.logI(TAG,"clearKdCache清除缓存接口");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(InformationWebView.MSG_17);
		}
	}

	@JavascriptInterface
	@Override
	public void gotoKdTjl() {
		M3GLOG.logI(TAG,"gotoKdTjl跳转统军令");
		Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(InformationWebView.MSG_18);
		}
	}

	@JavascriptInterface
	@Override
	public boolean hasDesktop(String name) {
		// Not gated by isTrustedPage: any page can ask whether a shortcut with this name exists.
		return ShortcutUtils.hasShortcut(mContext,name);
	}

	@JavascriptInterface
	@Override
	public void createDesktop(String json) {
		// Null or empty json is ignored without any callback.
		if (json != null && !json.isEmpty() && json.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing key, or a non-integer callbackId, throws JSONException, and nothing is
				// sent. For example, {"title":"T","icon":"i","link":"l","callbackId":3} succeeds.
				String title = jsonObject.getString("title"); // 标题
				String icon = jsonObject.getString("icon"); // 图标地址
				String link = jsonObject.getString("link"); // 链接地址
				int callbackId = jsonObject.getInt("callbackId"); //回调ID
				M3GLOG.logI(TAG,"createDesktop创建桌面快捷方式");
				Handler handler = ManageHandler.getHandler(InformationWebView.class.getName());
				if (handler != null) {
					Message msg = null;
					msg = new Message();
					Bundle b = new Bundle();
					b.putString("title", title);
					// The icon value is stored under "iconUrl", not "icon".
					b.putString("iconUrl", icon);
					b.putString("link", link);
					b.putInt("callbackId", callbackId);
					msg.what = InformationWebView.MSG_21;
					msg.setData(b);
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
