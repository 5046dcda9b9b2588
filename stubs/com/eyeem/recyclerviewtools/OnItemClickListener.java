// Stand-in for com.eyeem.recyclerviewtools.OnItemClickListener of eyeem recyclerviewtools, which no registry serves: only what the tree calls.
package com.eyeem.recyclerviewtools;

public interface OnItemClickListener {
}
