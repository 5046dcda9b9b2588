/*
 * Renders a list of ArticleBean posts in a RecyclerView using three row layouts, chosen per
 * position by getItemType: a video row when the bil list is non-empty, a two-image row when there
 * are two or more images, and otherwise a common row that may show one image. Each holder finds
 * its views once in its constructor and sizes its media from the screen width, with wider margins
 * when userInfoShow is set. The deal*Holder methods then fill the rows from mDataList and attach
 * click handlers on every bind. The update and delete methods find a bean by getId, change it in
 * place and call notifyDataSetChanged. Video rows share one WebChromeClient that moves full-screen
 * video into the activity's decor view and back.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.ui.discuss.TopicDetailsActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.ArticleViewInfo;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 帖子列表
 */
public class ArticleAdapter extends RecyclerView.Adapter {
    /**
     * Log tag passed to every KDLog and M3GLOG call in this adapter.
     */
    private final String TAG = "TopicDetailsAdapter";

    /**
     * View-type codes returned by getItemType. ITEM_TYPE_COMMON and ITEM_TYPE_SINGLE_IMG both
     * inflate item_article_common into a CommonHolder, so in practice the two codes differ only in
     * their value.
     */
    private final static int ITEM_TYPE_COMMON = 1;
    private final static int ITEM_TYPE_SINGLE_IMG = 2;
    private final static int ITEM_TYPE_MULTIPLE_IMG = 3;
    private final static int ITEM_TYPE_BILI_VIDEO = 4;

    /**
     * Kept as an Activity rather than a plain Context because the full-screen video client calls
     * setRequestedOrientation and getWindow on it.
     */
    private Activity mContext;
    /**
     * Starts empty. updateListAndRefresh either appends to it or replaces it, and the other update
     * methods search it by bean id.
     */
    private List<ArticleBean> mDataList;
    /**
     * When true, rows show the audit-state badge, and media widths subtract a larger margin (48 or
     * 52 dp instead of 24 or 28 dp).
     */
    private boolean userInfoShow = false;
    /**
     * May stay null; every handler that uses it checks for null first.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * List mode without audit badges and with the narrower margins.
     */
    public ArticleAdapter(Activity context) {
        mContext = context;
        mDataList = new ArrayList<>();
        userInfoShow = false;
    }

    /**
     * isShow sets userInfoShow for the whole life of the adapter. The holder constructors read it
     * when they compute sizes.
     */
    public ArticleAdapter(Activity context, boolean isShow) {
        mContext = context;
        mDataList = new ArrayList<>();
        userInfoShow = isShow;
    }

    /**
     * Can be set after rows are bound, because the click lambdas read this field only when a click
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * A null list is ignored and nothing is refreshed. With isUpdate true the items are appended,
     * as for a next page. With false the adapter keeps the caller's list object itself, so later
     * appends through this adapter add to that same list.
     */
    public void updateListAndRefresh(List<ArticleBean> datas, boolean isUpdate) {
        if (datas == null) {
            return;
        }
        if (isUpdate) {
            mDataList.addAll(datas);
        } else {
            mDataList = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * 更新点赞状态
     *
     * @param state 当前点赞状态
     */
    public void updatePraiseState(String feather, int state) {
        // Only the first bean whose id equals feather is changed. notifyDataSetChanged runs even
        // when no bean matches.
        for (ArticleBean bean : mDataList) {
            if (bean == null) {
                continue;
            }
            String mFeather = bean.getId();
            if (mFeather.equals(feather)) {
                bean.setGiveTopic(state);
                int nums = bean.getGv();
                // state is the new praise state. A value of 1 adds one to gv and any other value
                // subtracts one; for example, gv 10 with state 0 becomes 9.
                if (state == 1) {
                    nums++;
                } else {
                    nums--;
                }
                bean.setGv(nums);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The match is found first and removed after the loop ends, because removing inside a for-each
     * over the same list would throw ConcurrentModificationException. The list is refreshed only
     * when a bean was actually removed.
     */
    public void deleteArticleAndRefresh(String feather) {
        ArticleBean removeBean = null;
        for (ArticleBean bean : mDataList) {
            if (bean == null) {
                continue;
            }
            String mFeather = bean.getId();
            if (mFeather.equals(feather)) {
                removeBean = bean;
                break;
            }
        }
        if (removeBean != null) {
            mDataList.remove(removeBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores cv as the new comment count for the first matching bean; it does not add to the old
     * value.
     */
    public void updateCommentNum(String feather, int cv) {
        for (ArticleBean bean : mDataList) {
            if (bean == null) {
                continue;
            }
            String fea = bean.getId();
            if (fea.equals(feather)) {
                bean.setCv(cv);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder holder;
        if (type == ITEM_TYPE_BILI_VIDEO) {
            View view = inflater.inflate(R.layout.item_article_bli_video, viewGroup, false);
            holder = new BliVideoHolder(view);
        } else if (type == ITEM_TYPE_MULTIPLE_IMG) {
            View view = inflater.inflate(R.layout.item_article_multiple_img, viewGroup, false);
            holder = new MultipleImgHolder(view);
        } else if (type == ITEM_TYPE_SINGLE_IMG) {
            View view = inflater.inflate(R.layout.item_article_common, viewGroup, false);
            holder = new CommonHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_article_common, viewGroup, false);
            holder = new CommonHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CommonHolder) {
            dealCommonHolder((CommonHolder) viewHolder, position);
        } else if (viewHolder instanceof MultipleImgHolder) {
            dealMultipleImgHolder((MultipleImgHolder) viewHolder, position);
        } else if (viewHolder instanceof BliVideoHolder) {
            dealBliVideoHolder((BliVideoHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * The bil list is checked first, so it wins over images. For example, a bean with one bil
     * entry and three images becomes a video row. Otherwise zero images gives COMMON, one gives
     * SINGLE_IMG, and two or more give MULTIPLE_IMG.
     */
    private int getItemType(int position) {
        if (mDataList == null) {
            return ITEM_TYPE_COMMON;
        }
        ArticleBean data = mDataList.get(position);
        List<String> biliList = data.getBil();
        if (biliList != null && !biliList.isEmpty()) {
            return ITEM_TYPE_BILI_VIDEO;
        }
        List<String> imgList = data.getImage();
        if (imgList == null || imgList.isEmpty()) {
            return ITEM_TYPE_COMMON;
        } else if (imgList.size() == 1) {
            return ITEM_TYPE_SINGLE_IMG;
        } else {
            return ITEM_TYPE_MULTIPLE_IMG;
        }
    }

    /**
     * 普通类型的文章条目
     */
    class CommonHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvName;
        TextView tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum;
        TextView tvPraiseNum;
        TextView tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        TextView tvAuditState;

        RoundImageView ivSingleImg;

        public CommonHolder(View view) {
            super(view);
            ivHead = view.findViewById(R.id.article_head_icon);
            tvName = view.findViewById(R.id.article_user_name);
            tvLastTime = view.findViewById(R.id.article_last_time);
            tvTitle = view.findViewById(R.id.article_title);
            tvIntro = view.findViewById(R.id.article_intro);
            tvTopicLabel = view.findViewById(R.id.article_label);

            tvCommentNum = view.findViewById(R.id.article_comment_text);
            tvPraiseNum = view.findViewById(R.id.article_praise_text);
            tvLookNum = view.findViewById(R.id.article_look_text);
            ivPraiseIcon = view.findViewById(R.id.article_praise_icon);
            boxPraise = view.findViewById(R.id.article_praise_box);
            tvAuditState = view.findViewById(R.id.article_audit);

            // 普通样式要显示图片
            ivSingleImg = view.findViewById(R.id.article_single_img);

            // The image is given a 16:9 height from the usable width. For example, on a 1080 px
            // screen where dp2px(24) is 72 px, the width is 1008 and the height is 1008 * 9 / 16 =
            // 567.
            ViewGroup.LayoutParams params = ivSingleImg.getLayoutParams();
            int itemW;
            if (userInfoShow) {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48);
            } else {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24);
            }
            int itemH = (int) (itemW * 9.0 / 16);
            params.height = itemH;
            ivSingleImg.setLayoutParams(params);
        }
    }

    /**
     * 多图样式
     */
    class MultipleImgHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvName;
        TextView tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum;
        TextView tvPraiseNum;
        TextView tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        TextView tvAuditState;

        RoundImageView ivImgLeft;
        RoundImageView ivImgRight;
        TextView tvTotalTips;

        public MultipleImgHolder(View view) {
            super(view);
            ivHead = view.findViewById(R.id.article_head_icon);
            tvName = view.findViewById(R.id.article_user_name);
            tvLastTime = view.findViewById(R.id.article_last_time);
            tvTitle = view.findViewById(R.id.article_title);
            tvIntro = view.findViewById(R.id.article_intro);
            tvTopicLabel = view.findViewById(R.id.article_label);

            tvCommentNum = view.findViewById(R.id.article_comment_text);
            tvPraiseNum = view.findViewById(R.id.article_praise_text);
            tvLookNum = view.findViewById(R.id.article_look_text);
            ivPraiseIcon = view.findViewById(R.id.article_praise_icon);
            boxPraise = view.findViewById(R.id.article_praise_box);
            tvAuditState = view.findViewById(R.id.article_audit);

            ivImgLeft = view.findViewById(R.id.article_multiple_img_left);
            ivImgRight = view.findViewById(R.id.article_multiple_img_right);
            tvTotalTips = view.findViewById(R.id.article_multiple_img_total);

            int itemW;
            if (userInfoShow) {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(52);
            } else {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(28);
            }
            // Halves the usable width and truncates. For example, 1080 - 84 = 996 gives 498 px
            // squares, and an odd 997 would also give 498.
            itemW = (int) (itemW / 2.0);
            KDLog.i(TAG, "多图图片的尺寸：" + itemW);

            ViewGroup.LayoutParams params1 = ivImgLeft.getLayoutParams();
            ViewGroup.LayoutParams params2 = ivImgRight.getLayoutParams();
            params1.width = itemW;
            params1.height = itemW;
            ivImgLeft.setLayoutParams(params1);

            params2.width = itemW;
            params2.height = itemW;
            ivImgRight.setLayoutParams(params2);
        }
    }

    /**
     * 视屏样式
     */
    class BliVideoHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvName;
        TextView tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum;
        TextView tvPraiseNum;
        TextView tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        TextView tvAuditState;
        X5WebView x5WebView;

        public BliVideoHolder(View view) {
            super(view);
            ivHead = view.findViewById(R.id.article_head_icon);
            tvName = view.findViewById(R.id.article_user_name);
            tvLastTime = view.findViewById(R.id.article_last_time);
            tvTitle = view.findViewById(R.id.article_title);
            tvIntro = view.findViewById(R.id.article_intro);
            tvTopicLabel = view.findViewById(R.id.article_label);

            tvCommentNum = view.findViewById(R.id.article_comment_text);
            tvPraiseNum = view.findViewById(R.id.article_praise_text);
            tvLookNum = view.findViewById(R.id.article_look_text);
            ivPraiseIcon = view.findViewById(R.id.article_praise_icon);
            boxPraise = view.findViewById(R.id.article_praise_box);
            tvAuditState = view.findViewById(R.id.article_audit);

            x5WebView = view.findViewById(R.id.article_x5webView);

            int itemW;
            if (userInfoShow) {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48);
            } else {
                itemW = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24);
            }
            int itemH = (int) (itemW * 9.0 / 16);
            // Only the height is set; the web view's width comes from the layout.
            ViewGroup.LayoutParams layoutParams = x5WebView.getLayoutParams();
            layoutParams.height = itemH;
            x5WebView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleBean data);

        void onPraise(String feather, int state);
    }

    /**
     * ===========================数据处理区域=================================
     */
    private void dealCommonHolder(CommonHolder holder, int position) {
        final ArticleBean data = mDataList.get(position);
        KDLog.i(TAG, "普通类型::{dataPosition:" + position);
        final String userId = data.getUid();
        String userImgUrl = data.getUserImage();
        String userName = data.getNick();
        // A missing nickname falls back to the prefix text followed by the user id.
        if (userName == null || userName.isEmpty()) {
            userName = "用户" + userId;
        }
        long timeLong = data.getTime();
        // The long is turned into a string so that getTimeString can use its 13-digit check for
        // millisecond timestamps.
        String lastTime = getTimeString(String.valueOf(timeLong));
        String titleString = data.getTitle();
        String introString = getShowIntro(data.getContent());
        String topicString = getShowTopicLabel(data.getLabel());
        String commentString = getShowNum(data.getCv());
        String praiseString = getShowNum(data.getGv());
        String lookString = getShowNum(data.getPv());
        final int state = data.getGiveTopic();
        // Only "success", "fail" and "audit" change the badge. Any other state leaves the badge as
        // the recycled view last had it.
        if (userInfoShow) {
            String audit = data.getState();
            if ("success".equals(audit)) {
                holder.tvAuditState.setVisibility(View.GONE);
            } else if ("fail".equals(audit)) {
                holder.tvAuditState.setText("审核未通过");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            } else if ("audit".equals(audit)) {
                holder.tvAuditState.setText("待审核");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvAuditState.setVisibility(View.GONE);
        }

        // The default avatar is shown while loading and also when the load fails.
        Glide.with(mContext).load(userImgUrl).centerCrop().placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar).into(holder.ivHead);
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastTime);
        holder.tvTitle.setText(titleString);
        holder.tvIntro.setText(introString);
        // A null or empty label hides the topic view, so a hidden label cannot be tapped.
        if (topicString != null && !topicString.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topicString);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentString);
        holder.tvPraiseNum.setText(praiseString);
        holder.tvLookNum.setText(lookString);

        // A praise state of 1 shows the checked icon and red count text; every other value shows
        // the default icon and hint color.
        if (state == 1) {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }

        // 图片内容
        List<String> resultList = data.getImage();
        // Only the first image is shown, even if the list holds more.
        if (resultList != null && !resultList.isEmpty()) {
            holder.ivSingleImg.setVisibility(View.VISIBLE);
            String imgUrl = data.getImage().get(0);
            Glide.with(mContext).load(imgUrl).centerCrop().into(holder.ivSingleImg);
        } else {
            holder.ivSingleImg.setVisibility(View.GONE);
        }

        // 事件部分===================begin==================
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(data);
            }
        });

        holder.ivHead.setOnClickListener(v -> {
            Intent head2Intent = new Intent(mContext, UserInfoActivity.class);
            // SINGLE_TOP reuses a UserInfoActivity that is already on top instead of stacking a
            // new copy.
            head2Intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle entBundle = new Bundle();
            entBundle.putString("user_id", userId);
            head2Intent.putExtras(entBundle);
            mContext.startActivity(head2Intent);
        });

        // Passes the state captured at bind. After updatePraiseState and a refresh, the rebind
        // captures the new state for the next tap.
        holder.boxPraise.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                String feather = data.getId();
                mItemClickListener.onPraise(feather, state);
            }
        });

        holder.tvTopicLabel.setOnClickListener(v -> {
            Intent topicIntent = new Intent(mContext, TopicDetailsActivity.class);
            topicIntent.putExtra("topic_name", topicString);
            mContext.startActivity(topicIntent);
        });

        // 图片预览事件
        holder.ivSingleImg.setOnClickListener(v -> {
            if (data.getImage() == null || data.getImage().isEmpty()) {
                return;
            }
            String imgUrl = data.getImage().get(0);
            List list = new ArrayList<>();
            ArticleViewInfo viewInfo = new ArticleViewInfo(imgUrl);
            Rect bounds = new Rect();
            if (holder.ivSingleImg != null) {
                holder.ivSingleImg.getGlobalVisibleRect(bounds);
            }
            viewInfo.setBounds(bounds);
            list.add(viewInfo);
            GPreviewBuilder.from(mContext)
                    .setData(list)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        });

        // 事件部分===================end==================
    }

    /**
     * Fills a two-image row. The header, audit, count and praise steps match dealCommonHolder;
     * only the image part differs.
     */
    private void dealMultipleImgHolder(MultipleImgHolder holder, int position) {
        final ArticleBean data = mDataList.get(position);
        KDLog.i(TAG, "多图类型::dataPosition:" + position);
        final String userId = data.getUid();
        String userImgUrl = data.getUserImage();
        String userName = data.getNick();
        if (userName == null || userName.isEmpty()) {
            userName = "用户" + userId;
        }
        long timeLong = data.getTime();
        String lastTime = getTimeString(String.valueOf(timeLong));
        String titleString = data.getTitle();
        String introString = getShowIntro(data.getContent());
        String topicString = getShowTopicLabel(data.getLabel());
        String commentString = getShowNum(data.getCv());
        String praiseString = getShowNum(data.getGv());
        String lookString = getShowNum(data.getPv());
        final int state = data.getGiveTopic();
        if (userInfoShow) {
            String audit = data.getState();
            if ("success".equals(audit)) {
                holder.tvAuditState.setVisibility(View.GONE);
            } else if ("fail".equals(audit)) {
                holder.tvAuditState.setText("审核未通过");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            } else if ("audit".equals(audit)) {
                holder.tvAuditState.setText("待审核");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvAuditState.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(userImgUrl).centerCrop().placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar).into(holder.ivHead);
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastTime);
        holder.tvTitle.setText(titleString);
        holder.tvIntro.setText(introString);
        if (topicString != null && !topicString.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topicString);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentString);
        holder.tvPraiseNum.setText(praiseString);
        holder.tvLookNum.setText(lookString);

        if (state == 1) {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }

        // 图片内容
        List<String> resultList = data.getImage();
        // getItemType sends a bean here only when it has two or more images, so the list has at
        // least two. With three or more images the tip shows the total; for example, five images
        // show "+5".
        if (resultList.size() >= 2) {
            if (resultList.size() == 2) {
                holder.tvTotalTips.setVisibility(View.GONE);
            } else {
                holder.tvTotalTips.setVisibility(View.VISIBLE);
                holder.tvTotalTips.setText("+" + resultList.size());
            }
            String imgUrl1 = resultList.get(0);
            String imgUrl2 = resultList.get(1);
            Glide.with(mContext).load(imgUrl1).centerCrop().into(holder.ivImgLeft);
            Glide.with(mContext).load(imgUrl2).centerCrop().into(holder.ivImgRight);
        }

        // 事件部分===================begin==================
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(data);
            }
        });

        holder.ivHead.setOnClickListener(v -> {
            Intent head2Intent = new Intent(mContext, UserInfoActivity.class);
            head2Intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle entBundle = new Bundle();
            entBundle.putString("user_id", userId);
            head2Intent.putExtras(entBundle);
            mContext.startActivity(head2Intent);
        });

        holder.boxPraise.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                String feather = data.getId();
                mItemClickListener.onPraise(feather, state);
            }
        });

        holder.tvTopicLabel.setOnClickListener(v -> {
            Intent topicIntent = new Intent(mContext, TopicDetailsActivity.class);
            topicIntent.putExtra("topic_name", topicString);
            mContext.startActivity(topicIntent);
        });

        // 图片预览事件
        holder.ivImgLeft.setOnClickListener(v -> handlerImageBrowse(holder.ivImgLeft, 0, resultList));
        holder.ivImgRight.setOnClickListener(v -> handlerImageBrowse(holder.ivImgRight, 1, resultList));
        // 事件部分===================end==================
    }

    /**
     * Builds one preview entry for every URL, but only the tapped index gets bounds from the
     * tapped view. For example, tapping the right image passes index 1, so entry 1 carries the
     * rectangle and the preview opens on it.
     */
    private void handlerImageBrowse(View view, int index, List<String> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            return;
        }
        List list = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            String imgUrl = resultList.get(i);
            ArticleViewInfo viewInfo = new ArticleViewInfo(imgUrl);
            if (index == i) {
                Rect bounds = new Rect();
                if (view != null) {
                    view.getGlobalVisibleRect(bounds);
                }
                viewInfo.setBounds(bounds);
            }
            list.add(viewInfo);
        }
        GPreviewBuilder.from(mContext)
                .setData(list)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Fills a video row. It has no image preview, and its praise and topic handlers match the
     * other rows.
     */
    private void dealBliVideoHolder(BliVideoHolder holder, int position) {
        final ArticleBean data = mDataList.get(position);
        KDLog.i(TAG, "视屏类型::dataPosition:" + position);
        final String userId = data.getUid();
        String userImgUrl = data.getUserImage();
        String userName = data.getNick();
        if (userName == null || userName.isEmpty()) {
            userName = "用户" + userId;
        }
        long timeLong = data.getTime();
        String lastTime = getTimeString(String.valueOf(timeLong));
        String titleString = data.getTitle();
        String introString = getShowIntro(data.getContent());
        String topicString = getShowTopicLabel(data.getLabel());
        String commentString = getShowNum(data.getCv());
        String praiseString = getShowNum(data.getGv());
        String lookString = getShowNum(data.getPv());
        final int state = data.getGiveTopic();
        if (userInfoShow) {
            String audit = data.getState();
            if ("success".equals(audit)) {
                holder.tvAuditState.setVisibility(View.GONE);
            } else if ("fail".equals(audit)) {
                holder.tvAuditState.setText("审核未通过");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            } else if ("audit".equals(audit)) {
                holder.tvAuditState.setText("待审核");
                holder.tvAuditState.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvAuditState.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(userImgUrl).centerCrop().placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar).into(holder.ivHead);
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastTime);
        holder.tvTitle.setText(titleString);
        holder.tvIntro.setText(introString);
        if (topicString != null && !topicString.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topicString);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentString);
        holder.tvPraiseNum.setText(praiseString);
        holder.tvLookNum.setText(lookString);

        if (state == 1) {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }

        // 视屏内容
        List<String> resultList = data.getBil();
        if (resultList != null && !resultList.isEmpty()) {
            holder.x5WebView.setVisibility(View.VISIBLE);
            String videoUrl = data.getBil().get(0);
            // The video parameters are set only when getX5WebViewExtension returns non-null.
            // Otherwise the URL still loads with the web view's own settings.
            if (holder.x5WebView.getX5WebViewExtension() != null) {
                KDLog.i(TAG, "处理视屏播放设置！");
                Bundle data1 = new Bundle();
                data1.putBoolean("standardFullScreen", false);
                data1.putBoolean("supportLiteWnd", false);
                data1.putInt("DefaultVideoScreen", 1);
                holder.x5WebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data1);
            }
            // All video rows share one client, so only one full-screen view is tracked at a time.
            holder.x5WebView.setWebChromeClient(webChromeClient);
            // Loads the first bil entry as the page URL; any further entries are not used.
            holder.x5WebView.loadUrl(videoUrl);
        } else {
            holder.x5WebView.setVisibility(View.GONE);
        }

        // 事件部分===================begin==================
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(data);
            }
        });

        holder.ivHead.setOnClickListener(v -> {
            Intent head2Intent = new Intent(mContext, UserInfoActivity.class);
            head2Intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle entBundle = new Bundle();
            entBundle.putString("user_id", userId);
            head2Intent.putExtras(entBundle);
            mContext.startActivity(head2Intent);
        });

        holder.tvTopicLabel.setOnClickListener(v -> {
            Intent topicIntent = new Intent(mContext, TopicDetailsActivity.class);
            topicIntent.putExtra("topic_name", topicString);
            mContext.startActivity(topicIntent);
        });

        holder.boxPraise.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                String feather = data.getId();
                mItemClickListener.onPraise(feather, state);
            }
        });
        // 事件部分===================end==================
    }

    /**
     * The view currently shown full screen in the decor view, or null when none is shown.
     * onHideCustomView uses it to find the view to remove.
     */
    private View myVideoView = null;

    // 此处用于处理视屏全屏播放功能
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            try {
                // Forces landscape, then adds the video view over the whole window by attaching it
                // to the decor view with MATCH_PARENT in both directions.
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout videoViewContainer = (FrameLayout) mContext.getWindow().getDecorView();
                videoViewContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                myVideoView = view;
                KDLog.w(TAG, "点击了全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            try {
                // Returns early when nothing was shown full screen, for example when the earlier
                // show call failed inside its try block.
                if (null == myVideoView) {
                    M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                    return;
                }
                // Hands the orientation back to the user's setting before the full-screen view is
                // removed from its parent.
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                ViewGroup parent = (ViewGroup) myVideoView.getParent();
                parent.removeView(myVideoView);
                myVideoView = null;
                KDLog.w(TAG, "退出全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * ================================通用处理工具方法区域===================================
     */

    private String getShowIntro(String intro) {
        if (intro == null || intro.isEmpty()) {
            return "";
        }
        return intro.replaceAll("\n", "")
                .replaceAll("\u00e2\u01d2face", "[表情]")
                .replaceAll("\u00e2\u01d2link", "[超链接]")
                .replaceAll("\u00e2\u01d2vote", "[投票]")
                .replaceAll("\u00e2\u01d2image", "")
                .replaceAll("\u00e2\u01d2video", "");
    }

    /**
     * Only 13-digit strings, meaning millisecond timestamps, are formatted; any other length gives
     * an empty string. Up to 60 s ago, or a time in the future, gives the "just now" text. Under
     * an hour gives whole minutes, for example 90 s gives 1 minute. Under 24 h gives whole hours,
     * for example 7300 s gives 2 hours. From 24 h to under 48 h gives the "yesterday" text, based
     * on elapsed time rather than calendar date. Anything older gives the post date as MM-dd.
     */
    private String getTimeString(String lastFlush) {
        if (lastFlush == null || lastFlush.length() == 0 || lastFlush.trim().length() == 0) {
            return "";
        }
        if (lastFlush.length() == 13) {
            long oldTimeLong = Long.parseLong(lastFlush);
            long currentTimeLong = System.currentTimeMillis();
            long showTime;
            if ((currentTimeLong - oldTimeLong) > 60 * 1000) {
                showTime = (currentTimeLong - oldTimeLong) / 1000;
                if (showTime < 3600) {
                    showTime = showTime / 60;
                    return String.format(Locale.getDefault(), "%d分钟前", showTime);
                } else if (showTime < 24 * 3600) {
                    showTime = showTime / 3600;
                    return String.format(Locale.getDefault(), "%d小时前", showTime);
                } else if (showTime < 48 * 3600) {
                    return "昨天";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                    return format.format(new Date(oldTimeLong));
                }
            } else {
                return "刚刚";
            }

        } else {
            return "";
        }
    }

    /**
     * Returns the first comma-separated label, so "a,b" gives "a". A null or empty input is
     * returned unchanged. An input made only of commas splits into an empty array and gives "".
     */
    private String getShowTopicLabel(String sourceLabel) {
        if (sourceLabel != null && !sourceLabel.isEmpty()) {
            String[] split = sourceLabel.split(",");
            if (split.length > 0) {
                return split[0];
            } else {
                return "";
            }
        } else {
            return sourceLabel;
        }
    }

    /**
     * Zero or negative counts show "0", and counts below 10000 show as they are. Larger counts are
     * divided by 10000 and shown with one decimal and the 万 suffix; for example, 12345 gives
     * "1.2万" and 10000 gives "1.0万".
     */
    private String getShowNum(int oldNum) {
        if (oldNum > 0) {
            if (oldNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                float mun = (float) (oldNum / 10000.0d);
                return df.format(mun) + "万";
            } else {
                return String.valueOf(oldNum);
            }
        } else {
            return "0";
        }
    }
}
