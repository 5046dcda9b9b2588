/*
 * Finds a ColumnFragment's recycler view and refresh layout by id in the given root view, and
 * nulls both fields again on unbind; a second unbind throws because target is cleared first.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ColumnFragment_ViewBinding implements Unbinder {
  private ColumnFragment target;

  /**
   * Both ids must exist under the root that is passed, because each lookup is a required one.
   */
  public ColumnFragment_ViewBinding(ColumnFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.column_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.column_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ColumnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
