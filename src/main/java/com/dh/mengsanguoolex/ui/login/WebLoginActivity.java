/*
 * Runs a web-based login: a background thread fetches login-page parameters over HTTP, and the
 * main-thread handler turns the JSON reply into a URL for the embedded web view. When the page
 * redirects to a URL containing "mod=callbackLogin", its query fields are read, a check URL is
 * built from them, and a second background thread requests it. The handler then parses that reply
 * into the same result bundle, initialises KDUserManager and starts M3GService. The two requests
 * run one after the other, and both share the connection and stream fields with the progress
 * dialog's cancel listener. QQ and WeChat authorisation results are handed back to the page
 * through its QQcallBack script function.
 */
package com.dh.mengsanguoolex.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.mengsanguoolex.KDAccountManageActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.QQIUiListener;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message codes below are the "what" values the handler switches on. This class itself sends
 * only MSG_GET_LOGIN_VIEW and MSG_DH_LOGIN; the other codes are handled but never sent from here.
 */
public class WebLoginActivity extends BaseActivity {
    /**
     * 获取登录界面消息
     */
    public static final int MSG_GET_LOGIN_VIEW = 1;

    /**
     * 盟三国登录
     */
    public static final int MSG_DH_LOGIN = 2;

    /**
     * 登录成功回调
     */
    public static final int MSG_LOGIN_CALLBACK = 4;

    /**
     * QQ授权登录
     */
    public static final int MSG_QQ_AUTHOR = 5;

    /**
     * 微信授权登录
     */
    public static final int MSG_WX_AUTHOR = 6;

    /**
     * 微信授权回调
     */
    public static final int MSG_WX_AUTHOR_CALLBACK = 7;

    /**
     * 注销成功回调
     */
    public static final int MSG_LOGOUT_CALLBACK = 8;

    ///////////////////////////////////////////////////////////////////////////////////////////

    final private String TAG = "WebLoginActivity";

    /**
     * Caller tag read from the "from" extra, and it stays "unKnow" when the extra is absent. The
     * value "authlogin" makes a successful login notify the service and close this screen after
     * 200 ms.
     */
    private String from = "unKnow";
    private Bundle mBundle = null;
    /**
     * State string from the "state" extra. It is handed unchanged to M3GService.onAuthLoginResult
     * when an "authlogin" caller's login succeeds.
     */
    private String state4AuthLogin = "";

    /**
     * Connection and stream of whichever background request is running. They are shared with the
     * progress dialog's cancel listener so cancelling can close them, and each request's finally
     * block resets them to null.
     */
    private HttpURLConnection conn = null;
    private InputStream is = null;
    /**
     * Check URL built in shouldOverrideUrlLoading from the callback fields. It must be set before
     * the dhLogin thread starts, because that thread reads it.
     */
    private String getLoginAddressURL = null;
    /**
     * Starts empty and is replaced by the callback URL's query fields. parserDhLogin then adds
     * result, ip, port and token from the server reply, overwriting the callback's token, and this
     * merged bundle is what KDUserManager.init receives.
     */
    private Bundle loginResult = new Bundle();
    /**
     * Server "msg" text captured by makeUrl or parserDhLogin. It is shown in the error toast and
     * then cleared.
     */
    private String mErrorCode = "";
    /**
     * Page-loading dialog, shown in initData and hidden when any page finishes or the first
     * request fails. Cancelling it aborts the current request and closes the screen.
     */
    private M3GWaitingProgressDialog progressDialog;
    ///////////////////////////////////////////////////////////////////////////////////////////
    private IWXAPI api;
    /**
     * Static, so one SDK instance is shared by every instance of this screen. It is created lazily
     * in initSet, and again in MSG_QQ_AUTHOR if it is still null.
     */
    public static Tencent mTencent;
    /**
     * UI
     */
    @BindView(R.id.viewRoot)
    LinearLayout viewRoot;
    @BindView(R.id.statusBarView)
    View statusBarView;
    @BindView(R.id.loginWebView)
    X5WebView loginWebView;
    @BindView(R.id.btnReturn)
    ImageView btnReturn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_webview;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(statusBarView).init();
    }

    /**
     * Order matters here. initSet registers the handler and reads the extras before initUI
     * configures the web view, and initData starts the first request only after the dialog has
     * been built.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        initUI();
        initData();
    }

    private void initSet() {
        // 消息句柄
        ManageHandler.addHandler(WebLoginActivity.class.getName(), handler);

        // Both extras are optional; a missing intent, bundle or key leaves the field defaults in
        // place.
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getExtras();
            if (mBundle != null) {
                if (mBundle.containsKey("from")) {
                    from = mBundle.getString("from");
                }
                if (mBundle.containsKey("state")) {
                    state4AuthLogin = mBundle.getString("state");
                }
            }
        }

        if (mTencent == null) {
            M3GLOG.logD("WebLoginActivity", "mTencent::初始化");
            mTencent = Tencent
                    .createInstance("YOUR_QQ_APP_ID", this, "com.dh.mengsanguoolex.fileProvider");
        }

        //微信SDK
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initUI() {
        progressDialog = new M3GWaitingProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WebLoginActivity.this.finish();
            }
        });
        // Cancelling the dialog closes the shared stream and connection of a running request
        // before finishing the screen, so the background read is torn down along with the
        // activity.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
                WebLoginActivity.this.finish();
            }
        });

        String ua = loginWebView.getSettings().getUserAgentString();
        loginWebView.getSettings().setUserAgentString(ua + " KDM3GNEW/1.0");
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        loginWebView.setVerticalScrollBarEnabled(false);// 垂直不显示
        // Caching is turned off through both the cache mode and the app cache, so every load of
        // the login page goes to the network.
        loginWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loginWebView.getSettings().setAppCacheEnabled(false);

        // Exposes a KDJavaScript object to page scripts under the name "kdjs". It is given the
        // application context rather than this activity.
        loginWebView.addJavascriptInterface(new KDJavaScript(this.getApplicationContext()), "kdjs");

        loginWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                M3GLOG.logI(TAG, "shouldOverrideUrlLoading::url=" + url, "devlogin");
                // URLs without the callback marker are either sent to an external app (for the two
                // custom schemes) or left to default loading. Only a marker URL is consumed by the
                // code below.
                if (url.indexOf("mod=callbackLogin") == -1) {
                    Uri uri = Uri.parse(url);
                    // For these schemes true is returned even when no app can handle the intent,
                    // so the web view never tries to load the custom scheme; in that case the
                    // catch shows an install prompt.
                    if (TextUtils.equals("wegame", uri.getScheme()) || TextUtils.equals("tgpapp", uri.getScheme())) {
                        try {
                            KDLog.w(TAG, "wegameLoad::shouldOverrideUrlLoading::url= " + url);
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(it);
                        } catch (Exception e) {
                            KDLog.e(TAG, "wegameLoad::shouldOverrideUrlLoading fail " + e);
                            KDToast.showToast(WebLoginActivity.this, "请先安装应用~");
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: mod=callbackLogin", "devlogin");
                //登陆成功以后回调
                Bundle userBundle = getLoginUserInfo(url);
                // From here on, loginResult holds the callback query fields, such as uid,
                // username, token, vtjl and logintype, as raw strings that were not URL-decoded.
                loginResult = userBundle;

                // Check URL layout: checkUrl + "&appid=10037&uid=…&username=…&token=…", then the
                // device parameters from requestParam, and finally a rewrite by
                // NetResources.getNewUrl. The values are appended without URL encoding.
                getLoginAddressURL = NetResources.checkUrl + "&appid=10037";
                getLoginAddressURL = getLoginAddressURL + "&uid=" + loginResult.getString("uid");
                getLoginAddressURL = getLoginAddressURL + "&username=" + loginResult.getString("username");
                getLoginAddressURL = getLoginAddressURL + "&token=" + loginResult.getString("token") + requestParam();

                getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);

                KDLog.w(TAG, "shouldOverrideUrlLoading >> abd::" + loginResult.keySet());

                String vtjl = loginResult.getString("vtjl");
                String loginType = loginResult.getString("logintype");
                // A vtjl of "1" stores false through setWeGameLogin for this uid. Any other value,
                // including an absent one, stores true.
                if (!TextUtils.isEmpty(vtjl) && vtjl.equals("1")) {
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: weGameLogin -> false");
                    UserInfoPreference.setWeGameLogin(WebLoginActivity.this, loginResult.getString("uid"), false);
                } else {
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: weGameLogin -> true");
                    UserInfoPreference.setWeGameLogin(WebLoginActivity.this, loginResult.getString("uid"), true);
                }

                UserInfoPreference.setWeGameLoginType(WebLoginActivity.this, loginResult.getString("uid"), loginType);

                // The check request runs off the main thread and its reply comes back as
                // MSG_DH_LOGIN. The preference write below runs while that request is in flight.
                new Thread(dhLogin).start();

                String p = loginResult.getString("username");
                String a = loginResult.getString("uid");

                //保存AID
                UserInfoPreference.setLoginUserAid(WebLoginActivity.this, p, a);

                // Returning true stops the web view from loading the callback URL itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                KDLog.i(TAG, "onPageFinished::url=" + url);
                // Hides the loading dialog whenever any page finishes, including pages reached
                // later by navigation.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        });

        // The on-screen back button and the system back key both go through goBack.
        btnReturn.setOnClickListener(v -> goBack());

    }

    private void initData() {
        // The thread is started before the dialog is shown, but its reply is handled on the main
        // thread only after this method returns, so the dialog is already showing by then.
        new Thread(getLoginWebView).start();
        progressDialog.show("登录界面加载中...", true, false);
    }

    /**
     * Teardown blanks the page, clears its history and detaches the view from viewRoot before
     * destroying it. After that the handler is removed from ManageHandler.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (kdLoginWaitDg != null) {
            kdLoginWaitDg.dismiss();
        }
        if (loginWebView != null) {
            loginWebView.setVisibility(View.GONE);
            loginWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            loginWebView.clearHistory();
            viewRoot.removeView(loginWebView);
            loginWebView.destroy();
            loginWebView = null;
        }
        ManageHandler.removeHandler(WebLoginActivity.class.getName());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        M3GLOG.logD(TAG, "onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are forwarded to the QQ SDK, which then reports to
        // qqAuthorListener. Every result still reaches the superclass.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthorListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ授权验证
     */
    IUiListener qqAuthorListener = new QQIUiListener() {
        // On QQ authorisation success, the whole JSON reply is placed as text inside single quotes
        // and passed to the page's QQcallBack with the fixed arguments '10037' and '1126'. Nothing
        // is called if the web view has already been destroyed.
        @Override
        protected void doComplete(JSONObject values) {
            super.doComplete(values);
            if (loginWebView != null) {
                String result = values.toString();
                M3GLOG.logD(TAG, "QQ授权返回");
                //调用QQ授权、分享返回
                loginWebView.loadUrl("javascript:QQcallBack('10037','1126','" + result + "')");
            }
        }
    };

    /**
     * 获取盟三国登陆界面
     */
    private Runnable getLoginWebView = new Runnable() {
        // Background fetch of the login-page descriptor: it sends a GET to loginUrl plus the appid
        // and device parameters and reads the whole body as text. The body is always posted as
        // MSG_GET_LOGIN_VIEW, and it is null when any step fails.
        @Override
        public void run() {
            String json = null;
            try {
                String url = NetResources.loginUrl + "&appid=10037" + requestParam();

                url = NetResources.getNewUrl(url);

                KDLog.i(TAG, "getLogin::url = " + url);

                URL u = new URL(url);

                conn = (HttpURLConnection) u.openConnection();
                // Only the connect timeout is set, so reads use the connection's default.
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();
                // Read loop: each read asks for at most 1024 bytes at offset len, and the buffer
                // doubles whenever fewer than 1024 free bytes remain, so the next read always
                // fits. Example: with a 5120-byte buffer, reads totalling 4200 bytes leave 920
                // free, so it grows to 10240.
                byte[] data = new byte[5 * 1024];
                int len = 0;
                int result = 0;
                while ((result = is.read(data, len, 1024)) != -1) {
                    len += result;
                    if (data.length - len < 1024)
                        data = Arrays.copyOf(data, data.length * 2);
                }
                // The bytes are decoded with the platform default charset.
                json = new String(data, 0, len);
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::MalformedURLException:json" + json);
            } catch (IOException e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::IOException:json=" + json);

            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::Exception:json=" + json);
            } finally {

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }

                // The message is posted in finally, so the handler gets one even after an
                // exception. In that case json is null and the handler shows the network error
                // toast.
                Message msg = new Message();
                msg.what = MSG_GET_LOGIN_VIEW;
                Bundle b = new Bundle();
                M3GLOG.logI(TAG, "getLogin::json = " + json);
                b.putString("result", json);
                msg.setData(b);
                handler.sendMessage(msg);

            }
        }
    };


    /**
     * 盟三国登录请求
     */
    private Runnable dhLogin = new Runnable() {
        // Background login check: it sends a GET to the URL prepared in shouldOverrideUrlLoading
        // and reads the body with the same growing-buffer loop. The body, or null on failure, is
        // posted as MSG_DH_LOGIN.
        @Override
        public void run() {
            String json = null;
            try {
                URL u = new URL(getLoginAddressURL);
                M3GLOG.logD(TAG, "MSG_2请求", "dev");
                conn = (HttpURLConnection) u.openConnection();
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();
                byte[] data = new byte[5 * 1024];
                int len = 0;
                int result = 0;
                while ((result = is.read(data, len, 1024)) != -1) {
                    len += result;
                    if (data.length - len < 1024)
                        data = Arrays.copyOf(data, data.length * 2);
                }
                json = new String(data, 0, len);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
                Bundle data = new Bundle();
                data.putString("json", json);
                Message msg = new Message();
                msg.what = MSG_DH_LOGIN;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Waiting dialog shown after a successful check. It is dismissed by MSG_LOGIN_CALLBACK,
     * MSG_LOGOUT_CALLBACK or onDestroy.
     */
    private M3GWaitingProgressDialog kdLoginWaitDg = null;

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper and every
     * case below runs on the UI thread. The background runnables only post to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = null;
            switch (msg.what) {

                case MSG_GET_LOGIN_VIEW: {
                    try {
                        if (data != null && data.containsKey("result")) {
                            result = data.getString("result");
                            if (result != null) {
                                KDLog.i(TAG, "MSG_GET_LOGIN_VIEW::result = " + result.trim());
                            }
                        }

                        // A null or empty body means the request failed, so the dialog is hidden,
                        // a toast is shown and handling stops.
                        if (result == null || result.length() == 0) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            KDToast.showToast(WebLoginActivity.this, "打开登录页失败！请检查网络后重试");
                            M3GLOG.logI(TAG, "MSG_GET_LOGIN_VIEW::result = null");
                            return;
                        }

                        // makeUrl returns null when the server sent result 0 or the JSON could not
                        // be parsed. In the first case mErrorCode holds the server msg, which is
                        // shown and then cleared.
                        String url = makeUrl(result);
                        if (url != null) {
                            url = url.replaceAll("login.aspx", "login_m.aspx");
                            KDLog.i(TAG, "MSG_GET_LOGIN_VIEW::urlTmp = " + url);
                            loginWebView.loadUrl(url);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            KDToast.showToast(WebLoginActivity.this, "Login Error:" + mErrorCode);
                            KDLog.i(TAG, "MSG_GET_LOGIN_VIEW::Login Error:" + mErrorCode);
                            mErrorCode = "";
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(WebLoginActivity.this, "(error 3)", Toast.LENGTH_SHORT).show();
                        KDToast.showToast(WebLoginActivity.this, "Login Error:登录界面数据处理失败！");
                        KDLog.i(TAG, "MSG_GET_LOGIN_VIEW::Login Error: " + e.getMessage());
                    }
                }
                break;
                case MSG_DH_LOGIN: {
                    try {
                        // When KDAccountManageActivity.isLive is set, the previous session is
                        // cleared first. The friend timestamp is reset to 0, the login flag is
                        // turned off, the client-server thread is disconnected and the user
                        // manager fields are nulled.
                        if (KDAccountManageActivity.isLive) {
                            UserInfoPreference.putLongNoLogin(WebLoginActivity.this, "user_info_no_login", "key_friend_time_stamp", 0L);
                            UserInfoPreference.setIsLogin(WebLoginActivity.this, false);

                            M3GService.getInstance().disconnectClientServerThread();
                            KDUserManager.user = null;
                            KDUserManager.loginUser = null;

                            M3GService.requestFriendTime = 0L;
                        }
                        ////////////////////////////////////////////////

                        if (data != null && data.containsKey("json")) {
                            result = data.getString("json");
                            if (result != null) {
                                KDLog.i(TAG, "MSG_DH_LOGIN::result received");
                            }
                        }

                        if (result == null || result.length() == 0) {
                            KDToast.showToast(WebLoginActivity.this, "登录失败！请检查网络后重试");
                            KDLog.i(TAG, "MSG_DH_LOGIN::result = null");
                            return;
                        }

                        parserDhLogin(result);
                        // A reply without "result" leaves no int under that key, and Bundle.getInt
                        // then returns 0. So it counts as a failure, like any value other than 1.
                        if (loginResult == null || loginResult.getInt("result") != 1) {
                            KDToast.showToast(WebLoginActivity.this, "登录失败！请检查网络后重试");
                            KDLog.w(TAG, "MSG_DH_LOGIN:: 登录失败！");

                            mErrorCode = "";

                            return;
                        }

                        // The next lines dereference KDUserManager.loginUser, so any failure here
                        // drops into the catch below, which turns the login flag back off.
                        KDUserManager.init(WebLoginActivity.this, loginResult);
                        KDLog.i(TAG, "MSG_DH_LOGIN::loginUser = " + KDUserManager.loginUser.toString());

                        //从查看表格数据有无数据
                        BSDataBaseOperator databaseOperator = new BSDataBaseOperator(WebLoginActivity.this);
                        // If a locally stored user has the same uid, it fills in the manager's
                        // extra fields; otherwise only the server data is used.
                        User user = databaseOperator.getUserById(KDUserManager.loginUser.getUid());
                        if (user != null) {
                            KDUserManager.fillManagerUserInfo(user);
                            KDLog.i(TAG, "MSG_DH_LOGIN::User = " + user.toString());
                        } else {
                            KDLog.i(TAG, "MSG_DH_LOGIN::User = null");
                        }

                        UserInfoPreference.setIsLogin(WebLoginActivity.this, true);

                        Intent intent = new Intent(WebLoginActivity.this, M3GService.class);
                        startService(intent);

                        if (M3GService.getInstance().isThreadRunning()) {
                            M3GService.getInstance().setThreadRunning(false);
                        }
                        M3GService.getInstance().resetCST();

                        // For an "authlogin" caller, the screen hands the saved state to the
                        // service and closes itself 200 ms later. For any other caller the screen
                        // stays open behind the wait dialog.
                        if ("authlogin".equals(from)) {
                            handler.postDelayed(() -> {
                                M3GService.getInstance().onAuthLoginResult(state4AuthLogin);
                                KDLog.i(TAG, "MSG_DH_LOGIN::onAuthLoginResult::postDelayed");
                                ManageHandler.removeHandler(WebLoginActivity.class.getName());
                                WebLoginActivity.this.finish();
                            }, 200L);
                        }

                        // The dialog is reused across attempts, so repeated successes show one
                        // dialog instead of stacking new ones.
                        if (kdLoginWaitDg == null) {
                            kdLoginWaitDg = new M3GWaitingProgressDialog(WebLoginActivity.this);
                        }
                        kdLoginWaitDg.show(true, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        KDToast.showToast(WebLoginActivity.this, "Login Error: 登录数据处理失败！");

                        KDLog.e(TAG, "MSG_DH_LOGIN::Login Error:" + e.getMessage());
                        UserInfoPreference.setIsLogin(WebLoginActivity.this, false);
                    }
                }
                break;
                case MSG_LOGIN_CALLBACK: {
                    if (kdLoginWaitDg != null) {
                        kdLoginWaitDg.dismiss();
                    }
                    M3GLOG.logI(TAG, "MSG_LOGIN_CALLBACK:: from = " + from);
                    // Opens MainActivity, unregisters the handler and finishes, so this screen is
                    // not left underneath the main one.
                    Intent intent2Game = new Intent(WebLoginActivity.this, MainActivity.class);
                    startActivity(intent2Game);

                    ManageHandler.removeHandler(WebLoginActivity.class.getName());
                    WebLoginActivity.this.finish();

                }
                break;
                case MSG_QQ_AUTHOR: {

                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WebLoginActivity.this, "com.dh.mengsanguoolex.fileProvider");
                    }
                    // Authorisation starts only when the SDK has no valid session; with a valid
                    // session this message does nothing.
                    if (!mTencent.isSessionValid()) {
                        //如果session无效，开始授权登录
                        M3GLOG.logD(TAG, "MSG_QQ_AUTHOR::启动QQ授权登录");
                        mTencent.login(WebLoginActivity.this, "all", qqAuthorListener);
                    }

                }
                break;
                case MSG_WX_AUTHOR: {
                    M3GLOG.logD(TAG, "开始微信授权~");
                    // Requests the user-info scope with the fixed state "kd_wx_author". The
                    // callback case below puts that state back into the JSON it hands to the page.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "kd_wx_author";
                    api.sendReq(req);
                }
                break;
                case MSG_WX_AUTHOR_CALLBACK: {
                    try {
                        // Expects the authorisation code under "code". If the message has no data
                        // bundle, the outer catch is reached and the page is not called.
                        String code = data.getString("code");
                        M3GLOG.logD(TAG, "微信授权返回code");
                        try {
                            // Builds {"code": …, "state": "kd_wx_author"} and passes it to the
                            // page's QQcallBack with '10037' and '1127'. This is the same function
                            // the QQ path calls with '1126'.
                            JSONObject jobj = new JSONObject();
                            jobj.put("code", code);
                            jobj.put("state", "kd_wx_author");//标记授权登录
                            String authResult = jobj.toString();

                            //调用QQ授权、分享返回
                            loginWebView.loadUrl("javascript:QQcallBack('10037','1127','" + authResult + "')");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                // Only hides the wait dialog and tells the user the account was deregistered. The
                // screen stays open so another account can log in.
                case MSG_LOGOUT_CALLBACK: { //注销结果

                    if (kdLoginWaitDg != null) {
                        kdLoginWaitDg.dismiss();
                    }
                    M3GLOG.logI(TAG, "MSG_LOGOUT_CALLBACK:: from = " + from);
                    KDToast.showToast(WebLoginActivity.this, "该账号已注销，请登录其他账号！");

                }
                break;
                default:
                    break;
            }
        }
    };

    /*
     * 登陆成功后回调地址的参数中带有登陆信息，解析为Bundle。
     */

    private Bundle getLoginUserInfo(String msg) {
        // Splits the query part of a callback URL into key/value strings without URL-decoding.
        // Example: "…?mod=callbackLogin&uid=5&token=ab" gives mod, uid and token, while a URL with
        // no '?' gives an empty bundle.
        Bundle ret = new Bundle();
        int start;
        int end;
        start = msg.indexOf('?');
        if (start < 0) {
            return ret;
        }
        msg = msg.substring(start + 1);

        //解析成功回调URL参数
        start = 0;
        while (true) {
            // Each pass takes the text up to the next '=' as the key and the text up to the next
            // '&' as the value. So "a=b=c&d=e" gives a="b=c", a trailing segment with no '=' is
            // dropped, and a repeated key keeps its last value.
            end = msg.indexOf('=', start);
            if (end < 0) {
                break;
            }
            String key = msg.substring(start, end);
            start = end + 1;

            end = msg.indexOf('&', start);
            if (end < 0) {
                // For the last pair, the value runs to the end of the string.
                ret.putString(key, msg.substring(start));
                break;	//退出while
            }
            ret.putString(key, msg.substring(start, end));
            start = end + 1;
        }
        return ret;
    }

    /**
     * 解析登陆界面调用地址
     */
    private String makeUrl(String r) {
        // Turns the first reply into the page URL. A result of 0 saves msg in mErrorCode and
        // returns null; otherwise loginurl is given the token, a fixed registration link,
        // denycallbackurl=null and the app version code. Absent keys or bad JSON also return null.
        if (r == null) {
            return null;
        }
        String result = null;
        try {
            JSONObject json = new JSONObject(r);
            if (json.getInt("result") == 0) {
                if (json.has("msg")) {
                    mErrorCode = json.getString("msg");
                }
                return null;
            }
            result = json.getString("loginurl") + "?token=";
            result += json.getString("token");
            result += "&regurl=http://passport.game.example/register.aspx?tgm=DH0040";
            result += "&denycallbackurl=null";
            result += "&cv=" + KDAppUtils.getVersionCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 解析盟三国登陆参数
     */
    private void parserDhLogin(String r) {
        if (r == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(r);
            if (json.has("result")) {
                loginResult.putInt("result", json.getInt("result"));
            }
            if (json.has("ip")) {
                loginResult.putString("ip", json.getString("ip"));
            }
            // A non-empty hostname replaces ip under the same "ip" key, because it is written
            // second.
            if (json.has("hostname") && json.getString("hostname") != null && json.getString("hostname").length() > 0) {
                loginResult.putString("ip", json.getString("hostname"));
            }
            if (json.has("port")) {
                loginResult.putInt("port", json.getInt("port"));
            }
            if (json.has("token")) {
                loginResult.putString("token", json.getString("token"));
            }
            // JSON errors are only logged, and any fields parsed before the error stay in
            // loginResult.
            if (json.has("msg")) {
                mErrorCode = json.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求参数
     */
    private String requestParam() {
        // Device parameters appended to both request URLs. Every space in any value becomes an
        // underscore, so a model of "Pixel 5" is sent as "md=Pixel_5"; the values are not
        // otherwise encoded.
        String a = "";
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        a += "&imsi=" + KDAppUtils.getIMEI();
        a += "&imei=" + KDAppUtils.getDeviceId();
        a += "&os=andr";
        a += "&w=" + w;
        a += "&h=" + h;
        a += "&md=" + KDAppUtils.getModel();
        a += "&version=" + KDAppUtils.getVersionName();
        a += "&cv=" + KDAppUtils.getVersionCode();

        String pluginChannelStr = SystemUtils.getAppPublicChannel(this);
        a += "&sub=" + pluginChannelStr;
        a += "&ov=" + KDAppUtils.getOSVersion();
        a += "&nt=" + KDAppUtils.getNetworkType();
        a += "&device=andr";

        String defult = a.replaceAll(" ", "_");
        return defult;
    }

    /**
     * The system back key behaves exactly like the on-screen button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        closeSoftInput();
        // Steps back through the page history while there is any; the screen closes only when no
        // history is left.
        if (loginWebView != null && loginWebView.canGoBack()) {
            loginWebView.goBack();
        } else {
            finish();
        }
    }

    private void closeSoftInput() {
        try {
            // Returns early when there is no focused view or window token, because hiding the
            // keyboard needs that token. Errors are only logged.
            if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
                return;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
