/*
 * Keeps one process-wide notifier, built on the first getInstance call, that posts the token
 * module's notifications through a shared builder. The builder sets the app's own channel on
 * Android 8 and later, and the app's icon. Posting under an id already shown replaces that
 * notification, and cancel removes one by id.
 */
package com.dh.m3g.tjl.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The token module's notifications: pushed messages (one per push id, opening the intent that
 * goes with the message), the running token code, and a bare notice.
 */
public class NotificationDHManager {
    private static final String CHANNEL_ID = "tjl";
    /**
     * A fixed id, so each bare notice replaces the previous one rather than stacking up.
     */
    private static final int NO_INTENT_ID = 112311;
    private static NotificationDHManager instance;

    private final Context mContext;
    private final NotificationManager mManager;

    private NotificationDHManager(Context context) {
        // Holding the application context keeps the singleton from pinning an activity. The raw
        // context is the fallback when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "tjl",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Synchronized so that concurrent first calls still build one instance. Later calls ignore
     * their context.
     */
    public static synchronized NotificationDHManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDHManager(context);
        }
        return instance;
    }

    private Notification.Builder builder() {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(mContext, CHANNEL_ID)
                : new Notification.Builder(mContext);
        // An icon of 0 means the app has none, so a system icon is used.
        int icon = mContext.getApplicationInfo().icon;
        return b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat);
    }

    /** Shows a message under its push id; touching it starts the intent's broadcast. */
    public void sendNotification(Intent intent, String ticker, String title, String content, int id) {
        // The push id is also the request code, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newer extras when an id is reused.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = builder().setTicker(ticker).setContentTitle(title).setContentText(content)
                .setContentIntent(pi).setAutoCancel(true).setWhen(System.currentTimeMillis()).build();
        mManager.notify(id, n);
    }

    public void sendNotificationWithNoIntent() {
        Notification n = builder().setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setAutoCancel(true).setWhen(System.currentTimeMillis()).build();
        mManager.notify(NO_INTENT_ID, n);
    }

    /** The token code, with how far (progress of max seconds) the code has run. */
    public Notification getCodeNotification(int max, int progress, String code, long when) {
        // The notification is built but not posted. Ongoing keeps it from being swiped away, and
        // only-alert-once keeps progress updates silent. For example, max 30 and progress 12 show
        // the bar 40% full.
        return builder().setContentTitle(code).setProgress(max, progress, false).setOngoing(true)
                .setOnlyAlertOnce(true).setWhen(when).build();
    }

    public void cancel(int id) {
        mManager.cancel(id);
    }
}
