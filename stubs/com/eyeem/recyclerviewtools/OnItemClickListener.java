// Stand-in for com.eyeem.recyclerviewtools.OnItemClickListener of eyeem recyclerviewtools, which no registry serves: a click on a row of the
// wrapped adapter, with its position there.
package com.eyeem.recyclerviewtools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View child, int position, long id, RecyclerView.ViewHolder holder);
}
