/*
 * Declares the methods that JavaScript in a WebView page can call through an object exposed with
 * the @JavascriptInterface annotation. The getters hand the logged-in user's profile, device and
 * app details and a token back to the page script. The void methods carry arguments from the page
 * into the app to open pages, share, pay, set a clock, clear the cache or show or hide the top
 * bar.
 */
package com.dh.m3g.js;

import android.webkit.JavascriptInterface;

/**
 * JS接口
 */

public interface KDJavaScriptInterfaceSelf {
    /**
     * The page passes data back to the app as a single string here; the string's format is left to
     * the implementing class.
     */
    @JavascriptInterface public void kdAppCallback (String data);
    @JavascriptInterface public String fromType();

    /********************************************************/
    @JavascriptInterface public String getKDAid();
    @JavascriptInterface public String getKDUid();
    @JavascriptInterface public String getKDName();
    @JavascriptInterface public String getKDSign();
    @JavascriptInterface public String getKDAvatar();
    /**
     * Area id and sex come back as int, which the bridge hands to the script as a JavaScript
     * number.
     */
    @JavascriptInterface public int getKDAreaId();
    @JavascriptInterface public int getKDUserSex();
    @JavascriptInterface public String getKDProvince();
    @JavascriptInterface public String getKDCity();
    /**
     * These three methods and the two below omit public, but interface methods are implicitly
     * public, so the script can still call them.
     */
    @JavascriptInterface String getKDIMei();
    @JavascriptInterface String getKDVersion();
    /**
     * Booleans reach the script as JavaScript true or false.
     */
    @JavascriptInterface boolean getKDQQAuthor();
    @JavascriptInterface boolean getKDWXAuthor();
    /**
     * The only getter that takes an argument; the returned token and the scheme from the next
     * method are read as a pair.
     */
    @JavascriptInterface public String getKDToken(String tString);
    @JavascriptInterface public String getKDTokenSecheme();
    @JavascriptInterface public void createDesktop(String url);
    @JavascriptInterface public boolean hasDesktop(String url);

    //跳转到商城接口
    @JavascriptInterface public void goShop();
    /**
     * Money is an int, so a fractional number passed from the script is converted at the bridge.
     */
    @JavascriptInterface public void callKDM3GPay(String uid, int areaId, int money);
    @JavascriptInterface public void callKDShareToFriend(String title, String des, String msg, String url, String icon, int flag);
    @JavascriptInterface public void callCloseKDTopBar();
    @JavascriptInterface public void callOpenKDTopBar();
    @JavascriptInterface public void callCloseCurPage();
    @JavascriptInterface public void callOpenUserInfoView(String uid);
    /********************************************************/
    @JavascriptInterface public void initWebview(int cmd);
    @JavascriptInterface public void openNewWebView(String url);
    @JavascriptInterface public void openGiftsPage(String appid);
    @JavascriptInterface public void openAPP(String appid, String pkgName);
    @JavascriptInterface public void openLoginPage();
    @JavascriptInterface public void redGift(String title, String cont, String link, String icon, String type);
    @JavascriptInterface public void getHtml(String html);
    @JavascriptInterface public void getURLDescription(String des);

    @JavascriptInterface public void openShareFn(String str,String content);
    /**
     * fTime is a long, so the page passes a whole number for the trigger time.
     */
    @JavascriptInterface public void callClockFn(long fTime,String content,String fid);


    /********************************************************/
    //清除缓存的接口
    @JavascriptInterface public void cleanKdCache();

    //跳转统军令
    @JavascriptInterface public void gotoKdTjl();
    //统军令弹窗
    @JavascriptInterface public void openTjlDialog(String str);
    /**
     * Takes a URL, like openNewWebView and createDesktop, but is a separate entry point for the
     * page script.
     */
    @JavascriptInterface public void openKDPage(String url);

}
