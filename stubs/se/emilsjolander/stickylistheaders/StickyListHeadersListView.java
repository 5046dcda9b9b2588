// Stand-in for se.emilsjolander.stickylistheaders.StickyListHeadersListView of the build of
// StickyListHeaders that the tree calls, which adds loading more at the end of the list
// (OnMoreRefreshListener, onMoreComplete) and which no registry serves (the served 2.7.0 has no
// such members): only what the tree calls. A FrameLayout holding a ListView; the header of a
// section is shown above the section's first item (headers do not stick); scrolled to its end, the
// list tells its listener that loading more begins and, when the scroll stops there, asks it for
// more, until onMoreComplete().
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends FrameLayout {
    public interface OnMoreRefreshListener {
        void onMoreBegin();

        void onMore();

        void onMoreComplete();
    }

    private final ListView list;
    private OnMoreRefreshListener moreListener;
    private boolean atEnd;
    private boolean loadingMore;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && atEnd && !loadingMore && moreListener != null) {
                    loadingMore = true;
                    moreListener.onMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean end = total > 0 && first + visible >= total;
                if (end && !atEnd && !loadingMore && moreListener != null) {
                    moreListener.onMoreBegin();
                }
                atEnd = end;
            }
        });
    }

    public void setOnMoreRefreshListener(OnMoreRefreshListener listener) {
        moreListener = listener;
    }

    /** Whether no load of more is running. */
    public boolean isMoreRefreshOver() {
        return !loadingMore;
    }

    public void onMoreComplete() {
        loadingMore = false;
        if (moreListener != null) {
            moreListener.onMoreComplete();
        }
    }

    public void addHeaderView(View v) {
        list.addHeaderView(v);
    }

    public void addFooterView(View v) {
        list.addFooterView(v);
    }

    /** Headers do not stick here: each stays above its section's first item. */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        if (adapter == null) {
            list.setAdapter(null);
            return;
        }
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == this
                        ? (LinearLayout) convertView : null;
                View oldHeader = null;
                View oldItem = null;
                if (row == null) {
                    row = new LinearLayout(parent.getContext());
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setTag(this);
                } else {
                    oldHeader = row.getChildCount() > 1 ? row.getChildAt(0) : null;
                    oldItem = row.getChildAt(row.getChildCount() - 1);
                    row.removeAllViews();
                }
                if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                    row.addView(adapter.getHeaderView(position, oldHeader, row));
                }
                row.addView(adapter.getView(position, oldItem, row));
                return row;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rows.notifyDataSetInvalidated();
            }
        });
        list.setAdapter(rows);
    }

    public ListView getWrappedList() {
        return list;
    }

    public View getListChildAt(int index) {
        return list.getChildAt(index);
    }

    public Object getItemAtPosition(int position) {
        return list.getItemAtPosition(position);
    }

    public int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return list.getLastVisiblePosition();
    }
}
