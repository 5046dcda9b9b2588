/*
 * Drives the slide with a ViewDragHelper that captures only the last child and keeps its left edge
 * between 0 and range, 60% of the layout's width. mainLeft follows every move so a new layout can
 * put the main view back where it was. opened changes only through open() and close(), and only
 * those two call onOpen and onClose. With fewer than two children, touches go to FrameLayout and
 * nothing slides.
 */
package com.dh.m3g.control.sideslipMenu;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子视图是菜单，最后一个子视图是主界面；主界面向右拖开即显示菜单。
 * open()/close() 打开、关闭菜单，DragListener 收到打开、拖动比例和关闭。
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private final ViewDragHelper dragHelper;
	private DragListener dragListener;
	/**
	 * Farthest left edge of the main view: 0 until the first size change, and 600 for a width of
	 * 1000.
	 */
	private int range;
	private int mainLeft;
	private boolean opened;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getMainView();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(range, left));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mainLeft = left;
				if (dragListener != null && range > 0) {
					// Fraction opened, from 0 to 1 because left is clamped: 300 of 600 gives 0.5.
					// The range check avoids dividing by zero before the first sizing.
					dragListener.onDrag((float) left / range);
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A rightward fling opens and any leftward one closes. At zero speed the position
				// decides, so with range 600 a release at 350 opens and one at 300 closes.
				if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
					open();
				} else {
					close();
				}
			}
		});
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	private View getMainView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		range = (int) (w * 0.6f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View main = getMainView();
		if (main != null && getChildCount() > 1) {
			// Reapplies the dragged offset after FrameLayout has placed the child; without it, any
			// relayout would snap the main view back to the place FrameLayout gives it.
			main.offsetLeftAndRight(mainLeft - main.getLeft());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getChildCount() > 1 && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(e);
		}
		dragHelper.processTouchEvent(e);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	public void open() {
		slideTo(range);
		if (!opened) {
			opened = true;
			if (dragListener != null) {
				dragListener.onOpen();
			}
		}
	}

	public void close() {
		slideTo(0);
		if (opened) {
			opened = false;
			if (dragListener != null) {
				dragListener.onClose();
			}
		}
	}

	private void slideTo(int left) {
		View main = getMainView();
		if (main == null || getChildCount() < 2) {
			mainLeft = left;
			return;
		}
		// smoothSlideViewTo returns false when the view is already there. No settling runs then,
		// so mainLeft is set here directly.
		if (dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
			postInvalidateOnAnimation();
		} else {
			mainLeft = left;
		}
	}
}
