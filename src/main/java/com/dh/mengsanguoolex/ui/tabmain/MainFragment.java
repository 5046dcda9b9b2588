/*
 * Drives the home tab: it sizes and fills a banner carousel, shows a summary header and a paged
 * article list, and opens the detail, discussion and web screens on taps. All loading goes through
 * the presenter, and its success and error callbacks come back into this class. initData requests
 * the banner, the summary and page 1 of the list, while load-more raises pageIndex and requests
 * only the list. The fields pageIndex and isLoadMore carry the paging mode from the request to the
 * list callback, and praiseId with praiseState hold a like toggle until the server replies.
 * EventBus events from the article detail screen update single rows in the adapter without a
 * reload.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.BannerEntity;
import com.dh.mengsanguoolex.bean.MainInfoEntity;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.MainAbstractBean;
import com.dh.mengsanguoolex.bean.net.MainInfoListResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.TopicBean;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.MainInfoContract;
import com.dh.mengsanguoolex.mvp.presenter.MainInfoPresenter;
import com.dh.mengsanguoolex.ui.adpter.MainTabInfoAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.ui.discuss.DiscussMainActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 - 主页面
 */
public class MainFragment extends BaseMVPFragment<MainInfoPresenter> implements MainInfoContract.IView {

    private final String TAG = "MainFragment";

    /**
     * These view fields are filled from the layout ids by MainFragment_ViewBinding, and its unbind
     * sets them back to null.
     */
    @BindView(R.id.main_banner)
    XBanner xBanner;
    @BindView(R.id.main_box_discuss_area)
    RelativeLayout boxDiscussArea;
    @BindView(R.id.main_appbar)
    AppBarLayout vAppbar;
    @BindView(R.id.main_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.main_smartRefresh_layout)
    CompatibleSmartRefreshLayout vSmartRefreshLayout;

    /**
     * Raw banner items from the last successful banner response; the carousel click listener reads
     * this list by position, so its order must match the BannerEntity list built from it.
     */
    private List<NewsBannerResp.ActivitiesBean> mBannerList;

    /**
     * Created in initSet, and initListener registers a listener on it, so initSet has to run
     * first.
     */
    private MainTabInfoAdapter mainAdapter;

    /**
     * True while the pending list request is a load-more; the list callbacks use it to choose
     * between appending and replacing, and to decide which indicator to stop.
     */
    private boolean isLoadMore = false;
    /**
     * Reset to 1 by initData; a failed load-more steps it back so the next attempt asks for the
     * same page again.
     */
    private int pageIndex = 1;  // 刷新或加载更多的页数
    /**
     * Article id and target like state from the last like tap, kept until onSuccessPraiseArticle
     * applies them to the adapter; praiseState is -1 only before the first tap, after which it is
     * 1 or 0.
     */
    private String praiseId;  // 点赞时的article_id
    private int praiseState = -1; // 点赞状态


    /**
     * Returns a new instance on each call, with no arguments attached.
     */
    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_main;
    }

    @Override
    protected MainInfoPresenter bindPresenter() {
        return new MainInfoPresenter();
    }

    /**
     * The EventBus registration here pairs with the unregister in onDestroyView.
     */
    @Override
    protected void initView(View view) {
        //注册EventBus
        EventBus.getDefault().register(this);

        // initSet creates mainAdapter and initListener uses it, so this order is required.
        initSet();
        initListener();
    }

    @Override
    protected void lazyLoadData() {
        // Runs the same full reload that pull-to-refresh uses.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up a vertical list on the adapter and gives the banner a 640:280 aspect ratio based on
     * the screen width.
     */
    private void initSet() {
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.setLayoutManager(layoutManager);

        //设置适配器
        mainAdapter = new MainTabInfoAdapter(getActivity());
        vRecyclerView.setAdapter(mainAdapter);

        //初始化Banner大小
        ViewGroup.LayoutParams param = xBanner.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        // Height follows the 640x280 ratio: a 1080 px wide screen gives 1080*280/640 = 472.5,
        // which integer division cuts to 472 px.
        param.height = (screenWidth * 280) / 640;

        KDLog.d(TAG, "screenWidth=" + screenWidth + "  param.height=" + param.height);
        xBanner.setLayoutParams(param);
    }

    private void initListener() {
        //SmartRefreshLayout刷新监听
        vSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // pageIndex is raised before the request goes out; both list callbacks lower it
                // again if the load fails.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getMainInfoList(pageIndex, KDAppUtils.getVersionName());
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                initData();
            }
        });

        //讨论区
        boxDiscussArea.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), DiscussMainActivity.class));
        });

        //主题点击事件回调
        mainAdapter.setOnItemClickListener(new MainTabInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean infoBean) {
                final String articleId = infoBean.getId();
                Intent aIntent = new Intent(getActivity(), ArticleDetailsActivity.class);
                // SINGLE_TOP reuses the detail activity when it is already on top instead of
                // stacking a second copy.
                aIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle mBundle = new Bundle();
                mBundle.putString("article_id", articleId);
                aIntent.putExtras(mBundle);
                startActivity(aIntent);
            }

            @Override
            public void onPraise(String id, int state) {
                praiseId = id;
                // The new state is the opposite of the shown one: 0 becomes 1, and any other value
                // becomes 0. The adapter changes only after the server confirms.
                if (state == 0) {
                    praiseState = 1;
                } else {
                    praiseState = 0;
                }
                mPresenter.praiseArticle(getPraiseRequestBody(praiseId, String.valueOf(praiseState)));
            }
        });

    }

    /**
     * 数据初始化
     */
    private void initData() {
        mPresenter.getNewsBanner();
        mPresenter.getMainAbstract();
        // pageIndex and isLoadMore are reset before the list request, so its callback treats the
        // result as a fresh first page that replaces the list and may insert pinned topics.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getMainInfoList(pageIndex, KDAppUtils.getVersionName());

    }

    /**
     * 接收eventbus的post
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle event) {
        // Delivered on the main thread, so the adapter can be changed directly. Only EVENT_DETAILS
        // with a bundle is handled; its operation selects one of three row updates keyed by
        // operation_id, and any other operation is ignored.
        if (event == null)
            return;

        int eventType = event.getEventType();
        Bundle eventData = event.getBundle();
        if (eventType == EventArticle.EVENT_DETAILS && eventData != null) {
            String data_operation = eventData.getString("operation");
            String data_operationId = eventData.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + data_operation + "  id=" + data_operationId);
            if ("delete_article".equals(data_operation)) {
                //删除文章后更新首页的列表数据
                if (mainAdapter != null) {
                    mainAdapter.deleteArticleAndRefresh(data_operationId);
                }
            } else if ("praise_article".equals(data_operation)) {
                //更新点赞状态
                if (mainAdapter != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a missing vote_state
                    // reads as 0; the same holds for comment_latest_num below.
                    int vote = eventData.getInt("vote_state");
                    mainAdapter.updatePraiseState(data_operationId, vote);
                }
            } else if ("comment_latest_num".equals(data_operation)) {
                //更新评论数
                if (mainAdapter != null) {
                    int commentNum = eventData.getInt("comment_latest_num");
                    mainAdapter.updateCommentNum(data_operationId, commentNum);
                }
            }
        }
    }

    @Override
    public void onSuccessGetBanner(BaseResp<NewsBannerResp> result) {
        // Any exception thrown while reading the response or binding the carousel is caught and
        // only logged.
        try {
            int statusCode = result.getStatus();
            // Status 1000 binds the data, 1002 hands off to KDUtils.startClearForLogin, and any
            // other status is logged; the other success callbacks branch the same way.
            if (statusCode == 1000) {
                KDLog.i(TAG, "轮播:数据获取 成功！");
                NewsBannerResp respData = result.getData();
                if (respData != null) {
                    mBannerList = respData.getActivities();
                    // Built from mBannerList in the same order, so carousel position n maps back
                    // to mBannerList item n in the click listener.
                    List<BannerEntity> subDot = getImageBannerEntities(mBannerList);
                    //设置是否自动轮播
                    xBanner.setAutoPlayAble(subDot.size() > 1);
                    xBanner.setBannerData(R.layout.item_banner_coner_img, subDot);
                    // Each page's RoundImageView is filled by loadBannerImage, which picks GIF or
                    // still decoding from the URL suffix.
                    xBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            BannerEntity bannerData = (BannerEntity) model;
                            String imgUrl = bannerData.getXBannerUrl();
                            RoundImageView bannerImage = view.findViewById(R.id.banner_image);
                            loadBannerImage(imgUrl, bannerImage);
                        }
                    });
                    //轮播图点击事件
                    xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, Object model, View view, int position) {
                            NewsBannerResp.ActivitiesBean banItem = mBannerList.get(position);
                            String bannerUrl = banItem.getLink();
                            // A null link, or one of five characters or fewer, opens nothing, but
                            // the click is still counted below.
                            if (bannerUrl != null && bannerUrl.length() > 5) {  // 判断是否有效网址
                                Intent bannerIntent = new Intent(getActivity(), InformationWebView.class);
                                Bundle bannerBundle = new Bundle();
                                bannerBundle.putString("link", bannerUrl);
                                bannerBundle.putString("title", banItem.getTitle());
                                bannerBundle.putString("downurl", "http://app.example/d");
                                bannerBundle.putString("content", banItem.getContent());
                                bannerBundle.putString("img", banItem.getImageurl());
                                bannerIntent.putExtras(bannerBundle);
                                startActivity(bannerIntent);
                            }
                            // 轮播广告界面点击量统计
                            MobclickAgent.onEvent(getContext(), "banner_ad");
                        }
                    });
                }
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            } else {
                KDLog.e(TAG, "轮播:数据获取 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "onSuccessGetBanner -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessGetMainAbstract(BaseResp<List<MainAbstractBean>> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "资讯摘要:数据获取 成功！");
                List<MainAbstractBean> resultList = result.getData();
                // The returned list goes to the adapter as the list header; the adapter null check
                // guards the case where the view was never set up.
                if (mainAdapter != null)
                    mainAdapter.updateHeadAndRefresh(resultList);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            } else {
                KDLog.e(TAG, "资讯摘要:数据获取 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "onSuccessGetMainAbstract -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessGetMainInfoList(BaseResp<MainInfoListResp> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "信息列表:数据获取 成功！");
                MainInfoListResp resultData = result.getData();
                // A missing data or user-topic object throws here and lands in the catch, which
                // only logs; the finally block still stops the indicator.
                List<ArticleBean> infoList = resultData.getUserTopicDTO().getList();
                List<TopicBean> topList = resultData.getTop();
                List<MainInfoEntity> subList = new ArrayList<>();

                int sizeList = infoList.size();
                for (int i = 0; i < sizeList; i++) {
                    MainInfoEntity entity = new MainInfoEntity();
                    entity.setArticleBean(infoList.get(i));
                    subList.add(entity);
                }

                // Pinned topics are added only on page 1, as one combined entry.
                if (pageIndex == 1) {
                    if (topList != null && topList.size() > 0) {
                        // With 5 articles the entry goes to index 2; with 1 article min(2,1)=1
                        // puts it after that article; with none it goes to index 0.
                        MainInfoEntity topEntity = new MainInfoEntity();
                        topEntity.setTopicBeans(topList);
                        // 置顶话题插入到第三项，列表不足时追加到末尾
                        subList.add(Math.min(2, subList.size()), topEntity);
                    }
                }
                // isLoadMore tells the adapter whether to append this page or replace the list.
                mainAdapter.updateListAndRefresh(subList, isLoadMore);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            } else {
                // Roll back the page bump so the next load-more asks for the same page again.
                if (isLoadMore) pageIndex--;
                KDLog.e(TAG, "信息列表:数据获取 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "onSuccessGetMainInfoList -> Catch error: " + e.getMessage());
        } finally {
            // Runs on every outcome, exceptions included, and stops whichever indicator matches
            // this request if it is still running.
            if (isLoadMore) {
                if (vSmartRefreshLayout != null && vSmartRefreshLayout.isLoading()) {
                    vSmartRefreshLayout.finishLoadMore();
                }
            } else {
                if (vSmartRefreshLayout != null && vSmartRefreshLayout.isRefreshing()) {
                    vSmartRefreshLayout.finishRefresh();
                }
            }
        }
    }

    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "点赞处理 成功！");
                if (mainAdapter != null) {
                    // Applies the id and state stored by the last onPraise call.
                    mainAdapter.updatePraiseState(praiseId, praiseState);
                }
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getContext());
            } else {
                KDLog.e(TAG, "点赞处理 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞处理 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetBanner(Throwable e) {
        KDLog.e(TAG, "首页：轮播获取 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onErrorGetMainAbstract(Throwable e) {
        KDLog.e(TAG, "首页：资讯摘要 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onErrorGetMainInfoList(Throwable e) {
        String errorMsg = e.getMessage();
        KDLog.e(TAG, "首页：信息列表数据获取 失败！page=" + pageIndex + "  errMsg=" + errorMsg + "  isLoadMore=" + isLoadMore);
        // Same rollback as the failure branch of onSuccessGetMainInfoList: a load-more lowers
        // pageIndex and stops the load indicator, otherwise the refresh indicator is stopped.
        if (isLoadMore) {
            pageIndex--;
            if (vSmartRefreshLayout != null && vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        } else if (vSmartRefreshLayout != null && vSmartRefreshLayout.isRefreshing()) {
            vSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onErrorPraiseArticle(Throwable e) {
        KDLog.e(TAG, "首页：点赞 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 从接口返回的数据列表转换为轮播图使用的对象列表
     */
    private List<BannerEntity> getImageBannerEntities(List<NewsBannerResp.ActivitiesBean> bannerList) {
        // Keeps the input order and takes only each item's image URL; a null list throws, which
        // the caller's catch logs.
        List<BannerEntity> subDot = new ArrayList<>();
        for (NewsBannerResp.ActivitiesBean banItem : bannerList) {
            String url = banItem.getImageurl();
            subDot.add(new BannerEntity(url));
        }
        return subDot;
    }

    private void loadBannerImage(String imgUrl, ImageView iv) {
        // Loading through the application context ties the Glide request to the application's
        // lifecycle rather than to this fragment's.
        DrawableTypeRequest<String> request = Glide.with(getContext().getApplicationContext()).load(imgUrl);
        // The suffix check is case-sensitive, so a URL ending in .GIF takes the still-image path.
        // Both paths use the same placeholder and error drawable and center-crop the image.
        if (imgUrl.endsWith(".gif")) {
            //加载Gif图片处理
            request.asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.home_banner_icon)
                    .error(R.drawable.home_banner_icon)
                    .centerCrop()
                    .into(iv);
        } else {
            //加载图片处理
            request.placeholder(R.drawable.home_banner_icon)
                    .error(R.drawable.home_banner_icon)
                    .centerCrop()
                    .into(iv);
        }
    }

    /**
     * 获取点赞发送的信息
     */
    private RequestBody getPraiseRequestBody(String id, String type) {
        // Returns null if building the JSON fails. Otherwise the body is a UTF-8 JSON object with
        // id, type (the new like state as text), os and version.
        RequestBody body = null;
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("id", id);
            jObj.put("type", type);
            jObj.put("os", "android");
            jObj.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return body;
    }
}
