/*
 * Lists nearby users. A location fix is followed by a nearby-user request on the server
 * connection. The reply comes as a broadcast with action BroadcastReceiverIntent and "msg" 23. It
 * is parsed, each user gets a distance from myLocation, and the list is sorted and shown. A
 * progress dialog is open from the start, its text changes once a fix arrives, and it is cancelled
 * on failure or when the list arrives. The receiver and location client are set up in onCreate and
 * released in onDestroy.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.UserAndLocation;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.NearbyUserDisComparator;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;

import java.util.Collections;
import java.util.List;

public class ANearByUserActivity extends BaseActivity{
    private ListView lvList;
    private M3GLocation myLocation;
    private MessageParserUtil mpu = new MessageParserUtil();
    private     List<UserAndLocation> ulist;
    private ImageView retBtn;

    /**
     * mReceiver's filter matches this action; senders must put "msg" and "content" in the extras.
     */
    public static String BroadcastReceiverIntent = "com.dh.m3g.NearByUserActivity.action.MAIN";
    
    private ProgressDialog progressdialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_user);
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数

        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();

        lvList = (ListView)findViewById(R.id.nearby_list);
        retBtn = (ImageView)findViewById(R.id.nearby_return);
        retBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
        
        progressdialog = new ProgressDialog(this);
        
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setTitle("请稍后...");
        progressdialog.setMessage("正在获取当前位置...");
        // The user can dismiss the dialog with back while waiting.
        progressdialog.setCancelable(true);
        progressdialog.show();
        // With ulist still null, size stays 0 and no sort runs; the list gets an adapter built
        // from the null list before any data arrives.
        updateListView();

        M3GUserAction.getInstance().saveOneOption(ANearByUserActivity.this, "S071");
        
        IntentFilter filter = new IntentFilter(BroadcastReceiverIntent);
        // From API 33 on, a receiver registered at runtime must declare whether it is exported;
        // NOT_EXPORTED takes only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

    }
    
    private void updateListView(){
        int size = 0;
        
        NearbyUserDisComparator comparator = new NearbyUserDisComparator();
        if(ulist!=null)
        {
            size = ulist.size();
            // Sorts only with two or more entries, using NearbyUserDisComparator; a new adapter is
            // set on each update.
            if(size>=2)
            Collections.sort(ulist, comparator);
        }
        NearbyUserAdapter adapter = new NearbyUserAdapter(this, ulist);
        lvList.setAdapter(adapter);
    }
    
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle extra = intent.getExtras();
			if (extra == null) {
				return;
			}
			// A missing "msg" reads as 0, matches no case, and is ignored.
			int msg = extra.getInt("msg");

			switch(msg)
			{
			// 附近的人列表结果
			case 23: {
			    byte[] content = extra.getByteArray("content");
			    // A reply with no payload is dropped and leaves the progress dialog open.
			    if (content == null) {
			        break;
			    }
			    ulist = mpu.praserUserAndLocationFromByteArray(content, content.length);
			    int dis = 0;
			    for(int i =0 ;i<ulist.size();i++)
			    {
			        // Needs myLocation, which the location callback fills before it sends the
			        // request; each distance is stored as an int on its entry.
			        dis = TwoPointDistance.GetDistance(myLocation.getLatitude(), myLocation.getLongitude(),ulist.get(i).getLatitude(),ulist.get(i).getLongitude());
			        ulist.get(i).setDistance(dis);
			    }
			    if(progressdialog!=null)
			    {
			        progressdialog.cancel();
			    }
			    updateListView();
			    
			    break;
			}
			}
		}
	};
    
    private void goBack(){
    	finish();
    }
    public BDLocationListener myListener = new MyLocationListener();
    
    public LocationClient mLocationClient = null;
    
    private class M3GLocation
    {
        private double lat;
        private double lon;
        public void setLatitude(double lat){ this.lat = lat;}
        public void setLongitude(double lon){ this.lon = lon;}
        public double getLatitude(){return lat;}
        public double getLongitude(){return lon;}
    }
    
    /**
     * 定位
     */
    public class MyLocationListener implements BDLocationListener 
    {
        // 接收异步返回的定位结果，参数是BDLocation类里包含的位置信息的类
        public void onReceiveLocation(BDLocation location) 
        {
            if(!SystemUtils.isLocationFix(location))
            {
                // A failed fix closes the dialog and shows a toast, and no request is sent.
                progressdialog.cancel();
                Toast.makeText(ANearByUserActivity.this, "请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
                return;
            }
            
            myLocation = new M3GLocation();
            myLocation.setLatitude(location.getLatitude());
            myLocation.setLongitude(location.getLongitude());
            // The same dialog stays open while the list request runs.
            progressdialog.setMessage("正在获取附近的人的列表...");

            ClientServerThread cst = M3GService.getCsThread();
            if(cst == null)
            {
                if(progressdialog!=null)
                {
                    progressdialog.cancel();
                }
                Toast.makeText(ANearByUserActivity.this, "请检查网络是否打开！", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Sends the user id, the coordinates, null, 0 and 0; the reply comes back through
                // mReceiver.
                cst.requestNearbyUserList(KDUserManager.user.getUid(), location.getLatitude(), location.getLongitude(), null, 0, 0);

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the receiver registered in onCreate before the location client is stopped.
        if(mReceiver!=null)
        {
            unregisterReceiver(mReceiver);
        }
        if(mLocationClient!=null)
        {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient=null;
        }
        super.onDestroy();
    }
}
