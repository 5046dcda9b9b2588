package com.dh.mengsanguoolex.gallery;

/**
 * A callback to be invoked when a gesture event has occurred. This is the
 * generalized version of the class {@link android.view.GestureDetector.OnGestureListener}
 */

public interface OnGestureListener {
    /**
     * Implementations receive these through the detector from VersionedGestureDetector, which sets
     * one listener.
     */
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
