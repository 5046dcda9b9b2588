/*
 * Extends a ListView with a refresh header and a status footer. Pulls are judged in onTouchEvent.
 * Loading more is judged in onScrollStateChanged, when scrolling stops with the last position
 * showing, and state lets a load start only from STATE_FIND_MORE. The list stays the real scroll
 * listener and forwards each event first to the OnListScrollListener, then to any listener given
 * through setOnScrollListener.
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
 * 下拉刷新、滑到底部自动加载更多的列表。下拉（setCanFresh(false) 时不可）告诉 OnRefreshListener，
 * 调用方刷新完调 onRefreshComplete()；滑到底部且还有更多（STATE_FIND_MORE）时告诉 OnLoadListener，
 * 调用方加载完调 onLoadComplete(状态)，底部显示相应的提示。滚动交给 OnListScrollListener。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 正在加载 */
	public static final int STATE_LOADING = 0;
	/** 还有更多 */
	public static final int STATE_FIND_MORE = 1;
	/** 已全部加载 */
	public static final int STATE_LOAD_FULL = 2;
	/** 没有数据 */
	public static final int STATE_NO_DATA = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnListScrollListener {
		void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private OnListScrollListener listScrollListener;
	private OnScrollListener userScrollListener;
	/** Set while the user's listener runs: the screens hand this list to UIL's PauseOnScrollListener, which calls it back. */
	private boolean inUserListener;
	private TextView header;
	private TextView footer;
	private boolean footerAdded;
	private boolean canFresh = true;
	private boolean refreshing;
	/**
	 * Starts as STATE_FIND_MORE, so the first time the bottom is reached a load starts without any
	 * earlier onLoadComplete call.
	 */
	private int state = STATE_FIND_MORE;
	private float downY = -1;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setVisibility(View.GONE);
		super.setOnScrollListener(this);
	}

	/**
	 * The footer is added with the first adapter only; footerAdded keeps a replacement adapter
	 * from getting a second footer.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		this.refreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		this.loadListener = l;
	}

	public void setOnListScrollListener(OnListScrollListener l) {
		this.listScrollListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.userScrollListener = l;
	}

	public void setCanFresh(boolean canFresh) {
		this.canFresh = canFresh;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	/**
	 * The state also decides whether the next stop at the bottom loads. Any value other than the
	 * first three shows the no-data text, and the footer is shown in every case.
	 */
	public void onLoadComplete(int state) {
		this.state = state;
		switch (state) {
		case STATE_LOADING:
			footer.setText("正在加载...");
			break;
		case STATE_FIND_MORE:
			footer.setText("上拉加载更多");
			break;
		case STATE_LOAD_FULL:
			footer.setText("已全部加载");
			break;
		default:
			footer.setText("暂无数据");
			break;
		}
		footer.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes only the footer, not state, so it neither starts nor blocks loads.
	 */
	public void showLoading() {
		footer.setText("正在加载...");
		footer.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		footer.setVisibility(View.GONE);
	}

	private void startRefresh() {
		if (refreshing || !canFresh) {
			return;
		}
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Switches to STATE_LOADING before calling the listener, so further idle events at the bottom
	 * do nothing until the caller reports back through onLoadComplete.
	 */
	private void startLoad() {
		if (state != STATE_FIND_MORE) {
			return;
		}
		onLoadComplete(STATE_LOADING);
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The same drag test as the expandable list: more than 60 dp with first position 0.
			// The refreshing and canFresh checks happen in startRefresh.
			if (downY >= 0 && ev.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density
					&& getFirstVisiblePosition() == 0) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An event raised while the user's listener runs is dropped entirely: no load check and no
		// forwarding.
		if (inUserListener) {
			return;
		}
		// The count includes the header and footer rows, so the last position is the footer: with
		// 20 items the count is 22, and position 21 must be visible.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			startLoad();
		}
		if (listScrollListener != null) {
			listScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (userScrollListener != null) {
			inUserListener = true;
			try {
				userScrollListener.onScrollStateChanged(view, scrollState);
			} finally {
				// Cleared in finally, so an exception from the user's listener does not leave
				// every later event dropped.
				inUserListener = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (inUserListener) {
			return;
		}
		// The list's own listener always runs before the user's one.
		if (listScrollListener != null) {
			listScrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (userScrollListener != null) {
			inUserListener = true;
			try {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			} finally {
				inUserListener = false;
			}
		}
	}
}
