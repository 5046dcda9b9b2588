package com.caltanex.download.sdk;

/**
 * 功能描述：下载状态回调，经 IDownloadService.setDownloadTaskListener 交给服务.
 */
public interface DownloadListener extends IDownloadTask {
}
