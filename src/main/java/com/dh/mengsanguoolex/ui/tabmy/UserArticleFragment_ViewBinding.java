/*
 * Binds the three views UserArticleFragment uses (its list, empty placeholder and refresh layout)
 * by resource id when constructed, and nulls them on unbind. A second unbind throws, because the
 * first one clears the target reference.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserArticleFragment_ViewBinding implements Unbinder {
  private UserArticleFragment target;

  /**
   * Each lookup throws if its id is missing from source or has another type, so a successful
   * constructor leaves all three fields non-null.
   */
  public UserArticleFragment_ViewBinding(UserArticleFragment target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_article_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vNoDataLayout = Utils.findRequiredViewAsType(source, R.id.user_article_no_data_layout, "field 'vNoDataLayout'", LinearLayout.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_article_refreshLayout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;
    target.vNoDataLayout = null;
    target.vSmartRefreshLayout = null;
  }
}
