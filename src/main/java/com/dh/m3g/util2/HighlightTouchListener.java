/*
 * Greys a view while it is pressed or moved over and restores the card color on any other action;
 * returning false leaves click handling to the view.
 */
package com.dh.m3g.util2;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class HighlightTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			view.setBackgroundColor(Color.argb(60, 142, 142, 142));
		} else {
			view.setBackgroundColor(Color.argb(255, 255, 253, 251));
		}
		return false;
	}

}
