/*
 * Connects an ActivityDailySign to its views. The constructor finds eight views by id, casts them
 * into the activity's fields, and wires the close icon and the clock row to the activity's
 * onViewClicked. unbind reverses this: it clears the fields and listeners and drops the target. A
 * second unbind throws.
 */
package com.dh.m3g.mengsanguoolex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

public class ActivityDailySign_ViewBinding implements Unbinder {
  private ActivityDailySign target;

  private View view7f0908b1;

  private View view7f0908f2;

  @UiThread
  public ActivityDailySign_ViewBinding(ActivityDailySign target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDailySign_ViewBinding(final ActivityDailySign target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, with the quoted field description, when
    // the id is missing from the layout, instead of leaving a null field.
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    target.tvCumulativeDay = Utils.findRequiredViewAsType(source, R.id.tvCumulativeDay, "field 'tvCumulativeDay'", TextView.class);
    target.tvRemedyCardNum = Utils.findRequiredViewAsType(source, R.id.tvRemedyCardNum, "field 'tvRemedyCardNum'", TextView.class);
    target.gvCumulative = Utils.findRequiredViewAsType(source, R.id.gvCumulative, "field 'gvCumulative'", M3GGridView.class);
    target.tvCurData = Utils.findRequiredViewAsType(source, R.id.tvCurData, "field 'tvCurData'", TextView.class);
    target.gvCalendar = Utils.findRequiredViewAsType(source, R.id.gvCalendar, "field 'gvCalendar'", M3GGridView.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
    target.tvClockMessage = Utils.findRequiredViewAsType(source, R.id.tvClockMessage, "field 'tvClockMessage'", TextView.class);
    view7f0908b1 = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls onViewClicked only once. Both views share onViewClicked, which gets
    // the clicked view so it can tell them apart.
    view7f0908b1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f0908f2 = Utils.findRequiredView(source, R.id.llClock, "method 'onViewClicked'");
    view7f0908f2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and then nulled first, so a repeated unbind hits the null check and
    // throws instead of clearing twice.
    ActivityDailySign target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadBg = null;
    target.tvCumulativeDay = null;
    target.tvRemedyCardNum = null;
    target.gvCumulative = null;
    target.tvCurData = null;
    target.gvCalendar = null;
    target.rlLoadingView = null;
    target.tvClockMessage = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which capture target.
    view7f0908b1.setOnClickListener(null);
    view7f0908b1 = null;
    view7f0908f2.setOnClickListener(null);
    view7f0908f2 = null;
  }
}
