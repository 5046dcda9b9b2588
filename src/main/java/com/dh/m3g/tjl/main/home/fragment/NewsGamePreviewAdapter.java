/*
 * RecyclerView adapter for a strip of game preview thumbnails. mPreDatas sets the item count and
 * gives each thumbnail URL. mDatas is the whole list passed to ContentPreviewActivity together
 * with the tapped position. Thumbnails load through FinalBitmap.
 */
package com.dh.m3g.tjl.main.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.m3g.tjl.store.ContentPreviewActivity;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NewsGamePreviewAdapter extends RecyclerView.Adapter<NewsGamePreviewAdapter.ViewHolder>{

	private ArrayList<String> mPreDatas;
	private ArrayList<String> mDatas;
	private FinalBitmap fb ;
	private Context mContext;

	public NewsGamePreviewAdapter(Context context,ArrayList<String> preDatas,ArrayList<String> datas) {
		super();
		mContext = context;

		this.mPreDatas = preDatas;
		this.mDatas = datas;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getItemCount() {
		// The count comes from mPreDatas only, and the tapped position is sent alongside mDatas.
		return mPreDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_game_item, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// An entry that fails isPicUrl has its image cleared, so a recycled holder does not keep
		// an earlier thumbnail.
		if(StringUtil.isPicUrl(mPreDatas.get(position))){
			if (fb != null) {
				fb.display(holder.mImg, mPreDatas.get(position));
			}
		} else {
			holder.mImg.setImageDrawable(null);
		}
		// The listener is replaced on every bind, so it captures this bind's position.
		holder.mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContentPreviewActivity.class);
				intent.putExtra("position", position);
		        intent.putExtra("preview_datas", mDatas);
				mContext.startActivity(intent);
			}
		} );
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.game_preview);
            // Center crop fills the view and trims whatever overflows.
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

}
