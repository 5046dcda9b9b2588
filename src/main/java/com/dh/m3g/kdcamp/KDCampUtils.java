/*
 * Shares process-wide helpers for the KD camp screens: a static ServerTime value and the session
 * cookies kept in the WebView CookieManager under the fixed string "cookie". setCookies stores
 * every Set-Cookie header value there, and getCookie reads them back as one string.
 */
package com.dh.m3g.kdcamp;

import android.webkit.CookieManager;

import com.dh.m3g.util.M3GLOG;

import java.util.List;
import java.util.Map;

public class KDCampUtils {

    public static long ServerTime = 0;

    public static String getCookie() {
        CookieManager manager = CookieManager.getInstance();
        String cookies = manager.getCookie("cookie");
        // Returns an empty string when no cookie has been stored yet, so callers never get null.
        return cookies == null ? "" : cookies;
    }

    public static void setCookies(Map<String, List<String>> hds) {
        if (hds != null) {
            // Each Set-Cookie value is stored separately, so a response with several cookies adds
            // all of them.
            List<String> cookies = hds.get("Set-Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    CookieManager manager = CookieManager.getInstance();
                    manager.setCookie("cookie", cookie);
                    M3GLOG.logI("KDCMainActivity::POST", "cookie=" + cookie);
                }
            }
        }
    }
}
