/*
 * Keeps drag and fling tied to one finger by id, so the gesture carries on from a remaining finger
 * when the active one lifts. onTouchEvent updates the active pointer id on down, up, cancel and
 * pointer-up, turns it into an index for this event, then passes the event to the parent class.
 * getActiveX and getActiveY read coordinates at that index.
 */
package com.dh.m3g.gallery;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Drag and fling that follow the first finger still down when another lifts.
 */
public class GestureDetectorEclair extends GestureDetectorCupcake {

	private static final int INVALID_POINTER_ID = -1;

	/**
	 * -1 while no finger is down, set again on the next ACTION_DOWN.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;

	/**
	 * Index of the active pointer inside the current event, worked out again for every event
	 * because indices shift as fingers come and go.
	 */
	private int mActivePointerIndex = 0;

	public GestureDetectorEclair(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent ev) {
		// getX(index) throws when the index is outside this event's pointers, so the first
		// pointer's x is used instead.
		try {
			return ev.getX(mActivePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(mActivePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mActivePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = ev.getActionIndex();
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId) {
				// Picks a finger still down: if index 0 lifted take index 1, otherwise index 0.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				// Moves the last touch point to the new finger, so the next movement is measured
				// from where that finger is.
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}
		// findPointerIndex gives -1 for an id that is no longer in the event, which becomes index
		// 0.
		mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
		if (mActivePointerIndex < 0) {
			mActivePointerIndex = 0;
		}
		return super.onTouchEvent(ev);
	}
}
