/*
 * Binds AllTopicActivity's four view fields to views from its layout by id, and unbind sets them
 * back to null.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AllTopicActivity_ViewBinding implements Unbinder {
  private AllTopicActivity target;

  public AllTopicActivity_ViewBinding(AllTopicActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AllTopicActivity_ViewBinding(AllTopicActivity target, View source) {
    this.target = target;

    // Each lookup is required and fails with a message naming the field if the id is missing or
    // the view has another type.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.discuss_main_btn_back, "field 'btnBack'", ImageView.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_all_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_all_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AllTopicActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.btnBack = null;
    target.vRecyclerView = null;
    target.vSmartRefreshLayout = null;
  }
}
