/*
 * Cancels a download when its button is clicked. Depending on the AppDownUndoType given at
 * construction, it either stops the running transfer or removes the download from the waiting
 * queue.
 */
package com.dh.m3g.tjl.down;

import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppDownInfo;

import java.io.File;

import net.tsz.afinal.http.HttpHandler;

public class AppDownUndoListener implements View.OnClickListener {

	private AppDownInfo appAppDownInfo;
	private AppDownUndoType undoType;

	public AppDownUndoListener(AppDownInfo appAppDownInfo,
			AppDownUndoType undoType) {
		super();
		this.appAppDownInfo = appAppDownInfo;
		this.undoType = undoType;
	}

	@Override
	public void onClick(View v) {
		switch (undoType) {
		case UndoRunning:
			HttpHandler<File> httpHandler = appAppDownInfo.getHttpHandler();
			if (httpHandler != null && !httpHandler.isStop()) {
				httpHandler.stop();
				Log.v("-------->>> 停止正在下载的应用  成功");
			} else {
				Log.v("-------->>> 停止正在下载的应用 失败");
				appAppDownInfo.getCallBack().onFailure(
						new Throwable("取消下载"), 0, "取消下载");
			}
			break;
		case UndoWaitting:
			// onFailure with errorNo 0 is sent whether or not removal succeeded, so the UI returns
			// to the retry state either way.
			boolean result = DownLoadServer.removeWaittingDown(appAppDownInfo);
			if (result) {
				Log.v("-------->>> 取消等待下载的应用 成功");
				appAppDownInfo.getCallBack().onFailure(
						new Throwable("取消下载"), 0, "取消下载");
			} else {
				Log.v("-------->>> 取消等待下载的应用  失败");
				appAppDownInfo.getCallBack().onFailure(
						new Throwable("取消下载"), 0, "取消下载");
			}
			break;
		}
	}

}
