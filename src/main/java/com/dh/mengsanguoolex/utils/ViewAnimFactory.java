/*
 * Stores the view given to its constructor in a final field.
 */
package com.dh.mengsanguoolex.utils;

import android.view.View;

/**
 * 给一个视图做的动画（发布页标题下划线）。
 */
public class ViewAnimFactory {

    private final View mView;

    public ViewAnimFactory(View view) {
        this.mView = view;
    }
}
