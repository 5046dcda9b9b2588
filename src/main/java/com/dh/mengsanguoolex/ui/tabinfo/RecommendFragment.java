/*
 * Shows a pull-to-refresh, pageable news list with a banner header, acting as the view for
 * NewsPresenter. lazyLoadData and pull-to-refresh request the banner and page 1, while load-more
 * raises indexPage and requests the next page. The success and error callbacks read indexPage and
 * isNewsLoadMore to choose between the two list modes and to decide which spinner to finish.
 * Tapping an item records its id as read in the local database, opens NewsDetailWebView with the
 * item's fields, redraws the read marks, reports a browse through the presenter and sends an
 * analytics event. Both paging fields are set before each list request and read back when its
 * response arrives.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;
import com.dh.mengsanguoolex.mvp.contract.NewsContract;
import com.dh.mengsanguoolex.mvp.presenter.NewsPresenter;
import com.dh.mengsanguoolex.ui.adpter.RecommendInfoAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;

import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendFragment extends BaseMVPFragment<NewsPresenter> implements NewsContract.IView{

    public final String TAG = "RecommendFragment";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Local store of read news ids, created in initView; the click handler writes to it and both
     * the click handler and updateNewsInfoListUI read the id list from it for the adapter.
     */
    private BSDataBaseOperator dbOperator;
    private RecommendInfoAdapter infoAdapter;
    /**
     * True when the latest list request was a load-more. It picks the flag passed to the adapter
     * and whether finishLoadMore or finishRefresh ends the spinner.
     */
    private boolean isNewsLoadMore = false;
    /**
     * 1-based page of the latest list request, sent as a string. From a fresh load, two load-mores
     * give 3; a failed third load-more steps it back to 3 from 4.
     */
    private int indexPage = 1;
    private List<String> newsReadList = null;

    public static RecommendFragment getInstance(){
        RecommendFragment recommendFragment = new RecommendFragment();
        return recommendFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_recommend;
    }

    @Override
    protected void initView(View baseView) {
        // Must exist before the click listener or updateNewsInfoListUI run, since both read it.
        dbOperator = new BSDataBaseOperator(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        infoAdapter = new RecommendInfoAdapter(getActivity());
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.setOnItemClickListener((bean -> {
            String newsId = bean.getId();
            // Saved before the read list is reloaded further down, so the tapped item already
            // shows as read when the list redraws.
            dbOperator.saveInfoReaded(newsId);
            Intent intent = new Intent(getActivity(), NewsDetailWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("newsId", bean.getId());
            bundle.putString("link", bean.getLink());
            bundle.putString("webTitle", bean.getTitle());
            bundle.putString("imageUrl", bean.getImageUrl());
            bundle.putString("shareImage", bean.getShareimg());
            bundle.putString("shareContent", bean.getSharecontent());
            bundle.putString("authorUid", bean.getUid());
            // Maps the type code to a display label for the detail page. Unknown codes and a null
            // type fall through to 资讯, because each equals call is made on the literal and returns
            // false for null.
            String newsType = bean.getType();
            if ("tongren".equals(newsType)){
                bundle.putString("webType", "花边");
            }else if ("huodong".equals(newsType)){
                bundle.putString("webType", "活动");
            }else if ("meinv".equals(newsType)){
                bundle.putString("webType", "美女");
            }else if ("shipin".equals(newsType)){
                bundle.putString("webType", "视频");
            }else if ("gonglue".equals(newsType)){
                bundle.putString("webType", "攻略");
            }else if ("xinwen".equals(newsType)){
                bundle.putString("webType", "新闻");
            }else if ("guanfang".equals(newsType)){
                bundle.putString("webType", "公告");
            }else {
                bundle.putString("webType", "资讯");
            }
            intent.putExtras(bundle);
            startActivity(intent);
            // Reloads the read ids after starting the detail page so the list marks the tapped
            // item.
            if (dbOperator != null){
                newsReadList = dbOperator.getInfoReadedIDList();
                infoAdapter.setReadList(newsReadList);
                infoAdapter.notifyDataSetChanged();
            }
            //新闻 阅读量接口调用
            mPresenter.addNewsBrowse(newsId);


            //友盟事件统计
            MobclickAgent.onEvent(getContext(), "news");
        }));

        // One listener serves both gestures and shares the paging fields with the list callbacks.
        refreshLayout.setOnRefreshLoadMoreListener(newsRefreshLoadMoreListener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoadData() {
        KDLog.i(TAG, "轮播：lazyLoadData() 初始化");
        mPresenter.getBanner();

        // Reset before the request because the callbacks use these fields to treat the response as
        // page 1.
        isNewsLoadMore = false;
        indexPage = 1;
        KDLog.i(TAG, "新闻列表：lazyLoadData() 初始化：isNewsLoadMore=" + isNewsLoadMore + " page=" + indexPage);
        mPresenter.getNewsList(String.valueOf(indexPage));

    }

    private OnRefreshLoadMoreListener newsRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            indexPage++;
            isNewsLoadMore = true;
            mPresenter.getNewsList(String.valueOf(indexPage));
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Same sequence as lazyLoadData: banner plus page 1, with load-more mode cleared.
            mPresenter.getBanner();

            indexPage = 1;
            isNewsLoadMore = false;
            mPresenter.getNewsList(String.valueOf(indexPage));
        }

    };

    @Override
    protected NewsPresenter bindPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    @Override
    public void onSuccessByGetBanner(BaseResp<NewsBannerResp> resp) {
        try {
            int responseCode = resp.getStatus();
            if (responseCode == 1000) {
                KDLog.i(TAG, "轮播:数据获取 成功！");
                NewsBannerResp bannerRespList = resp.getData();
                if (bannerRespList != null && infoAdapter != null){
                    infoAdapter.setHeadDataAndRefresh(bannerRespList);
                }
            }else {
                KDLog.e(TAG, "轮播:数据获取 失败！statusCode=" + responseCode);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "getNewsBannerData->Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorByGetBanner(Throwable e) {
        KDLog.e(TAG, "轮播：数据获取 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onSuccessByGetNewsList(BaseResp<NewsInfoResp> resp) {
        try {
            int responseCode = resp.getStatus();
            // 1000 with a non-empty list updates the UI. An empty or null list ends load-more with
            // the no-more-data state, even on a refresh, and also ends the refresh spinner. 1002
            // clears the session via startClearForLogin. Other codes are logged and end the spinner.
            if (responseCode == 1000) {
                KDLog.i(TAG, "新闻列表：数据获取 成功！page=" + indexPage + "  isLoadMore=" + isNewsLoadMore);
                // A null data object throws here, and the catch block below then ends whichever
                // spinner matches the current mode.
                NewsInfoResp newsInfoResp = resp.getData();
                List<NewsInfoResp.NewsBean> newsBeanList = newsInfoResp.getList();
                if (newsBeanList != null && newsBeanList.size() > 0) {
                    updateNewsInfoListUI(newsBeanList);
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    if (!isNewsLoadMore){
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                }
            } else if (responseCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            }else {
                // For a failed load-more the page is stepped back so a retry asks for the same
                // page; for a refresh the page stays 1.
                KDLog.e(TAG, "新闻列表：数据获取 失败！page=" + indexPage + "  statusCode=" + responseCode + "  isNewsLoadMore=" + isNewsLoadMore);
                if (isNewsLoadMore){
                    indexPage--;
                    refreshLayout.finishLoadMore();
                }else {
                    refreshLayout.finishRefresh();
                }
            }
        } catch (Exception e) {
            // Ends the spinner for the current mode so the layout does not stay in its loading
            // state after an exception.
            if (isNewsLoadMore){
                refreshLayout.finishLoadMore();
            }else {
                refreshLayout.finishRefresh();
            }
            KDLog.e(TAG, "getNewsInfoListData->Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorByNewsList(Throwable e) {
        if (isNewsLoadMore){
            indexPage--;
            refreshLayout.finishLoadMore();
        }else {
            refreshLayout.finishRefresh();
        }
        String errMsg = e.getMessage();
        KDLog.e(TAG, "新闻列表：数据获取 失败！page=" + indexPage + "  errMsg=" + errMsg + "  isNewsLoadMore=" + isNewsLoadMore);
    }

    @Override
    public void onAddNewsBrowseSuccess(BaseResp<Object> resp) {
        try {
            int responseCode = resp.getStatus();
            if (responseCode == 1000) {
                KDLog.i(TAG, "新闻列表：阅读量上报 成功！");
            }
        } catch (Exception e) {
            KDLog.e(TAG, "新闻列表：阅读量上报 失败！errMsg=" + e.getMessage());
        }
    }

    /**
     * 更新界面
     */
    private void updateNewsInfoListUI(List<NewsInfoResp.NewsBean> newsBeanList) {

        // The read ids are fetched before the adapter receives the new items, so those items get
        // their read marks.
        if (dbOperator != null) {
            newsReadList = dbOperator.getInfoReadedIDList();
            infoAdapter.setReadList(newsReadList);
        }

        // The flag passed to the adapter and the spinner to finish both follow isNewsLoadMore:
        // true with finishLoadMore for later pages, false with finishRefresh for page 1.
        if (isNewsLoadMore) {
            infoAdapter.addNewsListDataAndRefresh(newsBeanList, true);
            refreshLayout.finishLoadMore();
        } else {
            infoAdapter.addNewsListDataAndRefresh(newsBeanList, false);
            refreshLayout.finishRefresh();
        }
    }
}
