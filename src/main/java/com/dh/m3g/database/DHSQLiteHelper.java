/*
 * Ensures the prebuilt dhdata.db from assets exists in the app's databases directory at the
 * version in isReWrite, and opens connections to it. It recopies the file whenever the version
 * stored under rewritedb differs. The constructor runs that check, so every instance points
 * filePath at the real database path. Each copy closes its streams in a finally block through
 * closeQuietly, which PlatSQLiteHelper calls as well. removeDB recopies unconditionally and, if
 * the copy fails, clears the stored version so the next construction retries.
 */
package com.dh.m3g.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DHSQLiteHelper {
    public Context context;
    /**
     * Overwritten during construction by createDBOnDataData with the result of getDatabasePath.
     */
    private String filePath = "/data/data/com.dh.mengsanguoolex/databases/dhdata.db";
    /**
     * Stored under rewritedb after each successful copy. Raising it to 32 makes the next
     * construction on an installed app find 31 ≠ 32 and replace the file, dropping local rows.
     */
    private int isReWrite = 31; // 数据库版本号，与已保存的不同时重新复制数据库
    /**
     * Same interned literal as the lock of the other two helpers, so copies and opens of all three
     * databases share one monitor.
     */
    private static final String lock = "lock";
    private static String TAG = "DHSQLiteHelper";

    public static String DATABASE_NAME = "dhdata.db";

    /**
     * Table names for queries elsewhere; this class neither creates nor checks these tables.
     */
    public static String TABLE_ITEM_COMPOSE = "itemCompose";

    public static String TABLE_NORMAL_SKILL = "NormalSkill";
    public static String TABLE_BOSS_SKILL = "boss_skill";
    public static String TABLE_FUN_SKILL = "FunSkill";
    public static String TABLE_GUANQIA_SKILL = "GuanQiaSkill";
    public static String TABLE_RACEHELP = "racehelp";  // 竞技问答
    public static String TABLE_HERORAIDERS = "heroRaiders";  // 英雄谱
    public static String TABLE_GAMEMAP_HERO = "gameMapHero";

    public static String TABLE_NETWORK_RESOURCE = "networkResource";
    public static String TABLE_GAMEMAP = "gameMap";
    public static String TABLE_BOSSINFO = "bossInfo";
    public static String TABLE_DROPITEM = "dropItem"; // 掉落道具表
    public static String TABLE_GOODS = "goods";
    public static String TABLE_HEROINFO = "heroinfo";
    public static String TABLE_ONSELL = "itemSell";
    public static String TABLE_LOCATION_TABLE = "location_table";


    public DHSQLiteHelper(Context context) {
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
            // Set first so connections opened later use the platform's path even when the copy
            // below fails.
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

                // Declared outside try so the finally block can close whatever was opened if open,
                // read or write throws partway.
                InputStream stream = null;
                FileOutputStream out = null;
                try {
                    stream = context.getAssets().open(DATABASE_NAME);
                    out = new FileOutputStream(file);

                    // Copies in 128 KiB chunks; the loop ends when read returns -1 at the end of
                    // the asset.
                    byte[] buffer = new byte[128 * 1024];
                    int count = 0;
                    while ((count = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                    stream.close();
                    // Reached only after the whole asset was written, so a failed copy leaves the
                    // old version stored and the next construction retries.
                    saveDBReWrite();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // closeQuietly skips null streams, which covers the case where opening the
                    // asset or the output file threw.
                    closeQuietly(out);
                    closeQuietly(stream);
                }

            } else {
                // For an existing file, matching versions keep it with its local data. A mismatch
                // recopies it, including the 0 read from fresh preferences.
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
                        // FileOutputStream truncates the existing file, so the asset overwrites it
                        // in place.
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
                        closeQuietly(out);
                        closeQuietly(stream);
                    }

                }
            }
        }
    }

    /**
     * 标记删除/databases下的数据库文件，并从assets重新复制
     */
    public void removeDB() {
        // Recopies whatever version is stored.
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
                // Dropping rewritedb makes isReWriteDB return 0, which differs from 31, so the
                // next helper constructed copies the asset again.
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove("rewritedb").commit();
            } finally {
                closeQuietly(out);
                closeQuietly(stream);
            }

        }
    }

    /**
     * 获得数据库的读写功能
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (lock) { // 当获得一个写数据库连接时，同步，保证不被其他线程占用

            // Opens a new read-write connection on each call, to be closed by the caller; the lock
            // only covers the open.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;

        }
    }

    /**
     * 获得可读权限
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (lock) { // 同步，保证不被其他线程占用

            // Also read-write, since it makes the same openOrCreateDatabase call.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            return database;
        }
    }

    /**
     * Synchronized on the instance, a separate monitor from lock; returns 0 when the key is
     * absent.
     */
    private synchronized int isReWriteDB() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("rewritedb", 0);
    }

    private synchronized void saveDBReWrite() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // commit blocks until written, so the stored version matches before the method returns.
        editor.putInt("rewritedb", isReWrite);
        editor.commit(); // 提交
    }

    /** Closes c if it is open; PlatSQLiteHelper's copy of the database closes its streams here too. */
    static void closeQuietly(Closeable c) {
        // null is skipped, so finally blocks may pass streams that were never opened. A close
        // failure is printed and swallowed so it cannot escape the finally block.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
