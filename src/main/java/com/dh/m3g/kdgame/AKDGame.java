/*
 * Drives a game recommendation screen: it requests a paged JSON app list, then fills a banner
 * gallery of top apps, a gift gallery, a featured "limit" app, up to three recommended app slots
 * and an endlessly paged recommend list that loads more when scrolled to the bottom. Background
 * task callbacks only post Messages to mHandler, so parsing and view updates run in its
 * handleMessage on the thread that created the activity. A successful first page is cached in
 * preferences and replayed when a later first-page parse fails. Claiming a gift goes button →
 * onClickGetGift → gotoGetGift → MSG_GET_GIFT → showGetGiftDialog. Download buttons either open a
 * web page, launch the installed app, install a finished APK or open the detail page with
 * auto-download, and DownloadService is bound in onStart and unbound in onDestroy.
 */
package com.dh.m3g.kdgame;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AppTuiJianInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.BottomScrollView;
import com.dh.m3g.control.BottomScrollView.OnScrollToBottomListener;
import com.dh.m3g.control.HorizontalListView;
import com.dh.m3g.control.M3GGallery;
import com.dh.m3g.control.M3GGallery.OnM3GGalleryTouchCallBack;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.download.DownloadActivity;
import com.dh.m3g.entity.GameSignCheckInfoEntity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.ExplicitIntent;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltanex.download.sdk.DatabaseUtil;
import com.caltanex.download.sdk.DbTaskRecord;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AKDGame extends BaseActivity{
	
	/**
	 * Message.what codes read by mHandler: MSG_1 advances the banner gallery, MSG_GET_APP_LIST
	 * carries one page of the app list, MSG_LOAD_ALL may hide the loading text, MSG_LOAD_FAILED
	 * clears the loading flag, MSG_GET_GIFT carries a gift-claim reply and MSG_GIFT_BROADCASTING
	 * advances the gift gallery; MSG_0 has no case in the handler.
	 */
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_GET_APP_LIST = 2;
	public static final int MSG_GET_GIFT = 5;
	public static final int MSG_GIFT_BROADCASTING = 6;
	public static final int MSG_LOAD_ALL = 3;
	public static final int MSG_LOAD_FAILED = 4;
	private static final String TAG = "AKDGame";
	
	private M3GGallery mGallery;
//////////////////////////跟多游戏
	
	private DisplayImageOptions fcOptions;
	/**
	 * Holds the eight empty ItemBase entries added in init; the two horizontal lists are built on
	 * it, and updateView hides both of their roots.
	 */
	private List<ItemBase> mList = new ArrayList<ItemBase>();
	private LinearLayout lilaActivityGift;
	private TextView tvAGiftName;
	
	private LinearLayout rootIPlay;
	private LinearLayout rootAllPlay;
	private HorizontalListView hlvIPlay;
	private HorizontalListView hlvAllPlay;
	private HlvAdapter adapterIPlay;
	private HlvAdapter adapterAllPlay;
	private TextView tvListTitle;
	private WrapContentListView wclvRecommend;
	private BottomScrollView bScrollView;
	private LinearLayout lilaLoadMore;
	
	private M3GWaitingProgressDialog wpd;
	
	/**
	 * Parsed app-list state. A first-page reply replaces it and later pages append to it, and
	 * pagerSize * pagerIndex compared with totalSize decides whether another page may be
	 * requested.
	 */
	private GetRefAppListReturn mAppListReturn = new GetRefAppListReturn();
	private HlvAdapter adapterRecommend;
	
	private LinearLayout mGameListLL;
	
	/**
	 * Count of pages applied so far, which is also the page number sent next; starting at 0 makes
	 * the first request page 0. It only grows after a reply parses, so a failed page is requested
	 * again with the same number.
	 */
	private int pagerIndex = 0;
	
	private ImageView ivPreLoading;
	private TextView tvLoading;
	
	/**
	 * Overwritten in init with the padding10dp dimension in pixels; the recommend rows use 1.5
	 * times it as the download button's side padding.
	 */
	private int dip10 = 10;
	private ImageLoader mImageLoader;
	
	/**
	 * Package names of installed apps, filled in init and refilled in onResume. Both
	 * isAppInstalled methods search only this list, so an app installed while the screen is paused
	 * shows as installed after the next resume.
	 */
	private List<String> infoList = new ArrayList<String>();
	
	private int textColorMain;
	private int textColorDes;
	
	//礼包
	private M3GGallery mGiftGallery;		//礼包轮播控件
	private LinearLayout adPageLlayou;  //广告轮播控件
	private LinearLayout giftPageLlayou;		//礼包轮播控件
	private LinearLayout lilaNoDataNotice;
	private RelativeLayout giftPageRlayou;		//礼包整个模块
	/**
	 * Same list object as mAppListReturn.limitAppGift, assigned in initLimitAppAndRecommandGame;
	 * MSG_GET_GIFT indexes it with the giftIndex sent by gotoGetGift and marks the claimed entry.
	 */
	public List<GetRefAppListReturn.LimitGiftApps> limitAppGift;		//礼包列表
	/**
	 * Filled by gotoAppAllGift right before AKDGameAllGift starts, so that screen can read the
	 * gift list and its game through these static fields instead of intent extras.
	 */
	public static List<GetRefAppListReturn.LimitGiftApps> limitAppGiftStatic;		//礼包列表	static类型
	public static RecAppInfo limitAppStatic;			//游戏信息
	private MyGiftGalleryAdapter myGiftGalleryAdapter;	//自定义礼包轮播适配器
	private DownloadService.DownloadServiceProxy mDServiceProxy;
	//自定义控件Gallery适配器	
	private class MyGalleryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private M3GImageLoader imageLoader;
	private List<GetRefAppListReturn.TopApps> list;
	private LinearLayout pointLayout;
	private ImageView[] pImgs;
	
	public MyGalleryAdapter(Context context, List<GetRefAppListReturn.TopApps> list, LinearLayout pointLayout) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = new M3GImageLoader(this.context, R.drawable.activities_default_icon);
		this.pointLayout = pointLayout;
		
		//清理控件中所有View
		if (pointLayout != null) {
			pointLayout.removeAllViews();
		}
		//初始化图片
		if (list != null && pointLayout != null) {
			this.pImgs = new ImageView[list.size()];
			for (int i=0; i<list.size(); i++) {
				pImgs[i] = new ImageView(this.context);
				
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pImgs[i].setLayoutParams(params);
				
				//放到布局里
				pointLayout.addView(pImgs[i]);
			}
		}
	}
	
	//设置点点背景
	public void setCurrentPoint(int current){
		// Wraps the unbounded gallery position onto a dot index, e.g. 4 dots and position 9 give
		// dot 1; without dots it becomes 0 and the check below skips all work.
		current = pImgs != null && pImgs.length > 0 ? current % pImgs.length : 0;
		if (pImgs != null && current < pImgs.length) {
			for (int i=0; i<pImgs.length; i++) {
				pImgs[i].setBackgroundResource(R.drawable.diandian_normal);
			}
			pImgs[current].setBackgroundResource(R.drawable.diandian_click);
		}
	}
	
	@Override
	public int getCount() {
		return list != null && list.size() != 0 ? Integer.MAX_VALUE : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position % list.size()) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the wrapped list index, so every repeat of the same item shares one id.
		return list != null && list.size() != 0 ? Integer.valueOf(position % list.size()) : 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mainframe_gallery_item, null);
			
			holder.iv = (ImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final GetRefAppListReturn.TopApps aInfo = list.get(position % list.size());
		
		// A missing or empty image URL falls back to the bundled banner drawable instead of
		// loading anything.
		if (aInfo.img != null && aInfo.img.length() > 0) {
			imageLoader.loadImage(aInfo.img, holder.iv);
		} else {
			holder.iv.setImageResource(R.drawable.home_banner_icon);
		}
		
		return convertView;
	}
	
	class Holder {
		public ImageView iv;
	}
}

//自定义控件Gallery适配器	
private class MyGiftGalleryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GetRefAppListReturn.LimitGiftApps> list;
	private LinearLayout pointLayout;
	private ImageView[] pImgs;
	public MyGiftGalleryAdapter(Context context, List<GetRefAppListReturn.LimitGiftApps> list, LinearLayout pointLayout) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.pointLayout = pointLayout;
		
		//清理控件中所有View
		if (pointLayout != null) {
			pointLayout.removeAllViews();
		}
		//初始化图片
		if (list != null && pointLayout != null) {
			this.pImgs = new ImageView[list.size()];
			for (int i=0; i<list.size(); i++) {
				pImgs[i] = new ImageView(context);
				pImgs[i].setImageResource(R.drawable.ic_dian_normal);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				params.leftMargin = 8;
				params.rightMargin = 8;
				params.width = 8;
				params.height = 8;
				//放到布局里
				pointLayout.addView(pImgs[i], params);
			}
		}
	}
	
	//设置点点背景
	public void setCurrentPoint(int current){
		// Maps the unbounded position onto a dot, e.g. 3 gifts and position 10 give dot 10 % 3 =
		// 1; every dot is reset before the chosen one is marked checked.
		current = current % pImgs.length;
		if (pImgs != null && current < pImgs.length) {
			for (int i=0; i<pImgs.length; i++) {
				pImgs[i].setBackgroundResource(R.drawable.ic_dian_normal);
			}
			pImgs[current].setBackgroundResource(R.drawable.ic_dian_checked);
		}
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position % list.size()) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return list != null && list.size() != 0 ? Integer.valueOf(position % list.size()) : null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.kdgame_gift_gallery_item, null);
			
			holder.name = (TextView)convertView.findViewById(R.id.kdgame_gift_name);
			holder.des = (TextView)convertView.findViewById(R.id.kdgame_gift_des);
			holder.giftBtn = (TextView)convertView.findViewById(R.id.kdgame_get_gift);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GetRefAppListReturn.LimitGiftApps gift = list.get(position % list.size());
		// flag 0 means not yet claimed and 1 means claimed, which greys the button; MSG_GET_GIFT
		// sets flag to 1 after the server accepts a claim, and any other value shows the claim
		// label.
		if (gift.flag == 0) {
			holder.giftBtn.setText("领取");
		} else if(gift.flag == 1) {
			holder.giftBtn.setText("已领取");
			holder.giftBtn.setTextColor(Color.rgb(167, 167, 167));
			holder.giftBtn.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
		} else {
			holder.giftBtn.setText("领取");
		}
		holder.name.setText(gift.name);
		holder.des.setText(gift.des);
		// The click forwards this gift and the gallery position to the activity, which decides
		// between sending a claim request and showing the claim dialog.
		holder.giftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AKDGame.this.onClickGetGift(gift, position);
			}
		});
		
		return convertView;
	}
	
	class Holder {
		public TextView name;
		public TextView des;
		public TextView giftBtn;
	}
}
	
	//监听界面中所有触屏事件的回调接口
	private OnM3GGalleryTouchCallBack getTouchCallBackEvent = new OnM3GGalleryTouchCallBack() {
		
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mHandler.hasMessages(MSG_1)) {
					mHandler.removeMessages(MSG_1);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startGiftGalleryBroadcasting();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Created as the activity is constructed, so it is tied to that thread's looper; every task
	 * callback reaches the views only through this handler.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			// Moves the banner to the position queued by startGalleryBroadcasting (current + 1)
			// and queues the next step, giving a step every 2.5 seconds.
			case MSG_1:
				mGallery.setSelection(msg.getData().getInt("pos"));
				startGalleryBroadcasting();
				break;	
				
			case MSG_GET_APP_LIST:
									
				// The waiting dialog shown in onCreate and on each page request is closed before
				// the reply is examined, whatever the outcome.
				wpd.dismiss();
				
				if (data != null) {
					int errcode = data.getInt("errcode");
					String result = data.getString("result");
					String flag = data.getString("flag");
					
					M3GLOG.logD(getClass().getName(), "MSG_GET_APP_LIST::errcode=" + errcode, "dev");
					M3GLOG.logD(getClass().getName(), "MSG_GET_APP_LIST:result=" + result, "dev");
					
					// flag is the page number the request was sent with, as a string set by
					// gotoGetRefAppList; "0" rebuilds the whole screen and any other page only
					// appends to the recommend list.
					if (flag.equals("0")) {
						M3GLOG.logD(getClass().getName(), "MSG_GET_APP_LIST::page=0", "dev");
										
						mAppListReturn = new GetRefAppListReturn();
						// On a good parse the page is applied, pagerIndex moves to 1, every
						// section is rebuilt, and the raw JSON is saved under kdgame_page0data so
						// a later failed first load can still show it.
						if (mAppListReturn.initFromJSONString(result)) {
							downloadApp(mAppListReturn.appList);
							showMainView(true);
							pagerIndex++;
							updateView();
							
							initLimitAppAndRecommandGame();
							
							initPageOneGallery();
							
							UserInfoPreference.putStringNoLogin(AKDGame.this, "kdgame", "kdgame_page0data", result);							
						} else {
							// Fallback for a first-page reply that does not parse: the cached copy
							// is used if it exists and parses, otherwise the no-data notice is
							// shown. This path does not call downloadApp and does not rewrite the
							// cache.
							String page0data = UserInfoPreference.getStringNoLogin(AKDGame.this, "kdgame", "kdgame_page0data");
							if (page0data == null || page0data.trim().length() <= 0) {
								showMainView(false);
							} else {
								mAppListReturn = new GetRefAppListReturn();
								if (mAppListReturn.initFromJSONString(page0data)) {
									showMainView(true);
									pagerIndex++;
									updateView();
									
									initLimitAppAndRecommandGame();
									
									initPageOneGallery();
								} else {
									showMainView(false);
								}
							}							
						}
						
						// Clearing the flag lets the scroll-to-bottom listener request the next
						// page again.
						isRecAppLoading = false;
						
						// Scrolls back to the top after the first page, so rebuilding the sections
						// does not leave the view at an old scroll offset.
						bScrollView.smoothScrollTo(0, 0);
						
					} else {
						M3GLOG.logD(getClass().getName(), "MSG_GET_APP_LIST::page>0", "dev");
						// A later page is appended into mAppListReturn, and the recommend adapter
						// built on mAppListReturn.appList in updateView is only told to redraw.
						if (mAppListReturn.addFromJSONString(result)) {
							downloadApp(mAppListReturn.appList);
							showMainView(true);
							pagerIndex++;
							adapterRecommend.notifyDataSetChanged();
							isRecAppLoading = false;
						} else {
							//error
							mHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 1500);
							
							KDToast.showToast(AKDGame.this, getString(R.string.network_failed_notice_wit));
						}
					}
				} else {
					showMainView(false);
					isRecAppLoading = false;
				}
				
				// Decides what the footer shows. Example: pagerSize 10, totalSize 25, pagerIndex 3
				// gives 30 >= 25, so everything is loaded; at pagerIndex 2, 20 < 25 shows the
				// find-more state.
				if (mAppListReturn.pagerSize * pagerIndex >= mAppListReturn.totalSize) {
					onRecAppAllLoaded();
				} else {
					onLoadingRecApp(false);
				}
				break;
				
			case MSG_LOAD_FAILED:
					isRecAppLoading = false;
				break;
				
			case MSG_LOAD_ALL:
				// The footer text is hidden only when there are fewer than five items in total;
				// with more it keeps the load-complete text.
				if (mAppListReturn == null || mAppListReturn.totalSize < 5) {
					tvLoading.setVisibility(View.INVISIBLE);
				}
				break;
				
			// Handles a gift-claim reply. If "result" is "1", the optional "code" is stored on the
			// gift, its flag becomes 1, the gift gallery redraws and the claim dialog opens;
			// otherwise the server's "msg" is shown if present. A null body shows a network toast,
			// and any parse error shows "error 3".
			case MSG_GET_GIFT: {
				wpd.dismiss();
				int gIndex = 0;
				GetRefAppListReturn.LimitGiftApps lApp = null;
				if (data != null && data.containsKey("result")) {
					String result = data.getString("result");
					// The assignment inside the condition sets gIndex even when it is out of
					// range; lApp then stays null and the success branch below changes nothing.
					if (data.containsKey("giftIndex") && (gIndex = data.getInt("giftIndex")) <= (limitAppGift.size() - 1)) {
						lApp = limitAppGift.get(gIndex);
					}
					
					M3GLOG.logD(AKDGame.class.getName(), "getgift result=" + result, "dev1205");
					
					if (result == null) {
						Toast.makeText(AKDGame.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
						return;
					}
					try {
						JSONObject jObj = new JSONObject(result);
						if (jObj.getString("result").equals("1")) {
							if (limitAppGift != null && limitAppGift.size() > gIndex && lApp != null) {
								if (jObj.has("code")) {
									String code = jObj.getString("code");
									limitAppGift.get(gIndex).code = code;
								} else {
									limitAppGift.get(gIndex).code = null;
								}
								lApp.flag = 1;
								if (myGiftGalleryAdapter != null) {
									myGiftGalleryAdapter.notifyDataSetChanged();
								}
								showGetGiftDialog(lApp);
							}
						} else {
							if (jObj.has("msg")) {
								String msgText = jObj.getString("msg");
								Toast.makeText(AKDGame.this, msgText, Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(AKDGame.this, "error 3", Toast.LENGTH_LONG).show();
					}
				}
			}
				break;
			case MSG_GIFT_BROADCASTING: {
				// Steps the gift gallery to the queued position and queues the next step, like
				// MSG_1 does for the banner.
				mGiftGallery.setSelection(msg.getData().getInt("giftpos"));
				startGiftGalleryBroadcasting();
			}
				break;	
			}
		}
	};
	
	@Override
	protected void onResume() {
		startGiftGalleryBroadcasting();
		startGalleryBroadcasting();
		if(adapterRecommend != null) {

			List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			infoList.clear();
			for(PackageInfo packageInfo : packages) {
				infoList.add(packageInfo.packageName);
			}
			adapterRecommend.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(mHandler != null && mHandler.hasMessages(MSG_1))
		{
			mHandler.removeMessages(MSG_1);
		}
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kdgame);
		
		init();
		
		gotoGetRefAppList(pagerIndex);
		
		wpd.show(true, false);
	}
	
	//列表中有 com.dh.flash.game 时准备后台下载
	private void downloadApp(List<ItemBase> list){
		for (ItemBase ss : list){
			RecAppInfo app = (RecAppInfo) ss;
			if(app.pkg.equals("com.dh.flash.game")){
				downloadShanDW(app);
			}
		}
		
	}
	/**
	 * Starts a background download for one app only when it is not installed. With an APK file
	 * already on disk, the download-task record decides: status 0 or an unknown status start
	 * controlAdvertisement, statuses 1 to 3 are only logged, and no record does nothing. Without a
	 * file, the download is always requested.
	 */
	private void downloadShanDW(RecAppInfo app){
				GameSignCheckInfoEntity.AdBean ad = new GameSignCheckInfoEntity.AdBean();
				ad.setType(0);
				ad.setTitle(app.name);
				ad.setSub(app.des);
				ad.setLink(app.du);
				ad.setPkg(app.pkg);
				ad.setIcon(app.icon);
				if (SystemUtils.isAppInstalled(ad.getPkg(), AKDGame.this)) {
					M3GLOG.logI(TAG, "已经安装App");
				}else{
					final File file = Helper.getDownloadFile(ad.getLink()); 
					if (file != null && file.exists()) {
						M3GLOG.logI(TAG, "本地存在App包");
						final DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
						DbTaskRecord tr = dbUtil.queryTaskRecord(ad.getLink());
						if (tr != null) {
							if(tr.getStatus() == 3){
								M3GLOG.logI(TAG, "已经下载完整，允许安装");
							}else if(tr.getStatus() == 2){
								M3GLOG.logI(TAG, "STATUS_PAUSED");
							}else if(tr.getStatus() == 1){
								M3GLOG.logI(TAG, "STATUS_DOWNLOADING");
							}else if(tr.getStatus() == 0){
								M3GLOG.logI(TAG, "STATUS_UNDOWNLOAD");
								controlAdvertisement(ad);
							}else{
								M3GLOG.logI(TAG, "准备下载App");
								controlAdvertisement(ad);
							}
						}
					}else{
						M3GLOG.logI(TAG, "准备下载App");
						controlAdvertisement(ad);
					}
				}
		
	}
	/**
	 * If a finished file exists and its task record has status 3, the APK installer is opened and
	 * nothing else happens; otherwise a download-service start intent is sent, but only on Wi-Fi,
	 * so on other networks this does nothing. Every exception is caught and printed.
	 */
	private void controlAdvertisement(GameSignCheckInfoEntity.AdBean ad) {
		try{
			AppTuiJianInfo app = new AppTuiJianInfo();
			app.icon=ad.getIcon();
			app.mpgk = ad.getPkg();
			app.downloadurl=ad.getLink();
			app.name=ad.getTitle();
			final File file = Helper.getDownloadFile(app.downloadurl); 
			if (file != null && file.exists()) {
				try {
					final DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
					DbTaskRecord tr = dbUtil.queryTaskRecord(app.downloadurl);
					if (tr != null && tr.getStatus() == 3) {
						M3GLOG.logI(TAG, "已经下载完整");
						Helper.installApk(getApplicationContext(), Helper.getDownloadFile(app.downloadurl)); // 安装App
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (SystemUtils.isWifiNetwork(this)) {
				Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
				intent.putExtra("type", 6);
				intent.putExtra("url", app.downloadurl);
				try {
					// The extra JSON comes from AppTuiJianInfo and gets isAutoInstallApk set to
					// false before it is attached; an empty or null extra leaves the intent
					// without one.
					String extra = app.makeExtraData();
					if (extra != null && extra.length() > 0) {
						JSONObject jObj = new JSONObject(extra);
						jObj.put("isAutoInstallApk", false);
						intent.putExtra("extra", jObj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				M3GLOG.logI(TAG, "开始下载App");
				startServiceWithIntent(intent);
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void startServiceWithIntent(Intent intent) {
        // Android rejects implicit intents for starting services on newer API levels, so the
        // action intent is turned into one naming the component before startService.
        startService(new Intent(ExplicitIntent.createExplicitFromImplicitIntent(this, intent)));
    }
	/**
	 * Shows the scroll view with content, or replaces it with the no-data notice; the two are
	 * never visible together.
	 */
	private void showMainView(boolean hasData) {
		if(hasData){
			lilaNoDataNotice.setVisibility(View.GONE);
			bScrollView.setVisibility(View.VISIBLE);
		}else{
			lilaNoDataNotice.setVisibility(View.VISIBLE);
			bScrollView.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs once from onCreate after setContentView. It caches helpers, installed packages, the
	 * dimension and colours, creates the waiting dialog, wires the toolbar and list controls, sets
	 * up both galleries and sizes the banner to the screen width.
	 */
	private void init(){
		
		mImageLoader = ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();

		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		infoList.clear();
		for(PackageInfo packageInfo : packages) {
			infoList.add(packageInfo.packageName);
		}
		
		dip10 = (int) getResources().getDimension(R.dimen.padding10dp);
		
		textColorMain = getResources().getColor(R.color.text_color_1);
		textColorDes = getResources().getColor(R.color.text_color_3);
		
		wpd = new M3GWaitingProgressDialog(this);
		
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lilaNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
		lilaNoDataNotice.setVisibility(View.GONE);
		mGameListLL = (LinearLayout) findViewById(R.id.kdgame_list_ll);
		mGameListLL.setVisibility(View.GONE);
		
		findViewById(R.id.iv_download_manager).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AKDGame.this, DownloadActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		// Eight empty placeholders give the two horizontal lists something to size against before
		// any data arrives.
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		mList.add(new ItemBase());
		
		lilaActivityGift = (LinearLayout) findViewById(R.id.activity_gift);
		tvAGiftName = (TextView) findViewById(R.id.activity_gift_name);
		
		lilaActivityGift.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iWeb = new Intent(AKDGame.this, InformationWebView.class);
				Bundle bData = new Bundle();
				// The link is the gift web page plus the common request parameters from
				// NetResources; the page opens with sharing turned off.
				String link = "http://app.gamehub.example/h5/kdlb?appid=10037" + NetResources.makeRequestParam(AKDGame.this);
				bData.putString("link", link);
				bData.putString("noShare", "noShare");
				bData.putString("title", "活动礼包");
				iWeb.putExtras(bData);
				startActivity(iWeb);
				
				M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S138");
			}
		});
		
		rootIPlay = (LinearLayout) findViewById(R.id.i_play_layout);
		hlvIPlay = (HorizontalListView) findViewById(R.id.kdgame_i_play);
		adapterIPlay = new HlvAdapter(getApplicationContext(), mList, HlvAdapter.TYPE_iplay);
		hlvIPlay.setAdapter(adapterIPlay);
		
		rootAllPlay = (LinearLayout) findViewById(R.id.all_play_layout);
		hlvAllPlay = (HorizontalListView) findViewById(R.id.kdgame_all_play);
		adapterAllPlay = new HlvAdapter(getApplicationContext(), mList, HlvAdapter.TYPE_all_play);
		hlvAllPlay.setAdapter(adapterAllPlay);
		
		tvListTitle = (TextView) findViewById(R.id.kdgame_list_title);
		wclvRecommend = (WrapContentListView) findViewById(R.id.kdgame_recommend);
		bScrollView = (BottomScrollView) findViewById(R.id.scrollview);
		
		bScrollView.smoothScrollTo(0, 0);
		
		// Requests the next page only at the bottom, while no request is in flight and while
		// pagerSize * pagerIndex is still below totalSize, so one scroll burst cannot ask for the
		// same page twice.
		bScrollView.setOnScrollToBottomLintener(new OnScrollToBottomListener(){
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				M3GLOG.logD(AKDGame.class.getName(), "isBottom=" + isBottom, "dev");
				if (mAppListReturn == null) {
					return;
				}
				if (mAppListReturn.pagerSize * pagerIndex >= mAppListReturn.totalSize) {
					return;
				}
				
				if (isBottom && !isRecAppLoading) {
					gotoGetRefAppList(pagerIndex);
				}
			}
		});
		
		ivPreLoading = (ImageView) findViewById(R.id.preloading);
		tvLoading = (TextView) findViewById(R.id.loading_text);
		lilaLoadMore = (LinearLayout) findViewById(R.id.loadmore_layout);
		// Same end-of-list check as the scroll listener, but without the isRecAppLoading guard.
		lilaLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAppListReturn == null){
					return;
				}
				if (mAppListReturn.pagerSize * pagerIndex >= mAppListReturn.totalSize){
					return;
				}				
				gotoGetRefAppList(pagerIndex);
			}
		});
		
		mGallery = (M3GGallery) findViewById(R.id.kdgame_wall_gallery);
		mGiftGallery = (M3GGallery) findViewById(R.id.kdgame_wall_gallery_gift);
		giftPageLlayou = (LinearLayout) findViewById(R.id.kdgame_gift_page_llayout);
		giftPageRlayou = (RelativeLayout) findViewById(R.id.kdgame_gift_rl);
		adPageLlayou = (LinearLayout) findViewById(R.id.kdgame_ad_page_llayout);
		
		// A new selection, by hand or by the timer, updates the dots and restarts the 2.5-second
		// delay. It also stores the adapter in myGiftGalleryAdapter, which MSG_GET_GIFT uses to
		// redraw after a claim.
		mGiftGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				myGiftGalleryAdapter = ((MyGiftGalleryAdapter) mGiftGallery.getAdapter());
				if (myGiftGalleryAdapter != null) {
					myGiftGalleryAdapter.setCurrentPoint(position);
				}
				
				startGiftGalleryBroadcasting();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		mGiftGallery.setOnM3GGalleryTouchCallBack(getTouchCallBackEvent);
		mGallery.setOnM3GGalleryTouchCallBack(getTouchCallBackEvent);
		
		// Same pattern for the banner: update its dots and reschedule MSG_1 from the current
		// position.
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyGalleryAdapter mgapter = (MyGalleryAdapter) mGallery.getAdapter();
				if (mgapter != null) {
					mgapter.setCurrentPoint(position);
				}
				startGalleryBroadcasting();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		RelativeLayout adRL = (RelativeLayout) findViewById(R.id.kdgame_ad_rl);
		ViewGroup.LayoutParams param = adRL.getLayoutParams();
		int screenWidth = ScreenUtils.getScreenWidth();
	    // The banner keeps a 640:280 aspect ratio, e.g. width 1080 gives 1080 * 280 / 640 = 472
	    // after integer division.
	    param.height = screenWidth*280/640;
		M3GLOG.logI(AKDGame.class.getName(), "screenWidth="+screenWidth+"  param.height="+param.height, "dev");
		adRL.setLayoutParams(param);
	}
	
	//刷新界面
	private void updateView(){
		mGameListLL.setVisibility(View.VISIBLE);
		tvAGiftName.setText(mAppListReturn.name);
		rootIPlay.setVisibility(View.GONE);
		rootAllPlay.setVisibility(View.GONE);
		tvListTitle.setText(mAppListReturn.tl);
		adapterRecommend = new HlvAdapter(getApplicationContext(), mAppListReturn.appList, HlvAdapter.TYPE_recommend);
		wclvRecommend.setAdapter(adapterRecommend);
		wclvRecommend.setFocusable(false);
	}	
	
	/**
	 * True from the moment a page request starts until its reply is applied, or until
	 * MSG_LOAD_FAILED after a failure.
	 */
	private boolean isRecAppLoading = false;
	/**
	 * Builds the page request, with empty uid and token when nobody is logged in, tags the task
	 * with the page number so the handler can tell the first page apart, and routes the reply
	 * through tcbGetRefAppList as MSG_GET_APP_LIST. The loading flag and footer are set right
	 * after the task starts.
	 */
	private void gotoGetRefAppList(int page) {
		String uid = "";
		String token = ""; 
		if (KDUserManager.loginUser != null) {
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}
		String param = "&appid=10037&uid=" + uid + "&token=" + token + "&page=" + page;
		String url = NetResources.GET_REF_APP_LIST_URL + param + NetResources.makeRequestParam(this);
		
		M3GLOG.logD(getClass().getName(), "gotoGetRefAppList::page=" + page, "dev2");
		
		GetJSONDataTask2 task = new GetJSONDataTask2();
		task.setRequestUrl(url);
		task.setFlag("" + page);
		task.setTaskCallBack(tcbGetRefAppList);
		task.start();
		
		isRecAppLoading = true;		
		onLoadingRecApp(true);
	}
	
	/**
	 * The footer text is always made visible. The loading state hides ivPreLoading and shows the
	 * "more" string, while the idle state shows ivPreLoading with the "find more" string.
	 */
	private void onLoadingRecApp(boolean isLoading) {
		tvLoading.setVisibility(View.VISIBLE);
		if (isLoading) {
			//loading
			ivPreLoading.setVisibility(View.GONE);
			tvLoading.setText(R.string.more);			
		} else {
			//find-more
			ivPreLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(R.string.find_more);			
		}
	}
	
	/**
	 * Shows the load-complete text at once and sends MSG_LOAD_ALL 3 seconds later to decide
	 * whether to hide it.
	 */
	private void onRecAppAllLoaded() {
		ivPreLoading.setVisibility(View.GONE);
		tvLoading.setText(R.string.load_full);
		
		//延迟3s隐藏底部信息
		mHandler.sendEmptyMessageDelayed(MSG_LOAD_ALL, 3000);
	}
	
	/**
	 * Wraps a task's result Bundle in a Message with a fixed what code and posts it to mHandler; a
	 * null bundle is dropped without posting anything.
	 */
	private class SimpleTaskCallBack implements TaskCallBack2{
		
		private int what;
		
		public SimpleTaskCallBack(int what) {
			super();
			this.what = what;
		}
		
		@Override
		public void callBackResult(Bundle bResult) {
			if (mHandler != null && bResult != null) {
				Message msg = new Message();
				msg.what = this.what;
				msg.setData(bResult);
				mHandler.sendMessage(msg);
			}
		}		
	}

	/**
	 * Fills three optional sections from the first page, each made visible only when its data is
	 * present: the featured app with its icon, text and play count, the gift gallery, and up to
	 * three recommended app slots.
	 */
	private void initLimitAppAndRecommandGame(){
		
		if (mAppListReturn.limitApp != null) {
			
			RecAppInfo limitApp = mAppListReturn.limitApp;
			
			final String appidString = limitApp.id + "";
			
			RelativeLayout kdgameLimitAppRL = (RelativeLayout) findViewById(R.id.kdgame_limit_app_rl);
			kdgameLimitAppRL.setVisibility(View.VISIBLE);
			
			ImageView ivLimitAppIcon = (ImageView) findViewById(R.id.kdgame_limit_app_icon);
			mImageLoader.displayImage(limitApp.icon, ivLimitAppIcon, this.fcOptions);
			
			TextView tvLimitAppName = (TextView) findViewById(R.id.kdgame_limit_app_name);
			tvLimitAppName.setText(limitApp.name);
			
			TextView tvLimitAppDes = (TextView) findViewById(R.id.kdgame_limit_app_des);
			tvLimitAppDes.setText(limitApp.des);
			
			TextView tvLimitAppHot = (TextView) findViewById(R.id.kdgame_limit_app_hot);
			// A play count of zero or less hides the whole count row instead of showing 0.
			if (limitApp.play <= 0) {
				LinearLayout LimitAppHotLl = (LinearLayout) findViewById(R.id.kdgame_limit_app_hot_ll);
				LimitAppHotLl.setVisibility(View.GONE);
			} else {
				tvLimitAppHot.setText(limitApp.play + "");
			}
			
			RelativeLayout gotoGiftL = (RelativeLayout) findViewById(R.id.kdgame_goto_limit_app_rl);
			gotoGiftL.setVisibility(View.VISIBLE);
			gotoGiftL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoAppAllGift();
				}
			});
			
			TextView tvGotoGame = (TextView) findViewById(R.id.kdgame_goto_game);
			tvGotoGame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S170");
					Intent intent = new Intent(AKDGame.this, AppDetailActivity3.class);
					intent.putExtra("appid", appidString);
					startActivity(intent);
				}
			});
		}
		
				
		// limitAppGift is pointed at the parsed list here, and a new gift adapter plus indicator
		// count replace any previous ones before auto-advance starts.
		if (mAppListReturn.limitAppGift != null && mAppListReturn.limitAppGift.size() > 0) {
			giftPageRlayou.setVisibility(View.VISIBLE);
			List<GetRefAppListReturn.LimitGiftApps> LimitAppGift = mAppListReturn.limitAppGift;
			limitAppGift = LimitAppGift;
			if (limitAppGift != null && limitAppGift.size() > 0) {
				MyGiftGalleryAdapter giftAdapter = new MyGiftGalleryAdapter(this, limitAppGift, giftPageLlayou);
				if (limitAppGift != null) {
					mGiftGallery.setIndexImgsLength(limitAppGift.size());
				}
				mGiftGallery.setAdapter(giftAdapter);
				startGiftGalleryBroadcasting();
			}
		}
		
		if (mAppListReturn.recommandApp != null && mAppListReturn.recommandApp.size() > 0) {
			RelativeLayout recommendActLl = (RelativeLayout)findViewById(R.id.kdgame_recommend_activity);
			recommendActLl.setVisibility(View.VISIBLE);
			for (int i = 0; i < mAppListReturn.recommandApp.size(); i++) {
				RecAppInfo app = (RecAppInfo) mAppListReturn.recommandApp.get(i);
				// Each slot owns six consecutive ids in recommendAppIds, so slot i starts at 6 * i
				// (0, 6, 12); an index above 2 keeps offset 0 and reuses the first slot's views.
				int off = 0;
				if (i == 1) {
					off = 6;
				} else if (i ==2) {
					off = 12;
				}
				LinearLayout layoutLl = (LinearLayout)findViewById(recommendAppIds[off+0]);
				layoutLl.setVisibility(View.VISIBLE);
				ImageView iconIv = (ImageView)findViewById(recommendAppIds[off+1]);
				// The icon's tag (0, 1 or 2) picks the user-action code on click, and remarknum
				// set below does the same in onDownloadClickListener.
				iconIv.setTag(i);
				mImageLoader.displayImage(app.icon, iconIv, fcOptions);
				
				final String appidString = app.id;
				
				iconIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int flagTag = (Integer) v.getTag();
						switch(flagTag){
							case 0:
								M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S171");
								break;
							case 1:
								M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S173");
								break;							
							case 2:
								M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S175");
								break;
						}
						Intent intent = new Intent(AKDGame.this, AppDetailActivity3.class);
						intent.putExtra("appid", appidString);
						startActivity(intent);						
					}
				});
				TextView nameTV = (TextView)findViewById(recommendAppIds[off+2]);
				nameTV.setText(app.name);
				TextView playTV = (TextView)findViewById(recommendAppIds[off+3]);
				if (app.play <= 0) {
					LinearLayout hotLL = (LinearLayout)findViewById(recommendAppIds[off+5]);
					hotLL.setVisibility(View.GONE);
				} else {
					playTV.setText(app.play + "");
				}
				TextView operTV = (TextView)findViewById(recommendAppIds[off+4]);
				boolean installed = false;
				// Installed apps and web games show 打开 (open); everything else shows 下载
				// (download).
				installed = isAppInstalled(app.pkg);
				if (!installed && !app.isweb) {
					operTV.setText("下载");
				} else {
					operTV.setText("打开");
				}
				app.remarknum = i;
				operTV.setTag(app);
				operTV.setOnClickListener(onDownloadClickListener);
			}
		}
	}
	
	/**
	 * Three slots of six view ids in a fixed order: row layout, icon, name, play count,
	 * download/open button, play-count container. The offsets off+0 to off+5 in
	 * initLimitAppAndRecommandGame depend on this order.
	 */
	private int[] recommendAppIds = new int[]{
				R.id.kdgame_recommend_app_llayout1, R.id.kdgame_recommend_icon1, R.id.kdgame_recommend_name_tv1, R.id.kdgame_recommend_hot_tv1, R.id.kdgame_recommend_load_or_open_tv1, R.id.kdgame_recommend_hot_ll1,
				R.id.kdgame_recommend_app_llayout2, R.id.kdgame_recommend_icon2, R.id.kdgame_recommend_name_tv2, R.id.kdgame_recommend_hot_tv2, R.id.kdgame_recommend_load_or_open_tv2, R.id.kdgame_recommend_hot_ll2,
				R.id.kdgame_recommend_app_llayout3, R.id.kdgame_recommend_icon3, R.id.kdgame_recommend_name_tv3, R.id.kdgame_recommend_hot_tv3, R.id.kdgame_recommend_load_or_open_tv3, R.id.kdgame_recommend_hot_ll3
			};
	
	/**
	 * Hands data to the all-gifts screen through the static fields and opens it only when there is
	 * at least one gift.
	 */
	private void gotoAppAllGift() {
		if (mAppListReturn.limitAppGift != null && mAppListReturn.limitAppGift.size() > 0) {
			limitAppGiftStatic = mAppListReturn.limitAppGift;
			limitAppStatic = mAppListReturn.limitApp;
			Intent intent = new Intent(AKDGame.this, AKDGameAllGift.class);
			intent.putExtra("comefrom", "KDGame");
			startActivity(intent);
		}
	}
	
	/**
	 * Button handler for the three recommended slots. It records an action by slot, opens web
	 * games in the web view, launches installed apps through their launcher activity, installs a
	 * finished download (task status 3), and otherwise opens the detail page with auto-download.
	 */
	private OnClickListener onDownloadClickListener = new OnClickListener() {
		private Intent intent;

		@Override
		public void onClick(View v) {
			RecAppInfo aInfo = (RecAppInfo) v.getTag();
			if (aInfo == null) {
				return;
			}
			
			switch(aInfo.remarknum){
				case 0:					
					M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S172");
					break;
				case 1:
					M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S174");
					break;
				case 2:
					M3GUserAction.getInstance().saveOneOption(AKDGame.this, "S176");
					break;
			}
			
			if(aInfo.isweb){
				intent = new Intent(AKDGame.this,  InformationWebView.class);
				Bundle data = new Bundle();
				data.putString("link", aInfo.du);
				data.putString("title", aInfo.name);
				data.putBoolean("iswebgame", true);
				data.putString("content", aInfo.des);
				data.putString("img", aInfo.icon);
				intent.putExtras(data);
				startActivity(intent);
				return;
			}
			
			boolean installed = false;
			installed = isAppInstalled(aInfo.pkg);
			if (installed) {
				try {
					PackageInfo packageinfo = getPackageManager().getPackageInfo(aInfo.pkg, 0);
					
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null); 
					resolveIntent.addCategory("android.intent.category.LAUNCHER"); 
					resolveIntent.setPackage(packageinfo.packageName); 
					
					// If the package has no launcher activity, next() throws and the surrounding
					// catch only prints the stack trace, so nothing opens.
					ResolveInfo info = getPackageManager().queryIntentActivities(resolveIntent, 0).iterator().next(); 
					
					if(info != null) { 
						String packageName = info.activityInfo.packageName;
						String className = info.activityInfo.name;
						Intent launchIntent = new Intent(Intent.ACTION_MAIN); 
						launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						launchIntent.setComponent(new ComponentName(packageName, className));
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(launchIntent); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				
				final File file = Helper.getDownloadFile(aInfo.du); 
				if (file != null && file.exists()) {
					try {
						final DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
						DbTaskRecord tr = dbUtil.queryTaskRecord(aInfo.du);
						if(tr!=null){
							M3GLOG.logD(AppDetailActivity3.class.getName(), "tr.getStatus()=" + tr.getStatus(), "dev1205");
							if (tr.getStatus() == 3) {
								Helper.installApk(getApplicationContext() , Helper.getDownloadFile(aInfo.du));
								return;
							} else {
								gotoDownload(null, aInfo.id);
								return;
							}
						} else {
							gotoDownload(null, aInfo.id);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					gotoDownload(null, aInfo.id);
					return;
				}
			}
		}
	};
	
	/**
	 * flag 0 sends a claim request, and flags 1 and 2 reopen the dialog with the stored code; a
	 * null gift or any other flag does nothing.
	 */
	public void onClickGetGift(final GetRefAppListReturn.LimitGiftApps limitAppGift, final int position) {
		
		if (limitAppGift == null) {
			return;
		}
		
		if (limitAppGift.flag == 0) {
			M3GUserAction.getInstance().saveOneOption(this, "S169");
			
			gotoGetGift(limitAppGift, position);
		} else if(limitAppGift.flag == 1 || limitAppGift.flag == 2) {
			showGetGiftDialog(limitAppGift);
		}
	}
	
	/**
	 * Sends the claim request with the gift's app id and gift id, using uid and token only when
	 * both are present. The reply is posted as MSG_GET_GIFT with giftIndex so the handler can find
	 * the entry, and cancelling the waiting dialog finishes the whole activity.
	 */
	private void gotoGetGift(final GetRefAppListReturn.LimitGiftApps gift, final int giftIndex) {
		if (gift == null) {
			return;
		}
		String uid = "";
		String token = "";
		if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getToken() != null) {
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}
		
		
		GetJSONDataTask task = new GetJSONDataTask();
		String getGiftUrl = NetResources.GET_REF_APP_GIFT_URL + "&uid=" + uid + "&token=" + token + "&id=" + gift.appid + "&gid="+ gift.id + "&appId=10037" + NetResources.makeRequestParam(this);
		M3GLOG.logD(AppDetailActivity3.class.getName(), "url=" + NetResources.GET_REF_APP_GIFT_URL + "&id=" + gift.appid + "&gid=" + gift.id, "dev");
		task.setRequestUrl(getGiftUrl);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_GET_GIFT;
				Bundle data = new Bundle();
				data.putString("result", result);
				data.putInt("giftIndex", giftIndex);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
		task.start();
		
		wpd.show(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}, false);
	}
	
	/**
	 * Linear search in infoList; a null or blank package name is never installed.
	 */
	private boolean isAppInstalled(String pkg) {
		if (pkg != null && pkg.trim().length() != 0) {
			List<String> packages = this.infoList;
			if (packages != null) {
				for(String ii : packages) {
					if (ii != null && pkg.equals(ii)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Needs some connected network, otherwise it only shows a toast; it opens the app's detail
	 * page with isAutoDownload set to true.
	 */
	private void gotoDownload(Intent intent, String appIdString) {
		
		if (isNetworkAvailable() == false) {
			Toast.makeText(this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent iDownLoad = new Intent(this, AppDetailActivity3.class);
		iDownLoad.putExtra("appid", appIdString);
		iDownLoad.putExtra("isAutoDownload", true);
		startActivity(iDownLoad);
	}
	
	/**
	 * List adapter with three row layouts chosen by layoutType, and getView inflates a new row on
	 * every call. Only TYPE_recommend rows are filled with data: icon, title, description, play
	 * count, a download/open button and a click that opens the app's detail page.
	 */
	private class HlvAdapter extends BaseAdapter{
		public static final int TYPE_iplay = 1;
		public static final int TYPE_all_play = 2;
		public static final int TYPE_recommend = 3;
		
		private Context context;
		private List<ItemBase> list;
		private LayoutInflater inflater;
		private M3GImageLoader imageLoader;
		private View[] listSeleted;
		private int OldPosition = 0;
		private int layoutType;
		private ImageView iv_icon;
		private TextView  tv_title;
		private ImageView iv_avatar;
		private TextView tv_nick;

		//下载相关 
		private TextView tv_des;
		private TextView tv_download;
		private TextView tv_players;
		private Handler mHandler = null;
		BSDataBaseOperator dbOp;

		
		public HlvAdapter(Context context, List<ItemBase> list, int layoutType) {
			super();
			this.context = context;
			this.list = list;
			this.layoutType = layoutType;
			// Sized from the list at construction; setList does not resize it.
			listSeleted = new View[list.size()];
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageLoader = new M3GImageLoader(this.context, R.drawable.default_buddy_avatar);
			
			dbOp = new BSDataBaseOperator(context);
			
		}
		
		public void setList(List<ItemBase> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private void bindViews1() {
			iv_icon = (ImageView) findViewById(com.umeng.umcrash.R.id.icon);
			tv_title = (TextView) findViewById(com.umeng.umcrash.R.id.title);		
		}
		
		private void bindViews2() {
			iv_icon = (ImageView) findViewById(com.umeng.umcrash.R.id.icon);
			tv_title = (TextView) findViewById(com.umeng.umcrash.R.id.title);
			iv_avatar = (ImageView) findViewById(R.id.avatar);
			tv_nick = (TextView) findViewById(R.id.nick);
		}
		
		private void bindViews3(int position, View view) {
			iv_icon = (ImageView) view.findViewById(com.umeng.umcrash.R.id.icon);
			tv_title = (TextView) view.findViewById(com.umeng.umcrash.R.id.title);		
			tv_des = (TextView) view.findViewById(R.id.tv_des);
			tv_download = (TextView) view.findViewById(R.id.tv_download);
			tv_players = (TextView) view.findViewById(R.id.kdgame_hot_people);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			switch (layoutType) {
			case TYPE_iplay:
				itemView = inflater.inflate(R.layout.kdgame_item_iplay, null);
				bindViews1();
				break;
			case TYPE_all_play:
				itemView = inflater.inflate(R.layout.kdgame_item_allplay, null);
				bindViews2();
				break;
				
			case TYPE_recommend:
			{
				itemView = inflater.inflate(R.layout.kdgame_item_recommend_more_game, null);
				bindViews3(position, itemView);

				RecAppInfo app = (RecAppInfo) list.get(position);
				
				// The button appears only when the app has a download link. Its label is 打开 for
				// web or installed apps, "0M开玩" when SystemUtils reports the APK download as
				// complete, and 下载 otherwise.
				if (app.du!=null && app.du.trim().length() > 0) {
					tv_download.setVisibility(View.VISIBLE);
					tv_download.setTag(app);
					tv_download.setOnClickListener(onDownloadClickListener);
					if (app.isweb) {// 打开
						tv_download.setText("打开");
					} else if (isAppInstalled(app.pkg)) {
						tv_download.setText("打开");
					} else {
						if(SystemUtils.apkLinkIsDownloadDone(AKDGame.this, app.du)) {
							tv_download.setText("0M开玩");
						}else{
							tv_download.setText("下载");
						}
					}
					// Example: with dip10 at 30 pixels, each side gets (int)(30 * 1.5) = 45 pixels
					// of padding.
					int paddingLeftRight = (int)(dip10*1.5);
					tv_download.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
				}else{
					tv_download.setVisibility(View.GONE);
				}
				
				ImageLoader.getInstance().displayImage(app.icon.trim(), iv_icon, KDApplication.getDioFriendcircleOptions());
				
				tv_title.setText(app.name);
				tv_des.setText("" + app.des);
				if (app.play <= 0) {
					LinearLayout hotLL = (LinearLayout)itemView.findViewById(R.id.kdgame_hot_people_ll);
					hotLL.setVisibility(View.GONE);
				} else {
					tv_players.setText(app.play + "");
				}
				
				
				//不要最下面一条
				if(position == getCount() - 1) {
					View v = itemView.findViewById(R.id.separator);
					v.setVisibility(View.GONE);
				}
				
				// The row's tag is the app id, which the click listener reads back to open the
				// detail page.
				itemView.setTag(app.id);
				
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String appIdString = (String)v.getTag();
						
						Intent intent = new Intent(AKDGame.this, AppDetailActivity3.class);
						intent.putExtra("appid", appIdString);
						startActivity(intent);
					}
				});
				}
				break;
			default:
				break;
			}
			
			return itemView;
		}
		
		/**
		 * Same lookup as the activity's isAppInstalled: a null or blank package, or no list,
		 * counts as not installed.
		 */
		private boolean isAppInstalled(String pkg) {
			if (pkg == null || pkg.trim().length() == 0 || infoList == null) {
				return false;
			}
			boolean isExist = false;
			for(String ii : infoList) {
				if (ii != null && pkg.equals(ii)) {
					isExist = true;
					break;
				}
			}
			
			return isExist;
		}
		
		/**
		 * Same decision chain as the activity's onDownloadClickListener, without recording the
		 * per-slot user action.
		 */
		private OnClickListener onDownloadClickListener = new OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				RecAppInfo aInfo = (RecAppInfo) v.getTag();
				if (aInfo == null) {
					return;
				}
				
				if(aInfo.isweb){
					intent = new Intent(AKDGame.this,  InformationWebView.class);
					Bundle data = new Bundle();
					data.putString("link", aInfo.du);
					data.putString("title", aInfo.name);
					data.putBoolean("iswebgame", true);
					data.putString("content", aInfo.des);
					data.putString("img", aInfo.icon);
					intent.putExtras(data);
					startActivity(intent);
					return;
				}
				
				boolean installed = false;
				installed = isAppInstalled(aInfo.pkg);
				if (installed) {
					try {
						PackageInfo packageinfo = getPackageManager().getPackageInfo(aInfo.pkg, 0);
						
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null); 
						resolveIntent.addCategory("android.intent.category.LAUNCHER"); 
						resolveIntent.setPackage(packageinfo.packageName); 
						
						ResolveInfo info = getPackageManager().queryIntentActivities(resolveIntent, 0).iterator().next(); 
						
						if(info != null) { 
							String packageName = info.activityInfo.packageName;
							String className = info.activityInfo.name;
							Intent launchIntent = new Intent(Intent.ACTION_MAIN); 
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							launchIntent.setComponent(new ComponentName(packageName, className));
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							startActivity(launchIntent); 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					
					final File file = Helper.getDownloadFile(aInfo.du); 
					if (file != null && file.exists()) {
						try {
							final DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
							DbTaskRecord tr = dbUtil.queryTaskRecord(aInfo.du);
							if(tr!=null){
								M3GLOG.logD(AppDetailActivity3.class.getName(), "tr.getStatus()=" + tr.getStatus(), "dev1205");
								if (tr.getStatus() == 3) {
									Helper.installApk(getApplicationContext() , Helper.getDownloadFile(aInfo.du));
									return;
								} else {
									gotoDownload(null, aInfo.id);
									return;
								}
							} else {
								gotoDownload(null, aInfo.id);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						gotoDownload(null, aInfo.id);
						return;
					}
				}
			}
		};
		
		/**
		 * Mirrors the activity's gotoDownload: a toast when offline, otherwise the detail page
		 * with auto-download turned on.
		 */
		private void gotoDownload(Intent intent, String appIdString) {
			
			if (isNetworkAvailable() == false) {
				Toast.makeText(AKDGame.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent iDownLoad = new Intent(AKDGame.this, AppDetailActivity3.class);
			iDownLoad.putExtra("appid", appIdString);
			iDownLoad.putExtra("isAutoDownload", true);
			startActivity(iDownLoad);
		}
		
		public int getOldPosition() {
				return OldPosition;
			}

			public void setOldPosition(int oldPosition) {
				OldPosition = oldPosition;

			}

			public  Handler getHandler() {
				return mHandler;
			}

			public void setHandler(Handler mHandler) {
				this.mHandler = mHandler;
			}
	}

	
	/**
	 * Rebuilt on each successful first page. A new banner adapter and indicator count replace the
	 * old ones, and a click opens the item's URL in the web view when it is longer than 5
	 * characters, or else the app detail page by id.
	 */
	private void initPageOneGallery(){
		MyGalleryAdapter mgapter = new MyGalleryAdapter(AKDGame.this, mAppListReturn.topApps, adPageLlayou);
		if (mAppListReturn.topApps != null) {
			mGallery.setIndexImgsLength(mAppListReturn.topApps.size());
		}
		mGallery.setAdapter(mgapter);

		mGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The gallery reports endless positions, so the click position is wrapped onto the
				// real list the same way the adapter does.
				GetRefAppListReturn.TopApps aInfo = mAppListReturn.topApps.get(position % mAppListReturn.topApps.size());
				
				String linkString = aInfo.url;
				if (linkString != null && linkString.length() > 5) {
					Intent intent = new Intent(AKDGame.this, InformationWebView.class);
					Bundle bData = new Bundle();
					bData.putString("link", linkString);
					bData.putString("title", aInfo.name);
					bData.putString("img", aInfo.img);
					bData.putString("id", aInfo.id);
					intent.putExtras(bData);
					startActivity(intent);
				} else {
					// Items with neither a usable link nor an id do nothing when clicked.
					if (aInfo.id == null) {
						return;
					}
					String idString = aInfo.id;
					Intent intent = new Intent(AKDGame.this, AppDetailActivity3.class);
					intent.putExtra("appid", idString);
					startActivity(intent);
				}
			}
		});
		startGalleryBroadcasting();
	}
	
	/**
	 * Keeps at most one pending MSG_1 by removing any queued one first, then queues selected + 1
	 * for 2.5 seconds later; e.g. selection 4 queues position 5. Both the MSG_1 case and
	 * onItemSelected call this, and the removal stops them from stacking two timers.
	 */
	private void startGalleryBroadcasting() {
		try {
			if (mHandler.hasMessages(MSG_1)) {
				mHandler.removeMessages(MSG_1);
			}
			int index = mGallery.getSelectedItemPosition();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("pos", index + 1);
			msg.setData(bundle);
			msg.what = MSG_1;
			mHandler.sendMessageDelayed(msg, 2500);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same single-timer scheme for the gift gallery using MSG_GIFT_BROADCASTING and the "giftpos"
	 * key.
	 */
	private void startGiftGalleryBroadcasting() {
		try {
			if (mHandler.hasMessages(MSG_GIFT_BROADCASTING)) {
				mHandler.removeMessages(MSG_GIFT_BROADCASTING);
			}
			int index = mGiftGallery.getSelectedItemPosition();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("giftpos", index + 1);
			msg.setData(bundle);
			msg.what = MSG_GIFT_BROADCASTING;
			mHandler.sendMessageDelayed(msg, 2500);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the banner list; since it is then empty, addNullTopApp is always called to insert
	 * its placeholder.
	 */
	private void setGalleryData() {
		
		NetWorkResourceCache cache = new NetWorkResourceCache(this);
		
		cache.getJSONStringByKey("热门活动");
				
		mAppListReturn.topApps.clear();
		
		if (mAppListReturn.topApps.size() == 0) {
			mAppListReturn.addNullTopApp();
		}
	}
	
	private void updateGalleryData() {
		String url = "https://news-app.gamehub.example/index.php?c=mobile_interface&m=get_actives_show_in_homepage" + NetResources.makeRequestParam(this);
			
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		task.setTaskCallBack(new TaskCallBack() {
			
			@Override
			public void callBackResult(String result) {	
				
			}
		});
		task.start();
	}
	
	/**
	 * Builds a title-less dialog with a transparent background showing the gift's name,
	 * description and icon. The code and its copy button appear only when the code is non-blank
	 * and the API level is at least 11, where android.content.ClipboardManager exists.
	 */
	private void showGetGiftDialog(final GetRefAppListReturn.LimitGiftApps gift) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView exitIv = (ImageView)view.findViewById(R.id.get_gift_exit);
		exitIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView codeTV = (TextView)view.findViewById(R.id.get_gift_copy);
		TextView code = (TextView)view.findViewById(R.id.get_gift_code);
		
		if (gift.code == null || gift.code.trim().length() == 0 || KDApplication.getAPILevel() < 11) {
			codeTV.setVisibility(View.GONE);
			code.setVisibility(View.GONE);
		} else{
			code.setVisibility(View.VISIBLE);
			code.setText("兑换码：" + gift.code);
			codeTV.setVisibility(View.VISIBLE);
			codeTV.setOnClickListener(new OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					try {
						// Copying puts the plain code text on the clipboard; any failure is caught
						// and reported with the 复制失败 toast.
						ClipboardManager cmb = (ClipboardManager) getSystemService(AKDGame.this.CLIPBOARD_SERVICE);
						cmb.setText(gift.code);
						Toast.makeText(AKDGame.this, "复制成功！", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(AKDGame.this, "复制失败！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
		TextView name = (TextView)view.findViewById(R.id.get_gift_name);
		name.setText("["+gift.name+"]");
		TextView des = (TextView)view.findViewById(R.id.get_gift_des);
		des.setText(gift.des);
		ImageView icon = (ImageView)view.findViewById(R.id.get_gift_icon);
		ImageLoader.getInstance().displayImage(gift.icon, icon);
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	

	
	
	/**
	 * One shared callback for every page request; the page is told apart by the flag in the result
	 * bundle, not by the callback.
	 */
	private SimpleTaskCallBack tcbGetRefAppList = new SimpleTaskCallBack(MSG_GET_APP_LIST);
	

	/**
	 * Both callbacks only log; the binding in onStart is not used to call the service here.
	 */
	ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            M3GLOG.logI(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	M3GLOG.logI(TAG, "onServiceDisconnected");
        }

    };
    
    @Override
    protected void onStart() {
    	M3GLOG.logI(getClass().getName(), "onStart ...", "dev");
    	Intent intent = new Intent(this, DownloadService.class);
		getApplicationContext().bindService(intent, conn, Service.BIND_AUTO_CREATE);
    	
    	super.onStart();
    }
    
	/**
	 * Returns true as soon as any reported network is CONNECTED, and false when there is no
	 * ConnectivityManager or no network info. An exception while querying is treated as available.
	 */
	public boolean isNetworkAvailable() {
		 try {
			 ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
			 if(connectivityManager == null){
				 return false;
			 }
			 
			 NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			 
			 if(infos!=null && infos.length>0){
				 for(int i = 0;i<infos.length;i++){
					 if(infos[i].getState() == NetworkInfo.State.CONNECTED){
						 return true;
					 }
				 }
			 }else{
				 return false;
			 }		 	
		 } catch (Exception e) {
			 return true;
		 }
		 return false;
	}
	
	@Override
	protected void onDestroy() {
		getApplicationContext().unbindService(conn);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
