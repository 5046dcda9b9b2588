/*
 * Drives a two-step login inside an embedded X5 web view. startLogin must run first: it stores the
 * activity and listener, configures the view and fetches the login page address on a worker
 * thread, whose result comes back through the handler as MSG_1 and is loaded into this same view.
 * When the page navigates to a URL containing mod=callbackLogin, the web view client parses that
 * URL's query into loginInfo, builds a check address from it and fetches that on a second worker
 * thread, which answers with MSG_2. The handler then merges the response into loginInfo, sets up
 * the user session and service, and reports the outcome through OnLoginListener.
 */
package com.dh.m3g.login;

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

import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the web view that shows the login page and the controller of the login requests;
 * the worker threads only fetch text, and all parsing and listener calls happen in the handler.
 */
public class LoginWebView extends X5WebView {

    private String TAG = "LoginWebView";

    private Activity mActivity;

    /**
     * Holds the server's msg text from the last error response; it is appended to the failure
     * reason and reset to empty after being reported, so an old message does not leak into a later
     * failure.
     */
    private String mErrorCode = "";

    /**
     * Called from the handler without a null check, so it must be set by startLogin or
     * setOnLoginListener before any request finishes.
     */
    private OnLoginListener mOnLoginListener = null;

    /**
     * Watches navigation for the login callback URL; any other URL with the wegame or tgpapp
     * scheme is handed to Android, and everything else loads normally.
     */
    private WebViewClient wvClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            M3GLOG.logI(TAG, "shouldOverrideUrlLoading::url=" + url, "zsylogin");
            boolean ret = true;
            // The callback is recognised by a substring anywhere in the URL, not by host or path.
            if (url.indexOf("mod=callbackLogin") != -1) {
                M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: mod=callbackLogin", "zsylogin");
                if (url.indexOf("wegameLogin") != -1) {
                    // Stores, per uid from the callback query, whether the URL contains
                    // wegameLogin anywhere in it.
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), true);
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> true");
                } else {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), false);
                    M3GLOG.logI(TAG, "shouldOverrideUrlLoading:: wegameLogin -> false");
                }
                // Replaces loginInfo with the callback's query parameters, so uid, username and
                // token come straight from the URL, without decoding; parser later adds the check
                // response's fields to this same Bundle.
                loginInfo = getLoginUserInfo(url);
                getLoginAddressURL = NetResources.checkUrl + "&appid=10037";
                getLoginAddressURL += ("&uid=" + loginInfo.getString("uid"));
                getLoginAddressURL += ("&username=" + loginInfo.getString("username"));
                getLoginAddressURL += ("&token=" + loginInfo.getString("token"));
                getLoginAddressURL += requestParam();
                getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
                // The check request runs off the UI thread; its result arrives as MSG_2. Returning
                // true keeps the web view from loading the callback URL itself.
                new Thread(runnable).start();
            } else {
                Uri uri = Uri.parse(url);
                if (TextUtils.equals("wegame", uri.getScheme()) || TextUtils.equals("tgpapp", uri.getScheme())) {
                    try {
                        M3GLOG.logW(TAG, "wegameLoad::shouldOverrideUrlLoading::url= " + url, "zsylogin");
                        Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // With no app able to handle the scheme, startActivity throws, and the
                        // catch below shows a toast asking the user to install the app first.
                        mActivity.startActivity(call);
                    } catch (Exception e) {
                        M3GLOG.logE(TAG, "wegameLoad::shouldOverrideUrlLoading fail " + e, "zsylogin");
                        Toast.makeText(mActivity.getApplicationContext(), "请先安装应用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-callback, non-app URLs get the default handling.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            M3GLOG.logI(TAG, "onPageFinished::url=" + url, "zsylogin");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            M3GLOG.logI(TAG, "onPageStarted::url=" + url, "zsylogin");
            // Repeats the callback handling of shouldOverrideUrlLoading for loads that start
            // without passing through it; stopLoading keeps the callback page from being fetched
            // and shown.
            if (url.indexOf("mod=callbackLogin") != -1) {
                view.stopLoading();
                if (url.indexOf("wegameLogin") != -1) {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), true);
                    M3GLOG.logI(TAG, "onPageStarted:: wegameLogin -> true");
                } else {
                    UserInfoPreference.setWeGameLogin(getContext(), getLoginUserInfo(url).getString("uid"), false);
                    M3GLOG.logI(TAG, "onPageStarted:: wegameLogin -> false");
                }
                loginInfo = getLoginUserInfo(url);
                getLoginAddressURL = (new String(NetResources.checkUrl + "&appid=10037"));
                getLoginAddressURL += ("&uid=" + loginInfo.getString("uid"));
                getLoginAddressURL += ("&username=" + loginInfo.getString("username"));
                getLoginAddressURL += ("&token=" + loginInfo.getString("token"));
                getLoginAddressURL += requestParam();
                M3GLOG.logI(TAG, "onPageStarted::getLoginAddressURL=" + getLoginAddressURL, "zsylogin");
                getLoginAddressURL = NetResources.getNewUrl(getLoginAddressURL);
                new Thread(runnable).start();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

    };

    /**
     * Message codes for the handler: MSG_1 carries the login page address response, MSG_2 the
     * check response.
     */
    public static final int MSG_0 = 0;
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * handleMessage runs there rather than on the worker threads that send to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            String json;
            switch (msg.what) {
                case MSG_1:
                    try {
                        bundle = msg.getData();
                        json = null;
                        if (bundle != null && bundle.containsKey("result")) {
                            json = bundle.getString("result");
                            if (json != null) {
                                M3GLOG.logI(TAG, "MSG_1::result = " + json.trim(), "zsylogin");
                            }
                        }
                        // getlogin sends MSG_1 even when the request failed, with a null result,
                        // which is reported here as an unstable or lost network.
                        if (json == null || json.length() == 0) {
                            mOnLoginListener.onLoginFailed("网络连接不稳定或已断开，请稍后再试！");
                            M3GLOG.logI(TAG, "MSG_1::result=null  网络连接不稳定或已断开，请稍后再试！", "zsylogin");
                            break;
                        }

                        // makeUrl returns null when the response's result is 0 or the JSON cannot
                        // be parsed; in the first case mErrorCode holds the server's msg.
                        String str = makeUrl(json);
                        if (str == null) {
                            mOnLoginListener.onLoginFailed("(error 2) + " + mErrorCode);
                            M3GLOG.logI(TAG, "MSG_1::error 2 + " + mErrorCode, "zsylogin");
                            mErrorCode = "";
                            break;
                        }
                        // replaceAll treats its first argument as a regular expression, so the dot
                        // there matches any character.
                        String urlTmp = str.replaceAll("login.aspx", "login_m.aspx");
                        M3GLOG.logI(TAG, "MSG_1::urlTmp = " + urlTmp, "zsylogin");
                        // Loads the login page into this same view; the user's later navigation is
                        // what leads to the callback URL.
                        infoWebView.loadUrl(urlTmp);

                        mOnLoginListener.onLoginViewShowed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mOnLoginListener.onLoginFailed("(error 3) +" + ex.getMessage());
                        M3GLOG.logI(TAG, "MSG_1::error 3 " + ex.getMessage(), "zsylogin");
                    }
                    M3GLOG.logI(TAG, "MSG_1::X", "zsylogin");
                    break;

                case MSG_2:
                    try {
                        M3GLOG.logI(TAG, "MSG_2::E", "zsylogin");
                        bundle = msg.getData();
                        json = null;
                        if (bundle != null && bundle.containsKey("json")) {
                            json = bundle.getString("json");
                            if (json != null) {
                                M3GLOG.logI(TAG, "MSG_2::result = " + json.trim(), "zsylogin");
                            }
                        }
                        if (json == null || json.length() == 0) {
                            mOnLoginListener.onLoginFailed("(error 4)");
                            M3GLOG.logI(TAG, "MSG_2::error 4", "zsylogin");
                            break;
                        }
                        // Merges result, ip or hostname, port, token and msg from the check
                        // response into loginInfo.
                        parser(json);

                        // Bundle.getInt returns 0 for a missing key, so a response without result
                        // counts as a failure just like result 0.
                        if (loginInfo == null || loginInfo.getInt("result") == 0) {
                            mOnLoginListener.onLoginFailed("(error 5) + " + mErrorCode);
                            M3GLOG.logI(TAG, "MSG_2::error 5 + " + mErrorCode, "zsylogin");
                            mErrorCode = "";
                            break;
                        }
                        // UserManager.init receives the whole merged Bundle, including the URL's
                        // uid and username and the response's token, ip and port.
                        UserManager.init(mActivity, loginInfo);
                        BSDataBaseOperator bsDataBaseOperator = new BSDataBaseOperator(mActivity);
                        // A user row already stored for this uid fills in the manager's user
                        // details; with none, only the login data is used.
                        User save = bsDataBaseOperator.getUserById(UserManager.loginUser.getUid());
                        if (save != null) {
                            UserManager.fillManagerUserInfo(save);
                        } else {
                            M3GLOG.logI(TAG, "zsylogin user = null");
                        }

                        // Set before the service start below; if any later step throws, the catch
                        // clears this flag again.
                        UserInfoPreference.setIsLogin(mActivity, true);

                        M3GLOG.logI(TAG, "getToken:" + (UserManager.loginUser.getToken() != null ? "<present>" : "null"));

                        Intent service = new Intent(mActivity, M3GService.class);
                        mActivity.startService(service);
                        // The service's running flag is cleared, if it was set, before resetCST is
                        // called on the same instance.
                        if (M3GService.getInstance().isThreadRunning()) {
                            M3GService.getInstance().setThreadRunning(false);
                        }

                        M3GService.getInstance().resetCST();

                        mOnLoginListener.onLoginSuccess();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Undoes the login flag that may already have been set above, so a partial
                        // setup is not left marked as logged in.
                        UserInfoPreference.setIsLogin(mActivity, false);
                        mOnLoginListener.onLoginFailed("(error 6) + " + ex.getMessage());
                        M3GLOG.logI(TAG, "MSG_2::error 6", "zsylogin");
                    }
                    M3GLOG.logI(TAG, "MSG_2::X", "zsylogin");
                    break;
            }
        }
    };

    private HttpURLConnection conn = null;

    private InputStream is = null;

    private String getLoginAddressURL = null;

    private Bundle loginInfo = new Bundle();

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Appends a marker to the existing user agent string, which every page loaded in this view
        // then sends.
        String userAgent = infoWebView.getSettings().getUserAgentString();
        infoWebView.getSettings().setUserAgentString(userAgent + " KDM3GNEW/1.0");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // keep the parent from taking over touch events meant for the web page
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Must be called before any login request: it sets the activity and listener that both the
     * client and the handler use, and attaches wvClient.
     */
    public void startLogin(Activity activity, OnLoginListener listener) {
        mActivity = activity;
        mOnLoginListener = listener;
        WebSettings webSetting = infoWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        infoWebView.setHorizontalScrollBarEnabled(false);
        infoWebView.setVerticalScrollBarEnabled(false);

        // Caching is turned off so each login page load goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(false);

        infoWebView.setWebViewClient(wvClient);

        // Fetches the login page address off the UI thread; the reply comes back as MSG_1.
        new Thread(getlogin).start();
    }

    /**
     * Requests the login page address and always posts MSG_1 from finally, carrying the body or
     * null on any failure.
     */
    private Runnable getlogin = new Runnable() {
        @Override
        public void run() {
            String json = null;
            try {
                // The same appid and request parameters as the check request are added before
                // NetResources.getNewUrl transforms the address.
                String address = NetResources.getNewUrl(NetResources.loginUrl + "&appid=10037" + requestParam());
                M3GLOG.logI(TAG, "getlogin::url = " + address, "zsylogin");
                URL url = new URL(address);
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect phase is limited to 30 seconds; no read timeout is set.
                conn.setConnectTimeout(30 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();
                json = readAll(is);

                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "getlogin::MalformedURLException:json" + json, "zsylogin");
            } catch (IOException e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "getlogin::IOException:json=" + json, "zsylogin");
            } catch (Exception e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "getlogin::Exception:json=" + json, "zsylogin");
            } finally {
                // conn and is are fields shared with the check runnable; both are closed and
                // nulled here whatever path the try took.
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

                // Sent from finally so the handler always gets an answer, even after an exception.
                Message msg = new Message();
                msg.what = MSG_1;
                Bundle bundle = new Bundle();
                M3GLOG.logI(TAG, "getlogin::json = " + json, "zsylogin");
                bundle.putString("result", json);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Builds the extra query parameters from the activity; mActivity must already be set by
     * startLogin.
     */
    private String requestParam() {
        return NetResources.makeRequestParam(mActivity);
    }

    /**
     * Reads the stream to its end in 1 KB chunks into a buffer that starts at 5 KB and grows as
     * needed; toString decodes the bytes with the platform's default charset.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(5 * 1024);
        byte[] b = new byte[1024];
        int k;
        while ((k = in.read(b, 0, b.length)) != -1) {
            out.write(b, 0, k);
        }
        return out.toString();
    }

    /**
     * Requests the check address built by the web view client and always posts MSG_2 from finally
     * with the body or null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String json = null;
            try {
                // getLoginAddressURL is written on the UI thread just before this thread starts,
                // so the value read here is the one built for this callback.
                URL url = new URL(getLoginAddressURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();
                json = readAll(is);

                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "runnable::MalformedURLException", "zsylogin");
            } catch (IOException e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "runnable::IOException", "zsylogin");
            } catch (Exception e) {
                e.printStackTrace();
                M3GLOG.logW(TAG, "runnable::Exception = " + e.getMessage(), "zsylogin");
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

                Bundle bundle = new Bundle();
                bundle.putString("json", json);
                Message msg = new Message();
                msg.what = MSG_2;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Copies known fields of the check response into loginInfo; absent keys leave earlier values
     * in place, and a parse error leaves loginInfo unchanged from that key on.
     */
    private void parser(String json) {
        if (json != null) {
            try {
                JSONObject result_json = new JSONObject(json);
                if (result_json.has("result")) {
                    loginInfo.putInt("result", result_json.getInt("result"));
                }
                if (result_json.has("ip")) {
                    loginInfo.putString("ip", result_json.getString("ip"));
                }

                // A non-empty hostname overwrites ip under the same key, so
                // {"ip":"A","hostname":"B"} leaves ip as B.
                if (result_json.has("hostname")) {
                    if (result_json.getString("hostname") != null && result_json.getString("hostname").length() > 0) {
                        loginInfo.putString("ip", result_json.getString("hostname"));
                    }
                }

                if (result_json.has("port")) {
                    loginInfo.putInt("port", result_json.getInt("port"));
                }

                // The response token replaces the token taken from the callback URL.
                if (result_json.has("token")) {
                    loginInfo.putString("token", result_json.getString("token"));
                }

                if (result_json.has("msg")) {
                    mErrorCode = result_json.getString("msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the login page URL from the address response: for
     * {"result":1,"loginurl":"L","token":"T"} it returns L?token=T followed by fixed regurl and
     * denycallbackurl parameters. A result of 0 returns null and records msg in mErrorCode; a
     * missing result or unparsable JSON also returns null.
     */
    public String makeUrl(String result) {
        String str = null;
        JSONObject jsonObject = null;
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);

                /*
                 * 验证是否出错
                 */

                if (jsonObject.getInt("result") == 0) {
                    if (jsonObject.has("msg")) {
                        mErrorCode = jsonObject.getString("msg");
                    }
                    return str;
                }
                /*
                 * 取出地址
                 */
                String loginUrl = jsonObject.getString("loginurl");

                /*
                 * 取出参数
                 */
                str = loginUrl + "?token=";
                str += jsonObject.getString("token");
                str += "&regurl=http://passport.game.example/register.aspx?tgm=DH0040";
                str += "&denycallbackurl=null";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Splits a URL's query into a Bundle of key and value strings, without decoding; for
     * x?uid=5&username=a&token=t it yields uid 5, username a and token t, and a URL without a
     * question mark yields an empty Bundle.
     */
    private Bundle getLoginUserInfo(String url) {
        Bundle bundle = new Bundle();
        int otr = url.indexOf('?');
        if (otr >= 0) {
            url = url.substring(otr + 1);
            otr = 0;
            int otr1, otr2;
            // Each pass takes the text from the current start to the next equals sign as the key
            // and the text up to the next ampersand as the value; the last pair runs to the end of
            // the string.
            while ((otr1 = url.indexOf('=', otr)) >= 0) {
                otr2 = url.indexOf('&', otr1);
                if (otr2 < 0) {
                    bundle.putString(url.substring(otr, otr1),
                            url.substring(otr1 + 1));
                    break;
                } else {
                    bundle.putString(url.substring(otr, otr1),
                            url.substring(otr1 + 1, otr2));
                }
                otr = otr2 + 1;
            }
        }
        return bundle;
    }

    /**
     * Receives the outcome: onLoginViewShowed after the login page starts loading, onLoginFailed
     * with a reason that includes the error number, and onLoginSuccess after the session and
     * service are set up.
     */
    public interface OnLoginListener {
        void onLoginViewShowed();
        void onLoginFailed(String reason);
        void onLoginSuccess();
    }

    public OnLoginListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    /**
     * Field initialisers run after the superclass constructor and before the constructor body, so
     * this is already set when the constructor reads the user agent.
     */
    private X5WebView infoWebView = this;
}
