/*
 * Shows hero entries as a list with a picture and a name in each row. setAndRefreshData replaces
 * the held list and redraws. onBindViewHolder loads each picture through Glide and fills in the
 * name. A tap hands the row's bean to the registered listener.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.FindHeroBean;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindHeroAdapter extends RecyclerView.Adapter<FindHeroAdapter.HeroViewHolder> {

    private Context mContext;
    private List<FindHeroBean> mHeroList;
    private OnItemClickListener itemClickListener;

    public FindHeroAdapter(Context context) {
        this.mContext = context;
        mHeroList = new ArrayList<>();
    }

    /**
     * The list is stored as given; a null list makes getItemCount report zero rows instead of
     * failing.
     */
    public void setAndRefreshData(List<FindHeroBean> list) {
        this.mHeroList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public HeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_new_hero, parent, false);
        return new FindHeroAdapter.HeroViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HeroViewHolder holder, int position) {
        FindHeroBean bean = mHeroList.get(position);
        // Rows whose bean is null get no new content and no new click handler.
        if (bean != null) {
            String url = bean.getIamge();
            // The default avatar shows while the picture loads and also takes its place when
            // loading fails.
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.default_buddy_avatar)
                    .error(R.drawable.default_buddy_avatar)
                    .into(holder.ivHeroIcon);

            holder.tvName.setText(bean.getName());

            // The bean is captured at bind time, so the listener receives the object this row
            // showed. The listener field is read at tap time.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mHeroList == null ? 0 : mHeroList.size();
    }

    class HeroViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivHeroIcon;
        TextView tvName;

        public HeroViewHolder(View itemView) {
            super(itemView);
            ivHeroIcon = itemView.findViewById(R.id.ivHeroIcon);
            tvName = itemView.findViewById(R.id.tvHeroName);
        }
    }


    /**
     * Callback for a tapped hero row; receives the bound bean.
     */
    public interface OnItemClickListener {
        void onItemClick(FindHeroBean bean);
    }
}
