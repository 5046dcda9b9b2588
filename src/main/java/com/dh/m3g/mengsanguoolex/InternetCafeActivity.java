package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.control.ListViewListener;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.CafeInfo;
import com.dh.m3g.util.InternetCafeActivitiesComparator;
import com.dh.m3g.util.InternetCafeDisComparator;
import com.dh.m3g.util.InternetCafeStarComparator;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.mengsanguoolex.R;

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
	CafeAdapter cafeAdapter;
    public static List cafeList = null;//网吧列表
	GeoPoint myLocation = null;
	String cityName;
	String keyword;
	int pageIndex = 1;
	ProgressDialog loadingDialog;
	String appVersion = null;
	InternetCafeActivity activity;
	
	/*百度地图*/
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new CafeLocationListener(this);
	
	/*线程 - 刷新，加载*/
	RefreshTask refreshTask;
	
    int screenWidth;
    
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

        if(cafeList == null)
        {
        	cafeList = new ArrayList();
        }
        
        initViews();
        
        loadingDialog = new ProgressDialog(this);  
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        loadingDialog.setTitle("请稍后...");
        loadingDialog.setMessage("正在获取当前位置...");      
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(); 
        
    	// 记录分析数据
        StatisticsManager.getInstance().record(this, "S009");
	}
	
	@Override
    protected void onDestroy()
	{
		if(cafeList != null)
		{
			cafeList.clear();
		}
		
		if (locationClient != null) 
		{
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
		Comparator comp = new InternetCafeDisComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new CafeAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}
	
	/**
	 * 按星级排序
	 */
	final void sortByStar()
	{
		Comparator comp = new InternetCafeStarComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new CafeAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}

	/**
	 * 按活动排序
	 */
	final void sortByActivities()
	{
		Comparator comp = new InternetCafeActivitiesComparator();
		if(cafeList != null)
		{
			if(cafeList.size() > 1)
			{
				Collections.sort(cafeList,comp);
			}
		}
		
		cafeAdapter = new CafeAdapter(this,cafeList,myLocation,screenWidth);
		listView.setAdapter(cafeAdapter);
	}

	@Override
	public void refreshLocation()
	{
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
	public void loadMore()
	{
		if(cafeList == null || cafeList.size() == 0)
		{
			Toast.makeText(this, "请先刷新！",Toast.LENGTH_SHORT).show();
			listView.stopLoadMore();
			return;
		}
		if (!fetching) 
		{
			fetching = true;
			new Thread(fetchRunnable).start();
		}
	}
	
	private Runnable fetchRunnable = new FetchRunnable(this);
	boolean fetching = false;

	public void parseCafes(String s)
	{
		if(s != null)
		{
			JSONObject obj;
			try 
			{
				obj = new JSONObject(s);
				JSONArray topArray = obj.getJSONArray("internetcafe");
				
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
					cafeList.add(cafeInfo);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				pageIndex--;
			}
		}
	}
}
