/*
 * Keeps one SQLite row per download URL in a TaskRecord table holding status, done and total
 * length, speed and an extra string, and offers insert, delete, upsert and query operations on it.
 * A SQLiteOpenHelper subclass creates the table the first time the database is opened. Every
 * public method takes the shared lock, opens a writable database, runs its statements and closes
 * the database before releasing the lock. Failures are caught and printed, so callers never see an
 * exception and learn of an error only from a null or missing result.
 */
package com.caltanex.download.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
    private static final String DB_NAME = "downloader.db";

    private static final String SQL_CREATE1 = "CREATE TABLE TaskRecord (url VARCHAR NOT NULL, status INTEGER, donelength INTEGER, totallength INTEGER, speed INTEGER, extra VARCHAR, PRIMARY KEY(url))";

    private static final String SQL_INSERT1 = "INSERT INTO TaskRecord (url,status,donelength,totallength,speed,extra) VALUES (?,?,?,?,?,?)";
    private static final String SQL_INSERT4 = "INSERT INTO TaskRecord (url,extra) VALUES (?,?)";


    private static final String SQL_DELETE1 = "DELETE FROM TaskRecord WHERE url = ?";

    private static final String SQL_QUERY3 = "SELECT * FROM TaskRecord";
    private static final String SQL_QUERY4 = "SELECT * FROM TaskRecord WHERE url = ?";

    private static final String SQL_UPDATE1 = "UPDATE TaskRecord SET status = ?, donelength = ?, totallength = ?, speed = ?, extra = ? WHERE url = ?";
    private static final String SQL_UPDATE2 = "UPDATE TaskRecord SET status = ? WHERE status IS NOT ?";
    private static final String SQL_UPDATE3 = "UPDATE TaskRecord SET status = ? WHERE url = ?";
    private static final String SQL_UPDATE4 = "UPDATE TaskRecord SET extra = ? WHERE url = ?";

    private static final String SQL_QUERY0 = "SELECT * FROM sqlite_master WHERE type = ? AND name = ?";

    /**
     * Monitor for every method here, including the constructor. Because it is a public interned
     * string literal, any other code that synchronizes on "lock" waits on the same monitor.
     */
    public static final String lock = "lock";

    /**
     * Built once in the constructor; SQLiteOpenHelper opens the database file only when
     * getWritableDatabase is first called, not here.
     */
    private DatabaseHelper helper;

    /**
     * Version 1 is fixed, so onUpgrade is never invoked unless an existing file carries a lower
     * version.
     */
    public DatabaseUtil(Context context){
        synchronized (lock) {
            helper = new DatabaseHelper(context,DB_NAME,null,1);
        }
    }

    /**
     * Inner (non-static) class, so each instance is tied to the DatabaseUtil that created it and
     * can use its SQL constants.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                // onCreate runs only for a new database file; the sqlite_master lookup still
                // guards CREATE TABLE so an existing TaskRecord table is left alone instead of
                // raising an error.
                cursor = db.rawQuery(SQL_QUERY0, new String[] {"table", "TaskRecord"});
                if (!cursor.moveToNext()) {
                    Log.i(DatabaseHelper.class.getName(), "数据库任务表不存在 ，创建数据库表");
                    db.execSQL(SQL_CREATE1);
                }
                cursor.close();
                cursor = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * url is the primary key, so inserting a URL that already has a row throws a constraint error;
     * it is caught and printed and the existing row is unchanged.
     */
    public void insertTaskRecord(String url, int status, int donelength, int totallength, int speed, String extra) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.execSQL(SQL_INSERT1, new Object[] {url, status, donelength, totallength, speed, extra});
                Helper.logI("成功添加TaskRecord");
                // Closing on the success path and then nulling the reference stops the finally
                // block from closing it a second time; the finally close only runs when an
                // exception skipped these lines.
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    /**
     * Deleting a URL with no row is not an error; execSQL simply affects zero rows.
     */
    public void deleteTaskRecord(String url) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.execSQL(SQL_DELETE1, new Object[] {url});
                Helper.logI("xyz 成功删除TaskRecord");
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
                Helper.logI("xyz 删除TaskRecord 异常");
            } finally {
                if (db != null) {
                    db.close();

                }
                Helper.logI("xyz 删除TaskRecord End");
            }
        }
    }

    /**
     * Upsert of the extra column only. The existence check and the write both happen under the
     * lock, so no other caller of this class can insert the same URL between them.
     */
    public void updateTaskData(String url,String extra) {
        synchronized (lock) {
            Helper.logD(DatabaseUtil.class.getName(), "updateTaskStatus extra= " + extra);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                cursor = db.rawQuery(SQL_QUERY4, new String[] {url});
                if (cursor.moveToNext()) {
                    db.execSQL(SQL_UPDATE4, new Object[]{extra, url});
                } else {
                    // A new row gets only url and extra; status, donelength, totallength and speed
                    // are stored as NULL.
                    db.execSQL(SQL_INSERT4, new Object[] {url, extra});
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Full upsert: an existing row has all five data columns overwritten, otherwise a complete row
     * is inserted with the same values.
     */
    public void updateTaskData(String url, int status, long donelength, long totallength, int speed, String extra) {
        synchronized (lock) {
            Helper.logD(DatabaseUtil.class.getName(), "updateTaskStatus status= " + status);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                cursor = db.rawQuery(SQL_QUERY4, new String[] {url});
                if (cursor.moveToNext()) {
                    db.execSQL(SQL_UPDATE1, new Object[] {status, donelength, totallength, speed, extra, url});
                } else {
                    db.execSQL(SQL_INSERT1, new Object[] {url, status, donelength, totallength, speed, extra});
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    /**
     * Changes only the status of an existing row; for an unknown URL it inserts a row with zero
     * lengths and speed and an empty extra string.
     */
    public void updateTaskStatus(String url, int status) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                cursor = db.rawQuery(SQL_QUERY4, new String[] {url});
                if (cursor.moveToNext()) {
                    db.execSQL(SQL_UPDATE3, new Object[] {status, url});
                } else {
                    db.execSQL(SQL_INSERT1, new Object[] {url, status, 0, 0, 0, ""});
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Applies one status to many rows at once, for example when all tasks must be reset together.
     */
    public void updateALLTaskStatus(int status) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                // The SQL uses IS NOT rather than !=, so rows whose status is NULL (those created
                // by the url-and-extra upsert) also match; with status 5, a row at 2 or NULL
                // becomes 5 while a row at 3 stays 3.
                db = helper.getWritableDatabase();
                // records whose status is 3 keep their status
                db.execSQL(SQL_UPDATE2, new Object[] {status, 3});
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns null both when no row matches the URL and when the query fails, so callers cannot
     * tell the two apart.
     */
    public DbTaskRecord queryTaskRecord(String url) {
        synchronized (lock) {
            DbTaskRecord record = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                cursor = db.rawQuery(SQL_QUERY4, new String[] {url});
                // Columns are looked up by name, so the order of columns in SELECT * does not
                // matter.
                record = cursor.moveToNext() ? new DbTaskRecord(cursor.getString(cursor.getColumnIndex("url")), cursor
                        .getInt(cursor.getColumnIndex("status")), cursor.getInt(cursor.getColumnIndex("donelength")),
                        cursor.getInt(cursor.getColumnIndex("totallength")), cursor.getInt(cursor
                                .getColumnIndex("speed")), cursor.getString(cursor.getColumnIndex("extra"))) : null;
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return record;
        }
    }


    /**
     * Returns an empty list when the table has no rows, null if opening the database or running
     * the query throws, and only the rows read so far if an error occurs while iterating.
     */
    public List<DbTaskRecord> queryAllTaskRecord() {
        synchronized (lock) {
            List<DbTaskRecord> records = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                cursor = db.rawQuery(SQL_QUERY3, null);
                // The list is created only after the query succeeds, which is why an early failure
                // leaves records null.
                records = new ArrayList<DbTaskRecord>();
                while (cursor.moveToNext()) {
                    DbTaskRecord record = null;
                    record = new DbTaskRecord(cursor.getString(cursor.getColumnIndex("url")), cursor
                            .getInt(cursor.getColumnIndex("status")), cursor.getInt(cursor
                            .getColumnIndex("donelength")), cursor.getInt(cursor.getColumnIndex("totallength")),
                            cursor.getInt(cursor.getColumnIndex("speed")), cursor.getString(cursor
                                    .getColumnIndex("extra")));
                    records.add(record);
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // The returned list is newly built on each call, so changing it does not touch the
            // database.
            return records;
        }
    }

}
