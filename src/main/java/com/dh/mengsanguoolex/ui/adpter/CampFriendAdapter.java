/*
 * Shows a list of camp friends in a RecyclerView, one row per M3FriendBean, with avatar, level,
 * nickname, reserve count and a plunder or hire button chosen by the row's status code. Data comes
 * in through updateDataAndRefresh, which replaces or extends the list and redraws everything.
 * onBindViewHolder then reads each bean and wires three click handlers that pass the uid and
 * avatar URL to the one OnItemClickListener set by setOnItemClickListener. The row whose num is 1
 * is the user's own and never shows the action buttons.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.CampFriendListResp;
import com.dh.mengsanguoolex.ui.kdcamp.StrokeTextView;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampFriendAdapter extends RecyclerView.Adapter<CampFriendAdapter.ItemViewHolder>{
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Starts empty. After an update that is not load-more, this is the caller's own list object,
     * so later load-more calls append into that same list.
     */
    private List<CampFriendListResp.M3FriendBean> mDataList;
    public CampFriendAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }
    /**
     * A null list is ignored and the current rows stay. When isLoadMore is true the list is
     * appended; when false it is replaced. Either way the whole list is redrawn, not just the new
     * range.
     */
    public void updateDataAndRefresh(List<CampFriendListResp.M3FriendBean> list, boolean isLoadMore){
        if(list == null){
            return;
        }
        if(isLoadMore){
            mDataList.addAll(list);
        }else{
            mDataList = list;
        }
        notifyDataSetChanged();
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_camp_friend, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final CampFriendListResp.M3FriendBean bean = mDataList.get(position);
        int num = bean.getNum();//1 自己
        final String uid = bean.getUid();
        int ranking = bean.getRanking();
        int reservists = bean.getReservists();
        String fiendNick = bean.getNick();
        String fiendIcon = bean.getImage();
        int fiendStatus = bean.getCode();

        GlideImageLoader.loadWithHolderNoAnimation(mContext, fiendIcon, holder.ivHeadIcon,
                R.drawable.default_buddy_avatar, R.drawable.default_buddy_avatar);

        holder.tvRank.setText("LV."+ranking);
        holder.tvName.setText(fiendNick);

        // Negative counts show as 0. From 10000 up, the count is shown in units of ten thousand
        // with two decimals: 25000 becomes 2.5, shown as "2.50万". Below that the raw number is
        // shown, e.g. 9999.
        if (reservists < 0) {
            reservists = 0;
        }
        if(reservists >= 10000){
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String value = decimalFormat.format(reservists/10000f);
            holder.tvSoldier.setText(value + "万");
        } else {
            holder.tvSoldier.setText("" + reservists);
        }
        // Status 201 shows only the plunder box and 202 only the hire box; any other code hides
        // both. Both visibilities are set in every case because recycled rows keep their old
        // state.
        switch(fiendStatus){
            case 201:
                holder.boxPlunder.setVisibility(View.VISIBLE);
                holder.boxHire.setVisibility(View.GONE);
                break;
            case 202:
                holder.boxPlunder.setVisibility(View.GONE);
                holder.boxHire.setVisibility(View.VISIBLE);
                break;
            default:
                holder.boxPlunder.setVisibility(View.GONE);
                holder.boxHire.setVisibility(View.GONE);
                break;
        }
        // This runs after the status switch so that the user's own row hides both boxes whatever
        // its status code.
        if(num == 1){
            holder.tvMySelf.setVisibility(View.VISIBLE);//自己
            holder.boxPlunder.setVisibility(View.GONE);
            holder.boxHire.setVisibility(View.GONE);
        } else {
            holder.tvMySelf.setVisibility(View.GONE);//好友
        }

        // These final copies let the lambdas capture the values. Each bind replaces all three
        // listeners, so a recycled row reports its current bean's uid and icon. If no listener is
        // set, clicks do nothing.
        final boolean isSelf = (num == 1);
        final String icon = fiendIcon;
        holder.itemView.setOnClickListener(view -> {
            if(mOnItemClickListener != null){
                if(isSelf){
                    mOnItemClickListener.onItemClick(uid, icon, true);
                }else{
                    mOnItemClickListener.onItemClick(uid, icon, false);
                }
            }
        });
        holder.boxPlunder.setOnClickListener(view -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onPlunderClick(uid, icon);
            }
        });
        holder.boxHire.setOnClickListener(view -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onHireClick(uid, icon);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated item_camp_friend view and reused on each
     * bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        private StrokeTextView tvRank, tvName, tvMySelf;
        private RoundImageView ivHeadIcon;
        private TextView tvSoldier;
        private LinearLayout boxPlunder, boxHire;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvRank = (StrokeTextView)itemView.findViewById(R.id.tvRank);
            ivHeadIcon = (RoundImageView) itemView.findViewById(R.id.ivHeadIcon);
            tvName = (StrokeTextView)itemView.findViewById(R.id.tvName);
            tvMySelf = (StrokeTextView)itemView.findViewById(R.id.tvMySelf);
            tvSoldier = (TextView)itemView.findViewById(R.id.tvSoldier);
            boxPlunder = (LinearLayout)itemView.findViewById(R.id.boxPlunder);
            boxHire = (LinearLayout)itemView.findViewById(R.id.boxHire);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(String fiendUid, String fiendIcon, boolean isSelf);//好友列表条目选择回调
        void onPlunderClick(String fiendUid, String fiendIcon);//掠夺
        void onHireClick(String fiendUid, String fiendIcon);//招募
    }
}
