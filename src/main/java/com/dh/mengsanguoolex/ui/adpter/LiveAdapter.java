/*
 * A RecyclerView adapter for live stream rows inflated from item_live. Its holder finds a cover
 * image, a name, an audience number and a title view. getItemCount returns zero and
 * onBindViewHolder sets nothing, so, as shown, the list displays no rows.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;

/**
 * 直播流 适配器
 */

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveHolder> {
    private Context mContext;
    private final String TAG = "LiveAdapter";

    private OnItemClickListener mOnItemClickListener;

    public LiveAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the layout params from item_live
        // apply while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
        return new LiveHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LiveHolder holder, int position) {
    }

    /**
     * 设置item点击事件监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener. The OnItemClickListener interface declares no methods.
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Looks up its four child views once, at construction, so binding need not search the view
     * hierarchy.
     */
    class LiveHolder extends RecyclerView.ViewHolder {
        RoundImageView ivCoverImg;
        TextView tvName;
        TextView tvAudienceNum;
        TextView tvTitle;

        public LiveHolder(View itemView) {
            super(itemView);
            ivCoverImg = (RoundImageView) itemView.findViewById(R.id.live_item_coverImg);
            tvName = (TextView) itemView.findViewById(R.id.live_item_name);
            tvAudienceNum = (TextView) itemView.findViewById(R.id.live_item_num);
            tvTitle = (TextView) itemView.findViewById(R.id.live_item_title);
        }
    }

    public interface OnItemClickListener {
    }

}
