/*
 * Connects TopicDetailsFragment's three view fields to the views with matching ids in the given
 * root view, and clears them again later. The constructor looks each view up by id and casts it to
 * the field's type. unbind nulls the fields and the stored target.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TopicDetailsFragment_ViewBinding implements Unbinder {
  private TopicDetailsFragment target;

  @UiThread
  public TopicDetailsFragment_ViewBinding(TopicDetailsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_details_recycler, "field 'vRecyclerView'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_details_RefreshLayout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
    target.vNoDataLayout = Utils.findRequiredViewAsType(source, R.id.topic_details_no_data_layout, "field 'vNoDataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the binding single-use: a second unbind hits the
    // check above and throws.
    this.target = null;

    target.vRecyclerView = null;
    target.vSmartRefreshLayout = null;
    target.vNoDataLayout = null;
  }
}
