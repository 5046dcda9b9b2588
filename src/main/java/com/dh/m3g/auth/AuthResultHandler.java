/*
 * Handles the replies to authorisation requests and reports them to AuthManager listeners. Each
 * Message carries the raw reply text under "result" and may carry an "errcode". A negative errcode
 * short-circuits into a timeout, local or network error, sent to notifyUserInfo for what 3 and to
 * notifyAuthResult otherwise. Without an error, what selects the step: 0 and 1 parse a token reply
 * and store it on AuthManager.instance, 2 checks token status, 3 parses user info, and 100 starts
 * login. Granted token replies are saved under "auth_json" in preferences before listeners hear of
 * success.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.entity.KDUser;
import com.dh.m3g.util2.PrefUtils;

final class AuthResultHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bd = msg.getData();
        // The reply text doubles as the error detail; a missing "result" key gives "", so a later
        // JSON parse returns false rather than throwing.
        String errString = bd.containsKey("result") ? bd.getString("result") : "";
        if (bd.containsKey("errcode")) {
            int errcode = bd.getInt("errcode");
            // Zero or positive errcode values fall through to the normal handling chosen by what.
            if (errcode < 0) {
                if (errString != null && errString.trim().length() > 0) {
                    // A non-blank detail gets a leading colon, so "down" becomes ":down" and the
                    // message reads prefix plus ":down"; a blank detail is added unchanged.
                    errString = ":" + errString;
                }
                // what 3 is the user-info request, so its errors go to the user-info listener. Its
                // errcode -3 is reported as a timeout (RESULT_ERR7), -1 and -2 as a local failure
                // (RESULT_ERR2), and any other negative value as a network failure (RESULT_ERR8).
                if (msg.what == 3) {
                    if (errcode == -3) {
                        AuthManager.notifyUserInfo(AuthManager.RESULT_ERR7, "请求超时" + errString, null);
                        return;
                    } else if (errcode == -2 || errcode == -1) {
                        AuthManager.notifyUserInfo(AuthManager.RESULT_ERR2, "授权失败(Local)" + errString, null);
                        return;
                    } else {
                        AuthManager.notifyUserInfo(AuthManager.RESULT_ERR8, "网络访问失败" + errString, null);
                        return;
                    }
                } else if (errcode == -3) {
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR7, "请求超时" + errString, null, null, null);
                    return;
                } else if (errcode == -2 || errcode == -1) {
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)" + errString, null, null, null);
                    return;
                } else {
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR8, "网络访问失败" + errString, null, null, null);
                    return;
                }
            }
        }
        switch (msg.what) {
            case 0:
                // what 0 is a token reply; a successful parse replaces authInfo even when result
                // is not 1, so a refused grant also overwrites any stored token.
                AuthTokenInfo tokenInfo = new AuthTokenInfo((byte) 0);
                if (tokenInfo.parseToken(errString)) {
                    AuthManager.instance.authInfo = tokenInfo;
                    if (tokenInfo.result == 1) {
                        // Only a granted token is persisted, as the raw reply text, and this
                        // happens before the listener is told.
                        PrefUtils.save(AuthManager.appContext, "auth_json", errString);
                        AuthManager.notifyAuthResult(AuthManager.RESULT_OK, "授权成功", tokenInfo.uid, tokenInfo.userName, tokenInfo.accessToken);
                        return;
                    }
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR1, "授权失败(Service)", null, null, null);
                    return;
                }
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)", null, null, null);
                return;
            case 1:
                // what 1 differs from 0 only on a refused grant: instead of reporting ERR1, it
                // logs out and retries authorisation with the current listener, passing false.
                AuthTokenInfo tokenInfo2 = new AuthTokenInfo((byte) 0);
                if (tokenInfo2.parseToken(errString)) {
                    AuthManager.instance.authInfo = tokenInfo2;
                    if (tokenInfo2.result == 1) {
                        PrefUtils.save(AuthManager.appContext, "auth_json", errString);
                        AuthManager.notifyAuthResult(AuthManager.RESULT_OK, "授权成功", tokenInfo2.uid, tokenInfo2.userName, tokenInfo2.accessToken);
                        return;
                    }
                    AuthManager.instance.logout();
                    AuthManager.retryAuthorise(AuthManager.instance, AuthManager.instance.authResultListener, false);
                    return;
                }
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)", null, null, null);
                return;
            case 2:
                // what 2 is a status check of the stored token; it needs a stored, granted
                // authInfo, otherwise a local failure is reported even though the reply parsed.
                AuthStatusParser statusParser = new AuthStatusParser((byte) 0);
                if (statusParser.parseResult(errString)) {
                    if (AuthManager.instance.authInfo != null && AuthManager.instance.authInfo.result == 1) {
                        // Status result 1 confirms the stored token and reports its uid, name and
                        // access token; any other status starts a refresh with the stored refresh
                        // token.
                        if (statusParser.result == 1) {
                            AuthManager.notifyAuthResult(AuthManager.RESULT_OK, "授权成功", AuthManager.instance.authInfo.uid, AuthManager.instance.authInfo.userName, AuthManager.instance.authInfo.accessToken);
                            return;
                        } else {
                            AuthManager.gotoRefreshToken(AuthManager.instance, AuthManager.instance.authInfo.refreshToken);
                            return;
                        }
                    }
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)", null, null, null);
                    return;
                }
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)", null, null, null);
                return;
            case 3:
                KDUser user = new KDUser();
                // what 3: a user reply that parses but is not OK is a service error (ERR1), and
                // one that does not parse is a local error (ERR2).
                if (user.initFromJSONString(errString)) {
                    if (user.isResultOk()) {
                        AuthManager.notifyUserInfo(AuthManager.RESULT_OK, "获取用户信息成功", user);
                        return;
                    } else {
                        AuthManager.notifyUserInfo(AuthManager.RESULT_ERR1, "获取用户信息失败(Service)", null);
                        return;
                    }
                }
                AuthManager.notifyUserInfo(AuthManager.RESULT_ERR2, "获取用户信息失败(Local)", null);
                return;
            case 100:
                // what 100 carries no reply; it only starts the login flow on the shared instance.
                AuthManager.startLogin(AuthManager.instance);
                return;
            // Any other what value is dropped without notifying anyone.
            default:
                return;
        }
    }
}
