/*
 * Authorises this app through a remote service bound from a companion app package and through HTTP
 * endpoints, keeping all state on one static singleton. initInstance checks its arguments,
 * destroys any earlier instance and starts binding. authorise prefers a token cached in
 * preferences and verifies it over HTTP. Without one, it checks that the companion app is
 * installed and recent enough, binds and retries after a delay, or calls doAuthorised with a fresh
 * state. Requests run on UrlFetchThread with ResponseCallback listeners, and results reach callers
 * through the static notify methods, which read the listeners stored on the current instance.
 */
package com.dh.m3g.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.dh.m3g.entity.KDUser;
import com.dh.m3g.http.UrlFetchThread;
import com.dh.m3g.js.KDJavaScriptInterface;
import com.dh.m3g.util2.AppUtils;
import com.dh.m3g.util2.ConfirmDialog;
import com.dh.m3g.util2.DebugLog;
import com.dh.m3g.util2.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager
{
  /**
   * The single live manager: set by initInstance and cleared by destroy. The static notify methods
   * read it, so results arriving after destroy are logged and dropped.
   */
  static AuthManager instance;
  /**
   * Context from the latest constructor call, shared by static helpers and the dialog listeners.
   * destroy does not clear it.
   */
  static Context appContext;
  static Handler loginHandler;
  static
  {
    loginHandler = new AuthErrorHandler();
  }
  /**
   * Receives message 100 with a 500 ms delay when doAuthorise has just started binding the remote
   * service.
   */
  static Handler retryHandler = new AuthResultHandler();
  /**
   * Codes sent to the result listeners. doAuthorise uses -2 for bad parameters or remote failures,
   * -5 for a companion app that is too old and -6 for one that is not installed.
   */
  public static final int RESULT_ERR1 = -1;
  public static final int RESULT_ERR2 = -2;
  public static final int RESULT_ERR3 = -3;
  public static final int RESULT_ERR4 = -4;
  public static final int RESULT_ERR5 = -5;
  public static final int RESULT_ERR6 = -6;
  public static final int RESULT_ERR7 = -7;
  public static final int RESULT_ERR8 = -8;
  public static final int RESULT_OK = 1;
  public static final int versionCode = 9;
  public static final String versionName = "1.0.9";
  public static final String compileTime = "20150713";
  public static final String KD_DOWNLOAD_URL = "http://app.vendor.example/d/";
  
  String appId = "YOUR_APP_ID";
  String appSecret = "YOUR_APP_SECRET";
  String clientPackage = "com.example.authclient";
  /**
   * Overwritten before every doAuthorised call with the md5 of "st" plus the current time in
   * milliseconds.
   */
  String authState = "st";
  /**
   * Milliseconds, used both for HTTP requests and for the remote doAuthorised call.
   */
  int timeout = 30000;
  private boolean showKdDownloadAlert = true;
  private boolean showKdUpdateAlert = true;
  /**
   * bindService and unbindService must get this same object, or destroy cannot unbind what
   * initInstance bound.
   */
  private AuthServiceConnection serviceConn = new AuthServiceConnection(this, (byte) 0);
  
  IAuthService remoteService = null;
  AuthCallback authCallback = new AuthCallback(this, (byte) 0);
  /**
   * Set only when the "auth_json" preference parses and passes isValid. Cleared by logout.
   */
  AuthTokenInfo authInfo = null;
  OnAuthResultListener authResultListener = null;
  private OnUserInfoResultListener userInfoListener = null;
  
  /**
   * Profile cache filled by parseAuthJson. It stays null until then and is cleared by reset.
   */
  String uid = null;
  String name = null;
  String avatar = null;
  String token = null;
  String passport = null;
  String scheme = null;
  
  /**
   * Each callback gets a distinct number for its request kind: 0 access token, 1 refresh, 2
   * check_token, 3 user info.
   */
  private ResponseCallback checkCallback = new ResponseCallback(this, 2);
  private ResponseCallback userInfoCallback = new ResponseCallback(this, 3);
  ResponseCallback tokenCallback = new ResponseCallback(this, 0);
  ResponseCallback refreshCallback = new ResponseCallback(this, 1);
  
  private AuthManager(Context context)
  {
    appContext = context;
  }
  
  /**
   * Runs the whole authorise flow again, so the cached-token, install and version checks all
   * repeat.
   */
  static void retryAuthorise(AuthManager manager, OnAuthResultListener listener, boolean flag)
  {
    manager.doAuthorise(listener);
  }
  
  static void gotoRefreshToken(AuthManager manager, String refreshToken)
  {
    // md5 of "refresh_token", appId and the refresh token, joined with no separators.
    String sig = AppUtils.md5("refresh_token" + manager.appId + refreshToken);
    String newUrl = "http://api.app.vendor.example/auth/refresh_token?op=refresh_token&appid=" + manager.appId + "&refresh_token=" + refreshToken + "&sig=" + sig;
    DebugLog.debug(appContext.getClass().getName(), "gotoRefreshToken::newUrl=" + maskSecrets(newUrl), "auth");
    // The request runs on its own thread and the reply goes to refreshCallback, so this method
    // returns before any result exists.
    UrlFetchThread thread = new UrlFetchThread();
    thread.setTimeout(manager.timeout);
    thread.setUrl(newUrl);
    thread.setListener(manager.refreshCallback);
    thread.start();
  }
  
  // requests an access token for the code, sending screen and device details along
  static void gotoGetToken(AuthManager manager, String code, String lang)
  {
    // These defaults stay empty or zero if a device lookup fails, and the request is still sent.
    String netType = "";
    int screenWidth = 0;
    int screenHeight = 0;
    try
    {
      WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
      if (windowManager != null)
      {
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
      }
    }
    catch (Exception e)
    {
      DebugLog.debug(AppUtils.class.getName(), "获取屏幕宽高失败", "auth");
    }
    String model = "";
    String brand = "";
    String osVersion = "";
    String imei = "";
    try
    {
      model = Build.MODEL;
      brand = Build.BRAND;
      osVersion = Build.VERSION.RELEASE;
      TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService("phone");
      // An exception here keeps the model, brand and OS version already read, but leaves imei and
      // netType empty.
      imei = telephonyManager.getDeviceId();
      netType = "" + telephonyManager.getNetworkType();
    }
    catch (Exception e)
    {
      DebugLog.warn(manager.getClass().getName(), "gotoGetToken::" + e.getMessage(), "auth");
    }
    String appVersion = AppUtils.getCurrentVersionName(appContext);
    // Only the op name, appId, secret, code, app version and "andr" are signed. Screen, device and
    // network values are not.
    String sig = AppUtils.md5("access_token" + manager.appId + manager.appSecret + code + appVersion + "andr");
    // The final replace changes every space in the URL to "_", for example a model "Pixel 7" is
    // sent as "Pixel_7".
    String newUrl = ("http://api.app.vendor.example/auth/access_token?appid=" + manager.appId + "&secret=" + manager.appSecret
        + "&code=" + code + "&op=access_token&sig=" + sig + "&os=andr&lang=" + lang + "&av=" + appVersion + "&w=" + screenWidth + "&h="
        + screenHeight + "&sdk=9&imei=" + imei + "&md=" + model + "&bd=" + brand + "&ov=" + osVersion + "&net=" + netType).replace(" ", "_");
    DebugLog.debug(manager.getClass().getName(), "gotoGetToken::newUrl=" + maskSecrets(newUrl), "auth");
    UrlFetchThread thread = new UrlFetchThread();
    thread.setTimeout(manager.timeout);
    thread.setUrl(newUrl);
    thread.setListener(manager.tokenCallback);
    thread.start();
  }
  
  // hides credentials and tokens in logged request URLs
  private static String maskSecrets(String url)
  {
    // Matches only after "?" or "&" and stops at the next "&". Example: "?code=ab&secret=cd&w=1"
    // becomes "?code=***&secret=***&w=1".
    return url.replaceAll("([?&](access_token|refresh_token|secret|code)=)[^&]*", "$1***");
  }
  
  private void doAuthorise(OnAuthResultListener listener)
  {
    // Checks the static singleton, not this object. A manager left over after destroy therefore
    // refuses to run.
    if (instance == null)
    {
      DebugLog.error(getClass().getName(), "授权管理器AuthManager未成功初始化!", "auth");
      return;
    }
    if (listener == null)
    {
      DebugLog.error(AuthManager.class.getName(), "未设置OnAuthResultListener回调接口!", "auth");
      return;
    }
    // The listener is stored before the parameter checks so that their error results reach it.
    instance.authResultListener = listener;
    if ((appId == null) || (appId.trim().length() <= 0))
    {
      DebugLog.error(getClass().getName(), "授权失败，请检查初始化参数是否正确!", "auth");
      notifyAuthResult(RESULT_ERR2, "本地参数校验失败", null, null, null);
      return;
    }
    String packageName = this.clientPackage;
    if ((packageName == null) || (packageName.trim().length() <= 0))
    {
      DebugLog.error(getClass().getName(), "授权失败，请检查初始化参数是否正确!", "auth");
      notifyAuthResult(RESULT_ERR2, "本地参数校验失败", null, null, null);
      return;
    }
    try
    {
      AuthTokenInfo auth = new AuthTokenInfo((byte) 0);
      String authJson = PrefUtils.getString(appContext, "auth_json");
      // Cached path: a stored token that is still valid is verified through check_token,
      // checkCallback handles the reply, and the flow ends here.
      if ((authJson != null) && (auth.parseToken(authJson)) && (AuthTokenInfo.isValid(auth)))
      {
        authInfo = auth;
        String accessToken = auth.accessToken;
        String userId = auth.uid;
        // sig is the md5 of the access token, the uid and "check_token", in that order.
        String newUrl = "http://api.app.vendor.example/auth?op=check_token&access_token=" + accessToken + "&uid=" + userId + "&sig=" + AppUtils.md5(new StringBuilder(String.valueOf(accessToken)).append(userId).append("check_token").toString());
        DebugLog.debug(getClass().getName(), "gotoCheckToken::newUrl=" + maskSecrets(newUrl), "auth");
        UrlFetchThread thread = new UrlFetchThread();
        thread.setTimeout(timeout);
        thread.setUrl(newUrl);
        thread.setListener(checkCallback);
        thread.start();
        DebugLog.debug(getClass().getName(), "验证授权..", "auth");
        return;
      }
      // With no usable cached token, the companion app is required. The -6 result is delivered
      // before the optional download dialog is shown.
      if (!AppUtils.isPackageInstalled("com.dh.mengsanguoolex", appContext))
      {
        DebugLog.error(AuthManager.class.getName(), "授权失败，手机未安装口袋梦三国，快捷登录需要口袋2.2.2及以上版本的支持！", "auth");
        notifyAuthResult(RESULT_ERR6, "您当前未安装[口袋梦三国]应用，是否前往下载安装？", null, null, null);
        if (isShowKdDownloadAlert()) {
          ConfirmDialog.show(appContext, "您当前未安装[口袋梦三国]应用，是否前往下载安装？", new DownloadClickListener(this), true);
        }
        return;
      }
      // When no service is bound yet, the version is checked first: a version code below 14 yields
      // -5 and no bind attempt.
      if (remoteService == null)
      {
        int versionCode = AppUtils.getVersionCode(appContext, "com.dh.mengsanguoolex");
        if (versionCode < 14)
        {
          String errMsg = "口袋梦三国版本过低，至少需要2.2.2(14)及以上版本，当前版本" + AppUtils.getVersionName(appContext, "com.dh.mengsanguoolex") + "(" + versionCode + ")";
          DebugLog.error(AuthManager.class.getName(), errMsg, "auth");
          notifyAuthResult(RESULT_ERR5, errMsg, null, null, null);
          if (isShowkdUpdateAlert()) {
          ConfirmDialog.show(appContext, "您的[口袋梦三国]应用版本过低，是否下载安装最新版本？", new UpdateClickListener(this), true);
          }
          return;
        }
        DebugLog.warn(AuthManager.class.getName(), "未绑定口袋远程服务，尝试绑定..", "auth");
        // Binding completes asynchronously, so instead of waiting here the flow is picked up again
        // by message 100 after 500 ms.
        bindRemoteService();
        retryHandler.sendEmptyMessageDelayed(100, 500L);
        return;
      }
      // A fresh state is made for each attempt. authCallback receives the remote result.
      authState = AppUtils.md5("st" + System.currentTimeMillis());
      remoteService.doAuthorised(appId, "kdapi_base", authState, packageName, authCallback, timeout);
      DebugLog.debug(getClass().getName(), "开始授权..", "auth");
      return;
    }
    catch (RemoteException e)
    {
      DebugLog.error(getClass().getName(), "授权失败，调用口袋远程服务的接口时异常! " + e.getMessage(), "auth");
      notifyAuthResult(RESULT_ERR2, "绑定远程服务失败" + e.getMessage(), null, null, null);
      return;
    }
    catch (Exception e)
    {
      DebugLog.error(getClass().getName(), "授权失败，请检查初始化参数是否正确，或者口袋梦三国应用是否是最新版本!" + e.getMessage(), "auth");
      notifyAuthResult(RESULT_ERR2, "本地参数校验失败", null, null, null);
      return;
    }
  }
  
  /**
   * Asks the remote service for profile JSON. With no service bound, jsonStr stays null and
   * nothing changes. Only keys that are present overwrite fields, so absent keys keep their old
   * values. The key "secheme" fills scheme. If a value fails to parse, the fields read before it
   * keep their new values.
   */
  private void parseAuthJson(String request)
  {
    String jsonStr = null;
    IAuthService service = remoteService;
    if (service != null) {
      try
      {
        jsonStr = service.getWebJsSupport(request);
        DebugLog.debug(AuthManager.class.getName(), "analyzeWebJsSupport! result=" + jsonStr, "auth");
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        return;
      }
    }
    if ((jsonStr != null) && (jsonStr.trim().length() > 0)) {
      try
      {
        JSONObject jsonObject = new JSONObject(jsonStr);
        if (jsonObject.has("uid")) {
          uid = jsonObject.getString("uid");
        }
        if (jsonObject.has("name")) {
          name = jsonObject.getString("name");
        }
        if (jsonObject.has("avatar")) {
          avatar = jsonObject.getString("avatar");
        }
        if (jsonObject.has("token")) {
          token = jsonObject.getString("token");
        }
        if (jsonObject.has("passport")) {
          passport = jsonObject.getString("passport");
        }
        if (jsonObject.has("secheme")) {
          scheme = jsonObject.getString("secheme");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Sends {"webid": webId} to the service, with null mapped to "". It returns token afterwards, or
   * the already cached token if building the JSON fails.
   */
  final String analyzeWebJs(String webId)
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      if (webId == null) {
        webId = "";
      }
      jsonObject.put("webid", webId);
    }
    catch (JSONException e)
    {
      return token;
    }
    parseAuthJson(jsonObject.toString());
    return token;
  }
  
  /**
   * Delivers only when both the singleton and its user-info listener exist; otherwise the result
   * is only logged.
   */
  static void notifyUserInfo(int code, String message, KDUser user)
  {
    if ((instance != null) && (instance.userInfoListener != null))
    {
      instance.userInfoListener.onUserInfoResult(code, message, user);
      return;
    }
    DebugLog.error(AuthManager.class.getName(), "AuthManager未初始化或者OnUserInfoResultListener接口未设置！", "auth");
  }
  
  /**
   * The three values pass through unchanged; their meaning depends on the caller.
   */
  static void notifyAuthResult(int code, String message, String value1, String value2, String value3)
  {
    if ((instance == null) || (instance.authResultListener == null))
    {
      DebugLog.error(AuthManager.class.getName(), "AuthManager未初始化或者OnAuthResultListener接口未设置！", "auth");
      return;
    }
    instance.authResultListener.onAuthResult(code, message, value1, value2, value3);
  }
  
  /**
   * Repeats the final step of doAuthorise without its checks. Both failures, no service bound and
   * a RemoteException, end in a single -2 result.
   */
  static void startLogin(AuthManager manager)
  {
    if (manager.remoteService != null)
    {
      String state = manager.authState = AppUtils.md5("st" + System.currentTimeMillis());
      try
      {
        manager.remoteService.doAuthorised(manager.appId, "kdapi_base", state, manager.clientPackage, manager.authCallback, manager.timeout);
        DebugLog.debug(manager.getClass().getName(), "开始授权..", "auth");
        return;
      }
      catch (RemoteException e)
      {
        DebugLog.error(AuthManager.class.getName(), "授权失败" + e.getMessage(), "auth");
      }
    }
    else
    {
      DebugLog.error(AuthManager.class.getName(), "绑定口袋远程服务失败", "auth");
    }
    notifyAuthResult(RESULT_ERR2, "绑定远程服务失败", null, null, null);
  }
  
  /**
   * Clears only the profile cache. authInfo and the stored preference stay, so the next getter
   * asks the remote service again.
   */
  static void reset(AuthManager manager)
  {
    DebugLog.debug(AuthManager.class.getName(), "reset called!", "auth");
    manager.uid = null;
    manager.name = null;
    manager.avatar = null;
    manager.token = null;
    manager.passport = null;
    manager.scheme = null;
  }
  
  /**
   * Unbinds only if the companion package is still installed. Unbind errors are only logged, and
   * instance is cleared either way.
   */
  public static void destroy()
  {
    try
    {
      AuthManager auth = instance;
      if (auth == null) {
        return;
      }
      if (appContext != null) {
        try
        {
          if (AppUtils.isPackageInstalled("com.dh.mengsanguoolex", appContext)) {
            appContext.unbindService(auth.serviceConn);
          }
        }
        catch (Exception e)
        {
          DebugLog.error(AuthManager.class.getName(), "解除绑定口袋授权管理服务失败 " + e.getMessage(), "auth");
        }
      }
      instance = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns a cached non-blank value, otherwise refreshes from the remote service. The result can
   * still be null if no service is bound or the key is absent.
   */
  final String getUid()
  {
    if ((uid != null) && (uid.trim().length() > 0)) {
      return uid;
    }
    parseAuthJson(null);
    return uid;
  }
  
  final String getName()
  {
    if ((name != null) && (name.trim().length() > 0)) {
      return name;
    }
    parseAuthJson(null);
    return name;
  }
  
  final String getPassport()
  {
    if ((passport != null) && (passport.trim().length() > 0)) {
      return passport;
    }
    parseAuthJson(null);
    return passport;
  }
  
  public static AuthManager getInstance()
  {
    return instance;
  }
  
  final String getAvatar()
  {
    if ((avatar != null) && (avatar.trim().length() > 0)) {
      return avatar;
    }
    parseAuthJson(null);
    return avatar;
  }
  
  /**
   * Unlike the other getters, this never queries the service: a blank or null scheme gives null.
   */
  static String getScheme(AuthManager manager)
  {
    if ((manager.scheme != null) && (manager.scheme.trim().length() > 0)) {
      return manager.scheme;
    }
    return null;
  }
  
  /**
   * The explicit action plus setPackage target the companion app's service. BIND_AUTO_CREATE
   * starts it if needed, and the connection result arrives later on serviceConn.
   */
  private void bindRemoteService()
  {
    if (AuthManager.appContext == null)
    {
      DebugLog.error(AuthManager.class.getName(), "授权管理器AuthManager未成功初始化!", "auth");
      return;
    }
    try
    {
      if (AppUtils.isPackageInstalled("com.dh.mengsanguoolex", appContext))
      {
        Intent intent = new Intent("com.dh.m3g.service.M3GService");
        intent.setPackage("com.dh.mengsanguoolex");
        AuthManager.appContext.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        return;
      }
      DebugLog.warn(AuthManager.class.getName(), "绑定口袋授权管理服务失败，未安装口袋梦三国应用!", "auth");
      return;
    }
    catch (Exception e)
    {
      DebugLog.error(AuthManager.class.getName(), "绑定口袋授权管理服务失败 " + e.getMessage(), "auth");
    }
  }
  
  public static AuthManager initInstance(Context context, String appId, String appSec, String pkgName)
  {
    // Every argument must be non-null and non-blank. On failure this returns null and leaves any
    // existing instance untouched.
    if ((context == null) || (appId == null) || (appId.trim().length() <= 0) || (appSec == null) || (appSec.trim().length() <= 0) || (pkgName == null) || (pkgName.trim().length() <= 0))
    {
      DebugLog.error(AuthManager.class.getName(), "初始化失败，请检查传入的参数是否有误！", "auth");
      return null;
    }
    // The old connection is unbound before the new manager replaces the singleton.
    destroy();
    instance = new AuthManager(context);
    instance.appId = appId;
    instance.appSecret = appSec;
    instance.clientPackage = pkgName;
    // Binding starts at init so that it can finish before authorise is first called.
    instance.bindRemoteService();
    return instance;
  }
  
  public void authorise(OnAuthResultListener listener)
  {
    doAuthorise(listener);
  }
  
  public KDJavaScriptInterface getKDJavaScriptInterface()
  {
    // Returns a new bridge on every call, with this manager passed for both constructor arguments.
    return new AuthJsBridge(this, this);
  }
  
  public void getKdUserInfo(OnUserInfoResultListener listener)
  {
    if (instance == null)
    {
      DebugLog.error(getClass().getName(), "授权管理器AuthManager未成功初始化!", "auth");
      return;
    }
    if (listener == null)
    {
      DebugLog.error(getClass().getName(), "未设置OnUserInfoResultListener回调接口!", "auth");
      return;
    }
    instance.userInfoListener = listener;
    // Falls back to the stored "auth_json" only when no token is held in memory.
    if (instance.authInfo == null)
    {
      String authJson = PrefUtils.getString(appContext, "auth_json");
      if (authJson != null)
      {
        AuthTokenInfo auth = new AuthTokenInfo((byte) 0);
        if ((auth.parseToken(authJson)) && (AuthTokenInfo.isValid(auth))) {
          instance.authInfo = auth;
        }
      }
    }
    if (instance.authInfo == null)
    {
      notifyUserInfo(RESULT_ERR2, "未获取授权信息，请重新授权登录", null);
      DebugLog.error(getClass().getName(), "未获取授权信息，请重新授权！", "auth");
      return;
    }
    String accessToken = instance.authInfo.accessToken;
    String userId = instance.authInfo.uid;
    // sig is the md5 of "userinfo", the access token and the uid. The reply goes to
    // userInfoCallback.
    String newUrl = "http://api.app.vendor.example/kd/userinfo?op=userinfo&access_token=" + accessToken + "&uid=" + userId + "&sig=" + AppUtils.md5("userinfo" + accessToken + userId);
    DebugLog.debug(getClass().getName(), "gotoGetUserInfo::newUrl=" + maskSecrets(newUrl), "auth");
    UrlFetchThread thread = new UrlFetchThread();
    thread.setTimeout(timeout);
    thread.setUrl(newUrl);
    thread.setListener(userInfoCallback);
    thread.start();
  }
  
  public String getSignature()
  {
    if (instance == null)
    {
      DebugLog.error(getClass().getName(), "授权管理器AuthManager未成功初始化!", "auth");
      return null;
    }
    // Returns the signature of the configured clientPackage, not of the calling app.
    return AppUtils.getSignature(clientPackage, appContext);
  }
  
  public int getTimeout()
  {
    return timeout;
  }
  
  public boolean isShowKdDownloadAlert()
  {
    return showKdDownloadAlert;
  }
  
  public boolean isShowkdUpdateAlert()
  {
    return showKdUpdateAlert;
  }
  
  public void logout()
  {
    // Clears the singleton's token and removes "auth_json" from the "auth_info" preferences. The
    // cached profile fields are kept.
    instance.authInfo = null;
    SharedPreferences sp = appContext.getSharedPreferences("auth_info", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.remove("auth_json");
    editor.commit();
  }
  
  public void setDebuggable(boolean debuggable)
  {
    // A static flag, so it switches logging for all DebugLog users, not just this manager.
    DebugLog.enabled = debuggable;
  }
  
  public static String getSignature(String pkgName, Context context)
  {
    return AppUtils.getSignature(pkgName, context);
  }
  
  public void setShowKdDownloadAlert(boolean showKdDownloadAlert)
  {
    this.showKdDownloadAlert = showKdDownloadAlert;
  }
  
  public void setShowKdUpdateAlert(boolean showKdUpdateAlert)
  {
    this.showKdUpdateAlert = showKdUpdateAlert;
  }
  
  public void setTimeout(int timeoutMS)
  {
    // Requests copy the timeout when they start, so threads already running keep the old value.
    timeout = timeoutMS;
  }

  /** The confirm dialog's "OK" for a phone without the KD app: its download page, in the browser. */
  static class DownloadClickListener implements android.view.View.OnClickListener
  {
    DownloadClickListener(AuthManager manager) {}

    public void onClick(android.view.View v)
    {
      // The dialog is dismissed before the browser opens.
      ConfirmDialog.dismiss();
      Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(KD_DOWNLOAD_URL));
      // Needed because appContext may not be an Activity, and starting an activity from a
      // non-Activity context requires a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      appContext.startActivity(intent);
    }
  }

  /** The confirm dialog's "OK" for a KD app too old: the same download page, for its newest version. */
  static class UpdateClickListener extends DownloadClickListener
  {
    /**
     * Inherits onClick unchanged, so it opens the same KD_DOWNLOAD_URL.
     */
    UpdateClickListener(AuthManager manager) {
      super(manager);
    }
  }
}
