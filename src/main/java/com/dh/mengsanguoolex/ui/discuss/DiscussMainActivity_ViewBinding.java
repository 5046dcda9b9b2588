/*
 * Looks up the views of DiscussMainActivity by resource id and stores them in the activity's
 * fields, then sets those same fields back to null on unbind. The one-argument constructor
 * searches the window's decor view, so the activity's content must already be set when it runs.
 * Each binder keeps its target until unbind, which can succeed only once.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DiscussMainActivity_ViewBinding implements Unbinder {
  private DiscussMainActivity target;

  /**
   * Delegates with the window's decor view as root, so every lookup searches the whole activity
   * window.
   */
  public DiscussMainActivity_ViewBinding(DiscussMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiscussMainActivity_ViewBinding(DiscussMainActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, when the id is absent under
    // source. The typed variant also fails when the view is not of the given class. A layout
    // change that drops or retypes one of these views therefore breaks binding as soon as the
    // binder is built.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.discuss_main_btn_back, "field 'btnBack'", ImageView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.discuss_main_btn_search, "field 'btnSearch'", ImageView.class);
    target.vTopBar = Utils.findRequiredViewAsType(source, R.id.discuss_main_topBar, "field 'vTopBar'", LinearLayout.class);
    target.vTabRV = Utils.findRequiredViewAsType(source, R.id.discuss_tab_recyclerView, "field 'vTabRV'", RecyclerView.class);
    target.vTabSpinner = Utils.findRequiredViewAsType(source, R.id.discuss_tab_spinner, "field 'vTabSpinner'", ImageView.class);
    target.vContentRV = Utils.findRequiredViewAsType(source, R.id.discuss_content_recyclerView, "field 'vContentRV'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.discuss_main_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
    target.vCollapsing = Utils.findRequiredViewAsType(source, R.id.topic_detail_collapsing, "field 'vCollapsing'", CollapsingToolbarLayout.class);
    target.vAppbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_appbar, "field 'vAppbar'", AppBarLayout.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.discuss_main_publish, "field 'btnPublish'", ImageView.class);
    target.ivTopLeftImg = Utils.findRequiredViewAsType(source, R.id.discuss_main_top_left_img, "field 'ivTopLeftImg'", RoundImageView.class);
    target.ivTopRightImg = Utils.findRequiredViewAsType(source, R.id.discuss_main_top_right_img, "field 'ivTopRightImg'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    // Copying the target and then nulling the stored reference makes a second unbind throw instead
    // of clearing twice. The view fields are then nulled so the activity no longer holds those
    // views.
    DiscussMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.btnBack = null;
    target.btnSearch = null;
    target.vTopBar = null;
    target.vTabRV = null;
    target.vTabSpinner = null;
    target.vContentRV = null;
    target.vSmartRefreshLayout = null;
    target.vCollapsing = null;
    target.vAppbar = null;
    target.btnPublish = null;
    target.ivTopLeftImg = null;
    target.ivTopRightImg = null;
  }
}
