/*
 * ViewPager whose paging can be switched off. While on, it keeps its parent from intercepting
 * drags, except horizontal drags that start within 60 px of its left edge. While off, it ignores
 * touches and still blocks parent interception.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSideSlipViewPager extends ViewPager {
    private boolean isCanScroll = true;
    private float mDownX;
    private float mDownY;

    public NoSideSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSideSlipViewPager(Context context) {
        super(context);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll)
            return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // Claims the gesture at once so the parent cannot take it before the move is
                    // classified.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 从左边缘横向滑动时交给父控件处理
                    float differenceX = Math.abs(ev.getX() - mDownX);
                    float differenceY = Math.abs(ev.getY() - mDownY);
                    // Example: a down at x=30 and a move to x=80 with y changing by 10 gives 50 >
                    // 10, so the parent may intercept; a down at x=100 keeps it blocked.
                    if (mDownX < 60 && differenceX > differenceY) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
            }
            // Other actions fall through the switch unchanged.
            return super.onInterceptTouchEvent(ev);
        }else
        {
            // Blocks the parent as well, so neither view pages; returning false leaves the events
            // to the children.
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

}
