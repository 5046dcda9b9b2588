/*
 * Sends each touch event first to a platform ScaleGestureDetector and then to the inherited drag
 * handling. The scale listener passes each finite factor and its focal point to mListener, and
 * isScaling reports whether a pinch is in progress.
 */
package com.dh.m3g.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds two-finger scaling to the drag and fling of GestureDetectorEclair.
 */
public class GestureDetectorFroyo extends GestureDetectorEclair {

	protected final ScaleGestureDetector mDetector;

	public GestureDetectorFroyo(Context context) {
		super(context);
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// A NaN or infinite factor is dropped, and returning false makes the detector keep
				// measuring from the earlier span.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				if (mListener != null) {
					mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	@Override
	public boolean isScaling() {
		return mDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector runs first, so isScaling is already current when the drag code sees
		// the event.
		mDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
