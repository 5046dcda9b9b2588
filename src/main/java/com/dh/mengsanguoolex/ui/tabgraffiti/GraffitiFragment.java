/*
 * Runs a scrolling wall of user posts. A RecyclerView and its GraffitiAdapter are filled by three
 * presenter requests: a latest-updates block, hot topics, and a paged post list. The results come
 * back through the GraffitiContract.IView callbacks, which pass the data to the adapter and close
 * the SmartRefreshLayout indicators. The fields indexPage and isLoadMore are set before each list
 * request and read again when it answers, to choose between replacing and appending and to roll
 * the page back on failure. Scrolling slides a go-to-top and publish box in and out. A per-post
 * popup menu deletes, reports, blocks or hides posts through M3GService.getCsThread() or a
 * Retrofit call, and EventBus events from other screens update single rows.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.DemiUitls;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.event.EventGraffiti;
import com.dh.mengsanguoolex.mvp.contract.GraffitiContract;
import com.dh.mengsanguoolex.mvp.presenter.GraffitiPresenter;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.GraffitiAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 口袋涂鸦墙 Fragment
 */
public class GraffitiFragment extends BaseMVPFragment<GraffitiPresenter> implements GraffitiContract.IView {
    private final String TAG = "GraffitiFragment";

    /**
     * initView and initClick use these views without null checks, so they must already hold the
     * inflated views when initView runs.
     */
    RelativeLayout boxPublishAndGotoTop;
    ImageView btnGotoTop;
    ImageView btnPublish;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * Only closeSoftInputMethod reads this.
     */
    private InputMethodManager imm;
    private GraffitiAdapter graffitiAdapter;
    /**
     * True when the most recent list request was a load-more. onLoadMore sets it and initData
     * clears it. dealGraffitiListUI reads it to append or replace rows, and dealGraffitiListFailed
     * reads it to decide whether to roll indexPage back.
     */
    private boolean isLoadMore = false;
    /**
     * One-based number of the page last requested from getGraffitiList. It is sent as a decimal
     * string.
     */
    private int indexPage = 1;
    private boolean isInitData = false;

    /**
     * Both animators are built once in initGotoTopAndPublishView and reused on every show or hide.
     * dealShowGotoTopAnim checks them for null, so scroll events that come earlier do nothing.
     */
    private Animator isShowTopBottomAnimator;
    private Animator isCloseTopBottomAnimator;
    /**
     * Says whether the box is currently raised. The show animation runs only when this is false
     * and the hide animation only when it is true, so repeated scroll events do not replay the
     * same animation.
     */
    private boolean hasShowGotoTop = false;

    public static final String KDAPPID = "10037";
    public static final String QQChannel = "1126";
    public static final String WXChannel = "1127";
    public static final String WXState = "kd_wx_author";

    public static GraffitiFragment getInstance() {
        return new GraffitiFragment();
    }

    @Override
    protected GraffitiPresenter bindPresenter() {
        return new GraffitiPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_graffiti;
    }

    /**
     * Order matters here. The layout manager is set before the adapter, and graffitiAdapter must
     * exist before initClick registers the item listener on it. initClick must also run after
     * initGotoTopAndPublishView, so the scroll listener finds both animators ready.
     */
    @Override
    protected void initView(View view) {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // EventBus throws if the same subscriber is registered twice. Each initView call is
        // therefore paired with the unregister in onDestroyView, keeping the subscription tied to
        // the view's lifetime.
        EventBus.getDefault().register(this);

        LinearLayoutManager recyclerLM = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerLM);
        // Adds 14 dp of spacing between posts, converted to pixels by ScreenUtils.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(14)));
        graffitiAdapter = new GraffitiAdapter(getActivity());
        recyclerView.setAdapter(graffitiAdapter);//设置适配器

        initGotoTopAndPublishView();
        initClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops onEvent from touching the adapter once the view is gone. A
        // later initView can then register again without an exception.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the box below the parent's bottom edge by its own height and prepares animators that
     * move it up by exactly that distance and back. For example, if dip2px returns 156 for 52 dp,
     * the bottom margin becomes -156. The show animator then runs translationY from 0 to -156,
     * bringing the box fully into view, and the close animator runs from -156 back to 0.
     */
    private void initGotoTopAndPublishView() {
        int animatorHeight = DemiUitls.dip2px(getContext(), 52.0f);
        KDLog.i(TAG, "animatorHeight=" + animatorHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) boxPublishAndGotoTop.getLayoutParams();
        // The negative margin is what keeps the box off screen while translationY is 0, before it
        // is shown and after it is hidden.
        layoutParams.bottomMargin = -animatorHeight;

        isShowTopBottomAnimator = ObjectAnimator.ofFloat(boxPublishAndGotoTop, "translationY", 0.0f, -animatorHeight);
        isCloseTopBottomAnimator = ObjectAnimator.ofFloat(boxPublishAndGotoTop, "translationY", -animatorHeight, 0.0f);
    }

    private void initClick() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set to true when the last onScrolled had a positive dy and to false otherwise. It
            // starts true, so the first settle after a downward fling can show the box.
            private boolean isScrollUp = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the LinearLayoutManager installed in initView.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The check runs only when the scroll state changes, using the direction from the
                // last onScrolled. Example: the list settles with first visible position 12 after
                // dy > 0, and the box is hidden, so it is shown. The thresholds differ: position 9
                // neither shows nor hides, which keeps the box from flickering around one row.
                if (isScrollUp) {
                    if (firstVisiblePosition > 9 && !hasShowGotoTop) {
                        dealShowGotoTopAnim(true);
                        hasShowGotoTop = true;
                        KDLog.w(TAG, "回到顶部按钮：显示 firstVisiblePosition=" + firstVisiblePosition);
                    }
                } else {
                    if (firstVisiblePosition < 9 && hasShowGotoTop) {
                        dealShowGotoTopAnim(false);
                        hasShowGotoTop = false;
                        KDLog.w(TAG, "回到顶部按钮：隐藏 firstVisiblePosition=" + firstVisiblePosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 also counts as not scrolling up, so the state-change check can still
                // hide the box after a layout pass.
                if (dy > 0) {
                    isScrollUp = true;
                } else {
                    isScrollUp = false;
                    // RecyclerView reports dy == 0 after a layout pass, for example after the
                    // scrollToPosition(0) in the go-to-top click. That path runs the hide
                    // animation and clears hasShowGotoTop only when the box is shown and the
                    // first visible position is below 9.
                    if (dy == 0 && hasShowGotoTop && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < 9) {
                        dealShowGotoTopAnim(false);
                        hasShowGotoTop = false;
                        KDLog.w(TAG, "回到顶部按钮：隐藏 dy=" + dy);
                    }
                }
            }
        });

        btnGotoTop.setOnClickListener(v -> {
            // Clicks are ignored while a load-more is running.
            if (refreshLayout.isLoading()) {
                return;
            }
            // Jumps to the first row without a smooth scroll. The onScrolled path then hides the
            // box.
            recyclerView.scrollToPosition(0);
        });

        btnPublish.setOnClickListener(v -> {
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing publish screen in the task come forward
            // and finishes the activities above it.
            Intent intent = new Intent(getContext(), PublishGraffitiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        });

        // The listener is a field initializer, so it already exists when initClick runs during
        // initView.
        refreshLayout.setOnRefreshLoadMoreListener(mGraffitiRefreshLoadMoreListener);

        graffitiAdapter.setOnGraffitiItemListener(new GraffitiAdapter.OnGraffitiItemListener() {
            @Override
            public void onLatestItem(GraffitiLatestBean graffitiLatestBean, int position) {
                gotoUserInfo(graffitiLatestBean.getUid());
            }

            @Override
            public void onLatestRefresh() {
                // Re-requests only the latest-updates block. The answer arrives in
                // onSuccessByLatest. A missing logged-in user throws here and is only logged.
                try {
                    KDLog.d(TAG, "onLatestRefresh() -> 换一换");
                    String graffitiToken = KDUserManager.loginUser.getToken();
                    String graffitiUid = KDUserManager.loginUser.getUid();
                    String graffitiVersionCode = KDAppUtils.getVersionCode() + "";
                    mPresenter.getGraffitiLatest(graffitiToken, graffitiUid, graffitiVersionCode);
                } catch (Exception e) {
                    KDLog.e(TAG, "onLatestRefresh() -> catch error::" + e.getMessage());
                }
            }

            @Override
            public void onHotTopic(String topic) {
                gotoTopicDetail(topic);
            }

            @Override
            public void onUserHead(String uid) {
                gotoUserInfo(uid);
            }

            @Override
            public void onMenuMore(GraffitiResp.ListBean item, View v, int position) {
                try {
                    // If either uid is null, the equals call or its receiver throws. The catch
                    // then logs the error and no menu is shown.
                    String uid = KDUserManager.loginUser.getUid();
                    boolean isMyGraffiti = (item.getUid()).equals(uid);
                    showMoreOpMenu(item, v, isMyGraffiti);
                } catch (Exception e) {
                    e.printStackTrace();
                    KDLog.e(TAG, "onMenuMore() -> catch error::" + e.getMessage());
                }

            }

            @Override
            public boolean onVote(GraffitiResp.ListBean graffitiListBean) {
                // The boolean goes back to the adapter, so the row can tell whether the vote or
                // unvote call succeeded.
                return dealVoteGraffiti(graffitiListBean);
            }

            @Override
            public void onGraffitiItem(GraffitiResp.ListBean graffitiListBean) {
                gotoGraffitiDetails(graffitiListBean);
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        initData();
    }

    /**
     * Serves both the first lazy load and pull-to-refresh. It sends the latest-updates, hot-topic
     * and first-page list requests with the same token, uid and version code.
     */
    private void initData() {
        KDLog.d(TAG, "涂墙页：initData()");
        try {
            String graffitiToken = KDUserManager.loginUser.getToken();
            String graffitiUid = KDUserManager.loginUser.getUid();
            String graffitiVersionCode = KDAppUtils.getVersionCode() + "";
            mPresenter.getGraffitiLatest(graffitiToken, graffitiUid, graffitiVersionCode);
            mPresenter.getHotTopics(graffitiToken, graffitiUid, graffitiVersionCode);
            // The paging state is reset before the list request. The page sent is then 1, and the
            // list callbacks see isLoadMore false, so they replace the body instead of appending
            // to it.
            indexPage = 1;
            isLoadMore = false;
            mPresenter.getGraffitiList(graffitiToken, graffitiUid, graffitiVersionCode, String.valueOf(indexPage));
        } catch (Exception e) {
            // If KDUserManager.loginUser or the version lookup throws, the requests after that
            // point are skipped and the exception is only logged.
            KDLog.e(TAG, "initData() -> catch error::" + e.getMessage());
        }
    }

    /*
     * 事件通知用上了eventbus
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGraffiti event) {
        // Only event type 1 with a bundle is handled. The bundle's "operation" chooses the change
        // and "operation_id" names its target. Example: operation "block_user" with a user id
        // removes that user's posts, while "delete_graffiti" with a post id removes one post.
        if (event == null) return;
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        if (eventType == 1 && bundle != null) {
            String operation = bundle.getString("operation");
            String operation_id = bundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + operation + "  id=" + operation_id);
            if ("delete_graffiti".equals(operation)) {
                if (graffitiAdapter != null) {
                    graffitiAdapter.deleteOneGraffitiAndRefresh(operation_id);
                }
            } else if ("block_user".equals(operation)) {
                if (graffitiAdapter != null) {
                    graffitiAdapter.deleteUserGraffitiAndRefresh(operation_id);
                }
            } else if ("vote_graffiti".equals(operation)) {
                // Bundle.getInt returns 0 when the key is absent, so a missing "vote_state" is
                // passed on as 0.
                int voteStatus = bundle.getInt("vote_state");
                if (graffitiAdapter != null) {
                    graffitiAdapter.updateOneGraffitiVoteState(operation_id, voteStatus);
                }
            } else if ("now_comment_num".equals(operation)) {
                // The comment count is read under the same key as the operation name.
                int ccNum = bundle.getInt("now_comment_num");
                if (graffitiAdapter != null) {
                    graffitiAdapter.updateOneGraffitiCcNum(operation_id, ccNum);
                }
            }
        }
    }

    /**
     * MVPFragment的mvp回调方法
     */
    @Override
    public void onError(Throwable e, int mark) {
        // errMsg may be null for a Throwable without a message. It is then logged as the text
        // "null".
        String errMsg = e.getMessage();
        // Marks 1, 2 and 3 match the latest, hot-topic and list requests. Any other mark is
        // ignored. A list failure stops the refresh or load-more indicator.
        switch (mark) {
            case 1:
                KDLog.e(TAG, "涂墙：最近更新数据获取 失败！errMsg=" + errMsg);
                break;
            case 2:
                KDLog.e(TAG, "涂墙：热门话题数据获取 失败！errMsg=" + errMsg);
                break;
            case 3:
                KDLog.e(TAG, "涂墙：涂墙列表数据获取 失败！errMsg=" + errMsg);
                dealGraffitiListFailed();
                break;
        }
    }

    @Override
    public void onSuccessByLatest(BaseResp<List<GraffitiLatestBean>> baseResp) {
        // Status 1000 passes the list to dealLatestUI. Status 1002 hands the activity to
        // KDUtils.startClearForLogin, and any other status is only logged. A null baseResp throws
        // inside the try and is logged by the catch.
        int status = 0;
        try {
            status = baseResp.getStatus();
            switch (status) {
                case 1000:
                    KDLog.i(TAG, "涂墙：最近更新数据获取 成功！");
                    List<GraffitiLatestBean> latestBeanList = baseResp.getData();
                    dealLatestUI(latestBeanList);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(getActivity());
                    break;
                default:
                    KDLog.e(TAG, "涂墙：最近更新数据获取 失败！statusCode=" + status);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙：最近更新数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByHotTopic(BaseResp<List<GraffitiHotTopicBean>> baseResp) {
        // Only status 1000 updates the UI here. Every other status, including 1002, is logged.
        int status = 0;
        try {
            status = baseResp.getStatus();
            switch (status) {
                case 1000:
                    KDLog.i(TAG, "涂墙：热门话题数据获取 成功！");
                    List<GraffitiHotTopicBean> hotTopicBeanList = baseResp.getData();
                    dealHotTopicUI(hotTopicBeanList);
                    break;
                default:
                    KDLog.e(TAG, "涂墙：热门话题数据获取 失败！statusCode=" + status);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙：热门话题数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByGraffiti(BaseResp<GraffitiResp> baseResp) {
        // Status 1000 passes the page to dealGraffitiListUI, and any other status goes through
        // dealGraffitiListFailed, which ends the indicators. An exception thrown inside the try is
        // only logged.
        int status = 0;
        try {
            status = baseResp.getStatus();
            switch (status) {
                case 1000:
                    KDLog.i(TAG, "涂墙：涂墙列表数据获取 成功！");
                    GraffitiResp graffitiResp = baseResp.getData();
                    // A null data object makes getList throw, and the catch below receives it.
                    List<GraffitiResp.ListBean> graffitiRespList = graffitiResp.getList();
                    dealGraffitiListUI(graffitiRespList);
                    break;
                default:
                    KDLog.e(TAG, "涂墙：涂墙列表数据获取 失败！statusCode=" + status);
                    dealGraffitiListFailed();
                    break;

            }
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙：涂墙列表数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading both go through the single WaitDialog instance, so a hide
        // dismisses whichever show came before it.
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    // 加载更多事件监听
    private OnRefreshLoadMoreListener mGraffitiRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        // Triggered by the refresh layout's footer. The token, uid and version code are read
        // before indexPage changes, so an exception from them leaves the page number untouched.
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            KDLog.d(TAG, "加载更多~");
            try {
                String graffitiToken = KDUserManager.loginUser.getToken();
                String graffitiUid = KDUserManager.loginUser.getUid();
                String graffitiVersionCode = KDAppUtils.getVersionCode() + "";
                // The pre-increment and the assignment store the same value, so each call advances
                // the page by one, for example 1 to 2. The page is advanced before the request,
                // and a failed request moves it back.
                indexPage = ++indexPage;
                // Set before the request, so the answer is appended and a failure rolls the page
                // back.
                isLoadMore = true;
                mPresenter.getGraffitiList(graffitiToken, graffitiUid, graffitiVersionCode, String.valueOf(indexPage));
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "onLoadMore() -> catch error::" + e.getMessage());
            }
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            KDLog.d(TAG, "全部刷新~");
            initData();
        }
    };

    /**
     * Any of the three responses may end a pull-to-refresh, so each update method finishes the
     * refresh if it is still running. A null list returns early and leaves the indicator as it is.
     */
    private void dealLatestUI(List<GraffitiLatestBean> beanList) {
        if (beanList == null) return;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        graffitiAdapter.updateLatestDataAndRefresh(beanList);
    }

    /**
     * Works the same way as dealLatestUI, but feeds the hot-topic block of the adapter.
     */
    private void dealHotTopicUI(List<GraffitiHotTopicBean> beanList) {
        if (beanList == null) return;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        graffitiAdapter.updateHotTopicDataAndRefresh(beanList);
    }

    /**
     * Closes the indicator that matches the request and passes the same isLoadMore flag to the
     * adapter. Example: a load-more for page 2 that returns 10 posts calls finishLoadMore and then
     * updateBodyDataAndRefresh(list, true). A refresh calls finishRefresh and passes false. A null
     * list returns early and leaves the indicator running.
     */
    private void dealGraffitiListUI(List<GraffitiResp.ListBean> beanList) {
        if (beanList == null) return;
        if (isLoadMore) {
            // 加载更多：关闭当前
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore();
            }
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        graffitiAdapter.updateBodyDataAndRefresh(beanList, isLoadMore);
    }

    /**
     * Undoes the page advance from onLoadMore. Example: page 3 was requested and failed, so
     * indexPage drops back to 2 and the next load-more asks for page 3 again. A failed refresh
     * leaves indexPage at 1 and only stops the refresh indicator.
     */
    private void dealGraffitiListFailed() {
        if (isLoadMore) {
            indexPage--;
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore();
            }
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The parameter is a boxed Boolean, so passing null would throw when it is unboxed. Each call
     * wraps the shared animator in a new AnimatorSet. The set's 200 ms duration is applied to that
     * animator before it starts.
     */
    private void dealShowGotoTopAnim(Boolean show) {
        if (show) {
            if (isShowTopBottomAnimator != null) {
                AnimatorSet as = new AnimatorSet();
                as.playTogether(isShowTopBottomAnimator);
                as.setDuration(200);
                as.start();
            }
        } else {
            if (isCloseTopBottomAnimator != null) {
                AnimatorSet as = new AnimatorSet();
                as.playTogether(isCloseTopBottomAnimator);
                as.setDuration(200);
                as.start();
            }
        }
    }

    /**
     * A post whose getPr() is 1 takes the cancel path, which needs only the post id. Any other
     * value takes the vote path, which also sends the post owner's uid and the nick from
     * KDUserManager.user. The result is false when the service thread is missing (with a toast),
     * when the call fails, or when an exception is caught.
     */
    private boolean dealVoteGraffiti(GraffitiResp.ListBean graffitiListBean) {
        boolean result = false;
        try {
            if (M3GService.getCsThread() == null) {
                KDToast.showToast(getContext(), "口袋服务异常！请检查网络或者重新登录");
            } else {
                if (graffitiListBean.getPr() == 1) {
                    KDLog.d(TAG, "dealVoteGraffiti:: 已点赞处理");
                    result = praiseGraffiti(false, graffitiListBean.getId(), null, null);
                    if (result) {
                        KDLog.i(TAG, "取消点赞成功 graffitiId=" + graffitiListBean.getId() + "  username=" + graffitiListBean.getNick());
                    }
                } else {
                    KDLog.d(TAG, "dealVoteGraffiti:: 没点赞处理");
                    String nick = KDUserManager.user.getNick();
                    result = praiseGraffiti(true, graffitiListBean.getId(), graffitiListBean.getUid(), nick);
                    if (result) {
                        KDLog.i(TAG, "点赞成功 graffitiId=" + graffitiListBean.getId() + "  username=" + graffitiListBean.getNick());
                    }
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "dealVoteGraffiti() -> catch error=" + e.getMessage());
        }
        return result;
    }

    /**
     * The detail screen receives the post id under the extra key "graffitiId".
     */
    private void gotoGraffitiDetails(GraffitiResp.ListBean graffitiListBean) {
        Intent intent = new Intent(getContext(), GraffitiDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("graffitiId", graffitiListBean.getId());
        getContext().startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses a profile screen that is already on top. The uid travels in
     * a bundle under "user_id".
     */
    private void gotoUserInfo(String uid) {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * The topic string is passed under the extra key "topic".
     */
    private void gotoTopicDetail(String topic) {
        Intent intent = new Intent(getContext(), TopicDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("topic", topic);
        getContext().startActivity(intent);
    }

    /**
     * The popup currently shown, if any. The click and key handlers read it to dismiss it.
     */
    private PopupWindow mMoreOpWindow;
    /**
     * 1 means the top-level menu is showing and 2 means the report-reason submenu. The same
     * TextViews change meaning depending on this value.
     */
    private int mMoreMenuFlag = 1;
    private LayoutInflater mInflater = null;

    /**
     * Builds a new full-screen, focusable popup on every call from the graffiti_more_op_menu
     * layout, then shows it at the bottom of the window that holds the tapped view. The isMyDM
     * flag chooses between the owner's menu, where only delete is offered next to item1, and the
     * menu for other users' posts, with report, block and item5.
     */
    private void showMoreOpMenu(GraffitiResp.ListBean dataBean, View view, boolean isMyDM) {
        // Reset on every show, since the previous popup may have been left in the report submenu.
        mMoreMenuFlag = 1;
        if (mInflater == null) {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View bottomView = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
        mMoreOpWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bottomView.setFocusableInTouchMode(true);
        // Any touch on the root view dismisses the popup. Returning false leaves the event
        // unconsumed.
        bottomView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return false;
            }
        });
        // Any key, including Back, dismisses the popup, and returning true consumes the key.
        bottomView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return true;
            }
        });
        TextView menuItem1 = (TextView) bottomView.findViewById(R.id.more_op_menu_item1);
        TextView menuItem2 = (TextView) bottomView.findViewById(R.id.more_op_menu_item2);
        TextView menuItem3 = (TextView) bottomView.findViewById(R.id.more_op_menu_item3);
        TextView menuItem4 = (TextView) bottomView.findViewById(R.id.more_op_menu_item4);
        TextView menuItem5 = (TextView) bottomView.findViewById(R.id.more_op_menu_item5);

        // The labels are set in code because the report submenu rewrites the same views.
        menuItem2.setText("删除");
        menuItem3.setText("举报");
        menuItem4.setText("拉黑");

        if (isMyDM) {
            menuItem2.setVisibility(View.VISIBLE);
            menuItem3.setVisibility(View.GONE);
            menuItem4.setVisibility(View.GONE);
            menuItem5.setVisibility(View.GONE);
        } else {
            menuItem2.setVisibility(View.GONE);
            menuItem3.setVisibility(View.VISIBLE);
            menuItem4.setVisibility(View.VISIBLE);
            menuItem5.setVisibility(View.VISIBLE);
        }

        // One listener serves all five items and switches on the view id and mMoreMenuFlag.
        // Example: on another user's post, tapping item3 ("举报") switches to level 2 and relabels
        // items 2 to 4 as the three report reasons. Tapping item3 again then sends the report
        // "广告欺诈".
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.more_op_menu_item1:
                        if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                            mMoreOpWindow.dismiss();
                        }
                        break;
                    case R.id.more_op_menu_item2:
                        // Delete first opens a confirmation dialog. The popup closes right away,
                        // and the dialog's confirm button does the actual delete.
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "删除");
                            showDeleteGraffitiAlert(dataBean);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "不当发言");
                            // The popup stays open when a report fails, so the user can pick a
                            // reason again.
                            boolean result = reportGraffiti(dataBean.getId(), "不当发言");
                            if (result) {
                                KDToast.showToast(getContext(), "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    case R.id.more_op_menu_item3:
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "举报");
                            mMoreMenuFlag = 2;
                            menuItem2.setText("不当发言");
                            menuItem3.setText("广告欺诈");
                            menuItem4.setText("骚扰信息");
                            menuItem2.setVisibility(View.VISIBLE);
                            menuItem3.setVisibility(View.VISIBLE);
                            menuItem4.setVisibility(View.VISIBLE);
                            menuItem5.setVisibility(View.GONE);
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "广告欺诈");
                            boolean result = reportGraffiti(dataBean.getId(), "广告欺诈");
                            if (result) {
                                KDToast.showToast(getContext(), "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    case R.id.more_op_menu_item4:
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "拉黑");
                            showBlockUserAlert(dataBean);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "骚扰信息");
                            boolean result = reportGraffiti(dataBean.getId(), "骚扰信息");
                            if (result) {
                                KDToast.showToast(getContext(), "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    // The hide request runs asynchronously, so the popup is dismissed before its
                    // result is known. The success handler in shieldUserGraffiti removes the row
                    // later.
                    case R.id.more_op_menu_item5:
                        KDLog.d(TAG, "我不感兴趣！");
                        shieldUserGraffiti(dataBean);
                        mMoreOpWindow.dismiss();
                        break;
                }
            }
        };
        menuItem1.setOnClickListener(clickListener);
        menuItem2.setOnClickListener(clickListener);
        menuItem3.setOnClickListener(clickListener);
        menuItem4.setOnClickListener(clickListener);
        menuItem5.setOnClickListener(clickListener);

        // The popup is built fully, including all listeners, before it is shown.
        mMoreOpWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Confirm calls deleteGraffiti, and on success removes the post from the adapter and shows a
     * toast. The dialog closes whether the call worked or not.
     */
    private void showDeleteGraffitiAlert(GraffitiResp.ListBean dataBean) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View outerView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置window背景
        dialog.addContentView(outerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView dialogConfirm = (TextView) outerView.findViewById(R.id.graffiti_menu_dialog_confirm);
        dialogConfirm.setOnClickListener((View view) -> {
            boolean result = deleteGraffiti(dataBean.getId());
            if (result) {
                if (graffitiAdapter != null) {
                    graffitiAdapter.deleteOneGraffitiAndRefresh(dataBean);
                    KDToast.showToast(getContext(), "删除成功！");
                }
            } else {
                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
            }
            dialog.cancel();
        });
        TextView dialogCancel = (TextView) outerView.findViewById(R.id.graffiti_menu_dialog_cancel);
        dialogCancel.setOnClickListener((view) -> dialog.cancel());
        dialog.setContentView(outerView);
        dialog.show();
        //调节dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is applied after show() so it overrides the window's default size. Example: on
        // a 1080-pixel-wide screen the dialog becomes 864 pixels wide.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.8);
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);//设置window属性
    }

    /**
     * Uses the same dialog layout as showDeleteGraffitiAlert, with the note text replaced. On
     * success, confirm removes every post by the blocked uid from the adapter, not only the tapped
     * one.
     */
    private void showBlockUserAlert(GraffitiResp.ListBean dataBean) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View outerView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置window背景
        dialog.addContentView(outerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView dialogNote = (TextView) outerView.findViewById(R.id.graffiti_menu_dialog_alert_note);
        dialogNote.setText("拉黑后您将屏蔽该用户的所有涂墙动态？");
        TextView dialogConfirm = (TextView) outerView.findViewById(R.id.graffiti_menu_dialog_confirm);
        dialogConfirm.setOnClickListener((View view) -> {
            boolean result = blockUserGraffiti(dataBean.getUid());
            if (result) {
                if (graffitiAdapter != null) {
                    graffitiAdapter.deleteUserGraffitiAndRefresh(dataBean.getUid());
                    KDToast.showToast(getContext(), "拉黑成功！");
                }
            } else {
                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
            }
            dialog.cancel();
        });
        TextView dialogCancel = (TextView) outerView.findViewById(R.id.graffiti_menu_dialog_cancel);
        dialogCancel.setOnClickListener((view) -> dialog.cancel());
        dialog.setContentView(outerView);
        dialog.show();
        //调节dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // This is the same 80% width rule as in the delete dialog, applied once the dialog is
        // showing.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.8);
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);//设置window属性
    }

    /**
     * 口袋涂鸦墙功能
     * 点赞接口
     */
    public boolean praiseGraffiti(boolean praise, String graffitiId, String graffitiUid, String username) {
        // Cancelling a vote needs only the post id, while voting also needs the owner's uid. When
        // either required value is null, the method returns false before the service is contacted.
        // The result is also false when no service thread exists. Otherwise the boolean from the
        // service call is returned.
        if (graffitiId == null) return false;
        if (praise && graffitiUid == null) return false;
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            KDLog.i(TAG, "praiseGraffiti::isPraise=" + praise);
            if (praise) {
                return csThread.praiseGraffiti(graffitiId, graffitiUid, username);
            } else {
                return csThread.cancelPraiseGraffiti(graffitiId);
            }
        } else {
            return false;
        }
    }

    /**
     * 口袋涂鸦墙功能
     * 举报接口
     */
    public boolean reportGraffiti(String graffitiId, String msg) {
        // Null arguments give false with no toast. A missing service thread or a failed report
        // shows the network-failure toast here before false is returned, so callers know the
        // outcome from the return value alone.
        if (graffitiId != null && msg != null) {
            KDLog.i(TAG, "reportGraffiti:: id=" + graffitiId + "  msg=" + msg);
            ClientServerThread csThread = M3GService.getCsThread();
            if (csThread != null && csThread.reportGraffiti(graffitiId, msg)) {
                return true;
            }
            KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
        }
        return false;
    }

    /**
     * 口袋涂鸦墙功能
     * 删除涂墙接口
     */
    public boolean deleteGraffiti(String graffitiId) {
        // On failure this shows the delete-specific failure string instead of the general network
        // notice, then returns false.
        if (graffitiId == null) return false;
        KDLog.i(TAG, "deleteGraffiti:: id=" + graffitiId);
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null && csThread.deleteGraffiti(graffitiId)) {
            return true;
        }
        KDToast.showToast(getContext(), getContext().getString(R.string.delete_wm_failed_notice));
        return false;
    }

    /**
     * 口袋涂鸦墙功能
     * 拉黑接口
     */
    public boolean blockUserGraffiti(String graffitiUid) {
        // The block works on the post owner's uid, not on a post id. Any failure shows the
        // network-failure toast and returns false.
        if (graffitiUid == null) return false;
        KDLog.i(TAG, "blockUserGraffiti:: uid=" + graffitiUid);
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null && csThread.blockUserGraffiti(graffitiUid)) {
            return true;
        }
        KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
        return false;
    }

    /**
     * Unlike the other menu actions, this one goes through the Retrofit graffiti API as a reactive
     * stream scheduled by RxScheduler.Flo_io_main. AutoDispose cancels the subscription when the
     * fragment reaches ON_DESTROY. Status 1000 removes that single post from the adapter, and any
     * other status, a parse error or a stream error shows the network-failure toast. The outer
     * catch covers exceptions thrown while reading the user, the version code or dataBean before
     * the request starts.
     */
    public void shieldUserGraffiti(GraffitiResp.ListBean dataBean) {
        try {
            String graffitiToken = KDUserManager.loginUser.getToken();
            String graffitiUid = KDUserManager.loginUser.getUid();
            String graffitiVersionCode = KDAppUtils.getVersionCode() + "";
            String graffitiId = dataBean.getId();
            KDLog.i(TAG, "shieldUserGraffiti() -> graffitiId=" + graffitiId);
            RetrofitClient.getInstance().getGraffitiApi().shieldOneGraffiti(graffitiToken, graffitiUid, graffitiVersionCode, graffitiId)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            baseResp -> {
                                int status = 0;
                                try {
                                    status = baseResp.getStatus();
                                    switch (status) {
                                        case 1000:
                                            KDLog.i(TAG, "涂墙：屏蔽某条涂墙 成功!");
                                            if (graffitiAdapter != null) {
                                                graffitiAdapter.deleteOneGraffitiAndRefresh(dataBean);
                                                KDToast.showToast(getContext(), "屏蔽成功！");
                                            }
                                            break;
                                        default:
                                            KDLog.e(TAG, "涂墙：屏蔽某条涂墙 失败 statusCode:" + status);
                                            KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                                            break;
                                    }
                                } catch (Exception e) {
                                    KDLog.e(TAG, "涂墙：屏蔽某条涂墙 失败 catch error:" + e.getMessage());
                                    KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                                }
                            },
                            error -> {
                                KDLog.e(TAG, "涂墙：屏蔽某条涂墙 异常:" + error.getMessage());
                                KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
                            }
                    );
        } catch (Exception e) {
            KDLog.e(TAG, "shieldUserGraffiti() -> catch error::" + e.getMessage());
            KDToast.showToast(getContext(), getContext().getString(R.string.network_failed_notice));
        }
    }

    public void closeSoftInputMethod() {
        try {
            // The keyboard is hidden only when something in the activity has focus, because the
            // window token comes from the focused view. Exceptions, including a null activity, are
            // caught and logged.
            if (imm != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "涂墙：关闭输入法异常 error=" + e.getMessage());
        }
    }
}
