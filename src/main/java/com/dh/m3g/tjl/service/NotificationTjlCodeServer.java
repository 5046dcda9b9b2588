/*
 * Shows the code as a foreground-service notification and refreshes it every 500 ms. The code
 * comes from the server time estimated from the stored server/local time pair and the seed.
 * TimeChanged first checks the notification switch in AppConfig and the account list, and asks
 * KDApplication to stop the service if either is off or empty. Otherwise it computes the code,
 * reposts the foreground notification under a fixed id, and schedules its next run on the static
 * handler. The loop stops when onDestroy clears that handler or when an early return skips the
 * repost.
 */
package com.dh.m3g.tjl.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.mengsanguoolex.KDApplication;
import com.es.tjl.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * * 通知栏显示密保
 * @Project:MengSanguoOLEx
 * @Package:com.dh.m3g.tjl.service
 * @ClassName: NotificationTjlCodeServer.java
 */
public class NotificationTjlCodeServer extends Service implements Handler.Callback {

    private static Handler mHandler;
    /**
     * Fixed value passed to every notification build, so that each refresh goes in with the same
     * value rather than the current time.
     */
    private final long WHEN = 1234567890;

    public NotificationTjlCodeServer() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(this);
        TimeChanged(true);
    }
    
    @Override
    public void onDestroy() {
        // Removes the foreground notification before teardown; clearing the handler afterwards
        // stops any pending refresh.
        stopForeground(true);
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void TimeChanged(boolean bFirst) {
    	// A stored value of 0 means the user switched the notification off, so the service is
    	// stopped through the application object instead of showing a code.
    	if(AppConfig.getInstance(this).getInt("app_notification_switch_flag") == 0) {//未开启
    		KDApplication.getInstance().stopNotificationService();
    		return;
    	}
    	
        if (MData.GetInstance().GetAccountInfos().size() <= 0) {
            KDApplication.getInstance().stopNotificationService();
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        // 得到服务器当前时间
        String sp = MData.GetInstance().GetServerDate();
        // 本地记录的当前时间
        String sl = MData.GetInstance().GetLocalDate();

        // No sync has happened yet: nothing is shown and no refresh is scheduled, but the service
        // keeps running.
        if ("".equals(sp)) {
            return;
        }

        Date date2 = new Date();
        Date crtdate;
        Date serdate;
        try {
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
        int second = d.getSeconds();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        String dateString = f.format(d);
        String code = Util.CodeGenFromTime(MData.GetInstance().GetSeed(), dateString);
        Notification notification = NotificationDHManager.getInstance(this).getCodeNotification(60, second, code, WHEN);
        // Calling startForeground again with the same id replaces the shown notification, so each
        // tick updates it in place.
        startForeground(112310, notification);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimeChanged(false);
                }

            }, 500); // 每0.5秒刷新一次
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
