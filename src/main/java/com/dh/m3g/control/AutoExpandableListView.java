/*
 * Handles each touch gesture itself. ACTION_DOWN records the start point. On ACTION_UP or
 * ACTION_CANCEL, a long enough downward drag while the first row is showing starts one refresh,
 * and the header stays visible until onRefreshComplete. The list registers itself as its own
 * scroll listener and only forwards scroll events.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * {@link AutoListView}'s pull-to-refresh for an expandable list: a pull down from the top tells the
 * OnRefreshListener, and the caller calls onRefreshComplete() when the data is in. Scrolling is
 * handed to the OnListScrollListener. Its callers turn loading more off (setLoadEnable(false)).
 */
public class AutoExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnListScrollListener {
		void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * In dp, scaled by screen density when compared, so at density 2 the drag must exceed 120
	 * pixels.
	 */
	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private OnListScrollListener listScrollListener;
	private TextView header;
	private boolean loadEnable = true;
	private boolean refreshing;
	/**
	 * Minus one means no press is being tracked, so an UP that has no DOWN before it cannot start
	 * a refresh.
	 */
	private float downY = -1;

	public AutoExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public AutoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		// Not selectable, but it still takes position 0, which the touch check uses to tell that
		// the list is at the top.
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		this.refreshListener = l;
	}

	public void setOnListScrollListener(OnListScrollListener l) {
		this.listScrollListener = l;
	}

	/**
	 * Until this is called, refreshing stays true and every later pull is ignored.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example at density 2: down at y 100 and up at y 250 is a 150 pixel drag, over 120,
			// so if position 0 is visible and no refresh is running, the listener is called once.
			if (downY >= 0 && ev.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density
					&& getFirstVisiblePosition() == 0 && !refreshing) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The event always reaches the base list too, so scrolling and clicks behave the same
		// during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listScrollListener != null) {
			listScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listScrollListener != null) {
			listScrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
