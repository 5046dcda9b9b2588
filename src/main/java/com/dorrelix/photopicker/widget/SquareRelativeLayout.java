/*
 * A RelativeLayout that measures itself as a square whose side equals the width it is given.
 */
package com.dorrelix.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 必须是正方形
 */

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the default size from each spec; with an UNSPECIFIED width, getDefaultSize returns
        // 0 and the square collapses to zero.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Example: width EXACTLY 300 and height AT_MOST 500 first measure 300 by 500. Both specs
        // then become EXACTLY 300, so the children lay out in a 300 by 300 box.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        // super.onMeasure sets the measured size again, replacing the provisional values from
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
