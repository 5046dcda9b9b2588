package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that can be refreshed (OnRefreshListener) until onRefreshComplete. */
public class ListViewCanRefreshNoSwipe extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;

    public ListViewCanRefreshNoSwipe(Context context) {
        super(context);
    }

    public ListViewCanRefreshNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Asks the listener for new rows (as a pull from the top does). */
    public void refresh() {
        if (mListener != null && !mRefreshing) {
            mRefreshing = true;
            mListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }
}
