/*
 * Connects the game's callback interface to QQ login and forwards payments to ValroRia's SDK
 * config. init creates a shared Tencent client from the configured app id. login starts QQ
 * authorization, and the host must pass activity results through onActivityResult so the QQ SDK
 * can deliver its response to loginListener. A non-empty response has its token, expiry and open
 * id stored on the client and checked by loginCheck. loginCheck sends them to the SDK config login
 * and reports the serialized result or the failure message through the callback last stored by
 * init, login, pay or exit.
 */
package com.dh.platform.channel.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.ValroRia;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.entities.ValroRiaOrderResult;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ValroRia2qq extends IDHPlatformUnion {
    /**
     * Static and created only in init; login and loginListener dereference it without checks, so
     * init must run before the first login.
     */
    private static Tencent mTencent;
    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;

    /**
     * Eager singleton; with the private constructor, getInstance is the only way to reach the
     * shared callback and Activity fields.
     */
    private static ValroRia2qq mValroRia2qq = new ValroRia2qq();

    public static ValroRia2qq getInstance() {
        return mValroRia2qq;
    }

    private ValroRia2qq() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback dhsdkCallback) {
        mActivity = context;
        mDhsdkCallback = dhsdkCallback;
        // Concatenating with an empty string makes the argument a String, so a missing key is
        // passed as the text "null" rather than a null reference.
        mTencent = Tencent.createInstance("" + DHFramework.getInstance().getConf(mActivity).DATA.getString("qq_appId"), mActivity);
        // The callback is optional here, and init reports success synchronously as soon as the
        // client object exists, without waiting on any QQ call.
        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
        }
    }

    @Override
    public void login(Activity context, IDHSDKCallback dhsdkCallback) {
        mActivity = context;
        mDhsdkCallback = dhsdkCallback;
        // Without a valid session, authorization starts directly and the elapsed-realtime value is
        // logged as a timing marker. With one, the session is logged out first, so each login call
        // goes through a fresh authorization and loginListener receives a new token.
        if (!mTencent.isSessionValid()) {
            mTencent.login(mActivity, "all", loginListener);
            Log.d("SDKQQAgentPref, FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(mActivity);
            mTencent.login(mActivity, "all", loginListener);
        }
    }

    @Override
    public void pay(Activity context, ValroRiaPayInfo payInfo, IDHSDKCallback dhsdkCallback) {
        mActivity = context;
        mDhsdkCallback = dhsdkCallback;
        // onResult is left empty, so a successful order produces no callback from this class; only
        // onFailed reports, as (2, 1, errorMsg), and errorNo is not passed on.
        ValroRia.getInstance().getSDKCfg().pay(mActivity, payInfo, new OrderCallback() {
            @Override
            public void onResult(ValroRiaOrderResult valroRiaPayResult) {

            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(2, 1, errorMsg);
                }
            }
        });
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // The callback is used without a null check, so callers must pass a non-null one; exit
        // reports immediately and does not touch the QQ client.
        dhsdkCallback.onDHSDKResult(3, 0, "exit game");
    }

    @Override
    public void onDestroy(Activity context) {
        // Clearing the callback turns every later listener report into a no-op through their null
        // checks; the static client is kept.
        mActivity = null;
        mDhsdkCallback = null;
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the QQ SDK together with loginListener;
        // results for any other code are ignored by this class.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * Shared response handling: a null response, an empty JSON object, an error and a cancel each
     * report (1, 1, message). A non-empty object goes to doComplete, which does nothing unless a
     * subclass overrides it.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1, "qq sdk reponse null");
                }
                return;
            }
            // The cast expects a JSONObject; a response with no keys, such as {}, is reported like
            // a null one.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1, "qq sdk reponse null");
                }
                return;
            }
            Log.d("qq reponse success: " + response.toString());
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Log.d("qq operate error: " + e.errorDetail);
            if (mDhsdkCallback != null) {
                mDhsdkCallback.onDHSDKResult(1, 1, "qq operate error: " + e.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            Log.d("qq operate cancel");
            if (mDhsdkCallback != null) {
                mDhsdkCallback.onDHSDKResult(1, 1, "qq operate cancel");
            }
        }
    }

    /**
     * getString throws when a key is absent, and that exception is caught below and reported as
     * "qq login error". Keys that are present but empty take the else branch instead.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref, AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!DHTextUtils.isEmpty(token) && !DHTextUtils.isEmpty(expires) && !DHTextUtils.isEmpty(openId)) {
                    // Token and open id are stored on the shared client before the server check,
                    // so they stay set even when loginCheck later reports a failure.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    loginCheck(token, openId);
                } else {
                    if (mDhsdkCallback != null) {
                        mDhsdkCallback.onDHSDKResult(1, 1, "qq login fail: token, openId or expires is null");
                    }
                }
            } catch (Exception e) {
                new DHException(e).log();
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1, "qq login error: " + e.getLocalizedMessage());
                }
            }
        }
    };

    /**
     * Builds extras holding access_token and openid and reads the channel id from config, where
     * Bundle.getInt gives 0 for a missing key. It then calls the SDK config login with an empty
     * third argument. A result is serialized with Gson and reported as (1, 0, json); a failed
     * login or a serialization exception is reported with a second argument of 1.
     */
    public void loginCheck(String token, String openId) {
        JsonObject extras = new JsonObject();
        extras.addProperty("access_token", token);
        extras.addProperty("openid", openId);
        int channelId = DHFramework.getInstance().getConf(mActivity).DATA.getInt("qq_channelId");

        ValroRia.getInstance().getSDKCfg().login(mActivity, channelId, "", extras, new LoginCallback() {
            @Override
            public void onFailed(int code, String msg) {
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(1, 1, msg);
                }
            }

            @Override
            public void onResult(ValroRiaLoginResult result) {
                Gson gson = new Gson();

                try {
                    String json = gson.toJson(result);
                    if (mDhsdkCallback != null) {
                        mDhsdkCallback.onDHSDKResult(1, 0, json);
                    }
                } catch (Exception ex) {
                    Log.d(ex.getLocalizedMessage());
                    if (mDhsdkCallback != null) {
                        mDhsdkCallback.onDHSDKResult(1, 1, "login exception:" + ex.getLocalizedMessage());
                    }
                }
            }
        });
    }

    @Override
    public String sdkVersion() {
        return "r5756";
    }
}
