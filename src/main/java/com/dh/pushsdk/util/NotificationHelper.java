/*
 * Posts the push SDK's notifications through one shared instance. showNotification builds and
 * posts each one, and showDefaultNotification calls it with fixed text and id 0. On Android 8.0
 * and later the channel is created before the builder is made; older versions build without a
 * channel.
 */
package com.dh.pushsdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the push SDK's notifications (channel "dh_push"); a click starts the given intent.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "dh_push";
    private static NotificationHelper instance;
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** A test notification that opens the app's launcher screen (getInstance must have run). */
    public static void showDefaultNotification() {
        // With no instance there is no context, so the call quietly does nothing.
        if (instance == null) {
            return;
        }
        Context context = instance.context;
        // This can be null when the package has no launcher activity; the notification is then
        // posted without a click action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        instance.showNotification(intent, "推送测试", "推送测试", "推送服务正常", 0);
    }

    /**
     * id is both the notification's id and the PendingIntent's request code. Posting again with
     * the same id replaces the shown notification, and FLAG_UPDATE_CURRENT refreshes the extras of
     * a matching pending intent.
     */
    public void showNotification(Intent intent, String tickerText, String titleText, String contextText, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so this can run
            // on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses a system icon when the app has none, because a notification must have a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setTicker(tickerText).setContentTitle(titleText).setContentText(contextText).setAutoCancel(true);
        if (intent != null) {
            // FLAG_IMMUTABLE stops the receiver of the PendingIntent from changing its intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
