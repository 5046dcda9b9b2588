/*
 * Shows one row per latest graffiti author: a rounded avatar loaded by Glide from getImage and the
 * getNick text, laid out by item_graffiti_head_latest. The owner replaces the data with
 * updateAndRefresh. getView reuses recycled rows through a ViewHolder stored as the view's tag.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GraffitiLatestAdapter extends BaseAdapter {
    private Context                   mContext;
    private List<GraffitiLatestBean> mDataList;

    public GraffitiLatestAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Stores the list by reference and redraws. Passing null leaves zero rows, because getCount
     * checks for null.
     */
    public void updateAndRefresh(List<GraffitiLatestBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Both child views are looked up once per inflated row; recycled rows read them back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_graffiti_head_latest, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.graffiti_latest_headIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.graffiti_latest_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GraffitiLatestBean latestBean = mDataList.get(i);

        // default_buddy_avatar serves as both the placeholder and the error image, so a recycled
        // row shows the default avatar rather than the previous author's while the new avatar
        // loads or if it fails.
        Glide.with(mContext)
                .load(latestBean.getImage())
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(viewHolder.headIcon);


        // The name is set on every bind, because the view may be a recycled row that still holds
        // another author's name.
        viewHolder.name.setText(latestBean.getNick());
        return convertView;
    }

    class ViewHolder {
        RoundImageView headIcon;
        TextView name;
    }
}
