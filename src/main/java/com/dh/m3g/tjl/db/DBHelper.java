/*
 * Builds FinalDb handles for four SQLite databases, each configured with the application context
 * and with debug off. The IP database is opened from a db folder under the app's writable path
 * with no version set and no table check. The login-log, notice and news-log databases use the
 * default location and a fixed schema version, and each calls checkTableExist for its entity class
 * before returning. Each call logs how many milliseconds that check took.
 */
package com.dh.m3g.tjl.db;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppPushMsgDB;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.entities.LoginDataLog;
import com.dh.m3g.tjl.util.FileUtil;

import java.io.File;

import net.tsz.afinal.FinalDb;

public class DBHelper {
	public static FinalDb getIPDB(Context context) {
		/* 初始化IP数据库 */
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		// Using the application context keeps the handle tied to the application rather than to
		// the caller's component.
		config.setContext(context.getApplicationContext());
		config.setDbName("ipdata.sqlite");
		// The file is looked up under FileUtil.getWritablePath plus "/db", so a file placed at
		// that path is opened directly.
		config.setTargetDirectory(FileUtil.getWritablePath(context)
				+ File.separator + "db");
		config.setDebug(false);
		return FinalDb.create(config);
	}

	public static FinalDb getLoginLogDB(Context context) {
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(context.getApplicationContext());
		config.setDbName("loginlog.DB");
		config.setDbVersion(3); // 如果改了表结构或修改了表数据, 记住改版本号
		config.setDebug(false);
		FinalDb loginLogDB = FinalDb.create(config);

		// The timer starts after create, so the logged time covers only the table check.
		long curTmr = System.currentTimeMillis();
		// 以下为DB创建table的过程, 以后改了表结构要注意修改版本号
		loginLogDB.checkTableExist(LoginDataLog.class);
		Log.v("建立表时间消耗 1："
				+ (System.currentTimeMillis() - curTmr));
		return loginLogDB;
	}

	
	public static FinalDb getNoticeMsgDB(Context context) {
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(context.getApplicationContext());
		config.setDbName("noticemsg.DB");
		config.setDbVersion(1); 
		config.setDebug(false);
		
		FinalDb noticeMsgDB = FinalDb.create(config);
		long curTmr = System.currentTimeMillis();
		// checkTableExist makes sure the AppPushMsgDB table is present before the handle is
		// returned, so the first insert does not hit a missing table.
		noticeMsgDB.checkTableExist(AppPushMsgDB.class);
		Log.v("建立表时间消耗 2："
				+ (System.currentTimeMillis() - curTmr));
		return noticeMsgDB;
	}

	/* 新闻消息日志使用的DB */
	public static FinalDb getNewsLogMsgDB(Context context) {
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(context.getApplicationContext());
		config.setDbName("newslogmsg.DB");
		config.setDbVersion(1); 
		config.setDebug(false);
		
		FinalDb newsMsgDB = FinalDb.create(config);
		long curTmr = System.currentTimeMillis();
		// Creates the AppPushMsgLogDB table if it is not there yet. The version stays 1, so it
		// must be raised if that entity's columns change.
		newsMsgDB.checkTableExist(AppPushMsgLogDB.class);
		Log.v("建立表时间消耗 3："
				+ (System.currentTimeMillis() - curTmr));
		return newsMsgDB;
	}
}
