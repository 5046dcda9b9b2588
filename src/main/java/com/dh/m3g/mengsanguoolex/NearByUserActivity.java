/*
 * Shows the users near the device, nearest first. onCreate starts a Baidu location client, shows a
 * cancelable wait box, and registers NearByReceiver for ACTION_MAIN. NearByLocationListener turns
 * each usable position into a nearby-users request on the game connection, and the answer comes
 * back as an ACTION_MAIN broadcast. NearByReceiver parses it into users, and refreshUserList sorts
 * them and sets a new adapter. A missing position or connection closes the wait box with a
 * message. onDestroy unregisters the receiver and stops the location client.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.NearbyUserDisComparator;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearByUserActivity extends Activity
{
	private Button returnButton;
	private ListView nearbyList;
	MessageParserUtil userHelper = new MessageParserUtil();
	/**
	 * Null until the first broadcast answer; refreshUserList hands it to the adapter as it is.
	 */
	List users;
	NearbyUserAdapter userAdapter;
	ProgressDialog loadingDialog;
	/*百度地图*/
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new NearByLocationListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearby_user);
		
        /*百度地图*/
    	this.locationClient = new LocationClient(getApplicationContext());
    	this.locationClient.registerLocationListener(locationListener);
    	LocationClientOption option = new LocationClientOption();
    	option.setLocationMode(LocationMode.Hight_Accuracy);
    	option.setCoorType("bd09ll");
    	option.setIsNeedAddress(true);
    	this.locationClient.setLocOption(option); 
    	this.locationClient.start();
		
		nearbyList = (ListView)findViewById(R.id.nearby_list);

		/*返回按钮点击监听*/
		returnButton = (Button)findViewById(R.id.nearby_return);
		returnButton.setOnClickListener(new NearByReturnListener(this));
		
        loadingDialog = new ProgressDialog(this);  
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        loadingDialog.setTitle("请稍后...");
        loadingDialog.setMessage("正在获取当前位置...");      
        // Cancelable, so back dismisses it while the position or the list is still awaited.
        loadingDialog.setCancelable(true);
        loadingDialog.show(); 
		
		// Called before any answer arrives, so the list starts with users still null.
		refreshUserList();
		
    	// 记录分析数据
        StatisticsManager.getInstance().record(this, "S071");
        
		IntentFilter filter = new IntentFilter( ACTION_MAIN);	//创建IntentFilter对象
		// From Android 13 a receiver registered at run time must state whether other apps may
		// reach it; not exported limits it to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver ,filter, Context.RECEIVER_NOT_EXPORTED) ;		//注册Broadcast Receiver
		}
		else
		{
			registerReceiver(receiver ,filter) ;		//注册Broadcast Receiver
		}
	}
	
	@Override
    protected void onDestroy()
	{
		// Paired with the registration in onCreate; the location client is stopped and released
		// after it.
		if(receiver != null)
		{
	        unregisterReceiver(receiver);
		}
		
		if (locationClient != null) 
		{
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
    }
	
	/**
	 * 刷新附近用户列表
	 */
	final void refreshUserList()
	{
		Comparator comp = new NearbyUserDisComparator();
		if(users != null)
		{
			// Lists of fewer than two entries need no sort; the list is sorted in place.
			if(users.size() >= 2)
			{
				Collections.sort(users,comp);
			}
		}
		
		NearbyUserAdapter adapter = new NearbyUserAdapter(this, users);
		nearbyList.setAdapter(adapter);
	}
	
	final void closeActivity()
	{
		finish();
	}
	
	public static String ACTION_MAIN = "com.dh.m3g.NearByUserActivity.action.MAIN";//自定义接收器对于ACTION字符串
	
	//自定义Broadcast Receiver ，用于接收ACTION为ACTION_MAIN的广播
	BroadcastReceiver receiver = new NearByReceiver(this);
}

/**
 * The location fix: with one, asks the game connection for the users near it (the answer comes as
 * the ACTION_MAIN broadcast); without a fix or a connection, says so and drops the waiting box.
 */
class NearByLocationListener implements BDLocationListener {
	private final NearByUserActivity activity;

	NearByLocationListener(NearByUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Without a usable position no request is sent and the wait box is cancelled.
		if (!SystemUtils.isLocationFix(location)) {
			activity.loadingDialog.cancel();
			Toast.makeText(activity, "请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.loadingDialog.setMessage("正在获取附近的人的列表...");
		ClientServerThread connection = M3GService.getCsThread();
		if (connection == null) {
			activity.loadingDialog.cancel();
			Toast.makeText(activity, "请检查网络是否打开！", Toast.LENGTH_SHORT).show();
		} else {
			// Only the request is sent here; the list arrives later as the ACTION_MAIN broadcast.
			connection.requestNearbyUserList(AccountHolder.currentUser.getUid(), location.getLatitude(),
					location.getLongitude(), null, 0, 0);
		}
	}
}

/**
 * Back button of the nearby page.
 */
class NearByReturnListener implements View.OnClickListener {
	private final NearByUserActivity activity;

	NearByReturnListener(NearByUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * The nearby users' list (extra "msg" 23, the packet's bytes as "content") shown on the page.
 */
class NearByReceiver extends BroadcastReceiver {
	private final NearByUserActivity activity;

	NearByReceiver(NearByUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		// Other message codes on the same action are ignored, as are answers without content.
		if (extra == null || extra.getInt("msg") != 23) {
			return;
		}
		byte[] content = extra.getByteArray("content");
		if (content == null) {
			return;
		}
		// The whole byte array is parsed, and the result replaces users before it is sorted and
		// shown.
		activity.users = activity.userHelper.praserUserAndLocationFromByteArray(content, content.length);
		activity.loadingDialog.cancel();
		activity.refreshUserList();
	}
}
