/*
 * Adapts the game's platform interface to the base login and payment SDKs. init copies app
 * settings from the framework config bundle into the login SDK, starts each QQ, WeChat or Sina
 * channel whose channel id is above 0, and sets up the floating ball. init, login, logout, pay and
 * exit each overwrite the shared mActivity and mDhsdkCallback fields, and the inner listeners read
 * those fields only when the SDK reports back, so a newer call redirects where an earlier
 * request's result goes. Results reach the callback with a first argument of 0 for init, 1 for
 * login, 2 for pay and 4 for logout. Lifecycle calls and exit are forwarded to the delegate set
 * through updateUnion and are skipped while none is set.
 */
package com.dh.platform.channel.dianhun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.platform.ValroRia;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.qq.ValroRia2qq;
import com.dh.platform.channel.sina.ValroRia2sina;
import com.dh.platform.channel.wechat.ValroRia2wechat;
import com.dh.platform.config.ChannelScheme.DhKeys;
import com.dh.platform.config.ChannelScheme.QqKeys;
import com.dh.platform.config.ChannelScheme.SinaKeys;
import com.dh.platform.config.ChannelScheme.WechatKeys;
import com.dh.platform.constants.StatusMessages;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.dh.platform.widget.floatball.FloatViewManager;
import com.dh.server.DHUrl;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

public class ValroRia2dianhun extends IDHPlatformUnion {
    /**
     * Stays -1 until init reads it from the bundle; the float-ball click handler sends it as the
     * "appid" query parameter of the passport page.
     */
    private static int appId = -1;

    /**
     * Created eagerly; with the private constructor below, this is the only instance getInstance
     * can return.
     */
    private static ValroRia2dianhun mValroRia2dianhun = new ValroRia2dianhun();

    public static ValroRia2dianhun getInstance() {
        return mValroRia2dianhun;
    }

    /**
     * Both public fields are replaced by every entry call and read later by the login, pay and
     * float-ball listeners, so they always point at the most recent caller.
     */
    public Activity mActivity;
    public IDHSDKCallback mDhsdkCallback;
    private IDHSDKCallback mFloatCallback;
    /**
     * Target of all forwarded lifecycle calls, exit and unionLogin; null until updateUnion is
     * called, and passing null turns forwarding off again.
     */
    private IDHPlatformUnion mUnion;
    /**
     * Starts true but init overwrites it from DhKeys.CENTER; showFloat and hideFloat check it so
     * the float manager is not touched when the ball was never set up.
     */
    private boolean showCenter = true;

    private ValroRia2dianhun() {
    }

    public void updateUnion(IDHPlatformUnion union) {
        this.mUnion = union;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public IDHSDKCallback getDHSDKCallback() {
        return mDhsdkCallback;
    }

    @Override
    public String sdkVersion() {
        // Reports the login SDK's version, not the pay SDK's.
        return DHLoginSDKHelper.getInstance().getVersion();
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDhsdkCallback = callback;
        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        // Bundle.getInt gives 0 for a missing key, so an absent app id is stored as 0.
        appId = bundle.getInt(DhKeys.APP_ID);
        String appKey = bundle.getString(DhKeys.APP_KEY);
        String regCode = bundle.getString(DhKeys.REG_CODE);
        // A true value hides tourist login below and sends pay down the CPayInfo path.
        boolean isCP = bundle.getBoolean(DhKeys.IS_CP, false);

        int mainChannel = bundle.getInt(DhKeys.MAIN_CHANNEL);
        int secoChannel = bundle.getInt(DhKeys.SECO_CHANNEL);
        LoginSDKConfig cfg = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        cfg.setShowTourist(!isCP);
        cfg.setAppId(appId);
        cfg.setAppKey(appKey);
        cfg.setRegCode(regCode);
        // The bundle holds the channels as ints but the login config takes strings, so 3 becomes
        // "3"; a missing key becomes "0".
        cfg.setMainChannel(mainChannel + "");
        cfg.setSecoChannel(secoChannel + "");
        // The edited config only takes effect once it is handed back here.
        DHLoginSDKHelper.getInstance().setLoginConfig(mActivity, cfg);

        // The -1 default means a missing key skips the channel; sub-channels get a null callback,
        // so their init results are not reported through this class.
        int qqID = bundle.getInt(QqKeys.CHANNEL_ID, -1);
        if (qqID > 0) {
            ValroRia2qq.getInstance().init(mActivity, null);
        }

        int wxId = bundle.getInt(WechatKeys.CHANNEL_ID, -1);
        if (wxId > 0) {
            ValroRia2wechat.getInstance().init(mActivity, null);
        }
        int sinaId = bundle.getInt(SinaKeys.CHANNEL_ID, -1);
        if (sinaId > 0) {
            ValroRia2sina.getInstance().init(mActivity, null);
        }
        // Defaults to true when the key is absent.
        showCenter = bundle.getBoolean(DhKeys.CENTER, true);
        if (showCenter) {
            FloatViewManager.getInstance(mActivity).init(mActivity, new FloatViewClickListener());
        }
        // Shows the ball right after init; this does nothing when the center is turned off.
        showFloat(mActivity);
        // Reported once the steps above return; no step here reports a failure to the callback.
        this.mDhsdkCallback.onDHSDKResult(0, StatusMessages.DEFAULT_CODE, StatusMessages.INIT_OK);
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDhsdkCallback = callback;
        // The ball stays hidden while the login screen is open; both branches of
        // DHSDKLoginCallback show it again.
        hideFloat(activity);
        // The result comes later through DHSDKLoginCallback, which reports to whatever callback is
        // stored at that moment.
        DHLoginSDKHelper.getInstance().OpenLogin(mActivity, new DHSDKLoginCallback());

    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDhsdkCallback = callback;
        // Clears the shared login state, then logs out of the login SDK with no listener, and
        // reports type 4 at once without waiting for the SDK.
        ValroRia.getInstance().getSDKCfg().clearLoginState();
        DHLoginSDKHelper.getInstance().logout(mActivity, null);
        this.mDhsdkCallback.onDHSDKResult(4, StatusMessages.DEFAULT_CODE, StatusMessages.LOGOUT_SUCCESS);
    }

    @Override
    public void pay(Activity activity, ValroRiaPayInfo info, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDhsdkCallback = callback;
        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        // Read again from the bundle here rather than taken from the static appId.
        int appid = bundle.getInt(DhKeys.APP_ID);
        boolean isCP = bundle.getBoolean(DhKeys.IS_CP, false);
        // A missing "dh_eng" entry reads as false and is passed to the pay SDK's test switch.
        boolean isEng = bundle.getBoolean("dh_eng");
        int mainChannel = bundle.getInt(DhKeys.MAIN_CHANNEL);
        int secoChannel = bundle.getInt(DhKeys.SECO_CHANNEL);
        DHPaySDKHelper.getInstance().setSDKTest(isEng);
        // The CP path sends amount, user id, CP order id and memo; the other path sends area,
        // role, price and product fields as strings.
        if (isCP) {
            CPayInfo payInfo = new CPayInfo();
            payInfo.setAppId(appid);
            payInfo.setAmount(info.getPrice());
            payInfo.setUid(info.getUid());
            payInfo.setCpOrderId(info.getCpOrderId());
            payInfo.setMemo(info.getMemo());
            payInfo.setMainChannel(mainChannel);
            payInfo.setSecoChannel(secoChannel);
            try {
                DHPaySDKHelper.getInstance().Pay(mActivity, new DHSDKPayCallback(), payInfo);
            } catch (DHException e) {
                // The pay SDK's exception is wrapped only to log it; the caller then gets type 2
                // with code 1 and the exception's message.
                new com.dh.framework.exception.DHException(e).log();
                this.mDhsdkCallback.onDHSDKResult(2, 1, e.getLocalizedMessage());
            }
        } else {
            PayInfo payInfo = new PayInfo();

            // PayInfo takes strings, so numeric ids are converted, for example an area id of 12
            // becomes "12".
            String serverId = String.valueOf(info.getAreaId());
            String accountId = info.getUid();
            String playId = String.valueOf(info.getRoleId());
            String price = String.valueOf(info.getPrice());

            payInfo.setAppId(appid);
            payInfo.setAreaId(serverId);
            payInfo.setUserId(accountId);
            payInfo.setRoleId(playId);
            payInfo.setPrice(price);
            payInfo.setProId(info.getProId());
            payInfo.setProName(info.getProName());
            payInfo.setMemo(info.getMemo());
            payInfo.setMainChannel(mainChannel);
            payInfo.setSecoChannel(secoChannel);
            try {
                DHPaySDKHelper.getInstance().OpenPay(mActivity, new DHSDKPayCallback(), payInfo);
            } catch (DHException e) {
                new com.dh.framework.exception.DHException(e).log();
                this.mDhsdkCallback.onDHSDKResult(2, 1, e.getLocalizedMessage());
            }
        }

    }

    /**
     * Uses the stored mActivity rather than a new one; with no delegate set, the callback is never
     * called.
     */
    public void unionLogin(IDHSDKCallback callback) {
        if (mUnion != null) {
            mUnion.login(mActivity, callback);
        }
    }

    @Override
    public void showFloat(Activity activity) {
        if (showCenter)
            FloatViewManager.getInstance(activity).show2(activity);
    }

    @Override
    public void hideFloat(Activity activity) {
        if (showCenter)
            FloatViewManager.getInstance(activity).hide();
    }

    @Override
    public void onCreate(Activity activity) {
        if (mUnion != null) {
            mUnion.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mUnion != null) {
            mUnion.onStart(activity);
        }
    }

    /**
     * Forwards first, then shows the ball; onPause hides it again, keeping it visible only while
     * resumed.
     */
    @Override
    public void onResume(Activity activity) {
        if (mUnion != null) {
            mUnion.onResume(activity);
        }
        showFloat(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (mUnion != null) {
            mUnion.onPause(activity);
        }
        hideFloat(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (mUnion != null) {
            mUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mUnion != null) {
            mUnion.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mUnion != null) {
            mUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * With no delegate set, the stored callback is never invoked for exit.
     */
    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDhsdkCallback = callback;
        if (mUnion != null) {
            mUnion.exit(activity, callback);
        }
    }

    private class DHSDKLoginCallback extends LoginListening {
        /**
         * Fills the shared login result object in place, so the float-ball handler later reads
         * this token and these ids.
         */
        @Override
        public void OnSuccess(LoginReturn loginreturn) {
            super.OnSuccess(loginreturn);
            showFloat(mActivity);
            ValroRiaLoginResult mLoginResult = ValroRia.getInstance().getSDKCfg().getLoginResult();
            mLoginResult.token = loginreturn.getToken();
            // Stored as a string so the float-ball handler can compare it with
            // LOGIN_TYPE_QUICK_VISITOR.
            mLoginResult.logintype = String.valueOf(loginreturn.getLoginType());
            mLoginResult.guestid = loginreturn.getGuestid();
            mLoginResult.mobileinfo = loginreturn.getMobileInfo();
            mLoginResult.account = loginreturn.getAccount();
            mLoginResult.accountid = loginreturn.getAccountId();
            Gson gson = new Gson();
            try {
                // The whole login result is sent as one JSON string; if serialization throws, the
                // caller gets code 1 with a "login exception:" prefix.
                String loginResults = gson.toJson(mLoginResult);
                mDhsdkCallback.onDHSDKResult(1, StatusMessages.DEFAULT_CODE, loginResults);
            } catch (Exception e) {
                new com.dh.framework.exception.DHException(e).log();
                mDhsdkCallback.onDHSDKResult(1, 1, "login exception:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void OnFailure(int code, String message) {
            super.OnFailure(code, message);
            showFloat(mActivity);
            // The SDK's failure code is dropped; only its message goes out, with code 1.
            mDhsdkCallback.onDHSDKResult(1, 1, message);
        }
    }

    private class DHSDKPayCallback extends PayListening {
        @Override
        public void OnSuccess(PayCallBackInfo info) {
            super.OnSuccess(info);
            // Only these two callback types report anything; any other type produces no callback
            // to the game.
            if (info.getCallBackType() == PayCallBackType.PayCallBackGame) {
                mDhsdkCallback.onDHSDKResult(2, StatusMessages.DEFAULT_CODE, "complete order");
            } else if (info.getCallBackType() == PayCallBackType.PayGiveUpOrder) {
                mDhsdkCallback.onDHSDKResult(2, 1, "give up order");
            }
        }

        @Override
        public void OnFailure(int code, String message) {
            super.OnFailure(code, message);
            mDhsdkCallback.onDHSDKResult(2, 1, message);
        }
    }

    private class FloatViewClickListener implements View.OnClickListener {
        /**
         * When logged in, opens the passport page in WebViewActivity; otherwise starts login,
         * which also hides the ball.
         */
        @Override
        public void onClick(View v) {
            ValroRiaLoginResult mLoginResult = ValroRia.getInstance().getSDKCfg().getLoginResult();
            if (mLoginResult.isLogin()) {
                String accountId;
                String userName;
                // Visitor logins use guest id and mobile info as id and name; every other login
                // type uses account id and account.
                if (StatusMessages.LOGIN_TYPE_QUICK_VISITOR.equals(mLoginResult.logintype)) {
                    accountId = mLoginResult.guestid;
                    userName = mLoginResult.mobileinfo;
                } else {
                    accountId = mLoginResult.accountid;
                    userName = mLoginResult.account;
                }
                String token = mLoginResult.token;
                // All five values must be non-null, because ConcurrentHashMap.put throws
                // NullPointerException on a null value.
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("appid", "" + appId);
                params.put("userid", accountId);
                params.put("username", userName);
                params.put("token", token);
                params.put("logintype", mLoginResult.logintype);
                // The page address is the passport URL with the parameters appended as a query
                // string, passed under the extra "dh_web_url".
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra(
                        "dh_web_url",
                        DHHttpUtils.getUrlWithQueryString(DHUrl.passportUrl(mActivity), params));
                mActivity.startActivity(intent);
            } else {
                ValroRia2dianhun.this.login(mActivity, mDhsdkCallback);
            }
        }
    }
}
