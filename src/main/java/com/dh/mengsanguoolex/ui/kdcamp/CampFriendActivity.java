/*
 * Shows a friend's camp: it reads the friend uid and head-icon extras, asks the presenter for the
 * camp info, and draws the tent level, the hire and plunder buttons and the animated figures from
 * the reply. Hire, plunder and recall requests all go through the presenter with one shared JSON
 * body. A successful recall, or the OK button of the hire or plunder dialog, posts an EventKDCamp
 * to EventBus and closes the screen. A Timer thread ticks every second but only forwards ticks to
 * the main-thread Handler while a recruit is ongoing. The Handler then advances a seconds counter,
 * shows the time left and switches to DONE at 100 %, while self-reposting Handler messages loop
 * the GIFs chosen by the static CAMPSTATUS.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampFriendResp;
import com.dh.mengsanguoolex.event.EventKDCamp;
import com.dh.mengsanguoolex.mvp.contract.CampFriendContract;
import com.dh.mengsanguoolex.mvp.presenter.CampFriendPresenter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Presenter callbacks land here. In each onSuccess handler, status 1000 is handled as success and
 * 1002 hands off to startClearForLogin. Any other status is logged, and for the three actions the
 * server message is also shown as a toast.
 */
public class CampFriendActivity extends BaseMVPActivity<CampFriendPresenter> implements CampFriendContract.IView {

    private final String TAG = "CampFriendActivity";

    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_hire)
    ImageView btnHire;
    @BindView(R.id.btn_plunder)
    ImageView btnPlunder;
    @BindView(R.id.iv_mm_friend)
    GifImageView ivMmFriend;
    @BindView(R.id.iv_mm_my)
    GifImageView ivMmMy;
    @BindView(R.id.tv_mm_friend_nick)
    StrokeTextView tvMmFriendNick;
    @BindView(R.id.tv_mm_my_nick)
    StrokeTextView tvMmMyNick;
    @BindView(R.id.tv_recruit_time_text)
    StrokeTextView tvRecruitTimeText;
    @BindView(R.id.box_recruit_time)
    LinearLayout boxRecruitTime;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.iv_head_icon)
    RoundImageView ivHeadIcon;
    @BindView(R.id.camp_friend_root)
    ConstraintLayout campFriendRoot;
    @BindView(R.id.iv_bonfire)
    ImageView ivBonfire;
    @BindView(R.id.iv_tent_img)
    ImageView ivTentImg;
    @BindView(R.id.iv_level_bulletin)
    ImageView ivLevelBulletin;

    /**
     * Intent extra keys read in initView. Both values go unchanged into every request body, and
     * each stays null when its extra is absent.
     */
    public static final String EXTRA_FRIEND_UID = "friendUid";
    public static final String EXTRA_FRIEND_HEAD_ICON = "headIcon";
    private static final int MAX_RECRUIT_TIME = 2 * 60 * 60; //最大招募时长(秒)
    /**
     * Static, so it is shared by all instances and outlives a finished screen. updateCamp sets it
     * from recruitStatus, campCountingProgress switches it to DONE, and the Handler reads it each
     * time it builds a GIF.
     */
    public static CampStatus CAMPSTATUS = CampStatus.READY;
    private String fUid;
    private String fHeadIcon;
    /**
     * Latest friend-camp reply. It is null until data arrives, and the recall click ignores taps
     * while it is null.
     */
    private CampFriendResp campFriendResp;

    /*动画handler Start*/
    private static final int MSG_CAMP_TIMERTASK = 1; //每秒获取
    private static final int MSG_START_MY_MM_GIF = 2; //启动帐篷上我的梦梦动画
    private static final int MSG_STOP_MY_MM_GIF = 3; //停止我的梦梦gif
    private static final int MSG_START_FRIEND_MM_GIF = 4; //启动帐篷上好友梦梦动画
    private static final int MSG_STOP_FRIEND_MM_GIF = 5; //停止好友梦梦gif
    /*动画handler End*/

    private GifDrawable myMmGif; //我的梦梦
    /**
     * Each start message replaces the drawable here with a fresh GifDrawable; a stop message only
     * stops the one currently held.
     */
    private GifDrawable friendMmGif; //好友梦梦

    /**
     * Both counters are in seconds. They are loaded from the reply divided by 1000, then
     * campCurrentTime grows by one per tick, so the elapsed time is campCurrentTime -
     * recruitStartTime.
     */
    private long campCurrentTime = 0;
    private long recruitStartTime = 0;

    /**
     * One Timer for the screen's lifetime. onDestroy cancels it and nulls it, so it cannot be
     * scheduled again afterwards.
     */
    private Timer progressTimer = new Timer();
    /**
     * Created and scheduled once in initTimer. Later starts and stops only flip its flag instead
     * of rescheduling, since a TimerTask can be scheduled only once.
     */
    private CampTimerTask campTimerTask = null;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(statusBarView).init();
    }

    @Override
    protected CampFriendPresenter bindPresenter() {
        return new CampFriendPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_FRIEND_UID)) {
                fUid = intent.getStringExtra(EXTRA_FRIEND_UID);
            }
            if (intent.hasExtra(EXTRA_FRIEND_HEAD_ICON)) {
                fHeadIcon = intent.getStringExtra(EXTRA_FRIEND_HEAD_ICON);
            }
        }
        // Listeners and the idle timer are in place before initData starts the request whose reply
        // drives the rest of the UI.
        initClick();
        initTimer();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From 08:00 to 18:00 local time the screen uses the daytime background and an unlit
        // bonfire, otherwise the night art and a lit bonfire. It is checked on every resume, so
        // coming back to the screen picks up a change.
        if (isDayTimeScope()) {
            campFriendRoot.setBackgroundResource(R.drawable.camp_main_bg_daytime);
            ivBonfire.setImageResource(R.drawable.camp_bonfire_off);
        } else {
            campFriendRoot.setBackgroundResource(R.drawable.camp_main_bg_night);
            ivBonfire.setImageResource(R.drawable.camp_bonfire_on);
        }
    }

    @Override
    protected void onDestroy() {

        // Removing pending start messages breaks the self-reposting GIF loops, so they stop
        // touching the views after destruction.
        if (mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
            mHandler.removeMessages(MSG_START_MY_MM_GIF);
        }

        if (mHandler.hasMessages(MSG_START_FRIEND_MM_GIF)) {
            mHandler.removeMessages(MSG_START_FRIEND_MM_GIF);
        }

        if (progressTimer != null) {
            // cancel ends the per-second ticks, and purge drops the cancelled task from the
            // Timer's queue.
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        if (campTimerTask != null) {
            campTimerTask.cancel();
            campTimerTask = null;
        }

        super.onDestroy();
    }

    private void initData() {
        // The reply arrives in onSuccessGetM3FriendInfo or onErrorGetM3FriendInfo.
        mPresenter.getM3FriendInfo(getCommonRequestBody());
    }

    private void initClick() {
        btnBack.setOnClickListener(view -> finish());
        // Hire and plunder send the same body built from fUid and fHeadIcon. Only the presenter
        // method differs.
        btnHire.setOnClickListener(view -> mPresenter.hireFriend(getCommonRequestBody()));
        btnPlunder.setOnClickListener(view -> mPresenter.plunderFriend(getCommonRequestBody()));
        /*召回梦梦事件*/
        ivMmFriend.setOnClickListener(view -> {

            // Taps before the camp info has loaded are ignored.
            if (campFriendResp == null) {
                return;
            }

            String friendUid = campFriendResp.getUid();
            if (KDUserManager.loginUser != null) {
                String myUid = KDUserManager.loginUser.getUid();
                // Recall is sent only when the camp's uid equals the logged-in user's uid. With no
                // logged-in user, or a different uid, the tap does nothing.
                if (friendUid != null && friendUid.equals(myUid)) {
                    mPresenter.callBackMyMM(getCommonRequestBody());
                }
            }
        });
    }

    private void initTimer() {
        if (campTimerTask == null) {
            campTimerTask = new CampTimerTask();
        }
        // The task starts idle. Ticks are scheduled from now on, the first after 1 ms and then
        // every 1000 ms at a fixed rate, but run() posts nothing until startCampTimeTask sets the
        // flag.
        campTimerTask.timeCondition = false;
        progressTimer.scheduleAtFixedRate(campTimerTask, 1, 1000);
    }

    @Override
    public void onSuccessGetM3FriendInfo(BaseResp<CampFriendResp> data) {
        try {
            int statusCode = data.getStatus();
            // On a status other than 1000 or 1002 the screen stays without camp data; only a log
            // line is written.
            if (statusCode == 1000) {
                KDLog.i(TAG, "获取好友军营信息 成功");
                CampFriendResp resp = data.getData();
                dealFriendInfoInit(resp);
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.i(TAG, "获取好友军营信息 失败 statusCode = " + statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "获取好友军营信息 异常 catch error = " + e.getMessage());
        }
    }

    private void dealFriendInfoInit(CampFriendResp resp) {

        KDLog.i(TAG, "dealFriendCampInfo() -> " + resp);
        // Stored even when null, so later clicks always see the latest reply.
        campFriendResp = resp;
        if (resp != null) {
            tvFriendName.setText(resp.getNick() + "的军营");
            GlideImageLoader.loadWithHolderNoAnimation(this, resp.getImage(), ivHeadIcon, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
        } else {
            return;
        }

        int hireStatus = resp.getHireStatus();
        int plunderStatus = resp.getPlunderStatus();

        // For each button, 0 hides it and 1 shows it. Any other value leaves the visibility set by
        // the layout or by an earlier reply.
        if (hireStatus == 0) {
            btnHire.setVisibility(View.GONE);
        } else if (hireStatus == 1) {
            btnHire.setVisibility(View.VISIBLE);
        }

        if (plunderStatus == 0) {
            btnPlunder.setVisibility(View.GONE);
        } else if (plunderStatus == 1) {
            btnPlunder.setVisibility(View.VISIBLE);
        }

        //更新军营状态
        updateCamp();
    }

    @Override
    public void onSuccessHireFriend(BaseResp<Object> data) {
        try {
            int statusCode = data.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "雇佣好友 成功");
                // Success only opens the dialog. The camp event and finish() happen when the
                // dialog's OK button is pressed.
                showHireDialog();
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.i(TAG, "雇佣好友 失败 statusCode = " + statusCode);
                // Failures other than 1002 show the server's message to the user.
                KDToast.showToast(this, data.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "雇佣好友 异常 catch error = " + e.getMessage());
        }

    }

    @Override
    public void onSuccessPlunderFriend(BaseResp<Object> data) {
        try {
            int statusCode = data.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "劫掠好友 成功");
                // Same flow as hire: the dialog's OK button posts the event with opType plunder.
                showPlunderDialog();
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.i(TAG, "劫掠好友 失败 statusCode = " + statusCode);
                KDToast.showToast(this, data.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "劫掠好友 异常 catch error = " + e.getMessage());
        }

    }

    @Override
    public void onSuccessCallBackMyMM(BaseResp<Object> data) {
        try {
            int statusCode = data.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "召回梦梦 成功");
                Bundle bundle = new Bundle();
                // The opType string tells EventKDCamp subscribers which action finished. Recall,
                // hire and plunder all use event type 1, each with its own opType.
                bundle.putString("opType", "callBackMyMM");
                EventKDCamp eventKDCamp = new EventKDCamp.Builder().setEventType(1).setBundle(bundle).build();
                EventBus.getDefault().post(eventKDCamp);
                // After a recall the screen closes at once, with no dialog.
                finish();
            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.i(TAG, "召回梦梦 失败 statusCode = " + statusCode);
                KDToast.showToast(this, data.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "召回梦梦 异常 catch error = " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetM3FriendInfo(Throwable throwable) {
        // Network errors are only logged. The screen keeps its current state and no toast is
        // shown.
        KDLog.e(TAG, "获取好友军营信息 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorHireFriend(Throwable throwable) {
        KDLog.e(TAG, "雇佣 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorPlunderFriend(Throwable throwable) {
        KDLog.e(TAG, "劫掠 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorCallBackMyMM(Throwable throwable) {
        KDLog.e(TAG, "召回 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    private void updateCamp() {

        try {

            /*更新帐篷等级*/
            int level = campFriendResp.getLevel();
            // Levels 2–4 pick the matching tent and bulletin art. Any other value, whether 1, 0 or
            // above 4, falls back to the level 1 images.
            switch (level) {
                case 2:
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_2);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_2);
                    break;
                case 3:
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_3);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_3);
                    break;
                case 4:
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_4);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_4);
                    break;
                default:
                    ivTentImg.setImageResource(R.drawable.camp_tent_level_1);
                    ivLevelBulletin.setBackgroundResource(R.drawable.camp_level_bulletin_1);
                    break;
            }

            int recruitStatus = campFriendResp.getRecruitStatus();
            // Values outside 0–2 leave CAMPSTATUS unchanged, and since it is static that can be
            // the value from an earlier visit.
            switch (recruitStatus) {
                case 0:
                    CAMPSTATUS = CampStatus.READY;
                    break;
                case 1:
                    CAMPSTATUS = CampStatus.ONGOING;
                    break;
                case 2:
                    CAMPSTATUS = CampStatus.DONE;
                    break;
            }
            // This update also opens or closes the countdown tick gate.
            updateCampUIStatus(CAMPSTATUS, campFriendResp);
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.i(TAG, "updateCamp 异常 catch error = " + e.getMessage());
        }

    }

    private void updateCampUIStatus(CampStatus status, CampFriendResp resp) {

        if (resp == null) {
            return;
        }

        int mmStatus = resp.getStatus(); // 0--我的梦梦; 1--没有梦梦; 2--好友梦梦
        // READY hides the friend figure and the timer box. ONGOING and DONE always show the
        // owner's figure and show the friend figure only when mmStatus is 2. In those two states
        // any other mmStatus besides 0 leaves the friend views and GIFs as they were.
        switch (status) {
            case READY:
                ivMmFriend.setVisibility(View.GONE);
                tvMmFriendNick.setVisibility(View.GONE);
                boxRecruitTime.setVisibility(View.GONE);
                // In READY the owner's figure shows only when mmStatus is 0. Otherwise it is
                // hidden too and both GIF loops get stop messages.
                if (mmStatus == 0) {
                    ivMmMy.setVisibility(View.VISIBLE);
                    tvMmMyNick.setVisibility(View.VISIBLE);
                    tvMmMyNick.setText(resp.getNick() + "的梦梦");
                    handlerMmGif(CampStatus.READY, 0);
                } else {
                    ivMmMy.setVisibility(View.GONE);
                    tvMmMyNick.setVisibility(View.GONE);
                    handlerMmGif(CampStatus.READY, 1);
                }
                break;
            case ONGOING:
                ivMmMy.setVisibility(View.VISIBLE);
                tvMmMyNick.setVisibility(View.VISIBLE);
                tvMmMyNick.setText(resp.getNick() + "的梦梦");

                boxRecruitTime.setVisibility(View.VISIBLE); //招募计时显示

                if (mmStatus == 0) {
                    ivMmFriend.setVisibility(View.GONE);
                    tvMmFriendNick.setVisibility(View.GONE);
                    handlerMmGif(CampStatus.ONGOING, 0);
                } else if (mmStatus == 2) {
                    ivMmFriend.setVisibility(View.VISIBLE);
                    tvMmFriendNick.setVisibility(View.VISIBLE);
                    tvMmFriendNick.setText(resp.getFriendNick() + "的梦梦");
                    handlerMmGif(CampStatus.ONGOING, 2);
                }
                // Both server times are divided by 1000, so the counters run in whole seconds like
                // MAX_RECRUIT_TIME. From here the ticker advances campCurrentTime locally and does
                // not re-read the server.
                campCurrentTime = resp.getDayTime() / 1000;
                recruitStartTime = resp.getStartTime() / 1000; //招募开始时间

                // Only sets the flag; the Timer has been scheduled since initTimer, so ticks
                // resume on the next period.
                startCampTimeTask(); //开始招募计时
                break;
            case DONE:
                ivMmMy.setVisibility(View.VISIBLE);
                tvMmMyNick.setVisibility(View.VISIBLE);
                tvMmMyNick.setText(resp.getNick() + "的梦梦");

                boxRecruitTime.setVisibility(View.GONE); //招募计时隐藏

                if (mmStatus == 0) {
                    ivMmFriend.setVisibility(View.GONE);
                    tvMmFriendNick.setVisibility(View.GONE);
                    handlerMmGif(CampStatus.DONE, 0);
                } else if (mmStatus == 2) {
                    ivMmFriend.setVisibility(View.VISIBLE);
                    tvMmFriendNick.setVisibility(View.VISIBLE);
                    tvMmFriendNick.setText(resp.getFriendNick() + "的梦梦");
                    handlerMmGif(CampStatus.DONE, 2);
                }
                // Clearing the flag ends the ticks, so a DONE reached from campCountingProgress is
                // not repeated on the next second.
                closeCampTimeTask(); //结束招募计时
                break;
        }
    }

    /**
     * Turns a camp state and a figure type (0 own, 1 none, 2 friend, as in mmStatus) into Handler
     * messages. Start messages are sent only when none is pending, so repeated UI updates do not
     * start a second reposting loop. Stop messages are sent every time. The loops pick their GIF
     * from CAMPSTATUS, not from the campStatus argument.
     */
    private void handlerMmGif(CampStatus campStatus, int gifType) {
        switch (campStatus) {
            case ONGOING:
            case DONE:
                if (gifType == 0) {
                    if (!mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    // Showing only the owner's figure also ends any running friend loop.
                    mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF);
                } else if (gifType == 2) {
                    if (!mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    if (!mHandler.hasMessages(MSG_START_FRIEND_MM_GIF)) {
                        mHandler.sendEmptyMessage(MSG_START_FRIEND_MM_GIF);
                    }
                }
                break;
            case READY:
                if (gifType == 0) {
                    if (!mHandler.hasMessages(MSG_START_MY_MM_GIF)) {
                        mHandler.sendEmptyMessage(MSG_START_MY_MM_GIF);
                    }
                    mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF);
                } else if (gifType == 1) {
                    mHandler.sendEmptyMessage(MSG_STOP_MY_MM_GIF);
                    mHandler.sendEmptyMessage(MSG_STOP_FRIEND_MM_GIF); //无梦梦
                }
                break;
        }
    }

    /**
     * The Handler is created on the thread that builds the activity, the main thread, so ticks
     * posted from the Timer thread run here and can update views. Each start message builds a new
     * GifDrawable, reads its duration and re-sends itself after that many milliseconds. The GIF
     * therefore restarts, possibly as another variant, every cycle until a stop message removes
     * the pending start.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMP_TIMERTASK:
                    campCountingProgress();

                    break;
                case MSG_START_MY_MM_GIF:
                    // The GIF is chosen from CAMPSTATUS as it is when the message runs, not as it
                    // was when the message was sent.
                    switch (CAMPSTATUS) {
                        case READY: {
                            try {
                                myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                ivMmMy.setImageDrawable(myMmGif);
                                int duration = myMmGif.getDuration();
                                // reset() rewinds the new drawable so the cycle plays from its
                                // first frame. The delayed re-send fires after one full cycle.
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(待招募)：我的梦梦--启动 Duration = " + duration);
                                sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(待招募)：我的梦梦--启动异常 catch error:" + e.getMessage());
                            }
                        }
                        break;
                        case ONGOING: {
                            try {
                                // In ONGOING one of three GIFs is picked at random each cycle. For
                                // example, rIndex 1 plays action2 for its duration, and the next
                                // message picks again.
                                int rIndex = (new Random()).nextInt(3);
                                if (rIndex == 0) {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                } else if (rIndex == 1) {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action2);
                                } else {
                                    myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action3);
                                }
                                ivMmMy.setImageDrawable(myMmGif);
                                int duration = myMmGif.getDuration();
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募中)：我的梦梦--启动 Duration = " + duration + "; rIndex = " + rIndex);
                                sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募中)：我的梦梦--启动异常 catch error:" + e.getMessage());
                            }
                        }
                        break;
                        case DONE: {
                            try {
                                myMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_my_action1);
                                ivMmMy.setImageDrawable(myMmGif);
                                int duration = myMmGif.getDuration();
                                myMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募完成)：我的梦梦--启动 Duration = " + duration);
                                sendEmptyMessageDelayed(MSG_START_MY_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募完成)：我的梦梦--启动异常 catch error:" + e.getMessage());
                            }
                        }
                        break;
                    }
                    break;
                case MSG_STOP_MY_MM_GIF:
                    // Removing the pending start ends the loop first. The drawable is stopped only
                    // if it is running, so a stop before any GIF exists does nothing.
                    removeMessages(MSG_START_MY_MM_GIF);
                    if (myMmGif != null && myMmGif.isRunning()) {
                        myMmGif.stop();
                        KDLog.d(TAG, "梦梦动画：我的梦梦--停止");
                    }
                    break;
                case MSG_START_FRIEND_MM_GIF:
                    // The friend loop has no READY case, so a start message handled while
                    // CAMPSTATUS is READY shows nothing and the loop ends there.
                    switch (CAMPSTATUS) {
                        case ONGOING: {
                            try {
                                int rIndex = (new Random()).nextInt(3);
                                if (rIndex == 0) {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action1);
                                } else if (rIndex == 1) {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action2);
                                } else {
                                    friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action3);
                                }
                                ivMmFriend.setImageDrawable(friendMmGif);
                                int duration = friendMmGif.getDuration();
                                friendMmGif.reset();
                                KDLog.d(TAG, "梦梦动画(招募中)：好友梦梦--启动 Duration = " + duration + "; rIndex = " + rIndex);
                                sendEmptyMessageDelayed(MSG_START_FRIEND_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募中)：好友梦梦--启动异常 catch error:" + e.getMessage());
                            }
                        }
                        break;
                        case DONE: {
                            try {
                                friendMmGif = new GifDrawable(getResources(), R.drawable.camp_gif_mm_friend_action1);
                                ivMmFriend.setImageDrawable(friendMmGif);
                                int duration = friendMmGif.getDuration();
                                friendMmGif.start();
                                KDLog.d(TAG, "梦梦动画(招募完成)：好友梦梦--启动 Duration = " + duration);
                                sendEmptyMessageDelayed(MSG_START_FRIEND_MM_GIF, duration);
                            } catch (IOException e) {
                                e.printStackTrace();
                                KDLog.e(TAG, "梦梦动画(招募完成)：好友梦梦--启动异常 catch error:" + e.getMessage());
                            }
                        }
                        break;
                    }
                    break;
                case MSG_STOP_FRIEND_MM_GIF:
                    removeMessages(MSG_START_FRIEND_MM_GIF);
                    if (friendMmGif != null && friendMmGif.isRunning()) {
                        friendMmGif.stop();
                        KDLog.d(TAG, "梦梦动画：好友梦梦--停止");
                    }
                    break;
            }
        }
    };

    private void showHireDialog() {
        // Builds a full-width, centred, untitled tips dialog with 30 dp side padding. Tapping
        // outside dismisses it without posting the event or finishing.
        Dialog mDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        View view = inflater.inflate(R.layout.camp_dialog_tips, null);

        TextView hintText = view.findViewById(R.id.tips_text);
        hintText.setText("雇佣成功，军营招募效率提升50%");
        Button btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("opType", "hire");
            EventKDCamp eventKDCamp = new EventKDCamp.Builder().setEventType(1).setBundle(bundle).build();
            EventBus.getDefault().post(eventKDCamp);
            // The dialog is dismissed before finish(), so its window closes while the activity
            // still exists.
            mDialog.dismiss();
            finish();
        });
        window.setContentView(view);
        mDialog.show();
    }

    private void showPlunderDialog() {
        // Same layout and setup as the hire dialog; only the text and the opType differ.
        Dialog mDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this, 30), 0, KDUtil.dp2px(this, 30), 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        View view = inflater.inflate(R.layout.camp_dialog_tips, null);

        TextView hintText = view.findViewById(R.id.tips_text);
        hintText.setText("劫掠成功，恭喜获得1000预备兵！");
        Button btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("opType", "plunder");
            EventKDCamp eventKDCamp = new EventKDCamp.Builder().setEventType(1).setBundle(bundle).build();
            EventBus.getDefault().post(eventKDCamp);
            mDialog.dismiss();
            finish();
        });
        window.setContentView(view);
        mDialog.show();
    }

    /**
     * 构建请求体
     *
     * @return 返回请求体
     */
    private RequestBody getCommonRequestBody() {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            // JSONObject.put with a null value removes the key, so a missing extra leaves
            // friensUid or image out of the body rather than sending null.
            jsonObject.put("friensUid", fUid);
            jsonObject.put("image", fHeadIcon);
            jsonObject.put("os", "android");
            jsonObject.put("phone", "");
            jsonObject.put("version", KDAppUtils.getVersionName());

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            body = RequestBody.create(JSON, jsonObject.toString());

        } catch (JSONException e) {
            // On a JSONException the method returns null, and that null goes straight to the
            // presenter call.
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Runs on the main thread once per tick. Example: with recruitStartTime 1000 and
     * campCurrentTime 2000 before the tick, the counter becomes 2001 and the gap 1001 s. Then per
     * = 1001*100/7200 = 13, and the label shows formatTime(6199), which is "01:43".
     */
    private void campCountingProgress() {
        try {
            campCurrentTime++;
            long xTime = campCurrentTime - recruitStartTime;
            int tiemGap = (int) xTime;
            // The gap is clamped to 0..7200. A start time ahead of the local counter therefore
            // shows the full "02:00", and per reaches 100 only once 7200 s have passed.
            if (tiemGap <= 0) {
                tiemGap = 0;
            }
            if (tiemGap > MAX_RECRUIT_TIME) {
                tiemGap = MAX_RECRUIT_TIME;
            }
            int per = tiemGap * 100 / MAX_RECRUIT_TIME;
            KDLog.d(TAG, "招募当前时间:" + campCurrentTime + ";进度" + per + "%");

            // Reaching 100 sets the static state and reruns the UI update, which hides the timer
            // box and clears the tick flag, so this method does not run again.
            if (per == 100) { //停止计时
                CAMPSTATUS = CampStatus.DONE;
                updateCampUIStatus(CAMPSTATUS, campFriendResp);
            } else {
                int ct = MAX_RECRUIT_TIME - tiemGap;
                String time = formatTime(ct);
                tvRecruitTimeText.setText(time);
            }
        } catch (Exception e) {
            // Errors are only logged, and the next tick tries again.
            KDLog.e(TAG, "招募中：倒计时异常");
        }
    }

    /**
     * Formats a seconds count as hours and minutes, each with at least two digits; seconds are not
     * shown. Example: 6199 s gives 1 hour, 2599 s left, 43 minutes, so "01:43"; 59 s gives
     * "00:00".
     */
    private String formatTime(int countTime) {

        String strTime = "";
        int hourHi = countTime / 3600;
        if (hourHi < 10) {
            strTime += "0";
        }
        strTime += hourHi;
        strTime += ":";

        int hourLo = countTime % 3600;

        int min = hourLo / 60;
        int sec = hourLo % 60;
        if (min < 10) {
            strTime += "0";
        }
        strTime += min;

        return strTime;

    }

    /**
     * Builds 08:00 and 18:00 on today's date in the default time zone from the current time.
     * Because set(millis) also copies the current second into both bounds, the check holds from
     * 08:00:00 through 18:00:59. For example, 12:30 is true, while 07:59 and 18:01 are false.
     */
    private boolean isDayTimeScope() {
        long currentTimeMillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(currentTimeMillis);

        Time beginTime = new Time();
        beginTime.set(currentTimeMillis);
        beginTime.hour = 8;
        beginTime.minute = 0;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = 18;
        endTime.minute = 0;

        if (beginTime.before(endTime)) {
            return !currentTime.before(beginTime) && !currentTime.after(endTime);
        } else {
            // 开始时间晚于结束时间：开始时间往前推一天再判断
            beginTime.set(beginTime.toMillis(true) - (24 * 60 * 60 * 1000));
            boolean inScope = !currentTime.before(beginTime) && !currentTime.after(endTime);

            Time endTime2 = new Time();
            endTime2.set(beginTime.toMillis(true) + (24 * 60 * 60 * 1000));

            if (!currentTime.before(endTime2)) {
                return true;
            }
            return inScope;
        }
    }

    private void startCampTimeTask() {
        // Only opens the gate on the task that is already scheduled.
        if (campTimerTask != null) {
            campTimerTask.timeCondition = true;
        }
    }

    private void closeCampTimeTask() {
        // Closes the gate. The Timer keeps firing, but run() skips its post until the flag is set
        // again.
        if (campTimerTask != null) {
            campTimerTask.timeCondition = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camp_friend;
    }

    /**
     * Runs on the Timer's background thread. It never touches views; it only posts
     * MSG_CAMP_TIMERTASK to mHandler while timeCondition is true. The flag is volatile because the
     * main thread writes it and the Timer thread reads it.
     */
    public class CampTimerTask extends TimerTask {

        public volatile boolean timeCondition = false;

        @Override
        public void run() {
            if (timeCondition) {
                try {
                    Message message = new Message();
                    message.what = MSG_CAMP_TIMERTASK;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
