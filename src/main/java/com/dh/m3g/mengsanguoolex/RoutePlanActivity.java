/*
 * Plans a route from the user's position to a chosen internet cafe, draws it on a Baidu map and
 * lets the user step through it. onCreate reads the start and end points, city and a list index
 * from the intent extras, connects MKSearch to MySearchListener, then checks the third radio
 * button, which starts a walking search. Each radio button runs a bus, driving or walking search
 * behind a progress dialog. The matching listener callback clears the map, draws the first plan,
 * stores the result and shows its first step. The next/pre buttons then move nodeIndex through
 * route steps or bus overlay items, and mWay tells them which stored result to read.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.data.InternetCafeEntity;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class RoutePlanActivity extends BaseActivity {
	private String cachFile = "internetcafe_cachfile";
	/**
	 * Position in the shared cafe list, read from the "id" extra and used to pick mIce.
	 */
	private int internetcafeId = -1;
	InternetCafeEntity mIce = null;
	private List<InternetCafeEntity> list = null;
	private Button mSearch;
	private ProgressDialog progressdialog;
	MKSearch mMKSearch = null;
	private BMapManager mBMapMan = null;
	private MyRouteMapView mMapView = null;
	private MKDrivingRouteResult mkDrive;
	private MKTransitRouteResult mkTransite;
	private MKWalkingRouteResult mkWalk;
	/**
	 * -1 until a mode is chosen; 0 is bus, 1 is driving, 2 is walking. It is set before the search
	 * is sent, so the next/pre handlers read the result of the most recently chosen mode.
	 */
	private int mWay = -1;
	private int mCurrentView = 0;
	private RadioGroup mGroup;
	private RadioButton one;
	private RadioButton two;
	private RadioButton three;
	private ListView busListView;
	// 公交车路线覆盖物
	TransitOverlay transit = null;
	MapController mMapController;
	/**
	 * Index of the step or bus item currently shown. It stays -2 until a search result arrives,
	 * and the next/pre guards return while it is below -1, so the buttons do nothing before the
	 * first result.
	 */
	private int nodeIndex = -2;
	private Button next;
	private Button pre;
	private PopupOverlay pop = null;
	private Bitmap bm;
	private String city;
	private GeoPoint start;
	private GeoPoint end;
	private String startAddress;
	private String endAddress;
	private ImageView BtnReturn;
	private TextView descTv;
	private ImageView wayIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the map manager held statically by InternetCafeMapModelActivity; onPause and
		// onResume stop and start this shared instance and skip it when null.
		mBMapMan = InternetCafeMapModelActivity.mBMapMan;
		
		setContentView(R.layout.route_planning_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		bm= BitmapFactory.decodeResource(this.getResources(), R.drawable.map_ic_position);
		if(list==null) {
			// The cafe list is shared statically with AInternetCafeActivity and is indexed by the
			// "id" extra below.
			list = AInternetCafeActivity.list;
		}
		mMapView = (MyRouteMapView) findViewById(R.id.route_planning_mapview);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		
		mMapController.setZoom(14);
		
		Bundle bundle = getIntent().getExtras();
		startAddress = bundle.getString("myLocation");
		endAddress = bundle.getString("goto");
		city = bundle.getString("city");
		double latitude = bundle.getDouble("latitude");
		double longitude = bundle.getDouble("longitude");
		
		// GeoPoint takes integer coordinates in millionths of a degree, so the doubles are
		// truncated and must already be in that scale, e.g. 39915000 for 39.915°.
		start = new GeoPoint((int) latitude, (int) longitude);
		
		// The destination is read with getInt, so the caller stores these extras as ints; the
		// double is only an intermediate before the cast back to int.
		double latitude1 = bundle.getInt("latitude1");
		double longitude1 = bundle.getInt("longitude1");
		
		end = new GeoPoint( (int) (latitude1), (int)( longitude1));
		internetcafeId = bundle.getInt("id");
		// The "id" extra is used directly as a list position, so it must lie within the list's
		// bounds.
		mIce = list.get(internetcafeId);
		
		mMKSearch = new MKSearch();
		// Search results arrive asynchronously through MySearchListener. init must therefore run
		// before any radio button can trigger a search.
		mMKSearch.init(mBMapMan, new MySearchListener());
		
		setView();
		// The dialog must exist before the button is checked on the next line, because checking
		// fires the radio listener, which shows it.
		progressdialog = new ProgressDialog(RoutePlanActivity.this);

		// Checking the third button triggers onCheckedChanged, so the screen opens with a walking
		// search already in flight.
		three.setChecked(true);
	}

	private void setView(){
		mSearch = (Button) findViewById(R.id.route_planning_search);
		mGroup = (RadioGroup) findViewById(R.id.route_planning_radiogroup);
		one = (RadioButton) findViewById(R.id.route_planning_one);
		two = (RadioButton) findViewById(R.id.route_planning_two);
		three = (RadioButton) findViewById(R.id.route_planning_three);
		BtnReturn = (ImageView) findViewById(R.id.route_planning_return);
		descTv = (TextView) findViewById(R.id.route_plan_description);
		wayIv = (ImageView) findViewById(R.id.route_plan_way);
		
		BtnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Every branch records the mode, shows a cancelable spinner, builds plan nodes from start
		// and end, and starts the search; drawing happens later in the listener callback.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == one.getId()) {
					mWay = 0;
					progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressdialog.setTitle("请稍后...");
					progressdialog.setMessage("搜索ing...");
					progressdialog.setCancelable(true);
					progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
						}
					});
					progressdialog.show();
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = start;// 定位点
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = end;// 终点
					mMKSearch.setDrivingPolicy(0);
					// Bus search needs the city name from the extras; the driving and walking
					// searches pass null for their city arguments.
					mMKSearch.transitSearch(city, stNode, enNode);
				} else if (checkedId == two.getId()) {
					mWay = 1;
					progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressdialog.setTitle("请稍后...");
					progressdialog.setMessage("搜索ing...");
					progressdialog.setCancelable(true);
					progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
						}
					});
					progressdialog.show();
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = start;// 定位点
					stNode.name = "我的位置";
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = end;// 终点
					enNode.name = endAddress;
					mMKSearch.setDrivingPolicy(0);
					mMKSearch.drivingSearch(null, stNode, null, enNode);
				}
				// This is a separate if rather than else-if, but the button ids differ, so at most
				// one branch runs for a change.
				if (checkedId == three.getId()) {
					mWay = 2;
					progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressdialog.setTitle("请稍后...");
					progressdialog.setMessage("搜索ing...");
					progressdialog.setCancelable(true);
					progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
						}
					});
					progressdialog.show();
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = start;// 定位点
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = end;// 终点
					mMKSearch.setDrivingPolicy(0);
					mMKSearch.walkingSearch(null, stNode, null, enNode);

				}
			}

		});
		mSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				guideUser();

			}
		});
		
		// The popup overlay must exist before any search callback, since every callback calls
		// pop.hidePop and, on success, pop.showPopup.
		createPaopao();
		next=(Button) findViewById(R.id.route_planning_next);
		pre=(Button) findViewById(R.id.route_planning_pre);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Driving and walking steps come from the first route of the first plan in the
				// stored result, indexed 0 to getNumSteps()-1.
				if(mWay==1 || mWay==2){
					MKRoute route = null;
					if (mWay==1) {
						if (mkDrive != null) {
							route= mkDrive.getPlan(0).getRoute(0);
						}
					}else{
						route= mkWalk.getPlan(0).getRoute(0);
					}
					
					
					if (nodeIndex < -1 || route == null 
							|| nodeIndex >= route.getNumSteps())	
						return ;
					
					// Standing on the second-to-last step means this click reaches the last one,
					// so next is hidden. For example, with 5 steps, index 3 advances to 4 and next
					// disappears.
					if(nodeIndex==route.getNumSteps()-2){
						next.setVisibility(View.INVISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					else{
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					if (nodeIndex < route.getNumSteps()-1) {
						
						nodeIndex++;	
				        mMapView.getController().animateTo(route.getStep(nodeIndex).getPoint());  
						descTv.setText(route.getStep(nodeIndex).getContent());
						setImageWay(descTv.getText().toString());
						pop.showPopup(bm,route.getStep(nodeIndex).getPoint(), 5);
					}
				}else{
					// Bus navigation walks the overlay's items but stops at size-2, so the final
					// item is never reached by next.
					if (mWay != 0 || nodeIndex < -1 || transit == null 
							|| nodeIndex >= transit.getAllItem().size()-1)	
						return ;
					// For example, with 6 items the reachable indices run up to 4. At index 3 this
					// click moves to 4, so next is hidden.
					if(transit.getAllItem().size()-3==nodeIndex){
						next.setVisibility(View.INVISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					else{
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					if(nodeIndex < transit.getAllItem().size()-2) {
						nodeIndex++;
						mMapView.getController().animateTo(transit.getItem(nodeIndex).getPoint());  
						descTv.setText(transit.getItem(nodeIndex).getTitle());
						setImageWay(descTv.getText().toString());
						pop.showPopup(bm,transit.getItem(nodeIndex).getPoint(), 5);
					}
				}
			}
		});
		
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mWay==1 || mWay==2){
					MKRoute route = null;
					if (mWay==1) {
						if (mkDrive != null) {
							route= mkDrive.getPlan(0).getRoute(0);
						}
					}else{
						route= mkWalk.getPlan(0).getRoute(0);
					}
					
					
					if (nodeIndex < -1 || route == null 
							|| nodeIndex >= route.getNumSteps())	
						return ;
					
					// Stepping back from index 1 lands on index 0, the first step, so pre is
					// hidden.
					if(nodeIndex==1){
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.INVISIBLE);
					}
					else{
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					if (nodeIndex > 0) {
						nodeIndex--;
				        mMapView.getController().animateTo(route.getStep(nodeIndex).getPoint());  
						descTv.setText(route.getStep(nodeIndex).getContent());
						setImageWay(descTv.getText().toString());
						pop.showPopup(bm,route.getStep(nodeIndex).getPoint(), 5);
					}
					
				}else{
					// Bus items are read from the same TransitOverlay that onGetTransitRouteResult
					// stored in transit; the guard returns when no bus result is active.
					if (mWay != 0 || nodeIndex < -1 || transit == null 
							|| nodeIndex >= transit.getAllItem().size())	
						return ;
					if(nodeIndex==1){
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.INVISIBLE);
					}
					else{
						next.setVisibility(View.VISIBLE);
						pre.setVisibility(View.VISIBLE);
					}
					if(nodeIndex > 0) {
						nodeIndex--;
						mMapView.getController().animateTo(transit.getItem(nodeIndex).getPoint());  
						descTv.setText(transit.getItem(nodeIndex).getTitle());
						setImageWay(descTv.getText().toString());
						pop.showPopup(bm,transit.getItem(nodeIndex).getPoint(), 5);
					}
				}
			}
		});
		
	}
	/*创建PopupOverlay，点击泡泡时输出日志*/
	public void createPaopao(){
		/* 1、创建pop监听 */
		PopupClickListener popListener = new PopupClickListener() {
		
			@Override
			public void onClickedPopup(int index) {
				Log.v("click","clickapoapo");
			}
		};
		// The popup is drawn on mMapView. Its click listener only logs, so tapping it has no other
		// effect.
		pop =new PopupOverlay(mMapView,popListener);
		/* 2、将pop保存到MyRouteMapView的静态变量中（MyRouteMapView在布局文件中，不便用参数传递），
		 * 以便触摸事件到来时可以对泡泡进行操作 */
		MyRouteMapView.pop = pop;
	}

	
	/**
	 * Hands the start and end points to the Baidu Maps app for turn-by-turn navigation; any
	 * exception from the launch is reported as a dialog asking the user to install that app.
	 */
	private void guideUser(){
		NaviPara para = new NaviPara();
		para.startPoint = start;
		para.startName = "从这里开始";
		para.endPoint = end;
		para.endName = "到这里结束";
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, RoutePlanActivity.this);
		} catch (Exception e) {
			new AlertDialog.Builder(this)
			.setTitle("提示！")
			.setMessage("安装百度地图客户端才能时候导航功能！")
			.setPositiveButton("确定", null).show();
		}
	}
	
	// 继承MKSearchListener类，用于处理返回结果
	public class MySearchListener implements MKSearchListener {

		public void onGetAddrResult(MKAddrInfo result, int error) {
			// Callbacks for searches this screen does not use only dismiss the spinner.
			if (progressdialog != null)
				progressdialog.cancel();
		}

		public void onGetBusDetailResult(MKBusLineResult result, int error) {
			if (progressdialog != null)
				progressdialog.cancel();
		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			if (progressdialog != null){
				progressdialog.cancel();
			}
			// Every route callback first hides the popup, recentres on the start and clears all
			// overlays, so the previous mode's route and marker do not stay on the map.
			pop.hidePop();
			mMapController.setCenter(start);
			// 清楚地图上已有的所有Overlay
			mMapView.getOverlays().clear();

			// A null result hides both navigation buttons and the direction icon, and puts the
			// failure text in the description. nodeIndex keeps its previous value.
			if (res == null) {
				Toast.makeText(RoutePlanActivity.this, "对不起，驾车路线规划失败！",
						Toast.LENGTH_SHORT).show();

				next.setVisibility(View.INVISIBLE);
				pre.setVisibility(View.INVISIBLE);
				descTv.setText("对不起，驾车路线规划失败！");
				wayIv.setVisibility(View.INVISIBLE);
				return;
			} else {
				// 保存驾车路线规划结果
				mkDrive = res;
				RouteOverlay routeOverlay = new RouteOverlay(
						RoutePlanActivity.this, mMapView);
				// Only the first route of the first plan is drawn; next and pre read the same
				// route, so the steps they show match the drawing.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上

				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);


				// Driving navigation starts on step 0 with pre hidden; next then advances from
				// here.
				nodeIndex = 0;
				MKRoute route = mkDrive.getPlan(0).getRoute(0);
				mMapView.getController().animateTo(route.getStep(0).getPoint());
				next.setVisibility(View.VISIBLE);
				pre.setVisibility(View.INVISIBLE);
				descTv.setText(route.getStep(0).getContent());
				setImageWay(descTv.getText().toString());
				pop.showPopup(bm, route.getStep(0).getPoint(), 5);
			}
		}

		public void onGetPoiResult(MKPoiResult result, int type,
				int error) {
			if (progressdialog != null)
				progressdialog.cancel();
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

			if (progressdialog != null)
				progressdialog.cancel();

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res,
				int error) {
			// 起乘公交车
			if (progressdialog != null)
				progressdialog.cancel();
			pop.hidePop();
			mMapController.setCenter(start);
			// 清楚地图上已有的所有Overlay
			mMapView.getOverlays().clear();

			if (res == null) {
				Toast.makeText(RoutePlanActivity.this, "对不起，公交路线规划失败！",
						Toast.LENGTH_SHORT).show();
				next.setVisibility(View.INVISIBLE);
				pre.setVisibility(View.INVISIBLE);
				descTv.setText("对不起，公交路线规划失败！");
				wayIv.setVisibility(View.INVISIBLE);
				return;
			} else {
				// 保存公交路线规划结果
				mkTransite = res;
				// A new TransitOverlay is built for each result and later saved in transit for the
				// next/pre handlers.
				TransitOverlay routeOverlay = new TransitOverlay(
						RoutePlanActivity.this, mMapView);
				MKTransitRoutePlan plan = res.getPlan(0);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(plan);

				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);

				// Bus display skips item 0 and opens on item 1. The text is prefixed with "从起点"
				// and the route tip, which makes setImageWay choose the origin icon.
				nodeIndex = 0;
				transit = routeOverlay;
				String mDescTv = "从起点" + plan.getRoute(0).getTip();
				// With fewer than 3 overlay items nothing is shown and nodeIndex stays 0. For
				// example, with 5 items, index 0 moves to 1 and the step text is set.
				if (nodeIndex < transit.getAllItem().size() - 2) {
					nodeIndex++;
					mMapView.getController().animateTo(
							transit.getItem(nodeIndex).getPoint());
					descTv.setText(mDescTv
							+ ","
							+ transit.getItem(nodeIndex).getTitle());
					setImageWay(descTv.getText().toString());
					next.setVisibility(View.VISIBLE);
					pre.setVisibility(View.INVISIBLE);
					pop.showPopup(bm, transit.getItem(nodeIndex).getPoint(), 5);
				}
			}
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {
			// 步行路线
			if (progressdialog != null)
				progressdialog.cancel();
			pop.hidePop();
			mMapController.setCenter(start);
			// 清楚地图上已有的所有Overlay
			mMapView.getOverlays().clear();

			if (res == null) {
				Toast.makeText(RoutePlanActivity.this, "对不起，步行路线规划失败！",
						Toast.LENGTH_SHORT).show();
				next.setVisibility(View.INVISIBLE);
				pre.setVisibility(View.INVISIBLE);
				descTv.setText("对不起，步行路线规划失败！");
				wayIv.setVisibility(View.INVISIBLE);
				return;
			} else {
				// 保存步行路线规划结果
				mkWalk = res;
				RouteOverlay routeOverlay = new RouteOverlay(
						RoutePlanActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);

				nodeIndex = 0;
				// The plan is null-checked before use; if it is missing, the route stays drawn but
				// no step is shown.
				MKRoutePlan plan = null; 
				if (mkWalk != null) {
					plan = mkWalk.getPlan(0);
				}
				if (plan != null) {
					MKRoute route = plan.getRoute(0);
					mMapView.getController().animateTo(
							route.getStep(0).getPoint());
					descTv.setText(route.getStep(0).getContent());
					setImageWay(descTv.getText().toString());
					// Walking also opens on step 0, so only next is visible.
					next.setVisibility(View.VISIBLE);
					pre.setVisibility(View.INVISIBLE);
					pop.showPopup(bm, route.getStep(0).getPoint(), 5);
				}

			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
			if (progressdialog != null)
				progressdialog.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		// 释放百度地图的SDK
		mMapView.destroy();
		if (pop != null) {
			// MyRouteMapView keeps the popup in a static field, so it is cleared here to stop the
			// view class holding this destroyed activity's overlay.
			MyRouteMapView.pop = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pausing the view and the shared manager stops map work while the screen is hidden;
		// onResume restarts both.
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
	
	private void goBack(){
		this.finish();
	}
	
	/**
	 * Picks the direction icon by keyword, and the first match wins. "从起点" is checked first, then
	 * left, right, straight and end. For example, "左转后直行" shows the left arrow because left is
	 * tested before straight. Text matching no keyword hides the icon.
	 */
	private void setImageWay(String text){
		if((text==null) || (text.length()==0)){
			wayIv.setVisibility(View.GONE);
		}else{
			wayIv.setVisibility(View.VISIBLE);
		}
		if(text.indexOf("从起点")!=-1){
			wayIv.setImageResource(R.drawable.map_ic_origin);
		}else if((text.indexOf("左转")!=-1) || (text.indexOf("左前方")!=-1)){
			wayIv.setImageResource(R.drawable.map_ic_left);
		}else if((text.indexOf("右转")!=-1) || (text.indexOf("右前方")!=-1)){
			wayIv.setImageResource(R.drawable.map_ic_right);
		}else if((text.indexOf("直走")!=-1) || (text.indexOf("直行")!=-1)){
			wayIv.setImageResource(R.drawable.map_ic_forward);
		}else if(text.indexOf("到达终点")!=-1){
			wayIv.setImageResource(R.drawable.map_ic_end);
		}
		else{
			wayIv.setVisibility(View.GONE);
		}
	}

}
