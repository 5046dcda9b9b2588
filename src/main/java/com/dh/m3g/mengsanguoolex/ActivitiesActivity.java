/*
 * Lists the game's activities. onCreate builds the list endpoint address from the installed
 * version name, then calls setupViews. When a network is available, setupViews hands the address,
 * the shared list, the ListView and the progress dialog to ActivityListTask. Otherwise it reads
 * the cached JSON under "活动列表", parses it and shows it with ActivityAdapter. Parsed items live in
 * the static activities list, which ActivitiesInfoActivity reads by index. finish detaches the
 * adapter and empties that list, and cancelling the progress dialog leads to finish.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.DialogInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.news.NewsReadStore;
import com.dh.m3g.sdk.ActivityListTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesActivity extends Activity{
	
	/**
	 * Static list of ActivityItem objects shared across pages. Other pages index into it, and it
	 * is emptied when this page finishes.
	 */
	public static List activities = new ArrayList();
	
	private ListView activitiesList;
	
	private ProgressDialog progressDialog;
	
	/**
	 * 网络连接辅助工具类。
	 */
	
	private Button returnButton;
	
	/**
	 * Stays null until onCreate builds it, which happens before setupViews reads it.
	 */
	private String url = null;
	
	/**
	 * 已读活动记录存储。
	 */
	private NewsReadStore readRecords;

	public static void clearActivities(){
		activities.clear();
	}
	
	final void closeActivity(){
		finish();
	}
	
    /**
     * The cache is read only in the offline path of setupViews.
     */
    public void loadActivities(){
    	// 读取本地存储的活动列表数据并解析到列表中。
    	String jsonText = new NetWorkResourceCache(this).getJSONStringByKey("活动列表");
    	parseActivities(jsonText);
    }
    
    /**
     * A null text leaves the current list untouched; only a non-null text clears and refills it. A
     * JSONException, such as a missing key, stops the loop at that item and keeps the items added
     * before it. Requires readRecords to be set first.
     */
    public void parseActivities(String jsonText){
    	if(jsonText != null){
    		activities.clear();	
    		try{
    			JSONObject root = new JSONObject(jsonText);
    			JSONArray list = root.getJSONArray("activities");
    			// 把活动列表里的每项解析出来。
    			for(int i=0;i<list.length();++i){
    				JSONObject jsonObj = list.getJSONObject(i);
    				ActivityItem item = new ActivityItem();
    				item.setId(jsonObj.getString("id"));
    				item.setTitle(jsonObj.getString("title"));
    				item.setContent(jsonObj.getString("content"));
    				item.setImageUrl(jsonObj.getString("imageurl"));
    				item.setVote(jsonObj.getInt("vote"));
    				item.setLink(jsonObj.getString("link"));
    				item.setDate(jsonObj.getString("date"));
    				// 设置该活动是否已读。
    				int c = readRecords.getReadFlag(item.getId());
    				// Any non-zero flag counts as read. For example, a flag of 2 gives state 1,
    				// and 0 gives state 0.
    				if(c != 0){
    					item.setReadState(1);
    				}else{
    					item.setReadState(0);
    				}
    				activities.add(item);    			
    			}
    		}catch(JSONException ex){
    			ex.printStackTrace();
    		}
    	}
    }
    
    public void setupViews(){
    	activitiesList = (ListView)findViewById(R.id.activities_list);
    	
    	progressDialog = new ProgressDialog(this);  
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  	
    	progressDialog.setTitle("请稍后...");  
    	progressDialog.setMessage("获取活动列表...");
    	// Cancelling the spinner goes through ProgressCancelListener to finish, so it leaves the
    	// page rather than only hiding the dialog.
    	progressDialog.setCancelable(true);
    	progressDialog.setOnCancelListener(new ProgressCancelListener(this));
    	// Both paths feed the same static list and ListView. The offline path shows cached data at
    	// once and says so in a toast.
    	if(KDUtil.isNetworkAvailable(this)){
    		new ActivityListTask(this,url,activities,activitiesList,progressDialog).execute(url);
    	}else{
    		loadActivities();
    		// 在列表中显示活动列表
            ActivityAdapter adapter = new ActivityAdapter(this,activities);
            activitiesList.setAdapter(adapter);
            if(progressDialog != null){
            	progressDialog.dismiss();
            }    		
    		Toast.makeText(this, "这是缓存中的热门活动！", Toast.LENGTH_SHORT).show();
    	}
    }

    @Override
    public void finish(){
		// The adapter is detached before the shared list is emptied, so the ListView is not left
		// drawing from a list cleared under it.
		activitiesList.setAdapter(null);
    	ActivitiesActivity.clearActivities();
    	super.finish();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activities);
		
		readRecords = new NewsReadStore(this);
		
		PackageManager pm = getPackageManager();
		String version = null;
		try{
			// If the package lookup fails, version stays null and the address carries the text
			// "null" in its query string.
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
		    version = info.versionName;
		}catch(PackageManager.NameNotFoundException e){
		    e.printStackTrace();
		}		
		// The version name travels to the server as the "version" query parameter.
		url = "http://news.app.gamesite.example/index.php?c=mobile_interface&m=get_active_lists&version=" + version + "&sub=dh_guangfang";
		
		// setupViews needs readRecords and url to be set first.
		setupViews();
		
		returnButton = (Button)findViewById(R.id.activities_return);
		returnButton.setOnClickListener(new ReturnClickListener(this));
		
		// 记录统计事件。
		StatisticsManager.getInstance().recordEvent(this, "S008");
	}
}

/**
 * Cancelling the loading of the activities list leaves the page.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final ActivitiesActivity activity;

	ProgressCancelListener(ActivitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Goes through closeActivity to the overridden finish, which also clears the shared list.
		activity.closeActivity();
	}
}
