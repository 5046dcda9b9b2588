/*
 * Keeps a prebuilt SQLite file from the app's assets in the app's databases directory and hands
 * out connections to it. Construction always runs createDBOnDataData, which copies the asset when
 * the file is missing or when the version stored in default SharedPreferences differs from
 * isReWrite, then records that version; removeDB forces the same copy. Copying and opening both
 * synchronize on an interned string literal that DHSQLiteHelper and PlatSQLiteHelper also use, so
 * all three helpers serialise against one another. The table constants only name tables; nothing
 * here creates them.
 */
package com.dh.m3g.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DHBSSQLiteHelper {
    public Context context;
    /**
     * Placeholder only. The constructor's call to createDBOnDataData replaces it with the path
     * from getDatabasePath before any connection is opened.
     */
    private String filePath = "/data/data/com.dh.mengsanguoolex/databases/bsdata.db";
    /**
     * Compared with the int stored under rewritebsdb, which defaults to 0. Fresh preferences give
     * 0 ≠ 20, and shipping 21 over a stored 20 triggers a recopy that replaces the file and every
     * row written locally.
     */
    private int isReWrite = 20; // 数据库版本号，与已保存的不同时重新复制数据库
    /**
     * String literals are interned, so this is the same object as the lock in the other two
     * helpers; the monitor is process-wide, not per instance.
     */
    private static final String lock = "lock";
    private static String TAG = "DHBSSQLiteHelper";

    public static String DATABASE_NAME = "bsdata.db";
    public static String TABLE_CONTACT = "contact";
    public static String TABLE_GRAFFITI_DYNAMIC = "graffiti_dynamic";
    public static String TABLE_CHAT_RECORD = "chat_record";
    public static String TABLE_INFO_COLLECTION = "infoCollection";
    public static String TABLE_INFO_READED = "infoCollectionReaded";

    public static String TABLE_RESENTLY_TALK = "resentlyTalk";
    public static String TABLE_NEW_FRIEND = "newFriend";
    public static String TABLE_NEW_FRIEND_IAdd = "newFriendIAdd";

    public static String TABLE_AWARD_LIST = "login_award_list";
    public static String TABLE_LOGIN_INFO_LIST = "login_info_list";

    public static String KDWM_PRAISE = "KDWMPraise";
    public static String KDWM_COMMENT = "KDWMComment";
    public static String KDWM_INFO = "KDWMInfo";
    public static String KDWM_NOTICE = "KDWMNotice";
    public static String KDWM_USER_PRAISE = "KDWMUserPraise";

    public DHBSSQLiteHelper(Context context) {
        this.context = context;
        createDBOnDataData();
    }

    /**
     * 获取数据库的本地路径
     */
    public String getDBFilePath() {
        return filePath;
    }

    /**
     * 数据库不存在或版本号变化时，从assets复制数据库文件
     */
    public void createDBOnDataData() {
        synchronized (lock) { // 同步，保证不被其他线程占用
            File file = context.getDatabasePath(DATABASE_NAME);
            // From here on filePath is the real location, so getWritableDatabase and
            // getReadableDatabase open the file this method manages.
            filePath = file.getAbsolutePath();
            if (!file.exists()) {
                File file2 = new File(file.getParent());
                if (!file2.exists()) {
                    if (file2.mkdir()) {
                        System.out.println(DATABASE_NAME + "创建成功");
                    } else {
                        System.out.println(DATABASE_NAME + "创建失败");
                    }
                }

                try (InputStream stream = context.getAssets().open(DATABASE_NAME);
                     FileOutputStream out = new FileOutputStream(file)) {

                    // Streams the asset in 128 KiB chunks; read returns -1 at end of stream, which
                    // ends the loop.
                    byte[] buffer = new byte[128 * 1024];
                    int count = 0;
                    while ((count = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                    stream.close();
                    saveDBReWrite(); // else the next helper copies it again over what was written since
                } catch (IOException e) {
                    // A failed copy is only printed. The stored version is left as it was, so the
                    // next helper constructed tries the copy again.
                    e.printStackTrace();
                }

            } else {
                // The file exists, so it is recopied only on a version mismatch; when the versions
                // match, the file is kept with its local changes.
                if (isReWrite != isReWriteDB()) {
                    file.deleteOnExit();
                    file = context.getDatabasePath(DATABASE_NAME);
                    File file2 = new File(file.getParent());
                    if (!file2.exists()) {
                        if (file2.mkdir()) {
                            System.out.println(DATABASE_NAME + "创建成功");
                        } else {
                            System.out.println(DATABASE_NAME + "创建失败");
                        }
                    }

                    // Opening a FileOutputStream truncates the existing file, so the asset
                    // overwrites the old database in place.
                    try (InputStream stream = context.getAssets().open(DATABASE_NAME); // assets文件夹下的db文件名
                         FileOutputStream out = new FileOutputStream(file)) {

                        byte[] buffer = new byte[128 * 1024];
                        int count = 0;
                        while ((count = stream.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                        out.flush();
                        out.close();
                        stream.close();
                        saveDBReWrite();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 标记删除/databases下的数据库文件，并从assets重新复制
     */
    public void removeDB() {
        // Unlike createDBOnDataData, this copies unconditionally, restoring the asset contents
        // whatever version is stored, then stores isReWrite once the copy completes.
        synchronized (lock) { // 同步，保证不被其他线程占用
            File file = context.getDatabasePath(DATABASE_NAME);
            file.deleteOnExit();
            file = context.getDatabasePath(DATABASE_NAME);
            file = context.getDatabasePath(DATABASE_NAME);
            File file2 = new File(file.getParent());
            if (!file2.exists()) {
                if (file2.mkdir()) {
                    System.out.println(DATABASE_NAME + "创建成功");
                } else {
                    System.out.println(DATABASE_NAME + "创建失败");
                }
            }

            try (InputStream stream = context.getAssets().open(DATABASE_NAME); // assets文件夹下的db文件名
                 FileOutputStream out = new FileOutputStream(file)) {

                byte[] buffer = new byte[128 * 1024];
                int count = 0;
                while ((count = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                out.close();
                stream.close();
                saveDBReWrite();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获得数据库的读写功能
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (lock) { // 当获得一个写数据库连接时，同步，保证不被其他线程占用

            // Opens a new read-write connection on every call, which the caller must close. The
            // lock is held only while opening, not while the connection is used.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;

        }
    }

    /**
     * 获得可读权限
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (lock) { // 同步，保证不被其他线程占用

            // Makes the same openOrCreateDatabase call as getWritableDatabase, so the connection
            // returned is read-write too.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;
        }
    }

    /**
     * Synchronized on this instance, a different monitor from lock; returns 0 when the key was
     * never written.
     */
    private synchronized int isReWriteDB() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("rewritebsdb", 0);
    }

    /**
     * commit writes synchronously, so the version is on disk before createDBOnDataData or removeDB
     * returns.
     */
    private synchronized void saveDBReWrite() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rewritebsdb", isReWrite);
        editor.commit(); // 提交
    }

}
