/*
 * GridView that measures itself tall enough to show every row instead of scrolling, so it can sit
 * inside a scrolling parent.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AutoGridView extends GridView {
    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高度按 AT_MOST 的极大值测量，使 GridView 展开显示所有条目，
     * 可嵌套在 ScrollView 等滚动容器中使用
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large size that still fits the 30 size bits left beside
        // the two mode bits; AT_MOST lets the grid take its full content height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
