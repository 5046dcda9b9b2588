/*
 * Keeps one process-wide helper that holds the application context. It records, under one
 * AppConfig key, the date on which the daily sign-in point was last cleared, and shows that point
 * again once the date changes.
 */
package com.dh.m3g.tjl.main;

import android.content.Context;
import android.view.View;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.m3g.tjl.widget.ImageTextButton;

public class HomeActivityHelper {

    private static HomeActivityHelper mHomeActivityHelper;
    private Context mContext;
    private static final String SIGN_EVERYDAY_POINT = "sign_everyday_point";

    public static HomeActivityHelper getInstance(Context context) {
        if (mHomeActivityHelper == null) {
            mHomeActivityHelper = new HomeActivityHelper();
        }
        // The context is replaced with the application context on every call, so the shared
        // instance does not hold on to the caller's activity.
        mHomeActivityHelper.mContext = context.getApplicationContext();
        return mHomeActivityHelper;
    }

    public void syncOnLineKey(ImageTextButton target, String name) {
    }

    public void syncOnLineKey(ImageSettingButton target, String name) {
    }

    public void updateImageRedPoint(ImageTextButton target, String name) {
    }

    public void updateImageRedPoint(ImageSettingButton target, String name) {
    }

    public void updateSignEverydayPoint(ImageTextButton target) {
        // The point shows until the sign-in page has been opened today (syncSignEverydayPoint).
        target.setPointVisibility(today().equals(AppConfig.getInstance(mContext).getString(SIGN_EVERYDAY_POINT))
                ? View.GONE : View.VISIBLE);
    }

    public void updateSignEverydayPoint(ImageSettingButton target) {
    }

    public void syncCustomizedViewOnLineKey(View target, String name) {
    }

    public void updateCustomizedViewRedPoint(View target, String name) {
    }

    public void syncSignEverydayPoint() {
        // Storing today's date hides the point in updateSignEverydayPoint until the formatted date
        // changes.
        AppConfig.getInstance(mContext).setString(SIGN_EVERYDAY_POINT, today());
    }

    private static String today() {
        // Formats the date as yyyy-MM-dd in the default time zone, so the stored and current
        // strings differ only after the local date rolls over.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
