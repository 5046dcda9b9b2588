/*
 * Shows an app update screen: onCreate reads the download URL, message text and auto-download flag
 * from the launching intent, takes a display name from the message, and sets one
 * download/pause/install button either by starting a download at once or from the download SDK's
 * stored task record. Commands reach the download service as intents with a numeric "type" extra,
 * while onStart binds to the same service so its callbacks reach downloadTaskListener, which
 * forwards them to mHandler. The isPausing and isDownloading flags and mDownloadStatus are the
 * state shared by onCreate, the button listener and the handler, and views must be looked up by
 * init before any of them update the button.
 */
package com.dh.m3g.update;

import SystemBarTintManager.BaseActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.util.ExplicitIntent;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDLog;
import com.caltanex.download.sdk.DatabaseUtil;
import com.caltanex.download.sdk.DbTaskRecord;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.Helper;
import com.caltanex.download.sdk.IDownloadService;
import com.caltanex.download.sdk.IDownloadTask;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {
	
	/**
	 * Values for updateDownloadOpenView; TYPE_DEFAULT matches no case in its switch, so the button
	 * keeps its layout appearance.
	 */
	private static final int TYPE_DEFAULT = -1;
	private static final int TYPE_OPEN = 0;
	private static final int TYPE_DOWN = 1;
	private static final int TYPE_PAUSE = 2;
	private static final int TYPE_DOWNING = 3;
	
	private String mUrl;
	private String mMsg;
	/**
	 * Title used for the screen and the service's extra data, replaced in onCreate when the
	 * message contains a versioned name.
	 */
	private String mName = "口袋梦三国";
	
	private ImageView ivReturn;
	private ImageView ivAppIcon;
	private TextView tvAppName;
	private ImageView ivMenu;
	private RelativeLayout rlMenu;
	private TextView tvDefaultDownload;
	private RelativeLayout lilaDownloadOpen;
	private TextView tvDownloadOpen;
	private ImageView ivDownloadIcon;
	private TextView tvMsg;
	
	private ProgressBar mProgressbar;
	
	private AnimationSet aSet, aSetOut;
	
	/**
	 * Last type given to updateDownloadOpenView; the handler checks it so progress text only
	 * overwrites the button label while it is in the TYPE_DOWNING state.
	 */
	private static int mDownloadStatus;
	/**
	 * When both flags are false, a button click installs the downloaded file if it exists or
	 * starts a fresh download.
	 */
	private boolean isPausing = false;
	private boolean isDownloading = false;
	
	private boolean isAutoDownload = false;
	
	/**
	 * 服务管理对象
	 */
	private DownloadService.DownloadServiceProxy mDServiceProxy;
	
	/**
	 * Each extra is read only if present, so missing ones keep the field defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("isAutoDownload")) {
				isAutoDownload = intent.getBooleanExtra("isAutoDownload", false);
			}
			if (intent.hasExtra("url")) {
				mUrl = intent.getStringExtra("url");
			}
			M3GLOG.logD(UpdateActivity.class.getName(), "mUrl=" + mUrl, "zsy");
			if (intent.hasExtra("msg")) {
				mMsg = intent.getStringExtra("msg");
			}
			// For example, a message containing the default name, at most one further character,
			// then "2.1.0" sets mName to that whole match; no match keeps the default.
			if (mMsg != null && mMsg.trim().length() > 0) {
				try {
					Pattern pattern = Pattern.compile("口袋梦三国.{0,1}[0-9]\\.[0-9]\\.[0-9]");
					Matcher matcher = pattern.matcher(mMsg);
					if(matcher.find()) {
						String matcherStr = matcher.group(0);
						if (matcherStr != null && matcherStr.trim().length() > 0) {
							mName = matcherStr;
							M3GLOG.logD(UpdateActivity.class.getName(), "matcher=" + matcherStr, "zsy");
						}
				   }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Must run before the branches below, which touch mProgressbar and the button views
			// that init looks up.
			init();
			if (mUrl != null && mUrl.trim().length() > 0) {
				// Auto download skips the stored record and sends the same type 6 request and
				// extra data as a fresh download from the button.
				if (isAutoDownload) {
					Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
					intentService.putExtra("type", 6);
					intentService.putExtra("url", mUrl);
					intentService.putExtra("extra", makeExtraData());
					startServiceWithIntent(intentService);
					showDownloadWarning();
					updateDownloadOpenView(UpdateActivity.TYPE_DOWNING);
					isDownloading = true;
					isPausing = false;
				} else {
					// Otherwise the SDK's task record for this URL decides the starting state;
					// with no record both flags stay false and the button offers a download.
					DatabaseUtil dUtil = new DatabaseUtil(getApplicationContext());
					DbTaskRecord tr = dUtil.queryTaskRecord(mUrl);
					if (tr != null) {
						File file = Helper.getDownloadFile(mUrl);
						if (file != null && file.exists()) {
							M3GLOG.logD(UpdateActivity.class.getName(), "tr.getStatus()=" + tr.getStatus(), "zsy");
							// Status 3 leaves both flags false, so a click installs the existing
							// file; statuses 0 and 1 mark it downloading and status 2 marks it
							// paused.
							if (tr.getStatus() == 3) {
								isPausing = false;
								isDownloading = false;
							} else if (tr.getStatus() == 0) {
								isPausing = false;
								isDownloading = true;
							} else if (tr.getStatus() == 1) {
								isPausing = false;
								isDownloading = true;
								long pro = 0;
								// Progress is scaled to the bar's maximum, e.g. 512 of 2048 bytes
								// with a maximum of 100 gives 25; with nothing done it stays 0.
								if (tr.getDoneLength() > 0) {
									long divisor = tr.getDoneLength();
									long dividend = tr.getTotallength();
									pro = (long) (divisor * 1.0 * mProgressbar.getMax() / dividend);
								}
								mProgressbar.setProgress((int) pro);
							} else if (tr.getStatus() == 2) {
								isPausing = true;
								isDownloading = false;
								long pro = 0;
								if (tr.getDoneLength() > 0) {
									long divisor = tr.getDoneLength();
									long dividend = tr.getTotallength();
									pro = (long) (divisor * 1.0 * mProgressbar.getMax() / dividend);
								}
								mProgressbar.setProgress((int) pro);
							}
						} else {
							isPausing = false;
							isDownloading = false;
							if (tr.getStatus() == 1
									|| tr.getStatus() == 2) {
								Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
								intentService.putExtra("type", 4);
								intentService.putExtra("url", mUrl);
								startServiceWithIntent(intentService);
							}
							dUtil.deleteTaskRecord(mUrl);
						}
					}
					// A paused task sends type 3 and shows "continue"; an active one shows the
					// mobile-data warning, sends type 5 and shows "pause".
					if (isPausing) {
						Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
						intentService.putExtra("type", 3);
						intentService.putExtra("url", mUrl);
						startServiceWithIntent(intentService);
						updateDownloadOpenView(UpdateActivity.TYPE_PAUSE);
					} else if (isDownloading) {
						showDownloadWarning();
						Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
						intentService.putExtra("type", 5);
						intentService.putExtra("url", mUrl);
						startServiceWithIntent(intentService);
						updateDownloadOpenView(UpdateActivity.TYPE_DOWNING);
					} else {
						updateDownloadOpenView(UpdateActivity.TYPE_DOWN);
					}
				}
			} else {
				// With no URL the menu is hidden by init and the button keeps its default look.
				updateDownloadOpenView(UpdateActivity.TYPE_DEFAULT);
			}
		}
	}
	
	/**
	 * Looks up the views, wires the click handlers and builds the menu animations; it also fills
	 * the message and name, so mMsg and mName must be set first.
	 */
	private void init() {
		ivReturn = (ImageView)findViewById(R.id.topbar_back);
		ivAppIcon = (ImageView)findViewById(R.id.app_info_icon);
		tvAppName = (TextView)findViewById(R.id.app_info_name);
		tvMsg = (TextView)findViewById(R.id.auth_tips);
		tvMsg.setText(mMsg);
		// Lets a long update message scroll inside its TextView.
		tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvAppName.setText(mName);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateActivity.this.finish();
			}
		});
		// Both menu animations scale around a point at 95% of the width and 5% of the height, so
		// the menu grows out of and shrinks into its top-right area.
		aSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .95f, Animation.RELATIVE_TO_SELF, .05f); //float fromX, float toX, float fromY,float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue
		scaleAnimation.setDuration(350);
		aSet.addAnimation(scaleAnimation);
		
		aSetOut = new AnimationSet(true);
		ScaleAnimation scaleAnimationOut = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .95f, Animation.RELATIVE_TO_SELF, .05f); //float fromX, float toX, float fromY,float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue
		scaleAnimationOut.setDuration(250);
		aSetOut.addAnimation(scaleAnimationOut);
		
		rlMenu = (RelativeLayout)findViewById(R.id.rl_menu);
		rlMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The out animation starts before the view is hidden.
				rlMenu.startAnimation(aSetOut);
				rlMenu.setVisibility(View.GONE);
			}
		});
		
		ivMenu = (ImageView)findViewById(R.id.app_detail_menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu only opens when there is a URL to act on.
				if (mUrl != null && mUrl.trim().length() > 0) {
					rlMenu.setVisibility(View.VISIBLE);
					rlMenu.startAnimation(aSet);
				}
			}
		});
		if (mUrl != null && mUrl.trim().length() > 0) {
			ivMenu.setVisibility(View.VISIBLE);
		} else {
			ivMenu.setVisibility(View.GONE);
		}
		tvDefaultDownload = (TextView)findViewById(R.id.btn_default_download);
		tvDefaultDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu's alternative hands the raw URL to whatever activity handles
				// ACTION_VIEW for it instead of the download service.
				rlMenu.startAnimation(aSetOut);
				rlMenu.setVisibility(View.GONE);
				if (mUrl != null && mUrl.trim().length() > 0) {
					Uri uri = Uri.parse(mUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		lilaDownloadOpen = (RelativeLayout)findViewById(R.id.app_detail_download_open_layout);
		lilaDownloadOpen.setOnClickListener(onDownloadOpenBtnClickListener);
		ivDownloadIcon = (ImageView)findViewById(R.id.app_detail_download_icon);
		tvDownloadOpen = (TextView)findViewById(R.id.app_detail_download_open_text);
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar);
	}
	
	/**
	 * Records the type in mDownloadStatus, then sets icon visibility, background, label and text
	 * color for that button state.
	 */
	private void updateDownloadOpenView(int type) {
		mDownloadStatus = type;
		switch (mDownloadStatus) {
		case TYPE_OPEN:
			ivDownloadIcon.setVisibility(View.GONE);
			lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
			tvDownloadOpen.setText("打开");
			tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
			break;
		case TYPE_DOWNING:
			ivDownloadIcon.setVisibility(View.GONE);
			lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
			tvDownloadOpen.setText("暂停");
			tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
			break;
		case TYPE_DOWN:
			ivDownloadIcon.setVisibility(View.VISIBLE);
			lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector);
			tvDownloadOpen.setText("点击安装");
			tvDownloadOpen.setTextColor(Color.rgb(255, 255, 255));
			break;
		case TYPE_PAUSE:
			ivDownloadIcon.setVisibility(View.GONE);
			lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
			tvDownloadOpen.setText("继续");
			tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The click toggles among three states: resume when paused, pause when downloading, otherwise
	 * install or start a new download; each branch updates both flags to match the view it shows.
	 */
	private View.OnClickListener onDownloadOpenBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 下载、暂停、安装
			if (isPausing) {
				Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
				showDownloadWarning();
				intentService.putExtra("type", 5);
				intentService.putExtra("url", mUrl);
				startServiceWithIntent(intentService);
				updateDownloadOpenView(TYPE_DOWNING);
				isPausing = false;
				isDownloading = true;
			} else if (isDownloading) {
				Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
				intentService.putExtra("type", 3);
				intentService.putExtra("url", mUrl);
				startServiceWithIntent(intentService);
				updateDownloadOpenView(TYPE_PAUSE);
				isPausing = true;
				isDownloading = false;
			} else {
				// Install goes through a file URI only on releases below Android 7.0, because from
				// 7.0 on file URIs cannot be shared with other apps.
				File file = Helper.getDownloadFile(mUrl);
				KDLog.d("UpdateActivity", "apk下载文件路径：" + (file != null ? file.getAbsolutePath() : null));

				if (file != null && file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
						KDLog.d("UpdateActivity", "android版本："+android.os.Build.VERSION.SDK_INT+"-->走的FileProvider更新");
						// The receiving installer needs read permission on the content URI, and
						// the authority must match a FileProvider declared in the manifest.
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri apkUri =
								FileProvider.getUriForFile(UpdateActivity.this, "com.dh.mengsanguoolex.fileProvider", file);
						intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
						startActivity(intent);
					}else{
						KDLog.d("UpdateActivity", "android版本："+android.os.Build.VERSION.SDK_INT+"-->走的老式写法更新");
						Helper.installApk(getApplicationContext(), file);
					}
				} else {
					// Clears progress from any earlier attempt before the new download reports.
					if (mProgressbar != null) {
						mProgressbar.setProgress(0);
					}
					Intent intentService = new Intent("com.caltanex.download.sdk.DownloadService");
					intentService.putExtra("type", 6);
					intentService.putExtra("url", mUrl);
					intentService.putExtra("extra", makeExtraData());
					startServiceWithIntent(intentService);
					showDownloadWarning();

					updateDownloadOpenView(TYPE_DOWNING);
					isDownloading = true;
					isPausing = false;
				}
			}
		}
	};
	
	/**
	 * Builds the JSON "extra" passed with type 6 requests, holding mName and a fixed icon string;
	 * on JSONException the already put fields are still returned.
	 */
	private String makeExtraData() {
		JSONObject object = new JSONObject();
		try {
			object.put("name", mName);
			object.put("icon", "2131231692");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Turns the action-only intent into an explicit one through ExplicitIntent, since Android 5.0
	 * and later reject implicit service intents, then starts the service with a copy of the
	 * result.
	 */
	private void startServiceWithIntent(Intent intent) {
		 Intent explicitIntent = ExplicitIntent.createExplicitFromImplicitIntent(this, intent);
		 startService(new Intent(explicitIntent));
	 }
	
	// 未连接WiFi时提示流量资费
	private void showDownloadWarning() {
		try {
			ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected()) {
				return;
			} else {
				Toast.makeText(this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * MSG_12 makes the button clickable again and is removed from the queue in onStop.
	 */
	protected static final int MSG_11 = 11;
	protected static final int MSG_12 = 12;
	
	/**
	 * Created with no looper argument while the activity is built, so messages are handled on the
	 * thread that created the activity; case 0 carries progress, 1 completion, 9 an error code,
	 * MSG_12 re-enables the button.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 0:
				try {
					bundle.getString("url");
					float speed = bundle.getFloat("process_speed");
					long doneSize = bundle.getLong("done_size");
					long length = bundle.getLong("total_size");
					long pro = 0;
					if (doneSize > 0) {
						int pb = mProgressbar.getMax();
						// Integer scaling, e.g. a maximum of 100 with 300 of 1200 bytes gives 25.
						pro = pb * doneSize / length;
					}
					if (mDownloadStatus == TYPE_DOWNING) {
						// With the same numbers and a speed of 56.5 the label reads "25% 56.5kb/s"
						// plus the click-to-pause hint.
						tvDownloadOpen.setText(doneSize * 100/ length + "% " + speed + "kb/s (点击暂停)");
					}
					mProgressbar.setProgress((int) pro);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Completion clears both flags and shows the install state, so the next click installs
			// the file.
			case 1:
				isDownloading = false;
				isPausing = false;
				updateDownloadOpenView(TYPE_DOWN);
				break;
			case 9:
				try {
					// The error type from the service is shown as-is in a toast when non-blank.
					String errorCode = bundle.getString("error_code");
					if (errorCode != null && errorCode.trim().length() > 0) {
						Toast.makeText(UpdateActivity.this, errorCode, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_12:
				if (lilaDownloadOpen != null) {
					lilaDownloadOpen.setClickable(true);
				}
				break;
			}
		}
	};
	
	
	/**
	 * Every callback ignores URLs other than mUrl and only packs data into messages for mHandler,
	 * so views are changed in handleMessage alone.
	 */
	private IDownloadTask downloadTaskListener = new IDownloadTask() {
		
		@Override
		public IBinder asBinder() {
			return null;
		}
		
		@Override
		public void updateProcess(String url, float process_speed, long done_size, long total_size, String process)
				throws RemoteException {
			if (mUrl != null && mUrl.equals(url)) {
				Message msg = new Message();
				msg.what = 0;
				Bundle b = new Bundle();
				b.putString("url", url);
				b.putFloat("process_speed", process_speed);
				b.putLong("done_size", done_size);
				b.putLong("total_size", total_size);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void finishDownload(String url, String path, String process) throws RemoteException {
			if (mUrl != null && mUrl.equals(url)) {
				mHandler.sendEmptyMessage(1);
			}
		}
		
		@Override
		public void errorDownload(String url, String type, String message) throws RemoteException {
			if (mUrl != null && mUrl.equals(url)) {
				Message msg = new Message();
				msg.what = 9;
				Bundle b = new Bundle();
				b.putString("url", url);
				b.putString("error_code", type);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void preDownload(String url, long total_size, String process) throws RemoteException {
			
		}
	};
	
	/**
	 * Binds through the application context and registers mHandler with ManageHandler under this
	 * class name; onStop undoes both with the same context and key.
	 */
	@Override
	protected void onStart() {
		M3GLOG.logI(getClass().getName(), "onStart ...", "zsy");
		// 绑定服务
		Intent intentService = new Intent(this, DownloadService.class);
		getApplicationContext().bindService(intentService, conn, Context.BIND_AUTO_CREATE);
		ManageHandler.addHandler(UpdateActivity.class.getName(), mHandler);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Drops a pending re-enable so it does not run after the screen stops.
		if(mHandler.hasMessages(MSG_12)){
			mHandler.removeMessages(MSG_12);
		}
		getApplicationContext().unbindService(conn);
		ManageHandler.removeHandler(UpdateActivity.class.getName());
		super.onStop();
		
	}
	
	/**
	 * ******************下载服务调用起步*******************
	 */
	// 服务对象连接,进行服务绑定使用
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Helper.logI(AppDetailActivity3.class.getName(), "onServiceDisconnected", "zsy");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface returns the local object when the service runs in this process, which
			// the cast to DownloadServiceProxy depends on.
			Helper.logI(AppDetailActivity3.class.getName(), "onServiceConnected", "zsy");
			mDServiceProxy = (DownloadService.DownloadServiceProxy)IDownloadService.Stub.asInterface(service);
			try {
				//一开始的时候，需要给IDownloadTask赋值
				mDServiceProxy.setDownloadTaskListener(downloadTaskListener);
				mDServiceProxy.startManager();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 启动下载管理
	 */
	public void startManager() {
		// This and the task methods below forward to the bound service only when the proxy is set,
		// so before onServiceConnected they do nothing; RemoteException is printed, not rethrown.
		try {
			if (mDServiceProxy != null) {
				mDServiceProxy.startManager();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止下载管理
	 */
	public void stopManager() {
		try {
			if (mDServiceProxy != null) {
				mDServiceProxy.stopManager();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加任务
	 */
	public void addTask(String url, boolean mMoveCache, String extra) {
		try {
			if (mDServiceProxy != null) {
				mDServiceProxy.addTask(url, mMoveCache, extra);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停任务
	 */
	public void pauseTask(String url) {
		try {
			if (mDServiceProxy != null) {
				mDServiceProxy.pauseTask(url, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停所有的在下载的文件
	 */
	public void pauseAllTask() {
		try {
			if (mDServiceProxy != null) {
				// A null URL with the flag set to true asks the service for its all-tasks pause,
				// unlike pauseTask, which passes the URL with false.
				mDServiceProxy.pauseTask(null, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除任务
	 */
	public void deleteTask(String url, boolean saveFile) {
		try {
			if (mDServiceProxy != null) {
				// saveFile is passed through unchanged and decides in the service whether the
				// downloaded file is kept.
				mDServiceProxy.deleteTask(url, saveFile);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 继续下载任务
	 */
	public void continueTask(String url) {
		try {
			if (mDServiceProxy != null) {
				mDServiceProxy.continueTask(url);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
