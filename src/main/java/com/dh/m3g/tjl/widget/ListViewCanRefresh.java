package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * A list that loads more when it is scrolled to its end (OnMoreRefreshListener, once until
 * onMoreRefreshComplete), can be refreshed (OnRefreshListener), and tells a swipe-list listener of
 * the row that was touched (onClickFrontView). The offsets and swipe mode are kept for the rows.
 */
public class ListViewCanRefresh extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnMoreRefreshListener {
        void onMore();
    }

    private OnRefreshListener mRefreshListener;
    private OnMoreRefreshListener mMoreListener;
    private BaseSwipeListViewListener mSwipeListener;
    private final View mFootView;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    private float mOffsetLeft;
    private float mOffsetRight;
    private int mSwipeMode;

    public ListViewCanRefresh(Context context) {
        this(context, null);
    }

    public ListViewCanRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFootView = new ProgressBar(context);
        addFooterView(mFootView, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mMoreListener != null && !mLoadingMore && total > 0 && first + visible >= total) {
                    mLoadingMore = true;
                    mMoreListener.onMore();
                }
            }
        });
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSwipeListener != null) {
                    mSwipeListener.onClickFrontView(position - getHeaderViewsCount());
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Asks the refresh listener for new rows (as a pull from the top does). */
    public void refresh() {
        if (mRefreshListener != null && !mRefreshing) {
            mRefreshing = true;
            mRefreshListener.onRefresh();
        }
    }

    public void setOnMoreRefreshListener(OnMoreRefreshListener listener) {
        mMoreListener = listener;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mSwipeListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public void onMoreRefreshComplete() {
        mLoadingMore = false;
    }

    public View getFootView() {
        return mFootView;
    }

    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        mOffsetRight = offsetRight;
    }

    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    /** Closes the rows swiped open; rows here open only through their own buttons. */
    public void closeOpenedItems() {
        invalidateViews();
    }
}
