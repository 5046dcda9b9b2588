/*
 * Lists topics found by a search on the posting screen and marks those already chosen.
 * updateDateAndRefresh receives both the results and the chosen topics. While binding,
 * isTopicSelect matches each result against the chosen list by name. A chosen row gets a "(已选择)"
 * suffix, a grey colour and no click handling. Other rows get the original text colour and report
 * their bean to the listener when tapped.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.SearchTopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区 -- 发帖界面 -- 选择话题搜索出来的列表
 */
public class DiscussTopicSearchAdapter extends RecyclerView.Adapter<DiscussTopicSearchAdapter.VHolder> {

    private Context mContext;
    private List<SearchTopicBean> mDataList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Topics already chosen; may be null, in which case no row is marked.
     */
    private List<SearchTopicBean> mSelectedList;

    public DiscussTopicSearchAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    /**
     * A null result list is ignored, and both lists stay unchanged. The chosen list is stored as
     * given, even when it is null.
     */
    public void updateDateAndRefresh(List<SearchTopicBean> list, List<SearchTopicBean> selectedList) {
        if (list == null) {
            return;
        }
        mDataList = list;
        mSelectedList = selectedList;
        notifyDataSetChanged();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_search_topic, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        SearchTopicBean bean = mDataList.get(position);
        String title = bean.getName();
        // For example, with "A" chosen and results "A" and "B", the first row reads "A(已选择)" and
        // cannot be tapped, while the second reads "B" and reports its bean.
        if (isTopicSelect(bean)) {
            title = title + "(" + "已选择" + ")";
            holder.tvTopic.setTextColor(mContext.getResources().getColor(R.color.text_hint_3));
            holder.tvTopic.setText(title);
            // a recycled view may still carry the listener of an unselected topic
            holder.itemView.setOnClickListener(null);
        } else {
            // Restores the colour read from the layout, undoing the grey that a recycled, selected
            // row may have left.
            holder.tvTopic.setTextColor(holder.defaultColors);
            holder.tvTopic.setText(title);
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean);
                }
            });
        }
    }

    /**
     * Compares names only, so two beans with equal names count as the same topic. It stops at the
     * first match and returns false for a null or empty chosen list.
     */
    private boolean isTopicSelect(SearchTopicBean bean) {
        if (mSelectedList == null || mSelectedList.isEmpty()) {
            return false;
        }
        String firstName = bean.getName();
        for (SearchTopicBean leftBean: mSelectedList) {
            String nextName = leftBean.getName();
            if (firstName.equals(nextName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(SearchTopicBean bean);
    }

    class VHolder extends RecyclerView.ViewHolder {

        private TextView tvTopic;
        /**
         * Captured once from the freshly inflated text view, before any bind changes it, so it
         * holds the layout's own colours.
         */
        private ColorStateList defaultColors;

        public VHolder(View itemView) {
            super(itemView);
            tvTopic = itemView.findViewById(R.id.item_search_topic_name);
            defaultColors = tvTopic.getTextColors();
        }
    }

}
