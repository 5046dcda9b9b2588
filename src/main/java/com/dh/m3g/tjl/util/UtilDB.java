/*
 * Static helpers over local database stores obtained from DBHelper: a login log table
 * (dh_login_log) of abnormal-login records carrying an isRead flag, a push message table
 * (dh_AppPushMsgLogDB), and a single delete on a notice table. Abnormal-login records arrive as
 * JSON through saveLogExpLog and are stored unread. getNotReadExpLog fetches them,
 * updataNotReadExpLogToRead flips them to read, and getIsReadExpLogs then lists them as history.
 * Most methods catch any exception, log it and return null or do nothing, so callers must cope
 * with a null list or object. The TEST writers share one static counter, sequence.
 */
package com.dh.m3g.tjl.util;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.db.DBHelper;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.entities.LoginDataLog;
import com.dh.m3g.tjl.entities.LoginDataLog2;
import com.dh.m3g.tjl.main.MData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilDB {
    
    /**
     * Shared by the TEST writers: saveLogExpText increments it after use, while the two
     * push-message test writers only read it as pushId, so they carry the same pushId until
     * saveLogExpText runs again.
     */
    private static int sequence;
    
    /********** 异常登陆日志start **********/
    
    public static LoginDataLog getNotReadExpLog(Context context, String account) {
        // Stays null when the query or the mapping throws, so callers must null-check.
        LoginDataLog data = null;
        try {
            // Selects the account's unread rows newest first; for times in the yyyy-MM-dd HH:mm:ss
            // form used in this file, text order equals date order.
            data = LoginDataLog.Instance(DBHelper.getLoginLogDB(context).findDbModelBySQL(
                    "select * from dh_login_log where isRead = 0 and account = ?  order by time DESC ",
                    new String[]{account}), LoginDataLog.class);
        } catch (Exception e1) {
            Log.e("getNotReadExpLog -->> " + e1.toString());
        }
        return data;
    }
    
    public static void updataNotReadExpLogToRead(Context context, String account, LoginDataLog entity) {
        try {
            // Marks every unread row of the account as read in one statement; the logged boolean
            // is whatever exeSQL reports.
            boolean isUpdata = DBHelper.getLoginLogDB(context).exeSQL(
                    "UPDATE dh_login_log SET isRead=1 WHERE account = ? and isRead = 0", new String[]{account});
            Log.v("updataNotReadExpLogToRead account-->> " + account + " is " + isUpdata);
        } catch (Exception e1) {
            Log.e("updataNotReadExpLogToRead -->> " + e1.toString());
        }
    }
    
    public static List<LoginDataLog> getIsReadExpLogs(Context context, int limit) {
        List<LoginDataLog> logList = null;
        try {
            // Read history across all accounts, newest first; limit fills LIMIT 0,?, so limit 20
            // yields at most the 20 latest read rows, or null on failure.
            logList = LoginDataLog.Instance(DBHelper.getLoginLogDB(context).findDbModelListBySQL(
                    "select * from dh_login_log where isRead = 1 order by time DESC LIMIT 0,?",
                    new String[]{String.valueOf(limit)}), LoginDataLog.class);
        } catch (Exception e1) {
            Log.e("getIsReadExpLogs -->> " + e1.toString());
        }
        return logList;
    }
    
    public static void saveLogExpLog(Context context, String text) {
        try {
            // text must be JSON for LoginDataLog2; a parse failure lands in the catch and nothing
            // is saved.
            LoginDataLog2 loginBroadcastData = LoginDataLog2.fromJson(text, LoginDataLog2.class);
            LoginDataLog loginDataLog = new LoginDataLog();
            loginDataLog.setIsRead(0);
            // The broadcast carries a numeric account id; if MData knows it the row stores the
            // account name, otherwise the id as text, e.g. 1107530 becomes "1107530".
            AccountInfo accountByUserId = MData.GetInstance().GetAccountInfoByID(loginBroadcastData.getAccount());
            if (accountByUserId != null) {
                loginDataLog.setAccount(accountByUserId.mAccountName);
            } else {
                loginDataLog.setAccount(String.valueOf(loginBroadcastData.getAccount()));
            }
            loginDataLog.setAddr(loginBroadcastData.getAddr());
            // Every record saved here is flagged as an exception regardless of the broadcast
            // content.
            loginDataLog.setException(true);
            loginDataLog.setIp(loginBroadcastData.getIp());
            loginDataLog.setPlatformName(loginBroadcastData.getPlatformName());
            loginDataLog.setTime(loginBroadcastData.getTime());
            
            boolean isSave = DBHelper.getLoginLogDB(context).addOrUpdate(loginDataLog);
            Log.i("异常登陆日志保存   " + isSave + "   time -->> " + loginBroadcastData.getTime());
        } catch (Exception e1) {
            Log.e("saveLogExpLog -->> " + e1.toString());
        }
    }
    
    /**
     * TEST
     */
    public static void saveLogExpText(Context context) {
        // Writes a fixed sample record into the login log, unread, for manual testing.
        LoginDataLog loginDataLog = new LoginDataLog();
        loginDataLog.setIsRead(0);
        loginDataLog.setAccount("user0000000@mail.example");
        loginDataLog.setAddr("7,8,46,268,48");
        loginDataLog.setIp("192.168.2.2");
        // The post-increment gives each sample a distinct platform name: smilegame0, smilegame1,
        // and so on.
        loginDataLog.setPlatformName("smilegame" + (sequence++));
        // Uses the same yyyy-MM-dd HH:mm:ss text form that the time-ordered queries sort on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String text = format.format(new Date());
        loginDataLog.setTime(text);
        
        boolean isSave = DBHelper.getLoginLogDB(context).addOrUpdate(loginDataLog);
        Log.i("异常登陆日志保存   " + isSave + "   time -->> " + text);
    }
    /** 
     * TEST
     */
    public static void saveLogExpTextNewCenter(Context context) {
        // Sample push entry in the news log store; pushType 0 places it among the rows
        // getTextPushMsgLogs returns.
        AppPushMsgLogDB entity = new AppPushMsgLogDB();
        entity.setUrl("");
        entity.setAccount(1107530);
        entity.setIsRead(0);
        entity.setPushId(sequence);
        entity.setPushText("{\"time\":\"2015-02-22 15:10:12\",\"ip\":\"192.168.2.2\",\"addr\":\"7,8,46,268,48\","
                + "\"account\":\"1107530\",\"platName\":\"梦平台3\"}");
        entity.setPushTime(System.currentTimeMillis());
        entity.setVersion(0);
        entity.setPushType(0);
        
        DBHelper.getNewsLogMsgDB(context).addOrUpdate(entity);
    }
    
    public static void deleteLogExpLogByAccountId(Context context, String accountName) {
        try {
            // Removes all of the account's login log rows, read and unread alike.
            boolean isDelete = DBHelper.getLoginLogDB(context).exeSQL(
                    "delete from dh_login_log  WHERE account = ? ", new String[]{accountName});
            Log.v("deleteLogExpLogByAccountId account-->> " + accountName + " is " + isDelete);
        } catch (Exception e1) {
            Log.e("deleteLogExpLogByAccountId -->> " + e1.toString());
        }
    }

/********** 异常登陆日志end **********/
    
/********** 推送信息start **********/
    
    public static List<AppPushMsgLogDB> getPushMsgLogs(Context context, int pageindex, int limit) {
        List<AppPushMsgLogDB> logList = null;
        try {
            // pageindex goes straight in as the LIMIT row offset and is not multiplied by limit:
            // pageindex 10 with limit 10 returns rows 11 to 20 of the newest-first list.
            logList = AppPushMsgLogDB.Instance(DBHelper.getNewsLogMsgDB(context).findDbModelListBySQL(
                    "select * from dh_AppPushMsgLogDB order by pushTime DESC LIMIT ?,?",
                    new String[]{String.valueOf(pageindex), String.valueOf(limit)}), AppPushMsgLogDB.class);
        } catch (Exception e1) {
            Log.e("getPushMsgLogs -->> " + e1.getMessage());
        }
        return logList;
    }
    
    public static List<AppPushMsgLogDB> getTextPushMsgLogs(Context context, int offset, int limit) {
        List<AppPushMsgLogDB> logList = null;
        try {
            // Only pushType 0 or 1 rows qualify; offset and limit map to LIMIT offset,count, so 0
            // and 20 give the 20 newest such rows.
            logList = AppPushMsgLogDB.Instance(DBHelper.getNewsLogMsgDB(context).findDbModelListBySQL(
                    "select * from dh_AppPushMsgLogDB where pushType in (0,1) order by pushTime DESC LIMIT ?,?",
                    new String[]{String.valueOf(offset), String.valueOf(limit)}), AppPushMsgLogDB.class);
        } catch (Exception e1) {
            Log.e("getPushMsgLogs -->> " + e1.getMessage());
        }
        return logList;
    }
    
    public static void setPushMsgIsReadById(Context context, int pushId) {
        try {
            // The isRead = 0 condition makes a repeat call change nothing.
            boolean isUpdata = DBHelper.getNewsLogMsgDB(context).exeSQL(
                    "UPDATE dh_AppPushMsgLogDB SET isRead=1 WHERE pushId = ? and isRead = 0",
                    new String[]{String.valueOf(pushId)});
            Log.v("setPushMsgIsReadById pushId-->> " + pushId + " is " + isUpdata);
        } catch (Exception e1) {
            Log.e("setPushMsgIsReadById -->> " + e1.toString());
        }
    }
    
    public static void deletePushMsgLogByAccountId(Context context, int accountId) {
        try {
            // The account id is bound as its decimal string, e.g. 1107530 becomes "1107530".
            boolean isDelete = DBHelper.getNewsLogMsgDB(context).exeSQL(
                    "delete from dh_AppPushMsgLogDB  WHERE account = ? ", new String[]{String.valueOf(accountId)});
            Log.v("deletePushMsgLogByAccountId account-->> " + accountId + " is " + isDelete);
        } catch (Exception e1) {
            Log.e("deletePushMsgLogByAccountId -->> " + e1.toString());
        }
    }

    public static void deletePushMsgLogByPushId(Context context, int pushId) {
        try {
            boolean isDelete = DBHelper.getNewsLogMsgDB(context).exeSQL(
                    "delete from dh_AppPushMsgLogDB  WHERE pushId = ? ", new String[]{String.valueOf(pushId)});
            Log.v("deletePushMsgLogByPushId pushId-->> " + pushId + " is " + isDelete);
        } catch (Exception e1) {
            Log.e("deletePushMsgLogByPushId -->> " + e1.toString());
        }
    }

    public static void deleteAllPushMsgLog(Context context) {
        try {
            // No WHERE clause, so the whole push table is emptied.
            DBHelper.getNewsLogMsgDB(context).exeSQL(
                    "delete from dh_AppPushMsgLogDB");
            Log.v("deleteAllPushMsgLog  ");
        } catch (Exception e) {
            Log.e("deleteAllPushMsgLog -->> " + e.toString());
        }
    }
    
    public static int getPushMsgNotReadNum(Context context) {
        // The alias num lets getInt read the count by name; unlike its neighbours there is no
        // try/catch here, so a database error reaches the caller.
        int count = DBHelper.getNewsLogMsgDB(context).findDbModelBySQL(
                "select count(*) as num from dh_AppPushMsgLogDB where isRead = 0").getInt("num");
        return count;
    }
    
    public static void deleteNoticeDBMsgByPushId(Context context, int pushId) {
        try {
            // Acts on the separate notice store only; dh_AppPushMsgLogDB rows with the same pushId
            // stay until deletePushMsgLogByPushId is called.
            boolean isDelete = DBHelper.getNoticeMsgDB(context).exeSQL(
                    "delete from dh_notice_msg  WHERE pushId = ? ", new String[]{String.valueOf(pushId)});
            Log.v("deleteNoticeDBMsgByPushId pushId-->> " + pushId + " is " + isDelete);
        } catch (Exception e1) {
            Log.e("deleteNoticeDBMsgByPushId -->> " + e1.toString());
        }
    }
    
    /**
     * TEST
     */
    public static void savePushPicUrl(Context context) {
        // Sample pushType 3 entry with version 10 and web/share fields in its JSON text;
        // getTextPushMsgLogs skips it because it only takes types 0 and 1.
        AppPushMsgLogDB entity = new AppPushMsgLogDB();
        entity.setAccount(1107530);
        entity.setIsRead(0);
        entity.setPushId(sequence);
        entity.setPushText("{\"webTitle\":\"测试Js接口\",\"showImageUrl\":\"http://img2.imgtn.bdimg.com/it/u=357680307,314345273&fm=21&gp=0.jpg\","
                + "\"webTargetUrl\":\"file:///android_asset/html/htmltojava.html\",\"shareImageUrl\":\"http://images-fast.digu365.com/sp/width/736/76a87ff87bfd6327b86debb6180e522c_0001.jpg\","
                + "\"shareTitle\":\"旅游在源代码\",\"shareContext\":\"示例应用即将推出积分系统，现在时测试阶段\"}");
        entity.setPushTime(System.currentTimeMillis());
        entity.setVersion(10);
        entity.setPushType(3);
        entity.setUrl("");
        
        DBHelper.getNewsLogMsgDB(context).addOrUpdate(entity);
    }

}
