/*
 * Shows version entries with a picture, a title and a date in each row. setAndRefreshData replaces
 * the held list and redraws. onBindViewHolder loads the picture through Glide, fills in the two
 * texts and passes the row's bean to the registered listener when the row is tapped. Rows whose
 * bean is null get none of this.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.FindVersionCenterBean;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindVersionCenterAdapter extends RecyclerView.Adapter<FindVersionCenterAdapter.VersionViewHolder> {

    private Context mContext;
    private List<FindVersionCenterBean> mVersionList;
    private OnItemClickListener itemClickListener;

    public FindVersionCenterAdapter(Context context) {
        this.mContext = context;
        mVersionList = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference; null is allowed and shows as zero rows.
     */
    public void setAndRefreshData(List<FindVersionCenterBean> list) {
        this.mVersionList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_version_center, parent, false);
        return new FindVersionCenterAdapter.VersionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VersionViewHolder holder, int position) {
        FindVersionCenterBean bean = mVersionList.get(position);
        if (bean != null) {
            String url = bean.getIamge();
            // A plain grey colour fills the image while it loads and after a failed load.
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.color.grey_degree_7)
                    .error(R.color.grey_degree_7)
                    .into(holder.ivIcon);

            holder.tvName.setText(bean.getTitle());
            // The date text is shown exactly as the bean provides it; no formatting happens here.
            holder.tvDate.setText(bean.getDateTime());

            // The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list is held.
        return mVersionList == null ? 0 : mVersionList.size();
    }

    class VersionViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivIcon;
        TextView tvName;
        TextView tvDate;

        public VersionViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivVersionIcon);
            tvName = itemView.findViewById(R.id.tvVersionName);
            tvDate = itemView.findViewById(R.id.tvVersionDate);
        }
    }

    /**
     * Callback for a tapped version row; receives the bean shown in that row.
     */
    public interface OnItemClickListener {
        void onItemClick(FindVersionCenterBean bean);
    }
}
