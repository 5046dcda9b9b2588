/*
 * A FrameLayout with no layout, drawing or touch logic of its own; the two shorter constructors
 * chain to the three-argument one.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CollpasingLayout extends FrameLayout {

    private float mTouchSlop;
    
    public CollpasingLayout(Context context) {
        this(context, null);
    }
    
    public CollpasingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CollpasingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stores the device's scaled touch slop for this context, in pixels.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
