/*
 * Fills the five view fields of UserRecordActivity by layout id and clears them again on unbind.
 * The one-argument constructor searches the window's decor view, while the two-argument one takes
 * any root view. Both are marked for the UI thread and need the layout to be set already.
 */
package com.dh.mengsanguoolex.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserRecordActivity_ViewBinding implements Unbinder {
  private UserRecordActivity target;

  @UiThread
  public UserRecordActivity_ViewBinding(UserRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRecordActivity_ViewBinding(UserRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, and the typed lookups also check the
    // view's class, so a layout change that drops or retypes a view fails here rather than at
    // first use.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.user_record_btn_back, "field 'btnBack'", ImageView.class);
    target.vNavTab = Utils.findRequiredViewAsType(source, R.id.user_record_nav_tab, "field 'vNavTab'", SlidingTabLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.user_record_vp_container, "field 'vpContainer'", ViewPager.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_record_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecordActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws; after unbind all five view
    // fields of the activity are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.btnBack = null;
    target.vNavTab = null;
    target.vpContainer = null;
    target.vSmartRefreshLayout = null;
  }
}
