/*
 * Looks up eight views of a ColumnDetailActivity by resource id, stores them in the activity's
 * fields, and nulls those fields again on unbind. The one-argument constructor searches the
 * window's decor view, while the two-argument one searches any root it is given. Each lookup
 * passes a field description that Utils.findRequiredViewAsType uses in its error if the view is
 * missing. unbind works once per instance, because it clears target before touching the fields.
 */
package com.dh.mengsanguoolex.ui.tabmain;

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
  private ColumnDetailActivity target;

  /**
   * Searching the decor view covers the whole window, so the activity's content view must already
   * be set or the required lookups cannot find their views.
   */
  public ColumnDetailActivity_ViewBinding(ColumnDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ColumnDetailActivity_ViewBinding(ColumnDetailActivity target, View source) {
    this.target = target;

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
  public void unbind() {
    ColumnDetailActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind stops at this check
    // instead of writing to the activity again.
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
