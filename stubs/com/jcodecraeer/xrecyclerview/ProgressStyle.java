// Stand-in for com.jcodecraeer.xrecyclerview.ProgressStyle of XRecyclerView, which no registry serves: only what the tree calls.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
}
