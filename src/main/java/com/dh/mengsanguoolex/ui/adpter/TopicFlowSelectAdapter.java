/*
 * Renders selected topics as tag views for a flow layout, using the same label layout as the
 * recommend adapter but styling each view by position. The item at position 0 is drawn as a plain
 * lead label, and every later item is drawn as a removable tag with its delete icon shown.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class TopicFlowSelectAdapter extends TagAdapter<SearchTopicBean> {

    public TopicFlowSelectAdapter(List<SearchTopicBean> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchTopicBean bean) {
        String topicName = bean.getName();
        View flowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_topic_flow_label, parent, false);
        RelativeLayout rootView = flowView.findViewById(R.id.item_flow_topic_root);
        TextView nameView = flowView.findViewById(R.id.item_flow_topic_name);
        ImageView deleteView = flowView.findViewById(R.id.item_flow_topic_delete);
        nameView.setText(topicName);

        // Position 0 gets no delete icon, black 16sp text, a white background and new wrap-content
        // params whose margins (0 left, 3 top, right and bottom) are in pixels. Because each view
        // is freshly inflated, neither branch has to undo the other branch's styling.
        if (position==0) {
            deleteView.setVisibility(View.GONE);
            nameView.setTextColor(parent.getContext().getResources().getColor(R.color.black));
            nameView.setTextSize(16);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 3, 3, 3);
            rootView.setLayoutParams(params);
            rootView.setBackgroundResource(R.color.white);

        } else {

            deleteView.setVisibility(View.VISIBLE);
            nameView.setTextColor(parent.getContext().getResources().getColor(R.color.text_hint_1));
            nameView.setTextSize(14);

            rootView.setBackgroundResource(R.drawable.shape_discuss_topic_label_select_bg);
        }
        return flowView;
    }
}
