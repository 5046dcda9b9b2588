/*
 * Gathers static helpers: on login expiry it clears the stored login flag and the in-memory users,
 * then starts the login screen by class name. It also deletes WebView databases and cache folders,
 * checks connectivity, parses time strings and matches links.
 */
package com.dh.mengsanguoolex.utils;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：登录失效后清除登录并转到登录页、清除 WebView 缓存、网络判断、链接判断。
 */
public class KDUtils {

    private static final String TAG = "KDUtils";

    /**
     * Started through setClassName, so this string must match the login Activity's fully qualified
     * name.
     */
    private static final String LOGIN_ACTIVITY = "com.dh.mengsanguoolex.ui.login.WebLoginActivity";

    private static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?|ftp)://[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?$",
            Pattern.CASE_INSENSITIVE);

    /**
     * 登录失效（status 1002）：清除本地登录状态和内存中的用户，再打开登录页。
     */
    public static void startClearForLogin(Context context) {
        startClearForLogin(context, null);
    }

    /** 同上，并把 extras（如授权登录的 from、state）交给登录页。 */
    public static void startClearForLogin(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        KDLog.i(TAG, "startClearForLogin() -> 登录失效，清除并重新登录");
        // Login state is cleared before the login screen starts, so the new screen already sees
        // the user as logged out.
        UserInfoPreference.setIsLogin(context, false);
        KDUserManager.user = null;
        KDUserManager.loginUser = null;

        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 清除 WebView 的缓存：数据库和缓存目录。
     */
    public static void clearWebViewCache(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            KDLog.e(TAG, "clearWebViewCache -> " + e.getMessage());
        }
        deleteFile(new File(context.getFilesDir().getAbsolutePath() + "/webappcache"));
        deleteFile(new File(context.getCacheDir().getAbsolutePath() + "/webviewCache"));
    }

    /**
     * Deletes depth first because File.delete cannot remove a non-empty directory; a missing file
     * is a no-op.
     */
    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** 当前是否有可用的网络连接。 */
    public static boolean isNetConnected() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 按 pattern 把时间串转为毫秒时间戳；解析不了时为 0。 */
    public static long formatTime2TimeStamp(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            KDLog.e(TAG, "formatTime2TimeStamp -> " + e.getMessage());
            return 0;
        }
    }

    /** 是否为完整的 http/https/ftp 链接。 */
    public static boolean isUrl(String text) {
        return text != null && URL_PATTERN.matcher(text.trim()).matches();
    }
}
