/*
 * Linear layout whose height is measured against a very large AT_MOST bound instead of the
 * parent's limit, so it reports the full height its children need.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WrapContentLinearLayout extends LinearLayout{
	public WrapContentLinearLayout(Context context) {
		super(context);
	}

	public WrapContentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
