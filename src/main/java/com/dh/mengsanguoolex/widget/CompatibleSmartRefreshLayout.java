/*
 * Subclass of SmartRefreshLayout that adds only the two constructors used when it is created from
 * code or inflated from a layout file.
 */
package com.dh.mengsanguoolex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新/上拉加载的容器，供布局按类名使用。
 */
public class CompatibleSmartRefreshLayout extends SmartRefreshLayout {

    public CompatibleSmartRefreshLayout(Context context) {
        super(context);
    }

    public CompatibleSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
