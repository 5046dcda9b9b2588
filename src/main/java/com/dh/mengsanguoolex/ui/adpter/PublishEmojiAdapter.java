/*
 * Shows big emoji stickers. Each row comes from item_discuss_publish_emoji, with the sticker image
 * loaded by Glide from its link and its name set as text. The owner fills the adapter with
 * updateAndRefresh and receives the tapped BigEmoji through OnItemClickListener.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.emoji.BigEmoji;

import java.util.ArrayList;
import java.util.List;

public class PublishEmojiAdapter extends RecyclerView.Adapter<PublishEmojiAdapter.VHolder> {

    private Context mContext;
    private List<BigEmoji> mDataList;

    private OnItemClickListener mOnItemClickListener;


    public PublishEmojiAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    public void updateAndRefresh(List<BigEmoji> dataList) {
        // A null list is ignored and the current emoji stay. A non-null list is kept by reference,
        // without copying.
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.mOnItemClickListener = itemClickListener;
    }


    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_publish_emoji,  parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        BigEmoji bigEmoji = mDataList.get(position);

        String link = bigEmoji.getLink();
        String name = bigEmoji.getName();

        holder.name.setText(name);

        // asBitmap decodes the link as a still bitmap, so an animated image shows a single frame.
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk for later binds of the
        // same link.
        Glide.with(mContext)
                .load(link)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.emoji);

        holder.itemView.setOnClickListener(v->{
            // The listener is read at tap time, so setting it after binding still works. The
            // captured bigEmoji is the one shown in this row.
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(bigEmoji);
            }
        });



    }

    @Override
    public int getItemCount() {
        return mDataList == null?0:mDataList.size();
    }


    public interface OnItemClickListener{
        void onItemClick(BigEmoji bigEmoji);
    }


    class VHolder extends RecyclerView.ViewHolder{
        private ImageView emoji;
        private TextView name;

        public VHolder(View itemView) {
            super(itemView);

            emoji = (ImageView) itemView.findViewById(R.id.item_publish_emoji);
            name = (TextView) itemView.findViewById(R.id.item_publish_emoji_name);

        }
    }
}
