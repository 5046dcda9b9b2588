// Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken of the Sina Weibo SDK (sign-in through the Weibo app on a phone): only what the tree calls. A token
// read from the Bundle of an authorisation (uid, access_token, refresh_token, expires_in).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = bundle.getString("uid", "");
        t.token = bundle.getString("access_token", "");
        t.refreshToken = bundle.getString("refresh_token", "");
        String expires = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expires) && !expires.equals("0")) {
            t.expiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
