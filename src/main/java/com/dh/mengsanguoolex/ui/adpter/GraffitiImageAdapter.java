/*
 * Shows the image URLs of a graffiti entry body in a list or grid. Each row is inflated from
 * item_graffiti_body_image, and Glide loads the URL at that position into the row's rounded image.
 * The owner swaps the whole list through updateAndRefresh, which redraws every row.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GraffitiImageAdapter extends BaseAdapter {
    private Context    mContext;
    private List<String> mDataList;

    public GraffitiImageAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference without copying it. Null is accepted and makes getCount
     * report zero rows.
     */
    public void updateAndRefresh(List<String> dataList ) {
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
        // The position doubles as the id, so an id names a slot rather than a particular URL.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ImageHolder imageHolder;
        // A recycled row already carries its ImageHolder as its tag, so findViewById runs only
        // when a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_graffiti_body_image, viewGroup, false);
            imageHolder = new ImageHolder();
            imageHolder.imageView = (RoundImageView) convertView.findViewById(R.id.graffiti_item_image);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) convertView.getTag();
        }

        String imageUrl = mDataList.get(i);
        // Crops the image to fill the view, and shows ic_img_loading_failure if the load fails.
        Glide.with(mContext)
                .load(imageUrl)
                .centerCrop()
                .error(R.drawable.ic_img_loading_failure)
                .into(imageHolder.imageView);

        return convertView;
    }

    class ImageHolder {
        RoundImageView imageView;
    }
}
