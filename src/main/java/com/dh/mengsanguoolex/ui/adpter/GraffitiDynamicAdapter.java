/*
 * Shows a list of activity entries, each recording that someone commented on your graffiti or
 * replied to your comment, as RecyclerView rows. The caller supplies entries through
 * updateDataAndRefresh, which appends or replaces them. onBindViewHolder fills in avatar, graffiti
 * image, nickname, a tip chosen by isreply, a relative time, comment text and one emoji. Avatar
 * taps report the user's uid through OnItemClickListener.onHeadClick, and row taps report the
 * graffiti id through onItemClick. The adapter starts no screens of its own.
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
import com.dh.mengsanguoolex.bean.GraffitiDynamicEntity;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GraffitiDynamicAdapter extends RecyclerView.Adapter<GraffitiDynamicAdapter.GraDynamicHolder> {

    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called. Both tap handlers check for null, so taps
     * do nothing before then.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty. A replacing update installs the caller's list object itself, and later appends
     * add to that same list.
     */
    private List<GraffitiDynamicEntity> mDateList;

    public GraffitiDynamicAdapter(Context context) {
        mContext = context;
        mDateList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 更新数据并更新列表
     * @param list 数据列表
     * @param isLoadData   为 true 时追加数据，为 false 时替换为新的数据
     */
    public void updateDataAndRefresh(List<GraffitiDynamicEntity> list, boolean isLoadData) {
        // A null list is ignored. An empty list with isLoadData false clears the rows.
        if (list == null) return;
        if (isLoadData) {
            mDateList.addAll(list);
            notifyDataSetChanged();
        } else {
            mDateList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public GraDynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graffiti_dynamic, parent, false);
        GraDynamicHolder holder = new GraDynamicHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Guards against the list being null, which a replacing update could install.
        return mDateList == null ? 0 : mDateList.size();
    }

    @Override
    public void onBindViewHolder(GraDynamicHolder holder, int position) {

        final GraffitiDynamicEntity item = mDateList.get(position);
        String headIcon = item.avatar;              //  头像
        String userName = item.nick;                //  用户名
        String image = item.image;                  //  涂鸦内容

        // isreply true gives "回复了你的评论"; false gives "评论了你的涂鸦".
        String replyTips = item.isreply ? "回复了你的评论" : "评论了你的涂鸦";       //  提示内容
        // The time is converted to text first, so only a 13-digit millisecond value produces a
        // label. Any other length gives an empty label.
        String time = getTimeString(String.valueOf(item.time));                         //  时间
        String commentComment = item.comment;       //  评论
        String emoticonUrl = item.emojiUrl;      //  表情

        //  set data
        Glide.with(mContext).load(headIcon).centerCrop().placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar).into(holder.headIcon);

        // With no image URL the graffiti thumbnail is hidden. Otherwise it loads with a loading
        // placeholder and a failure image.
        if (image == null || image.length() == 0) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(image).centerCrop().placeholder(R.drawable.ic_img_loading)
                    .error(R.drawable.ic_img_loading_failure).into(holder.image);
        }

        holder.nick.setText(userName);
        holder.replyTips.setText(replyTips);
        holder.time.setText(time);

        // Blank or whitespace-only comment text hides the content view.
        if (commentComment == null || commentComment.trim().length() == 0) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, commentComment));
        }
        // Any URL containing "http" loads remotely. Anything else is treated as a local drawable
        // name.
        if (emoticonUrl != null && emoticonUrl.trim().length() > 0) {
            if (emoticonUrl.contains("http")) {
                // 说明是个网络图片
                holder.bigEmoji.setVisibility(View.VISIBLE);
                // Clears a background a recycled row may still hold from a local emoticon, so it
                // does not show behind the remote image.
                holder.bigEmoji.setBackgroundResource(0);
                Glide.with(mContext).load(emoticonUrl).crossFade().placeholder(R.drawable.white).error(R.drawable.ic_img_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.bigEmoji);
            } else {
                // 是个本地表情
                Glide.clear(holder.bigEmoji);
                // Together with Glide.clear just above, this stops a remote load started for a
                // recycled row from replacing the local emoticon.
                holder.bigEmoji.setImageDrawable(null);
                // Takes the last path segment without its extension, so "a/b/smile.png" looks up
                // the drawable "smile".
                String emoticonName = emoticonUrl.substring(emoticonUrl.lastIndexOf("/") + 1, emoticonUrl.lastIndexOf("."));
                int emoticonResId = mContext.getResources().getIdentifier(emoticonName, "drawable", mContext.getPackageName());
                if (emoticonResId != 0) {
                    holder.bigEmoji.setVisibility(View.VISIBLE);
                    holder.bigEmoji.setBackgroundResource(emoticonResId);
                } else {
                    // A name with no matching drawable gives id 0, and the emoji view is hidden.
                    holder.bigEmoji.setVisibility(View.GONE);
                }
            }
        } else {
            holder.bigEmoji.setVisibility(View.GONE);
        }
        //  头像点击跳转
        holder.headIcon.setOnClickListener(v -> {
            //  头像点击事件，点击头像进入 个人界面
            if (mOnItemClickListener != null) {
                // Reports the entry's uid, leaving it to the listener to decide what an avatar tap
                // opens.
                mOnItemClickListener.onHeadClick(item.uid);
            }
        });
        //  注册事件
        holder.itemView.setOnClickListener(v -> {
            //  点击根项
            if (mOnItemClickListener != null) {
                // A tap anywhere else on the row reports the graffiti id of the entry.
                mOnItemClickListener.onItemClick(item.graffitiid);
            }
        });
    }

    /**
     * Gives "刚刚" for differences up to one minute, including future times. Under an hour it gives
     * whole minutes, under a day whole hours, under 48 hours "昨天", and otherwise "MM-dd".
     */
    private String getTimeString(String timeMillis) {
        if (timeMillis == null || timeMillis.length() == 0 || timeMillis.trim().length() == 0) return "";
        if (timeMillis.length() != 13) return "";
        //  获得当前时间
        long currentTimeMillis = System.currentTimeMillis();
        //  转换处理过的时间
        long convertTimeMillis = Long.parseLong(timeMillis);
        long detlaTime = currentTimeMillis - convertTimeMillis;
        // For example, 150000 ms is 150 s, which truncates to "2分钟前", and 7200000 ms gives "2小时前".
        if (detlaTime > 1000 * 60) {
            long unit = detlaTime / 1000;
            if (detlaTime < (1000 * 60 * 60)) {
                // < 60分钟 按照多少分钟前来做
                return String.format(Locale.getDefault(), "%d分钟前", unit / 60);
            } else if (detlaTime < (1000 * 60 * 60 * 24)) {
                // < 24小时 按照多少小时前来做
                return String.format(Locale.getDefault(), "%d小时前", unit / 60 / 60);
            } else if (detlaTime < (1000 * 60 * 60 * 48)) {
                // < 48小时 显示昨天
                return "昨天";
            } else {
                // 显示 具体的 日期
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                // Shows month and day only, in the device's default time zone.
                return format.format(new Date(convertTimeMillis));
            }
        } else {
            return "刚刚";
        }
    }

    /**
     * Caches each row's view lookups once, when the holder is created, for reuse in
     * onBindViewHolder.
     */
    class GraDynamicHolder extends RecyclerView.ViewHolder {

        RoundImageView headIcon;    //  头像
        RoundImageView image;       //  涂鸦内容
        TextView nick;              //  用户昵称
        TextView replyTips;         //  提示内容
        TextView time;              //  时间
        TextView content;           //  评论内容
        ImageView bigEmoji;         //  emoji内容

        public GraDynamicHolder(View itemView) {
            super(itemView);
            headIcon = (RoundImageView) itemView.findViewById(R.id.graffiti_dynamic_headIcon);
            image = (RoundImageView) itemView.findViewById(R.id.graffiti_dynamic_image);
            nick = (TextView) itemView.findViewById(R.id.graffiti_dynamic_userName);
            replyTips = (TextView) itemView.findViewById(R.id.graffiti_dynamic_tips);
            time = (TextView) itemView.findViewById(R.id.graffiti_dynamic_time);
            content = (TextView) itemView.findViewById(R.id.graffiti_dynamic_content);
            bigEmoji = (ImageView) itemView.findViewById(R.id.graffiti_dynamic_emoji);
        }
    }

    /**
     * Both callbacks pass plain ids taken from the entry: onItemClick receives graffitiid and
     * onHeadClick receives uid.
     */
    public interface OnItemClickListener {
        void onItemClick(String graffitiId);

        void onHeadClick(String uid);
    }
}
