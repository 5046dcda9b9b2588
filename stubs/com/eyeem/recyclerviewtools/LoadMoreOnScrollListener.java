// Stand-in for com.eyeem.recyclerviewtools.LoadMoreOnScrollListener of eyeem recyclerviewtools, which no registry serves: only what the tree calls.
package com.eyeem.recyclerviewtools;

public class LoadMoreOnScrollListener {
}
