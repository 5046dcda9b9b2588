/*
 * Turns the negative codes posted by the authorisation callback into calls to
 * AuthManager.notifyAuthResult. Each call carries one of AuthManager's RESULT_ERR constants, a
 * fixed Chinese message, and no uid, user name or token. Codes -6 and -5 append the info text from
 * the message Bundle when it is not blank, while codes -4 to -1 use fixed text only. Any other
 * code is passed on unchanged with its info text, or with a generic unknown-error text when info
 * is missing or blank.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AuthErrorHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bd = msg.getData();
        String errString = "";
        // The default case comes first in source, but it is still chosen only when no label
        // matches; for example what = 7 with info "x" reports code 7 and message "x".
        switch (msg.what) {
            default:
                // errString starts as "", so a missing Bundle or key leads to the generic text;
                // getString can also yield null, which the null check covers.
                if (bd != null && bd.containsKey("info")) {
                    errString = bd.getString("info");
                }
                if (errString != null && errString.trim().length() > 0) {
                    AuthManager.notifyAuthResult(msg.what, errString, null, null, null);
                    return;
                } else {
                    AuthManager.notifyAuthResult(msg.what, "未知错误", null, null, null);
                    return;
                }
            case -6:
                if (bd != null && bd.containsKey("info")) {
                    errString = bd.getString("info");
                }
                if (errString != null && errString.trim().length() > 0) {
                    // -6 maps to RESULT_ERR8 with a network-failure prefix; non-blank info is
                    // joined to it by a colon, so "refused" gives the prefix, a colon, then
                    // "refused".
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR8, "网络访问失败:" + errString, null, null, null);
                    return;
                } else {
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR8, "网络访问失败", null, null, null);
                    return;
                }
            case -5:
                if (bd != null && bd.containsKey("info")) {
                    errString = bd.getString("info");
                }
                if (errString != null && errString.trim().length() > 0) {
                    // -5 maps to RESULT_ERR7 with a timeout prefix, joined to non-blank info by a
                    // colon.
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR7, "请求超时:" + errString, null, null, null);
                    return;
                } else {
                    AuthManager.notifyAuthResult(AuthManager.RESULT_ERR7, "请求超时", null, null, null);
                    return;
                }
            // Codes -4 to -1 map to RESULT_ERR4, ERR3, ERR2 and ERR1 in turn, and any info is
            // ignored.
            case -4:
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR4, "应用未申请口袋授权权限", null, null, null);
                return;
            case -3:
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR3, "用户取消授权", null, null, null);
                return;
            case -2:
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR2, "授权失败(Local)", null, null, null);
                return;
            case -1:
                AuthManager.notifyAuthResult(AuthManager.RESULT_ERR1, "授权失败(Service)", null, null, null);
                return;
        }
    }
}
