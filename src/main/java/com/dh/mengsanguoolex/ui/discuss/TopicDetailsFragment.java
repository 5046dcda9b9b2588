/*
 * Shows a paged, pull-to-refresh list of articles for one topic, fetched through the presenter and
 * drawn by ArticleAdapter. The first lazy load, refresh and load-more each set pageIndex and
 * isLoadMore before calling getTopicDetails. The success and error callbacks read those same
 * fields to choose between replacing and appending, whether to show the empty layout, whether to
 * roll the page back, and which spinner to stop. A praise tap stores its article id and new state
 * in fields, and the adapter is updated from them only when the server confirms. EventBus events
 * patch deleted articles, praise states and comment counts in the list in place.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailsPageContract;
import com.dh.mengsanguoolex.mvp.presenter.TopicDetailsPagePresenter;
import com.dh.mengsanguoolex.ui.adpter.ArticleAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe : 话题详情 Fragment
 */
public class TopicDetailsFragment extends BaseMVPFragment<TopicDetailsPagePresenter> implements TopicDetailsPageContract.IView {

    private final String TAG = "TopicDetailsFragment";

    /**
     * Argument keys written by getInstance and read back in initSet; the value under the sort key
     * ends up in the field type.
     */
    public static final String EXTRA_TOPIC_NAME = "topic_name";
    public static final String EXTRA_TOPIC_TYPE = "sort_type";
    /**
     * Id of the article in the latest praise request; onSuccessPraiseArticle reads it back
     * together with praiseState.
     */
    private String praiseId;

    /**
     * These view fields are assigned directly by TopicDetailsFragment_ViewBinding in the same
     * package, so they cannot be private.
     */
    @BindView(R.id.topic_details_RefreshLayout)
    SmartRefreshLayout vSmartRefreshLayout;
    @BindView(R.id.topic_details_recycler)
    RecyclerView vRecyclerView;
    @BindView(R.id.topic_details_no_data_layout)
    LinearLayout vNoDataLayout;

    private ArticleAdapter articleAdapter;
    /**
     * One-based page number: load-more raises it before the request, refresh resets it to 1, and a
     * failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * True means the next list response is appended and the load-more spinner is stopped; false
     * means the response replaces the list and the refresh spinner is stopped.
     */
    private boolean isLoadMore = false;

    private String topicName;
    /**
     * Default sort used when the arguments do not carry one.
     */
    private String type = "top";
    private String kdVersion;
    /**
     * Stays -1 until the first praise tap, then holds 1 or 0, the state that was requested.
     */
    private int praiseState = -1;

    /**
     * 根据话题名和排序类型创建 Topic 详情实例
     *
     * @param topicName 话题主题
     * @param sortType  类型
     */
    public static TopicDetailsFragment getInstance(String topicName, String sortType) {
        // Values travel in the arguments Bundle, which Android restores when it re-creates the
        // fragment, instead of through constructor parameters.
        TopicDetailsFragment topicDetailsFragment = new TopicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TOPIC_NAME, topicName);
        bundle.putString(EXTRA_TOPIC_TYPE, sortType);
        topicDetailsFragment.setArguments(bundle);
        return topicDetailsFragment;
    }

    @Override
    protected TopicDetailsPagePresenter bindPresenter() {
        return new TopicDetailsPagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_details;
    }

    @Override
    protected void initView(View rootView) {
        // Registration here pairs with the unregister in onDestroyView, so each created view has
        // one registration; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        // initSet must run first, because it creates articleAdapter, which initListener
        // dereferences.
        initSet();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    private void initSet() {

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(EXTRA_TOPIC_NAME)) {
                topicName = args.getString(EXTRA_TOPIC_NAME);
            }
            // If the key is present, its value replaces the "top" default, even when that value is
            // null.
            if (args.containsKey(EXTRA_TOPIC_TYPE)) {
                type = args.getString(EXTRA_TOPIC_TYPE);
            }
            KDLog.i(TAG, "initView() - > topicName = " + topicName + " ,type = " + type);
        }

        // Read once and sent with every list request.
        kdVersion = KDAppUtils.getVersionName();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vRecyclerView.setLayoutManager(mLayoutManager);

        //  帖子列表适配器
        articleAdapter = new ArticleAdapter(getActivity());
        vRecyclerView.setAdapter(articleAdapter);
    }

    private void initListener() {
        vSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; onErrorGetTopicDetails undoes this if the
                // request fails.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getTopicDetails(type, topicName, pageIndex, kdVersion);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                isLoadMore = false;
                mPresenter.getTopicDetails(type, topicName, pageIndex, kdVersion);
            }
        });

        //  点击事件
        articleAdapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean item) {
                if (item == null) {
                    return;
                }
                String articleId = item.getId();
                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                // With SINGLE_TOP, an ArticleDetailsActivity already at the top of the task
                // receives this intent instead of a new instance being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putString("article_id", articleId);
                intent.putExtras(b);
                startActivity(intent);
            }

            @Override
            public void onPraise(String id, int voteState) {
                praiseId = id;
                // Toggle: a current state of 0 requests 1, and any other value requests 0; for
                // example, voteState 1 sends "0".
                if (voteState == 0) {
                    praiseState = 1;
                } else {
                    praiseState = 0;
                }
                // The adapter is not changed here; the new state is shown only after
                // onSuccessPraiseArticle gets status 1000.
                mPresenter.praiseArticle(getPraiseRequestBody(praiseId, String.valueOf(praiseState)));
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // The initial load uses the same page-1 replace path as a pull-to-refresh.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getTopicDetails(type, topicName, pageIndex, kdVersion);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle event) {
        if (event == null) {
            return;
        }
        int eventType = event.getEventType();
        Bundle b = event.getBundle();
        // Only event type 1 with a bundle is handled; the operation name and the target article id
        // are read from it, and any other event is ignored.
        if (eventType == 1 && b != null) {
            String op = b.getString("operation");
            String articleId = b.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + op + "  id=" + articleId);
            if ("delete_article".equals(op)) {
                if (articleAdapter != null) {
                    articleAdapter.deleteArticleAndRefresh(articleId);
                }
            } else if ("praise_article".equals(op)) {
                if (articleAdapter != null) {
                    // This local variable hides the praiseState field, which stays unchanged.
                    int praiseState = b.getInt("vote_state");
                    articleAdapter.updatePraiseState(articleId, praiseState);
                }
            } else if ("comment_latest_num".equals(op)) {
                if (articleAdapter != null) {
                    int commentNum = b.getInt("comment_latest_num");
                    articleAdapter.updateCommentNum(articleId, commentNum);
                }
            }
        }
    }

    /**
     * 成功获取数据
     */
    @Override
    public void onSuccessGetTopicDetails(BaseResp<TopicDetailsResp> resp) {
        // A null data, user topic or response throws inside the try; it is logged, and the finally
        // block still stops the spinner.
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "帖子列表:数据获取 成功！");
                    TopicDetailsResp data = resp.getData();
                    List<ArticleBean> list = data.getUserTopic().getList();
                    // The empty layout appears only when the first page is empty. For example, if
                    // page 3 returns an empty list, the layout stays hidden and the adapter is
                    // still called with isLoadMore true.
                    if (pageIndex == 1 && (list == null || list.isEmpty())) {
                        vNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        vNoDataLayout.setVisibility(View.GONE);
                    }
                    //刷新列表
                    articleAdapter.updateListAndRefresh(list, isLoadMore);
                    break;
                case 1002:  //  登录验证失败
                    KDUtils.startClearForLogin(getActivity());
                    break;
                default:
                    KDLog.e(TAG, "帖子列表:数据获取 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "帖子列表:数据获取  -> Catch error: " + e.getMessage());
        } finally {
            // Runs for every status and after any exception. The isLoading and isRefreshing checks
            // skip the finish call when no spinner is showing, as on the first lazy load.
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
     * 成功执行点赞 回调
     */
    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "点赞处理 成功！");
                    if (articleAdapter != null) {
                        // Applies the id and state stored by onPraise, so the row changes only
                        // after the server accepts the praise.
                        articleAdapter.updatePraiseState(praiseId, praiseState);
                    }
                    break;
                case 1002:  //  登录验证失败
                    KDUtils.startClearForLogin(getContext());
                    break;
                default:
                    KDLog.e(TAG, "点赞处理 失败！statusCode=" + statusCode);
                    String msg = resp.getMsg();
                    // The server's own message is shown to the user for any unhandled status.
                    KDToast.showToast(getActivity(), msg);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞处理 -> Catch error: " + e.getMessage());
        }
    }

    /**
     * 数据获取失败 回调
     */
    @Override
    public void onErrorGetTopicDetails(Throwable throwable) {
        KDLog.e(TAG, "帖子列表:数据获取 失败！errMsg=" + throwable.getMessage());
        // Only a failed load-more rolls the page back. For example, a failed request for page 3
        // sets pageIndex back to 2, so the next pull asks for page 3 again. The guard keeps the
        // page at 1 or above.
        if (isLoadMore) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (vSmartRefreshLayout.isLoading())
                vSmartRefreshLayout.finishLoadMore();
        } else {
            if (vSmartRefreshLayout.isRefreshing())
                vSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 点赞处理 失败回调
     */
    @Override
    public void onErrorPraiseArticle(Throwable throwable) {
        KDLog.e(TAG, "点赞处理 失败！errMsg=" + throwable.getMessage());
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
     * Builds a JSON body with id, type, os and version. The type parameter here carries the praise
     * state and hides the sort-type field; the method returns null if a JSONException is thrown.
     */
    private RequestBody getPraiseRequestBody(String id, String type) {
        RequestBody body = null;
        JSONObject param = new JSONObject();
        try {
            param.put("id", id);
            param.put("type", type);
            param.put("os", "android");
            param.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

}
