package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager that the older screens name NoSlipViewPager: the same pager as
 * {@link NoSideSlipViewPager} (setIsCanScroll turns swiping off).
 */
public class NoSlipViewPager extends NoSideSlipViewPager {

    public NoSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlipViewPager(Context context) {
        super(context);
    }
}
