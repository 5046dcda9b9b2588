/*
 * Lists a user's comments in a RecyclerView, showing for each a relative time, the comment text
 * and, when present, the text it answers, labelled by its type. Pages arrive through
 * updateListAndRefresh, which either replaces the list or appends to it, and a tap hands the whole
 * bean to a registered listener.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.UserCommentResp.UserCommentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.VHolder> {

    private Context mContext;
    private List<UserCommentBean> mDataList;

    private OnItemClickListener mItemClickListener;

    public UserCommentAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Null data is ignored. A first page makes the caller's list the backing list without copying
     * it, so a later load-more page is appended into that same caller-owned list. Either way, all
     * rows are redrawn.
     */
    public void updateListAndRefresh(List<UserCommentBean> data, boolean loadMore) {
        if (data == null) return;

        if (loadMore) {
            mDataList.addAll(data);
        } else {
            mDataList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View containView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_comment, parent, false);
        return new VHolder(containView);
    }

    @Override
    public void onBindViewHolder(UserCommentAdapter.VHolder holder, int position) {
        final UserCommentBean bean = mDataList.get(position);
        String timeStr = getTimeString(String.valueOf(bean.getTime()));
        String content = bean.getContent();
        String cContent = bean.getReplyContent();
        holder.tvTime.setText(timeStr);
        holder.tvContent.setText(content);
        // Holders are reused, so both branches set visibility; this keeps a recycled row from
        // showing the previous item's child line.
        if (cContent==null || cContent.isEmpty()) {
            holder.tvChildContent.setVisibility(View.GONE);
        } else {
            holder.tvChildContent.setVisibility(View.VISIBLE);
            int sort = bean.getType();
            String childDesc = cContent;
            // Type 1 prefixes "评论：" (comment), type 2 prefixes "回复：" (reply), and any other type
            // shows the reply content bare.
            if (sort ==1) {
                childDesc = "评论：" + cContent;
            } else if (sort == 2) {
                childDesc = "回复：" + cContent;
            }
            holder.tvChildContent.setText(childDesc);
        }

        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Expects a millisecond timestamp written as exactly 13 characters. Blank strings or strings
     * of another length give an empty label, and a 13-character string that is not a number makes
     * parseLong throw.
     */
    private String getTimeString(String time) {
        // 获得传进来的时间
        if (time == null || time.length() == 0 || time.trim().length() == 0) {
            return "";
        }
        if (time.length() != 13) {  //如果不是13位的时间戳
            return "";
        }
        long nowTime = Long.parseLong(time);
        //获得当前时间
        long currentTime = System.currentTimeMillis();
        long runTime = currentTime - nowTime;
        // Differences of up to 60000 ms, including timestamps in the future, give "刚刚". For
        // example, a 90000 ms difference becomes 90 s, then 1 minute, so "1分钟前"; 7200000 ms
        // becomes 7200 s and falls into the hour branch as "2小时前".
        if (runTime > 60000) {// 大于60秒
            runTime = runTime / 1000;// 秒
            if (runTime < 3600) {
                //1小时以内
                runTime = runTime / 60;//分钟
                return String.format(Locale.getDefault(), "%d分钟前", runTime);
            } else if (runTime < 24 * 3600) {
                //最近一天  runTime /3600  小时
                long hour = runTime / 3600;
                return String.format(Locale.getDefault(), "%d小时前", hour);
            } else if (runTime < 24 * 3600 * 2) {
                return "昨天";
            } else {
                return new SimpleDateFormat("MM-dd").format(new Date(nowTime));
            }
        } else {
            return "刚刚";
        }
    }


    class VHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvContent;
        TextView tvChildContent;

        public VHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.item_user_comment_time);
            tvContent = itemView.findViewById(R.id.item_user_comment_content);
            tvChildContent = itemView.findViewById(R.id.item_user_comment_child_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserCommentBean bean);
    }
}
