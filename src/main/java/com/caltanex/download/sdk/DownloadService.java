/*
 * Runs as an Android service that takes download commands and hands them to one DownloadManager,
 * which onCreate creates. Commands arrive in two ways: as start intents carrying an integer "type"
 * extra, or through the binder proxy that onBind returns. Both paths reach the same private
 * methods, so they share the same checks. A listener of type IDownloadTask, set through the
 * binder, receives error and finish callbacks. The static isAlive and instance fields let
 * DownloadTask threads see whether the service is running and call back into finishDownload when a
 * file completes.
 */
package com.caltanex.download.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * 功能描述：下载服务代理类.
 */
public class DownloadService extends Service {
    /**
     * onStartCommand dispatches an intent only when its action equals this string; other intents
     * are ignored.
     */
    public static final String ACTION_TAG = "com.caltanex.download.sdk.DownloadService";
    /**
     * Set true in onCreate and false in onDestroy; DownloadTask's polling loop checks it on every
     * round and exits once it is false.
     */
    public static boolean isAlive;
    public static final int MSG_0 = 0;

    /**
     * Holds the running service from onCreate on; onDestroy clears it only while it still points
     * at the service being destroyed.
     */
    private static DownloadService instance;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
        }
    };
    private DownloadManager mDownloadManager;
    private IDownloadTask mIDownloadTask = null;

    /**
     * Returns the service registered by onCreate; if there is none, it builds an object directly,
     * whose mDownloadManager stays null, so the null checks in finishDownload and onNetConnected
     * then skip the manager.
     */
    public static DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Helper.logI(DownloadService.class.getName(), "onBind", "dlsdk");
        // Every bind gets a fresh DownloadBinder, but all of them forward to this same service and
        // its single manager.
        return new DownloadBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        Helper.logI(DownloadService.class.getName(), "onRebind", "dlsdk");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Helper.logI(DownloadService.class.getName(), "onUnbind", "dlsdk");
        if (mDownloadManager != null) {
            // Before the client goes away, the manager is asked through upadteAllTask2DB to write
            // every task to the database.
            mDownloadManager.upadteAllTask2DB();
        }
        return super.onUnbind(intent);
    }

    // 生命周期 1.
    @Override
    public void onCreate() {
        super.onCreate();
        isAlive = true;
        instance = this;
        Helper.logI(DownloadService.class.getName(), "onCreate", "dlsdk");
        // Every command path relies on this manager; onStartCommand checks it for null before
        // dispatching anything.
        mDownloadManager = new DownloadManager();
    }

    //生命周期 2.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Helper.logI(DownloadService.class.getName(), "onStartCommand", "dlsdk");
        // Intents with no action, or that arrive while no manager exists, fall through to the same
        // sticky return without any action.
        if (intent != null && intent.getAction() != null && mDownloadManager != null) {
            if (intent.getAction().equals(ACTION_TAG)) {

                // Codes: 7 stops the manager, 2 starts it, 6 adds, 3 pauses, 5 resumes, 4 deletes,
                // 100 signals network connected; a missing extra (-1) or any other code does
                // nothing.
                int type = intent.getIntExtra("type", -1);
                Helper.logI(DownloadService.class.getName(), "onStartCommand::type=" + type, "dlsdk");
                switch (type) {
                    case 7: //StopManager
                        stopManager();
                        break;
                    case 2: //StartManager
                        startManager();
                        break;
                    case 6: //AddTask
                        String mUrl = intent.getStringExtra("url");
                        String mExtra = intent.getStringExtra("extra");
                        // The "is_paused" extra, default false, is passed unchanged as addTask's
                        // isStart argument.
                        boolean isPaused = intent.getBooleanExtra("is_paused", false);
                        addTask(mUrl, isPaused, mExtra);
                        break;
                    case 3: //PauseTask
                        String mPauseUrl = intent.getStringExtra("url");
                        // When the url extra is missing, a null url with isPauseAll true pauses
                        // every task.
                        if (mPauseUrl != null) {
                            pauseTask(mPauseUrl, false);
                        } else {
                            pauseTask(mPauseUrl, true);//暂停所有任务
                        }
                        break;
                    case 5: //ResumeTask
                        String mResumeUrl = intent.getStringExtra("url");
                        continueTask(mResumeUrl);
                        break;
                    case 4: //DelTask
                        String mDelUrl = intent.getStringExtra("url");
                        // Unless the intent says otherwise, deleting a task also deletes its file.
                        deleteTask(mDelUrl, intent.getBooleanExtra("is_delete_file", true));
                        break;
                    case 100: //onNetConnected
                        onNetConnected();
                        break;
                }

            }
            // The base implementation calls onStart below, which only logs, and returns the
            // platform's default sticky mode.
            return super.onStartCommand(intent, START_STICKY, startId);
        } else {
            return super.onStartCommand(intent, START_STICKY, startId);
        }
    }

    @Override
    public void onDestroy() {//在服务destory前，释放资源。
        Helper.logI(DownloadService.class.getName(), "onDestroy", "dlsdk");
        // The manager is stopped and dropped only if it is running, but isAlive is cleared either
        // way, so task polling loops exit on their next round.
        if (mDownloadManager != null && mDownloadManager.isRunning()) {
            mDownloadManager.stopManager();
            mDownloadManager = null;
            Helper.logI(DownloadService.class.getName(), "onDestroy::mDownloadManager Destroyed", "dlsdk");
        }
        isAlive = false;
        // Leaves the static reference alone if another service instance has since replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {//不再使用.
        Helper.logI(DownloadService.class.getName(), "onStart", "dlsdk");
        super.onStart(intent, startId);
    }

    private void startManager() {
        Helper.logI(DownloadService.class.getName(), "startManager", "dlsdk");
        mDownloadManager.startManager();
    }

    private void stopManager() {
        Helper.logI(DownloadService.class.getName(), "stopManager", "dlsdk");
        // Stops only a running manager; a stop command on an idle manager just logs.
        if (mDownloadManager.isRunning()) {
            mDownloadManager.stopManager();
        }
    }

    private void onNetConnected() {
        if (mDownloadManager != null) {
            Helper.logI(DownloadService.class.getName(), "onNetConnected", "dlsdk");
            mDownloadManager.onNetConnected();
        }
    }

    /**
     * An empty or null url is dropped silently. Each failed check reports through errorDownload
     * when a listener is set, then returns without adding. For example, with a limit of 5 and 5
     * tasks already present, the sixth is rejected with the "Note" message.
     */
    private void addTask(String mUrl, boolean isStart, String extra) {
        Helper.logI(DownloadService.class.getName(), "addTask::url=" + mUrl, "dlsdk");
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                if (!Helper.StorageUtils.isSDCardPresent()) {
                    Helper.logE(DownloadManager.class.getName(), "未发现SD卡");
                    if (mIDownloadTask != null) {
                        mIDownloadTask.errorDownload(mUrl, "Error:未发现SD卡", extra);
                    }
                    return;
                }
                if (!Helper.StorageUtils.isSdCardWrittenable()) {
                    Helper.logE(DownloadManager.class.getName(), "SD卡不能读写");
                    if (mIDownloadTask != null) {
                        mIDownloadTask.errorDownload(mUrl, "Error:SD卡不能读写", extra);
                    }
                    return;
                }

                // The limit comes from the manager; initService can set it through initMaxCount.
                if (mDownloadManager.getTotalTaskCount() >=
                        mDownloadManager.getMaxTaskCount()) {
                    Helper.logW(DownloadManager.class.getName(), "任务列表已满");
                    if (mIDownloadTask != null) {
                        mIDownloadTask.errorDownload(mUrl, "Note:任务列表已满", extra);
                    }
                    return;
                }
                mDownloadManager.addTask(mUrl, isStart, extra);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void deleteTask(String mUrl, boolean isDelFile) {
        Helper.logI(DownloadService.class.getName(), "deleteTask::url=" + mUrl, "dlsdk");
        if (!TextUtils.isEmpty(mUrl)) {
            mDownloadManager.deleteTask(mUrl, isDelFile);
        }
    }

    /**
     * Unlike delete and continue, there is no empty-url check here, because a null url is valid
     * when isPauseAll is true.
     */
    private void pauseTask(String url, boolean isPauseAll) {
        Helper.logI(DownloadService.class.getName(), "pauseTask::url=" + url, "dlsdk");
        mDownloadManager.pauseTask(url, isPauseAll);
    }

    private void continueTask(String url) {
        Helper.logI(DownloadService.class.getName(), "continueTask::url=" + url, "dlsdk");
        if (!TextUtils.isEmpty(url)) {
            mDownloadManager.continueTask(url);
        }

    }

    public IDownloadTask getIDownloadTask() {
        return mIDownloadTask;
    }

    /**
     * DownloadTask calls this when a file completes. The manager is updated first, then the
     * listener gets the url, the done length as a string, and the task's extra.
     */
    public void finishDownload(DownloadTask thread) {
        try {
            if (mDownloadManager != null) {
                mDownloadManager.finishDownload(thread);
            }
            if (DownloadService.getInstance().getIDownloadTask() != null) {
                DownloadService.getInstance().getIDownloadTask().finishDownload(thread.getUrl(), thread.getDoneLength() + "", thread.getExtra());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; null is accepted, and callbacks are then skipped wherever
     * they are guarded by a null check.
     */
    public void setIDownloadTask(IDownloadTask mIDownloadTask) {
        this.mIDownloadTask = mIDownloadTask;
        Helper.logI(DownloadService.class.getName(), "setIDownloadTask is called!!!...........", "dlsdk");
    }

    /**
     * Binder stub whose methods each forward to the enclosing service's method of the same name,
     * so remote calls pass through the same validation as intents.
     */
    public class DownloadServiceProxy extends IDownloadService.Stub {
        @Override
        public void startManager() throws RemoteException {
            DownloadService.this.startManager();
        }

        @Override
        public void stopManager() throws RemoteException {
            DownloadService.this.stopManager();
        }

        @Override
        public void addTask(String mUrl, boolean isStart, String extra) throws RemoteException {
            DownloadService.this.addTask(mUrl, isStart, extra);
        }

        @Override
        public void deleteTask(String mUrl, boolean isDelFile) throws RemoteException {
            DownloadService.this.deleteTask(mUrl, isDelFile);
        }

        @Override
        public void pauseTask(String url, boolean isPauseAll) throws RemoteException {
            DownloadService.this.pauseTask(url, isPauseAll);
        }

        @Override
        public void continueTask(String url) throws RemoteException {
            DownloadService.this.continueTask(url);
        }

        @Override
        public void setDownloadTaskListener(IDownloadTask idt) throws RemoteException {
            DownloadService.this.setIDownloadTask(idt);
        }

        /**
         * Sets the listener even when no manager exists; the count limits are applied only if the
         * manager has been created.
         */
        @Override
        public void initService(IDownloadTask idt, int maxTaskCount, int maxRunningCount, int maxThreadCount) throws RemoteException {
            DownloadService.this.setIDownloadTask(idt);
            if (DownloadService.this.mDownloadManager != null) {
                DownloadService.this.mDownloadManager.initMaxCount(maxTaskCount, maxRunningCount, maxThreadCount);
            }
        }
    }

    /** 绑定本服务所得的对象（onBind 返回），即服务的代理. */
    public class DownloadBinder extends DownloadServiceProxy {
    }
}
