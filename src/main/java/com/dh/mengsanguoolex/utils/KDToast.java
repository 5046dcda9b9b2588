/*
 * Keeps one static Toast: each call cancels the previous one, then shows a short toast built from
 * the application context, so the caller's Activity is not held. A null context shows nothing.
 */
package com.dh.mengsanguoolex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示：全局只保留一个 Toast，新的提示替换正在显示的那一个。
 */
public class KDToast {

    private static Toast mToast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }
}
