/*
 * Shows one user's posts on two switchable tabs: a friend-circle feed of microdream entries and a
 * graffiti feed. AutoListView pull-to-refresh and load-more callbacks pick the refresh or load
 * method for the active tab (isGraffiti). Each request runs in a GetJSONDataTask whose callback
 * posts the raw JSON to mHandler, which parses it and then rebuilds or extends the adapter on the
 * main thread. The friend-circle tab is filled only when the viewer and the shown user are
 * friends. The static list, friend map and instance reference are shared with other classes
 * through static getters, and mHandler is registered under this class name so other code can post
 * messages to it.
 */
package com.dh.m3g.graffiti;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.application.Configs;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMInfoAll;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.friendcircle.FriendCircleActivity;
import com.dh.m3g.friendcircle.MyAlbumListAdapter;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友的动态！
 * 
 *
 */
public class MyDynamicActivity extends MyDynamicActivityBase implements AutoListView
		.OnListScrollListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener{

	/**
	 * 刷新
	 */
	public static final int MSG_REFRESH = 1;
	/**
	 * 加载
	 */
	public static final int MSG_LOADMORE = 2;
	/**
	 * 删除微梦
	 */
	public static final int MSG_DELETE_WM = 3;
	/**
	 * alogin get tata success
	 */
	public static final int MSG_GET_WM_FOR_LOGIN = 4;

	/**
	 * 更新view评论回复
	 */
	public static final int MSG_UPDATE_VIEW_COMMENT = 5;

	/**
	 * 更新view关注
	 */
	public static final int MSG_UPDATE_VIEW_ATTENTION = 6;
	
	/**
	 * 更新view点赞
	 */
	public static final int MSG_UPDATE_VIEW_PRAISE = 7;
	
	/**
	 * Carries a Serializable "graffiti" item; the handler removes the entry with the same id from
	 * both the parsed response and the graffiti adapter's list.
	 */
	public static final int MSG_DELETE_GRAFFITI_RET = 8;
	
	/**
	 * Posted by the refreshGraffiti callback with the response JSON under "result".
	 */
	public static final int MSG_REFRESH_GRAFFITI = 11;
	
	/**
	 * Posted by the loadMoreGraffiti callback with the response JSON under "result".
	 */
	public static final int MSG_LOADMORE_GRAFFITI = 22;
	
	
	/**
	 * 微梦列表
	 */
	private static List<MicroDreamEntity> listMicroDream = null;
	/**
	 * 好友列表永久存储列表
	 */
	private static HashMap<String, FriendListEntity> mFriendsMap = new HashMap<String, FriendListEntity>();
	/**
	 * 返回按钮
	 */
	private ImageView btnReturn;
	/**
	 * m3g自定义的listview
	 */
	private AutoListView m3glvMyAlbum;
	/**
	 * 微梦适配器
	 */
	private MyAlbumListAdapter mFriendcricleAdapter = null;
	/**
	 * 服务器线程
	 */
	private ClientServerThread clientServer;
	/**
	 * 微梦请求key值
	 */
	private String wmKey;
	/**
	 * Graffiti-tab adapter. It stays null until the first graffiti refresh succeeds, and switching
	 * back to the graffiti tab reuses it instead of fetching again.
	 */
	private GraffitiListAdapter mfcAdapter;
	/**
	 * Shown while the logged-in user's record is still missing and while a location fix is
	 * pending; MSG_GET_WM_FOR_LOGIN and the location callback dismiss it.
	 */
	private M3GWaitingProgressDialog waitDg;
	/**
	 * 刷新标志
	 */
	private boolean isFreshing;
	/**
	 * 加载标志
	 */
	private boolean isLoading;
	/**
	 * 登陆标志
	 */
	private boolean isLogin;
	private BSDataBaseOperator dbOperator;
	/**
	 * The user whose posts are shown: either the user named by the "uid" extra or the logged-in
	 * user, resolved in initData.
	 */
	private FriendListEntity mUser;
	/**
	 * Points to the live instance between initStatic and onDestroy, so getMyAlbumActivity returns
	 * null when no instance is alive.
	 */
	private static MyDynamicActivity myAlbumActivity = null;
	private TextView tvSubmit;
	/** 来自那里  */
	private String mFrom = "unknow";
	/**
	 * When it equals "graffiti", the screen opens on the graffiti tab.
	 */
	private String mTag = null;
	private EditText etId;
	private ImageView ivNotFriendNote;
	private ImageView ivReturn;
	private TextView tvMenuGraffiti;
	private TextView tvMenuFriendcircle;
	
	
	private View tvMenuGraffitiRedbar;
	private View tvMenuFriendcircleRedbar;
	/**
	 * Parsed graffiti data. A refresh replaces it with a fresh object, while load-more parses into
	 * the same object with append set to true, and makeListData rebuilds the adapter list from the
	 * whole accumulated data.
	 */
	private GetGraffitiReturn mGetGraffitiReturn;
	
	/**
	 * Marks the active tab; onRefresh and onLoad dispatch on it.
	 */
	private boolean isGraffiti = false;
	
	/** 是好友标志，-1，还未查询; 0，不是好友；1，是好友  */
	private int isFriendFlag = -1;
	/**
	 * The last page loaded for each tab. A refresh requests page 0, load-more increments before
	 * sending, and a failed load-more decrements it again, so a failed page is requested again
	 * next time.
	 */
	private int mPageIndexFriendcircle;
	private int mPageIndexGraffiti;
	
	/**
	 * Closes at once for a logged-out user and sets nothing else up. Otherwise mHandler is
	 * registered under this class name before init starts any request; onDestroy removes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_mydynamic);
		isLogin = UserInfoPreference.isLogin(this);
		if(!isLogin){
			finish();
		}else{
			ManageHandler.addHandler(MyDynamicActivity.class.getName(), mHandler);
			initStatic();
			init();
		}
	}
	/**
	 * 初始化static值
	 */
	private void initStatic(){
		// The map is static and outlives earlier instances, so it is emptied before initData
		// refills it from the contact cache.
		mFriendsMap.clear();
		myAlbumActivity = this;
	}
	/**
	 * 初始化
	 */
	private void init(){
		// On KitKat and later, makes the status bar translucent and tints it with the frame
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
		}

		mPageIndexFriendcircle = 0;
		mPageIndexGraffiti = 0;
		dbOperator = new BSDataBaseOperator(this);
		waitDg = new M3GWaitingProgressDialog(this);
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("from")){
				mFrom = intent.getStringExtra("from");
			}
			if(intent.hasExtra("tag")){
				mTag = intent.getStringExtra("tag");
			}
		}
		
		// The tag must match exactly; any other tag, or none, starts on the friend-circle tab.
		if (mTag != null && mTag.equals("graffiti")) {
			isGraffiti = true;
		}
		
		btnReturn = (ImageView)findViewById(R.id.friendcircle_myalbum_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onExit();
			}
		});
		
		ivNotFriendNote = (ImageView)findViewById(R.id.mydynamic_not_friend_note);
		
		tvMenuGraffitiRedbar = findViewById(R.id.dynimic_graffiti_redbar);
		tvMenuFriendcircleRedbar = findViewById(R.id.dynimic_friendcircle_redbar);
		
		tvMenuGraffiti = (TextView) findViewById(R.id.dynimic_graffiti);
		tvMenuFriendcircle = (TextView) findViewById(R.id.dynimic_friendcircle);
		// The not-a-friend note applies only to the friend-circle tab.
		if (isGraffiti) {
			ivNotFriendNote.setVisibility(View.GONE);
		}
		
		tvMenuGraffiti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Runs only when actually switching. A loaded graffiti adapter is reattached as it
				// was; otherwise page 0 is fetched and MSG_REFRESH_GRAFFITI attaches the adapter.
				if (!isGraffiti) {
					isGraffiti = true;
					ivNotFriendNote.setVisibility(View.GONE);
					tvMenuGraffitiRedbar.setVisibility(View.VISIBLE);
					tvMenuFriendcircleRedbar.setVisibility(View.INVISIBLE);
					
					if (mfcAdapter != null) {
						m3glvMyAlbum.setAdapter(mfcAdapter);
					} else {
						mPageIndexGraffiti = 0;
						refreshGraffiti();
					}
					// Active tab text is red (230, 74, 66) and the inactive one grey (66, 66, 66);
					// the other click handler does the reverse.
					tvMenuFriendcircle.setTextColor(Color.rgb(66, 66, 66));
					tvMenuGraffiti.setTextColor(Color.rgb(230, 74, 66));
				}
			}
		});
		tvMenuFriendcircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (isGraffiti) {
					isGraffiti = false;
					
					// -1 means initData has not run yet, because user info is still loading. In
					// that case only the tab highlight changes and the list keeps its current
					// adapter.
					if (isFriendFlag != -1) {
						if (isFriendFlag == 1) {
							ivNotFriendNote.setVisibility(View.GONE);
							if (mFriendcricleAdapter != null) {
								m3glvMyAlbum.setAdapter(mFriendcricleAdapter);
							} else {
								// First visit for a friend: the adapter is built from the local
								// database cache and shown at once, then the server refresh runs,
								// and MSG_REFRESH replaces the adapter when data arrives.
								mPageIndexFriendcircle = 0;
								initLocalShowing();
								m3glvMyAlbum.setAdapter(mFriendcricleAdapter);
								refreshFriendCircle();
							}
						} else {
							// For a non-friend only the note is shown; no friend-circle data is
							// requested and the list adapter is left as it is.
							ivNotFriendNote.setVisibility(View.VISIBLE);
						}
					}

					tvMenuGraffitiRedbar.setVisibility(View.INVISIBLE);
					tvMenuFriendcircleRedbar.setVisibility(View.VISIBLE);
					tvMenuGraffiti.setTextColor(Color.rgb(66, 66, 66));
					tvMenuFriendcircle.setTextColor(Color.rgb(230, 74, 66));
					
				}
			}
		});

		// Sets the initial tab colours for the friend-circle start.
		if (!isGraffiti) {
			tvMenuGraffiti.setTextColor(Color.rgb(66, 66, 66));
			tvMenuFriendcircle.setTextColor(Color.rgb(230, 74, 66));
		}
		
		m3glvMyAlbum = (AutoListView)findViewById(R.id.friendcircle_myalbum_listview);

		m3glvMyAlbum.setOnRefreshListener(this);
		m3glvMyAlbum.setOnLoadListener(this);
		m3glvMyAlbum.setOnListScrollListener(this);
		// Universal Image Loader keeps loading images during a slow scroll but pauses while the
		// list flings (pauseOnScroll false, pauseOnFling true).
		m3glvMyAlbum.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,m3glvMyAlbum));

		// The static list is replaced on each create; MSG_REFRESH and MSG_LOADMORE fill it, and
		// getListMicroDream exposes it.
		listMicroDream = new ArrayList<MicroDreamEntity>();
		try{
			// Without cached user info, the login user's record is read from the database. If it
			// is found, data loads now. If not, the waiting dialog stays up and initData runs
			// later on MSG_GET_WM_FOR_LOGIN. Any exception unregisters the handler and closes the
			// screen.
			if(UserManager.user == null){
				try{
					if(UserManager.loginUser == null){
						UserManager.init(this, null);
					}
					User user = dbOperator.getUserById(UserManager.loginUser.getUid());
					if(user != null){
						UserManager.fillManagerUserInfo(user);
						initData();
					}else{
						waitDg.show(getString(R.string.friendcircle_notice_loading), false, false);
					}
				}catch(Exception e){
					e.printStackTrace();
					ManageHandler.removeHandler(MyDynamicActivity.class.getName());
					finish();
				}
			}else{
				initData();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Depends on the login user being set. Fills mFriendsMap from the cached contact list,
	 * resolves mUser and the friend flag, and then issues the first request for the active tab.
	 */
	private void initData(){
		wmKey = ClientData.getWmkey();
		clientServer = M3GService.getCsThread();
		List<FriendListEntity> cacheData = dbOperator.getContactList();
		for(int i = 0; i < cacheData.size(); i++){
			FriendListEntity user = cacheData.get(i);
			mFriendsMap.put(user.getUid(), user);
		}
		Bundle bundle = getIntent().getExtras();
		// When the user is not among cached contacts, a FriendListEntity is built from the intent
		// extras and added to the map, so feed entries by that uid can find their author.
		if(bundle != null && bundle.containsKey("uid")){
			// alogin get user
			mUser = mFriendsMap.get(bundle.getString("uid"));
			if(mUser == null){
				mUser = new FriendListEntity(new User(bundle));
				mFriendsMap.put(mUser.getUid(), mUser);
			}
		}else{
			// my alum
			mUser = mFriendsMap.get(UserManager.loginUser.getUid());
		}

		// The title changes only when the shown user is the logged-in user.
		if(mUser.getUid().equals(UserManager.loginUser.getUid())){
			((TextView)findViewById(R.id.friendcircle_myalbum_title)).setText("我的动态");
		}
		// Friendship comes from the local database only, and this flag decides whether the
		// friend-circle tab is loaded or shows the note.
		if (dbOperator.isFriend(UserManager.loginUser.getUid(), mUser.getUid())) {
			isFriendFlag = 1;
		} else {
			isFriendFlag = 0;
		}
		
		M3GLOG.logD(GraffitiActivity.class.getName(), "isFriendFlag=" + isFriendFlag, "cjj");
		
		// On the friend-circle tab, cached data is shown first and then refreshed, and only for
		// friends.
		if (isGraffiti) {
			mPageIndexGraffiti = 0;
			refreshGraffiti();
		} else {
			mPageIndexFriendcircle = 0;
			if (isFriendFlag == 1) {
				initLocalShowing();
				m3glvMyAlbum.setAdapter(mFriendcricleAdapter);
				refreshFriendCircle();
			}
		}
	}

	
	/**
	 * 声明LocationClient类
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Delivers fixes started by initAndGetLocation; destroyLocationClient unregisters it.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Start at 0 and are overwritten by a good fix or from Configs.mBDLocation in
	 * refreshGraffitiView; the graffiti adapter receives them.
	 */
	private double mLongitude = 0;
    private double mLatitude = 0;
    private boolean isLocationOk = false;
	
    /**
     * Creates the location client on the application context, asks for a high-accuracy fix in
     * bd09ll coordinates with an address, and shows the waiting dialog. It calls requestLocation
     * when the client is already started and start otherwise. The result arrives in
     * MyLocationListener.onReceiveLocation.
     */
    private void initAndGetLocation() {
    	M3GLOG.logI(getClass().getName(), "initAndGetLocation", "cjj");
    	mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
    	mLocationClient.registerLocationListener(myListener);    //注册监听函数
    	
    	LocationClientOption option = new LocationClientOption();
    	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
    	option.setCoorType("bd09ll");				//返回的定位结果是百度经纬度，默认值gcj02
    	option.setIsNeedAddress(true);
    	mLocationClient.setLocOption(option);
    	
    	waitDg.show(false, false);
    	if (mLocationClient.isStarted()) {
    		mLocationClient.requestLocation();
		}else {
			mLocationClient.start();
		}
	}
    
	/**
	 * Handles one fix: it stores the coordinates, keeps a good fix in Configs.mBDLocation, and
	 * reloads the graffiti feed so distances use the new position.
	 */
	public class MyLocationListener implements BDLocationListener {
 	    
		@Override
	    public void onReceiveLocation(BDLocation location) {
	    	// Dismissed first so the dialog also closes on the null-location path.
	    	waitDg.dismiss();
	        if (location == null) {
	        	M3GLOG.logW(getClass().getName(), "location == null", "cjj");
	        	isLocationOk = false;
	        	Toast.makeText(MyDynamicActivity.this, getString(R.string.network_gps_failed_notice), Toast.LENGTH_SHORT).show();
	        	return;
			} else {
				M3GLOG.logW(getClass().getName(), "location != null", "cjj");
			}
	        mLatitude = location.getLatitude();
	        mLongitude = location.getLongitude();
	        M3GLOG.logI(getClass().getName(), "mLongitude1=" + mLongitude, "cjj");
	        M3GLOG.logI(getClass().getName(), "mLatitude1=" + mLatitude, "cjj");
	        // Both values under 1e-7 count as no fix. For example, (0.0, 0.0) resets both to 0 and
	        // leaves isLocationOk false. Any other result is stored globally, where
	        // refreshGraffitiView reads it back.
	        if (mLatitude < 1e-7 && mLongitude < 1e-07) {
	        	isLocationOk = false;
	        	mLatitude = 0;
	        	mLongitude = 0;
			} else {
				Configs.mBDLocation = location;
				isLocationOk = true;
			}
	        String addr = location.getAddrStr(); //获取详细地址信息
	        M3GLOG.logD(GraffitiActivity.class.getName(), "经度Longitude=" + mLongitude + " 纬度Latitude=" + mLatitude + " address=" + addr, "cjj");
	        String province = location.getProvince();
	        String city = location.getCity();
	        String district = location.getDistrict();
	        String street = location.getStreet();
	        StringBuilder sbl = new StringBuilder();
	        if (district != null) {
				sbl.append(district).append(" ");
			}
	        if (street != null) {
	        	sbl.append(street);
			}
	        M3GLOG.logD(GraffitiActivity.class.getName(), "Province=" + province + " City=" + city + " District=" + district + " Street=" + street, "cjj");
	        // Runs on every non-null result, whether or not the fix was usable.
	        refreshGraffiti();
	    }
	}  
	
	
	/**
	 * Does nothing when no client was created, so onDestroy can call it unconditionally. It
	 * unregisters the listener before stopping, then drops the client.
	 */
	private void destroyLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	/**
	 * Builds the friend-circle adapter from locally cached posts, praises and comments, so content
	 * appears before the server refresh. An exception falls back to an adapter over the shared
	 * static list.
	 */
	private void initLocalShowing(){
		KDWMInfoAll kdwmInfoAll = new KDWMInfoAll();
		List<MicroDreamEntity> listMicroDreamLocal = new ArrayList<MicroDreamEntity>();
		String zoomImageUrl = UserInfoPreference.getZoomImageUrl(this, mUser.getUid());
		try{
			if(UserManager.loginUser != null && mUser != null){
				List<KDWMInfo> listKMInfo = dbOperator.getKDWMInfoList(UserManager.loginUser.getUid(),
						mUser.getUid(), 0);
				kdwmInfoAll.setKdwmInfoList(listKMInfo);
				String wmidParam = "";
				// Builds an SQL filter on wmid from the cached post ids. For ids a, b, c it
				// yields: and ([wmid]="a" or [wmid]="b" or [wmid]="c"). With no cached posts it
				// stays an empty string.
				if(listKMInfo != null && listKMInfo.size() > 0){
					wmidParam = "and ([wmid]=\"" + listKMInfo.get(0).getId() + "\"";
					for(int i = 1; i < listKMInfo.size(); i++){
						wmidParam += " or [wmid]=\"" + listKMInfo.get(i).getId() + "\"";
					}
					wmidParam += ")";
				}
				kdwmInfoAll.setKdwmPraiseList(dbOperator.getKDWMPraiseList(UserManager.loginUser.getUid(), wmidParam));
				kdwmInfoAll.setKdwmCommentList(dbOperator.getKDWMCommentList(UserManager.loginUser.getUid(), wmidParam));
				kdwmInfoAll.setImageUrl(zoomImageUrl);
				kdwmInfoAll.setTime(System.currentTimeMillis());
			}
		}catch(Exception e){
			e.printStackTrace();
			kdwmInfoAll = null;
		}finally{
			if(kdwmInfoAll != null){
				for(int i = 0; i < kdwmInfoAll.getKdwmInfoList().size(); i++){
					KDWMInfo kdwmInfo = kdwmInfoAll.getKdwmInfoList().get(i);
					MicroDreamEntity microDream = new MicroDreamEntity();
					// The author is null when their uid is not in mFriendsMap.
					microDream.setFriend(mFriendsMap.get(kdwmInfo.getUid()));
					microDream.setKdwmInfo(kdwmInfo);
					if(kdwmInfoAll.getKdwmPraiseList() != null){
						// Only the first praise record whose id matches the post is attached.
						for(KDWMPraise kdwmPraise : kdwmInfoAll.getKdwmPraiseList()){
							if(kdwmPraise.getId().equals(kdwmInfo.getId())){
								microDream.setKdwmPraise(kdwmPraise);
								break;
							}
						}
					}
					if(kdwmInfoAll.getKdwmCommentList() != null){
						List<KDWMComment> listKdwmComment = new ArrayList<KDWMComment>();
						// Comments are matched to the post by wmid and keep the order of the
						// cached list.
						for(int j = 0; j < kdwmInfoAll.getKdwmCommentList().size(); j++){
							KDWMComment kdwmComment = kdwmInfoAll.getKdwmCommentList().get(j);
							if(kdwmInfo.getId().equals(kdwmComment.getWmid())){
								listKdwmComment.add(kdwmComment);
							}
						}
						microDream.setKdwmCommentList(listKdwmComment);
					}
					listMicroDreamLocal.add(microDream);
				}
				// This adapter wraps a local list, not the static listMicroDream; MSG_REFRESH
				// later replaces it with one over the static list.
				mFriendcricleAdapter = new MyAlbumListAdapter(this, listMicroDreamLocal, true);
				// A non-empty preference URL for the shown user is used first.
				if(zoomImageUrl != null && zoomImageUrl.length() > 0){
					mFriendcricleAdapter.setImageUrl(zoomImageUrl);
				}else{
					mFriendcricleAdapter.setImageUrl(kdwmInfoAll.getImageUrl());
				}
				mFriendcricleAdapter.setNewTime(kdwmInfoAll.getTime());
				mFriendcricleAdapter.setUser(mUser);
			}else{
				mFriendcricleAdapter = new MyAlbumListAdapter(this, listMicroDream, true);
				mFriendcricleAdapter.setUser(mUser);
			}
		}
	}

	private void onExit(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private OnZoneBgSetterListener mZoneBgSetterListener = null;
	public void setZoneBgSetterListener(OnZoneBgSetterListener mZoneBgSetterListener) {
		this.mZoneBgSetterListener = mZoneBgSetterListener;
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the zone-background listener, when one is set; its boolean return
		// changes nothing here.
		if (mZoneBgSetterListener != null && mZoneBgSetterListener.onActivityResult(this, requestCode, resultCode, data)) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the handler and stops location updates before the activity is torn down; the
		// static instance reference is cleared last.
		ManageHandler.removeHandler(MyDynamicActivity.class.getName());
		destroyLocationClient();
		super.onDestroy();
		myAlbumActivity = null;
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is in flight. isFreshing is cleared when the refresh response is
		// handled.
		if(!isFreshing){
			M3GLOG.logI(getClass().getName(), "refresh..", "cjj");
			if (isGraffiti) {
				refreshGraffiti();
			} else {
				refreshFriendCircle();
			}
			
		}
	}

	@Override
	public void onLoad() {
		// Ignored while a load-more is in flight. isLoading is cleared when the load-more response
		// is handled.
		if(!isLoading){
			M3GLOG.logI(getClass().getName(), "loadmore..", "cjj");
			if (isGraffiti) {
				loadMoreGraffiti();
			} else {
				loadMoreWM();
			}
		}
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean deleteWM(String wmId, String right) {
		// Null arguments return false with no toast. The server delete goes through the client
		// thread, which is fetched from M3GService when not yet held. On success, the
		// friend-circle screen's handler, if registered, gets MSG_LOCAL_DELETE_WM with the id.
		// This screen's own list is changed by MSG_DELETE_WM.
		boolean isOk = false;
		if(wmId != null && right != null){
			M3GLOG.logI(getClass().getName(), "deleteWM ..");
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if(clientServer != null && clientServer.DelKDWM(wmId, right)){
				isOk = true;
				Handler handler = ManageHandler.getHandler(FriendCircleActivity.class.getName());
				if(handler != null){
					Message message = new Message();
					message.what = FriendCircleActivity.MSG_LOCAL_DELETE_WM;
					Bundle bundle = new Bundle();
					bundle.putString("wmid", wmId);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}else{
				Toast.makeText(this, getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
	}
	
	/**
	 * 微梦刷新
	 */
	private void refreshFriendCircle(){
		// Needs wmKey and mUser; otherwise nothing is sent and isFreshing is unchanged. It always
		// asks for page 0, and the page counter is reset when the response arrives.
		if(wmKey != null && mUser != null){
			isFreshing = true;
			String postData = "?op=wm_user_reflash&wmkey=" + wmKey + "&uid=" + UserManager.loginUser.getUid() +
					"&token=" + UserManager.loginUser.getToken() +
					"&id=" + mUser.getUid() +
					"&page=" + 0;
			// The token is masked before logging.
			M3GLOG.logI(getClass().getName(), "refreshFriendCircle postData="
					+ postData.replace("&token=" + UserManager.loginUser.getToken(), "&token=***"), "cjj");
			GetJSONDataTask getJSONTask = new GetJSONDataTask();
			getJSONTask.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + postData);
			getJSONTask.setTaskCallBack(new TaskCallBack() {

				@Override
				public void callBackResult(String resultData) {
					Message message = new Message();
					message.what = MSG_REFRESH;
					Bundle bundle = new Bundle();
					bundle.putString("result", resultData);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			});
			getJSONTask.start();
		}
	}

	/**
	 * 微梦加载更多
	 */
	private void loadMoreWM(){
		// Loads more only when more than two entries are listed. For example, with two entries
		// nothing is sent and isLoading stays false. After a refresh on page 0, the first load
		// asks for page 1.
		if(wmKey != null && (listMicroDream == null || listMicroDream.size() > 2)){
			isLoading = true;
			m3glvMyAlbum.showLoading();
			mPageIndexFriendcircle++;
			String postData = "?op=wm_user_reflash&wmkey=" + wmKey + "&uid=" + UserManager.loginUser.getUid() +
					"&token=" + UserManager.loginUser.getToken() +
					"&id=" + mUser.getUid() +
					"&page=" + mPageIndexFriendcircle;
			GetJSONDataTask getJSONTask = new GetJSONDataTask();
			M3GLOG.logI(getClass().getName(), "loadMoreWM postData.."
					+ postData.replace("&token=" + UserManager.loginUser.getToken(), "&token=***"), "cjj");
			getJSONTask.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + postData);
			getJSONTask.setTaskCallBack(new TaskCallBack() {

				@Override
				public void callBackResult(String resultData) {
					Message message = new Message();
					message.what = MSG_LOADMORE;
					Bundle bundle = new Bundle();
					bundle.putString("result", resultData);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			});
			getJSONTask.start();
		}
	}
	
	/**
	 * 涂鸦刷新
	 */
	private void refreshGraffiti(){

		// Unlike the friend-circle refresh, this has no guard on wmKey or mUser, so initData must
		// already have set mUser.
		isFreshing = true;
		
		String params = "get_graffiti";
		params += "&tg=" + mUser.getUid() + "&uid=" + UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&page=" + 0;

		GetJSONDataTask getJSONTask = new GetJSONDataTask();
		getJSONTask.setRequestUrl(NetResources.GRAFFITI_BASE_URL + params + NetResources.makeRequestParam(this));
		M3GLOG.logD(GraffitiActivity.class.getName(), "refreshGraffiti::" + NetResources.GRAFFITI_BASE_URL
				+ params.replace("&token=" + UserManager.loginUser.getToken(), "&token=***"), "cjj");
		getJSONTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String resultData) {
				Message message = new Message();
				message.what = MSG_REFRESH_GRAFFITI;
				Bundle bundle = new Bundle();
				bundle.putString("result", resultData);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
		getJSONTask.start();
	
	}
	
	/**
	 * 涂鸦加载更多
	 */
	private void loadMoreGraffiti(){
		// No list-size guard here. The page is advanced before the URL is built and rolled back in
		// the handler on failure.
		isLoading = true;
		m3glvMyAlbum.showLoading();
		mPageIndexGraffiti++;

		String params = "get_graffiti";
		params += "&tg=" + mUser.getUid() + "&uid=" + UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&page=" + mPageIndexGraffiti;
		
		GetJSONDataTask getJSONTask = new GetJSONDataTask();
		getJSONTask.setRequestUrl(NetResources.GRAFFITI_BASE_URL + params + NetResources.makeRequestParam(this));
		M3GLOG.logD(GraffitiActivity.class.getName(), "loadMoreWM::" + NetResources.GRAFFITI_BASE_URL
				+ params.replace("&token=" + UserManager.loginUser.getToken(), "&token=***"), "cjj");
		getJSONTask.setTaskCallBack(new TaskCallBack() {

			@Override
			public void callBackResult(String resultData) {
				Message message = new Message();
				message.what = MSG_LOADMORE_GRAFFITI;
				Bundle bundle = new Bundle();
				bundle.putString("result", resultData);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
		getJSONTask.start();

	}
	
	/**
	 * handler
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int i = 0;

			Bundle bundle = msg.getData();
			switch(msg.what){
			case MSG_REFRESH:
				String result = bundle.getString("result");
				M3GLOG.logI(getClass().getName(), "result=" + result, "cjj");
				KDWMInfoAll kdwmInfoAll = new KDWMInfoAll();

				// Success needs a parse plus at least one post. The static list is then cleared
				// and rebuilt, and a new adapter is attached. An empty or failed response keeps
				// the current list and shows the no-data state.
				if(kdwmInfoAll.initDataFromJSONString(result) && kdwmInfoAll.getKdwmInfoList() != null &&
						kdwmInfoAll.getKdwmInfoList().size() > 0){
					if(listMicroDream.size() > 0){
						mPageIndexFriendcircle = 0;
					}
					listMicroDream.clear();

					for(i = 0; i < kdwmInfoAll.getKdwmInfoList().size(); i++){
						KDWMInfo kdwmInfo = kdwmInfoAll.getKdwmInfoList().get(i);
						MicroDreamEntity microDream = new MicroDreamEntity();
						microDream.setFriend(mFriendsMap.get(kdwmInfo.getUid()));
						microDream.setKdwmInfo(kdwmInfo);
						// Here the praise and comment lists are read without null checks, so a
						// successful parse is expected to set both.
						for(KDWMPraise kdwmPraise : kdwmInfoAll.getKdwmPraiseList()){
							if(kdwmPraise.getId().equals(kdwmInfo.getId())){
								microDream.setKdwmPraise(kdwmPraise);
								break;
							}
						}
						List<KDWMComment> listKdwmComment = new ArrayList<KDWMComment>();
						for(int j = 0; j < kdwmInfoAll.getKdwmCommentList().size(); j++){
							KDWMComment kdwmComment = kdwmInfoAll.getKdwmCommentList().get(j);
							if(kdwmInfo.getId().equals(kdwmComment.getWmid())){
								listKdwmComment.add(kdwmComment);
							}
						}
						microDream.setKdwmCommentList(listKdwmComment);
						listMicroDream.add(microDream);
					}
					
					mFriendcricleAdapter = new MyAlbumListAdapter(MyDynamicActivity.this, listMicroDream, true);
					mFriendcricleAdapter.setImageUrl(kdwmInfoAll.getImageUrl());
					mFriendcricleAdapter.setNewTime(kdwmInfoAll.getTime());
					mFriendcricleAdapter.setUser(mUser);
					m3glvMyAlbum.setAdapter(mFriendcricleAdapter);
					m3glvMyAlbum.onRefreshComplete();
					m3glvMyAlbum.hideLoading();
					isFreshing = false;
				}else{
					isFreshing = false;
					m3glvMyAlbum.onRefreshComplete();
					m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
				}
				break;
			case MSG_LOADMORE:
			{
				String loadResult = bundle.getString("result");
				M3GLOG.logI(getClass().getName(), "result..22.." + loadResult, "cjj");
				KDWMInfoAll loadInfoAll = new KDWMInfoAll();

				// Appends to the static list and refreshes the current friend-circle adapter in
				// place. On failure, page 0 shows no data and a later page shows the list as full.
				// The counter then drops back: for example, page 2 with no data returns to 1, so
				// the next load asks for 2 again.
				if(loadInfoAll.initDataFromJSONString(loadResult) && loadInfoAll.getKdwmInfoList() != null &&
						loadInfoAll.getKdwmInfoList().size() > 0){
					for(i = 0; i < loadInfoAll.getKdwmInfoList().size(); i++){
						KDWMInfo kdwmInfo = loadInfoAll.getKdwmInfoList().get(i);
						MicroDreamEntity microDream = new MicroDreamEntity();
						microDream.setFriend(mFriendsMap.get(kdwmInfo.getUid()));
						microDream.setKdwmInfo(kdwmInfo);
						for(KDWMPraise kdwmPraise : loadInfoAll.getKdwmPraiseList()){
							if(kdwmPraise.getId().equals(kdwmInfo.getId())){
								microDream.setKdwmPraise(kdwmPraise);
								break;
							}
						}
						List<KDWMComment> listKdwmComment = new ArrayList<KDWMComment>();
						for(int j = 0; j < loadInfoAll.getKdwmCommentList().size(); j++){
							KDWMComment kdwmComment = loadInfoAll.getKdwmCommentList().get(j);
							if(kdwmInfo.getId().equals(kdwmComment.getWmid())){
								listKdwmComment.add(kdwmComment);
							}
						}
						microDream.setKdwmCommentList(listKdwmComment);
						listMicroDream.add(microDream);
					}
					mFriendcricleAdapter.setNewTime(loadInfoAll.getTime());
					m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOADING);
					mFriendcricleAdapter.notifyDataSetChanged();
					isLoading = false;
				}else{
					if(mPageIndexFriendcircle == 0){
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
					}else{
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOAD_FULL);
					}
					mPageIndexFriendcircle--;
					isLoading = false;
				}
				break;
			}
			case MSG_DELETE_WM:
				// Needs a non-empty list and a "wmid" key; the optional "pos" is only a hint tried
				// before the scan.
				if(listMicroDream != null && listMicroDream.size() != 0 && bundle != null && bundle.containsKey("wmid")){
					String wmid = bundle.getString("wmid");
					if(bundle.containsKey("pos")){
						int pos = bundle.getInt("pos");
						// An out-of-range "pos" goes straight to the id scan below. An in-range
						// "pos" whose entry has a different id falls
						// through to that scan, which removes only the first entry with a matching
						// wmid.
						MicroDreamEntity microDream = (pos >= 0 && pos < listMicroDream.size()) ? listMicroDream.get(pos) : null;
						if(microDream != null && microDream.getKdwmInfo().getId().equals(wmid)){
							listMicroDream.remove(pos);
							if(mFriendcricleAdapter != null){
								mFriendcricleAdapter.notifyDataSetChanged();
							}
							break;
						}
					}

					for(i=0; i<listMicroDream.size(); i++){
						MicroDreamEntity microDream = listMicroDream.get(i);
						if(microDream.getKdwmInfo().getId().equals(wmid)){
							listMicroDream.remove(i);
							if(mFriendcricleAdapter != null){
								mFriendcricleAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				break;
				
			// Removes the deleted graffiti by id from both the parsed response and the adapter
			// list. The index starts at -1 so that after the pre-increment it equals the position:
			// for ids [x, y, z], deleting y removes index 1. When no id matches, nothing is
			// removed.
			case MSG_DELETE_GRAFFITI_RET:
				M3GLOG.logD(getClass().getName(), "MSG_DELETE_GRAFFITI_RET 更新TA的动态界面", "cjj");
				if (bundle != null && bundle.containsKey("graffiti")) {
					GetGraffitiReturn.ItemGraffiti itemGraffiti = (GetGraffitiReturn.ItemGraffiti) bundle.getSerializable("graffiti");
					if (itemGraffiti != null) {
						int index = 0;	//去掉相应的gl
						boolean found = false;
						if (mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null) {
							index = -1;
							for (GetGraffitiReturn.ItemGraffitiBase item : mGetGraffitiReturn.gl) {
								index++;
								if (item.id.equals(itemGraffiti.id)) {
									found = true;
									break;
								}
							}
							if (found && index >= 0 && index < mGetGraffitiReturn.gl.size()) {
								mGetGraffitiReturn.gl.remove(index);
							}
						}
						if (mfcAdapter != null) {
							index = 0;	//去掉相应的list
							found = false;
							List<GetGraffitiReturn.ItemGraffitiBase> listIG = mfcAdapter.getList();
							if (listIG != null) {
								index = -1;
								for (GetGraffitiReturn.ItemGraffitiBase item : listIG) {
									index++;
									if (item.id.equals(itemGraffiti.id)) {
										found = true;
										break;
									}
								}
								if (found && index >= 0 && index < listIG.size()) {
									listIG.remove(index);
								}
							}
							mfcAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
				
			// Each refresh starts from a fresh response object, even when parsing fails. On
			// success the topic list is saved and a new adapter is built.
			case MSG_REFRESH_GRAFFITI:
				 result = bundle.getString("result");
				
				M3GLOG.logI(getClass().getName(), "MSG_REFRESH::result=" + result, "cjj");
				mGetGraffitiReturn = new GetGraffitiReturn();
				if (mGetGraffitiReturn.initFromJSONString(result, false)) {
					mGetGraffitiReturn.saveTopicList(MyDynamicActivity.this);
					refreshGraffitiView();
				} else {
					onRefreshComplete();
					m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
				}
				break;
			// Parses into the existing response with append set, creating it only if no refresh
			// has happened yet.
			case MSG_LOADMORE_GRAFFITI:
				 result = bundle.getString("result");
				
				if (mGetGraffitiReturn == null) {
					mGetGraffitiReturn = new GetGraffitiReturn();
				}
				if (mGetGraffitiReturn.initFromJSONString(result, true)) {
					loadmoreGraffitiView();
				} else {
					if(mPageIndexGraffiti == 0){
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
					}else{
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOAD_FULL);
					}
					mPageIndexGraffiti--;
					isLoading = false;
				}
				break;
			// Second half of the deferred start in init: initData runs once the logged-in user's
			// info is available, then the dialog closes.
			case MSG_GET_WM_FOR_LOGIN:
				initData();
				waitDg.dismiss();
				break;
				
				
				
			// Only plain or recommended graffiti items are handled; the break inside the check
			// leaves the switch for other types. The sender's listIndex selects the adapter entry,
			// which is updated only when its type matches, and its comment count cc is copied
			// over.
			case MSG_UPDATE_VIEW_COMMENT:
			{
				if (bundle != null && bundle.containsKey("graffiti")) {
					GetGraffitiReturn.ItemGraffiti itemGraffiti = null;
					GetGraffitiReturn.ItemGraffitiBase item = (GetGraffitiReturn.ItemGraffitiBase)bundle.getSerializable("graffiti");
					if (item.itemType == ItemGraffitiBase.TYPE_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						itemGraffiti = (GetGraffitiReturn.ItemGraffiti) item;
					} else {
						break;
					}
					
					if (mfcAdapter != null && mfcAdapter.getList() != null) {
						List<GetGraffitiReturn.ItemGraffitiBase> listMLGraffiti = mfcAdapter.getList();
						if (item.listIndex >= 0 && item.listIndex < listMLGraffiti.size()) {
							GetGraffitiReturn.ItemGraffitiBase itemMLGB = listMLGraffiti.get(item.listIndex);
							if (itemMLGB.itemType == ItemGraffitiBase.TYPE_TUYA || itemMLGB.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
								GetGraffitiReturn.ItemGraffiti itemMLG = (GetGraffitiReturn.ItemGraffiti) itemMLGB;
								itemMLG.cc = itemGraffiti.cc;
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			}
			
			// Copies the attention state into the cached user-info map only; the list is not
			// redrawn here.
			case MSG_UPDATE_VIEW_ATTENTION:
			{
				if (bundle.containsKey("userSimple")) {
					GetGraffitiReturn.UserSimple userSimple = (GetGraffitiReturn.UserSimple) bundle.getSerializable("userSimple");
					if (userSimple != null && mGetGraffitiReturn != null && mGetGraffitiReturn.ui != null && mGetGraffitiReturn.ui.containsKey(userSimple.uid)) {
						mGetGraffitiReturn.ui.get(userSimple.uid).at = userSimple.at;
					}
				}
				break;
			}
			
			// Same lookup as the comment update, but it copies praise count pc and praise flag pr.
			case MSG_UPDATE_VIEW_PRAISE:
			{
				if (bundle != null && bundle.containsKey("graffiti")) {
					GetGraffitiReturn.ItemGraffiti itemGraffiti = null;
					GetGraffitiReturn.ItemGraffitiBase item = (GetGraffitiReturn.ItemGraffitiBase)bundle.getSerializable("graffiti");
					if (item.itemType == ItemGraffitiBase.TYPE_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						itemGraffiti = (GetGraffitiReturn.ItemGraffiti) item;
					} else {
						break;
					}
					
					if (mfcAdapter != null && mfcAdapter.getList() != null) {
						List<GetGraffitiReturn.ItemGraffitiBase> listMLGraffiti = mfcAdapter.getList();
						if (item.listIndex >= 0 && item.listIndex < listMLGraffiti.size()) {
							GetGraffitiReturn.ItemGraffitiBase itemMLGB = listMLGraffiti.get(item.listIndex);
							if (itemMLGB.itemType == ItemGraffitiBase.TYPE_TUYA || itemMLGB.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
								GetGraffitiReturn.ItemGraffiti itemMLG = (GetGraffitiReturn.ItemGraffiti) itemMLGB;
								itemMLG.pc = itemGraffiti.pc;
								itemMLG.pr = itemGraffiti.pr;
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			break;
			}
			
			}
		}
	};
	
	/**
	 * Returns null when no instance is alive.
	 */
	public static MyDynamicActivity getMyAlbumActivity(){
		return myAlbumActivity;
	}

	/**
	 * Returns the shared map itself; callers see and affect the same entries this screen uses.
	 */
	public static HashMap<String, FriendListEntity> getFriendsMap(){
		return mFriendsMap;
	}
	
	/**
	 * Returns the same list the handler rebuilds and appends to.
	 */
	public static List<MicroDreamEntity> getListMicroDream(){
		return listMicroDream;
	}


	/**
	 * Resets the page counter and builds a new adapter from the full response, using the global
	 * fix when there is one and otherwise the last stored coordinates (0, 0 at first).
	 */
	private void refreshGraffitiView() {
		if (mGetGraffitiReturn == null || mFriendsMap == null) {
			M3GLOG.logW(getClass().getName(), "refreshKdwm null", "cjj");
			onRefreshComplete();
			m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
			return;
		}
		mPageIndexGraffiti = 0;
		if (Configs.mBDLocation != null) {
			mLatitude = Configs.mBDLocation.getLatitude();
			mLongitude = Configs.mBDLocation.getLongitude();
		}
		M3GLOG.logI(getClass().getName(), "mLongitude3=" + mLongitude, "cjj");
        M3GLOG.logI(getClass().getName(), "mLatitude3=" + mLatitude, "cjj");
		mfcAdapter = new GraffitiListAdapter(this, mGetGraffitiReturn, mLongitude, mLatitude);		//说明刷新了 重新设置适配器
		mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
		m3glvMyAlbum.setAdapter(mfcAdapter);
		onRefreshComplete();
		m3glvMyAlbum.hideLoading();
	}
	
	/**
	 * On success, the list is regenerated from all accumulated pages with makeListData rather than
	 * appended to, and the list is told more data was found.
	 */
	private void loadmoreGraffitiView() {
		if(mGetGraffitiReturn == null){
			M3GLOG.logW(getClass().getName(), "loadmoreGraffitiView null", "cjj");
			if(mPageIndexGraffiti == 0){
				m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
			}else{
				m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOAD_FULL);
			}
			isLoading = false;
		}else{
			M3GLOG.logW(getClass().getName(), "loadmoreKdwm ok!!", "cjj");
			mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
			m3glvMyAlbum.onLoadComplete(AutoListView.STATE_FIND_MORE);
			mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
			mfcAdapter.notifyDataSetChanged();
			isLoading = false;
		}
	}
	
	/**
	 * Ends the pull-to-refresh state and clears isFreshing, so onRefresh can start another
	 * request.
	 */
	private void onRefreshComplete() {
		m3glvMyAlbum.onRefreshComplete();
		isFreshing = false;
	}


	/** 关注话题 */
	@Override
	public boolean attentionTopic(String topic) {
		// Returns false for a null topic without a toast. A toast appears only when the client
		// thread is missing or the call fails.
		boolean isOk = false;		
		if (topic != null) {
			M3GLOG.logI(getClass().getName(), "attentionTopic topic=" + topic);
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.attentionTopic(topic)) {
				isOk = true;

			}else{
				Toast.makeText(this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
	}
	
	/** 取消关注话题 */
	@Override
	public boolean cancelAttentionTopic(String topic) {
		// Same flow as attentionTopic, but a success toast is shown as well.
		boolean isOk = false;		
		if (topic != null) {
			M3GLOG.logI(getClass().getName(), "cancelAttentionTopic topic=" + topic);
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.cancelAttentionTopic(topic)) {
				isOk = true;
				Toast.makeText(this, "取消关注成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
	}
	/** 点赞涂鸦 */
	@Override
	public boolean praiseGraffiti(boolean isPr, String id, String roomid, String owner) {
		// An id is always required; a room id is required only when praising. For example, isPr
		// false with a null roomid still cancels the praise. Failures return false silently.
		boolean isOk = false;		
		if (id != null && (isPr == false || roomid != null)) {
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				if (isPr) {
					if (clientServer.praiseGraffiti(id, roomid, owner)) {
						isOk = true;
					}
				} else {
					if (clientServer.cancelPraiseGraffiti(id)) {
						isOk = true;
					}
				}
			}
		}
		return isOk;
	}
	@Override
	public boolean deleteGraffiti(String id) {
		// A null id returns false silently; a server failure shows the delete-failed toast.
		boolean isOk = false;		
		if (id != null) {
			M3GLOG.logI(getClass().getName(), "deleteGraffiti id=" + id);
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.deleteGraffiti(id)) {
				isOk = true;
			}else{
				Toast.makeText(this, getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
	}
	
	/** 屏蔽某人的涂鸦 */
	@Override
	public boolean shieldUserGraffiti(String uid) {
		// Returns true only when the client thread reports the block succeeded.
		boolean isOk = false;		
		if (uid != null) {
			M3GLOG.logI(getClass().getName(), "shieldUserGraffiti uid=" + uid);
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.blockUserGraffiti(uid)) {
				isOk = true;

			}else{
				Toast.makeText(this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
		
	}
	
	/** 举报某条涂鸦 */
	@Override
	public boolean reportGraffiti(String graffitiId, String msg) {
		// Both the graffiti id and the message are required; otherwise false is returned with no
		// toast.
		boolean isOk = false;		
		if (graffitiId != null && msg != null) {
			M3GLOG.logI(getClass().getName(), "shieldUserGraffiti id=" + graffitiId + " msg=" + msg);
			if(clientServer == null){
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.reportGraffiti(graffitiId, msg)) {
				isOk = true;

			}else{
				Toast.makeText(this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return isOk;
	}
	
	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
	 */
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
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, which also goes through the overridden
		// finish below.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override 
	public void finish() {
		// Every close path, including onExit and the early finish in onCreate, uses the
		// slide-right exit animation.
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
}
