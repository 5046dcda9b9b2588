/*
 * Drives the graffiti screen inside the activity's root view. The constructor reads the login
 * state and wires up the no-login notice, the login web view, the action buttons, the topic
 * carousel and a five-page tabbed pager. It then reuses a cached location or starts a one-shot
 * fix, and requests the carousel topics. Task results reach mHandler as Messages: the handler
 * parses the topics JSON into the carousel and re-posts MSG_AUTO_GALLERY to keep it advancing.
 * EventBus messages reload topics or slide the publish/go-to-top bar, and topic and graffiti
 * actions go to the service's ClientServerThread. onDestroy must be called to unregister from
 * EventBus, free the web view and location client, and stop the carousel timer.
 */
package com.dh.m3g.graffiti;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.GraffitiSmartImgTab;
import com.dh.m3g.control.M3GGallery;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.NoSideSlipViewPager;
import com.dh.m3g.eventbusclass.EventBusGraffitiViewManager;
import com.dh.m3g.fragment.HomeGraffitiFragment;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopCarousel;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.login.LoginWebView;
import com.dh.m3g.mengsanguoolex.CharmListActivity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.DemiUitls;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.Utils;
import com.dh.mengsanguoolex.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GraffitiViewManager
{
    private static String TAG = GraffitiViewManager.class.getSimpleName();
    
    private MainFrameActivity mActivity = null;
    private View mRootView = null;
    
    /**
     * Receives the outcome of the background login that updateVisibility starts through
     * wvLoginWebView.startLogin.
     */
    private LoginWebView.OnLoginListener mOnLoginListener = new LoginWebView.OnLoginListener()
    {
        @Override
        public void onLoginViewShowed()
        {
            M3GLOG.logI(TAG, "显示登录界面", "");
            // stopWaiting clears only the spinner and its text, so the waiting container is hidden
            // separately here to reveal the login page.
            stopWaiting();
            if(null != lilaWaitting)
            {
                lilaWaitting.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onLoginSuccess()
        {
            M3GLOG.logI(TAG, "登录验证成功！开始获取用户数据", "");
            //刷新数据
            if(!isLogin)
            {
                // Re-reads the stored flag only when it was false, so a success callback never
                // turns a logged-in state off. If the preference still reports logged out, nothing
                // is refreshed.
                isLogin = UserInfoPreference.isLogin(mActivity);
            }
            M3GLOG.logI(TAG, "MSG_LOGIN_SUCCESS::isLogin=" + isLogin, "");
            
            // With isLogin true, updateVisibility hides the notice and re-requests the carousel
            // topics.
            if(isLogin)
            {
                //show对应的view
                updateVisibility();
            }
        }
        
        @Override
        public void onLoginFailed(String notice)
        {
            // Shows the notice text exactly as the login view passes it in.
            Toast.makeText(mActivity, notice, Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Shown over page two while logged out; initView and updateVisibility switch it from isLogin.
     */
    private RelativeLayout lilaPagerTwoNoLoginNotice;
    private LoginWebView wvLoginWebView;
    private RelativeLayout wvLoginWebViewRoot;
    /**
     * Container for the login spinner. showWaiting makes it visible, but only onLoginViewShowed
     * hides it again.
     */
    private RelativeLayout lilaWaitting;
    private ImageView ivWaittingProgress;
    private TextView tvWaittingNotice;
    /**
     * Cached login flag. It is read from UserInfoPreference at construction and re-read on login
     * success and on every publish click; setLogin can overwrite it.
     */
    private boolean isLogin;
    
    private RelativeLayout btnCharmList;
    private RelativeLayout btnMyDynamic;
    private ImageView btnPublish;
    private ImageView btnGotoTop;
    /**
     * Created only when no cached location exists. destroyLocationClient nulls it after the first
     * result, so later onStop calls skip it.
     */
    public LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * These stay 0.0 until a cached or fresh location is read. A fresh fix whose values are both
     * below 0.0000001 is reset to 0 and not cached.
     */
    private double mLongitude = 0.0;
    private double mLatitude = 0.0;
    /**
     * Whether the bar is currently slid up, so repeated show or hide requests do not replay the
     * same animation.
     */
    private boolean isShowingGotoTopBtn = false;
    
    private InputMethodManager imm;
    /**
     * What codes for mHandler: MSG_AUTO_GALLERY carries the next carousel position, and
     * MSG_GET_TOPICS carries the topics task result.
     */
    public static final int MSG_AUTO_GALLERY = 1;
    public static final int MSG_GET_TOPICS = 2;
    
    private M3GGallery mGallery;
    private LinearLayout topicGallyIndicatorBox;
    
    /**
     * One instance is reused for every topics response. initFromJSONString refills it, and the
     * carousel adapter and its click handler read its topTopics list.
     */
    private GetTopicsReturn mGetTopicsReturn = new GetTopicsReturn();
    
    private NoSideSlipViewPager viewPager;
    private FragmentPagerItemAdapter fragmentAdapter;
    private SmartTabLayout viewPagerTab;
    
    /**
     * onPageSelected sets both to the same page index. tabSelectedNum selects the GraffitiInfoType
     * column used for publishing, go-to-top and reset events.
     */
    private int viewPageSelectedNum = 0;
    private int tabSelectedNum = 0;
    /**
     * Number of pager pages built in initView. The tab view provider handles only positions 0 to 4
     * and throws for any other, and every GraffitiInfoType row needs at least this many columns.
     */
    private int graffitiLength = 5;
    
    /**
     * Built once by setGotoTopAnimator: the show animator lifts the bar by 51dp and the close
     * animator returns it to its resting offset.
     */
    private Animator isShowTopBottomAnimator;
    private Animator isCloseTopBottmAnimator;
    
    /**
     * onPageSelected compares row 1 of GraffitiInfoType against THEME_SHORTVIDEO to decide whether
     * the publish bar appears.
     */
    public static final String THEME_WATERAREA = "waterArea"; //最新涂鸦：项目、水区
    public static final String THEME_ANONYMOUS = "anonymous"; //最新涂鸦：项目、匿名区
    public static final String THEME_STRATEGY = "strategy"; //最新涂鸦：攻略
    public static final String THEME_BATTLETEAM = "battleTeam"; //最新涂鸦：项目、战队
    public static final String THEME_SHORTVIDEO = "shortVideo"; //短视频
    public static final int MAX_IMAGE_NUM = 6;
    //最新涂鸦
    public static final int GTYPE_LAST = 0;
    
    //各标签页的标题、主题、主题标识
    public static String[][] GraffitiInfoType = {
            { "", "", "", "", "" },
            { "", "", "", "", "" },
            { "", "", "", "", "" }
    };
    
    /**
     * Replaced on every topics reload; the item-selected listener reads the gallery's current
     * adapter instead of this field.
     */
    private MyGalleryAdapter adapter;
    
    /**
     * Bound to the looper of the thread that builds this manager, so carousel ticks and task
     * results are all handled one at a time on that thread.
     */
    final Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch(msg.what)
            {
                case MSG_AUTO_GALLERY:
                    // Selects the position that startGalleryBroadcasting computed, then schedules
                    // the next tick. The carousel therefore advances one item every 2500 ms until
                    // a touch or onDestroy removes the pending message.
                    mGallery.setSelection(msg.getData().getInt("pos"));
                    startGalleryBroadcasting();
                    break;
                case MSG_GET_TOPICS:
                    String result = b.getString("result");
                    // The flag is the one getGalleryTopics sets on the task. Only flag "0" results
                    // are parsed, and the gallery is rebuilt only when parsing succeeds, so a
                    // failed response leaves the previous carousel as it was.
                    if(b.getString("flag").equals("0"))
                    {
                        if(mGetTopicsReturn.initFromJSONString(result))
                        {
                            initPageOneGallery();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * A single callback shared by every getGalleryTopics request.
     */
    private SimpleTaskCallBack tcbGetTopics = new SimpleTaskCallBack(MSG_GET_TOPICS);
    
    /**
     * Adapts TaskCallBack2 to mHandler: each result Bundle becomes a Message with the given what
     * code, so processing happens on the handler's thread. A null bundle is dropped and nothing is
     * delivered.
     */
    private class SimpleTaskCallBack implements TaskCallBack2
    {
        
        private int what;
        
        public SimpleTaskCallBack(int what)
        {
            this.what = what;
        }
        
        @Override
        public void callBackResult(Bundle bData)
        {
            if(mHandler != null && bData != null)
            {
                Message msg = new Message();
                msg.what = what;
                msg.setData(bData);
                mHandler.sendMessage(msg);
            }
        }
        
    }
    
    /**
     * 初始化
     * @param mActivity 上下文
     * @param mRootView 根视图
     */
    public GraffitiViewManager(MainFrameActivity mActivity, View mRootView)
    {
        this.mActivity = mActivity;
        this.mRootView = mRootView;
        // Order matters here. initFirst must run before initView, because initView reads isLogin
        // and the touch handler uses imm. getGalleryTopics runs last, because its result is
        // applied to mGallery, which initView looks up.
        initFirst();
        initView();
        initLocation();
        getGalleryTopics();
    }
    
    /**
     * 显示等待
     */
    private void showWaiting()
    {
        // Any running rotation is cleared first so the animation always restarts from the
        // beginning.
        Animation rotateAnim =
                AnimationUtils.loadAnimation(mActivity, R.anim.loading_animation);
        ivWaittingProgress.clearAnimation();
        ivWaittingProgress.setVisibility(View.VISIBLE);
        tvWaittingNotice.setVisibility(View.VISIBLE);
        ivWaittingProgress.startAnimation(rotateAnim);
        if(lilaWaitting != null)
        {
            lilaWaitting.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 停止等待
     */
    public void stopWaiting()
    {
        // Hides only the spinner and its text; lilaWaitting stays visible unless the caller hides
        // it, as onLoginViewShowed does.
        ivWaittingProgress.clearAnimation();
        ivWaittingProgress.setVisibility(View.GONE);
        tvWaittingNotice.setVisibility(View.GONE);
    }
    
    /**
     * Logged in: the notice is hidden and the carousel topics reload. Logged out: the notice is
     * shown, a background login starts with mOnLoginListener, and the spinner runs until the login
     * page appears.
     */
    public void updateVisibility()
    {
        if(isLogin)
        {
            if(lilaPagerTwoNoLoginNotice.getVisibility() == View.VISIBLE)
            {
                
                lilaPagerTwoNoLoginNotice.setVisibility(View.GONE);
            }
            
            getGalleryTopics();
        }
        else
        {
            //用户没有登录，后台进行登录
            if(lilaPagerTwoNoLoginNotice.getVisibility() == View.GONE)
            {
                lilaPagerTwoNoLoginNotice.setVisibility(View.VISIBLE);
            }
            wvLoginWebView.startLogin(mActivity, mOnLoginListener);
            showWaiting();
        }
        
    }
    
    /**
     * 初始化
     */
    private void initFirst()
    {
        isLogin = UserInfoPreference.isLogin(mActivity);
        imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Pairs with the unregister in onDestroy; without this registration onBus receives no
        // events.
        EventBus.getDefault().register(this);
    }
    
    /**
     * 初始化view
     */
    private void initView()
    {
        //未登录
        lilaPagerTwoNoLoginNotice = (RelativeLayout)mRootView.findViewById(R.id.mainframe_page_two_no_login_notice);
        // The initial notice state follows the flag that initFirst read.
        if(!isLogin)
        {
            lilaPagerTwoNoLoginNotice.setVisibility(View.VISIBLE);
        }
        else
        {
            lilaPagerTwoNoLoginNotice.setVisibility(View.GONE);
        }
        //登录界面
        wvLoginWebViewRoot = (RelativeLayout)mRootView.findViewById(R.id.mainframe_page_two_login_webview_root);
        wvLoginWebView = (LoginWebView)mRootView.findViewById(R.id.mainframe_page_two_login_webview);
        //控件背景色
        wvLoginWebView.setBackgroundColor(Color.rgb(242, 237, 233));
        //获取焦点
        wvLoginWebView.requestFocus();
        // Focus is requested in touch mode as well, so the web view holds focus whichever way the
        // user interacts.
        wvLoginWebView.requestFocusFromTouch();
        //登录等待
        lilaWaitting = (RelativeLayout)mRootView.findViewById(R.id.mainframe_page_two_login_waitting_layout);
        ivWaittingProgress = (ImageView)mRootView.findViewById(R.id.mainframe_page_two_login_waitting);
        tvWaittingNotice = (TextView)mRootView.findViewById(R.id.mainframe_page_two_login_waitting_notice);
        
        // Every touch on the root is consumed, because the handler returns true. The keyboard is
        // closed while the web view is not GONE, and down and up events hand focus back to the web
        // view.
        wvLoginWebViewRoot.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(wvLoginWebView.getVisibility() != View.GONE)
                {
                    closeSoftInputMethod();
                }
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        wvLoginWebView.requestFocus();
                        wvLoginWebView.requestFocusFromTouch();
                        break;
                }
                return true;
            }
        });
        
        // The top bar back button steps back only through the login web view's history; with no
        // history the click does nothing.
        mRootView.findViewById(R.id.topbar_return).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(wvLoginWebView != null && wvLoginWebView.canGoBack())
                {
                    wvLoginWebView.goBack();
                }
            }
        });
        
        //魅力榜
        btnCharmList = (RelativeLayout)mRootView.findViewById(R.id.graffiti_charm_btn);
        btnCharmList.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The charm list opens only when a login user with a non-empty uid and a user
                // record both exist; otherwise the click is silently ignored.
                if(UserManager.loginUser != null
                        && UserManager.loginUser.getUid() != null
                        && UserManager.loginUser.getUid().length() > 0
                        && UserManager.user != null)
                {
                    //直接跳转
                    Intent toCharmList = new Intent(mActivity, CharmListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myUid", UserManager.loginUser.getUid());
                    bundle.putString("userToken", UserManager.loginUser.getToken());
                    toCharmList.putExtras(bundle);
                    toCharmList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(toCharmList);
                    M3GUserAction.getInstance().saveOneOption(mActivity, "");
                }
            }
        });
        //我的动态
        btnMyDynamic = (RelativeLayout)mRootView.findViewById(R.id.graffiti_dynamic_btn);
        btnMyDynamic.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(mActivity, AGraffitiDynamic.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(i);
            }
        });
        //涂鸦发布  
        btnPublish = (ImageView)mRootView.findViewById(R.id.graffiti_publish_btn);
        btnPublish.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Re-read on every click, so the choice below uses the stored state rather than
                // the value cached at construction.
                isLogin = UserInfoPreference.isLogin(mActivity);
                if(isLogin)
                {
                    // A user type above 0 allows publishing. The selected tab's theme from row 1
                    // of GraffitiInfoType is passed so the publisher opens in that section.
                    if(UserManager.user.getType() > 0)
                    {//用户具有发涂鸦权限
                        Intent i = new Intent(mActivity, APublishGraffiti.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        
                        i.putExtra("theme", GraffitiInfoType[1][tabSelectedNum]);
                        mActivity.startActivity(i);
                    }
                    else
                    {
                        MyToast.showToast(mActivity, "暂未获得涂鸦发布权限!");
                    }
                }
                else
                {
                    //用户未登陆，跳转至登陆界面
                    Intent i = new Intent(mActivity, LoginWebService.class);
                    // Not logged in: opens the login screen with from set to "topic".
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "topic");
                    i.putExtras(bundle);
                    mActivity.startActivity(i);
                }
                // The action is recorded on every click, whichever branch ran.
                M3GUserAction.getInstance().saveOneOption(mActivity, "");
            }
        });
        //置顶
        btnGotoTop = (ImageView)mRootView.findViewById(R.id.graffiti_goto_top_btn);
        btnGotoTop.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                backToTop();
            }
        });
        // Must run before any isShowGotoTopBottom call, because that method skips animating while
        // the animators are null.
        setGotoTopAnimator();
        //=======================================gallery  gallery  gallery====================================== 
        mGallery = (M3GGallery)mRootView.findViewById(R.id.graffiti_topic_gallery);
        topicGallyIndicatorBox = (LinearLayout)mRootView.findViewById(R.id.graffiti_topic_indicator_box);
        // The touch callback pauses auto-advance on press and restarts it on release.
        mGallery.setOnM3GGalleryTouchCallBack(new M3GGalleryTouchCallBack());
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                    android.view.View view,
                    int position,
                    long id)
            {
                // The adapter is read from the gallery because it is replaced on each topics
                // reload. Restarting the timer after a manual swipe gives a full 2500 ms before
                // the next automatic step.
                MyGalleryAdapter adapter = (MyGalleryAdapter)mGallery.getAdapter();
                if(null != adapter)
                {
                    adapter.setCurrentPoint(position);
                }
                startGalleryBroadcasting();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        
        //------设置轮播控件高度
        RelativeLayout rlLayout = (RelativeLayout)mRootView.findViewById(R.id.graffiti_topic_box);
        ViewGroup.LayoutParams params = rlLayout.getLayoutParams();
        int width = KDApplication.getInstance().ScreenWidth();
        // Keeps a 640:280 ratio over the screen width minus 20dp of margin. For example, a 1080px
        // screen where 20dp is 60px gives (1080 - 60) * 280 / 640 = 446px, because integer
        // division drops the .25.
        params.height =
                ((width - DemiUitls.dip2px(mActivity, 20)) * 280)
                        / 640;
        rlLayout.setLayoutParams(params);
        
        ViewGroup tab = (ViewGroup)mRootView.findViewById(R.id.tab);
        View customTabView =
                LayoutInflater.from(mActivity).inflate(R.layout.custom_smart_tab_img_layout,
                        tab,
                        false);
        tab.addView(customTabView);
        
        viewPager = (NoSideSlipViewPager)mRootView.findViewById(R.id.viewpager);
        
        viewPagerTab = (SmartTabLayout)mRootView.findViewById(R.id.viewpagerTab);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        final Resources res = viewPagerTab.getContext().getResources();
        // Each tab is an image-only view. Positions 0 to 4 map to the water area, anonymous,
        // strategy, battle team and short video icons, the same order as the THEME_ constants. Any
        // other position throws, so the page count must not exceed five.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabViewProvider()
        {
            @Override
            public View createTabView(ViewGroup container,
                    final int position,
                    PagerAdapter adapter)
            {
                GraffitiSmartImgTab tab =
                        (GraffitiSmartImgTab)inflater.inflate(R.layout.custom_smart_img_tab,
                                container,
                                false);
                ImageView tabImage = tab.getTabImage();
                switch(position)
                {
                    case 0:
                        tabImage.setImageDrawable(res.getDrawable(R.mipmap.icon_graffiti_waterarea));
                        break;
                    case 1:
                        tabImage.setImageDrawable(res.getDrawable(R.mipmap.icon_graffiti_anonymous));
                        break;
                    case 2:
                        tabImage.setImageDrawable(res.getDrawable(R.mipmap.icon_graffiti_strategy));
                        break;
                    case 3:
                        tabImage.setImageDrawable(res.getDrawable(R.mipmap.icon_graffiti_battleteam));
                        break;
                    case 4:
                        tabImage.setImageDrawable(res.getDrawable(R.mipmap.icon_graffiti_shortvideo));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tab;
            }
        });
        
        FragmentPagerItems pages = new FragmentPagerItems(mActivity);
        // One HomeGraffitiFragment page per tab. Column i of GraffitiInfoType supplies the title
        // (row 0), the theme (row 1) and the numeric theme tag (row 2), with 0 passed as the
        // default for the conversion.
        for(int i = 0; i < graffitiLength; i++)
        {
            Bundle args = new Bundle();
            args.putString("theme", GraffitiInfoType[1][i]);
            args.putInt("themeTag", Utils.convertToInt(GraffitiInfoType[2][i], 0));
            pages.add(FragmentPagerItem.of(GraffitiInfoType[0][i],
                    100.0F,
                    HomeGraffitiFragment.class,
                    args));
        }
        
        // Pages live in the activity's support fragment manager, so the fragments belong to
        // MainFrameActivity.
        fragmentAdapter =
                new FragmentPagerItemAdapter(mActivity.getSupportFragmentManager(), pages);
        
        viewPager.setAdapter(fragmentAdapter);
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    @SuppressLint("NewApi")
    private void setGotoTopAnimator()
    {
        // A negative bottom margin of 51dp pushes the bar down by that amount at rest. The show
        // animator translates it up by the same distance and the close animator brings it back to
        // 0.
        int animatorHeight = DemiUitls.dip2px(mActivity.getApplicationContext(), 51);
        M3GLOG.logI(TAG, "animatorHeight=" + animatorHeight, "");
        RelativeLayout rl =
                (RelativeLayout)mRootView.findViewById(R.id.graffiti_publish_and_goto_top_rl);
        ((FrameLayout.LayoutParams)rl.getLayoutParams()).bottomMargin = -animatorHeight;
        isShowTopBottomAnimator =
                ObjectAnimator.ofFloat(rl, "translationY", 0, -animatorHeight);
        isCloseTopBottmAnimator =
                ObjectAnimator.ofFloat(rl, "translationY", -animatorHeight, 0);
    }
    
    private void initLocation()
    {
        // Reuses the location a previous fix stored in Configs. Only without one is a client
        // started, and that client's listener writes its result back to Configs.
        if(Configs.mBDLocation != null)
        {
            mLatitude = Configs.mBDLocation.getLatitude();
            mLongitude = Configs.mBDLocation.getLongitude();
        }
        else
        {
            //没有定位 ，则开始定位
            initAndGetLocation();
        }
    }
    
    /**
     * 初始化百度地图定位
     */
    private void initAndGetLocation()
    {
        // High-accuracy mode with address lookup. A fresh client is started; requestLocation is
        // used only if it already runs. The listener destroys the client after the first result,
        // so this yields a single fix.
        mLocationClient = new LocationClient(mActivity);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        if(mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
        else
        {
            mLocationClient.start();
        }
    }
    
    /**
     * Unregisters, stops and nulls the client, so repeated calls and later onStop calls do
     * nothing.
     */
    private void destroyLocationClient()
    {
        if(mLocationClient != null)
        {
            M3GLOG.logD(TAG, "关闭定位：destroyLocationClient", "");
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }
    
    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * showing hides it.
     */
    public void openSoftInputMethod()
    {
        if(imm != null && imm.isActive())
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Hides the keyboard for whichever view currently has focus in the activity; with no focused
     * view nothing happens.
     */
    public void closeSoftInputMethod()
    {
        if(imm != null)
        {
            if(mActivity.getCurrentFocus() != null)
            {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
            }
        }
    }
    
    /*-------------------EventBus---------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusGraffitiViewManager msg)
    {
        // Runs on the main thread. Refresh messages reload the carousel. Go-to-top visibility
        // messages apply only when their type equals the selected tab's numeric theme tag, so
        // lists on other pages cannot move the bar.
        switch(msg.messageIndex)
        {
            case EventBusGraffitiViewManager.MsgGraffitiRefreshTopic:
                getGalleryTopics();// 刷新走马灯
                break;
            case EventBusGraffitiViewManager.MessageShowGotoTopBtn:
                int theme =
                        Utils.convertToInt(GraffitiInfoType[2][tabSelectedNum], 0);
                if(msg.type == theme)
                {
                    isShowGotoTopBottom(msg.isShowGotoTopBtn);
                }
                break;
        }
    }
    
    /**
     * 关注话题
     * @param topicName 话题名称
     * @return true 请求成功  false 请求失败
     */
    public boolean attentionTopic(String topicName)
    {
        // A null name returns false without a toast. A missing service thread or a failed request
        // returns false and shows the network failure toast.
        boolean result = false;
        if(topicName == null)
        {
            return result;
        }
        M3GLOG.logI(TAG, "attentionTopic topic=" + topicName, "");
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread != null)
        {
            result = csThread.attentionTopic(topicName);
        }
        
        if(!result)
        {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.network_failed_notice),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }
    
    /**
     * 取消关注话题
     * @param topicName 话题名称
     * @return true 请求成功  false 请求失败
     */
    public boolean cancelAttentionTopic(String topicName)
    {
        // Unlike attentionTopic, success also shows a confirmation toast; a missing service thread
        // or a failed request shows the network failure toast.
        boolean result = false;
        if(topicName == null)
        {
            return result;
        }
        M3GLOG.logI(TAG, "cancelAttentionTopic topic=" + topicName, "");
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread != null)
        {
            result = csThread.cancelAttentionTopic(topicName);
            if(result)
            {
                Toast.makeText(mActivity,
                        "取消关注成功！",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
        if(!result)
        {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.network_failed_notice),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }
    
    /**
     * 点赞
     * @param isPraise true 点赞  false 取消点赞
     * @param id  点赞的涂鸦id
     * @param fuid 涂鸦的发起者ID uid
     * @param type 涂鸦类型
     * @return true 请求成功  false 请求失败
     */
    public boolean praiseGraffiti(boolean isPraise, String id, String fuid, String type)
    {
        // A null id always fails. A null fuid fails only when praising, since cancelling sends the
        // id alone. Unlike the other actions, no toast is shown on failure.
        boolean result = false;
        if(id == null)
        {
            return result;
        }
        
        if(isPraise)
        {
            if(fuid == null)
            {
                return result;
            }
        }
        
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread != null)
        {
            M3GLOG.logI(TAG, "praiseGraffiti::isPraise=" + isPraise, "");
            if(isPraise)
            {
                result = csThread.praiseGraffiti(id, fuid, type);
            }
            else
            {
                result = csThread.cancelPraiseGraffiti(id);
            }
            
        }
        
        return result;
    }
    
    /**
     * 删除涂鸦
     * @param id 涂鸦id
     * @return true 请求成功  false 请求失败
     */
    public boolean deleteGraffiti(String id)
    {
        // Failure, including a missing service thread, shows the delete-specific notice rather
        // than the network one.
        boolean result = false;
        if(id == null)
        {
            return result;
        }
        M3GLOG.logI(TAG, "deleteGraffiti id=" + id, "");
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread != null)
        {
            result = csThread.deleteGraffiti(id);
        }
        if(!result)
        {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.delete_wm_failed_notice),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }
    
    /**
     * 屏蔽用户涂鸦
     * @return 总是 true
     */
    public boolean shieldUserGraffiti(String id)
    {
        return true;
    }
    
    /**
     * 举报
     * @param id 涂鸦id
     * @param msg 提示信息
     * @return true 请求成功  false 请求失败
     */
    public boolean reportGraffiti(String id, String msg)
    {
        // A null id or msg returns false without a toast; any other failure shows the network
        // notice.
        boolean result = false;
        if(id == null || msg == null)
        {
            return result;
        }
        M3GLOG.logI(TAG, "shieldUserGraffiti id=" + id + " msg=" + msg, "");
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread != null)
        {
            result = csThread.reportGraffiti(id, msg);
        }
        if(!result)
        {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.network_failed_notice),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }
    
    /**
     * Only stops an outstanding location request. The client and its listener remain until
     * destroyLocationClient runs.
     */
    public void onStop()
    {
        if(mLocationClient != null)
        {
            M3GLOG.logD(TAG, "GraffitiViewManager.onStop", "");
            mLocationClient.stop();
        }
    }
    
    public void onDestroy()
    {
        // The web view is hidden and detached from its root before destroy, so the layout no
        // longer holds a destroyed view.
        if(wvLoginWebView != null)
        {
            wvLoginWebView.setVisibility(View.GONE);
            wvLoginWebViewRoot.removeView(wvLoginWebView);
            wvLoginWebView.destroy();
        }
        
        destroyLocationClient();
        EventBus.getDefault().unregister(this);
        // Removing pending ticks keeps the handler from driving the gallery after teardown.
        mHandler.removeMessages(MSG_AUTO_GALLERY);
    }
    
    public boolean isLogin()
    {
        return isLogin;
    }
    
    /**
     * Changes only the cached flag; call updateVisibility afterwards to apply it to the views.
     */
    public void setLogin(boolean isLogin)
    {
        this.isLogin = isLogin;
    }
    
    /**
     * Handles the single location result. A null location shows the GPS failure toast. Otherwise
     * the coordinates are kept and, when valid, cached in Configs for later instances. The client
     * is destroyed in both cases.
     */
    public class MyLocationListener implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if(location == null)
            {//定位失败
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.network_gps_failed_notice),
                        Toast.LENGTH_SHORT)
                        .show();
                destroyLocationClient();
            }
            else
            {//定位成功
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // A fix counts as valid when either coordinate is at least 0.0000001. Latitude 0.0
                // with longitude 0.0, or two negative values, resets both to 0 and leaves Configs
                // unchanged.
                if(mLatitude >= 0.0000001 || mLongitude >= 0.0000001)
                {
                    Configs.mBDLocation = location;
                }
                else
                {
                    mLatitude = 0;
                    mLongitude = 0;
                }
                
                String address = location.getAddrStr();
                //经纬度，地址信息
                M3GLOG.logD(TAG, "经度Longitude=" + mLongitude + " 纬度Latitude=" + mLatitude
                        + " address=" + address, "");
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                String street = location.getStreet();
                // Joins district and street into one string for the log only, skipping whichever
                // part is null.
                String number = "";
                if(null != district)
                {
                    number += district + " ";
                }
                if(null != street)
                {
                    number += street;
                }
                M3GLOG.logD(TAG, "Province=" + province + " City=" + city + " District=" + district
                        + " Street=" + street
                        + "number=" + number, "");
                destroyLocationClient();
            }
        }
    }
    
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
            
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
            
        }
        
        @Override
        public void onPageSelected(int arg0)
        {
            // Both indexes follow the selected page; the adapter is then told to refresh.
            viewPageSelectedNum = arg0;
            tabSelectedNum = viewPageSelectedNum;
            M3GLOG.logD(TAG, "viewPageNum=" + arg0, "");
            fragmentAdapter.notifyDataSetChanged();
            
            // The short video page hides the publish and go-to-top bar entirely. Every other page
            // shows the bar, slides the go-to-top part down, and posts a reset event carrying that
            // page's numeric theme tag.
            if(GraffitiInfoType[1][tabSelectedNum].equals(THEME_SHORTVIDEO))
            {
                ((RelativeLayout)mRootView.findViewById(R.id.graffiti_publish_and_goto_top_rl)).setVisibility(View.GONE);
            }
            else
            {
                ((RelativeLayout)mRootView.findViewById(R.id.graffiti_publish_and_goto_top_rl)).setVisibility(View.VISIBLE);
                //隐藏  “置顶”按钮
                isShowGotoTopBottom(false);
                EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageResetGotoTopBtnState,
                        null,
                        0,
                        Utils.convertToInt(GraffitiInfoType[2][tabSelectedNum], 0),
                        true));
            }
        }
    }
    
    /**
     * 小图标返回顶部
     */
    private void backToTop()
    {
        // Only posts the request with GTYPE_LAST and the selected tab's numeric theme tag; the
        // scrolling is done by the subscriber that handles MessageGotoTop.
        EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageGotoTop,
                null,
                GTYPE_LAST,
                Utils.convertToInt(GraffitiInfoType[2][tabSelectedNum], 0),
                true));
    }
    
    /**
     * 根据listView滑动情况动态改变“置顶”按钮的位置
     * @param show 是否显示“返回顶部”
     */
    @SuppressLint("NewApi")
    private void isShowGotoTopBottom(Boolean show)
    {
        // Each branch runs only on a state change: showing while shown, or hiding while hidden,
        // does nothing. A new 200 ms AnimatorSet wraps the shared animator each time, and the flag
        // flips as soon as the animation starts.
        if(show)
        {//往上滑
            if(isShowTopBottomAnimator != null && !isShowingGotoTopBtn)
            {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(isShowTopBottomAnimator);
                animatorSet.setDuration(200);
                animatorSet.start();
                isShowingGotoTopBtn = true;
            }
        }
        else
        {//往下滑
            if(isCloseTopBottmAnimator != null && isShowingGotoTopBtn)
            {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(isCloseTopBottmAnimator);
                animatorSet.setDuration(200);
                animatorSet.start();
                isShowingGotoTopBtn = false;
            }
        }
    }
    
    /*-------------------------- 刷新轮播图      刷新轮播图		  刷新轮播图 -----------------*/
    /**
     * 刷新话题
     */
    private void getGalleryTopics()
    {
        // Without a login user, uid and token stay empty and the request is still sent.
        String uid = "";
        String token = "";
        if(UserManager.loginUser != null)
        {
            uid = UserManager.loginUser.getUid();
            token = UserManager.loginUser.getToken();
        }
        // The full URL is the graffiti base URL, then this query, then the common request
        // parameters from NetResources.
        String param =
                "get_topic&appid=YOUR_APP_ID&uid=" + uid + "&token=" + token + "&page=0";
        
        param =
                NetResources.GRAFFITI_BASE_URL
                        + param
                        + NetResources.makeRequestParam(mActivity);
        
        // 请求地址含有 token，日志中不输出完整地址
        M3GLOG.logD(TAG, "gotoGetTopics::uid=" + uid, "");
        GetJSONDataTask2 task2 = new GetJSONDataTask2();
        task2.setRequestUrl(param);
        task2.setFlag("0");
        task2.setTaskCallBack(tcbGetTopics);
        // The result returns through tcbGetTopics as MSG_GET_TOPICS. The flag "0" set above is
        // what mHandler checks before parsing.
        task2.start();
    }
    
    /**
     * 初始化轮播图
     */
    private void initPageOneGallery()
    {
        // The indicator length is set only when topTopics exists. A null list still gets an
        // adapter, whose count is then 0.
        if(null != mGetTopicsReturn.topTopics)
        {
            mGallery.setIndexImgsLength(mGetTopicsReturn.topTopics.size());
        }
        //为M3GGallery指定轮播图的图片数据
        adapter =
                new MyGalleryAdapter(mActivity,
                        mGetTopicsReturn.topTopics,
                        topicGallyIndicatorBox);
        // The fresh adapter replaces the old one, and its constructor has already rebuilt the
        // indicator dots.
        mGallery.setAdapter(adapter);
        //处理轮播图点击事件
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                // Gallery positions run far past the list size because getCount reports
                // Integer.MAX_VALUE, so the modulo maps them back. For example, position 7 in a
                // three-item list opens item 1.
                ItemTopCarousel itemTopCarousel =
                        mGetTopicsReturn.topTopics.get(position
                                % mGetTopicsReturn.topTopics.size());
                String target = itemTopCarousel.url;
                // A url longer than 5 characters opens in the information web view with its title
                // and image. A shorter or null url opens the topic detail screen with the whole
                // item.
                if(target != null && target.length() > 5)
                {
                    Intent i = new Intent(mActivity, InformationWebView.class);
                    Bundle info = new Bundle();
                    info.putString("link", target);
                    info.putString("title", itemTopCarousel.topic);
                    info.putString("img", itemTopCarousel.img);
                    i.putExtras(info);
                    mActivity.startActivity(i);
                }
                else
                {//话题详情
                    Intent intent = new Intent(mActivity, AKDTopicDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itemtopic", itemTopCarousel);
                    mActivity.startActivity(intent);
                }
            }
        });
        startGalleryBroadcasting();
    }
    
    /**
     * 启动轮播图自动切换
     */
    private void startGalleryBroadcasting()
    {
        // Any pending tick is removed first, so at most one is ever queued. The selection of the
        // next position is then scheduled 2500 ms ahead, and any exception is caught and printed.
        try
        {
            if(mHandler.hasMessages(MSG_AUTO_GALLERY))
            {
                mHandler.removeMessages(MSG_AUTO_GALLERY);
            }
            // With nothing selected the gallery reports -1, so the first tick goes to 0. The
            // position keeps growing and relies on the adapter's modulo mapping.
            int nextPos = mGallery.getSelectedItemPosition() + 1;
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("pos", nextPos);
            msg.setData(b);
            msg.what = MSG_AUTO_GALLERY;
            mHandler.sendMessageDelayed(msg, 2500);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Presents the topics as an effectively endless strip: getCount returns Integer.MAX_VALUE for
     * a non-empty list, and each position is reduced modulo the list size. It also owns the
     * indicator dots, one per item, created in the constructor after the indicator layout is
     * cleared.
     */
    private class MyGalleryAdapter extends BaseAdapter
    {
        private List<ItemTopCarousel> list;
        private LayoutInflater inflater;
        private Context context;
        
        private ImageView[] pImgs;
        private LinearLayout pointLayout;
        
        private M3GImageLoader imageLoader;
        
        public MyGalleryAdapter(Context context,
                List<ItemTopCarousel> list,
                LinearLayout pointLayout)
        {
            super();
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            imageLoader =
                    new M3GImageLoader(context, R.drawable.activities_default_icon);
            this.pointLayout = pointLayout;
            if(null != pointLayout)
            {
                pointLayout.removeAllViews();
            }
            
            if(list != null && pointLayout != null)
            {
                pImgs = new ImageView[list.size()];
                for(int i = 0; i < list.size(); i++)
                {
                    pImgs[i] = new ImageView(context);
                    ViewGroup.LayoutParams pams =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    pImgs[i].setLayoutParams(pams);
                    pointLayout.addView(pImgs[i]);
                }
            }
        }
        
        public void setCurrentPoint(int position)
        {
            // Lights the dot at position modulo the dot count and resets all the others. For
            // example, position 10 with 4 dots lights dot 2.
            int posFix = position % pImgs.length;
            if(pImgs != null && posFix < pImgs.length)
            {
                for(int i = 0; i < pImgs.length; i++)
                {
                    pImgs[i].setBackgroundResource(R.drawable.diandian_normal);
                }
                pImgs[posFix].setBackgroundResource(R.drawable.diandian_click);
            }
        }
        
        @Override
        public int getCount()
        {
            // Zero for a null or empty list, so the gallery shows nothing; otherwise
            // Integer.MAX_VALUE, so scrolling never reaches an end.
            int count = 0;
            if(list == null || list.size() == 0)
            {
                count = 0;
            }
            else
            {
                count = Integer.MAX_VALUE;
            }
            return count;
        }
        
        @Override
        public Object getItem(int pos)
        {
            ItemTopCarousel object = null;
            if(list != null && list.size() != 0)
            {
                // The modulo maps any position to a real item; the result is null when there is no
                // data.
                int posFix = pos % list.size();
                object = list.get(posFix);
            }
            return object;
        }
        
        @Override
        public long getItemId(int pos)
        {
            long id = 0;
            if(list != null && list.size() != 0)
            {
                // The id is the item's index in the list, not the gallery position.
                id = pos % list.size();
            }
            return id;
        }
        
        @Override
        public View getView(int pos, View v, ViewGroup vg)
        {
            Holder holder;
            // Recycled views keep their Holder in the tag, so the child lookups run only when a
            // view is inflated.
            if(v == null)
            {
                holder = new Holder();
                v = inflater.inflate(R.layout.graffiti_gallery_item, null);
                holder.iv = (ImageView)v.findViewById(R.id.graffiti_gallery_image);
                holder.tvName = (TextView)v.findViewById(R.id.graffiti_topic_name);
                holder.tvJoinNum = (TextView)v.findViewById(R.id.graffiti_topic_join_num);
                v.setTag(holder);
            }
            else
            {
                holder = (Holder)v.getTag();
            }
            // The gallery asks for views only when getCount is non-zero, so the list is non-empty
            // here and the modulo is defined.
            int posFix = pos % list.size();
            ItemTopCarousel itemTopCarousel = list.get(posFix);
            holder.iv.setTag(itemTopCarousel);
            
            // A null or empty image URL shows the bundled banner icon instead of loading one.
            if(itemTopCarousel.img != null && itemTopCarousel.img.length() > 0)
            {
                imageLoader.loadImage(itemTopCarousel.img, holder.iv);
            }
            else
            {
                holder.iv.setImageResource(R.drawable.home_banner_icon);
            }
            holder.tvName.setText(itemTopCarousel.topic);
            holder.tvJoinNum.setText(itemTopCarousel.count + "");
            
            return v;
        }
        
        public List<ItemTopCarousel> getList()
        {
            return list;
        }
        
        /**
         * Swaps the data without notifying the gallery or rebuilding the dots.
         */
        public void setList(List<ItemTopCarousel> list)
        {
            this.list = list;
        }
        
        class Holder
        {
            public ImageView iv;
            public TextView tvName;
            public TextView tvJoinNum;
        }
    }
    
    /**
     * Cancels pending auto-advance when a finger goes down and reschedules it on release or
     * cancel; it returns false in every case.
     */
    private class M3GGalleryTouchCallBack implements M3GGallery.OnM3GGalleryTouchCallBack
    {
        
        @Override
        public boolean onTouchEvent(MotionEvent e)
        {
            switch(e.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(mHandler.hasMessages(MSG_AUTO_GALLERY))
                    {
                        mHandler.removeMessages(MSG_AUTO_GALLERY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startGalleryBroadcasting();
                    break;
            }
            return false;
        }
        
    }
}
