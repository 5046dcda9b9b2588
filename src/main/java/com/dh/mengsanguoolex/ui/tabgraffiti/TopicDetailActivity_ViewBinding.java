/*
 * Binds sixteen views of TopicDetailActivity by resource id: the status bar spacer, the return
 * button, the topic title and its view and dynamic counts, the two sort selectors (hot and time,
 * each an icon, a label and a box), the RecyclerView inside a SmartRefreshLayout, and the publish
 * and go-to-top controls. It assigns them to the activity's fields and sets all of them to null
 * again in unbind. The one-argument constructor searches from the window's decor view, so the
 * content view must be set first.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    // Passes the decor view as root so the ids are found anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    // statusBarView is found untyped with findRequiredView, so any View class is accepted there.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    // Unlike the other ids, this one has the same name as the field, ivReturn.
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.ivReturn, "field 'ivReturn'", ImageView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.topic_text, "field 'tvTopic'", TextView.class);
    target.tvTopicViewPv = Utils.findRequiredViewAsType(source, R.id.topic_view_text, "field 'tvTopicViewPv'", TextView.class);
    target.tvDynamicNum = Utils.findRequiredViewAsType(source, R.id.topic_detail_dynamic_text, "field 'tvDynamicNum'", TextView.class);
    // The hot selector is three fields (icon, label and clickable box), and the time selector
    // repeats the pattern, so the two can be styled apart when the sort changes.
    target.ivSelectHotIcon = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_hot_icon, "field 'ivSelectHotIcon'", ImageView.class);
    target.tvSelectHotText = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_hot_text, "field 'tvSelectHotText'", TextView.class);
    target.boxSelectHot = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_hot_box, "field 'boxSelectHot'", LinearLayout.class);
    target.ivSelectTimeIcon = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_time_icon, "field 'ivSelectTimeIcon'", ImageView.class);
    target.tvSelectTimeText = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_time_text, "field 'tvSelectTimeText'", TextView.class);
    target.boxSelectTime = Utils.findRequiredViewAsType(source, R.id.topic_detail_select_time_box, "field 'boxSelectTime'", LinearLayout.class);
    // The list and the refresh layout around it are bound as two fields, topic_detail_recyclerView
    // and topic_detail_refreshLayout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // btnPublish is a RelativeLayout, not an ImageView as in the fragment binding, so code that
    // uses it must treat it as a ViewGroup.
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.topic_detail_publish, "field 'btnPublish'", RelativeLayout.class);
    target.btnGotoTop = Utils.findRequiredViewAsType(source, R.id.topic_detail_goto_top_btn, "field 'btnGotoTop'", ImageView.class);
    // The go-to-top button and its box are separate fields, like the publish/go-to-top pair in
    // GraffitiFragment.
    target.boxGotoTopView = Utils.findRequiredViewAsType(source, R.id.topic_detail_goto_top_box, "field 'boxGotoTopView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException, since target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All sixteen fields are nulled, in the order they were bound.
    target.statusBarView = null;
    target.ivReturn = null;
    target.tvTopic = null;
    target.tvTopicViewPv = null;
    target.tvDynamicNum = null;
    target.ivSelectHotIcon = null;
    target.tvSelectHotText = null;
    target.boxSelectHot = null;
    target.ivSelectTimeIcon = null;
    target.tvSelectTimeText = null;
    target.boxSelectTime = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.btnPublish = null;
    target.btnGotoTop = null;
    target.boxGotoTopView = null;
  }
}
