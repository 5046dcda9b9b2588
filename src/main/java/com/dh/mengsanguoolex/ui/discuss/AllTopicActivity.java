/*
 * Lists all discussion topics in a paged, pull-to-refresh list and lets the user subscribe to or
 * unsubscribe from each one. initView registers for EventBus events, sets up the list and
 * listeners, then asks the presenter for page 1. Refresh resets to page 1 and load-more advances
 * pageIndex, and isLoadMore tells the adapter whether to append or replace. A subscription tap
 * saves the topic and target state in opTopicName and opState, and the success callback reads them
 * to toast and update the row. Changes made on other screens arrive as EventTopicSubscription
 * events.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.AllTopicResp;
import com.dh.mengsanguoolex.bean.net.TopicBean;
import com.dh.mengsanguoolex.event.EventTopicSubscription;
import com.dh.mengsanguoolex.mvp.contract.AllTopicContract;
import com.dh.mengsanguoolex.mvp.presenter.AllTopicPresenter;
import com.dh.mengsanguoolex.ui.adpter.DiscussTopicAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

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
 * Describe: 讨论区 - 全部话题列表界面
 */
public class AllTopicActivity extends BaseMVPActivity<AllTopicPresenter> implements AllTopicContract.IView {
    private final String TAG = "AllTopicActivity";

    /**
     * Tells onSuccessGetAllTopic whether the page is appended (true) or replaces the list (false).
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page last requested; a failed load-more steps it back by one so the next attempt
     * asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * App version code as text, sent with every page request.
     */
    private String version;

    /**
     * Target state of the pending subscription request (1 subscribe, 0 unsubscribe), read back
     * when the server replies; a second tap before the reply overwrites it and opTopicName.
     */
    private int opState = 0;
    private String opTopicName;

    private DiscussTopicAdapter topicAdapter;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(statusBarView)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_topic_all;
    }

    @Override
    protected AllTopicPresenter bindPresenter() {
        return new AllTopicPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent runs only while the activity
        // exists.
        EventBus.getDefault().register(this);

        //初始化设置
        initSet();
        //监听
        initListener();

        pageIndex = 1;
        isLoadMore = false;
        version = String.valueOf(KDAppUtils.getVersionCode());
        //请求数据
        mPresenter.getAllTopic(pageIndex, version);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSet() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.setLayoutManager(layoutManager);

        // Divider lines start 76 dp in from the left edge.
        final LineItemDecoration decoration = new LineItemDecoration.Builder()
                .setMarginLeft(ScreenUtils.dp2px(76))
                .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                .build();
        vRecyclerView.addItemDecoration(decoration);

        topicAdapter = new DiscussTopicAdapter(this);
        vRecyclerView.setAdapter(topicAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(v -> finish());

        topicAdapter.setOnItemClickListener(new DiscussTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopicBean bean) {
                //跳转话题详情界面
                Intent detailsIntent = new Intent(AllTopicActivity.this, TopicDetailsActivity.class);
                detailsIntent.putExtra("topic_name", bean.getName());
                startActivity(detailsIntent);
            }

            @Override
            public void onSubscription(String topicName, int subscription) {
                opTopicName = topicName;
                //状态 0未订阅，1已订阅
                if (subscription == 0) {
                    opState = 1;
                } else {
                    opState = 0;
                }
                //请求数据
                RequestBody requestBody = getRecruitRequestBody(topicName, opState);
                mPresenter.subscriptionTopic(requestBody);
            }
        });

        vSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer's loading indicator is stopped at once rather than when the reply
                // arrives.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                pageIndex++;
                isLoadMore = true;
                //请求话题数据
                mPresenter.getAllTopic(pageIndex, version);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // A refresh always restarts at page 1 and replaces the list, whatever pages were
                // loaded before.
                pageIndex = 1;
                isLoadMore = false;
                //请求话题数据
                mPresenter.getAllTopic(pageIndex, version);
            }
        });
    }

    /**
     * 更新话题 订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTopicSubscription event) {
        // Delivered on the main thread so the adapter can be updated directly from subscription
        // changes posted elsewhere.
        if (event == null) {
            return;
        }

        String topicName = event.getTopicName();
        int subScription = event.getSubscriptionState();
        //更新订阅信息,刷新界面
        if (topicAdapter != null) {
            topicAdapter.updateSubscription(topicName, subScription);
        }
    }


    @Override
    public void onSuccessGetAllTopic(BaseResp<AllTopicResp> resp) {
        try {
            int statusCode = resp.getStatus();
            // 1000 means success and 1002 an expired login, which goes to the re-login flow; any
            // other status counts as a failure.
            switch (statusCode) {
                case 1000://服务器成功
                    KDLog.i(TAG, "话题列表:数据获取 成功！");
                    AllTopicResp data = resp.getData();
                    List<TopicBean> list = data.getList();
                    // Passing isLoadMore lets the adapter append later pages and replace the list
                    // on the first load or a refresh.
                    topicAdapter.updateAndRefresh(list, isLoadMore);
                    break;
                case 1002://登录过期
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "话题列表:数据获取 失败！statusCode=" + statusCode);
                    // Undoes the increment from onLoadMore: a failed request for page 3 leaves
                    // pageIndex at 2, so the next load-more asks for page 3 again. Page 1 is never
                    // stepped back.
                    if (isLoadMore && pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions such as a missing data block are logged and swallowed, so the list keeps
            // its earlier content.
            KDLog.e(TAG, "onSuccessGetAllTopic -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessSubscriptionTopic(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000://服务器成功
                    KDLog.i(TAG, "订阅操作: 成功！");
                    // opState still holds the state requested in onSubscription, so it picks both
                    // the toast and the row's new state.
                    if (opState == 1) {
                        //订阅成功
                        KDToast.showToast(this, "订阅成功~");
                    } else {
                        //取消订阅
                        KDToast.showToast(this, "取消订阅成功~");
                    }
                    //更新订阅数据
                    topicAdapter.updateSubscription(opTopicName, opState);
                    break;
                case 1002://登录过期
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "订阅操作: 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "订阅操作: 失败！Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetAllTopic(Throwable e) {
        KDLog.e(TAG, "话题列表:数据获取 失败！errMsg=" + e.getMessage());
        // The same rollback as for a failed status, here for a request that failed outright.
        if (isLoadMore && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onErrorSubscriptionTopic(Throwable e) {
        KDLog.e(TAG, "订阅操作: 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 订阅操作请求对象
     *
     * @return
     */
    private RequestBody getRecruitRequestBody(String name, int state) {
        // Builds the body {name, state, os: android, version} as UTF-8 JSON; returns null if
        // building the JSON throws.
        RequestBody body = null;
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("state", state);
            json.put("os", "android");
            json.put("version", KDAppUtils.getVersionCode());
            String jsonStr = json.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * These views are filled from the layout by AllTopicActivity_ViewBinding and set back to null
     * by its unbind.
     */
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.discuss_main_btn_back)
    ImageView btnBack;
    @BindView(R.id.topic_all_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.topic_all_smartRefresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;
}
