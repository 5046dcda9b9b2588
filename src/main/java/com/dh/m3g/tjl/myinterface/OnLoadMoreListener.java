/*
 * Callback fired when a list should load more items.
 */
package com.dh.m3g.tjl.myinterface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
