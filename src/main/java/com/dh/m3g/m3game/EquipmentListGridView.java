/*
 * Grid view that lays out all its rows at full height instead of scrolling within a bounded
 * height.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EquipmentListGridView extends GridView {

	public EquipmentListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the grid report the height of every row; the
		// value is shifted right by two because MeasureSpec keeps the mode in the top two bits of
		// the int.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
