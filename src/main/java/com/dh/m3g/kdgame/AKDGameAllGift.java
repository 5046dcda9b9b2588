/*
 * Shows one featured app and its list of limited gifts, both taken from static fields on AKDGame
 * when the activity is created. The featured app's button either launches the installed app or
 * starts a download or install. Each gift row either sends a claim request or shows a dialog with
 * the redeem code. A claim stores the gift in limitGiftTemp and starts a background request whose
 * callback posts the raw response to mHandler. The handler then parses the response, marks the
 * stored gift claimed, refreshes the list and opens the code dialog, so limitGiftTemp must be set
 * before the request starts.
 */
package com.dh.m3g.kdgame;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltanex.download.sdk.DatabaseUtil;
import com.caltanex.download.sdk.DbTaskRecord;
import com.caltanex.download.sdk.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AKDGameAllGift extends BaseActivity
{	
	/**
	 * Package names of installed apps, filled once in init; isAppInstalled only searches this
	 * snapshot, so apps installed later are not seen until the activity is recreated.
	 */
	private List<String> infoList = new ArrayList<String>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions fcOptions;
	private M3GWaitingProgressDialog wpd;
	private WrapContentListView wclvRecommend;
	/**
	 * Stays null when init finds either static source missing, which is why the handler checks it
	 * before refreshing.
	 */
	private HlvAdapter adapterRecommend;	
	
	/**
	 * Shared with the adapter as the same list, so changing a gift's flag here changes what the
	 * adapter draws after notifyDataSetChanged.
	 */
	public List<GetRefAppListReturn.LimitGiftApps> limitAppGift;
	public RecAppInfo limitApp;
	public static final int MSG_LOAD_FAILED = 4;
	public static final int MSG_GET_GIFT = 5;
    /**
     * Receives claim responses posted from gotoGetGift's callback, so parsing and UI updates run
     * on the thread that created this handler, the UI thread; MSG_LOAD_FAILED is never handled
     * here.
     */
    final Handler mHandler  = new Handler()
    { 
    	@Override 
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg); 
    		final Bundle data = msg.getData();
    		if(msg.what == MSG_GET_GIFT)
    		{
    			// Dismissed before any check so the waiting dialog closes on every outcome, even a
    			// message without a result.
    			wpd.dismiss();
    			if(data != null && data.containsKey("result"))
    			{
    				String result = data.getString("result");
    				M3GLOG.logD(AKDGameAllGift.class.getName(),"getgift result=" + result, "zsy1205");
    				// A null result means the request produced no response, shown to the user as a
    				// possible network disconnect.
    				if(result == null)
    				{
    					Toast.makeText(AKDGameAllGift.this,"请检查网络链接是否断开！",Toast.LENGTH_LONG).show();
    					return;
    				}
    				else
    				{
    					try
    					{
    						JSONObject json = new JSONObject(result);
    						String resultInt = json.getString("result");							
    						// Only the string "1" counts as success; any other value leaves the
    						// gift's flag unchanged.
    						if(resultInt.equals("1"))
    						{
    							String code = null;
    							if(json.has("code"))
    							{
    								code = json.getString("code");
    								// limitGiftTemp is the gift stored by gotoGetGift before the
    								// request began; a missing code key clears any old code, so
    								// the dialog hides the code row.
    								limitGiftTemp.code = code;
    							}
    							else
    							{
    								limitGiftTemp.code = null;
    							}
    							// Flag 1 makes the row draw as claimed, and a later tap opens the
    							// code dialog instead of requesting again.
    							limitGiftTemp.flag = 1;
	    						if(adapterRecommend != null)
	    						{
	    							adapterRecommend.notifyDataSetChanged();
	    						}
    							showGetGiftDialog(limitGiftTemp);								
    						}
    						else if(json.has("msg"))
							{
    							String errMsg = json.getString("msg");
    							Toast.makeText(AKDGameAllGift.this,errMsg,Toast.LENGTH_LONG).show();
							}
    					}catch(Exception e)
    					{
    						Toast.makeText(AKDGameAllGift.this,"error 3",Toast.LENGTH_LONG).show();
    					}
    				}
    			}
    		}
    	} 
    }; 
    /**
     * Handles the featured app's button, whose tag init sets to the RecAppInfo, in three cases:
     * web game, installed app, or not installed.
     */
    private View.OnClickListener onDownloadClickListener = new View.OnClickListener() {		
		private Intent intent;		
		@Override
		public void onClick(View v) 
		{
	        	RecAppInfo recAppInfo = (RecAppInfo) v.getTag();
	        	if(recAppInfo == null)
	        	{
	        		return;
	        	}
	        	// Web games open in the in-app web view; the du field serves as the page link here
	        	// and as the download key below.
	        	if(recAppInfo.isweb)
			    {
			   	    this.intent = new Intent(AKDGameAllGift.this, InformationWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", recAppInfo.du);
					bundle.putString("title", recAppInfo.name);
					bundle.putBoolean("iswebgame",true);
					bundle.putString("content", recAppInfo.des);
					bundle.putString("img", recAppInfo.icon);
			        this.intent.putExtras(bundle);  
			        startActivity(this.intent);
			        return;
			    }
	        	// 应用已安装，点击启动应用
	        	if(isAppInstalled(recAppInfo.pkg))
				{
					try {
						// Throws if the package was removed after the snapshot in init; the catch
						// below absorbs it.
						PackageInfo pi = getPackageManager().getPackageInfo(recAppInfo.pkg, 0);
						
						
						Intent intent = new Intent(Intent.ACTION_MAIN, null);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setPackage(pi.packageName);
						
						// An empty query result makes next() throw, which the catch absorbs, so
						// nothing is launched.
						ResolveInfo ri = getPackageManager().queryIntentActivities(intent, 0).iterator().next();
						if(ri != null )
						{
							String packageName = ri.activityInfo.packageName;
							String className = ri.activityInfo.name;
							
							Intent launchIntent = new Intent(Intent.ACTION_MAIN);
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(packageName, className);

							launchIntent.setComponent(cn);
							// The launch intent targets the app's own launcher activity and starts
							// it in a new task.
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launchIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
	        	else  // 应用未安装
				{					
					// A file already on disk is installed only if its download record has status
					// 3; an unfinished or unrecorded download goes back to the detail page.
					final File file = Helper.getDownloadFile(recAppInfo.du);
					if(file != null && file.exists())
					{
						try
						{
							DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
							DbTaskRecord tr = dbUtil.queryTaskRecord(recAppInfo.du);
							if(tr != null)
							{
								M3GLOG.logD(AppDetailActivity3.class.getName(), "tr.getStatus()="+tr.getStatus(), "zsy1205");
								// 任务完成
								if(tr.getStatus() == 3)
								{
									// Looks the file up again by du instead of reusing the file
									// found above.
									Helper.installApk(getApplicationContext(), Helper.getDownloadFile(recAppInfo.du));
								}
								else
								{
									gotoDownload(null,recAppInfo.id);
								}
							}
							else
							{
								gotoDownload(null,recAppInfo.id);
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{			
						gotoDownload(null,recAppInfo.id);						
					}
				}     	
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kdgameallgift);
		
		init();
	}
	
	private GetRefAppListReturn.LimitGiftApps limitGiftTemp = null;
	/**
	 * Must run after setContentView, since every view lookup here depends on the layout loaded in
	 * onCreate.
	 */
	private void init()
	{
		mImageLoader= ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();		
		wpd = new M3GWaitingProgressDialog(this);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The snapshot comes from the installed-package list; only the package names are kept.
		PackageManager pm = getPackageManager();
		List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		infoList.clear();
		for (PackageInfo pi:infos) {
			infoList.add(pi.packageName);
		}
		// These statics are expected to be filled by AKDGame before this activity opens; if either
		// is null, no views are bound and no adapter is created.
		limitAppGift = AKDGame.limitAppGiftStatic;
		limitApp = AKDGame.limitAppStatic;
		if(limitAppGift!=null && limitApp!=null) {
	        RelativeLayout kdgame_limit_app_rl = (RelativeLayout)findViewById(R.id.kdgame_limit_app_rl);
	        final String appidStr = limitApp.id;
	        kdgame_limit_app_rl.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(AKDGameAllGift.this,
	                        AppDetailActivity3.class);
	                intent.putExtra("appid", appidStr);
	                startActivity(intent);
	            }
	        });

	        ImageView kdgame_limit_app_icon = (ImageView)findViewById(R.id.kdgame_limit_app_icon);
	        mImageLoader.displayImage(limitApp.icon, kdgame_limit_app_icon,fcOptions);	        
	        ((TextView) findViewById(R.id.kdgame_limit_app_name)).setText(limitApp.name);
	        ((TextView) findViewById(R.id.kdgame_limit_app_des)).setText(limitApp.des);
	        TextView kdgame_limit_app_hot = (TextView) findViewById(R.id.kdgame_limit_app_hot);
	        // A play count of zero or less hides the whole hot-count row instead of showing 0.
	        if (limitApp.play <= 0) {
	            LinearLayout kdgame_limit_app_hot_ll = (LinearLayout)findViewById(R.id.kdgame_limit_app_hot_ll);
	            kdgame_limit_app_hot_ll.setVisibility(View.GONE);
	        } else {
	            kdgame_limit_app_hot.setText("" + limitApp.play);
	        }

	        TextView tv_btn = (TextView)findViewById(R.id.info_app_open_game);
	        // The label is chosen from the same snapshot the click listener checks, so the label
	        // and the action agree.
	        if(isAppInstalled(limitApp.pkg)) {
	            tv_btn.setText("打开");
	        } else {
	            tv_btn.setText("下载");
	        }
	        tv_btn.setBackgroundResource(R.drawable.huati_btn_guanzhu_normal);
	        // The tag carries the app to onDownloadClickListener, which returns early if it is
	        // missing.
	        tv_btn.setTag(limitApp);
	        tv_btn.setOnClickListener(onDownloadClickListener);
    
	        wclvRecommend = (WrapContentListView)findViewById(R.id.kdgame_gift_recommend);    
			adapterRecommend = new HlvAdapter(getApplicationContext(),limitAppGift);
			wclvRecommend.setAdapter(adapterRecommend);		
		}		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	/**
	 * Returns true as soon as any listed network reports CONNECTED, and false when none does or
	 * the list is empty or null.
	 */
	public boolean isNetworkAvailable()
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(null ==manager)
			{
				return false;
			}
			NetworkInfo[] networkinfos=manager.getAllNetworkInfo();
			if(networkinfos != null && networkinfos.length>0)
			{	
				for(int i=0;i<networkinfos.length;i++)
				{ 
					if (networkinfos[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}else
			{
				return false;
			}
			return false;
			
		}catch(Exception e)
		{
			// Any failure while querying connectivity is treated as connected, so the caller goes
			// on to open the download page.
			return true;
		}
	}
	
	/**
	 * Exact, case-sensitive match against the infoList snapshot; a null or blank name returns
	 * false without searching.
	 */
	private boolean isAppInstalled(String packageName)
	{
		if(packageName == null || packageName.trim().length() == 0 || infoList == null)
		{
			return false;
		}
		
		for(String pn : infoList)
		{
			if(pn != null)
			{
				if(packageName.equals(pn))
				{
					return true;
				}
			}
		}
		
		
		return false;
	}

	/**
	 * The first argument is not read; after the network check, it opens the app detail page with
	 * isAutoDownload set to true.
	 */
	private void gotoDownload(Intent int1,String appId)
	{
		if(!isNetworkAvailable())
		{
			Toast.makeText(this,getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent intent = new Intent(this,AppDetailActivity3.class);
		intent.putExtra("appid", appId);
		intent.putExtra("isAutoDownload", true);
		startActivity(intent);
	}
	
	/**
	 * Draws one row per limited gift; the button's label and action depend on the gift's flag.
	 */
	private class HlvAdapter extends BaseAdapter
	{
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_btn;
		private Handler mHandler = null;
		private Context context;
		private List<GetRefAppListReturn.LimitGiftApps> list;
		private LayoutInflater inflater;
		public HlvAdapter(Context context,List<GetRefAppListReturn.LimitGiftApps> list)
		{
			this.context = context;
			this.list = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		@Override
		public int getCount() {			
			// Requires a non-null list; init only builds the adapter after checking limitAppGift.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			// Inflates a new row on every call; the tv_ fields only hold the views of the most
			// recently drawn row.
			View v = inflater.inflate(R.layout.kdgame_all_gift_item, null);							
			tv_name = (TextView)v.findViewById(R.id.kdgame_gift_name);
			tv_des = (TextView)v.findViewById(R.id.kdgame_gift_des);
			tv_btn = (TextView)v.findViewById(R.id.kdgame_gift_btn);
			
			GetRefAppListReturn.LimitGiftApps limitGift = list.get(position);
			tv_name.setText(limitGift.name);
			tv_des.setText(limitGift.des);
			// Flag 0 and any value other than 1 draw as claimable; only flag 1 is greyed out as
			// claimed.
			if(limitGift.flag == 0)
			{
				// Records the S169 action every time an unclaimed row is drawn, including redraws
				// after notifyDataSetChanged.
				M3GUserAction.getInstance().saveOneOption(AKDGameAllGift.this, "S169");
				tv_btn.setText("领取");
				tv_btn.setBackgroundResource(R.drawable.huati_btn_guanzhu_normal);
			}
			else if(limitGift.flag == 1)
			{
				tv_btn.setText("已领取");
				tv_btn.setTextColor(Color.rgb(167, 167, 167));
				tv_btn.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
			}
			else
			{
				tv_btn.setText("领取");
				tv_btn.setBackgroundResource(R.drawable.huati_btn_guanzhu_normal);
			}
			// The click listener reads the gift from the tag rather than capturing position.
			tv_btn.setTag(limitGift);
			tv_btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) 
				{
					// This local shadows the activity field; gotoGetGift is what copies it into
					// the field.
					GetRefAppListReturn.LimitGiftApps limitGiftTemp = (GetRefAppListReturn.LimitGiftApps)v.getTag();
					if(limitGiftTemp != null)
					{						
						// Flag 0 sends a claim request; flags 1 and 2 only show the dialog; any
						// other flag does nothing on tap.
						if(limitGiftTemp.flag == 0)
						{
							// 领取礼包
							gotoGetGift(limitGiftTemp);
						}
						else if(limitGiftTemp.flag == 1 || limitGiftTemp.flag == 2)
						{
							// 显示兑换码
							showGetGiftDialog(limitGiftTemp);
						}
					}
				}
			});
			return v;
		}		
	}
	
	/**
	 * Starts the claim request and shows a waiting dialog; the result reaches mHandler as
	 * MSG_GET_GIFT.
	 */
	private void gotoGetGift(GetRefAppListReturn.LimitGiftApps limitGiftTemp)
	{
		if(limitGiftTemp == null)
		{
			return;
		}
		// Stored so the handler knows which gift to mark claimed when the response arrives; a
		// second claim before the first returns replaces it.
		this.limitGiftTemp = limitGiftTemp;
		String uid = "";
		String token = "";
		// Without a complete logged-in user, uid and token are sent as empty strings instead of
		// the request being skipped.
		if(KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null 
				&& KDUserManager.loginUser.getToken() != null)
		{
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}
		
		GetJSONDataTask task = new GetJSONDataTask();
		// For example, appid 12 and id 7 add "&id=12&gid=7" after the user fields, followed by the
		// fixed appId and the common request parameters.
		String url = NetResources.GET_REF_APP_GIFT_URL+"&uid=" + uid + "&token=" + token + "&id="+
				limitGiftTemp.appid+"&gid="+limitGiftTemp.id+"&appId=10037"+ NetResources.makeRequestParam(this);
		// 日志中隐藏 token
		M3GLOG.logD(AppDetailActivity3.class.getName(),"url="+url.replace("&token=" + token, "&token=***"),"zsy");
		task.setRequestUrl(url);
		task.setTaskCallBack(new TaskCallBack()
		{
			@Override
			public void callBackResult(String result) 
			{			
				// Runs on the task's thread, so it only packs the raw result into a Bundle and
				// posts it to mHandler.
				Message msg = new Message();					
				msg.what = MSG_GET_GIFT;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);					
				mHandler.sendMessage(msg);
			}
		});
		
		task.start();
		 // Cancelling the waiting dialog closes the whole activity, not just the request.
		 wpd.show(new DialogInterface.OnCancelListener() {
		    	
		    	@Override
		    	public void onCancel(DialogInterface dialog) {
		    		finish();
		    	}
		    } ,false);
	}
	
	/**
	 * Builds a borderless dialog with the gift's name, description and icon, plus the code and a
	 * copy button when a code is available.
	 */
	private void showGetGiftDialog(final GetRefAppListReturn.LimitGiftApps limitGift)
    {
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        View sendView = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);           	        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(sendView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ImageView get_gift_exit = (ImageView)sendView.findViewById(R.id.get_gift_exit);
        get_gift_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
        TextView get_gift_copy = (TextView)sendView.findViewById(R.id.get_gift_copy);
        TextView get_gift_code = (TextView)sendView.findViewById(R.id.get_gift_code);
        // The code row is shown only for a non-blank code on API level 11 or higher, where
        // android.content.ClipboardManager exists.
        if(limitGift.code != null && limitGift.code.trim().length() != 0 
        		&& KDApplication.getAPILevel() >= 11)
        {
        	get_gift_code.setVisibility(View.VISIBLE);
        	get_gift_code.setText("兑换码："+limitGift.code);
        	get_gift_copy.setVisibility(View.VISIBLE);
        	// Captured as a final local so the copy listener keeps this gift's code.
        	final String codeFinal = limitGift.code;
        	get_gift_copy.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v)
				{
					try
					{
						ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(codeFinal);
						Toast.makeText(AKDGameAllGift.this,"复制成功！", Toast.LENGTH_LONG).show();
					}catch(Exception e)
					{
						e.printStackTrace();
						Toast.makeText(AKDGameAllGift.this,"复制失败！", Toast.LENGTH_LONG).show();
					}
				}
			});
        }
        else
        {
        	get_gift_copy.setVisibility(View.GONE);
        	get_gift_code.setVisibility(View.GONE);
        }
        TextView get_gift_name = (TextView)sendView.findViewById(R.id.get_gift_name);
        // The name is wrapped in square brackets, for example "[Starter Pack]".
        get_gift_name.setText("["+limitGift.name+"]");
        TextView get_gift_des = (TextView)sendView.findViewById(R.id.get_gift_des);
        get_gift_des.setText(limitGift.des);
        ImageView get_gift_icon = (ImageView)sendView.findViewById(R.id.get_gift_icon);
        // Uses the image loader's default display options, not fcOptions.
        ImageLoader.getInstance().displayImage(limitGift.icon, get_gift_icon);
        
        // The same inflated view was already added above and is set again here as the content view
        // before the dialog is shown.
        dialog.setContentView(sendView);
        dialog.show();
    }
}
