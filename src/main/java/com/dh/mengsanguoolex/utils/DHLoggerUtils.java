package com.dh.mengsanguoolex.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计：功能入口的点击事件和登录账号，交给友盟统计。
 */
public class DHLoggerUtils {

    /** 点击事件：事件 id 为功能组（如 kd_hook），标签为具体入口（如 kd_hook_scan）。 */
    public static void kdClickAgent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** 登录：以 account_id 作为统计的账号。 */
    public static void kdLogin(Map<String, String> params) {
        if (params != null && params.get("account_id") != null) {
            MobclickAgent.onProfileSignIn(params.get("account_id"));
        }
    }
}
