/*
 * Shows saved search keywords as a simple list. Each row reports a tap on its text or on its
 * delete icon to one listener as the plain keyword string. The adapter edits its list directly for
 * deletes and clears. It then returns or keeps that same list, so the caller can save it.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论主题搜索历史Adapter
 */
public class DiscussSearchHistoryAdapter extends RecyclerView.Adapter<DiscussSearchHistoryAdapter.VHolder> {

    private Context mContext;
    private List<String> mDataList;
    // Item事件监听
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String keyword);
        void onDelete(String keyword);
    }

    public DiscussSearchHistoryAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * A null list is ignored. Otherwise the caller's list becomes the backing list, so
     * deleteHistory and clearHistory later change that same list.
     */
    public void updateAndRefresh(List<String> dataList) {
        if (dataList == null) return;
        mDataList = dataList;
        notifyDataSetChanged();
    }

    // 删除历史记录
    public List<String> deleteHistory(String item) {
        // Removes only the first entry equal to the keyword; an unknown keyword changes nothing
        // but still triggers a redraw.
        mDataList.remove(item);
        notifyDataSetChanged();
        return mDataList;
    }

    // 清空历史
    public void clearHistory() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_discuss_search_history, viewGroup, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHolder viewHolder, int i) {
        // The keyword is captured per bind, so both click lambdas report the text this row shows
        // now.
        final String item = mDataList.get(i);
        viewHolder.tvKey.setText(item);
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(item);
        });
        viewHolder.btnDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onDelete(item);
        });
    }

    class VHolder extends RecyclerView.ViewHolder {
        TextView tvKey;
        ImageView btnDelete;

        public VHolder(@NonNull View itemView) {
            super(itemView);
            tvKey = itemView.findViewById(R.id.item_discuss_search_history_key);
            btnDelete = itemView.findViewById(R.id.item_discuss_search_history_delete);
        }
    }
}
