/*
 * Connects BulletinDetailActivity's layout views to its tvTitle, recyclerView and refreshLayout
 * fields through ButterKnife's Utils, and routes clicks on the return view to onClick. unbind
 * clears those fields and the listener, and may run only once per binding.
 */
package com.dh.mengsanguoolex.ui.tabinfo.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BulletinDetailActivity_ViewBinding implements Unbinder {
  private BulletinDetailActivity target;

  /**
   * Keeps the return view only so unbind can detach its listener.
   */
  private View view7f090766;

  @UiThread
  public BulletinDetailActivity_ViewBinding(BulletinDetailActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletinDetailActivity_ViewBinding(final BulletinDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The return view has no field on the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ivReturn, "method 'onClick'");
    view7f090766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinDetailActivity target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    view7f090766.setOnClickListener(null);
    view7f090766 = null;
  }
}
