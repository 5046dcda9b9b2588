/*
 * Shows friend recommendations, a keyword search for users and a share invite, and routes incoming
 * network results into the list. onCreate reuses the location cached in MainFrameActivity when it
 * is under ten minutes old; otherwise it starts the Baidu location client, whose listener caches
 * the new fix and sends the request. networkTask sends the recommendation request on a background
 * thread through the ClientServerThread. Replies reach the handler as messages. There each user is
 * flagged as friend or not from the local database, and the list is replaced or appended to. page,
 * isLoading and isChangeInfo are shared between the button and load-more paths and the handler, so
 * each request sets them before it starts.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserAndLocation;
import com.dh.m3g.control.M3GListViewForScrollView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.NearbyUserDisComparator;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AFindBuddyActivityNew extends BaseActivity{
	private int bmpW;
	private int offset;
	private TranslateAnimation animation;
	/**
	 * Page index sent with each recommendation request. onCreate and a location fix send 0; each
	 * change or load-more increments it before sending, so the first button press asks for page 1.
	 */
	private int page = 0;
	private M3GListViewForScrollView recommandListView = null; 
	private MessageParserUtil mpu = null; 
	/**
	 * Set true when a change or load-more request goes out. Cleared by a result, an empty result
	 * or the two-second close message; the button and load-more callbacks return early while it is
	 * true.
	 */
	private boolean isLoading = false;
	/**
	 * Set to 1 by showWaiting and reset to 0 by stopWaiting when results arrive or locating fails.
	 */
	private int gettingRecommandList = 0;
    public LocationClient mLocationClient = null;  
    private FriendRecommandListAdapter frAdapter = null;	//推荐好友列表适配器
    private NearbyUserAdapter nuAdapter = null;				//附近的人列表适配器
    /**
     * Filled by handler case 34 with users parsed from the raw content bytes, each flagged as
     * friend or not.
     */
    List<User> tongdaquList = null;
    private FriendSameAreaListAdapter fsaAdapter = null;  
	/**
	 * Filled by handler case 23. Non-friends also get a distance from myLocation when one is
	 * known.
	 */
	private List<UserAndLocation> ulist;
    public BDLocationListener myListener2 = new MyLocationListener2();  
    /**
     * Reads page, the current uid and the MainFrameActivity coordinates when the thread runs, so
     * it sends whatever values they hold then. Every caller first assigns ct from M3GService and
     * checks it for null.
     */
    Runnable networkTask = new Runnable() {
		
		@Override
		public void run() {
			ct.requestRecommandUserList(KDUserManager.user.getUid(),MainFrameActivity.latitude, MainFrameActivity.longitude,
					page);
		}
	};
	private ClientServerThread ct;
	/**
	 * Set from the cached coordinates in onCreate or from a live fix; case 23 measures distances
	 * from it.
	 */
	private M3GLocation myLocation;
	private int mMenuIndex = 1;
	private LinearLayout findNearbyFriendLL;
	private LinearLayout findSameareaFriendLL;
	private ShareInfoControl sic;
	private TextView btnSearch;
	private EditText accountTxt;
	/**
	 * Refresh does nothing; load-more is dropped while a request is still in flight.
	 */
	private M3GListViewForScrollView.IXListViewListener lvOnReflashAndLoadMore = new M3GListViewForScrollView.IXListViewListener() {
		public void onRefresh() {
		}
		
		public void onLoadMore() {
			if(isLoading){
				return;
			}
			loadingMoreFriend();
		}
	};
	/**
	 * True makes the next recommendation result replace the adapter, false makes it append. It
	 * starts true so the first answer builds the list.
	 */
	private boolean isChangeInfo = true;
	private BSDataBaseOperator dbOperator;
	/**
	 * Created with the activity, so it handles messages on the main thread and may touch views
	 * directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			Bundle bd = msg.getData();
			switch (msg.what) {
			// Keyword search answer as a serialized list under "users". It replaces the static
			// queryKeyUserList before either screen is opened.
			case GET_USER_INFO_BY_KEYWORD_RET:
				if(bd != null && bd.containsKey("users")){
					if (queryKeyUserList != null) {
						queryKeyUserList.clear();
						queryKeyUserList = null;
					}
					queryKeyUserList = (List<User>)bd.getSerializable("users");
					// Zero results show a toast. One result opens that user's profile by uid with
					// SINGLE_TOP. Two or more open the list screen.
					if(queryKeyUserList == null || (queryKeyUserList != null && queryKeyUserList.size() == 0))
					{
						showToast("用户不存在！");
						return;
					}else if (queryKeyUserList.size() == 1) {
						Intent intent = new Intent(AFindBuddyActivityNew.this, UserInfoActivity.class);
						User user = queryKeyUserList.get(0);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle buddy = new Bundle();
						buddy.putString("user_id", user.getUid());
						intent.putExtras(buddy);
						startActivity(intent);
					}
					else {
						Intent intent = new Intent(AFindBuddyActivityNew.this, ShowUserListActivity.class);
						
						startActivity(intent);
					}
				}
				break;
			// Recommendation page answer. Friends are flagged, and a stored remark is copied onto
			// the user only when it is non-empty.
			case UPDATE_RECOMMEND_USERS_RET:
				isLoading = false;
				if(bd != null && bd.containsKey("users"))
				{
					List<User> users = (List<User>) bd.getSerializable("users");
					if(users == null || (users != null && users.size() == 0))
					{
						M3GLOG.logI(getClass().getName(), "UPDATE_RECOMMEND_USERS_RET.无推荐好友信息", "dev");
						return;
					}else{
						int size = users.size();
						M3GLOG.logI(getClass().getName(), "推荐好友数据size:"+size, "dev");
						for(int i = 0;i < size ; i++){
							String id = users.get(i).getUid();
							if (dbOperator.isFriend(KDUserManager.user.getUid(), id)) {
								String remark = dbOperator.getUserRemarkById(id);
								if (remark != null && remark.length() > 0) {
									users.get(i).setRemark(remark);
								}
								users.get(i).setIsFriend(true);
							}else {
								users.get(i).setIsFriend(false);
							}
							
						}
					}
					 stopWaiting();
					 // isChangeInfo, set by whichever request went out, chooses between a new
					 // adapter and appending to the current one.
					 if (isChangeInfo) {
						 updateTuijianListView(users);
					}else {
						 addListView(users);
					}
				}
				break;
			// An empty recommendation answer clears the list by removing its adapter.
			case UPDATE_RECOMMEND_USERS_RET_NULL:
				M3GLOG.logI(getClass().getName(), "推荐好友数据为空", "dev");
				isLoading = false;
				if(recommandListView!=null){
					recommandListView.setAdapter(null);
				}
				break;
			case 34:
				byte[] tongdaobt = bd.getByteArray("content");
				tongdaquList = mpu.praseByteArrayToUserList(tongdaobt,
						tongdaobt.length);
				if (tongdaquList != null) {
					for (int i = 0; i < tongdaquList.size(); i++) {
						if (dbOperator.isFriend(KDUserManager.user.getUid(), tongdaquList.get(i).getUid())) {
							tongdaquList.get(i).setIsFriend(true);
						}else {
							tongdaquList.get(i).setIsFriend(false);
						}
					}
	        	}
				break;
			// Nearby users with locations. The distance is computed only for non-friends and only
			// when myLocation is known.
			case 23:
				byte[] bt = bd.getByteArray("content");
				ulist = mpu.praserUserAndLocationFromByteArray(bt, bt.length);
				if (ulist != null) {
					for (int i = 0; i < ulist.size(); i++) {
						if (dbOperator.isFriend(KDUserManager.user.getUid(), ulist.get(i).user.getUid())) {
							ulist.get(i).user.setIsFriend(true);
						}else {
							ulist.get(i).user.setIsFriend(false);
							if (myLocation != null) {
								int distance = TwoPointDistance.GetDistance(myLocation.getLatitude(), myLocation.getLongitude(), ulist.get(i).getLatitude(), ulist.get(i).getLongitude());
								ulist.get(i).setDistance(distance);
							}
						}
					}
					updateFujinderenListView();
	        	}
				break;
			// Same one/many/none branching as case 1, but parsed from raw bytes using the length
			// sent under "contentlen".
			case 21:
				byte[] aubt = bd.getByteArray("content");
				int aubtlen = bd.getInt("contentlen");
				List<User> users = mpu.byteArrayToUserList(aubt,aubtlen);
				queryKeyUserList = users;
				if(users == null || (users != null && users.size() == 0))
				{
					showToast("用户不存在！");
					return;
				}else if (users.size() == 1) {
					Intent intent = new Intent(AFindBuddyActivityNew.this, UserInfoActivity.class);
					User user = users.get(0);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle buddy = new Bundle();
					buddy.putString("user_id", user.getUid());
					intent.putExtras(buddy);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(AFindBuddyActivityNew.this, ShowUserListActivity.class);
					
					startActivity(intent);
				}
				break;

			// Posted by showLoading two seconds after a request. It stops the spinner and clears
			// isLoading even when no answer has arrived, so the button works again.
			case CLOSE_WAITING_DIALOG:
				stopLoading();
				isLoading = false;
				break;
			default:
				break;
			}
		}
	    
    };
	/**
	 * Message codes 1 to 4 share the handler with the literal codes 21, 23 and 34, so new codes
	 * must not reuse any of these.
	 */
	public static final int GET_USER_INFO_BY_KEYWORD_RET = 1;			//搜索所得结果查看
	public static final int UPDATE_RECOMMEND_USERS_RET = 2;				//更新推荐好友
	public static final int UPDATE_RECOMMEND_USERS_RET_NULL = 3; 		//推荐好友数据为空
	public static final int CLOSE_WAITING_DIALOG = 4;					//关闭等待推荐好友对话框
	/**
	 * Static, so the search result stays readable outside this instance after the handler stores
	 * it.
	 */
	public static List<User> queryKeyUserList;
	public static List<UserAndLocation> recommandList;
	public static List<AreaInfo> areainfoList;
	/**
	 * Maps game area id to area name; rebuilt by initData on each create.
	 */
	public static HashMap<Integer,String> AreaidNameHashMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buddy_find_friend_activity_new);
		mpu = new MessageParserUtil();
        //定位获取地址信息
        mLocationClient = new LocationClient(getApplicationContext());   
        //声明LocationClient类    
        mLocationClient.registerLocationListener( myListener2 );    
        //注册监听函数
        LocationClientOption lco = new LocationClientOption();  
        lco.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  
        lco.setCoorType("bd09ll");  
        lco.setIsNeedAddress(true);  
        mLocationClient.setLocOption(lco);  
		
		// Messages are routed to this handler by class name, before the request goes out so that
		// no answer comes while none is registered. onPause removes it and onResume adds it back.
		ManageHandler.addHandler(AFindBuddyActivityNew.class.getName(), handler);
        // Cached location counts as fresh only when both coordinates differ from -1, locationTime
        // is non-negative and it is younger than 10*60*1000 = 600000 ms. For example, a fix from 9
        // minutes ago is reused; one from 11 minutes ago starts the location client instead.
        if(MainFrameActivity.latitude!=-1&&MainFrameActivity.longitude!=-1&&
				MainFrameActivity.locationTime >=0&&System.currentTimeMillis()-MainFrameActivity.locationTime<10*60*1000){
			myLocation = new M3GLocation();
			myLocation.setLatitude(MainFrameActivity.latitude);
			myLocation.setLongitude(MainFrameActivity.longitude);
	        ct = M3GService.getCsThread();
	        if(ct == null)
	        {
	        	Toast.makeText(AFindBuddyActivityNew.this,
	        			R.string.network_failed_notice_simple,
	    				Toast.LENGTH_SHORT).show();
	        }else{
	        	if(KDUserManager.user != null){
		        	// Sends page 0 off the main thread; the answer comes back through the handler.
		        	new Thread(networkTask).start();
	        	}
	        }
		}else {
			// With no fresh cache, the request waits for MyLocationListener2 to receive a fix.
			mLocationClient.start();    
		}
		initData();
		initView();
		dbOperator = new BSDataBaseOperator(this);
		sic = new ShareInfoControl(this);
		
 		M3GUserAction.getInstance().saveOneOption(this, "S068");
	}
	/**
	 * Loads the area list saved in preferences under "user_info" / "game_area_list" and indexes it
	 * by id. If nothing is stored, the map stays empty.
	 */
	private void initData() {
    	//初始化游戏区号id与名称对应表
        AreaidNameHashMap = new HashMap<Integer, String>();
        AreaidNameHashMap.clear();
        areainfoList = UserInfoPreference.getAreaInfo(this,
        		"user_info", 
        		"game_area_list");
        
		if (areainfoList != null && areainfoList.size() > 0) {
			int len = areainfoList.size();
			for (int i = 0; i < len; i++) {
				AreaidNameHashMap.put(areainfoList.get(i).getId(),
						areainfoList.get(i).getName());
			}
		}
	}
	/**
	 * Sorts with NearbyUserDisComparator only when there are two or more users, then replaces the
	 * adapter, discarding earlier pages.
	 */
	private void updateTuijianListView(List<User> users) {
		NearbyUserDisComparator op = new NearbyUserDisComparator();
		
		if (users != null && users.size() >= 2) {
			Collections.sort(users,op);
		}
			frAdapter = new FriendRecommandListAdapter(this, users,1);
			recommandListView.setAdapter(frAdapter);
		
	}
	/**
	 * Appends to the existing frAdapter, so a replacing result must have built it first.
	 * stopLoadMore then ends the list's loading-more state.
	 */
	private void addListView(List<User> u) {
		NearbyUserDisComparator op = new NearbyUserDisComparator();
		if (u != null && u.size() >= 2) {
			Collections.sort(u,op);
		}
		frAdapter.addMoreItem(u);
		frAdapter.notifyDataSetChanged();
		recommandListView.stopLoadMore();
	}
	/**
	 * Sets the ListView height to the sum of every item's natural height plus dividers, so it can
	 * show all rows inside a scroll view. For example, 3 items of 100 px with a 2 px divider give
	 * 300 + 2*2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            if(listItem != null){
            	listItem.setLayoutParams(new ViewGroup.LayoutParams(0,0)); 
	            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each item reports its full natural
	            // height.
	            listItem.measure(0, 0); // 计算子项View 的宽高  
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
            }
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
       listView.setLayoutParams(params);  
    }  
	
	/**
	 * 可能会认识的人对应界面标题
	 */
	private ImageView exchangeOtherFriendImg;
	private TextView exchangeOtherFriend;
	private TextView inviteFriend;
	private ImageView returnBtn;
	
	/**
	 * True once the search box is tapped; onStart and closeSoftInputForEidtTextOutter reset it.
	 */
	private boolean isEidtTextClicked = false;
	
	/**
	 * 初始化界面元素
	 */
	private void initView() {
		exchangeOtherFriendImg = (ImageView)findViewById(R.id.buddy_find_friend_change_recommend_iv);
		exchangeOtherFriend = (TextView)findViewById(R.id.buddy_find_friend_change_recommend_tv);
		exchangeOtherFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLoading){
					return;
				}
				M3GUserAction.getInstance().saveOneOption(AFindBuddyActivityNew.this, "S034");
				exchangeOtherPageFriend();
			}
		});
		findNearbyFriendLL = (LinearLayout)findViewById(R.id.find_friend_nearby_btn);
		findSameareaFriendLL = (LinearLayout)findViewById(R.id.find_friend_samezone_btn);
		
		findNearbyFriendLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        M3GUserAction.getInstance().saveOneOption(AFindBuddyActivityNew.this, "S196");
				Intent intent = new Intent(AFindBuddyActivityNew.this,AFindBuddyNearbyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AFindBuddyActivityNew.this.startActivity(intent);
			}	
		});
		findSameareaFriendLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        M3GUserAction.getInstance().saveOneOption(AFindBuddyActivityNew.this, "S199");
				Intent intent = new Intent(AFindBuddyActivityNew.this,AFindBuddySameareaActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AFindBuddyActivityNew.this.startActivity(intent);
			}
		});
		returnBtn = (ImageView) findViewById(R.id.buddy_find_friend_return);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		btnSearch = (TextView)findViewById(R.id.search_btn);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSearchUser(accountTxt.getText().toString());
			}
		});
		accountTxt = (EditText)findViewById(R.id.buddy_add_input_buddy_account);
		
		recommandListView = (M3GListViewForScrollView)findViewById(R.id.buddy_find_friend_recommand_list);
		// Pull-to-refresh and pull-to-load are both switched off on the recommendation list.
		recommandListView.setPullLoadEnable(false);
		recommandListView.setPullRefreshEnable(false);
		recommandListView.setCanPullEnable(false);
		recommandListView.setXListViewListener(lvOnReflashAndLoadMore);
		
		inviteFriend = (TextView)findViewById(R.id.buddy_find_friend_invitation_myfriend);
		inviteFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				showInviteFriend(v);
			}
		});
		// The search button is shown only while the box holds at least one character.
		accountTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !s.toString().equals("")) {
					btnSearch.setVisibility(View.VISIBLE);
				} 
				else {
					btnSearch.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		accountTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEidtTextClicked = true;
			}
		});
		accountTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {  
                   // The keyboard's search action runs the same search as the button. Returning
                   // false leaves the event to default handling.
                   if(actionId == EditorInfo.IME_ACTION_SEARCH){
                	   startSearchUser(accountTxt.getText().toString());
                   }  
                   return false;  
            }  
	   	}); 
	}
	/**
	 * Queues the close message 2000 ms ahead before starting the spinner, so the spinner always
	 * stops even without a reply.
	 */
	private void showLoading() {
		handler.sendEmptyMessageDelayed(CLOSE_WAITING_DIALOG,2000);
		Animation animation = AnimationUtils.loadAnimation(AFindBuddyActivityNew.this,
				R.anim.loading_animation_anticlockwise);
		exchangeOtherFriendImg.startAnimation(animation);
	}
	private void stopLoading() {
		exchangeOtherFriendImg.clearAnimation();
	}
	/**
	 * Replace mode: sets isChangeInfo true, marks loading and asks for the next page. The result
	 * replaces the current list.
	 */
	protected void exchangeOtherPageFriend() {
        ct = M3GService.getCsThread();
        if(ct == null)
        {
        	Toast.makeText(AFindBuddyActivityNew.this,
        			R.string.network_failed_notice_simple,
    				Toast.LENGTH_SHORT).show();
        }else{
        	if(KDUserManager.user != null){
        		isChangeInfo = true;
				isLoading = true;
				showLoading();
        		page++;
        		new Thread(networkTask).start();
        	}
        }
	}
	/**
	 * Append mode: sets isChangeInfo false, so the next page is added below the current rows.
	 */
	protected void loadingMoreFriend() {
        ct = M3GService.getCsThread();
        if(ct == null)
        {
        	Toast.makeText(AFindBuddyActivityNew.this,
        			R.string.network_failed_notice_simple,
    				Toast.LENGTH_SHORT).show();
        }else{
        	if(KDUserManager.user != null){
        		isChangeInfo = false;
        		isLoading = true;
        		showLoading();
        		page++;
        		new Thread(networkTask).start();
        	}
        }
	}
	/**
	 * 返回按钮监听事件处理
	 */
	private void goBack() {
		closeSoftInput();
		finish();
	}

	/**
	 * 按关键字搜索用户
	 */
	private void startSearchUser(String account){
		if(account == null || (account != null && account.length() == 0)){
			Toast.makeText(this, "输入不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(account.indexOf(' ') != -1){
			Toast.makeText(this, "输入不能有空格！", Toast.LENGTH_SHORT).show();
			return;
		}
		
        ClientServerThread csThread = M3GService.getCsThread();
        if(csThread == null)
        {
        	Toast.makeText(AFindBuddyActivityNew.this,
        			R.string.network_failed_notice_simple,
    				Toast.LENGTH_SHORT).show();
        }else{
        	csThread.getUserInfoByKeyword(account);
    		M3GUserAction.getInstance().saveOneOption(AFindBuddyActivityNew.this, "S073");
        }
	}
	private void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onStart() {
		isEidtTextClicked = false;
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		ManageHandler.removeHandler(AFindBuddyActivityNew.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler(AFindBuddyActivityNew.class.getName(), handler);
	}

	/**
	 * Unregisters the listener before stopping the client, so no late fix starts another request.
	 * Nulling the client makes startLoadRecommand show its toast.
	 */
	@Override
	protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener( myListener2 ); 
            mLocationClient.stop();
            mLocationClient = null;
        }
		ManageHandler.removeHandler(AFindBuddyActivityNew.class.getName());
		super.onDestroy();
	}
	/*
	 * 关闭输入状态焦点外的键盘
	 */
	private void closeSoftInputForEidtTextOutter(){
		if(isEidtTextClicked){
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void closeSoftInput() {
		// When no view has focus, getCurrentFocus returns null and the call throws; the catch logs
		// it and the keyboard state stays unchanged.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds one latitude/longitude pair in degrees from the bd09ll coordinate type set in
	 * onCreate.
	 */
	private class M3GLocation{
		private double lat;
		private double lon;
		public void setLatitude(double latitude){
			this.lat = latitude;
		}
		public void setLongitude(double longitude){
			this.lon = longitude;
		}
		public double getLatitude(){
			return this.lat;
		}
		public double getLongitude(){
			return this.lon;
		}
	}
	private void showWaiting() {
		Animation animation = AnimationUtils.loadAnimation(
				AFindBuddyActivityNew.this,
				R.anim.searching_animation);
		gettingRecommandList = 1;
	}
	private void stopWaiting() {
		gettingRecommandList = 0;
	}
	/**
	 * Fills the share content from string resources and the share icon, then shows the share popup
	 * at the bottom of the clicked view's window.
	 */
	private void showInviteFriend(View v) {
		M3GUserAction.getInstance().saveOneOption(AFindBuddyActivityNew.this, "S069");
		sic.setShareContent(getString(R.string.invite_friend_title), getString(R.string.invite_friend_content), getString(R.string.invite_friend_link), R.drawable.icon_for_share, null,1);
		sic.initShareMenuPopuptWindow();
		
		sic.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * This runs for every fix the client reports, and each successful fix with a connection starts
	 * another request.
	 */
	public class MyLocationListener2 implements BDLocationListener {  
        @Override    
        public void onReceiveLocation(BDLocation location) {  
        	// A null or failed fix shows a toast and sends no request.
        	if(!SystemUtils.isLocationFix(location))
        	{
        		stopWaiting();
        		Toast.makeText(AFindBuddyActivityNew.this,
        				"定位失败,请检查GPS是否打开或者网络是否打开！",
        				Toast.LENGTH_SHORT).show();
        		return;
        	}
	        ct = M3GService.getCsThread();
	        if(ct == null)
	        {
	        	Toast.makeText(AFindBuddyActivityNew.this,
	        			R.string.network_failed_notice_simple,
	    				Toast.LENGTH_SHORT).show();
	        }else{
	        	// Copies the fix into the MainFrameActivity statics with the current time.
	        	// Activities created within the next ten minutes then reuse it instead of locating
	        	// again.
	        	myLocation = new M3GLocation();
	        	myLocation.setLatitude(location.getLatitude());
	        	myLocation.setLongitude(location.getLongitude());
	    		
	            MainFrameActivity.latitude = myLocation.getLatitude();
	            MainFrameActivity.longitude = myLocation.getLongitude();
	            MainFrameActivity.locationTime = System.currentTimeMillis();
	        	new Thread(networkTask).start();
	        }
        }  
    } 
	/**
	 * Asks for a fresh fix only when the client exists and is started. Otherwise it shows a toast
	 * and stops waiting, since no fix will come.
	 */
	private void startLoadRecommand() {
		if(mLocationClient != null && mLocationClient.isStarted()){
	         mLocationClient.requestLocation();
		}
		else
		{
			Toast.makeText(this, "请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
			 stopWaiting();
		}
	}
	private void updateFujinderenListView() {
		
	}
	private void updateSwitchMenu(int i, Animation.AnimationListener listener) {
		
	}
	
}
