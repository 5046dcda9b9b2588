/*
 * Shows a download manager screen. Rows are loaded from the download database when the screen is
 * created, then kept current by progress and finish callbacks from a bound download service. Each
 * callback is packed into a Message and handled on the main thread, where the adapter finds the
 * row by url and redraws it. Row buttons send typed intents to the service to pause, resume or
 * delete a task, and a finished row either opens the installed app or installs the downloaded
 * file. The list of installed packages is refreshed in onResume and read whenever a finished row
 * is drawn or clicked.
 */
package com.dh.m3g.download;

import SystemBarTintManager.BaseActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AppTuiJianInfo;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.ExplicitIntent;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltanex.download.sdk.DatabaseUtil;
import com.caltanex.download.sdk.DbTaskRecord;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.Helper;
import com.caltanex.download.sdk.IDownloadTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：下载管理
 */

public class DownloadActivity extends BaseActivity{
	private WrapContentListView downloadList;
	private DownloadAdapter downloadListAdapter;
	/**
	 * Set in onServiceConnected and left as it is on disconnect; every public task method below
	 * does nothing while it is still null.
	 */
	private DownloadService.DownloadServiceProxy mDServiceProxy;
	private LinearLayout lilaNoData;
	private ScrollView svMain;//布局主要显示页面
	/**
	 * Text colour used for the "pause" and "open" button states; the other states use white.
	 */
	private int textColorMain;
	/**
	 * Two fixed decimals, so 1.5 MB prints as "1.50".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Package names of every installed app, rebuilt in each onResume; isAppInstalled reads only
	 * this cached list and never asks the package manager itself.
	 */
	private List<String> infoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.download);
		init();
	}
	
	/**
	 * 功能描述：初始化布局
	 * 参数：
	 * void
	 */
	private void init(){
		//关联布局
		lilaNoData=(LinearLayout) findViewById(R.id.no_data_notice);
		svMain=(ScrollView) findViewById(R.id.scrollview); 
		
		textColorMain=getResources().getColor(R.color.text_color_1);
		
		decimalFormat = new DecimalFormat("0.00");
		
		downloadList=(WrapContentListView) findViewById(R.id.download_listview);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Rows come only from the stored task records, in the order the query returns them; live
		// service callbacks later update these rows but never add new ones.
		downloadListAdapter = new DownloadAdapter(this);
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		List<DbTaskRecord> trs = dbUtil.queryAllTaskRecord();
		for(DbTaskRecord tr: trs){
			Helper.logD("zsy11", "zsy11 tr.getStatus() = " + tr.getStatus());
			Helper.logD("zsy11", "zsy11 tr.getUrl() = " + tr.getUrl());
			Helper.logD("zsy11", "zsy11 tr.getLength() = " + tr.getDoneLength());
			Helper.logD("zsy11", "zsy11 tr.getExtra() = " + tr.getExtra());
			downloadListAdapter.addItem(tr.getUrl(),tr.getStatus(),tr.getDoneLength(),tr.getTotallength(),tr.getExtra());
		}
		// Rows are not drawn yet at this point, so indexMap stays empty until the list calls
		// getView.
		downloadList.setAdapter(downloadListAdapter);
	}
	
	/**
	 * 
	 * @Description: 判断该程序是否安装
	 * @param packageName    包名
	 * @return boolean    true表示安装，false表示未安装
	 */
	private boolean isAppInstalled(String packageName){
		// Null, empty and blank names count as not installed, so a row whose extra data has no
		// package is treated as waiting to install.
		if(packageName == null || packageName.trim().length() == 0)
			return false;
		
		if(infoList != null){
			for(String str : infoList){
				if(str != null && packageName.equals(str)){
					return true;
				}
			}
		}
		return  false;
	} 
	
	/**
	 * The Handler is built while the activity object is constructed, so it uses the main thread's
	 * looper; the service listener posts here so that adapter and view changes run on the UI
	 * thread. what 0 carries progress and what 1 carries a finished url.
	 */
	private Handler mHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 0:
				try{
					String url = bundle.getString("url");
					float processSpeed = bundle.getFloat("process_speed");
					long doneSize = bundle.getLong("done_size");
					long totalSize = bundle.getLong("total_size");
					// The last argument is ignored by update; the extra string packed by the
					// listener is not read here.
					downloadListAdapter.update(url,processSpeed,doneSize, totalSize, false);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try{
					if(bundle != null && bundle.containsKey("url")){
						String url = bundle.getString("url");
						downloadListAdapter.onTaskDone(url);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 9:
				String pkgName = bundle.getString("url");
				break;
			
			}
			
		}
		
	};
	/**
	 * Service callbacks only build Messages and never touch views directly. Error and pre-download
	 * events are ignored, so a failed task keeps whatever state its row last showed.
	 */
	private IDownloadTask downloadTaskListener = new IDownloadTask() {	
		
		@Override
		public void updateProcess(String url, float processSpeed, long doneSize, long totalSize,String extra) throws RemoteException {
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putFloat("process_speed", processSpeed);
			bundle.putLong("done_size", doneSize);
			bundle.putLong("total_size", totalSize);
			bundle.putString("extra", extra);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}

		@Override
		public void finishDownload(String url, String file, String extra) throws RemoteException {
			// An empty url is dropped here, so the handler never gets a finish message without a
			// url.
			if(!TextUtils.isEmpty(url)){
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("extra", extra);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void errorDownload(String url, String msg, String extra)throws RemoteException {
		}
		
		@Override
		public void preDownload(String url, long length, String extra) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
		
		
	};
	
	@Override
	protected void onStart() {
		// Binding happens in onStart and unbinding in onStop, so the two calls stay paired across
		// each visible period. BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(new Intent(this,DownloadService.class),conn,BIND_AUTO_CREATE);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unbindService(conn);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		 // The adapter is created in onCreate, so on a normal launch this branch always runs. The
		 // package list is refreshed first so that finished rows can redraw "open" or "install"
		 // correctly after the user returns from an installer.
		 if(downloadListAdapter != null){//获取所有安装的包名
			List<PackageInfo> list = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			infoList.clear();
			for(PackageInfo info : list){
				infoList.add(info.packageName);
			}
			downloadListAdapter.notifyDataSetChanged();
			 // This decides between the list and the empty notice on every resume; removeItem
			 // makes the same switch when the last row is deleted while the screen is open.
			 if(downloadListAdapter.getCount() > 0){//如果列表中有内容显示，则隐藏无内容提示
				svMain.setVisibility(View.VISIBLE); 
				lilaNoData.setVisibility(View.GONE);
			}
			else{
				svMain.setVisibility(View.GONE);
				lilaNoData.setVisibility(View.VISIBLE);
			} 
		 }
		super.onResume();
	}
	
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Helper.logI(DownloadActivity.class.getName(), "onServiceDisconnected", "zsy");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Helper.logI(DownloadActivity.class.getName(), "onServiceConnected", "zsy");
			// The cast only works because this service returns its proxy object as the binder. The
			// listener is registered before startManager, so no early progress event is missed.
			mDServiceProxy = (DownloadService.DownloadServiceProxy) service;
			try {
				mDServiceProxy.setDownloadTaskListener(downloadTaskListener);
				mDServiceProxy.startManager();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Each wrapper below forwards to the service proxy and does nothing before the connection is
	 * made. RemoteException is only logged, so a caller never learns that a call failed.
	 */
	public void startManager(){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.startManager();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopManager(){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.stopManager();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addTask(String url,boolean isGzip, String extra){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.addTask(url, isGzip, extra);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void pauseTask(String url){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.pauseTask(url, false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null url together with true asks the service to pause every task, while pauseTask sends
	 * one url with false.
	 */
	public void pauseAllTask(){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.pauseTask(null, true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void deleteTask( String url,boolean isDeleteFile){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.deleteTask(url, isDeleteFile);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void continueTask(String url){
		if(mDServiceProxy != null){
			try {
				mDServiceProxy.continueTask(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds one Item per task. Rows are matched to service events by url, through indexMap (url to
	 * position, filled by getView) and through the row view's tag, which getView sets to the url.
	 */
	private class DownloadAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Item> list = new ArrayList<Item>();
		/**
		 * Written only in getView, so a url that has never been drawn has no entry. Positions stay
		 * as they were drawn until getView runs again after a removal.
		 */
		private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
		private Context mContext;

		public DownloadAdapter(Context ctx) {
			mContext = ctx;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		}
		
		/**
		 * Marks every row as paused (status 2) on the screen only; the service is not told.
		 */
		public void pauseAll(){
			for(Item item : list){
				item.status = 2;
			}
			notifyDataSetChanged();
		}
		
		/**
		 * A new row starts as running (status 1) with no size and no extra data.
		 */
		public void addItem(String url){
			addItem(url, 1, 0, 0,null);
		}
		
		public void addItem(String url, int status, int doneSize, int totalSize,String extra){
			Item item = new Item(url, status, doneSize, totalSize, extra);
			list.add(item);
			notifyDataSetChanged();
		}
		
		/**
		 * Only the first row with this url is removed, and its entry in indexMap is left in place
		 * until getView redraws the rows. The empty notice is shown as soon as the list runs out.
		 */
		public void removeItem(String url){
			for(int i=0;i<list.size();i++){
				if(list.get(i).url.equals(url)){
					list.remove(i);
					notifyDataSetChanged();
					if(list.size() == 0){
						svMain.setVisibility(View.GONE);
						lilaNoData.setVisibility(View.VISIBLE);
					}
					return;
				}
			}
		}
		
		/**
		 * Marks the row finished (status 3) and redraws it as "open" or "install". The url lookup
		 * follows the existing comment; indices outside the list are ignored.
		 */
		public void onTaskDone(String url){
			try {
				if (url == null || list == null) {
					return;
				}
				int index = -1;
				if(indexMap != null && indexMap.size() > 0){
					// indexMap is only filled by getView. If no row has been drawn yet, the row
					// is found by its url in the list. If this url has no entry, unboxing the null
					// throws and the catch below ends the call.
					index = indexMap.get(url);
				}
				else{
					for(int i=0;i<list.size();i++){
						if(url.equals(list.get(i).url)){
							index = i;
							break;
						}
					}
				}
				if (index < 0 || index >= list.size()) {
					return;
				}
				Item item = list.get(index);
				item.status = 3;
				// If the row is scrolled off screen, findViewWithTag returns null and the
				// rebinding throws; the catch then ends the call after the status has already been
				// set to 3, so the row shows the right state when it is drawn again.
				View findItemView = downloadList.findViewWithTag(url);
				item.holder.bindViews(findItemView);
				updateView(item);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Stores the new speed and sizes on the row before looking for its view, so a row that is
		 * not visible still shows current numbers the next time getView draws it. A url with no
		 * indexMap entry fails the unboxing and ends in the catch.
		 */
		public void update(String url, float processSpeed, long doneSize,long totalSize,boolean isOk){
			try {
				if (url == null || list == null) {
					return;
				}
				int index = indexMap.get(url);
				if (index >= list.size()) {
					return;
				}
				Item item = list.get(index);
				item.speed = processSpeed;
				item.doneSize = doneSize;
				item.totalSize = totalSize;
				View findItemView = downloadList.findViewWithTag(url);
				if(findItemView == null)
					return;
				item.holder.bindViews(findItemView);
				updateView(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ViewHolder is bound on every call, even for a reused view, and the drawn item
		 * keeps it as item.holder. Setting the tag to the url and writing indexMap here is what
		 * lets update, onTaskDone and clicks find this row later.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
			if(convertView == null){
				convertView  = inflater.inflate(R.layout.download_item, null);
			}
			if(position >= list.size()){
				return convertView;
			}
			
			ViewHolder vh = new ViewHolder();
			vh.bindViews(convertView);
			Item item = list.get(position);
			convertView.setTag(item.url);
			item.holder = vh;
			indexMap.put(item.url, position);
			
			vh.vDownload.setOnClickListener(new OnDownBtnClickListener(position));
			vh.vDelete.setOnClickListener(new OnDownBtnClickListener(position));
			
			// extraData is replaced only when extra text exists; otherwise the item keeps the
			// empty ExtraData made in its field initializer. The name falls back to the file name
			// taken from the url when the extra data has no usable name.
			if(item.extra != null && item.extra.trim().length() > 0){
			
				AppTuiJianInfo.ExtraData ed = AppTuiJianInfo.getExtraData(item.extra);
				item.extraData= ed;
				if(ed != null && ed.name.trim().length() > 0){
					item.holder.vName.setText(ed.name);
				}
				else{
					item.holder.vName.setText(item.getName());
				}
				if(ed != null){
					try{
						if(ed.icon != null && ed.icon.startsWith("http")){
							ImageLoader.getInstance().displayImage(ed.icon,
									item.holder.vIcon,
									KDApplication.getDioFriendcircleOptions());
						}
						else{
							ImageLoader.getInstance().displayImage("drawable://" + ed.icon,
									item.holder.vIcon,
									KDApplication.getDioFriendcircleOptions());
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else{
				item.holder.vName.setText(item.getName());
			}
			updateView(item);
			return convertView;
		}
		
		/**
		 * Keeps only the row position. The item is read from the list at click time, so the click
		 * acts on whatever row sits at that position now. One intent is reused per listener, and
		 * each putExtra replaces an earlier value under the same key.
		 */
		private class OnDownBtnClickListener implements View.OnClickListener{
			private Item item;
			private int pos;
			private Intent downloadIntent;
			private TextView vDownload;

			public OnDownBtnClickListener(int pos) {
				this.pos = pos;
				downloadIntent = new Intent("com.caltanex.download.sdk.DownloadService");
			}
			
			@Override
			public void onClick(View v) {
				item = list.get(pos);
				switch (v.getId()) {
				case R.id.delete:
					AlertDialogUtil.showInfoAlert(DownloadActivity.this,"删除任务将同时删除已下载的文件，确定删除么？",
							new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// type 4 with is_delete_file true asks the service to remove the task
							// and its file. The row is then dropped from the screen without
							// waiting for a reply.
							downloadIntent.putExtra("type", 4);
							downloadIntent.putExtra("url", item.url);
							downloadIntent.putExtra("is_delete_file", true);
							startServiceWithIntent(downloadIntent);
							removeItem(item.url);
							AlertDialogUtil.dismiss();
						}
					}, true, true);
					break;
				case R.id.download:
					vDownload = (TextView) v;
					// A finished row opens its app when the cached list says the package is
					// installed. Otherwise it installs the file, or offers to delete the task when
					// the file is missing.
					if (item.status == 3) {
						//已安装
						if (item.extraData != null && isAppInstalled(item.extraData.pkg)){
							try {
								PackageInfo mTempPackageInfo = getPackageManager().getPackageInfo(item.extraData.pkg, 0);// 此Apk已经安装在手机上了
								Intent tIntent = new Intent(Intent.ACTION_MAIN, null);
								tIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								tIntent.setPackage(mTempPackageInfo.packageName);
								// Only the first launcher activity the package manager returns for
								// this package is started. If there is none, or an exception is
								// thrown, the click ends without any message.
								Iterator<ResolveInfo> mIt = getPackageManager().queryIntentActivities(tIntent, 0).iterator();
								if (mIt.hasNext()) {// 获得启动该程序在自动配置文件中的入口调度Activity
									ResolveInfo resolveInfo = mIt.next();
									if (resolveInfo != null) {
										String packageName = resolveInfo.activityInfo.packageName;// 获得包名
										String className = resolveInfo.activityInfo.name;// 获得APP初始调度的Activity类名
										Intent mLaunchIntent = new Intent(Intent.ACTION_MAIN);
										mLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
										mLaunchIntent.setComponent(new ComponentName(packageName,className));
										mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(mLaunchIntent);
										return;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else{
							//如果未安装，则尝试安装
							File apkFile = Helper.getDownloadFile(item.url);
							if (apkFile == null || !apkFile.exists()) {
								AlertDialogUtil.showInfoAlert(DownloadActivity.this,"未找到安装程序，请重新下载安装！",
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												downloadIntent.putExtra("type", 4);
												downloadIntent.putExtra("url", item.url);
												downloadIntent.putExtra("is_delete_file", true);
												startServiceWithIntent(downloadIntent);
												removeItem(item.url);
												AlertDialogUtil.dismiss();
											}
										}, true, false);
							}else {
								Helper.installApk(getApplicationContext(), apkFile);
							}
						}
						
					}else {
						// Paused (2) to running (1) sends type 5; running (1) to paused (2) sends
						// type 3. The new status is set locally at once rather than waiting for
						// the service, and status 0 changes nothing before the redraw.
						if(item.status == 2){//状态是暂停
							// Resuming is refused with a toast when no network is connected; the
							// WiFi hint that follows is shown only as advice and does not stop the
							// resume.
							if (!isNetworkAvailable()) {
								Toast.makeText(DownloadActivity.this,getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
								return;
							}
							showDownloadWarning();
							downloadIntent.putExtra("type", 5);
							downloadIntent.putExtra("url", item.url);
							startServiceWithIntent(downloadIntent);
							item.status = 1;
						}
						else if(item.status == 1){
							downloadIntent.putExtra("type", 3);
							downloadIntent.putExtra("url", item.url);
							startServiceWithIntent(downloadIntent);
							item.status = 2;
						}
						View findItemView = downloadList.findViewWithTag(item.url);
						item.holder.bindViews(findItemView);
						updateView(item);
					}
					
					break;
				default:
					
					break;
				}
			}
		}

		
		/**
		 * The bar is set from the item's progress fraction before the status branch, for example
		 * 0.5 with a bar maximum of 100 gives 50. Statuses outside 0 to 3 change only the bar
		 * value.
		 */
		private void updateView(Item item){
			int pro = (int) (item.getProgress() * item.holder.vProgressbar.getMax());
			item.holder.vProgressbar.setProgress(pro);
			if(item.status == 0){//初始化，白色字体，文字：下载
				item.holder.vProgressbar.setVisibility(View.INVISIBLE);
				item.holder.vSize.setText("");
				item.holder.vSpeed.setText("");
				item.holder.vDownload.setText("下载");
				item.holder.vDownload.setTextColor(Color.WHITE);
				item.holder.vDownload.setBackgroundResource(R.drawable.download_download_seletor);
			} else if(item.status == 1){//下载进行中，文字：暂停
				item.holder.vProgressbar.setVisibility(View.VISIBLE);
				item.holder.vSize.setText(item.getSizeStr());
				item.holder.vSpeed.setText(item.getSpeedStr());
				item.holder.vDownload.setText("暂停");
				item.holder.vDownload.setTextColor(textColorMain);
				item.holder.vDownload.setBackgroundResource(R.drawable.download_pause_open_seletor);
			} else if(item.status == 2){//下载暂停中，白色字体，文字：继续
				item.holder.vProgressbar.setVisibility(View.VISIBLE);
				item.holder.vSize.setText(item.getSizeStr());
				item.holder.vSpeed.setText("已暂停");
				item.holder.vDownload.setText("继续");
				item.holder.vDownload.setTextColor(Color.WHITE);
				item.holder.vDownload.setBackgroundResource(R.drawable.download_continue_seletor);
				
			} else if(item.status == 3){//已下载，文字：打开或安装
				item.holder.vProgressbar.setVisibility(View.INVISIBLE);
				// An item with no package name, or one missing from the cached list, falls to
				// "install".
				if (item.extraData != null && isAppInstalled(item.extraData.pkg)){
					item.holder.vSize.setText("");
					item.holder.vSpeed.setText("已安装");
					item.holder.vDownload.setText("打开");
					item.holder.vDownload.setTextColor(textColorMain);
					item.holder.vDownload.setBackgroundResource(R.drawable.download_pause_open_seletor);
				}
				else{
					item.holder.vSize.setText("");
					item.holder.vSpeed.setText("等待安装");
					item.holder.vDownload.setText("安装");
					item.holder.vDownload.setTextColor(Color.WHITE);
					item.holder.vDownload.setBackgroundResource(R.drawable.download_install_seletor);
				}
				
			}
			
		}
		
		private class ViewHolder{
			public ImageView vIcon;
			public TextView vName;
			public ProgressBar vProgressbar;
			public TextView vSpeed;
			public TextView vSize;
			public ImageView vDelete;
			public TextView vDownload;
			
			/**
			 * Must be called again whenever the target row view changes, because update,
			 * onTaskDone and clicks write through the holder's fields.
			 */
			public void bindViews(View v){
				vIcon = (ImageView)v.findViewById(com.umeng.umcrash.R.id.icon);
				vName = (TextView)v.findViewById(R.id.name);
				vProgressbar = (ProgressBar)v.findViewById(R.id.progressbar);
				vSpeed = (TextView)v.findViewById(R.id.speed);
				vSize = (TextView)v.findViewById(R.id.size);
				vDelete = (ImageView)v.findViewById(R.id.delete);
				vDownload = (TextView)v.findViewById(R.id.download);
			}

		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. Any exception counts as available,
	 * while a missing connectivity service or no network entries count as unavailable.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager ConnMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (ConnMgr == null)
				return false;
			NetworkInfo info[] = ConnMgr.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} 
		catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the mobile-data hint whenever the WiFi network is missing or not connected, including
	 * when another connection such as mobile data is active.
	 */
	private void showDownloadWarning() {
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((activeNetInfo == null) || (!activeNetInfo.isConnected())){
				Toast.makeText(this,"温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。",Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The service is addressed by an action string, so the intent is turned into an explicit one
	 * before startService is called.
	 */
	private void startServiceWithIntent(Intent intent){
		Intent ei = ExplicitIntent.createExplicitFromImplicitIntent(this, intent);
		startService(new Intent(ei));
	}
	
	
	
	/**
	 * status follows the codes used across this file: 0 new, 1 downloading, 2 paused, 3 finished.
	 * Sizes are in bytes and speed in kilobytes per second.
	 */
	private class Item {
		public float speed;
		public DownloadAdapter.ViewHolder holder = null;
		private String name = null;
		public AppTuiJianInfo.ExtraData extraData = new AppTuiJianInfo.ExtraData();
		public String url;
		public int status;
		public long doneSize;
		public long totalSize;
		public String extra;

		public Item(String url, int status, int doneSize, int totalSize, String extra) {
			this.url = url;
			this.status = status;
			this.doneSize = doneSize;
			this.totalSize = totalSize;
			this.extra = extra;
		}
		public void setName(String name){
			this.name = name;
		}
		/**
		 * setName is never called in this file, so the name always comes from the url unless
		 * something else sets it.
		 */
		public String getName(){
			return name == null ? Helper.FileUtils.getFileNameFromUrl(url): name;
		}
		/**
		 * Bytes are shown as megabytes with two decimals; for example 1572864 of 3145728 gives
		 * "1.50M/3.00M".
		 */
		public String getSizeStr(){
			return  decimalFormat.format(doneSize / 1024f / 1024f) + "M/"
					+ decimalFormat.format(totalSize / 1024f / 1024f) + "M";
		}
		
		/**
		 * The cast drops the fraction, so 12.7 prints as "12K/S".
		 */
		public String getSpeedStr(){
			return (int)speed + "K/S";
		}
		
		public String getProgressStr(){
			return doneSize > 0 && totalSize > 0 ? (int)((doneSize * 1f / totalSize) * 100) +"" : "";
		}
		
		/**
		 * Any zero or negative size gives 0 rather than dividing by zero; 1572864 of 3145728 gives
		 * 0.5, and getProgressStr turns the same values into "50".
		 */
		public float getProgress(){
			return doneSize > 0 && totalSize > 0 ? doneSize * 1f / totalSize : 0;
		}
		
		@Override
		public String toString() {
			return "url=" + url + " speed=" + speed +" status=" + status + " doneSize=" + doneSize + " totalSize=" + totalSize;
		}
	}
	
	

}
