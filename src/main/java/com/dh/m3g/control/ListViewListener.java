package com.dh.m3g.control;

/**
 * What a pull-to-refresh list tells its screen (refresh, load more): {@link
 * M3GListView.IXListViewListener} under the name the older news and internet cafe screens use.
 */
public interface ListViewListener extends M3GListView.IXListViewListener {
}
