/*
 * Static UI helpers for the SDK: centered toasts run on the main thread, network-failure toasts
 * whose text comes from string resources looked up by name, view lookup by resource name, and the
 * SDK language setting. The language is a lowercase "language-country" string kept in DHSPUtils
 * under "dh_language". setSDKLanguage writes it, and getSDKLanguage reads it with fallbacks to the
 * manifest meta-data. setLanguage then applies it to the application Resources through
 * updateLanguage. The network helpers send all their messages through the string overload of
 * ShowToast.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dh.framework.DHFramework;
import com.dh.framework.constant.DHConst;

import java.util.Locale;

public class DHUIHelper {

    /**
     * The toast is built and shown inside a Runnable so this can be called from any thread; the
     * Activity's UI thread or the framework's main-loop handler runs it. A null context returns
     * before anything is queued.
     */
    public static void ShowToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, 1000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        // Toast 需在主线程显示：Activity 用 runOnUiThread，否则投递到主线程 Handler
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(task);
        } else {
            DHFramework.MAINLOOP_HANDLER.post(task);
        }
    }

    /**
     * Same flow as the string overload, but the text comes from a resource id and the duration is
     * Toast.LENGTH_LONG.
     */
    public static void ShowToast(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        // Toast 需在主线程显示：Activity 用 runOnUiThread，否则投递到主线程 Handler
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(task);
        } else {
            DHFramework.MAINLOOP_HANDLER.post(task);
        }
    }

    /**
     * Null or empty text, and any text without "timeout", shows dh_err_no_connection; text
     * containing "timeout" shows dh_err_connection_timeout. Every path returns true.
     */
    public static boolean showConnectionFailed(Context context, String results) {
        if (DHTextUtils.isEmpty(results)) {
            ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
            return true;
        }
        if (results.contains("timeout")) {
            ShowToast(context, DHResourceUtils.getString("dh_err_connection_timeout", context));
        } else if (results.contains("device has no active network")) {
            ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
        } else {
            ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
        }
        return true;
    }

    /**
     * 是否显示网络中断提示
     */
    public static synchronized boolean showNetFailed(Context context) {
        // The default message is the localized dh_err_no_connection string, looked up before the
        // connectivity check, so it is resolved even when the network is up.
        return showNetFailed(context, DHResourceUtils.getString("dh_err_no_connection", context));
    }

    /**
     * 是否显示网络中断提示
     */
    public static boolean showNetFailed(Context context, String msg) {
        // Returns true only when DHDeviceUtils reports no connection and the toast was queued; a
        // null context or a connected device gives false.
        if (context == null) {
            return false;
        }
        if (!DHDeviceUtils.isNetConnected(context)) {//检测网络是否连接可用
            ShowToast(context, msg);
            return true;
        }
        return false;
    }

    public static View findViewById(View view, String id_name, Context context) {
        // The view id is resolved from its resource name through DHResourceUtils, not from a
        // compiled R constant.
        return view.findViewById(DHResourceUtils.getId(id_name, context));
    }

    public static View findViewById(String id_name, Activity activity) {
        return activity.findViewById(DHResourceUtils.getId(id_name, activity));
    }


    /**
     * 设置SDK语种
     */
    public static void setSDKLanguage(Context context, DHConst.Language language) {
        if (context == null) {
            return;
        }

        // Meta-data dh_mode 0 stores the caller's language; any other mode stores ZH_CH whatever
        // the argument is.
        int mode = DHMetaDataUtils.getInt(context, "dh_mode");
        if (mode == 0) {
            String lan = language.getName();
            DHSPUtils.getInstance(context).setString("dh_language", lan);
        } else {
            DHSPUtils.getInstance(context).setString("dh_language", DHConst.Language.ZH_CH.getName());
        }
    }

    /**
     * 获取SDK语种
     */
    public static String getSDKLanguage(Context context) {
        // A stored value wins, and the DEFAULT marker becomes the system locale, e.g. en_US gives
        // "en-us". With nothing stored, mode 0 reads the dh_language meta-data and other modes
        // return ZH_CH. The resolved value is never written back, so DEFAULT keeps following the
        // current system locale.
        String language = DHSPUtils.getInstance(context).getString("dh_language", "");
        if (!TextUtils.isEmpty(language)) {
            if (DHConst.Language.DEFAULT.getName().equals(language)) { //获取系统默认语言
                Locale locale = Locale.getDefault();
                language = locale.getLanguage().toLowerCase(locale).trim() + "-" + locale.getCountry().toLowerCase(locale).trim();
            }
        } else {
            int mode = DHMetaDataUtils.getInt(context, "dh_mode");
            if (mode == 0) {
                language = DHMetaDataUtils.getString(context, "dh_language");
            } else {
                language = DHConst.Language.ZH_CH.getName();
            }
        }
        return language;
    }


    /**
     * 设置语种为SDK语种
     */
    public static void setLanguage(final Context context) {
        if (context == null) {
            return;
        }
        String language = getSDKLanguage(context);
        // A null or empty result, e.g. mode 0 with no dh_language meta-data, leaves the
        // configuration unchanged.
        if (!TextUtils.isEmpty(language)) { // 设置成指定语言
            updateLanguage(context, language);
        }
    }

    private static void updateLanguage(Context context, String language) {
        Locale preLoc = context.getResources().getConfiguration().locale;
        // The current locale is formatted the same way getSDKLanguage formats its result, so plain
        // string equality detects an unchanged language and skips the update.
        String preLanguage = preLoc.getLanguage().toLowerCase(Locale.ENGLISH).trim()
                + "-"
                + preLoc.getCountry().toLowerCase(Locale.ENGLISH).trim();
        if (!preLanguage.equals(language)) { //当前语言发生变化
            Log.d("DHUnion", "setLanguage:" + language + ", preLanguage:" + preLanguage);
            Locale locale;
            // A "-" splits the value into a language and an uppercased region, e.g. "zh-cn"
            // becomes Locale("zh", "CN"). Splitting with limit -1 keeps a trailing empty part, so
            // "en-" gives Locale("en", "").
            if (language.contains("-")) { // 语言-地区
                String[] strs = language.split("-", -1);
                locale = new Locale(strs[0], strs[1].toUpperCase(Locale.ENGLISH));
            } else { // 仅语言
                locale = new Locale(language);
            }

            // The locale is written to the application context's Resources, not just to the passed
            // context, so lookups through the application context see it; passing null for the
            // metrics keeps the current display metrics.
            Resources resources = context.getApplicationContext().getResources();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, null);
        }
    }
}
