package com.caltanex.download.sdk;

/**
 * 功能描述：一个下载任务的信息（同其数据库记录 DbTaskRecord）.
 */
public class DownloadInfo extends DbTaskRecord {
    public DownloadInfo(String url, int status, int doneLength, int totallength, int speed, String extra) {
        super(url, status, doneLength, totallength, speed, extra);
    }
}
