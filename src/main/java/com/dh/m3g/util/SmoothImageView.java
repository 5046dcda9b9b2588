/*
 * Moves between a thumbnail's rectangle and the view's own layout by scaling about the top-left
 * corner and translating, using the view's property animator.
 */
package com.dh.m3g.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图：从缩略图原来的位置、大小（setOriginalInfo）放大进来（transformIn，模式 1），
 * 关闭时缩回原处（transformOut，模式 2）；动画结束时告诉 TransformListener 是哪一种。
 * setNoCloseTransform() 之后关闭不再缩回，直接结束。
 */
public class SmoothImageView extends ImageView {
	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	private static final long DURATION = 300;

	public interface TransformListener {
		void onTransformComplete(int mode);
	}

	private int originalWidth;
	private int originalHeight;
	private int originalLocationX;
	private int originalLocationY;
	private boolean closeTransform = true;
	private TransformListener transformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Width and height are the thumbnail's pixel size and the locations become translation
	 * offsets; a zero size makes both transforms skip the zoom.
	 */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		originalWidth = width;
		originalHeight = height;
		originalLocationX = locationX;
		originalLocationY = locationY;
	}

	public void setOnTransformListener(TransformListener listener) {
		this.transformListener = listener;
	}

	public void setNoCloseTransform() {
		closeTransform = false;
	}

	public void transformIn() {
		// Posted so that the view has been laid out and getWidth and getHeight are no longer 0
		// when the ratios are computed.
		post(new Runnable() {
			@Override
			public void run() {
				if (hasOriginal()) {
					setPivotX(0);
					setPivotY(0);
					// E.g. a 200 by 150 thumbnail at (40, 300) over a 1080 by 810 view starts at
					// scale 0.185 on both axes, shifted to (40, 300).
					setScaleX((float) originalWidth / getWidth());
					setScaleY((float) originalHeight / getHeight());
					setTranslationX(originalLocationX);
					setTranslationY(originalLocationY);
				}
				// Runs even without thumbnail data, so the listener still gets mode 1 after 300
				// ms.
				animateTo(1f, 1f, 0, 0, STATE_TRANSFORM_IN);
			}
		});
	}

	public void transformOut() {
		// No animation then: the listener gets mode 2 at once.
		if (!closeTransform || !hasOriginal()) {
			complete(STATE_TRANSFORM_OUT);
			return;
		}
		setPivotX(0);
		setPivotY(0);
		animateTo((float) originalWidth / getWidth(), (float) originalHeight / getHeight(),
				originalLocationX, originalLocationY, STATE_TRANSFORM_OUT);
	}

	/**
	 * All four sizes must be positive, which also keeps the ratio divisions from dividing by zero.
	 */
	private boolean hasOriginal() {
		return originalWidth > 0 && originalHeight > 0 && getWidth() > 0 && getHeight() > 0;
	}

	private void animateTo(float scaleX, float scaleY, float x, float y, final int mode) {
		animate().scaleX(scaleX).scaleY(scaleY).translationX(x).translationY(y).setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						complete(mode);
					}
				}).start();
	}

	private void complete(int mode) {
		if (transformListener != null) {
			transformListener.onTransformComplete(mode);
		}
	}
}
