package com.caltanex.download.sdk;

import android.content.Context;

/**
 * 功能描述：下载任务记录的管理（同 DownloadDao）.
 */
public class DownloadTaskManager extends DownloadDao {
    public DownloadTaskManager(Context context) {
        super(context);
    }
}
