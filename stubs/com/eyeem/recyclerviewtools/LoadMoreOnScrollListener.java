// Stand-in for com.eyeem.recyclerviewtools.LoadMoreOnScrollListener of eyeem recyclerviewtools, which no registry serves: asks for more when the
// list is scrolled to within the threshold of its end.
package com.eyeem.recyclerviewtools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    public interface Listener {
        void onLoadMore(RecyclerView recyclerView);
    }

    private final Listener listener;
    private final int threshold;

    public LoadMoreOnScrollListener(Listener listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public LoadMoreOnScrollListener(Listener listener) {
        this(listener, 1);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager && lm.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - threshold) {
            listener.onLoadMore(recyclerView);
        }
    }
}
