/*
 * Each public method builds an explicit Intent for one screen of the module, adds that screen's
 * extras and hands it to start, which launches it from whatever Context the caller holds. The
 * methods share no state and may be called in any order.
 */
package com.dh.m3g.tjl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.home.NewsMoreActivity;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.web.WebDHCheckSafe;
import com.dh.m3g.tjl.web.WebDHclient;

/** Opens the token module's main screens. */
public class PageUtil {

    private static void start(Context context, Intent intent) {
        // An Activity can start another activity in its own task, but an application or service
        // context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goHome(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    public static void goLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void goNewsCenter(Context context) {
        start(context, new Intent(context, NewsMoreActivity.class));
    }

    /** The store's page of an app, named by its package (the "memo" that AppItemActivity reads). */
    public static void goAppItem(Context context, String apkName) {
        Intent intent = new Intent(context, AppItemActivity.class);
        // The key is a literal here, so renaming it means changing the reading side too.
        intent.putExtra("memo", apkName);
        start(context, intent);
    }

    public static void goCheckSafeWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebDHCheckSafe.class);
        intent.putExtra(WebDHCheckSafe.IntentKeyUrl, url);
        intent.putExtra(WebDHCheckSafe.IntentKeyTitle, title);
        start(context, intent);
    }

    /** A web page in the module's browser (WebDHclient), under a title. */
    public static void goWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebDHclient.class);
        // Unlike goCheckSafeWeb, the keys are literal strings rather than constants of the target
        // class, so they must match what WebDHclient reads.
        intent.putExtra("IntentKeyUrl", url);
        intent.putExtra("IntentKeyTitle", title);
        start(context, intent);
    }
}
