/*
 * Backs the page-script bridge with plain Java methods: static getters read the logged-in user
 * from KDUserManager, and instance methods turn script commands into Android Handler messages.
 * KDUserManager.loginUser supplies the uid and login token, and KDUserManager.user supplies the
 * profile fields. A getter with no data returns "", -1, 1 or null as a fallback instead of
 * throwing. Almost every command looks up the handler registered under InformationWebView's class
 * name in ManageHandler, fills a Bundle and sends one message code. When no handler is registered,
 * the command is dropped without any error. getKDToken and getKDTokenSecheme share the static
 * scheme field, so a caller reads the scheme after the token.
 */
package com.dh.m3g.js;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.M3DataWebView;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;

import java.security.SecureRandom;

public class KDJavaScriptMethods {

    /**
     * Set only by the constructor; getKDIMei and getKDVersion return null when it is null.
     */
    private Context mContext = null;
    /**
     * Static, so every instance and thread shares it. It stays "" until the first successful
     * getKDToken, and each later success overwrites it.
     */
    private static String mTokenSecheme = "";
    private static final String RANDOM_BASE_STR = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Builds a string of exactly length characters drawn from the 36-character alphabet; a length
     * of 0 or below skips the loop and returns "".
     */
    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = RANDOM_BASE_STR;
        SecureRandom random = new SecureRandom();
        StringBuffer ranStr = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(36) yields 0 to 35, so charAt always stays in range and each character is
            // equally likely.
            int number = random.nextInt(base.length());
            ranStr.append(base.charAt(number));
        }
        return ranStr.toString();
    }

    /**
     * Returns "" when no one is logged in; otherwise it returns whatever getUid holds.
     */
    public static String getKDUid() {
        if (KDUserManager.loginUser == null) {
            return "";
        }

        return KDUserManager.loginUser.getUid();
    }

    /**
     * The fallback order is nick, then login uid, then "". The uid fallback is reached only when
     * user exists but has no nick; with user null the result is "" even if loginUser is set.
     */
    public static String getKDName() {
        if (KDUserManager.user == null) {
            return "";
        }
        if (KDUserManager.user.getNick() != null) {
            return KDUserManager.user.getNick();
        }

        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null) {
            return KDUserManager.loginUser.getUid();
        }
        return "";
    }

    public static String getKDAvatar() {
        if (KDUserManager.user != null) {
            return KDUserManager.user.getAvatar();
        }
        return "";
    }

    /**
     * -1 means no user profile is loaded.
     */
    public static int getKDAreaId() {
        if (KDUserManager.user != null) {
            return KDUserManager.user.getAreaId();
        }
        return -1;
    }

    /**
     * The value is trimmed and compared case-sensitively: " M " gives 1, while "m" or "F" gives 0.
     * No user or a null sex falls through to 1.
     */
    public static int getKDUserSex() {
        if (KDUserManager.user != null) {
            if (KDUserManager.user.getSex() != null) {
                String sex = KDUserManager.user.getSex().trim();
                if (sex.equals("M")) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        return 1;
    }

    public static String getKDProvince() {
        if (KDUserManager.user != null) {
            return KDUserManager.user.getProvince();
        }
        return "";
    }

    public static String getKDCity() {
        if (KDUserManager.user != null) {
            return KDUserManager.user.getCity();
        }
        return "";
    }

    public static String getKDSign() {
        if (KDUserManager.user != null) {
            return KDUserManager.user.getSign();
        }
        return "";
    }

    public String getKDIMei() {
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "getKDIMei called!", "dev");

        if(mContext != null){
            // The device id comes from KDAppUtils, not from mContext; the context check only
            // decides between that id and null.
            return KDAppUtils.getDeviceId();
        }
        else{
            return null;
        }
    }

    /**
     * Reads versionName for this app's own package; it stays null without a context or when the
     * package lookup throws.
     */
    public String getKDVersion() {
        String version = null;
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "getKDVersion called!", "dev");

        if(mContext != null){
            PackageManager packageManager = mContext.getPackageManager();
            try {
                version = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    /**
     * Returns "" for a null or blank userName, for no login user, and for a null uid or login
     * token. Otherwise it returns an MD5 hash built from freshly salted input.
     */
    public static String getKDToken(String userName){
        if (userName == null || userName.trim().length() <= 0) {
            return "";
        }
        if (KDUserManager.loginUser != null) {
            if (KDUserManager.loginUser.getUid() == null) {
                return "";
            }
            if (KDUserManager.loginUser.getToken() == null) {
                return "";
            }

            // The new scheme is drawn only after every check passes, so a failed call leaves the
            // previous scheme in place.
            mTokenSecheme = getRandomString(16);

            // The hash covers userName, uid, scheme and login token joined in this order with no
            // separator. For example, "a" + "42" + 16 random chars + token is hashed as one
            // string, so anything recomputing it must join the same values in the same order.
            String token = KDUtil.MD5(userName + KDUserManager.loginUser.getUid() + mTokenSecheme + KDUserManager.loginUser.getToken());
            M3GLOG.logI(KDJavaScriptInterface.class.getName(), "token created", "dev");
            M3GLOG.logI(KDJavaScriptInterface.class.getName(), "mTokenSecheme=" + mTokenSecheme, "dev");

            return token;
        }

        return "";
    }

    /**
     * Matches only the most recent successful getKDToken call, because another token call in
     * between replaces the scheme.
     */
    public static String getKDTokenSecheme() {
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "getKDTokenSecheme.mTokenSecheme=" + mTokenSecheme, "dev");
        return mTokenSecheme;
    }

    public KDJavaScriptMethods(Context context){
        mContext = context;
    }

    /**
     * The receiver must read the keys exactly as written, including the lowercase "areaid".
     */
    public void callKDM3GPay(String uid, int areaId, int money) {
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callKDM3GPay called! uid="+uid
                + " areaid="+areaId + " money=" + money, "dev");

        // Sending through the handler moves the work onto that handler's thread instead of running
        // it in the caller's thread.
        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            msg.what = InformationWebView.MSG_1;
            Bundle b = new Bundle();
            b.putString("uid", uid);
            b.putInt("areaid", areaId);
            b.putInt("money", money);
            msg.setData(b);

            infoWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * Every argument goes into the Bundle unchecked, so null strings arrive as null values.
     */
    public void callKDShareToFriend(String title, String des, String msg, String url, String icon, int flag){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callKDShareToFriend called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message share_msg = new Message();
            share_msg.what = InformationWebView.MSG_0;
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("des", des);
            b.putString("msg", msg);
            b.putString("url", url);
            b.putString("icon", icon);
            b.putInt("flag", flag);

            share_msg.setData(b);

            infoWebViewHandler.sendMessage(share_msg);
        }
    }

    /**
     * This message and the two top-bar messages below carry only a message code and no data.
     */
    public void callCloseCurPage() {
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callCloseCurPage called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if (infoWebViewHandler != null) {
            infoWebViewHandler.sendEmptyMessage(InformationWebView.MSG_4);
        }
    }

    public void callCloseKDTopBar(){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callCloseKDTopBar called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            infoWebViewHandler.sendEmptyMessage(InformationWebView.MSG_2);
        }
    }

    public void callOpenKDTopBar(){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callOpenKDTopBar called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            infoWebViewHandler.sendEmptyMessage(InformationWebView.MSG_3);
        }
    }

    /**
     * The cmd integer is forwarded as is; its meaning is left to the receiving handler.
     */
    public void initWebview(int cmd){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "initWebview called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){

            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("cmd", cmd);
            msg.what = InformationWebView.MSG_5;
            msg.setData(b);

            infoWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * A null or blank uid is ignored before any handler lookup, so nothing is sent.
     */
    public void callOpenUserInfoView(String uid){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "callOpenUserInfoView called!", "dev");

        if(uid == null || uid.trim().length() <= 0){
            return;
        }
        else{
            Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
            if(infoWebViewHandler != null){
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("uid", uid);
                msg.what = InformationWebView.MSG_6;
                msg.setData(b);

                infoWebViewHandler.sendMessage(msg);
            }
        }



    }

    /**
     * Blank URLs are ignored. Otherwise exactly one handler receives the URL under "url".
     */
    public void openNewWebView(String url){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "openNewWebView called!", "dev");

        if(url == null || url.trim().length() <= 0){
            return;
        }
        else{
            // While MainActivity.m3dataPageCount is above 0, the URL goes to M3DataWebView's
            // handler; at 0 or below it goes to InformationWebView's. If the chosen handler is
            // missing, the message is not sent to the other one.
            if(MainActivity.m3dataPageCount>0){
                Handler dataWebViewHandler = ManageHandler.getHandler(M3DataWebView .class.getName());
                if(dataWebViewHandler != null){
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    msg.what = M3DataWebView.MSG_7;
                    msg.setData(b);

                    dataWebViewHandler.sendMessage(msg);
                }
            }else{
                Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
                if(infoWebViewHandler != null){
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    msg.what = InformationWebView.MSG_7;
                    msg.setData(b);

                    infoWebViewHandler.sendMessage(msg);
                }
            }



        }



    }

    /**
     * A blank appid stops the call; the appid is sent under "appid" with code MSG_8.
     */
    public void openGiftsPage(String appid){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "openGiftsPage called!", "dev");

        if(appid == null || appid.trim().length() <= 0){
            return;
        }
        else{
            Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView .class.getName());
            if(infoWebViewHandler != null){
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("appid", appid);
                msg.what = InformationWebView.MSG_8;
                msg.setData(b);

                infoWebViewHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only appid is checked, so pkgName may arrive as null or blank.
     */
    public void openAPP(String appid, String pkgName){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "openAPP called!", "dev");

        if(appid == null || appid.trim().length() <= 0){
            return;
        }
        else{
            Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
            if(infoWebViewHandler != null){
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("appid", appid);
                b.putString("pkgName", pkgName);
                msg.what = InformationWebView.MSG_9;
                msg.setData(b);

                infoWebViewHandler.sendMessage(msg);
            }
        }
    }

    /**
     * An empty Bundle is attached, so the receiver finds no data under any key.
     */
    public void openLoginPage(){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "openLoginPage called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            Bundle b = new Bundle();
            msg.what = InformationWebView.MSG_10;
            msg.setData(b);

            infoWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * All five strings are forwarded without checks under the keys title, cont, link, icon and
     * type.
     */
    public void redGift(String title, String cont, String link, String icon, String type){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "redGift called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("cont", cont);
            b.putString("link", link);
            b.putString("icon", icon);
            b.putString("type", type);
            msg.what = InformationWebView.MSG_11;
            msg.setData(b);

            infoWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * An empty Bundle is attached here too; only the code tells the receiver what to do.
     */
    public void goShop(){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "goShop called!", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            Bundle b = new Bundle();
            msg.what = InformationWebView.MSG_12;
            msg.setData(b);

            infoWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * Sends no message: it overwrites the static InformationWebView.webHtml, so any reader sees
     * only the latest page content passed in.
     */
    public  void getHtml(String html){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "InformationWebView.webHtml="+html, "dev");
        InformationWebView.webHtml=html;
    }

    /**
     * Stores into the static InformationWebView.webDes the same way, with the last call winning.
     */
    public  void getURLDescription(String des){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "InformationWebView.des="+des, "dev");
        InformationWebView.webDes=des;
    }

    /**
     * 分享功能
     * @param str 分享主题
     * @param content 分享描述或者正文内容
     */
    public  void openShareFn(String str,String content){
        // The subject goes under "topicString" and the body under "content"; the receiver must use
        // these keys.
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "openShareFn.des="+str+"|content="+content, "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("topicString",str);//分享主题
            b.putString("content",content);//分享描述

            msg.setData(b);
            msg.what = InformationWebView.MSG_14;

            infoWebViewHandler.sendMessage(msg);

        }

    }

    /**
     * 闹钟
     * @param fTime  触发时间
     * @param content 触发事件
     * @param fid   路径
     */
    public  void callClockFn(long fTime,String content,String fid){
        // fid is stored under the key "url" rather than "fid", and the time is stored as a long
        // under "clockTime".
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "clockTime="+fTime+"|content="+content+"|url="+fid, "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putLong("clockTime",fTime);//触发时间
            b.putString("content",content);//触发事件
            b.putString("url",fid);//路径

            msg.setData(b);
            msg.what = InformationWebView.MSG_16;

            infoWebViewHandler.sendMessage(msg);

        }

    }

    /**
     * 清除缓存接口
     */
    public  void cleanKdCache(){
        // Sends only the message code; the clearing itself happens in the receiving handler.
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "clearKdCache清除缓存接口", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            infoWebViewHandler.sendEmptyMessage(InformationWebView.MSG_17);
        }

    }

    /**
     * Like cleanKdCache, this sends an empty message and is dropped when no handler is registered.
     */
    public  void gotoKdTjl(){
        M3GLOG.logI(KDJavaScriptInterface.class.getName(), "gotoKdTjl跳转统军令", "dev");

        Handler infoWebViewHandler = ManageHandler.getHandler(InformationWebView.class.getName());
        if(infoWebViewHandler != null){
            infoWebViewHandler.sendEmptyMessage(InformationWebView.MSG_18);
        }

    }

}
