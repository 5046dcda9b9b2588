/*
 * Shows a paged list of posts for one user: either the uid passed in the launching intent's extras
 * or the logged-in user. On create it checks login, builds a uid-keyed friend map from the local
 * database, and shows cached posts joined with their praise and comment rows. It then asks the
 * server for page 0, and reaching the end of the list requests further pages. Network callbacks
 * post messages to mHandler, which rebuilds or extends the shared static post list on the main
 * thread and updates the adapter. The same handler is registered with ManageHandler under this
 * class's name, so other components can delete a post here or resume setup once login data is
 * ready.
 */
package com.dh.m3g.friendcircle;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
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
import com.dh.m3g.graffiti.MyDynamicActivityBase;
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
 * Serves as the list's own refresh, load-more and scroll listener; both scroll callbacks are
 * empty.
 */
public class MyAlbumActivity extends MyDynamicActivityBase implements
AutoListView.OnListScrollListener,AutoListView.OnLoadListener,
AutoListView.OnRefreshListener{
	/**
	 * Message codes for mHandler. Only MSG_REFRESH and MSG_LOADMORE are sent by this class;
	 * mHandler is private, so the others reach it through its ManageHandler registration.
	 */
	public static final int MSG_REFRESH = 1;
	/**
	 * Last page requested by load-more. It is incremented before each load-more request and
	 * decremented again when the reply is empty or unparsable, so that page is retried.
	 */
	private int mPageIndex = 0;
	public static final int MSG_LOADMORE = 2;
	public static final int MSG_DELETE_WM = 3;
	public static final int MSG_GET_WM_FOR_LOGIN = 4;
	private ImageView btnReturn;
	private ImageView ivReturn;
	private TextView tvSubmit;
	private EditText etId;
	private AutoListView m3glvMyAlbum;
	private MyAlbumListAdapter mfcAdapter;
	/**
	 * Static so getListMicroDream can hand it to other classes. Each init replaces it, while the
	 * refresh, load-more and delete messages change it in place, so an adapter wrapping it sees
	 * those changes.
	 */
	private static List<MicroDreamEntity> listMicroDream = null;
	
	/**
	 * Shared uid-to-friend lookup. It is cleared on each create, then filled from the contact
	 * table and, when needed, with the viewed non-contact user.
	 */
	private static HashMap<String,FriendListEntity> mFriendsMap =new HashMap<String,FriendListEntity>();
	
	private FriendListEntity mUser;
	private ClientServerThread clientServer;
	private BSDataBaseOperator dbOperator;
	private String wmKey;
	/**
	 * Latest created instance, returned by getMyAlbumActivity.
	 */
	private static MyAlbumActivity myAlbumActivity;
	
	/**
	 * Optional handler for activity results, installed from outside through
	 * setZoneBgSetterListener.
	 */
	private OnZoneBgSetterListener mZoneBgSetterListener=null;
	private M3GWaitingProgressDialog waitDg;
    private boolean isLogin = false;
    /**
     * Set when a refresh or load-more request starts and cleared by mHandler, so pull or scroll
     * events don't start overlapping requests.
     */
    private boolean isFreshing;
    private boolean isLoading;
    
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.friendcircle_myalbum);
		// initStatic runs first so the friend map is emptied before initData refills it.
		initStatic();
		init();
	}
	
	private void initStatic(){
		mFriendsMap.clear();
		myAlbumActivity = this;
		// The translucent status bar and its tint are only applied on API 19 and above, matching
		// @TargetApi(19) on setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    setTranslucentStatus(true);
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
		}
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		mPageIndex = 0;
		dbOperator = new BSDataBaseOperator(this);
		// A new list on every create; the fallback adapter and each refresh work on this instance.
		listMicroDream = new ArrayList<MicroDreamEntity>();
		m3glvMyAlbum = (AutoListView) findViewById(R.id.friendcircle_myalbum_listview);
		m3glvMyAlbum.setOnRefreshListener(this);
		m3glvMyAlbum.setOnLoadListener(this);
		m3glvMyAlbum.setOnListScrollListener(this);
		waitDg = new M3GWaitingProgressDialog(this);
		// Registered under the class name so other components can post MSG_DELETE_WM or
		// MSG_GET_WM_FOR_LOGIN. The not-logged-in path, the login-error path and onDestroy all
		// remove it.
		ManageHandler.addHandler(MyAlbumActivity.class.getName(), mHandler);		
		// Image loading is paused during flings but not during slow scrolls, and scroll events are
		// forwarded on to the list view.
		m3glvMyAlbum.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,m3glvMyAlbum));
		
		btnReturn =  (ImageView) findViewById(R.id.friendcircle_myalbum_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});
		
		isLogin = UserInfoPreference.isLogin(this);
        if (!isLogin) {
            // finish() doesn't end onCreate, so the handler is removed right away and no data
            // setup follows.
            finish();
            ManageHandler.removeHandler(MyAlbumActivity.class.getName());
        } else {
        	try {
        		// There are three paths. If UserManager.user is set, initData runs now. If the
        		// user row exists locally, UserManager is filled from it and initData runs.
        		// Otherwise a waiting dialog stays up until a MSG_GET_WM_FOR_LOGIN message runs
        		// initData.
        		if (UserManager.user == null) {
        			try {
        				// A missing login user, or one without an IP, triggers UserManager.init
        				// before the uid lookup. If loginUser is still null afterwards, getUid
        				// throws and the catch below finishes the activity.
        				if (UserManager.loginUser == null ||
        						UserManager.loginUser.getIp() == null ||
        						UserManager.loginUser.getIp().equals("")) {
        					UserManager.init(this, null);
        				}
        				User user = dbOperator.getUserById(UserManager.loginUser.getUid());
        				if (user != null) {
        					// 从本地数据库获取登录用户信息
        					UserManager.fillManagerUserInfo(user);
        					initData();
        				} else {
        					waitDg.show("加载中..", false, false);
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        				ManageHandler.removeHandler(MyAlbumActivity.class
        						.getName());
        				// 获取登录信息出错,直接返回
        				finish();
        			}
        		} else {
        			initData();
        		}

        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	}
	
	/**
	 * The order matters. The friend map must be filled before mUser is chosen and before
	 * initLocalShowing attaches friends to posts. The cached adapter is also attached before the
	 * network refresh starts.
	 */
	private void initData(){
		// With a null wmKey, refreshFriendCircle and loadMoreWM return without sending a request.
		wmKey = ClientData.getWmkey();
		
		//读取好友列表，一个map，可以更快找到需要的好友,不需要每次都去dbOperator找
		List<FriendListEntity> list = dbOperator.getContactList();
		for(int i = 0 ; i < list.size() ; i ++){
			FriendListEntity tmpFriends = list.get(i);
			mFriendsMap.put(tmpFriends.getUid(), tmpFriends);
		}
		
		clientServer = M3GService.getCsThread();
		Bundle bundle = getIntent().getExtras();
		// A uid extra is looked up in the map; a non-contact gets an entity built from the extras
		// and is added to the map. Without the extra, the viewed user is the login user's own map
		// entry, so the check below needs that entry in the contact table.
		if(bundle!=null&&bundle.containsKey("uid")){
			mUser = mFriendsMap.get(bundle.getString("uid"));
			if (mUser ==null) {
				mUser = new FriendListEntity(new User(bundle));
				mFriendsMap.put(mUser.getUid(), mUser);
			}
		}else{
			mUser = mFriendsMap.get(UserManager.loginUser.getUid());
		}
		
		// Only another user's album replaces the title with that user's nick.
		if(!mUser.getUid().equals(UserManager.loginUser.getUid())){
			TextView tvTitle = (TextView) findViewById(R.id.friendcircle_myalbum_title);
			tvTitle.setText(mUser.getNick());
		}
		initLocalShowing();
		m3glvMyAlbum.setAdapter(mfcAdapter);
		refreshFriendCircle();
	}
	
	
	/**
	 * Builds the first adapter from cached rows: posts stored for this login user and viewed user
	 * at page 0, then praise and comment rows limited to those post ids. Any exception falls back
	 * to an adapter over the static list.
	 */
	private void initLocalShowing(){
		KDWMInfoAll threadUpInfoAll = new KDWMInfoAll();
		List<MicroDreamEntity> listTemp = new ArrayList<MicroDreamEntity>();
		String strImageUrl = UserInfoPreference.getZoomImageUrl(this,mUser.getUid());
		try {
			if (null != UserManager.loginUser && null != mUser) {
				List<KDWMInfo> kdwmInfoList = dbOperator.getKDWMInfoList(UserManager.loginUser.getUid(),mUser.getUid(),0);
				threadUpInfoAll.setKdwmInfoList(kdwmInfoList);
				// For post ids a, b and c, the condition becomes and ([wmid]="a" or [wmid]="b" or
				// [wmid]="c"). With no posts it stays empty, so the praise and comment queries get
				// no extra restriction.
				String sqlCondition = "";
				if (kdwmInfoList != null && kdwmInfoList.size() > 0) {
					sqlCondition += "and ([wmid]=\""
							+ kdwmInfoList.get(0).getId() + "\"";
					for (int i = 1; i < kdwmInfoList.size(); i++) {
						sqlCondition += " or [wmid]=\""
								+ kdwmInfoList.get(i).getId() + "\"";
					}
					sqlCondition += ")";
				}
				threadUpInfoAll.setKdwmPraiseList(dbOperator
						.getKDWMPraiseList(UserManager.loginUser.getUid(),
								sqlCondition));
				threadUpInfoAll.setKdwmCommentList(dbOperator
						.getKDWMCommentList(UserManager.loginUser.getUid(),
								sqlCondition));
				threadUpInfoAll.setImageUrl(strImageUrl);
				threadUpInfoAll.setTime(System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 读取本地数据出错时使用当前列表
			threadUpInfoAll = null;
		} finally {
			// Each post gets the first praise row with its id (break keeps at most one) and every
			// comment row whose wmid equals its id.
			if (null != threadUpInfoAll) {
				for (int i = 0; i < threadUpInfoAll.getKdwmInfoList().size(); i++) {
					KDWMInfo infoTemp = threadUpInfoAll.getKdwmInfoList().get(i);
					MicroDreamEntity mdTemp = new MicroDreamEntity();
					mdTemp.setFriend(mFriendsMap.get(infoTemp.getUid()));
					mdTemp.setKdwmInfo(infoTemp);
					if (threadUpInfoAll.getKdwmPraiseList() != null) {
						for (KDWMPraise praiseTmp : threadUpInfoAll.getKdwmPraiseList()) {
							if (praiseTmp.getId().equals(infoTemp.getId())) {
								mdTemp.setKdwmPraise(praiseTmp);
								break;
							}
						}
					}
					if (threadUpInfoAll.getKdwmCommentList() != null) {
						List<KDWMComment> listKdwmCommentTemp = new ArrayList<KDWMComment>();
						for (int j = 0; j < threadUpInfoAll.getKdwmCommentList().size(); j++) {
							KDWMComment kdwmComment = threadUpInfoAll.getKdwmCommentList().get(j);
							if (infoTemp.getId().equals(kdwmComment.getWmid())) {
								listKdwmCommentTemp.add(kdwmComment);
							}
						}
						mdTemp.setKdwmCommentList(listKdwmCommentTemp);
					}
					listTemp.add(mdTemp);
				}
				mfcAdapter = new MyAlbumListAdapter(this, listTemp);
				// Prefers the preference image URL. The else branch hands back the same value,
				// because it was copied into threadUpInfoAll above.
				if (null != strImageUrl && strImageUrl.length() > 0) {
					mfcAdapter.setImageUrl(strImageUrl);
				} else {
					mfcAdapter.setImageUrl(threadUpInfoAll.getImageUrl());
				}
				mfcAdapter.setNewTime(threadUpInfoAll.getTime());
				mfcAdapter.setUser(mUser);
			} else {
				// Fallback adapter over the shared list, which a later refresh fills in place.
				mfcAdapter = new MyAlbumListAdapter(this, listMicroDream);
				mfcAdapter.setUser(mUser);
			}
		}
	}
	
	private void onExit(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so a refresh request
		// follows the one initData started.
		if (mfcAdapter!=null) {
			mfcAdapter.notifyDataSetChanged();
		}
		refreshFriendCircle();
	}
	
	public void setZoneBgSetterListener(OnZoneBgSetterListener l){
		mZoneBgSetterListener = l;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are handled only by the listener; when none is set, or it returns false, nothing
		// else processes them.
		if (mZoneBgSetterListener!=null) {
			if (mZoneBgSetterListener.onActivityResult(this, requestCode, resultCode, data)) {
				return;
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		// Unregisters first so no more messages reach this destroyed instance. The static
		// reference is cleared only if it still points here, so a newer instance stays reachable.
		ManageHandler.removeHandler(MyAlbumActivity.class.getName());
		if (myAlbumActivity == this) {
			myAlbumActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (!isFreshing) {
			M3GLOG.logI(getClass().getName(), "refresh..","zsy");
			refreshFriendCircle();
		} 
	}

	@Override
	public void onLoad() {
		if (!isLoading) {
			M3GLOG.logI(getClass().getName(), "loadmore..","zsy");
			loadMoreWM();
		} 
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Asks the client-server thread to delete the post. On success it tells FriendCircleActivity's
	 * handler, if registered, to drop the same wmid; this activity's own list is not changed here.
	 * Null arguments return false with no toast.
	 */
	@Override
	public boolean deleteWM(String wmid, String wmUID) {
		if (wmid != null && wmUID != null) {
			M3GLOG.logI(getClass().getName(), "deleteWM ..");
			
			// The service thread may not have existed when initData ran, so it is fetched again
			// here.
			if ( clientServer == null ) {
				clientServer = M3GService.getCsThread();
			}
			
			if ( clientServer != null && clientServer.DelKDWM(wmid, wmUID) ) {
				// 调用朋友圈的处理
				Handler handler = ManageHandler.getHandler(FriendCircleActivity.class.getName());
				if(handler != null) {
					Message msg = new Message();
					msg.what = FriendCircleActivity.MSG_LOCAL_DELETE_WM;
					Bundle data = new Bundle();
					data.putString("wmid", wmid);
					msg.setData(data);
					handler.sendMessage(msg);
				}
				return true;
			} else {
				Toast.makeText(this, getString(R.string.delete_wm_failed_notice), 
						Toast.LENGTH_LONG).show();
				return false;
			}
		} 
		return false;
	}
	
	/**
	 * Always asks for page 0 for the viewed user and hands the reply to mHandler as MSG_REFRESH,
	 * so list changes happen on the main thread. Without wmKey or mUser it returns before
	 * isFreshing is set.
	 */
	private void refreshFriendCircle() {
		if ( wmKey == null || mUser == null ) {
			return;
		}
		isFreshing = true;
		String postData = "?op=wm_user_reflash&wmkey=" + wmKey + "&uid="
				+ UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&id=" 
				+ mUser.getUid() + "&page="+0;
		
		M3GLOG.logI(getClass().getName(), "refreshFriendCircle postData.."
				+ postData.replaceAll("&token=[^&]*", "&token=***"),"zsy");
		
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + postData);
		task.setTaskCallBack(new TaskCallBack() {

			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_REFRESH;
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
		});
		task.start();
	}
	
	private void loadMoreWM() {
		// Skipped when wmKey is missing or the list holds two or fewer posts; a one-post album
		// never asks for page 1. A null list passes this check.
		if ( wmKey == null || (listMicroDream != null && listMicroDream.size()<=2)) {
			return;
		}
		isLoading = true;
		m3glvMyAlbum.showLoading();
		// Incremented before the request; mHandler undoes it if the page comes back empty or
		// unparsable.
		mPageIndex++;
		String postData = "?op=wm_user_reflash&wmkey=" + wmKey + "&uid="
				+ UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&id=" 
				+ mUser.getUid() + "&page="+mPageIndex;
		
		GetJSONDataTask task = new GetJSONDataTask();
		M3GLOG.logI(getClass().getName(), "loadMoreWM postData.."
				+ postData.replaceAll("&token=[^&]*", "&token=***"),"zsy");
		task.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + postData);
		task.setTaskCallBack(new TaskCallBack() {

			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_LOADMORE;
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
		});
		task.start();
	}
	
	/**
	 * Null once the latest instance has been destroyed.
	 */
	public static MyAlbumActivity getMyAlbumActivity(){
		return myAlbumActivity;
	}

	public static HashMap<String, FriendListEntity> getFriendsMap() {
		return mFriendsMap;
	}

	/**
	 * Returns the live list that mHandler changes, not a copy.
	 */
	public static List<MicroDreamEntity> getListMicroDream() {
		return listMicroDream;
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    // Sets or clears only the translucent-status bit, leaving the other window flags as they
	    // are.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			switch(msg.what){
			// An unparsable reply or zero posts only ends the refresh and shows the no-data state,
			// keeping the current list. Otherwise the list contents are replaced and a new adapter
			// is built, so it carries the reply's image URL and time.
			case MSG_REFRESH:
				String result = data.getString("result");
				KDWMInfoAll threadUpInfoAll = new KDWMInfoAll();
				if(threadUpInfoAll.initDataFromJSONString(result)){
					if(threadUpInfoAll.getKdwmInfoList()==null||threadUpInfoAll.getKdwmInfoList().size()<=0){
						isFreshing = false;
						m3glvMyAlbum.onRefreshComplete();
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
						return;
					}
					// The page index is reset only when the list already held posts; the request
					// itself always asked for page 0.
					if(listMicroDream.size()>0){
						mPageIndex = 0;
					}
					listMicroDream.clear();
					
					for(int i = 0 ; i < threadUpInfoAll.getKdwmInfoList().size() ; i ++){
						KDWMInfo infoTemp = threadUpInfoAll.getKdwmInfoList().get(i);
						MicroDreamEntity mdTemp = new MicroDreamEntity();
						mdTemp.setFriend(mFriendsMap.get(infoTemp.getUid()));
						mdTemp.setKdwmInfo(infoTemp);
						for(KDWMPraise praiseTmp : threadUpInfoAll.getKdwmPraiseList()){
							if(praiseTmp.getId().equals(infoTemp.getId())){
								mdTemp.setKdwmPraise(praiseTmp);
								break;
							}
						}
						List<KDWMComment> listKdwmCommentTemp = new ArrayList<KDWMComment>();
						for(int j = 0 ; j < threadUpInfoAll.getKdwmCommentList().size() ; j ++){
							KDWMComment kdwmComment = threadUpInfoAll.getKdwmCommentList().get(j);
							if(infoTemp.getId().equals(kdwmComment.getWmid())){
								listKdwmCommentTemp.add(kdwmComment);
							}
						}
						mdTemp.setKdwmCommentList(listKdwmCommentTemp);
						listMicroDream.add(mdTemp);
					}
					mfcAdapter = new MyAlbumListAdapter(MyAlbumActivity.this, listMicroDream);
					mfcAdapter.setImageUrl(threadUpInfoAll.getImageUrl());
					mfcAdapter.setNewTime(threadUpInfoAll.getTime());
					mfcAdapter.setUser(mUser);
					m3glvMyAlbum.setAdapter(mfcAdapter);
					m3glvMyAlbum.onRefreshComplete();
					m3glvMyAlbum.hideLoading();
					isFreshing = false;
				}else{
					isFreshing = false;
					m3glvMyAlbum.onRefreshComplete();
					m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
				}
				break;
			// Page results are appended with the same praise and comment matching as a refresh.
			case MSG_LOADMORE:
				String lmResult = data.getString("result");
				M3GLOG.logI(getClass().getName(), "result..22.."
						+ lmResult,"zsy");
				KDWMInfoAll threadUpInfoAll2 = new KDWMInfoAll();
				if(threadUpInfoAll2.initDataFromJSONString(lmResult)){
					if(threadUpInfoAll2.getKdwmInfoList()==null||threadUpInfoAll2.getKdwmInfoList().size()<=0){
						// For example, if load-more moved the index from 1 to 2 and page 2 is
						// empty, STATE_LOAD_FULL is shown and the index goes back to 1, so the
						// next load asks for page 2 again.
						if(mPageIndex==0){
							m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
						}else{
							m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOAD_FULL);
						}
						mPageIndex--;
						isLoading =false;
						return;
					}
					for(int i = 0 ; i < threadUpInfoAll2.getKdwmInfoList().size() ; i ++){
						KDWMInfo infoTemp = threadUpInfoAll2.getKdwmInfoList().get(i);
						MicroDreamEntity mdTemp = new MicroDreamEntity();
						mdTemp.setFriend(mFriendsMap.get(infoTemp.getUid()));
						mdTemp.setKdwmInfo(infoTemp);
						for(KDWMPraise praiseTmp : threadUpInfoAll2.getKdwmPraiseList()){
							if(praiseTmp.getId().equals(infoTemp.getId())){
								mdTemp.setKdwmPraise(praiseTmp);
								break;
							}
						}
						List<KDWMComment> listKdwmCommentTemp = new ArrayList<KDWMComment>();
						for(int j = 0 ; j < threadUpInfoAll2.getKdwmCommentList().size() ; j ++){
							KDWMComment kdwmComment = threadUpInfoAll2.getKdwmCommentList().get(j);
							if(infoTemp.getId().equals(kdwmComment.getWmid())){
								listKdwmCommentTemp.add(kdwmComment);
							}
						}
						mdTemp.setKdwmCommentList(listKdwmCommentTemp);
						listMicroDream.add(mdTemp);
					}
					// The adapter already wraps listMicroDream, so notifying it is enough.
					// STATE_LOADING lets the list ask for more.
					mfcAdapter.setNewTime(threadUpInfoAll2.getTime());
					m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOADING);
					mfcAdapter.notifyDataSetChanged();
					isLoading = false;
				}else{
					if(mPageIndex==0){
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_NO_DATA);
					}else{
						m3glvMyAlbum.onLoadComplete(AutoListView.STATE_LOAD_FULL);
					}
					mPageIndex--;
					isLoading =false;
				}
				break;
				// Removes one post by wmid. An empty list or a missing wmid does nothing.
				case MSG_DELETE_WM:
					// 删除微梦
	                if ( listMicroDream == null || listMicroDream.size() == 0 ||
	                		data == null || !data.containsKey("wmid") ) {
	                    return;
	                }

	                String wmid = data.getString("wmid");
	                // The given position is used only if it still holds that wmid; otherwise the
	                // scan below removes the first match.
	                if ( data.containsKey("pos") ) {
	                    int pos = data.getInt("pos");
	                    // An out-of-range pos falls through to the scan by id.
	                    if ( pos >= 0 && pos < listMicroDream.size() &&
	                    		listMicroDream.get(pos).getKdwmInfo().getId().equals(wmid) ) {
	                        listMicroDream.remove(pos);
	                        
	                        if ( mfcAdapter != null ) {
	                        	mfcAdapter.notifyDataSetChanged();
	                        }
	                        break;
	                    }
	                }
                
	                for ( int i = 0; i < listMicroDream.size(); ++i ) {
	                    if ( listMicroDream.get(i).getKdwmInfo().getId().equals(wmid) ) {
	                        listMicroDream.remove(i);
	                        
                            if ( mfcAdapter != null ) {
                            	mfcAdapter.notifyDataSetChanged();
                            }
	                        break;
	                    }
	                }
				break;
				// Finishes the setup that init deferred while login data was missing, then hides
				// the waiting dialog.
				case MSG_GET_WM_FOR_LOGIN:
					initData();
					waitDg.dismiss();
					break;
			}
		}
	};


}
