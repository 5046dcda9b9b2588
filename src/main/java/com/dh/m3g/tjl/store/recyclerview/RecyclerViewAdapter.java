/*
 * Adapter that shows one image per string in a list. It loads the image with FinalBitmap when the
 * string passes Utils.isImageUrl and leaves the view empty otherwise. Holders are built from
 * recyclerview_item, and their image view is looked up once. If a click listener is set before
 * binding, it reports the bound position back to the caller.
 */
package com.dh.m3g.tjl.store.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.m3g.tjl.store.utils.Utils;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, not copied, so its changes show up after a notify
     * call; it must be non-null because getItemCount reads its size.
     */
    private ArrayList<String> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    /***************************条目点击事件********************************/
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /***************************条目点击事件********************************/

    public RecyclerViewAdapter(Context context, ArrayList<String> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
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
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.recyclerview_item, viewGroup, false);
        RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.recyclerview_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder viewHolder, final int i) {
        FinalBitmap fb = FinalBitmap.create(mContext);
        if (Utils.isImageUrl(mDatas.get(i)) && (fb != null)) {
            fb.display(viewHolder.mImg, mDatas.get(i));
        } else {
            // Clearing matters because holders are recycled: without it a reused view would keep
            // the previous row's picture.
            viewHolder.mImg.setImageDrawable(null);
        }

		/***************************条目点击事件********************************/
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position i is captured when the row is bound, so the reported position
                    // is the one from this holder's latest bind.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
		/***************************条目点击事件********************************/

    }
}
