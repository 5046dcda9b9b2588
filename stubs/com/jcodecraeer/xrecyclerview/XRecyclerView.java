// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView of XRecyclerView, which no registry serves: only what the tree calls. A
// RecyclerView that asks its LoadingListener for more when it is scrolled to its last items
// (unless loading more is off, a load is running, or there is no more); pull-to-refresh is called
// through refresh().
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private LoadingMoreFooter footer;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private int limitNumberToCallLoadMore = 1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is made but never added to the list, so it is not shown, unlike the library,
        // which puts it after the items.
        footer = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footer;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    /**
     * The style is ignored in this stub, while the library sets the loading-more indicator's
     * animation from it.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * The style is ignored here too, while the library uses it for the pull-to-refresh indicator.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footer.setState(noMore);
    }

    public void loadMoreComplete() {
        loadingData = false;
    }

    public void refreshComplete() {
        loadingData = false;
    }

    public void refresh() {
        if (pullRefreshEnabled && listener != null) {
            noMore = false;
            listener.onRefresh();
        }
    }

    public void reset() {
        setNoMore(false);
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingData || noMore) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager && lm.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - limitNumberToCallLoadMore) {
            loadingData = true;
            footer.setState(false);
            listener.onLoadMore();
        }
    }
}
