package com.caltanex.download.sdk;

import android.content.Context;

/**
 * 功能描述：按下载地址读写任务记录（TaskRecord 表，经 DatabaseUtil）.
 */
public class DownloadDao {
    private final DatabaseUtil mDatabaseUtil;

    public DownloadDao(Context context) {
        mDatabaseUtil = new DatabaseUtil(context);
    }

    /** 无此地址的记录时返回 null. */
    public DownloadTask queryTask(String url) {
        DbTaskRecord record = mDatabaseUtil.queryTaskRecord(url);
        return record == null ? null : new DownloadTask(record);
    }

    public DownloadTask getTask(String url) {
        return queryTask(url);
    }

    public void deleteTask(String url) {
        mDatabaseUtil.deleteTaskRecord(url);
    }
}
