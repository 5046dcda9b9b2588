/*
 * Binds a FindFragment to views inside a given root view: the constructor looks up three
 * RecyclerViews, a CompatibleSmartRefreshLayout and eight icon/label pairs by resource id and
 * writes them into the target's fields. It also wires eight box views to the target's single
 * onClick method. The box views are kept in this object's own fields so that unbind can later
 * detach their listeners. unbind reverses every assignment and may be called only once per
 * binding.
 */
package com.dh.mengsanguoolex.ui.tabfind;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;

/**
 * Unbinder returned to the fragment; its lifetime should match one inflation of the fragment's
 * view, and a new instance is needed after each re-inflation.
 */
public class FindFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker that the bindings were already
   * cleared.
   */
  private FindFragment target;

  /**
   * The eight box views are held here rather than on the target, because only their click
   * listeners are bound and unbind needs them to remove those listeners.
   */
  private View btn1BoxView;
  private View btn2BoxView;
  private View btn3BoxView;
  private View btn4BoxView;
  private View btn5BoxView;
  private View btn6BoxView;
  private View btn7BoxView;
  private View btn8BoxView;

  /**
   * source must be the inflated root containing every listed id; Utils.findRequiredViewAsType
   * throws when an id is absent or the view is not of the requested class, so a layout change that
   * drops or retypes a view fails here rather than later with a null field.
   */
  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    target.rvVersionCenter = Utils.findRequiredViewAsType(source, R.id.rvVersionCenter, "field 'rvVersionCenter'", RecyclerView.class);
    target.rvNewHero = Utils.findRequiredViewAsType(source, R.id.rvNewHero, "field 'rvNewHero'", RecyclerView.class);
    target.rvNewSkin = Utils.findRequiredViewAsType(source, R.id.rvNewSkin, "field 'rvNewSkin'", RecyclerView.class);
    target.findRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_smartRefresh_layout, "field 'findRefreshLayout'", CompatibleSmartRefreshLayout.class);
    target.findBtn1Iv = Utils.findRequiredViewAsType(source, R.id.find_btn1_iv, "field 'findBtn1Iv'", ImageView.class);
    target.findBtn1Tv = Utils.findRequiredViewAsType(source, R.id.find_btn1_tv, "field 'findBtn1Tv'", TextView.class);
    target.findBtn2Iv = Utils.findRequiredViewAsType(source, R.id.find_btn2_iv, "field 'findBtn2Iv'", ImageView.class);
    target.findBtn2Tv = Utils.findRequiredViewAsType(source, R.id.find_btn2_tv, "field 'findBtn2Tv'", TextView.class);
    target.findBtn3Iv = Utils.findRequiredViewAsType(source, R.id.find_btn3_iv, "field 'findBtn3Iv'", ImageView.class);
    target.findBtn3Tv = Utils.findRequiredViewAsType(source, R.id.find_btn3_tv, "field 'findBtn3Tv'", TextView.class);
    target.findBtn4Iv = Utils.findRequiredViewAsType(source, R.id.find_btn4_iv, "field 'findBtn4Iv'", ImageView.class);
    target.findBtn4Tv = Utils.findRequiredViewAsType(source, R.id.find_btn4_tv, "field 'findBtn4Tv'", TextView.class);
    target.findBtn5Iv = Utils.findRequiredViewAsType(source, R.id.find_btn5_iv, "field 'findBtn5Iv'", ImageView.class);
    target.findBtn5Tv = Utils.findRequiredViewAsType(source, R.id.find_btn5_tv, "field 'findBtn5Tv'", TextView.class);
    target.findBtn6Iv = Utils.findRequiredViewAsType(source, R.id.find_btn6_iv, "field 'findBtn6Iv'", ImageView.class);
    target.findBtn6Tv = Utils.findRequiredViewAsType(source, R.id.find_btn6_tv, "field 'findBtn6Tv'", TextView.class);
    target.findBtn7Iv = Utils.findRequiredViewAsType(source, R.id.find_btn7_iv, "field 'findBtn7Iv'", ImageView.class);
    target.findBtn7Tv = Utils.findRequiredViewAsType(source, R.id.find_btn7_tv, "field 'findBtn7Tv'", TextView.class);
    target.findBtn8Iv = Utils.findRequiredViewAsType(source, R.id.find_btn8_iv, "field 'findBtn8Iv'", ImageView.class);
    target.findBtn8Tv = Utils.findRequiredViewAsType(source, R.id.find_btn8_tv, "field 'findBtn8Tv'", TextView.class);
    // The quoted text only feeds the exception message if the view is missing; the box is looked
    // up as a plain View because only its listener is needed.
    btn1BoxView = Utils.findRequiredView(source, R.id.find_btn1_box, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until its re-enable callback has run, so a
    // quick double tap calls onClick once.
    btn1BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight boxes route to the same target method, which receives the clicked view and
        // must tell the boxes apart itself, for example by id.
        target.onClick(p0);
      }
    });
    btn2BoxView = Utils.findRequiredView(source, R.id.find_btn2_box, "method 'onClick'");
    btn2BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn3BoxView = Utils.findRequiredView(source, R.id.find_btn3_box, "method 'onClick'");
    btn3BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn4BoxView = Utils.findRequiredView(source, R.id.find_btn4_box, "method 'onClick'");
    btn4BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn5BoxView = Utils.findRequiredView(source, R.id.find_btn5_box, "method 'onClick'");
    btn5BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn6BoxView = Utils.findRequiredView(source, R.id.find_btn6_box, "method 'onClick'");
    btn6BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn7BoxView = Utils.findRequiredView(source, R.id.find_btn7_box, "method 'onClick'");
    btn7BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    btn8BoxView = Utils.findRequiredView(source, R.id.find_btn8_box, "method 'onClick'");
    btn8BoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads the target into a local and clears the field before doing anything else, so a second
   * call throws IllegalStateException instead of nulling fields twice.
   */
  @Override
  public void unbind() {
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the fragment's references to the old view hierarchy; the
    // fragment must not touch these fields after unbind until a new binding assigns them again.
    target.rvVersionCenter = null;
    target.rvNewHero = null;
    target.rvNewSkin = null;
    target.findRefreshLayout = null;
    target.findBtn1Iv = null;
    target.findBtn1Tv = null;
    target.findBtn2Iv = null;
    target.findBtn2Tv = null;
    target.findBtn3Iv = null;
    target.findBtn3Tv = null;
    target.findBtn4Iv = null;
    target.findBtn4Tv = null;
    target.findBtn5Iv = null;
    target.findBtn5Tv = null;
    target.findBtn6Iv = null;
    target.findBtn6Tv = null;
    target.findBtn7Iv = null;
    target.findBtn7Tv = null;
    target.findBtn8Iv = null;
    target.findBtn8Tv = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // captures target and would otherwise keep the fragment reachable from the view.
    btn1BoxView.setOnClickListener(null);
    btn1BoxView = null;
    btn2BoxView.setOnClickListener(null);
    btn2BoxView = null;
    btn3BoxView.setOnClickListener(null);
    btn3BoxView = null;
    btn4BoxView.setOnClickListener(null);
    btn4BoxView = null;
    btn5BoxView.setOnClickListener(null);
    btn5BoxView = null;
    btn6BoxView.setOnClickListener(null);
    btn6BoxView = null;
    btn7BoxView.setOnClickListener(null);
    btn7BoxView = null;
    btn8BoxView.setOnClickListener(null);
    btn8BoxView = null;
  }
}
