// Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener of SwipeListView, which no registry serves: only what the tree calls.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
}
