/*
 * Schedules and cancels a daily reminder. The reminder is a repeating `RTC_WAKEUP` broadcast to
 * `RepeatingAlarm` at a given hour and minute. Both methods build the same `PendingIntent`
 * (request code 0 and the same target), so `stopAlarm` cancels what `setAlarm` set.
 */
package com.dh.m3g.tjl.signIn.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dh.m3g.tjl.signIn.datetimeselect.RepeatingAlarm;

import java.util.Calendar;

public class AlarmUtil {

    // 定义一天的毫秒数
    private static final int INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * 设置提醒
     *
     * @param context
     * @param time    设置提醒时间
     */
    public static void setAlarm(Context context, String time) {
        // Expects hour and minute separated by " : ", e.g. "08 : 30" gives hour 8 and minute 30.
        // Any other shape throws, either while indexing the array or while parsing the numbers.
        String[] timeStr = time.split(" : ");
        Intent intent = new Intent(context, RepeatingAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // If today's time has already passed, the first trigger is moved to the same
        // time tomorrow.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[0].trim()).intValue());
        c.set(Calendar.MINUTE, Integer.valueOf(timeStr[1].trim()).intValue());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Uses `<=`, so a time equal to the current moment also moves to the next day.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 首次设置到指定时间后发送广播，此后每24小时发送一次广播
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), INTERVAL,
                pendingIntent);
    }

    /**
     * 暂停提醒
     *
     * @param context
     */
    public static void stopAlarm(Context context) {
        // Must match `setAlarm`'s intent and request code exactly, or `cancel` will not find the
        // pending alarm.
        Intent intent = new Intent(context, RepeatingAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
