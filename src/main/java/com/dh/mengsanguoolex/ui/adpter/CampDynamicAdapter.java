/*
 * Shows a list of dated messages, each row with its date label, formatted time and text. Pages
 * come in through updateDataAndRefresh, which appends when hasMore is true and otherwise replaces
 * the list; a null page is ignored. Each bind formats the message's timestamp with the shared
 * SimpleDateFormat.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.CampDynamicResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CampDynamicAdapter extends RecyclerView.Adapter<CampDynamicAdapter.ItemViewHolder> {

    private List<CampDynamicResp.MessageBean> mDataList;
    private Context mContext;
    /**
     * Month, day, hour and minute in the device's default time zone, used only while binding rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm:");

    private boolean isShowTodayTag = false;
    private boolean isShowEarlierTag = false;

    /**
     * 阵营动态列表
     */
    public CampDynamicAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }


    /**
     * With hasMore false the given list becomes the data, so earlier pages are dropped.
     */
    public void updateDataAndRefresh(List<CampDynamicResp.MessageBean> dataList, boolean hasMore) {
        if (dataList == null) return;
        if (hasMore) {
            mDataList.addAll(dataList);
        } else {
            mDataList = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_dynamic, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CampDynamicResp.MessageBean item = mDataList.get(position);

        long timeLong = item.getTime(); // 当前记录的事件 Timestamp
        String msg = item.getMessage(); // 记录的内容
        // The date label comes from the bean as it is; each row sets it, so rows with equal labels
        // repeat it.
        final String dateTagStr = item.getDateTag(); // 日期标签

        // The timestamp is taken as milliseconds since the epoch.
        Date date = new Date(timeLong);
        String timeStr = sdf.format(date);

        holder.tvTime.setText(timeStr);
        holder.tvMessage.setText(msg);
        holder.tvDateTag.setText(dateTagStr);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvDateTag;
        TextView tvTime;
        TextView tvMessage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDateTag = (TextView) itemView.findViewById(R.id.tvDateTag);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
        }
    }
}
