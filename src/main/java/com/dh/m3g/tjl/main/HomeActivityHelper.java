package com.dh.m3g.tjl.main;

import android.content.Context;
import android.view.View;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.m3g.tjl.widget.ImageTextButton;

public class HomeActivityHelper {

    private static HomeActivityHelper mHomeActivityHelper;
    private Context mContext;

    public static HomeActivityHelper getInstance(Context context) {
        if (mHomeActivityHelper == null) {
            mHomeActivityHelper = new HomeActivityHelper();
        }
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
    }

    public void updateSignEverydayPoint(ImageSettingButton target) {
    }

    public void syncCustomizedViewOnLineKey(View target, String name) {
    }

    public void updateCustomizedViewRedPoint(View target, String name) {
    }

    public void syncSignEverydayPoint() {
        AppConfig.getInstance(mContext);
    }
}
