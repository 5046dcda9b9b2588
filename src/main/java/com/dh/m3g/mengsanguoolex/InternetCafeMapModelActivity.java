/*
 * Shows nearby internet cafes on a map around a position passed in the intent extras. Tapping a
 * cafe marker opens a bottom panel with actions to call it, view its pictures, plan a route or
 * start navigation. onCreate reads the boolean "flag" extra, and only when it is true does it take
 * the cafe list from AInternetCafeActivity.list, request a reverse geocode of the position, plot
 * the markers and the own-location marker, and wire up the panel. A marker tap sets CurrentIndex,
 * which every panel button reads. A tap on empty map, or on the highlight icon, resets it to -1.
 * The lifecycle methods pause, resume and destroy the map view together with the static map
 * manager.
 */
package com.dh.m3g.mengsanguoolex;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.data.InternetCafeEntity;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class InternetCafeMapModelActivity extends Activity {
	private TextView title;
	private ImageView btnReturn;
	private MapView mMapView = null;
	private List<InternetCafeEntity> list = null;
	/**
	 * Copied from the "flag" extra. When false, the map gets no center, markers, search or panel
	 * listeners.
	 */
	private boolean flag = false;
	private TextView nameTv,addressTv;
	/**
	 * Static, so each onCreate replaces the shared instance. onDestroy destroys it and sets it to
	 * null, and onPause and onResume skip it while it is null.
	 */
	public static BMapManager mBMapMan = null;
	/**
	 * Position from the extras in microdegrees (E6). It serves as the map center, the own-location
	 * marker and the start point for route planning and navigation.
	 */
	private GeoPoint myLocation;
	MKSearch mMKSearch = null;
	/**
	 * Last tapped overlay item; its point anchors the highlight view.
	 */
	private OverlayItem mCurItem = null;
	/**
	 * Highlight view currently added to the map, or null when none is shown.
	 */
	private View pao;
	private LinearLayout detailLL;
	private LinearLayout telLL, picLL, routeLL, guideLL,ly;
	MyOverlay itemOverlay ;
	/**
	 * Filled by the reverse-geocode callback, so it stays null until that result arrives and may
	 * be passed to route planning as null.
	 */
	String myAddress = null;
	/**
	 * Index of the selected cafe in list, with -1 meaning none selected. Overlay item indexes
	 * match list indexes because setNearbyInternetcafe adds one item per entry, in list order.
	 */
	private int CurrentIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created and initialized before setContentView inflates the layout that
		// holds the MapView.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		setContentView(R.layout.internetcafe_map_model);		
		// On API 19 and above the status bar is made translucent and tinted with the app color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
		}	
		mMapView = (MapView) findViewById(R.id.bmapsView);    
        mMapView.setBuiltInZoomControls(true);
        MapController mMapController=mMapView.getController();  
        Bundle account = InternetCafeMapModelActivity.this.getIntent().getExtras();
        flag = account.getBoolean("flag");
        if (flag) {
        	if (this.list == null)
				list = AInternetCafeActivity.list;
        	mMKSearch = new MKSearch();
    		mMKSearch.init(mBMapMan, new MySearchListener());
    		// Both extras are ints in microdegrees, and GeoPoint takes latitude first; for
    		// example, 39.9 degrees arrives as 39900000.
    		int longitude = account.getInt("longitude");
    		int latitude = account.getInt("latitude");
    		myLocation = new GeoPoint(latitude, longitude);
    		// The lookup is asynchronous; its result comes back in
    		// MySearchListener.onGetAddrResult.
    		mMKSearch.reverseGeocode(myLocation);
    		mMapController.setCenter(myLocation);//设置地图中心点
    		mMapController.setZoom(16);
            // setNearbyInternetcafe clears every overlay, so it must run before loadMyLocation
            // adds the own-location overlay, or that marker would be removed.
            setNearbyInternetcafe();
            loadMyLocation();
            initHideView();
			}
        // The return button is wired whatever the flag value.
        btnReturn = (ImageView) this.findViewById(R.id.internetcafe_map_model_return);
		title = (TextView) this.findViewById(R.id.internetcafe_map_model_title);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}

		});
	}
	private void goBack() {
		InternetCafeMapModelActivity.this.finish();
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();  
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) {  
		    winParams.flags |= bits;  
		} else {  
		    winParams.flags &= ~bits;  
		}  
		win.setAttributes(winParams); 
	}
	/**
	 * Binds the detail panel and its four action buttons. Each button does nothing while no cafe
	 * is selected.
	 */
	private void initHideView() {
		detailLL = (LinearLayout) this.findViewById(R.id.internetcafe_map_model_detail_ll);
		nameTv = (TextView) this.findViewById(R.id.internetcafe_name);
		addressTv = (TextView) this.findViewById(R.id.internetcafe_address);
		telLL = (LinearLayout) this.findViewById(R.id.internetcafe_tel);
		picLL = (LinearLayout) this.findViewById(R.id.internetcafe_view_pic);
		routeLL = (LinearLayout) this.findViewById(R.id.internetcafe_route_plan);
		guideLL = (LinearLayout) this.findViewById(R.id.internetcafe_guide);
		telLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CurrentIndex != -1) {
					new AlertDialog.Builder(InternetCafeMapModelActivity.this).setTitle("提示！")
					.setMessage("是否给"+list.get(CurrentIndex).getName() +"打电话？")
			   			.setPositiveButton("是", new DialogInterface.OnClickListener() { 
			   				@Override 
			   				public void onClick(DialogInterface dialog, int which) { 
			   					// ACTION_CALL dials straight away rather than opening the dialer,
			   					// which is why the user is asked to confirm first.
			   					Intent phoneIntent = new Intent("android.intent.action.CALL", 
					                    Uri.parse("tel:" +list.get(CurrentIndex).getTelephone())); 
					            //启动 
					            startActivity(phoneIntent); 
			   				} 
			   				})          
			   				.setNegativeButton("否", null)
			   				.show();
				}
			}
		});
		picLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CurrentIndex != -1) {
				    Intent intent = new Intent(InternetCafeMapModelActivity.this, AInternetCafeGalleryActivity.class);
					Bundle bundle = new Bundle();
					// putStringArrayList needs an ArrayList, hence the cast. The gallery opens at
					// the first image.
					bundle.putStringArrayList("list", (ArrayList<String>)list.get(CurrentIndex).getImageUrl());
					bundle.putInt("position", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		routeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (CurrentIndex != -1) {
					Intent intent = new Intent(InternetCafeMapModelActivity.this, RoutePlanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("myAddress", myAddress);
					bundle.putInt("id", CurrentIndex);
					bundle.putInt("latitude", myLocation.getLatitudeE6());
					bundle.putInt("longitude", myLocation.getLongitudeE6());
					bundle.putString("goto", list.get(CurrentIndex).getAddress());
					bundle.putString("city", list.get(CurrentIndex).getCity());
					// Cafe coordinates are stored in degrees and scaled to truncated microdegrees;
					// for example, 31.2304567 becomes 31230456.
					bundle.putInt("latitude1", (int)(list.get(CurrentIndex).getLatitude()*1e6));
					bundle.putInt("longitude1", (int)(list.get(CurrentIndex).getLongitude()*1e6));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		guideLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CurrentIndex != -1) {
					int latitude = (int)(list.get(CurrentIndex).getLatitude()*1e6);
					int longitude = (int)(list.get(CurrentIndex).getLongitude()*1e6);
			        GeoPoint gp = new GeoPoint(latitude, longitude);
			        NaviPara para = new NaviPara();
			        para.startPoint = myLocation;
			        para.startName = "从这里开始";
			        para.endPoint = gp;
			        para.endName = "到这里结束";
	
			        try {
	
			            // Throws when the installed map app cannot navigate, and that case is
			            // answered with an alert instead.
			            BaiduMapNavigation.openBaiduMapNavi(para,InternetCafeMapModelActivity.this);
	
			        } catch (BaiduMapAppNotSupportNaviException e) {
			        	new AlertDialog.Builder(InternetCafeMapModelActivity.this).setTitle("提示！")
						.setMessage("安装百度地图客户端才能时候导航功能！")
				   			.setPositiveButton("确定", null)
				   				.show();
			        }
				}
			}
		});
	}
	/**
	 * Address text is province, city, town and street concatenated with no separators. The bounds
	 * check keeps a stale index from reading past the list.
	 */
	private void showHideView() {
		int index = this.CurrentIndex;
		if (CurrentIndex != -1 && CurrentIndex < list.size()) {
			String name = list.get(index).getName();
			nameTv.setText(name);
			String address = list.get(index).getProvince()+list.get(index).getCity()+list.get(index).getTown()
					+list.get(index).getAddress();
			addressTv.setText(address);
			detailLL.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(InternetCafeMapModelActivity.this,R.anim.come_in_from_bottom);
			detailLL.setAnimation(anim);
		}	
	}
	/**
	 * CurrentIndex is reset before the slide-out, so the panel buttons become no-ops at once.
	 * Calling this with nothing selected does nothing.
	 */
	private void hideHideView() {
		if (CurrentIndex != -1) {
			CurrentIndex = -1;
			detailLL.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(InternetCafeMapModelActivity.this,R.anim.come_out_to_bottom);
			detailLL.setAnimation(anim);
		}
	}
	private void loadMyLocation() {
		MyLocationOverlay myLocationOverlay ;  
        LocationData locData ;
			myLocationOverlay = new MyLocationOverlay(mMapView);
			locData = new LocationData();
        
				// LocationData takes degrees, so the E6 values are divided back; for example,
				// 39900000 becomes 39.9.
				locData.latitude = myLocation.getLatitudeE6()/1e6;    
				locData.longitude = myLocation.getLongitudeE6()/1e6; 
				locData.direction = 2.0f;    
				myLocationOverlay.setData(locData);    
				myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.map_ic_my_location));    
				mMapView.getOverlays().add(myLocationOverlay);    
				mMapView.refresh();    
		    	mMapView.getController().animateTo(myLocation);				
	}
	/**
	 * Rebuilds the overlay list from scratch: every overlay is removed, then one marker is added
	 * per cafe, all using the same fixed title and snippet. refresh() redraws the map with the new
	 * items.
	 */
	private void setNearbyInternetcafe() {
		Drawable marker = getResources().getDrawable(R.drawable.map_ic_netbar_normal); 
        itemOverlay = new MyOverlay(marker,mMapView);    
        mMapView.getOverlays().clear();;    
        mMapView.getOverlays().add(itemOverlay);
        if (list != null) {
        	for(int j = 0; j < list.size(); j++) {
        		 GeoPoint p1 = new GeoPoint((int)(list.get(j).getLatitude()*1e6), (int)(list.get(j).getLongitude()*1e6));
        		 OverlayItem item1 = new OverlayItem(p1, "item1", "item1");  		 
        		 itemOverlay.addItem(item1);
        	}
        }
        mMapView.refresh();
	}
	//覆盖物
	public class MyOverlay extends ItemizedOverlay {    
		   /**
		    * Draws each added item with the given marker on the given map view.
		    */
		   public MyOverlay(Drawable defaultMarker,MapView mapview) {    
		        super(defaultMarker,mapview);    
		   }    
		    @Override 
		   public boolean onTap(int index) { 
			   OverlayItem item = getItem(index);
			   mCurItem = item;
			   CurrentIndex = index;
			   showHideView();
			   pao = getLayoutInflater().inflate(R.layout.map_high_light_location_icon, null);
			   pao.findViewById(R.id.location_icon).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The null check makes a second click harmless once the view has been
						// removed.
						if(pao != null){
							hideHideView();
							mMapView.removeView(pao);
							pao = null;
						}
					}
				});
			   mMapView.addView(pao,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT
					   , mCurItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
                return true;    
           }       
		    @Override
		   public boolean onTap(GeoPoint pt, MapView mMapView) {		       
			   if(pao != null){
				   mMapView.removeView(pao);
					pao = null;
			   }
			   hideHideView();
		      return false;    
		   }
    }    	
	/**
	 * Only the reverse-geocode result is used; the other search callbacks are left empty.
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo mkai, int arg1) {
			// The result is null when the lookup fails, and then myAddress keeps its previous
			// value.
			if (mkai != null) {
    			Toast.makeText(InternetCafeMapModelActivity.this, "地址："+mkai.strAddr, Toast.LENGTH_SHORT).show();
    			myAddress = mkai.strAddr;
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}   
		 
	}
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the manager, and the static field is set to null so
		// later lifecycle calls skip it.
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() { 
		// Pausing the view and stopping the manager is mirrored in onResume, which resumes the
		// view and starts the manager again.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() { 
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}
}
