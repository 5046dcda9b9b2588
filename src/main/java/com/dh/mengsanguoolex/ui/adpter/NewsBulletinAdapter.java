/*
 * Shows a list of bulletin items in a RecyclerView and reports clicks on them. setAndUpdateData
 * replaces or extends the backing list and redraws every row. onBindViewHolder colours each title
 * by whether the item's id is in the read list. It then splits the item's date string into month
 * and day labels and forwards row clicks to the registered listener. setReadList does not trigger
 * a redraw, so new read colours appear only when rows are bound again.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.NewsBulletinResp;

import java.util.ArrayList;
import java.util.List;

public class NewsBulletinAdapter extends RecyclerView.Adapter<NewsBulletinAdapter.BulletinViewHolder> {

    private Context mContext;
    private List<NewsBulletinResp.BulletinBean> mBulletinList;
    /**
     * Null until setReadList is called; while null, no title gets the read colour.
     */
    private List<String> mReadList = null;
    private OnItemClickListener itemClickListener;

    public NewsBulletinAdapter(Context context) {
        this.mContext = context;
        mBulletinList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setReadList(List<String> readList) {
        this.mReadList = readList;
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter. On replace, the caller's
     * list object is kept as is, so later appends add into that same list.
     */
    public void setAndUpdateData(List<NewsBulletinResp.BulletinBean> list, boolean append) {
        if (list == null || list.size() < 1) {
            return;
        }
        if (append) {
            if (mBulletinList != null) {
                mBulletinList.addAll(list);
            } else {
                mBulletinList = list;
            }
        } else {
            mBulletinList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public BulletinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bulletin, parent, false);
        return new BulletinViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BulletinViewHolder holder, int position) {
        final NewsBulletinResp.BulletinBean bean = mBulletinList.get(position);
        if (bean != null) {
            if (mReadList != null && mReadList.size() > 0 && mReadList.contains(bean.getId()))
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.news_readed));
            else
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.grey_degree_1));
            holder.tvTitle.setText(bean.getTitle());
            // Only a three-part value such as "Y-07-09" shows "07/" and "09". Any other shape
            // leaves both labels as they were, so a recycled row keeps the previous item's month
            // and day.
            String[] strings = bean.getDateTime().split("-");
            if (strings.length == 3) {
                String month = strings[1];
                String day = strings[2];
                holder.tvMonth.setText(month + "/");
                holder.tvDay.setText(day);
            }

            // The listener is read at click time, so one set after binding still receives clicks.
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBulletinList == null ? 0 : mBulletinList.size();
    }

    class BulletinViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMonth;
        private TextView tvDay;

        public BulletinViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NewsBulletinResp.BulletinBean bean);
    }
}
