/*
 * Finds the return button, the XRecyclerView and the no-data layout of GraffitiDynamicActivity by
 * resource id and stores them in its fields, then sets those fields to null again in unbind. The
 * activity reads these fields in initView and initClick.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class GraffitiDynamicActivity_ViewBinding implements Unbinder {
  private GraffitiDynamicActivity target;

  public GraffitiDynamicActivity_ViewBinding(GraffitiDynamicActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this is
    // called.
    this(target, target.getWindow().getDecorView());
  }

  public GraffitiDynamicActivity_ViewBinding(GraffitiDynamicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, so a
    // layout change shows up at bind time.
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.graffiti_dynamic_msg_return, "field 'ivReturn'", ImageView.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.graffiti_dynamic_recyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.graffiti_dynamic_no_data_layout, "field 'noDataLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GraffitiDynamicActivity target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.xRecyclerView = null;
    target.noDataLayout = null;
  }
}
