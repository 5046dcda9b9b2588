/*
 * A bound and started service that runs DownInfo downloads through HttpUtils and forwards package
 * install and remove broadcasts to one listener. Clients use DownBinder to start, pause or resume
 * a download. Each start creates a DownListener, which writes progress and state into the DownInfo
 * and relays them to an optional IDownCallback. Pending entries sit in a static queue; a finished
 * entry moves to a static list. Once no client is bound and the queue is empty, checkQueue writes
 * both lists to the database with batchUpdate, clears them and stops the service; onDestroy saves
 * them as well if no save has happened yet.
 */
package com.dh.m3g.tjl.store.filedown;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.dh.m3g.tjl.store.database.DownInfoDBHelper;
import com.dh.m3g.tjl.store.interfaces.AppInstallInterface;
import com.dh.m3g.tjl.store.interfaces.IDownCallback;
import com.dh.m3g.tjl.store.utils.Utils;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownService extends Service {

	/**
	 * Application context, used for the database helper and for the toasts shown by DownBinder
	 * checks.
	 */
	private Context mContext;
	private AppInstallInterface appInstallListener = null;// 应用安装／卸载回调接口
	
	/* 下载的列表：1、接收从页面中下载传入的DownInfo。2、下载完成的DownInfo */
	private static LinkedBlockingQueue<DownInfo> downQueue = new LinkedBlockingQueue<DownInfo>();
	/**
	 * Both lists are static, so they outlive a single service instance and are shared by every
	 * instance in the process.
	 */
	private static ArrayList<DownInfo> downloadedInfos = new ArrayList<DownInfo>();
	private DownBinder binder = new DownBinder();
	private DownReceiver downReceiver;
	/**
	 * isUnbind is set by onUnbind and cleared by onRebind, and checkQueue only stops the service
	 * while it is true. isDownQueueSaved tells onDestroy whether checkQueue has already written
	 * the lists.
	 */
	private boolean isUnbind = false, isDownQueueSaved = false;
	
	private DownInfoDBHelper dbHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		// Cleared so that a download finishing while a client is bound again does not stop the
		// service.
		isUnbind = false;
		Log.d("intent:" + intent + ", isUnbind:" + isUnbind);
		super.onRebind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("");
		mContext = getApplicationContext();
		dbHelper = DownInfoDBHelper.getInstance(mContext);
		// Uses notification id 1 and an empty Notification to keep the service in the foreground
		// while downloads run.
		startForeground(1, new Notification());
		downReceiver = new DownReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// not match them.
		intentFilter.addDataScheme("package");
		registerReceiver(downReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("intent:" + intent + ", flat:" + flags + ", startId:" + startId);
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d("isDownQueueSaved:" + isDownQueueSaved);
		if (!isDownQueueSaved) {
			saveOwnDownList();
		}
		if (downReceiver != null) {
			unregisterReceiver(downReceiver);
		}
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		isUnbind = true;
		Log.d("intent:" + intent + ", isUnbind:" + isUnbind);
		// Returning true makes the system call onRebind on later binds. checkQueue may stop the
		// service right away if nothing is queued.
		checkQueue();
		return true;
	}
	
	/**
	 * Merges queued entries first, then finished ones; for example 2 queued and 1 finished give
	 * one batchUpdate of 3. With both empty nothing is written and the flag is left as it was.
	 */
	private synchronized void saveOwnDownList(){
		ArrayList<DownInfo> listList = new ArrayList<>();
		if(DownService.downQueue.size()>0){
			for (DownInfo info : DownService.downQueue) {
				listList.add(info);
			}
			Log.d("add downQueue, size:"+DownService.downQueue.size());
		}
		if(DownService.downloadedInfos.size()>0){
			for (DownInfo info : DownService.downloadedInfos) {
				listList.add(info);
			}
			Log.d("add downloaded list, size:"+DownService.downloadedInfos.size());
		}
		
		if(listList.size()>0){
			Log.d("batchupdate");
			dbHelper.batchUpdate(listList);
			isDownQueueSaved = true;
			DownService.downQueue.clear();
			DownService.downloadedInfos.clear();
		}
	}

	/**
	 * 下载,包括后台下载、页面上的下载，都是调用此方法进行下载
	 * @param info
	 * @param iDownCallback 下载回调
	 */
	private void startDown(DownInfo info, IDownCallback iDownCallback) {
		if (info != null) {
			// Prevents a duplicate entry when an already queued download is restarted by
			// resumeDown; this relies on DownInfo equality.
			if (!DownService.downQueue.contains(info)) {
				DownService.downQueue.offer(info);
			}
            // 更新下载状态
			info.setState(DownInfo.DownState.DOWNING);
            // 创建进度回调实例
			DownListener listener = new DownListener();
			listener.setDownInfo(info);
			if (iDownCallback != null) {
				listener.setCallback(iDownCallback);
			}
            // 记住listener
			info.setDownListener(listener);
            // 下载
			HttpHandler<File> downHandler = HttpUtils.down(
					info.getUrl(), info.getDir(), true, listener);
            // 记住任务句柄,中断下载时使用
			info.setHttpHandler(downHandler);
		}
	}

	/**
	 * 暂停请求
	 * @param info
	 * @param iDownCallback 下载回调
	 */
	private void pauseDown(DownInfo info, IDownCallback iDownCallback) {
        // Only a running download can be paused; entries in any other state are ignored.
        if (info != null && info.getState() == DownInfo.DownState.DOWNING) {
			if (!DownService.downQueue.contains(info)) {
				DownService.downQueue.offer(info);
			}
        	// 更新下载状态
        	info.setState(DownInfo.DownState.PAUSED);
    		DownListener listener = info.getDownListener();
    		// A null callback, as pauseAllDown passes, leaves the existing callback in place.
    		if (listener != null && iDownCallback != null) {
    			listener.setCallback(iDownCallback);
    		}
        	// 停止下载
			HttpUtils.pauseDown(info.getHttpHandler());
        }
	}

	/**
	 * @param info
	 * @param iDownCallback 下载回调
	 */
	private void resumeDown(DownInfo info, IDownCallback iDownCallback) {
        // Accepts running or paused entries, then restarts the transfer through startDown, which
        // creates a new handler and listener. With a null callback, as from resumeAllDown, the new
        // listener has none, so progress only updates the DownInfo.
        if (info != null && (info.getState() == DownInfo.DownState.DOWNING || info.getState() == DownInfo.DownState.PAUSED)) {
        	// 更新下载状态
        	info.setState(DownInfo.DownState.DOWNING);
        	startDown(info, iDownCallback);
        }
	}

	/**
	 * 暂停所有下载
	 */
	private void pauseAllDown() {
		// LinkedBlockingQueue iterators are weakly consistent, so entries added or removed during
		// the loop do not make it throw.
		for (DownInfo info : DownService.downQueue) {
			pauseDown(info, null);
		}
	}

	/**
	 * 继续所有下载
	 */
	private void resumeAllDown() {
		for (DownInfo info : DownService.downQueue) {
			resumeDown(info, null);
		}
	}

	/**
	 * Read by DownReceiver on each package broadcast; null stops the forwarding.
	 */
	public void setAppInstallCallback(AppInstallInterface listener) {
		appInstallListener = listener;
	}

	/**
	 * 下载进度回调
	 */
	public class DownListener extends AjaxCallBack<File> {

		private DownInfo downInfo;
		private IDownCallback callback;

		public void setDownInfo(DownInfo downInfo) {
			this.downInfo = downInfo;
		}

		public void setCallback(IDownCallback callback) {
			this.callback = callback;
		}

		public IDownCallback getCallback() {
			return callback;
		}

		@Override
		public void onStart() {
			super.onStart();
				if (callback != null) {
					callback.onStart(downInfo);
				}
		}

		@Override
		public void onLoading(long total, long current) {
			super.onLoading(total, current);
			if (downInfo != null) {
				// Stored on the entry so its progress is current even when no callback is set.
				downInfo.setCurrent(current);
				downInfo.setTotal(total);
			}
				if (callback != null) {
					callback.onLoading(total, current, downInfo);
				}
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			if (downInfo != null) {
				downInfo.setState(DownInfo.DownState.SUCCESS);
				downInfo.setFile(t);
				if (t != null) {
					// Current and total both become the file length, so the entry reads as fully
					// downloaded.
					downInfo.setCurrent(t.length());
					downInfo.setTotal(t.length());
				}
			}
			if (callback != null) {
				callback.onSuccess(downInfo, t);
			}

			// The entry must leave the queue before checkQueue runs. If it was the last queued one
			// and no client is bound, the save then includes it from the finished list.
			DownService.downloadedInfos.add(downInfo);
			DownService.downQueue.remove(downInfo);
			checkQueue();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// 416且提示已下载完成时按下载成功处理
			if (errorNo == 416 && strMsg != null && strMsg.contains("maybe you have download complete")) {
				// A 416 reply with this message is handled as a success. The file comes from the
				// entry's dir, or is null when there is no dir, and onSuccess then dequeues the
				// entry as usual.
				onSuccess(downInfo != null && !TextUtils.isEmpty(downInfo.getDir()) ? new File(downInfo.getDir()) : null);
			} else {
				if (downInfo != null) {
					// Other failures mark the entry PAUSED so resumeDown accepts it; it stays
					// queued, so checkQueue will not stop the service.
					downInfo.setState(DownInfo.DownState.PAUSED);
				}
				if (callback != null) {
					callback.onFail(t, errorNo, strMsg, downInfo);
				}
			}
		}

		@Override
		public boolean isProgress() {
			return super.isProgress();
		}

		@Override
		public int getRate() {
			return super.getRate();
		}

		@Override
		public AjaxCallBack<File> progress(boolean progress, int rate) {
			return super.progress(progress, rate);
		}
		
	}

	/**
	 * Returned from onBind; every client action goes through these methods.
	 */
	public final class DownBinder extends Binder {
		
		/**
		 * 设置应用安装／卸载监听
		 * @param installInterface
		 */
		public void setAppInstallListener(AppInstallInterface installInterface) {
			setAppInstallCallback(installInterface);
		}
		
		/**
		 * 下载，包括后台下载，和普通页面上的下载，都是调用此方法进行下载
		 * @param info
		 * @param iDownCallback 下载回调
		 */
		public void down (DownInfo info, IDownCallback iDownCallback) {
			// Checks run in order network, storage, directory and stop at the first failure, so at
			// most one toast shows. info must be non-null here because getDir is called before
			// startDown's null check.
			if (isNetConnected() && hasStorage() && isDownPathOk(info.getDir())) {
				startDown(info, iDownCallback);
			}
		}
		
		/**
		 * @param info
		 * @param iDownCallback 下载回调
		 */
		public void pause (DownInfo info, IDownCallback iDownCallback) {
			pauseDown(info, iDownCallback);
		}
		
		/**
		 * @param info
		 * @param iDownCallback 下载回调
		 */
		public void resume (DownInfo info, IDownCallback iDownCallback) {
			// Resume checks network and storage but not the download directory.
			if (isNetConnected() && hasStorage()) {
				resumeDown(info, iDownCallback);
			}
		}
		
		public boolean hasStorage(){
			// Storage counts as present when FileUtil.getSDPath returns a non-empty path.
			if(TextUtils.isEmpty(FileUtil.getSDPath())){
				UIHelper.ShowToast(mContext, R.string.errorDownPath);
				return false;
			}
			return true;
		}
		
		public boolean isDownPathOk(String path){
			if(TextUtils.isEmpty(path)){
				UIHelper.ShowToast(mContext, R.string.noSDcard);
				return false;
			}else{
				return true;
			}
		}
		
		public boolean isNetConnected() {
			if(!PhoneUtil.getInstance(mContext).isConnected()){
				UIHelper.ShowToast(mContext, R.string.netError);
		        return false;
			}else{
				return true;
			}
		}

		/**
		 * Gives clients the service itself, for example to call setAppInstallCallback.
		 */
		public DownService getDownService() {
			return DownService.this;
		}
	}

	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Assumes the broadcast has an action, since equals is called on it directly.
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (appInstallListener != null) {
					// The data string is the package: URI of the broadcast; Utils.getPackageName
					// turns it into the value handed to the listener.
					String pkg = Utils.getPackageName(intent.getDataString());
					appInstallListener.onInstall(pkg, context);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (appInstallListener != null) {
					String pkg = Utils.getPackageName(intent.getDataString());
					appInstallListener.onRemove(pkg, context);
				}
			}
		}

	}

	/**
	 * 检查下载队列：已解绑且队列为空时保存下载列表并停止服务
	 */
	private synchronized void checkQueue() {
		// Called from onUnbind and after each success. It is synchronized on the service, like
		// saveOwnDownList, so a save from here and one from onDestroy do not interleave.
		if (isUnbind && DownService.downQueue.size() == 0) {
			saveOwnDownList();
			stopSelf();
			Log.d("stopSelf, isDownQueueSaved:"+isDownQueueSaved);
		}
    }

}
