/*
 * A TextView that draws its content rotated 45 degrees counter-clockwise about its centre. The
 * canvas is turned before TextView draws, while measuring stays unchanged, so the layout size
 * ignores the rotation.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本框向右旋转
 */
public class RotateRightTextView extends TextView {

	public RotateRightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
