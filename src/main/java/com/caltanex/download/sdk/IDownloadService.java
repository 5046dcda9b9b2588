package com.caltanex.download.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 功能描述：下载服务接口（DownloadService.onBind 返回其 Stub，同进程绑定）.
 */
public interface IDownloadService extends IInterface {
    void startManager() throws RemoteException;

    void stopManager() throws RemoteException;

    void addTask(String mUrl, boolean isStart, String extra) throws RemoteException;

    void deleteTask(String mUrl, boolean isDelFile) throws RemoteException;

    void pauseTask(String url, boolean isPauseAll) throws RemoteException;

    void continueTask(String url) throws RemoteException;

    void setDownloadTaskListener(IDownloadTask idt) throws RemoteException;

    void initService(IDownloadTask idt, int maxTaskCount, int maxRunningCount, int maxThreadCount) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.caltanex.download.sdk.IDownloadService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 同进程绑定时取回服务端对象本身. */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDownloadService ? (IDownloadService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
