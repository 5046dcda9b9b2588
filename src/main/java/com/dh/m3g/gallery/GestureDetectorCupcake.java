/*
 * Reads a single pointer's touch events and reports drags and flings to the gallery's
 * OnGestureListener. A drag starts once the finger has moved at least the system touch slop from
 * where it went down. Each move then reports its delta. On release, a drag whose velocity reaches
 * the system minimum fling speed is reported as a fling. Scaling is never reported.
 */
package com.dh.m3g.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * One-finger drag and fling: a move past the touch slop starts a drag, a fast release flings.
 */
public class GestureDetectorCupcake implements GestureDetector {

	/**
	 * May be null; every callback checks it first, so events are still tracked without a listener.
	 */
	protected com.dh.mengsanguoolex.gallery.OnGestureListener mListener;

	/**
	 * Last position reported to the listener; stays at the down point until dragging starts, so
	 * the first drag delta includes the slop distance.
	 */
	float mLastTouchX;

	float mLastTouchY;

	final float mTouchSlop;

	final float mMinimumVelocity;

	private VelocityTracker mVelocityTracker;

	private boolean mIsDragging;

	public GestureDetectorCupcake(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public void setOnGestureListener(com.dh.mengsanguoolex.gallery.OnGestureListener listener) {
		this.mListener = listener;
	}

	/**
	 * Reads the event's first pointer; package-private and non-final so a subclass in this package
	 * can read another pointer.
	 */
	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A new tracker is obtained on every down; the down event seeds it so the later
			// velocity covers the whole gesture.
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(ev);
			mLastTouchX = getActiveX(ev);
			mLastTouchY = getActiveY(ev);
			mIsDragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - mLastTouchX, dy = y - mLastTouchY;
			if (!mIsDragging) {
				// Once true, it stays true until the next down. With a slop of 8: a move of 6 px
				// is ignored, and a later move 10 px from the down point starts the drag and
				// reports onDrag(10, 0).
				mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
			}
			if (mIsDragging) {
				if (mListener != null) {
					mListener.onDrag(dx, dy);
				}
				// The last point advances only while dragging, so before the slop is passed the
				// distance is always measured from the down point.
				mLastTouchX = x;
				mLastTouchY = y;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
			}
			break;
		}
		// A cancelled gesture releases the tracker without reporting a fling.
		case MotionEvent.ACTION_CANCEL: {
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mIsDragging && mVelocityTracker != null) {
				mLastTouchX = getActiveX(ev);
				mLastTouchY = getActiveY(ev);
				mVelocityTracker.addMovement(ev);
				// A unit of 1000 gives velocities in pixels per second, the same unit as the
				// minimum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
				if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
					// Velocities are passed negated, so a finger moving right reports a negative x
					// velocity; the listener must expect this sign.
					mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
				}
			}
			// The tracker is recycled on every up, with or without a fling, and the next down
			// obtains a fresh one.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}
		}
		// Always consumes the event so later moves and the up of the same gesture keep arriving.
		return true;
	}
}
