/*
 * Binds a NewsDetailWebView's header, author, web view and progress fields to views under a root
 * view, and sends taps on six views to the target's single onClick(View). Each clickable view is
 * first found as a plain View, then cast into its field, kept in a field of this binding, and
 * given a DebouncingOnClickListener. unbind nulls the target's fields, removes those listeners
 * through the kept views, and then drops them. Any missing id or wrong view type makes the
 * constructor throw before binding finishes.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;

public class NewsDetailWebView_ViewBinding implements Unbinder {
  private NewsDetailWebView target;

  /**
   * Clickable views are held here so unbind can still reach them after the target's fields are
   * nulled; ivReturn has no target field, so returnClickView is its only reference.
   */
  private View closeClickView;
  private View refreshClickView;
  private View shareClickView;
  private View headIconClickView;
  private View attentionClickView;
  private View returnClickView;

  public NewsDetailWebView_ViewBinding(NewsDetailWebView target) {
    // Searches the activity window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public NewsDetailWebView_ViewBinding(final NewsDetailWebView target, View source) {
    this.target = target;

    View view;
    target.rlHeadBox = Utils.findRequiredViewAsType(source, R.id.rl_headBox, "field 'rlHeadBox'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field cast and the listener; the description names both uses so
    // the error message says what needed this id.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    closeClickView = view;
    // The debouncing listener suppresses rapid repeat taps, and every listener here forwards the
    // clicked view to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'onClick'");
    target.ivRefresh = Utils.castView(view, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    refreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeadIcon, "field 'ivHeadIcon' and method 'onClick'");
    target.ivHeadIcon = Utils.castView(view, R.id.ivHeadIcon, "field 'ivHeadIcon'", RoundImageView.class);
    headIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tvAuthorName, "field 'tvAuthorName'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.rlAttentionBox = Utils.findRequiredViewAsType(source, R.id.rlAttentionBox, "field 'rlAttentionBox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAttention, "field 'btnAttention' and method 'onClick'");
    target.btnAttention = Utils.castView(view, R.id.btnAttention, "field 'btnAttention'", TextView.class);
    attentionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.x5WebView, "field 'x5WebView'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // ivReturn is bound only for its click; no target field receives it.
    view = Utils.findRequiredView(source, R.id.ivReturn, "method 'onClick'");
    returnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewsDetailWebView target = this.target;
    // A second unbind throws IllegalStateException instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHeadBox = null;
    target.tvTitle = null;
    target.ivClose = null;
    target.ivRefresh = null;
    target.ivShare = null;
    target.ivHeadIcon = null;
    target.tvAuthorName = null;
    target.tvFans = null;
    target.rlAttentionBox = null;
    target.btnAttention = null;
    target.x5WebView = null;
    target.progressBar = null;

    // Listeners are removed through the saved views because the target's fields were just nulled
    // and ivReturn never had one.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    refreshClickView.setOnClickListener(null);
    refreshClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    headIconClickView.setOnClickListener(null);
    headIconClickView = null;
    attentionClickView.setOnClickListener(null);
    attentionClickView = null;
    returnClickView.setOnClickListener(null);
    returnClickView = null;
  }
}
