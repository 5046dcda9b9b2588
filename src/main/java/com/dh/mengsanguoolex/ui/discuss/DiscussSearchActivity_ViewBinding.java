/*
 * Fills DiscussSearchActivity's ten view fields from resource ids under a root view and sets them
 * back to null on unbind. The activity's setup code reads these fields, so binding must finish
 * before that setup runs. After unbind every bound field is null and the binder no longer refers
 * to the activity.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DiscussSearchActivity_ViewBinding implements Unbinder {
  private DiscussSearchActivity target;

  public DiscussSearchActivity_ViewBinding(DiscussSearchActivity target) {
    // Uses the window's decor view as root, so the activity's content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DiscussSearchActivity_ViewBinding(DiscussSearchActivity target, View source) {
    this.target = target;

    // A missing id, or for the typed lookups a view of another class, raises an exception naming
    // the field, so layout mismatches show up as soon as the binder is built.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.discuss_search_edittext, "field 'etSearch'", EditText.class);
    target.btnSearchKeyClear = Utils.findRequiredViewAsType(source, R.id.discuss_search_edittext_clear, "field 'btnSearchKeyClear'", ImageView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.discuss_search_cancel, "field 'btnCancel'", TextView.class);
    target.btnHistoryClear = Utils.findRequiredViewAsType(source, R.id.discuss_search_history_clear, "field 'btnHistoryClear'", ImageView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.discuss_search_history_recyclerView, "field 'rvHistory'", RecyclerView.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.discuss_search_result_recyclerView, "field 'rvResult'", RecyclerView.class);
    target.vResultRefreshLayout = Utils.findRequiredViewAsType(source, R.id.discuss_search_smartRefresh_layout, "field 'vResultRefreshLayout'", SmartRefreshLayout.class);
    target.vNoDataLayout = Utils.findRequiredViewAsType(source, R.id.discuss_search_no_data_layout, "field 'vNoDataLayout'", LinearLayout.class);
    target.boxSearchResult = Utils.findRequiredViewAsType(source, R.id.discuss_search_result_box, "field 'boxSearchResult'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the target and then nulling the stored reference makes a repeated unbind throw
    // IllegalStateException rather than succeed silently.
    DiscussSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.etSearch = null;
    target.btnSearchKeyClear = null;
    target.btnCancel = null;
    target.btnHistoryClear = null;
    target.rvHistory = null;
    target.rvResult = null;
    target.vResultRefreshLayout = null;
    target.vNoDataLayout = null;
    target.boxSearchResult = null;
  }
}
