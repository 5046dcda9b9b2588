// Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener of SwipeListView, which
// no registry serves: the list's callbacks, all doing nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
