/*
 * Lists saved drafts. Each row shows a cover, a relative creation time, the title and a summary
 * built from the draft's content elements. The owner supplies drafts through updateAndRefresh and
 * removes them with deleteDraft or clearDraft, both of which change the stored list in place. Row
 * taps and delete taps go to OnItemClickListener; a delete tap sends only the draft id, and the
 * owner then decides whether to call deleteDraft.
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
import com.dh.mengsanguoolex.bean.net.DraftBean;
import com.dh.mengsanguoolex.bean.net.EditorElement;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  草稿适配器
 */

public class PublishDraftAdapter extends RecyclerView.Adapter<PublishDraftAdapter.VHolder> {

    private Context mContext;
    private List<DraftBean> mDataList;
    private OnItemClickListener mItemClickListener;

    public PublishDraftAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * 获取草稿信息列表
     */
    public List<DraftBean> getDataList() {
        // Returns the stored list itself, so changes made through it show in the rows after the
        // next refresh.
        return mDataList;
    }

    /**
     * item 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    public void updateAndRefresh(List<DraftBean> dataList) {

        // A null list is ignored, and the previous drafts stay shown.
        if (dataList == null) {
            return;
        }

        // The list is kept by reference, so deleteDraft and clearDraft also modify the caller's
        // list.
        mDataList = dataList;
        notifyDataSetChanged();
    }


    public void deleteDraft(String id) {

        if (id == null) {
            return;
        }

        // Searches linearly for the first draft whose id equals the given one. A missing id leaves
        // the list and the rows untouched.
        int position = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            DraftBean draftBean = mDataList.get(i);
            String nowId = draftBean.getId();
            if (id.equals(nowId)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            mDataList.remove(position);
            notifyDataSetChanged();
        }

    }

    public void clearDraft() {
        // Empties the list in place, which also empties any list the caller passed to
        // updateAndRefresh.
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_publish_draft, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        DraftBean draftBean = mDataList.get(position);

        // 获取数据
        String cid = draftBean.getId();
        String title = draftBean.getTitle();

        // 获取简介
        List<EditorElement> conList = draftBean.getContents();
        String introStr = getIntroStr(conList);

        // 获取缩略图
        List<String> images = draftBean.getImage();
        String cover = getCover(images);

        long createTime = draftBean.getCreateTime();
        String timeString = getTimeString(String.valueOf(createTime));

        // 赋值
        if (cover == null || cover.isEmpty()) {
            // With no cover, the default drawable is set directly without Glide, which also
            // replaces any image left in a recycled row.
            holder.ivCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_discuss_publish_draft_cover_default));
        } else {
            Glide.with(mContext)
                    .load(cover)
                    .centerCrop()
                    .placeholder(R.drawable.ic_discuss_publish_draft_cover_default)
                    .error(R.drawable.ic_discuss_publish_draft_cover_default)
                    .into(holder.ivCover);
        }

        holder.tvTime.setText(timeString);
        holder.tvTitle.setText(title);
        holder.tvIntro.setText(introStr);

        // item点击
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, so a listener set after binding still
            // receives taps.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(draftBean);
            }
        });

        // 删除按钮点击事件
        holder.btnDelete.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // cid was captured at bind time, so the callback gets the id of the draft shown in
                // this row.
                mItemClickListener.onDelete(cid);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Joins txt elements with their newlines removed and turns face, vote, link and video elements
     * into bracketed tags; other types add nothing. For example, txt "a\nb", a face and a vote
     * give "ab[表情][投票]". Empty content adds nothing for txt, face and video, and a null vote or
     * link adds nothing.
     */
    private String getIntroStr(List<EditorElement> contents) {
        if (contents == null || contents.isEmpty()) {
            return "";
        }

        StringBuilder strBuilder = new StringBuilder();
        for (EditorElement element : contents) {
            String type = element.getType();

            switch (type) {

                case "txt":
                    String content = element.getContent();
                    if (content != null && !content.isEmpty()) {
                        strBuilder.append(content.replaceAll("\n", ""));
                    }
                    break;

                case "face":
                    String faceCon = element.getContent();
                    if (faceCon != null && !faceCon.isEmpty()) {
                        strBuilder.append("[表情]");
                    }

                    break;

                case "vote":
                    if (element.getVote() != null) {
                        strBuilder.append("[投票]");
                    }

                    break;

                case "link":
                    if (element.getLink() != null) {
                        strBuilder.append("[超链接]");
                    }
                    break;

                case "video":
                    String videoCon = element.getContent();
                    if (videoCon != null && !videoCon.isEmpty()) {
                        strBuilder.append("[视屏]");
                    }

                    break;
            }
        }

        return strBuilder.toString();
    }

    private String getCover(List<String> images) {

        String coverUrl = null;

        // Returns null for a missing or empty list, which onBindViewHolder treats as no cover;
        // otherwise returns the first image URL.
        if (images == null || images.isEmpty()) return coverUrl;

        return images.get(0);
    }

    /**
     * Accepts only a 13-character string, read as epoch milliseconds; any other length yields an
     * empty string.
     */
    private String getTimeString(String timeStr) {

        if (timeStr == null || timeStr.length() == 0
                || (timeStr.trim()).length() == 0) {
            return "";
        } else if (timeStr.length() == 13) {
            long times = Long.parseLong(timeStr);
            long mSeconds = (System.currentTimeMillis() - times);
            // Worked cases: 90000 ms ago exceeds a minute and is under an hour, so 90/60 = 1 gives
            // 1分钟前. Five hours ago gives 5小时前, and thirty hours ago gives 昨天. Forty-eight hours or
            // more shows month-day. A minute or less, or a time in the future, shows 刚刚.
            if (mSeconds > 60000) {
                if (mSeconds / 1000 < 3600) {
                    return String.format(Locale.getDefault(), "%d分钟前", mSeconds / 1000 / 60);
                } else if (mSeconds / 1000 < 3600 * 24) {
                    return String.format(Locale.getDefault(), "%d小时前", mSeconds / 1000 / 3600);
                } else if (mSeconds / 1000 < 3600 * 24 * 2) {
                    return "昨天";
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "MM-dd");
                    return formatter.format(new Date(Long
                            .parseLong(timeStr)));
                }
            } else {
                return "刚刚";
            }
        } else {
            return "";
        }

    }

    public interface OnItemClickListener {

        /**
         * item整体点击事件
         */
        void onItemClick(DraftBean draftBean);

        /**
         * 删除按钮点击事件
         */
        void onDelete(String cid);

    }

    class VHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvIntro;
        private RoundImageView ivCover;
        private TextView btnDelete;

        public VHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.item_draft_time);
            tvTitle = (TextView) itemView.findViewById(R.id.item_draft_title);
            tvIntro = (TextView) itemView.findViewById(R.id.item_draft_intro);
            ivCover = (RoundImageView) itemView.findViewById(R.id.item_draft_cover);
            btnDelete = (TextView) itemView.findViewById(R.id.item_draft_delete);
        }
    }

}
