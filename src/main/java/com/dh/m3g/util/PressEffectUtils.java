package com.dh.m3g.util;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a pressed look while a finger is on it: darker or lighter, the whole view or only
 * its background. With enable false the view is left as it is.
 */
public class PressEffectUtils {
	private static final int LIGHT = Color.argb(80, 255, 255, 255);

	/** The colour matrix that darkens a pressed view; a screen may set its own. */
	public static float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };

	/** Darkens the view's background while it is pressed. */
	public static void addTouchDrak(View view, boolean enable) {
		addTouch(view, enable, true);
	}

	/** Darkens only the background while pressed, as addTouchDrak does. */
	public static void addTouchEffectOnlyBg(View view, boolean enable) {
		addTouch(view, enable, true);
	}

	/** Lightens only the background while pressed. */
	public static void addTouchLightOnlyBg(View view, boolean enable) {
		addTouch(view, enable, false);
	}

	private static void addTouch(View view, boolean enable, final boolean dark) {
		if (view == null || !enable)
			return;
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable bg = v.getBackground();
				if (bg == null)
					return false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					bg.setColorFilter(dark ? new ColorMatrixColorFilter(BT_SELECTED)
							: new PorterDuffColorFilter(LIGHT, PorterDuff.Mode.SRC_ATOP));
					v.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					bg.clearColorFilter();
					v.invalidate();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
}
