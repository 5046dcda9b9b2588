/*
 * Placeholder adapter that always shows four rows, each with the same loading drawable, using the
 * same item layout as the URL-backed adapter. A click listener set before binding gets each row's
 * view and its bound position.
 */
package com.dh.m3g.tjl.store.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewDefaultAdapter extends RecyclerView.Adapter<RecyclerViewDefaultAdapter.ViewHolder> {

    /**
     * The constructor fixes this at four entries of pre_loading_1, and nothing changes it
     * afterwards, so getItemCount always returns 4.
     */
    private List<Integer> mDatas;
    private LayoutInflater mInflater;

    /***************************条目点击事件********************************/
    private OnDefaultItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnDefaultItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static interface OnDefaultItemClickLitener {
        void onItemClick(View view, int position);
    }
    /***************************条目点击事件********************************/

    public RecyclerViewDefaultAdapter(Context context) {
        // The context is used only to get the inflater and is not stored.
        mDatas = new ArrayList<Integer>(
                Arrays.asList(R.drawable.pre_loading_1, R.drawable.pre_loading_1,
                        R.drawable.pre_loading_1, R.drawable.pre_loading_1));
        mInflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.recyclerview_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder's constructor does not set mImg, so it is filled here once per created view
        // rather than on each bind.
        viewHolder.mImg = (ImageView) view.findViewById(R.id.recyclerview_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Each bind sets the resource outright, so a recycled holder never keeps an older image.
        viewHolder.mImg.setImageResource(mDatas.get(i));

        /***************************条目点击事件********************************/
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the bind call that set this listener.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
        /***************************条目点击事件********************************/

    }
}
