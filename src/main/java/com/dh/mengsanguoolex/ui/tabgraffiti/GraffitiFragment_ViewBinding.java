/*
 * Finds five GraffitiFragment views by id: the RecyclerView, the SmartRefreshLayout around it, the
 * box holding the publish and go-to-top buttons, and the two buttons. It stores them in the
 * fragment's fields and clears them in unbind. There is only the constructor taking a root view,
 * so the caller passes the view the ids are searched under.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class GraffitiFragment_ViewBinding implements Unbinder {
  private GraffitiFragment target;

  public GraffitiFragment_ViewBinding(GraffitiFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.graffiti_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The box and the two buttons are bound separately, so the fragment can treat the whole box
    // and each button on its own.
    target.boxPublishAndGotoTop = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_and_goto_top_rl, "field 'boxPublishAndGotoTop'", RelativeLayout.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_btn, "field 'btnPublish'", ImageView.class);
    target.btnGotoTop = Utils.findRequiredViewAsType(source, R.id.graffiti_goto_top_btn, "field 'btnGotoTop'", ImageView.class);
  }

  @Override
  public void unbind() {
    GraffitiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling fields twice.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.boxPublishAndGotoTop = null;
    target.btnPublish = null;
    target.btnGotoTop = null;
  }
}
