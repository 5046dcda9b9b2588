package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * A list that can be refreshed (OnRefreshListener) until onRefreshComplete. Its first row is the
 * refresh header (its callers count rows from 1); a tap on it refreshes, as a pull from the top does.
 */
public class ListViewCanRefreshNoSwipe extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;

    public ListViewCanRefreshNoSwipe(Context context) {
        super(context);
        addRefreshHeader(context);
    }

    public ListViewCanRefreshNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        addRefreshHeader(context);
    }

    private void addRefreshHeader(Context context) {
        TextView header = new TextView(context);
        header.setText(R.string.dh_refresh);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        addHeaderView(header, null, false);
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
