/*
 * Shows a paged list of bulletins with pull-to-refresh and load-more, and opens a tapped bulletin
 * in a web detail screen. The refresh/load-more listener sets indexPage and isLoadMore, then calls
 * getBulletinData, which fetches that page over Retrofit. A successful response goes to updateUI;
 * an error or a status other than 1000 goes to finishWithFailure. Both read the same two fields to
 * decide whether to append or replace rows, and which loading indicator to close. A tap saves the
 * item as read in the local database, opens NewsDetailWebView, redraws the read flags and reports
 * a view count.
 */
package com.dh.mengsanguoolex.ui.tabinfo.recommend;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabinfo.NewsDetailWebView;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.NewsBulletinResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.NewsBulletinAdapter;
import com.dh.mengsanguoolex.utils.KDLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description: 更多公告详情输出
 */

public class BulletinDetailActivity extends BaseActivity {
    private String TAG = "BulletinDetailActivity";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private NewsBulletinAdapter bulletinAdapter;
    /**
     * One-based page number sent with each request. Refresh resets it to 1, and load-more raises
     * it before the request is made.
     */
    private int indexPage = 1;
    /**
     * Records which gesture started the current request. updateUI and finishWithFailure read it to
     * pick finishLoadMore or finishRefresh, and the adapter receives it to tell a following page
     * from a first page.
     */
    private boolean isLoadMore = false;
    private BSDataBaseOperator dbOperator;
    /**
     * Read bulletin IDs loaded from dbOperator and handed to the adapter. It is reloaded after
     * each non-empty page and after each tap.
     */
    private List<String> hasReadList = null;

    /**
     * Each branch updates indexPage and isLoadMore before calling getBulletinData, because the
     * response callbacks read those fields to interpret the result.
     */
    private OnRefreshLoadMoreListener newsRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            indexPage++;
            isLoadMore = true;
            getBulletinData();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            indexPage = 1;
            isLoadMore = false;
            getBulletinData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bulletin_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created before the first request so updateUI can already query the read list.
        dbOperator = new BSDataBaseOperator(this);
        refreshLayout.setOnRefreshLoadMoreListener(newsRefreshLoadMoreListener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Only the item offsets are overridden: each row gets a 1-pixel gap below it and none on
        // the other sides.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 1);
            }
        });
        bulletinAdapter = new NewsBulletinAdapter(this);
        recyclerView.setAdapter(bulletinAdapter);
        // The tap steps run in order: the ID is saved as read before the list is re-queried, so
        // the tapped row is drawn as read when the user comes back.
        bulletinAdapter.setOnItemClickListener((NewsBulletinResp.BulletinBean item) -> {
            String itemId = item.getId();
            // 1.保存点击阅读过的icon
            dbOperator.saveInfoReaded(itemId);
            // 2.跳转到新闻详情
            Intent intent = new Intent(BulletinDetailActivity.this, NewsDetailWebView.class);
            // The detail screen receives the id, link, title and author uid under these keys, with
            // the type label fixed to "公告".
            Bundle bundle = new Bundle();
            bundle.putString("newsId", item.getId());
            bundle.putString("link", item.getLink());
            bundle.putString("webTitle", item.getTitle());
            bundle.putString("authorUid", item.getUid());
            bundle.putString("webType", "公告");
            intent.putExtras(bundle);
            startActivity(intent);
            // 3.刷新未读标志
            if (null != dbOperator) {
                // Re-reading the whole list after saveInfoReaded picks up the new ID.
                // notifyDataSetChanged then redraws every row, not only the tapped one.
                hasReadList = dbOperator.getInfoReadedIDList();
                bulletinAdapter.setReadList(hasReadList);
                bulletinAdapter.notifyDataSetChanged();
            }
            // 4. 更新文章阅读量
            updateNewsReadPV(itemId);
            // An analytics event named "news" is logged once per tap.
            MobclickAgent.onEvent(BulletinDetailActivity.this, "news");
        });
        // The first load runs as a refresh of page 1, since isLoadMore starts false and indexPage
        // starts at 1.
        getBulletinData();
    }

    @OnClick(R.id.ivReturn)
    public void onClick() {
        finish();
    }

    private void getBulletinData() {
        // The page number is sent as a string. AutoDispose ends the subscription at ON_DESTROY, so
        // neither callback touches the views after the activity is destroyed.
        RetrofitClient.getInstance()
                .getMainApi()
                .getBulletinList("" + indexPage)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (BaseResp<NewsBulletinResp> response) -> {
                            // The try also covers updateUI, so an exception thrown while binding
                            // rows is logged and ends the indicator like a failed request.
                            try {
                                int status = response.getStatus();
                                // Only status 1000 is treated as success; any other status ends
                                // the gesture as a failure.
                                if (status == 1000) {
                                    KDLog.i(TAG, "公告详情：数据获取 成功！ page=" + indexPage + " isLoadMore" + isLoadMore);
                                    NewsBulletinResp bulletinResp = response.getData();
                                    if (bulletinResp != null) {
                                        updateUI(response.getData().getList());
                                    }
                                } else { // 失败
                                    KDLog.e(TAG, "公告详情：数据获取 失败！statusCode=" + status + " page=" + indexPage + " isLoadMore" + isLoadMore);
                                    finishWithFailure();
                                }
                            } catch (Exception e) {
                                String errMsg = e.getMessage();
                                KDLog.e(TAG, "公告详情：数据获取 失败！catch -> errMsg=" + errMsg + " page=" + indexPage + " isLoadMore" + isLoadMore);
                                finishWithFailure();
                            }
                        },
                        (Throwable throwable) -> {
                            // Network and parsing errors arrive here rather than in the success
                            // callback.
                            String errMsg = throwable.getMessage();
                            KDLog.e(TAG, "公告详情：数据获取 失败！errMsg=" + errMsg + " page=" + indexPage + " isLoadMore" + isLoadMore);
                            finishWithFailure();
                        }
                );
    }

    private void finishWithFailure() {
        // Undoes the page increment of a failed load-more. For example, if page 3 fails, indexPage
        // returns to 2, so the next load-more asks for page 3 again. A failed refresh leaves
        // indexPage at 1.
        if (isLoadMore) {
            indexPage--;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * For a null or empty list the data is not touched; a load-more finishes with no more data, and
     * a refresh simply finishes.
     */
    private void updateUI(List<NewsBulletinResp.BulletinBean> list) {
        // The read list is refreshed before setAndUpdateData so that new rows are drawn with
        // current read flags.
        if (list != null && list.size() >= 1) {
            if (null != dbOperator) {
                hasReadList = dbOperator.getInfoReadedIDList();
                bulletinAdapter.setReadList(hasReadList);
            }
            if (null != bulletinAdapter) {
                bulletinAdapter.setAndUpdateData(list, isLoadMore);
            }
            if (isLoadMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
        } else if (isLoadMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 更新文章阅读量
     *
     * @param newsID 文章ID
     */
    private void updateNewsReadPV(String newsID) {
        // Reports one view of the given bulletin. The result is only logged: a status other than
        // 1000 passes silently, and errors are caught so they never reach the user.
        RetrofitClient.getInstance()
                .getMainApi()
                .addNewsBrowse(newsID)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (BaseResp respData) -> {
                            try {
                                int status = respData.getStatus();
                                if (status == 1000) {
                                    KDLog.i(TAG, "公告详情：阅读量上报 成功！");
                                }
                            } catch (Exception e) {
                                String errMsg = e.getMessage();
                                KDLog.e(TAG, "公告详情：阅读量上报 失败！errMsg=" + errMsg);
                            }
                        },
                        (Throwable throwable) -> {
                            String errMsg = throwable.getMessage();
                            KDLog.e(TAG, "公告详情：阅读量上报 失败！errMsg=" + errMsg);
                        }
                );
    }

}
