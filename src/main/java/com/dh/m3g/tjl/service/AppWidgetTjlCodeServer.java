/*
 * Keeps every home-screen widget of TjlAppWidgetProvider showing a code that is generated from an
 * estimate of the server clock, refreshed once a second. onCreate loads MData and starts
 * TimeChanged. Each TimeChanged call works out the current server time from the stored
 * server/local time pair, builds a code from the seed, pushes it to the widgets and posts itself
 * again after 1000 ms. The loop ends when an early return skips the repost or when onDestroy
 * clears the shared static handler. When there are no accounts or no stored server time, the
 * widgets are given "000000" and the loop stops.
 */
package com.dh.m3g.tjl.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appwidgetprovider.TjlAppWidgetProvider;
import com.dh.m3g.tjl.main.MData;
import com.es.tjl.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppWidgetTjlCodeServer extends Service implements Handler.Callback {

    private ComponentName mComponentName;
    /**
     * Static, so every instance shares it; onDestroy sets it to null, and TimeChanged checks for
     * null before reposting, which stops the refresh loop.
     */
    private static Handler mHandler;

    public AppWidgetTjlCodeServer() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(this);
        // 初始化数据
        MData.GetInstance().Initialize(this);
        TimeChanged(true);
        Log.d("onCreate ------>>>> ");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onStartCommand ------>>>> ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending TimeChanged runnable so that no further tick runs after the
            // service is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Log.d("onDestroy ------>>>> mHandler: " + mHandler);
    }

    /**
     * Created lazily and cached; it identifies the widget provider whose instances are updated.
     */
    private ComponentName getAppWidgetComponentName() {
        if (mComponentName == null) {
            mComponentName = new ComponentName(this,
                    TjlAppWidgetProvider.class);
        }
        return mComponentName;
    }

    private void notifyAppWidgets(String code, int seconds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = manager
                .getAppWidgetIds(getAppWidgetComponentName());
        // With no widgets placed, the service asks to stop; the loop below then has nothing to
        // update.
        if (appWidgetIds.length == 0) {
            stopSelf();
        }
        for (int id : appWidgetIds) {
            // Passes the constant 60 and the second of the estimated server minute to every widget
            // id.
            TjlAppWidgetProvider.updateAppWidget(this, manager, id, code, 60,
                    seconds);
        }
    }

    private void TimeChanged(boolean bFirst) {
        Log.d("TimeChanged ------>>>> bFirst: " + bFirst);
        // With no accounts there is no code to show, so the widgets get "000000" and no next tick
        // is scheduled.
        if (MData.GetInstance().GetAccountInfos().size() <= 0) {
            notifyAppWidgets("000000", 0);
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        // 得到服务器当前时间
        String sp = MData.GetInstance().GetServerDate();
        // 本地记录的当前时间
        String sl = MData.GetInstance().GetLocalDate();

        // An empty server date means no time sync has happened yet, so the placeholder is shown
        // and the loop stops.
        if ("".equals(sp)) {
            notifyAppWidgets("000000", 0);
            return;
        }
        Date date2 = new Date();
        Date crtdate;
        Date serdate;
        try {
            // Both stored strings must match "yyyy-MM-dd HH:mm:ss"; on a parse failure this tick
            // returns without updating the widgets or rescheduling.
            crtdate = f.parse(sl);
            serdate = f.parse(sp);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        /**
         * <br>
         * 时间计算原理:(比如：正式环境现在是18点0分0秒，玩家手机上的本地时间是18点5分4秒，
         * 则我们如何计算，手机本地时间右下角的动态密码 是基于服务器时间计算所得且服务器时间需要不断更新)<br>
         * 方法：<br>
         * 1、从服务器拿最新时间SPT 如（18-0-0）<br>
         * 2、获取用户手机本地时间（某个时候）SLT 如（18-5-4）<br>
         * 3、存储两个 SPT 与 SLT SPT ，SLT<br>
         * 4、找到当前时间 CUT
         */
        long l_slt = crtdate.getTime();
        long l_cut = date2.getTime();

        long l_spt = serdate.getTime();
        // 当前服务时间=当前真实时间-本地时间+本地服务器时间，此时的当前服务时间日期则无效，
        // 我们只用当前服务时间中的分秒
        long l_curspt = l_cut - l_slt + l_spt;

        Date d = new Date();
        // date.getTime 之后，date的时间范围是1970-1-1开始的，year
        // +1900，month需要+1(从0开始编号)
        d.setTime(l_curspt);
        // For 18:00:06 this is 6; it is passed on to the widgets alongside the code.
        int second = d.getSeconds();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // The whole estimated timestamp, including the date, is formatted and passed with the seed
        // to the code generator.
        String dateString = f.format(d);
        String code = Util.CodeGenFromTime(MData.GetInstance().GetSeed(),
                dateString);

        notifyAppWidgets(code, second);
        if (mHandler != null) {
            // Reschedules itself after one second; because this is done through postDelayed, each
            // tick runs on the handler's thread after the previous one finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimeChanged(false);
                }

            }, 1000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no messages are handled here; the handler is used only for posted
        // runnables.
        return false;
    }

}
