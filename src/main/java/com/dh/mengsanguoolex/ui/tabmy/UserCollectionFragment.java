/*
 * Shows a user's collected articles as a paged list and lets the reader open or praise them.
 * getInstance stores the user id in the arguments. initView registers with EventBus, builds the
 * list and wires the listeners, and lazyLoadData asks the presenter for page 1. The presenter's
 * success and error callbacks share pageIndex and isLoadMore with the load-more listener, so a
 * following page that fails is rolled back. Praise taps store praiseId and praiseState for the
 * success handler, and EventBus events from the article details screen patch the adapter in place.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.UserCollectionContract;
import com.dh.mengsanguoolex.mvp.presenter.UserCollectionPresenter;
import com.dh.mengsanguoolex.ui.adpter.ArticleAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏（收藏列表）
 */
public class UserCollectionFragment extends BaseMVPFragment<UserCollectionPresenter> implements UserCollectionContract.IView {

    /**
     * Log tag passed to every KDLog call in this class.
     */
    private final String TAG = "PostFragment";
    /**
     * Arguments key written by getInstance and read back in initSet; both must use this same key.
     */
    public static final String EXTRA_USER_ID = "user_id";
    @BindView(R.id.user_collection_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.user_collection_refreshLayout)
    SmartRefreshLayout vSmartRefreshLayout;
    @BindView(R.id.user_collection_no_data_layout)
    LinearLayout vNoDataLayout;

    /**
     * One-based number of the last requested page; the load-more listener raises it before each
     * request, and the failure paths lower it again.
     */
    private int pageIndex = 1;
    /**
     * True while the latest request is for a following page, so the adapter appends instead of
     * replacing and the callbacks close the load-more spinner; initData and refreshData reset it
     * to false.
     */
    private boolean isLoadMore = false;
    /**
     * App version name read once in initSet and sent with every list request.
     */
    private String kdVersion;
    private String mUid;//用户ID
    /**
     * Praise type of the last request: 1 to praise, 0 to cancel, and -1 until the first tap;
     * onSuccessPraiseArticle applies it to the adapter.
     */
    private int praiseState = -1;//点赞状态
    /**
     * Article id of the last praise request, read back by onSuccessPraiseArticle.
     */
    private String praiseId;//点过赞的文章id
    private ArticleAdapter articleAdapter;

    /**
     * Keeps the user id in the fragment's arguments bundle, which Android restores when it
     * recreates the fragment.
     */
    public static UserCollectionFragment getInstance(String uid) {
        UserCollectionFragment fragment = new UserCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected UserCollectionPresenter bindPresenter() {
        return new UserCollectionPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_collection;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // registration; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        // initSet must run first because it creates articleAdapter, which initListener then
        // attaches the click listener to.
        initSet();
        initListener();
    }

    @Override
    protected void lazyLoadData() {
        // Starts from the first page through initData.
        initData();
    }

    /**
     * 初始化设定
     */
    private void initSet() {
        // Without arguments mUid stays null and is still passed to the presenter.
        if (getArguments() != null) {
            mUid = getArguments().getString(EXTRA_USER_ID);
            KDLog.i(TAG, "initSet() - > uid = " + mUid);
        }

        kdVersion = KDAppUtils.getVersionName();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vRecyclerView.setLayoutManager(linearLayoutManager);
        articleAdapter = new ArticleAdapter(getActivity(), true);
        vRecyclerView.setAdapter(articleAdapter);
        // Hidden until a first-page response comes back empty.
        vNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        vSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, and the callbacks lower it again if that
                // page fails. Example: pageIndex 2 becomes 3, the request fails, it falls back to
                // 2, and the next pull asks for 3 again.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getUserCollection(mUid, pageIndex, kdVersion);
            }
        });

        // 点击事件
        articleAdapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean articleBean) {
                // Null items are ignored.
                if (articleBean == null) {
                    return;
                }
                String articleId = articleBean.getId();

                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                // SINGLE_TOP reuses a details activity already at the top of the stack instead of
                // launching another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", articleId);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPraise(String id, final int voteState) {
                UserCollectionFragment.this.praiseId = id;
                // The request asks for the opposite of the current state: voteState 0 sends type
                // "1" (praise), and any other value sends type "0" (cancel). The adapter changes
                // only after the server confirms, in onSuccessPraiseArticle.
                if (voteState == 0) {
                    UserCollectionFragment.this.praiseState = 1;
                } else {
                    UserCollectionFragment.this.praiseState = 0;
                }
                mPresenter.praiseArticle(getPraiseRequestBody(UserCollectionFragment.this.praiseId,
                        String.valueOf(UserCollectionFragment.this.praiseState)));
            }

        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resetting both fields makes the response replace the list from page 1 rather than append
        // to it.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserCollection(mUid, pageIndex, kdVersion);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same reset as initData, callable from outside the fragment to reload page 1.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserCollection(mUid, pageIndex, kdVersion);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * <pre><strong>Description: </strong>订阅事件，文章详情相关操作通知
     *
     * 处理事件：1.删除文章；2.文章（点赞、取消点赞）；3.评论成功，更新文章评论数
     * </pre>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle eventArticle) {
        if (eventArticle == null) {
            return;
        }

        int event_from = eventArticle.getEventType();
        Bundle bundle = eventArticle.getBundle();
        // Only events from the details screen that carry a bundle are handled; any other event
        // type or unknown operation is ignored.
        if (event_from == EventArticle.EVENT_DETAILS && bundle != null) {
            String op = bundle.getString("operation"); // 操作：delete_article,praise_article,comment_latest_num
            String opId = bundle.getString("operation_id"); // 操作对象id
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + op + "  id=" + opId);

            if ("delete_article".equals(op)) { // 删除文章
                if (articleAdapter != null) {
                    articleAdapter.deleteArticleAndRefresh(opId);
                }
            } else if ("praise_article".equals(op)) { // 文章（点赞、取消点赞）
                if (articleAdapter != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a missing vote_state is
                    // applied as 0.
                    int vote_state = bundle.getInt("vote_state");
                    articleAdapter.updatePraiseState(opId, vote_state);
                }
            } else if ("comment_latest_num".equals(op)) { // 评论成功，更新文章评论数
                if (articleAdapter != null) {
                    int latestNum = bundle.getInt("comment_latest_num");
                    articleAdapter.updateCommentNum(opId, latestNum);
                }
            }
        }
    }

    /**
     * 成功获取 收藏列表（文章列表）
     */
    @Override
    public void onSuccessGetUserCollection(BaseResp<UserTopicBean> respBean) {
        try {
            int statusCode = respBean.getStatus();
            // Only status 1000 touches the list. Status 1002 goes to startClearForLogin, and any
            // other status is logged and rolls back a load-more page.
            if (statusCode == 1000) {
                KDLog.i(TAG, "收藏列表:数据获取 成功！");
                UserTopicBean userTopicBean = respBean.getData();
                List<ArticleBean> dataList = userTopicBean.getList();
                // The no-data view shows only when page 1 is empty; an empty later page hides it,
                // and the list still goes to the adapter with isLoadMore true.
                if (pageIndex == 1 && (dataList == null || dataList.isEmpty())) {
                    vNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    vNoDataLayout.setVisibility(View.GONE);
                }
                // isLoadMore tells the adapter whether to append this page or replace the whole
                // list.
                articleAdapter.updateListAndRefresh(dataList, isLoadMore);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            } else {
                KDLog.e(TAG, "收藏列表:数据获取 失败！statusCode=" + statusCode);
                if (isLoadMore) {
                    // Undoes the raise done by the load-more listener, so the same page is
                    // requested next time.
                    pageIndex--;
                }
            }
        } catch (Exception e) {
            // A null getData() result throws a NullPointerException at getList, and that exception
            // is caught and logged here.
            KDLog.e(TAG, "收藏列表:数据获取  -> Catch error: " + e.getMessage());
        } finally {
            // Runs after every outcome, including the catch, so the load-more spinner does not
            // stay open after a following page responds.
            if (isLoadMore && vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 成功处理点赞
     */
    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> respBean) {
        try {
            int statusCode = respBean.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "点赞处理 成功！");
                if (articleAdapter != null) {
                    // Applies the state computed in onPraise now that the server has accepted it.
                    articleAdapter.updatePraiseState(praiseId, praiseState);
                }
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getContext());
            } else {
                KDLog.e(TAG, "点赞处理 失败！statusCode=" + statusCode);
                // The server's message becomes the toast text.
                String msg = respBean.getMsg();// 错误描述信息
                KDToast.showToast(getActivity(), msg);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞处理 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetUserCollection(Throwable e) {
        KDLog.e(TAG, "收藏列表:数据获取 失败！errMsg=" + e.getMessage());
        // A failed first page changes nothing; a failed following page steps pageIndex back and
        // closes the spinner.
        if (isLoadMore) {
            pageIndex--;
            if (vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onErrorPraiseArticle(Throwable e) {
        KDLog.e(TAG, "点赞处理 失败！errMsg=" + e.getMessage());
        KDToast.showToast(getActivity(), "点赞处理失败！请检查网络后重试~");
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
     * 文章点赞 请求体
     *
     * @param id   文章id
     * @param type 点赞操作类型（0:取消文章点赞；1:给文章点赞）
     */
    private RequestBody getPraiseRequestBody(String id, String type) {
        // Stays null if building the JSON throws, and that null is what the caller receives.
        RequestBody requestBody = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds id, type ("0" or "1" as a string), os and version, and is sent as
            // UTF-8 JSON.
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());

            requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

}
