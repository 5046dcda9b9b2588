/*
 * Drives the main-tab feed list: one header row of up to two summary or bulletin entries, followed
 * by one row per MainInfoEntity. Each row's layout is chosen from its data in this order:
 * hot-topic list, video, one image, several images, then plain text. Callers load data through
 * updateHeadAndRefresh and updateListAndRefresh, and patch single articles through the praise,
 * comment and delete helpers. Every change ends with notifyDataSetChanged. Taps on rows and praise
 * buttons go to the registered OnItemClickListener, while author, topic, image-preview and
 * bulletin taps start activities directly from the held Activity.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.dh.mengsanguoolex.bean.MainInfoEntity;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.MainAbstractBean;
import com.dh.mengsanguoolex.bean.net.TopicBean;
import com.dh.mengsanguoolex.ui.discuss.AllTopicActivity;
import com.dh.mengsanguoolex.ui.discuss.TopicDetailsActivity;
import com.dh.mengsanguoolex.ui.tabmain.AllBulletinActivity;
import com.dh.mengsanguoolex.ui.tabmain.NewsDetailWebView;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.ArticleViewInfo;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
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
 * Adapter position 0 is always the header, and adapter position n shows mDataList index n - 1.
 * Each bind method receives that shifted index.
 */
public class MainTabInfoAdapter extends RecyclerView.Adapter {
    private final String TAG = "MainTabInfoAdapter";
    /**
     * Kept as an Activity, not a plain Context, because the fullscreen video handler changes its
     * requested orientation and adds views to its window's decor view.
     */
    private Activity mContext;

    /**
     * May be null. Every use checks it first, so row and praise taps do nothing until a listener
     * is set.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * View-type constants returned by getItemViewType and matched in onCreateViewHolder.
     * Single-image and plain rows share one layout and one holder class.
     */
    private static final int ITEM_TYPE_HEAD = 1;//头视图 - 头部摘要和公告栏
    private static final int ITEM_TYPE_HOT_TOPIC = 2;//头视图 - 热门话题列表
    private static final int ITEM_TYPE_COMMON = 3;//列表视图 - 普通
    private static final int ITEM_TYPE_SINGLE_IMG = 4;//列表视图 - 单图
    private static final int ITEM_TYPE_MULTIPLE_IMG = 5;//列表视图 - 多图
    private static final int ITEM_TYPE_BILI_VIDEO = 6;//列表视图 - 视屏
    //文章数据数组
    private List<MainInfoEntity> mDataList;
    /**
     * Stays null until updateHeadAndRefresh is first called. dealHeadHolder treats null like an
     * empty list and hides both summary rows.
     */
    private List<MainAbstractBean> abstractBeanList;

    /**
     * Starts with an empty list, so getItemCount is 1 and only the header row shows until feed
     * data arrives.
     */
    public MainTabInfoAdapter(Activity context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Stores the list reference as given, with no size check. Only the first two entries are ever
     * shown or opened.
     */
    public void updateHeadAndRefresh(List<MainAbstractBean> mainAbstractBeans) {
        this.abstractBeanList = mainAbstractBeans;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and keeps the current rows. For a refresh, the adapter keeps the
     * caller's list object itself, so later load-more calls append into that same list.
     */
    public void updateListAndRefresh(List<MainInfoEntity> mainInfoEntities, boolean loadMore) {
        if (mainInfoEntities == null)
            return;
        if (loadMore) {
            this.mDataList.addAll(mainInfoEntities);
        } else {
            this.mDataList = mainInfoEntities;
        }
        notifyDataSetChanged();
    }

    /**
     * @param newsId 帖子id
     * @param giveT  是否点赞-0，1
     *               给帖子点赞之后，更新UI
     */
    public void updatePraiseState(String newsId, int giveT) {
        // Finds the first article whose id equals newsId, sets its praise flag and adjusts its
        // praise count. Entries without an ArticleBean, such as hot-topic rows, are skipped.
        for (MainInfoEntity item : mDataList) {
            ArticleBean articleBean = item.getArticleBean();
            if (articleBean != null) {
                if (articleBean.getId().equals(newsId)) {
                    articleBean.setGiveTopic(giveT);
                    int oldNum = articleBean.getGv();
                    // giveT 1 adds one and any other value subtracts one. For example, gv 5 with
                    // giveT 1 becomes 6, and gv 5 with giveT 0 becomes 4.
                    int newNum = giveT == 1 ? oldNum + 1 : oldNum - 1;
                    articleBean.setGv(newNum);
                    break;
                }
            }
        }
        // Redraws even when no id matched.
        notifyDataSetChanged();
    }

    /**
     * 删除帖子，并刷新界面
     *
     * @param articleId
     */
    public void deleteArticleAndRefresh(String articleId) {
        // The match is found first and removed after the loop. This avoids changing mDataList
        // while the for-each iterator is walking it.
        MainInfoEntity info = null;
        for (MainInfoEntity item : mDataList) {
            ArticleBean articleBean = item.getArticleBean();
            if (articleBean != null) {
                if (articleBean.getId().equals(articleId)) {
                    info = item;
                    break;
                }
            }
        }
        // Only the first entry with a matching id is removed, and the list is not redrawn when
        // nothing matched.
        if (info != null) {
            mDataList.remove(info);
            notifyDataSetChanged();
        }
    }

    /**
     * 评论之后更新评论数目，并刷新
     *
     * @param articleId
     */
    public void updateCommentNum(String articleId, int newCommentNum) {
        // Overwrites the comment count with the value passed in rather than adding to it. Only the
        // first article with a matching id changes.
        for (MainInfoEntity item : mDataList) {
            ArticleBean articleBean = item.getArticleBean();
            if (articleBean != null) {
                if (articleBean.getId().equals(articleId)) {
                    articleBean.setCv(newCommentNum);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder. Unknown types, including
        // ITEM_TYPE_COMMON, fall through to the plain CommonHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEAD) {//头视图 - 头部摘要和公告栏
            View view = inflater.inflate(R.layout.item_main_abstract, parent, false);
            holder = new HeadHolder(view);
        } else if (viewType == ITEM_TYPE_HOT_TOPIC) {//头视图 - 热门话题列表
            View view = inflater.inflate(R.layout.item_article_hot_topic, parent, false);
            holder = new HotTopicHolder(view);
        } else if (viewType == ITEM_TYPE_BILI_VIDEO) {//列表视图 - 视屏
            View view = inflater.inflate(R.layout.item_article_bli_video, parent, false);
            holder = new BliVideoHolder(view);
        } else if (viewType == ITEM_TYPE_MULTIPLE_IMG) {//列表视图 - 多图
            View view = inflater.inflate(R.layout.item_article_multiple_img, parent, false);
            holder = new MultipleImgHolder(view);
        } else if (viewType == ITEM_TYPE_SINGLE_IMG) {//列表视图 - 单图
            View view = inflater.inflate(R.layout.item_article_common, parent, false);
            holder = new CommonHolder(view);
        } else {//列表视图 - 普通
            View view = inflater.inflate(R.layout.item_article_common, parent, false);
            holder = new CommonHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shifts the adapter position past the header row. The header ignores this value, and
        // every other bind method uses it as the mDataList index.
        int dataPosition = position - 1;
        KDLog.d(TAG, "[position:" + position + ",holder:" + holder + "]");
        if (holder instanceof HeadHolder) {
            dealHeadHolder((HeadHolder) holder);

        } else if (holder instanceof HotTopicHolder) {
            dealHotTopicHolder((HotTopicHolder) holder, dataPosition);

        } else if (holder instanceof CommonHolder) {
            dealCommonHolder((CommonHolder) holder, dataPosition);

        } else if (holder instanceof MultipleImgHolder) {
            dealMultipleImgHolder((MultipleImgHolder) holder, dataPosition);

        } else if (holder instanceof BliVideoHolder) {
            dealBliVideoHolder((BliVideoHolder) holder, dataPosition);
        }
    }

    @Override
    public int getItemCount() {
        //因为数据集合中获取的index是从0开始的，
        //原本应该取出第0-len个数据，现在却要从1-len + 1个，
        //所以集合个数总数要加上一
        return mDataList != null ? (mDataList.size() + 1) : 1;
    }

    /**
     * 根据position返回不同的ItemType
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 never reads mDataList, so the header renders even when the feed list is
        // empty.
        if (position == 0)
            return ITEM_TYPE_HEAD;
        int dataPosition = position - 1;
        return getItemType(dataPosition);
    }

    /**
     * 获取列表子视图item的类型
     *
     * @param dataPosition 数据集合中的position
     * @return type
     */
    private int getItemType(int dataPosition) {
        // Only a null list returns plain text. With a non-null list, getItemCount keeps positions
        // inside the list, so get(dataPosition) is in range.
        if (mDataList == null)
            return ITEM_TYPE_COMMON;//第一次进默认普通类型
        //优先判断文章是否是热门话题
        List<TopicBean> topicBean = mDataList.get(dataPosition).getTopicBeans();
        // A non-empty hot-topic list takes priority over any article content in the same entry.
        // From this point on the entry must carry an ArticleBean.
        if (topicBean != null && !topicBean.isEmpty()) {
            return ITEM_TYPE_HOT_TOPIC;
        }
        //判断是否有视屏
        ArticleBean articleBean = mDataList.get(dataPosition).getArticleBean();
        // Any non-empty video list makes the row a video row, even if the article also has images.
        List<String> videoList = articleBean.getBil();
        if (videoList != null && !videoList.isEmpty()) {
            return ITEM_TYPE_BILI_VIDEO;
        }
        //有无图片，分单多图
        List<String> images = articleBean.getImage();
        // One image gives a single-image row and two or more give a multi-image row. For example,
        // three images yield ITEM_TYPE_MULTIPLE_IMG.
        if (images != null && !images.isEmpty()) {
            if (images.size() == 1) {
                return ITEM_TYPE_SINGLE_IMG;//单图
            } else {
                return ITEM_TYPE_MULTIPLE_IMG;//多图
            }
        }
        return ITEM_TYPE_COMMON;//纯文本
    }


    /**
     * 处理头部文件摘要和公告
     *
     * @param holder
     */
    private void dealHeadHolder(HeadHolder holder) {
        // Shows as many summary rows as the list has entries, for zero, one or two. Each icon is
        // the bulletin or info drawable, chosen by whether the entry's label equals "公告".
        if (abstractBeanList != null) {
            int size = abstractBeanList.size();
            // Lists longer than two entries match the default branch, so neither row is changed.
            switch (size) {
                case 0:
                    holder.boxTag1.setVisibility(View.GONE);
                    holder.boxTag2.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.boxTag1.setVisibility(View.VISIBLE);
                    holder.boxTag2.setVisibility(View.GONE);
                    MainAbstractBean abstractBean0 = abstractBeanList.get(0);
                    if ("公告".equals(abstractBean0.getLable())) {
                        holder.ivTag1.setBackgroundResource(R.drawable.ic_main_tag_bulletin);
                    } else {
                        holder.ivTag1.setBackgroundResource(R.drawable.ic_main_tag_info);
                    }
                    holder.tvTitle1.setText(abstractBean0.getTitle());
                    break;
                case 2:
                    holder.boxTag1.setVisibility(View.VISIBLE);
                    holder.boxTag2.setVisibility(View.VISIBLE);
                    MainAbstractBean abstractBean1 = abstractBeanList.get(0);
                    if ("公告".equals(abstractBean1.getLable())) {
                        holder.ivTag1.setBackgroundResource(R.drawable.ic_main_tag_bulletin);
                    } else {
                        holder.ivTag1.setBackgroundResource(R.drawable.ic_main_tag_info);
                    }
                    holder.tvTitle1.setText(abstractBean1.getTitle());

                    MainAbstractBean abstractBean2 = abstractBeanList.get(1);
                    if ("公告".equals(abstractBean2.getLable())) {
                        holder.ivTag2.setBackgroundResource(R.drawable.ic_main_tag_bulletin);
                    } else {
                        holder.ivTag2.setBackgroundResource(R.drawable.ic_main_tag_info);
                    }
                    holder.tvTitle2.setText(abstractBean2.getTitle());
                    break;
                default:
                    break;
            }
        } else {
            holder.boxTag1.setVisibility(View.GONE);
            holder.boxTag2.setVisibility(View.GONE);
        }
        //给公告和消息截要添加点击事件
        holder.boxTag1.setOnClickListener(t -> {
            // The list is read when the row is tapped, not when it is bound. The try block absorbs
            // a missing entry or null list, so a tap on a stale row does nothing instead of
            // crashing.
            try {
                MainAbstractBean abstractBean1 = abstractBeanList.get(0);
                //获取详情
                Intent intent = new Intent(mContext,
                        NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", abstractBean1.getId());
                bundle.putString("link", abstractBean1.getLink());
                bundle.putString("webTitle", abstractBean1.getTitle());
                bundle.putString("authorUid", abstractBean1.getUid());
                bundle.putString("webType", abstractBean1.getLable());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        holder.boxTag2.setOnClickListener(t -> {
            try {
                MainAbstractBean abstractBean2 = abstractBeanList.get(1);
                //获取详情
                Intent intent = new Intent(mContext,
                        NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", abstractBean2.getId());
                bundle.putString("link", abstractBean2.getLink());
                bundle.putString("webTitle", abstractBean2.getTitle());
                bundle.putString("authorUid", abstractBean2.getUid());
                bundle.putString("webType", abstractBean2.getLable());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //查看全部公告
        holder.boxAllBulletin.setOnClickListener(i -> {
            Intent intent = new Intent(mContext,
                    AllBulletinActivity.class);
            mContext.startActivity(intent);
        });

    }

    /**
     * 处理热门话题列表子项
     *
     * @param holder
     * @param dataPosition
     */
    private void dealHotTopicHolder(HotTopicHolder holder, int dataPosition) {
        //热门话题集合
        List<TopicBean> topTopicList = mDataList.get(dataPosition).getTopicBeans();
        //创建线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // A new vertical layout manager and inner adapter are created on every bind. The inner
        // list is rebuilt from scratch each time this row is rebound.
        manager.setOrientation(OrientationHelper.VERTICAL);
        holder.vRecyclerView.setLayoutManager(manager);
        //添加item分割线
        LineItemDecoration decoration = new LineItemDecoration.Builder()
                .setMarginLeft(ScreenUtils.dp2px(76))
                .setDividerColor(mContext.getResources().getColor(R.color.kd_dividing_line))
                .build();
        // Holders are recycled, and addItemDecoration stacks decorations. The per-holder flag
        // ensures each inner RecyclerView gets only one divider, indented by 76dp. The decoration
        // built above on later binds is simply discarded.
        if (!holder.decorationAdded) {
            holder.vRecyclerView.addItemDecoration(decoration);
            holder.decorationAdded = true;
        }

        // The second argument is passed straight to DiscussTopicAdapter. Its meaning is defined
        // there.
        DiscussTopicAdapter adapter = new DiscussTopicAdapter(mContext,true);
        holder.vRecyclerView.setAdapter(adapter);

        //查看更多话题
        holder.btnMore.setOnClickListener(t -> {
            Intent intent = new Intent(mContext, AllTopicActivity.class);
            mContext.startActivity(intent);
        });

        // false is passed as the load-more flag, so the inner adapter gets the whole hot-topic
        // list of this entry.
        adapter.updateAndRefresh(topTopicList, false);
        // Item taps open topic details by topic name. Subscription callbacks are received but left
        // empty here.
        adapter.setOnItemClickListener(new DiscussTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopicBean topicBean) {
                //跳转话题详情
                Intent intent = new Intent(mContext,
                        TopicDetailsActivity.class);
                intent.putExtra("topic_name",topicBean.getName());
                mContext.startActivity(intent);
            }

            @Override
            public void onSubscription(String topicId, int topicState) {
                //订阅话题 - 取消订阅：此处不处理
            }
        });
    }

    /**
     * 普通和单图类型
     *
     * @param holder
     * @param dataPosition 数据集合中列表子项的postion
     */
    private void dealCommonHolder(CommonHolder holder, int dataPosition) {
        //数据获取
        MainInfoEntity infoEntity = mDataList.get(dataPosition);
        // The three article bind methods share the same field extraction and header-filling steps.
        // Only the media part at the end differs.
        ArticleBean articleBean = infoEntity.getArticleBean();
        KDLog.i(TAG, "普通类型::{dataPosition:" + dataPosition + "");
        //文章作者id
        String uid = articleBean.getUid();
        //头像url
        String imgUrl = articleBean.getUserImage();
        String userName = articleBean.getNick();
        // The time value is turned into a string so getTimeString can check its length. Only a
        // 13-digit millisecond timestamp produces a relative time; anything else shows empty text.
        String timeStamp = articleBean.getTime() + "";
        String lastDate = getTimeString(timeStamp);
        //文章标题
        String title = articleBean.getTitle();
        //内容
        String content = articleBean.getContent();
        // Strips newlines and replaces inline content markers before the text becomes the preview
        // intro.
        String intro = getShowIntro(content);

        String labels = articleBean.getLabel();
        // Only the first comma-separated label is shown and used as the topic to open. For
        // example, "a,b" shows "a".
        String topic = getShowTopicLabel(labels);

        int cv = articleBean.getCv();
        String commentNum = getShowNum(cv);
        int gv = articleBean.getGv();
        String praiseNum = getShowNum(gv);
        int pv = articleBean.getPv();
        String lookNum = getShowNum(pv);
        // Captured once at bind time. The praise click below sends this value, not a fresh read,
        // so the row must be rebound after updatePraiseState for the next tap to send the new
        // state.
        int giveT = articleBean.getGiveTopic();
        //加载头像图片和填充数据
        Glide.with(mContext)
                .load(imgUrl)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(holder.ivHead);
        //填充用户名
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastDate);
        holder.tvTitle.setText(title);
        holder.tvIntro.setText(intro);
        // The topic label is hidden when the label is null or empty. The tap listener is still
        // set, but a GONE view receives no taps.
        if (topic != null && !topic.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topic);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentNum);
        holder.tvPraiseNum.setText(praiseNum);
        holder.tvLookNum.setText(lookNum);
        //点赞  - 已赞UI和默认UI
        if (giveT == 1) {
            // A value of 1 means the current user has already praised the post and draws the red
            // icon and count. Any other value draws the default look.
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        //单图
        List<String> images = articleBean.getImage();
        // The image view is hidden when there are no images, because the same layout also serves
        // plain-text rows.
        if (images != null && !images.isEmpty()) {
            holder.ivSingleImg.setVisibility(View.VISIBLE);
            String url = articleBean.getImage().get(0);
            //加载帖子图片
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .into(holder.ivSingleImg);
        } else {
            holder.ivSingleImg.setVisibility(View.GONE);
        }

        //列表子项的点击事件
        holder.itemView.setOnClickListener(t -> {
            // Passes the whole ArticleBean to the listener. The adapter itself does not open
            // article details.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(articleBean);
            }

        });
        //跳转作者信息
        holder.ivHead.setOnClickListener(v -> {
            // SINGLE_TOP keeps a second UserInfoActivity from being stacked if the activity is
            // already on top.
            Intent intent = new Intent(mContext,
                    UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        //点赞
        holder.boxPraise.setOnClickListener(t -> {
            // Reports the article id and the captured praise flag. The listener is expected to do
            // the network call and then call updatePraiseState.
            if (mItemClickListener != null) {
                String newsId = articleBean.getId();
                mItemClickListener.onPraise(newsId, giveT);
            }
        });
        //跳转话题
        holder.tvTopicLabel.setOnClickListener(t -> {
            //跳转话题详情
            Intent intent = new Intent(mContext,
                    TopicDetailsActivity.class);
            intent.putExtra("topic_name", topic);
            mContext.startActivity(intent);
        });

        // Rechecks the image list when tapped, because the view is shared with plain-text rows
        // where it is hidden.
        holder.ivSingleImg.setOnClickListener(t -> {
            if (articleBean.getImage() != null &&!articleBean.getImage().isEmpty()) {
                String imgUrl1 = articleBean.getImage().get(0);
                List<ArticleViewInfo> infoList = new ArrayList<>();
                ArticleViewInfo viewInfo = new ArticleViewInfo(imgUrl1);
                //传入imageView用于转场动画。
                Rect rect = new Rect();
                // The on-screen bounds of the tapped image are handed to the previewer as the
                // starting rectangle of its transition animation.
                if (holder.ivSingleImg != null) {
                    holder.ivSingleImg.getGlobalVisibleRect(rect);
                }
                viewInfo.setBounds(rect);
                infoList.add(viewInfo);

                // Opens a one-image preview at index 0 with drag and single-fling enabled and a
                // numeric page indicator.
                GPreviewBuilder.from(mContext)
                        .setData(infoList)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            }
        });
    }

    /**
     * 多图类型
     *
     * @param holder
     * @param dataPosition
     */
    private void dealMultipleImgHolder(MultipleImgHolder holder, int dataPosition) {
        // Relies on getItemType having routed only entries with two or more images here. The image
        // block below reads getImage() without a null check.
        MainInfoEntity infoEntity = mDataList.get(dataPosition);
        ArticleBean articleBean = infoEntity.getArticleBean();
        KDLog.i(TAG, "多图类型::dataPosition:" + dataPosition + "");
        //文章作者id
        String uid = articleBean.getUid();
        //头像url
        String imgUrl = articleBean.getUserImage();
        String userName = articleBean.getNick();
        String timeStamp = articleBean.getTime() + "";
        String lastDate = getTimeString(timeStamp);
        //文章标题
        String title = articleBean.getTitle();
        //内容
        String content = articleBean.getContent();
        String intro = getShowIntro(content);

        String labels = articleBean.getLabel();
        String topic = getShowTopicLabel(labels);

        int cv = articleBean.getCv();
        String commentNum = getShowNum(cv);
        int gv = articleBean.getGv();
        String praiseNum = getShowNum(gv);
        int pv = articleBean.getPv();
        String lookNum = getShowNum(pv);
        int giveT = articleBean.getGiveTopic();
        //加载头像图片和填充数据
        Glide.with(mContext)
                .load(imgUrl)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(holder.ivHead);
        //填充用户名
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastDate);
        holder.tvTitle.setText(title);
        holder.tvIntro.setText(intro);
        if (topic != null && !topic.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topic);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentNum);
        holder.tvPraiseNum.setText(praiseNum);
        holder.tvLookNum.setText(lookNum);
        //点赞  - 已赞UI和默认UI
        if (giveT == 1) {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        //处理图片数据
        List<String> images = articleBean.getImage();
        // The left and right views always show the first two images. Further images are only
        // counted in the "+N" tip.
        if (images.size() >= 2) {
            //至少2张图片，超过2张时显示总数
            if (images.size() == 2) {
                holder.tvTotalTips.setVisibility(View.GONE);
            } else {
                // The tip shows the total count, not the hidden remainder. For example, 5 images
                // show "+5".
                holder.tvTotalTips.setVisibility(View.VISIBLE);
                holder.tvTotalTips.setText("+" + images.size());
            }
            // Image view sizes were fixed in the holder's constructor, so centerCrop fills two
            // equal squares.
            String imgLeft = images.get(0);
            String imgRight = images.get(1);
            Glide.with(mContext)
                    .load(imgLeft)
                    .centerCrop()
                    .into(holder.ivImgLeft);
            Glide.with(mContext)
                    .load(imgRight)
                    .centerCrop()
                    .into(holder.ivImgRight);
        }
        holder.itemView.setOnClickListener(t -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(articleBean);
            }

        });
        //跳转作者信息
        holder.ivHead.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,
                    UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        //点赞
        holder.boxPraise.setOnClickListener(t -> {
            if (mItemClickListener != null) {
                String newsId = articleBean.getId();
                mItemClickListener.onPraise(newsId, giveT);
            }
        });
        //跳转话题
        holder.tvTopicLabel.setOnClickListener(t -> {
            //跳转话题详情
            Intent intent = new Intent(mContext,
                    TopicDetailsActivity.class);
            intent.putExtra("topic_name", topic);
            mContext.startActivity(intent);
        });

        //图片预览
        holder.ivImgLeft.setOnClickListener(t -> {
            // Both thumbnails open the full image list, starting at the tapped index, so the
            // preview can page through every image, not just the two shown.
            handlerImageBrowse(holder.ivImgLeft, 0, images);
        });
        holder.ivImgRight.setOnClickListener(t -> {
            handlerImageBrowse(holder.ivImgRight, 1, images);
        });
    }

    /**
     * 视屏类型
     *
     * @param holder
     * @param dataPosition
     */
    private void dealBliVideoHolder(BliVideoHolder holder, int dataPosition) {
        // Same header filling as the other article rows, with one addition: an empty nickname is
        // replaced by "用户" plus the author id.
        MainInfoEntity infoEntity = mDataList.get(dataPosition);
        ArticleBean articleBean = infoEntity.getArticleBean();
        KDLog.i(TAG, "视屏类型::dataPosition:" + dataPosition + "");
        //文章作者id
        String uid = articleBean.getUid();
        //头像url
        String imgUrl = articleBean.getUserImage();
        String userName = articleBean.getNick();
        // Only this row type applies the fallback name. Common and multi-image rows show the
        // nickname as it is.
        if (userName == null || userName.isEmpty()) {
            userName = "用户" + uid;
        }
        String timeStamp = articleBean.getTime() + "";
        String lastDate = getTimeString(timeStamp);
        //文章标题
        String title = articleBean.getTitle();
        //内容
        String content = articleBean.getContent();
        String intro = getShowIntro(content);

        String labels = articleBean.getLabel();
        String topic = getShowTopicLabel(labels);

        int cv = articleBean.getCv();
        String commentNum = getShowNum(cv);
        int gv = articleBean.getGv();
        String praiseNum = getShowNum(gv);
        int pv = articleBean.getPv();
        String lookNum = getShowNum(pv);
        int giveT = articleBean.getGiveTopic();
        //加载头像图片和填充数据
        Glide.with(mContext)
                .load(imgUrl)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(holder.ivHead);
        //填充用户名
        holder.tvName.setText(userName);
        holder.tvLastTime.setText(lastDate);
        holder.tvTitle.setText(title);
        holder.tvIntro.setText(intro);
        if (topic != null && !topic.isEmpty()) {
            holder.tvTopicLabel.setVisibility(View.VISIBLE);
            holder.tvTopicLabel.setText(topic);
        } else {
            holder.tvTopicLabel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(commentNum);
        holder.tvPraiseNum.setText(praiseNum);
        holder.tvLookNum.setText(lookNum);
        //点赞  - 已赞UI和默认UI
        if (giveT == 1) {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        } else {
            holder.ivPraiseIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
            holder.tvPraiseNum.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        }
        //处理视屏数据
        List<String> videoList = articleBean.getBil();
        // Only the first URL of the video list is loaded. The web view is hidden when the list is
        // empty.
        if (videoList != null && !videoList.isEmpty()) {
            holder.x5WebView.setVisibility(View.VISIBLE);
            //获取第一个视屏进行播放
            String videoUrl = articleBean.getBil().get(0);
            // The extension is null when the X5 core is not available. In that case the video
            // parameters are skipped and the page still loads.
            if (holder.x5WebView.getX5WebViewExtension() != null) {
                KDLog.i(TAG, "处理视屏播放设置！");
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);// 非标准全屏
                data.putBoolean("supportLiteWnd", false);// 关闭小窗
                // Together these keys ask X5 to start playback inside the page, with no standard
                // fullscreen and no floating small window.
                data.putInt("DefaultVideoScreen", 1);// 页面内开始播放
                holder.x5WebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
            // All video rows share one chrome client, so every row's fullscreen requests go
            // through the same handler and the same myVideoView field.
            holder.x5WebView.setWebChromeClient(webChromeClient);
            // Reloads the URL on every bind, including rebinds of a recycled holder.
            holder.x5WebView.loadUrl(videoUrl);
        } else {
            holder.x5WebView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(t -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(articleBean);
            }

        });
        //跳转作者信息
        holder.ivHead.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,
                    UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        //跳转话题
        holder.tvTopicLabel.setOnClickListener(t -> {
            //跳转话题详情
            Intent intent = new Intent(mContext,
                    TopicDetailsActivity.class);
            intent.putExtra("topic_name", topic);
            mContext.startActivity(intent);
        });

        //点赞
        holder.boxPraise.setOnClickListener(t -> {
            if (mItemClickListener != null) {
                String newsId = articleBean.getId();
                mItemClickListener.onPraise(newsId, giveT);
            }
        });
    }

    /**
     * 图片预览
     */
    private void handlerImageBrowse(View rootView, int currentIndex, List<String> images) {
        // Null or empty lists open nothing.
        if (images == null || images.isEmpty()) {
            return;
        }
        List<ArticleViewInfo> infoList = new ArrayList<>();
        // Builds one preview entry per URL, in order, so preview indices match positions in the
        // list.
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i);
            ArticleViewInfo viewInfo = new ArticleViewInfo(url);
            // Only the tapped entry gets screen bounds. Other entries keep their default bounds.
            if (currentIndex == i) {
                //传入imageView用于转场动画。
                Rect rect = new Rect();
                if (rootView != null) {
                    rootView.getGlobalVisibleRect(rect);
                }
                viewInfo.setBounds(rect);
            }
            infoList.add(viewInfo);
        }
        // The preview opens on currentIndex. For example, tapping the right thumbnail of a
        // four-image post opens image 2 of 4.
        GPreviewBuilder.from(mContext)
                .setData(infoList)
                .setCurrentIndex(currentIndex)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();//启动
    }

    /**
     * Handles X5 fullscreen video for the whole adapter: entering locks landscape and overlays the
     * player on the window, and leaving reverses both.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The super call runs first, and the overlay steps are inside try so a failure is only
            // logged.
            super.onShowCustomView(view, callback);
            try {
                //设置横向
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Adds the player view to the decor view at full size and centred, so it covers
                // the whole window.
                FrameLayout decorView = (FrameLayout) mContext.getWindow().getDecorView();
                decorView.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER));
                // Remembered so onHideCustomView can detach the same view later.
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
                // A hide with no stored view returns early and leaves the orientation as it is.
                if (myVideoView == null) {
                    M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                    return;
                }
                //恢复屏幕方向
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                ((ViewGroup) myVideoView.getParent()).removeView(myVideoView);
                // Cleared after the view is detached, so a second hide call takes the early-return
                // path.
                myVideoView = null;
                KDLog.w(TAG, "退出全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Holds the fullscreen player view, or null when nothing is fullscreen. It is set and cleared
     * only by webChromeClient.
     */
    private View myVideoView = null;

    /**
     * Header row views: two summary rows, each with a tag icon and title, and the link to all
     * bulletins.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        private LinearLayout boxAllBulletin;//查看全部公告
        private LinearLayout boxTag1, boxTag2;
        private ImageView ivTag1, ivTag2;//图标
        private TextView tvTitle1, tvTitle2;

        public HeadHolder(View itemView) {
            super(itemView);
            this.boxAllBulletin = itemView.findViewById(R.id.item_main_box_bulletin_all);
            this.boxTag1 = itemView.findViewById(R.id.item_abstract_tag_1_box);
            this.boxTag2 = itemView.findViewById(R.id.item_abstract_tag_2_box);
            this.ivTag1 = itemView.findViewById(R.id.item_abstract_tag_1);
            this.ivTag2 = itemView.findViewById(R.id.item_abstract_tag_2);
            this.tvTitle1 = itemView.findViewById(R.id.item_abstract_title_1);
            this.tvTitle2 = itemView.findViewById(R.id.item_abstract_title_2);

        }
    }

    /**
     * Wraps the inner RecyclerView that lists hot topics, plus the "more" button.
     */
    class HotTopicHolder extends RecyclerView.ViewHolder {
        private RecyclerView vRecyclerView;
        private LinearLayout btnMore;//查看更多
        /**
         * Set to true after the first divider is added, so recycled holders do not stack more
         * dividers.
         */
        private boolean decorationAdded;

        public HotTopicHolder(View itemView) {
            super(itemView);
            vRecyclerView = itemView.findViewById(R.id.item_article_topTopic_recyclerView);
            btnMore = itemView.findViewById(R.id.item_article_topTopic_all);
        }
    }

    /**
     * Holder for both plain-text and single-image rows. The image height is fixed once here from
     * the screen width.
     */
    class CommonHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvName, tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum, tvPraiseNum, tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        RoundImageView ivSingleImg;//单图

        public CommonHolder(View itemView) {
            super(itemView);
            this.ivHead = itemView.findViewById(R.id.article_head_icon);
            this.tvName = itemView.findViewById(R.id.article_user_name);
            this.tvLastTime = itemView.findViewById(R.id.article_last_time);
            this.tvTitle = itemView.findViewById(R.id.article_title);
            this.tvIntro = itemView.findViewById(R.id.article_intro);
            this.tvTopicLabel = itemView.findViewById(R.id.article_label);
            this.tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            this.tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            this.tvLookNum = itemView.findViewById(R.id.article_look_text);
            this.ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            this.boxPraise = itemView.findViewById(R.id.article_praise_box);
            this.ivSingleImg = itemView.findViewById(R.id.article_single_img);
            //根据屏幕大小,自适应高度
            // 图片h = 9/16 ·  （屏幕宽度 - 边距宽度）
            int height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24)) * 9.0 / 16.0);
            // The height keeps a 16:9 ratio over the screen width minus 24dp of margin. For
            // example, if dp2px(24) returns 72 on a 1080-pixel-wide screen, the height is (1080 -
            // 72) × 9 / 16 = 567.
            ViewGroup.LayoutParams layoutParams =  ivSingleImg.getLayoutParams();
            layoutParams.height = height;
            ivSingleImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for posts with two or more images, shown as two square thumbnails plus a count tip.
     */
    class MultipleImgHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvName, tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum, tvPraiseNum, tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        RoundImageView ivImgLeft, ivImgRight;//左右图片视图
        TextView tvTotalTips;

        public MultipleImgHolder(View itemView) {
            super(itemView);
            this.ivHead = itemView.findViewById(R.id.article_head_icon);
            this.tvName = itemView.findViewById(R.id.article_user_name);
            this.tvLastTime = itemView.findViewById(R.id.article_last_time);
            this.tvTitle = itemView.findViewById(R.id.article_title);
            this.tvIntro = itemView.findViewById(R.id.article_intro);
            this.tvTopicLabel = itemView.findViewById(R.id.article_label);
            this.tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            this.tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            this.tvLookNum = itemView.findViewById(R.id.article_look_text);
            this.ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            this.boxPraise = itemView.findViewById(R.id.article_praise_box);

            this.ivImgLeft = itemView.findViewById(R.id.article_multiple_img_left);
            this.ivImgRight = itemView.findViewById(R.id.article_multiple_img_right);
            this.tvTotalTips = itemView.findViewById(R.id.article_multiple_img_total);
            //按屏幕宽度计算左右两张图片的尺寸
            int width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(28)) / 2.0);
            KDLog.i(TAG, "多图图片的尺寸：" + width);
            // Each thumbnail is square, with a side of half the screen width after 28dp of margin.
            // For example, if dp2px(28) returns 84 on a 1080-pixel-wide screen, each side is 498
            // pixels.
            ViewGroup.LayoutParams layoutParams1 =  ivImgLeft.getLayoutParams();
            ViewGroup.LayoutParams layoutParams2 =  ivImgRight.getLayoutParams();
            layoutParams1.width = width;
            layoutParams1.height = width;
            ivImgLeft.setLayoutParams(layoutParams1);
            layoutParams2.width = width;
            layoutParams2.height = width;
            ivImgRight.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Holder for video posts. The X5 web view is sized once to 16:9, like the single image.
     */
    class BliVideoHolder extends RecyclerView.ViewHolder {

        RoundImageView ivHead;
        TextView tvName, tvLastTime;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTopicLabel;
        TextView tvCommentNum, tvPraiseNum, tvLookNum;
        ImageView ivPraiseIcon;
        LinearLayout boxPraise;
        X5WebView x5WebView;//视屏播放

        public BliVideoHolder(View itemView) {
            super(itemView);
            this.ivHead = itemView.findViewById(R.id.article_head_icon);
            this.tvName = itemView.findViewById(R.id.article_user_name);
            this.tvLastTime = itemView.findViewById(R.id.article_last_time);
            this.tvTitle = itemView.findViewById(R.id.article_title);
            this.tvIntro = itemView.findViewById(R.id.article_intro);
            this.tvTopicLabel = itemView.findViewById(R.id.article_label);
            this.tvCommentNum = itemView.findViewById(R.id.article_comment_text);
            this.tvPraiseNum = itemView.findViewById(R.id.article_praise_text);
            this.tvLookNum = itemView.findViewById(R.id.article_look_text);
            this.ivPraiseIcon = itemView.findViewById(R.id.article_praise_icon);
            this.boxPraise = itemView.findViewById(R.id.article_praise_box);

            this.x5WebView = itemView.findViewById(R.id.article_x5webView);
            //根据屏幕大小,自适应高度
            // 视屏h = 9/16 ·  （屏幕宽度 - 边距宽度）
            int height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24)) * 9.0 / 16.0);
            // Uses the same 16:9 formula as the single image, so video and image rows line up in
            // height.
            ViewGroup.LayoutParams layoutParams = x5WebView.getLayoutParams();
            layoutParams.height = height;
            x5WebView.setLayoutParams(layoutParams);

        }
    }

    /**
     * 去掉换行，并把内容中的标记替换为展示文字
     *
     * @param content
     * @return
     */
    private String getShowIntro(String content) {
        // Null or empty content gives an empty intro rather than null, so setText always gets a
        // string.
        String intro = "";
        if (content == null || content.isEmpty()) {
            return intro;
        }
        // Only "\n" is removed. replaceAll treats each pattern as a regular expression.
        intro = content.replaceAll("\n", "");
        // Each content marker is either replaced by a bracketed placeholder or deleted. The image
        // and video markers are deleted because those rows already show the media itself.
        if (intro.contains("\u00e2\u01d2face")) {
            intro = intro.replaceAll("\u00e2\u01d2face", "[表情]");
        }
        if (intro.contains("\u00e2\u01d2link")) {
            intro = intro.replaceAll("\u00e2\u01d2link", "[超链接]");
        }
        if (intro.contains("\u00e2\u01d2vote")) {
            intro = intro.replaceAll("\u00e2\u01d2vote", "[投票]");
        }
        if (intro.contains("\u00e2\u01d2image")) {
            intro = intro.replaceAll("\u00e2\u01d2image", "");
        }
        if (intro.contains("\u00e2\u01d2video")) {
            intro = intro.replaceAll("\u00e2\u01d2video", "");
        }
        return intro;
    }

    /**
     * Turns a millisecond timestamp string into relative text. Blank input returns an empty string
     * before any parsing.
     */
    private String getTimeString(String time) {
        if (time == null || time.length() == 0 || time.trim().length() == 0) {
            return "";
        }
        String result;
        // Only 13-character strings are parsed, which is the length of current millisecond epoch
        // values. Any other length returns an empty string.
        if (time.length() == 13) {
            long lTime = Long.parseLong(time);
            long intervalTime = System.currentTimeMillis() - lTime;
            // A gap of 60 seconds or less, including a future time, gives "刚刚".
            if (intervalTime > 1000 * 60) {
                long second = intervalTime / 1000;
                // Gaps are bucketed by whole seconds. For example, 90 seconds gives "1分钟前", 7200
                // seconds gives "2小时前", and any gap from 24 hours up to 48 hours gives "昨天".
                if (second < 60 * 60) {
                    result = String.format(Locale.getDefault(), "%d分钟前", (second / 60));
                } else if (second < 60 * 60 * 24) {
                    result = String.format(Locale.getDefault(), "%d小时前", (second / 3600));
                } else if (second < 60 * 60 * 48) {
                    result = "昨天";
                } else {
                    // Gaps of 48 hours or more show month and day only, formatted in the default
                    // time zone.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                    result = format.format(new Date(lTime));
                }

                return result;
            } else {
                return "刚刚";
            }

        } else {
            return "";
        }
    }

    /**
     * 获取话题标签
     *
     * @param topics
     * @return
     */
    private String getShowTopicLabel(String topics) {
        // Returns the first comma-separated label. The input is returned unchanged when it is null
        // or empty, so callers must handle null.
        String topic;
        if (topics != null && !topics.isEmpty()) {
            // String.split drops trailing empty strings. For example, ",," gives an empty array,
            // which takes the branch that returns "".
            String[] array = topics.split(",");
            if (array.length > 0) {
                topic = array[0];
            } else {
                topic = "";
            }
        } else {
            topic = topics;
        }
        return topic;
    }

    /**
     * Zero and negative counts show "0", counts up to 9999 show as they are, and larger counts are
     * scaled to units of 10000 with one decimal.
     */
    private String getShowNum(int num) {
        if (num > 0) {
            if (num >= 10000) {
                // For example, 15000 becomes 1.5 and is shown as "1.5万". The ".0" pattern always
                // prints one decimal place, so 10000 shows "1.0万".
                float value = (float) (num / 10000.0);
                DecimalFormat format = new DecimalFormat(".0");
                return format.format(value) + "万";
            } else {
                return String.valueOf(num);
            }
        } else {
            return "0";
        }
    }


    /**
     * Callback set by the screen that owns this adapter. It receives row taps and praise taps from
     * the three article row types.
     */
    public interface OnItemClickListener {
        /**
         * Called with the tapped row's ArticleBean. Hot-topic and header rows never call it.
         */
        void onItemClick(ArticleBean article);

        /**
         * giveT is the row's praise flag as captured at bind time, before the tap.
         */
        void onPraise(String newsId, int giveT);//用户点赞之后更新
    }

}
