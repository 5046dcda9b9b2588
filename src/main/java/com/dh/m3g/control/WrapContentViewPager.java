package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its tallest page, so that it can sit in a scrolling screen; swiping is turned
 * off with setCanScroll(false), as in {@link NoSideSlipViewPager}.
 */
public class WrapContentViewPager extends NoSideSlipViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        setIsCanScroll(canScroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
