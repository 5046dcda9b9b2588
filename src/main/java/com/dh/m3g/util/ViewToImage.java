/*
 * Measures at an exact width and unbounded height, so the bitmap is as tall as the content.
 */
package com.dh.m3g.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 把一个（可以不在界面上的）视图按给定宽度排版，画成位图，用来分享。
 */
public class ViewToImage {

	private static Bitmap sLastBitmap;

	public static WeakReference<Bitmap> convertViewToBitmap(View view, int width) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Sides are at least 1; a bitmap with a zero side cannot be created.
		int height = Math.max(view.getMeasuredHeight(), 1);
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The static field keeps the latest bitmap strongly, so the weak reference survives until
		// the next call.
		sLastBitmap = bitmap;
		return new WeakReference<Bitmap>(bitmap);
	}
}
