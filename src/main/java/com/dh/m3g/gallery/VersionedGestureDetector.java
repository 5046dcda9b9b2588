/*
 * Creates a GestureDetector matched to the running platform level. It uses the Cupcake variant
 * below Eclair, the Eclair variant below Froyo and the Froyo variant otherwise, and attaches the
 * given listener before returning it.
 */
package com.dh.m3g.gallery;

import android.content.Context;
import android.os.Build;

/**
 * 根据系统版本获取手势对象
 * 
 */
public final class VersionedGestureDetector {
    public static GestureDetector newInstance(Context context, OnGestureListener listener) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        GestureDetector detector;

        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new GestureDetectorCupcake(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) { 
            detector = new GestureDetectorEclair(context);
        } else { 
            detector = new GestureDetectorFroyo(context);  
        }
        detector.setOnGestureListener(listener);
        return detector;
    }
}
