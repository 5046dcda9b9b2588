package com.caltanex.download.sdk;

/**
 * 功能描述：下载任务的调度（同 DownloadManager）.
 */
public class DownloadController extends DownloadManager {
}
