/*
 * Routes each result passed to onAuthResult into the login flow. Result code 1 carries an
 * authorisation code, which goes straight to AuthManager.gotoGetToken with the state. Every other
 * code is posted to AuthManager.loginHandler as a Message whose what is the result code. For codes
 * -6 and -5, and for any code without its own case, the info text also travels in a Bundle under
 * "info", so the handler can build an error message from it.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Message;

import com.dh.m3g.util2.DebugLog;

final class AuthCallback extends AuthClientStub {
    private AuthManager manager;

    private AuthCallback(AuthManager ma) {
        this.manager = ma;
    }

    /**
     * The byte argument is ignored; this package-visible constructor forwards to the private one,
     * which keeps the manager for the token step.
     */
    AuthCallback(AuthManager ma, byte b) {
        this(ma);
    }

    @Override // com.dh.m3g.auth.AuthClientStub
    public final void onAuthResult(int resultCode, String code, String msg, long time, String state, String info) {
        DebugLog.debug(getClass().getName(), "onAuthResult::r=" + resultCode + " info=" + info, "dev");
        switch (resultCode) {
            case -6:
                // With no info an empty message is enough; otherwise info rides in the data Bundle
                // under "info", the key the error handler reads.
                if (info == null) {
                    AuthManager.loginHandler.sendEmptyMessage(-6);
                    return;
                }
                Message msg2 = new Message();
                msg2.what = -6;
                Bundle bd = new Bundle();
                bd.putString("info", info);
                msg2.setData(bd);
                AuthManager.loginHandler.sendMessage(msg2);
                return;
            case -5:
                if (info == null) {
                    AuthManager.loginHandler.sendEmptyMessage(-5);
                    return;
                }
                Message msg3 = new Message();
                msg3.what = -5;
                Bundle bd2 = new Bundle();
                bd2.putString("info", info);
                msg3.setData(bd2);
                AuthManager.loginHandler.sendMessage(msg3);
                return;
            case -4:
                AuthManager.loginHandler.sendEmptyMessage(-4);
                return;
            case -3:
                AuthManager.loginHandler.sendEmptyMessage(-3);
                return;
            case -2:
                AuthManager.loginHandler.sendEmptyMessage(-2);
                return;
            case -1:
                AuthManager.loginHandler.sendEmptyMessage(-1);
                return;
            case 1:
                DebugLog.debug(getClass().getName(), "onAuthResult::r=" + resultCode + " code=" + code, "dev");
                // Only success bypasses the handler: the code and state go directly to the token
                // request on this manager.
                AuthManager.gotoGetToken(this.manager, code, state);
                return;
            default:
                // Unlisted codes, including 0 and positive values other than 1, are sent with info
                // even when it is null, so the handler falls back to its generic message.
                Message msg4 = new Message();
                msg4.what = resultCode;
                Bundle bd3 = new Bundle();
                bd3.putString("info", info);
                msg4.setData(bd3);
                AuthManager.loginHandler.sendMessage(msg4);
                return;
        }
    }
}
