/*
 * Reads and writes app settings and cached per-user data in Android SharedPreferences files, each
 * opened with MODE_PRIVATE. Many keys are built by joining a fixed prefix with a user id. That id
 * is either passed in or taken from KDUserManager.loginUser, so values for different accounts sit
 * side by side in the same file. The generic put/get helpers without the NoLogin suffix append
 * loginUser's uid themselves, and when no user is logged in they write nothing and return a
 * default; the NoLogin variants use the key exactly as given. Writers call commit(), which writes
 * synchronously and returns whether the write succeeded. Readers fall back to per-method defaults
 * such as null, "", 0, -1, false or true.
 */
package com.dh.m3g.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.KDUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPreference {
    /**
     * Names of the separate preference files. Each method below opens one of these, or a file name
     * the caller passes, in private mode.
     */
    public static final String FILE_OF_USER_INFO = "user_info";
    public static final String FILE_OF_USER_INFO_NO_LOGIN  = "user_info_no_login";
    public static final String FILE_OF_GAME_NICK           = "game_nick";
    public static final String FILE_OF_RACE_INFO           = "race_info";
    public static final String FILE_OF_BASE_INFO           = "base_info";
    public static final String FILE_OF_PLAT_MSGID          = "plat_msgid";
    public static final String FILE_OF_NEW_NOTICE          = "new_notice";
    public static final String FILE_OF_NO_LOGIN            = "no_login";
    public static final String FILE_OF_ZOOM_IMAGE          = "zoom_image";
    public static final String FILE_OF_BAMBOO_TASK         = "bamboo_task";
    public static final String FILE_OF_NEW_WM_NOTICE       = "new_wm_notice";
    public static final String FILE_OF_GRAFFITI            = "graffiti";
    public static final String FILE_OF_ACTIVITIES_VOTE     = "activities_vote";
    public static final String FILE_OF_KDGAME              = "kdgame";

    /** Shared Preferences User Info Key **/
    public static final String KEY_GET_TOPICS_LIST            = "topics_list";
    public static final String KEY_DISCOVER_TOPIC_NEW         = "discover_topic_new";
    public static final String KEY_GET_TOPICS_PAGE0           = "topics_page0data";
    public static final String KEY_BIG_EMOJI_KING_JSON        = "key_big_emoji_king_json";
    /**
     * Several of these keys are prefixes rather than full keys: the methods below append a user
     * id, so KEY_LOGIN_USER_AID with uid 42 is stored under login_user_aid42.
     */
    public static final String KEY_LOGIN_USER_AID             = "login_user_aid";
    public static final String KEY_PLAT_MSGID                 = "plat_msgid";
    public static final String KEY_LAUNCH_IMAGE_JSON          = "launch_image_json";
    public static final String KEY_LAUNCH_DISCLAIMER_FLAG     = "launch_disclaimer_flag";
    public static final String KEY_KDGAME_PAGE0               = "kdgame_page0data";
    public static final String KEY_TASK_SIGN_IN               = "bamboo_task_signin";
    public static final String KEY_TASK_SIGN_IN_TIME          = "bamboo_task_signin_time";
    public static final String KEY_TASK_SIGN_IN_TIME_STR      = "bamboo_task_signin_time_str";
    public static final String KEY_TASK_READ_ARTICLE          = "bamboo_task_read_article";
    public static final String KEY_TASK_READ_ARTICLE_TIME     = "bamboo_task_read_article_time";
    public static final String KEY_TASK_CJZS                  = "bamboo_task_cjzs";
    public static final String KEY_TASK_CJZS_TIME             = "bamboo_task_cjzs_time";
    public static final String KEY_TASK_SYS_TIME              = "bamboo_task_sys_time";
    public static final String KEY_TEST_WEBURL                = "test_weburl";
    public static final String KEY_USER_GAME_NAME             = "key_user_game_name";
    public static final String KEY_UPLPAD_URL                 = "upload_url";
    public static final String KEY_GRAFFITI_PAGE0             = "graffiti_page0";
    public static final String KEY_REWARD_NEW_ID              = "key_reward_new_id";
    public static final String KEY_IS_ACTIVITIES_VOTE         = "is_activities_vote";
    public static final String KEY_MY_BAMBOO                  = "key_my_bamboo";
    public static final String KEY_JJ_RACE_INFO     = "race_jj_info";
    public static final String KEY_JJ_RECORD_INFO     = "record_info";
    public static final String KEY_JJ_BASE_INFO     = "base_jj_info";
    public static final String KEY_GAME_NICK        = "game_nick";
    public static final String KEY_FRIEND_TIME_STAMP = "key_friend_time_stamp";
    public static final String KEY_CHAT_USER_ID = "chat_uid";
    public static final String KEY_USER_PHONE = "launch_image_url";
    public static final String KEY_BINDING_PHONE = "bindingphone";
    public static final String KEY_TASK_SYS_AREA_LIST = "game_area_list";
    public static final String KEY_IS_WEGAMW_LOGIN = "wegame_login";
    public static final String KEY_WEGAMW_LOGIN_TYPE = "wegame_loginType";
    public static final String KEY_IS_SHOW_HUYA_LIVE = "huya_live";
    public static final String KEY_DISCUSS_SEARCH_HISTORY = "discuss_search_history";
    public static final String KEY_IS_LOGIN = "bs_login";
    public static final String KEY_IS_PUBLISH_IMG_WM = "is_publish_image_wm";
    public static final String KEY_NEWBIE_GUIDE_GRAFFITI = "newbie_guide_graffiti";
    public static final String KEY_NEWBIE_GUIDE_HOME = "newbie_guide_home";
    public static final String KEY_NEWBIE_GUIDE_INFORMATION = "newbie_guide_information";
    public static final String KEY_NEWBIE_GUIDE_TOPIC = "newbie_guide_topic";
    public static final String KEY_GRAFFITI_PUBLISH = "newbie_guide_publish";
    public static final String KEY_KDCJZS_NEW = "kdcjzs_new";
    public static final String KEY_CAMP_DYNAMIC_DOT = "camp_dynamic_dot";
    public static final String KEY_IS_FORCED_OFFLINE = "is_forced_offline";
    public static final String KEY_MAX_CONTACTS_NUM = "max_contacts_number";

    /**
     * 保存是否已经登陆到SharedPreferences文件
     *
     * @param activity
     * @param aflag
     *            是否登陆的值
     * @return
     */
    public static boolean setIsLogin(Context activity, boolean aflag) {
        // Stored under KEY_IS_LOGIN in FILE_OF_USER_INFO with no user id appended, so there is one
        // flag for the whole app rather than one per account.
        SharedPreferences  spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putBoolean(KEY_IS_LOGIN, aflag);

            // commit() blocks until the file is written and returns false if the write fails.
            return editor.commit();
    }

    /**
     * 得到是否已经登陆
     *
     * @param activity
     * @return 是否已经登陆
     */
    public static boolean isLogin(Context activity) {
        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);

        // Defaults to false when the flag was never written.
        return spreferences.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * 保存是否已经登陆WeGame到SharedPreferences文件
     *
     * @param activity
     * @param aflag
     *            是否登陆的值
     * @return boolean
     */
    public static boolean setWeGameLogin(Context activity, String uid, boolean aflag) {

        SharedPreferences spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // The uid is appended to the key, so isWeGameLogin finds this value only when
        // KDUserManager.loginUser has the same uid at read time; uid 42 gives the key
        // wegame_login42.
        editor.putBoolean(KEY_IS_WEGAMW_LOGIN + uid, aflag);

        return editor.commit();
    }

    /**
     * 得到是否已经登陆WeGame
     *
     * @param activity
     * @return 是否已经登陆
     */
    public static boolean isWeGameLogin(Context activity) {
        // Without a logged-in user there is no uid to build the key from, so the result is false
        // and no read happens.
        if(KDUserManager.loginUser == null){
            return false;
        }

        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);
        // Reads wegame_login plus the current user's uid, defaulting to false when that user never
        // had it set.
        return spreferences.getBoolean(
                KEY_IS_WEGAMW_LOGIN + KDUserManager.loginUser.getUid(), false);
    }

    /**
     * 保存WeGame登录方式
     *
     * @param activity
     * @param type 登录方式
     * @return boolean
     */
    public static boolean setWeGameLoginType(Context activity, String uid, String type) {

        SharedPreferences spreference = activity.getSharedPreferences(
                        FILE_OF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // Per-user key such as wegame_loginType42; getWeGameLoginType reads it back through
        // loginUser's uid.
        editor.putString(KEY_WEGAMW_LOGIN_TYPE + uid, type);

        return editor.commit();
    }

    /**
     * 得到WeGame登录方式
     *
     * @param activity
     * @return 登录方式
     */
    public static String getWeGameLoginType(Context activity) {
        if(KDUserManager.loginUser == null){
            // "0" is also the default for a missing key, so callers cannot tell a missing user
            // from an unset type.
            return "0";
        }

        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);

        return spreferences.getString(
                KEY_WEGAMW_LOGIN_TYPE + KDUserManager.loginUser.getUid(), "0");
    }


    /**
     * 保存是否显示虎牙直播开关
     *
     * @param activity
     * @param showLive 是否显示虎牙直播
     * @return boolean
     */
    public static boolean setShowHuyaLive(Context activity, boolean showLive) {

        SharedPreferences spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // Global flag, not tied to any uid.
        editor.putBoolean(KEY_IS_SHOW_HUYA_LIVE, showLive);

        return editor.commit();
    }

    /**
     * 得到设置的是否显示虎牙直播
     *
     * @param activity
     * @return 是否显示虎牙直播
     */
    public static boolean isShowHuyaLive(Context activity) {

        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);
        // Defaults to true, so the option counts as on until it has been switched off explicitly.
        return spreferences.getBoolean(
                KEY_IS_SHOW_HUYA_LIVE, true);
    }

    /**
     * 得到用户的搜索历史
     *
     * @param activity
     * @return 用户的搜索历史
     */
    public static String getDiscussSearchHistory(Context activity) {

        // Returns an empty string both when no user is logged in and when nothing was saved,
        // matching the default below.
        if(KDUserManager.loginUser == null){
            return "";
        }

        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);

        return spreferences.getString(KEY_DISCUSS_SEARCH_HISTORY + KDUserManager.loginUser.getUid(), "");
    }

    /**
     * 保存用户的搜索历史到SharedPreferences文件
     *
     * @param activity
     * @param historyInfo 用户的搜索历史信息
     * @return 是否已经保存
     */
    public static boolean saveDiscussSearchHistory(Context activity, String uid, String historyInfo) {

        SharedPreferences spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // The key is the history prefix plus the uid passed in, while getDiscussSearchHistory
        // looks it up with loginUser's uid, so the two must agree. The history is kept as one
        // opaque string.
        editor.putString(KEY_DISCUSS_SEARCH_HISTORY + uid, historyInfo);

        return editor.commit();
    }


    /**
     * 保存是否显示阵营动态红点开关
     *
     * @param activity
     * @param show 是否显示阵营动态红点
     * @return boolean
     */
    public static boolean setShowCampDynamicDot(Context activity, boolean show) {

        SharedPreferences spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // Global flag, shared by all accounts that use this app.
        editor.putBoolean(KEY_CAMP_DYNAMIC_DOT, show);

        return editor.commit();
    }

    /**
     * 得到设置的是否显示阵营动态红点
     *
     * @param activity
     * @return 是否显示阵营动态红点
     */
    public static boolean isShowCampDynamicDot(Context activity) {

        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);
        // Defaults to true: the dot shows until it has been switched off.
        return spreferences.getBoolean(
                KEY_CAMP_DYNAMIC_DOT, true);
    }

    /**
     * 得到登陆用户的aid
     *
     * @param activity
     * @return Aid
     */
    public static String getLoginUserAid(Context activity) {
        if (null == KDUserManager.loginUser)
            return "";


        SharedPreferences spreferences = activity.getSharedPreferences(
                FILE_OF_USER_INFO, Context.MODE_PRIVATE);

        // The key is login_user_aid plus loginUser's uid, matching what setLoginUserAid wrote for
        // that uid; a missing value gives "".
        return spreferences.getString(KEY_LOGIN_USER_AID + KDUserManager.loginUser.getUid(), "");
    }

    /**
     * 保存登陆用户的aid到SharedPreferences文件
     *
     * @param activity
     * @return 是否已经保存
     */
    public static boolean setLoginUserAid(Context activity, String aid, String uid) {

        SharedPreferences spreference = activity.getSharedPreferences(FILE_OF_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        // The argument order is aid, then uid; the key becomes login_user_aid plus uid.
        editor.putString(KEY_LOGIN_USER_AID + uid, aid);

        return editor.commit();
    }

    /**
     * 保存游戏昵称到SharedPreferences文件
     *
     * @param activity
     * @param aparam
     *            游戏昵称的信息
     * @return
     */
    public static boolean saveGameNick(Context activity, String uid,
                                       int zoom, String aparam) {
        // An empty uid, a zoom of 0 or -1, or a null context makes the method return false without
        // writing.
        if (uid == null || uid.equals(""))
            return false;
        if (zoom == -1 || zoom == 0)
            return false;
        if (activity == null)
            return false;

        // The key combines user and zoom, so uid 123 and zoom 5 give game_nick123zoom5 and each
        // user keeps one nickname per zoom value.
        String key = KEY_GAME_NICK + uid + "zoom" + zoom;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_GAME_NICK, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putString(key, aparam);

            return editor.commit();
        }

        return false;
    }

    /**
     * 得到游戏昵称的信息
     *
     * @param activity
     * @param uid
     * @return 游戏昵称的信息
     */
    public static String getGameNick(Context activity, String uid, int zoom) {
        // Same guards as saveGameNick, returning null instead of false; null is also returned when
        // nothing is stored.
        if (activity == null || uid == null || zoom == 0 || uid.equals("")
                || zoom == -1)
            return null;

        String key = KEY_GAME_NICK + uid + "zoom" + zoom;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_GAME_NICK, Context.MODE_PRIVATE);
            return spreferences.getString(key, null);
        }

        return null;
    }

    /**
     * 保存用户排位账号昵称到SharedPreferences文件
     *
     * @param activity
     * @param aparam
     *            排位账号昵称信息
     * @return 是否已经保存
     */
    public static boolean saveRaceInfo(Context activity, String uid,
                                       String aparam, int zoom) {
        // An empty value is refused, so this method cannot clear a stored entry. Unlike
        // saveGameNick, zoom 0 is accepted here, and only negative values are rejected.
        if (aparam == null || aparam.equals(""))
            return false;
        if (activity == null)
            return false;
        if (uid == null || uid.equals(""))
            return false;
        if (zoom < 0)
            return false;

        // With uid 123 and zoom 0 the key is race_jj_info123page0.
        String key = KEY_JJ_RACE_INFO + uid + "page" + zoom;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_RACE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putString(key, aparam);

            return editor.commit();
        }

        return false;
    }

    /**
     * 得到用户在哪个大区添加的排位账号昵称信息
     *
     * @param activity
     * @param uid
     * @return 昵称信息
     */
    public static String getRaceInfo(Context activity, String uid, int zoom) {

        // There is no zoom check here: any int builds a key, including negatives that saveRaceInfo
        // refuses, and such a key yields null when nothing is stored under it.
        if (activity == null)
            return null;
        if (uid == null || uid.equals(""))
            return null;

        String key = KEY_JJ_RACE_INFO + uid + "page" + zoom;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_RACE_INFO, Context.MODE_PRIVATE);

            return spreferences.getString(key, null);
        }

        return null;
    }

    /**
     * 保存用户排位账号基本信息到SharedPreferences文件
     *
     * @param activity
     * @param aparam
     *            基本信息
     * @return 是否已经保存
     */
    public static boolean saveBaseInfo(Context activity, String uid,
                                       String aparam) {
        if (aparam == null || aparam.equals(""))
            return false;
        if (activity == null)
            return false;
        if (uid == null || uid.equals(""))
            return false;

        // One base-info string per user in FILE_OF_BASE_INFO, for example under base_jj_info123.
        String key = KEY_JJ_BASE_INFO + uid;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putString(key, aparam);

            return editor.commit();
        }

        return false;
    }

    /**
     * 保存用户最近游戏情况到SharedPreferences文件
     *
     * @param activity
     * @return 是否保存成功
     */
    public static boolean saveRecordInfo(Context activity, String uid,
                                         String aparam) {
        if (aparam == null || aparam.equals(""))
            return false;
        if (activity == null)
            return false;
        if (uid == null || uid.equals(""))
            return false;

        // Record info shares FILE_OF_BASE_INFO with base info and the read-news lists. The
        // prefixes record_info, base_jj_info and read_news_id differ from each other, which keeps
        // their keys apart.
        String key = KEY_JJ_RECORD_INFO + uid;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putString(key, aparam);

            return editor.commit();
        }

        return false;
    }

    /**
     * 得到用户之前读过的新闻id
     *
     * @param activity
     * @return 新闻id列表
     */
    public static List<String> getNewsInfoWithNewsId(Context activity, String aparam) {
        // Reads the list that addNewsInfoWithNewsId built for the id in aparam. An empty argument
        // or a null context gives null.
        if (aparam == null || aparam.equals(""))
            return null;
        if (activity == null)
            return null;
        String key = READ_OF_NEWS_ID + aparam;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);
            String strIds = spreferences.getString(key, null);
            // An absent or empty stored string gives null, not an empty list, so callers must
            // handle null.
            if(strIds == null || strIds.length() == 0)
                return null;
            List<String> list = new ArrayList<String>();
            // Stored values end with a separator, as in 11|12|. String.split drops the trailing
            // empty string, so this yields [11, 12].
            String[] ids = strIds.split("\\|");
            for(String id : ids){
                list.add(id);
            }
            return list;
        }

        return null;
    }


    /**
     * Prefix for read-news keys; the full key is this prefix plus the newsid argument, shared by
     * the getter above and the adder below.
     */
    public static final String READ_OF_NEWS_ID = "read_news_id";

    /**
     * 保存用户读过的新闻id到SharedPreferences文件
     *
     * @param activity
     * @return 是否保存成功
     */
    public static boolean addNewsInfoWithNewsId(Context activity, String newsid, String newsinfo) {
        if (newsinfo == null || newsinfo.equals(""))
            return false;
        if (activity == null)
            return false;
        if (newsid == null || newsid.equals(""))
            return false;

        String key = READ_OF_NEWS_ID + newsid;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);
            String strValue = spreference.getString(key, null);
            if(strValue != null && strValue.length() > 0){
                // A duplicate entry is not appended; the method reports true because the value is
                // already present, and nothing is written.
                if(Arrays.asList(strValue.split("\\|")).contains(newsinfo)){
                    return true;
                }else{
                    // Appends the new entry followed by the separator, keeping the pipe-terminated
                    // format: 11| plus 12 becomes 11|12|.
                    String newVlaue = strValue + newsinfo + "|";
                    SharedPreferences.Editor editor = spreference.edit();
                    editor.putString(key, newVlaue);
                    return editor.commit();
                }
            }else{
                // Reached for a missing or empty value; strValue is null or "" here, so the result
                // is just newsinfo followed by |.
                String newVlaue = (strValue == null ? "" : strValue) + newsinfo + "|";
                SharedPreferences.Editor editor = spreference.edit();
                editor.putString(key, newVlaue);
                return editor.commit();
            }
        }

        return false;
    }


    /**
     * 得到用户最近游戏信息
     *
     * @param activity
     * @param uid
     * @return 最近游戏信息
     */
    public static String getRecordInfo(Context activity, String uid) {
        // Returns null for a null context, an empty uid or a missing value alike.
        if (activity == null)
            return null;
        if (uid == null || uid.equals(""))
            return null;

        String key = KEY_JJ_RECORD_INFO + uid;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);

            return spreferences.getString(key, null);
        }

        return null;
    }

    /**
     * 得到基本信息
     *
     * @param activity
     * @return 基本信息
     */
    public static String getBaseInfo(Context activity, String uid) {
        if (activity == null)
            return null;
        if (uid == null || uid.equals(""))
            return null;

        String key = KEY_JJ_BASE_INFO + uid;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_BASE_INFO, Context.MODE_PRIVATE);

            return spreferences.getString(key, null);
        }

        return null;
    }


    /**
     * 保存放大图片的url地址
     *
     * @param activity
     * @param zoomUrl
     * @return 保存结果
     */
    public static boolean saveZoomImageUrl(Context activity, String uid,
                                           String zoomUrl) {
        // Per-user value in FILE_OF_ZOOM_IMAGE under ZOOM_IMAGE_URL plus uid. Empty urls are
        // rejected, so the stored url cannot be cleared through this method.
        if (zoomUrl == null || zoomUrl.equals(""))
            return false;
        if (activity == null)
            return false;
        if (uid == null || uid.equals(""))
            return false;

        String key = ZOOM_IMAGE_URL + uid;
        if (key != null) {
            SharedPreferences spreference = activity.getSharedPreferences(
                    FILE_OF_ZOOM_IMAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreference.edit();
            editor.putString(key, zoomUrl);

            return editor.commit();
        }

        return false;
    }

    /**
     * 得到放大图片的url地址
     *
     * @param activity
     * @param uid
     * @return 放大图片的url地址
     */
    public static String getZoomImageUrl(Context activity, String uid) {
        if (activity == null)
            return null;
        if (uid == null || uid.equals(""))
            return null;

        // Same key construction as saveZoomImageUrl; ZOOM_IMAGE_URL is declared further down in
        // the class.
        String key = ZOOM_IMAGE_URL + uid;
        if (key != null) {
            SharedPreferences spreferences = activity.getSharedPreferences(
                    FILE_OF_ZOOM_IMAGE, Context.MODE_PRIVATE);

            return spreferences.getString(key, null);
        }

        return null;
    }

    /**
     * Prefix for a per-user read flag in FILE_OF_NEW_WM_NOTICE; loginUser's uid is appended on
     * both write and read.
     */
    public static final String NEW_WM_IS_READ = "new_wm_friend_isread";
    public static boolean saveIsNewWMRead(Context context, boolean boolValue) {
        // Returns false without writing when nobody is logged in.
        if (KDUserManager.loginUser == null)
            return false;
        String key = NEW_WM_IS_READ + KDUserManager.loginUser.getUid();

        SharedPreferences spreference = context.getSharedPreferences(FILE_OF_NEW_WM_NOTICE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putBoolean(key, boolValue);
        return editor.commit();
    }

    public static boolean isNewWMRead(Context context) {
        // With no user, or with the flag never saved, the answer is true, so nothing counts as
        // unread by default.
        if (KDUserManager.loginUser == null)
            return true;
        String key = NEW_WM_IS_READ + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = context.getSharedPreferences(FILE_OF_NEW_WM_NOTICE, Context.MODE_PRIVATE);

        return spreferences.getBoolean(key, true);
    }

    public static final String NEW_WM_FRIEND_UID = "new_wm_friend_uid";
    public static boolean saveNewWMUid(Context context, String uid) {
    	// Delegates to putString, which appends loginUser's uid to the key and returns false if
    	// nobody is logged in.
    	return putString(context, FILE_OF_NEW_WM_NOTICE, NEW_WM_FRIEND_UID, uid);
    }

    public static String getNewWMUid(Context context) {
    	// Returns null when no user is logged in or nothing is stored.
    	return getString(context, FILE_OF_NEW_WM_NOTICE, NEW_WM_FRIEND_UID);
    }

    public static final String NEW_WM_FRIEND_TIME = "new_wm_friend_time";
    public static boolean saveNewWMTime(Context context, Long time) {
    	// The Long is unboxed into putLong's long parameter, so a null time throws
    	// NullPointerException.
    	return putLong(context, FILE_OF_NEW_WM_NOTICE, NEW_WM_FRIEND_TIME, time);
    }
    public static Long getNewWMTime(Context context) {
    	// getLong returns -1 both when no user is logged in and when the value is missing, and
    	// that -1 is boxed into the Long result.
    	return getLong(context, FILE_OF_NEW_WM_NOTICE, NEW_WM_FRIEND_TIME);
    }
    public static final String NEW_WM_FRIEND_REFRESH_TIME = "new_wm_friend_refresh_time";

    // 保存区组信息
    public static void saveAreaInfo(Context activity, String file,
                                    String key, List<AreaInfo> list) {
        // A null or empty list returns before anything is written, so the list stored earlier
        // stays in place.
        if (list == null || list.size() == 0)
            return;
        int length = list.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            AreaInfo info = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                // Each area becomes a one-entry object that maps its name to its id, for example
                // {"A":3}. If put throws, the stack trace is printed and an empty object is still
                // appended.
                jsonObject.put(info.getName(), info.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        SharedPreferences spreferences = activity.getSharedPreferences(
                file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreferences.edit();
        editor.putString(key, jsonArray.toString());
        // The commit result is discarded, so callers cannot learn whether the write succeeded.
        editor.commit();
    }

    // 得到保存的区组信息
    public static List<AreaInfo> getAreaInfo(Context activity, String file,
                                             String key) {
        List<AreaInfo> list = new ArrayList<AreaInfo>();
        SharedPreferences spreferences = activity.getSharedPreferences(
                file, Context.MODE_PRIVATE);
        // A missing key yields "", which the JSONArray constructor rejects with JSONException; the
        // catch then returns the empty list.
        String value = spreferences.getString(key, "");
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AreaInfo info = new AreaInfo();
                JSONArray jsonKey = jsonObject.names();
                // An empty object has no names and produces an AreaInfo with unset fields. With
                // several names, each loop pass overwrites name and id, so the last name read
                // wins.
                if (jsonKey != null) {
                    for (int k = 0; k < jsonKey.length(); k++) {
                        String name = jsonKey.getString(k);
                        info.setName(name);
                        // getInt throws if the value is not numeric. The outer catch then stops
                        // parsing, the current entry is dropped, and the entries already added are
                        // returned.
                        info.setId(jsonObject.getInt(name));
                    }
                }
                list.add(info);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    // 保存信息
    public static boolean putLongNoLogin(
            Context activity, String file, String key, long value) {
        // The NoLogin helpers use the key exactly as given and work whether or not a user is
        // logged in.
        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putLong(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static long getLongNoLogin(Context activity, String file, String key) {
        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key defaults to 0, unlike getLong, which uses -1.
        return spreferences.getLong(key, 0);
    }

    // 保存信息
    public static boolean putLong(
            Context activity, String file, String key, long value) {
        // With no logged-in user nothing is written and false is returned. Otherwise the uid is
        // appended, so key new_wm_friend_time with uid 42 becomes new_wm_friend_time42.
        if (KDUserManager.loginUser == null)
            return false;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putLong(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static long getLong(Context activity, String file, String key) {
        // -1 serves as both the not-logged-in result and the missing-value default.
        if (KDUserManager.loginUser == null)
            return -1;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        return spreferences.getLong(key, -1);
    }

    // 保存信息
    public static boolean putStringNoLogin(
            Context activity, String file, String key, String value) {
        // Null, empty and whitespace-only values are refused with false, so this method never
        // replaces a value with blank text.
        if(value == null || value.trim().length() == 0)
            return false;
        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putString(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static String getStringNoLogin(Context activity, String file, String key) {
        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Null when the key is absent.
        return spreferences.getString(key, null);
    }

    // 保存信息
    public static boolean putIntNoLogin(
            Context activity, String file, String key, int value) {
        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static int getIntNoLogin(Context activity, String file, String key) {
        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key defaults to 0.
        return spreferences.getInt(key, 0);
    }

    // 保存信息
    public static boolean putString(
            Context activity, String file, String key, String value) {
        // The value is not checked here, unlike in putStringNoLogin.
        if (KDUserManager.loginUser == null)
            return false;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putString(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static String getString(Context activity, String file, String key) {
        // Null when no user is logged in and when the key is missing.
        if (KDUserManager.loginUser == null)
            return null;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        return spreferences.getString(key, null);
    }

    // 保存信息
    public static boolean putInt(
            Context activity, String file, String key, int value) {
        if (KDUserManager.loginUser == null)
            return false;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    // 得到保存的信息
    public static int getInt(Context activity, String file, String key) {
        // 0 is returned both without a user and for a missing key, so a stored 0 looks the same as
        // no value.
        if (KDUserManager.loginUser == null)
            return 0;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        return spreferences.getInt(key, 0);
    }

    // 保存信息
    public static boolean putBoolean(
            Context activity, String file, String key, boolean value) {
        // Per-user write; getBoolean reads it back with the same uid suffix.
        if (KDUserManager.loginUser == null)
            return false;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }

    // 保存信息
    public static boolean putBooleanNoLogin(
            Context activity, String file, String key, boolean value) {
        // A null or empty key is refused with false; getBooleanNoLogin applies the same check.
        if (key == null || key.toString().length() == 0)
            return false;

        SharedPreferences spreference = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreference.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }
    // 得到保存的信息
    public static boolean getBooleanNoLogin(Context activity, String file, String key) {
        if (key == null || key.toString().length() == 0)
            return false;

        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        return spreferences.getBoolean(key, false);
    }
    // 得到保存的信息
    public static boolean getBoolean(Context activity, String file, String key) {
        // false when no user is logged in and when the key is missing.
        if (KDUserManager.loginUser == null)
            return false;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        return spreferences.getBoolean(key, false);
    }

    /**
     * 增加对应的Integer类型值
     *
     * @param context
     * @param file
     * @param key
     */
    public static void addOneOfIntValue(Context context, String file, String key) {
        // Nothing happens without a logged-in user.
        if (KDUserManager.loginUser == null)
            return;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        int count = spreferences.getInt(key, 0);

        // A missing, zero or negative count restarts at 1, and a positive count is incremented, so
        // 4 becomes 5. At Integer.MAX_VALUE the increment wraps to a negative number, which the
        // next call resets to 1.
        if (count <= 0) {
            SharedPreferences.Editor editor = spreferences.edit();
            editor.putInt(key, 1);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = spreferences.edit();
            editor.putInt(key, ++count);
            editor.commit();
        }
    }

    /**
     * 减少存储的整型计数
     *
     * @param context
     * @param file
     * @param key
     */
    public static void decreateIntValue(Context context, String file,
                                        String key, int value) {
        if (KDUserManager.loginUser == null)
            return;
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        // Subtracts value and clamps at zero, so a stored 3 minus 5 stores 0; a negative value
        // argument raises the count instead.
        int count = spreferences.getInt(key, 0);
        count -= value;
        if (count < 0)
            count = 0;

        SharedPreferences.Editor editor = spreferences.edit();
        editor.putInt(key, count);
        editor.commit();
    }

    /**
     * 清空存储的对应key的值
     *
     * @param context
     * @param file
     * @param key
     */
    public static void clearValueByKey(Context context, String file, String key) {
        if (KDUserManager.loginUser == null) {
            return;
        }
        key = key + KDUserManager.loginUser.getUid();

        SharedPreferences spreferences = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spreferences.edit();
        // Removes only the entry carrying the current user's uid suffix; other accounts' values
        // under the same prefix remain.
        editor.remove(key);
        editor.commit();
    }

    /**
     * Prefix for the per-user zoom image url key used by saveZoomImageUrl and getZoomImageUrl.
     */
    public static final String ZOOM_IMAGE_URL = "zoom_image_url";

     /**
     * 保存我的竹子
     */
    public static boolean saveBambooWithLogin(Context context, String uid ,int bamboo){
        try {
            // Negative amounts are rejected, while zero is stored. Any exception from the
            // preference calls is printed and reported as false.
            if(bamboo < 0 || context == null || uid == null || uid.equals(""))
                return false;
            // Stored in FILE_OF_USER_INFO under key_my_bamboo plus the uid passed in, not
            // loginUser's uid.
            String key = KEY_MY_BAMBOO + uid;
            SharedPreferences spreferences = context.getSharedPreferences(FILE_OF_USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreferences.edit();
            editor.putInt(key, bamboo);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取我的竹子
     */
    public static int getBambooWithLogin(Context context, String uid){
        try {
            if(context == null || uid == null || uid.equals(""))
                return 0;
            String key = KEY_MY_BAMBOO + uid;
            SharedPreferences spreferences = context.getSharedPreferences(FILE_OF_USER_INFO, Context.MODE_PRIVATE);
            // 0 is returned for a missing value, for bad input and after an exception alike.
            return spreferences.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 保存最新的打赏过礼物id
     */
    public static boolean saveRewardGiftWithLogin(Context context, String uid ,String giftId){
        try {
            // Empty gift ids are refused, so the last id cannot be cleared through this method.
            if(giftId == null || giftId.length() == 0 || context == null || uid == null || uid.equals(""))
                return false;
            String key = KEY_REWARD_NEW_ID + uid;
            SharedPreferences spreferences = context.getSharedPreferences(FILE_OF_USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spreferences.edit();
            editor.putString(key, giftId);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取最新的打赏过礼物id
     */
    public static String getRewardGiftWithLogin(Context context, String uid){
        try {
            if(context == null || uid == null || uid.equals(""))
                return "";
            String key = KEY_REWARD_NEW_ID + uid;
            SharedPreferences spreferences = context.getSharedPreferences(FILE_OF_USER_INFO, Context.MODE_PRIVATE);
            // An empty string stands for no saved id, for bad input and for any exception.
            return spreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
