/*
 * Drives one app's download row from the afinal download callbacks. While loading, it hides the
 * button and shows a progress bar and percentage text. On success or failure it brings the button
 * back in a new state. A finished file is queued with DownLoadServer and the installer is
 * launched; a failed one is deleted so the user can retry. Success also sends a notification and,
 * for two package names, posts to a fixed address. The queue-admission hooks set the button to
 * waiting or retry.
 */
package com.dh.m3g.tjl.down;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.entities.AppInstallInfo;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppDownAjaxCallBack extends DownFileListener {

	private Button btn;
	private ProgressBar pBar;
	private TextView progress_tv;
	private Activity appActivity;
	private AppInfo appInfo;

	public AppDownAjaxCallBack(Activity appActivity, Button btn,
			ProgressBar pBar, TextView progress_tv, AppInfo appInfo) {
		super();
		this.appActivity = appActivity;
		this.btn = btn;
		this.pBar = pBar;
		this.appInfo = appInfo;
		this.progress_tv = progress_tv;
	}

	@Override
	public AjaxCallBack<File> progress(boolean progress, int rate) {
		return super.progress(progress, rate);
	}

	@Override
	public void onStart() {
		super.onStart();
		btn.setVisibility(View.GONE);
		pBar.setVisibility(View.VISIBLE);
		progress_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		btn.setVisibility(View.GONE);
		pBar.setVisibility(View.VISIBLE);
		progress_tv.setVisibility(View.VISIBLE);
		// The percentage uses integer math, e.g. count 2,000,000 and current 500,000 give 25%. The
		// bar's max and progress are both divided by 1000, giving 2000 and 500.
		progress_tv.setText("取消下载" + current * 100 / count + "%");
		pBar.setMax((int) count / 1000);
		pBar.setProgress((int) current / 1000);
	}

	@Override
	public void onSuccess(File t) {
		super.onSuccess(t);
		// 通知
		NotificationDHManager notifyManage = NotificationDHManager
				.getInstance(appActivity.getApplicationContext());
		notifyManage.sendNotificationWithNoIntent();
		
		// POST with no params and no response handler, so its result is never read.
		if("com.dh.mengsanguoolex".equals(appInfo.getApkPackName())){
			FinalHttp fh = new FinalHttp();
			String url = "http://stats.example/?aid=546";
			fh.post(url, null);
		}else if("com.es.mengmobile".equals(appInfo.getApkPackName())){
			FinalHttp fh = new FinalHttp();
			String url = "http://stats.example/?aid=547";
			fh.post(url, null);
		}
		
		InstallAPK(btn, pBar, t);
	}

	@Override
	public void onFailure(Throwable t, final int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		Log.v("onFailure " + strMsg);
		
		// 416 is HTTP Range Not Satisfiable, which a resumed request gets when the local file is
		// already complete, so the existing file is installed instead.
		if(errorNo == 416){//文件已经下载完毕，直接安装
			String filePath = FileUtil.getDownApkPath(appActivity, appInfo);
			if(filePath != null){
				File apkFile = new File(filePath);
				InstallAPK(btn, pBar, apkFile);
			}
		}else{
			// View changes are posted with runOnUiThread so they run on the UI thread whichever
			// thread reports the failure.
			appActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					btn.setVisibility(View.VISIBLE);
					pBar.setVisibility(View.GONE);
					progress_tv.setVisibility(View.GONE);
					btn.setBackgroundResource(R.drawable.push_btn_green_selector);
					btn.setText(R.string._do_again_down_str_);
					btn.setClickable(true);
					// errorNo 0 marks a user cancel, as sent by AppDownUndoListener, and keeps the
					// partial file; any other error deletes it.
					if (errorNo == 0) {
						UIHelper.ShowToast(appActivity, appInfo.getAppName() + "取消下载");
					} else {
						FileUtil.deleteFile(FileUtil.getDownApkPath(appActivity, appInfo));
						UIHelper.ShowToast(appActivity, appInfo.getAppName()
								+ appActivity.getString(R.string._app_down_failure_));
					}
				}
			});
		}
	}

	@Override
	public void onAddDownQueueSuccess() {
		btn.setBackgroundResource(R.drawable.push_btn_gray_selector);
		btn.setText(R.string._waitting_);
		btn.setClickable(true);
		UIHelper.ShowToast(appActivity, appInfo.getAppName()
				+ appActivity.getString(R.string._add_down_success_));
	}

	@Override
	public void onAddDownQueueFailure() {
		btn.setBackgroundResource(R.drawable.push_btn_green_selector);
		btn.setText(R.string._do_again_down_str_);
		btn.setClickable(true);
		UIHelper.ShowToast(appActivity, appInfo.getAppName()
				+ appActivity.getString(R.string._add_down_fail_));
	}

	private void InstallAPK(final Button btn, final ProgressBar pBar,
			final File t) {
		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
				progress_tv.setVisibility(View.GONE);
				btn.setBackgroundResource(R.drawable.push_btn_gray_selector);
				btn.setText(R.string._ready_to_install_);
				// The button stays unclickable in the ready-to-install state. The install entry is
				// queued before the installer is started.
				btn.setClickable(false);
				AppInstallInfo installInfo = new AppInstallInfo();
				installInfo.setAppInfo(appInfo);
				installInfo.setApkFile(t);
				DownLoadServer.addApkInstallFileQueue(installInfo);
				UIHelper.InstallApkFile(appActivity, t);
			}
		});
	}
}
