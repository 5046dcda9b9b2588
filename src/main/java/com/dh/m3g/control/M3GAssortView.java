/*
 * Splits its height into 28 equal bands, one label each, and draws the touched band's label in
 * red. Down and move map the finger's y to a band and notify only when the band changes; up or
 * cancel clears the highlight and calls onTouchAssortUP.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the contact lists: '+' (the top), A-Z and '#' drawn top to bottom.
 * Touching or dragging over a letter reports it to the listener; lifting the finger reports
 * onTouchAssortUP.
 */
public class M3GAssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "+", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public M3GAssortView(Context context) {
		super(context);
		init();
	}

	public M3GAssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		if (height <= 0) {
			return;
		}
		float itemHeight = height / (float) ASSORT.length;
		// Text is 80% of the band height or of the width, whichever is smaller.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.RED : Color.DKGRAY);
			// Baselines sit a fifth of a band above each band's bottom; with height 560 the bands
			// are 20 high and '+' is drawn at y 16.
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = indexOf(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selectIndex) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private int indexOf(float y) {
		// At least 1 avoids dividing by zero before layout.
		int height = Math.max(getHeight(), 1);
		// Scaling and then clamping means a drag above or below the view reports '+' or '#'; e.g.
		// y 250 in a 560 high view gives band 12, L.
		int index = (int) (y / height * ASSORT.length);
		return Math.max(0, Math.min(ASSORT.length - 1, index));
	}
}
