/*
 * Renders each recommended topic as a tag view for a flow layout. The layout asks for one view per
 * item of the list given at construction, and each view shows the topic name on the shared label
 * layout with its delete icon hidden.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class TopicFlowRecommendAdapter extends TagAdapter<SearchTopicBean> {

    public TopicFlowRecommendAdapter(List<SearchTopicBean> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchTopicBean bean) {
        String topicName = bean.getName();
        // A new label is inflated on every call and nothing is reused. Passing the parent with
        // false gives the view layout params for the flow layout without attaching it.
        View flowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_topic_flow_label, parent, false);
        RelativeLayout rootView = flowView.findViewById(R.id.item_flow_topic_root);
        TextView nameView = flowView.findViewById(R.id.item_flow_topic_name);
        ImageView deleteView = flowView.findViewById(R.id.item_flow_topic_delete);
        nameView.setText(topicName);

        deleteView.setVisibility(View.GONE);

        rootView.setBackgroundResource(R.drawable.selector_discuss_topic_label);
        return flowView;
    }
}
