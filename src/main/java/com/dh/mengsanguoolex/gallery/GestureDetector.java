/*
 * Contract for touch handling: consume a MotionEvent, report active scaling, accept a listener.
 */
package com.dh.mengsanguoolex.gallery;

import android.view.MotionEvent;

public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);

}
