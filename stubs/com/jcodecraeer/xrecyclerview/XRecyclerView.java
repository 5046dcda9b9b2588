// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView of XRecyclerView, which no registry serves: only what the tree calls.
package com.jcodecraeer.xrecyclerview;

public class XRecyclerView {
}
