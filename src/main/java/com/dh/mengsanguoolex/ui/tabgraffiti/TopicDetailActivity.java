/*
 * Shows the graffiti posts of one topic, fetched page by page through the presenter in hot or time
 * order, and lets the user vote on, delete, report, block or shield them. initView reads the topic
 * from the intent, sets up the list, the back-to-top animation and the click handlers, then
 * initData asks for page 0. The presenter answers through onSuccessByGetTopicGraffitiList or
 * onError, and the shared fields isLoadMore and indexPage decide whether a response replaces or
 * extends the list and how the refresh indicator is closed. EventGraffiti posts on EventBus update
 * or remove single items. Vote, delete, report and block use the boolean result of
 * ClientServerThread calls at once, while shielding is an asynchronous Retrofit call bound to the
 * activity lifecycle.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.DemiUitls;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.bean.net.TopicDetailResp;
import com.dh.mengsanguoolex.event.EventGraffiti;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailContract;
import com.dh.mengsanguoolex.mvp.presenter.TopicDetailPresenter;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.TopicDetailAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动（话题）详情页面
 */
public class TopicDetailActivity extends BaseMVPActivity<TopicDetailPresenter> implements TopicDetailContract.IView {

    private final String TAG = "TopicDetailsActivity";
    /**
     * 传入话题的Intent参数名
     */
    public static final String EXTRA_TOPIC = "topic";

    //弹出框选择类型：1=删除、举报或拉黑；2=不当发言、广告欺诈或骚扰信息等
    private int mMoreMenuFlag = 1;
    /**
     * Holds the popup built by the latest showMoreOpMenu call; each call replaces it, and every
     * touch, key and menu-item handler dismisses whichever window this field holds at that moment.
     */
    private PopupWindow mMoreOpWindow;

    /**
     * 涂鸦排序方式标志位：hot=热门；time=最新
     */
    private String graffitiOrderType = "hot";
    //是否排序更新标志位
    private boolean isOrderUpdate = false;

    /**
     * Created in initView before the first request; the null checks in onEvent and the dialogs
     * guard against use before that point.
     */
    private TopicDetailAdapter topicDetailAdapter;

    /**
     * 布局加载器
     */
    private LayoutInflater mInflater = null;
    //返回顶部按钮是否已显示
    private boolean hasShowGotoTop = false;
    /**
     * Built once in initGotoTopView and reused; dealShowGotoTopAnim wraps this animator or the
     * closing one in a fresh AnimatorSet on each call.
     */
    private Animator isShowTopBottomAnimator;
    private Animator isCloseTopBottomAnimator;

    /**
     * token and myUid are read by initData and reused by onLoadMore, so a load-more request sends
     * the credentials read at the latest refresh.
     */
    private String token;
    private String myUid;
    /**
     * True while the latest list request is a load-more. onLoadMore sets it and initData clears
     * it, and dealTopicGraffitiList and finishRefreshOrLoadMoreFailed use it to pick which
     * indicator to finish and whether the header counts are updated.
     */
    private boolean isLoadMore = false;
    //当前话题
    private String topicStr = "";
    /**
     * Zero-based page number sent as a string: initData resets it to 0, onLoadMore adds 1, and a
     * failed load-more takes it back by 1.
     */
    private int indexPage = 0;

    //区域：顶部
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_dynamic_num)
    TextView tvDynamicNum;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_topic_view_pv)
    TextView tvTopicViewPv;
    //区域：排序选择
    @BindView(R.id.box_select_hot)
    LinearLayout boxSelectHot;
    @BindView(R.id.iv_select_hot_icon)
    ImageView ivSelectHotIcon;
    @BindView(R.id.tv_select_hot_text)
    TextView tvSelectHotText;
    @BindView(R.id.box_select_time)
    LinearLayout boxSelectTime;
    @BindView(R.id.iv_select_time_icon)
    ImageView ivSelectTimeIcon;
    @BindView(R.id.tv_select_time_text)
    TextView tvSelectTimeText;

    //区域：精彩涂鸦（刷新列表）
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    //返回顶部按钮
    @BindView(R.id.box_goto_top_view)
    RelativeLayout boxGotoTopView;
    @BindView(R.id.btn_goto_top)
    ImageView btnGotoTop;
    //去涂鸦按钮
    @BindView(R.id.btn_publish)
    RelativeLayout btnPublish;
    @BindView(R.id.status_bar_view)
    View statusBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initImmersionBar() {
        // statusBarView is the placeholder view that ImmersionBar sizes to the status bar, and
        // keyboardEnable lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected TopicDetailPresenter bindPresenter() {
        return new TopicDetailPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; without it the @Subscribe method onEvent never
        // receives EventGraffiti posts.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // If the extra is missing, topicStr stays empty, so the header shows "##" and the list
        // request sends an empty topic.
        if (intent != null && intent.hasExtra(EXTRA_TOPIC)) {
            topicStr = intent.getStringExtra(EXTRA_TOPIC);
        }
        tvTopic.setText("#" + topicStr + "#");
        KDLog.i(TAG, "当前话题 topicStr=" + topicStr);

        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 14dp gap between list items through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(14)));
        topicDetailAdapter = new TopicDetailAdapter(this);
        recyclerView.setAdapter(topicDetailAdapter);
        // The listener is a field initializer further down; field initializers run before
        // initView, so it is already set here.
        refreshLayout.setOnRefreshLoadMoreListener(mGraffitiRefreshLoadMoreListener);
        //设置切入显示返回顶部视图动画
        initGotoTopView();
        //初始化点击事件
        initClick();
        // Runs last because the response handler uses topicDetailAdapter and recyclerView, which
        // must already be set up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEvent from touching the adapter of a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 精彩涂鸦-设置返回顶部视图动画
     */
    private void initGotoTopView() {
        // Height in pixels of the hidden strip the button box slides through, from 66dp.
        int animatorHeight = DemiUitls.dip2px(getApplicationContext(), 66);
        KDLog.i(TAG, "animatorHeight=" + animatorHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) boxGotoTopView.getLayoutParams();
        // The negative bottom margin pushes the box below the bottom edge by animatorHeight. It is
        // set during initView, before the first layout pass, so that pass picks it up.
        params.bottomMargin = -animatorHeight;//当前的值（数值越大，位置偏下越多）
        // The show animator moves translationY from 0 to -animatorHeight, raising the box by
        // exactly the amount the margin hid it, and the close animator reverses that path.
        isShowTopBottomAnimator = ObjectAnimator.ofFloat(boxGotoTopView,
                "translationY", 0, -animatorHeight);
        isCloseTopBottomAnimator = ObjectAnimator.ofFloat(boxGotoTopView,
                "translationY", -animatorHeight, 0);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        //顶部
        ivReturn.setOnClickListener(v -> finish());
        //排序选择-最热
        boxSelectHot.setOnClickListener(v -> dealCommentSelectUIChange("hot"));
        //排序选择-最新
        boxSelectTime.setOnClickListener(v -> dealCommentSelectUIChange("time"));

        // Taps do nothing while the refresh layout is loading more.
        btnGotoTop.setOnClickListener(v -> {
            if (refreshLayout.isLoading()) {
                return;
            }
            // This jump involves no drag, so onScrollStateChanged may not fire. RecyclerView
            // instead reports onScrolled with dy 0 after the layout, and the dy == 0 branch there
            // hides the button.
            recyclerView.scrollToPosition(0);
        });
        btnPublish.setOnClickListener(v -> {
            Intent intent = new Intent(this, PublishGraffitiActivity.class);
            // With CLEAR_TOP, if PublishGraffitiActivity is already in the task, the activities
            // above it (this one included) are finished. The intent carries no extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set to true after a positive dy (the list moved toward later items) and to false
            // after a zero or negative dy. onScrollStateChanged reads it.
            private boolean isScrollUp = true;//RecyclerView滚动的方向：true=up；false=down

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Thresholds with a dead zone: the button shows when position 10 or later is
                // first, and hides when the first visible position is below 9. At position 9
                // neither branch fires. For example, stopping at 12 while moving down shows it,
                // stopping at 9 on the way back keeps it, and stopping at 8 hides it. An empty
                // list gives -1 here. hasShowGotoTop keeps each animation from starting twice in a
                // row.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                //第一个可见项超过第10条时显示返回顶部按钮
                if (isScrollUp && firstVisiblePosition > 9 && !hasShowGotoTop){
                    dealShowGotoTopAnim(true);
                    hasShowGotoTop = true;
                    KDLog.w(TAG, "回到顶部按钮：显示 firstVisiblePosition=" + firstVisiblePosition);
                } else if (!isScrollUp && firstVisiblePosition < 9 && hasShowGotoTop){
                    dealShowGotoTopAnim(false);
                    hasShowGotoTop = false;
                    KDLog.w(TAG, "回到顶部按钮：隐藏 firstVisiblePosition=" + firstVisiblePosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later items.
                if (dy > 0){
                    isScrollUp = true;
                } else {
                    isScrollUp = false;
                    // A zero delta hides the button and clears the flag, but only while the
                    // button is shown and the first visible position is below 9.
                    if (dy == 0 && hasShowGotoTop && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < 9) {
                        dealShowGotoTopAnim(false);
                        hasShowGotoTop = false;
                        KDLog.w(TAG, "回到顶部按钮：隐藏 dy=" + dy);
                    }
                }
            }
        });
        // The adapter routes row taps here: an avatar opens the user page, a row opens the detail
        // page, the more button opens the popup menu, and a vote returns whether the request
        // succeeded.
        topicDetailAdapter.setOnGraffitiItemListener(new TopicDetailAdapter.OnGraffitiItemListener() {
            @Override
            public void onUserHead(String uid) {
                gotoUserInfo(uid);
            }

            @Override
            public void onGraffitiItem(GraffitiResp.ListBean bean) {
                gotoGraffitiDetails(bean);
            }

            @Override
            public void onMenuMore(GraffitiResp.ListBean bean, View view, int position) {
                try {
                    // A null loginUser or a null post uid throws here. The catch below then only
                    // logs, and no menu appears.
                    String meId = KDUserManager.loginUser.getUid();
                    String otherId = bean.getUid();
                    // Ownership decides the menu: the owner sees delete, and anyone else sees
                    // report, block and the item5 entry.
                    boolean isBelongToMe = (otherId.equals(meId));
                    //显示菜单项
                    showMoreOpMenu(bean, view, isBelongToMe);
                } catch (Exception e) {
                    e.printStackTrace();
                    KDLog.e(TAG, "onMenuMore() -> catch error::"+e.getMessage());
                }
            }

            // The boolean from dealVoteGraffiti goes back to the adapter as this callback's
            // result.
            @Override
            public boolean onVote(GraffitiResp.ListBean itemBean) {
                //点赞、取消点赞
                return dealVoteGraffiti(itemBean);
            }

        });
    }


    /**
     * 加载涂鸦列表数据
     */
    private void initData(){
        KDLog.d(TAG, "初始化话题涂鸦列表：initData()");
        try {
            // If loginUser is null this throws, the catch logs it, and no request is sent.
            token = KDUserManager.loginUser.getToken();
            myUid = KDUserManager.loginUser.getUid();
            // Starting again at page 0 with isLoadMore false makes the response replace the list
            // and refresh the header counts.
            indexPage = 0;
            isLoadMore = false;
            // The order type chosen last ("hot" or "time") is sent with every page, so pages from
            // one load-more sequence share one order.
            mPresenter.getTopicGraffitiList(token, myUid, topicStr, graffitiOrderType, String.valueOf(indexPage));
        } catch (Exception e) {
            KDLog.e(TAG, "initData() -> catch error::"+e.getMessage());
        }
    }

    /**
     * EventBus事件响应
     * @param event 指定接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGraffiti event) {
        // EventGraffiti posts come from other screens, such as a detail page, so that this list
        // reflects changes made there.
        if (event == null){return;}
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        // Only type 1 with a bundle is handled; any other event is ignored. operation_id holds a
        // graffiti id for delete, vote and comment-count updates, and a user uid for block.
        if (eventType == 1 && bundle != null){
            //操作类型可以区分如下：
            //删除涂鸦（delete_graffiti）、拉黑用户（block_user）、点赞或取消点赞（vote_graffiti）、当前评论数（now_comment_num）
            String operation = bundle.getString("operation");
            //操作ID可以区分：graffitiId或uid
            String operationId = bundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op="+operation+"  id="+operationId);
            if ("delete_graffiti".equals(operation)) {
                if (topicDetailAdapter != null) {
                    // Removal here goes by id string, unlike the dialogs and shieldUserGraffiti,
                    // which pass the whole bean.
                    topicDetailAdapter.deleteOneGraffitiAndRefresh(operationId);
                }
            } else if ("block_user".equals(operation)) {
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.deleteUserGraffitiAndRefresh(operationId);
                }
            } else if ("vote_graffiti".equals(operation)) {
                // Bundle.getInt gives 0 when the key is missing, so a vote event without a state
                // is applied as 0.
                int voteState = bundle.getInt("vote_state");
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.updateOneGraffitiVoteState(operationId, voteState);
                }
            } else if ("now_comment_num".equals(operation)) {
                // Also 0 if the key is missing.
                int nowCommentNum = bundle.getInt("now_comment_num");
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.updateOneGraffitiCcNum(operationId, nowCommentNum);
                }
            }
        }
    }

    //精彩涂鸦-刷新与加载更多
    private OnRefreshLoadMoreListener mGraffitiRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        // Runs when the user pulls up at the end of the list.
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            KDLog.d(TAG, "加载更多~");
            try {
                // The page number is advanced before the request and is restored if the
                // request fails.
                indexPage += 1;
                // Marks the request as a load-more so the response is treated as a further page
                // and the header stays unchanged.
                isLoadMore = true;
                mPresenter.getTopicGraffitiList(token, myUid, topicStr, graffitiOrderType, String.valueOf(indexPage));
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "onLoadMore() -> catch error::"+e.getMessage());
            }
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            KDLog.d(TAG, "全部刷新~");
            // Pull-down refresh is the same as the first load: page 0 in the current order,
            // replacing the list.
            initData();
        }
    };

    @Override
    public void onError(Throwable errMsg) {
        // A failed request goes through the same clean-up as a non-1 result code.
        KDLog.e(TAG, "话题详情获取失败！errMsg="+errMsg.getMessage());
        finishRefreshOrLoadMoreFailed();
    }

    private void finishRefreshOrLoadMoreFailed() {
        // isLoadMore selects the indicator to close. The page number is rolled back only if the
        // load-more indicator was running. For example, a load-more moves page 2 to 3 and fails,
        // indexPage returns to 2, and the next pull asks for 3 again. When no indicator is
        // running, as after a sort change, nothing changes.
        if (isLoadMore) {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore(false);
                indexPage -= 1;
            }
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void showLoading() {
        // Uses the shared WaitDialog instance; hideLoading dismisses that same instance.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    @Override
    public void onSuccessByGetTopicGraffitiList(TopicDetailResp data) {
        try {
            // Any exception in this method, including one from a null response, ends in the catch
            // below, which only logs.
            int resultCode = data.getResult();
            // Only result 1 is handled. On any other code the list is left as it is, and the
            // refresh or load-more indicator is finished as failed.
            if (resultCode != 1) {
                KDLog.e(TAG, "话题详情获取数据 失败！resultCode="+resultCode);
                finishRefreshOrLoadMoreFailed();
            } else {
                KDLog.i(TAG, "话题详情获取数据 成功！");
                dealTopicGraffitiList(data);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "话题详情获取数据 异常！Catch error="+e.getMessage());
        }
    }

    /**
     * 处理并刷新话题涂鸦列表
     * @param topicData 话题详情数据
     */
    private void dealTopicGraffitiList(TopicDetailResp topicData) {
        try {
            // A load-more only closes its indicator; the topic header keeps the values from the
            // last page-0 response.
            if (isLoadMore) {
                if (refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore();
                }
            } else {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
                // The header is filled only from page-0 responses, and only when the tp block is
                // present.
                TopicDetailResp.TpBean tpBean = topicData.getTp();
                if (tpBean != null) {
                    String viewPv = tpBean.getPv();//浏览数
                    // The view count is shown exactly as the server string.
                    tvTopicViewPv.setText(viewPv);
                    int count = tpBean.getCount();//动态数
                    // A count of 0 or less leaves the text as it was.
                    if (count > 0) {
                        if (count >= 10000){
                            // The count is shown in units of 10000 with one decimal. For example,
                            // 12345 gives 1.2345, formatted as "1.2" with "万" appended, and
                            // 1234567 gives "123.5万". The ".0" pattern needs no integer digit, but
                            // count >= 10000 keeps the value at 1.0 or above.
                            DecimalFormat df = new DecimalFormat(".0");//格式化0.0万
                            tvDynamicNum.setText(df.format((float)(count / 10000.0)) + "万");
                        } else {
                            tvDynamicNum.setText(count + "");
                        }
                    }
                }
            }
            // Each gl entry is copied into the GraffitiResp.ListBean type the adapter works with,
            // and author details are joined from the ui list by uid.
            List<GraffitiResp.ListBean> listDataBeans = new ArrayList<>();
            List<TopicDetailResp.GlBean> glList = topicData.getGl();
            List<TopicDetailResp.UiBean> uiList = topicData.getUi();
            if (glList != null){
                for (int i = 0; i < glList.size(); i++) {
                    GraffitiResp.ListBean listBean = new GraffitiResp.ListBean();
                    TopicDetailResp.GlBean glBean = glList.get(i);
                    listBean.setCc(glBean.getCc());
                    listBean.setPc(glBean.getPc());
                    // The time value is stored as its decimal string.
                    listBean.setDateTime(String.valueOf(glBean.getTime()));
                    listBean.setPr(glBean.getPr());
                    listBean.setAddress(glBean.getLoc());
                    listBean.setCity(glBean.getCity());
                    listBean.setFlag(glBean.getFlag());
                    listBean.setPv(glBean.getPv());
                    listBean.setContent(glBean.getCt());
                    listBean.setUid(glBean.getUid());
                    listBean.setTop(glBean.getTop());
                    listBean.setTopic(glBean.getTopic());
                    listBean.setId(glBean.getId());
                    listBean.setContentImage(glBean.getImg());
                    // This is a linear search of the user list for each post. A post with a null
                    // uid throws at the equals call, the catch below only logs, and the adapter is
                    // not updated for the whole page.
                    if (uiList != null){
                        String uid = glBean.getUid();
                        for (int j = 0; j < uiList.size(); j++) {
                            TopicDetailResp.UiBean uiBean = uiList.get(j);
                            if (uid.equals(uiBean.getUid())){
                                listBean.setSex(uiBean.getSex());
                                listBean.setType(uiBean.getType());
                                listBean.setNick(uiBean.getNick());
                                listBean.setAt(uiBean.getAt());
                                listBean.setUserImage(uiBean.getIcon());
                                // The first matching user wins. A post with no matching user keeps
                                // its sex, type, nick, at and avatar unset.
                                break;
                            }
                        }
                    }
                    listDataBeans.add(listBean);
                }
            }
            // isLoadMore is passed so the adapter can tell a further page from a fresh page 0. An
            // empty or missing gl list still reaches the adapter as an empty list.
            topicDetailAdapter.updateBodyDataAndRefresh(listDataBeans, isLoadMore);//刷新数据
            // Set only by a sort change. It scrolls once to the top of the newly ordered list and
            // is then cleared, so later refreshes keep the scroll position.
            if (isOrderUpdate) {
                isOrderUpdate = false;
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "话题详情数据处理 异常！Catch error="+e.getMessage());
        }
    }

    /**
     * 点赞喜欢请求
     */
    private boolean dealVoteGraffiti(GraffitiResp.ListBean itemBean) {
        try {
            // Without the service's client thread no request can go out. The user gets a toast and
            // the method returns false.
            if (M3GService.getCsThread() == null){
                KDToast.showToast(this, "口袋服务异常！请检查网络或者重新登录");
            } else {
                //-> 判断点赞标志位
                if (itemBean.getPr() == 1){
                    //-> 取消点赞处理
                    KDLog.d(TAG, "dealVoteGraffiti:: 已点赞处理");
                    // A pr of 1 means the current user has already voted, so this cancels the
                    // vote. Any other pr value sends a new vote.
                    boolean isSuccess = praiseGraffiti(false, itemBean.getId(), null, null);
                    if (isSuccess) {
                        KDLog.i(TAG, "取消点赞成功 graffitiId="+itemBean.getId()+"  username="+itemBean.getNick());
                        return true;
                    }
                } else {
                    //-> 发送点赞
                    KDLog.d(TAG, "dealVoteGraffiti:: 没点赞处理");
                    // The nick comes from KDUserManager.user, not loginUser; if that is null, the
                    // catch returns false.
                    String fromUser = KDUserManager.user.getNick();//点赞者昵称
                    // A new vote needs the post owner's uid. praiseGraffiti returns false when it
                    // is null.
                    boolean isSuccess = praiseGraffiti(true, itemBean.getId(), itemBean.getUid(), fromUser);
                    if (isSuccess){
                        KDLog.i(TAG, "点赞成功 graffitiId="+itemBean.getId()+"  username="+itemBean.getNick());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "dealVoteGraffiti() -> catch error="+e.getMessage());
        }
        // Reached on a missing service, a failed call or any caught exception.
        return false;
    }

    /**
     * 涂鸦排序标签选择UI
     */
    private void dealCommentSelectUIChange(String sortType){
        // Comparing with == works here because both callers pass the literals "hot" and "time",
        // and the field starts as the literal "hot". Java interns string literals, so tapping the
        // tab that is already selected does nothing.
        if (graffitiOrderType == sortType){
            return;
        }
        graffitiOrderType = sortType;
        // Any value other than "hot" is treated as time order.
        if ("hot".equals(sortType)){
            //切换到热门
            ivSelectHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_check);
            tvSelectHotText.setTextColor(getResources().getColor(R.color.kd_red));
            ivSelectTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_default);
            tvSelectTimeText.setTextColor(getResources().getColor(R.color.text_hint_3));
        } else {
            //切换到最新
            ivSelectHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_default);
            tvSelectHotText.setTextColor(getResources().getColor(R.color.text_hint_3));
            ivSelectTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_check);
            tvSelectTimeText.setTextColor(getResources().getColor(R.color.kd_red));
        }
        // Set before initData so that the response for the new order scrolls the list to the top.
        isOrderUpdate = true;
        initData();
    }

    /**
     * 处理展示回到顶部按钮的动画
     * @param show 区分展示或者隐藏
     */
    private void dealShowGotoTopAnim(Boolean show){
        if (show){
            if (isShowTopBottomAnimator != null){
                // Each call wraps the reused animator in a new AnimatorSet lasting 200 ms.
                // dealShowGotoTopAnim is only called when hasShowGotoTop changes, so show and hide
                // alternate.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(isShowTopBottomAnimator);
                animatorSet.setDuration(200);
                animatorSet.start();
            }
        } else {
            if (isCloseTopBottomAnimator != null){
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(isCloseTopBottomAnimator);
                animatorSet.setDuration(200);
                animatorSet.start();
            }
        }
    }

    /**
     * 打开用户详情页
     */
    private void gotoUserInfo(String uId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        // SINGLE_TOP reuses UserInfoActivity if it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The user id is passed under the key "user_id".
        bundle.putString("user_id", uId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开涂鸦详情页
     * @param bean 涂鸦实例
     */
    private void gotoGraffitiDetails(GraffitiResp.ListBean bean) {
        Intent intent = new Intent(this, GraffitiDetailActivity.class);
        // The detail screen receives only the id, under "graffitiId". CLEAR_TOP finishes the
        // activities above an existing GraffitiDetailActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("graffitiId", bean.getId());
        startActivity(intent);
    }

    /**
     * 弹出操作菜单
     * @param view 弹出相对点
     */
    private void showMoreOpMenu(GraffitiResp.ListBean itemBean, View view, boolean belongToMe) {
        // Every new popup starts at the first menu level, whatever level the previous one reached.
        mMoreMenuFlag = 1;
        if (mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        final View layout = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
        // A full-screen, focusable popup. Its root covers the screen, so any touch outside the
        // item views lands on it.
        mMoreOpWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Lets the root view take focus so it receives key events in the onKey listener below.
        layout.setFocusableInTouchMode(true);
        // Only touches not consumed by a clickable child reach this listener. It dismisses the
        // popup and returns false, so the touch is not consumed here.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((mMoreOpWindow != null) && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return false;
            }
        });
        // Any key event (back or another key, press or release) dismisses the popup and is
        // consumed, so it does not also reach the activity.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((mMoreOpWindow != null) && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return true;
            }
        });
        TextView item1 = (TextView) layout.findViewById(R.id.more_op_menu_item1);
        TextView item2 = (TextView) layout.findViewById(R.id.more_op_menu_item2);
        TextView item3 = (TextView) layout.findViewById(R.id.more_op_menu_item3);
        TextView item4 = (TextView) layout.findViewById(R.id.more_op_menu_item4);
        TextView item5 = (TextView) layout.findViewById(R.id.more_op_menu_item5);

        // These are the first-level labels. item1 and item5 keep their text from the layout.
        item2.setText("删除");
        item3.setText("举报");
        item4.setText("拉黑");

        // item1 stays visible in both cases and only dismisses the popup.
        if (belongToMe){
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.GONE);
            item4.setVisibility(View.GONE);
            item5.setVisibility(View.GONE);
        } else {
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
        }

        // One listener serves all five items, and mMoreMenuFlag decides what item2 to item4 mean.
        // At level 1 they are delete, report and block; at level 2 they are the three report
        // reasons.
        View.OnClickListener menuItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.more_op_menu_item1:
                        if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                            mMoreOpWindow.dismiss();
                        }
                        break;
                    case R.id.more_op_menu_item2: {
                        if (mMoreMenuFlag == 1){
                            //1、删除
                            KDLog.d(TAG, "删除");
                            // The confirmation is a separate Dialog, so dismissing the popup right
                            // after does not close it.
                            showDeleteGraffitiAlert(itemBean);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2){
                            //不当发言
                            KDLog.d(TAG, "不当发言");
                            // Sends the report reason as shown on the item. On failure the popup
                            // stays open, so the user can pick again.
                            boolean isSuccess = reportGraffiti(itemBean.getId(), "不当发言");
                            if (isSuccess){
                                KDToast.showToast(TopicDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            }else{
                                KDToast.showToast(TopicDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    }
                    case R.id.more_op_menu_item3: {
                        if (mMoreMenuFlag == 1){
                            //举报
                            KDLog.d(TAG, "举报");
                            // Moves to level 2 inside the same popup: item2 to item4 become report
                            // reasons, item5 is hidden, and item1 keeps dismissing.
                            mMoreMenuFlag = 2;
                            item2.setText("不当发言");
                            item3.setText("广告欺诈");
                            item4.setText("骚扰信息");
                            item2.setVisibility(View.VISIBLE);
                            item3.setVisibility(View.VISIBLE);
                            item4.setVisibility(View.VISIBLE);
                            item5.setVisibility(View.GONE);
                        } else if (mMoreMenuFlag == 2){
                            //广告欺诈
                            KDLog.d(TAG, "广告欺诈");
                            boolean isSuccess = reportGraffiti(itemBean.getId(), "广告欺诈");
                            if (isSuccess){
                                KDToast.showToast(TopicDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            }else{
                                KDToast.showToast(TopicDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    }
                    case R.id.more_op_menu_item4: {
                        if (mMoreMenuFlag == 1){
                            //拉黑
                            KDLog.d(TAG, "拉黑");
                            showBlockUserAlert(itemBean);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2){
                            //骚扰信息
                            KDLog.d(TAG, "骚扰信息");
                            boolean isSuccess = reportGraffiti(itemBean.getId(), "骚扰信息");
                            if (isSuccess){
                                KDToast.showToast(TopicDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            }else{
                                KDToast.showToast(TopicDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    }
                    case R.id.more_op_menu_item5: {
                        //不感兴趣（屏蔽该条涂鸦）
                        KDLog.d(TAG, "我不感兴趣！");
                        // The shield request is asynchronous, so the popup closes before the
                        // result arrives; shieldUserGraffiti shows the outcome as a toast.
                        shieldUserGraffiti(itemBean);
                        mMoreOpWindow.dismiss();
                        break;
                    }
                }
            }
        };

        // Listeners are attached to all five items, including those hidden for this post; GONE
        // views receive no clicks.
        item1.setOnClickListener(menuItemClickListener);
        item2.setOnClickListener(menuItemClickListener);
        item3.setOnClickListener(menuItemClickListener);
        item4.setOnClickListener(menuItemClickListener);
        item5.setOnClickListener(menuItemClickListener);

        //从底部弹出
        mMoreOpWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除涂鸦提示
     * @param itemBean 涂鸦实例
     */
    private void showDeleteGraffitiAlert(GraffitiResp.ListBean itemBean) {
        if(mInflater == null){
            mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // Both confirmation dialogs inflate the same layout. This one keeps the layout's default
        // note text, while the block dialog sets its own.
        final View mView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        final Dialog mAlert = new Dialog(this);
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去窗口的标题
        // A color of 0 is fully transparent, so only the inflated layout's own background shows.
        mAlert.getWindow().setBackgroundDrawable(new ColorDrawable(0));//隐藏Dialog默认边框
        mAlert.addContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView confirmButton = (TextView) mView.findViewById(R.id.graffiti_menu_dialog_confirm);
        confirmButton.setOnClickListener(v -> {
            // The delete call's boolean is used at once. The item is removed from the adapter only
            // when the call succeeds, and the dialog closes either way.
            boolean isSuccess = deleteGraffiti(itemBean.getId());
            if (isSuccess){
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.deleteOneGraffitiAndRefresh(itemBean);
                    KDToast.showToast(TopicDetailActivity.this, "删除成功！");
                }
            } else {
                KDToast.showToast(TopicDetailActivity.this, getString(R.string.network_failed_notice));
            }
            mAlert.cancel();
        });
        TextView cancelButton = (TextView) mView.findViewById(R.id.graffiti_menu_dialog_cancel);
        cancelButton.setOnClickListener(v -> mAlert.cancel());
        mAlert.setContentView(mView);
        mAlert.show();
        // The width is set after show(), once the dialog window exists: 80% of the screen width,
        // so a 1080 px screen gives 864 px.
        WindowManager.LayoutParams lp = mAlert.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth()*0.8);
        mAlert.getWindow().setAttributes(lp);
    }

    /**
     * 拉黑用户所有涂鸦提示
     */
    private void showBlockUserAlert(GraffitiResp.ListBean itemBean) {
        if(mInflater == null){
            mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        final View mView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        final Dialog mAlert = new Dialog(this);
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去窗口的标题
        mAlert.getWindow().setBackgroundDrawable(new ColorDrawable(0));//隐藏Dialog默认边框
        mAlert.addContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView alertNote = (TextView) mView.findViewById(R.id.graffiti_menu_dialog_alert_note);
        // Replaces the layout's default note with a warning that blocking hides all of this user's
        // posts.
        alertNote.setText("拉黑后您将屏蔽该用户的所有涂鸦动态？");
        TextView confirmButton = (TextView) mView.findViewById(R.id.graffiti_menu_dialog_confirm);
        confirmButton.setOnClickListener(v -> {
            // Blocking goes by the author's uid, and on success the adapter drops every row by
            // that uid, not just the tapped one.
            boolean isSuccess = blockUserGraffiti(itemBean.getUid());
            if (isSuccess){
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.deleteUserGraffitiAndRefresh(itemBean.getUid());
                    KDToast.showToast(TopicDetailActivity.this, "拉黑成功！");
                }
            } else {
                KDToast.showToast(TopicDetailActivity.this, getString(R.string.network_failed_notice));
            }
            mAlert.cancel();
        });
        TextView cancelButton = (TextView) mView.findViewById(R.id.graffiti_menu_dialog_cancel);
        cancelButton.setOnClickListener(v -> mAlert.cancel());
        mAlert.setContentView(mView);
        mAlert.show();
        WindowManager.LayoutParams lp = mAlert.getWindow().getAttributes();
        // Same sizing as the delete dialog: 80% of the screen width, set after show().
        lp.width = (int) (ScreenUtils.getScreenWidth()*0.8);
        mAlert.getWindow().setAttributes(lp);
    }

    /**
     * 赞或取消赞
     * @param isPraise 用户点赞，true
     * @param graffitiId 点赞的涂鸦id
     * @param uid 涂鸦创建人的用户id
     * @param nick 赞的人的昵称
     * @return boolean
     */
    public boolean praiseGraffiti(boolean isPraise, String graffitiId, String uid, String nick) {
        // A null graffiti id always fails. A new vote also needs the owner uid, while the nick may
        // be null. Cancelling needs only the id.
        if (graffitiId==null) {
            return false;
        }
        //如果是赞
        if (isPraise && uid == null) {
            return false;
        }
        // The client thread is fetched again from the service. When it is null the method returns
        // false without sending anything.
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            KDLog.i(TAG, "praiseGraffiti::isPraise="+isPraise);
            if(isPraise){
                return csThread.praiseGraffiti(graffitiId, uid, nick);
            } else {
                return csThread.cancelPraiseGraffiti(graffitiId);
            }
        }
        return false;
    }

    /**
     * 举报涂鸦
     * @param graffitiId 涂鸦id
     * @param msg 举报原因
     * @return true=成功；false=失败
     */
    public boolean reportGraffiti(String graffitiId, String msg) {
        // A null id or reason returns false without a toast. Every other failure path below shows
        // the network-failure toast.
        if (graffitiId == null || msg == null) {
            return false;
        }
        KDLog.i(TAG, "reportGraffiti:: id="+graffitiId+"  msg="+msg);
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            boolean isSuccess = csThread.reportGraffiti(graffitiId, msg);
            if (isSuccess){
                return true;
            }
        }
        // Reached when the client thread is missing or the report call returns false.
        KDToast.showToast(this, getString(R.string.network_failed_notice));
        return false;
    }

    /**
     * 删除自己的涂鸦
     * @param graffitiId 涂鸦id
     * @return true=成功；false=失败
     */
    public boolean deleteGraffiti(String graffitiId) {
        if (graffitiId == null) {
            return false;
        }
        KDLog.i(TAG, "deleteGraffiti:: id="+graffitiId);
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            boolean isSuccess = csThread.deleteGraffiti(graffitiId);
            if (isSuccess){
                return true;
            }
        }
        // Delete failures use their own string resource, unlike report and block.
        KDToast.showToast(this, getString(R.string.delete_wm_failed_notice));
        return false;
    }

    /**
     * 拉黑涂鸦
     * @param uid 被拉黑的用户id
     * @return true=成功；false=失败
     */
    public boolean blockUserGraffiti(String uid) {
        // A null uid returns false without a toast.
        if (uid == null) {
            return false;
        }
        KDLog.i(TAG, "blockUserGraffiti:: uid="+uid);
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            boolean isSuccess = csThread.blockUserGraffiti(uid);
            if (isSuccess){
                return true;
            }
        }
        // Reached when the client thread is missing or the block call returns false.
        KDToast.showToast(this, getString(R.string.network_failed_notice));
        return false;
    }

    //-------------------Api屏蔽处理-------Begin------

    /**
     * 屏蔽涂鸦（涂鸦不感兴趣）
     * @param itemBean 涂鸦实例
     */
    public void shieldUserGraffiti(GraffitiResp.ListBean itemBean) {
        try {
            // Credentials are read afresh from loginUser here rather than taken from the token and
            // myUid fields. A null loginUser ends in the outer catch with a toast.
            String token = KDUserManager.loginUser.getToken();
            String uid = KDUserManager.loginUser.getUid();
            // The app version code is sent as a decimal string.
            String appVer = KDAppUtils.getVersionCode()+"";
            String graffitiId = itemBean.getId();
            KDLog.i(TAG, "shieldUserGraffiti() -> graffitiId="+graffitiId);
            // AutoDispose ties the subscription to ON_DESTROY, so neither callback runs after the
            // activity is destroyed.
            RetrofitClient.getInstance().getGraffitiApi()
                    .shieldOneGraffiti(token, uid, appVer, graffitiId)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(baseResp -> {
                        try {
                            int resultCode = baseResp.getStatus();
                            // This API signals success with status 1000, unlike the list response,
                            // which uses result 1.
                            if (resultCode != 1000){
                                KDLog.e(TAG, "话题涂鸦列表：屏蔽某条涂鸦 失败 statusCode:"+resultCode);
                                KDToast.showToast(this, getString(R.string.network_failed_notice));
                            } else {
                                KDLog.i(TAG, "话题涂鸦列表：屏蔽某条涂鸦 成功!");
                                //刷新
                                if (topicDetailAdapter != null) {
                                    // The row is removed only after the server confirms; the bean
                                    // overload of the adapter is used.
                                    topicDetailAdapter.deleteOneGraffitiAndRefresh(itemBean);
                                    KDToast.showToast(this, "屏蔽成功！");
                                }
                            }
                        } catch (Exception e) {
                            KDLog.e(TAG, "话题涂鸦列表：屏蔽某条涂鸦 失败 catch error:"+e.getMessage());
                            KDToast.showToast(this, getString(R.string.network_failed_notice));
                        }
                    }, (Throwable throwable) -> {
                        // Network or parsing errors from the stream end here with the same failure
                        // toast as a non-1000 status.
                        KDLog.e(TAG, "话题涂鸦列表：屏蔽某条涂鸦 异常:"+throwable.getMessage());
                        KDToast.showToast(this, getString(R.string.network_failed_notice));
                    });
        } catch (Exception e) {
            // Catches errors thrown while building the request, such as a null loginUser or
            // itemBean, before anything is sent.
            KDLog.e(TAG, "shieldUserGraffiti() -> catch error::"+e.getMessage());
            KDToast.showToast(this, getString(R.string.network_failed_notice));
        }
    }
    //-------------------Api屏蔽处理-------End------

}
