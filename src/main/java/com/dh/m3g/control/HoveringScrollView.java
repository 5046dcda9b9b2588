/*
 * Reports each scroll change to two optional listeners: one gets the top offset, the other gets
 * that offset and whether the first child's bottom is reached. With canScroll false, both touch
 * handlers return false without calling ScrollView, so touches neither scroll the view nor are
 * intercepted from its children.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listeners where it has scrolled to and whether it reached the
 * bottom, and that can be kept from scrolling.
 */
public class HoveringScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom, int scrollY);
	}

	private OnScrollListener onScrollListener;
	private OnScrollToBottomListener onScrollToBottomListener;
	private boolean canScroll = true;

	public HoveringScrollView(Context context) {
		super(context);
	}

	public HoveringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottomListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit skips ScrollView entirely while scrolling is off, so it sees none of
		// those events.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null)
			onScrollListener.onScroll(t);
		// Bottom means the top offset plus the visible height covers the first child's measured
		// height.
		if (onScrollToBottomListener != null && getChildCount() > 0)
			onScrollToBottomListener.onScrollBottomListener(
					t + getHeight() >= getChildAt(0).getMeasuredHeight(), t);
	}
}
