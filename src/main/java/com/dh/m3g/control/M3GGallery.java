package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The picture carousel of the game and topic pages. Its adapter repeats the pictures without
 * end; setIndexImgsLength gives how many there really are. A fling moves one picture at a time,
 * and every touch is handed first to the screen's callback (which pauses the auto-advance).
 */
@SuppressWarnings("deprecation")
public class M3GGallery extends Gallery {

	public interface OnM3GGalleryTouchCallBack {
		boolean onTouchEvent(MotionEvent ev);
	}

	private int indexImgsLength;
	private OnM3GGalleryTouchCallBack touchCallBack;

	public M3GGallery(Context context) {
		super(context);
	}

	public M3GGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public M3GGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** How many pictures the endless adapter really holds. */
	public void setIndexImgsLength(int length) {
		this.indexImgsLength = length;
	}

	public int getIndexImgsLength() {
		return indexImgsLength;
	}

	public void setOnM3GGalleryTouchCallBack(OnM3GGalleryTouchCallBack callBack) {
		this.touchCallBack = callBack;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchCallBack != null) {
			touchCallBack.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
