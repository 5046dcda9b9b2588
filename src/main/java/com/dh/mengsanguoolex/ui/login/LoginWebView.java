/*
 * Runs a two-stage login inside this web view. startLogin configures the view and starts a worker
 * thread that fetches a JSON descriptor. The handler turns that descriptor into a login page URL
 * and loads it into this same view. When the page navigates to a URL containing
 * "mod=callbackLogin", the client parses its query string, builds a check URL from uid, username
 * and token, and starts a second worker that calls it. That response is merged into the shared
 * loginInfo bundle on the handler's thread, and on success the user manager, preferences and
 * service are set up before the listener hears of it.
 */
package com.dh.mengsanguoolex.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.utils.KDLog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebView extends X5WebView {
    private String TAG = "LoginWebView";
    /**
     * Message codes that the handler switches on; MSG_DH_LOGIN is 2.
     */
    public static final int MSG_GET_LOGIN_VIEW = 1;
    public static final int MSG_DH_LOGIN = MSG_GET_LOGIN_VIEW + 1;

    /**
     * Set only by startLogin and used for request params, activities and services, so the
     * callbacks rely on startLogin having run first.
     */
    private Activity mActivity;
    /**
     * Always this view itself, assigned in the constructor.
     */
    private X5WebView infoWebView;
    /**
     * Holds the server "msg" captured by makeUrl or parser; the stage-one failure text appends it,
     * and it is reset to empty once reported.
     */
    private String mErrorCode = "";
    private OnLoginListener mOnLoginListener = null;

    /**
     * Handles navigation in the login page. A callback URL ends the page flow and starts the
     * server check, and the wegame and tgpapp schemes are handed to the system as intents.
     */
    private WebViewClient wvClient = new WebViewClient() {
        // WebViewClient 帮助WebView处理各种通知、请求事件
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            M3GLOG.logI(TAG, "shouldOverrideUrlLoading::url=" + url, "zsylogin");
            // Detection is a plain substring test anywhere in the URL, including the query, for
            // example "...?mod=callbackLogin&uid=7&username=a&token=t".
            if (url.indexOf("mod=callbackLogin") != -1) {
                M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: mod=callbackLogin", "zsylogin");
                // Whether the substring "wegameLogin" appears anywhere in the URL decides the flag
                // that is stored for this uid.
                if (url.indexOf("wegameLogin") != -1) {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), true);
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> true");
                } else {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), false);
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> false");
                }
                // loginInfo is replaced here by the query-string bundle, and parser later adds
                // result, ip, port and token to this same bundle, so uid and username from the URL
                // are still present after the server replies.
                loginInfo = getLoginUserInfo(url);
                // Example: with uid=7, username=a and token=t, this builds checkUrl +
                // "&appid=10037&uid=7&username=a&token=t", then appends the request params and
                // passes the result through getNewUrl.
                getLoginAddressURL = NetResources.checkUrl + "&appid=10037";
                getLoginAddressURL = getLoginAddressURL + "&uid="
                        + loginInfo.getString("uid");
                getLoginAddressURL = getLoginAddressURL + "&username="
                        + loginInfo.getString("username");
                getLoginAddressURL = getLoginAddressURL + "&token="
                        + loginInfo.getString("token") + requestParam();
                getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
                // getLoginAddressURL must be fully built before this thread starts, because
                // dhLogin reads the field itself rather than a copy.
                new Thread(dhLogin).start();
                String acct = loginInfo.getString("username");
                UserInfoPreference.setLoginUserAid(getContext(), acct, loginInfo.getString("uid"));
                // Returning true stops the WebView from loading the callback URL itself.
                return true;
            } else {
                Uri uri = Uri.parse(url);
                // 如果url的协议 = wegame 或 tgpapp
                if (TextUtils.equals("wegame", uri.getScheme())
                        || TextUtils.equals("tgpapp", uri.getScheme())) {
                    try {
                        M3GLOG.logW(TAG, "wegameLoad::shouldOverrideUrlLoading::url= "+url, "zsylogin");
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        M3GLOG.logE(TAG, "wegameLoad::shouldOverrideUrlLoading fail " + e, "zsylogin");
                        Toast.makeText(mActivity.getApplicationContext(), "请先安装应用", Toast.LENGTH_SHORT).show();
                    }
                    // The custom-scheme URL is consumed whether or not an activity was started.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            M3GLOG.logI(TAG, "onPageFinished::url="+url, "zsylogin");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            M3GLOG.logI(TAG, "onPageStarted::url="+url, "zsylogin");
            if (url.indexOf("mod=callbackLogin") != -1) {
                // This callback can't refuse a load by its return value, so the load is stopped
                // explicitly.
                view.stopLoading(); // 不加载特定页面
                if (url.indexOf("wegameLogin") != -1) {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), true);
                    M3GLOG.logI(TAG, "onPageStarted:: wegameLogin -> true");
                } else {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), false);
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
                M3GLOG.logI(TAG, "onPageStarted::getLoginAddressURL=" + getLoginAddressURL, "zsylogin");
                getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
                new Thread(dhLogin).start();
                String acct = loginInfo.getString("username");
                UserInfoPreference.setLoginUserAid(getContext(), acct, loginInfo.getString("uid"));
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

    };

    // 自定义内部类，继承Handler，并重写handleMessage方法
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result;
            switch (msg.what) {
                // Stage one: turns the getLogin response into the page URL.
                case MSG_GET_LOGIN_VIEW:
                    try {
                        result = null;
                        if ((b != null) && (b.containsKey("result"))) {
                            result = b.getString("result");
                            if (result != null) {
                                KDLog.i(TAG,
                                        "MSG_GET_LOGIN_VIEW::result = "
                                                + result.trim());
                            }
                        }
                        // A null result means getLogin's request failed, because its finally block
                        // still posts this message with json left null.
                        if ((result == null) || (result.length() == 0)) {
                            mOnLoginListener.onLoginFailed("打开登录页失败！请检查网络后重试");
                            KDLog.i(TAG,
                                    "MSG_GET_LOGIN_VIEW::result = null");
                            return;
                        }
                        // makeUrl returns null both when the server reports result 0 and when the
                        // JSON can't be read; mErrorCode is filled only in the first case.
                        String url = makeUrl(result);

                        if (url == null) {
                            mOnLoginListener.onLoginFailed("Login Error:"
                                    + mErrorCode);
                            KDLog.i(TAG,
                                    "MSG_GET_LOGIN_VIEW::Login Error:"
                                            + mErrorCode);
                            mErrorCode = "";
                            return;
                        }
                        // Swaps every "login.aspx" for "login_m.aspx". replaceAll treats the first
                        // argument as a regex, so its dot matches any character.
                        String urlTmp = url.replaceAll("login.aspx",
                                "login_m.aspx");
                        KDLog.i(TAG, "MSG_GET_LOGIN_VIEW::urlTmp = "
                                + urlTmp);
                        infoWebView.loadUrl(urlTmp);

                        // Reported right after loadUrl is issued, not when the page finishes
                        // loading.
                        mOnLoginListener.onLoginViewShowed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mOnLoginListener.onLoginFailed("Login Error:登录界面数据处理失败!");
                        KDLog.i(TAG,
                                "MSG_GET_LOGIN_VIEW::Login Error: "
                                        + e.getMessage());
                    }
                    break;
                // Stage two: the check response posted by dhLogin.
                case MSG_DH_LOGIN:
                    try {
                        result = null;
                        if ((b != null) && (b.containsKey("json"))) {
                            result = b.getString("json");
                            if (result != null) {
                                KDLog.i(TAG,
                                        "MSG_DH_LOGIN::result = "
                                                + result.trim());
                            }
                        }
                        if ((result == null) || (result.length() == 0)) {
                            mOnLoginListener.onLoginFailed("登录失败！请检查网络后重试");
                            KDLog.e(TAG,
                                    "MSG_DH_LOGIN::result = null");
                            return;
                        }
                        // parser merges into loginInfo. If "result" is missing, Bundle.getInt
                        // returns 0, which counts as failure here.
                        parser(result);
                        if ((loginInfo == null)
                                || (loginInfo.getInt("result") != 1)) {
                            mOnLoginListener.onLoginFailed("登录失败！请检查网络后重试");
                            KDLog.w(TAG,
                                    "MSG_DH_LOGIN:: 登录失败！");
                            mErrorCode = "";
                            return;
                        }

                        // Order matters: loginUser must be created here before getUserById reads
                        // its uid.
                        KDUserManager.init(mActivity, loginInfo);
                        KDLog.i(TAG,
                                "MSG_DH_LOGIN::loginUser = "
                                        + KDUserManager.loginUser
                                        .toString());

                        BSDataBaseOperator bsDatabase = new BSDataBaseOperator(
                                mActivity);
                        // A locally stored record for this uid, if there is one, fills the
                        // manager's remaining user fields.
                        User user = bsDatabase
                                .getUserById(KDUserManager.loginUser
                                        .getUid());
                        if (user != null) {
                            KDUserManager.fillManagerUserInfo(user);
                            KDLog.i(TAG,
                                    "MSG_DH_LOGIN::User = "
                                            + user.toString());
                        } else {
                            KDLog.i(TAG,
                                    "MSG_DH_LOGIN::User = null");
                        }
                        // The login flag is set before the service starts. The catch block resets
                        // it to false if any later step throws.
                        UserInfoPreference.setIsLogin(mActivity, true);

                        Intent startIntent = new Intent(mActivity,
                                M3GService.class);
                        mActivity.startService(startIntent);
                        // After the service is started, a running thread flag is cleared and
                        // resetCST is called before success is reported.
                        if (M3GService.getInstance().isThreadRunning()) {
                            M3GService.getInstance().setThreadRunning(false);
                        }
                        M3GService.getInstance().resetCST();
                        mOnLoginListener.onLoginSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UserInfoPreference.setIsLogin(mActivity, false);
                        mOnLoginListener.onLoginFailed("Login Error: 登录数据处理失败！");
                        KDLog.e(TAG,
                                "MSG_DH_LOGIN::Login Error:" + e.getMessage());
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Check URL built by the web client callbacks and read by dhLogin on its worker thread.
     */
    private String getLoginAddressURL = null;

    /**
     * Shared state: the client callbacks replace it with the callback query fields, and parser
     * adds server fields to it on the handler's thread.
     */
    private Bundle loginInfo = new Bundle();

    /**
     * Fetches the login page descriptor off the UI thread and posts MSG_GET_LOGIN_VIEW on every
     * outcome, with null json on failure.
     */
    private Runnable getLogin = new Runnable() {
        @Override
        public void run() {
            String json = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                String getLoginAddressURL = NetResources.loginUrl
                        + "&appid=10037";
                getLoginAddressURL = getLoginAddressURL + requestParam();
                getLoginAddressURL = NetResources
                        .getNewUrl(getLoginAddressURL);
                KDLog.i(TAG, "getLogin::url = "
                        + getLoginAddressURL);
                URL url = new URL(getLoginAddressURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1000 * 30);
                conn.setRequestMethod("GET");
                conn.connect();

                is = conn.getInputStream();
                // Reads at most 5120 bytes, in chunks of up to 1024. A longer response is cut off
                // at that size and would then fail JSON parsing.
                byte[] data = new byte[1024 * 5];
                int size;
                int length = 0;
                while (length < data.length
                        && (size = is.read(data, length,
                                Math.min(1024, data.length - length))) != -1) {
                    length += size;
                }

                // Decoded with the platform default charset.
                json = new String(data, 0, length);
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::MalformedURLException:json"
                        + json);
            } catch (IOException e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::IOException:json="
                        + json);
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "getLogin::Exception:json="
                        + json);
            } finally {
                // 网络关闭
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
                // Posting from finally guarantees the handler gets a message even after an
                // exception, which is how network failures reach the listener.
                Message msg = new Message();
                msg.what = MSG_GET_LOGIN_VIEW;
                Bundle data = new Bundle();
                KDLog.i(TAG, "getLogin::json = "
                        + json);
                data.putString("result", json);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    };

    // 这里通过一个Handler在当前线程和新建的线程中传递数据
    private Runnable dhLogin = new Runnable() {
        @Override
        public void run() {
            String json = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL url = new URL(getLoginAddressURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();

                is = conn.getInputStream();
                // Same 5120-byte cap and 1024-byte chunks as getLogin.
                byte[] data = new byte[1024 * 5];
                int size;
                int length = 0;
                while (length < data.length
                        && (size = is.read(data, length,
                                Math.min(1024, data.length - length))) != -1) {
                    length += size;
                }

                json = new String(data, 0, length);
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                KDLog.e(TAG, "dhLogin::MalformedURLException");
            } catch (IOException e) {
                e.printStackTrace();
                KDLog.e(TAG, "dhLogin::IOException");
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "dhLogin::Exception = " + e.getMessage());
            } finally {
                // 网络关闭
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

                // Built in finally, so a failed request still reaches the handler, with json null,
                // and is reported as a login failure.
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
     * Appends " KDM3GNEW/1.0" to the default user agent, so every request from this view carries
     * that marker.
     */
    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        infoWebView = this;
        // 拿到WebView中的user-agent
        String ua = infoWebView.getSettings().getUserAgentString();
        // 在原有user-agent后面追加自定义ua
        infoWebView.getSettings().setUserAgentString(
                ua + " KDM3GNEW/1.0");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept this gesture, so a scrolling container can't take
        // touches away from the page.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Entry point: stores the activity and listener, configures the view, then starts getLogin.
     * The handler calls the listener without null checks, so it must be supplied.
     */
    public void startLogin(Activity activity, OnLoginListener onLoginListener) {
        mActivity = activity;
        mOnLoginListener = onLoginListener;

        WebSettings webSettings = infoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        infoWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        infoWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块

        // 加jsinterface接口
        KDJavaScript jsi = new KDJavaScript(mActivity.getApplicationContext());
        // Exposes the KDJavaScript object to page scripts under the name "kdjs".
        infoWebView.addJavascriptInterface(jsi, "kdjs");

        // With caching off, each login attempt loads fresh pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        infoWebView.setWebViewClient(wvClient);

        new Thread(getLogin).start();
    }

    /**
     * Extra query parameters appended to both request URLs. It reads mActivity, so it only works
     * after startLogin.
     */
    private String requestParam() {
        return NetResources.makeRequestParam(mActivity);
    }

    private void parser(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.has("result")) {
                loginInfo.putInt("result", jo.getInt("result"));
            }
            if (jo.has("ip")) {
                loginInfo.putString("ip", jo.getString("ip"));
            }
            if ((jo.has("hostname")) && (jo.getString("hostname") != null)
                    && (jo.getString("hostname").length() > 0)) {
                loginInfo.putString("ip", jo.getString("hostname"));
            }
            if (jo.has("port")) {
                loginInfo.putInt("port", jo.getInt("port"));
            }
            if (jo.has("token")) {
                loginInfo.putString("token", jo.getString("token"));
            }
            if (jo.has("msg")) {
                // The server message is kept for error text even when the result is a success.
                mErrorCode = jo.getString("msg");
            }
            KDLog.i(TAG, "口袋登录 parser abd::"
                    + loginInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            KDLog.e(TAG, "口袋登录 parser abd:: 异常！");
        }
    }

    /**
     * Builds the page URL as loginurl + "?token=" + token, followed by fixed regurl,
     * denycallbackurl and cv parameters. A missing "result", "loginurl" or "token" throws
     * JSONException and yields null. Example: loginurl "L" and token "t" give
     * "L?token=t&regurl=...&denycallbackurl=null&cv=485".
     */
    public String makeUrl(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.getInt("result") == 0) {
                if (jo.has("msg")) {
                    mErrorCode = jo.getString("msg");
                }
                return null;
            } else {
                String url = jo.getString("loginurl") + "?token=";
                url = url + jo.getString("token");
                url = url
                        + "&regurl=http://passport.example/register.aspx?tgm=DH0040";
                url = url + "&denycallbackurl=null";
                url = url + "&cv=" + "485";
                return url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits everything after the first '?' into string key/value pairs, without URL-decoding.
     * Example: "x?a=1&b=2" gives a=1 and b=2, and a URL without '?' gives an empty bundle.
     */
    private Bundle getLoginUserInfo(String url) {
        Bundle data = new Bundle();
        int sPos1 = 0;
        int sPos2 = 0;

        int sIndex = url.indexOf('?');
        if (sIndex < 0) {
            return data;
        }
        url = url.substring(sIndex + 1);

        while (true) {
            // Each key runs from sPos1 to the next '='. A segment with no '=' therefore becomes
            // part of the following key: "a&b=2" yields the key "a&b" with value "2".
            sPos2 = url.indexOf('=', sPos1);
            if (sPos2 < 0) {
                break;
            }
            // The '&' is searched for only after the '=', so values may contain '='. Example:
            // "t=a=b&u=1" gives t="a=b" and u="1".
            int tHPos2 = url.indexOf('&', sPos2);
            if (tHPos2 < 0) {
                // The last pair takes the rest of the string, so any fragment after '#' stays
                // inside that value.
                data.putString(url.substring(sPos1, sPos2),
                        new String(url.substring(sPos2 + 1)));
                break;
            }
            data.putString(url.substring(sPos1, sPos2),
                    new String(url.substring(sPos2 + 1, tHPos2)));

            sPos1 = tHPos2 + 1;
        }

        return data;
    }

    public OnLoginListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    /**
     * Every callback comes from the handler. onLoginViewShowed fires after the page URL is loaded,
     * onLoginSuccess after the user and service are set up, and onLoginFailed carries a message
     * for any failure in either stage.
     */
    public interface OnLoginListener {
        public void onLoginFailed(String string);

        public void onLoginSuccess();

        public void onLoginViewShowed();
    }
}
