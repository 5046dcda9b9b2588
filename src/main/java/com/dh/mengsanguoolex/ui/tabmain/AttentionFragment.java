/*
 * Shows a paged feed of items from followed authors in a pull-to-refresh list, and opens the user,
 * article or graffiti page when an item is tapped. Each refresh, load-more or first lazy load sets
 * pageIndex and isLoadMore and then asks the presenter for that page. The presenter's success or
 * error callback reads the same two fields to pick which indicator to stop and whether the adapter
 * appends or replaces. A failed load-more steps pageIndex back, so the next pull asks for the same
 * page again. Graffiti events handled on the main thread prune the adapter after a deletion or a
 * block.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
 * 主页--〉关注子Fragment界面实现类
 */
public class AttentionFragment extends BaseMVPFragment<AttentionPresenter> implements AttentionContract.IView {

    private final String TAG = "AttentionFragment";
    /**
     * Set by AttentionFragment_ViewBinding from the layout, and null again after its unbind.
     */
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    LinearLayout noDataLayout;
    private AttentionInfoAdapter attentionAdapter;
    /**
     * True while the latest request is a load-more. The callbacks use it to choose finishLoadMore
     * over finishRefresh and to tell the adapter to append rather than replace.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number, sent as a string. For example, two load-mores after a fresh list ask
     * for pages 2 and 3.
     */
    private int pageIndex = 1;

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
    protected void initView(View v) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        this.attentionAdapter = new AttentionInfoAdapter(getActivity());
        mRecyclerView.setAdapter(this.attentionAdapter);

        // Stays hidden until a first-page response arrives with no items.
        noDataLayout.setVisibility(View.GONE);

        // Taps are routed by kind: the avatar opens the user page by uid, an author entry opens
        // the article web view, and a graffiti entry opens its detail screen.
        attentionAdapter.setOnItemClickListener(new AttentionInfoAdapter.OnItemClickListener() {
            @Override
            public void onUserHead(String uid) {
                gotoUserInfo(uid);
            }

            @Override
            public void onAuthorItem(AttentionInfoResp.ListBean bean) {
                gotoNewsPage(bean);
            }

            @Override
            public void onGraffitiItem(AttentionInfoResp.ListBean bean) {
                gotoGraffitiDetails(bean);
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request so that it asks for the next page;
                // finishIndicatorOnFailure undoes this if the load fails while the footer is
                // showing.
                pageIndex += 1;
                isLoadMore = true;
                mPresenter.getAttentionInfo(String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, and the reply replaces the list instead of
                // being appended.
                pageIndex = 1;
                isLoadMore = false;
                mPresenter.getAttentionInfo(String.valueOf(pageIndex));
            }
        });

    }

    @Override
    protected void lazyLoadData() {
        KDLog.i(TAG, "关注：lazyLoadData() 初始化");
        // Same reset as a pull-to-refresh, but no indicator is running, so the callback's
        // isRefreshing check skips finishing it.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getAttentionInfo(String.valueOf(pageIndex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGraffiti event) {
        if (event == null)
            return;
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        // 涂鸦详情页的操作事件
        if (eventType == EventGraffiti.EVENT_DETAILS) {
            // Detail events without a bundle carry no operation and are dropped.
            if (bundle == null)
                return;
            String op = bundle.getString("operation");
            String id = bundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + op + "  id=" + id);
            // Only these two operations are handled; any other op, null included, leaves the list
            // unchanged. For "delete_graffiti", operation_id names the one item to remove; for
            // "block_user", it goes to deleteUserGraffitiAndRefresh.
            if ("delete_graffiti".equals(op)) {
                // attentionAdapter is null until initView runs, so an early event is ignored.
                if (attentionAdapter != null) {
                    attentionAdapter.deleteOneGraffitiAndRefresh(id);
                }
            } else if ("block_user".equals(op)) {
                if (attentionAdapter != null) {
                    attentionAdapter.deleteUserGraffitiAndRefresh(id);
                }
            }
        }
    }

    /**
     * Any exception here, including one from a null resp, is logged and swallowed. Only status
     * 1000 touches the list; other outcomes stop the indicator as a failure. Status 1002 goes to
     * KDUtils.startClearForLogin.
     */
    @Override
    public void onSuccessByGetAttentionInfo(BaseResp<AttentionInfoResp> resp) {
        try {
            int statusCode = resp.getStatus();
            if (statusCode == 1000) {
                // 数据请求成功
                KDLog.i(TAG, "关注：获取列表数据 成功！");
                // The indicator the request started is stopped before any data is handled, so it
                // ends even when the body turns out empty.
                if (isLoadMore) {
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadMore();
                    }
                } else {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh();
                    }
                }
                // A null data body stops the indicator but leaves the list and noDataLayout as
                // they were.
                AttentionInfoResp infoResp = resp.getData();
                if (infoResp != null) {
                    List<AttentionInfoResp.ListBean> mList = infoResp.getList();
                    // On refresh, a null or empty list only shows noDataLayout. Items already in
                    // the adapter are kept.
                    if (mList == null || mList.size() == 0) {
                        // An empty later page only ends the load-more: the items already shown
                        // stay, and no placeholder appears.
                        if (!isLoadMore) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        if (attentionAdapter != null) {
                            // isLoadMore tells the adapter to append this page when true, or to
                            // replace the list with it when false.
                            attentionAdapter.updateDataAndRefresh(mList, isLoadMore);
                        }
                    }
                }

            } else if (statusCode == 1002) {
                // The indicator is stopped first, with the load-more page stepped back, and then
                // KDUtils.startClearForLogin gets the host activity.
                finishIndicatorOnFailure();
                KDUtils.startClearForLogin(getActivity());
            } else {
                finishIndicatorOnFailure();
                KDLog.e(TAG, "关注：获取列表数据 失败！statusCode=" + statusCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "关注：获取列表数据 失败！Catch error=" + e.getMessage());
            finishIndicatorOnFailure();
        }
    }

    @Override
    public void onErrorByGetAttentionInfo(Throwable error) {
        KDLog.e(TAG, "关注：获取列表数据 失败！Throwable error=" + error.getMessage());
        finishIndicatorOnFailure();
    }

    /**
     * Stops the running indicator with a failed result. For a load-more it also steps pageIndex
     * back, e.g. from 3 to 2, so the next pull retries page 3; this is skipped when no load-more
     * footer is showing. For a refresh, pageIndex is left at 1.
     */
    private void finishIndicatorOnFailure() {
        if (isLoadMore) {
            if (mRefreshLayout.isLoading()) {
                pageIndex -= 1;
                mRefreshLayout.finishLoadMore(false);
            }
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh(false);
            }
        }
    }

    /**
     * Both methods use WaitDialog.getInstance(): show takes the host activity, and dismiss takes
     * no argument.
     */
    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 打开用户详细主页
     *
     * @param uId String
     */
    private void gotoUserInfo(String uId) {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        // SINGLE_TOP reuses a UserInfoActivity already at the top of the stack instead of opening
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uId);
        intent.putExtras(bundle);
        (getContext()).startActivity(intent);
    }

    /**
     * 跳转到涂鸦模块的详情界面
     *
     * @param bean ListBean
     */
    private void gotoGraffitiDetails(AttentionInfoResp.ListBean bean) {
        Intent intent = new Intent(getContext(), GraffitiDetailActivity.class);
        // CLEAR_TOP closes any activities above an existing GraffitiDetailActivity in the task and
        // brings that one forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("graffitiId", bean.getId());
        (getContext()).startActivity(intent);
    }

    /**
     * 跳转到新闻详情界面
     *
     * @param bean ListBean
     */
    private void gotoNewsPage(AttentionInfoResp.ListBean bean) {
        Intent intent = new Intent(getActivity(), NewsDetailWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("newsId", bean.getId());
        bundle.putString("link", bean.getLink());
        bundle.putString("webTitle", bean.getTitle());
        bundle.putString("authorUid", bean.getUid());
        // Maps the server article type to a Chinese label for webType. For example, "shipin" gives
        // "视频"; any other value, null included, falls back to "资讯".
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
        } else {
            bundle.putString("webType", "资讯");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
