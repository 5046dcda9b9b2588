/*
 * Android service that runs one background thread to download queued app packages one at a time
 * and forward each download's events to that task's own listener. The queues are static, so any
 * caller in the process can add, find or remove tasks whether or not the service exists;
 * addDownAppInfo starts the service when needed. The thread blocks on the waiting queue, moves one
 * task into the running list and starts it through FileUtil.beginDown. The task's success or
 * failure callback then removes it from the running list, which lets the thread take the next one.
 * A partial wake lock is held from onCreate to onDestroy, and installed packages are looked up in
 * the install queue by package name.
 */
package com.dh.m3g.tjl.down;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.entities.AppDownInfo;
import com.dh.m3g.tjl.entities.AppInstallInfo;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.KDApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownLoadServer extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy; addDownAppInfo reads it to decide whether the
	 * service must be started first.
	 */
	private static boolean isStartService = false;
	private static DownLoadServer _downLoadServer;
	private PowerManager.WakeLock wakeLock;
	private Thread downThread;
	/**
	 * Unbounded blocking queue of tasks not yet started; the download thread blocks in take()
	 * while it is empty.
	 */
	private static LinkedBlockingQueue<AppDownInfo> mWaitDownFileQueue = new LinkedBlockingQueue<AppDownInfo>();
	/**
	 * Copy-on-write, so a download callback can remove its task while the thread or a lookup is
	 * iterating a snapshot, without a ConcurrentModificationException.
	 */
	private static List<AppDownInfo> mRunningDownFileQueue = new CopyOnWriteArrayList<AppDownInfo>();
	/**
	 * Entries are added by addApkInstallFileQueue and read by isApkWaittingInstall; nothing in
	 * this class removes them.
	 */
	private static List<AppInstallInfo> mWaitInstallFileQueue = new ArrayList<AppInstallInfo>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system will not recreate the service after killing it, and the static queues last
		// only as long as the process.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("tcp service is onCreate");
		// Only the first instance is recorded, and onDestroy clears it again so a later start can
		// register.
		if (_downLoadServer == null) {
			_downLoadServer = this;
			isStartService = true;
		}
		// The wake lock keeps the CPU running while downloads go on with the screen off; the
		// thread starts right after it is taken.
		acquireWakeLock();
		downThread = new Thread(downRunable);
		downThread.start();// 下载文件
	}

	/**
	 * Progress of the current task: Waitting (moved into the running list), WillBegin (beginDown
	 * called), Downning (onStart received), Finish (success or failure received).
	 */
	enum DownState {
		Waitting, WillBegin, Downning, Finish;
	}

	private Runnable downRunable = new Runnable() {
		private DownState state = DownState.Waitting;

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// Starts the running tasks once, right after the second branch has moved one
					// in and reset the state to Waitting.
					if (mRunningDownFileQueue.size() > 0
							&& state == DownState.Waitting) {
						state = DownState.WillBegin;
						// Normally holds one task, because the branch below only adds a task when
						// the list is empty.
						for (final AppDownInfo appDownInfo : mRunningDownFileQueue) {
							AjaxCallBack<File> ajaxCallBack = new AjaxCallBack<File>() {
								/**
								 * 开始下载
								 */
								@Override
								public void onStart() {
									super.onStart();
									state = DownState.Downning;
									appDownInfo.getCallBack().onStart();
								}

								/**
								 * 下载中
								 */
								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
									appDownInfo.getCallBack().onLoading(count,
											current);
								}

								/**
								 * 进度
								 */
								@Override
								public AjaxCallBack<File> progress(
										boolean progress, int rate) {
									super.progress(progress, rate);
									return appDownInfo.getCallBack().progress(
											progress, rate);
								}

								/**
								 * 下载完成
								 */
								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									state = DownState.Finish;
									appDownInfo.getCallBack().onSuccess(t);
									// When the downloaded package is this app itself, the app-wide
									// value set through setAppInfo_tjl is cleared.
									if (appDownInfo.getAppInfo()
											.getApkPackName()
											.equals(getApplicationContext()
													.getPackageName())) {
										KDApplication.getInstance()
												.setAppInfo_tjl(null);
									}
									// Emptying the running list while the state is Finish lets the
									// loop's second branch take the next waiting task.
									mRunningDownFileQueue.remove(appDownInfo);
								}

								/**
								 * 下载失败或取消
								 */
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									state = DownState.Finish;
									appDownInfo.getCallBack().onFailure(t,
											errorNo, strMsg);
									if (appDownInfo.getAppInfo()
											.getApkPackName()
											.equals(getApplicationContext()
													.getPackageName())) {
										KDApplication.getInstance()
												.setAppInfo_tjl(null);
									}
									mRunningDownFileQueue.remove(appDownInfo);
									// Any other error code deletes the file at the task's path, so
									// no partial file is left behind.
									if (errorNo == 416 || errorNo == 0) {
										// 已经下载完成 或者 是暂停
									} else {
										FileUtil.deleteFile(appDownInfo
												.getAppInfo().getFilePath());
									}
								}

								/**
								 * 是否回调进度
								 */
								@Override
								public boolean isProgress() {
									super.isProgress();
									return appDownInfo.getCallBack()
											.isProgress();
								}

								/**
								 * 进度回调频率
								 */
								@Override
								public int getRate() {
									super.getRate();
									return appDownInfo.getCallBack().getRate();
								}
							};
							HttpHandler<File> httpHandler = FileUtil
									.beginDown(getApplicationContext(),
											appDownInfo.getAppInfo(),
											ajaxCallBack);
							// Kept on the task so anyone holding the AppDownInfo can reach the
							// running request.
							appDownInfo.setHttpHandler(httpHandler);
						}
					} else if (mRunningDownFileQueue.size() == 0
							&& (state == DownState.Waitting || state == DownState.Finish)) {
						// Blocks until addDownAppInfo enqueues a task; an interrupt from onDestroy
						// throws here and ends the thread.
						AppDownInfo appDownInfo = mWaitDownFileQueue.take();
						mRunningDownFileQueue.add(appDownInfo);
						state = DownState.Waitting;
					} else {
						// A task is still starting or downloading, so the loop checks again after
						// one second.
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning ends the thread, so an interrupted service never starts another
					// download.
					return;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Clearing these makes the next addDownAppInfo start the service again.
			_downLoadServer = null;
			isStartService = false;
			if (downThread != null) {
				downThread.interrupt();
			}
			releaseWakeLock();
		} catch (Exception e) {
			Log.e(e.toString());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			Log.v("Acquiring wake lock");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU on but lets the screen turn off; the tag is the
			// class name.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// Releasing only a held lock avoids an exception on a second release, and setting it to
		// null lets acquireWakeLock take a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static void startDownService(Context context) {
		context.startService(new Intent(context, DownLoadServer.class));
	}

	public static void stopDownService(Context context) {
		context.stopService(new Intent(context, DownLoadServer.class));
	}

	public static DownLoadServer getDownLoadServer() {
		return _downLoadServer;
	}

	/**
	 * 获取下载服务是否开启
	 * 
	 * @return
	 */
	public static boolean getServiceIsStart() {
		return isStartService;
	}

	/**
	 * 添加一个任务 以便下载
	 * 
	 * @param context
	 * @param appDownInfo
	 */
	public static void addDownAppInfo(Context context, AppDownInfo appDownInfo) {
		// Adding wakes the download thread if it is blocked in take(); the service that runs it is
		// started with the first task.
		if (!isStartService) {
			startDownService(context);
		}
		if (mWaitDownFileQueue.add(appDownInfo)) {
			appDownInfo.getCallBack().onAddDownQueueSuccess();
		} else {
			appDownInfo.getCallBack().onAddDownQueueFailure();
		}
	}

	/**
	 * 程序是否在等待下载中
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppDownInfo isAppWaittingDown(AppInfo appInfo) {
		// Matches by download URL, not by object, and returns the first match or null.
		for (AppDownInfo info : mWaitDownFileQueue) {
			if (info.getAppInfo().getAppDownurl()
					.equals(appInfo.getAppDownurl())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 程序是否在下载中
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppDownInfo isAppRunningDown(AppInfo appInfo) {
		for (AppDownInfo info : mRunningDownFileQueue) {
			if (info.getAppInfo().getAppDownurl()
					.equals(appInfo.getAppDownurl())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 删除一个等待任务
	 * 
	 * @param info
	 * @return
	 */
	public static boolean removeWaittingDown(AppDownInfo info) {
		// Affects only tasks that have not started; a task already in the running list is left
		// alone.
		return mWaitDownFileQueue.remove(info);
	}

	/**
	 * 添加apk安装任务
	 * 
	 * @param appInstallInfo
	 */
	public static void addApkInstallFileQueue(AppInstallInfo appInstallInfo) {
		// AppInstallInfo does not override equals, so this check only stops the same object from
		// being added twice.
		if (!mWaitInstallFileQueue.contains(appInstallInfo)) {
			mWaitInstallFileQueue.add(appInstallInfo);
		}
	}

	/**
	 * 程序是否在等待安装中
	 * 
	 * @param packName
	 * @return
	 */
	public static AppInstallInfo isApkWaittingInstall(String packName) {
		for (AppInstallInfo info : mWaitInstallFileQueue) {
			// A null or empty name never matches, so the method returns null for it.
			if (!StringUtil.isEmpty(packName)
					&& packName.equals(info.getAppInfo().getApkPackName())) {
				return info;
			}
		}
		return null;
	}
}
