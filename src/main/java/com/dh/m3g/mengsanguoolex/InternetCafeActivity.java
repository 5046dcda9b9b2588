/*
 * Lists internet cafes near the device and keeps them sorted. onCreate starts a Baidu location
 * client and shows a blocking wait box. Each location result reaches CafeLocationListener, which
 * stores the position and starts RefreshTask for page 1, while onLoadMore runs FetchRunnable for
 * the pages after it. Both threads post their raw answer to CafeHandler on the main thread.
 * CafeHandler parses it into the static cafeList, replacing the list for page 1 and appending for
 * later pages, then posts UpdateRunnable to re-sort by the checked button and rebuild the adapter.
 * The sort, return and map buttons all act on the same shared list and position.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.control.ListViewListener;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.CafeInfo;
import com.dh.m3g.data.InternetCafeEntity;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.util.InternetCafeActivitiesComparator;
import com.dh.m3g.util.InternetCafeDisComparator;
import com.dh.m3g.util.InternetCafeStarComparator;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.mengsanguoolex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetCafeActivity extends Activity implements ListViewListener
{
	private Button mapModelButton;
	private Button returnButton;
	private RadioGroup sortGroup;
	RadioButton sortByDisButton;
	RadioButton sortByStarButton;
	RadioButton sortByActivitiesButton;
	M3GListView listView;
	InternetCafeListAdapter cafeAdapter;
    /**
     * Static, so it outlives a single screen and MapModelListener reads it directly; onCreate
     * creates it only when absent and onDestroy empties it. Holds the CafeInfo objects built by
     * parseCafes.
     */
    public static List cafeList = null;//网吧列表
	/**
	 * Set by CafeLocationListener in microdegrees (degrees times 1,000,000); null until the first
	 * location arrives, and FetchRunnable skips its request while it is null.
	 */
	GeoPoint myLocation = null;
	String cityName;
	String keyword;
	/**
	 * Page most recently asked for: reset to 1 when page 1 arrives, raised before each load-more,
	 * and lowered again when that load fails, so the next load-more retries the same page.
	 */
	int pageIndex = 1;
	ProgressDialog loadingDialog;
	/**
	 * Sent as the version parameter of every page request; stays null if the package lookup below
	 * throws.
	 */
	String appVersion = null;
	InternetCafeActivity activity;
	
	/*百度地图*/
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new CafeLocationListener(this);
	
	/*线程 - 刷新，加载*/
	RefreshTask refreshTask;
	
    /**
     * Width in pixels, handed to every new list adapter.
     */
    int screenWidth;
    
    /**
     * Receives the page answers from the worker threads, so the list and the views are changed
     * only on the main thread.
     */
    Handler handler = new CafeHandler(this);
    
    Runnable updateRunnable = new UpdateRunnable(this);
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_internetcafe);
        activity = this;
        
        /*百度地图*/
    	this.locationClient = new LocationClient(getApplicationContext());
    	// The listener is registered before start so the first result is delivered; bd09ll asks
    	// for Baidu latitude/longitude, which feed GeoPoint and the distance calculation.
    	this.locationClient.registerLocationListener(locationListener);
    	LocationClientOption option = new LocationClientOption();
    	option.setLocationMode(LocationMode.Hight_Accuracy);
    	option.setCoorType("bd09ll");
    	option.setIsNeedAddress(true);
    	this.locationClient.setLocOption(option); 
    	this.locationClient.start();
    	
        //屏幕参数
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels; 
        
        // 获得当前的版本号
		PackageManager pm = getPackageManager();
		try
		{
			appVersion = pm.getPackageInfo(getPackageName(), 0).versionName;
		}
		catch(NameNotFoundException e)
		{
			e.printStackTrace();
		}

        // The static list survives between screens; only the first screen creates it, and later
        // ones reuse the list that onDestroy emptied.
        if(cafeList == null)
        {
        	cafeList = new ArrayList();
        }
        
        initViews();
        
        loadingDialog = new ProgressDialog(this);  
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        loadingDialog.setTitle("请稍后...");
        loadingDialog.setMessage("正在获取当前位置...");      
        // Not cancelable: it closes only when a page-1 answer arrives or the location listener
        // reports no position.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(); 
        
    	// 记录分析数据
        StatisticsManager.getInstance().record(this, "S009");
	}
	
	@Override
    protected void onDestroy()
	{
		// Emptying the shared list here means the next screen starts without old cafes.
		if(cafeList != null)
		{
			cafeList.clear();
		}
		
		if (locationClient != null) 
		{
			// The listener is unregistered and the client stopped before the reference is dropped,
			// so this screen gets no further location results.
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
    }
	
	private void initViews()
	{
		returnButton = (Button)findViewById(R.id.internetcafe_return);
		mapModelButton = (Button)findViewById(R.id.internetcafe_map_model);
		sortGroup = (RadioGroup)findViewById(R.id.internetcafe_radiogroup);
		sortByDisButton = (RadioButton)findViewById(R.id.internetcafe_sort_by_dis);
		sortByStarButton = (RadioButton)findViewById(R.id.internetcafe_sort_by_star);
		sortByActivitiesButton = (RadioButton)findViewById(R.id.internetcafe_sort_by_activities);
		listView = (M3GListView)findViewById(R.id.internetcafe_list);
		
		// Pull-down calls onRefresh and pull-up calls onLoadMore.
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		
		sortGroup.setOnCheckedChangeListener(new SortGroupListener(this));
		
		/*返回、地图模式按钮点击监听*/
		returnButton.setOnClickListener(new CafeReturnListener(this));
		mapModelButton.setOnClickListener(new MapModelListener(this));
	}
	
	/**
	 * 返回
	 */
	final void closeActivity()
	{
		finish();
	}
	
	/**
	 * 按距离排序
	 */
	final void sortByDistance()
	{
		// Sorts the shared list in place, so the map and later pages see the new order; lists of 0
		// or 1 entries are left alone. A fresh adapter is set each time rather than notifying the
		// old one.
		Comparator comp = new InternetCafeDisComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new InternetCafeListAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}
	
	/**
	 * 按星级排序
	 */
	final void sortByStar()
	{
		// Same steps as sortByDistance, with the star comparator.
		Comparator comp = new InternetCafeStarComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new InternetCafeListAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}

	/**
	 * 按活动排序
	 */
	final void sortByActivities()
	{
		// Same steps as sortByDistance, with the activities comparator.
		Comparator comp = new InternetCafeActivitiesComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new InternetCafeListAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}

	@Override
	public void onRefresh()
	{
		// A started client asks for a new position; its answer goes to CafeLocationListener, which
		// reloads page 1. Otherwise no answer will come, so the pull indicator is stopped here.
		if (locationClient != null && locationClient.isStarted()) 
		{
			locationClient.requestLocation();
		} 
		else 
		{
			Toast.makeText(this, "请检查GPS是否打开或者网络是否打开！",Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore()
	{
		// Later pages need page 1 first; an empty list means none has loaded yet.
		if(cafeList == null || cafeList.size() == 0)
		{
			Toast.makeText(this, "请先刷新！",Toast.LENGTH_SHORT).show();
			listView.stopLoadMore();
			return;
		}
		// fetching allows one load-more at a time; CafeHandler clears it on the main thread when
		// message 2 arrives. Example: pageIndex 1 becomes 2 and page 2 is requested; if that load
		// fails it goes back to 1.
		if (!fetching) 
		{
			fetching = true;
			pageIndex++;
			new Thread(fetchRunnable).start();
		}
	}
	
	private Runnable fetchRunnable = new FetchRunnable(this);
	/**
	 * Written only on the main thread: set in onLoadMore and cleared in CafeHandler.
	 */
	boolean fetching = false;

	/**
	 * Parses one page answer and appends its cafes to cafeList; for page 1 the caller clears the
	 * list first. myLocation must be set, since each cafe's distance is measured from it, and both
	 * callers reach here only after a position is known.
	 */
	public void parseCafes(String s)
	{
		if(s != null)
		{
			JSONObject obj;
			try 
			{
				obj = new JSONObject(s);
				JSONArray topArray = obj.getJSONArray("internetcafe");
				// Entries collect here and join cafeList only after the whole array has parsed, so
				// a missing field in any entry adds none of that page.
				List parsed = new ArrayList();
				
				int len = topArray.length();
				
				for(int i = 0;i < len;i++)
				{
					JSONObject userObj = topArray.getJSONObject(i);
					CafeInfo cafeInfo = new CafeInfo();
					
					cafeInfo.setId(userObj.getString("id"));
					cafeInfo.setName(userObj.getString("name"));
					cafeInfo.setProvince(userObj.getString("province"));
					cafeInfo.setCity(userObj.getString("city"));
					cafeInfo.setTown(userObj.getString("town"));
					cafeInfo.setAddress(userObj.getString("address"));
					cafeInfo.setLongitude(userObj.getDouble("longitude"));
					cafeInfo.setLatitude(userObj.getDouble("latitude"));
					cafeInfo.setLevel(userObj.getInt("level"));
					cafeInfo.setActivities(userObj.getString("activities"));
					cafeInfo.setStar(userObj.getInt("star"));
					// GeoPoint holds microdegrees, so dividing by 1,000,000 gives degrees again,
					// e.g. 39915000 becomes 39.915.
					cafeInfo.setDistance(TwoPointDistance.GetDistance(cafeInfo.getLatitude(), cafeInfo.getLongitude(),myLocation.getLatitudeE6() * 1.0 / 1000000,myLocation.getLongitudeE6() * 1.0 / 1000000));
					cafeInfo.setPc(userObj.getInt("pc"));
					cafeInfo.setBox(userObj.getInt("box"));
					cafeInfo.setTelephone(userObj.getString("telephone"));
					cafeInfo.setVote(userObj.getInt("vote"));
					
					JSONArray imgArray = userObj.getJSONArray("imageurl");
					//每个网吧的图片数
					int len2 = imgArray.length();
					for(int j = 0;j < len2;j++)
					{
						String imgUrl = imgArray.getString(j);
						cafeInfo.addImageUrl(imgUrl);
					}
					parsed.add(cafeInfo);
				}
				cafeList.addAll(parsed);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				// A page that does not parse undoes the raise made by onLoadMore, so the same page
				// is requested next time.
				pageIndex--;
			}
		}
	}
}

/**
 * The location fix: the list is measured from it. A fix with coordinates loads the first page of
 * the cafes near it; no fix closes the waiting box.
 */
class CafeLocationListener implements BDLocationListener {
	private final InternetCafeActivity activity;

	CafeLocationListener(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null result or a server error type means no position: the wait box and the pull
		// indicator are stopped, and myLocation keeps its earlier value.
		if (location == null || location.getLocType() == BDLocation.TypeServerError) {
			Toast.makeText(activity, "请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
			activity.loadingDialog.dismiss();
			activity.listView.stopRefresh();
			return;
		}
		// Stored as microdegrees; the cast truncates, e.g. 39.9151234 becomes 39915123.
		activity.myLocation = new GeoPoint((int) (location.getLatitude() * 1000000),
				(int) (location.getLongitude() * 1000000));
		activity.cityName = location.getCity();
		activity.loadingDialog.setMessage("正在获取附近网吧列表...");
		// A new thread for each location result, so every refresh that yields a position starts
		// another page-1 load.
		activity.refreshTask = new RefreshTask(activity);
		activity.refreshTask.start();
	}
}

/**
 * Loads the first page of the cafes near the screen's location and hands the answer to its
 * handler (message 1; null when the request failed).
 */
class RefreshTask extends Thread {
	static final String CAFE_LIST_URL = "https://news-app.cafe-service.example/index.php?c=mobile_interface&m=get_wangba_lists";

	private final InternetCafeActivity activity;

	RefreshTask(InternetCafeActivity activity) {
		this.activity = activity;
	}

	/** The address of a page of the cafes around the screen's location. */
	static String pageUrl(InternetCafeActivity activity, int page) {
		// Microdegrees are turned back into degrees by floating division, e.g. 116404000 gives
		// longitude=116.404, followed by the page number and appVersion.
		return CAFE_LIST_URL + "&longitude=" + activity.myLocation.getLongitudeE6() / 1000000.0
				+ "&latitude=" + activity.myLocation.getLatitudeE6() / 1000000.0 + "&page=" + page
				+ "&version=" + activity.appVersion;
	}

	/** The answer's text, or null when the request failed. */
	static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect step is limited, to 30 seconds; no read limit is set here.
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			// getInputStream throws IOException for error statuses as well as for network
			// failures, so both end as null.
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[10240];
				for (int n; (n = input.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closed in finally so a read error still releases the stream; the connection
				// itself is dropped in the outer finally.
				input.close();
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void run() {
		String result = fetch(pageUrl(activity, 1));
		// The handler runs on the main thread, so the list is only changed there.
		activity.handler.obtainMessage(1, result).sendToTarget();
	}
}

/** Loads the next page of cafes (message 2 to the screen's handler; null when it failed). */
class FetchRunnable implements Runnable {
	private final InternetCafeActivity activity;

	FetchRunnable(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reads the page number once; onLoadMore raised it before starting this thread.
		int page = activity.pageIndex;
		// Without a position no request is made, and the null result is handled as a failed page.
		String result = activity.myLocation == null ? null
				: RefreshTask.fetch(RefreshTask.pageUrl(activity, page));
		activity.handler.obtainMessage(2, result).sendToTarget();
	}
}

/**
 * The answers of the cafe list: 1 the first page (it replaces the list and is kept in the cache),
 * 2 one more page (added to it; a failed one is asked for again next time).
 */
class CafeHandler extends Handler {
	private final InternetCafeActivity activity;

	CafeHandler(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String result = (String) msg.obj;
		// Message 1 closes the startup wait box; message 2 frees onLoadMore for another load. Any
		// other code returns at once without touching the list.
		if (msg.what == 1) {
			activity.loadingDialog.dismiss();
		} else if (msg.what == 2) {
			activity.fetching = false;
		} else {
			return;
		}
		// A failed load-more lowers pageIndex back; a failed page 1 leaves the current list as it
		// was.
		if (result == null || result.length() == 0) {
			Toast.makeText(activity, "获取附近网吧信息失败。请检查网络连接是否正常！", Toast.LENGTH_SHORT).show();
			if (msg.what == 2) {
				activity.pageIndex--;
			}
		} else {
			if (msg.what == 1) {
				// Page 1 starts the list over, so a refresh does not append the same cafes twice.
				activity.pageIndex = 1;
				InternetCafeActivity.cafeList.clear();
			}
			activity.parseCafes(result);
			// Tests the whole list, so an empty later page still leaves the earlier cafes; only a
			// non-empty page-1 answer is cached under its key.
			if (InternetCafeActivity.cafeList.size() <= 0) {
				Toast.makeText(activity, "您附近几公里内没有梦网吧！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				new NetWorkResourceCache(activity).putJSONString("网吧列表", result);
			}
		}
		// Posted for every handled message, failures included, so the pull indicators always stop.
		post(activity.updateRunnable);
	}
}

/** Shows the list in the order that the sort buttons choose and ends the list's refresh. */
class UpdateRunnable implements Runnable {
	private final InternetCafeActivity activity;

	UpdateRunnable(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Distance is the fallback when neither the star nor the activities button is checked.
		// Both indicators are stopped because this runs after either kind of load.
		if (activity.sortByStarButton.isChecked()) {
			activity.sortByStar();
		} else if (activity.sortByActivitiesButton.isChecked()) {
			activity.sortByActivities();
		} else {
			activity.sortByDistance();
		}
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}
}

/** The sort buttons: by distance, by stars, cafes with an activity first. */
class SortGroupListener implements RadioGroup.OnCheckedChangeListener {
	private final InternetCafeActivity activity;

	SortGroupListener(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice re-sorts the shared list and records its own statistics code.
		if (checkedId == activity.sortByDisButton.getId()) {
			activity.sortByDistance();
			StatisticsManager.getInstance().record(activity, "S041");
		} else if (checkedId == activity.sortByStarButton.getId()) {
			activity.sortByStar();
			StatisticsManager.getInstance().record(activity, "S042");
		} else if (checkedId == activity.sortByActivitiesButton.getId()) {
			activity.sortByActivities();
			StatisticsManager.getInstance().record(activity, "S043");
		}
	}
}

/** The return button of the cafe list. */
class CafeReturnListener implements View.OnClickListener {
	private final InternetCafeActivity activity;

	CafeReturnListener(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Opens the map of the cafes found, centred on the screen's location; the map reads the cafes from
 * the cafe list's shared list, {@link AInternetCafeActivity#list}.
 */
class MapModelListener implements View.OnClickListener {
	private final InternetCafeActivity activity;

	MapModelListener(InternetCafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, InternetCafeMapModelActivity.class);
		Bundle bundle = new Bundle();
		List<InternetCafeEntity> cafes = new ArrayList<InternetCafeEntity>();
		// Copies the shared list into a typed list for the map screen.
		for (Object cafe : InternetCafeActivity.cafeList) {
			cafes.add((InternetCafeEntity) cafe);
		}
		// flag false tells the map there is nothing to show: no cafes yet or no position.
		// Otherwise the position goes along in microdegrees.
		if (cafes.isEmpty() || activity.myLocation == null) {
			bundle.putBoolean("flag", false);
		} else {
			AInternetCafeActivity.list = cafes;
			bundle.putBoolean("flag", true);
			bundle.putInt("longitude", activity.myLocation.getLongitudeE6());
			bundle.putInt("latitude", activity.myLocation.getLatitudeE6());
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
		StatisticsManager.getInstance().record(activity, "S044");
	}
}
