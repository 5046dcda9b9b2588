/*
 * Runs the daily check-in screen. It fetches one month's sign-in record, renders it as a
 * week-aligned calendar and pops the reward dialog. It also lets the user back-fill missed days
 * with cards or buy cards with bamboo. onCreate builds the views and calls loadingCheckData; its
 * success path goes through initMainData, which fixes the calendar start once from the server
 * timestamp and then builds the grid, reward tiles and recommendations. Error codes branch into
 * re-login, area selection or phone binding, and the latter two end by calling loadingCheckData
 * again. myCardNum, myBamboo and cardPrice are shared by the load, buy and back-fill flows, and
 * each dialog builder overwrites the shared factory and view fields.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.SwipeBackActivity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.m3g.bamboo.BambooTaskProxy;
import com.dh.m3g.broadcastreceiver.AlarmReceiver;
import com.dh.m3g.calendar.CalendarCheckInAdapter;
import com.dh.m3g.calendar.DayEntity;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.AppTuiJianInfo;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.ObservableScrollView;
import com.dh.m3g.dialog.ClockSettingDialog;
import com.dh.m3g.entity.GameSignCheckBuyCardEntity;
import com.dh.m3g.entity.GameSignCheckInfoEntity;
import com.dh.m3g.entity.GameSignCheckReEntity;
import com.dh.m3g.graffiti.RecyclerViewCheckInRecommendAdapter;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.net.VolleyHttpUtil;
import com.dh.m3g.net.VolleyInterface;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.util.MD5;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TimeUtil;
import com.dh.m3g.util.ExplicitIntent;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caltanex.download.sdk.DownloadDao;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.DownloadTask;
import com.caltanex.download.sdk.DownloadUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so onScrollChanged can fade the top bars in as the page scrolls.
 */
public class ActivityGameSign extends SwipeBackActivity implements ObservableScrollView.ScrollViewListener{
    private static final String TAG = "ActivityGameSign";
    private LayoutInflater factory;
    private View view;
    private M3GGridView calendarGV;
    private CalendarCheckInAdapter calendarAdapter;
    /**
     * Starts as the device's current time. After setCalendarStartDate it holds 00:00:00 of the
     * grid's first cell, the start of the week containing the 1st, which lies in the previous
     * month whenever the 1st is not the week's first day. getYearAndMouth and getMouth read it, so
     * they see that shifted date from then on.
     */
    public Calendar calStartDate = Calendar.getInstance();
    /**
     * Set to the server's current date by setCalendarStartDate; generateCalendarMain compares each
     * cell with it to flag today.
     */
    private Calendar calToday = Calendar.getInstance();
    private List<DayEntity> calendarList = new ArrayList<>();
    /**
     * Equals Calendar.SUNDAY, so the grid's weeks run Sunday to Saturday and the Sunday branch of
     * UpdateStartDateForMonth is the one taken.
     */
    private int iFirstDayOfWeek = 1;
    /**
     * Six rows of seven cells; generateCalendarMain may stop earlier, see the break there.
     */
    private int ShowDays = 42;
    /**
     * Month (0-based) and year of the server date, fixed on the first load; cells outside this
     * month are not marked active.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iMonthViewCurrentYear = 0;
    /**
     * Card count, bamboo balance and per-card price from the last info response. The buy response
     * refreshes the first two, and a successful back-fill decrements the card count and then
     * overwrites it. goToBuyCard and reCheckIn check these local values before sending any
     * request.
     */
    private int myCardNum = 0, myBamboo = 0, cardPrice = 0;
    /**
     * Starts true so the first successful load reports today's check-in to BambooTaskProxy; it is
     * then cleared, so later reloads in the same activity do not report again.
     */
    private boolean isTodayCheckIn = true;
    /**
     * yyyyMM of the last successful load; empty until then, which stops a recharge result from
     * triggering a reload.
     */
    private String currentMonth = "" ;
    private ClockSettingDialog csDialog;
    private Dialog checkInSuccessDialog,reCheckInDialog, buyResultDialog, confirmRecheckInDialog, selArea;
    private LinearLayout llSetClock, llBuyCard;
    /**
     * Position tapped in the area list. changeAreaId and bandingArea later read it against the
     * list that matches the login type, so the lists must stay unchanged between the tap and the
     * confirmation.
     */
    private int tListIndex;
    private TextView tvTopMouth, tvUsername, tvAreaName, tvUserId, ivClockMessage,topDate;
    private TextView tvBandingPhone;
    private TextView tvCardNum,tvCumulativeShiwei, tvCumulativeGewei;
    private CircleImageView civUserPhoto;
    private RecyclerView gameRecyclerView;
    private ImageView ivGiftBox, ivBandingLogo;
    private RelativeLayout rlMainTopBar,rlSmallTopBar, rlLoadingView;
    /**
     * True only on API 19 and above, where initTopBar sizes the small bar to the status bar;
     * onScrollChanged touches the small bar only when this is set.
     */
    private boolean isShowSmallTopBar;
    private ObservableScrollView mainScrollView;
    private String giftUrl;
    /**
     * Upper bound for the buy-count stepper; a value of 0 forces the count to 0, which the buy
     * button then refuses.
     */
    private int maxlimit = 99;
    /**
     * Card count chosen in the buy dialog, kept in step with the stepper text and reset to 1 each
     * time the dialog opens.
     */
    private int mBuyCount=1;
    /**
     * Lets setCalendarStartDate act only on the first response, so reloads after area binding,
     * phone binding or recharge keep the grid start and today unchanged.
     */
    private boolean isInitFirst = true;
    /**
     * Reminder time. readClock loads it from preferences, and the clock dialog's confirm callback
     * replaces it before saveClock persists it.
     */
    private int hour, minute;
    /**
     * Filled by showAreaSelect from the server's area list. Ids 17 and 18 go to wegameAreaList and
     * all others to areaList; the login type decides which list is shown and indexed.
     */
    private List<Town> areaList = new ArrayList<Town>();
    private List<Town> wegameAreaList = new ArrayList<Town>();
    /**
     * Request timeout in milliseconds, passed to every Volley request here.
     */
    private static final int CONNECT_NET_TIMEOUT = 3000;
    /**
     * Set once a download is handed to the service and not cleared in this class, so
     * controlAdvertisement starts at most one download per activity instance.
     */
    private boolean isDownloading = false;
    //服务代理
    private DownloadService.DownloadBinder  mDServiceProxy;
    // 用于绑定，引用对象
    ServiceConnection conn = new ServiceConnection() {
        // Passed to bindService in onCreate and to unbindService in onDestroy; both callbacks only
        // log.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            M3GLOG.logI(TAG, "onServiceConnected") ;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            M3GLOG.logI(TAG, "onServiceDisconnected") ;
        }
    };
    private ImageView ivClose;
    /**
     * Holds the buy-card dialog built by buyCard; its buy button dismisses it after starting the
     * purchase.
     */
    private Dialog CheckInSuccessDl;

    /**
     * setContentView must come before initView because every view lookup needs the layout.
     * initData must follow initView because loadingCheckData shows rlLoadingView. The download
     * service is bound on the application context, and onDestroy unbinds on the same context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_sign);
        M3GLOG.logI(TAG,"onCreate","dev");
        initView();
        initData();

        Intent intent = new Intent(this, DownloadService.class);
        getApplicationContext().bindService(intent,conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Looks up and wires the page's views, fills the avatar and name header from UserManager, and
     * restores the reminder label. initTopBar is called after rlSmallTopBar is found because it
     * resizes that bar.
     */
    private void initView() {
        this.setHasRecyclerView(true);
        mainScrollView = (ObservableScrollView) findViewById(R.id.game_sign_scroll_view);
        mainScrollView.setScrollViewListener(this);
        tvTopMouth = (TextView) findViewById(R.id.tv_mouth);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUserId = (TextView) findViewById(R.id.tv_uid);
        tvAreaName = (TextView) findViewById(R.id.tv_area);
        tvBandingPhone = (TextView) findViewById(R.id.tv_binding_phone);
        ivBandingLogo = (ImageView) findViewById(R.id.iv_binding_logo);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);
        tvCumulativeShiwei = (TextView) findViewById(R.id.tv_leiji_shiwei);
        tvCumulativeGewei = (TextView) findViewById(R.id.tv_leiji_gewei);
        ivClockMessage = (TextView) findViewById(R.id.iv_clock_message);
        civUserPhoto = (CircleImageView) findViewById(R.id.circle_user_image);
        // A non-empty avatar URL is loaded with the default circle drawable as placeholder and
        // error image; otherwise the default drawable is loaded by name.
        if(UserManager.user != null && UserManager.user.getAvatar()!=null && UserManager.user.getAvatar().length()>0){
            GlideImageLoader.loadWithHolderNoAnimation(this, UserManager.user.getAvatar(),civUserPhoto, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
        }else{
            GlideImageLoader.loadDrawable(this,"default_buddy_avatar_circle",civUserPhoto) ;
        }
        // Logins for which isWeGameLogin is true hide the phone-binding row; other logins show it.
        if(UserInfoPreference.isWeGameLogin(this)){
            findViewById(R.id.ll_binding_phone).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_binding_phone).setVisibility(View.VISIBLE);
        }
        // At this point calStartDate still holds the device time, so the label shows the device's
        // current month.
        tvTopMouth.setText(getMouth());
        // The nickname is shown, with the uid in brackets, only when it is non-empty and differs
        // from the uid. Otherwise the uid takes the name slot and the bracket text is cleared.
        if(UserManager.user!=null&&UserManager.user.getNick()!=null && UserManager.user.getNick().length()>0 && !UserManager.user.getNick().equals(UserManager.loginUser.getUid())){
            tvUsername.setText(UserManager.user.getNick());
            tvUserId.setText("(" + UserManager.loginUser.getUid() + ")");
        }else {
            if (UserManager.loginUser != null) {
                tvUsername.setText(UserManager.loginUser.getUid());
            } else {
                tvUsername.setText("");
            }
            tvUserId.setText("");
        }
        rlSmallTopBar = (RelativeLayout) findViewById(R.id.rl_top_small_bar);
        rlMainTopBar = (RelativeLayout) findViewById(R.id.rl_top_main_bar);
        calendarGV = (M3GGridView) findViewById(R.id.calendar_view);
        topDate = (TextView) findViewById(R.id.tv_calender_date);
        rlLoadingView = (RelativeLayout) findViewById(R.id.rl_loading_view);
        llSetClock = (LinearLayout) findViewById(R.id.ll_clock);
        llSetClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClockSettingDialog();
            }
        });
        llBuyCard = (LinearLayout) findViewById(R.id.ll_buy_card);
        llBuyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCard();
            }
        });
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTopBar();
        setGiftButton();
        // A stored notify flag of 1 means a reminder was set earlier, so the saved time is read
        // back and shown.
        if(isClock() == 1){
            readClock();
            setClockTxt();
        }
    }

    /**
     * The first request uses calStartDate before the server timestamp has been applied, so it asks
     * for the device's current yyyyMM.
     */
    private void initData() {
        loadingCheckData(getYearAndMouth());
    }

    /**
     * Starts an endless wobble on the gift icon: a rotation between -3 and +3 degrees around the
     * centre of its layout size, 50 ms each way, reversing on every repeat. A tap opens giftUrl in
     * InformationWebView only once initMainData has set a non-empty URL.
     */
    private void setGiftButton() {
        ivGiftBox = (ImageView) findViewById(R.id.check_in_pop_gift);
        RotateAnimation myRotateAnim = new RotateAnimation(-3f, +3f, ivGiftBox.getLayoutParams().width / 2, ivGiftBox.getLayoutParams().height / 2);
        myRotateAnim.setDuration(50);
        myRotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        myRotateAnim.setRepeatMode(RotateAnimation.REVERSE);
        ivGiftBox.startAnimation(myRotateAnim);
        ivGiftBox.startAnimation(myRotateAnim);
        ivGiftBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftUrl != null && giftUrl.length() != 0) {
                    Intent intent = new Intent(ActivityGameSign.this, InformationWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", giftUrl);
                    bundle.putString("title", "口袋梦三国签到有好礼,快来签到吧~~！");
                    bundle.putString("type", getString(R.string.announcement));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    M3GUserAction.getInstance().saveOneOption(ActivityGameSign.this,"S214");
                }
            }
        });
    }
    /**
     * 加载总数据
     */
    private void loadingCheckData(final String yyyymm){
        // Requests the check-in record for yyyymm and routes the result; without a logged-in user
        // nothing is sent and the overlay stays hidden. The request is signed with an MD5 of a
        // fixed numeric prefix, the uid, the timestamp in seconds and the stored token. The same
        // timestamp is sent alongside the signature.
        if(UserManager.loginUser != null){
            rlLoadingView.setVisibility(View.VISIBLE);
            String password_md5 = UserManager.loginUser.getToken();
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String token_md5 = "10037" + UserManager.loginUser.getUid() + timestamp + password_md5;
            token_md5 = MD5.getMd5(token_md5);
            // MessageFormat fills the template's indexed placeholders in argument order (uid,
            // signature, timestamp, month), and the shared request parameters are appended after.
            String checkInfoUrl= MessageFormat.format(NetResources.DailySignCheckInfo, UserManager.loginUser.getUid(), token_md5, timestamp, yyyymm) + NetResources.makeRequestParam(this) ;
            M3GLOG.logI(TAG,"获取用户签到信息."+"checkInfoUrl="+checkInfoUrl);
            // Tagged with TAG so onDestroy can cancel it; the callbacks update views directly.
            VolleyHttpUtil.doGetRequest(this, checkInfoUrl, TAG, CONNECT_NET_TIMEOUT, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onSuccess(String result) {
                    try{
                        // The overlay is hidden first, so a parse failure caught below does not
                        // leave it on screen.
                        rlLoadingView.setVisibility(View.GONE);
                        if(result != null && result.length()>0){
                            M3GLOG.logI(TAG, "获取用户签到信息."+"result=" + result);
                            Gson gson = new Gson();
                            GameSignCheckInfoEntity info = gson.fromJson(result, GameSignCheckInfoEntity.class);
                            if(info != null){
                                // Code 1 renders the page. Codes -8 and -1 toast and re-login, -2
                                // asks for an area and -3 asks for phone binding. Code 0 or any
                                // other value closes the page. A null parse result leaves the page
                                // open with nothing filled.
                                switch (info.getResult()){
                                    case -8:
                                        if(info.getMsg() != null && info.getMsg().length()>0){
                                            MyToast.showToast(ActivityGameSign.this, info.getMsg());
                                        }
                                        relogin();
                                        break;
                                    case 1: //成功
                                        // Runs once per activity: the server timestamp in seconds
                                        // is scaled to milliseconds, formatted by TimeUtil and
                                        // reported as today's check-in date.
                                        if(isTodayCheckIn){
                                            String checkDataMM_DD_YY = TimeUtil.getNormalTime(info.getTimstamp() * 1000L );
                                            BambooTaskProxy.doneCheckIn(ActivityGameSign.this, checkDataMM_DD_YY);
                                            isTodayCheckIn = false;
                                        }
                                        initMainData(info);
                                        // Recorded only after initMainData, so a recharge reload
                                        // asks for a month that has actually loaded.
                                        currentMonth = yyyymm;
                                        break;
                                    case 0:
                                        if(info.getMsg() != null && info.getMsg().length()>0){
                                            MyToast.showToast(ActivityGameSign.this, info.getMsg());
                                        }
                                        finish();
                                        break;
                                    case -1:
                                        if(info.getMsg() != null && info.getMsg().length()>0){
                                            MyToast.showToast(ActivityGameSign.this, info.getMsg());
                                        }
                                        relogin();
                                        break;
                                    case -2://区域错误
                                        showAreaSelect(info.getAreas());
                                        break;
                                    case -3://手机号未绑定
                                        showBandingPhone();
                                        break;
                                    default:
                                        finish();
                                        break;
                                }
                            }
                        }else{
                            // An empty body is treated as a server failure and closes the page.
                            MyToast.showToast(ActivityGameSign.this, "服务器数据异常，我们正在维护！");
                            finish();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        M3GLOG.logE(TAG, e.toString());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Any network failure closes the page, since nothing can be shown without the
                    // record.
                    rlLoadingView.setVisibility(View.GONE);
                    MyToast.showToast(ActivityGameSign.this, "网络连接失败，请重试！");
                    finish();
                }
            });
        }
    }
    /**
     * 初始化签到信息
     * @param info
     */
    private void initMainData(GameSignCheckInfoEntity info) {
        // Copies the balances and the gift URL and fills the account header. It fixes the calendar
        // start before building the grid, because generateCalendarMain walks from calStartDate.
        // The reward dialog comes last so it opens over a filled page. Any exception is logged and
        // skips the remaining steps.
        try {
            myCardNum = info.getCc();
            myBamboo = info.getBamboo();
            cardPrice = info.getCp();
            giftUrl = info.getRewardUrl();
            tvAreaName.setText(info.getAreaName());
            tvCardNum.setText(info.getCc() + "");
            String phone = info.getPhone();
            if (phone != null && phone.length() > 0) {
                // Keeps the first three characters and everything from index 7, so 12345678901 is
                // shown as 123****8901. A number shorter than 7 characters makes substring throw,
                // and the catch then skips the calendar too.
                tvBandingPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                ivBandingLogo.setBackgroundResource(R.mipmap.ic_ybd);
            }else{
                ivBandingLogo.setBackgroundResource(R.mipmap.ic_wbd);
            }
            setCalendarStartDate(info.getTimstamp());
            generateCalendarMain(info, info.getTimstamp());
            /**
             * 弹出今天特别的签到奖励
             */
            showCheckInSuccessDialog(info.getRewards(), info.getCd(), info.getAd());
        }catch (Exception e){
            e.printStackTrace();
            M3GLOG.logE(TAG, "initMainData.error=" +e.toString());
        }
    }
    /**
     * 签到成功弹出框
     * @param giftList
     */
    private void showCheckInSuccessDialog( List<GameSignCheckInfoEntity.RewardsBean> giftList, int cd, GameSignCheckInfoEntity.AdBean adBean) {
        // Builds the reward popup from the first one or two gifts, the cumulative day count cd and
        // an optional ad. With no gifts it returns before the analytics event or any view change.
        // It is called from initMainData and after a successful back-fill, and it also rewrites
        // the page's two-digit cumulative counter.
        if(giftList == null || giftList.size() <=0){
            return;
        }
        MobclickAgent.onEvent(this, "dailySign");
        checkInSuccessDialog = new Dialog(this, R.style.game_sign_check_in_style);
        checkInSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.game_sign_check_in_success_dialog, null);
        ((TextView)view.findViewById(R.id.tv_check_in_days)).setText(cd+"");
        // cd is split into tens and units digits: 7 becomes 0 and 7, 23 becomes 2 and 3, and 123
        // becomes 12 and 3, since only the units digit is split off.
        if(cd < 10){
            tvCumulativeShiwei.setText("0");
            tvCumulativeGewei.setText(cd+"");
        }else{
            int shiwei = cd/10;
            int gewei = cd%10;
            tvCumulativeShiwei.setText(shiwei+"");
            tvCumulativeGewei.setText(gewei+"");
        }
        //第一份赠礼
        ImageView iv_prop_photo_1 = (ImageView)view.findViewById(R.id.tv_prop_photo_1) ;
        ImageView iv_prop_photo_background_1 = (ImageView)view.findViewById(R.id.tv_prop_photo_background_1) ;
        TextView tvProNum1 = (TextView)view.findViewById(R.id.tv_days_num_1) ;
        TextView tv_prop_name_1 = (TextView)view.findViewById(R.id.tv_prop_name_1) ;
        // The gift picture comes from the goods path plus the gift id and .jpg, and the frame
        // image is chosen by the gift's quality level.
        String url = NetResources.GoodsPath + giftList.get(0).getId() + ".jpg";
        GlideImageLoader.load(this,"http://app.game.example/h5/msdata/msimg/border/level_"+giftList.get(0).getQuality()+"@2x.png",iv_prop_photo_background_1);
        GlideImageLoader.loadWithHolderNoAnimation(this, url, iv_prop_photo_1, R.color.game_sign_no_check, R.color.game_sign_no_check);

        // The cumulative-days label appears only when days parses to a positive number; otherwise
        // it is hidden.
        if(giftList.get(0).getDays()!=null && StringUtil.StringConvertToInt(giftList.get(0).getDays())>0){
            tvProNum1.setVisibility(View.VISIBLE);
            tvProNum1.setText("累计" + giftList.get(0).getDays() + "天");
        }else{
            tvProNum1.setVisibility(View.GONE);
        }
        // Counts above 1 are appended as name*count.
        if(giftList.get(0).getCount()>1){
            tv_prop_name_1.setText(giftList.get(0).getName()+"*"+giftList.get(0).getCount());
        }else{
            tv_prop_name_1.setText(giftList.get(0).getName());
        }
        //第二份赠礼
        if(giftList.size() >= 2) {
            // Marks the milestone tile for cd on the page; this runs only when a second gift is
            // present.
            updateCumulativeCheckTopState(cd);
            view.findViewById(R.id.ll_second_gift).setVisibility(View.VISIBLE);
            ImageView iv_prop_photo_2 = (ImageView)view.findViewById(R.id.tv_prop_photo_2) ;
            ImageView iv_prop_photo_background_2 = (ImageView)view.findViewById(R.id.tv_prop_photo_background_2) ;
            TextView tvProNum2 = (TextView)view.findViewById(R.id.tv_days_num_2) ;
            TextView tv_prop_name_2 = (TextView)view.findViewById(R.id.tv_prop_name_2) ;
            String url2 = NetResources.GoodsPath + giftList.get(1).getId() + ".jpg";
            GlideImageLoader.load(this,"http://app.game.example/h5/msdata/msimg/border/level_"+giftList.get(1).getQuality()+"@2x.png",iv_prop_photo_background_2);
            GlideImageLoader.loadWithHolderNoAnimation(this, url2, iv_prop_photo_2, R.color.game_sign_no_check, R.color.game_sign_no_check);

            if(giftList.get(1).getDays()!=null && StringUtil.StringConvertToInt(giftList.get(1).getDays())>0){
                tvProNum2.setVisibility(View.VISIBLE);
                tvProNum2.setText("累计"+giftList.get(1).getDays()+"天");
            }else{
                tvProNum2.setVisibility(View.GONE);
            }
            if(giftList.get(1).getCount()>1){
                tv_prop_name_2.setText(giftList.get(1).getName()+"*"+giftList.get(1).getCount());
            }else{
                tv_prop_name_2.setText(giftList.get(1).getName());
            }
        }else{
            view.findViewById(R.id.ll_second_gift).setVisibility(View.GONE);
        }
        LinearLayout ll_is_ok = (LinearLayout)view.findViewById(R.id.ll_ok);
        ll_is_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInSuccessDialog.dismiss();
            }
        });
        // Ads are skipped when isWeGameLogin is true. dealAdGames reads the shared view field, so
        // it must run before another dialog inflates into it.
        if (!UserInfoPreference.isWeGameLogin(this)) {
            dealAdGames(adBean);
        }
        // Content is set on the window after requestWindowFeature, which must come before any
        // content is added.
        checkInSuccessDialog.getWindow().setContentView(view);
        checkInSuccessDialog.show();
    }

    /**
     * Fills the ad row in the reward popup; a null ad does nothing. Type 1 links to a web game
     * opened in InformationWebView. Any other type names an app package, and an installed app gets
     * a play button that launches it. Otherwise the local APK and its download record decide
     * between offering install, leaving the row as is, or hiding it and passing the ad to
     * controlAdvertisement.
     */
    private void dealAdGames(final GameSignCheckInfoEntity.AdBean adBean) {
        if(adBean != null){
            if(adBean.getType() == 1){//1跳网游
                ((LinearLayout)view.findViewById(R.id.ll_advertise)).setVisibility(View.VISIBLE);
                ImageView iv_advertise_logo = (ImageView)view.findViewById(R.id.tv_advertise_logo);
                TextView tv_advertise_title = (TextView)view.findViewById(R.id.tv_advertise_title);
                TextView tv_advertise_des = (TextView)view.findViewById(R.id.tv_advertise_des);
                TextView tv_advertise_go_to_game = (TextView)view.findViewById(R.id.tv_advertise_go_to_game);
                GlideImageLoader.loadWithHolderNoAnimation(this, adBean.getIcon(), iv_advertise_logo, R.color.game_sign_no_check, R.color.game_sign_no_check);
                tv_advertise_title.setText(adBean.getTitle());
                tv_advertise_des.setText(adBean.getSub());
                tv_advertise_go_to_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityGameSign.this, InformationWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", adBean.getLink());
                        bundle.putString("title", adBean.getTitle());
                        bundle.putBoolean("iswebgame",true);
                        bundle.putString("content",adBean.getSub());
                        bundle.putString("img",adBean.getIcon());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        checkInSuccessDialog.dismiss();
                        M3GUserAction.getInstance().saveOneOption(ActivityGameSign.this,"S215");
                    }
                });
            }else{ //跳App
                final LinearLayout ll_advertisement = (LinearLayout)view.findViewById(R.id.ll_advertise);
                ImageView iv_advertise_logo = (ImageView)view.findViewById(R.id.tv_advertise_logo);
                TextView tv_advertise_title = (TextView)view.findViewById(R.id.tv_advertise_title);
                TextView tv_advertise_des = (TextView)view.findViewById(R.id.tv_advertise_des);
                final TextView tv_advertise_go_to_game = (TextView)view.findViewById(R.id.tv_advertise_go_to_game);
                GlideImageLoader.loadWithHolderNoAnimation(this, adBean.getIcon(), iv_advertise_logo, R.color.game_sign_no_check, R.color.game_sign_no_check);
                tv_advertise_title.setText(adBean.getTitle());
                tv_advertise_des.setText(adBean.getSub());
                final String appPkg = adBean.getPkg();
                // An installed app is launched directly, so no download state is consulted.
                if(SystemUtils.isAppInstalled(adBean.getPkg(), this)){
                    ll_advertisement.setVisibility(View.VISIBLE);
                    tv_advertise_go_to_game.setText("开玩");
                    tv_advertise_go_to_game.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SystemUtils.launcherApp(appPkg,ActivityGameSign.this);
                            checkInSuccessDialog.dismiss();
                            M3GUserAction.getInstance().saveOneOption(ActivityGameSign.this,"S215");
                        }
                    });
                } else {
                    File file = DownloadUtils.getApkFile(adBean.getLink());
                    // Without a local APK, the row is hidden for this popup and a background
                    // download may begin. The ad can show as installable on a later popup once the
                    // task reaches status 3.
                    if(file == null || !file.exists()){
                        ll_advertisement.setVisibility(View.GONE);
                        M3GLOG.logI(TAG, "准备下载App") ;
                        controlAdvertisement(adBean);
                    }else {
                        M3GLOG.logI(TAG, "本地存在App包") ;
                        // A local file with no download record leaves the row untouched.
                        DownloadTask task = new DownloadDao(getApplicationContext()).queryTask(adBean.getLink());
                        if (task != null) {
                            // 3: 已下载完成, 2: 暂停, 1: 下载中, 0: 未下载
                            if (task.getStatus() == 3) {
                                //设置广告链接
                                M3GLOG.logI(TAG, "已经下载完整，允许安装") ;
                                ll_advertisement.setVisibility(View.VISIBLE);
                                // A fully downloaded package is offered as installable with red
                                // styling; the tap re-resolves the APK from the link before
                                // installing.
                                tv_advertise_go_to_game.setText("0M开玩");
                                tv_advertise_go_to_game.setBackgroundResource(R.drawable.redius_red_text_view_bg);
                                tv_advertise_go_to_game.setTextColor(getResources().getColor(R.color.red));
                                tv_advertise_go_to_game.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        M3GLOG.logI(TAG, "安装App") ;
                                        DownloadUtils.installApk(ActivityGameSign.this.getApplicationContext(), DownloadUtils.getApkFile(adBean.getLink()));
                                        checkInSuccessDialog.dismiss();
                                        M3GUserAction.getInstance().saveOneOption(ActivityGameSign.this,"S215");
                                    }
                                });
                            } else if (task.getStatus() == 2) {
                                // Paused or in-progress downloads leave the row as the layout
                                // defines it and start nothing new.
                                M3GLOG.logI(TAG, "STATUS_PAUSED") ;
                            } else if (task.getStatus() == 1) {
                                M3GLOG.logI(TAG, "STATUS_DOWNLOADING") ;
                            } else if (task.getStatus() == 0) {
                                M3GLOG.logI(TAG, "STATUS_UNDOWNLOAD.准备下载App") ;
                                ll_advertisement.setVisibility(View.GONE);
                                controlAdvertisement(adBean);
                            }else{
                                ll_advertisement.setVisibility(View.GONE);
                                M3GLOG.logI(TAG, "准备下载App") ;
                                controlAdvertisement(adBean);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels every pending request tagged TAG so no callback touches the finished page. It then
     * unbinds the download service on the application context it was bound with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyHttpUtil.cancelRequest(this, TAG);
        getApplicationContext().unbindService(conn);
    }

    /**
     * Passes the vertical offset to the inherited setViewScrollY. Above 50 px of scroll it shows
     * the top bars with alpha 255*t/200, clamped to 255, over the colour (230, 74, 255). For t =
     * 100 alpha is 127, and from t = 200 the bars are opaque. Offsets above 500 skip the update
     * and keep the last colour; 50 or less hides the bars.
     */
    @Override
    public void onScrollChanged( ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        setViewScrollY(t);
        if (t > 50) {
            if(t <= 500) {
                int b = 255;
                int g = 74;
                int r = 230;
                int alpha = 255*t/200;
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                rlMainTopBar.setVisibility(View.VISIBLE);
                rlMainTopBar.setBackgroundColor(Color.argb(alpha, r, g, b));
                if(isShowSmallTopBar) {
                    rlSmallTopBar.setVisibility(View.VISIBLE);
                    rlSmallTopBar.setBackgroundColor(Color.argb(alpha, r, g, b));
                }
            }
        }else{
            rlMainTopBar.setVisibility(View.GONE);
            if(isShowSmallTopBar) {
                rlSmallTopBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 购买补签卡
     */
    private void buyCard() {
        // Opens the purchase dialog with the count reset to 1 and the price, card count and bamboo
        // balance from the last response. The minus and plus buttons repeat while held, driven by
        // a Handler. The buy button passes mBuyCount to goToBuyCard.
        mBuyCount = 1;
        CheckInSuccessDl = new Dialog(this, R.style.game_sign_check_in_style);
        CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.check_in_go_to_buy_card_dialog, null);
        final TextView tvBuyCardNum = (TextView)view.findViewById(R.id.tv_buy_card_num);
        LinearLayout ll_go_to_buy_card = (LinearLayout)view.findViewById(R.id.ll_go_to_buy_card);
        ll_go_to_buy_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 0 can only come from maxlimit being 0, so the purchase is refused
                // with a toast.
                if(mBuyCount ==0){
                    MyToast.showToast(ActivityGameSign.this, "客官至少来一张呗");
                }else {
                    goToBuyCard(mBuyCount,true) ;
                    CheckInSuccessDl.dismiss();
                }
            }
        });
        final TextView tvCardBamboo = (TextView)view.findViewById(R.id.tv_card_bamboo);
        tvCardBamboo.setText(cardPrice+"");
        TextView tvMyCardNum = (TextView)view.findViewById(R.id.tv_my_card_num);
        tvMyCardNum.setText(myCardNum+"");
        TextView tvMyBambooNum = (TextView)view.findViewById(R.id.tv_my_bamboo_num);
        tvMyBambooNum.setText(myBamboo+"");

        Button item_minus = (Button) view.findViewById(R.id.item_minus);
        Button item_add = (Button) view.findViewById(R.id.item_add);

        // Message 0 steps down and message 1 steps up. Each reads the current count back from the
        // text, falls back to 1 if it does not parse, updates the count and total price, and
        // re-posts itself after 80 ms. Holding plus from 1 with a price of 10 shows 2/20, then
        // 3/30, and so on until the finger lifts or maxlimit is reached. The no-argument Handler
        // binds to the creating thread's looper.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                int nCount = 1;
                switch (msg.what) {
                    case 0:
                        String sPrdCnt = tvBuyCardNum.getText().toString();
                        try {
                            nCount = Integer.parseInt(sPrdCnt);
                        } catch(Exception e) {
                            nCount = 1;
                        }
                        // The floor is 1: pressing minus at 1 leaves the count at 1.
                        if (nCount > 1) nCount--;
                        mBuyCount = nCount;
                        sPrdCnt = nCount + "";
                        tvBuyCardNum.setText(sPrdCnt);
                        tvCardBamboo.setText(nCount * cardPrice+"");
                        sendEmptyMessageDelayed(0, 80);
                        break;
                    case 1:
                        sPrdCnt = tvBuyCardNum.getText().toString();
                        try {
                            nCount = Integer.parseInt(sPrdCnt);
                        } catch (Exception e) {
                            nCount = 1;
                        }
                        // The ceiling is maxlimit, 99 here, so a held plus stops at 99.
                        if (nCount < maxlimit) nCount++;
                        if (maxlimit == 0) nCount = 0;
                        sPrdCnt = nCount + "";
                        mBuyCount =  nCount;
                        tvBuyCardNum.setText(sPrdCnt);
                        tvCardBamboo.setText(nCount *cardPrice+"");
                        sendEmptyMessageDelayed(1, 80);
                        break;
                }
                super.dispatchMessage(msg);
            }
        };

        // Down posts the first step; up or cancel removes the pending repeat so the loop stops.
        item_minus.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.sendEmptyMessage(0);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(0);
                        break;

                    default:
                        break;
                }
                // Returning false lets the button keep its own touch handling, such as the pressed
                // state.
                return false;
            }
        });
        item_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.sendEmptyMessage(1);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(1);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        CheckInSuccessDl.getWindow().setContentView(view);
        CheckInSuccessDl.show();
    }
    /**
     * 去购买补签卡
     */
    private void goToBuyCard(final int cardNum, boolean showResultDialog){
        // Checks the local balance first. With 25 bamboo, a price of 10 and 3 cards, 30 exceeds
        // 25, so the failure dialog opens without a request. Otherwise it sends a purchase request
        // signed like the info request, with the card count as the fourth argument. The count is
        // an int, so MessageFormat would group digits from 1000 upward; maxlimit keeps it at 99 or
        // less.
        if(UserManager.loginUser != null){
            if (myBamboo < cardPrice * cardNum) {
                showBuyCardResult(false, null,cardNum);
            } else{
                M3GUserAction.getInstance().saveOneOption(this,"S216");
                rlLoadingView.setVisibility(View.VISIBLE);
                String timestamp = System.currentTimeMillis()/1000 +"";
                String password_md5 = UserManager.loginUser.getToken();
                String token_md5 = "10037" + UserManager.loginUser.getUid() + timestamp + password_md5;
                token_md5 = MD5.getMd5(token_md5);
                String buyCardUrl = MessageFormat.format(NetResources.DailySignBambooBuyCard,UserManager.loginUser.getUid(), token_md5, timestamp, cardNum) + NetResources.makeRequestParam(this) ;
                M3GLOG.logI(TAG, "购买补签卡="+buyCardUrl);
                VolleyHttpUtil.doGetRequest(this, buyCardUrl, TAG, CONNECT_NET_TIMEOUT, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try{
                            M3GLOG.logI(TAG, "购买补签卡result="+result);
                            rlLoadingView.setVisibility(View.GONE);
                            if(result != null && result.length()>0){
                                Gson gson = new Gson();
                                GameSignCheckBuyCardEntity entity = gson.fromJson(result, GameSignCheckBuyCardEntity.class);
                                if(entity != null){
                                    // Code 1 updates the card label, card count and bamboo and
                                    // shows the success dialog. Code 0 toasts and closes, -3 asks
                                    // for phone binding, and -4 and -1 re-login. Other codes only
                                    // toast. cardPrice is not touched by this response.
                                    switch (entity.getResult()){
                                        case 1:
                                            tvCardNum.setText(entity.getCc()+"");
                                            myCardNum = entity.getCc();
                                            myBamboo = entity.getBamboo();
                                            showBuyCardResult(true,entity,cardNum);
                                            break;
                                        case 0:
                                            if(entity.getMsg() != null && entity.getMsg().length()>0){
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            finish();
                                            break;
                                        case -3:
                                            showBandingPhone();
                                            break;
                                        case -4:
                                            if(entity.getMsg() != null && entity.getMsg().length()>0){
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            relogin();
                                            break;
                                        case -1:
                                            if(entity.getMsg() != null && entity.getMsg().length()>0){
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            relogin();
                                            break;
                                        default:
                                            if(entity.getMsg() != null && entity.getMsg().length()>0){
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            break;
                                    }
                                }
                            }else{
                                MyToast.showToast(ActivityGameSign.this, "服务器数据异常，我们正在维护！");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed purchase request only hides the overlay and toasts; the page
                        // stays open and the counters are unchanged.
                        rlLoadingView.setVisibility(View.GONE);
                        MyToast.showToast(ActivityGameSign.this, "网络连接失败，请重试！");
                    }
                });

            }

        }
    }
    /**
     * 补签卡购买结果弹出框
     */
    private void showBuyCardResult(boolean isSucess, GameSignCheckBuyCardEntity entity, int cardNum) {
        // The success layout needs a non-null entity for the new card total. The failure layout's
        // cancel dismisses it, and its recharge button is greyed out and made non-clickable.
        buyResultDialog = new Dialog(this, R.style.game_sign_check_in_style);
        buyResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);
        if(isSucess){
            view = factory.inflate(R.layout.check_in_buy_card_success_dialog, null);
            TextView tvAddNum = (TextView)view.findViewById(R.id.tv_card_add_nums);
            TextView tvMyCardNum = (TextView)view.findViewById(R.id.tv_my_card_num);
            LinearLayout ll_is_ok = (LinearLayout)view.findViewById(R.id.ll_is_ok);
            tvAddNum.setText("+"+cardNum);
            tvMyCardNum.setText(entity.getCc()+"");
            ll_is_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyResultDialog.dismiss();
                }
            });
        }else{
            view = factory.inflate(R.layout.check_in_buy_card_failed_dialog, null);
            TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyResultDialog.dismiss();
                }
            });
            TextView tvGotoPay = (TextView)view.findViewById(R.id.tv_go_to_recharge);
            tvGotoPay.setBackgroundColor(Color.parseColor("#9E9DB9"));
            tvGotoPay.setClickable(false);
        }
        buyResultDialog.getWindow().setContentView(view);
        buyResultDialog.show();
    }
    /**
     * 补签失败
     */
    private void reCheckInFailed() {
        // Shown when no cards are left. Its buy action dismisses this dialog before buyCard opens
        // a new one, since both inflate into the shared view field.
        reCheckInDialog = new Dialog(this, R.style.game_sign_check_in_style);
        reCheckInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.recheck_in_failed_dialog, null);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reCheckInDialog.dismiss();
            }
        });
        TextView tvBuyCard = (TextView)view.findViewById(R.id.tv_go_to_buy_card) ;
        tvBuyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reCheckInDialog.dismiss();
                buyCard() ;
            }
        });
        reCheckInDialog.getWindow().setContentView(view);
        reCheckInDialog.show();
    }
    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        // On API 19 and above, the small bar is set to the status-bar height with zero margins and
        // the status bar is made translucent, so the small bar fills the area behind it. Below
        // that level the small bar is hidden and stays hidden.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            isShowSmallTopBar = true;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlSmallTopBar
                    .getLayoutParams();
            lp.height = ScreenUtils.getStatusBarHeight();
            lp.setMargins(0, 0, 0, 0);
            rlSmallTopBar.setLayoutParams(lp);
            this.setTranslucentStatus(true);
        } else {
            isShowSmallTopBar = false;
            rlSmallTopBar.setVisibility(View.GONE);
        }
    }
    /**
     * 显示绑定手机号码对话框
     */
    private void showBandingPhone() {
        // The dialog is non-cancelable, so back cannot dismiss it: confirm opens the binding
        // screen for a result and cancel closes the page.
        new AlertDialog.Builder(this).setTitle("提示！").setCancelable(false)
                .setMessage("您未绑定手机号，先绑定手机号后签到，是否确定绑定？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dailog, int which) {
                        startToBandingPhone();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        }).show();
    }
    /**
     * 更新日历的当前年月展示
     */
    private void UpdateCurrentMonthDisplay() {
        // Writes yyyy-MM into the calendar header; Calendar.MONTH is 0-based, so index 2 becomes
        // 03.
        String s = "";
        int mouth = calStartDate.get(Calendar.MONTH)+1;
        if(mouth < 10){
            s = "0"+mouth;
        }else{
            s = mouth+"";
        }
        String date = calStartDate.get(Calendar.YEAR)+"-"+s;

        topDate.setText(date);
    }

    /**
     * 获取今年今月
     * @return
     */
    private String getYearAndMouth() {
        // Returns the six-character yyyyMM the server expects; month index 8 becomes the year
        // followed by 09.
        String s = "";
        int mouth = calStartDate.get(Calendar.MONTH)+1;
        if(mouth < 10){
            s = "0"+mouth;
        }else{
            s = mouth+"";
        }
        M3GLOG.logI(TAG, "YYYYMM="+calStartDate.get(Calendar.YEAR)+ s);
        return calStartDate.get(Calendar.YEAR)+ s;
    }
    /**
     * 获取当前月份
     * @return
     */
    private String getMouth() {
        // Returns the month number followed by 月, without padding.
        return (calStartDate.get(Calendar.MONTH)+1)+"月";
    }

    /**
     * 初始化月日历显示起始日期。
     */
    private String UpdateStartDateForMonth() {
        // Moves calStartDate to day 1 at 00:00:00, refreshes the header for that month, then steps
        // back to the start of its week. With Sunday as the first day, a month starting on
        // Wednesday (DAY_OF_WEEK 4) gives 4 - 1 = 3, so the grid starts three days earlier.
        // Milliseconds are not cleared, and the returned month is read before the step back.
        calStartDate.set(Calendar.DATE, 1);
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        String currentMonth = getYearAndMouth() ;
        UpdateCurrentMonthDisplay();
        // 回退到该月第一天所在周的起始日
        int iDay = 0;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the difference here is 0 to 6. The negative
        // guard matters only in the Monday branch, where Sunday gives 1 - 2 = -1, which becomes 6.
        if (Calendar.SUNDAY == iFirstDayOfWeek){ //周日
            iDay = (calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) % 7;
            if (iDay < 0) iDay += 7;
        }
        if (Calendar.MONDAY == iFirstDayOfWeek) //周一
        {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) iDay += 7;
        }
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
        return currentMonth ;
    }

    /**
     * Uses the server timestamp in seconds, scaled to milliseconds, for both today and the grid
     * start. It records the active month and year, then aligns the start to its week. Only the
     * first call does anything.
     */
    private void setCalendarStartDate(long timestamp) {
        if(isInitFirst) {
            isInitFirst = false;
            long currentTime = timestamp * 1000  ;
            M3GLOG.logI(TAG, "time=" + System.currentTimeMillis());
            calToday.setTimeInMillis(currentTime);
            calToday.setFirstDayOfWeek(iFirstDayOfWeek);
            calStartDate.setTimeInMillis(currentTime);
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
            iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
            iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
            UpdateStartDateForMonth();
        }
    }
    /**
     * Masks the middle of a string, keeping len leading and len + 1 trailing characters, where len
     * is 1 below length 4, 2 below length 6 and 3 otherwise. For abcdefgh (length 8), len is 3,
     * one star is written (8 - 3 - 3 - 1) and the tail starts at index 4, giving abc*efgh. A null
     * argument throws.
     */
    public static String makeCover(String str) {
        int len=1;
        String newS ="";
            if (str.length() < 4) {
                len=1;
            } else if (str.length() < 6){
                len=2;
            }else{
                len=3;
            }
        newS=str.substring(0, len);
        for(int i=0;i<str.length()-len-len-1;i++){
            newS+="*";
        }
        newS+=str.substring(str.length()-len-1, str.length());
        return newS;
    }
    /**
     * 生成本月的签到信息数据
     * @param info
     * @param timestamp
     */
    private void generateCalendarMain(GameSignCheckInfoEntity info,long timestamp) {
        // Indexes the server's per-day entries by yyyyMMdd, then walks day by day from
        // calStartDate to fill calendarList with cells carrying today, active-month, weekend,
        // check-in and gift state. Days in the server's current month up to today are marked
        // re-checkable; later days in that month are not, and days in earlier months are
        // display-only. The cumulative tiles and the game list are filled only when some cell
        // carries data for the server's current month.
        Calendar serverDate = Calendar.getInstance();
        serverDate.setTimeInMillis(timestamp * 1000  );
        serverDate.setFirstDayOfWeek(iFirstDayOfWeek);
        int serverYear = serverDate.get(Calendar.YEAR) ;
        int serverMouth = serverDate.get(Calendar.MONTH) ;
        int serverDate1 = serverDate.get(Calendar.DATE) ;

        /**
         * 获取日历中的数据
         */
        HashMap<String, CheckDayInfoEntity> dataProvider = new HashMap<>();
        List<GameSignCheckInfoEntity.DlBean> resultList = info.getDl();
        // A null day list throws here, and initMainData's catch then skips the reward dialog as
        // well.
        for (GameSignCheckInfoEntity.DlBean bean:resultList) {
            CheckDayInfoEntity checkInfo = new CheckDayInfoEntity();
            checkInfo.id = bean.getId();
            checkInfo.check = bean.getCheckin();
            checkInfo.count = bean.getCount();
            checkInfo.quality = bean.getQuality();
            // Keys are the date strings as the server sends them, and a duplicate date keeps the
            // last entry. Cells look entries up with the key built below, so both must use the
            // same yyyyMMdd form.
            dataProvider.put(bean.getDate(), checkInfo);
        }


        /**
         * 渲染日历
         */
        Calendar calendarClone = Calendar.getInstance();
        // Works on a copy so calStartDate keeps the grid start for later calls.
        calendarClone.setTimeInMillis(calStartDate.getTimeInMillis());
        calendarClone.setFirstDayOfWeek(iFirstDayOfWeek);

        // The list is cleared and refilled, and the click listener below indexes it by position,
        // so its order must match the grid's cells.
        calendarList.clear();
        boolean isHaveCurrentMonth = false;

        for (int i = 0; i < ShowDays; i++) {
            DayEntity item = new DayEntity();
            int iYear = calendarClone.get(Calendar.YEAR);
            item.setYear(iYear);
            int iMonth = calendarClone.get(Calendar.MONTH);
            item.setMonth(iMonth);
            int iDay = calendarClone.get(Calendar.DATE);
            item.setDay(iDay);

            //是否是今天
            if ((iYear == calToday.get(Calendar.YEAR)) && (iMonth == calToday.get(Calendar.MONTH)) && (iDay == calToday.get(Calendar.DATE)))
                item.setToday(true);

            //是否在当前显示的这一月里
            if ((iYear == iMonthViewCurrentYear) && (iMonthViewCurrentMonth == iMonth))
                item.setiActiveMonth(true);

            // Saturdays and Sundays are flagged as holidays.
            if ((calendarClone.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) || (calendarClone.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY))
                item.setbHoliday(true);

            // From the 27th cell on, the first cell outside the active month ends the grid, so
            // trailing next-month days are dropped while leading previous-month days stay. A
            // 30-day month starting on Sunday fills cells 0 to 29 and stops at cell 30, giving 30
            // cells.
            if (i > 25 && !item.isiActiveMonth()) {
                break;
            }

            // MONTH is 0-based, so index 8 is written as 09 and index 9 as 10. Days below 10 are
            // padded, giving a key such as the year followed by 0905.
            String curDate = iYear + (iMonth < 9 ? "0" + (iMonth + 1) : "" + (iMonth + 1)) + (iDay < 10 ? "0" + iDay : "" + iDay);
            M3GLOG.logI(TAG, "date =" + curDate);
            item.setYYYYmmdd(curDate);

            // Cells with no server entry get no check-in state and are only logged.
            CheckDayInfoEntity checkDayInfoEntity = dataProvider.get(curDate);
            if (checkDayInfoEntity != null) {
                item.setCheckInGiftId(checkDayInfoEntity.id);
                if(checkDayInfoEntity.check == 1){ //已签到
                    item.setCheckIn(true);
                }else{
                    item.setCheckIn(false);
                }
                item.setGiftCount(checkDayInfoEntity.count);
                item.setQuality(checkDayInfoEntity.quality);
                // Both the server date and the cell use 0-based months, so they compare directly.
                if(serverYear == iYear && serverMouth == iMonth ){//当前月份
                    isHaveCurrentMonth = true;
                    if(iDay <=  serverDate1 ){//历史
                        item.setCanRecheckIn(true);
                    }else{//未来
                        item.setCanRecheckIn(false);
                    }
                }else if(serverYear > iYear || (serverYear == iYear && serverMouth > iMonth)){//以前月份
                    // Cells in months before the server's month only show whether they were
                    // checked.
                    item.setOnlyShowCheckOrNot(true);
                }
            } else {
                M3GLOG.logE(TAG, "info == null.日期无效！");
            }
            calendarList.add(item);
            calendarClone.add(Calendar.DATE, 1);
        }

        // The adapter gets the list and 7 columns. The listener passes the tapped cell's yyyyMMdd
        // and position straight to confirmRecheckIn without checking canRecheckIn itself.
        calendarAdapter = new CalendarCheckInAdapter(this, calendarList, 7);
        calendarAdapter.setOnItemClickListener(new CalendarCheckInAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DayEntity dayEntity = calendarList.get(position);
                confirmRecheckIn(dayEntity.getYYYYmmdd(),position);

            }
        });
        calendarGV.setAdapter(calendarAdapter);
        if(isHaveCurrentMonth) {//有当前月份数据，则展示这些数据
            setCumulativeCheckReward(info.getTl(), info.getCd());
            if(!UserInfoPreference.isWeGameLogin(this)){//Wegame登录不展示游戏推荐
                setGameRecommend(info.getGl());
            }
        }
    }

    /**
     * 确认补签弹出框
     * @param dateYYYYmmdd
     */
    private void confirmRecheckIn(final String dateYYYYmmdd, final int postion) {
        // Asks for confirmation before a card is spent; OK dismisses the dialog and then calls
        // reCheckIn with the same date and grid position.
        confirmRecheckInDialog = new Dialog(this,R.style.game_sign_check_in_style);
        confirmRecheckInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.confirem_recheck_in_dialog,null);
        LinearLayout llIsOk = (LinearLayout)view.findViewById(R.id.ll_is_ok);
        llIsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRecheckInDialog.dismiss();
                reCheckIn(dateYYYYmmdd, postion);
            }
        });
        confirmRecheckInDialog.getWindow().setContentView(view);
        confirmRecheckInDialog.show();
    }

    /**
     * 补签
     * @param dateYYYYmmdd
     * @param postion
     */
    private void reCheckIn(String dateYYYYmmdd, final int postion) {
        // With no cards, it opens the failure dialog without a request. Otherwise it sends the
        // date to the back-fill endpoint, signed like the other requests. On success the card
        // label drops by one and the reward beans are copied into the info entity's types so
        // showCheckInSuccessDialog can be reused. The tapped cell is then redrawn.
        if(UserManager.loginUser != null){
            if(myCardNum <=0){
                reCheckInFailed();
            }else {
                rlLoadingView.setVisibility(View.VISIBLE);
                String timestamp = System.currentTimeMillis() / 1000 + "";
                String password_md5 = UserManager.loginUser.getToken();
                String token_md5 = "10037" + UserManager.loginUser.getUid() + timestamp + password_md5;
                token_md5 = MD5.getMd5(token_md5);
                String reCheckUrl = MessageFormat.format(NetResources.DailySignRetroactive, UserManager.loginUser.getUid(), token_md5, timestamp, dateYYYYmmdd) + NetResources.makeRequestParam(this);
                M3GLOG.logI(TAG, "补签url=" + reCheckUrl);
                VolleyHttpUtil.doGetRequest(this, reCheckUrl, TAG, CONNECT_NET_TIMEOUT, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            M3GLOG.logI(TAG, "补签result=" + result);
                            rlLoadingView.setVisibility(View.GONE);
                            if (result != null && result.length() > 0) {
                                Gson gson = new Gson();
                                GameSignCheckReEntity entity = gson.fromJson(result, GameSignCheckReEntity.class);
                                if (entity != null) {
                                    // Code -7 reopens the buy prompt, -11 only toasts, -8 and -1
                                    // re-login, and -3 asks for phone binding. Code 0 or any other
                                    // code toasts and closes.
                                    switch (entity.getResult()) {
                                        case 1:
                                            // The label shows the local decrement, but myCardNum
                                            // is overwritten with the server's count below, so the
                                            // label and the field can differ until the next load.
                                            myCardNum--;
                                            tvCardNum.setText(myCardNum+"");
                                            List<GameSignCheckInfoEntity.RewardsBean> giftList = new ArrayList();
                                            List<GameSignCheckReEntity.RewardsBean> rewardsBeen = entity.getRewards();
                                            for(GameSignCheckReEntity.RewardsBean bean :rewardsBeen){
                                                GameSignCheckInfoEntity.RewardsBean rewardsBean = new GameSignCheckInfoEntity.RewardsBean();
                                                rewardsBean.setName(bean.getName());
                                                rewardsBean.setCount(bean.getCount());
                                                rewardsBean.setId(bean.getId());
                                                rewardsBean.setQuality(bean.getQuality());
                                                rewardsBean.setDays(bean.getDays());
                                                giftList.add(rewardsBean);
                                            }
                                            // The ad is copied field by field only when present; a
                                            // null ad leaves adBean null, and dealAdGames then
                                            // does nothing.
                                            GameSignCheckInfoEntity.AdBean adBean = null;
                                            if(entity.getAd() != null){
                                                adBean = new GameSignCheckInfoEntity.AdBean();
                                                adBean.setId(entity.getAd().getId());
                                                adBean.setIcon(entity.getAd().getIcon());
                                                adBean.setLink(entity.getAd().getLink());
                                                adBean.setOs(entity.getAd().getOs());
                                                adBean.setPkg(entity.getAd().getPkg());
                                                adBean.setSub(entity.getAd().getSub());
                                                adBean.setTitle(entity.getAd().getTitle());
                                                adBean.setType(entity.getAd().getType());
                                            }
                                            showCheckInSuccessDialog(giftList, entity.getCd(), adBean);
                                            myCardNum = entity.getCc();
                                            // Redraws only the tapped position in the grid instead
                                            // of rebuilding the calendar.
                                            calendarAdapter.updateView(postion, calendarGV);
                                            break;
                                        case 0:
                                            if (entity.getMsg() != null && entity.getMsg().length() > 0) {
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            finish();
                                            break;
                                        case -1:
                                            if (entity.getMsg() != null && entity.getMsg().length() > 0) {
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            relogin();
                                            break;
                                        case -3:
                                            showBandingPhone();
                                            break;
                                        case -7:
                                            reCheckInFailed();
                                            break;
                                        case -8:
                                            if (entity.getMsg() != null && entity.getMsg().length() > 0) {
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            relogin();
                                            break;
                                        case -11:
                                            if(entity.getMsg() != null && entity.getMsg().length()>0){
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            break;
                                        default:
                                            if (entity.getMsg() != null && entity.getMsg().length() > 0) {
                                                MyToast.showToast(ActivityGameSign.this, entity.getMsg());
                                            }
                                            finish();
                                            break;
                                    }
                                }
                            } else {
                                MyToast.showToast(ActivityGameSign.this, "服务器数据异常，我们正在维护！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        rlLoadingView.setVisibility(View.GONE);
                        MyToast.showToast(ActivityGameSign.this, "网络连接失败，请重试！");
                    }
                });
            }

        }
    }

    /**
     * 累计签到top状态
     * @param cd
     */
    private void updateCumulativeCheckTopState(int cd) {
        //累计签到第一份带勾
        //背景 ll_cumulative_background_1
        //文本1-第几次累计签到 tv_cumulative_leiji_1
        //文本数字1 tv_cumulative_day_1
        //文本日 tv_cumulative_tian_1
        //对勾 tv_prop_ok_1
        int index = 0;//第几个
        // Maps a milestone count to its tile: 3, 5, 7, 10, 15, 20 and 25 give tiles 0 to 6, so cd
        // = 10 styles the fourth tile, and any other count changes nothing. The tiles are looked
        // up on the activity, not in the popup. They get the same checked styling as in
        // setCumulativeCheckReward.
        switch (cd){
            case 3:
                index = 0;
                break;
            case 5:
                index = 1;
                break;
            case 7:
                index = 2;
                break;
            case 10:
                index = 3;
                break;
            case 15:
                index = 4;
                break;
            case 20:
                index = 5;
                break;
            case 25:
                index = 6;
                break;
            default:
                index = -1;
                break;
        }
        if(index >=0){
            // Each row lists the background, label, day-word and tick views of one tile, in that
            // column order.
            int[][] contentId = {
                    {R.id.ll_cumulative_background_1,R.id.tv_cumulative_leiji_1,R.id.tv_cumulative_tian_1,R.id.tv_prop_ok_1},
                    {R.id.ll_cumulative_background_2,R.id.tv_cumulative_leiji_2,R.id.tv_cumulative_tian_2,R.id.tv_prop_ok_2},
                    {R.id.ll_cumulative_background_3,R.id.tv_cumulative_leiji_3,R.id.tv_cumulative_tian_3,R.id.tv_prop_ok_3},
                    {R.id.ll_cumulative_background_4,R.id.tv_cumulative_leiji_4,R.id.tv_cumulative_tian_4,R.id.tv_prop_ok_4},
                    {R.id.ll_cumulative_background_5,R.id.tv_cumulative_leiji_5,R.id.tv_cumulative_tian_5,R.id.tv_prop_ok_5},
                    {R.id.ll_cumulative_background_6,R.id.tv_cumulative_leiji_6,R.id.tv_cumulative_tian_6,R.id.tv_prop_ok_6},
                    {R.id.ll_cumulative_background_7,R.id.tv_cumulative_leiji_7,R.id.tv_cumulative_tian_7,R.id.tv_prop_ok_7}
            };
            //背景
            findViewById(contentId[index][0]).setBackgroundResource(R.color.game_sign_check_in);
            //文本1-第几次累计签到
            TextView tvCumulativeLeijiIndex = (TextView) findViewById(contentId[index][1]);
            tvCumulativeLeijiIndex.setTextColor(getResources().getColor(R.color.cumulative_check_in_no_text));
            //文本日
            TextView tv_cumulative_tian = (TextView) findViewById(contentId[index][2]);
            tv_cumulative_tian.setTextColor(getResources().getColor(R.color.cumulative_check_in_no_text));
            //对勾
            findViewById(contentId[index][3]).setVisibility(View.VISIBLE);
        }

    }


    /**
     * 设置累计签到奖励
     * @param tlBeanList
     */
    private void setCumulativeCheckReward(List<GameSignCheckInfoEntity.TlBean> tlBeanList,int cd) {
        // An empty or null list returns before anything changes. Otherwise it fills the page's
        // counter digits, sorts the milestone rewards by days ascending and fills the seven tiles
        // from the first seven entries. Both branches set background, text colours and tick
        // visibility, so a reload does not leave stale checked styling.
        if(tlBeanList == null||tlBeanList.size()==0){
            return ;
        }
        //累计签到第一份带勾
        //背景 ll_cumulative_background_1
        //文本1-第几次累计签到 tv_cumulative_leiji_1
        //文本数字 tv_cumulative_day_1
        //文本日 tv_cumulative_tian_1
        //对勾 tv_prop_ok_1
        //赠品 tv_prop_photo_1
        //赠品数量tv_prop_num_1
        //赠品的名字 tv_prop_name_1
        int[][] contentId = {
                {R.id.ll_cumulative_background_1,R.id.tv_cumulative_leiji_1,R.id.tv_cumulative_day_1,R.id.tv_cumulative_tian_1,R.id.tv_prop_ok_1,R.id.tv_prop_photo_background_1,R.id.tv_prop_photo_1,R.id.tv_prop_num_1,R.id.tv_prop_name_1},
                {R.id.ll_cumulative_background_2,R.id.tv_cumulative_leiji_2,R.id.tv_cumulative_day_2,R.id.tv_cumulative_tian_2,R.id.tv_prop_ok_2,R.id.tv_prop_photo_background_2,R.id.tv_prop_photo_2,R.id.tv_prop_num_2,R.id.tv_prop_name_2},
                {R.id.ll_cumulative_background_3,R.id.tv_cumulative_leiji_3,R.id.tv_cumulative_day_3,R.id.tv_cumulative_tian_3,R.id.tv_prop_ok_3,R.id.tv_prop_photo_background_3,R.id.tv_prop_photo_3,R.id.tv_prop_num_3,R.id.tv_prop_name_3},
                {R.id.ll_cumulative_background_4,R.id.tv_cumulative_leiji_4,R.id.tv_cumulative_day_4,R.id.tv_cumulative_tian_4,R.id.tv_prop_ok_4,R.id.tv_prop_photo_background_4,R.id.tv_prop_photo_4,R.id.tv_prop_num_4,R.id.tv_prop_name_4},
                {R.id.ll_cumulative_background_5,R.id.tv_cumulative_leiji_5,R.id.tv_cumulative_day_5,R.id.tv_cumulative_tian_5,R.id.tv_prop_ok_5,R.id.tv_prop_photo_background_5,R.id.tv_prop_photo_5,R.id.tv_prop_num_5,R.id.tv_prop_name_5},
                {R.id.ll_cumulative_background_6,R.id.tv_cumulative_leiji_6,R.id.tv_cumulative_day_6,R.id.tv_cumulative_tian_6,R.id.tv_prop_ok_6,R.id.tv_prop_photo_background_6,R.id.tv_prop_photo_6,R.id.tv_prop_num_6,R.id.tv_prop_name_6},
                {R.id.ll_cumulative_background_7,R.id.tv_cumulative_leiji_7,R.id.tv_cumulative_day_7,R.id.tv_cumulative_tian_7,R.id.tv_prop_ok_7,R.id.tv_prop_photo_background_7,R.id.tv_prop_photo_7,R.id.tv_prop_num_7,R.id.tv_prop_name_7}
        };
        //header
        if(cd<10){
            // Uses the same digit split as the reward popup: 23 shows 2 and 3, and 7 shows 0 and
            // 7.
            tvCumulativeShiwei.setText("0");
            tvCumulativeGewei.setText(cd+"");
        }else{
            int shiwei = cd/10;
            int gewei = cd%10;
            tvCumulativeShiwei.setText(shiwei+"");
            tvCumulativeGewei.setText(gewei+"");
        }

        //sort
        Collections.sort(tlBeanList, new Comparator<GameSignCheckInfoEntity.TlBean>() {
            // Sorting reorders the caller's list in place, so tile i holds the entry with the i-th
            // smallest days value.
            @Override
            public int compare(GameSignCheckInfoEntity.TlBean lhs, GameSignCheckInfoEntity.TlBean rhs) {
                return lhs.getDays().compareTo(rhs.getDays());
            }
        });
        for(int i= 0 ; i< 7; i++){
            GameSignCheckInfoEntity.TlBean bean = tlBeanList.get(i);
                //文本数字
                TextView tv_cumulative_tv_cumulative_day = (TextView) findViewById(contentId[i][2]);
                tv_cumulative_tv_cumulative_day.setText(bean.getDays()+"");
                //赠品
                String url = NetResources.GoodsPath + bean.getId() + ".jpg";
                GlideImageLoader.load(this,"http://app.game.example/h5/msdata/msimg/border/level_"+bean.getQuality()+"@2x.png",(ImageView) findViewById(contentId[i][5]));
                GlideImageLoader.loadWithHolderNoAnimation(this,url,(ImageView) findViewById(contentId[i][6]),R.color.game_sign_no_check,R.color.game_sign_no_check);
                //赠品数量
                TextView tv_prop_num = (TextView) findViewById(contentId[i][7]);
                // The quantity badge is hidden for counts of 0 or below.
                if(bean.getCount()> 0){
                    tv_prop_num.setVisibility(View.VISIBLE);
                    tv_prop_num.setText(bean.getCount()+"");
                }else{
                    tv_prop_num.setVisibility(View.GONE);
                }
                //赠品名字
                TextView tv_prop_name = (TextView) findViewById(contentId[i][8]);
                tv_prop_name.setText(bean.getName());
                // A checkin value of 1 marks a reached milestone.
                if(bean.getCheckin() == 1) {
                    findViewById(contentId[i][0]).setBackgroundResource(R.color.game_sign_check_in);
                    //第几次累计签到（底部）
                    TextView tvCumulativeLeijiIndex = (TextView) findViewById(contentId[i][1]);
                    tvCumulativeLeijiIndex.setTextColor(getResources().getColor(R.color.cumulative_check_in_no_text));
                    //文本结
                    TextView tv_cumulative_tian = (TextView) findViewById(contentId[i][3]);
                    tv_cumulative_tian.setTextColor(getResources().getColor(R.color.cumulative_check_in_no_text));
                    //对勾
                    findViewById(contentId[i][4]).setVisibility(View.VISIBLE);
                }else{//没有签到的
                    findViewById(contentId[i][0]).setBackgroundResource(R.color.cumulative_check_in_no);
                    //第几次累计签到（底部）
                    TextView tvCumulativeLeijiIndex = (TextView) findViewById(contentId[i][1]);
                    tvCumulativeLeijiIndex.setTextColor(getResources().getColor(com.dh.paysdk.R.color.white));
                    //文本结
                    TextView tv_cumulative_tian = (TextView) findViewById(contentId[i][3]);
                    tv_cumulative_tian.setTextColor(getResources().getColor(com.dh.paysdk.R.color.white));
                    //对勾
                    findViewById(contentId[i][4]).setVisibility(View.GONE);
                }

        }
    }
    /**
     * 设置游戏推荐栏目
     * @param gameList
     */
    private void setGameRecommend(List<GameSignCheckInfoEntity.GlBean> gameList) {
        // Hides the section for a null or empty list; otherwise shows it as a horizontal
        // RecyclerView with a new adapter on each load.
        gameRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_game_list);
        if(gameList == null || gameList.size() ==0){
            findViewById(R.id.rl_game_recommend).setVisibility(View.GONE);
            gameRecyclerView.setVisibility(View.GONE);
        }else {
            findViewById(R.id.rl_game_recommend).setVisibility(View.VISIBLE);
            gameRecyclerView.setVisibility(View.VISIBLE);
        /* 实现横向列表的 */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gameRecyclerView.setLayoutManager(linearLayoutManager);
            RecyclerViewCheckInRecommendAdapter adapter = new RecyclerViewCheckInRecommendAdapter(this, gameList);
            gameRecyclerView.setVisibility(View.VISIBLE);
            //设置适配器
            gameRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * For the binding request, a result equal to REQUEST_CODE plus a phone extra shows the number
     * and reloads the record. Anything else reopens the binding prompt, so the user either binds
     * or leaves through its cancel. Request code 2 reloads the last loaded month. The superclass
     * is called last in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(REQUEST_CODE == requestCode){
            if(REQUEST_CODE == resultCode && data!=null && data.hasExtra("phone")){
                String phonePhone = data.getStringExtra("phone");
                tvBandingPhone.setText(phonePhone);
                ivBandingLogo.setBackgroundResource(R.mipmap.ic_ybd);
                loadingCheckData(getYearAndMouth());
            }else{
                showBandingPhone();
            }
        }else if(requestCode == REQUEST_CODE_RECHARGE){
            //充值回调请求代码
           if(currentMonth != null && currentMonth.length() >0) {
               loadingCheckData(currentMonth);
           }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * REQUEST_CODE doubles as the success result code expected from the binding screen.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_RECHARGE = 2;
    public static final int RESUST_CODE = 1;
    /**
     * 跳转到绑定手机界面
     */
    private void startToBandingPhone() {
        // The binding screen is opened for a result under REQUEST_CODE, handled in
        // onActivityResult; SINGLE_TOP avoids a second copy when it is already on top.
        Intent intent = new Intent(this, BindingPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * 设置状态栏透明
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit in the window flags and leaves the others
        // as they are.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 重新登录
     */
    private void relogin() {
        // Clears the stored login flag, opens the login screen with from=checkin and a slide-in
        // animation, and closes this page.
        UserInfoPreference.setIsLogin(this, false);
        Intent intent = new Intent(ActivityGameSign.this,
                LoginWebService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("from", "checkin");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,
                 R.anim.push_left_out);
        finish();
    }
    /**
     * 显示区域选择对话框
     * @param areaBeen
     */
    private void showAreaSelect(List<GameSignCheckInfoEntity.AreasBean> areaBeen) {
        // Shows the server's areas in a non-cancelable dialog, listing only the group for the
        // current login type. A tap stores the position and checks whether the user has a game
        // role in that area. The close button and an empty area list both exit the page.
        if (areaBeen != null && areaBeen.size() > 0) {
            selArea = new Dialog(this);
            selArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
            factory = LayoutInflater.from(this);
            view = factory.inflate(R.layout.select_town_dialog, null);
            ImageView towmDialogClose = (ImageView) view.findViewById(R.id.town_dialog_close);
            towmDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            ListView towmDialogList = (ListView) view.findViewById(R.id.town_dialog_list);
            areaList.clear();
            wegameAreaList.clear();
            for (GameSignCheckInfoEntity.AreasBean areas : areaBeen) {
                Town town = new Town();
                town.setName(areas.getAreaName());
                town.setId(areas.getAreaId());
                if (town.getId() == 17 || town.getId() == 18) {
                    wegameAreaList.add(town);
                } else {
                    areaList.add(town);
                }
            }
            TownAdapter townAdapter = null;
            if (UserInfoPreference.isWeGameLogin(this)) {
                townAdapter = new TownAdapter(this, wegameAreaList);
            } else {
                townAdapter = new TownAdapter(this, areaList);
            }
            towmDialogList.setAdapter(townAdapter);
            towmDialogList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The position is saved before the request so changeAreaId and
                            // bandingArea can find the chosen area when the answer arrives.
                            tListIndex = i;
                            if (UserInfoPreference.isWeGameLogin(ActivityGameSign.this)) {
                                checkUserInf(wegameAreaList.get(i).getId() + "", UserManager.user.getUid());
                            } else {
                                checkUserInf(areaList.get(i).getId() + "", UserManager.user.getUid());
                            }

                        }
                    });
            selArea.setCancelable(false);
            selArea.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goBack();
                }
            });
            selArea.getWindow().setContentView(view);
            selArea.show();
        } else {
            MyToast.showToast(this, "大区列表为空，请稍后重试");
            goBack();
        }
    }
    /**
     * 检查区服
     * @param vip 区服ID
     * @param mid 用户ID
     */
    private void checkUserInf(String vip, String mid) {
        // Substitutes the area id, account id and stored token into the query template by plain
        // text replacement and asks whether a role exists there. The answer goes to changeAreaId.
        String url = "https://ts-app.game.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue";
        String acvip = vip;
        String acid = mid;
        String token = UserManager.loginUser.getToken();
        url = url.replace("acAreaValue", acvip).replace("acAccountValue", acid)
                .replace("acTokenValue", token);

        VolleyHttpUtil.doGetRequest(this, url, TAG, CONNECT_NET_TIMEOUT,
                new VolleyInterface(this, VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        changeAreaId(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        rlLoadingView.setVisibility(View.GONE);
                        MyToast.showToast(ActivityGameSign.this, "大区绑定检查失败，请重试！");
                    }
                });
    }
    /**
     * 根据网络分析的结果变区
     */
    private void changeAreaId(String result) {
        // Expects JSON with an integer result and a NickName. Result 1 with a non-empty name asks
        // the user to confirm binding to that area; anything else toasts that no role exists
        // there. A missing result key makes getInt throw, and only the stack trace is printed.
        // optString returns an empty string for a missing name, which the length check catches.
        if (result != null && result.length() != 0) {
            try {
                JSONObject ObjectO = new JSONObject(result);
                int resultInt = ObjectO.getInt("result");
                final String name = ObjectO.optString("NickName");
                if (resultInt == 1 && name != null && name.length() != 0) {
                    if (UserInfoPreference.isWeGameLogin(ActivityGameSign.this)) {
                        showComfirmDialog("大区：" + wegameAreaList.get(tListIndex).getName() + "，昵称：" + name + "\n您确定绑定该大区么？");
                    } else {
                        showComfirmDialog("大区：" + areaList.get(tListIndex).getName() + "，昵称：" + name + "\n您确定绑定该大区么？");
                    }
                } else {
                    if (UserInfoPreference.isWeGameLogin(this)) {
                        Toast.makeText(this, "您在大区(" + wegameAreaList.get(tListIndex).getName() + ")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(this, "您在大区(" + areaList.get(tListIndex).getName() + ")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            MyToast.showToast(ActivityGameSign.this, "绑定大区失败，请检查您的网络后再重试！");
        }
    }
    /**
     * 询问对话框
     *
     * @param text
     */
    private void showComfirmDialog(String text) {
        // Confirm binds the area and closes both this dialog and the area list; cancel closes only
        // this one, so another area can be picked. After show() the width is set to 80% of the
        // display, for example 864 px on a 1080 px screen.
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewQ = layoutInflater.inflate(
                R.layout.common_dialog_alert, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(viewQ, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView btnSure = (TextView) viewQ.findViewById(R.id.btn_confirm);
        TextView textView = (TextView) viewQ.findViewById(R.id.note_text);
        textView.setText(text);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandingArea();
                dialog.cancel();
                if(selArea != null ){
                    selArea.dismiss();
                }
            }
        });
        TextView btnCancel = (TextView) viewQ.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(viewQ);
        dialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = dialog.getWindow()
                .getAttributes();
        dialogParams.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(dialogParams);
    }
    /**
     * 绑定大区
     */
    private void bandingArea() {
        // 提交服务器
        ClientServerThread csThread = M3GService.getCsThread();
        // Sends the chosen area id through the client-server thread; if that call returns false,
        // nothing else changes. On success the user's area, the area label and the check-in record
        // are refreshed. Without the thread, an offline toast is shown.
        if (csThread != null) {
            if (UserInfoPreference.isWeGameLogin(this)) {
                if (!csThread.updateUserInfo(ParamCode.AREAID.number, "" + wegameAreaList.get(tListIndex).getId())) {
                    return;
                }
                UserManager.user.setAreaId(wegameAreaList.get(tListIndex).getId());
                tvAreaName.setText(wegameAreaList.get(tListIndex).getName());
                loadingCheckData(getYearAndMouth());
            } else {
                if (!csThread.updateUserInfo(ParamCode.AREAID.number, "" + areaList.get(tListIndex).getId())) {
                    return;
                }
                UserManager.user.setAreaId(areaList.get(tListIndex).getId());
                tvAreaName.setText(areaList.get(tListIndex).getName());
                loadingCheckData(getYearAndMouth());
            }
        } else {
            Toast.makeText(ActivityGameSign.this,
                    "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 返回退出
     */
    private void goBack() {
        // Dismisses the area dialog, if one exists, before closing the page.
        if(selArea != null){
            selArea.dismiss();
        }
        finish();
    }
    /**
     * 显示时钟对话框
     */
    private void showClockSettingDialog() {
        // Reads the saved time first so the dialog opens at it, 12:00 by default. Confirm
        // schedules a daily repeating RTC_WAKEUP alarm to AlarmReceiver, updates the label and
        // stores the time with flag 1. Shutdown cancels the alarm, resets the label and stores
        // flag 0.
        readClock();
        csDialog = new ClockSettingDialog(this, hour, minute);
        csDialog.show();
        csDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        csDialog.setOnDateDialogListener(new ClockSettingDialog.DateDialogListener() {
            @Override
            public void getDate() {
                hour = csDialog.getSettingHour();
                minute = csDialog.getSettingMinute();
                // A minute of 60 or more is reset to 0 rather than rolling into the next hour.
                if (minute >= 60) {
                    minute = 0;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Intent intent = new Intent(ActivityGameSign.this,
                        AlarmReceiver.class);
                // Shutdown builds the same receiver intent with request code 0, so its cancel
                // matches the alarm set here.
                PendingIntent sender = PendingIntent.getBroadcast(
                        ActivityGameSign.this, 0, intent, 0);
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                // A time already passed today fires first tomorrow. Set at 14:00 for 09:30, the
                // first alarm comes 24 h after today's 09:30, then every 86,400,000 ms.
                if(calendar.getTimeInMillis() < System.currentTimeMillis()){//早于当前时间就设置明天的通知，从而设置成每天定时
                    am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis() + 24 * 3600 * 1000,24 * 3600 * 1000, sender);
                }else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),24 * 3600 * 1000, sender);
                }
                setClockTxt();
                saveClock(1);
            }

            @Override
            public void shutdown() {
                Intent intent = new Intent(ActivityGameSign.this,AlarmReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(ActivityGameSign.this, 0, intent, 0);
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(sender);
                ivClockMessage.setText("设置闹钟提醒");
                saveClock(0);
            }
        });
    }
    /**
     * 提醒存储
     *
     * @param result
     */
    private void saveClock(int result) {
        // Writes hour, minute and the on/off flag together to user_info; commit writes
        // synchronously.
        SharedPreferences sp = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("check_in_clock_hour", hour);
        editor.putInt("check_in_notify", result);
        editor.putInt("check_in_clock_minute", minute);
        editor.commit();
    }
    /**
     * 读提醒
     */
    private void readClock() {
        // Defaults to 12:00 when nothing has been saved.
        SharedPreferences sp = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        hour = sp.getInt("check_in_clock_hour", 12);
        minute = sp.getInt("check_in_clock_minute", 00);
    }
    /**
     * 提醒判断
     *
     * @return
     */
    private int isClock() {
        // Returns 1 after a reminder is set, and 0 after shutdown or if none was ever set.
        SharedPreferences sp = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sp.getInt("check_in_notify", 0);
    }

    /**
     * 设置提醒文字状态
     */
    private void setClockTxt() {

        // Zero-pads both parts: 9 and 5 give 09:05, and 12 and 30 give 12:30.
        String str = hour > 9 ? "签到提醒  " + hour : "签到提醒  0" + hour;
        str = str + ":";
        str = minute > 9 ? str + minute : str + "0" + minute;
        ivClockMessage.setText(str);
    }
    /**
     * 广告App的安装或静默下载
     * @param advertiseInfo
     */
    private void controlAdvertisement(GameSignCheckInfoEntity.AdBean advertiseInfo) {
        // Installs a local APK whose download record has status 3. Otherwise, only on Wi-Fi and
        // only if this page has not started one, it starts the download service for the ad's link
        // with auto-install turned off. Failures are printed and ignored.
        try{
            AppTuiJianInfo appTuiJianInfo = new AppTuiJianInfo();
            appTuiJianInfo.icon = advertiseInfo.getIcon();
            appTuiJianInfo.mpgk = advertiseInfo.getPkg();
            appTuiJianInfo.downloadurl = advertiseInfo.getLink();
            appTuiJianInfo.name = advertiseInfo.getTitle();
            //检查该应用的安装包是否已经存在本地，已下载完整则直接安装
            File iconFile = DownloadUtils.getApkFile(appTuiJianInfo.downloadurl);
            if (iconFile != null && iconFile.exists()) {
                try {
                    DownloadTask task = new DownloadDao(getApplicationContext()).queryTask(appTuiJianInfo.downloadurl);
                    // Errors while reading the download record fall through to the download path.
                    if (task != null && task.getStatus() == 3) {
                        M3GLOG.logI(TAG,"已经下载完整") ;
                        DownloadUtils.installApk(this.getApplicationContext(), DownloadUtils.getApkFile(appTuiJianInfo.downloadurl));
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //只有在WIFI网络下静默下载
            if (!SystemUtils.isWifiNetwork(this)) {
                return;
            }

            if(!isDownloading){
                Intent downloadIntent = new Intent("com.caltanex.download.sdk.DownloadService");
                // The service reads type, url and an extra JSON built from the app info.
                // Auto-install is switched off so the APK is installed only from the ad button.
                downloadIntent.putExtra("type", 6);
                downloadIntent.putExtra("url", appTuiJianInfo.downloadurl);//download url
                try {
                    String extraStr = appTuiJianInfo.makeExtraData();
                    if(extraStr != null && extraStr.length()>0){
                        JSONObject jsonObject = new JSONObject(extraStr);
                        jsonObject.put("isAutoInstallApk", false); //不自动安装
                        downloadIntent.putExtra("extra", jsonObject.toString());//app data,json format
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                M3GLOG.logI(TAG,"开始下载App") ;
                this.startServiceWithIntent(downloadIntent);
                // Set after the start request, and only when Wi-Fi was present.
                isDownloading = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Turns the action-only intent into an explicit one before starting the service, since newer
     * Android releases reject implicit intents for services.
     */
    private void startServiceWithIntent(Intent intent) {
        startService(new Intent(ExplicitIntent.createExplicitFromImplicitIntent(this, intent)));
    }

    /**
     * 签到信息实体类
     */
    private class CheckDayInfoEntity{
        /**
         * Holds per-day values copied from the server's day list and looked up by yyyyMMdd in
         * generateCalendarMain, where check == 1 means checked in.
         */
        String id; //礼品id
        int check; //是否已经签到
        int count; //礼品数量
        int quality; //品质
    }
}
