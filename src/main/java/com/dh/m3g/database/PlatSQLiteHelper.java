/*
 * Manages platdata.db the same way the other database helpers manage theirs. The constructor
 * copies the asset of that name into the databases directory when the file is missing or when the
 * int stored under rewriteplatdb differs from isReWrite, then stores isReWrite. removeDB repeats
 * the copy regardless of version, and both open methods hand back new read-write connections.
 * Stream cleanup goes through DHSQLiteHelper.closeQuietly, a package-private method reachable
 * because both classes share a package. Each copy and open holds the shared lock literal.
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

public class PlatSQLiteHelper {
    public Context context;
    /**
     * Replaced in the constructor by the path getDatabasePath returns.
     */
    private String filePath = "/data/data/com.dh.mengsanguoolex/databases/platdata.db";
    /**
     * Version 7 is stored under rewriteplatdb. On an install whose preferences hold 6, or nothing
     * (read as 0), the next construction recopies and replaces the existing file with its local
     * data.
     */
    private int isReWrite = 7; // 数据库版本号，与已保存的不同时重新复制数据库
    /**
     * Equal string literals are one interned object, so this lock is also the lock of
     * DHSQLiteHelper and DHBSSQLiteHelper.
     */
    private static final String lock = "lock";
    private static String TAG = "PLATFORMSQLiteHelper";

    public static String DATABASE_NAME = "platdata.db";
    public static String TABLE_CHAT_RECORD = "chat_record";
    public static String TABLE_RESENTLY_TALK = "resentlyTalk";
    public static String TABLE_CONTACT = "contact";
    /**
     * Quoted because group is an SQL keyword; the quotes let it be used as a table name in built
     * statements.
     */
    public static String TABLE_GROUP = "\"group\"";
    public static String TABLE_LEGION_CHAT_RECORD = "legion_chat_record";


    public PlatSQLiteHelper(Context context) {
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

                // Kept outside try so finally can close whatever was opened when a step throws.
                InputStream stream = null;
                FileOutputStream out = null;
                try {
                    stream = context.getAssets().open(DATABASE_NAME);
                    out = new FileOutputStream(file);

                    // Copies in 128 KiB chunks until read returns -1.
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
                    // On failure nothing is stored, so the next construction retries the copy.
                    e.printStackTrace();
                } finally {
                    // closeQuietly ignores null, covering a failure before a stream was opened.
                    DHSQLiteHelper.closeQuietly(out);
                    DHSQLiteHelper.closeQuietly(stream);
                }

            } else {
                // The existing file is replaced only on a version mismatch; otherwise it is kept
                // with its local data.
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

                    InputStream stream = null;
                    FileOutputStream out = null;
                    try {
                        stream = context.getAssets().open(DATABASE_NAME); // assets文件夹下的db文件名
                        // FileOutputStream truncates the old file, so the asset overwrites it in
                        // place.
                        out = new FileOutputStream(file);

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
                    } finally {
                        DHSQLiteHelper.closeQuietly(out);
                        DHSQLiteHelper.closeQuietly(stream);
                    }

                }
            }
        }
    }

    /**
     * 标记删除/databases下的数据库文件，并从assets重新复制
     */
    public void removeDB() {
        // Copies without checking the stored version. Unlike DHSQLiteHelper's removeDB, a failure
        // here leaves the stored version unchanged.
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

            InputStream stream = null;
            FileOutputStream out = null;
            try {
                stream = context.getAssets().open(DATABASE_NAME); // assets文件夹下的db文件名
                out = new FileOutputStream(file);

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
            } finally {
                DHSQLiteHelper.closeQuietly(out);
                DHSQLiteHelper.closeQuietly(stream);
            }

        }
    }

    /**
     * 获得数据库的读写功能
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (lock) { // 当获得一个写数据库连接时，同步，保证不被其他线程占用

            // Each call opens a new read-write connection that the caller must close; the lock
            // covers only the opening.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;

        }
    }

    /**
     * 获得可读权限
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (lock) { // 同步，保证不被其他线程占用

            // Same call as the writable variant, so this connection can write as well.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;
        }
    }

    /**
     * Synchronized on the instance rather than on lock; returns 0 when the key has never been
     * stored.
     */
    private synchronized int isReWriteDB() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("rewriteplatdb", 0);
    }

    private synchronized void saveDBReWrite() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rewriteplatdb", isReWrite);
        // commit is synchronous, so the stored version is persisted before returning.
        editor.commit(); // 提交
    }


}
