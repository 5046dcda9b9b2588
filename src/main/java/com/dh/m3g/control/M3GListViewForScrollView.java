package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An {@link M3GListView} that sits inside a ScrollView: it measures itself at the full height of
 * its rows, so the outer ScrollView scrolls the whole list.
 */
public class M3GListViewForScrollView extends M3GListView {

	public M3GListViewForScrollView(Context context) {
		super(context);
	}

	public M3GListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public M3GListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
