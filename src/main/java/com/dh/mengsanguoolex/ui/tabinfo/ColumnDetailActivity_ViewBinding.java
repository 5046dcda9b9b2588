/*
 * Assigns each of ColumnDetailActivity's bound view fields by finding its id under a root view and
 * casting it to the field's type. unbind sets every one of those fields to null again, and it may
 * be called once per binding.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ColumnDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards, which marks the binding as cleared.
   */
  private ColumnDetailActivity target;

  @UiThread
  public ColumnDetailActivity_ViewBinding(ColumnDetailActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColumnDetailActivity_ViewBinding(ColumnDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to be present with the given type; the quoted field name goes
    // into the error message when it is not.
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.ivReturn, "field 'ivReturn'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.column_detail_head_icon, "field 'ivHeadIcon'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.column_detail_name, "field 'tvName'", TextView.class);
    target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.column_detail_attention_num, "field 'tvAttentionNum'", TextView.class);
    target.btnAttention = Utils.findRequiredViewAsType(source, R.id.column_detail_btnAttention, "field 'btnAttention'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.column_detail_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnDetailActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.ivHeadIcon = null;
    target.tvName = null;
    target.tvAttentionNum = null;
    target.btnAttention = null;
    target.tvContent = null;
  }
}
