/*
 * Base download callback whose only real work happens on success: it either opens the installer
 * for the finished APK at once or posts a notification that opens it when tapped. The start,
 * progress, failure and refresh hooks are empty for subclasses to override. onSuccess hands off to
 * notifyAppDownSuccess, which reads the same mContext field.
 */
package com.dh.m3g.tjl.store.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.interfaces.IDownCallback;
import com.dh.m3g.tjl.util.AndroidUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.paysdk.R;

import java.io.File;

/**
 * 应用下载抽象类  控制下载APP时符合条件弹出安装提示
 */
public abstract class AppDownListener implements IDownCallback {

    /**
     * Context used for installing and notifying; while it is null onSuccess does nothing, so the
     * no-argument constructor leaves success handling off until this is assigned.
     */
    public Context mContext;

    public AppDownListener() {
    }

    public AppDownListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart(DownInfo downInfo) {

    }

    @Override
    public void onSuccess(DownInfo downInfo, File downFile) {
        if (mContext != null && downInfo != null) {
            boolean istop = AndroidUtil.isTopActivity(mContext, mContext.getPackageName());
            boolean isScreenOff = AndroidUtil.isScreenOff(mContext);
            if (istop && !isScreenOff) {//应用在前台且亮屏时直接安装，否则发通知
                FileUtil.installPackage(mContext, downFile);
            } else {
                notifyAppDownSuccess(mContext, downInfo, downFile);
            }
        }
    }

    @Override
    public void onLoading(long total, long current, DownInfo downInfo) {

    }

    @Override
    public void onFail(Throwable t, int errorNo, String strMsg, DownInfo downInfo) {

    }

    @Override
    public void refresh(DownInfo downInfo) {

    }

    public void notifyAppDownSuccess(Context context, DownInfo downInfo, File downFile) {
        // If the APK's icon cannot be turned into a bitmap, the launcher icon is used as the large
        // icon instead.
        Drawable drawable = FileUtil.getAppIconByApkFile(context, downFile.getPath());
        Bitmap bitmap = FileUtil.drawableToBitmap(drawable);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(downFile.getName())
                .setContentText("点击安装").setTicker(downFile.getName() + "下载完成")
                .setLargeIcon(bitmap).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        notifyBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the notification, outside any
        // existing task; FileUtil.setApkData fills this intent from downFile before it is wrapped
        // in the PendingIntent.
        Intent installAppIntent = new Intent(Intent.ACTION_VIEW);
        installAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUtil.setApkData(context, installAppIntent, downFile);
        PendingIntent pDownIntent = PendingIntent.getActivity(context, 0, installAppIntent, 0);
        notifyBuilder.setContentIntent(pDownIntent);

        // The service comes from mContext, not the context argument, so mContext must be set here
        // too; the key id is the notification id, so a second success with the same key id
        // replaces the earlier notification instead of adding one.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(downInfo.getKeyId(), notifyBuilder.build());
    }

}
