/*
 * After every scroll change, tells one optional listener, set through setOnScrollToBottomLintener,
 * whether the view has reached the bottom of its first child.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener, on each scroll, whether it has reached the bottom.
 */
public class BottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    private OnScrollToBottomListener onScrollToBottomListener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBottomListener != null && getChildCount() > 0) {
            // Bottom means the top offset plus the visible height covers the child's measured
            // height; e.g. t 700, height 300 and child 1000 give true, and t 699 gives false.
            onScrollToBottomListener.onScrollBottomListener(
                    t + getHeight() >= getChildAt(0).getMeasuredHeight());
        }
    }
}
