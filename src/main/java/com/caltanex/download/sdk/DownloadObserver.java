package com.caltanex.download.sdk;

/**
 * 功能描述：界面观察下载进度的回调，经 IDownloadService.setDownloadTaskListener 交给服务.
 */
public interface DownloadObserver extends IDownloadTask {
}
