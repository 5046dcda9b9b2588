/*
 * Binds the activity's view fields to the views in its layout by resource id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. unbind may run
 * only once, because the target reference is cleared on the first call.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import com.zhy.view.flowlayout.TagFlowLayout;

public class PublishTopicSelectActivity_ViewBinding implements Unbinder {
  private PublishTopicSelectActivity target;

  @UiThread
  public PublishTopicSelectActivity_ViewBinding(PublishTopicSelectActivity target) {
    // Binding against the decor view lets the lookups find every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishTopicSelectActivity_ViewBinding(PublishTopicSelectActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout, so a renamed or removed view
    // fails here at bind time instead of with a later null.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_btn_back, "field 'btnBack'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_btn_save, "field 'btnSave'", TextView.class);
    target.vFlowSelected = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_topic_selected, "field 'vFlowSelected'", TagFlowLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_search_editText, "field 'etSearch'", EditText.class);
    target.btnSearchDelete = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_search_delete, "field 'btnSearchDelete'", ImageView.class);
    target.vFlowRecommend = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_topic_Recommend, "field 'vFlowRecommend'", TagFlowLayout.class);
    target.vSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_search_recyclerView, "field 'vSearchRecyclerView'", RecyclerView.class);
    target.vSearchNoData = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_search_noData, "field 'vSearchNoData'", LinearLayout.class);
    target.boxSelectSearch = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_search_box, "field 'boxSelectSearch'", FrameLayout.class);
    target.tvSelectTopicHint = Utils.findRequiredViewAsType(source, R.id.publish_topic_select_topic_hint, "field 'tvSelectTopicHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishTopicSelectActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the activity no longer holds references to views from a layout
    // that has been torn down.
    target.statusBarView = null;
    target.btnBack = null;
    target.btnSave = null;
    target.vFlowSelected = null;
    target.etSearch = null;
    target.btnSearchDelete = null;
    target.vFlowRecommend = null;
    target.vSearchRecyclerView = null;
    target.vSearchNoData = null;
    target.boxSelectSearch = null;
    target.tvSelectTopicHint = null;
  }
}
