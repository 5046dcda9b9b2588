/*
 * Adds a text header shown during a refresh and a text footer showing the load state. Lifting a
 * finger after a downward drag of over 60dp with the top visible starts a refresh; a footer tap,
 * or scrolling coming to rest on the last position, starts a load. Each start sets a busy flag
 * that blocks repeats until the caller's stopRefresh or stopLoadMore, and canPull gates both on
 * top of their own flags. The view is its own scroll listener and forwards events to one a caller
 * sets.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more at its bottom (its footer is
 * tapped or reached), telling its IXListViewListener. A horizontal fling tells the
 * OnLeftRightListener. The callers end each refresh with stopRefresh() and each load with
 * stopLoadMore(); setStateNoMore() says that nothing more is to be loaded.
 */
public class M3GListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnLeftRightListener {
		void onLeft();

		void onRight();
	}

	private static final int PULL_DP = 60;
	private static final int FLING_DP = 120;

	private IXListViewListener listener;
	private OnLeftRightListener leftRightListener;
	private OnScrollListener userScrollListener;
	private TextView header;
	private TextView footer;
	private boolean canPull = true;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean noMore = false;
	private String refreshTime;
	private float downX = -1, downY = -1;
	private boolean footerAdded = false;

	public M3GListView(Context context) {
		super(context);
		init(context);
	}

	public M3GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public M3GListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(View.GONE);
		// Stays hidden until startRefresh shows it; stopRefresh hides it again.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Uses super because the override below only stores a caller's listener; this view needs
		// the scroll callbacks itself and forwards them.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes last, once, before the adapter is set
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
			footer.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		this.listener = l;
	}

	public void setOnLeftRightListener(OnLeftRightListener l) {
		this.leftRightListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.userScrollListener = l;
	}

	/** false turns off the pull-down refresh and the load at the bottom alike. */
	public void setCanPullEnable(boolean enable) {
		this.canPull = enable;
		// The footer shows only while both canPull and pullLoadEnable are true.
		footer.setVisibility(enable && pullLoadEnable ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
		if (!enable)
			header.setVisibility(View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
		// Re-enabling clears the no-more state; the footer text is reset whether enabling or not.
		if (enable)
			noMore = false;
		footer.setText("查看更多");
		footer.setVisibility(enable && canPull ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		this.refreshTime = time;
	}

	public void setStateNoMore() {
		// Also ends a running load, so a later stopLoadMore does nothing and the no-more text
		// stays until setPullLoadEnable is called.
		noMore = true;
		loading = false;
		footer.setText("没有更多了");
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			if (!noMore)
				footer.setText("查看更多");
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoading() {
		return loading;
	}

	private void startRefresh() {
		// These guards mean a second pull during a refresh does not call onRefresh again.
		if (refreshing || !canPull || !pullRefreshEnable)
			return;
		refreshing = true;
		header.setText(refreshTime == null ? "正在刷新..." : "正在刷新... 最近更新：" + refreshTime);
		header.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		if (loading || noMore || !canPull || !pullLoadEnable)
			return;
		loading = true;
		footer.setText("正在加载...");
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// -1 means no down was recorded since the last up or cancel, so nothing is judged.
			if (downY >= 0) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// A pull is checked first and wins over a fling; at density 2 it needs more than
				// 120 pixels downward while position 0, the header, is visible.
				if (dy > PULL_DP * density && getFirstVisiblePosition() == 0) {
					startRefresh();
				} else if (leftRightListener != null && Math.abs(dx) > FLING_DP * density
						&& Math.abs(dy) < Math.abs(dx) / 2) {
					// Reached only as a fling: over 120dp sideways with vertical travel under half
					// of that; a negative dx, leftward, calls onLeft.
					if (dx < 0)
						leftRightListener.onLeft();
					else
						leftRightListener.onRight();
				}
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The list always handles the event too, so ordinary scrolling and item taps continue.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter returns the wrapper that counts the header and footer, so the last position
		// is the footer row even when it is hidden; coming to rest there starts a load.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			startLoadMore();
		}
		if (userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
