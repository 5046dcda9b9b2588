package com.dh.mengsanguoolex.notice;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 移除状态栏通知；id 与 M3GNotification 发出通知时所用的相同（3 资讯、4 切磋、8 强制重登、9 祭坛）。
 */
public class KDNotification {
    private static Context appContext;

    public KDNotification(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void removeNotification(int id) {
        Context context = appContext != null ? appContext : ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
