package com.dh.m3g.auth;

/**
 * Told how an authorisation ended: RESULT_OK with the user's uid, name and access token, else a
 * RESULT_ERR code and its message.
 */
public interface OnAuthResultListener {
    void onAuthResult(int code, String message, String uid, String userName, String accessToken);
}
