/*
 * Turns its own height changes into keyboard events. A shrink larger than a quarter of the screen
 * height counts as the keyboard opening with that height, and a similar growth counts as closing,
 * reported with the last stored height.
 */
package com.dh.mengsanguoolex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘开合的检测：布局因键盘弹出变矮超过屏高的 1/4 时为打开，恢复时为关闭，并告知键盘高度。
 */
public class CheckSoftInputLayout extends RelativeLayout {

    public interface OnResizeListener {
        void onKeyBoardOpen(int keyBoardHeight);

        void onKeyBoardClose(int oldKeyBoardHeight);
    }

    private OnResizeListener mListener;
    private int mKeyBoardHeight;

    public CheckSoftInputLayout(Context context) {
        super(context);
    }

    public CheckSoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a keyboard change.
        if (oldh == 0 || mListener == null) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        // Example: on a 2000px screen the threshold is 500, so going from 1800 to 1000 drops 800
        // and reports an open with 800. Smaller changes are ignored.
        if (oldh - h > threshold) {
            mKeyBoardHeight = oldh - h;
            mListener.onKeyBoardOpen(mKeyBoardHeight);
        } else if (h - oldh > threshold) {
            mListener.onKeyBoardClose(mKeyBoardHeight);
        }
    }
}
