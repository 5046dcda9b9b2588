/*
 * Drives the camp screen. On creation it registers for EventBus camp events, builds five bottom
 * sheets, wires the clicks, starts a one-second Timer and asks the presenter for daily mission
 * data. Each reply with status 1000 passes through updateCampData, which keeps the latest non-null
 * user and recruit beans, and then through updateMyInfo to redraw the header; the daily-mission
 * and recruit replies also run updateCamp, which maps the recruit status onto the static
 * CAMPSTATUS and lets updateCampUIStatus show the matching tent, Mm GIFs and recruit button. The
 * Timer thread posts MSG_CAMP_TIMERTASK to mHandler only while timeCondition is true, so progress
 * and countdown are computed on the main thread. Recruit clicks send op 2 or 5 through recruitOp,
 * and currentOP decides which follow-up dialog dealRecruitOperator shows.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampBaseResp;
import com.dh.mengsanguoolex.bean.net.CampRecruitBean;
import com.dh.mengsanguoolex.bean.net.CampUserBean;
import com.dh.mengsanguoolex.event.EventKDCamp;
import com.dh.mengsanguoolex.mvp.contract.CampMainContract;
import com.dh.mengsanguoolex.mvp.presenter.CampMainPresenter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.DHLoggerUtils;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements CampMainContract.IView, so the presenter reports each request through the matching
 * onSuccessBy.../onErrorBy... pair and toggles the wait dialog through showLoading and
 * hideLoading.
 */
public class CampMainActivity  extends BaseMVPActivity<CampMainPresenter> implements CampMainContract.IView {
    private final String TAG = "CampMainActivity";

    /**
     * Each tag is used twice: as the argument to the sheet's newInstance and as the
     * FragmentManager tag when that sheet is shown.
     */
    public static final String CAMP_EXCHANGE = "CAMP_EXCHANGE";
    public static final String CAMP_MISSION = "CAMP_MISSION";
    public static final String CAMP_PROPS = "CAMP_PROPS";
    public static final String CAMP_DYNAMIC = "CAMP_DYNAMIC";
    public static final String CAMP_FRIEND = "CAMP_FRIEND";
    /** 当前军营状态类型 */
    public static CampStatus CAMPSTATUS = CampStatus.READY;
    /** 当前远征最大进行时间（秒） */
    private static final int MAX_RECRUIT_TIME = 2 * 60 * 60;
    /** 当前操作类型（2=>开启招募 5=>收获招募结果） */
    private static final int OP_RECRUIT = 2;
    /**
     * Together with OP_RECRUIT this is stored in currentOP before each request; the values match
     * the literal status numbers that recruitOp writes into the request body.
     */
    private static final int OP_HARVEST = 5;

    /**
     * Message codes handled by mHandler. The two START codes re-post themselves after each GIF
     * duration, which forms a loop, and the STOP codes end that loop by removing the pending START
     * message.
     */
    private final static int MSG_CAMP_TIMERTASK = 0x01; //定义Message类型数据
    private final static int MSG_START_MY_MM_GIF = 0x02; //定义我的梦梦启动
    private final static int MSG_STOP_MY_MM_GIF = 0x03; //定义我的梦梦停止
    private final static int MSG_START_FRIEND_MM_GIF = 0x04; //定义好友梦梦启动
    private final static int MSG_STOP_FRIEND_MM_GIF = 0x05; //定义好友梦梦停止

    @BindView(R.id.btn_CampBack) ImageView btnBack;
    @BindView(R.id.btn_CampTips) ImageView btnStrategy;
    @BindView(R.id.btn_CampExchange) ImageView btnExchange;
    @BindView(R.id.btn_CampMission) ImageView btnMission;
    @BindView(R.id.btn_CampProps) ImageView btnProps;
    @BindView(R.id.btn_CampDynamic) ImageView btnDynamic;
    @BindView(R.id.btn_CampFriends) ImageView btnFriend;
    /**
     * Red dot on the dynamic button, shown from a stored preference flag and hidden once the
     * dynamic sheet is opened.
     */
    @BindView(R.id.ivCampDot) ImageView ivDynamicDot;

    /**
     * Root whose background onResume swaps between the day and night images.
     */
    @BindView(R.id.camp_main_root) ConstraintLayout campMainRoot;
    @BindView(R.id.camp_status_bar_view) View statusBarView;

    @BindView(R.id.ivCampTentImg) ImageView ivTentImg;
    @BindView(R.id.ivCampLevelBulletin) ImageView ivLevelBulletin;
    @BindView(R.id.ivMmMy) GifImageView ivMmMy;
    /**
     * Holds the GifDrawable most recently created for my Mm, so that MSG_STOP_MY_MM_GIF can stop
     * it.
     */
    private GifDrawable myMmGif;
    @BindView(R.id.ivMmFriend) GifImageView ivMmFriend;
    /**
     * Holds the GifDrawable most recently created for the friend's Mm, so that
     * MSG_STOP_FRIEND_MM_GIF can stop it.
     */
    private GifDrawable friendMmGif;
    @BindView(R.id.tvMmFriendNick) StrokeTextView tvMmFriendNick;
    /**
     * Shown instead of ivMmMy only in the READY state when the recruit bean reports a non-zero Mm
     * status; a click opens the friend camp.
     */
    @BindView(R.id.llCampMmLittle) FrameLayout boxLittleMm;
    @BindView(R.id.ivCampBonfire) ImageView ivBonfire;

    @BindView(R.id.ivCampHeadIcon) RoundImageView ivHeadIcon;
    @BindView(R.id.tvCampSoldier) StrokeTextView tvSoldier;
    @BindView(R.id.tvCampTokenNum) StrokeTextView tvToken;

    @BindView(R.id.pbCampExpProgress) ProgressBar pbExpProgress;
    @BindView(R.id.tvCampExpText) StrokeTextView tvExpText;

    @BindView(R.id.rlCampRecruitTips) RelativeLayout boxRecruitTips;
    @BindView(R.id.tvCampRecruitTipsText) StrokeTextView tvRecruitTipsText;

    /**
     * Recruit button whose click behaviour depends on CAMPSTATUS: start a recruit, show a toast,
     * or harvest.
     */
    @BindView(R.id.rlCampRecruit) RelativeLayout btnRecruit;
    /**
     * Filled by campCountingProgress with a 0–100 percentage of the fixed recruit duration.
     */
    @BindView(R.id.pbCampRecruitProgress) RecruitProgressbar pbRecruitProgress;
    @BindView(R.id.llCampRecruitTime) LinearLayout boxRecruitTime;
    @BindView(R.id.ivCampRecruitStateIcon) ImageView ivRecruitStateIcon;
    @BindView(R.id.tvCampRecruitTimeText) StrokeTextView tvRecruitTimeText;
    @BindView(R.id.tvCampRecruitStateText) StrokeTextView tvRecruitStateText;

    @Override protected int getLayoutId() { return R.layout.activity_camp_main; }

    /**
     * ImmersionBar uses statusBarView as a spacer under the system status bar.
     */
    @Override protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(statusBarView).init();
    }

    @Override protected CampMainPresenter bindPresenter() {
        return new CampMainPresenter();
    }

    /**
     * Each sheet is created once in initView and the same instance is shown on every click of its
     * button.
     */
    private PropsBottomSheet propsBottomSheet;
    private ExchangeBottomSheet exchangeBottomSheet;
    private MissionBottomSheet missionBottomSheet;
    private DynamicBottomSheet dynamicBottomSheet;
    private FriendBottomSheet friendBottomSheet;

    /**
     * Written by recruitOp before the request goes out, so that dealRecruitOperator knows which
     * operation the reply answers.
     */
    private int currentOP = OP_RECRUIT;
    /**
     * Null until the first successful reply. updateCampData replaces it only with a non-null bean,
     * and most UI methods return early while it is null.
     */
    public CampUserBean userInfo;
    /**
     * Recruit state bean that supplies level, recruit status, Mm status, times and the result
     * code; it follows the same replace-only-when-non-null rule as userInfo.
     */
    public CampRecruitBean recruitInfo;
    /** 军营当前时间 */
    private long campCurrentTime = 0;
    /** 远征开始时间 */
    private long recruitStartTime = 0;
    /**
     * One Timer for the life of the activity with one task scheduled on it; onDestroy cancels and
     * purges it and then sets it to null.
     */
    private Timer progressTimer = new Timer();;
    /**
     * Single task instance scheduled on progressTimer. Progress updates are switched on and off by
     * flipping its flag, never by rescheduling it.
     */
    private CampTimerTask campTimerTask = null;

    /**
     * Set from the server value in updateMyInfo, then clamped by updateCamp to the cap of the
     * current level, so after updateCamp it holds the displayed value rather than the raw one.
     */
    private int myExperience = 0;
    /**
     * Negative values from the server are shown as 0.
     */
    private int mySoldier;
    /**
     * Clamped to 0..100. The recruit click treats a value of 0 as "not enough tokens".
     */
    private int myToken;

    /**
     * Registers with EventBus first, so camp events can be received as soon as the screen exists.
     */
    @Override public void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        this.exchangeBottomSheet = ExchangeBottomSheet.newInstance(CAMP_EXCHANGE);
        this.missionBottomSheet = MissionBottomSheet.newInstance(CAMP_MISSION);
        this.propsBottomSheet = PropsBottomSheet.newInstance(CAMP_PROPS);
        this.dynamicBottomSheet = DynamicBottomSheet.newInstance(CAMP_DYNAMIC);
        this.friendBottomSheet = FriendBottomSheet.newInstance(CAMP_FRIEND);
        initClick();
        // The timer is set up before initData sends the first request, so campTimerTask already
        // exists when an ONGOING reply calls startCampTimeTask; that method does nothing while the
        // task is null.
        initTimer();
        initData();
        // The dot is shown only while the stored flag is true; opening the dynamic sheet clears
        // the flag.
        if (UserInfoPreference.isShowCampDynamicDot(this) && ivDynamicDot.getVisibility() == View.GONE) {
            ivDynamicDot.setVisibility(View.VISIBLE);
        }
        // The avatar is loaded only when a user is available, and the default circle image serves
        // both as placeholder and as error image.
        if (KDUserManager.getUser() != null)  {
            GlideImageLoader.loadWithHolderNoAnimation(this, KDUserManager.getUser().getAvatar(),
                    ivHeadIcon, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
        }
    }

    /**
     * 按照当前时间调整背景setBackground，如果当前时间在8:00--18:00之间则封面为白天否则为夜晚
     */
    @Override protected void onResume() {
        // The background is chosen again on every resume, so coming back to the screen after 18:00
        // switches it to night. The bonfire image is lit only at night.
        super.onResume();
        if (isDayTimeScope()) {
            this.campMainRoot.setBackgroundResource(R.drawable.camp_main_bg_daytime);
            this.ivBonfire.setImageResource(R.drawable.camp_bonfire_off);
        } else {
            this.campMainRoot.setBackgroundResource(R.drawable.camp_main_bg_night);
            this.ivBonfire.setImageResource(R.drawable.camp_bonfire_on);
        }
    }

    @Override protected void onDestroy() {
        // Unregisters before teardown, so EventBus no longer delivers events to this activity.
        EventBus.getDefault().unregister(this);
        // Removes the pending START messages, because each handled START schedules the next one
        // and would otherwise keep loading GIFs after destroy.
        if (mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
            mHandler.removeMessages(MSG_START_MY_MM_GIF);
        }
        if (mHandler.hasMessages(MSG_START_FRIEND_MM_GIF)) {
            mHandler.removeMessages(MSG_START_FRIEND_MM_GIF);
        }
        // cancel stops further runs of the task and purge drops cancelled tasks from the Timer's
        // queue; the field is then set to null.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer.purge();
            this.progressTimer = null;
        }
        // The task is cancelled as well and its reference dropped, so startCampTimeTask and
        // closeCampTimeTask become no-ops from here on.
        if (this.campTimerTask != null) {
            this.campTimerTask.cancel();
            this.campTimerTask = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // Starts the refresh chain. A successful daily-mission reply then requests game info, so
        // one call here leads to two requests. Camp events also call this method to reload
        // everything.
        mPresenter.getDailyMission();
    }

    private void initClick() {
        this.btnBack.setOnClickListener(v -> finish());
        // Opens the camp FAQ screen.
        this.btnStrategy.setOnClickListener(v -> startActivity(new Intent(this, CampFAQActivity.class)));
        this.btnExchange.setOnClickListener(v -> this.exchangeBottomSheet.show(getSupportFragmentManager(), CAMP_EXCHANGE));
        this.btnMission.setOnClickListener(v -> this.missionBottomSheet.show(getSupportFragmentManager(), CAMP_MISSION));
        this.btnProps.setOnClickListener(v -> this.propsBottomSheet.show(getSupportFragmentManager(), CAMP_PROPS));
        // Opening the dynamic sheet hides the dot and also stores false, so the dot stays hidden
        // on the next initView.
        this.btnDynamic.setOnClickListener(v -> {
            this.dynamicBottomSheet.show(getSupportFragmentManager(), CAMP_DYNAMIC);
            if (this.ivDynamicDot.getVisibility() == View.VISIBLE) {
                this.ivDynamicDot.setVisibility(View.GONE);
            }
            UserInfoPreference.setShowCampDynamicDot(this, false);
        });
        this.btnFriend.setOnClickListener(v -> this.friendBottomSheet.show(getSupportFragmentManager(), CAMP_FRIEND));
        // What a click does depends on CAMPSTATUS. READY starts a recruit only if recruitInfo is
        // loaded, the Mm status is 0 and tokens are above 0. ONGOING only shows a toast. DONE
        // harvests without further checks. In READY a click does nothing while recruitInfo is
        // still null.
        this.btnRecruit.setOnClickListener(v -> {
            if (CampStatus.READY == CAMPSTATUS) {
                if (recruitInfo != null) {
                    if (recruitInfo.getMmStatus() == 0) {
                        // myToken is the 0..100 value already clamped by updateMyInfo, so a server
                        // value of 0 or below opens the token dialog instead of sending a request.
                        if (myToken <= 0) {
                            showTokenDeficiencyDialog();
                        } else {
                            //开启招募请求
                            recruitOp(OP_RECRUIT);
                        }
                    } else {
                        // A non-zero Mm status in READY blocks recruiting and only shows this
                        // toast.
                        KDToast.showToast(this, "梦梦不在家，无法开启招募哦~");
                    }
                }
            } else if (CampStatus.ONGOING == CAMPSTATUS) {
                KDToast.showToast(this, "正在招募中哦~");
            } else if (CampStatus.DONE == CAMPSTATUS) {
                //收取所有结果
                recruitOp(OP_HARVEST);
            }
        });
        // Does nothing until recruitInfo is loaded. Otherwise it opens the friend camp for the
        // hire uid and passes the user's icon only when userInfo is present.
        this.boxLittleMm.setOnClickListener(v -> {
            if (recruitInfo == null) return;
            Intent intent = new Intent(this, CampFriendActivity.class);
            // With CLEAR_TOP, if a CampFriendActivity is already in the task, the activities above
            // it are cleared rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("friendUid", recruitInfo.getHireUid());
            //携带用户头像数据
            if (userInfo != null) {
                intent.putExtra("headIcon", userInfo.getIcon());
            }
            startActivity(intent);
        });
    }

    /**
     * Fires every 1000 ms after a 1 ms delay for the whole life of the activity, but the task
     * sends nothing until timeCondition becomes true. A TimerTask can be scheduled only once, so
     * this method must run only once per task.
     */
    private void initTimer() {
        if (campTimerTask == null) {
            campTimerTask = new CampTimerTask();
        }
        campTimerTask.timeCondition = false;
        //周期1000毫秒，开始为1毫秒
        progressTimer.scheduleAtFixedRate(campTimerTask, 1, 1000);
    }

    /**
     * Delivered on the main thread because the handler goes on to refresh views through initData
     * and the presenter callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventKDCamp evKDCamp) {
        if (evKDCamp == null) return;
        final int eventType = evKDCamp.getEventType();
        final Bundle bundle = evKDCamp.getBundle();
        switch (eventType) {
            case 1:
                // For type 1 an event without a bundle is ignored. Any opType, including an
                // unknown one, still leads to a reload; the three named ones only add a log line.
                if (bundle != null) {
                    final String opType = bundle.getString("opType");
                    if ("callBackMyMM".equals(opType)) {
                        //军营操作(好友军营)--召回
                        KDLog.i(TAG, "好友军营操作返回 -- 召回");
                    } else if ("plunder".equals(opType)) {
                        //军营操作(好友军营)--劫掠
                        KDLog.i(TAG, "获取每日任务数据 -- 劫掠");
                    } else if ("hire".equals(opType)) {
                        //军营操作--雇佣
                        KDLog.i(TAG, "获取每日任务数据 -- 雇佣");
                    }
                    //重新获取军营基本数据
                    initData();
                }
                break;
            // Type 2 reloads unconditionally. Event types other than 1 and 2 are ignored.
            case 2:
                //极光推送过来，刷新数据
                KDLog.i(TAG, "极光推送过来 -- 刷新数据");
                //重新获取军营基本数据
                initData();
                break;
        }
    }

    /**
     * currentOP is written before the request so that the reply handler can branch on it. The
     * click handler only ever passes OP_RECRUIT or OP_HARVEST.
     */
    private void recruitOp(int op) {
        this.currentOP = op;
        RequestBody rBody = null;
        switch (op) {
            case OP_RECRUIT:
                rBody = getRecruitRequestBody(2);
                break;
            case OP_HARVEST:
                rBody = getRecruitRequestBody(5);
                break;
        }
        // If the JSON body could not be built, getRecruitRequestBody returns null and that null is
        // what gets passed here.
        mPresenter.recruitOperator(rBody);
    }

    /**
     * Status 1000 initialises the camp and then chains the game-info request. Status 1002 sends
     * the user back to login. Any other status shows the server message as a toast. Exceptions
     * thrown while handling the reply are logged and never propagate.
     */
    @Override public void onSuccessByGetDailyMission(BaseResp<CampBaseResp> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000://成功
                    KDLog.i(TAG, "获取每日任务数据 成功");
                    dealCampInit(result.getData());
                    // Game info is requested only after the daily mission succeeds; its reply
                    // refreshes the header only.
                    mPresenter.getGameInfo();
                    // Counts one analytics event per successful camp load.
                    MobclickAgent.onEvent(this, "kdCampGame");
                    break;
                case 1002://重新登录
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.i(TAG, "获取每日任务数据 失败 statusCode = "+statusCode);
                    KDToast.showToast(this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "获取每日任务数据 异常 catch error = "+e.getMessage());
        }
    }

    /**
     * A network error is only logged, and the screen keeps whatever state it last showed.
     */
    @Override public void onErrorByGetDailyMission(Throwable throwable) {
        KDLog.e(TAG, "获取每日任务数据 异常 throwable = "+throwable.getMessage());
    }

    /**
     * Unlike the other two replies, a failure status here only logs and shows no toast.
     */
    @Override public void onSuccessByGetGameInfo(BaseResp<CampBaseResp> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000://成功
                    KDLog.i(TAG, "同步端游信息 成功");
                    dealGameInfo(result.getData());
                    break;
                case 1002://重新登录
                    KDUtils.startClearForLogin(this);
                    break;
                default://其他失败
                    KDLog.i(TAG, "同步端游信息 失败 statusCode = "+statusCode);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "同步端游信息 异常 catch error = "+e.getMessage());
        }
    }

    @Override public void onErrorByGetGameInfo(Throwable throwable) {
        KDLog.e(TAG, "同步端游信息 异常 throwable = "+throwable.getMessage());
    }

    /**
     * Status 1000 hands the data to dealRecruitOperator, which uses currentOP. Status 1002 means
     * re-login. Any other status shows the server message as a toast.
     */
    @Override public void onSuccessByRecruitOperator(BaseResp<CampBaseResp> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000://成功
                    KDLog.i(TAG, "招募操作 成功");
                    dealRecruitOperator(result.getData());
                    break;
                case 1002://重新登录
                    KDUtils.startClearForLogin(this);
                    break;
                default://失败
                    KDLog.i(TAG, "招募操作 失败 statusCode = "+statusCode);
                    KDToast.showToast(this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "招募操作 异常 catch error = "+e.getMessage());
        }
    }

    @Override public void onErrorByRecruitOperator(Throwable throwable) {
        KDLog.e(TAG, "招募操作 异常 throwable = "+throwable.getMessage());
    }

    /**
     * The presenter decides when these are called; a single shared WaitDialog is shown against
     * this activity.
     */
    @Override public void showLoading() {
        KDLog.d(TAG, "显示弹窗！");
        WaitDialog.getInstance().show(this);
    }

    @Override public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 构造招募操作请求体body
     * @param status 请求类型（2=>开启招募 5=>收获招募结果）
     * @return 返回请求体body
     */
    private RequestBody getRecruitRequestBody(int status) {
        // Builds a JSON body such as {"status":2,"os":"android","version":<app version name>} with
        // a UTF-8 JSON media type. If a JSONException is thrown, the method returns null.
        RequestBody body = null;
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("status", status);
            paramObj.put("os", "android");
            paramObj.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 更新接口返回的军营所有数据
     * @param data 接口数据实体对象
     */
    public void updateCampData(CampBaseResp data) {
        // A null reply is ignored entirely. A reply that lacks one of the two beans keeps the
        // earlier copy of that bean instead of clearing it.
        if (data == null) return;
        //更新我的军营数据
        final CampUserBean userBean = data.getUserinfo();
        KDLog.i(TAG, "updateCampData() -> "+userBean);
        //更新招募数据
        final CampRecruitBean campBean = data.getRecruitinfo();
        KDLog.i(TAG, "updateCampData() -> "+campBean);
        if (userBean != null) {
            this.userInfo = userBean;
        }
        if (campBean != null) {
            this.recruitInfo = campBean;
        }
    }

    /**
     * 初始化军营
     * @param data 接口数据实体对象
     */
    private void dealCampInit(CampBaseResp data) {
        //更新接口返回的军营数据和UI显示
        updateCampData(data);
        // updateCampData must run first because both update methods read the fields it sets.
        // updateMyInfo runs before updateCamp because it loads the raw experience that updateCamp
        // then clamps and draws.
        updateMyInfo();
        updateCamp();
    }

    /**
     * 处理同步端游信息
     * @param data 接口数据实体对象
     */
    private void dealGameInfo(CampBaseResp data) {
        //更新接口返回的军营数据和UI显示
        updateCampData(data);
        // Refreshes the header values only. The tent, experience bar and recruit state stay as
        // they were, although myExperience is reloaded to the raw server value.
        updateMyInfo();
    }

    /**
     * 处理招募具体操作
     * @param data 接口数据实体对象
     */
    private void dealRecruitOperator(CampBaseResp data) {
        //更新接口返回的军营数据和UI显示
        updateCampData(data);
        // If no recruit bean has ever arrived, the method stops after refreshing the header. Both
        // operations redraw the camp and then check the result code for a dialog; only starting a
        // recruit also records a click statistic.
        updateMyInfo();
        if (recruitInfo == null) return;
        KDLog.w(TAG, "当前招募操作："+this.currentOP);
        switch (this.currentOP) {
            case OP_RECRUIT:
                //统计：开启招募
                DHLoggerUtils.kdClickAgent(this, "kd_barracks", "kd_barracks_recruiting");
                updateCamp();
                dealDialogTips(recruitInfo);
                break;
            case OP_HARVEST:
                updateCamp();
                dealDialogTips(recruitInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 更新我的军营个人信息(上方用户信息)
     */
    public void updateMyInfo() {
        // Example: 15000 soldiers becomes 1.5 after division and is shown as "1.50万", while 9999
        // is shown as "9999" and -3 as "0". Tokens are clamped to 0..100, so a server value of 150
        // is shown as "100/100".
        if (userInfo == null) return;
        try {
            //经验
            this.myExperience = this.userInfo.getExperience();
            //令牌
            this.myToken = this.userInfo.getAppToken();
            //士兵
            this.mySoldier = this.userInfo.getReservists();
            if (mySoldier < 0) mySoldier = 0;
            if (mySoldier >= 10000) {
                // Dividing by 10000f keeps two decimals in the 万 unit; DecimalFormat "0.00" always
                // prints two digits after the point.
                String tgtNum = new DecimalFormat("0.00").format(mySoldier / 10000f);
                tvSoldier.setText(tgtNum + "万");
            } else {
                tvSoldier.setText(mySoldier+"");
            }
            if (this.myToken > 100) this.myToken = 100;
            if (this.myToken < 0) this.myToken = 0;
            this.tvToken.setText(myToken+"/100");
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.i(TAG, "updateMyInfo 异常 catch error = "+e.getMessage());
        }
    }

    /**
     * 根据其不同状态更新军营样式、UI数据
     */
    public void updateCamp() {
        // Returns while recruitInfo is null. Otherwise the tent, level badge and experience bar
        // follow the level: 2 caps at 1900, 3 at 6600, 4 shows a full bar with the uncapped value
        // over "∞", and any other level, including 1, caps at 200.
        if (recruitInfo == null) return;
        try {
            //更新等级帐篷和升级需要经验值
            int level = this.recruitInfo.getLevel();
            switch (level) {
                case 2:
                    //2级
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_2);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_2);
                    pbExpProgress.setMax(1900);
                    // The clamp writes back to the field. Example: level 2 with 2500 experience
                    // sets myExperience to 1900 and shows "1900/1900".
                    if (myExperience > 1900) {
                        this.myExperience = 1900;
                    }
                    pbExpProgress.setProgress(myExperience);
                    this.tvExpText.setText(myExperience+"/1900");
                    break;
                case 3:
                    //3级
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_3);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_3);
                    pbExpProgress.setMax(6600);
                    if (myExperience > 6600) {
                        this.myExperience = 6600;
                    }
                    pbExpProgress.setProgress(myExperience);
                    this.tvExpText.setText(myExperience+"/6600");
                    break;
                case 4:
                    //4级
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_4);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_4);
                    pbExpProgress.setMax(6600);
                    pbExpProgress.setProgress(6600);
                    this.tvExpText.setText(myExperience+"/∞");
                    break;
                // Level 1 and any unexpected level (0, 5, negative) all use the level-1 images and
                // the 200 cap.
                default:
                    //1级
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_1);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_1);
                    pbExpProgress.setMax(200);
                    if (myExperience > 200) {
                        this.myExperience = 200;
                    }
                    pbExpProgress.setProgress(myExperience);
                    this.tvExpText.setText(myExperience+"/200");
                    break;
            }
            //更新远征状态
            final int exStatus = this.recruitInfo.getRecruitStatus();
            // Recruit status 0, 1 and 2 map to READY, ONGOING and DONE. Any other value leaves
            // CAMPSTATUS as it was. The field is static, so its value belongs to the class and
            // outlives this activity instance.
            switch (exStatus) {
                case 1:
                    CAMPSTATUS = CampStatus.ONGOING;
                    break;
                case 2:
                    CAMPSTATUS = CampStatus.DONE;
                    break;
                case 0:
                    CAMPSTATUS = CampStatus.READY;
                    break;
            }
            updateCampUIStatus(CAMPSTATUS, recruitInfo);
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.i(TAG, "updateCamp 异常 catch error = "+e.getMessage());
        }
    }

    /**
     * 更新军营状态UI显示
     *
     * @param campStatus 军营当前状态
     * @param recruit 军营招募实体类
     */
    private void updateCampUIStatus(CampStatus campStatus, CampRecruitBean recruit) {
        // In READY the friend's Mm is hidden. Mm status 0 shows my animated Mm and the remaining
        // recruit count, and any other value shows the small Mm box with both GIFs stopped. In
        // both cases the progress timer is switched off and the bar reset to 0.
        if (recruit == null) return;
        if (CampStatus.READY == campStatus) {
            this.ivMmFriend.setVisibility(View.GONE);
            this.tvMmFriendNick.setVisibility(View.GONE);
            if (recruit.getMmStatus() == 0) {
                this.ivMmMy.setVisibility(View.VISIBLE);
                this.boxLittleMm.setVisibility(View.GONE);
                handlerMmGif(CampStatus.READY, 0);
                this.boxRecruitTips.setVisibility(View.VISIBLE);
                // Example: recruitTurn 3 shows "今天还可以募兵3次", and 0 shows that today's recruits are
                // used up.
                final int recruitTurn = recruit.getRecruitTurn();
                if (recruitTurn == 0) {
                    this.tvRecruitTipsText.setText("今天的募兵次数用完啦");
                } else {
                    this.tvRecruitTipsText.setText(String.format("今天还可以募兵%d次", recruitTurn));
                }
            } else {
                this.ivMmMy.setVisibility(View.GONE);
                this.boxLittleMm.setVisibility(View.VISIBLE);
                handlerMmGif(CampStatus.READY, 1);
                this.boxRecruitTips.setVisibility(View.GONE);
            }
            this.tvRecruitStateText.setText(R.string.camp_camp_action_recruit);
            this.ivRecruitStateIcon.clearAnimation();
            this.ivRecruitStateIcon.setBackgroundResource(R.drawable.camp_user_date_token);
            this.boxRecruitTime.setVisibility(View.GONE);
            this.pbRecruitProgress.setProgress(0);
            closeCampTimeTask();
        } else if (CampStatus.ONGOING == campStatus) {
            // In ONGOING only Mm status 0 and 2 change the friend views; any other value leaves
            // them as they were.
            this.ivMmMy.setVisibility(View.VISIBLE);
            this.boxLittleMm.setVisibility(View.GONE);
            final int mmStatus = recruit.getMmStatus();
            if (mmStatus == 0) {
                // 只显示我的梦梦
                this.ivMmFriend.setVisibility(View.GONE);
                this.tvMmFriendNick.setVisibility(View.GONE);
                handlerMmGif(CampStatus.ONGOING, 0);
            } else if (mmStatus == 2) {
                // 同时显示好友梦梦
                this.ivMmFriend.setVisibility(View.VISIBLE);
                this.tvMmFriendNick.setVisibility(View.VISIBLE);
                this.tvMmFriendNick.setText(recruit.getNick());
                handlerMmGif(CampStatus.ONGOING, 2);
            }
            //当前军营时间
            this.campCurrentTime = recruit.getDayTime() / 1000;
            //远征开始时间
            this.recruitStartTime = recruit.getStartTime() / 1000;
            //开启军营进度计时器
            startCampTimeTask();
            // The two time fields above hold seconds, because the server's millisecond values are
            // divided by 1000 (for example 5,000,000 ms becomes 5000 s). The timer is already
            // enabled, so the next tick advances the local clock and redraws the bar.
            this.boxRecruitTips.setVisibility(View.GONE);
            this.tvRecruitStateText.setText(R.string.camp_camp_action_recruit_ongoing);
            this.ivRecruitStateIcon.setBackgroundResource(R.drawable.camp_main_recruit_clock);
            //开始动画（顺时针摆动）
            RotateAnimation rotateAnimation = new RotateAnimation(0, 20,
                    Animation.RELATIVE_TO_SELF,0.5f,
                    Animation.RELATIVE_TO_SELF,0.5f);
            // The clock icon swings from 0 to 20 degrees around its centre. CycleInterpolator(3)
            // packs three swings into each 500 ms run, and each run waits 1000 ms before starting,
            // then repeats forever in reverse until clearAnimation is called.
            rotateAnimation.setInterpolator(new CycleInterpolator(3));
            rotateAnimation.setDuration(500);
            rotateAnimation.setStartOffset(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            this.ivRecruitStateIcon.startAnimation(rotateAnimation);
            this.boxRecruitTime.setVisibility(View.VISIBLE);
        } else if (CampStatus.DONE == campStatus) {
            // DONE shows the same Mm layout as ONGOING, but it switches the timer off, stops the
            // clock swing and shows the completed text and the soldier icon.
            this.ivMmMy.setVisibility(View.VISIBLE);
            this.boxLittleMm.setVisibility(View.GONE);
            final int mmStatus = recruit.getMmStatus();
            if (mmStatus == 0) {
                // 只显示我的梦梦
                this.ivMmFriend.setVisibility(View.GONE);
                this.tvMmFriendNick.setVisibility(View.GONE);
                handlerMmGif(CampStatus.DONE, 0);
            } else if (mmStatus == 2) {
                // 同时显示好友梦梦
                this.ivMmFriend.setVisibility(View.VISIBLE);
                this.tvMmFriendNick.setVisibility(View.VISIBLE);
                this.tvMmFriendNick.setText(recruit.getNick());
                handlerMmGif(CampStatus.DONE, 2);
            }
            //移除军营远征计时器
            closeCampTimeTask();
            this.boxRecruitTips.setVisibility(View.VISIBLE);
            this.tvRecruitTipsText.setText("招募完成啦~");
            this.tvRecruitStateText.setText(R.string.camp_camp_action_recruit_done);
            this.ivRecruitStateIcon.clearAnimation();
            this.ivRecruitStateIcon.setBackgroundResource(R.drawable.camp_user_date_soldier);
            this.boxRecruitTime.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer's background thread and touches no views; it only posts a message, so the
     * real work happens on the main thread.
     */
    public class CampTimerTask extends TimerTask {
        /**
         * volatile makes writes from the main thread in startCampTimeTask and closeCampTimeTask
         * visible to the Timer thread on its next run.
         */
        public volatile boolean timeCondition = false;

        @Override public void run() {
            if (timeCondition) {
                try {
                    //需要做的事:发送消息
                    Message message = new Message();
                    message.what = MSG_CAMP_TIMERTASK;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The callers use state 0 for my Mm only, 1 for Mm away (READY only) and 2 for my Mm plus the
     * friend's. The hasMessages checks stop a second self-rescheduling GIF loop from starting when
     * one is already pending, since each redraw would otherwise add another chain.
     */
    private void handlerMmGif(CampStatus ctype, final int state) {
        switch (ctype) {
            case READY:
                //待命状态
                if (state == 0) {
                    if (!this.mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        this.mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    // The stop messages are sent without a check; handling one removes any pending
                    // friend START message and stops the drawable if it is running.
                    this.mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF);
                } else if (state == 1) {
                    this.mHandler.sendEmptyMessage(MSG_STOP_MY_MM_GIF);
                    this.mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF);
                }
                break;
            // With state 2 nothing is stopped; both loops are started if they are not already
            // pending.
            case ONGOING:
            case DONE:
                //远征状态
                if (state == 0) {
                    // 只播放我的梦梦
                    if (!this.mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        this.mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    this.mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF);
                } else if (state == 2) {
                    // 同时播放好友梦梦
                    if (!this.mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        this.mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    if (!this.mHandler.hasMessages(MSG_START_FRIEND_MM_GIF)) {
                        this.mHandler.sendEmptyMessage(MSG_START_FRIEND_MM_GIF);
                    }
                }
                break;
        }
    }

    //征召中，判断接口返回的状态code，进行相应的对话框提示
    private void dealDialogTips(CampRecruitBean recruit) {
        // Only the result codes 5001, 5002, 5004 and 5005 produce a dialog; any other code, such
        // as 5003, shows nothing.
        int codeResult = recruit.getCode();
        switch (codeResult) {
            case 5001:
                //营地升级
                showCampUpgradeDialog(recruit);
                break;
            case 5002:
                //招募出产宝箱
                showTreasureDialog();
                break;
            case 5004:
                //营地升级同时出产宝箱
                showCampUpgradeAndTreasureDialog(recruit);
                break;
            case 5005:
                //剩余可招募产出小于单次最大招募产量
                showRecruitResultDialog(recruit);
                break;
            default:
                break;
        }
    }

    /**
     * 显示对话框tips：口袋令牌不足,开启招募失败
     */
    private void showTokenDeficiencyDialog() {
        // Untitled dialog, centred and without animation. The decor view gets 30 dp of left and
        // right padding and the window width is MATCH_PARENT, so the dialog spans the screen minus
        // 60 dp. The other dialogs below use the same setup.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lay = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.NoAnimationDialog);
        //间距
        dialogWindow.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View v = lay.inflate(R.layout.camp_dialog_tips, null);
        //提示语句
        TextView tipsText = v.findViewById(R.id.tips_text);
        tipsText.setText("口袋令牌不足,开启招募失败");
        Button btnOK = v.findViewById(R.id.btn_ok);
        // Any of these dialogs can be closed with OK or by touching outside it.
        btnOK.setOnClickListener(v1 -> dialog.dismiss());
        dialogWindow.setContentView(v);
        dialog.show();
    }

    /**
     * 显示对话框：营地升级
     */
    private void showCampUpgradeDialog(CampRecruitBean recruit) {
        //用户当前军营等级
        int tgtLevel = recruit.getLevel();
        //当前1级，不需要出现提示框
        if (tgtLevel < 2) return;
        // Reached only for level 2 and above, because a camp at level 1 has nothing to upgrade
        // from.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lay = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.NoAnimationDialog);
        //间距
        dialogWindow.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View v = lay.inflate(R.layout.camp_dialog_tent_upgrage, null);
        //军营等级照片
        ImageView ivTent1 = v.findViewById(R.id.camp_upgrade_tent1);
        ImageView ivTent2 = v.findViewById(R.id.camp_upgrade_tent2);
        // The two images show the level before and after, for example level 3 shows tents 2 and 3.
        // A level above 4 leaves both images as the layout defines them.
        if (tgtLevel == 2) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_1);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_2);
        } else if (tgtLevel == 3) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_2);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_3);
        } else if (tgtLevel == 4) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_3);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_4);
        }
        //提示语句
        TextView tipsText = v.findViewById(R.id.tv_tips);
        final int tLevel = recruit.getLevel();
        // The same level fills all three numbers, for example level 3 gives
        // "3级军营每次招募消耗3个令牌3次募兵次数".
        tipsText.setText(String.format("%d级军营每次招募消耗%d个令牌%d次募兵次数", tLevel, tLevel, tLevel));
        Button btnOK = v.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(v1 -> dialog.dismiss());
        dialogWindow.setContentView(v);
        dialog.show();
    }

    /**
     * 显示对话框：招募出产宝箱
     */
    private void showTreasureDialog() {
        // The same dialog setup as the token dialog, with the treasure-chest message in the tips
        // layout.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lay = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.NoAnimationDialog);
        //间距
        dialogWindow.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View v = lay.inflate(R.layout.camp_dialog_tips, null);
        //提示语句
        TextView tipsText = v.findViewById(R.id.tips_text);
        tipsText.setText("恭喜获得宝箱，请到游戏内查收");
        Button btnOK = v.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(v1 -> dialog.dismiss());
        dialogWindow.setContentView(v);
        dialog.show();
    }

    /**
     * 显示对话框：营地升级，招募出产宝箱同时发生。
     */
    private void showCampUpgradeAndTreasureDialog(CampRecruitBean recruit) {
        //用户当前军营等级
        int tgtLevel = recruit.getLevel();
        //当前1级，不需要出现提示框
        if (tgtLevel < 2) return;
        // Like the upgrade dialog it returns for levels below 2 and uses the upgrade layout.
        // Instead of setting text it only makes tips_text visible, so the message shown is
        // whatever the layout holds for that view.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lay = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.NoAnimationDialog);
        //间距
        dialogWindow.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View v = lay.inflate(R.layout.camp_dialog_tent_upgrage, null);
        //军营等级照片
        ImageView ivTent1 = v.findViewById(R.id.camp_upgrade_tent1);
        ImageView ivTent2 = v.findViewById(R.id.camp_upgrade_tent2);
        if (tgtLevel == 2) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_1);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_2);
        } else if (tgtLevel == 3) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_2);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_3);
        } else if (tgtLevel == 4) {
            ivTent1.setBackgroundResource(R.drawable.camp_tent_level_3);
            ivTent2.setBackgroundResource(R.drawable.camp_tent_level_4);
        }
        //提示语句
        TextView tipsText = v.findViewById(R.id.tips_text);
        tipsText.setVisibility(View.VISIBLE);
        Button btnOK = v.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(v1 -> dialog.dismiss());
        dialogWindow.setContentView(v);
        dialog.show();
    }

    /**
     * 显示对话框：剩余可招募产出小于军营单次最大招募产量
     */
    private void showRecruitResultDialog(CampRecruitBean recruit) {
        // Shown for result code 5005 with a fixed message; the recruit bean is passed in but none
        // of its fields are read.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lay = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.NoAnimationDialog);
        //间距
        dialogWindow.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View v = lay.inflate(R.layout.camp_dialog_tips, null);
        //提示语句
        TextView tipsText = v.findViewById(R.id.tips_text);
        tipsText.setText("剩余可招募产出小于军营单次最大招募产量");
        Button btnOK = v.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(v1 -> dialog.dismiss());
        dialogWindow.setContentView(v);
        dialog.show();
    }

    /**
     * 建立handler用于接收计时TimerTask发来的信息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that built the activity, so
        // these cases run on the main thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMP_TIMERTASK: {
                    // Each timer tick advances the local recruit clock by one second.
                    campCountingProgress();
                    break;
                }
                // The GIF is chosen from CAMPSTATUS at the moment the message is handled. A new
                // drawable is created, restarted from its first frame, and the next START is
                // scheduled after one full duration, so a drawable that lasts 1200 ms leads to the
                // next pick 1200 ms later.
                case MSG_START_MY_MM_GIF: // 我的梦梦
                    switch (CAMPSTATUS) {
                        case READY:
                            try {
                                myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                ivMmMy.setImageDrawable(myMmGif);
                                final int duration = myMmGif.getDuration();
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(待招募)：我的梦梦--启动 Duration = "+duration);
                                mHandler.sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(待招募)：我的梦梦--启动异常 catch error:"+e.getMessage());
                            }
                            break;
                        case ONGOING: {
                            try {
                                // 随机选择一个动画
                                final int rIndex = new Random().nextInt(3);
                                if (rIndex == 0) {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                } else if (rIndex == 1) {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action2);
                                } else {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action3);
                                }
                                ivMmMy.setImageDrawable(myMmGif);
                                final int duration = myMmGif.getDuration();
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募中)：我的梦梦--启动 Duration = "+duration+"; rIndex = "+rIndex);
                                mHandler.sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募中)：我的梦梦--启动异常 catch error:"+e.getMessage());
                            }
                            break;
                        }
                        case DONE: {
                            try {
                                myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                ivMmMy.setImageDrawable(myMmGif);
                                final int duration = myMmGif.getDuration();
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募完成)：我的梦梦--启动 Duration = "+duration);
                                mHandler.sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募完成)：我的梦梦--启动异常 catch error:"+e.getMessage());
                            }
                            break;
                        }
                    }
                    break;
                // Removing the pending START ends the loop; the current drawable is stopped only
                // if it exists and is running.
                case MSG_STOP_MY_MM_GIF:
                    removeMessages(MSG_START_MY_MM_GIF);
                    if (myMmGif != null && myMmGif.isRunning()) {
                        myMmGif.stop();
                        KDLog.d(TAG, "梦梦动画：我的梦梦--停止");
                    }
                    break;
                // Only ONGOING and DONE load a friend GIF. In READY the default case does nothing
                // and schedules no follow-up, so the loop ends.
                case MSG_START_FRIEND_MM_GIF: // 好友梦梦
                    switch (CAMPSTATUS) {
                        case ONGOING: {
                            try {
                                // 随机选择一个动画
                                final int rIndex = new Random().nextInt(3);
                                if (rIndex == 0) {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action1);
                                } else if (rIndex == 1) {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action2);
                                } else {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action3);
                                }
                                ivMmFriend.setImageDrawable(friendMmGif);
                                final int duration = friendMmGif.getDuration();
                                friendMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募中)：好友梦梦--启动 Duration = "+duration+"; rIndex = "+rIndex);
                                mHandler.sendEmptyMessageDelayed(MSG_START_FRIEND_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募中)：好友梦梦--启动异常 catch error:"+e.getMessage());
                            }
                            break;
                        }
                        // DONE always plays action1 and calls start where the other cases call
                        // reset, then reschedules after one duration like the others.
                        case DONE: {
                            try {
                                friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action1);
                                ivMmFriend.setImageDrawable(friendMmGif);
                                final int duration = friendMmGif.getDuration();
                                friendMmGif.start();
                                KDLog.d(TAG, "梦梦动画(招募完成)：好友梦梦--启动 Duration = "+duration);
                                mHandler.sendEmptyMessageDelayed(MSG_START_FRIEND_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募完成)：好友梦梦--启动异常 catch error:"+e.getMessage());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                // Same pattern as MSG_STOP_MY_MM_GIF, applied to the friend's loop and drawable.
                case MSG_STOP_FRIEND_MM_GIF: // 好友梦梦
                    removeMessages(MSG_START_FRIEND_MM_GIF);
                    if (friendMmGif != null && friendMmGif.isRunning()) {
                        friendMmGif.stop();
                        KDLog.d(TAG, "梦梦动画：好友梦梦--停止");
                    }
                    break;
            }
        }
    };

    /**
     * 进行游戏招募中，倒计时进度操作
     */
    private void campCountingProgress() {
        // Each tick adds one second to the server-seeded clock. Elapsed time is clamped to 0..7200
        // s and converted to an integer percent: with start 1000 and clock 4600, elapsed is 3600,
        // progress is 50 and the remaining "01:00" is shown. Any exception is logged and the tick
        // is skipped.
        try {
            campCurrentTime += 1;
            int currentTime = (int) (campCurrentTime - recruitStartTime);
            // A clock behind the start time shows 0% instead of a negative value.
            if (currentTime <= 0) currentTime = 0;
            if (currentTime > MAX_RECRUIT_TIME) currentTime = MAX_RECRUIT_TIME;
            // Integer division reaches 100 only at the clamped 7200 s; 7199 s gives 7199*100/7200
            // = 99.
            int progress = currentTime * 100 / MAX_RECRUIT_TIME;
            KDLog.d(TAG, "招募当前时间:" + campCurrentTime + ";进度" + progress + "%");
            this.pbRecruitProgress.setProgress(progress);
            // At 100% the state becomes DONE locally without any server call, and
            // updateCampUIStatus switches the timer off. recruitInfo is not changed; the next
            // click sends op 5 to harvest.
            if (progress == 100) {
                CAMPSTATUS = CampStatus.DONE;
                updateCampUIStatus(CAMPSTATUS, this.recruitInfo);
            } else {
                //设置招募剩余倒计时
                final int remainTime = MAX_RECRUIT_TIME - currentTime;
                this.tvRecruitTimeText.setText(formatTime(remainTime));
            }
        } catch (Exception e) {
            KDLog.e(TAG, "招募中：倒计时异常");
        }
    }

    /**
     * 将秒数转化为时分
     *
     * @param second 秒
     * @return 时分（00:00）
     */
    private String formatTime(final int second) {
        // The result holds hours and minutes only, each padded to two digits. Example: 3725 s
        // gives h = 1 → "01:", remainder 125 → m = 2, so "01:02"; the full 7200 s gives "02:00".
        final int h = second / 3600;
        String hStr = h < 10 ? "0"+h : ""+h;
        hStr += ":";

        final int mt = second % 3600;
        final int m = mt / 60;
        final int t = mt % 60;

        return m < 10 ? hStr + "0"+m : hStr + m;
    }

    /**
     * 获取当前时间是否处于白天（现定为：当前时间在8点至18点之间则为白天）
     */
    private boolean isDayTimeScope() {
        // Copies today's date from the current time into three Time objects and moves two of them
        // to 08:00 and 18:00; their seconds stay those of the current time.
        final long currentTime = System.currentTimeMillis();
        Time tCur = new Time();
        tCur.set(currentTime);

        Time tStart = new Time();
        tStart.set(currentTime);
        tStart.hour = 8;
        tStart.minute = 0;

        Time tEnd = new Time();
        tEnd.set(currentTime);
        tEnd.hour = 18;
        tEnd.minute = 0;

        //开始时间早于结束时间
        if (tStart.before(tEnd)) {
            // Both bounds are on today's date and 08:00 is before 18:00, so it is daytime unless
            // now is before 08:00 or after 18:00: 07:30 gives night, 12:00 gives day and 19:00
            // gives night.
            return !(tCur.before(tStart) || tCur.after(tEnd));
        } else {
            Time yesterday = new Time();
            yesterday.set(tStart.toMillis(true) - 24*60*60*1000);

            Time nextday = new Time();
            nextday.set(yesterday.toMillis(true) + 24*60*60*1000);

            boolean isBefore = !tCur.before(yesterday) && !tCur.after(tEnd);
            boolean isNextBefore = !tCur.before(nextday);
            return isBefore || isNextBefore;
        }
    }

    /**
     * 开启计时器-用于更新招募进度
     */
    private void startCampTimeTask() {
        // Only flips the flag; the Timer keeps firing and starts posting ticks on its next run.
        // Nothing happens when the task is null, as after onDestroy.
        if (this.campTimerTask != null)
            this.campTimerTask.timeCondition = true;
    }

    /**
     * 关闭计时器-用于更新招募进度
     */
    private void closeCampTimeTask() {
        // Clearing the flag stops new ticks from being posted, but the Timer keeps running so that
        // a later ONGOING state can resume updates.
        if (this.campTimerTask != null)
            this.campTimerTask.timeCondition = false;
    }
}
