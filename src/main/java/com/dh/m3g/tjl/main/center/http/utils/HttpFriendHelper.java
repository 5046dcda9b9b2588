package com.dh.m3g.tjl.main.center.http.utils;

import android.app.Activity;
import android.content.Intent;

import com.dh.m3g.service.M3GService;

/** The app's friend service (M3GService) as the personal centre drives it. */
public class HttpFriendHelper {

    /** With stop true, stops the friend service; it is started again by the next sign-in. */
    public static void stopFriendService(Activity activity, boolean stop) {
        if (stop && activity != null) {
            activity.stopService(new Intent(activity, M3GService.class));
        }
    }
}
