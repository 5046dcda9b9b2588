/*
 * A `LinearLayout` that forces itself square, using its width as its height, and centers its first
 * child in that square.
 */
package com.dh.m3g.tjl.signIn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first size comes from the specs alone, ignoring content. The layout is then measured
		// again with the width spec for both dimensions, so its height always equals its width.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int parentWidth = getMeasuredWidth();
		// Requires at least one child; with none, `child` is null and the next line throws.
		View child = getChildAt(0);
		int width = child.getWidth();
		int height = child.getHeight();
		// The parent width is used for both axes because the layout is square. Example: a width of
		// 300 and a 100x60 child give left 100 and top 120.
		l = parentWidth / 2 - width / 2;
		t = parentWidth / 2 - height / 2;
		child.layout(l, t, l + width, t + height);
	}
}
