package com.dallevex.live.webview.api;

/**
 * Whether the login cookie of the web pages has been set (CookieWebView sets it once its jump
 * page has loaded).
 */
public class SubWebviewApi {
    private static volatile boolean cookieIsSet;

    public static void setCookieIsSet(boolean isSet) {
        cookieIsSet = isSet;
    }
}
