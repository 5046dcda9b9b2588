/*
 * Reads screen size, density and status bar height from the system Resources rather than from an
 * Activity.
 */
package com.dh.mengsanguoolex.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：宽、高（像素）、密度和状态栏高度。
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** dp 转为像素，四舍五入。 */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds the result: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height is 0 in that
        // case.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
