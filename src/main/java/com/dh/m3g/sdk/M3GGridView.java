/*
 * A GridView that reports its full content height, so every row shows when it is nested inside a
 * scrolling parent.
 */
package com.dh.m3g.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class M3GGridView extends GridView {

	public M3GGridView(Context context) {
		super(context);
	}

	public M3GGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public M3GGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 高度按内容完全展开，便于嵌套在可滚动的容器中
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit MeasureSpec size field.
		// With AT_MOST, the grid can measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		}
}
