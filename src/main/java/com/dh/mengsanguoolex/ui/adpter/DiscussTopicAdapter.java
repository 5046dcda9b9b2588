/*
 * Shows discussion topics with cover, title, intro, view and comment counts, and a subscribe
 * button. Taps on the row and on the button go to one listener. The adapter does not flip
 * subscription state on a click. The caller reports the result back through updateSubscription,
 * which changes the matching bean and redraws the list. With isMainTop set, the same layout is
 * used without the subscribe button.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.TopicBean;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论主题Adapter
 * */
public class DiscussTopicAdapter extends RecyclerView.Adapter<DiscussTopicAdapter.VHolder> {

    private Context mContext;
    private List<TopicBean> mDataList;
    private OnItemClickListener onItemClickListener;
    /**
     * When true, binding hides the subscribe button and skips its styling.
     */
    private boolean isMainTop = false;  // true: 为首页Top主题

    public interface OnItemClickListener {
        void onItemClick(TopicBean bean);

        void onSubscription(String topicName, int isSubscribe);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public DiscussTopicAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        isMainTop = false;
    }

    public DiscussTopicAdapter(Context context, boolean isMainTop) {
        mContext = context;
        mDataList = new ArrayList<>();
        this.isMainTop = isMainTop;
    }

    /**
     * A null list is ignored. A refresh keeps the caller's list as the backing list, and load-more
     * appends into it.
     */
    public void updateAndRefresh(List<TopicBean> dataList, boolean isLoadMore) {
        if (dataList == null) return;
        if (isLoadMore) {
            mDataList.addAll(dataList);
        } else {
            mDataList = dataList;
        }
        notifyDataSetChanged();
    }

    // 刷新订阅状态
    public void updateSubscription(String topicName, int isSubscribe) {
        // Topics are matched by name, and only the first match is updated. The list is redrawn
        // even when no name matches.
        for (TopicBean bean : mDataList) {
            if (bean.getName().equals(topicName)) {
                bean.setIsGive(isSubscribe);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_discuss_topic, viewGroup, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHolder viewHolder, int i) {
        final TopicBean dataBean = mDataList.get(i);
        final String topicName = dataBean.getName();
        String imgUrl = dataBean.getImage();
        String content = dataBean.getContent();
        int pvNum = dataBean.getPv();
        int cvNum = dataBean.getCv();
        // Zero means not subscribed. Any other value is styled as subscribed, and the value is
        // captured here for the click below.
        final int isSubscribe = dataBean.getIsGive();  // 是否订阅：0-未订阅，1-已订阅

        // 设置图片
        Glide.with(mContext).load(imgUrl).centerCrop()
                .placeholder(R.drawable.ic_img_loading)
                .error(R.drawable.ic_img_loading_failure)
                .into(viewHolder.imgCover);
        // 设置标题
        viewHolder.tvTitle.setText(topicName);
        // 设置简介
        viewHolder.tvIntro.setText(content);
        // The button's visibility is set on both paths because holders are recycled between top
        // and normal rows.
        if (isMainTop) {
            viewHolder.btnSubscription.setVisibility(View.GONE);
        } else {
            // 订阅状态
            viewHolder.btnSubscription.setVisibility(View.VISIBLE);
            if (isSubscribe == 0) {  // 未订阅
                viewHolder.btnSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
                viewHolder.btnSubscription.setText("订阅");
            } else {  // 已订阅
                viewHolder.btnSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                viewHolder.btnSubscription.setText("已订阅");
            }
        }

        // 设置围观数
        if (pvNum > 0) {
            // From 10000 up, the count is shown in 万 with one decimal. For example, 25600 /
            // 10000.0 gives 2.56, and ".0" rounds it to "2.6", shown as "2.6万". Zero or a negative
            // count shows "0".
            if (pvNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String playValue = df.format((float) (pvNum / 10000.0));
                viewHolder.tvPV.setText(playValue + "万");
            } else {
                viewHolder.tvPV.setText("" + pvNum);
            }
        } else {
            viewHolder.tvPV.setText("0");
        }
        // 设置评论数
        if (cvNum > 0) {
            // Comment counts use the same 万 rule as the view count above.
            if (cvNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String playValue = df.format((float) (cvNum / 10000.0));
                viewHolder.tvComment.setText(playValue + "万");
            } else {
                viewHolder.tvComment.setText("" + cvNum);
            }
        } else {
            viewHolder.tvComment.setText("0");
        }

        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(dataBean);
        });

        viewHolder.btnSubscription.setOnClickListener(v -> {
            // Passes the state captured at bind time, so the listener decides whether to subscribe
            // or unsubscribe from what the row showed.
            if (onItemClickListener != null) onItemClickListener.onSubscription(topicName, isSubscribe);
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class VHolder extends RecyclerView.ViewHolder {
        private RoundImageView imgCover;
        private TextView tvTitle, tvIntro;
        private TextView tvPV, tvComment;
        private TextView btnSubscription;

        public VHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.item_topic_img_cover);
            tvTitle = itemView.findViewById(R.id.item_topic_title);
            tvIntro = itemView.findViewById(R.id.item_topic_intro);
            tvPV = itemView.findViewById(R.id.item_topic_look_text);
            tvComment = itemView.findViewById(R.id.item_topic_comment_text);
            btnSubscription = itemView.findViewById(R.id.item_topic_subscription);
        }
    }
}
