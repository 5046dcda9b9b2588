/*
 * Forwards info, debug, warning and error messages to android.util.Log with the caller's tag,
 * passing a null message as the text "null".
 */
package com.dh.mengsanguoolex.utils;

import android.util.Log;

/**
 * 日志输出：android.util.Log 的统一入口，标签由调用者给出。
 */
public class KDLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
