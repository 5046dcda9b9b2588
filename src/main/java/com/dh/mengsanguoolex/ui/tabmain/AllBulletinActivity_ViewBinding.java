/*
 * Fills AllBulletinActivity's four @BindView fields from views under a root view and nulls them on
 * unbind. statusBarView is taken as a plain View, while the other three are checked against their
 * declared types, so a missing id or wrong type makes the constructor throw. The one-argument
 * constructor searches the window's decor view, so the layout must already be set. Unbind works
 * once; a second call throws IllegalStateException.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AllBulletinActivity_ViewBinding implements Unbinder {
  private AllBulletinActivity target;

  public AllBulletinActivity_ViewBinding(AllBulletinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllBulletinActivity_ViewBinding(AllBulletinActivity target, View source) {
    this.target = target;

    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.allBulletin_btn_back, "field 'btnBack'", ImageView.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.allBulletin_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.allBulletin_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AllBulletinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.statusBarView = null;
    target.btnBack = null;
    target.vRecyclerView = null;
    target.vSmartRefreshLayout = null;
  }
}
