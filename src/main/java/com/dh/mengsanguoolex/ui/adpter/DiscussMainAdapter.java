/*
 * Binds a discussion feed to a RecyclerView. Entry 0 of the list feeds a header with the sort
 * label, a sort drop-down and pinned topics; every later entry is an article drawn as text only,
 * text plus one image, text plus two or more images, or text plus an embedded video.
 * getItemViewType picks the layout from the article's video and image lists, onBindViewHolder
 * routes to a matching deal method, and shared helpers format counts, times, intros and labels.
 * Callers load data through updateListAndRefresh and patch single articles in place; row, praise
 * and sort clicks go back through OnItemClickListener.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.DiscussMainEntity;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.ui.discuss.TopicDetailsActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.ArticleViewInfo;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @description: 主页话题列表适配器
 */
public class DiscussMainAdapter extends RecyclerView.Adapter {

    private final String TAG = "DiscussMainAdapter";
    /**
     * Hosting Activity, kept as an Activity rather than a plain Context because the adapter starts
     * activities from it and, during full-screen video, changes its requested orientation and adds
     * views to its window's decor view.
     */
    private Activity mContext;
    /**
     * Backing list; index 0 is the header entry and every index maps straight to an adapter
     * position, so no offset is applied anywhere in this adapter. After a non-appending update
     * this field holds the caller's own list object, not a copy.
     */
    private List<DiscussMainEntity> mDataList;
    /**
     * Optional callback for row, praise and sort-type clicks; every use checks for null, so with
     * no listener set those clicks do nothing and the sort popup stays open.
     */
    private DiscussMainAdapter.OnItemClickListener mItemClickListener;
    //头布局类型
    private static final int ITEM_TYPE_HEAD = 1;
    //普通布局类型（只有文本）
    private static final int ITEM_TYPE_COMMON = 2;
    //普通布局类型（包含文本+一张图片）
    private static final int ITEM_TYPE_SINGLE_IMG = 3;
    //普通布局类型（包含文本+多张图片）
    private static final int ITEM_TYPE_MULTIPLE_IMG = 4;
    //普通布局类型（包含文本+视屏）
    private static final int ITEM_TYPE_BILI_VIDEO = 5;

    /**
     * Starts with an empty list so getItemCount returns 0 and the update methods can iterate
     * safely before any data arrives.
     */
    public DiscussMainAdapter(Activity context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Can be called at any time; the bound lambdas read this field when clicked rather than when
     * bound, so a listener set after binding still receives events.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 更新列表且重新刷新界面
     *
     * @param mDataList
     */
    public void updateListAndRefresh(List<DiscussMainEntity> mDataList, boolean isLoadMore) {
        // A null list is ignored and leaves the current rows untouched. When loading more, the new
        // entries are appended after the existing ones, so the header stays at index 0; otherwise
        // the given list replaces the current one and must itself begin with a header entry,
        // because position 0 is always bound as the header.
        if (mDataList == null) {
            return;
        }
        if (isLoadMore) {
            this.mDataList.addAll(mDataList);
        } else {
            this.mDataList = mDataList;
        }
        // Refreshes every row rather than only the inserted range, which also rebinds the header
        // and every visible article.
        notifyDataSetChanged();
    }

    /**
     * 更新点赞状态
     *
     * @param articleID 动态ID
     */
    public void updatePraiseState(String articleID, int praiseState) {
        // Scans for the first article whose ID matches and applies the new state locally. State 1
        // adds one to the praise count and any other value subtracts one, so with a count of 10,
        // praiseState 1 gives 11 and praiseState 0 gives 9. Entries without an ArticleBean, such
        // as the header, are skipped.
        for (DiscussMainEntity discussMainEntity : mDataList) {
            ArticleBean articleBean = discussMainEntity.getArticleBean();
            if (articleBean == null) {
                continue;
            }
            KDLog.d(TAG, "老的点赞状态：" + articleBean.getGiveTopic() + ", 新的状态：" + praiseState);
            // The break means only one article changes even if the same ID appears more than once
            // in the list.
            if (articleBean != null && articleBean.getId().equals(articleID)) {
                articleBean.setGiveTopic(praiseState);
                int praiseNum = articleBean.getGv();
                if (praiseState == 1) {
                    praiseNum = praiseNum + 1;
                } else {
                    praiseNum = praiseNum - 1;
                }
                articleBean.setGv(praiseNum);
                break;
            }
        }
        // Runs even when no ID matched, so an unknown ID still causes a full rebind; the rebinding
        // also refreshes the praiseState captured by each praise-box lambda.
        notifyDataSetChanged();
    }

    /**
     * 根据文章ID删除本地数据，即删除当前点击的文章
     *
     * @param articleID 动态ID
     */
    public void deleteArticleAndRefresh(String articleID) {
        // The match is collected first and removed after the loop, so the list is not modified
        // while it is being iterated; only the first article with the given ID is removed.
        DiscussMainEntity needDeleteData = null;
        for (DiscussMainEntity mainEntity : mDataList) {
            ArticleBean articleBean = mainEntity.getArticleBean();
            if (articleBean != null && articleBean.getId().equals(articleID)) {
                needDeleteData = mainEntity;
                break;
            }
        }
        if (needDeleteData != null) {
            mDataList.remove(needDeleteData);
            // Only notifies when something was removed; an unknown ID leaves both the list and the
            // screen unchanged.
            notifyDataSetChanged();
        }
    }

    /**
     * 更新评论数量
     * @param articleID 文章ID
     * @param commentNum 评论数量
     */
    public void updateCommentNum(String articleID, int commentNum) {
        // Sets the comment count to the given absolute value rather than adding to it, and only on
        // the first matching article; the list is rebound whether or not a match was found.
        for (DiscussMainEntity discussMainEntity : mDataList) {
            ArticleBean articleBean = discussMainEntity.getArticleBean();
            if (articleBean != null && articleBean.getId().equals(articleID)) {
                articleBean.setCv(commentNum);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps each view type to a layout and holder. The single-image type and every other unlisted
     * type, including the text-only type, share item_article_common and CommonHolder;
     * dealCommonHolder later shows or hides the image view depending on whether the article has
     * images.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_HEAD) {
            view = inflater.inflate(R.layout.item_dicuss_main_head, parent, false);
            viewHolder = new HeadHolder(view);
        } else if (viewType == ITEM_TYPE_BILI_VIDEO) {
            view = inflater.inflate(R.layout.item_article_bli_video, parent, false);
            viewHolder = new BliVideoHolder(view);
        } else if (viewType == ITEM_TYPE_MULTIPLE_IMG) {
            view = inflater.inflate(R.layout.item_article_multiple_img, parent, false);
            viewHolder = new MultipleImgHolder(view);
        } else if (viewType == ITEM_TYPE_SINGLE_IMG) {
            view = inflater.inflate(R.layout.item_article_common, parent, false);
            viewHolder = new CommonHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_article_common, parent, false);
            viewHolder = new CommonHolder(view);
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class rather than the view type, so text-only and single-image rows
     * both reach dealCommonHolder. Each deal method reads mDataList at the same position, relying
     * on adapter positions and list indexes being identical.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeadHolder) {
            dealHeadHolder((HeadHolder) viewHolder, position);
        } else if (viewHolder instanceof CommonHolder) {
            dealCommonHolder((CommonHolder) viewHolder, position);
        } else if (viewHolder instanceof MultipleImgHolder) {
            //普通布局（包含文本+多图）
            dealMultipleImgHolder((MultipleImgHolder) viewHolder, position);
        } else if (viewHolder instanceof BliVideoHolder) {
            //普通布局（包含文本+视屏）
            dealBliVideoHolder((BliVideoHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; because the header is part of the list, a list holding only
        // the header entry shows just the header.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int dataPosition) {
        // Position 0 is always the header regardless of its data; every other position is
        // classified from its article by getItemType.
        if (dataPosition == 0) {
            return ITEM_TYPE_HEAD;
        } else {
            int useItemType = 0;
            useItemType = getItemType(dataPosition);
            return useItemType;
        }
    }

    /**
     * 获取数据项类型
     *
     * @param dataPosition 数据列表的下标
     * @return
     */
    private int getItemType(int dataPosition) {
        // Video wins over images: an article with a non-empty bil list is a video row even if it
        // also has images. Otherwise a null or empty image list gives the text-only type, exactly
        // 1 image gives the single-image type and 2 or more give the multiple-image type; for
        // example three images and no video yields ITEM_TYPE_MULTIPLE_IMG. The bean is
        // dereferenced without a check, so every entry past the header must carry an ArticleBean.
        int useItemType = 0;
        // With no list the type falls back to text-only; getItemCount already returns 0 in that
        // case.
        if (mDataList == null) {
            useItemType = ITEM_TYPE_COMMON;
        } else {
            DiscussMainEntity discussMainEntity = mDataList.get(dataPosition);
            ArticleBean articleBean = discussMainEntity.getArticleBean();
            List<String> videoList = articleBean.getBil();
            if (videoList != null && !videoList.isEmpty()) {
                //视屏布局
                useItemType = ITEM_TYPE_BILI_VIDEO;
            } else {
                List<String> list = articleBean.getImage();
                if (list == null || list.isEmpty()) {
                    useItemType = ITEM_TYPE_COMMON;
                } else if (list.size() == 1) {
                    useItemType = ITEM_TYPE_SINGLE_IMG;
                } else {
                    useItemType = ITEM_TYPE_MULTIPLE_IMG;
                }
            }
        }
        return useItemType;
    }

    /**
     * 处理头布局界面
     *
     * @param headHolder
     */
    private void dealHeadHolder(HeadHolder headHolder, final int dataPosition) {
        // Reads the header entry's pinned topics and current sort type; the sortType codes 1 to 4
        // are the same codes later sent through onTypeSelect. A code outside 1 to 4 leaves the
        // label untouched, which on a recycled holder means the previous text stays.
        DiscussMainEntity discussMainEntity = mDataList.get(dataPosition);
        final List<DiscussMainResp.GfTopicBean> gfTopic = discussMainEntity.getGfTopic();
        final int sortType = discussMainEntity.getSortType();
        switch (sortType) {
            case 1:
                headHolder.tvTypeSelect.setText("最新发布");
                break;
            case 2:
                headHolder.tvTypeSelect.setText("最新回复");
                break;
            case 3:
                headHolder.tvTypeSelect.setText("推荐");
                break;
            case 4:
                headHolder.tvTypeSelect.setText("精华");
                break;
        }
        // Each pinned topic becomes one map keyed by "title", which SimpleAdapter places into the
        // title view of item_discuss_main_top_info; row order follows gfTopic, so a row position
        // indexes straight back into gfTopic in the click handler.
        List<Map<String, String>> sourceData = new ArrayList<>();
        Map<String, String> map;
        for (DiscussMainResp.GfTopicBean topicBean : gfTopic) {
            String title = topicBean.getTile();
            map = new HashMap<>();
            map.put("title", title);
            sourceData.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, sourceData,
                R.layout.item_discuss_main_top_info, new String[]{"title"},
                new int[]{R.id.item_discuss_top_info_title});
        // A new SimpleAdapter is created on every bind, so the rows always reflect the gfTopic
        // list of the current header entry.
        headHolder.lvTopInfo.setAdapter(simpleAdapter);
        headHolder.lvTopInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position looks up the pinned topic's ID in the same list the rows were
                // built from, and the article opens in ArticleDetailsActivity under the key
                // article_id.
                String articleId = gfTopic.get(position).getId();
                //跳转文章详情
                Intent intent = new Intent(mContext, ArticleDetailsActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP keeps a repeated tap from stacking a second detail
                // screen when one is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", articleId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Must run after setAdapter, because the measuring helper returns early when the ListView
        // has no adapter.
        adjustListViewHeightBasedOnChildren(headHolder.lvTopInfo);
        //类型选择监听
        headHolder.boxTypeSpinner.setOnClickListener(view -> {
            //显示类型选择弹框
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_discuss_type_select, null);
            // The popup content is inflated fresh on every tap, so each opening gets new views and
            // new listeners. The popup is anchored below the spinner box and shifted 12dp to the
            // left, with the rest of the screen dimmed.
            TextView latestPublish = (TextView) contentView.findViewById(R.id.popwin_discuss_type_select_latest_publish);
            TextView latestReply = (TextView) contentView.findViewById(R.id.popwin_discuss_type_select_latest_reply);
            TextView recommend = (TextView) contentView.findViewById(R.id.popwin_discuss_type_select_recommend);
            TextView best = (TextView) contentView.findViewById(R.id.popwin_discuss_type_select_best);
            //处理popWindow 显示内容
            CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                    .setView(contentView)
                    .setBackGroundDrawable(new ColorDrawable(Color.TRANSPARENT))//透明背景
                    .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.80f) // 控制亮度
                    .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置宽高
                    .create()
                    .showAsDropDown(headHolder.boxTypeSpinner, -ScreenUtils.dp2px(12), 0);
            // Highlights the option matching the sort type captured at bind time in kd_red and
            // draws the other three in text_title_1; a new choice shows here only after the header
            // is bound again with a new sortType.
            switch (sortType) {
                case 1:
                    latestPublish.setTextColor(mContext.getResources().getColor(R.color.kd_red));
                    latestReply.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    recommend.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    best.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    break;
                case 2:
                    latestPublish.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    latestReply.setTextColor(mContext.getResources().getColor(R.color.kd_red));
                    recommend.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    best.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    break;
                case 3:
                    latestPublish.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    latestReply.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    recommend.setTextColor(mContext.getResources().getColor(R.color.kd_red));
                    best.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    break;
                case 4:
                    latestPublish.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    latestReply.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    recommend.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                    best.setTextColor(mContext.getResources().getColor(R.color.kd_red));
                    break;
            }
            // Each option reports its code (1 newest posts, 2 newest replies, 3 recommended, 4
            // best, matching the header labels) and closes the popup; both steps sit inside the
            // null check, so without a listener the tap is ignored and the popup remains open.
            latestPublish.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onTypeSelect(1);
                    popWindow.dismiss();
                }
            });
            latestReply.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onTypeSelect(2);
                    popWindow.dismiss();
                }
            });
            recommend.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onTypeSelect(3);
                    popWindow.dismiss();
                }
            });
            best.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onTypeSelect(4);
                    popWindow.dismiss();
                }
            });
        });
    }

    /**
     * 重新测量listView高度
     *
     * @param listView
     */
    public void adjustListViewHeightBasedOnChildren(ListView listView) {
        // Gives the ListView a fixed height equal to all its rows, so every pinned topic is shown
        // inside the RecyclerView row without the list scrolling on its own. Each row is built
        // through the adapter and measured with measure(0, 0), which passes unspecified specs so
        // the row reports its natural size.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three rows of 40px with a 2px divider
        // give 120 + 4 = 124. An empty adapter gives 0, and Math.max keeps the divider term from
        // going negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, count - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 处理普通样式布局(包含单张图片和只有普通文字)
     *
     * @param commonHolder
     * @param dataPosition
     */
    private void dealCommonHolder(CommonHolder commonHolder, int dataPosition) {
        //本地适配器更新了，正常刷新界面 只需要绑定界面即可
        final DiscussMainEntity discussMainEntity = mDataList.get(dataPosition);
        // Serves both the text-only and the single-image rows. All display strings are derived
        // from the ArticleBean through the shared helpers before any view is touched, and every
        // view is set in both branches of each condition because the holder may be a recycled one
        // still showing another article.
        ArticleBean articleBean = discussMainEntity.getArticleBean();
        KDLog.i(TAG, "普通类型::{dataPosition:" + dataPosition);
        //当前文章用户ID
        final String userID = articleBean.getUid();
        //头像地址
        String headUrl = articleBean.getUserImage();
        //用户昵称
        String name = articleBean.getNick();
        // An empty or missing nickname falls back to 用户 followed by the user ID, so ID 123 shows
        // as 用户123.
        if (name == null || name.isEmpty()) {
            name = "用户" + userID;
        }
        //文章发布或最后回复时间
        String timeStr = getTimeString(String.valueOf(articleBean.getTime()));
        //文章标题
        String title = articleBean.getTitle();
        //简介
        String intro = getShowIntro(articleBean.getContent());
        //话题
        String label = getShowTopicLabel(articleBean.getLabel());
        //评论数
        String commentNum = getShowNum(articleBean.getCv());
        //点赞数
        String praiseNum = getShowNum(articleBean.getGv());
        //查看数
        String lookNum = getShowNum(articleBean.getPv());
        //状态 0：未点赞 1：已点赞
        final int praiseState = articleBean.getGiveTopic();
        Glide.with(mContext).load(headUrl).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)//占位图
                .error(R.drawable.default_buddy_avatar)//失败
                .into(commonHolder.ivHead);
        commonHolder.tvName.setText(name);
        commonHolder.tvLastTime.setText(timeStr);
        commonHolder.tvTitle.setText(title);
        commonHolder.tvIntro.setText(intro);
        // getShowTopicLabel can return null or an empty string; either hides the label, so the
        // topic click handler below can only fire when there is text to send.
        if (label == null || label.isEmpty()) {
            commonHolder.tvTopicLabel.setVisibility(View.GONE);
        } else {
            commonHolder.tvTopicLabel.setVisibility(View.VISIBLE);
            commonHolder.tvTopicLabel.setText(label);
        }
        commonHolder.tvCommentNum.setText(commentNum);
        commonHolder.tvPraiseNum.setText(praiseNum);
        commonHolder.tvLookNum.setText(lookNum);
        // State 1 means praised and shows the checked icon with a red count; any other value shows
        // the default icon in the hint colour.
        if (praiseState == 1) {
            commonHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            commonHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            commonHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            commonHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        // Text-only rows hide the image view; single-image rows show the first image, cropped to
        // the 16:9 height set in the holder.
        List<String> imgList = articleBean.getImage();
        if (imgList == null || imgList.isEmpty()) {
            commonHolder.ivSingleImg.setVisibility(View.GONE);
        } else {
            commonHolder.ivSingleImg.setVisibility(View.VISIBLE);
            String imgUrl = articleBean.getImage().get(0);
            Glide.with(mContext).load(imgUrl).centerCrop().into(commonHolder.ivSingleImg);
        }

        //点击当前Item监听
        final ArticleBean finalArticleBean = articleBean;
        // The listener receives the ArticleBean object held in the list, not a copy, so any change
        // it makes to that bean shows up on the next bind.
        commonHolder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(finalArticleBean);
            }
        });

        //点击头像监听
        commonHolder.ivHead.setOnClickListener(view -> {
            //处理跳转到人物详情
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // Opens the author's profile with the user ID captured at bind time under the key
            // user_id; SINGLE_TOP avoids a duplicate screen if that activity is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userID);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        //点赞监听
        commonHolder.boxPraise.setOnClickListener(view -> {
            //更新点赞状态
            if (mItemClickListener != null) {
                // Sends the praise state as it was when the row was bound, not the new one; this
                // code changes no state itself, and the row changes only when updatePraiseState
                // rebinds it.
                String articleID = finalArticleBean.getId();
                mItemClickListener.onPraise(articleID, praiseState);
            }
        });

        //话题点击事件监听
        commonHolder.tvTopicLabel.setOnClickListener(view -> {
            // Opens the topic screen with only the first label, the same text shown on the row,
            // under the key topic_name.
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            intent.putExtra("topic_name", label);
            mContext.startActivity(intent);
        });

        //点击图片监听
        commonHolder.ivSingleImg.setOnClickListener(view -> {
            // Re-reads the image list at click time and ignores the tap if it is null or empty.
            if (finalArticleBean.getImage() == null || finalArticleBean.getImage().isEmpty()) {
                return;
            }
            String imgUrl = finalArticleBean.getImage().get(0);
            List uriList = new ArrayList<>();
            ArticleViewInfo viewInfo = new ArticleViewInfo(imgUrl);
            // The previewer gets a one-item list; the thumbnail's on-screen rectangle is stored as
            // that item's bounds, and stays an empty Rect if the view is missing.
            Rect bounds = new Rect();
            if (commonHolder.ivSingleImg != null) {
                commonHolder.ivSingleImg.getGlobalVisibleRect(bounds);
            }
            viewInfo.setBounds(bounds);
            uriList.add(viewInfo);
            // Opens the previewer at index 0 with a numeric indicator, which for a single item
            // shows just that image.
            GPreviewBuilder.from(mContext)
                    .setData(uriList)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        });
    }

    /**
     * 处理多图样式布局
     *
     * @param multipleImgHolder
     * @param dataPosition
     */
    private void dealMultipleImgHolder(MultipleImgHolder multipleImgHolder, int dataPosition) {
        //本地适配器更新了，正常刷新界面 只需要绑定界面即可
        final DiscussMainEntity discussMainEntity = mDataList.get(dataPosition);
        // Reached only for articles with at least two images and no video, as decided by
        // getItemType; user, time, intro, label, counts and praise state are bound the same way as
        // in dealCommonHolder.
        final ArticleBean articleBean = discussMainEntity.getArticleBean();
        KDLog.i(TAG, "多图类型::dataPosition:" + dataPosition);
        //当前文章用户ID
        final String userID = articleBean.getUid();
        //头像地址
        String headUrl = articleBean.getUserImage();
        //用户昵称
        String name = articleBean.getNick();
        if (name == null || name.isEmpty()) {
            name = "用户" + userID;
        }
        //文章发布或最后回复时间
        String timeStr = getTimeString(String.valueOf(articleBean.getTime()));
        //文章标题
        String title = articleBean.getTitle();
        //简介
        String intro = getShowIntro(articleBean.getContent());
        //话题
        String label = getShowTopicLabel(articleBean.getLabel());
        //评论数
        String commentNum = getShowNum(articleBean.getCv());
        //点赞数
        String praiseNum = getShowNum(articleBean.getGv());
        //查看数
        String lookNum = getShowNum(articleBean.getPv());
        //状态 0：未点赞 1：已点赞
        final int praiseState = articleBean.getGiveTopic();
        Glide.with(mContext).load(headUrl).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)//占位图
                .error(R.drawable.default_buddy_avatar)//失败
                .into(multipleImgHolder.ivHead);
        multipleImgHolder.tvName.setText(name);
        multipleImgHolder.tvLastTime.setText(timeStr);
        multipleImgHolder.tvTitle.setText(title);
        multipleImgHolder.tvIntro.setText(intro);
        if (label == null || label.isEmpty()) {
            multipleImgHolder.tvTopicLabel.setVisibility(View.GONE);
        } else {
            multipleImgHolder.tvTopicLabel.setVisibility(View.VISIBLE);
            multipleImgHolder.tvTopicLabel.setText(label);
        }
        multipleImgHolder.tvCommentNum.setText(commentNum);
        multipleImgHolder.tvPraiseNum.setText(praiseNum);
        multipleImgHolder.tvLookNum.setText(lookNum);
        if (praiseState == 1) {
            multipleImgHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            multipleImgHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            multipleImgHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            multipleImgHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        final List<String> imgList = articleBean.getImage();
        // Two images fill both tiles with no count; three or more also show the total, e.g. "+5"
        // for five images, while only the first two are drawn as tiles.
        if (imgList.size() >= 2) {
            if (imgList.size() == 2) {
                multipleImgHolder.tvTotalTips.setVisibility(View.GONE);
            } else {
                multipleImgHolder.tvTotalTips.setVisibility(View.VISIBLE);
                multipleImgHolder.tvTotalTips.setText("+" + imgList.size());
            }
            //第一张图放到左边，第二张放右边
            String leftImgUrl = imgList.get(0);
            String rightImgUrl = imgList.get(1);
            Glide.with(mContext).load(leftImgUrl).centerCrop().into(multipleImgHolder.ivImgLeft);
            Glide.with(mContext).load(rightImgUrl).centerCrop().into(multipleImgHolder.ivImgRight);
        }

        //点击当前列表监听
        multipleImgHolder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(articleBean);
            }
        });

        //点击头像监听
        multipleImgHolder.ivHead.setOnClickListener(view -> {
            //处理跳转到人物详情
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userID);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        //点赞监听
        multipleImgHolder.boxPraise.setOnClickListener(view -> {
            //更新点赞状态
            if (mItemClickListener != null) {
                String articleID = articleBean.getId();
                // As in the other row types, the bind-time state is sent and the row updates only
                // after updatePraiseState triggers a rebind.
                mItemClickListener.onPraise(articleID, praiseState);
            }
        });
        //话题点击事件监听
        multipleImgHolder.tvTopicLabel.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            intent.putExtra("topic_name", label);
            mContext.startActivity(intent);
        });
        //左图点击事件
        multipleImgHolder.ivImgLeft.setOnClickListener(view -> {
            //处理图片浏览逻辑
            handlerImageBrowse(multipleImgHolder.ivImgLeft, 0, imgList);
        });
        //右图点击事件
        multipleImgHolder.ivImgRight.setOnClickListener(view -> {
            //处理图片浏览逻辑
            handlerImageBrowse(multipleImgHolder.ivImgRight, 1, imgList);
        });
    }

    /**
     * 处理图片浏览，多图是一组，只有选中的图片带边框区域
     *
     * @param selectView       传入的选中图片View
     * @param indexInImgList   传入的图片选中的索引下标，按照图集排序
     * @param totalImgList              传入的图集；
     */
    private void handlerImageBrowse(View selectView, int indexInImgList, List<String> totalImgList) {
        // Turns the whole URL list into preview items in the same order, so the previewer receives
        // every image, not only the two drawn as tiles. Only the item at indexInImgList gets the
        // on-screen bounds of the tapped view; the others keep whatever ArticleViewInfo holds by
        // default. A null or empty list opens nothing.
        if (totalImgList == null || totalImgList.isEmpty()) {
            return;
        }
        List uriList = new ArrayList<>();
        for (int i = 0; i < totalImgList.size(); i++) {
            String imgUrl = totalImgList.get(i);
            ArticleViewInfo viewInfo = new ArticleViewInfo(imgUrl);
            if (indexInImgList == i) {
                //设置选中大图信息
                Rect bounds = new Rect();
                if (selectView != null) {
                    selectView.getGlobalVisibleRect(bounds);
                }
                viewInfo.setBounds(bounds);
            }
            uriList.add(viewInfo);
        }
        // Opens at the tapped index, 0 for the left tile and 1 for the right, with a numeric
        // indicator.
        GPreviewBuilder.from(mContext).setData(uriList).setCurrentIndex(indexInImgList).setSingleFling(true).setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number).start();
    }

    /**
     * 处理bilibili类型视屏布局界面(使用X5浏览器播放)
     *
     * @param biliVideoHolder
     * @param dataPosition
     */
    private void dealBliVideoHolder(BliVideoHolder biliVideoHolder, int dataPosition) {
        //本地适配器更新了，正常刷新界面 只需要绑定界面即可
        final DiscussMainEntity discussMainEntity = mDataList.get(dataPosition);
        // Binds a row whose article has at least one video URL; text, counts and praise state are
        // bound the same way as in dealCommonHolder, and only the first URL in the bil list is
        // loaded into the X5WebView.
        final ArticleBean articleBean = discussMainEntity.getArticleBean();
        KDLog.i(TAG, "视屏类型::dataPosition:" + dataPosition);
        //当前文章用户ID
        final String userID = articleBean.getUid();
        //头像地址
        String headUrl = articleBean.getUserImage();
        //用户昵称
        String name = articleBean.getNick();
        if (name == null || name.isEmpty()) {
            name = "用户" + userID;
        }
        //文章发布或最后回复时间
        String timeStr = getTimeString(String.valueOf(articleBean.getTime()));
        //文章标题
        String title = articleBean.getTitle();
        //简介
        String intro = getShowIntro(articleBean.getContent());
        //话题
        String label = getShowTopicLabel(articleBean.getLabel());
        //评论数
        String commentNum = getShowNum(articleBean.getCv());
        //点赞数
        String praiseNum = getShowNum(articleBean.getGv());
        //查看数
        String lookNum = getShowNum(articleBean.getPv());
        //状态 0：未点赞 1：已点赞
        final int praiseState = articleBean.getGiveTopic();
        Glide.with(mContext).load(headUrl).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)//占位图
                .error(R.drawable.default_buddy_avatar)//失败
                .into(biliVideoHolder.ivHead);
        biliVideoHolder.tvName.setText(name);
        biliVideoHolder.tvLastTime.setText(timeStr);
        biliVideoHolder.tvTitle.setText(title);
        biliVideoHolder.tvIntro.setText(intro);
        if (label == null || label.isEmpty()) {
            biliVideoHolder.tvTopicLabel.setVisibility(View.GONE);
        } else {
            biliVideoHolder.tvTopicLabel.setVisibility(View.VISIBLE);
            biliVideoHolder.tvTopicLabel.setText(label);
        }
        biliVideoHolder.tvCommentNum.setText(commentNum);
        biliVideoHolder.tvPraiseNum.setText(praiseNum);
        biliVideoHolder.tvLookNum.setText(lookNum);
        if (praiseState == 1) {
            biliVideoHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            biliVideoHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            biliVideoHolder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            biliVideoHolder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        List<String> videoList = articleBean.getBil();
        if (videoList == null || videoList.isEmpty()) {
            biliVideoHolder.x5WebView.setVisibility(View.GONE);
        } else {
            biliVideoHolder.x5WebView.setVisibility(View.VISIBLE);
            // Video options can only be passed through the X5 extension, so they are set only when
            // getX5WebViewExtension returns non-null; when it is null the URL is still loaded
            // without them.
            String biliVideoUrl = articleBean.getBil().get(0);
            //设置全屏播放
            if (biliVideoHolder.x5WebView.getX5WebViewExtension() != null) {
                KDLog.i(TAG, "处理视屏播放设置！");
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏；不设置默认false，
                data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗；不设置默认true，
                data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
                biliVideoHolder.x5WebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
            // Every video row uses the same shared webChromeClient, so full-screen state is
            // tracked in one place for the whole list.
            biliVideoHolder.x5WebView.setWebChromeClient(webChromeClient);
            // The view's tag remembers the URL last loaded into it; a rebind with the same URL,
            // such as one caused by a praise or comment update, skips loadUrl so the page is not
            // reloaded, while a recycled view showing a different article loads its new URL.
            if (!biliVideoUrl.equals(biliVideoHolder.x5WebView.getTag())) {
                biliVideoHolder.x5WebView.loadUrl(biliVideoUrl);
                biliVideoHolder.x5WebView.setTag(biliVideoUrl);
            }
        }
        //点击当前列表监听
        final ArticleBean finalArticleBean = articleBean;
        biliVideoHolder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(finalArticleBean);
            }
        });

        //点击头像监听
        biliVideoHolder.ivHead.setOnClickListener(view -> {
            //处理跳转到人物详情
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userID);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        //话题点击事件监听
        biliVideoHolder.tvTopicLabel.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            intent.putExtra("topic_name", label);
            mContext.startActivity(intent);
        });

        //点赞监听
        biliVideoHolder.boxPraise.setOnClickListener(view -> {
            //更新点赞状态
            if (mItemClickListener != null) {
                String articleID = finalArticleBean.getId();
                mItemClickListener.onPraise(articleID, praiseState);
            }
        });
    }

    /**
     * The full-screen video view currently attached to the decor view, or null when not in full
     * screen; onHideCustomView treats null as nothing to remove.
     */
    private View myVideoView = null;
    /**
     * Created once per adapter and shared by all video rows. Entering full screen forces landscape
     * and lays the custom view over the whole window; leaving restores user-controlled orientation
     * and detaches it. Exceptions in either step are printed and caught, so a failure there does
     * not propagate out of the callback.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        //播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The super call runs before the window is changed; the decor view is cast to
            // FrameLayout and the view is added with MATCH_PARENT in both directions and centred,
            // so it covers the activity content.
            super.onShowCustomView(view, callback);
            try {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout frameLayout = (FrameLayout) mContext.getWindow().getDecorView();
                frameLayout.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                // Kept so the same view can be found and removed when full screen ends.
                myVideoView = view;
                KDLog.w(TAG, "点击了全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            try {
                // A hide without a matching show, or a second hide in a row, finds no stored view
                // and only logs.
                if (myVideoView == null) {
                    M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                    return;
                }
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                // Removes the view through its current parent, then clears the field so the next
                // show starts fresh.
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                myVideoView = null;
                KDLog.w(TAG, "退出全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 获取文章简介中文本
     *
     * @param content 文章内容（包含图片信息和文本内容）
     * @return
     */
    private String getShowIntro(String content) {
        // Builds a one-line plain-text intro from article content: line breaks are removed, the
        // tokens ending in face, link and vote become the bracketed placeholders [表情], [超链接] and
        // [投票], and the tokens ending in image and video are dropped. For example "hi\n", a face
        // token and "there" become "hi[表情]there". Null or empty content gives an empty string.
        if (content == null || content.isEmpty()) {
            return "";
        }
        content = content.replaceAll("\n", "");
        content = content.replaceAll("\u00e2\u01d2face", "[表情]");
        content = content.replaceAll("\u00e2\u01d2link", "[超链接]");
        content = content.replaceAll("\u00e2\u01d2vote", "[投票]");
        content = content.replaceAll("\u00e2\u01d2image", "");
        content = content.replaceAll("\u00e2\u01d2video", "");
        return content;
    }

    /**
     * 处理更新时间 例如 X分钟前， X小时前，昨天，MM-dd
     *
     * @param timeStr 时间戳
     * @return
     */
    private String getTimeString(String timeStr) {
        // Accepts only a 13-character string, the length of a millisecond epoch timestamp for
        // current dates; anything else, including a 10-digit seconds value, returns an empty
        // string.
        if (timeStr == null || timeStr.length() == 0 || timeStr.trim().length() == 0 || timeStr.length() != 13) {
            return "";
        }
        long time = Long.parseLong(timeStr);
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - time;
        // Anything up to one minute old, and any time in the future, reads 刚刚. Past that the gap
        // is converted to seconds: 90,000 ms becomes 90 s and shows 1分钟前, while 10,800,000 ms
        // becomes 10,800 s and shows 3小时前.
        if (diffTime > 1000 * 60) {
            diffTime = diffTime / 1000;
            // Minutes and hours come from integer division, so they are truncated rather than
            // rounded: 119 seconds still shows 1分钟前.
            if (diffTime < 60 * 60) {
                //X分钟前
                long minute = diffTime / 60;
                return String.format(Locale.getDefault(), "%d分钟前", minute);
            } else if (diffTime < 60 * 60 * 24) {
                //X小时前
                long hour = diffTime / 60 / 60;
                return String.format(Locale.getDefault(), "%d小时前", hour);
            } else if (diffTime < 60 * 60 * 24 * 2) {
                //昨天
                return "昨天";
            } else {
                //日期 MM-DD
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                // A gap of 24 to under 48 hours shows 昨天 by elapsed time, not by calendar day, so
                // a post from late on the previous day can still show hours. From 48 hours on, the
                // post's own month and day are shown in MM-dd form using the default time zone.
                return sdf.format(new Date(time));
            }
        } else {
            return "刚刚";
        }
    }

    /**
     * 获取展示的话题
     *
     * @param label 话题
     * @return
     */
    private String getShowTopicLabel(String label) {
        // Shows only the first of a comma-separated label list, so "a,b" gives "a". Null and empty
        // are returned unchanged, so callers must handle null. A label made only of commas splits
        // into an empty array because trailing empty strings are dropped, which is why the
        // empty-array branch returns ""; a label starting with a comma yields "" as its first
        // part.
        if (label == null || label.isEmpty()) {
            return label;
        } else {
            String[] split = label.split(",");
            if (split.length > 0) {
                return split[0];
            } else {
                return "";
            }
        }
    }

    /**
     * 获取展示的数量
     *
     * @param num 传入的数量
     * @return
     */
    private String getShowNum(int num) {
        // Zero and negative counts show as 0, counts below 10,000 show in full, and larger counts
        // are divided by 10,000 and shown with one decimal plus 万: 12,345 gives 1.2345, formatted
        // as 1.2万, and 25,000 gives 2.5万. DecimalFormat rounds half-even, so 99,999 shows as
        // 10.0万.
        return num > 0 ? (num >= 10000 ? (new DecimalFormat(".0").format(((float) (num / 10000.00))) + "万") : String.valueOf(num)) : "0";
    }


    //头布局帖子类型控件
    class HeadHolder extends RecyclerView.ViewHolder {

        /**
         * Views of the header row: the clickable box that opens the sort popup, the label showing
         * the current sort, and the list of pinned topics that dealHeadHolder resizes to fit all
         * its rows.
         */
        LinearLayout boxTypeSpinner;
        TextView tvTypeSelect;
        ListView lvTopInfo;

        public HeadHolder(View itemView) {
            super(itemView);
            boxTypeSpinner = itemView.findViewById(R.id.item_discuss_main_head_type_box);
            tvTypeSelect = itemView.findViewById(R.id.item_discuss_main_head_type_text);
            lvTopInfo = itemView.findViewById(R.id.item_discuss_main_head_listView);
        }
    }

    //文章布局控件（文本+单图）
    class CommonHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by the text-only and single-image rows; both inflate item_article_common, so
         * every ID looked up here must exist in that layout.
         */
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
        RoundImageView ivSingleImg;

        public CommonHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.article_head_icon);
            tvName = itemView.findViewById(R.id.article_user_name);
            tvLastTime = itemView.findViewById(R.id.article_last_time);
            tvTitle = itemView.findViewById(R.id.article_title);
            tvIntro = itemView.findViewById(R.id.article_intro);
            tvTopicLabel = itemView.findViewById(R.id.article_label);
            tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            tvLookNum = itemView.findViewById(R.id.article_look_text);
            ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            boxPraise = itemView.findViewById(R.id.article_praise_box);
            ivSingleImg = itemView.findViewById(R.id.article_single_img);
            // Fixes the image at 16:9 of the screen width less 24dp; on a 1080px screen where 24dp
            // is 72px, that is 1008 × 9 / 16 = 567px. The height is set even for text-only rows,
            // where the view is hidden at bind time.
            int heightImg = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24)) * 9.00 / 16.00);
            ViewGroup.LayoutParams param = ivSingleImg.getLayoutParams();
            param.height = heightImg;
            ivSingleImg.setLayoutParams(param);
        }
    }

    //视屏类型x5浏览器
    class BliVideoHolder extends RecyclerView.ViewHolder {

        /**
         * Same text and count views as the other article rows, plus the X5WebView that plays the
         * video.
         */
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
        X5WebView x5WebView;

        public BliVideoHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.article_head_icon);
            tvName = itemView.findViewById(R.id.article_user_name);
            tvLastTime = itemView.findViewById(R.id.article_last_time);
            tvTitle = itemView.findViewById(R.id.article_title);
            tvIntro = itemView.findViewById(R.id.article_intro);
            tvTopicLabel = itemView.findViewById(R.id.article_label);
            tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            tvLookNum = itemView.findViewById(R.id.article_look_text);
            ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            boxPraise = itemView.findViewById(R.id.article_praise_box);
            x5WebView = itemView.findViewById(R.id.article_x5webView);

            // The web view gets the same 16:9 height as the single image, computed once when the
            // holder is created.
            int heightImg = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24)) * 9.00 / 16.00);
            ViewGroup.LayoutParams param = x5WebView.getLayoutParams();
            param.height = heightImg;
            x5WebView.setLayoutParams(param);
        }
    }

    //文章布局控件（文本+多图）
    class MultipleImgHolder extends RecyclerView.ViewHolder {

        /**
         * Two square tiles for the first two images and a text view for the total count, alongside
         * the shared article views.
         */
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
        RoundImageView ivImgLeft;   //左边图片
        RoundImageView ivImgRight;  //右边图片
        TextView tvTotalTips;       //总数说明

        public MultipleImgHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.article_head_icon);
            tvName = itemView.findViewById(R.id.article_user_name);
            tvLastTime = itemView.findViewById(R.id.article_last_time);
            tvTitle = itemView.findViewById(R.id.article_title);
            tvIntro = itemView.findViewById(R.id.article_intro);
            tvTopicLabel = itemView.findViewById(R.id.article_label);
            tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            tvLookNum = itemView.findViewById(R.id.article_look_text);
            ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            boxPraise = itemView.findViewById(R.id.article_praise_box);
            ivImgLeft = itemView.findViewById(R.id.article_multiple_img_left);
            ivImgRight = itemView.findViewById(R.id.article_multiple_img_right);
            tvTotalTips = itemView.findViewById(R.id.article_multiple_img_total);
            //设置图片尺寸
            double imgSize = (double) (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(14 * 2)) / 2.0;
            // Each tile is half of the screen width less 28dp and is used for both width and
            // height; on a 1080px screen where 28dp is 84px, each tile is 498px square.
            KDLog.i(TAG, "多图图片的尺寸：" + (int) imgSize);
            ViewGroup.LayoutParams lParam = ivImgLeft.getLayoutParams();
            ViewGroup.LayoutParams rParam = ivImgRight.getLayoutParams();
            lParam.width = (int) imgSize;
            lParam.height = (int) imgSize;
            ivImgLeft.setLayoutParams(lParam);
            rParam.width = (int) imgSize;
            rParam.height = (int) imgSize;
            ivImgRight.setLayoutParams(rParam);
        }
    }

    /**
     * Callbacks the host implements; the adapter calls each one only when a listener has been set.
     */
    public interface OnItemClickListener {

        void onItemClick(ArticleBean articleBean);    //点击当前文章动态

        /**
         * praiseState is the state shown when the row was bound, 0 not praised and 1 praised; the
         * adapter does not flip it before calling.
         */
        void onPraise(String articleId, int praiseState); //点击点赞

        /**
         * selectType uses the same codes 1 to 4 that the header entry carries as its sortType.
         */
        void onTypeSelect(int selectType);              //类型选择
    }
}
