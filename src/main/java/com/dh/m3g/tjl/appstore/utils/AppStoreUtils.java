/*
 * Helpers for the app store screens. One turns a download count into a short string with a
 * ten-thousand or hundred-million unit. The other sets an app's button, progress bar and progress
 * text from its download state. initBtnDown asks DownLoadServer for a running download, then a
 * waiting one, and otherwise shows an open or download button. It attaches callbacks that call it
 * again when the download starts, succeeds or fails with errorNo 0.
 */
package com.dh.m3g.tjl.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.down.AppDownAjaxCallBack;
import com.dh.m3g.tjl.down.AppDownUndoListener;
import com.dh.m3g.tjl.down.AppDownUndoType;
import com.dh.m3g.tjl.down.DownLoadServer;
import com.dh.m3g.tjl.entities.AppDownInfo;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.io.File;

import net.tsz.afinal.FinalHttp;

public class AppStoreUtils {

	/**
	 * The count is divided as a double and printed unrounded: 12345 gives "1.2345" plus the wan
	 * string, 100000 gives "10.0", 250000000 gives "2.5" plus the yi string, and 9999 stays
	 * "9999".
	 */
	public static String initAppDownCountString(Context context, long downCount) {
		String txt = null;
		if (downCount > 9999 && downCount < 100000000L) {// 万
			txt = downCount / 10000D
					+ context.getString(R.string._wan_);
		} else if (downCount >= 100000000L) {// 亿
			txt = downCount / 100000000D
					+ context.getString(R.string._yi_);
		} else {
			txt = String.valueOf(downCount);
		}
		return txt;
	}

	/**
	 * All view and appInfo arguments must be non-null. installed matters only when DownLoadServer
	 * has neither a running nor a waiting entry for appInfo.
	 */
	public static void initBtnDown(final Activity activity, final Button btn,
			final ProgressBar pBar, final TextView progressTv,
			boolean installed, final AppInfo appInfo) {

		final AppDownInfo appRunningDown = DownLoadServer
				.isAppRunningDown(appInfo);
		if (appRunningDown != null) {
			// Replaces the running download's callback so it drives these views and, on success,
			// redraws them.
			appRunningDown.setCallBack(new AppDownAjaxCallBack(activity, btn,
					pBar, progressTv, appInfo) {
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					// installed is passed as false, so once nothing is tracked the controls fall
					// back to the download button.
					AppStoreUtils.initBtnDown(activity, btn, pBar, progressTv,
							false, appInfo);
				}
			});
			btn.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE);
			progressTv.setVisibility(View.VISIBLE);
			// The progress text is made clickable and focused so that a tap on it cancels the
			// running download through AppDownUndoListener.
			progressTv.setClickable(true);
			progressTv.setFocusable(true);
			progressTv.setFocusableInTouchMode(true);
			progressTv.requestFocus();
			progressTv.requestFocusFromTouch();
			progressTv.setOnClickListener(new AppDownUndoListener(
					appRunningDown, AppDownUndoType.UndoRunning));
		} else {
			final AppDownInfo appWaittingDown = DownLoadServer
					.isAppWaittingDown(appInfo);
			if (appWaittingDown != null) {
				appWaittingDown.setCallBack(new AppDownAjaxCallBack(activity,
						btn, pBar, progressTv, appInfo) {
					@Override
					public void onStart() {
						super.onStart();
						AppStoreUtils.initBtnDown(activity, btn, pBar,
								progressTv, false, appInfo);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only errorNo 0 triggers a redraw; other failures leave the waiting
						// controls as they are.
						if (errorNo == 0) {
							AppStoreUtils.initBtnDown(activity, btn, pBar,
									progressTv, false, appInfo);
						}
					}
				});
				// A waiting download shows a gray button; tapping it removes the entry from the
				// waiting queue.
				btn.setBackgroundResource(R.drawable.push_btn_gray_selector);
				btn.setText(R.string._waitting_);
				btn.setClickable(true);
				btn.setOnClickListener(new AppDownUndoListener(appWaittingDown,
						AppDownUndoType.UndoWaitting));
			} else {
				if (installed) {
					btn.setVisibility(View.VISIBLE);
					pBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					btn.setBackgroundResource(R.drawable.push_btn_blue_selector);
					btn.setText(R.string._open_app_);
					btn.setClickable(true);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UIHelper.openAPP(activity,
									appInfo.getApkPackName());
						}
					});
				} else {
					btn.setVisibility(View.VISIBLE);
					pBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					btn.setBackgroundResource(R.drawable.push_btn_green_selector);
					btn.setText(R.string._click_down_str_);
					btn.setClickable(true);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Two specific package names send a stats post before queuing; other
							// packages skip it.
							if ("com.dh.mengsanguoolex".equals(appInfo.getApkPackName())) {
								FinalHttp fh = new FinalHttp();
								fh.post("http://stats.example/?aid=545", null);
							} else {
								if ("com.es.mengmobile".equals(appInfo.getApkPackName())) {
									FinalHttp fh = new FinalHttp();
									fh.post("http://stats.example/?aid=540", null);
								}
							}

							AppDownInfo downInfo = new AppDownInfo();
							downInfo.setAppInfo(appInfo);
							AppDownAjaxCallBack callBack = new AppDownAjaxCallBack(
									activity, btn, pBar,
									progressTv, appInfo);
							downInfo.setCallBack(callBack);
							// The new download is queued first, and the views are then redrawn
							// from DownLoadServer's updated state.
							DownLoadServer.addDownAppInfo(activity, downInfo);
							AppStoreUtils.initBtnDown(activity, btn, pBar,
									progressTv, false, appInfo);
						}
					});
				}
			}
		}
	}
}
