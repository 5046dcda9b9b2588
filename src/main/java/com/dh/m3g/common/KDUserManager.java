/*
 * Keeps the current account in static fields shared across the app. loginUser holds the login
 * values (uid, username, token, ip, port, time), user holds the profile, and the class also keeps
 * the buddy list and legion values. init either takes the login values from a Bundle and saves
 * them to the private SharedPreferences file user_info, or restores them from that file when the
 * Bundle lacks them and no loginUser exists. readUserInfo links the two objects by copying the uid
 * from loginUser into user, creating user if needed.
 */
package com.dh.m3g.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.util.M3GLOG;

import java.util.ArrayList;
import java.util.List;

public class KDUserManager {
    public static User user = null;
    public static LoginInfo loginUser;
    private static BSDataBaseOperator dbOperator;
    public static long legionId = 0;
    public static String LegionName;
    private static List<BuddyEntity> buddyList = new ArrayList<BuddyEntity>();
    private static final String TAG = "UserManager";

    public static void init(Context context, Bundle bd) {
        try {
            // All five keys must be present. If any one is missing, the Bundle is ignored and the
            // in-memory or stored values are used instead.
            if (bd != null && bd.containsKey("uid") && bd.containsKey("username") && bd.containsKey("token") && bd.containsKey("ip") && bd.containsKey("port")) {
                loginUser = new LoginInfo();
                loginUser.setUid(bd.getString("uid"));
                loginUser.setUsername(bd.getString("username"));
                loginUser.setToken(bd.getString("token"));
                loginUser.setIp(bd.getString("ip"));
                loginUser.setPort(bd.getInt("port"));
                loginUser.setTime("" + System.currentTimeMillis());
                // Must run before saveUserInfo, which reads user.getUid(). If user were still
                // null, saveUserInfo would throw and nothing would be stored.
                readUserInfo(context);
                saveUserInfo(context);
                M3GLOG.logI(TAG, "UserManager.init1.bd != null");
            } else {
                // The file is read only while loginUser is null; an existing loginUser takes
                // priority over it.
                if (loginUser == null) {
                    M3GLOG.logI(TAG, "UserManager.init2.loginUser==null)");
                    readLoginUserInfo(context);
                } else {
                    M3GLOG.logI(TAG, "UserManager.init3");
                    readUserInfo(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uid is taken from user, not loginUser. Any exception, such as one from a null user or
     * loginUser, is printed and swallowed, and apply() writes in the background.
     */
    public static void saveUserInfo(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uid", user.getUid());
            editor.putString("username", loginUser.getUsername());
            editor.putString("token", loginUser.getToken());
            editor.putString("ip", loginUser.getIp());
            editor.putInt("port", loginUser.getPort());
            editor.putString("time", loginUser.getTime());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readLoginUserInfo(Context context) {

        SharedPreferences preferences = context
                .getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Always replaces loginUser, even when the file is empty. In that case uid, username,
        // token and ip are null, port is 0 and time is the current millis.
        loginUser = new LoginInfo();
        loginUser.setUid(preferences.getString("uid", null));
        loginUser.setUsername(preferences.getString("username", null));
        loginUser.setToken(preferences.getString("token", null));
        loginUser.setIp(preferences.getString("ip", null));
        loginUser.setPort(preferences.getInt("port", 0));
        loginUser.setTime(preferences.getString("time", ""
                + System.currentTimeMillis()));
        readUserInfo(context);

    }

    /**
     * 不能保存到本地db中，纯内存
     */
    public static void fillManagerUserInfo(User userEntity) {
        if (userEntity == null)
            return;
        try
        {
            user = userEntity;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将信息同时存储到本地，然后存储到manager
     */
    public static void fillManagerUserInfoSaveLocalDB(User userEntity,Context context) {
        if (userEntity == null)
            return;
        try
        {
            M3GLOG.logI(TAG, "初始化user，顺带保存将信息保存到本地");
            // user is replaced first, so it changes even when the database step below is skipped
            // or fails.
            user = userEntity;
            // 缓存用户信息
            if(user.getNick() != null && loginUser != null  && user.getNick().length() > 0)
            {
                // The log call and database update run only when the nick is non-empty and
                // loginUser exists. Otherwise only the in-memory user changes.
                DHLogger.d("000000::SDK_CLIENT_GAME_INFO", "401", DHLogJson.Json().base("role_id",userEntity.getUid()).log(user.toString()).toJson());

                dbOperator = new BSDataBaseOperator(context);
                /** 缓存user信息到db中*/
                LoginInfo userLogin = loginUser;
                // userLogin is the same object as loginUser, so the avatar is set on the shared
                // login info before it is written.
                userLogin.setAvatar(user.getAvatar());
                dbOperator.updateLoginInfo(userLogin);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads nothing through context. It makes user non-null and, when loginUser exists, overwrites
     * the user's uid with the login uid.
     */
    public static void readUserInfo(Context context) {
        if (user == null)
            user = new User();
        if (loginUser != null) {
            user.setUid(loginUser.getUid());
        }
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        KDUserManager.user = user;
    }

    /**
     * Scans the list comparing noteId with each buddy's uid. A null noteId or an empty list
     * returns false.
     */
    public static boolean isMyFriend(String noteId) {
        if (noteId == null) {
            return false;
        }
        for (int i = 0; i < buddyList.size(); i++) {
            if (noteId.equals(buddyList.get(i).getUid()))
                return true;

        }
        return false;
    }

    /**
     * Returns the shared list itself, so a caller's changes affect isMyFriend and getBuddyEntity.
     */
    public static List<BuddyEntity> getBuddyList() {
        return buddyList;
    }

    public static void setBuddyList(List<BuddyEntity> buddyList) {
        KDUserManager.buddyList = buddyList;
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 to size-1.
     */
    public static BuddyEntity getBuddyEntity(int index) {
        return buddyList.get(index);
    }

}
