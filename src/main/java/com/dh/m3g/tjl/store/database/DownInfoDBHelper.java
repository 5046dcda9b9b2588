/*
 * Stores and reads download records in the down_info SQLite table through one process-wide
 * instance. getInstance builds the shared FileSQLHelper and the singleton once. Every public
 * method is synchronized on that instance, opens the database, wraps any writes in a transaction,
 * and closes the database before returning. Writes use either a compiled INSERT bound by
 * bindSqlStat or ContentValues from getContentValues, and reads turn each cursor row back into a
 * DownInfo with getDownInfoFromCursor. Caught SQLExceptions are printed and not rethrown, so
 * callers get 0, null or an empty list instead.
 */
package com.dh.m3g.tjl.store.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.store.filedown.DownInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownInfoDBHelper {

	private DownInfoDBHelper() {
	}

	private static volatile DownInfoDBHelper downInfoDBHelper = null;

	private Context mContext = null;

	private DownInfoDBHelper(Context mContext) {
		this.mContext = mContext;
		
	}

	/**
	 * This uses double-checked locking: dbHelper is written before the volatile downInfoDBHelper,
	 * so a thread that sees a non-null instance also sees dbHelper. Only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static DownInfoDBHelper getInstance(Context context) {
		if (downInfoDBHelper == null) {
			synchronized (DownInfoDBHelper.class) {
				if (downInfoDBHelper == null) {
					dbHelper = new FileSQLHelper(context);
					downInfoDBHelper = new DownInfoDBHelper(context);
				}
			}
		}
		return downInfoDBHelper;
	}

	/**
	 * Set only in getInstance, before the singleton is published.
	 */
	private static FileSQLHelper dbHelper;

	/**
	 * These are the columns every query reads. getDownInfoFromCursor looks columns up by name, so
	 * each name it reads must be listed here, including id, which inserts never write.
	 */
	public static String[] PROJECTION_DOWN_INFO = new String[] {"id", "type",
			"total", "current", "state", "url", "dir",
			"name", "intro", "tag", "thumbnail", "remark", "keyId"};

	/**
	 * All inserts run in one transaction. A SQLException, such as a duplicate remark or keyId,
	 * rolls back every row, and the returned list is emptied.
	 */
	synchronized public ArrayList<Long> batchInsert(ArrayList<DownInfo> downInfos) {
		SQLiteDatabase sqlDb = null;
		SQLiteStatement stat = null;
		ArrayList<Long> rowIds = new ArrayList<Long>();
		try {
			sqlDb = dbHelper.getWritableDatabase();
			stat = sqlDb.compileStatement(INSERT_DOWN_INFO);
			sqlDb.beginTransaction();
			for (DownInfo downInfo : downInfos) {
				bindSqlStat(stat, downInfo);
				// executeInsert returns the new autoincrement id, so rowIds lines up with
				// downInfos by position. For example, three records in a table whose highest id so
				// far is 4 give [5, 6, 7].
				rowIds.add(stat.executeInsert());
			}
			sqlDb.setTransactionSuccessful();
			Log.d("batch insert done, rowIds:" + rowIds.toString());
		} catch (SQLException e) {
			e.printStackTrace();
			rowIds.clear();
		} finally {
			if (stat != null) {
				stat.close();
			}
			if (sqlDb != null) {
				// endTransaction commits only if setTransactionSuccessful was reached, and
				// otherwise rolls back. It also runs for exceptions that are not SQLExceptions,
				// such as an IllegalArgumentException from bindString, which then propagates to
				// the caller.
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}
		return rowIds;
	}

	
	/**
	 * insert new download record to table down_info
	 * @param downInfo
	 * @return last inserted row id
	 */
	synchronized public long insert(DownInfo downInfo) {
		SQLiteDatabase sqlDb = null;
		// This stays 0 when a SQLException is caught, and autoincrement ids start at 1, so 0 means
		// nothing was inserted.
		long rowId = 0;
		SQLiteStatement stat = null;
		try {
			sqlDb = dbHelper.getWritableDatabase();
			stat = sqlDb.compileStatement(INSERT_DOWN_INFO);
			sqlDb.beginTransaction();
			bindSqlStat(stat, downInfo);
			rowId = stat.executeInsert();
			sqlDb.setTransactionSuccessful();
			Log.d("insert done, rowId:" + rowId );
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stat != null) {
				stat.close();
			}
			if (sqlDb != null) {
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}
		return rowId;
	}

	/**
	 * Indexes 1 to 12 follow the column list of INSERT_DOWN_INFO, and id is left out so SQLite
	 * assigns it. String getters must not return null, because bindString rejects null with
	 * IllegalArgumentException. The state is stored as its string form.
	 */
	private void bindSqlStat(SQLiteStatement stat, DownInfo downInfo) {
		stat.bindString(1, downInfo.getType());
		stat.bindLong(2, downInfo.getTotal());
		stat.bindLong(3, downInfo.getCurrent());
		stat.bindString(4, downInfo.getState() + "");
		stat.bindString(5, downInfo.getUrl());
		stat.bindString(6, downInfo.getDir());
		stat.bindString(7, downInfo.getName());
		stat.bindString(8, downInfo.getIntro());
		stat.bindString(9, downInfo.getTag());
		stat.bindString(10, downInfo.getThumbnail());
		stat.bindString(11, downInfo.getRemark());
		stat.bindLong(12, downInfo.getKeyId());
	}

	/**
	 * keyId and remark are UNIQUE in the table, so inserting a record whose keyId already exists
	 * throws a constraint SQLException.
	 */
	public static final String INSERT_DOWN_INFO = "INSERT INTO down_info(type,total,current,state,url,dir,name,intro,tag,thumbnail,remark,keyId) values(?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Here keyId is the WHERE clause, and keyParams fill its placeholders. All twelve data columns
	 * of the matching rows are overwritten, but id is not. Returns 0 if nothing matched or a
	 * SQLException was caught.
	 */
	synchronized public int update(DownInfo downInfo, String keyId,
			String[] keyParams) {
		SQLiteDatabase sqlDb = null;
		int affectedRows = 0;
		try {
			sqlDb = dbHelper.getWritableDatabase();
			sqlDb.beginTransaction();

			ContentValues values = getContentValues(downInfo);
			affectedRows = sqlDb.update(FileSQLHelper.TABLE_DOWN_INFO, values, keyId,
					keyParams);
			sqlDb.setTransactionSuccessful();
			Log.d("update done, affected rows:" + affectedRows);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}
		return affectedRows;
	}

	/**
	 * key is a WHERE clause with one placeholder, filled in turn with each map key. For example,
	 * key "keyId = ?" with map {"7": info} updates the row whose keyId is 7. All updates share one
	 * transaction, so a single failure rolls back the rest.
	 */
	synchronized public void batchUpdate(HashMap<String, DownInfo> downInfos,
			String key) {
		SQLiteDatabase sqlDb = null;
		try {
			sqlDb = dbHelper.getWritableDatabase();
			sqlDb.beginTransaction();
			for (Map.Entry<String, DownInfo> downInfo : downInfos.entrySet()) {

				sqlDb.update(FileSQLHelper.TABLE_DOWN_INFO, getContentValues(downInfo
						.getValue()), key, new String[] { downInfo.getKey() });
			}
			sqlDb.setTransactionSuccessful();
			Log.d("batch updated by filter");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}

	}

	/**
	 * Each record is matched by its id, so records normally come from a query. An id that matches
	 * no row updates nothing and raises no error.
	 */
	synchronized public void batchUpdate(ArrayList<DownInfo> downInfos) {
		SQLiteDatabase sqlDb = null;
		try {
			sqlDb = dbHelper.getWritableDatabase();
			sqlDb.beginTransaction();
			for (DownInfo downInfo : downInfos) {
				sqlDb.update(FileSQLHelper.TABLE_DOWN_INFO, getContentValues(downInfo),
						"id = ?",
						new String[] { downInfo.getId() + "" });
			}
			sqlDb.setTransactionSuccessful();
			Log.d("batch updated");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}
	}

	/**
	 * SQL REPLACE works like this: if remark or keyId collides with an existing row's UNIQUE
	 * value, that row is deleted and a new one is inserted. getContentValues has no id, so the
	 * replacement gets a fresh id; for example, an old row with id 3 and keyId 9 comes back with a
	 * new id. SQLiteDatabase.replace reports its own failures as -1.
	 */
	synchronized public long replaceOrInsertDownInfo(DownInfo downInfo) {
		SQLiteDatabase sqlDb = null;
		long rowId = 0;
		try {
			sqlDb = dbHelper.getWritableDatabase();
			sqlDb.beginTransaction();
			rowId = sqlDb.replace(FileSQLHelper.TABLE_DOWN_INFO, null, getContentValues(downInfo));
			sqlDb.setTransactionSuccessful();
			Log.d("replace done, rowId:" + rowId);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.endTransaction();
				sqlDb.close();
			}
		}
		return rowId;
	}
	
	/**
	 * Mirrors bindSqlStat column for column but without id, so update and replace never set a
	 * row's id. Unlike bindString, ContentValues accepts null and stores NULL.
	 */
	private ContentValues getContentValues(DownInfo downInfo) {
		ContentValues values = new ContentValues(12);
		values.put("type", downInfo.getType());
		values.put("total", downInfo.getTotal());
		values.put("current", downInfo.getCurrent());
		values.put("state", downInfo.getState() + "");
		values.put("url", downInfo.getUrl());
		values.put("dir", downInfo.getDir());
		values.put("name", downInfo.getName());
		values.put("intro", downInfo.getIntro());
		values.put("tag", downInfo.getTag());
		values.put("thumbnail", downInfo.getThumbnail());
		values.put("remark", downInfo.getRemark());
		values.put("keyId", downInfo.getKeyId());
		return values;
	}

	
	/**
	 * keyId is UNIQUE, so at most one row matches. Returns null when none matches or a
	 * SQLException is caught.
	 */
	synchronized public DownInfo queryDownInfoByKeyId(int keyId) {
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
		DownInfo downInfo = null;
		try {
			sqlDb = dbHelper.getReadableDatabase();
			cursor = sqlDb.query(FileSQLHelper.TABLE_DOWN_INFO,
					PROJECTION_DOWN_INFO, "keyId=?",
					new String[] { keyId + ""}, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				downInfo = getDownInfoFromCursor(cursor);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlDb != null && sqlDb.isOpen()) {
				sqlDb.close();
			}
		}
		return downInfo;
	}
	
	/**
	 * Matches type exactly. Returns an empty list when nothing matches or the query fails.
	 */
	synchronized public ArrayList<DownInfo> queryDownInfosByType(String type) {
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
		ArrayList<DownInfo> downInfos = new ArrayList<DownInfo>();

		try {
			sqlDb = dbHelper.getReadableDatabase();
			cursor = sqlDb.query(FileSQLHelper.TABLE_DOWN_INFO, PROJECTION_DOWN_INFO, "type = ?", new String[] {type},
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				downInfos.add(getDownInfoFromCursor(cursor));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlDb != null && sqlDb.isOpen()) {
				sqlDb.close();
			}
		}
		return downInfos;
	}
	 
	/**
	 * selection and selectionArgs go straight to SQLiteDatabase.query, so a null selection returns
	 * every row, like queryDownInfos.
	 */
	synchronized public ArrayList<DownInfo> queryDownInfoByFilter(
			String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
		ArrayList<DownInfo> downInfos = new ArrayList<DownInfo>();

		try {
			sqlDb = dbHelper.getReadableDatabase();
			cursor = sqlDb.query(FileSQLHelper.TABLE_DOWN_INFO, PROJECTION_DOWN_INFO, selection,
					selectionArgs, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				downInfos.add(getDownInfoFromCursor(cursor));
			}
			Log.d("query downinfos, downinfos:" + downInfos);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlDb != null && sqlDb.isOpen()) {
				sqlDb.close();
			}
		}
		return downInfos;
	}
	
	/**
	 * Returns every row; no ORDER BY is requested.
	 */
	synchronized public ArrayList<DownInfo> queryDownInfos() {
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
		ArrayList<DownInfo> downInfos = new ArrayList<DownInfo>();

		try {
			sqlDb = dbHelper.getReadableDatabase();
			cursor = sqlDb.query(FileSQLHelper.TABLE_DOWN_INFO, PROJECTION_DOWN_INFO, null,
					null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				downInfos.add(getDownInfoFromCursor(cursor));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlDb != null && sqlDb.isOpen()) {
				sqlDb.close();
			}
		}
		return downInfos;
	}
	
	/**
	 * The cursor must come from a query that used PROJECTION_DOWN_INFO, because columns are found
	 * by name. The state text is compared with the string form of each DownState constant in turn.
	 * Text that matches none of the five leaves setState uncalled.
	 */
	private DownInfo getDownInfoFromCursor(Cursor cursor) {
		DownInfo downInfo = new DownInfo();
		downInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
		downInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
		downInfo.setTotal(cursor.getLong(cursor.getColumnIndex("total")));
		downInfo
				.setCurrent(cursor.getLong(cursor.getColumnIndex("current")));
		String downState = cursor.getString(cursor.getColumnIndex("state"));
		if((DownInfo.DownState.DEFAULT+"").equals(downState)){
			downInfo.setState(DownInfo.DownState.DEFAULT);
		}else if((DownInfo.DownState.INSTALLED+"").equals(downState)){
			downInfo.setState(DownInfo.DownState.INSTALLED);
		}else if((DownInfo.DownState.SUCCESS+"").equals(downState)){
			downInfo.setState(DownInfo.DownState.SUCCESS);
		}else if((DownInfo.DownState.PAUSED+"").equals(downState)){
			downInfo.setState(DownInfo.DownState.PAUSED);
		}else if((DownInfo.DownState.DOWNING+"").equals(downState)){
			downInfo.setState(DownInfo.DownState.DOWNING);
		}
		
		downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		downInfo.setDir(cursor.getString(cursor.getColumnIndex("dir")));
		downInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
		downInfo.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
		downInfo.setTag(cursor.getString(cursor.getColumnIndex("tag")));
		downInfo.setThumbnail(cursor.getString(cursor
				.getColumnIndex("thumbnail")));
		downInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		downInfo.setKeyId(cursor.getInt(cursor.getColumnIndex("keyId")));
		return downInfo;
	}

}
