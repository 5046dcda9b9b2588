/*
 * Binds RecordFragment's tab strip, pager and refresh layout fields to views looked up by id in
 * the inflated layout, and nulls them again in unbind.
 */
package com.dh.mengsanguoolex.ui.tabrecord;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.flyco.tablayout.SlidingTabLayout;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type makes binding fail, not
    // leave the field null.
    target.vNavTab = Utils.findRequiredViewAsType(source, R.id.record_nav_tab, "field 'vNavTab'", SlidingTabLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.record_vp_container, "field 'vpContainer'", ViewPager.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.record_smartRefresh_layout, "field 'vSmartRefreshLayout'", CompatibleSmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vNavTab = null;
    target.vpContainer = null;
    target.vSmartRefreshLayout = null;
  }
}
