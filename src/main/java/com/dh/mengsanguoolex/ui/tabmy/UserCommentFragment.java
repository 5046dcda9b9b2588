/*
 * Shows the comments one user has written as a paged list with divider lines, and opens the
 * commented article on tap. getInstance puts the user id in the arguments, initView builds the
 * list and listeners, and lazyLoadData asks the presenter for page 1. The load-more listener and
 * the presenter callbacks share pageIndex and isLoadMore, so a following page that fails is rolled
 * back and its spinner is closed.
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
import com.dh.mengsanguoolex.bean.net.UserCommentResp;
import com.dh.mengsanguoolex.mvp.contract.UserCommentContract;
import com.dh.mengsanguoolex.mvp.presenter.UserCommentPresenter;
import com.dh.mengsanguoolex.ui.adpter.UserCommentAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 我的评论（评论列表）
 */
public class UserCommentFragment extends BaseMVPFragment<UserCommentPresenter> implements UserCommentContract.IView {

    private final String TAG = "UserCommentFragment";
    /**
     * Arguments key shared by getInstance and initSet.
     */
    public static final String EXTRA_USER_ID = "user_id";
    @BindView(R.id.user_comment_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.user_comment_refreshLayout)
    SmartRefreshLayout vSmartRefreshLayout;
    @BindView(R.id.user_comment_no_data_layout)
    LinearLayout vNoDataLayout;

    /**
     * One-based number of the last requested page; load-more raises it, and it is lowered again
     * when that page fails.
     */
    private int pageIndex = 1;
    /**
     * Whether the latest request is for a following page, which makes the adapter append and lets
     * the callbacks close the load-more spinner.
     */
    private boolean isLoadMore = false;
    private String kdVersion;
    private String mUid;//评论作者ID
    private UserCommentAdapter commentAdapter;

    public static UserCommentFragment getInstance(String uid) {
        UserCommentFragment fragment = new UserCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected UserCommentPresenter bindPresenter() {
        return new UserCommentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_comment;
    }

    @Override
    protected void initView(View view) {
        // initSet creates commentAdapter before initListener attaches a click listener to it.
        initSet();
        initListener();
    }

    @Override
    protected void lazyLoadData() {
        initData();
    }

    /**
     * 初始化设定
     */
    private void initSet() {
        if (getArguments() != null) {
            mUid = getArguments().getString(EXTRA_USER_ID);
            KDLog.i(TAG, "initSet() - > uid = " + mUid);
        }

        kdVersion = KDAppUtils.getVersionName();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vRecyclerView.setLayoutManager(linearLayoutManager);
        // 分割线
        LineItemDecoration simpleItemDecoration = new LineItemDecoration.Builder()
                .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                .build();
        vRecyclerView.addItemDecoration(simpleItemDecoration);

        commentAdapter = new UserCommentAdapter(getActivity());
        vRecyclerView.setAdapter(commentAdapter);
        vNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        vSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pageIndex 1 becomes 2 and page 2 is requested; if it fails, the
                // callbacks set it back to 1.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getUserComments(mUid, pageIndex, kdVersion);
            }
        });

        // 点击事件
        commentAdapter.setOnItemClickListener(new UserCommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserCommentResp.UserCommentBean userCommentBean) {
                if (userCommentBean == null) {
                    return;
                }
                // The bean's id is sent as the article id to the details screen.
                String articleId = userCommentBean.getId();

                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", articleId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starting again at page 1 with isLoadMore false makes the response replace the list.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserComments(mUid, pageIndex, kdVersion);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same reset as initData, for callers outside the fragment.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserComments(mUid, pageIndex, kdVersion);
    }

    /**
     * 成功获取 评论列表
     */
    @Override
    public void onSuccessGetUserComments(BaseResp<UserCommentResp> respBean) {
        try {
            int statusCode = respBean.getStatus();
            // Only status 1000 touches the list. Status 1002 goes to startClearForLogin, and other
            // statuses are logged and roll back a load-more page.
            if (statusCode == 1000) {
                KDLog.i(TAG, "评论列表:数据获取 成功！");
                UserCommentResp userTopicBean = respBean.getData();
                List<UserCommentResp.UserCommentBean> dataList = userTopicBean.getList();
                // The no-data view shows only for an empty first page.
                if (pageIndex == 1 && (dataList == null || dataList.isEmpty())) {
                    vNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    vNoDataLayout.setVisibility(View.GONE);
                }
                commentAdapter.updateListAndRefresh(dataList, isLoadMore);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(getActivity());
            } else {
                KDLog.e(TAG, "评论列表:数据获取 失败！statusCode=" + statusCode);
                if (isLoadMore) {
                    // Undoes the load-more raise, so the same page is requested next time.
                    pageIndex--;
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "评论列表:数据获取  -> Catch error: " + e.getMessage());
        } finally {
            // Runs after every outcome, including a caught exception, so a pending load-more
            // spinner is closed.
            if (isLoadMore && vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onErrorGetUserComments(Throwable e) {
        KDLog.e(TAG, "评论列表:数据获取 失败！errMsg=" + e.getMessage());
        // Only a failed following page is rolled back; a failed first page leaves the state
        // unchanged.
        if (isLoadMore) {
            pageIndex--;
            if (vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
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

}
