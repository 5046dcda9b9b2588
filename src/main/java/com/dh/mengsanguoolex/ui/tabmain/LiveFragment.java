/*
 * Shows a two-column grid of live items, where every load (first show, pull-to-refresh or
 * load-more) first asks the presenter for the title shield words. The presenter replies through
 * onSuccessByGetShieldWords or onErrorByGetShieldWords. The isRefresh field, set just before each
 * request, carries the kind of load to the success callback. That callback stores the word list
 * and hands the flag to getLiveList.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.LiveShieldWordsResp;
import com.dh.mengsanguoolex.mvp.contract.LiveContract;
import com.dh.mengsanguoolex.mvp.presenter.LivePresenter;
import com.dh.mengsanguoolex.ui.adpter.LiveAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class LiveFragment extends BaseMVPFragment<LivePresenter> implements LiveContract.IView {

    private final String TAG = "LiveFragment";

    public static LiveFragment getInstance() {
        return new LiveFragment();
    }

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    private List<String> shieldWordsList = null;

    /**
     * Written before each request and read later in the async success callback, so if requests
     * overlap, the last one started decides the value passed on.
     */
    private boolean isRefresh = true; // 是否是主动刷新

    private LiveAdapter liveAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_live;
    }

    @Override
    protected LivePresenter bindPresenter() {
        return new LivePresenter();
    }

    @Override
    protected void initView(View rootView) {

        // GridLayoutManager extends LinearLayoutManager, so the wider declared type still allows
        // setOrientation; span count 2 gives two columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        liveAdapter = new LiveAdapter(getActivity());
        mRecyclerView.setAdapter(liveAdapter);

        // Both gestures send the same request and differ only in the flag, which lets the shared
        // success callback tell a refresh from a load-more.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                mPresenter.getHuYaShieldedWords();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                mPresenter.getHuYaShieldedWords();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // The first lazy load counts as a refresh and also shows the wait dialog.
        WaitDialog.getInstance().show(getActivity());
        isRefresh = true;
        mPresenter.getHuYaShieldedWords();
    }

    @Override
    public void onSuccessByGetShieldWords(BaseResp<LiveShieldWordsResp> result) {
        try {
            int statusCode = result.getStatus();
            // Only status 1000 stores the words and goes on to the list; any other status is just
            // logged.
            if (statusCode != 1000) {
                KDLog.e(TAG, "直播：获取直播标题屏蔽字 失败 statusCode=" + statusCode);
            } else {
                KDLog.i(TAG, "直播：获取直播标题屏蔽字 成功");

                shieldWordsList = result.getData().getHuyas();
                KDLog.d(TAG, "直播：获取直播标题屏蔽字 shieldWordsList = " + (shieldWordsList == null ? "null" : shieldWordsList));
                getLiveList(isRefresh);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "直播：获取直播标题屏蔽字 失败 catch error=" + e.getMessage());
        }
    }

    @Override
    public void onErrorByGetShieldWords(Throwable throwable) {
        KDLog.e(TAG, throwable.getMessage());
        // Both finish calls are made because the callback cannot tell which gesture started the
        // request; false marks it as failed.
        mRefreshLayout.finishRefresh(false);
        mRefreshLayout.finishLoadMore(false);
    }


    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    private void getLiveList(boolean isRefresh) {

    }


}
