package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Message;

import com.dh.m3g.http.FetchCallback;

/**
 * Hands an answer of the auth server to AuthManager's handler (AuthResultHandler): the message's
 * what is the request (0 token, 1 refresh, 2 check, 3 user info), "errcode" the fetch's code
 * (negative on a failure) and "result" the body or the failure's text.
 */
final class ResponseCallback implements FetchCallback {
    private final int what;

    ResponseCallback(AuthManager manager, int what) {
        this.what = what;
    }

    @Override
    public void onResult(int code, String msg) {
        Message message = AuthManager.retryHandler.obtainMessage(what);
        Bundle bd = new Bundle();
        bd.putInt("errcode", code);
        bd.putString("result", msg);
        message.setData(bd);
        AuthManager.retryHandler.sendMessage(message);
    }
}
