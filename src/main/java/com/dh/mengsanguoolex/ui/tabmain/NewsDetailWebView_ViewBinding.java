/*
 * Binds the news-detail screen's views into the fields of a NewsDetailWebView and routes its
 * clickable views to that object's onClick. The constructor looks up every view by id in a source
 * view tree and stores each clickable view in a field of its own. unbind reverses this exactly
 * once: it clears the target's view fields and removes the listeners from the stored views. The
 * one-argument constructor uses the activity's window as the source, so that form only works once
 * the window holds the layout.
 */
package com.dh.mengsanguoolex.ui.tabmain;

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
   * Each clickable view is kept here only so unbind can detach its listener later. The target's
   * own view fields are cleared separately.
   */
  private View closeViewClick;
  private View refreshViewClick;
  private View shareViewClick;
  private View headIconViewClick;
  private View attentionViewClick;
  private View returnViewClick;

  public NewsDetailWebView_ViewBinding(NewsDetailWebView target) {
    // Searches the window's decor view, so it must run after the activity's layout is set on its
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public NewsDetailWebView_ViewBinding(final NewsDetailWebView target, View source) {
    this.target = target;

    View view;
    // Every lookup uses a required finder, which throws when the id is not in the source tree. The
    // quoted text only names the field in that error.
    target.rlHeadBox = Utils.findRequiredViewAsType(source, R.id.rl_headBox, "field 'rlHeadBox'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Views with a click handler are found once as a plain View, then cast into the field, and
    // that same view object gets the listener.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    closeViewClick = view;
    // The debouncing listener filters rapid repeat clicks before forwarding. All six views call
    // the same target.onClick, which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'onClick'");
    target.ivRefresh = Utils.castView(view, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    refreshViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    shareViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeadIcon, "field 'ivHeadIcon' and method 'onClick'");
    target.ivHeadIcon = Utils.castView(view, R.id.ivHeadIcon, "field 'ivHeadIcon'", RoundImageView.class);
    headIconViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tvAuthorName, "field 'tvAuthorName'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.rlAttentionBox = Utils.findRequiredViewAsType(source, R.id.rlAttentionBox, "field 'rlAttentionBox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAttention, "field 'btnAttention' and method 'onClick'");
    target.btnAttention = Utils.castView(view, R.id.btnAttention, "field 'btnAttention'", TextView.class);
    attentionViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.x5WebView, "field 'x5WebView'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The return button has no field on the target and only its listener is bound, so
    // returnViewClick is the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.ivReturn, "method 'onClick'");
    returnViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewsDetailWebView target = this.target;
    // A second unbind fails here, because the first call already cleared target.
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

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // the target.
    closeViewClick.setOnClickListener(null);
    closeViewClick = null;
    refreshViewClick.setOnClickListener(null);
    refreshViewClick = null;
    shareViewClick.setOnClickListener(null);
    shareViewClick = null;
    headIconViewClick.setOnClickListener(null);
    headIconViewClick = null;
    attentionViewClick.setOnClickListener(null);
    attentionViewClick = null;
    returnViewClick.setOnClickListener(null);
    returnViewClick = null;
  }
}
