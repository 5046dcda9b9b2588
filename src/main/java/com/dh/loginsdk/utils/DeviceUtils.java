/*
 * Static reads of the device's state, taken fresh on every call with nothing cached: whether the
 * active network is connected and whether it is Wi-Fi, the model name from Build, the SIM's
 * subscriber id and the display size in pixels.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts the login and pay SDKs send or check: network state, model, SIM and screen size.
 */
public class DeviceUtils {

   public static boolean isNetworkConnected(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing ConnectivityManager or no active network counts as not connected instead of
      // throwing.
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   public static String getDeviceName() {
      return Build.MODEL;
   }

   /** "wifi", "mobile" or "none". */
   public static String getNetworkType(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      if (info == null || !info.isConnected()) {
         return "none";
      }
      // Any connected type other than Wi-Fi, such as mobile data or ethernet, is reported as
      // "mobile".
      return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
   }

   public static String getSubscriberId(Context context) {
      try {
         TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         String id = tm == null ? null : tm.getSubscriberId();
         return id == null ? "" : id;
      } catch (SecurityException e) {
         return "";
      }
   }

   /** "width*height" in pixels. */
   public static String getScreenResolution(Context context) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      // Example: a display 1080 pixels wide and 1920 high gives "1080*1920".
      return dm.widthPixels + "*" + dm.heightPixels;
   }
}
