/*
 * Connects DailySignDialog to its views. The constructor looks up each view by id, stores it in
 * the dialog's package-visible fields and routes confirm-button clicks to onViewClicked, and
 * unbind reverses this. ButterKnife.bind on the dialog creates it, so the views must already exist
 * in the content view.
 */
package com.dh.m3g.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

public class DailySignDialog_ViewBinding implements Unbinder {
  private DailySignDialog target;

  private View btnSureView;

  public DailySignDialog_ViewBinding(DailySignDialog target) {
    // The dialog window's decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public DailySignDialog_ViewBinding(final DailySignDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with a message naming
    // the field.
    target.ivDailyProps = Utils.findRequiredViewAsType(source, R.id.iv_daily_props, "field 'ivDailyProps'", ImageView.class);
    target.tvDailyPropsName = Utils.findRequiredViewAsType(source, R.id.tv_daily_props_name, "field 'tvDailyPropsName'", TextView.class);
    target.tvCritNum = Utils.findRequiredViewAsType(source, R.id.tv_crit_num, "field 'tvCritNum'", TextView.class);
    target.critBox = Utils.findRequiredViewAsType(source, R.id.crit_box, "field 'critBox'", LinearLayout.class);
    target.ivCumulativeProps = Utils.findRequiredViewAsType(source, R.id.iv_cumulative_props, "field 'ivCumulativeProps'", ImageView.class);
    target.tvCumulativeTips = Utils.findRequiredViewAsType(source, R.id.tv_cumulative_tips, "field 'tvCumulativeTips'", TextView.class);
    target.ivDailyQualityBg = Utils.findRequiredViewAsType(source, R.id.iv_daily_quality_bg, "field 'ivDailyQualityBg'", ImageView.class);
    target.ivCumulativeQualityBg = Utils.findRequiredViewAsType(source, R.id.iv_cumulative_quality_bg, "field 'ivCumulativeQualityBg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'");
    btnSureView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DailySignDialog target = this.target;
    // Unbinding is allowed only once; a second call fails because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDailyProps = null;
    target.tvDailyPropsName = null;
    target.tvCritNum = null;
    target.critBox = null;
    target.ivCumulativeProps = null;
    target.tvCumulativeTips = null;
    target.ivDailyQualityBg = null;
    target.ivCumulativeQualityBg = null;

    // Removing the listener stops the button from holding the listener that references the dialog.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
