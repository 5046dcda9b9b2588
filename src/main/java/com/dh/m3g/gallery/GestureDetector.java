package com.dh.m3g.gallery;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, fling and scale calls of an OnGestureListener.
 */
public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent event);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
