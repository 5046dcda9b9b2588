/*
 * Stores app listings in a SQLite table named store_app and reads them back, through one shared
 * instance built by getInstance, which must be called before any other method. batchInsert writes
 * a list of AppInfo in one transaction, queryAppInfos returns every row, and deleteAll empties the
 * table. Each public operation is synchronized, opens the database from the static FileSQLHelper
 * and closes it in its finally block. Only the 14 columns named in INSERT_STORE_APP are written,
 * so the other AppInfo fields come back from a query with their defaults.
 */
package com.dh.m3g.tjl.store.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.store.entities.AppInfo;

import java.util.ArrayList;

public class StoreAppDBHelper {

    private Context mContext;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static StoreAppDBHelper storeAppDBHelper;

    /**
     * Static and set together with the instance in getInstance; all database access below goes
     * through it.
     */
    private static FileSQLHelper dbHelper;

    private StoreAppDBHelper(){}

    private StoreAppDBHelper(Context context){
        this.mContext = context;
    }

    /**
     * The first caller's context builds both the instance and the FileSQLHelper; contexts passed
     * on later calls are ignored.
     */
    public static synchronized StoreAppDBHelper getInstance(Context context){
        if( null == storeAppDBHelper ){
            synchronized ( StoreAppDBHelper.class ){
                storeAppDBHelper = new StoreAppDBHelper(context);
                dbHelper = new FileSQLHelper(context);
            }
        }
        return storeAppDBHelper;
    }

    /**
     * The 14 placeholders are filled by index in bindSqlStat, so a column added or moved here
     * needs the matching index change there.
     */
    public static final String INSERT_STORE_APP = "INSERT INTO store_app(pagename,gamename,filesize,tag,corner,corname,intro,icon,imgaddr,appid,apkname,apkaddr,downpage,downid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


    /**
     * 批量插入
     */
    public synchronized ArrayList<Long> batchInsert(ArrayList<AppInfo> apps){
        // Holds one row id per app, in the order of the input list; on a caught SQLException it is
        // returned empty.
        ArrayList<Long> insertIds = new ArrayList<Long>();
        SQLiteDatabase db = null;
        SQLiteStatement insertStatement = null;
        try{
            db = dbHelper.getWritableDatabase();
            // Compiled once and rebound for each app, so each insert reuses the same prepared
            // statement.
            insertStatement = db.compileStatement(INSERT_STORE_APP);
            // All inserts share this transaction, so the batch is committed as a whole or not at
            // all.
            db.beginTransaction();
            for( AppInfo app : apps ){
                // Every one of the 14 parameters is rebound here, so no value from the previous
                // app carries over.
                bindSqlStat(insertStatement,app);
                long rlt = insertStatement.executeInsert();
                insertIds.add(rlt);
            }
            db.setTransactionSuccessful();
            Log.d("batch insert done, rowIds:" + insertIds.toString());
        }catch (SQLException e){
            e.printStackTrace();
            // Only SQLException is caught; any other exception, such as a null app in the list,
            // propagates after the finally block has rolled back and closed.
            insertIds.clear();
        }finally {
            if( null != insertStatement ){
                insertStatement.close();
            }
            if( null != db ){
                // endTransaction commits only if setTransactionSuccessful was reached. Otherwise
                // it rolls back, and the returned list is emptied.
                db.endTransaction();
                // The database is closed after every batch; the next call reopens it through
                // dbHelper.
                db.close();
            }
        }
        return insertIds;
    }

    /**
     * Android's bindString rejects null, so every String field read here must be non-null; AppInfo
     * defaults them to empty strings, but its setters accept null.
     */
    private void bindSqlStat(SQLiteStatement statement,AppInfo app){
        statement.bindString(1,app.getPagename());//主包名
        statement.bindString(2,app.getGamename());//游戏名
        statement.bindString(3,app.getFilesize());//游戏大小信息
        // Concatenation turns a null tag into the text "null" instead of failing the bind.
        statement.bindString(4,""+app.getTag());//游戏标签
        statement.bindLong(5,app.getCorner());//角标
        statement.bindString(6, app.getCorname());//角标文字内容
        statement.bindString(7,app.getIntro());//游戏简介
        statement.bindString(8,app.getIcon());//图标
        statement.bindString(9,app.getImgaddr());//图片基地址
        statement.bindLong(10,app.getAppid());//游戏id
        statement.bindString(11,app.getApkname());//APK文件名
        statement.bindString(12,app.getApkaddr());//游戏下载地址
        statement.bindString(13,app.getDownpage());//游戏介绍页面
        statement.bindLong(14,app.getDownid());//下载id
    }


    /**
     * 查询所有数据
     */
    public synchronized ArrayList<AppInfo> queryAppInfos(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays empty if the table has no rows or the query fails, so callers cannot tell the two
        // apart.
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        try{
            db = dbHelper.getReadableDatabase();
            // All-null arguments select every column of every row, with no filter and no ordering.
            cursor = db.query("store_app",null,null,null,null,null,null);
            while( null != cursor && cursor.moveToNext() ){
                AppInfo app = getAppInfoFromCursor(cursor);
                apps.add(app);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            if( null != cursor && !cursor.isClosed()){
                cursor.close();
            }
            // Closed only while still open, so a failure before the database opened is skipped.
            if( null != db && db.isOpen() ){
                db.close();
            }
        }
        return apps;
    }

    /**
     * 删除所有应用数据
     */
    public synchronized void deleteAll(){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            // A failed delete is only printed; endTransaction then rolls it back and the caller is
            // not told.
            db.beginTransaction();
            db.delete("store_app",null,null);
            db.setTransactionSuccessful();
            Log.d("delete all");
        }catch(SQLException e){
            e.printStackTrace();
        }finally {
            if( null != db ){
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter; fields that are
     * not stored keep AppInfo's defaults, and pics and giftlist stay null.
     */
    private AppInfo getAppInfoFromCursor(Cursor cursor){
        AppInfo ai = new AppInfo();
        ai.setPagename(cursor.getString(cursor.getColumnIndex("pagename")));
        ai.setGamename(cursor.getString(cursor.getColumnIndex("gamename")));
        ai.setFilesize(cursor.getString(cursor.getColumnIndex("filesize")));
        ai.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        // corner was bound as a long on insert and is read back as an int.
        ai.setCorner(cursor.getInt(cursor.getColumnIndex("corner")));
        ai.setCorname(cursor.getString(cursor.getColumnIndex("corname")));
        ai.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
        ai.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        ai.setImgaddr(cursor.getString(cursor.getColumnIndex("imgaddr")));
        ai.setAppid(cursor.getInt(cursor.getColumnIndex("appid")));
        ai.setApkname(cursor.getString(cursor.getColumnIndex("apkname")));
        ai.setApkaddr(cursor.getString(cursor.getColumnIndex("apkaddr")));
        ai.setDownpage(cursor.getString(cursor.getColumnIndex("downpage")));
        ai.setDownid(cursor.getInt(cursor.getColumnIndex("downid")));
        return ai;
    }

}
