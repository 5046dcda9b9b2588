/*
 * Reads app version, OS version, model and brand from build constants, and asks the system for
 * device ids, SIM carrier, active network type, installed packages, the top task and foreground
 * state. The no-argument methods get their Context through context(); the last two use the Context
 * they are given. Several readers turn a failure into an empty string or a fallback id instead of
 * throwing.
 */
package com.dh.mengsanguoolex.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dh.mengsanguoolex.BuildConfig;

import java.util.List;

/**
 * 应用与设备信息：版本、设备标识、机型、网络类型、运行状态。
 */
public class KDAppUtils {

    /** 网络类型：0 无网络或未知，1 wifi，2 wap，3 net（与 KDApplication.getNetworkType 相同）。 */
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_CMNET = 3;

    /** 本进程的 Application。 */
    private static Context context() {
        // Takes the Application from ActivityThread, so callers need not pass a Context; the
        // result may be null, which getDeviceId and getNetworkType check for.
        return ActivityThread.currentApplication();
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** 设备标识：ANDROID_ID，读不到时为空串。 */
    public static String getDeviceId() {
        Context context = context();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** IMEI：无权限或读不到时用 getDeviceId。 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            // A null context() or a missing permission throws here and is caught below, so the
            // result can be the ANDROID_ID instead of an IMEI; an empty IMEI falls back the same
            // way.
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (Exception e) {
            // 无 READ_PHONE_STATE 权限
        }
        return getDeviceId();
    }

    /** SIM 运营商名称，由 MCC+MNC 判断；无 SIM 或未知时为空串。 */
    public static String getSimOperatorByMnc() {
        String op = null;
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // A failure, including a null context(), leaves op null, so the method returns an
            // empty string.
            op = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            op = null;
        }
        if (op == null || op.length() == 0) {
            return "";
        }
        // Known MCC+MNC codes map to one of three carrier names; any other non-empty code is
        // returned unchanged, so callers may get raw digits.
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return op;
        }
    }

    /**
     * Only a connected network counts: wifi gives NETTYPE_WIFI, and a mobile network is judged by
     * its extra info. No connection, a mobile network with empty extra info, or any other network
     * type gives NETTYPE_NONE.
     */
    public static int getNetworkType() {
        Context context = context();
        if (context == null) {
            return NETTYPE_NONE;
        }
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn == null ? null : conn.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            if (extra != null && extra.length() > 0) {
                // Case is ignored: extra "CMNET" lowercases to "cmnet" and gives 3, while "cmwap"
                // or any other non-empty value gives 2.
                return extra.toLowerCase().equals("cmnet") ? NETTYPE_CMNET : NETTYPE_CMWAP;
            }
        }
        return NETTYPE_NONE;
    }

    /**
     * Null or empty names return false without a lookup; otherwise NameNotFoundException from
     * getPackageInfo means the package is not installed.
     */
    public static boolean checkAppInstalled(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 栈顶 Activity 的简单类名，取不到时为空串。 */
    public static String getRunningActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested, and its class name is cut after the last dot:
            // "a.b.MainActivity" gives "MainActivity", and a name without a dot is returned whole.
            // Any exception, such as from a null context, gives an empty string.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                String name = tasks.get(0).topActivity.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
            // 无法读取任务栈
        }
        return "";
    }

    /** 本应用的进程是否在前台。 */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only the process named like the package is checked, and it counts only at exactly
        // IMPORTANCE_FOREGROUND; if it is absent the result is false.
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
