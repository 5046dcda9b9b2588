package com.dh.mengsanguoolex.richeditor.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 软键盘是否弹出：窗口可见区域比屏幕矮出一截（超过屏幕高度的四分之一）即视为弹出。
 */
public class SoftKeyboardUtil {

    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}
