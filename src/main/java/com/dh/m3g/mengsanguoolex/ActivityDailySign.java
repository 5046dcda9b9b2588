/*
 * Runs the daily check-in screen: it asks the server for one month of check-in data with a signed
 * GET request, then builds a 42-cell calendar grid and a grid of cumulative rewards from the
 * reply. From the calendar the user can spend a make-up card on a day, buy more cards with one of
 * two currencies, or pick and bind a game region when the server reports a region error.
 * Separately, it schedules or cancels a repeating daily reminder alarm and keeps its time in
 * SharedPreferences. The grid origin (calStartDate, calToday and the two month-view fields) is set
 * once from the first successful reply. myRemedyCardNum is refreshed by each successful response
 * and checked before a make-up request. tListIndex carries the chosen region through the
 * asynchronous lookup, confirmation and binding steps.
 */
package com.dh.m3g.mengsanguoolex;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.adapter.DailySignCalendarAdapter;
import com.dh.m3g.adapter.DailySignCumulativeAdapter;
import com.dh.m3g.bamboo.BambooTaskProxy;
import com.dh.m3g.broadcastreceiver.AlarmReceiver;
import com.dh.m3g.calendar.DayEntity;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.control.DailySignDialog;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.dialog.ClockSettingDialog;
import com.dh.m3g.entity.DailySignEntity;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.tjl.util.MD5;
import com.dh.m3g.tjl.util.TimeUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDailySign extends BaseActivity {
    private final static String TAG = "ActivityDailySign";
    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.gv_calendar)
    M3GGridView gvCalendar;
    @BindView(R.id.gv_cumulative)
    M3GGridView gvCumulative;
    @BindView(R.id.tv_remedy_card_num)
    TextView tvRemedyCardNum;
    @BindView(R.id.tv_cur_data)
    TextView tvCurData;
    @BindView(R.id.tv_clock_message)
    TextView tvClockMessage;
    @BindView(R.id.rlLoadingView)
    RelativeLayout rlLoadingView;
    @BindView(R.id.tv_cumulative_day)
    TextView tvCumulativeDay;
    /**
     * Dialogs kept in fields so that their own button listeners can dismiss them. Each one is
     * built again every time it is shown, and the field is overwritten with the new instance.
     */
    private Dialog buyRemedyCardDialog, buyResultDialog, reSignSuccessDialog;
    private Dialog reSignFailDialog, confirmRecheckInDialog;
    private LayoutInflater factory;

    /**
     * Starts at the device's current time, so the first request asks for the device's month. After
     * the first successful reply, setCalendarStartDate moves it to the server's month, and
     * UpdateStartDateForMonth then moves it back to the first cell of the grid, which can fall in
     * the previous month.
     */
    public Calendar calStartDate = Calendar.getInstance();
    /**
     * First column of the grid. UpdateStartDateForMonth handles both SUNDAY and MONDAY; with any
     * other value the offset stays 0 and the grid starts on the 1st.
     */
    private int iFirstDayOfWeek = Calendar.SUNDAY;

    /**
     * Holds the server's "now" once setCalendarStartDate has run, and initCalendarUI compares each
     * cell against it to set the today flag.
     */
    private Calendar calToday = Calendar.getInstance();
    private DailySignCalendarAdapter calendarAdapter;
    private DailySignCumulativeAdapter cumulativeAdapter;
    /**
     * Number of cells generated per month view: 6 rows of 7 days. This is enough to cover any
     * month however its first day falls.
     */
    private int ShowDays = 7 * 6;  //共6行，每行7天

    /**
     * Zero-based month and year of the month being shown, captured before the start date is
     * shifted back. initCalendarUI uses them to tell cells of this month from the padding cells of
     * the neighbouring months.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iMonthViewCurrentYear = 0;
    /**
     * Backing list for the calendar adapter. The item click listener reads it by position, so it
     * has to stay in the same order as the grid cells.
     */
    private List<DayEntity> calendarList = new ArrayList<>();
    /**
     * Make-up card count last reported by the server. reSign refuses to send a request while it is
     * zero or below and opens the failure dialog instead.
     */
    private int myRemedyCardNum = 0;
    /**
     * Card prices from the check-in reply. buyCard shows them in the purchase dialog; they stay 0
     * until a successful reply arrives.
     */
    private int jinZhuCardPrice = 0;//金铢价格
    private int bambooCardPrice = 0;//竹笋价格

    /**
     * Inflated content view shared by all the dialog builders. Each builder overwrites it before
     * use, so only the view of the most recently built dialog is held here.
     */
    private View view;
    private Dialog selArea;
    /**
     * Regions from the last region-error reply. The list adapter, the nickname check and the
     * binding step all index into it with tListIndex.
     */
    private List<Town> areaList = new ArrayList<>();
    private int tListIndex;
    /**
     * Reminder time in 24-hour form. readClock loads it from preferences, the clock dialog updates
     * it, and saveClock writes it back.
     */
    private int clockHour, clockMinute;
    private ClockSettingDialog csDialog;
    /**
     * Guards setCalendarStartDate so that the grid origin and the "today" used for flags are taken
     * from the first successful reply only. Later reloads keep that origin.
     */
    private boolean isInitFirst = true;


    /**
     * Runs the view setup first and then starts the first data load. The loading overlay that the
     * request shows is bound by then.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * Sizes the header image and the status bar, and restores the reminder label if a reminder is
     * switched on.
     */
    private void initView() {
        /**获取手机屏幕宽高*/
        /** Getting the mobile phone screen width and height*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Scales the header height to the screen width in a fixed 1558:750 proportion. For
        // example, a width of 1080 gives 1080*1558/750 = 2243 after integer division.
        int imageHeight = width * 1558 / 750;
        ViewGroup.LayoutParams layoutParams = ivHeadBg.getLayoutParams();
        layoutParams.height = imageHeight;
        ivHeadBg.setLayoutParams(layoutParams);
        /** 透明状态栏 */
        /** Transparent status bar*/
        initTopBar();
        // isClock returns the stored notify flag, which is 1 only after a reminder was set through
        // the clock dialog and 0 after it was shut off or never set. Only then are the stored hour
        // and minute loaded and shown.
        if (isClock() == 1) {
            readClock();
            setClockTxt();
        }
    }

    /**
     * Requests the month that calStartDate currently holds, which before the first reply is the
     * device's current month.
     */
    private void initData() {
        String yearAndMouth = getYearAndMouth();
        loadDailySignData(yearAndMouth);

    }

    /**
     * Builds a six-character year-month key with a zero-padded month from the zero-based Calendar
     * month. For example, month index 0 becomes "01", so the key is the year followed by "01".
     */
    private String getYearAndMouth() {
        int month = calStartDate.get(Calendar.MONTH) + 1;
        String temp;
        if (month < 10) {
            temp = "0" + month;
        } else {
            temp = month + "";
        }
        M3GLOG.logI(TAG, "YYYYMM=" + calStartDate.get(Calendar.YEAR) + temp);
        return calStartDate.get(Calendar.YEAR) + temp;
    }

    /**
     * 获取签到信息
     */
    private void loadDailySignData(final String yyyymm) {

        // Shows the loading overlay. Every path of the response callback hides it again, except
        // when an exception is thrown before that line.
        rlLoadingView.setVisibility(View.VISIBLE);
        // The timestamp is in whole seconds, and the same value goes both into the signature and
        // into the URL so that the two match.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // The signature is the MD5 of a fixed prefix, the user id, the timestamp and the session
        // token, concatenated in that order. The same recipe is used for the make-up and purchase
        // requests.
        String sign = MD5.getMd5("10037" + KDUserManager.loginUser.getUid() + timestamp + KDUserManager.loginUser.getToken());
        // Fills the URL pattern's placeholders in this order: user id, signature, timestamp and
        // year-month key. Common request parameters and the user name are appended afterwards.
        String checkInfoUrl = MessageFormat.format(NetResources.DailySignCheckInfo, KDUserManager.loginUser.getUid(), sign, timestamp, yyyymm);
        checkInfoUrl += NetResources.makeRequestParam(this);
        checkInfoUrl = checkInfoUrl + "&uname=" + KDUserManager.loginUser.getUsername();

        M3GLOG.logI(TAG, "获取用户签到信息.checkInfoUrl=" + checkInfoUrl);
        OkHttpUtils.get()
                .url(checkInfoUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<DailySignEntity>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Checks the overlay for null in the error path only; the success path
                        // hides it directly.
                        if (rlLoadingView != null) {
                            rlLoadingView.setVisibility(View.GONE);
                        }
                        KDToast.showToast(ActivityDailySign.this, "网络连接失败，请重试！");
                    }

                    @Override
                    public void onResponse(DailySignEntity dailySignEntity, int id) {

                        try {
                            rlLoadingView.setVisibility(View.GONE);
                            if (dailySignEntity != null) {
                                int result = dailySignEntity.getResult();
                                // Codes -8 and -1 show the server message when there is one and
                                // then hand off to the re-login flow.
                                if (result == -8) {//session验证失败
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == -3) {
                                    // Code -3 ends silently, leaving the screen as it is without
                                    // showing the calendar.
                                    return;
                                } else if (result == -2) {//大区错误
                                    // Code -2 opens the region picker with the regions sent in the
                                    // reply. Binding a region there reloads this request.
                                    showAreaSelect(dailySignEntity.getAreas());
                                    return;
                                } else if (result == -1) { //无效的用户，请重新登录
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == 0) { //签到失败
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    // Code 0 shows the server message and then finishes the
                                    // activity after an 800 ms delay posted through a Handler.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            finish();
                                        }
                                    }, 800);

                                } else if (result == 1) {//签到成功
                                    M3GLOG.logE(TAG, "签到成功！日期：" + yyyymm);
                                    // Code 1 is the only path that fills the card count, the
                                    // calendar and the reward grids.
                                    praseCheckInData(dailySignEntity);
                                } else {
                                    // Any other code shows the server message, or the raw code
                                    // when there is no message, and then closes the screen after
                                    // 800 ms as well.
                                    String msg = dailySignEntity.getMsg();
                                    if (msg == null || msg.equals("")) {
                                        KDToast.showToast(ActivityDailySign.this, "网络接口错误，类型：" + dailySignEntity.getResult());
                                    } else {
                                        KDToast.showToast(ActivityDailySign.this, msg);
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            finish();
                                        }
                                    }, 800);

                                }
                            } else {
                                // A null parsed entity is treated as server maintenance: a toast
                                // is shown and the screen closes.
                                KDToast.showToast(ActivityDailySign.this, "服务器数据异常，正在维护中！");
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 800);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            M3GLOG.logE(TAG, e.toString());
                            KDToast.showToast(ActivityDailySign.this, "数据处理出错！");
                        }

                    }
                });
    }

    /**
     * Copies the card count and both prices into the fields and shows the card count and
     * cumulative days. It then builds the grids. setCalendarStartDate must run before
     * initCalendarUI because the calendar reads the start date, calToday and the month-view fields
     * that it sets. An exception at any step is only logged, so the steps before it keep their
     * effect.
     */
    private void praseCheckInData(DailySignEntity dailySignEntity) {
        try {
            myRemedyCardNum = dailySignEntity.getCc();
            bambooCardPrice = dailySignEntity.getCp();
            jinZhuCardPrice = dailySignEntity.getCz();
            tvRemedyCardNum.setText(dailySignEntity.getCc() + "");
            tvCumulativeDay.setText(dailySignEntity.getCd() + "");
            setCalendarStartDate(dailySignEntity.getTimstamp());
            initCumulativeUI(dailySignEntity);
            initCalendarUI(dailySignEntity, dailySignEntity.getTimstamp());
            showFirstSignDialog(dailySignEntity);
        } catch (Exception e) {
            e.printStackTrace();
            M3GLOG.logE(TAG, "praseCheckInData::error=" + e.toString());
        }
    }

    /**
     * @param dailySignEntity
     */
    private void showFirstSignDialog(DailySignEntity dailySignEntity) {

        List<DailySignEntity.RewardsBean> rewards = dailySignEntity.getRewards();
        if (rewards == null || rewards.size() < 1) {
            return;
        }
        M3GLOG.logI(TAG, "每日第一次签到！");
        MobclickAgent.onEvent(this, "dailySign");
        /** 如果签到成功则更新竹笋任务进度 */
        BambooTaskProxy.doneCheckIn(this, TimeUtil.getNormalTime(dailySignEntity.getTimstamp() * 1000L));
        final DailySignDialog signDialog = new DailySignDialog(this, dailySignEntity);
        signDialog.setOnActionCallback(new DailySignDialog.OnActionCallback() {
            @Override
            public void clickClose() {
                signDialog.dismiss();
            }
        });
        signDialog.show();
    }

    private void relogin() {
        KDUtils.startClearForLogin(this);
    }

    /**
     * set  Calendar Start Date
     *
     * @param timstamp 后台通过签到接口返回的当前时间的时间戳,以秒为单位
     */
    private void setCalendarStartDate(long timstamp) {

        if (!isInitFirst) {
            return;
        }
        isInitFirst = false;
        /**以毫秒为单位*/
        long time = timstamp * 1000;
        M3GLOG.logI(TAG, "time=" + System.currentTimeMillis());
        calToday.setTimeInMillis(time);
        calToday.setFirstDayOfWeek(iFirstDayOfWeek);
        calStartDate.setTimeInMillis(time);
        calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
        UpdateStartDateForMonth();
    }


    /**
     * Resets calStartDate to midnight on the 1st of its month, shows that month in the header, and
     * then moves the date back to the first day of that week so the grid begins on a full row.
     */
    private String UpdateStartDateForMonth() {
        calStartDate.set(Calendar.DATE, 1); //把日期设置为当月第一天
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        /**获取年月*/
        String yearAndMouth = getYearAndMouth();
        UpdateCurrentMonthDisplay();
        int iDay = 0;
        int iStartDay = iFirstDayOfWeek;
        // The offset is how many days the 1st lies after the first column. With a Monday start, a
        // 1st falling on Sunday gives 1 - 2 = -1, which is mapped to 6 so that the Sunday lands in
        // the last column.
        if (iStartDay == Calendar.MONDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0)
                iDay = 6;
        }
        if (iStartDay == Calendar.SUNDAY) {
            // With a Sunday start, DAY_OF_WEEK runs from 1 to 7, so the offset is always 0 to 6.
            // For example, a 1st falling on Wednesday (DAY_OF_WEEK 4) gives 3, so the grid starts
            // three days earlier, on the Sunday.
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0)
                iDay = 6;
        }

        // Adding a negative number of days moves the date into the previous month whenever the
        // offset is greater than zero.
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
        return yearAndMouth;
    }

    /**
     * Writes the year and the zero-padded 1-based month, joined by a hyphen, into the header. For
     * example, month index 9 shows as "-10" after the year.
     */
    private void UpdateCurrentMonthDisplay() {
        int month = calStartDate.get(Calendar.MONTH) + 1;
        String temp;
        if (month < 10) {
            temp = "0" + month;
        } else {
            temp = month + "";
        }
        String date = calStartDate.get(Calendar.YEAR) + "-" + temp;
        tvCurData.setText(date);

    }

    /**
     * 初始化累计奖励
     */
    private void initCumulativeUI(DailySignEntity dailySignEntity) {

        if (dailySignEntity == null || dailySignEntity.getTl() == null || dailySignEntity.getTl().size() < 1) {
            return;
        }
        List<DailySignEntity.TlBean> tlBean = dailySignEntity.getTl();
        //更新累计签到的礼品的领取状态.
        if (dailySignEntity.getObtained() != null) {
            // For each obtained day, the inner loop stops at the first tier with a matching day
            // count. A day that appears twice just sets the same flag again, and a day with no
            // matching tier changes nothing.
            for (Integer day : dailySignEntity.getObtained()) {
                for (DailySignEntity.TlBean selBean : tlBean) {
                    if (selBean.getDays() == day.intValue()) {
                        selBean.setCheckin(1);
                        break;
                    }
                }
            }
        }
        cumulativeAdapter = new DailySignCumulativeAdapter(this, tlBean);
        gvCumulative.setAdapter(cumulativeAdapter);
    }

    /**
     * 初始化日历签到界面
     */
    private void initCalendarUI(DailySignEntity dailySignEntity, long timestamp) {
        // This calendar holds the server's current date and decides which cells may be re-checked.
        // calToday decides only the today flag.
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(timestamp * 1000L);
        curCal.setFirstDayOfWeek(iFirstDayOfWeek);
        int curYear = curCal.get(Calendar.YEAR);
        int curMonth = curCal.get(Calendar.MONTH);
        int today = curCal.get(Calendar.DATE);
        // Indexes the per-day entries by their date string. Cells find their data by building a
        // key in exactly this format, so a date the server formats differently never matches any
        // cell.
        Map<String, CheckDayInfoEntity> dayInfoMap = new HashMap<String, CheckDayInfoEntity>();
        for (DailySignEntity.DlBean dlBean : dailySignEntity.getDl()) {
            CheckDayInfoEntity dayInfoEntity = new CheckDayInfoEntity();
            dayInfoEntity.id = dlBean.getId();
            dayInfoEntity.check = dlBean.getCheckin();
            dayInfoEntity.count = dlBean.getCount();
            dayInfoEntity.quality = dlBean.getQuality();
            dayInfoMap.put(dlBean.getDate(), dayInfoEntity);
        }
        Calendar curCal2 = Calendar.getInstance();
        curCal2.setTimeInMillis(calStartDate.getTimeInMillis());
        curCal2.setFirstDayOfWeek(iFirstDayOfWeek);
        DayEntity dayEntity;
        int year, month, day;
        String date;
        calendarList.clear();
        //月显示的时候，迭代显示所有日历的天 ---- 当前月前面部分日期+当前月的日期+当前月结束后的日期
        for (int i = 0; i < ShowDays; i++) {
            dayEntity = new DayEntity();
            year = curCal2.get(Calendar.YEAR);
            dayEntity.setYear(year);
            month = curCal2.get(Calendar.MONTH);
            dayEntity.setMonth(month);
            day = curCal2.get(Calendar.DATE);
            dayEntity.setDay(day);
            //增加是否为今天的标志
            if (year == calToday.get(Calendar.YEAR) && month == calToday.get(Calendar.MONTH) && day == calToday.get(Calendar.DATE)) {
                dayEntity.setToday(true);
            }
            //增加是否为本月
            if (year == iMonthViewCurrentYear && iMonthViewCurrentMonth == month) {
                dayEntity.setiActiveMonth(true);
            }
            //是否为周末
            if (curCal2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || curCal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dayEntity.setbHoliday(true);
            }
            String DayOfMonth;
            // month is zero-based, so index 8 and below gives a 1-based month of 9 or less, which
            // needs a leading zero. For example, month index 2 and day 5 produce the key suffix
            // "0305".
            if (month < 9) {
                DayOfMonth = "0" + (month + 1);
            } else {
                DayOfMonth = (month + 1) + "";
            }
            if (day < 10) {
                date = year + DayOfMonth + "0" + day;
            } else {
                date = year + DayOfMonth + "" + day;
            }
            dayEntity.setYYYYmmdd(date);
            // A cell with no entry in the map keeps the DayEntity defaults and only logs a
            // message; this is the normal case for padding days outside the data the server sent.
            CheckDayInfoEntity info = dayInfoMap.get(date);
            //判断当前日期是否签过到(包括手动补签)
            if (info != null) {
                dayEntity.setCheckInGiftId(info.id);
                // Only a check value of exactly 1 counts as checked in; any other value is stored
                // as not checked.
                if (info.check == 1) {  //已领取
                    dayEntity.setCheckIn(true);
                } else {
                    dayEntity.setCheckIn(false);
                }
                dayEntity.setGiftCount(info.count);
                dayEntity.setQuality(info.quality);
                // Make-up is enabled only for days in the server's current month up to and
                // including today. Days in other months keep the default value.
                if (curYear == year && curMonth == month) { //仅本月可补签
                    if (day <= today) {
                        dayEntity.setCanRecheckIn(true);
                    } else {
                        dayEntity.setCanRecheckIn(false);
                    }
                }
            } else {
                M3GLOG.logE(TAG, "info == null.日期无效！");
            }

            calendarList.add(dayEntity);
            curCal2.add(Calendar.DATE, 1); //到下一天
        }

        // A new adapter is built on every call, so reloading the data replaces the click listener
        // as well.
        calendarAdapter = new DailySignCalendarAdapter(this, calendarList);
        calendarAdapter.setOnItemClickListener(new DailySignCalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Passes the tapped cell's date key and its grid position, so that the adapter can
                // later refresh the same cell.
                confirmRecheckIn(calendarList.get(position).getYYYYmmdd(), position);
            }
        });
        gvCalendar.setAdapter(calendarAdapter);
    }

    /**
     * 补签确认
     */
    private void confirmRecheckIn(final String dateKey, final int position) {
        confirmRecheckInDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.dialog_daily_sign_confirem_remedy_sign, null);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before starting the request, so a second tap cannot reach
                // the same confirmation.
                confirmRecheckInDialog.dismiss();
                reSign(dateKey, position);
            }
        });
        Window window = confirmRecheckInDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80 percent of the screen width; for example, 1080 pixels gives 864.
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.80f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        confirmRecheckInDialog.show();
    }

    /**
     * 手动补签
     *
     * @param dateKey
     */
    private void reSign(final String dateKey, final int position) {

        if (KDUserManager.loginUser == null) {
            return;
        }
        if (myRemedyCardNum <= 0) {
            reCheckInFailed();
            return;
        }
        rlLoadingView.setVisibility(View.VISIBLE);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String sign = MD5.getMd5("10037" + KDUserManager.loginUser.getUid() + timestamp + KDUserManager.loginUser.getToken());
        // Same signing scheme as the monthly load, but the fourth placeholder here is the full
        // date key of the day instead of the year-month key.
        String checkInfoUrl = MessageFormat.format(NetResources.DailySignRetroactive, KDUserManager.loginUser.getUid(), sign, timestamp, dateKey);
        checkInfoUrl += NetResources.makeRequestParam(this);
        checkInfoUrl = checkInfoUrl + "&uname=" + KDUserManager.loginUser.getUsername();

        M3GLOG.logI(TAG, "补签url=" + checkInfoUrl);
        OkHttpUtils.get()
                .url(checkInfoUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<DailySignEntity>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        rlLoadingView.setVisibility(View.GONE);
                        KDToast.showToast(ActivityDailySign.this, "网络连接失败，请重试！");
                    }

                    @Override
                    public void onResponse(DailySignEntity dailySignEntity, int id) {

                        try {
                            rlLoadingView.setVisibility(View.GONE);
                            if (dailySignEntity != null) {
                                int result = dailySignEntity.getResult();
                                // Codes -8 and -1 lead to re-login, -7 opens the card failure
                                // dialog, -3 is ignored, 1 is success, and any other code only
                                // shows the server message.
                                if (result == -8) {//session验证失败
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == -7) {
                                    reCheckInFailed();
                                } else if (result == -3) {
                                    return;
                                } else if (result == -1) { //无效的用户，请重新登录
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == 1) {//补签成功
                                    // On success, the count is lowered by one at once and the
                                    // label is updated, before the reward dialog is built.
                                    myRemedyCardNum--;
                                    tvRemedyCardNum.setText(myRemedyCardNum + "");
                                    List<DailySignEntity.RewardsBean> rewards = new ArrayList<>();
                                    for (DailySignEntity.RewardsBean bean : dailySignEntity.getRewards()) {
                                        DailySignEntity.RewardsBean rewardsBean = new DailySignEntity.RewardsBean();
                                        rewardsBean.setName(bean.getName());
                                        rewardsBean.setCount(bean.getCount());
                                        rewardsBean.setId(bean.getId());
                                        rewardsBean.setQuality(bean.getQuality());
                                        rewardsBean.setDays(bean.getDays());
                                        rewards.add(rewardsBean);
                                    }
                                    showReSignSuccessDialog(dailySignEntity);
                                    myRemedyCardNum = dailySignEntity.getCc();
                                    calendarAdapter.updateView(position, gvCalendar);
                                } else {
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                }
                            } else {
                                KDToast.showToast(ActivityDailySign.this, "服务器数据异常，正在维护中！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            KDToast.showToast(ActivityDailySign.this, "数据处理出错！");
                        }

                    }
                });
    }

    /**
     * 补签成功弹窗
     */
    private void showReSignSuccessDialog(DailySignEntity entity) {

        List<DailySignEntity.RewardsBean> rewards = entity.getRewards();
        if (rewards == null || rewards.size() == 0) {
            return;
        }
        reSignSuccessDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.dialog_daily_remedy_sign, null);
        ImageView ivDailyProps = (ImageView) view.findViewById(R.id.iv_daily_props);
        ImageView ivDailyQualityBg = (ImageView) view.findViewById(R.id.iv_daily_quality_bg);
        TextView tvPropsName = (TextView) view.findViewById(R.id.tv_daily_props_name);
        ImageView ivCumulativeProps = (ImageView) view.findViewById(R.id.iv_cumulative_props);
        ImageView ivCumulativeQualityBg = (ImageView) view.findViewById(R.id.iv_cumulative_quality_bg);
        TextView tvCumulativePropsName = (TextView) view.findViewById(R.id.tv_cumulative_tips);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        DailySignEntity.RewardsBean dayReward = null; //每日补签奖励
        DailySignEntity.RewardsBean totalReward = null;  //累计签到奖励
        // Exactly one reward fills only the day's item, and exactly two fill both. Three or more
        // fill neither, and the cumulative tip text is shown in place of a cumulative item.
        if (rewards.size() == 1) {
            dayReward = rewards.get(0);
        } else if (rewards.size() == 2) {
            dayReward = rewards.get(0);
            totalReward = rewards.get(1);
        }

        //每日补签
        if (dayReward != null) {
            //获取礼物的图片
            String imgUrl = NetResources.GoodsPath + dayReward.getId() + ".jpg";
            // Loads a frame image whose file name contains the reward's quality level, and loads
            // the item image, named after the reward id, with a plain color placeholder.
            GlideImageLoader.load(ActivityDailySign.this, "http://app.example/h5/msdata/msimg/border/level_" + dayReward.getQuality() + "@2x.png", ivDailyQualityBg);
            GlideImageLoader.loadWithHolderNoAnimation(ActivityDailySign.this, imgUrl, ivDailyProps, R.color.game_sign_no_check, R.color.game_sign_no_check);
            // Counts above one are added to the name after an asterisk. For example, a count of 3
            // gives the name followed by "*3".
            if (dayReward.getCount() > 1) {
                tvPropsName.setText(dayReward.getName() + "*" + dayReward.getCount());
            } else {
                tvPropsName.setText(dayReward.getName());
            }
        }
        //累计签到奖励提示
        if (totalReward != null) { //得到累计徽章了
            //获取礼物的图片
            String imgUrl = NetResources.GoodsPath + totalReward.getId() + ".jpg";
            GlideImageLoader.load(ActivityDailySign.this, "http://app.example/h5/msdata/msimg/border/level_" + totalReward.getQuality() + "@2x.png", ivCumulativeQualityBg);
            GlideImageLoader.loadWithHolderNoAnimation(ActivityDailySign.this, imgUrl, ivCumulativeProps, R.color.game_sign_no_check, R.color.game_sign_no_check);
            if (totalReward.getCount() > 1) {
                tvCumulativePropsName.setText(totalReward.getName() + "*" + totalReward.getCount());
            } else {
                tvCumulativePropsName.setText(totalReward.getName());
            }
        } else {
            // When no cumulative item came back, the tip string is filled with the remainder of
            // the cumulative days divided by 3. For example, 7 days gives 1.
            int needCount = entity.getCd() % 3;
            tvCumulativePropsName.setText(Html.fromHtml(getResources().getString(R.string.daily_sign_cumulative_tips, needCount)));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSignSuccessDialog.dismiss();
            }
        });
        Window window = reSignSuccessDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.9f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        reSignSuccessDialog.show();
    }

    /**
     * 补签失败弹窗
     */
    private void reCheckInFailed() {

        reSignFailDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.recheck_in_failed_dialog, null);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSignFailDialog.dismiss();
            }
        });
        TextView btnCharge = (TextView) view.findViewById(R.id.btn_charge);
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, so that the purchase dialog does not stack on top
                // of it.
                reSignFailDialog.dismiss();
                buyCard();
            }
        });
        Window window = reSignFailDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.80f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        reSignFailDialog.show();
    }

    /**
     * 购买补签卡弹窗
     */
    private void buyCard() {
        buyRemedyCardDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        factory = LayoutInflater.from(this);
        view = factory.inflate(R.layout.dialog_daily_sign_remedy_card_buy, null);
        final CheckBox cbJZ = (CheckBox) view.findViewById(R.id.cbJZ);
        final CheckBox cbZS = (CheckBox) view.findViewById(R.id.cbZS);
        TextView btnBuy = (TextView) view.findViewById(R.id.btn_buy);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
        TextView tvJinzhuPrice = (TextView) view.findViewById(R.id.tv_jinzhu_price);
        TextView tvBambooPrice = (TextView) view.findViewById(R.id.tv_bamboo_price);
        tvJinzhuPrice.setText("" + jinZhuCardPrice);
        tvBambooPrice.setText("" + bambooCardPrice);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyRemedyCardDialog.dismiss();
            }
        });
        // Index 0 stands for the first currency and index 1 for the second, and the first one is
        // chosen by default. The array is final so that the listeners can write to it.
        final boolean[] choseState = new boolean[]{true, false}; // 金铢, 竹笋
        cbJZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking one box clears the other, and clearing one checks the other. When a
                    // setChecked call changes a box, its listener runs too, but the nested call
                    // leaves both the boxes and the array in the same final state, so the pair
                    // never ends up with both boxes clear.
                    if (cbZS.isChecked()) {
                        cbZS.setChecked(false);
                    }
                    choseState[0] = true;
                    choseState[1] = false;
                } else {
                    cbZS.setChecked(true);
                    choseState[0] = false;
                    choseState[1] = true;
                }
            }
        });

        cbZS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbJZ.isChecked()) {
                        cbJZ.setChecked(false);
                    }
                    choseState[0] = false;
                    choseState[1] = true;

                } else {
                    cbJZ.setChecked(true);
                    choseState[0] = true;
                    choseState[1] = false;
                }
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase call only starts the request and returns, so the dialog is closed
                // while the request is still running.
                if (choseState[0]) { //true 金铢
                    buyByJinZhu(1);
                } else {
                    buyByBamboo(1);
                }
                buyRemedyCardDialog.dismiss();
            }
        });
        Window window = buyRemedyCardDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.9f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        buyRemedyCardDialog.show();
    }


    /**
     * 购买补签卡
     *
     * @param count 补签卡数量
     */
    private void buyByJinZhu(int count) {
        rlLoadingView.setVisibility(View.VISIBLE);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String sign = MD5.getMd5("10037" + KDUserManager.loginUser.getUid() + timestamp + KDUserManager.loginUser.getToken());
        // Same signature recipe as the other requests. The fourth placeholder is the number of
        // cards, and no user name is appended for this request.
        String buyCardUrl = MessageFormat.format(NetResources.DailySignJinZhuBuyCard, KDUserManager.loginUser.getUid(), sign, timestamp, count);
        buyCardUrl += NetResources.makeRequestParam(this);
        M3GLOG.logI(TAG, "金铢--购买补签卡=" + buyCardUrl);
        OkHttpUtils.get()
                .url(buyCardUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<DailySignEntity>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        rlLoadingView.setVisibility(View.GONE);
                        KDToast.showToast(ActivityDailySign.this, "网络连接失败，请重试！");
                    }

                    @Override
                    public void onResponse(DailySignEntity dailySignEntity, int id) {

                        try {
                            rlLoadingView.setVisibility(View.GONE);
                            if (dailySignEntity != null) {
                                int result = dailySignEntity.getResult();
                                if (result == -6) { //购买失败
                                    showBuyCardResult(false, dailySignEntity, "金铢");
                                } else if (result == -4) {
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == -1) { //无效的用户，请重新登录
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == 1) { //购买成功
                                    // Both the label and the field take the server's count, so the
                                    // local count matches the server after a purchase.
                                    tvRemedyCardNum.setText(dailySignEntity.getCc() + "");
                                    myRemedyCardNum = dailySignEntity.getCc();
                                    showBuyCardResult(true, dailySignEntity, null);
                                } else {
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                }
                            } else {
                                KDToast.showToast(ActivityDailySign.this, "服务器数据异常，我们正在维护！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 竹笋购卡
     *
     * @param count 补签卡数量
     */
    private void buyByBamboo(int count) {
        M3GUserAction.getInstance().saveOneOption(ActivityDailySign.this, "S216");
        rlLoadingView.setVisibility(View.VISIBLE);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String sign = MD5.getMd5("10037" + KDUserManager.loginUser.getUid() + timestamp + KDUserManager.loginUser.getToken());
        String buyCardUrl = MessageFormat.format(NetResources.DailySignBambooBuyCard, KDUserManager.loginUser.getUid(), sign, timestamp, count);
        buyCardUrl += NetResources.makeRequestParam(this);
        M3GLOG.logI(TAG, "竹笋--购买补签卡=" + buyCardUrl);
        OkHttpUtils.get()
                .url(buyCardUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<DailySignEntity>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        rlLoadingView.setVisibility(View.GONE);
                        KDToast.showToast(ActivityDailySign.this, "网络连接失败，请重试！");
                    }

                    @Override
                    public void onResponse(DailySignEntity dailySignEntity, int id) {

                        try {
                            rlLoadingView.setVisibility(View.GONE);
                            if (dailySignEntity != null) {
                                int result = dailySignEntity.getResult();
                                if (result == -6) { //购买失败
                                    showBuyCardResult(false, dailySignEntity, "竹笋");
                                } else if (result == -4 || result == -1) { //无效的用户，请重新登录
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                    relogin();
                                } else if (result == 1) { //购买成功
                                    tvRemedyCardNum.setText(dailySignEntity.getCc() + "");
                                    myRemedyCardNum = dailySignEntity.getCc();
                                    showBuyCardResult(true, dailySignEntity, null);
                                } else {
                                    if (dailySignEntity.getMsg() != null && dailySignEntity.getMsg().length() > 0) {
                                        KDToast.showToast(ActivityDailySign.this, dailySignEntity.getMsg());
                                    }
                                }
                            } else {
                                KDToast.showToast(ActivityDailySign.this, "服务器数据异常，我们正在维护！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Shows either the success dialog or the failure dialog. moneyType is read only in the failure
     * branch, and the callers always pass a name there and null only on success.
     */
    private void showBuyCardResult(boolean buyResult, DailySignEntity dailySignEntity, final String moneyType) {

        buyResultDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        factory = LayoutInflater.from(this);
        if (buyResult) {
            view = factory.inflate(R.layout.dialog_daily_sign_buy_success, null);
            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyResultDialog.dismiss();
                }
            });
        } else {
            view = factory.inflate(R.layout.dialog_daily_sign_buy_fail, null);
            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            final TextView btnCharge = (TextView) view.findViewById(R.id.btn_charge);
            TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
            // The failure tip is a formatted HTML string resource with the currency name filled
            // in.
            tvTips.setText(Html.fromHtml(getResources().getString(R.string.daily_sign_buy_remedy_card_fail_tips, moneyType)));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyResultDialog.dismiss();
                }
            });

            btnCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(ActivityDailySign.this, InformationWebView.class);
                    final Bundle bundle = new Bundle();

                    // The charge button only shows a toast and closes the dialog.
                    Toast.makeText(ActivityDailySign.this, "金铢充值购买补签卡马上就来，敬请期待~", Toast.LENGTH_SHORT).show();
                    buyResultDialog.dismiss();
                }
            });

            // The charge button is hidden when the failed purchase used the second currency and
            // shown otherwise.
            if (moneyType.equals("竹笋")) {
                btnCharge.setVisibility(View.GONE);
            } else {
                btnCharge.setVisibility(View.VISIBLE);
            }
        }

        Window window = buyResultDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.80f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        buyResultDialog.show();
    }

    /**
     * On API 19 and above, makes the status bar translucent and tints it with the app color. Older
     * versions keep the default bar.
     */
    private void initTopBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears the translucent-status bit in the window flags. The other flag bits are
        // kept, and the change takes effect through setAttributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_sign;
    }

    /**
     * ButterKnife routes taps on the close icon and on the reminder area to this method. The close
     * icon finishes the screen, and the reminder area opens the clock dialog.
     */
    @OnClick({R.id.iv_close, R.id.llClock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.llClock:
                showClockSettingDialog();
                break;
        }
    }

    /**
     * Holds one day's server data while the calendar is being built: the gift id, count, quality
     * and the check-in state, where 1 means checked.
     */
    private class CheckDayInfoEntity {
        String id;
        int count;
        int check;
        int quality; //道具品质

    }

    /**
     * 选择大区
     */
    private void showAreaSelect(List<DailySignEntity.AreasBean> areas) {
        if (areas == null || areas.size() <= 0) {
            KDToast.showToast(ActivityDailySign.this, "大区列表为空，请稍后重试");
            goBack();
            return;
        }
        selArea = new Dialog(this);
        // Removes the title bar so that the inflated layout fills the dialog.
        selArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        factory = LayoutInflater.from(this);

        view = factory.inflate(R.layout.select_town_dialog, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.town_dialog_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();

            }
        });

        ListView listView = (ListView) view.findViewById(R.id.town_dialog_list);
        // Clears the list before refilling it, so that a second region error does not append
        // duplicates to the earlier list.
        areaList.clear();
        Town town;
        for (DailySignEntity.AreasBean areasBean : areas) {
            town = new Town();
            town.setName(areasBean.getAreaName());
            town.setId(areasBean.getAreaId());
            areaList.add(town);
        }
        listView.setAdapter(new TownAdapter(this,areaList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked index in a field because the lookup response and the
                // confirmation step both read it later to find the chosen region.
                tListIndex = position;
                Town area = areaList.get(tListIndex);
                checkUserInf("" + area.getId(), KDUserManager.user.getUid());
            }
        });

        // With cancelable set to false, the back key and outside taps cannot dismiss the picker,
        // so the close icon is the way out and it finishes the screen.
        selArea.setCancelable(false);
        selArea.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });
        Window window = selArea.getWindow();

        window.setContentView(view);
        selArea.show();
    }

    /**
     * Fills the lookup URL's placeholder words with the region id, the account id and the token by
     * plain text replacement, then passes the raw reply to changeAreaId.
     */
    private void checkUserInf(final String AreaValue, String AccountValue) {
        //转换url
        String fetchUrl = "http://ts-app.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue"
                .replace("acAreaValue", AreaValue)
                .replace("acAccountValue", AccountValue)
                .replace("acTokenValue", KDUserManager.loginUser.getToken());
        OkHttpUtils
                .get()
                .url(fetchUrl)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        rlLoadingView.setVisibility(View.GONE);
                        KDToast.showToast(ActivityDailySign.this, "大区绑定检查失败，请重试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        changeAreaId(response);
                    }

                });
    }


    private void changeAreaId(String postDel) {
        // An empty or null reply only shows a toast and leaves the picker open for another choice.
        if (postDel == null || postDel.length() == 0) {
            KDToast.showToast(ActivityDailySign.this, "绑定大区失败，请检查您的网络后再重试！");
            return;
        }

        JSONObject jvalue;
        try {
            jvalue = new JSONObject(postDel);
            // getInt throws when "result" is missing, which the catch only prints. optString
            // returns an empty string when "NickName" is absent, so that case shows the "no
            // character" toast.
            int result = jvalue.getInt("result");
            String nickname = jvalue.optString("NickName");
            if (result == 1 && nickname != null && nickname.length() != 0) {
                showComfirmDialog("大区：" + areaList.get(tListIndex).getName() + "，昵称：" + nickname + "\n" + "您确定绑定该大区么？");
            } else {
                Toast.makeText(this, "您在大区(" + areaList.get(tListIndex).getName() + ")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示内容弹窗
     *
     * @param notice
     */
    private void showComfirmDialog(String notice) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.common_dialog_alert, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvConfirmToBind = (TextView) dialogView.findViewById(R.id.btn_confirm);
        TextView tvNote = (TextView) dialogView.findViewById(R.id.note_text);
        tvNote.setText(notice);
        tvConfirmToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binding call runs before the dialogs close; it sends the update and may
                // start the reload before the user sees the calendar again.
                bandingArea();
                dialog.cancel();
                if (selArea != null) {
                    selArea.dismiss();
                }
            }
        });
        TextView tvCancelToBind = (TextView) dialogView.findViewById(R.id.btn_cancel);
        tvCancelToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is set after show() to 80 percent of the display width.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the chosen region id through the client service thread. On success it stores the id on
     * the user and reloads the check-in data for the month key that calStartDate gives at that
     * point. A false result shows nothing, and a missing thread shows an offline toast.
     */
    private void bandingArea() {
        ClientServerThread csThread = M3GService.getCsThread();
        if (csThread != null) {
            boolean result = csThread.updateUserInfo(ParamCode.AREAID.number, areaList.get(tListIndex).getId() + "");
            if (result) {
                KDUserManager.user.setAreaId(areaList.get(tListIndex).getId());
                loadDailySignData(getYearAndMouth());
            }
        } else {
            Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the region picker if one exists, then finishes the activity, so the dialog does
     * not outlive its window.
     */
    private void goBack() {
        if (selArea != null) {
            selArea.dismiss();
        }
        finish();
    }

    /**
     * 签到提醒
     */
    private void showClockSettingDialog() {
        // Reloads the saved time before building the dialog, so the dialog starts from the last
        // stored value and not from whatever the fields hold.
        readClock();
        csDialog = new ClockSettingDialog(this, clockHour, clockMinute);
        csDialog.show();
        csDialog.setOnDateDialogListener(new ClockSettingDialog.DateDialogListener() {

            @Override
            public void getDate() {
                clockHour = csDialog.getSettingHour();
                clockMinute = csDialog.getSettingMinute();
                // A minute value of 60 or more is reset to 0 rather than carried into the hour.
                if (clockMinute >= 60) {
                    clockMinute = 0;
                }
                // Builds today's date at the chosen hour and minute with seconds and milliseconds
                // set to zero, as the first trigger time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, clockHour);
                calendar.set(Calendar.MINUTE, clockMinute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Intent intent = new Intent(ActivityDailySign.this, AlarmReceiver.class);
                // The reminder and its shutdown both build the PendingIntent from the same
                // receiver intent with request code 0. That makes the two PendingIntents match, so
                // the cancel in shutdown removes the alarm scheduled here.
                PendingIntent sender = PendingIntent.getBroadcast(ActivityDailySign.this, 0, intent, 0);
                AlarmManager am = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));

                // If the chosen time has already passed today, the first trigger moves one day
                // later. For example, choosing 08:30 at 20:00 fires first at 08:30 tomorrow and
                // then every 24 hours.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000, sender);
                } else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, sender);
                }
                tvClockMessage.setVisibility(View.VISIBLE);
                setClockTxt();
                saveClock(1);
            }

            @Override
            public void shutdown() {
                Intent intent = new Intent(ActivityDailySign.this, AlarmReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(ActivityDailySign.this, 0, intent, 0);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(sender);
                tvClockMessage.setVisibility(View.GONE);
                tvClockMessage.setText("");
                saveClock(0);
            }

        });
    }


    /**
     * Reads the saved reminder time, using 12:00 when nothing has been stored yet.
     */
    private void readClock() {
        SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        clockHour = userInfo.getInt("check_in_clock_hour", 12);
        clockMinute = userInfo.getInt("check_in_clock_minute", 0);
    }

    /**
     * Returns the stored notify flag from the same preference file; it is 0 when the flag was
     * never written.
     */
    private int isClock() {
        SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("check_in_notify", 0);
    }

    /**
     * Writes the hour, minute and notify flag together. commit() writes them synchronously before
     * returning.
     */
    private void saveClock(int notify) {
        SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("check_in_clock_hour", clockHour);
        editor.putInt("check_in_notify", notify); //0不通知
        editor.putInt("check_in_clock_minute", clockMinute);
        editor.commit();
    }

    /**
     * Formats the reminder label as a title line and then the zero-padded time on the next line.
     * For example, hour 8 and minute 5 show as "08:05".
     */
    private void setClockTxt() {
        String txtClock = "签到提醒";
        if (clockHour > 9) {
            txtClock += ("\n" + clockHour);
        } else {
            txtClock += ("\n" + "0" + clockHour);
        }
        txtClock += ":";
        if (clockMinute > 9) {
            txtClock += clockMinute;
        } else {
            txtClock += "0" + clockMinute;
        }
        tvClockMessage.setText(txtClock);
    }

}
