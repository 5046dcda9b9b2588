/*
 * Zoom and pan are kept in mSuppMatrix, and apply() copies its scale and translation onto the
 * view's scaleX/Y and translationX/Y instead of changing the image matrix. Every touch goes to the
 * platform tap detector for single taps, double taps and long presses. While zoom is on, touches
 * also go to the versioned scale/drag detector, which calls back onScale and onDrag. While the
 * picture is above 1x or a pinch is running, the parent is asked not to intercept, so it cannot
 * take the gesture over.
 */
package com.dh.m3g.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets a picture be zoomed (two fingers or a double tap, 1x to 3x) and dragged when zoomable, and
 * reports single taps (as fractions of the picture) and long presses.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * At or below this scale, apply() resets the matrix and the view transform.
	 */
	private static final float MIN_SCALE = 1.0f;

	/**
	 * Upper bound for pinching and the target of a double tap.
	 */
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;

	/**
	 * Every postScale uses equal x and y factors, so getScale reads only MSCALE_X.
	 */
	private final Matrix mSuppMatrix = new Matrix();

	private final GestureDetector mScaleDragDetector;

	private final android.view.GestureDetector mTapDetector;

	/**
	 * Off by default: only taps and long presses are handled until setZoomable(true).
	 */
	private boolean mZoomEnabled = false;

	private OnPhotoTapListener mPhotoTapListener;

	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		mScaleDragDetector = VersionedGestureDetector.newInstance(imageView.getContext(), this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mPhotoTapListener != null) {
							RectF rect = getDisplayRect();
							// Fraction of the picture: (tapX - left) / width, e.g. left 10, width
							// 200, tap at 110 gives 0.5; with no drawable or an empty rect it
							// reports (0, 0).
							if (rect != null && rect.width() > 0 && rect.height() > 0) {
								mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
										(e.getY() - rect.top) / rect.height());
							} else {
								mPhotoTapListener.onPhotoTap(mImageView, 0f, 0f);
							}
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (!mZoomEnabled) {
							return false;
						}
						// Toggles: below 3x it zooms to 3x, otherwise back to 1x, around the tap.
						// E.g. scale 1.5 gives factor 2, reaching 3; at 3 the factor is 1/3,
						// reaching 1, and apply() then resets.
						float scale = getScale() < MAX_SCALE ? MAX_SCALE / getScale() : MIN_SCALE / getScale();
						mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
						apply();
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (mLongClickListener != null) {
							mLongClickListener.onLongClick(mImageView);
						}
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		// Turning zoom off drops scale and translation at once.
		if (!zoomable) {
			mSuppMatrix.reset();
			apply();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Drawable bounds mapped through the image matrix and shifted by the padding; the scale
		// and translation that apply() puts on the view are not included.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix m = new Matrix(mImageView.getImageMatrix());
		m.mapRect(rect);
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		return rect;
	}

	private void apply() {
		// Pinching out below 1x snaps back to the untransformed view.
		if (getScale() <= MIN_SCALE) {
			mSuppMatrix.reset();
			mImageView.setScaleX(1f);
			mImageView.setScaleY(1f);
			mImageView.setTranslationX(0f);
			mImageView.setTranslationY(0f);
			return;
		}
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		// With the pivot at the top-left, the view transform matches the matrix, whose translation
		// is measured from that corner.
		mImageView.setPivotX(0f);
		mImageView.setPivotY(0f);
		mImageView.setScaleX(v[Matrix.MSCALE_X]);
		mImageView.setScaleY(v[Matrix.MSCALE_Y]);
		mImageView.setTranslationX(v[Matrix.MTRANS_X]);
		mImageView.setTranslationY(v[Matrix.MTRANS_Y]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = mTapDetector.onTouchEvent(ev);
		// Returning true while zoom is on keeps the rest of the gesture's events coming to this
		// view.
		if (mZoomEnabled) {
			mScaleDragDetector.onTouchEvent(ev);
			handled = true;
		}
		if (mZoomEnabled && v.getParent() != null) {
			// The parent may take the touch only at 1x and while no pinch is in progress.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || mScaleDragDetector.isScaling());
		}
		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// At 1x dragging does nothing.
		if (getScale() > MIN_SCALE) {
			mSuppMatrix.postTranslate(dx, dy);
			apply();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float target = getScale() * scaleFactor;
		// Only the top is clamped: at 2.5 with factor 1.5 the target 3.75 becomes factor 1.2,
		// giving 3.0; going below 1x is left to apply().
		if (target > MAX_SCALE) {
			scaleFactor = MAX_SCALE / getScale();
		}
		mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
		apply();
	}
}
