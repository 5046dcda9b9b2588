/*
 * On each broadcast, posts a notification with the sign_remind string as both of the first two
 * texts and sign_remind_content as the third.
 */
package com.dh.m3g.tjl.signIn.datetimeselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.mengsanguoolex.R;

/** The daily sign-in reminder that AlarmUtil sets: shows a notification. */
public class RepeatingAlarm extends BroadcastReceiver {
    /**
     * The same id is passed on every alarm.
     */
    private static final int NOTIFY_ID = 0x5160;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.sign_remind);
        // An empty Intent is handed over, naming no component.
        NotificationDHManager.getInstance(context).sendNotification(new Intent(), title, title,
                context.getString(R.string.sign_remind_content), NOTIFY_ID);
    }
}
