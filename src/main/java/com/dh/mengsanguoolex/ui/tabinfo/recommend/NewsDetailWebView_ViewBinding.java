/*
 * Connects NewsDetailWebView's header, author, follow, web view, progress and video container
 * views to its fields using ButterKnife's Utils. Six views (close, refresh, share, head icon,
 * attention button and return) send clicks to the same onClick(View), which receives the tapped
 * view to tell them apart. A view that is both a field and a click target is looked up once with
 * findRequiredView and then typed with castView. unbind nulls every field, then detaches and drops
 * the six listeners, and throws if it is called again.
 */
package com.dh.mengsanguoolex.ui.tabinfo.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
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
   * These six fields exist only so unbind can reach the clicked views and remove their listeners.
   */
  private View view7f090760;

  private View view7f090765;

  private View view7f090767;

  private View view7f090761;

  private View view7f090160;

  private View view7f090766;

  @UiThread
  public NewsDetailWebView_ViewBinding(NewsDetailWebView target) {
    // Looks views up under the window's decor view, which requires the activity's content view to
    // be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailWebView_ViewBinding(final NewsDetailWebView target, View source) {
    this.target = target;

    View view;
    target.rlHeadBox = Utils.findRequiredViewAsType(source, R.id.rl_headBox, "field 'rlHeadBox'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // One lookup serves both the listener and the typed field. The description string names the
    // field and method in the error raised when the id is missing or the view has another type.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    view7f090760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the single onClick handler tell which of the six views was tapped.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'onClick'");
    target.ivRefresh = Utils.castView(view, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    view7f090765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    view7f090767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeadIcon, "field 'ivHeadIcon' and method 'onClick'");
    // The layout must hold a RoundImageView at this id, or castView fails.
    target.ivHeadIcon = Utils.castView(view, R.id.ivHeadIcon, "field 'ivHeadIcon'", RoundImageView.class);
    view7f090761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tvAuthorName, "field 'tvAuthorName'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.rlAttentionBox = Utils.findRequiredViewAsType(source, R.id.rlAttentionBox, "field 'rlAttentionBox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAttention, "field 'btnAttention' and method 'onClick'");
    target.btnAttention = Utils.castView(view, R.id.btnAttention, "field 'btnAttention'", TextView.class);
    view7f090160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The web view must be an X5WebView in the layout for this typed lookup to succeed.
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.x5WebView, "field 'x5WebView'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.videoFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoFrameLayout, "field 'videoFrameLayout'", FrameLayout.class);
    // The return view is bound only to the handler and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.ivReturn, "method 'onClick'");
    view7f090766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailWebView target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the fields are cleared, the listeners are removed, because each anonymous listener
    // holds target and would otherwise keep the activity reachable from its views.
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
    target.videoFrameLayout = null;

    view7f090760.setOnClickListener(null);
    view7f090760 = null;
    view7f090765.setOnClickListener(null);
    view7f090765 = null;
    view7f090767.setOnClickListener(null);
    view7f090767 = null;
    view7f090761.setOnClickListener(null);
    view7f090761 = null;
    view7f090160.setOnClickListener(null);
    view7f090160 = null;
    view7f090766.setOnClickListener(null);
    view7f090766 = null;
  }
}
