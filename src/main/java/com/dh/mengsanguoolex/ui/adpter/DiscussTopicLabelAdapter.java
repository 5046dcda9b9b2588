/*
 * Shows topic labels as a row of tabs and highlights one of them. The owner hands in the topics
 * through updateAndRefresh and moves the highlight through updateSelect. Both calls redraw every
 * row, and onBindViewHolder compares each row's position with selectPosition to pick the blue or
 * the grey style. A tap only reports the position and name to the registered listener. The
 * highlight moves only when the caller then calls updateSelect.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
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
 * 讨论区 -- 主页 -- 横向话题 列表
 */
public class DiscussTopicLabelAdapter extends RecyclerView.Adapter<DiscussTopicLabelAdapter.VHolder> {

    private Context mContext;
    private List<SearchTopicBean> mDataList;
    /**
     * Starts at 0, so the first topic is highlighted before any updateSelect call; no check is
     * made against the list size.
     */
    private int selectPosition = 0;
    private DiscussTopicLabelAdapter.OnItemClickListener itemClickListener;

    public DiscussTopicLabelAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the caller's list itself is kept
     * rather than copied, so later changes to it appear at the next bind.
     */
    public void updateAndRefresh(List<SearchTopicBean> list) {
        if (list == null) {
            return;
        }
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because both the old and the new highlighted row need restyling; moving
     * from 0 to 3, for example, changes rows 0 and 3.
     */
    public void updateSelect(int pos) {
        selectPosition = pos;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public DiscussTopicLabelAdapter.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(DiscussTopicLabelAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_main_nav_tab, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        String title = mDataList.get(position).getName();
        holder.tvTab.setText(title);
        // Each branch sets both background and text colour, so a recycled view never keeps the
        // style of the row it showed before.
        if (position == selectPosition) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_bg_blue));
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.kd_blue));
        } else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_bg_btn_grey));
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        // Captures this bind's position and title. The field is read at tap time, so a listener
        // set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, title);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list is held.
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, String title);
    }

    class VHolder extends RecyclerView.ViewHolder {

        private TextView tvTab;

        public VHolder(View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.discuss_main_tab_title);
        }
    }

}
