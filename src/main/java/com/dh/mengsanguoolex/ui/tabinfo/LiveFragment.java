/*
 * Shows the live tab as a two-column grid whose load always starts by asking the presenter for a
 * list of title shield words. The lazy load, pull-to-refresh and load-more each set isRefresh and
 * send that same request. When the reply succeeds, the words are stored and getLiveList is called
 * with the stored flag. A failed request finishes both the refresh and the load-more animation as
 * failed.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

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

/**
 *  资讯-直播 界面实现类
 */
public class LiveFragment extends BaseMVPFragment<LivePresenter> implements LiveContract.IView {

    private final String TAG = "LiveFragment";

    public static LiveFragment getInstance() {
        LiveFragment liveFragment = new LiveFragment();
        return liveFragment;
    }

    /**
     * 绑定presenter对象
     */
    @Override
    protected LivePresenter bindPresenter() {
        return new LivePresenter();
    }

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    private LiveAdapter liveAdapter;

    //虎牙屏蔽关键字(从服务器获取)
    private List<String> shieldWordsList = null;
    /**
     * Tells the shield-word success callback whether the list request that follows is a refresh or
     * a load-more; the first lazy load counts as a refresh.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_live;
    }

    /**
     * 初始化控件视图相关
     */
    @Override
    protected void initView(View rootView) {
        //初始化布局管理器
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The manager is a GridLayoutManager with span count 2 held as its LinearLayoutManager
        // supertype, so items scroll vertically, two per row.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //适配器
        liveAdapter = new LiveAdapter(getActivity());
        mRecyclerView.setAdapter(liveAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Both gestures send the same shield-word request and differ only in the isRefresh
                // value that getLiveList later receives.
                isRefresh = false;
                //再次重新获取屏蔽关键字
                mPresenter.getHuYaShieldedWords();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                //再次重新获取屏蔽关键字
                mPresenter.getHuYaShieldedWords();
            }
        });
    }

    /**
     * 对于Fragment，这个方法就是开始加载数据的方法。
     * Lazy load 懒加载
     */
    @Override
    protected void lazyLoadData() {
        // Shows the wait dialog directly before the first request; hideLoading dismisses the same
        // WaitDialog instance.
        WaitDialog.getInstance().show(getActivity());
        isRefresh = true;
        mPresenter.getHuYaShieldedWords();
    }

    //----------------------- 获取 直播标题屏蔽字 --------------------------
    @Override
    public void onSuccessByGetShieldWords(BaseResp<LiveShieldWordsResp> baseResp) {
        try {
            int statusCode = baseResp.getStatus();
            switch (statusCode) {
                case 1000:
                    //成功
                    KDLog.i(TAG, "\u76f4\u64ad\uff1a\u83b7\u53d6\u76f4\u64ad\u6807\u9898\u5c4f\u853d\u5b57 \u6210\u529f");
                    LiveShieldWordsResp resultData = baseResp.getData();
                    // If the reply has status 1000 but no data, getHuyas throws, the catch below
                    // logs it, and getLiveList is not called; a null word list is logged as null.
                    shieldWordsList = resultData.getHuyas();
                    KDLog.d(TAG, "\u76f4\u64ad\uff1a\u83b7\u53d6\u76f4\u64ad\u6807\u9898\u5c4f\u853d\u5b57 shieldWordsList = " + (shieldWordsList == null ? "null" : shieldWordsList));
                    getLiveList(isRefresh);
                    break;
                // Any other status is only logged, and the list is not requested.
                default:
                    //失败
                    KDLog.e(TAG, "\u76f4\u64ad\uff1a\u83b7\u53d6\u76f4\u64ad\u6807\u9898\u5c4f\u853d\u5b57 \u5931\u8d25 statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "\u76f4\u64ad\uff1a\u83b7\u53d6\u76f4\u64ad\u6807\u9898\u5c4f\u853d\u5b57 \u5931\u8d25 catch error=" + e.getMessage());
        }
    }

    @Override
    public void onErrorByGetShieldWords(Throwable throwable) {
        KDLog.e(TAG, throwable.getMessage());
        // Both animations are finished as failed because the request may have come from either
        // gesture or from the lazy load.
        mRefreshLayout.finishRefresh(false);
        mRefreshLayout.finishLoadMore(false);
    }

    private void getLiveList(final boolean isRefresh) {
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

}
