package com.caltanex.download.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 功能描述：下载任务回调（由绑定下载服务的界面实现，经 setDownloadTaskListener 交给服务）.
 */
public interface IDownloadTask extends IInterface {
    void preDownload(String url, long total_size, String extra) throws RemoteException;

    void updateProcess(String url, float process_speed, long done_size, long total_size, String extra) throws RemoteException;

    void finishDownload(String url, String path, String extra) throws RemoteException;

    void errorDownload(String url, String type, String extra) throws RemoteException;
}
