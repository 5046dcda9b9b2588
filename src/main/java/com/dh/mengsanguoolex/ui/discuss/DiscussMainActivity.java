/*
 * Shows the discussion home screen: a horizontal strip of topic labels, two pinned images, and a
 * paged, pull-to-refresh list of posts, each of which opens its own detail screen. Setup in
 * initView runs in a fixed order: subscribe to EventBus, build the lists, attach listeners, then
 * request the topics and page 1 through the presenter. Presenter callbacks fill the adapters. The
 * fields pageIndex, isLoadMore and sortType are shared between the refresh, load-more and sort
 * handlers and the list callbacks, which read them to choose between append and replace and to
 * undo a failed page step. Praise taps keep their target in fields until the server confirms, and
 * EventBus events from other screens patch single list items.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.DiscussMainEntity;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.DiscussMainContract;
import com.dh.mengsanguoolex.mvp.presenter.DiscussMainPresenter;
import com.dh.mengsanguoolex.ui.adpter.DiscussMainAdapter;
import com.dh.mengsanguoolex.ui.adpter.DiscussTopicLabelAdapter;
import com.dh.mengsanguoolex.ui.adpter.DiscussTopicLabelPopMenuAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.decoration.GridItemDecoration;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论-首页
 */
public class DiscussMainActivity extends BaseMVPActivity<DiscussMainPresenter>
        implements DiscussMainContract.IView {
    /**
     * Log tag passed to every KDLog call in this activity.
     */
    private final String TAG = "DiscussMainActivity";
    /**
     * Placeholder view handed to ImmersionBar in initImmersionBar, so the layout leaves room under
     * the status bar.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_topbar_status_bar)
    View statusBarView;
    /**
     * Anchor for the topic popup, which drops down directly beneath it.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rl_discuss_top_bar)
    LinearLayout vTopBar;
    /**
     * Left pinned image; its click opens the article held in topImgLeftBean.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.iv_discuss_top)
    RoundImageView ivTopLeftImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.iv_discuss_bottom)
    RoundImageView ivTopRightImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_search)
    ImageView btnSearch;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_publish)
    ImageView btnPublish;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout vCollapsing;
    /**
     * Horizontal strip of topic labels; it is scrolled back to the selected label whenever the
     * popup closes.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tab_recyclerView)
    RecyclerView vTabRV;
    /**
     * Opens the popup that lists every topic label in a grid.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.iv_tab_spinner)
    ImageView vTabSpinner;
    /**
     * Hosts both pull-to-refresh and load-more; the list callbacks stop whichever spinner matches
     * the request kind.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.main_appbar)
    AppBarLayout vAppbar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.content_recyclerView)
    RecyclerView vContentRV;
    private DiscussMainAdapter mainAdapter;
    private DiscussTopicLabelAdapter topicLabelAdapter;
    /**
     * Created lazily on the first popup and reused by every later one.
     */
    private DiscussTopicLabelPopMenuAdapter popLabelAdapter;

    /**
     * Null until the first topic response with status 1000; the spinner button does nothing while
     * this is null or empty.
     */
    private List<SearchTopicBean> topicList;
    /**
     * Holds the most recently built popup; each show replaces it with a new window.
     */
    private CustomPopWindow mTopicLabelPopWindow;//更多话题标签

    /**
     * One-based page of the post list. Refresh and sort changes reset it to 1, load-more
     * increments it, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * True only while a load-more request is pending, so its response is appended; it also picks
     * which refresh spinner to stop.
     */
    private boolean isLoadMore = false;
    /**
     * Starts at 1 and changes only in onTypeSelect; it is sent with every list request and stored
     * in the page-1 header entry.
     */
    private int sortType = 1;//排序类型
    private String kdVersion;//应用版本号
    /**
     * State sent with the latest praise request, 1 or 0; -1 before the first tap. It reaches the
     * adapter only in onSuccessPraiseArticle.
     */
    private int praiseState = -1;//文章点赞状态
    /**
     * Article id of the latest praise request, paired with praiseState.
     */
    private String praiseId;//文章点赞 --id

    /**
     * Null until a list response carries at least two pinned images; clicks on the image are
     * ignored while it is null.
     */
    private DiscussMainResp.TopImagesBean topImgLeftBean;//置顶图左
    private DiscussMainResp.TopImagesBean topImgRightBean;//置顶图右

    @Override
    protected DiscussMainPresenter bindPresenter() {
        return new DiscussMainPresenter();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // initSet must run before initListener, because initListener attaches listeners to the
        // adapters that initSet creates.
        initSet();
        initListener();

        //接口请求
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * init>> 共用初始化配置
     */
    private void initSet() {
        this.kdVersion = KDAppUtils.getVersionName();
        sortType = 1;

        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(this);
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vTabRV.setLayoutManager(topicLayoutManager);
        // Adds 10 dp of spacing between the topic labels.
        vTabRV.addItemDecoration(
                new SpaceItemDecoration(ScreenUtils.dp2px(10), 2)
        );
        topicLabelAdapter = new DiscussTopicLabelAdapter(this);
        vTabRV.setAdapter(topicLabelAdapter);

        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(this);
        contentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vContentRV.setLayoutManager(contentLayoutManager);
        mainAdapter = new DiscussMainAdapter(this);
        vContentRV.setAdapter(mainAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(v -> finish());
        btnSearch.setOnClickListener(v -> startActivity(new Intent(this, DiscussSearchActivity.class)));
        vTabSpinner.setOnClickListener(v -> {
            // A tap while the popup is showing is ignored so that a second window is not stacked
            // on top of it.
            if (mTopicLabelPopWindow != null && mTopicLabelPopWindow.isShowing())
                return;
            if (topicList != null && !topicList.isEmpty())
                showTopicLabelPopMenu(topicList);
        });
        //publish>>
        btnPublish.setOnClickListener(v -> startActivity(new Intent(this, PublishActivity.class)));

        //srf-layout
        vSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with page 1 shown, load-more requests page 2; if that fails, the
                // callbacks set pageIndex back to 1, so the next load-more asks for page 2 again.
                pageIndex += 1;
                isLoadMore = true;
                //request>>
                mPresenter.getDiscussMainInfoList(sortType, pageIndex, kdVersion, "");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads the topic labels as well and restarts the post list at page 1.
                initData();
            }
        });

        //话题标签>>
        topicLabelAdapter.setOnItemClickListener(new DiscussTopicLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // Marks the label in the strip before opening the topic screen; the popup's item
                // handler also runs this listener, so both paths behave the same.
                topicLabelAdapter.updateSelect(position);
                //话题详情-界面>>
                Intent intent = new Intent(DiscussMainActivity.this, TopicDetailsActivity.class);
                intent.putExtra("topic_name", name);
                startActivity(intent);
            }
        });
        //主adapter-点击
        mainAdapter.setOnItemClickListener(new DiscussMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean articleBean) {
                String articleId = articleBean.getId();
                //讨论详情界面>>
                Intent intent = new Intent(DiscussMainActivity.this, ArticleDetailsActivity.class);
                // SINGLE_TOP keeps a new ArticleDetailsActivity from stacking on an identical one
                // already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", articleId);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPraise(String id, int praiseState) {
                KDLog.d(TAG, "当前点赞状态：" + praiseState);
                praiseId = id;
                // Toggles the reported state: 0 sends type "1", and any other value sends "0". The
                // list item is not changed here; it waits for onSuccessPraiseArticle.
                if (praiseState == 0) {
                    DiscussMainActivity.this.praiseState = 1;
                } else {
                    DiscussMainActivity.this.praiseState = 0;
                }
                //上传点赞处理
                mPresenter.praiseArticle(getPraiseRequestBody(praiseId, String.valueOf(DiscussMainActivity.this.praiseState)));
            }

            @Override
            public void onTypeSelect(int type) {
                KDLog.d(TAG, "切换了筛选条件：type：" + type);
                // Choosing the sort that is already active sends no request.
                if (sortType == type)
                    return;
                sortType = type;
                //reset_data
                pageIndex = 1;
                isLoadMore = false;
                //request>>
                mPresenter.getDiscussMainInfoList(sortType, pageIndex, kdVersion, "");
            }
        });

        //置顶图[左]
        ivTopLeftImg.setOnClickListener(v -> {
            // Ignored until a response has filled the pinned-image beans.
            if (topImgLeftBean == null)
                return;
            String articleId = topImgLeftBean.getId();
            //文章详情界面>>
            Intent intent = new Intent(DiscussMainActivity.this, ArticleDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("article_id", articleId);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        //置顶图[右]
        ivTopRightImg.setOnClickListener(v -> {
            if (topImgRightBean == null)
                return;
            String articleId = topImgRightBean.getId();
            //文章详情界面>>
            Intent intent = new Intent(DiscussMainActivity.this, ArticleDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("article_id", articleId);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    //net>>
    private void initData() {
        //request>>
        mPresenter.getPublishTopic("", kdVersion);
        // The reset must happen before the request, because the response handler reads pageIndex
        // and isLoadMore to decide on the header and on append or replace.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getDiscussMainInfoList(sortType, pageIndex, kdVersion, "");
    }

    /**
     * Runs on the main thread because it changes adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle event) {
        if (event == null)
            return;
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        // Only event type 1 that carries a bundle is handled; "operation" picks the update, and
        // "operation_id" names the article.
        if (eventType == 1 && bundle != null) {//帖子（文章）详情事件
            String operation = bundle.getString("operation");
            String articleId = bundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + operation + "  id=" + articleId);
            if ("delete_article".equals(operation)) {//发布者删除文章
                if (mainAdapter != null)
                    mainAdapter.deleteArticleAndRefresh(articleId);//delete>>
            } else if ("praise_article".equals(operation)) {//点赞操作事件
                if (mainAdapter != null) {
                    // Bundle.getInt returns 0 when "vote_state" is absent.
                    int praiseState = bundle.getInt("vote_state");
                    mainAdapter.updatePraiseState(articleId, praiseState);//点赞
                }
            } else if ("comment_latest_num".equals(operation)) {//回复操作-更新评论数量
                if (mainAdapter != null) {
                    int commentNum = bundle.getInt("comment_latest_num");
                    mainAdapter.updateCommentNum(articleId, commentNum);//评论
                }
            }
        }
    }

    /**
     * 推荐话题标签-数据获取
     */
    @Override
    public void onSuccessGetPublishTopic(BaseResp<List<SearchTopicBean>> resp) {
        try {
            int statusCode = resp.getStatus();
            // Status 1000 takes the data branch, and 1002 is handed to KDUtils.startClearForLogin;
            // any other status is only logged.
            if (statusCode == 1000) {
                KDLog.i(TAG, "推荐话题标签: 成功！");
                // Kept so that the spinner popup can show the same labels later.
                topicList = resp.getData();
                KDLog.i(TAG, "推荐话题标签::" + topicList);
                topicLabelAdapter.updateAndRefresh(topicList);//update_data_refresh>>
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.e(TAG, "推荐话题标签: 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "推荐话题标签 -> Catch error: " + e.getMessage());
        }
    }

    /**
     * 信息列表-数据获取
     */
    @Override
    public void onSuccessGetDiscussMainInfoList(BaseResp<DiscussMainResp> resp) {
        // Becomes true only after the adapter accepts the data; the finally block reads it to undo
        // a failed page step.
        boolean loaded = false;
        try {
            int statusCode = resp.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "信息列表:数据获取 成功！");
                DiscussMainResp data = resp.getData();
                List<DiscussMainResp.GfTopicBean> gfTopicList = data.getGfTopic();//GF(官方)帖子
                List<DiscussMainResp.TopImagesBean> topImagesList = data.getTopImages();//置顶图
                UserTopicBean userTopicBean = data.getUserTopic();//用户帖子列表
                // With fewer than two pinned images, the previous beans and images stay in place;
                // any images after the second are ignored.
                if (topImagesList != null && topImagesList.size() >= 2) {
                    topImgLeftBean = topImagesList.get(0);
                    topImgRightBean = topImagesList.get(1);
                    String leftImg = topImagesList.get(0).getImage();
                    String rightImg = topImagesList.get(1).getImage();
                    Glide.with(this).load(leftImg).centerCrop().into(ivTopLeftImg);
                    Glide.with(this).load(rightImg).centerCrop().into(ivTopRightImg);
                }
                List<DiscussMainEntity> infoList = new ArrayList<>();
                // The header entry is built only for page 1, placed at index 0, and carries the
                // current sortType. Load-more pages hold user posts only.
                if (pageIndex == 1 && gfTopicList != null) {//首页-GF帖子
                    DiscussMainEntity entityGF = new DiscussMainEntity();
                    entityGF.setGfTopic(gfTopicList);
                    entityGF.setSortType(sortType);
                    infoList.add(entityGF);
                }
                // A null userTopicBean or list throws here; the catch logs it, and loaded stays
                // false.
                List<ArticleBean> sourceList = userTopicBean.getList();
                for (ArticleBean bean : sourceList) {
                    DiscussMainEntity entityUser = new DiscussMainEntity();
                    entityUser.setArticleBean(bean);
                    infoList.add(entityUser);
                }

                // isLoadMore tells the adapter whether to append this page or replace the list.
                mainAdapter.updateListAndRefresh(infoList, isLoadMore);//update_data_refresh>>
                loaded = true;
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.e(TAG, "信息列表:数据获取 失败！statusCode=" + statusCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "信息列表 -> Catch error: " + e.getMessage());
        } finally {
            // Example: a load-more moved pageIndex from 2 to 3; if the page did not load, it goes
            // back to 2 so the next attempt requests page 3 again.
            if (isLoadMore && !loaded)
                pageIndex -= 1;
            // Each spinner is stopped only if it is running, because a sort change or the first
            // load sends a request without one.
            if (isLoadMore) {
                if (vSmartRefreshLayout.isLoading())
                    vSmartRefreshLayout.finishLoadMore();
            } else {
                if (vSmartRefreshLayout.isRefreshing())
                    vSmartRefreshLayout.finishRefresh();
            }
        }
    }

    /**
     * 点赞处理-数据获取
     */
    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            // Applies the stored praiseId and praiseState only after the server confirms. On
            // another status, the item stays unchanged and the server's message is shown.
            if (statusCode == 1000) {
                KDLog.i(TAG, "点赞处理 成功！");
                if (mainAdapter != null)
                    mainAdapter.updatePraiseState(praiseId, praiseState);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.e(TAG, "点赞处理 失败！statusCode=" + statusCode);
                KDToast.showToast(this, resp.getMsg());
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞处理 -> Catch error: " + e.getMessage());
        }
    }


    @Override
    public void onErrorGetPublishTopic(Throwable e) {
        KDLog.e(TAG, "推荐话题标签:数据获取 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onErrorGetDiscussMainInfoList(Throwable e) {
        KDLog.e(TAG, "信息列表:数据获取 失败！errMsg=" + e.getMessage());
        // Mirrors the finally block of the success callback: on a network error, load-more steps
        // the page back and stops the load spinner.
        if (isLoadMore) {
            pageIndex -= 1;
            if (vSmartRefreshLayout.isLoading())
                vSmartRefreshLayout.finishLoadMore();
        } else {
            if (vSmartRefreshLayout.isRefreshing())
                vSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onErrorPraiseArticle(Throwable e) {
        KDLog.e(TAG, "点赞处理 失败！errMsg=" + e.getMessage());
        KDToast.showToast(this, "点赞处理失败！请检查网络后重试~");
    }

    /******************************** UI 交互统一管理 ********************************/

    @Override
    public void showLoading() {
        // Uses the shared WaitDialog instance for both showing and dismissing.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**************************************** 内部usd ***************************************/

    /**
     * 显示话题标签菜单-弹窗
     */
    private void showTopicLabelPopMenu(List<SearchTopicBean> list) {
        // A fresh view is inflated for each show. Its handlers read mTopicLabelPopWindow only when
        // clicked, which happens after the field is assigned below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_tab_select, null);
        handleTopicLabelPopWinMenu(contentView, list);
        mTopicLabelPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)//屏幕背景是否变暗
                .setBgDarkAlpha(0.5f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismissal, scrolls the strip so the selected label sits at its left
                        // edge (offset 0); -1 means no label is selected, so nothing scrolls.
                        if (topicLabelAdapter != null) {
                            int selectPosition = topicLabelAdapter.getSelectPosition();
                            if (selectPosition != -1) {
                                vTabRV.scrollToPosition(selectPosition);
                                LinearLayoutManager layoutManager = ((LinearLayoutManager) vTabRV.getLayoutManager());
                                layoutManager.scrollToPositionWithOffset(selectPosition, 0);
                            }
                        }
                    }

                })
                .create()
                .showAsDropDown(vTopBar, 0, 0);
    }

    /**
     * handle>> TopicLabel-PopWin-menu
     */
    private void handleTopicLabelPopWinMenu(View parentView, List<SearchTopicBean> list) {
        ImageView closeBtn = (ImageView) parentView.findViewById(R.id.popwin_discuss_close);
        RecyclerView popRV = parentView.findViewById(R.id.popwin_discuss_recyclerView);

        closeBtn.setOnClickListener(v -> {
            if (mTopicLabelPopWindow != null)
                mTopicLabelPopWindow.dismiss();
        });

        // Lays the labels out in three columns, with transparent gaps of 10 dp between columns and
        // 12 dp between rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DiscussMainActivity.this, 3);
        popRV.addItemDecoration(new GridItemDecoration.Builder()
                .setColumnValue(ScreenUtils.dp2px(10))
                .setRawValue(ScreenUtils.dp2px(12))
                .setDividerColor(getResources().getColor(R.color.transparent))
                .build());
        popRV.setLayoutManager(gridLayoutManager);

        // The adapter outlives each popup; only its selection, listener and data are reset here.
        if (popLabelAdapter == null)
            popLabelAdapter = new DiscussTopicLabelPopMenuAdapter(this);
        // Copies the strip's current selection so that both lists highlight the same label.
        if (topicLabelAdapter != null)
            popLabelAdapter.updateSelect(topicLabelAdapter.getSelectPosition());
        popRV.setAdapter(popLabelAdapter);

        popLabelAdapter.setOnItemClickListener(new DiscussTopicLabelPopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // Marks the pick, then runs the strip adapter's listener set in initListener,
                // which updates the strip and opens the topic screen. This assumes both adapters
                // index the same topicList. Closing the popup then triggers the scroll in the
                // dismiss listener.
                popLabelAdapter.updateSelect(position);
                //同步>>tab
                if (topicLabelAdapter != null) {
                    DiscussTopicLabelAdapter.OnItemClickListener itemClickListener = topicLabelAdapter.getItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, name);
                    }
                }
                if (mTopicLabelPopWindow != null && mTopicLabelPopWindow.isShowing())
                    mTopicLabelPopWindow.dismiss();
            }
        });

        // Data is set last, after the selection and the listener are in place.
        popLabelAdapter.updateAndRefresh(list);
    }

    /**
     * 获取请求参数-点赞申请
     */
    private RequestBody getPraiseRequestBody(String articleId, String praiseType) {
        // Body fields: article id, requested type "1" or "0", the platform, and the app version.
        JSONObject object = new JSONObject();
        RequestBody body = null;
        try {
            object.put("id", articleId);
            object.put("type", praiseType);
            object.put("os", "android");
            object.put("version", KDAppUtils.getVersionName());
            // If building the JSON throws, the method returns null, and that null is passed on to
            // praiseArticle.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
