/*
 * Registers a global-layout listener on the first child of the activity's content frame. On each
 * layout pass where the visible window height has changed, the listener sets that child's height.
 * If the keyboard seems to cover more than a quarter of the root view, the height becomes the
 * visible height; otherwise it is the full root height. Only the registered listener keeps the
 * instance alive. Call this after setContentView.
 */
package com.dh.m3g.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity's window does not shrink for the soft keyboard: this fits the content
 * view's height to the part of the window that the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View mChildOfContent;
	private final FrameLayout.LayoutParams frameLayoutParams;
	/**
	 * Starts at 0, so the first layout pass with a nonzero frame always applies a height.
	 */
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// For example, a root of 1920 and a visible height of 1100 give a difference of 820,
			// which is more than 480, so the height becomes 1100. A 75 px status-bar gap stays
			// under the quarter and gives the full 1920.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
