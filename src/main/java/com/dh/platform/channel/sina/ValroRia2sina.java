/*
 * Connects Sina Weibo SSO login to the game's callback interface. init loads the app key, redirect
 * URL and scope from framework config into static fields, with defaults for the last two. login
 * reloads them when needed, lazily creates the shared AuthInfo and SsoHandler, and starts
 * authorization with a new AuthListener. The host must forward activity results to
 * onActivityResult so the handler can invoke that listener. The listener turns a valid token into
 * extras for ValroRia's SDK config login. onDestroy drops all the shared SSO state, so the next
 * login rebuilds it.
 */
package com.dh.platform.channel.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.ValroRia;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValroRia2sina extends IDHPlatformUnion {
    /**
     * Static config values shared by every caller; they stay empty until init or checkSsoInit
     * loads them.
     */
    private static String appKey = "";
    private static String redirectUrl = "";
    private static String scope = "";

    /**
     * The auth objects and parsed token are static and reused across login calls until onDestroy
     * clears them.
     */
    private static AuthInfo mAuthInfo;
    private static SsoHandler mSsoHandler;
    private static Oauth2AccessToken mAccessToken;
    private IDHSDKCallback mDhsdkCallback;
    private Activity mActivity;

    private static ValroRia2sina mValroRia2sina = new ValroRia2sina();

    public static ValroRia2sina getInstance() {
        return mValroRia2sina;
    }

    private ValroRia2sina() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback dhsdkCallback) {
        mActivity = context;
        mDhsdkCallback = dhsdkCallback;
        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        appKey = bundle.getString("sina_appKey");
        // The default applies only when the key is missing, while the app key has no default and
        // is null when absent.
        redirectUrl = bundle.getString("sina_redirectUrl", "https://api.weibo.com/oauth2/default.html");
        scope = bundle.getString("sina_scope", "all");

        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
        }
    }

    /**
     * Reloads all three config values when any is empty or either SSO object is unset. It does not
     * build the objects itself; login creates them right after this call.
     */
    private void checkSsoInit() {
        if (DHTextUtils.isEmpty(appKey)
                || DHTextUtils.isEmpty(redirectUrl)
                || DHTextUtils.isEmpty(scope)
                || mAuthInfo == null || mSsoHandler == null) {
            Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
            appKey = bundle.getString("sina_appKey");
            redirectUrl = bundle.getString("sina_redirectUrl", "https://api.weibo.com/oauth2/default.html");
            scope = bundle.getString("sina_scope", "all");
        }
    }

    @Override
    public void login(Activity context, IDHSDKCallback dhsdkCallback) {
        mActivity = context;
        mDhsdkCallback = dhsdkCallback;

        checkSsoInit();

        // Both objects are built only when null, so later logins reuse the ones made with the
        // first Activity and config values; changed config takes effect only after onDestroy.
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(mActivity, appKey, redirectUrl, scope);
        }

        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        }

        // A new listener is made for each attempt, and it is called only after onActivityResult
        // passes the result to the handler.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Payment does nothing for this channel and sends no callback.
     */
    @Override
    public void pay(Activity context, ValroRiaPayInfo payInfo, IDHSDKCallback dhsdkCallback) {

    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // Used without a null check, so callers must pass a non-null callback; exit reports at
        // once.
        dhsdkCallback.onDHSDKResult(3, 0, "exit game");
    }

    @Override
    public void onDestroy(Activity context) {
        // Clearing the static objects and token makes the next login rebuild them from the current
        // config and Activity.
        mActivity = null;
        mDhsdkCallback = null;
        mAuthInfo = null;
        mSsoHandler = null;
        mAccessToken = null;
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login or after onDestroy are dropped; otherwise every
        // request code is passed on and the handler decides.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。SSO 授权时，需要在
     * {@link #onActivityResult(Activity, int, int, Intent)} 中调用
     * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The bundle's text form is logged and, when no token can be parsed, is also sent as
            // the failure message.
            String accessInfo;
            if (values != null) {
                accessInfo = values.toString();
            } else {
                accessInfo = "no values";
            }
            Log.d(accessInfo);
            // The parsed token is kept in a static field. A null result reports the raw bundle
            // text, a valid session goes on to the server login, and any other token reports the
            // bundle's code value.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken == null) {
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1,
                            accessInfo);
                }
            } else if (mAccessToken.isSessionValid()) {
                JsonObject extras = new JsonObject();
                extras.addProperty("refreshToken", mAccessToken.getRefreshToken());
                // The expiry time in milliseconds is formatted in the device's default time zone
                // with the given pattern before it is sent.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        new Date(mAccessToken.getExpiresTime()));
                extras.addProperty("expirationDate", date);
                // These extras key names differ from those the QQ channel sends and are passed to
                // the SDK config login exactly as written.
                extras.addProperty("userID", mAccessToken.getUid());
                extras.addProperty("accessToken", mAccessToken.getToken());
                // As in the QQ channel, Bundle.getInt yields 0 when this key is absent.
                int channelId = DHFramework.getInstance().getConf(mActivity).DATA.getInt("sina_channelId");

                ValroRia.getInstance().getSDKCfg().login(mActivity, channelId, "", extras, new LoginCallback() {
                    @Override
                    public void onResult(ValroRiaLoginResult result) {
                        Gson gson = new Gson();

                        try {
                            // A successful result is serialized with Gson and reported as (1, 0,
                            // json); a serialization exception is logged and reported with a
                            // second argument of 1.
                            String json = gson.toJson(result);
                            if (mDhsdkCallback != null) {
                                mDhsdkCallback.onDHSDKResult(1, 0, json);
                            }
                        } catch (Exception ex) {
                            new DHException(ex).log();
                            if (mDhsdkCallback != null) {
                                mDhsdkCallback.onDHSDKResult(1, 1,
                                        "login exception:" + ex.getLocalizedMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (mDhsdkCallback != null) {
                            mDhsdkCallback.onDHSDKResult(1, 1, msg);
                        }
                    }
                });
            } else {
                // A token that parses but has no valid session is reported with the bundle's code
                // value and a hint listing package-name and signature mismatches with the app's
                // registration.
                String code = values.getString("code");
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1,
                            "oauth failed, code:" + code + ", 以下几种情况，您会收到 Code: \n"
                                    + " 1. 您未在平台上注册的应用程序的包名与签名;\n"
                                    + " 2. 您注册的应用程序包名与签名不正确;\n"
                                    + " 3. 您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配;");
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel and Weibo exceptions both end the login attempt with a report whose second
            // argument is 1.
            Log.d("onCancel");
            if (mDhsdkCallback != null) {
                mDhsdkCallback.onDHSDKResult(1, 1, "user cancel");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d(e.getLocalizedMessage());
            if (mDhsdkCallback != null) {
                mDhsdkCallback.onDHSDKResult(1, 1,
                        e.getLocalizedMessage());
            }
        }

    }

    @Override
    public String sdkVersion() {
        return "3.1.4";
    }
}
