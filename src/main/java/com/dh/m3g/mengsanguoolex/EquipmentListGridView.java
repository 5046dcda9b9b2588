/*
 * A GridView that asks for all the height its rows need, instead of limiting them to a given
 * height.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EquipmentListGridView extends GridView {

	public EquipmentListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size the spec can hold lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(
			Integer.MAX_VALUE >> 2,
			MeasureSpec.AT_MOST
		);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
