/*
 * Shows a paged list of the articles one user has published and lets the viewer open or like them.
 * The user id comes from the arguments set by getInstance. initView sets up the list and its
 * listeners, lazyLoadData asks the presenter for page 1, and pull-up load-more asks for the next
 * page; the presenter's callbacks then fill the adapter or roll the page back. A like goes to the
 * presenter as a JSON request, and the new state is kept in fields until the reply arrives, so it
 * can be applied to the adapter. EventBus events from the article details screen keep deletions,
 * like states and comment counts in step.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.UserArticleContract;
import com.dh.mengsanguoolex.mvp.presenter.UserArticlePresenter;
import com.dh.mengsanguoolex.ui.adpter.ArticleAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.discuss.ArticleDetailsActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserArticleFragment extends BaseMVPFragment<UserArticlePresenter> implements UserArticleContract.IView {
    private final String TAG = "UserArticleFragment";
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Read from the arguments in initSet; it stays null if the fragment was built without
     * arguments, and is passed that way to every list request.
     */
    private String mUid;
    private String kdVersion;

    SmartRefreshLayout vSmartRefreshLayout;
    RecyclerView vRecyclerView;
    private ArticleAdapter articleAdapter;
    LinearLayout vNoDataLayout;

    /**
     * 1-based page of the latest list request. It is bumped before a load-more request and stepped
     * back if that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * True while the current list request is a load-more. It picks the adapter update mode and
     * decides whether a failure rolls the page back and stops the load-more indicator.
     */
    private boolean isLoadMore = false;

    /**
     * Article id and new like state of the most recent like request, read back in
     * onSuccessPraiseArticle; -1 means no like has been sent yet.
     */
    private String praiseId;
    private int praiseState = -1;

    public UserArticleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor, so the uid travels in the argument bundle that initSet
     * reads.
     */
    public static UserArticleFragment getInstance(String uid) {
        UserArticleFragment fragment = new UserArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_article;
    }

    @Override
    protected UserArticlePresenter bindPresenter() {
        return new UserArticlePresenter();
    }

    @Override
    protected void initView(View rootView) {
        // This registration is matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // initSet must run before initListener, because the listener setup calls into the adapter
        // that initSet creates.
        initSet();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onEvent no longer reaches an adapter whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoadData() {
        initData();
    }

    private void initSet() {
        if(getArguments()!=null){
            mUid = getArguments().getString(EXTRA_USER_ID);
            KDLog.i(TAG, "initSet() - > uid = "+ mUid);
        }
        // The version name is read once here and sent with every list request.
        kdVersion = KDAppUtils.getVersionName();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.setLayoutManager(linearLayoutManager);

        articleAdapter = new ArticleAdapter(getActivity(), true);
        vRecyclerView.setAdapter(articleAdapter);
        // Stays hidden until a response shows that page 1 is empty.
        vNoDataLayout.setVisibility(View.GONE);
    }

    private void initListener() {
        vSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 1 has loaded, pulling up asks for page 2; if that fails, the
                // callbacks step pageIndex back to 1.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getUserPublishArticle(mUid, pageIndex, kdVersion);
            }
        });
        // item点击、点赞
        articleAdapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean bean) {
                if(bean==null) {
                    return;
                }
                String itemArticleID = bean.getId();
                // 跳转-帖子详情
                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", itemArticleID);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPraise(String articleId, int state) {
                praiseId = articleId;
                // Toggles the state: a current state of 0 sends 1 and any other value sends 0. The
                // value is kept in praiseState so the success callback applies the same state
                // locally.
                if(state==0) {
                    praiseState = 1;
                }else {
                    praiseState = 0;
                }
                RequestBody requestBody = getPraiseRequestBody(praiseId, String.valueOf(praiseState));
                mPresenter.praiseArticle(requestBody);
            }
        });
    }

    private void initData() {
        // Resets paging, so the next response replaces the list from page 1 instead of being
        // treated as a load-more.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserPublishArticle(mUid, pageIndex, kdVersion);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same reset as initData: page 1 with load-more off.
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getUserPublishArticle(mUid, pageIndex, kdVersion);
    }

    // EventBus - 变更事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle eventArticle) {
        if(eventArticle==null) {
            return;
        }
        int eventType = eventArticle.getEventType();
        Bundle eventBundle = eventArticle.getBundle();
        // Only details events that carry a bundle are handled. The operation string picks one of
        // three adapter updates keyed by operation_id, and unknown operations are ignored.
        if(eventType==EventArticle.EVENT_DETAILS && eventBundle!=null) {
            String articleID, operationID;
            int voteState, itemCommentNum;
            articleID = eventBundle.getString("operation");
            operationID = eventBundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op="+ articleID + "  id=" + operationID);
            if("delete_article".equals(articleID)) {
                // 删除帖子
                if(articleAdapter!=null) {
                    articleAdapter.deleteArticleAndRefresh(operationID);
                }
            }else if("praise_article".equals(articleID)) {
                if(articleAdapter!=null) {
                    voteState = eventBundle.getInt("vote_state");
                    articleAdapter.updatePraiseState(operationID, voteState);
                }
            }else if("comment_latest_num".equals(articleID)) {
                if(articleAdapter!=null) {
                    itemCommentNum = eventBundle.getInt("comment_latest_num");
                    articleAdapter.updateCommentNum(operationID, itemCommentNum);
                }
            }
        }
    }

    @Override
    public void onSuccessGetUserPublishArticle(BaseResp<UserTopicBean> baseResp) {
        try{
            int statusCode = baseResp.getStatus();
            switch(statusCode) {
                case 1000:
                    KDLog.i(TAG, "帖子列表:数据获取 成功！");
                    UserTopicBean dataBean = baseResp.getData();
                    List<ArticleBean> artList = dataBean.getList();
                    // 无数据时
                    if (pageIndex == 1 && (artList==null || artList.isEmpty())) {
                        vNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        vNoDataLayout.setVisibility(View.GONE);
                    }
                    // artList is passed as is, even when null, together with isLoadMore.
                    articleAdapter.updateListAndRefresh(artList, isLoadMore);
                    break;
                case 1002:
                    // Status 1002 is passed to KDUtils.startClearForLogin. Other codes besides
                    // 1000 are logged and roll back a load-more page.
                    KDUtils.startClearForLogin(getActivity());
                    break;
                default:
                    KDLog.e(TAG, "帖子列表:数据获取 失败！statusCode="+ statusCode);
                    if(isLoadMore) pageIndex--;
                    break;
            }
        }catch (Exception ex){
            // Exceptions raised while reading the response, such as a missing data body, are only
            // logged.
            KDLog.e(TAG, "帖子列表:数据获取  -> Catch error: "+ex.getMessage());
        }finally {
            // Runs for every status and after any exception, so a pending load-more indicator is
            // stopped whatever the outcome.
            if(isLoadMore && vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> baseResp) {
        try{
            int statusCode = baseResp.getStatus();
            switch(statusCode) {
                case 1000:
                    KDLog.i(TAG, "点赞处理 成功！");
                    if(articleAdapter!=null) {
                        // Applies the state sent in the request, since the response body is not
                        // read; the adapter changes only after the server returns 1000.
                        articleAdapter.updatePraiseState(praiseId, praiseState);
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(getContext());
                    break;
                default:
                    KDLog.e(TAG, "点赞处理 失败！statusCode="+ statusCode);
                    String errMsg = baseResp.getMsg();
                    // The server's message is shown to the user as is.
                    KDToast.showToast(getActivity(), errMsg);
                    break;
            }
        }catch (Exception ex){
            KDLog.e(TAG, "点赞处理 -> Catch error: "+ex.getMessage());
        }
    }

    @Override
    public void onErrorGetUserPublishArticle(Throwable e) {
        KDLog.e(TAG, "帖子列表:数据获取 失败！errMsg="+ e.getMessage());
        // Network or parse errors roll back only a load-more page, as the non-1000 status branch
        // does.
        if(isLoadMore) {
            pageIndex--;
            if(vSmartRefreshLayout.isLoading()) {
                vSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onErrorPraiseArticle(Throwable e) {
        KDLog.e(TAG, "点赞处理 失败！errMsg="+ e.getMessage());
        KDToast.showToast(getActivity(), "点赞处理失败！请检查网络后重试~");
    }

    @Override
    public void showLoading() {
        // WaitDialog is a shared instance, so showLoading and hideLoading act on the same dialog.
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }


    // 点赞请求
    private RequestBody getPraiseRequestBody(String id, String type) {
        // Builds a JSON body with id, type, os and version. If building the JSON fails it returns
        // null, and praiseArticle receives that null.
        RequestBody requestBody = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            String jsonStr = jsonObject.toString();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(JSON, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

}
