/*
 * Runs the app's main screen: a five-page pager kept in step with a bottom tab bar, a top bar
 * whose widgets change with the page, a side-slip drag menu showing the signed-in user, and a tjl
 * panel whose string and progress bar are refreshed once a second. Start-up goes through initView,
 * which starts the tjl data and services, restores a cached login, then wires the top bar and the
 * pages. Delayed messages on mainHandler later run the version check, notice handling and cache
 * cleanup, and several messages are passed on to listeners as EventUser events on EventBus. A
 * second handler, areaExHandler, drives a three-step area switch: pick a row, ask the server for a
 * role nickname, then confirm and bind. Much of the state is static and shared, such as
 * MainPageIndex and the KDUserManager user fields, so pages and services read it directly.
 */
package com.dh.mengsanguoolex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.application.WebViewActivityManager;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.control.sideslipMenu.DragLayout;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.graffiti.AKDAttentionFans;
import com.dh.m3g.graffiti.MyGraffitiActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.mengsanguoolex.AFeedbackActivity;
import com.dh.m3g.mengsanguoolex.AMyInfoEditActivity;
import com.dh.m3g.mengsanguoolex.ASettingActivity;
import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.mengsanguoolex.ActivityMyGift;
import com.dh.m3g.mengsanguoolex.AreaListAdapter;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.pushmanage.PushMsgFactory;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.update.CheckNewVersion;
import com.dh.m3g.update.UpdateActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.NavTabEntity;
import com.dh.mengsanguoolex.event.EventUser;
import com.dh.mengsanguoolex.notice.KDNotification;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.tabfind.FindFragment;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDynamicActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiFragment;
import com.dh.mengsanguoolex.ui.tabmain.MainFragment;
import com.dh.mengsanguoolex.ui.tabmy.MyFragment;
import com.dh.mengsanguoolex.ui.tabrecord.RecordFragment;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.NoAnimViewPager;
import com.es.tjl.util.Util;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity{

    private static String TAG = MainActivity.class.getSimpleName();
    public static HashMap<String, String> myGiftHashMap = new HashMap<>();
    public static int m3dataPageCount = 0;//资讯页数

    /**
     * Page indexes. Each must equal the position of the fragment added in initPagerTab and of the
     * matching entry in mTitles and both icon arrays, because the tab bar, the pager and
     * onPageSelected all use these numbers as list positions.
     */
    public static final int FRAGMENT_INFO = 0;//资讯
    public static final int FRAGMENT_FIND = 1;//发现
    public static final int FRAGMENT_GRAFFITI = 2;//涂墙
    public static final int FRAGMENT_RECORD = 3;//战绩
    public static final int FRAGMENT_MINE = 4;//我的

    /**
     * Static so other classes can read which page is showing. It is -1 until initPagerTab sets it
     * to FRAGMENT_INFO, then onPageSelected updates it on each page change;
     * MSG_UPDATE_GRAFFITI_DYNAMIC checks it before animating the icon.
     */
    public static int MainPageIndex = -1;//主页面的页签索引

    //mainHandler消息标志
    public static final int MSE_UPDATE_MY_FIGHTING_CARBON = 51;//更新我的战斗力碳

    /**
     * What codes handled by mainHandler; within that handler they only need to differ from one
     * another. MSG_TJL_TIME_CHANGE, declared near the end of the class, is 3, the same number as
     * MSG_EXAres_MenuRefresh, which belongs to areaExHandler.
     */
    public static final int MSG_16 = 16;//强制下线
    /**
     * Posted from initSet with a delay of 50 × 80 = 4000 ms, so the checks in handlerInitCheck run
     * about four seconds after start-up instead of during creation.
     */
    public static final int MSG_INIT_CHECK_DELAYED = 1;// 部分初始化检查，比如更新检查
    public static final int MSG_CHECK_UPDATE_RESULT = 2;// 请求更新检查结束
    public static final int MSG_UPDATE_BACKGROUND = 43;//更新背景
    /**
     * 涂墙动态动画
     */
    public static final int MSG_UPDATE_GRAFFITI_DYNAMIC = 4;//涂墙有新消息
    public static final int MSG_CLEAR_CACHE = 35;//清理缓存
    public static final int MSG_28 = 28;//重连服务
    public static final int MSG_41 = 41;//更新侧滑菜单
    /**
     * The field has the same name as its type; inside this class a call such as
     * KDNotification.removeNotification(8) resolves to this instance, because Java prefers a
     * variable over a type with the same simple name.
     */
    private KDNotification KDNotification;
    /**
     * Time in milliseconds of the last back press that did not exit. It starts at 0, so the first
     * press always falls outside the two-second window and only shows the toast.
     */
    private long mExitTime;//上次按返回键的时间
    /**
     * Created in initSet; clearUserLoginInfo creates it again if it is still null when the login
     * has to be deleted.
     */
    private BSDataBaseOperator dbOperator;

    /**
     * These view fields must be non-null before initView runs, because initTopBar, initPagerTab
     * and onPageSelected call methods on them without null checks.
     */
    NoAnimViewPager mainViewPager;
    CommonTabLayout bottomTab;
    LinearLayout llMainTopBar;
    View statusBarView;
    TextView tvTopBarTitle;

    //底部，下标和fragment需完全对应
    private String[] mTitles = {"资讯","发现","涂墙","战绩","我的"};
    /**
     * Read in parallel with mTitles by index in initPagerTab, so both icon arrays must keep five
     * entries in the same page order.
     */
    private int[] mIconUnSelectIds = {
            R.drawable.main_tab_info_normal, R.drawable.main_tab_find_normal,
            R.drawable.main_tab_graffiti_normal, R.drawable.main_tab_record_normal,
            R.drawable.main_tab_myself_normal};
    private int[] mIconSelectIds = {
            R.drawable.main_tab_info_checked, R.drawable.main_tab_find_checked,
            R.drawable.main_tab_graffiti_checked, R.drawable.main_tab_record_checked,
            R.drawable.main_tab_myself_checked};
    /**
     * Filled in initPagerTab with one tab entity and one fragment per page, in FRAGMENT_* order;
     * the same fragment list is handed to the pager adapter.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
/*********************侧滑菜单*************************/
    DragLayout mainDragLayout;
    /**
     * Lets fragments and other callers open or close the side menu; it returns null while the
     * layout field is unset.
     */
    public DragLayout getMainDragLayout() {
        return mainDragLayout;
    }
    //侧滑菜单控件
    ImageView smHeadAvatar;//头像
    ImageView smUserSex;//性别
    ImageView smUserNickTag;//用户称号
    TextView smUserNick;//用户昵称
    TextView smUserId;//id
    TextView smUserConcernNum;//关注数量
    TextView smUserFansNum;//粉丝数量
    LinearLayout smMyGraffitiBox;//我的涂鸦
    ImageView smGameAreaExchange;//大区切换
    TextView smGameArea;//大区
    TextView smGameName;//角色
    TextView smGameFightNum;//战力
    TextView smGameLevel;//等级
    /**
     * Its visibility is set in updateSideSlipMenu: hidden for a WeGame login, shown for any other
     * logged-in user.
     */
    LinearLayout smTjlBox;//WeGame登录不显示统军令
    /**
     * These getters give other code the side menu's game text views so it can fill in area, role,
     * fight value and level; updateSideSlipMenu blanks all four for a guest.
     */
    public TextView getSmGameName() {
        return smGameName;
    }
    public TextView getSmGameArea() {
        return smGameArea;
    }
    public TextView getSmGameFightNum() {
        return smGameFightNum;
    }
    public TextView getSmGameLevel() {
        return smGameLevel;
    }
    //顶部头像，签到，涂鸦
    ImageView ivNewsHead;//头像
    ImageView ivNewsSign;//签到
    ImageView ivGraffitiDynamic;//涂墙动态
    //统军令

     ProgressBar progressbarTjl;
    TextView tvNewsTjl;
     RelativeLayout rlNewsTjl;//卫士令主布局
     FrameLayout flNewsTjlBox;
    /**
     * Set only by shouldShowCode. While it is false tjlTimeChanged returns at once and queues no
     * next tick, which is how the once-a-second loop stops.
     */
    private boolean isShowTjl = false;// 统军令布局是否显示

    /**
     * Filled from MSG_41 bundles in handlerAlbumInfo and shown in the side menu; when both are
     * zero the menu keeps its previous count text.
     */
    private int attention = 0;//我的关注数量
    private int fans = 0;//我粉丝数量
    /**
     * Saved when a forced offline clears KDUserManager.loginUser, so clearUserLoginInfo can still
     * find the account to delete after the user closes the dialog.
     */
    private String offlineUid;//强制下线时的用户id

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main thread's looper and every case below runs UI work safely on that thread. Other
     * code reaches it through the ManageHandler registration made in initSet.
     */
    final Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData creates an empty Bundle when the message has none, so messages sent with
            // sendEmptyMessage still give a non-null bundle here.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_INIT_CHECK_DELAYED:
                    handlerInitCheck();
                    break;
                case MSG_CHECK_UPDATE_RESULT:
                    handlerNewVersion(bundle);
                    break;
                case MSG_28:
                    // Reconnects only when the preferences say logged in and the service thread is
                    // not running; onResume schedules this five seconds ahead and drops any
                    // earlier pending copy first.
                    if (UserInfoPreference.isLogin(MainActivity.this) && !M3GService.getInstance().isThreadRunning()) {
                        // 设备已登陆
                        M3GService.getInstance().reconnectByNetworkChange();
                    }
                    KDLog.w(TAG, "MSG_28 -> isThreadRunning = " + M3GService.getInstance().isThreadRunning());
                    break;
                case MSG_41:
                    // The local counts and side menu are updated first, then the same bundle is
                    // passed to EventBus listeners as ALBUM_UPDATE.
                    handlerAlbumInfo(bundle);
                    EventUser user41 = new EventUser.Builder()
                            .setEventType(EventUser.ALBUM_UPDATE)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(user41);
                    break;
                case MSE_UPDATE_MY_FIGHTING_CARBON:
                    EventUser user = new EventUser.Builder()
                            .setEventType(EventUser.REFRESH)
                            .build();
                    EventBus.getDefault().post(user);
                    break;
                case MSG_UPDATE_BACKGROUND:
                    EventUser user1 = new EventUser.Builder()
                            .setEventType(EventUser.BACKGROUND_UPDATE)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(user1);
                    break;
                case MSG_UPDATE_GRAFFITI_DYNAMIC:
                    // The icon is only animated while the graffiti page is showing; on other pages
                    // onPageSelected hides it and clears its animation.
                    if (MainActivity.MainPageIndex == FRAGMENT_GRAFFITI) {
                        KDLog.i(TAG,"MSG_UPDATE_GRAFFITI_DYNAMIC -> 更新涂墙动态动画！");
                        dealGraffitiDynamicNoticeIcon(ivGraffitiDynamic);
                    }
                    break;
                case MSG_CLEAR_CACHE:
                    //清理更新apk相关缓存
                    FileCache apkCache = new FileCache(MainActivity.this);
                    // Runs once, 60 seconds after start-up as queued in initSet; both cache
                    // classes receive the same age argument of 7.
                    apkCache.clearFileOverdue(7);
                    //清理图片缓存
                    CameraFileCache albumCache = new CameraFileCache(MainActivity.this);
                    albumCache.clearOverdue(7);
                    break;
                case MSG_16:
                    // The login is cleared or the notice is handed to the service first, and only
                    // then are listeners told with FORCE_OFFLINE to reset data tied to the old
                    // user.
                    handlerForceOffLine(bundle);
                    //重置历史战力列表
                    EventUser user16 = new EventUser.Builder()
                            .setEventType(EventUser.FORCE_OFFLINE)
                            .build();
                    EventBus.getDefault().post(user16);
                    break;
                // Case value 3. No other case in this handler uses 3, while areaExHandler uses 3
                // for MSG_EXAres_MenuRefresh, so each of these codes must keep going to its own
                // handler.
                case MSG_TJL_TIME_CHANGE:// 统军令时间变化
                    tjlTimeChanged();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initImmersionBar() {
        // ImmersionBar sizes statusBarView to the status bar height, which keeps the top bar below
        // the status bar; statusBarDarkFont(true) switches the status bar icons and text to dark.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(true).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTJL();//卫士令
        initSet();//初始化设置
        initTopBar();//顶部状态栏
        initPagerTab();
    }

    private void initTJL() {
        // Loads tjl data into the MData singleton; the current account, seed and the stored local
        // and server dates are read from it later.
        MData.GetInstance().Initialize(this);
        Config.initLog();
        Connector.GetInstance().startBackgroundThread();
        KDApplication.getInstance().startNotificationService();
        KDApplication.getInstance().startAppWidgetService();
    }

    private void initSet() {
        // Registered under the class name so services and other screens can look the handler up
        // and post to it; onDestroy removes the same key.
        ManageHandler.addHandler(MainActivity.class.getName(), mainHandler);
        // Tracked in AppManager so that onDestroy can finish every tracked activity in one call.
        AppManager.getInstance().addActivity(MainActivity.this);// 添加Activity
        dbOperator = new BSDataBaseOperator(this);
        // State is restored only when the preferences say the user is logged in; for a guest
        // KDUserManager is left as it is.
        if (UserInfoPreference.isLogin(MainActivity.this)) {
            KDLog.d(TAG, "initSet() -> isLogin=true 读取缓存登录信息");
            try {
                //资讯的〖大区信息〗直接读取缓存
                NetWorkResourceCache resourceCache = new NetWorkResourceCache(MainActivity.this);
                String cacheResult = resourceCache.getJSONStringByKey("大区信息");
                // A missing or blank cached value is skipped, so ClientData keeps whatever area
                // list and update url it already held.
                if (cacheResult != null && cacheResult.trim().length() > 0) {
                    ClientData.setAreaInfoAndUpUrlFromJSON(cacheResult, this);
                }
                // Any exception from the cache read or KDUserManager.init is logged and swallowed
                // so start-up carries on; the loginUser check below still runs.
                KDUserManager.init(MainActivity.this, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                KDLog.e(TAG, "initSet() -> 登录缓存 reLogin fail");
            }
            // When the database has a row for the login uid, its stored profile is copied into
            // KDUserManager; with no row the user data stays as init left it.
            if (KDUserManager.loginUser != null) {
                User userLogin = dbOperator
                        .getUserById(KDUserManager.loginUser.getUid());
                if (userLogin != null) {
                    KDUserManager.fillManagerUserInfo(userLogin);
                }
            }
        }
        //主Activity启动的时候，先清理掉消息通知
        KDNotification = new KDNotification(MainActivity.this);
        KDNotification.removeNotification(4);//移除各类切磋论剑通知
        KDNotification.removeNotification(9);//祭坛
        KDNotification.removeNotification(8);//强制重登
        // Cache cleanup after 60 000 ms and the start-up checks after 4 000 ms; onDestroy removes
        // both if they are still pending.
        mainHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE, 60 * 1000);
        mainHandler.sendEmptyMessageDelayed(MSG_INIT_CHECK_DELAYED, 50L * 80);
    }

    private void initTopBar() {
        // The avatar opens the side menu; the null check lets the click do nothing while the drag
        // layout is unset.
        ivNewsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainDragLayout != null) {
                    mainDragLayout.open();
                }
            }
        });
        ivNewsSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login flow instead of the daily sign screen.
                if (!UserInfoPreference.isLogin(MainActivity.this)) {
                    KDUtils.startClearForLogin(MainActivity.this);
                } else {
                    Intent intent = new Intent(MainActivity.this, ActivityDailySign.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        ivGraffitiDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping stops the blink; because dealGraffitiDynamicNoticeIcon skips views that
                // still carry an animation, clearing it here also lets the blink start again later
                // while the notice count stays at 1 or more.
                if (ivGraffitiDynamic.getAnimation() != null) {
                    ivGraffitiDynamic.clearAnimation();
                }
                Intent intent = new Intent(MainActivity.this, GraffitiDynamicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Fragment order here must match the FRAGMENT_* constants and mTitles, since the tab bar and
     * the pager both treat list position as the page index.
     */
    private void initPagerTab() {

        //设置mainViewPager和bottomTab同步
        mFragments.add(MainFragment.getInstance());
        mFragments.add(FindFragment.getInstance());

        mFragments.add(GraffitiFragment.getInstance());
        mFragments.add(RecordFragment.getInstance());
        mFragments.add(MyFragment.getInstance());

        for (int i = 0; i < mTitles.length; i++) {
            // Tab i takes title i and icon i from both icon arrays, so a shorter icon array would
            // throw an index error here.
            mTabEntities.add(new NavTabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }

        bottomTab.setTabData(mTabEntities);
        // A tab tap only moves the pager; the pager's onPageSelected then sets MainPageIndex and
        // the top bar. Reselecting the current tab does nothing.
        bottomTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                  mainViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // The adapter gets the same list, so pager position i shows mFragments.get(i).
        mainViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                KDLog.d(TAG, "当前选择页卡 position=" + index);
                switch (index){
                    case FRAGMENT_INFO:
                        MainPageIndex = FRAGMENT_INFO;
                        llMainTopBar.setVisibility(View.VISIBLE);
                        flNewsTjlBox.setVisibility(View.VISIBLE);
                        ivNewsSign.setVisibility(View.VISIBLE);
                        // The blink is cleared before hiding, since dealGraffitiDynamicNoticeIcon
                        // returns early while an animation is attached and would otherwise never
                        // restart it on a later visit.
                        if (ivGraffitiDynamic.getAnimation() != null) {
                            ivGraffitiDynamic.clearAnimation();
                        }
                        ivGraffitiDynamic.setVisibility(View.GONE);
                        tvTopBarTitle.setText("口袋梦三国");
                        break;
                    case FRAGMENT_FIND:
                        MainPageIndex = FRAGMENT_FIND;
                        llMainTopBar.setVisibility(View.VISIBLE);
                        flNewsTjlBox.setVisibility(View.GONE);
                        ivNewsSign.setVisibility(View.GONE);
                        if (ivGraffitiDynamic.getAnimation() != null) {
                            ivGraffitiDynamic.clearAnimation();
                        }
                        ivGraffitiDynamic.setVisibility(View.GONE);
                        tvTopBarTitle.setText("发现");
                        break;
                    case FRAGMENT_GRAFFITI:
                        MainPageIndex = FRAGMENT_GRAFFITI;
                        // A guest gets no top bar on this page; the analytics event below is sent
                        // whether or not the user is logged in.
                        if (UserInfoPreference.isLogin(MainActivity.this)) {
                            llMainTopBar.setVisibility(View.VISIBLE);
                            flNewsTjlBox.setVisibility(View.GONE);
                            ivNewsSign.setVisibility(View.GONE);
                            ivGraffitiDynamic.setVisibility(View.VISIBLE);
                            tvTopBarTitle.setText("涂墙");
                            dealGraffitiDynamicNoticeIcon(ivGraffitiDynamic);
                        } else {
                            llMainTopBar.setVisibility(View.GONE);
                        }
                        // Umeng event tuQiang with type=click_in, counted each time this page is
                        // selected; the record page sends a record event the same way.
                        Map<String, String> even = new HashMap<>();
                        even.put("type", "click_in");
                        MobclickAgent.onEvent(MainActivity.this, "tuQiang", even);
                        break;
                    case FRAGMENT_RECORD:
                        MainPageIndex = FRAGMENT_RECORD;
                        llMainTopBar.setVisibility(View.VISIBLE);
                        flNewsTjlBox.setVisibility(View.GONE);
                        ivNewsSign.setVisibility(View.GONE);
                        if (ivGraffitiDynamic.getAnimation() != null) {
                            ivGraffitiDynamic.clearAnimation();
                        }
                        ivGraffitiDynamic.setVisibility(View.GONE);
                        tvTopBarTitle.setText("战绩");

                        Map<String, String> even1 = new HashMap<>();
                        even1.put("type", "click_in");
                        MobclickAgent.onEvent(MainActivity.this, "record", even1);
                        break;
                    case FRAGMENT_MINE:
                        MainPageIndex = FRAGMENT_MINE;
                        // Only the bar itself is hidden here; its children keep their last state
                        // until another page's case sets them again.
                        llMainTopBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //设置默认显示，和bottomTab同步
        MainPageIndex = FRAGMENT_INFO;
        bottomTab.setCurrentTab(FRAGMENT_INFO);
        // With five pages the limit is 5 − 1 = 4, so every page stays alive and switching tabs
        // never rebuilds a fragment's view.
        mainViewPager.setOffscreenPageLimit(mFragments.size() - 1);

        //顶部栏状态
        llMainTopBar.setVisibility(View.VISIBLE);
        flNewsTjlBox.setVisibility(View.VISIBLE);
        ivNewsSign.setVisibility(View.VISIBLE);
        tvTopBarTitle.setText("口袋梦三国");
    }

    /**
     * Blinks the icon while the stored notice count is at least 1: alpha fades from 1 to 0 over
     * 500 ms, then reverses, repeating without end, so one full blink takes 1 s. A count of 0 or
     * less clears the animation, and an animation already attached is left running rather than
     * restarted.
     */
    private void dealGraffitiDynamicNoticeIcon(ImageView ivGraffitiDynamic) {
        if (ivGraffitiDynamic == null) {
            return;
        }
        // Reads the count stored under the key "-1", the same key clickNotification reads when a
        // graffiti notice is opened.
        int noticeNum = M3GNoticeUtil.readNoticeValueByKey(MainActivity.this, "-1");
        KDLog.d(TAG, "dealGraffitiDynamicNoticeIcon -> 涂墙动态消息 noticeNum="
                + noticeNum);
        if (noticeNum >= 1) {
            if (ivGraffitiDynamic.getAnimation() != null) {
                KDLog.d(TAG, "dealGraffitiDynamicNoticeIcon -> 涂墙动态消息  动画不为空！！！");
                return;
            }
            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500); // duration - half a second
            alphaAnimation.setInterpolator(new LinearInterpolator()); // do not alter
            // animation
            // rate
            alphaAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation
            // infinitely
            alphaAnimation.setRepeatMode(Animation.REVERSE); // Reverse animation at
            // the end so the
            // button will fade
            // back in
            ivGraffitiDynamic.startAnimation(alphaAnimation);
        } else {
            ivGraffitiDynamic.clearAnimation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KDLog.w(TAG, "onNewIntent()");
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any open web view screens are closed each time this screen comes back to the front.
        WebViewActivityManager.getInstance().finishAllWebViewActivity();
        // onResume 运行时，以实现字体不随系统字体变化
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1;
        res.updateConfiguration(config, res.getDisplayMetrics());

        KDLog.w(TAG, "onResume() -> isM3GServerRunning = "
                + KDApplication.isM3GServerRunning);
        // 设备已登陆 且m3g服务未运行 且 当前有网络连接
        if (UserInfoPreference.isLogin(MainActivity.this) && !M3GService.getInstance().isThreadRunning()
                && KDUtils.isNetConnected()) {
            KDLog.w(TAG,
                    "onResume() -> 网络链接  isM3GServerRunning = " + KDApplication.isM3GServerRunning);
            // The pending reconnect is dropped and queued again, so at most one MSG_28 waits at a
            // time and it fires five seconds after the latest resume.
            if (mainHandler.hasMessages(MSG_28)) {
                mainHandler.removeMessages(MSG_28);
            }
            mainHandler.sendEmptyMessageDelayed(MSG_28, 5000L);
        }

        KDLog.w(TAG, "onResume() -> isThreadRunning = "
                + M3GService.getInstance().isThreadRunning());

        // Index 0 picks the full profile branch of updateSideSlipMenu, which also requests the
        // user's album data.
        updateSideSlipMenu(0);//更新侧滑菜单

        /* 界面跳转 */
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("comeFrom")) {
                KDLog.d(TAG, "onResume() -> intent 有参数");
                // The intent is cleared before acting, so a later resume finds getIntent() null
                // and does not repeat the jump or reopen the notice target; the local variable
                // still holds the extras.
                setIntent(null);
                String comeFrom = intent.getStringExtra("comeFrom");
                if (null != comeFrom && !comeFrom.isEmpty()) {
                    // 直接跳转涂墙页签
                    if (comeFrom.equals("JsOpenKDPage")) {
                        if (bottomTab != null && mainViewPager != null) {
                            bottomTab.setCurrentTab(FRAGMENT_GRAFFITI);
                            mainViewPager.setCurrentItem(FRAGMENT_GRAFFITI);
                        }
                    }
                    clickNotification(comeFrom, intent);
                }
            }
        }

        // 显示统军令
        if (shouldShowCode()) {
            tjlTimeChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // finishAllActivity closes every activity tracked by AppManager, so leaving this screen
        // ends the others as well.
        super.onDestroy();
        KDLog.w(TAG, "onDestroy()");
        AppManager.getInstance().finishAllActivity();//销毁所有activity
        if (mainHandler.hasMessages(MSG_28)) {
            mainHandler.removeMessages(MSG_28);
        }
        if (mainHandler.hasMessages(MSG_CHECK_UPDATE_RESULT)) {
            mainHandler.removeMessages(MSG_CHECK_UPDATE_RESULT);
        }
        // MSG_EXAres_MenuRefresh is 3, the same value as MSG_TJL_TIME_CHANGE, so this call on
        // mainHandler removes any pending tjl tick.
        if (mainHandler.hasMessages(MSG_EXAres_MenuRefresh)) {
            mainHandler.removeMessages(MSG_EXAres_MenuRefresh);
        }
        mainHandler.removeMessages(MSG_CLEAR_CACHE);
        mainHandler.removeMessages(MSG_INIT_CHECK_DELAYED);
        // Removes the handler registered in initSet under the same class-name key.
        ManageHandler.removeHandler(MainActivity.class.getName());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the zone background listener; when it is unset or returns false, the
        // result is not handled here.
        if (null != mZoneBgSetterListener) {
            if (mZoneBgSetterListener.onActivityResult(MainActivity.this, requestCode, resultCode, data)) {
                return;
            }
        }
    }
    /**********************************************************************
     * 统军令逻辑
     *********************************************************************/

    private void tjlTimeChanged() {

        // isShowTjl is set by shouldShowCode; once it is false no new MSG_TJL_TIME_CHANGE is
        // queued, so the per-second loop ends here.
        if (!isShowTjl) { //页面没有显示卫士令布局或未初始化时，则直接返回
            return;
        }

        // Both stored dates use the pattern yyyy-MM-dd HH:mm:ss. A value that does not parse shows
        // a toast and returns without queuing the next tick, so the panel stops updating until
        // onResume starts it again.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String localDate = MData.GetInstance().GetLocalDate();
        String serverDate = MData.GetInstance().GetServerDate();
        boolean loginInfo = UserInfoPreference.isLogin(MainActivity.this);
        // An empty server date or a logged-out user hides the panel and clears KDConst.tjlCode;
        // that branch queues no next tick either.
        if (!"".equals(serverDate)&&loginInfo) {
            rlNewsTjl.setVisibility(View.VISIBLE);
            Date date = new Date();
            Date localParsed = null;
            Date serverParsed = null;
            try {
                localParsed = sdf.parse(localDate);
                serverParsed = sdf.parse(serverDate);
            } catch (ParseException e) {
                e.printStackTrace();
                KDToast.showToast(MainActivity.this, getString(R.string.please_adjust_server_time));
                return;
            }
            // Estimated server time = now − local time stored at sync + server time stored at
            // sync. Example: stored local 10:00:00 and server 10:00:30; at a local clock of
            // 10:05:00 this gives 10:05:30.
            long second = date.getTime() - localParsed.getTime()
                    + serverParsed.getTime();
            Date datePase = new Date();
            datePase.setTime(second);
            // The second field of the estimated time, 0 to 59, drives the progress bar below.
            int keepTime = datePase.getSeconds();
            String timeFormat = sdf.format(datePase);
            // The displayed string is built from the account seed and the estimated server time
            // formatted to the second, so it can change whenever that time does.
            String shortPass = Util.CodeGenFromTime(MData.GetInstance()
                    .GetSeed(), timeFormat);
            tvNewsTjl.setText(shortPass);

            // Progress is the share of the current minute already gone: at 45 s it is 100 × 45 /
            // 60 = 75, at 59 s the int cast gives 98, and it falls back to 0 at the next minute.
            float time = 100f * keepTime / 60;
            progressbarTjl.setProgress((int) time);
            // Each pass queues exactly one next tick one second later, so the loop keeps running
            // while the panel stays visible.
            mainHandler.sendEmptyMessageDelayed(MSG_TJL_TIME_CHANGE, 1000);
            // Shared through KDConst so other code can read the current string; it is set to null
            // whenever the panel is hidden here.
            KDConst.tjlCode = shortPass;
        } else{
            rlNewsTjl.setVisibility(View.GONE);
            M3GLOG.logI(TAG, "TimeChanged.关闭统军令显示");
            KDConst.tjlCode = null;
         }
    }


    /**
     * 该方法决定是否显示统军令
     *
     */
    private boolean shouldShowCode() {
        // The panel is shown only when the tjl account uid matches the app user uid, the user is
        // logged in and CommonUtil.isBindOrNot passes. On success CommonUtil.upLoadInfo is called,
        // so it runs on every resume that shows the panel.
        AccountInfo info = MData.GetInstance().GetCurrLoginAccount();
        boolean loginInfo = UserInfoPreference.isLogin(MainActivity.this);
        if (checkKDUid(info) && loginInfo && CommonUtil.isBindOrNot(info)) {
            // 上传给服务器每次登陆成功的信息
            CommonUtil.upLoadInfo(MainActivity.this);
            isShowTjl = true;
            return true;
        } else {
            // The panel is hidden here directly, because tjlTimeChanged returns at once when
            // isShowTjl is false and would not hide it.
            if (rlNewsTjl != null) {
                rlNewsTjl.setVisibility(View.GONE);
            }
        }
        isShowTjl = false;
        return false;
    }

    /**
     * 检查统军令uid和口袋uid是否一致
     *
     */
    private boolean checkKDUid(AccountInfo info) {

        // mAccountID is turned into a string by concatenation, so an account id of 12345 matches
        // only a uid string "12345". A null account, user or uid gives false.
        if (null != info
                && null != KDUserManager.user && KDUserManager.user.getUid() != null) {
            String tjlUid = "" + info.mAccountID;
            return KDUserManager.user.getUid().equals(tjlUid);
        } else {
            return false;
        }
    }

    private void clickNotification(String comeFrom, Intent intent) {
        KDLog.d(TAG, "clickNotification() -> comeFrom=" + comeFrom);
        // ActivityMyGift opens the gift screen for the uid in the extras; a missing, null or empty
        // uid opens nothing.
        if ("ActivityMyGift".equals(comeFrom)) {//礼物
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("uid")) {
                String uid = bundle.getString("uid");
                if (uid != null && !uid.equals("")) {
                    Intent intent3 = new Intent(MainActivity.this,
                            ActivityMyGift.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("uid", uid);
                    intent3.putExtras(bundle3);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                }

            }
        } else if ("GraDynamicNotice".equals(comeFrom)) {//涂墙
            // The three notice counters are adjusted before the dynamic screen opens, using the
            // current value stored under the "-1" key and a decrease of one for the sender count.
            M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, "-1"));
            M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", "-1");
            M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);
            Intent intent3 = new Intent(MainActivity.this,
                    GraffitiDynamicActivity.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent3);
        }
    }

    private void handlerInitCheck() {
        // 通知检查，通知的也在这个地方
        Intent intent = getIntent();
        // Only an intent with an action is checked for APP_NOTICE_INFO; the extra is cast to
        // AppPushInfo and shown with the account id, which is 0 when that extra is missing.
        if (intent != null && intent.getAction() != null) {
            Serializable appNoticeInfo = intent
                    .getSerializableExtra("APP_NOTICE_INFO");
            if (appNoticeInfo != null) {
                AppPushInfo appPushInfo = (AppPushInfo) appNoticeInfo;
                int mAccountId = intent.getIntExtra("APP_NOTICE_ACCOUNT_ID", 0);
                PushMsgFactory.create().AutoShowAppPushNotice(
                        MainActivity.this, mAccountId,
                        appPushInfo.getPushId(), appPushInfo.getPushMode(),
                        appPushInfo.getTempJsonContext(),
                        appPushInfo.getPushUrl());
            }
        }

        // The web view cache is cleared on every run of these start-up checks.
        KDUtils.clearWebViewCache(MainActivity.this);//清理webview缓存

        // 检测新版本
        SettingPreference mSettingPreference = new SettingPreference();
        // Both settings default to 1. The check runs when either one is 1, so it is skipped only
        // when both are 0; the current network type is not looked at here.
        final int data_connect_update = mSettingPreference.getInt(
                MainActivity.this, "data_connect_update", 1);
        final int wifi_connect_update = mSettingPreference.getInt(
                MainActivity.this, "wifi_connect_update", 1);

        if (data_connect_update == 1 || wifi_connect_update == 1) {//数据连接
            CheckNewVersion cnv = new CheckNewVersion();
            cnv.makeUrl(MainActivity.this);// 检测新版本
            // The result is passed through mainHandler as MSG_CHECK_UPDATE_RESULT, so
            // handlerNewVersion and its dialog run on the main thread whichever thread calls
            // onResult.
            cnv.setCallBack(new CheckNewVersion.CheckNewVersionCallBack() {

                @Override
                public void onResult(String result) {
                    Message mes = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    mes.setData(bundle);
                    mes.what = MSG_CHECK_UPDATE_RESULT;
                    mainHandler.sendMessage(mes);
                }
            });
            cnv.start();
        }

        AccountInfo accountInfo = MData.GetInstance().GetCurrLoginAccount();
        // With no current tjl account and no accounts stored at all, serial and seed are cleared
        // and the account list is refreshed; with a current account, CommonUtil.checkOffline
        // checks it instead.
        if (accountInfo == null) {//未登录或其他登录账号
            if (MData.GetInstance().AccountInfoSize() == 0) {
                CommonUtil.clearSerialAndSeed(MainActivity.this);
                CommonUtil.UpdateAccountsListView(MainActivity.this, true);
            }

        } else {
            CommonUtil.checkOffline(MainActivity.this, accountInfo);// 校验账号
        }
    }

    /**
     * 口袋新版本检查更新
     *
     */
    private void handlerNewVersion(Bundle bundle) {
        // Expected reply: an object with a version object holding update; update 0 means already
        // current, any other value needs msg and url strings. Empty replies, replies starting with
        // <html>, and JSON errors end the method with no dialog.
        if (bundle == null) {
            return;
        }
        String result = bundle.getString("result");
        KDLog.i(TAG, "口袋新版本检查：result=" + result);
        if (result != null && result.length() > 0 && !result.startsWith("<html>")) {
            String msg;
            String url;
            int isUpdate;
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject json = jsonObject.getJSONObject("version");
                isUpdate = json.getInt("update");
                if (isUpdate == 0) {// 已是最新版本，无需更新
                    msg = "已经是最新版本，感谢您的支持！";
                    url = null;
                } else {
                    msg = json.getString("msg");
                    url = json.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (isUpdate == 0) {
                return;
            }

            // An empty msg shows a default text in the dialog, while UpdateActivity still receives
            // the original msg value.
            String showMsg = msg;
            if (showMsg == null || showMsg.length() == 0) {
                showMsg = "口袋梦三国版本新版本。";
            }

            // No dialog is shown once the activity is finishing, since a dialog cannot be attached
            // to a closing window.
            if (!isFinishing()) {
                final String msg_alert = msg;
                final String url_alert = url;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("检测到有新版本，是否更新？")
                        .setMessage(showMsg)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        Intent intentToUpdate = new Intent(
                                                MainActivity.this,
                                                UpdateActivity.class);
                                        intentToUpdate.putExtra("msg", msg_alert);
                                        intentToUpdate.putExtra("url", url_alert);
                                        intentToUpdate.putExtra("isAutoDownload", true);
                                        startActivity(intentToUpdate);
                                    }
                                })
                        .setNegativeButton("取消", null).show();
            }
        }
    }


    /**
     * 口袋强制下线逻辑
     *
     */
    private void handlerForceOffLine(Bundle bundle) {
        // Nothing happens without a notice key. In the foreground the login is cleared at once and
        // a dialog shown; in the background the notice goes to M3GService's handler as MSG_0
        // instead.
        if (bundle != null && bundle.containsKey("notice")) {
            String notice = bundle.getString("notice");
            boolean isForeground = KDAppUtils.isRunningForeground(MainActivity.this); // 判断App当前是否切后台
            if (isForeground) {
                KDLog.d(TAG, "handlerReLogin -> 前台");

                // The forced-offline flag is reset and the login flag cleared, and the uid is
                // saved into offlineUid before loginUser is set to null, so clearUserLoginInfo can
                // still use it.
                UserInfoPreference.putBoolean(MainActivity.this, "user_info", "is_forced_offline",
                        false);
                UserInfoPreference.setIsLogin(MainActivity.this, false);
                offlineUid = KDUserManager.loginUser != null ? KDUserManager.loginUser.getUid() : null;
                KDUserManager.user = null;
                KDUserManager.loginUser = null;
                showForcedOfflineAlert(notice);
            } else {
                KDLog.d(TAG, "handlerReLogin -> 后台");
                Message message = new Message();
                message.what = M3GService.MSG_0;
                // 传递消息内容，notice
                Bundle bundle1 = new Bundle();
                bundle1.putString("notice", notice);
                message.setData(bundle1);
                // dispatchMessage runs the service handler's handling on this thread straight away
                // rather than queuing the message.
                M3GService.getInstance().getHandler().dispatchMessage(message);
            }
        }
    }

    /**
     * 显示强制下线提示框
     *
     */
    private void showForcedOfflineAlert(String notice) {
        // Tapping confirm cancels the dialog, and any cancel, whether from the button or the back
        // key, clears the stored login and starts the login flow.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View confirmLayout = inflater.inflate(R.layout.forced_offline_alert, null);
        // 设置对话框风格
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the inflated layout's own background shows.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.addContentView(confirmLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A null or blank notice keeps the layout's default text.
        if (notice != null && notice.trim().length() > 0) {
            TextView offlineTV = (TextView) confirmLayout.findViewById(R.id.offline_notice);
            offlineTV.setText(notice);
        }

        // 为确认按钮添加事件,关闭对话框
        class OkOnClickListener implements View.OnClickListener {
            public OkOnClickListener() {
            }

            @Override
            public void onClick(View v) {
                d.cancel();// 关闭窗口,关闭对话框
            }
        }

        TextView confirmBtn = (TextView) confirmLayout
                .findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new OkOnClickListener());
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearUserLoginInfo();
                KDUtils.startClearForLogin(MainActivity.this);
            }
        });
        d.setContentView(confirmLayout);
        d.show();// 显示
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        // The dialog is made 80% of the screen width, for example 864 px on a 1080 px wide screen.
        p.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        d.getWindow().setAttributes(p);

        // Removes notification 8, the same id initSet clears at start-up.
        KDNotification.removeNotification(8);
    }

    /**
     * 清除用户登陆信息
     *
     */
    private void clearUserLoginInfo() {

        try {
            // Falls back to offlineUid, because the forced-offline path has already set loginUser
            // to null by the time the dialog is cancelled.
            String uid = KDUserManager.loginUser != null ? KDUserManager.loginUser.getUid() : offlineUid;
            if (uid != null
                    && uid.length() > 0) {

                if (dbOperator == null) {
                    dbOperator = new BSDataBaseOperator(MainActivity.this);
                }
                // The account is deleted from the database and from MData, which is then saved and
                // loaded again; the TCP service is restarted only if another default account
                // remains, otherwise serial and seed are cleared.
                dbOperator.deleteLoginInfo(uid);
                MData.GetInstance().DelAccountInfo(uid);
                MData.GetInstance().SavaData(this);
                MData.GetInstance().Initialize(this);

                KDApplication.getInstance().stopTCPService();
                AccountInfo account = MData.GetInstance().queryDefaultAccount();

                if (null == account) {
                    CommonUtil.clearSerialAndSeed(MainActivity.this);
                } else {
                    MData.GetInstance().SetCurrLoginAccount(MainActivity.this, account.mAccountName);
                    KDApplication.getInstance().startTCPService();
                }
            }

            // The friend time stamp and M3GService.requestFriendTime are both reset to 0, so
            // friend data is fetched from the start after the next login.
            UserInfoPreference.putLongNoLogin(MainActivity.this, "user_info_no_login",
                    "key_friend_time_stamp", 0L);

            UserInfoPreference.setIsLogin(MainActivity.this, false);
            M3GService.getInstance().disconnectClientServerThread();
            KDUserManager.user = null;
            KDUserManager.loginUser = null;
            M3GService.requestFriendTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * zoombg is only logged here. attention and fans become 0 when their keys are missing, and the
     * MSG_41 branch of updateSideSlipMenu then leaves the shown counts unchanged.
     */
    private void handlerAlbumInfo(Bundle bundle) {
        if(bundle==null){
            return;
        }
        String zoombg = bundle.getString("zoombg");
        attention = bundle.getInt("attention");
        fans = bundle.getInt("fans");
        KDLog.i(TAG," handlerAlbumInfo() -> zoombg"+zoombg+" ,attention = "+attention+" ,fans="+fans);
        updateSideSlipMenu(MSG_41);
    }
    /*********************************************************************************************
     * 侧滑菜单事件
     ******************************************************************************************/
    public void onClick(View v) {
        // Handles side-menu clicks by view id; each branch opens a screen or dialog, and most of
        // them also close the drawer.
        switch (v.getId()) {
            case R.id.sideslip_menu_mygraffiti_box: {// 我的涂墙
                Intent intent = new Intent(MainActivity.this, MyGraffitiActivity.class);
                startActivity(intent);
                mainDragLayout.close();
                break;
            }
            case R.id.sideSlip_menu_game_area_exchange: {// 大区切换
                // The area dialog is created once and reused, but its content is inflated again on
                // each open, so the list always reflects the current ClientData.getAreaList().
                if (selTown == null) {
                    selTown = new Dialog(MainActivity.this);
                    selTown.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                View townDialog = LayoutInflater.from(MainActivity.this).inflate(R.layout.select_town_dialog, null);
                ImageView close = (ImageView) townDialog.findViewById(R.id.town_dialog_close);
                close.setOnClickListener(new View.OnClickListener() {// 取消
                    @Override
                    public void onClick(View v) {
                        selTown.dismiss();// 关闭窗口,关闭对话框
                    }
                });
                ListView townList = (ListView) townDialog.findViewById(R.id.town_dialog_list);// 大区列表
                AreaListAdapter areaListAdapter = new AreaListAdapter(MainActivity.this,
                        ClientData.getAreaList());
                townList.setAdapter(areaListAdapter);
                // A row tap only posts MSG_ExArea_Chose with the row position; the wait dialog and
                // server lookup start in areaExHandler.
                townList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 选择大区

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Message msg = new Message();
                        msg.what = MSG_ExArea_Chose;
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", position);
                        msg.setData(bundle);
                        areaExHandler.sendMessage(msg);
                    }});
                selTown.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }});
                selTown.getWindow().setContentView(townDialog);
                selTown.show();// 显示
                break;
            }
            case R.id.sideslip_menu_swap: {// 扫一扫
                Intent intent = new Intent(MainActivity.this, KDScanActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.sideslip_menu_tjl_box: { // 统军令
                // Guests are sent to login; in both cases the drawer closes and the tongJunLing
                // event is logged.
                if (!UserInfoPreference.isLogin(MainActivity.this)) {
                    KDUtils.startClearForLogin(this);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                }
                mainDragLayout.close();
                MobclickAgent.onEvent(MainActivity.this, "tongJunLing");
                break;
            }
            case R.id.sideslip_menu_tucao_box: {// 吐槽
                Intent intent = new Intent(MainActivity.this, AFeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_out_enter,
                        R.anim.zoom_out_exit);
                mainDragLayout.close();
                break;
            }
            case R.id.sideslip_menu_setup_box: {// 设置
                Intent intent = new Intent(MainActivity.this,
                        ASettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                mainDragLayout.close();
                break;
            }
            case R.id.sideslip_menu_modification_userInfo:
            case R.id.sideslip_menu_head_avatar: {
                if(!UserInfoPreference.isLogin(MainActivity.this)){
                    KDUtils.startClearForLogin(this);
                }else{
                    Intent intent = new Intent(MainActivity.this,
                            AMyInfoEditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                mainDragLayout.close();
                break;
            }
            case R.id.sideslip_menu_user_concern_box: { //用户关注
                // A guest gets no reaction here and the drawer stays open; the fans case below
                // behaves the same.
                if (UserInfoPreference.isLogin(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this,
                            AKDAttentionFans.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowMyAttention", true);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    mainDragLayout.close();
                }
                break;
            }
            case R.id.sideslip_menu_user_fans_box: { //用户粉丝
                if (UserInfoPreference.isLogin(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this,
                            AKDAttentionFans.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowMyAttention", false);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    mainDragLayout.close();
                }
                break;
            }
        }
    }

    /**
     * 更新侧滑菜单
     *
     */
    private void updateSideSlipMenu(int index) {
        // Guest or logged out: every side-menu field is blanked and the default avatar shown.
        // Logged in: index 0 redraws the profile and requests album data, while MSG_41 only shows
        // the counts; any other index only sets the shared visibility. Exceptions are logged and
        // ignored.
        try {
            boolean isLogin = UserInfoPreference.isLogin(MainActivity.this);
            if (null == KDUserManager.user || !isLogin) {
                // A null url makes ImageLoader show the image that the circle avatar options set
                // for an empty uri.
                ImageLoader.getInstance().displayImage(null,ivNewsHead,KDApplication.dioCircleAvatarOptions);
                ImageLoader.getInstance().displayImage(null, smHeadAvatar, KDApplication.dioCircleAvatarOptions);
                smUserNick.setText("游客");//昵称
                smUserId.setText("");
                smUserConcernNum.setText("");
                smUserFansNum.setText("");
                smUserSex.setVisibility(View.GONE);
                smUserNickTag.setVisibility(View.GONE);
                smMyGraffitiBox.setVisibility(View.GONE);
                smGameArea.setText("");
                smGameName.setText("");
                smGameFightNum.setText("");
                smGameLevel.setText("");
                smGameAreaExchange.setVisibility(View.GONE);
            } else {
                smMyGraffitiBox.setVisibility(View.VISIBLE);
                smGameAreaExchange.setVisibility(View.VISIBLE);
                if (UserInfoPreference.isWeGameLogin(MainActivity.this)) {// WeGame登录，无统军令
                    smTjlBox.setVisibility(View.GONE);
                } else {
                    smTjlBox.setVisibility(View.VISIBLE);
                }

                String url;

                switch (index) {
                    case 0:
                        url = KDUserManager.user.getAvatar();
                        ImageLoader.getInstance().displayImage(url,ivNewsHead,KDApplication.dioCircleAvatarOptions);
                        if (smHeadAvatar != null) {
                            ImageLoader.getInstance().displayImage(url, smHeadAvatar, KDApplication.dioCircleAvatarOptions);
                        }

                        if (smUserSex != null) {
                            if ("M".equals(KDUserManager.user.getSex())) {
                                smUserSex.setImageResource(R.drawable.zone_ic_boy);
                            } else {
                                smUserSex.setImageResource(R.drawable.zone_ic_girl);
                            }
                            smUserSex.setVisibility(View.VISIBLE);
                        }

                        if (smUserNick != null) {
                            // A null or empty nick falls back to showing the uid.
                            if (KDUserManager.user.getNick() == null
                                    || KDUserManager.user.getNick().equals("")) {
                                smUserNick.setText(KDUserManager.user.getUid());
                            } else {
                                smUserNick.setText(KDUserManager.user.getNick());
                            }
                        }

                        if (smUserNickTag != null) {
                            int type = KDUserManager.user.getType();
                            // The title image url is ChengHaoUrl + type + ".png", so type 3 gives
                            // ChengHaoUrl followed by "3.png"; a type of 0 or less hides the
                            // title.
                            if (type > 0) {
                                String tagURL = NetResources.ChengHaoUrl + type + ".png";
                                smUserNickTag .setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(tagURL, smUserNickTag, KDApplication.getDioFriendcircleOptions());
                            } else {
                                smUserNickTag .setVisibility(View.GONE);
                            }
                        }

                        if (smUserId != null) {
                            smUserId.setText("ID:" + KDUserManager.user.getUid());
                        }

                        //请求用户相册信息，连接线程未就绪时延迟一秒再试
                        if (UserInfoPreference.isLogin(MainActivity.this) && KDUserManager.loginUser != null) {
                            // If the service thread is not ready, exactly one retry is made after
                            // one second; if the thread is still missing then, no request is sent.
                            ClientServerThread mClientServerThread = M3GService.getCsThread();
                            if (mClientServerThread != null) {
                                mClientServerThread.getUserAlbumNew(KDUserManager.loginUser.getUid());
                            } else {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ClientServerThread mClientServerThread2 = M3GService.getCsThread();
                                        if (mClientServerThread2 != null) {
                                            mClientServerThread2.getUserAlbumNew(KDUserManager.loginUser.getUid());
                                        }
                                    }
                                }, 1000L);
                            }
                        }
                        break;
                    case MSG_41:

                        // When both counts are zero the previous text stays, so a reply with 0 and
                        // 0 never replaces counts already shown.
                        if (attention != 0 || fans != 0) {
                            if (smUserConcernNum != null) {
                                smUserConcernNum.setText(attention + "");//关注人数
                            }
                            if (smUserFansNum != null) {
                                smUserFansNum.setText(fans + "");//粉丝
                            }
                        }

                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "updateSideSlipMenu -> 侧滑菜单更新错误:" + e.getMessage());
        }
    }

    /***
     *
     * @param index     区索引
     * @param areaId    区id
     * @param accountId 账号id
     */
    private void checkExAreaUserInf(String areaId, String accountId, int index) {
        // A request is made only when a logged-in user with a token exists; otherwise nothing is
        // sent and no MSG_EXArea_Change follows.
        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getToken() != null) {
            GetJSONDataTask task = new GetJSONDataTask();
            String url = "http://app-server.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue";
            // Fills the three placeholders in the query template with the area id, account id and
            // token.
            url = url.replace("acAreaValue", areaId).replace("acAccountValue", accountId).replace("acTokenValue", KDUserManager.loginUser.getToken());
            task.setRequestUrl(url);
            KDLog.d(TAG,"areaid="+areaId+ ",uid="+accountId+",index="+index);
            // The reply and the chosen row index return through areaExHandler as
            // MSG_EXArea_Change, so changeAreaId runs on the main thread.
            task.setTaskCallBack(new TaskCallBack() {
                @Override
                public void callBackResult(String result) {
                    Message msg = new Message();
                    msg.what = MSG_EXArea_Change;//2
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    bundle.putInt("index", index);
                    msg.setData(bundle);
                    areaExHandler.sendMessage(msg);
                }
            });
            task.start();
        }
    }

    /**
     * 处理大区切换结果
     *
     */
    @SuppressWarnings("deprecation")
    private void changeAreaId(int index, String data) {
        // Empty data is reported as a network failure. A reply is accepted only with result 1 and
        // a non-empty NickName; optString returns an empty string for a missing NickName, so that
        // case also gets the no-role toast.
        if (data == null || data.length() == 0) {
            Toast.makeText(MainActivity.this, "绑定大区失败，请检查您的网络后再重试，谢谢！", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
            // A missing result key makes getInt throw JSONException, which lands in the catch
            // below and shows the retry toast.
            int result = json.getInt("result");
            String nickName = json.optString("NickName");
            if (result != 1 || nickName == null || nickName.length() == 0) {// 查询出错或没有角色
                Toast.makeText(MainActivity.this, "您在大区(" + ClientData.getAreaList().get(index).getName() + ")未创角，请重新选择大区或登陆游戏创角！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored for bandingArea, which reads it when the user confirms; picking another area
            // before confirming overwrites it.
            areaIndex = index;
            String oldAreaName = ClientData.getAreaList().get(index).getName();
            showConfirmDialog("大区：" + oldAreaName + "，昵称：" + nickName + "\n您确定绑定该大区么？");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "绑定大区失败，请稍后再重试，谢谢！", Toast.LENGTH_SHORT).show();
        }
    }

    // 提示框
    private void showConfirmDialog(String warning) {
        // Confirm binds the area and closes both this dialog and the area list; cancel closes only
        // this dialog and leaves the list open for another pick.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View confirmLayout = inflater.inflate(R.layout.common_dialog_alert,
                null);

        // 设置对话框风格
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.addContentView(confirmLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置对话框控件
        TextView confirmBtn = (TextView) confirmLayout
                .findViewById(R.id.btn_confirm);
        TextView cancelBtn = (TextView) confirmLayout
                .findViewById(R.id.btn_cancel);
        TextView charNText = (TextView) confirmLayout.findViewById(R.id.note_text);
        charNText.setText(warning);

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                bandingArea();// 绑定
                d.cancel();// 关闭窗口,关闭对话框

                if (selTown != null) {
                    selTown.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.cancel();// 关闭窗口,关闭对话框
            }
        });
        d.setContentView(confirmLayout);
        d.show();// 显示
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        // 80% of the display width, measured here through Display.getWidth.
        p.width = (int) (display.getWidth() * 0.8);
        d.getWindow().setAttributes(p);
    }

    private void bandingArea() {
        // 绑定大区
        ClientServerThread mClientServerThread = M3GService
                .getCsThread();
         // Binding needs a running service thread; without one a toast says the user is offline.
         // The local areaId changes only when updateUserInfo returns true.
         if (mClientServerThread != null) {

            boolean update = mClientServerThread.updateUserInfo(ParamCode.AREAID.number, ClientData
                    .getAreaList().get(areaIndex).getId()
                    + "");
            if (update) {
                KDUserManager.user.setAreaId(ClientData
                        .getAreaList().get(areaIndex).getId());
            }
            // preAreaIndex starts at -1, so the first bind always posts the fighting data refresh;
            // binding the same index twice in a row posts it only once.
            if (preAreaIndex != areaIndex) {
                Message msg2 = new Message();
                msg2.what = MSE_UPDATE_MY_FIGHTING_CARBON;
                mainHandler.sendMessage(msg2);
            }
            preAreaIndex = areaIndex;
            Message msg = new Message();//侧滑菜单显示
            // Sent to areaExHandler, whose MSG_EXAres_MenuRefresh case calls updateSideSlipMenu(0)
            // to redraw the profile.
            msg.what = MSG_EXAres_MenuRefresh;//3
            areaExHandler.sendMessage(msg);
        } else {
            Toast.makeText(MainActivity.this,
                    "您处于离线状态，无法绑定大区，请登录。谢谢！",
                    Toast.LENGTH_SHORT).show();
        }
    }

/*******************大区切换*************************************************************************************/
    public static final int MSG_ExArea_Chose = 1;// 大区选择
    /**
     * These codes are used with areaExHandler; their values 1 and 3 also appear among
     * mainHandler's codes, so each must be sent to its own handler.
     */
    public static final int MSG_EXArea_Change = 2;// 大区改变
    public static final int MSG_EXAres_MenuRefresh = 3;// 侧滑菜单刷新

    /**
     * Created on the first area-switch click and reused after that; closed by its close icon or
     * after a bind is confirmed.
     */
    private Dialog selTown = null;
    private int areaIndex;// 大区索引
    /**
     * Area index of the last bind, compared in bandingArea to decide whether fighting data must be
     * refreshed.
     */
    private int preAreaIndex = -1;// 之前的大区索引


    /**
     * Main-thread handler for the area switch: Chose shows the wait dialog and starts the lookup,
     * Change passes the reply to changeAreaId and hides the wait dialog, and MenuRefresh redraws
     * the side menu.
     */
    private Handler areaExHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            int index;
            String accountId;
            switch (msg.what) {
                case MSG_ExArea_Chose:// 大区选择
                    WaitDialog.getInstance().show(MainActivity.this);
                    index = bundle.getInt("index");

                    // KDUserManager.user must be set here; the side menu shows the area switch
                    // icon only when a user is logged in.
                    accountId = KDUserManager.user.getUid();
                    checkExAreaUserInf("" + ClientData.getAreaList().get(index).getId(), accountId, index );
                    break;
                case MSG_EXArea_Change:// 大区改变
                    index = bundle.getInt("index");
                    String result = bundle.getString("result");
                    KDLog.d(TAG, "index=" + index + ",result=" + result);
                    changeAreaId(index, result);
                    WaitDialog.getInstance().dismiss();
                    break;
                case MSG_EXAres_MenuRefresh:// 侧滑菜单刷新
                    updateSideSlipMenu(0);
                    break;
            }
        }
    };

/***********************统军令时间*********************************************************************/
    public static final int MSG_TJL_TIME_CHANGE = 3;// 统军令时间变化

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops results being
     * passed on in onActivityResult.
     */
    public void setZoneBgSetterListener(OnZoneBgSetterListener l) {
        mZoneBgSetterListener = l;
    }

    private OnZoneBgSetterListener mZoneBgSetterListener = null;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to finish. Example: presses at 0 and 1500 ms exit;
        // presses at 0 and 2500 ms only show the toast again and restart the window. Returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) <= 2 * 1000) {
                finish();
            } else {
                mExitTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
