/*
 * Stores and reads JSON strings cached by key in the networkResource table of DHSQLiteHelper's
 * database, one row per name. Each call opens its own connection through the helper made at
 * construction, which has already ensured the database file, and closes that connection before
 * returning.
 */
package com.dh.m3g.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NetWorkResourceCache {

    private DHSQLiteHelper sqliteHelper;

    /**
     * These values are matched against the name column and serve as keys.
     */
    public static final String AreaInfo = "大区信息";
    public static final String DBLastTime = "更新时间";
    public static final String ActivitiesList = "活动列表";
    public static final String HotAcitivities = "热门活动";
    public static final String NewsInfo = "最新资讯";
    public static final String InterNetCafeList = "网吧列表";

    public NetWorkResourceCache(Context context) {
        sqliteHelper = new DHSQLiteHelper(context);
    }

    public SQLiteDatabase getWritableDatabase() {
        return sqliteHelper.getWritableDatabase();
    }

    public void putJSONString(String key, String json) {
        SQLiteDatabase dataBase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("json", json);
        // time holds the current epoch milliseconds stored as text.
        contentValues.put("time", System.currentTimeMillis() + "");
        // update only changes rows whose name already equals key; for a key with no row, nothing
        // is written.
        dataBase.update(DHSQLiteHelper.TABLE_NETWORK_RESOURCE, contentValues, "name = ?",
                new String[]{key});
        if (dataBase != null) {
            dataBase.close();
        }
    }

    public String getJSONStringByKey(String key) {

        SQLiteDatabase dataBase = getWritableDatabase();
        Cursor cursor = dataBase.query(DHSQLiteHelper.TABLE_NETWORK_RESOURCE, null,
                "name = ?", new String[]{key}, null, null, null);
        // Expects a row for key. The json column of the first match is returned, or null if that
        // column is null.
        cursor.moveToFirst();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if (cursor != null) {
            cursor.close();
        }
        if (dataBase != null) {
            dataBase.close();
        }
        return json;
    }
}
