// Stand-in for com.tencent.smtt.sdk.CookieManager of the Tencent X5 web view SDK (which downloads
// its native core on a phone): only what the tree calls. Hands on to Android's CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies().setAcceptThirdPartyCookies(webView.getView(), accept);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    public void removeSessionCookie() {
        cookies().removeSessionCookies(null);
    }

    public void flush() {
        cookies().flush();
    }
}
