/*
 * Turns touches into an image matrix that persists across events, together with the running scale
 * and the last pointer positions. One pointer pans by the step since the previous move, and two
 * pointers zoom about the centre of the size given to setScreenSize. A touch that never moved past
 * the slop and never gained a second finger finishes the activity given to setmActivity. The view
 * switches to MATRIX scale type on the first move, so the matrix only takes over once the picture
 * is actually moved.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The chat image viewer's picture: one finger drags it, two fingers zoom it (between half and four
 * times), and a tap that moved nothing closes the viewer's activity.
 */
public class DragImageView extends ImageView {
	/**
	 * Scale bounds apply to the total zoom, and the slop is in pixels from the down point.
	 */
	private static final float MIN_SCALE = 0.5f, MAX_SCALE = 4f, TAP_SLOP = 10f;

	private Activity mActivity;
	private int screenW, screenH;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY, downX, downY, lastSpan;
	private boolean moved;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	/** The room the picture has, which the viewer measures once its layout is done. */
	public void setScreenSize(int width, int height) {
		this.screenW = width;
		this.screenH = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getScaleType() != ScaleType.MATRIX) {
				matrix.set(getImageMatrix()); // starts from where the picture is drawn now
			}
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a pinch from this distance, and it also means the touch can
			// no longer close the viewer.
			lastSpan = span(event);
			moved = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float span = span(event);
				if (lastSpan > 0 && span > 0) {
					// Clamps the proposed total zoom and turns it back into a step factor; e.g. at
					// scale 3.5 with the span growing from 100 to 150, min(4, 5.25) = 4 gives a
					// factor of 4 / 3.5 ≈ 1.14.
					float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * span / lastSpan)) / scale;
					scale *= factor;
					// Before setScreenSize is called, both sizes are 0, so the pivot is the
					// top-left corner.
					matrix.postScale(factor, factor, screenW / 2f, screenH / 2f);
				}
				lastSpan = span;
			} else {
				// Only motion beyond the slop cancels the tap, yet every small step still pans the
				// picture.
				if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
					moved = true;
				}
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			lastSpan = 0;
			// The finger that stays keeps dragging from its own position; zeroing lastSpan stops a
			// move from zooming against the old distance.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
