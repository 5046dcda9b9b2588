package com.dh.loginsdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.utils.DHTextUtils;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.web.DialogListener;
import com.dh.loginsdk.web.UrlFilter;
import com.dh.loginsdk.web.WebDialog;
import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.openapi.Linsten.QuickLoginListening;
import com.dh.m3g.tjl.openapi.utils.http.HttpUtils;
import com.dh.paysdk.common.UrlUtils;
import com.dh.platform.constants.StatusMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login SDK's dialog: the login page in a WebDialog (its "CDLAndroid" bridge) and what the
 * page hands back. The page's sign-in ends at its callback address (mod=callbackLogin) with the
 * account, its id, token and login type; an account of the phone's token module signs in with its
 * session (quick login); the emulator's players and sessions and the union logins go back to the
 * page through its JavaScript functions.
 */
public class LoginWebController implements UrlFilter, DialogListener, Handler.Callback {
    private Activity activity;
    private LoginListening listening;
    private WebDialog webDialog;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private LoginWebController(Activity activity, LoginListening listening) {
        rebind(activity, listening);
    }

    public static LoginWebController create(Activity activity, LoginListening listening) {
        return new LoginWebController(activity, listening);
    }

    /** The dialog stands and the activity that shows it is still there. */
    public boolean isReady() {
        return webDialog != null && activity != null && !activity.isFinishing();
    }

    /** Hands the results to this listener; another activity gets a dialog of its own. */
    public void rebind(Activity activity, LoginListening listening) {
        if (webDialog == null || this.activity != activity) {
            this.activity = activity;
            webDialog = new WebDialog(activity, this, false);
            webDialog.setListener(this);
        }
        this.listening = listening;
    }

    public boolean isShowing() {
        return webDialog != null && webDialog.getDialog().isShowing();
    }

    public void showDialog() {
        showLoginPage(false, null, null);
    }

    /** Opens the login page, its query the request's parameters when there are any. */
    public void showLoginPage(boolean topBarVisible, String title, String reqParams) {
        String url = WebDialog.SDK_INDEX_URL;
        if (!DHTextUtils.isEmpty(reqParams)) {
            url += (url.contains("?") ? "&" : "?") + reqParams;
        }
        webDialog.setTopBarVisible(topBarVisible);
        webDialog.setTitle(title);
        try {
            webDialog.loadUrl(url);
        } catch (Exception e) {
            Log.e("showLoginPage: " + e);
            return;
        }
        webDialog.showDialog();
    }

    public void closeDialog(boolean result) {
        if (webDialog != null) {
            webDialog.clearHistory();
            webDialog.dismissWithResult(result);
        }
    }

    public LoginListening getListening() {
        return listening;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The accounts of the token module on this phone, the ones a quick login can use. */
    public List<String> getTjlAccounts() {
        List<String> accounts = new ArrayList<String>();
        for (AccountInfo info : MData.GetInstance().GetAccountInfos()) {
            accounts.add(info.mAccountName);
        }
        return accounts;
    }

    /** Signs in as that token-module account, with the session its login was given. */
    public void quickTjlLogin(String tjlAccount) {
        AccountInfo info = MData.GetInstance().GetAccountInfoByAccountName(tjlAccount);
        if (info == null) {
            showMessage("账号不存在: " + tjlAccount);
            return;
        }
        LoginSDKConfig cfg = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        String appId = String.valueOf(cfg.getAppId());
        HttpUtils.quickLogin(appId, cfg.getAppKey(), appId, info.mAccountName,
                DHTextUtils.byteToHexString(info.mSession), new QuickLoginListening() {
                    @Override
                    public void OnSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.optInt("result") != 1) {
                                showMessage(json.optString("msg"));
                                return;
                            }
                            json.put("logintype", StatusMessages.LOGIN_TYPE_QUICK_TJL);
                            loginSuccess(json);
                        } catch (Exception e) {
                            showMessage("quick login: " + e.getMessage());
                        }
                    }

                    @Override
                    public void OnFailure(int error, String message) {
                        showMessage(message);
                    }
                });
    }

    /** Tells the page that a union login (QQ, WeChat, Weibo) came back. */
    public void notifyUnionLogin(boolean success) {
        callPage("unionLoginResult", String.valueOf(success));
    }

    /** Ends the login with this account: the listener gets it and the dialog closes. */
    void loginSuccess(JSONObject account) {
        LoginReturn lr = new LoginReturn();
        lr.setAccount(account.optString("account"));
        lr.setAccountId(account.optString("accountid"));
        lr.setToken(account.optString("token"));
        lr.setLoginType(account.optString("logintype"));
        lr.setGuestid(account.optString("guestid"));
        lr.setMobileInfo(account.optString("mobileinfo"));
        LoginListening l = listening;
        closeDialog(true);
        if (l != null) {
            l.OnSuccess(lr);
        }
    }

    void showMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !DHTextUtils.isEmpty(message)) {
                    UIHelper.ShowToast(activity, message);
                }
            }
        });
    }

    private void callPage(String function, String argument) {
        try {
            webDialog.loadUrl("javascript:" + function + "(" + argument + ")");
        } catch (Exception e) {
            Log.e("callPage: " + e);
        }
    }

    /** The page's sign-in ends at its callback address, the account in its query. */
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (!url.contains("mod=callbackLogin")) {
            return false;
        }
        JSONObject account = new JSONObject();
        try {
            for (Map.Entry<String, String> e : UrlUtils.getUrlParams(url).entrySet()) {
                account.put(e.getKey(), java.net.URLDecoder.decode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            Log.e("shouldOverrideUrl: " + e);
        }
        loginSuccess(account);
        return true;
    }

    /** Closed without an account: the listener hears that the login was cancelled. */
    @Override
    public void onDismiss(boolean result) {
        if (!result && listening != null) {
            listening.OnFailure(-1, "login cancelled");
        }
    }

    /** The emulator's answers (EmulatorManager), handed to the page. */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7: // more than one player online: the page lets the user choose
                callPage("selectPlayer", JSONObject.quote((String) msg.obj));
                return true;
            case 8: // no player: the page's own login
                callPage("switchLogin", "");
                return true;
            case 9: // the chosen player's session
                callPage("playerSession", JSONObject.quote((String) msg.obj));
                return true;
            case 10: // no session for that player
                callPage("sessionFailure", "");
                return true;
        }
        return false;
    }
}
