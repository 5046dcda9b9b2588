/*
 * Shows a paged list of bulletin items with pull-to-refresh and load-more, and opens a detail web
 * page for a tapped item. initView sets up the list and listeners, then asks the presenter for
 * page 1; refresh resets to page 1 and load-more asks for the next page, with isLoadMore recording
 * which kind of request is in flight. The presenter reports back through
 * onSuccessGetAllBulletinInfo or onErrorGetAllBulletinInfo, which pass the data and isLoadMore to
 * the adapter and end the matching spinner. A tap also reports a read for that item to the server,
 * separately from the list requests.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.AllBulletinInfoResp;
import com.dh.mengsanguoolex.mvp.contract.AllBulletinContract;
import com.dh.mengsanguoolex.mvp.presenter.AllBulletinPresenter;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.AllBulletinAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有公告列表界面
 */
public class AllBulletinActivity extends BaseMVPActivity<AllBulletinPresenter> implements AllBulletinContract.IView {

    private final String TAG = "AllBulletinActivity";

    @BindView(R.id.status_bar_view)
    View statusBarView;

    @BindView(R.id.allBulletin_btn_back)
    ImageView btnBack;

    @BindView(R.id.allBulletin_recyclerView)
    RecyclerView vRecyclerView;

    @BindView(R.id.allBulletin_smartRefresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;

    /**
     * 公告资讯适配器
     */
    private AllBulletinAdapter bulletinAdapter;

    /**
     * 分页加载，当前页的页码索引
     */
    private int pageIndex = 1;

    /**
     * 标识，是否为加载更多动作
     */
    private boolean isLoadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_bulletin;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected AllBulletinPresenter bindPresenter() {
        return new AllBulletinPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        initListener();

        // Starting at page 1 with isLoadMore false makes the first response be handled as a
        // refresh, so the callbacks end the refresh spinner rather than load-more.
        pageIndex = 1;
        isLoadMore = false;

        // 获取公告资讯列表数据
        mPresenter.getAllBulletinInfo(pageIndex);
    }

    /**
     * 页面参数设置
     */
    private void initSet() {
        // 列表视图 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.setLayoutManager(layoutManager);

        // 设置分割线
        LineItemDecoration lineItemDecoration = new LineItemDecoration.Builder()
                .setDividerColor(getResources().getColor(R.color.transparent))
                .setDividerHeight(ScreenUtils.dp2px(12))
                .build();
        // A transparent 12dp divider only adds space between items.
        vRecyclerView.addItemDecoration(lineItemDecoration);

        // 公告资讯适配器设置给 列表视图
        bulletinAdapter = new AllBulletinAdapter(this);
        vRecyclerView.setAdapter(bulletinAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(v -> {
            finish();
        });

        // 公告资讯 列表 点击Item事件
        bulletinAdapter.setOnItemClickListener(new AllBulletinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AllBulletinInfoResp.ListBean dataBean) {
                // These five extras are what NewsDetailWebView is started with; the same id is
                // then used for the read report.
                String id = dataBean.getId();
                Intent intent = new Intent(AllBulletinActivity.this, NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", id);
                bundle.putString("link", dataBean.getLink());
                bundle.putString("webTitle", dataBean.getTitle());
                bundle.putString("authorUid", dataBean.getUid());
                bundle.putString("webType", dataBean.getLabel());
                intent.putExtras(bundle);
                // The read report runs independently of the detail screen; its failure is only
                // logged.
                startActivity(intent);

                // 更新当条公告资讯阅读量 上报
                updateNewsReadPV(id);

                // 数据分析
                MobclickAgent.onEvent(AllBulletinActivity.this, "news");
            }
        });

        /**
         * 列表加载 刷新和加载更多事件监听
         */
        vSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex advances before the request and keeps that value if the response has
                // a status other than 1000; it steps back if the request fails.
                pageIndex = pageIndex + 1;
                isLoadMore = true;

                // Example: on page 1, load-more sets pageIndex to 2 and isLoadMore true, so the
                // response is passed to the adapter with isLoadMore true and ends the load-more
                // spinner.
                mPresenter.getAllBulletinInfo(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh also clears isLoadMore, so a refresh made after a load-more is handled
                // as a refresh by both callbacks.
                pageIndex = 1;
                isLoadMore = false;

                mPresenter.getAllBulletinInfo(pageIndex);
            }
        });
    }

    @Override
    public void onSuccessGetAllBulletinInfo(BaseResp<AllBulletinInfoResp> resp) {
        try {
            int statusCode = resp.getStatus();
            // Status 1002 sends the user to log in again, 1000 carries the list, and any other
            // status is only logged; the finally block ends the spinner in all three cases.
            switch (statusCode) {
                case 1002:
                    // 需要跳转到登录界面，重新进行登录操作
                    KDUtils.startClearForLogin(this);
                    break;

                case 1000:
                    KDLog.i(TAG, "获取公告资讯列表: 成功！");
                    AllBulletinInfoResp bulletinBean = resp.getData();
                    List<AllBulletinInfoResp.ListBean> dataList = bulletinBean.getList();

                    // If the response has no data object, getList throws here; the catch logs it
                    // and the finally block still ends the spinner.
                    bulletinAdapter.updateAndRefresh(dataList, isLoadMore);
                    if (isLoadMore) {
                        if (vSmartRefreshLayout != null && vSmartRefreshLayout.isLoading()) {
                            vSmartRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (vSmartRefreshLayout != null && vSmartRefreshLayout.isRefreshing()) {
                            vSmartRefreshLayout.finishRefresh();
                        }
                    }
                    break;

                default:
                    KDLog.e(TAG, "获取公告资讯列表: 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "获取公告资讯列表: 失败 -> Catch error: " + e.getMessage());
        } finally {
            // Ends the same spinner again without the null and state checks above, so it also
            // stops on the 1002, default and exception paths.
            if (isLoadMore) {
                vSmartRefreshLayout.finishLoadMore();
            } else {
                vSmartRefreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onErrorGetAllBulletinInfo(Throwable e) {
        // Logs, ends the matching spinner, and steps pageIndex back after a failed load-more.
        KDLog.e(TAG, "获取公告资讯列表: 失败！errMsg=" + e.getMessage());
        if (isLoadMore) {
            // Example: a failed request for page 3 returns pageIndex to 2, so the next load-more
            // asks for page 3 again.
            pageIndex = pageIndex - 1;
            vSmartRefreshLayout.finishLoadMore();
        } else {
            vSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showLoading() {
        // Shows a shared wait dialog over this activity; hideLoading dismisses that same instance.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 更新当条公告资讯阅读量 上报
     */
    private void updateNewsReadPV(String newsId) {
        // The subscription is disposed at ON_DESTROY, so a report still pending when the activity
        // is destroyed delivers no callback.
        RetrofitClient.getInstance().getMainApi()
                .addNewsBrowse(newsId)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(addBrowseResp -> {
                    try {
                        int statusCode = addBrowseResp.getStatus();
                        // Only status 1000 is logged as success; any other status is ignored
                        // without a log.
                        if (statusCode == 1000) {
                            KDLog.i(TAG, "公告详情：阅读量上报 成功！");
                        }
                    } catch (Exception e) {
                        KDLog.e(TAG, "公告详情：阅读量上报 失败！errMsg=" + e.getMessage());
                    }
                }, throwable -> {
                    KDLog.e(TAG, "公告详情：阅读量上报 失败！errMsg=" + throwable.getMessage());
                });
    }
}
