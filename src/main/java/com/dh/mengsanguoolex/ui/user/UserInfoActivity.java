/*
 * Shows another user's profile page: a header with avatar, name, sex icon, title tag, cover image
 * and fans, following and collection counts, a follow toggle, and three pager tabs listing the
 * user's posts, comments and collections. initView registers on EventBus, reads the target uid,
 * builds the tabs and wires the listeners, then asks the server whether the profile is open to
 * others. When it is open, when the check fails, or when the page is the viewer's own, it asks the
 * ClientServerThread for user info and album data and fetches the collection count through
 * Retrofit. User info and album data come back later as EventUserInfo events, handled on the main
 * thread in onEvent, which fill the header and set isAttention. EventBus registration is undone in
 * onDestroy, and the Rx subscriptions are disposed at ON_DESTROY.
 */
package com.dh.mengsanguoolex.ui.user;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.MyInfoOpenResp;
import com.dh.mengsanguoolex.bean.net.UserCollectionNumResp;
import com.dh.mengsanguoolex.event.EventUserInfo;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.ui.tabmy.UserArticleFragment;
import com.dh.mengsanguoolex.ui.tabmy.UserCollectionFragment;
import com.dh.mengsanguoolex.ui.tabmy.UserCommentFragment;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息主页
 */
public class UserInfoActivity extends BaseActivity {

    private final String TAG = "UserInfoActivity";
    /**
     * Intent extra key under which the caller must put the target user's id as a String; initSet
     * reads it.
     */
    public static final String EXTRA_USER_ID = "user_id";

    //引用ClientServerThread类对象，调用获取信息方法
    private ClientServerThread clientServer;
    /**
     * The view fields below are assigned by UserInfoActivity_ViewBinding, matched by view id, and
     * set back to null by its unbind.
     */
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.user_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.user_head_icon)
    RoundImageView ivHeadIcon;
    @BindView(R.id.user_name)
    TextView tvUserName;
    @BindView(R.id.user_sex)
    ImageView ivUserSex;
    @BindView(R.id.user_btn_attention)
    TextView btnAttention;
    @BindView(R.id.user_btn_record)
    TextView btnRecord;
    @BindView(R.id.user_fans_num)
    TextView tvFansNum;
    @BindView(R.id.user_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.user_collection_num)
    TextView tvCollectionNum;
    @BindView(R.id.user_collection_box)
    LinearLayout boxCollection;
    @BindView(R.id.user_toolbar_btn_back)
    ImageView btnBack;
    @BindView(R.id.user_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.user_title_tag)
    ImageView vUserTitleTag;
    @BindView(R.id.user_toolbar_title_id)
    TextView tvToolbarTitleID;
    @BindView(R.id.user_toolbar_title_box)
    LinearLayout boxToolbarTitle;
    @BindView(R.id.user_toolbar)
    Toolbar vToolbar;
    @BindView(R.id.user_nav_tab)
    SlidingTabLayout vNavTab;
    @BindView(R.id.user_nav_tab_box)
    RelativeLayout vBoxNavTab;
    @BindView(R.id.user_appbar)
    AppBarLayout vAppbar;
    @BindView(R.id.user_vp_container)
    ViewPager vpContainer;
    @BindView(R.id.user_smartRefresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;


    /**
     * Target user id; it is passed to every tab fragment and to every request on this page, and
     * stays null if the intent has no EXTRA_USER_ID.
     */
    private String fromUid;//用户ID

    /**
     * The order fixes the page indices: 0 is posts, 1 is comments and 2 is collections; the
     * collection box click depends on index 2.
     */
    private String[] mTitles = {"发帖", "评论", "收藏"};
    /**
     * Kept parallel to mTitles, so position n in the pager is the fragment built for mTitles[n].
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Built from the USER_INFO event bundle and null until that event arrives; the record button
     * sends it to UserRecordActivity as JSON.
     */
    private User mUser;
    /**
     * The page that pull-to-refresh reloads; initSet sets it and onPageSelected keeps it up to
     * date.
     */
    private Fragment currentFragment;

    //判断是否已关注
    private boolean isAttention = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Uses statusBarView as the status bar spacer and switches the status bar icons to dark.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The order matters: registering before any request keeps early EventUserInfo events from
     * being missed, and initSet must set fromUid before checkUserInfoOpenState uses it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);

        initSet();

        initListener();

        checkUserInfoOpenState();
    }

    /**
     * The privacy check applies only to other users' profiles. Status 1 means open, and any other
     * status closes the page. Every failure path still loads the profile, including a null
     * response or data, a network error, or an exception thrown while comparing uids (for example
     * when KDUserManager.loginUser is null, which the outer catch handles).
     */
    private void checkUserInfoOpenState() {
        try {
            if (!KDUserManager.loginUser.getUid().equals(fromUid)) {
                RetrofitClient.getInstance().getMainApi().getMyInfoOpenState(fromUid)
                        .compose(RxScheduler.Flo_io_main())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(resp -> {
                            // If the response or its data is null, a NullPointerException lands in
                            // this catch, and the page treats it as an open profile.
                            try {
                                BaseResp<MyInfoOpenResp> baseResp = resp;
                                MyInfoOpenResp myInfoOpenResp = baseResp.getData();
                                int statusCode = myInfoOpenResp.getStatus();
                                KDLog.i(TAG, "查询隐私开关状态 statusCode = " + statusCode);
                                //开放 1，否则不允许
                                if (statusCode == 1) {
                                    initUserInfoData();
                                    getMyCollectionNum();
                                } else {
                                    // A closed profile shows a toast and closes the page without
                                    // loading any profile data.
                                    KDToast.showToast(this, "用户个人信息不对外开放，稍后关闭!");
                                    finish();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1000);
                                }

                            } catch (Exception e) {
                                KDLog.e(TAG, "查询隐私开关状态失败 catch");
                                initUserInfoData();
                                getMyCollectionNum();
                            }
                        }, throwable -> {
                            // A request error does not block the page; the profile is loaded as if
                            // it were open.
                            KDLog.e(TAG, "查询隐私开关状态失败 throwable");
                            initUserInfoData();
                            getMyCollectionNum();
                        });

            } else {
                // Viewing your own uid skips the privacy request.
                initUserInfoData();
                getMyCollectionNum();
            }

        } catch (Exception e) {
            initUserInfoData();
            getMyCollectionNum();

        }


    }

    /**
     * Undoes the register in initView, so onEvent is not called after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the target uid, then creates one fragment per title, each for the same fromUid, and
     * attaches them to the pager and the tab strip.
     */
    private void initSet() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey(EXTRA_USER_ID))
                fromUid = extras.getString(EXTRA_USER_ID);
        }

        // Fragments are matched by title text, so a title that is none of the three known ones
        // adds no fragment and would leave mFragmentList shorter than mTitles.
        for (String title : mTitles) {

            if (title.equals(mTitles[0])) {
                mFragmentList.add(UserArticleFragment.getInstance(fromUid));
            } else if (title.equals(mTitles[1])) {

                mFragmentList.add(UserCommentFragment.getInstance(fromUid));
            } else if (title.equals(mTitles[2])) {

                mFragmentList.add(UserCollectionFragment.getInstance(fromUid));
            }
        }

        // With 3 titles the limit is 2, so all three pages stay alive whichever one is shown.
        vpContainer.setOffscreenPageLimit(mTitles.length - 1);//保证tablayout数量页面允许缓存
        vpContainer.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        vNavTab.setViewPager(vpContainer, mTitles);
        // A newly adapted pager is at item 0, so the posts fragment is the first refresh target.
        currentFragment = mFragmentList.get(vpContainer.getCurrentItem());
        //初始时隐藏
        btnAttention.setVisibility(View.GONE);
    }

    private void initListener() {

        btnBack.setOnClickListener(v -> {
            finish();
        });

        // Passes the current mUser to UserRecordActivity as Gson JSON under the extra "use".
        btnRecord.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, UserRecordActivity.class);
            intent1.putExtra("use", new Gson().toJson(mUser));
            startActivity(intent1);
        });

        btnAttention.setOnClickListener(v -> {
            handlerAttention();
        });

        // verticalOffset is 0 when the app bar is fully expanded and -scrollRange when it is fully
        // collapsed, so sum is the distance still left to collapse: it equals scrollRange when
        // expanded and 0 when collapsed. Example: range 600 and toolbar height 150; an offset of
        // -500 gives sum 100, which is at most 150, so the toolbar is solid; an offset of -200
        // gives sum 400, so it is transparent.
        vAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {

            int scrollRange = appBarLayout.getTotalScrollRange();
            int height = vToolbar.getHeight();
            int sum = verticalOffset + scrollRange;
            // Fully expanded: transparent bars, a white back icon and a hidden toolbar title,
            // drawn over the cover image.
            if (sum == scrollRange) {
                vBoxNavTab.setBackgroundResource(R.color.transparent);
                btnBack.getDrawable().setTint(getResources().getColor(R.color.white));
                boxToolbarTitle.setAlpha(0);
                vToolbar.setBackgroundResource(R.color.transparent);

            } else if (sum == 0) {
                // Fully collapsed: a white tab strip, a dark back icon, a solid toolbar and a
                // visible title.
                vBoxNavTab.setBackgroundResource(R.color.white);
                btnBack.getDrawable().setTint(getResources().getColor(R.color.text_title_2));
                vToolbar.setBackgroundResource(R.color.window_background_bg);
                boxToolbarTitle.setAlpha(1);

            } else {
                //半展开/半收缩状态
                vBoxNavTab.setBackgroundResource(R.color.transparent);

                // Part way: the toolbar turns solid once the remaining expansion fits within the
                // toolbar's height. The back icon keeps the tint set by the last fully expanded or
                // collapsed state.
                if (sum <= height) {
                    vToolbar.setBackgroundResource(R.color.window_background_bg);
                    boxToolbarTitle.setAlpha(1);
                } else {
                    boxToolbarTitle.setAlpha(0);
                    vToolbar.setBackgroundResource(R.color.transparent);
                }
            }

        });

        //下拉刷新动作
        vSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Only the visible tab reloads, and the refresh spinner always stops after a fixed
            // 1500 ms, whether or not the fragment's load has finished.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                //更新数据
                if (currentFragment != null) {
                    if (currentFragment instanceof UserArticleFragment) {
                        ((UserArticleFragment) currentFragment).refreshData();
                    } else if (currentFragment instanceof UserCommentFragment) {
                        ((UserCommentFragment) currentFragment).refreshData();
                    } else if (currentFragment instanceof UserCollectionFragment) {
                        ((UserCollectionFragment) currentFragment).refreshData();
                    }
                }

                refreshLayout.finishRefresh(1500);
            }
        });

        // Keeps currentFragment on the selected page, so pull-to-refresh targets the tab the user
        // sees.
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KDLog.d(TAG, "onPageSelected：position = " + position);
                currentFragment = mFragmentList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //收藏点击事件
        boxCollection.setOnClickListener(v -> {

            // Index 2 is the collections tab, following the order of mTitles.
            vpContainer.setCurrentItem(2);
        });
    }

    /**
     * Results arrive later through onEvent. If there is no service thread, or the info request is
     * not sent (false), the page shows the no-info toast and closes. The album request (cover,
     * counts, relation) is sent whenever the thread exists, even when the info request failed.
     */
    private void initUserInfoData() {
        clientServer = M3GService.getCsThread();
        //新接口
        if (clientServer != null && clientServer.getUserInfoByUidNew(fromUid)) {
            KDLog.d(TAG, "initUserData() -> clientServer.getUserInfoByUidNew() fromUid:" + fromUid);
        } else {
            KDLog.e(TAG, "initUserData() -> 未获取到用户信息");
            handlerNoUserInfoFinish();
        }

        //独立用户-图集（背景图、关注、粉丝）
        if (clientServer != null) {
            clientServer.getUserAlbumNew(fromUid);
        }

    }

    /**
     * Runs on the main thread, so views can be updated directly. USER_INFO fills the name and
     * avatar area, NO_INFO closes the page, and USER_ALBUM fills the cover, the counts and the
     * follow button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo event) {

        if (event == null) {
            return;
        }

        //用户信息通知
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();

        switch (eventType) {

            case EventUserInfo.USER_INFO:
                // 获取用户信息
                if (bundle != null) {
                    //处理用户信息
                    mUser = new User(bundle);
                    KDLog.i(TAG, "EventBus - USER_INFO::" + mUser.toString());
                    String name = mUser.getNick();
                    String sex = mUser.getSex();
                    String headUrl = mUser.getAvatar();
                    Glide.with(this).load(headUrl).centerCrop()
                            .placeholder(R.drawable.default_buddy_avatar)
                            .error(R.drawable.default_buddy_avatar)
                            .into(ivHeadIcon);
                    tvUserName.setText(name);
                    tvToolbarTitle.setText(name);
                    tvToolbarTitleID.setText("ID:" + mUser.getUid());
                    if ("M".equals(sex)){
                        ivUserSex.setImageResource(R.drawable.zone_ic_boy);
                    }else {
                        ivUserSex.setImageResource(R.drawable.zone_ic_girl);
                    }

                    int typeId = mUser.getType();
                    // A positive type loads the tag image NetResources.ChengHaoUrl + type +
                    // ".png", so type 3 gives the name ending "3.png". A type of 0 or less hides
                    // the tag.
                    if (typeId > 0) {
                        String tagUrl = NetResources.ChengHaoUrl + typeId + ".png";
                        vUserTitleTag.setVisibility(View.VISIBLE);
                        Glide.with(this).load(tagUrl).into(vUserTitleTag);

                    }else {
                        vUserTitleTag.setVisibility(View.GONE);
                    }
                }

                break;
            case EventUserInfo.NO_INFO:
                //没有查询到用户信息，自动退出
                KDLog.e(TAG, "未查到用户信息，自动退出");
                // Same exit path as a failed info request: a toast, then the page closes after 1.5
                // s.
                handlerNoUserInfoFinish();
                break;

            //封面图、粉丝数、关注数
            case EventUserInfo.USER_ALBUM:
                // Each key is optional; a missing key leaves its view as it was, such as the
                // placeholder cover or an empty count.
                if (bundle != null) {
                    KDLog.i(TAG, "EventBus - USER_ALBUM::" + bundle.toString());
                    if (bundle.containsKey("zoombg")) {
                        String bgUrl = bundle.getString("zoombg");
                        Glide.with(this).load(bgUrl)
                                .placeholder(R.drawable.data_bg_picture)
                                .error(R.drawable.data_bg_picture)
                                .into(ivHeadBg);
                    }
                    //关注
                    if (bundle.containsKey("attention")) {
                        int attentionNum = bundle.getInt("attention");
                        tvAttentionNum.setText(getShowNum(attentionNum));
                    }
                    //粉丝
                    if (bundle.containsKey("fans")) {
                        int fansNum = bundle.getInt("fans");
                        tvFansNum.setText(getShowNum(fansNum));
                    }
                    //是否关注了
                    if (bundle.containsKey("relation")) {
                        int relationType = bundle.getInt("relation");
                        // The follow button stays hidden on your own profile. Otherwise only
                        // TYPE_ATTENTION counts as followed, and any other relation value shows
                        // "+关注". isAttention is set here for handlerAttention to read.
                        if (KDUserManager.loginUser!=null && KDUserManager.loginUser.getUid().equals(fromUid)){
                            btnAttention.setVisibility(View.GONE);

                        }else {
                            btnAttention.setVisibility(View.VISIBLE);

                            if (relationType == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
                                btnAttention.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                                btnAttention.setText("已关注");
                                isAttention = true;
                            } else {
                                btnAttention.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
                                btnAttention.setText("+关注");
                                isAttention = false;
                            }
                        }

                    }

                }

                break;

        }
    }

    /**
     * 处理关注操作事件
     */
    private void handlerAttention() {

        // Toggles the follow state. The label, the background and isAttention change only when the
        // client call returns true, so a failed call leaves the button as it was. If there is no
        // service thread, the click does nothing.
        KDLog.i(TAG, "处理关注操作：isAttention:" + isAttention + " ,fromUid =" + fromUid);
        clientServer = M3GService.getCsThread();
        if (clientServer == null) {
            return;
        }

        if (isAttention) {
            if (clientServer.cancelAttentionUser(fromUid)) {
                isAttention = false;
                btnAttention.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
                btnAttention.setText("+关注");
            }
        } else {
            if (clientServer.attentionUser(fromUid)) {
                isAttention = true;
                btnAttention.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                btnAttention.setText("已关注");
            }
        }


    }

    /**
     * 收藏量
     */
    private void getMyCollectionNum() {

        // Status 1000 shows the returned count string as is, without the getShowNum formatting.
        // Status 1002 hands off to KDUtils.startClearForLogin. Other statuses and errors are only
        // logged, so the collection count keeps its layout text.
        RetrofitClient.getInstance().getMainApi().getUserCollectionNum(fromUid, KDAppUtils.getVersionName())
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        BaseResp<UserCollectionNumResp> baseResp = resp;

                        int statusCode = baseResp.getStatus();

                        if (statusCode == 1000) {

                            KDLog.i(TAG, "获取收藏量: 成功！");
                            UserCollectionNumResp bean = baseResp.getData();
                            String collectionNum = bean.getCount();
                            tvCollectionNum.setText(collectionNum);

                        } else if (statusCode == 1002) {
                            KDUtils.startClearForLogin(this);

                        } else {
                            KDLog.e(TAG, "获取收藏量: 失败！statusCode=" + statusCode);
                        }

                    } catch (Exception e) {
                        KDLog.e(TAG, "获取收藏量 -> Catch error: " + e.getMessage());
                    }

                }, e -> {
                    KDLog.e(TAG, "获取收藏量 失败！errMsg=" + e.getMessage());
                });
    }

    /**
     * Values of 0 or less show "0", values under 10000 show in plain digits, and larger values are
     * divided by 10000 and shown with one decimal plus 万. Example: 12345 becomes 1.2345, which
     * formats as "1.2万"; 100000 gives "10.0万".
     */
    private String getShowNum(int num) {
        if (num > 0) {

            if (num >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String format = df.format((float) (num / 10000.0));
                return format + "万";
            }
            return String.valueOf(num);
        }

        return "0";

    }

    private void handlerNoUserInfoFinish() {
        KDToast.showToast(this, "未查询到该用户信息，稍后自动退出！");
        // The Handler uses the calling thread's looper, and every caller here runs on the main
        // thread, so finish() runs there 1500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Builds a JSON body {uid, state, os:"android", version} for a follow request; it returns null
     * if a JSONException is thrown.
     */
    private RequestBody getAttentionRequestBody(String fromUid, int type) {

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;

        try {
            jsonObject.put("uid", fromUid);
            jsonObject.put("state", type);//是否已关注
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody;
    }
}
