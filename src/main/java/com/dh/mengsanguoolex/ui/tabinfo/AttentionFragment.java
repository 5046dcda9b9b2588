/*
 * Shows the paged attention feed of articles and graffiti through an MVP presenter, which reports
 * back through onSuccessByGetAttentionInfo and onErrorByGetAttentionInfo. pageIndex and isLoadMore
 * hold the fragment's paging state. Refresh and lazyLoadData reset to page 1, and load-more
 * advances a page before requesting it. The callbacks read isLoadMore to choose which indicator to
 * end and what to pass to the adapter, and a failed load-more rolls the page back. EventBus
 * graffiti-detail events remove items from the adapter, and taps open user, article or graffiti
 * screens.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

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
import com.dh.mengsanguoolex.bean.net.AttentionInfoResp;
import com.dh.mengsanguoolex.event.EventGraffiti;
import com.dh.mengsanguoolex.mvp.contract.AttentionContract;
import com.dh.mengsanguoolex.mvp.presenter.AttentionPresenter;
import com.dh.mengsanguoolex.ui.adpter.AttentionInfoAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDetailActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 资讯->关注
 */
public class AttentionFragment extends BaseMVPFragment<AttentionPresenter> implements AttentionContract.IView {

    private final String TAG = "AttentionFragment";

    private AttentionInfoAdapter attentionAdapter;
    // 加载更多标识，默认false非加载更多操作
    private boolean isLoadMore = false;

    /**
     * Pages start at 1 and go to the presenter as a String. For example, two load-mores request
     * "2" and then "3"; if "3" fails, pageIndex goes back to 2.
     */
    private int pageIndex = 1;

    @BindView(R.id.attention_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.attention_refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.attention_no_data_layout)
    LinearLayout noDataLayout;

    public static AttentionFragment getInstance() {
        return new AttentionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_attention;
    }

    @Override
    protected AttentionPresenter bindPresenter() {
        return new AttentionPresenter();
    }

    @Override
    protected void initView(View rootView) {

        // 初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // 设置Adapter
        attentionAdapter = new AttentionInfoAdapter(getActivity());
        mRecyclerView.setAdapter(attentionAdapter);
        // 页面进来时提示View不显示
        noDataLayout.setVisibility(View.GONE);

        // 注册事件监听
        attentionAdapter.setOnItemClickListener(new AttentionInfoAdapter.OnItemClickListener() {
            // 用户头像点击
            @Override
            public void onUserHead(String uid) {
                // The uid comes from the adapter and goes unchanged into the "user_id" extra.
                gotoUserInfo(uid);
            }
            // 文章Item点击
            @Override
            public void onAuthorItem(AttentionInfoResp.ListBean item) {
                gotoNewsPage(item);
            }
            // 涂鸦Item点击
            @Override
            public void onGraffitiItem(AttentionInfoResp.ListBean item) {
                gotoGraffitiDetails(item);
            }
        });

        // 注册滑动加载事件监听
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {        // 加载更多
                // The counter moves forward before the request, so the request asks for the next
                // page. finishIndicatorOnFailure undoes the step if the load fails.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getAttentionInfo(String.valueOf(pageIndex));
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {         // 下拉 刷新数据
                // A refresh restarts at page 1 and clears isLoadMore, so the response is treated
                // as a fresh first page.
                pageIndex = 1;
                isLoadMore = false;
                mPresenter.getAttentionInfo(String.valueOf(pageIndex));
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        KDLog.i(TAG, "关注：lazyLoadData() 初始化");
        // The first load uses the same reset as a pull-to-refresh.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getAttentionInfo(String.valueOf(pageIndex));
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be changed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGraffiti event) {
        if (event == null) {
            return;
        }

        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        // Only EVENT_DETAILS events that carry a bundle are handled. Operations other than the two
        // below are ignored.
        if (eventType != EventGraffiti.EVENT_DETAILS || bundle==null) {
            return;
        }
        String operation = bundle.getString("operation");
        String operation_id = bundle.getString("operation_id");
        KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op="+ operation + "  id="+ operation_id);
        // operation_id is passed as it is to the adapter method that matches the operation.
        if ("delete_graffiti".equals(operation)) {                              // 删除涂鸦事件
            if (attentionAdapter != null) {
                attentionAdapter.deleteOneGraffitiAndRefresh(operation_id);
            }
        } else if ("block_user".equals(operation)) {                            // 屏蔽用户事件
            if (attentionAdapter != null) {
                attentionAdapter.deleteUserGraffitiAndRefresh(operation_id);
            }
        }

    }

    /**
     * @Description: 响应关注数据获取回调
     */
    @Override
    public void onSuccessByGetAttentionInfo(BaseResp<AttentionInfoResp> baseResp) {
        try {
            int status = baseResp.getStatus();
            switch (status) {
                case 1000:             // 数据请求正常返回
                    KDLog.i(TAG, "关注：获取列表数据 成功！");
                    // The indicator that matches the request type is ended first, so a null data
                    // or an empty page still stops the spinner.
                    if (isLoadMore) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                    AttentionInfoResp data = baseResp.getData();
                    if (data == null) {
                        // A null data object ends the load without changing the list or the
                        // no-data layout.
                        return;
                    }

                    List<AttentionInfoResp.ListBean> dataList = data.getList();
                    // An empty or null page leaves the adapter unchanged; on a refresh it shows the
                    // no-data layout, and a page with items hides it.
                    if (dataList==null || dataList.size()==0) {
                        if (!isLoadMore) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Any non-empty page hides a no-data layout left from an earlier empty
                    // refresh.
                    noDataLayout.setVisibility(View.GONE);
                    if (attentionAdapter != null) {
                        // The adapter gets the page together with the isLoadMore flag of the
                        // request that produced it.
                        attentionAdapter.updateDataAndRefresh(dataList, isLoadMore);
                    }
                    break;
                case 1002:                     // 未登录
                    // Status 1002 ends the indicator and hands over to KDUtils.startClearForLogin.
                    finishIndicatorOnFailure();
                    KDUtils.startClearForLogin(getActivity());
                    break;
                default:            // 其他状态码 结束加载并记录日志
                    // Any other status only ends the indicator as a failure and logs the code; the
                    // list is left as it was.
                    finishIndicatorOnFailure();
                    KDLog.e(TAG, "关注：获取列表数据 失败！statusCode=" + status);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "关注：获取列表数据 失败！Catch error=" + e.getMessage());
            // Ends the indicator as a failure, which also rolls back pageIndex when a load-more
            // was running.
            finishIndicatorOnFailure();
        }
    }

    /**
     * @Description: 数据请求未成功回调
     */
    @Override
    public void onErrorByGetAttentionInfo(Throwable throwable) {        // API请求异常
        KDLog.e(TAG, "关注：获取列表数据 失败！Throwable error=" + throwable.getMessage());
        finishIndicatorOnFailure();
    }

    /**
     * Reports the failure to SmartRefreshLayout with the false argument. pageIndex is decremented
     * only while the load-more indicator is active, so a repeat call after the load has ended does
     * not step back twice. For example, a failed page 3 sets pageIndex to 2, and the next
     * load-more asks for 3 again.
     */
    private void finishIndicatorOnFailure() {
        if (isLoadMore) {
            if (mRefreshLayout.isLoading()) {
                pageIndex--;
                mRefreshLayout.finishLoadMore(false);
            }
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh(false);
            }
        }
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
     * @Description: 跳转 用户信息页面
     */
    private void gotoUserInfo(String uid) {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses a UserInfoActivity that is already at the top of the
        // task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Description: 跳转 涂鸦详情页面
     */
    private void gotoGraffitiDetails(AttentionInfoResp.ListBean listBean) {
        Intent intent = new Intent(getContext(), GraffitiDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing GraffitiDetailActivity in the task forward
        // and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("graffitiId", listBean.getId());
        getContext().startActivity(intent);
    }

    /**
     * @Description: 根据不同文章类型标签 跳转 文章详情页面
     */
    private void gotoNewsPage(AttentionInfoResp.ListBean bean) {
        Intent intent = new Intent(getActivity(), NewsDetailWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("newsId", bean.getId());
        bundle.putString("link", bean.getLink());
        bundle.putString("webTitle", bean.getTitle());
        bundle.putString("authorUid", bean.getUid());

        // Maps the article type to the label shown by NewsDetailWebView. For example, "shipin"
        // gives 视频, and any unknown type or null gives the default 资讯, since "x".equals(null) is
        // false.
        String articleType = bean.getArticleType();
        if ("tongren".equals(articleType)) {
            bundle.putString("webType", "花边");
        } else if ("huodong".equals(articleType)) {
            bundle.putString("webType", "活动");
        } else if ("meinv".equals(articleType)) {
            bundle.putString("webType", "美女");
        } else if ("shipin".equals(articleType)) {
            bundle.putString("webType", "视频");
        } else if ("gonglue".equals(articleType)) {
            bundle.putString("webType", "攻略");
        } else if ("xinwen".equals(articleType)) {
            bundle.putString("webType", "新闻");
        } else if ("guanfang".equals(articleType)) {
            bundle.putString("webType", "公告");
        } else {   // 默认 资讯
            bundle.putString("webType", "资讯");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
