/*
 * Picks a GestureDetector implementation by the running SDK level: Cupcake below Eclair, Eclair
 * below Froyo, and Froyo otherwise. It then attaches the given OnGestureListener, so callers get
 * drag, fling and scale callbacks from one factory call.
 */
package com.dh.mengsanguoolex.gallery;

import android.content.Context;
import android.os.Build;

import com.dh.m3g.gallery.GestureDetectorCupcake;
import com.dh.m3g.gallery.GestureDetectorEclair;
import com.dh.m3g.gallery.GestureDetectorFroyo;

/**
 * Creates the gesture detector implementation that suits the running SDK version.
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
