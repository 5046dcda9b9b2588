package com.dh.m3g.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a pressed look while a finger is on it: darker or lighter, the whole view or only
 * its background. With enable false the view is left as it is.
 */
public class PressEffectUtils {
	private static final int DARK = Color.argb(80, 0, 0, 0);
	private static final int LIGHT = Color.argb(80, 255, 255, 255);

	/** Darkens the view's background while it is pressed. */
	public static void addTouchDrak(View view, boolean enable) {
		addTouch(view, enable, DARK);
	}

	/** Darkens only the background while pressed, as addTouchDrak does. */
	public static void addTouchEffectOnlyBg(View view, boolean enable) {
		addTouch(view, enable, DARK);
	}

	/** Lightens only the background while pressed. */
	public static void addTouchLightOnlyBg(View view, boolean enable) {
		addTouch(view, enable, LIGHT);
	}

	private static void addTouch(View view, boolean enable, final int color) {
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
					bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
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
