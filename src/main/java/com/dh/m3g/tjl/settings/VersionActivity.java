/*
 * Checks the server for a newer client version and then downloads it, driving one button, a
 * progress bar and some text. The button's tag switches it between check mode and update mode.
 * initDownBtn redraws those views from the AppInfo held by KDApplication and from whether
 * DownLoadServer reports that download as running, waiting or absent. checkUpdataApk sends a
 * version request through Connector, stores an AppInfo when an update exists and offers a dialog.
 * onUpdataApk fetches the download address and queues the download, and an intent with a dedicated
 * action starts it directly.
 */
package com.dh.m3g.tjl.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.common.HttpCallBack;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.down.AppDownAjaxCallBack;
import com.dh.m3g.tjl.down.AppDownUndoListener;
import com.dh.m3g.tjl.down.AppDownUndoType;
import com.dh.m3g.tjl.down.DownLoadServer;
import com.dh.m3g.tjl.entities.AppDownInfo;
import com.dh.m3g.tjl.entities.AppTjlInfo;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SeAppClientGetVersionCommand;
import com.dh.m3g.tjl.net.request.SeAppClientGetVersionReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

import java.io.File;

public class VersionActivity extends BaseActivity {

	/**
	 * Tag values kept on the button; onClick compares them with equals, so the autoboxed Integer
	 * tags match by value.
	 */
	private final static int Btn_check_apk_version = 10;
	private final static int Btn_updata_apk_version = 11;

	private Button version_updata_btn;
	private ProgressBar version_updata_pbar;
	private TextView version_updata_progress_tv, version_updata_tv, version_updata_detail_tv,version_tip_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_version_layout);
		setHasHead(true);
		FindView();
		// Must follow FindView, because a matching intent calls onUpdataApk with the view fields,
		// which are null before then.
		disposeNewIntent();//处理下载页面的跳转
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets disposeNewIntent read the new action instead of the one
		// that first launched the screen.
		setIntent(intent);
		disposeNewIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._version_detection_);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the button reflects any download that progressed
		// or finished while away.
		initDownBtn(version_updata_btn, version_updata_pbar,
				version_updata_progress_tv, KDApplication.getInstance()
						.getAppInfo_tjl());
	}

	/**
	 * 初始化控件
	 */
	private void FindView() {
		version_updata_btn = (Button) findViewById(R.id.version_updata_btn);
		// The screen starts in check mode; initDownBtn switches it to update mode once an AppInfo
		// exists.
		version_updata_btn.setTag(Btn_check_apk_version);// 检测新版本
		version_updata_btn.setOnClickListener(new onBtnClickListener());

		version_updata_pbar = (ProgressBar) findViewById(R.id.version_updata_pbar);// 进度条
		version_updata_progress_tv = (TextView) findViewById(R.id.version_updata_progress_tv);// 进度显示
		version_updata_tv = (TextView) findViewById(R.id.version_updata_tv);
		version_updata_detail_tv = (TextView) findViewById(R.id.version_updata_detail_tv);
		version_tip_tv = (TextView) findViewById(R.id.version_tip_tv);
	}
	
	private void disposeNewIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// Only this action starts a download at once; any other intent just shows the screen.
			if ("dianhun.action.app.down.tongjunling".equals(action)) {
				onUpdataApk(version_updata_btn, version_updata_pbar,
						version_updata_progress_tv);
			}
		}
	}

	/**
	 * 初始化apk下载按钮状态
	 */
	private void initDownBtn(final Button btn, final ProgressBar pBar,
			final TextView progressTv, final AppInfo appInfo) {
		// With no stored AppInfo, the else branch puts everything back into check mode with the
		// progress views gone.
		if (appInfo != null) {
			version_updata_btn.setTag(Btn_updata_apk_version);// 升级新版本
			// 显示更新说明和标题
			version_updata_detail_tv.setVisibility(View.VISIBLE);
			version_updata_tv.setVisibility(View.VISIBLE);
			Log.e(appInfo.getAppsummary());
			AppTjlInfo ati = null;
			// If the summary is not parseable JSON, the method returns with the tag already in
			// update mode and title and detail visible but not filled.
			try {
				ati = AppTjlInfo.fromJson(appInfo.getAppsummary(),
						AppTjlInfo.class);
			} catch (Exception e) {
				Log.e("initDownBtn ："+" --->>>>  "+e.toString());
				return;
			}
			if (ati == null) {
				return;
			}
			version_updata_tv.setText(ati.getVersionName() + "版本更新");
			version_updata_detail_tv.setText(ati.getUpdateContext());

			// 为按钮填充状态及动作
			AppDownInfo downInfo = DownLoadServer.isAppRunningDown(appInfo);
			if (downInfo != null) {
				// The callback is replaced so progress reaches this activity's views; on success
				// the redraw finds no running download and shows the idle state.
				downInfo.setCallBack(new AppDownAjaxCallBack(this, btn, pBar,
						progressTv, appInfo) {
					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						initDownBtn(btn, pBar, progressTv, appInfo);
					}
				});

				// While running, the button is hidden and the progress text takes focus and
				// clicks, acting as the control that undoes the running download.
				btn.setVisibility(View.INVISIBLE);
				pBar.setVisibility(View.VISIBLE);// 显示进度条
				progressTv.setVisibility(View.VISIBLE);// 显示进度条百分比
				progressTv.setClickable(true);
				progressTv.setFocusable(true);
				progressTv.setFocusableInTouchMode(true);
				progressTv.requestFocus();
				progressTv.requestFocusFromTouch();
				progressTv
						.setOnClickListener(new AppDownUndoListener(downInfo,
								AppDownUndoType.UndoRunning));// 暂停下载

			} else {

				AppDownInfo downInfo2 = DownLoadServer
						.isAppWaittingDown(appInfo);
				if (downInfo2 != null) {
					// Once the queued download starts, or fails with errorNo 0, the redraw moves
					// the views to the matching state.
					downInfo2.setCallBack(new AppDownAjaxCallBack(this, btn,
							pBar, progressTv, appInfo) {
						@Override
						public void onStart() {
							super.onStart();
							initDownBtn(btn, pBar, progressTv, appInfo);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (errorNo == 0) {
								initDownBtn(btn, pBar, progressTv, appInfo);
							}
						}
					});

					// A queued download shows a gray, unclickable button so the same app cannot be
					// queued twice.
					btn.setBackgroundResource(R.drawable.push_btn_gray_selector);
					btn.setText(R.string._waitting_);
					btn.setClickable(false);// 不允许再次点击

				} else {
					btn.setVisibility(View.VISIBLE);
					pBar.setVisibility(View.GONE);// 隐藏进度条
					progressTv.setVisibility(View.GONE);// 隐藏进度条百分比

					btn.setBackgroundResource(R.drawable.push_btn_blue_selector);
					btn.setText(R.string._updata_app_version_);
					btn.setClickable(true);// 允许再次点击
				}
			}
		} else {
			btn.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);// 隐藏进度条
			progressTv.setVisibility(View.GONE);// 隐藏进度条百分比

			version_updata_tv.setVisibility(View.VISIBLE);
			version_updata_detail_tv.setVisibility(View.GONE);
			btn.setText(R.string._check_updata_version_);
			btn.setTag(Btn_check_apk_version);
		}
	}

	class onBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.version_updata_btn) {
				if (version_updata_btn.getTag().equals(Btn_check_apk_version)) {// 检测版本更新
					checkUpdataApk();
				} else if (version_updata_btn.getTag().equals(
						Btn_updata_apk_version)) {// 更新版本
					onUpdataApk(version_updata_btn, version_updata_pbar,
							version_updata_progress_tv);
				}
			}
		}
	}

	/**
	 * 下载新版本
	 */
	private void onUpdataApk(final Button btn, final ProgressBar pBar,
			final TextView progressTv) {
		// With no known update, a click falls back to checking the server first.
		final AppInfo appInfo = KDApplication.getInstance().getAppInfo_tjl();
		if (appInfo == null) {
			checkUpdataApk();
			return;
		}

		// The address delivered to onSuccess overwrites the one from the version reply before the
		// download is queued.
		CommonUtil.getDownTongJunLingApp(this, new HttpCallBack(this) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.v("htnSuccess --->>> t");

				AppDownInfo appdown = new AppDownInfo();
				appInfo.setAppDownurl(t);
					appdown.setAppInfo(appInfo);
					appdown.setCallBack(new AppDownAjaxCallBack(
							VersionActivity.this, btn, pBar, progressTv,
							appInfo));
					// 添加下载
					DownLoadServer.addDownAppInfo(VersionActivity.this, appdown);
					// Redrawing after queueing lets DownLoadServer's new entry switch the views to
					// the running or waiting state.
					initDownBtn(btn, pBar, progressTv, appInfo);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.v("http onFailure --->>> t");
			}
		});
	}

	/**
	 * 检测新版本
	 */
	private void checkUpdataApk() {
		SeAppClientGetVersionCommand SeAppClientGetVersionCommand = new SeAppClientGetVersionCommand();
		SeAppClientGetVersionCommand.setmClientVersion(StringUtil
				.getCodeVerion(this));

		final WaitingDialog waitingDialog = new WaitingDialog(this);
		waitingDialog.Open();

		// Fixed 512-byte buffer that Connector fills with the reply; FromBytes returning null
		// leads to the data_error toast.
		final byte[] mReturn = new byte[512];

		// The first Runnable handles a reply and the second a network failure; each closes the
		// waiting dialog first.
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
				SeAppClientGetVersionCommand.getRequestBytes(), mReturn,
				new Runnable() {

					@Override
					public void run() {
						waitingDialog.Close();
						final SeAppClientGetVersionReturn clientReturn = SeAppClientGetVersionReturn
								.FromBytes(mReturn);
						if (clientReturn != null) {
							// A return code of 0 means already newest and 1 means an update
							// exists; any other code only closes the dialog.
							if (clientReturn.getiReturn() == 0) {
								version_updata_tv
										.setText(R.string._alrealy_is_newest_);
								UIHelper.ShowToast(VersionActivity.this,
										R.string._alrealy_is_newest_);
							} else if (clientReturn.getiReturn() == 1) {
								// 开始更新
								UIHelper.ShowToast(VersionActivity.this, "有新版本需要更新");
								version_updata_btn
										.setTag(Btn_updata_apk_version);
								AppInfo appInfo = new AppInfo();
								appInfo.setAppName(getString(com.umeng.umzid.R.string.app_name));
								appInfo.setApkPackName(getApplicationContext()
										.getPackageName());
								appInfo.setAppsummary(clientReturn.getmText());
								appInfo.setAppDownurl(clientReturn.getmUrl());
								// Stored on the application object so onResume and onUpdataApk can
								// find the update later.
								KDApplication.getInstance().setAppInfo_tjl(appInfo);
								// apk下载初始化
								initDownBtn(version_updata_btn,
										version_updata_pbar,
										version_updata_progress_tv,
										KDApplication.getInstance()
												.getAppInfo_tjl());

								final DialogNotice dialogNotice = new DialogNotice(
										VersionActivity.this,
										DialogNotice.DialogNoticeMode.TwoBtn,false);
								final AppTjlInfo ati;
								try {
									// The summary is parsed again for the dialog; if it fails
									// here, no dialog appears, though the button is already in
									// update mode.
									ati = AppTjlInfo.fromJson(
											appInfo.getAppsummary(),
											AppTjlInfo.class);
								} catch (Exception e) {
									Log.e("checkUpdataApk ："+" --->>>>  "+e.toString());
									return;
								}
								if (ati == null) {
									return;
								}
								dialogNotice.setTitle(ati.getVersionName()
										+ "版本更新提示");
								dialogNotice
										.setContentText(ati.getUpdateContext());
								dialogNotice.getBtn01().setText("稍后再说");
								dialogNotice.getBtn02().setText("立即下载");
								// The first button only dismisses the dialog; the second dismisses
								// it and then starts the download through onUpdataApk.
								dialogNotice.getBtn01().setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogNotice.closeDialog();
											}
										});
								dialogNotice.getBtn02().setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogNotice.closeDialog();
												onUpdataApk(
														version_updata_btn,
														version_updata_pbar,
														version_updata_progress_tv);
											}
										});
								dialogNotice.show();
							}
						} else {
							// A reply that could not be parsed shows a data error rather than a
							// network failure.
							UIHelper.ShowToast(VersionActivity.this,
									R.string.data_error);
						}

					}
				}, new Runnable() {

					@Override
					public void run() {
						waitingDialog.Close();
						UIHelper.ShowToast(VersionActivity.this,
								R.string.network_failure);

					}
				});
	}

}
