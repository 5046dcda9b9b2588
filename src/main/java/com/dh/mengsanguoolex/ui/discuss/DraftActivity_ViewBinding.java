/*
 * Connects DraftActivity's view fields to the views in its layout and later releases them. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * looks up each id under the given root. A required lookup fails if the view is missing or, for
 * typed fields, has another class. unbind nulls every field and clears target, so a second call
 * throws IllegalStateException.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DraftActivity_ViewBinding implements Unbinder {
  private DraftActivity target;

  public DraftActivity_ViewBinding(DraftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DraftActivity_ViewBinding(DraftActivity target, View source) {
    this.target = target;

    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.draft_btn_back, "field 'btnBack'", ImageView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.draft_btn_clear, "field 'btnClear'", TextView.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.draft_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.draft_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
    target.vNoData = Utils.findRequiredViewAsType(source, R.id.draft_noData, "field 'vNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DraftActivity target = this.target;
    // Clearing target before the fields is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.btnBack = null;
    target.btnClear = null;
    target.vRecyclerView = null;
    target.vSmartRefreshLayout = null;
    target.vNoData = null;
  }
}
