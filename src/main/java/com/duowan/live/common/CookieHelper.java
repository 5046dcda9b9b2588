package com.duowan.live.common;

import android.net.Uri;

import com.dallevex.component.login.api.LoginApi;

/**
 * The login jump address that sets the sign-in cookie of a page's domain and then goes on to the
 * page (the same jump as KiwiWeb.setBusiUrl).
 */
public class CookieHelper {
    public static String getLgnJumpUrl(String baseUrl) {
        String domain = Uri.parse(baseUrl).getHost();
        return new Uri.Builder().scheme("https").authority(domain).appendPath("lgn").appendPath("jump")
                .appendPath("authentication.do").appendQueryParameter("action", "authenticate")
                .appendQueryParameter("appid", LoginApi.getUdbAppId())
                .appendQueryParameter("ticket", LoginApi.getDefaultToken().getToken())
                .appendQueryParameter("busiId", "5480").appendQueryParameter("busiUrl", baseUrl)
                .appendQueryParameter("reqDomainList", domain).build().toString();
    }
}
