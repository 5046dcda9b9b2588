/*
 * Binds the list, refresh layout and no-data layout of UserCommentFragment by id on construction,
 * and sets those fields back to null in unbind.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserCommentFragment_ViewBinding implements Unbinder {
  private UserCommentFragment target;

  @UiThread
  public UserCommentFragment_ViewBinding(UserCommentFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the layout or the view has another type.
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_comment_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_comment_refreshLayout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
    target.vNoDataLayout = Utils.findRequiredViewAsType(source, R.id.user_comment_no_data_layout, "field 'vNoDataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentFragment target = this.target;
    // Guards against a second unbind: target is cleared on the first call, so the next one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;
    target.vSmartRefreshLayout = null;
    target.vNoDataLayout = null;
  }
}
