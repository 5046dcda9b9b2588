/*
 * Shows skin entries as full-width banner rows, each with a picture and a title. setAndRefreshData
 * replaces the held list and redraws. onBindViewHolder loads the picture through Glide and sets
 * the title. Each view holder fixes its row height once, when it is created, from the screen
 * width, so all rows share one shape. No tap handling is set up here.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.util.DemiUitls;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.FindSkinBean;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindSkinAdapter extends RecyclerView.Adapter<FindSkinAdapter.SkinViewHolder> {

    private Context mContext;
    private List<FindSkinBean> mSkinList;

    public FindSkinAdapter(Context context) {
        this.mContext = context;
        mSkinList = new ArrayList<>();
    }

    /**
     * Stored as given; a null list yields zero rows through getItemCount.
     */
    public void setAndRefreshData(List<FindSkinBean> list) {
        this.mSkinList = list;
        notifyDataSetChanged();
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_new_skin, parent, false);
        return new FindSkinAdapter.SkinViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, int position) {
        FindSkinBean bean = mSkinList.get(position);
        if (bean != null) {
            String url = bean.getIamge();
            // The banner drawable covers both the loading state and a failed load.
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.home_banner_icon)
                    .error(R.drawable.home_banner_icon)
                    .into(holder.ivSkinIcon);

            holder.tvTitle.setText(bean.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mSkinList == null ? 0 : mSkinList.size();
    }

    class SkinViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivSkinIcon;
        TextView tvTitle;

        public SkinViewHolder(View itemView) {
            super(itemView);
            ivSkinIcon = itemView.findViewById(R.id.ivSkinIcon);
            tvTitle = itemView.findViewById(R.id.tvSkinTitle);

            // These params are present because onCreateViewHolder inflates with the parent and
            // attachToRoot false. For example, on a 1080 px screen where 20 dp converts to 60 px,
            // the height is (1080 - 60) * 400 / 690 = 591 px. Because the multiplication comes
            // first, integer division truncates only once.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // item height keeps a 690:400 ratio to the usable screen width
            layoutParams.height = (ScreenUtils.getScreenWidth() - DemiUitls.dip2px(FindSkinAdapter.this.mContext, 20.0F))
                    * 400 / 690;

            // Setting the params back applies the new height to the row.
            itemView.setLayoutParams(layoutParams);
        }
    }
}
