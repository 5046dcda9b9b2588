/*
 * Wires LiveFragment's recycler and refresh fields to views in the inflated layout by id, and
 * nulls them again on unbind.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the given type, naming
    // the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.live_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.live_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LiveFragment target = this.target;
    // A second unbind fails loudly because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
