/*
 * Feeds a RecyclerView with one header row followed by news rows. The header at position 0 shows a
 * bulletin line and an image carousel, both taken from the last NewsBannerResp passed to
 * setHeadDataAndRefresh. Each later position p shows element p - 1 of mNewsList, which
 * addNewsListDataAndRefresh fills or replaces. Binding uses the id list from setReadList to colour
 * read titles, loads images through Glide, and turns taps into activity launches for the bulletin
 * and banners or into a callback for news rows. All data lives in fields that are read at bind
 * time, so a setter's data appears only after the next bind of the affected rows.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dh.m3g.control.CenterAlignImageSpan;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.util.DemiUitls;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.BannerEntity;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;
import com.dh.mengsanguoolex.ui.tabinfo.recommend.BulletinDetailActivity;
import com.dh.mengsanguoolex.ui.tabinfo.NewsDetailWebView;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "RecommendInfoAdapter";
    private Context mContext;
    /**
     * Null until a header response arrives; dealHeadViewHolder reloads it from mNewsBanner on
     * every header bind.
     */
    private List<NewsBannerResp.ActivitiesBean> mBannerList;
    private List<NewsInfoResp.NewsBean> mNewsList;
    private OnItemClickListener itemClickListener;
    private NewsBannerResp mNewsBanner;

    //头部 和 内容 2个不同的布局
    private static final int ITEM_TYPE_HEAD = 1;
    private static final int ITEM_TYPE_BODY = 2;
    /**
     * Ids of news already read; null or empty means no title is shown as read.
     */
    private List<String> mReadList = null;
    /**
     * Scratch flag that is recomputed for each body bind and only means something inside a single
     * dealCommonViewHolder call.
     */
    private Boolean hasRead = false;

    /**
     * mNewsList starts empty rather than null, so getItemCount returns 1 (the header alone) before
     * any news arrives.
     */
    public RecommendInfoAdapter(Context context) {
        this.mContext = context;
        mNewsList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null response is ignored. A response with no activities is still stored but triggers no
     * refresh, so its bulletin text appears only when the header is rebound for another reason.
     */
    public void setHeadDataAndRefresh(NewsBannerResp newBannerResp) {
        if (newBannerResp == null) {
            return;
        }
        mNewsBanner = newBannerResp;
        mBannerList = newBannerResp.getActivities();
        if (mBannerList != null && mBannerList.size() >= 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * true appends a page for load-more; false replaces the whole list, as on a pull refresh. Null
     * or empty input is ignored in both modes, so a refresh that returns nothing keeps the old
     * rows on screen.
     */
    public void addNewsListDataAndRefresh(List<NewsInfoResp.NewsBean> listData, boolean loadMoreFlag) {
        if (listData != null && listData.size() > 0) {
            if (loadMoreFlag) {//loadMore加载更多
                mNewsList.addAll(listData);
            } else {
                mNewsList.clear();
                mNewsList.addAll(listData);
            }
            notifyDataSetChanged();
        }
    }

    public void setReadList(List<String> list) {
        this.mReadList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only position 0 inflates the header layout.
        if (viewType == ITEM_TYPE_HEAD) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_news_head_view, parent, false);

            return new HeadViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mainframe_info_new_entity, parent, false);
            return new CommonViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The position checks repeat the view-type rule. Body positions shift down by one because
        // the header takes slot 0; for example, position 3 binds mNewsList.get(2).
        if (viewHolder instanceof HeadViewHolder) {
            if (position == 0) {
                KDLog.d(TAG, "onBindViewHolder->HeadViewHolder position: " + position);
                dealHeadViewHolder((HeadViewHolder) viewHolder, position);
            }
        } else {
            if (position > 0) {
                KDLog.d(TAG, "onBindViewHolder->CommonViewHolder position: " + position);
                dealCommonViewHolder((CommonViewHolder) viewHolder, position - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, which is counted even when no banner data has arrived.
        if (mNewsList != null){
            return mNewsList.size() + 1;
        }else {
            return 1;
        }
    }

    /**
     * 处理Banner数据和公告
     */
    private void dealHeadViewHolder(HeadViewHolder holder, int position) {
        // Without a banner response the header is left as inflated, with no text and no listeners.
        if (mNewsBanner != null) {
            holder.tvBulletin.setText(mNewsBanner.getAfficheTitle()+"");
            // The lambda reads mNewsBanner when it is tapped, so it opens whichever bulletin is
            // stored at that moment.
            holder.rlBulletinBox.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, NewsDetailWebView.class);
                Bundle bd = new Bundle();
                bd.putString("newsId", mNewsBanner.getAfficheId());
                bd.putString("link", mNewsBanner.getLink());
                bd.putString("webTitle", mNewsBanner.getAfficheTitle());
                bd.putString("authorUid", mNewsBanner.getAfficeUid());
                bd.putString("webType", "公告");
                intent.putExtras(bd);
                mContext.startActivity(intent);
            });
            holder.rlBulletinMore.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, BulletinDetailActivity.class);
                mContext.startActivity(intent);
            });
            //Banner公告处理
            mBannerList = mNewsBanner.getActivities();
            if (mBannerList != null && mBannerList.size() > 0) {
                // This final copy is captured by the click handler, so taps index the same list
                // that built the pages, even if mBannerList is reassigned later.
                final List<NewsBannerResp.ActivitiesBean> bannerList = mBannerList;
                List<BannerEntity> list = getImageBannerEntities(mBannerList);
                // Autoplay is turned on only when there are at least two pages.
                holder.banner.setAutoPlayAble(list.size() > 1);
                holder.banner.setBannerData(R.layout.item_banner_coner_img, list);
                // Called once per page: loads that entity's image URL into the RoundImageView of
                // the page layout.
                holder.banner.loadImage((banner, o, view, bannerPosition) -> {
                    BannerEntity entity = (BannerEntity) o;
                    String bannerUrlStr = entity.getXBannerUrl();
                    RoundImageView img = (RoundImageView) view.findViewById(R.id.banner_image);
                    loadBannerImage(bannerUrlStr, img);
                });
                holder.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(XBanner banner1, Object o, View view, int position) {
                        // The position is the banner page. It matches bannerList because
                        // getImageBannerEntities builds one entity per bean in the same order.
                        NewsBannerResp.ActivitiesBean activitiesBean = bannerList.get(position);
                        String link = activitiesBean.getLink();
                        // Only links longer than five characters open the web view, but the
                        // analytics event below is recorded for every banner tap either way.
                        if (link != null && link.length() > 5) {
                            Intent intent = new Intent(mContext, InformationWebView.class);
                            Bundle bd = new Bundle();
                            bd.putString("link", link);
                            bd.putString("title", activitiesBean.getTitle());
                            bd.putString("downurl", "http://app.m3guo.com/d");
                            bd.putString("content", activitiesBean.getContent());
                            bd.putString("img", activitiesBean.getImageurl());
                            intent.putExtras(bd);
                            mContext.startActivity(intent);
                        }
                        MobclickAgent.onEvent(mContext, "banner_ad");
                    }
                });
            }
        }
    }

    /**
     * 处理公共资讯item数据
     */
    private void dealCommonViewHolder(CommonViewHolder holder, int position) {
        // Also guards the get() below, because an empty list would otherwise throw for index 0.
        if (mNewsList == null || mNewsList.size() < 1) {
            return;
        }

        try {
            // The first news row (list index 0, adapter position 1) gets rounded top corners.
            // Other rows get back the layout's original background saved by the holder, which
            // matters because a holder can be recycled from index 0 to another position.
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.shape_top_coner_white);
            } else {
                holder.itemView.setBackgroundDrawable(holder.defaultBg);
            }
            final NewsInfoResp.NewsBean data = mNewsList.get(position);
            // contains() compares each stored id with the news id by equals, so the two must match
            // exactly.
            if (mReadList != null && mReadList.size() > 0 && mReadList.contains(data.getId())) {
                hasRead = true;
            } else {
                hasRead = false;
            }
            // Only show type 0 loads the thumbnail, sets the video badge and colours the title by
            // read state. Other types get only the text filled in by initCommonUI.
            if (data.getShowType() != 0) {
                initCommonUI(data, holder);
            } else {
                String path = data.getImageUrl();
                initCommonUI(data, holder);
                loadNewsImage(path, holder.iVImage);

                //判断是否是视频
                if ("shipin".equals(data.getType())) {
                    holder.ivVideoTag.setVisibility(View.VISIBLE);
                } else {
                    holder.ivVideoTag.setVisibility(View.GONE);
                }

                if (holder.tvTitle != null && hasRead) {
                    holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.news_readed));
                } else {
                    holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.grey_degree_1));
                }
            }
            // The listener field is read at tap time, so a listener that is set after binding
            // still receives taps.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
            });
        } catch (Exception e) {
            // Any exception during binding is logged, and the row stays partly bound instead of
            // crashing the list.
            KDLog.e(TAG, "dealCommonViewHolder->Catch error: " + e.getMessage());
        }
    }


    //一般新闻资讯
    private void initCommonUI(NewsInfoResp.NewsBean data, CommonViewHolder holder) {
        String title = data.getTitle();
        // A non-empty tag is put in front of the title, and its characters are then covered by an
        // image span. For example, tag "REMEN" with title "X" gives "REMENX" with the span over
        // indices 0 to 5, so the row shows the icon followed by "X".
        if (data.getTag() != null && !data.getTag().equals("")) {
            String text = data.getTag() + title;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(getNewsTagDrawable(data.getTag()));
            ssb.setSpan(imageSpan, 0, data.getTag().length(), 1);
            holder.tvTitle.setText(ssb);
        } else {
            holder.tvTitle.setText(title);
        }

        // Although the variable is named comment, it holds the page-view count from getPv.
        int comment = data.getPv();
        if (comment > 0) {
            holder.llPV.setVisibility(View.VISIBLE);
            // Counts of 10000 or more are shown in units of 万 (ten thousand) with one decimal:
            // 12345 becomes 1.2345 and is formatted as "1.2万", and 10000 gives "1.0万". Smaller
            // positive counts print as they are, and zero or less hides the whole views block.
            if (comment >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                holder.tvPV.setText(df.format((float) (comment / 10000.00)) + "万");
            } else {
                holder.tvPV.setText(data.getPv() + "");

            }
        } else {
            holder.llPV.setVisibility(View.GONE);
        }

        holder.tvAuthor.setText(data.getName());
    }

    /**
     * 加载banner图片资源
     */
    private void loadBannerImage(String path, ImageView image) {

        // With the application context, the request follows the application's lifecycle rather
        // than an activity's.
        DrawableTypeRequest<String> request = Glide.with(mContext.getApplicationContext())
                .load(path);
        // A path ending in ".gif" (a case-sensitive match) loads as an animated GIF and caches the
        // source data on disk. Other paths load as a normal drawable. Both branches use the banner
        // placeholder while loading and on error.
        if (path != null && path.endsWith(".gif")) {
            request.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.home_banner_icon)
                    .error(R.drawable.home_banner_icon)
                    .centerCrop().into(image);
        } else {
            request.placeholder(R.drawable.home_banner_icon)
                    .error(R.drawable.home_banner_icon)
                    .centerCrop().into(image);
        }
    }

    /**
     * 加载新闻资讯的image资源
     */
    private void loadNewsImage(String path, ImageView image) {
        // A null or blank path returns before any request is started, so the ImageView is left as
        // it is.
        if (path == null || path.trim().length() == 0) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(mContext.getApplicationContext())
                .load(path);
        // Same GIF split as loadBannerImage, but with the news default icon as placeholder and
        // error image.
        if (path.endsWith(".gif")) {
            request.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.new_default_icon)
                    .error(R.drawable.new_default_icon)
                    .centerCrop().into(image);
        } else {
            request.placeholder(R.drawable.new_default_icon)
                    .error(R.drawable.new_default_icon)
                    .centerCrop().into(image);
        }
    }

    /**
     * Builds one entity per bean, in the same order, which the banner click handler relies on when
     * it looks up beans by page index.
     */
    private List<BannerEntity> getImageBannerEntities(List<NewsBannerResp.ActivitiesBean> banner) {
        List<BannerEntity> list = new ArrayList<>();
        for (NewsBannerResp.ActivitiesBean bean :banner) {
            String imgUrl = bean.getImageurl();
            list.add(new BannerEntity(imgUrl));
        }
        return list;
    }

    /**
     * 获取新闻的标签图标
     */
    private Drawable getNewsTagDrawable(String tag) {
        // An empty or null tag returns null; a tag matching none of the four known values below
        // also returns null.
        if (tag == null || tag.equals("")) {
            return null;
        }
        Drawable drawable = null;
        if (tag.equals("ZHIDING")) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_news_tag_zhiding);
            // Bounds are given in pixels, not dp, so the icon has the same pixel size on every
            // screen density.
            drawable.setBounds(0, 0, 95, 36);
        } else if (tag.equals("REMEN")) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_news_tag_remen);
            drawable.setBounds(0, 0, 95, 36);
        } else if (tag.equals("TUIJIAN")) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_news_tag_tuijian);
            drawable.setBounds(0, 0, 95, 36);
        } else if (tag.equals("HUODONG")) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_news_tag_huodong);
            drawable.setBounds(0, 0, 95, 36);
        }
        return drawable;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a news row.
        if (position == 0) {
            //第一个使用头部布局
            return ITEM_TYPE_HEAD;
        } else {
            return ITEM_TYPE_BODY;
        }
    }

    /**
     * Receives the bound news bean when a news row is tapped.
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(NewsInfoResp.NewsBean data);
    }

    /**
     * Caches the row's child views, looked up once per inflated view, so binds do not repeat
     * findViewById.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlImage;
        private ImageView iVImage;
        private TextView tvTitle;
        private TextView tvAuthor;
        private LinearLayout llCC;
        private TextView tvCC;
        private LinearLayout llPV;
        private TextView tvPV;
        private ImageView ivVideoTag;
        private Drawable defaultBg;

        public CommonViewHolder(View view) {
            super(view);
            // The background is captured before any bind, so dealCommonViewHolder can put it back
            // after a recycled view was given the rounded-top background.
            defaultBg = view.getBackground();
            tvTitle = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
            tvAuthor = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
            rlImage = (RelativeLayout) view.findViewById(R.id.mainframe_info_rl_image);
            iVImage = (ImageView) view.findViewById(R.id.mainframe_info_entity_image);
            ivVideoTag = (ImageView) view.findViewById(R.id.mainframe_info_entity_image_vd);
            llCC = (LinearLayout) view.findViewById(R.id.mainframe_comment_ll);
            tvCC = (TextView) view.findViewById(R.id.mainframe_comment_text);
            llPV = (LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll);
            tvPV = (TextView) view.findViewById(R.id.mainframe_comment_page_views_text);
        }

    }

    /**
     * Holds the carousel and bulletin views of the single header row and sizes the carousel once,
     * when the view is created.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private XBanner banner;
        private TextView tvBulletin; //公告
        private LinearLayout rlBulletinMore; //更多公告
        private RelativeLayout rlBulletinBox; //整体公告

        public HeadViewHolder(View view) {
            super(view);
            banner = (XBanner) view.findViewById(R.id.news_banner);
            tvBulletin = (TextView) view.findViewById(R.id.tv_news_bulletin);
            rlBulletinBox = (RelativeLayout) view.findViewById(R.id.rl_news_bulletin_box);
            rlBulletinMore = (LinearLayout) view.findViewById(R.id.rl_news_bulletin_more);

            // The banner height keeps a 640:280 width-to-height ratio after taking 20dp off the
            // screen width. For example, on a 1080px screen where 20dp is 60px, the height is 1020
            // * 280 / 640 = 446 after integer division. Multiplying before dividing avoids losing
            // precision to the integer division.
            ViewGroup.LayoutParams param = banner.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth();
            param.height = (screenWidth - DemiUitls.dip2px(mContext, 20)) * 280 / 640;
            KDLog.d(TAG, "screenWidth=" + screenWidth + "  param.height=" + param.height);
            banner.setLayoutParams(param);
        }
    }
}
