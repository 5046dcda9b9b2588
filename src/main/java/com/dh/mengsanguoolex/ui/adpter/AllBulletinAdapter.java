/*
 * Shows bulletin entries in a RecyclerView, one row per ListBean with its title, time and a tag
 * icon chosen from its label. Callers fill it through updateAndRefresh, which either replaces or
 * appends to the held list and then redraws every row. onCreateViewHolder inflates a row and
 * VHolder caches its three views; onBindViewHolder fills them and forwards row taps to the
 * listener given to setOnItemClickListener.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.AllBulletinInfoResp;

import java.util.ArrayList;
import java.util.List;

public class AllBulletinAdapter extends RecyclerView.Adapter<AllBulletinAdapter.VHolder> {

    private Context mContext;
    /**
     * Starts as an empty list. After a replace it is the caller's own list object, not a copy, so
     * a later append adds into that same object.
     */
    private List<AllBulletinInfoResp.ListBean> mDataList;
    private AllBulletinAdapter.OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(AllBulletinAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public AllBulletinAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * 更新数据源并刷新界面
     */
    public void updateAndRefresh(List<AllBulletinInfoResp.ListBean> list, boolean isAppend) {
        // A null list leaves both the data and the screen untouched, so passing null cannot be
        // used to clear the rows.
        if (list == null) {
            return;
        }
        if (isAppend) {
            this.mDataList.addAll(list);
        } else {
            this.mDataList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public AllBulletinAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_all_bulletin, parent, false);
        return new AllBulletinAdapter.VHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllBulletinAdapter.VHolder holder, int position) {

        final AllBulletinInfoResp.ListBean item = mDataList.get(position);
        String tag = item.getLabel();
        String title = item.getTitle();
        String time = item.getDateTime();
        holder.tvTitle.setText(title);
        holder.tvTime.setText(time);
        // Reset to visible on every bind, because a recycled holder may still be GONE from an
        // earlier row whose label matched neither word.
        holder.ivTag.setVisibility(View.VISIBLE);

        // The checks run in this order, so a label that contains both words gets the info
        // drawable.
        if (tag.contains("资讯")) {
            holder.ivTag.setBackgroundResource(R.drawable.ic_main_tag_info);
        } else if (tag.contains("公告")) {
            holder.ivTag.setBackgroundResource(R.drawable.ic_main_tag_bulletin);
        } else {
            holder.ivTag.setVisibility(View.GONE);
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is never null after construction; the check also covers a null assigned through
        // a replace.
        return mDataList == null ? 0 : mDataList.size();
    }

    class VHolder extends RecyclerView.ViewHolder {
        private ImageView ivTag;
        private TextView tvTitle;
        private TextView tvTime;

        public VHolder(View itemView) {
            super(itemView);
            ivTag = (ImageView) itemView.findViewById(R.id.item_all_bulletin_tag);
            tvTitle = (TextView) itemView.findViewById(R.id.item_all_bulletin_title);
            tvTime = (TextView) itemView.findViewById(R.id.item_all_bulletin_time);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(AllBulletinInfoResp.ListBean item);
    }

}
