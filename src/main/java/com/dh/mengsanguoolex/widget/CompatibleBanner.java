/*
 * Subclass of XBanner that adds only the two constructors used when it is created from code or
 * inflated from a layout.
 */
package com.dh.mengsanguoolex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.stx.xhb.xbanner.XBanner;

/**
 * 轮播图，供布局按类名使用。
 */
public class CompatibleBanner extends XBanner {

    public CompatibleBanner(Context context) {
        super(context);
    }

    public CompatibleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
