package com.dh.mengsanguoolex.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.m3g.common.KDUserManager;

/**
 * 红点/未读数：按键保存的计数，存于 SharedPreferences。与 UserInfoPreference 相同，登录用户的
 * 键后接其 uid，各账号互不相干；未登录时读为 0、写入无效。NoLogin 的写法不接 uid。
 */
public class M3GNoticeUtil {

    private static final String FILE_OF_NOTICE = "m3g_notice";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_OF_NOTICE, Context.MODE_PRIVATE);
    }

    /** 当前登录用户的键；未登录为 null。 */
    private static String userKey(String key) {
        if (KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null) {
            return null;
        }
        return key + KDUserManager.loginUser.getUid();
    }

    public static int readNoticeValueByKey(Context context, String key) {
        String k = userKey(key);
        return k == null ? 0 : prefs(context).getInt(k, 0);
    }

    public static boolean setNoticeByKey(Context context, String key, int value) {
        String k = userKey(key);
        return k != null && prefs(context).edit().putInt(k, Math.max(0, value)).commit();
    }

    public static boolean setNoticeByKeyNoLogin(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, Math.max(0, value)).commit();
    }

    public static boolean addOneOfValueByKey(Context context, String key) {
        return setNoticeByKey(context, key, readNoticeValueByKey(context, key) + 1);
    }

    /** 减去 num，不小于 0。 */
    public static boolean decreateValueBykey(Context context, String key, int num) {
        return setNoticeByKey(context, key, readNoticeValueByKey(context, key) - num);
    }

    /** key 减去 fromKey 的计数，并把 fromKey 清零。 */
    public static boolean decreateValueByKeyToKey(Context context, String key, String fromKey) {
        int num = readNoticeValueByKey(context, fromKey);
        clearValueByKey(context, fromKey);
        return decreateValueBykey(context, key, num);
    }

    public static boolean clearValueByKey(Context context, String key) {
        return setNoticeByKey(context, key, 0);
    }

    public static boolean resetNewMessageToZero(Context context, String key) {
        return clearValueByKey(context, key);
    }
}
