package com.dh.m3g.auth;

import com.dh.m3g.entity.KDUser;

/**
 * Told the authorised user's details (RESULT_OK), else a RESULT_ERR code, its message and null.
 */
public interface OnUserInfoResultListener {
    void onUserInfoResult(int code, String message, KDUser user);
}
