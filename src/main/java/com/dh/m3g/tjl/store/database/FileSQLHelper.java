/*
 * Creates, through SQLiteOpenHelper, the SQLite database file that holds the store_app and
 * down_info tables. onCreate runs once, when the database does not yet exist, and creates both
 * tables. onUpgrade does nothing, so raising VERSION leaves the existing tables as they are.
 */
package com.dh.m3g.tjl.store.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:操作文件数据库DB帮助类
 */
public class FileSQLHelper extends SQLiteOpenHelper {

	public final static String TABLE_STORE_APP = "store_app";
	public final static String TABLE_DOWN_INFO = "down_info";
	private final static String CREATE_STORE_APP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_STORE_APP + "(pagename varchar(50),gamename"
			+ " varchar(50),filesize varchar(20),tag varchar(50),corner INTEGER DEFAULT 0,"
			+ "corname varchar(10),intro varchar(50),icon varchar(90),imgaddr"
			+ " varchar(100),appid INTEGER NOT NULL DEFAULT 0,apkname varchar(100),apkaddr varchar(100),"
			+ "downpage varchar(100),downid INTEGER NOT NULL DEFAULT 0)";
	/**
	 * AUTOINCREMENT keeps ids from being reused. remark and keyId are UNIQUE, which makes a
	 * duplicate insert fail and lets REPLACE remove the older row.
	 */
	private final static String CREATE_DOWN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DOWN_INFO + "(id INTEGER PRIMARY KEY AUTOINCREMENT,type varchar(20) DEFAULT file,total long DEFAULT 0,current long DEFAULT 0,state varchar(20),url varchar(100),dir varchar(100),name varchar(100),intro varchar(100),tag varchar(50),thumbnail varchar(100),remark varchar(50) UNIQUE, keyId INTEGER UNIQUE)";

	/**
	 * 数据库名.
	 */
	private static final String DB_NAME = "dh_file_db";
	/**
	 * 数据库版本号.
	 */
	private static final int VERSION = 1;

	/**
	 * Uses the fixed database name and version with the default cursor factory.
	 */
	public FileSQLHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	public FileSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_STORE_APP_TABLE);
		db.execSQL(CREATE_DOWN_INFO_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
