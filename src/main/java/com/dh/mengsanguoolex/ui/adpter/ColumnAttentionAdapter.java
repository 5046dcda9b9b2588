/*
 * Shows up to four news items from a followed column as image-and-title tiles, then a "view all"
 * tile when there are at least four items. getItemCount and getItemViewType set the layout
 * together: with four or more items the count is capped at five and position 4 becomes the more
 * tile, so only the first four entries are ever bound. Tapping a news tile opens NewsDetailWebView
 * directly, with the item's fields in a Bundle. Tapping the more tile calls the
 * OnItemClickListener's onMoreClick, if a listener is set.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import com.dh.mengsanguoolex.ui.tabmain.NewsDetailWebView;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ColumnAttentionAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Holds the caller's list as given. updateDataAndRefresh replaces it whole and has no
     * load-more mode.
     */
    private List<ColumnInfoResp.UsrColumnsBean.NewsBean> mDataList;

    private static int ITEM_TYPE_COMMON = 0x01;

    private static int ITEM_TYPE_MORE = 0x02;

    private OnItemClickListener itemClickListener;

    public ColumnAttentionAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null list is ignored and the current tiles stay.
     */
    public void updateDataAndRefresh(List<ColumnInfoResp.UsrColumnsBean.NewsBean> usrColumns) {
        if (usrColumns == null) {
            return;
        }
        mDataList = usrColumns;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Examples: 2 items give 2 news tiles and no more tile; 4 items give 5 (four news tiles
        // plus more); 10 items still give 5, so entries 4 to 9 are never shown.
        if (mDataList == null) {
            return 0;
        } else {
            if (mDataList.size() >= 4) {
                return 5;
            } else {
                return mDataList.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 4 is the more tile, and that position exists only when the count is 5.
        if (position > 0 && position == 4) {
            return ITEM_TYPE_MORE;
        } else {
            return ITEM_TYPE_COMMON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own layout. The more tile needs no view lookups.
        if (viewType == ITEM_TYPE_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_attention_more, parent, false);
            return new MoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_attention_news, parent, false);
            return new CommonViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is checked on the holder rather than the position. News holders only occur at
        // positions 0 to 3, so mDataList.get(position) stays in range.
        if (holder instanceof CommonViewHolder) {

            final ColumnInfoResp.UsrColumnsBean.NewsBean itemData = mDataList.get(position);
            String itemImage = itemData.getImag();
            String itemTitle = itemData.getTitle();

            // The image is cropped to fill its view, and the default avatar shows while loading or
            // on error.
            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(mContext).load(itemImage).centerCrop()
                    .placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar);
            CommonViewHolder tmpHolder = (CommonViewHolder) holder;
            thumbnailRequest.into(tmpHolder.ivImage);
            tmpHolder.tvTitle.setText(itemTitle);

            // The listener captures itemData at bind time, so a recycled tile opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(view -> {

                Intent intent = new Intent(mContext, NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", itemData.getId());
                bundle.putString("link", itemData.getLink());
                bundle.putString("webTitle", itemData.getTitle());
                bundle.putString("imageUrl", itemData.getImag());
                bundle.putString("shareImage", itemData.getShareLogo());
                bundle.putString("authorUid", itemData.getUid());
                // Maps the item's type tag to the display label passed as webType. An unknown or
                // null tag gets the generic 资讯 label, because every equals check fails for it.
                String type = itemData.getType();
                if ("tongren".equals(type)) {
                    bundle.putString("webType", "花边");
                } else if ("huodong".equals(type)) {
                    bundle.putString("webType", "活动");
                } else if ("meinv".equals(type)) {
                    bundle.putString("webType", "美女");
                } else if ("shipin".equals(type)) {
                    bundle.putString("webType", "视频");
                } else if ("gonglue".equals(type)) {
                    bundle.putString("webType", "攻略");
                } else if ("xinwen".equals(type)) {
                    bundle.putString("webType", "新闻");
                } else if ("guanfang".equals(type)) {
                    bundle.putString("webType", "公告");
                } else {
                    bundle.putString("webType", "资讯");
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });

        } else {
            //查看全部
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onMoreClick();
                    }
                }
            });
        }
    }

    /**
     * Views of one news tile, found once per inflated view.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivImage;
        TextView tvTitle;

        public CommonViewHolder(View view) {
            super(view);
            ivImage = (RoundImageView) view.findViewById(R.id.item_column_attention_news_img);
            tvTitle = (TextView) view.findViewById(R.id.item_column_attention_news_title);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Only the more tile reports through this listener.
     */
    public interface OnItemClickListener {
        void onMoreClick();
    }
}
