/*
 * Every answer starts from the active network that the ConnectivityManager reports; when there is
 * none, the checks are false and the generation is "unknown".
 */
package com.duowan.live.one.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The phone's connection: whether there is one, whether it is wifi, and the generation of a mobile
 * one ("2G", "3G", "4G", else "unknown").
 */
public class NetworkUtil {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system has no ConnectivityManager or no network is active; the callers
        // treat null as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = active(context);
        // Connected is checked as well, so a wifi network that is still connecting does not count
        // as wifi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetWorkSubType(Context context) {
        NetworkInfo info = active(context);
        // Wifi also gives "unknown": only a mobile network is graded.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // The subtype picks the generation, e.g. HSPAP gives "3G"; a subtype listed nowhere, such
        // as one newer than LTE, falls to "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "unknown";
        }
    }
}
