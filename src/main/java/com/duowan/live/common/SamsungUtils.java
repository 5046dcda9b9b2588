package com.duowan.live.common;

import android.os.Build;
import android.view.View;

/**
 * Samsung phones draw web views wrongly with hardware rendering: there they draw in software.
 */
public class SamsungUtils {
    public static void closedHardwareRenderIfNeed(View view) {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
