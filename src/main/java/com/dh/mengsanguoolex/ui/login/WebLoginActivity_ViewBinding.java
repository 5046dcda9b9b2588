/*
 * Butter Knife binding for the login activity. The constructor looks up four views by id in the
 * source view, which is the window's decor view by default, and assigns them to the activity's
 * fields. It fails if a view is missing or has the wrong type. unbind clears those fields and may
 * be called only once.
 */
package com.dh.mengsanguoolex.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;

public class WebLoginActivity_ViewBinding implements Unbinder {
  private WebLoginActivity target;

  public WebLoginActivity_ViewBinding(WebLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebLoginActivity_ViewBinding(WebLoginActivity target, View source) {
    this.target = target;

    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnReturn = Utils.findRequiredViewAsType(source, R.id.login_return, "field 'btnReturn'", ImageView.class);
    target.loginWebView = Utils.findRequiredViewAsType(source, R.id.login_webView, "field 'loginWebView'", X5WebView.class);
    target.viewRoot = Utils.findRequiredViewAsType(source, R.id.login_view_root, "field 'viewRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebLoginActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.btnReturn = null;
    target.loginWebView = null;
    target.viewRoot = null;
  }
}
