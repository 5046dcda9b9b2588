package com.dh.m3g.tjl.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;

/**
 * Sends the crash report that UIHelper.sendAppCrashReport offers. The tree names no mail server or
 * address, so the report is handed to the phone's mail app with its title and text.
 */
public class AppMailUtil {
    private static AppMailUtil instance;

    private AppMailUtil() {
    }

    public static synchronized AppMailUtil getInstance() {
        if (instance == null) {
            instance = new AppMailUtil();
        }
        return instance;
    }

    public void sendMailByJavaMail(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("no mail app for the crash report: " + e.getMessage());
        }
    }
}
