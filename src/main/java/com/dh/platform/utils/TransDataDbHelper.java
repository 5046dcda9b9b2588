/*
 * Stores payment records in a local SQLite database with two tables: one for transaction records,
 * and one for orders that also carry an order number and an SDK flag. Callers get the shared
 * helper from getInstance, then write a DHTransData through insertTransData or insertOrder, which
 * both build values in toContentValues and write them through insertRow. Reads map rows back
 * through cursorToTransData: findAllTransData reads the transaction table and findOrderByDhorder
 * reads the order table. Each insert, read and delete opens the database, runs one operation under
 * the helper's lock, and closes it in a finally block.
 */
package com.dh.platform.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;

public class TransDataDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version, and onUpgrade only handles reaching version 2.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "dhtrans";
	public static final String TRANSDATA_TABLE = "dh_transdata";
	public static final String ORDER_TABLE = "dh_order";
	/**
	 * The transaction table has no dhorder or isSDKOrder column, so insertTransData removes those
	 * keys before inserting.
	 */
	private static final String CREATE_TRANSDATA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TRANSDATA_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "gameid varchar(100),areaid varchar(100),userid varchar(100),"
			+ "username varchar(100),roleid varchar(100),proid varchar(100),"
			+ "proname varchar(100),pronum varchar(50),price varchar(100),"
			+ "channel varchar(50),memo varchar(3000), sdkmemo varchar(3000),payurl varchar(500))";
	
	/**
	 * The order table has the same payload columns as the transaction table, plus dhorder and
	 * isSDKOrder; isSDKOrder holds a boolean written as text.
	 */
	private static final String CREATE_ORDER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + ORDER_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,dhorder varchar(100),isSDKOrder varchar(10),"
			+ "gameid varchar(1000),areaid varchar(1000),userid varchar(1000),"
			+ "username varchar(1000),roleid varchar(1000),proid varchar(1000),"
			+ "proname varchar(1000),pronum varchar(1000),price varchar(1000),"
			+ "channel varchar(50),memo varchar(4000), sdkmemo varchar(4000),payurl varchar(1000))";
	private static TransDataDbHelper instance;
	/**
	 * This projection leaves out dhorder and isSDKOrder, so getColumnIndex returns -1 for them in
	 * cursorToTransData when reading the transaction table.
	 */
	private static final String[] TRANSDATA_COLUMNS = new String[] { "id", "gameid", "areaid", "userid", "username", "roleid", "proid", "proname",
			"pronum", "price", "channel", "memo", "sdkmemo", "payurl"};
	
	private static final String[] ORDER_COLUMNS = new String[] { "id","dhorder","isSDKOrder","gameid", "areaid", "userid", "username", "roleid", "proid", "proname",
			"pronum", "price", "channel", "memo", "sdkmemo", "payurl"};

	/**
	 * Lazily creates one shared helper using double-checked locking. Only the context passed on
	 * the first call is used; contexts passed on later calls are ignored.
	 */
	public static TransDataDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TransDataDbHelper.class) {
				if (instance == null) {
					instance = new TransDataDbHelper(context);
				}
			}
		}
		return instance;
	}

	public TransDataDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is new, so both tables are created here; an
		// SQLException is logged and not rethrown.
		try {
			db.execSQL(CREATE_TRANSDATA_TABLE_SQL);
			db.execSQL(CREATE_ORDER_TABLE_SQL);
			Log.d("onCreate: " + CREATE_TRANSDATA_TABLE_SQL);
			Log.d("onCreate: " + CREATE_ORDER_TABLE_SQL);
		} catch (SQLException e) {
			new DHException(e).log();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
		// Only the move to version 2 is handled. For example, oldVersion 1 and newVersion 2 create
		// the order table and leave the transaction table untouched; IF NOT EXISTS makes a repeat
		// run harmless.
		if(newVersion > oldVersion){
			if(newVersion == 2){
				try {
					db.execSQL(CREATE_ORDER_TABLE_SQL);
					Log.d("onCreate: " + CREATE_ORDER_TABLE_SQL);
				} catch (SQLException e) {
					new DHException(e).log();
				}
			}
		}
		
	}
	
	/**
	 * These wrappers take the helper's lock, so opening the database is serialized with the
	 * synchronized read, insert and delete methods.
	 */
	public synchronized SQLiteDatabase openWritableDatabase() {
		return this.getWritableDatabase();
	}

	public synchronized SQLiteDatabase openReadableDatabase() {
		return this.getReadableDatabase();
	}
	/**
	 * 插入订单
	 * @param transData
	 * @return 返回ID
	 */
	public long insertOrder(final DHTransData transData){
		// toContentValues already includes dhorder and isSDKOrder, and both match order table
		// columns, so no keys are removed here.
		return insertRow(ORDER_TABLE,toContentValues(transData));
	}
	
	/**
	 * 插入交易数据
	 * @param transData
	 * @return 返回ID
	 */
	public long insertTransData(final DHTransData transData){
		// All keys are built first and the order-only keys are removed afterward, because
		// insertOrThrow throws on a column the table lacks; insertRow would then return -1.
		ContentValues contentValues = toContentValues(transData);
		// 交易表没有订单号列
		contentValues.remove("dhorder");
		contentValues.remove("isSDKOrder");
		return insertRow(TRANSDATA_TABLE,contentValues);
	}
	
	
	
	/**
	 *  对象转换成values
	 *  
	 **/
	public  ContentValues toContentValues(final DHTransData transData){
		ContentValues contentValues = new ContentValues();
		contentValues.put("gameid", transData.getGameid());
		contentValues.put("areaid", transData.getAreaid());
		contentValues.put("userid", transData.getUserid());
		contentValues.put("username", transData.getUsername());
		contentValues.put("roleid", transData.getRoleid());
		contentValues.put("proid", transData.getProid());
		contentValues.put("proname", transData.getProname());
		contentValues.put("pronum", transData.getPronum());
		contentValues.put("price", transData.getPrice());
		contentValues.put("channel", transData.getChannel());
		contentValues.put("memo", transData.getMemo());
		contentValues.put("sdkmemo", transData.getSdkmemo());
		contentValues.put("payurl", transData.getPayurl());
		contentValues.put("dhorder", transData.dhorder);
		// The boolean is turned into text by concatenation, so true is stored as "true", which
		// cursorToTransData reads back with Boolean.valueOf.
		contentValues.put("isSDKOrder", transData.isSDKOrder+"");
		return contentValues;
	}
	
	
	/**
	 * 插入记录
	 * @param table 表名
	 * @param contentValues
	 * @return 新记录的ID，失败返回-1
	 */
	private synchronized long insertRow(String table, ContentValues contentValues) {
		// rowId stays -1 when insertOrThrow throws, so -1 is the caller's only failure signal; the
		// database is closed whether or not the insert succeeds.
		SQLiteDatabase database = this.openWritableDatabase();
		long rowId = -1;
		try {
			rowId = database.insertOrThrow(table, null, contentValues);
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		Log.d("insert " + table + " complete, rowId:" + rowId + "params:" + contentValues.toString());
		return rowId;
	}
	
	/**
	 * 查询所有的交易数据
	 * @return 交易数据列表
	 */
	public synchronized ArrayList<DHTransData> findAllTransData() {
		Cursor cursor = null;
		SQLiteDatabase database = this.openReadableDatabase();
		ArrayList<DHTransData> transInfos = new ArrayList<DHTransData>();
		try {
			// The query has no filter and no ordering. An empty table gives an empty list, not
			// null, and an exception partway through returns the rows read so far.
			cursor = database.query(TRANSDATA_TABLE, TRANSDATA_COLUMNS, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				transInfos.add(this.cursorToTransData(cursor));
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			// 关闭资源
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		Log.d("find trans complete, transInfos:" + transInfos.toString());
		return transInfos;
	}
	/**
	 * 根据订单号查询订单信息
	 * @param dhorder 订单号
	 * @return 订单信息，没有找到返回null
	 */
	public synchronized DHTransData findOrderByDhorder(String dhorder) {
		// When the order number counts as empty, the method returns null without opening the
		// database.
		if(DHTextUtils.isEmpty(dhorder)){
			return null;
		}
		Cursor cursor = null;
		SQLiteDatabase database = this.openReadableDatabase();
		DHTransData transData = null;
		try {
			cursor = database.query(ORDER_TABLE, ORDER_COLUMNS, "dhorder = ?", new String[]{dhorder}, null, null, null);
			// If several rows share one order number, the loop keeps the last row read; with no
			// match, transData stays null.
			while (cursor != null && cursor.moveToNext()) {
				transData = this.cursorToTransData(cursor);
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			// 关闭资源
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		Log.d("find trans order complete, transInfo:" + transData);
		return transData;
	}
	
	/**
	 * 转换从数据库中读取的交易信息
	 * @param cursor 游标
	 * @return 交易信息
	 */
	private DHTransData cursorToTransData(Cursor cursor) {
		DHTransData transInfo = new DHTransData();
		// Columns are looked up by name, so the same mapping works for both projections whatever
		// their column order.
		transInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
		transInfo.setGameid(cursor.getString(cursor.getColumnIndex("gameid")));
		transInfo.setAreaid(cursor.getString(cursor.getColumnIndex("areaid")));
		transInfo.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
		transInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
		transInfo.setRoleid(cursor.getString(cursor.getColumnIndex("roleid")));
		transInfo.setProid(cursor.getString(cursor.getColumnIndex("proid")));
		transInfo.setProname(cursor.getString(cursor.getColumnIndex("proname")));
		transInfo.setPronum(cursor.getString(cursor.getColumnIndex("pronum")));
		transInfo.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		transInfo.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
		transInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
		transInfo.setSdkmemo(cursor.getString(cursor.getColumnIndex("sdkmemo")));
		transInfo.setPayurl(cursor.getString(cursor.getColumnIndex("payurl")));
		// 交易表查询结果中没有订单号列
		int dhorderIndex = cursor.getColumnIndex("dhorder");
		// The index is -1 when the projection lacks the column, as with transaction table rows;
		// dhorder then keeps the value a new DHTransData gives it.
		if (dhorderIndex >= 0) {
			transInfo.dhorder =  cursor.getString(dhorderIndex);
		}
		int isSDKOrderIndex = cursor.getColumnIndex("isSDKOrder");
		if (isSDKOrderIndex >= 0) {
			// Boolean.valueOf yields true only for the text "true" in any letter case; null or any
			// other text gives false.
			transInfo.isSDKOrder = Boolean.valueOf(cursor.getString(isSDKOrderIndex));
		}
		return transInfo;
	}
	
	/**
	 * 删除一条交易数据
	 * @param id 要删除的记录ID
	 * @return 删除的行数
	 */
	public synchronized int deleteTransData(long id) {
		// The database is opened inside the try block, so a failure to open is also caught and
		// logged, and the method returns 0.
		SQLiteDatabase database = null;
		int rows = 0;
		try {
			database = this.openWritableDatabase();
			// The id is passed as a string selection argument; the method returns 0 when no row
			// has that id.
			rows = database.delete(TRANSDATA_TABLE, "id = ?", new String[]{id + ""});
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			// 关闭资源
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		Log.d("del trans complete, rows:" + rows + ", where id = " + id);
		return rows;
	}
}
