/*
 * Shows a list of hot topics in a RecyclerView, one line of text per item with the topic wrapped
 * in '#' marks. Callers fill it through updateDataAndRefresh and register a listener that receives
 * the plain topic text when an item is tapped.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectAdapter extends RecyclerView.Adapter<TopicSelectAdapter.SelectHolder> {

    private Context mContext;
    private List<GraffitiHotTopicBean> mDataList;

    private OnItemClickListener mOnItemClickListener;

    public TopicSelectAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the caller's list itself
     * becomes the backing list, not a copy, and the whole list is redrawn.
     */
    public void updateDataAndRefresh(List<GraffitiHotTopicBean> dataList) {
        if (dataList == null) {
            return;
        }

        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View containView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_select, parent, false);
        return new SelectHolder(containView);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor and the update method never store
        // one.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(SelectHolder holder, int position) {
        final GraffitiHotTopicBean beans = mDataList.get(position);
        // For content "abc" the row shows "#abc#", but the click below passes "abc" without the
        // marks.
        String topicName = "#" + beans.getContent() + "#";
        holder.topicStr.setText(topicName);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(beans.getContent());
            }
        });
    }


    class SelectHolder extends RecyclerView.ViewHolder {

        TextView topicStr;

        public SelectHolder(View itemView) {
            super(itemView);

            topicStr = itemView.findViewById(R.id.topic_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String topic);
    }

}
