/*
 * Binds a friends ranking to RecyclerView rows. Each row shows a nickname, an avatar loaded
 * through GlideImageLoader, a shortened soldier total, and rank decoration chosen by list
 * position. Position 0 gets no rank decoration, positions 1 to 3 get gold, silver and brass
 * styling, and later rows show the bean's own rank number. Data enters only through updateData,
 * and a per-bean state icon sends its clicks to the optional onStateClickListener.
 */
package com.dh.m3g.kdcamp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendsHolder> {

    private Context mContext;
    private List<CampFriendsItemBean> friendsList;
    private onStateClickListener mStateClickListener;

    /**
     * Starts with an empty list, so getItemCount returns 0 until updateData runs.
     */
    public FriendsAdapter(Context context) {
        this.mContext = context;
        friendsList = new ArrayList<>();
    }

    @Override
    public FriendsAdapter.FriendsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kdcamp_bottomsheet_friends_item, parent, false);
        return new FriendsHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendsAdapter.FriendsHolder holder, int position) {
        // Holders are recycled, so each branch resets every decoration it does not set itself;
        // otherwise a holder reused from position 1 would keep the gold border at position 7.
        final CampFriendsItemBean itemBean = friendsList.get(position);
        // Row 0 has its rank text cleared and gets no crown, border or rank badge.
        if (position == 0) {
            holder.state.setVisibility(View.GONE);
            holder.headIconBox.setBackground(null);
            holder.headIconCrown.setBackground(null);
            holder.rankNo.setBackground(null);
            holder.rankNo.setText("");
        } else if (position == 1) {
            holder.headIconBox.setBackgroundResource(R.drawable.shape_kdcamp_head_border_gold);
            holder.headIconCrown.setBackgroundResource(R.mipmap.kdcamp_friend_crown_1);
            holder.rankNo.setVisibility(View.VISIBLE);
            holder.rankNo.setText("");
            holder.rankNo.setBackgroundResource(R.mipmap.kdcamp_friend_rank_1);
        } else if (position == 2) {
            holder.headIconBox.setBackgroundResource(R.drawable.shape_kdcamp_head_border_silver);
            holder.headIconCrown.setBackgroundResource(R.mipmap.kdcamp_friend_crown_2);
            holder.rankNo.setVisibility(View.VISIBLE);
            holder.rankNo.setText("");
            holder.rankNo.setBackgroundResource(R.mipmap.kdcamp_friend_rank_2);
        } else if (position == 3) {
            holder.headIconBox.setBackgroundResource(R.drawable.shape_kdcamp_head_border_brass);
            holder.headIconCrown.setBackgroundResource(R.mipmap.kdcamp_friend_crown_3);
            holder.rankNo.setVisibility(View.VISIBLE);
            holder.rankNo.setText("");
            holder.rankNo.setBackgroundResource(R.mipmap.kdcamp_friend_rank_3);
        } else {
            holder.headIconBox.setBackground(null);
            holder.headIconCrown.setBackground(null);
            holder.rankNo.setBackground(null);
            // A rank of 0 hides the number with INVISIBLE, which keeps its space so the row layout
            // does not shift.
            if (itemBean.getRankNo() == 0) {
                holder.rankNo.setVisibility(View.INVISIBLE);
            } else {
                holder.rankNo.setVisibility(View.VISIBLE);
                holder.rankNo.setText(itemBean.getRankNo() + "");
            }

        }

        // Totals of 10000 or more are shown in units of 10000 using truncating integer division,
        // so 25999 displays as 2 followed by the suffix.
        int soldierNum = itemBean.getSoldierTotal();
        if (soldierNum < 10000) {
            holder.soldierNum.setText(soldierNum + "");
        } else {
            int tempNum = soldierNum / 10000;
            holder.soldierNum.setText(tempNum + "万");
        }
        holder.name.setText(itemBean.getNick());
        GlideImageLoader.loadWithHolderNoAnimation(mContext, itemBean.getHeadIconUrl(), holder.headIcon,
                R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);

        // The click handler captures this row's bean, and mStateClickListener is read at click
        // time, so a listener set after binding still receives the click.
        if (itemBean.isShowState()) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStateClickListener != null) {
                        mStateClickListener.onStateClick(itemBean);
                    }
                }
            });
        } else {
            holder.state.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return friendsList == null ? 0 : friendsList.size();
    }

    /**
     * Finds each row view once per holder, so binding does not repeat the findViewById lookups.
     */
    class FriendsHolder extends RecyclerView.ViewHolder {
        public RoundImageView headIcon;
        public ImageView headIconCrown;
        public RelativeLayout headIconBox;
        public TextView name;
        public TextView soldierNum;
        public TextView rankNo;
        public ImageView state;

        public FriendsHolder(View itemView) {
            super(itemView);
            rankNo = (TextView) itemView.findViewById(R.id.rankNo);
            name = (TextView) itemView.findViewById(R.id.name);
            soldierNum = (TextView) itemView.findViewById(R.id.troopsNum);
            headIcon = (RoundImageView) itemView.findViewById(R.id.headIcon);
            headIconCrown = (ImageView) itemView.findViewById(R.id.headIcon_crown);
            headIconBox = (RelativeLayout) itemView.findViewById(R.id.headIcon_box);
            state = (ImageView) itemView.findViewById(R.id.state_icon);
        }
    }

    public void setOnStateClickListener(onStateClickListener pck) {
        mStateClickListener = pck;
    }

    /**
     * Implemented by the caller to react to a friend's state icon; it receives the bean bound to
     * the tapped row.
     */
    public interface onStateClickListener {
        void onStateClick(CampFriendsItemBean item);
    }

    /**
     * Replaces the contents in place and keeps the same list object. It does not notify the
     * adapter, so the caller must call a notify method before rows refresh, and a null argument
     * makes addAll throw a NullPointerException.
     */
    public void updateData(List<CampFriendsItemBean> friends) {
        if (friendsList != null && friendsList.size() > 0) {
            friendsList.clear();
        }
        friendsList.addAll(friends);
    }
}
