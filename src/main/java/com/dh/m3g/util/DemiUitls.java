/*
 * Converts sizes with the display metrics of the given context's resources.
 */
package com.dh.m3g.util;

import android.content.Context;

/**
 * 尺寸换算：dp 换成像素，屏幕宽度（像素）。
 */
public class DemiUitls {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 10.3 dp at density 1.5 is 15.45,
		// which gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
