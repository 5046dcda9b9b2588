package com.dh.loginsdk.login;

import android.content.Context;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.m3g.auth.AuthManager;
import com.dh.m3g.auth.OnAuthResultListener;
import com.dh.platform.constants.StatusMessages;

import org.json.JSONObject;

/**
 * The login page's "KD" login: the account of the KD app authorises this game (AuthManager, with
 * the game's app id and key), and its uid, name and access token end the login.
 */
public class AuthHelper {
    private static final AuthHelper INSTANCE = new AuthHelper();

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    public void loginKd(Context context) {
        final LoginWebController controller = DHLoginSDKHelper.getInstance().getDialogLoginHelper();
        AuthManager manager = AuthManager.getInstance();
        if (manager == null) {
            LoginSDKConfig cfg = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
            manager = AuthManager.initInstance(context.getApplicationContext(), String.valueOf(cfg.getAppId()),
                    cfg.getAppKey(), context.getPackageName());
        }
        if (manager == null) {
            if (controller != null) {
                controller.showMessage("KD login: no app id or key");
            }
            return;
        }
        manager.authorise(new OnAuthResultListener() {
            @Override
            public void onAuthResult(int code, String message, String uid, String userName, String accessToken) {
                if (controller == null) {
                    return;
                }
                if (code != AuthManager.RESULT_OK) {
                    controller.showMessage(message);
                    return;
                }
                try {
                    controller.loginSuccess(new JSONObject().put("accountid", uid).put("account", userName)
                            .put("token", accessToken).put("logintype", StatusMessages.LOGIN_TYPE_KD));
                } catch (Exception e) {
                    controller.showMessage(e.getMessage());
                }
            }
        });
    }
}
