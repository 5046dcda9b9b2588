/*
 * Shows the logged-in user's friend-circle feed in an AutoListView. The feed is first filled from
 * the local database and then from server pages. Each server response reaches mHandler as a
 * message. The handler parses the JSON and passes the write or read to a background runnable,
 * SaveKDWMRunnable or GetLocalKDWMRunnable. That runnable posts back, so listMicroDream is rebuilt
 * or extended on the UI thread. mFriendsMap supplies the friend shown with each entry by uid, and
 * mPageIndex, isFreshing and isLoading guard refresh and paging. Comments, praise and deletions
 * are sent through ClientServerThread, and the handler applies the matching replies and local
 * changes to the shared list.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMInfoAll;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.KDWMUserPraise;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.graffiti.MyDynamicActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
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

import org.json.JSONObject;

/**
 * 好友圈（微梦）动态列表界面
 */
public class FriendCircleActivity extends BaseActivity implements AutoListView.OnListScrollListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener{
	
	/**
	 * Request id passed to getUserInfoByUid by startMyAlbumActivity when the uid is not in the
	 * friend map.
	 */
	public static final int MSGID_QUERY_USER_FOR_ALBUM = 1000; //向服务器请求用户ID对应的用户信息的请求ID

	/**
	 * Codes 1 and 2 carry the raw server JSON under the "result" key, posted from the task
	 * callbacks in refreshFriendCircle and loadMoreWM.
	 */
	public static final int MSG_REFRESH = 1; //刷新微梦
	public static final int MSG_LOADMORE = 2; //加载上一页
	public static final int MSG_RET_PRAISE = 3; //返回赞状态
	public static final int MSG_RET_DEL_PRAISE = 4; //返回取消赞状态
	public static final int MSG_RET_COMMENT = 5; //返回评论状态
	public static final int MSG_RET_DEL_COMMENT = 6; //返回删除评论状态
	public static final int MSG_RET_CREATE_NEW_WM = 7; //返回新发表微梦状态
	public static final int MSG_RET_DELETE_WM = 8; //返回删除微梦状态
	/**
	 * Codes 9 and 10 are posted by SaveKDWMRunnable with the page data in msg.obj. Codes 11 and 12
	 * are posted by GetLocalKDWMRunnable with no payload, and the handler reads the runnable it
	 * kept.
	 */
	public static final int MSG_SAVE_LOCAL_KDWM = 9; //服务器数据写入数据库后刷新显示
	public static final int MSG_SAVE_MORE_LOCAL_KDWM = 10; //服务器数据写入数据库后加载更多显示
	public static final int MSG_GET_LOCAL_KDWM = 11; //从数据库获取数据的返回
	public static final int MSG_GET_MORE_LOCAL_KDWM = 12; //从数据库获取数据的返回
	public static final int MSG_CREATE_NEW_WM = 13; //新发表微梦返回
	public static final int MSG_LOCAL_PRAISE_WM = 14; //本地赞的同步显示
	public static final int MSG_LOCAL_COMMENT_WM = 15; //本地评论的同步显示
	public static final int MSG_LOCAL_DELETE_WM = 16; //本地删除微梦的同步显示
	public static final int MSG_GET_WM_FOR_LOGIN = 17; //登录后获取用户个人信息成功时使用本地数据库中好友列表信息
	public static final int MSG_QUERY_USER_INFO_BY_UID = 18; //向服务器请求与用户ID相关联的用户信息
	public static final int MSG_SET_SELECTION_FROM_TOP = 19; //显示评论输入框使列表向上滚动相应位置
	public static final int MSG_STOP_REFRESH_ANIM = 20; //停止刷新动画
	public static final int MAX_IMAGE_NUM = 6; //微梦附带的最大图片数目
	
	/**
	 * Read from UserInfoPreference in onCreate; when false the activity unregisters its handler
	 * and finishes before any data is loaded.
	 */
	private boolean isLogin;
	private M3GImageLoader mImageLoader;
	private AutoListView m3glvFriendCircle;
	private FriendCircleListAdapter mfcAdapter;
	private ImageView btnReturn, btnPublish, ivRefreshAnim;
	private BSDataBaseOperator dbOperator;
	private M3GWaitingProgressDialog waitDg;
	/**
	 * Taken from M3GService in initData. Each send method fetches it again if it is still null,
	 * and does nothing if the service returns none.
	 */
	private ClientServerThread clientServer;
	/**
	 * Sent with every page request; refresh and load-more send nothing while it is null.
	 */
	private String wmKey; //服务器上的刷新密钥
	/**
	 * Set through setKDWMComment together with newCommentPosition. commentWM sends it only while
	 * the position is >= 0. After a successful send it becomes mLocalKDWMComment and both fields
	 * reset to null and -1.
	 */
	private KDWMComment mKDWMComment = null; //保存评论对应KDWMCommnet,
	/**
	 * Held until MSG_RET_COMMENT brings the server id, then appended to its entry and cleared. A
	 * local delete also clears it.
	 */
	private KDWMComment mLocalKDWMComment = null; //保存评论对应KDWMCommnet,,用于提交成功后加入到本地列表中
	private int newCommentPosition = -1; //保存用于提交本条评论的点击加号position
	/**
	 * loadMoreWM increments it before each request. initData resets it to 0, and refreshKdwm does
	 * so too when the list already had entries.
	 */
	private int mPageIndex; //页数,从0开始
	/**
	 * Both flags are set when a request is sent and cleared on the completion paths; onLoad and
	 * onRefresh ignore calls while they are set.
	 */
	private boolean isLoading;
	private boolean isFreshing;
	/**
	 * Created in initData. refreshKdwm clears and refills it, loadmoreKdwm appends to it, and the
	 * local messages insert or remove single entries. Each change is followed by
	 * notifyDataSetChanged or a new adapter.
	 */
	public List<MicroDreamEntity> listMicroDream = null; //底层数据结构
	/**
	 * Keyed by uid and filled from the contact list in initData. A microdream whose uid has no
	 * entry gets a null friend.
	 */
	private HashMap<String, FriendListEntity> mFriendsMap  = null; //好友信息映射，比使用数组和遍历提高效率
	
	private OnZoneBgSetterListener mZoneBgSetterListener = null;
	
	private InputMethodManager imm; //软键盘
	private FaceRelativeLayout mEmojiSelector; //emoji控件
	/**
	 * Replaced in initView by 90% of the screen height. It is then replaced by the list's measured
	 * height the first time the layout listener sees the list shrink into range. Example: on a
	 * 1920 px screen it starts at 1728, with inputHeightMin at 640.
	 */
	public int inputHeight = 1200; //面板得到的软键盘高度,这里默认为1200，后面会更改
	private int inputHeightMin = 500; //面板得到的软键盘高度,这里默认为500，后面会更改
	/**
	 * Once true, the layout listener stops adjusting inputHeight; the field is public, so it can
	 * be reset elsewhere.
	 */
	public boolean isSetSelectionFromTop = false; //是否已经设置了位置
	private int mFirstVisibleItem = 0;
	/**
	 * Static, so the values outlive this instance. onScrollStateChanged writes them when scrolling
	 * stops: the first visible position and its row's top offset in pixels.
	 */
	public static int scrollPos = 0;
	public static int scrollTop = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.friendcircle);

		initFirst();
		initView();

		// Three outcomes: not logged in finishes at once; a cached user starts initData now; an
		// uncached user shows the waiting dialog until MSG_GET_WM_FOR_LOGIN arrives.
		isLogin = UserInfoPreference.isLogin(FriendCircleActivity.this);
		if(isLogin){ //检查是否登录，
			if(UserManager.user == null){ //若当前管理器UserManager.user中没有有数据，则尝试从自动登录获取内存中的用户基本信息
				try {
					//初始化UserManager内容快捷登录
					if(UserManager.loginUser == null || UserManager.loginUser.getIp() == null || UserManager.loginUser.getIp().equals("")){
						UserManager.init(FriendCircleActivity.this, null);
					}
					User user = dbOperator.getUserById(UserManager.loginUser.getUid());
					if (user!=null) {//从本地数据库获取用户信息
						UserManager.fillManagerUserInfo(user);
						//开始初始化相关数据
						initData();
					} else { //等待查询完成
						// The dialog stays up until MSG_GET_WM_FOR_LOGIN calls initData and
						// dismisses it.
						waitDg.show(getString(R.string.friendcircle_notice_loading), false, false); 
					}
				} catch (Exception e) {
					// Any failure while restoring the user unregisters the handler and closes the
					// screen rather than showing a partial feed.
					e.printStackTrace();
					ManageHandler.removeHandler(FriendCircleActivity.class.getName());
					finish();
				}
			}else{ //若有，则直接开始获取并初始化数据
				initData();
			}
		}else{ //若未登录则退出
			ManageHandler.removeHandler(FriendCircleActivity.class.getName());
			finish();
		}
	 }
	
	/**
	 * Must run before initView and initData, which use the map, database operator and dialog
	 * created here.
	 */
	private void initFirst(){
		mFriendsMap = new HashMap<String, FriendListEntity>();
		dbOperator = new BSDataBaseOperator(FriendCircleActivity.this);
		waitDg = new M3GWaitingProgressDialog(FriendCircleActivity.this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);			
		mImageLoader = new M3GImageLoader(this, R.color.friendcircle_image_loading_bg);
		// Registers mHandler under this class name so other components can post the MSG_ codes.
		// onDestroy and the failing paths in onCreate remove it.
		ManageHandler.addHandler(FriendCircleActivity.class.getName(), mHandler);
	}
	
	private void initView(){
		ivRefreshAnim = (ImageView) this.findViewById(R.id.refresh_loading_anim);
		btnReturn = (ImageView) this.findViewById(R.id.friendcircle_return);
		btnReturn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onExit(); //退出
			}
		});
		btnPublish = (ImageView) this.findViewById(R.id.friendcircle_publish);
		btnPublish.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(FriendCircleActivity.this, OldPublishActivity.class);
				// OldPublishActivity state is reset before start, so each publish begins from
				// defaults.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				OldPublishActivity.resetToDefault();
				startActivity(intent);
			}
		});
			
		m3glvFriendCircle = (AutoListView) this.findViewById(R.id.friendcircle_listview); //微梦展示列表

		m3glvFriendCircle.setOnRefreshListener(this);
		m3glvFriendCircle.setOnLoadListener(this);
		m3glvFriendCircle.setOnListScrollListener(this);
		// The library listener keeps loading images during a normal scroll, pauses loading during
		// a fling, and forwards scroll events to the list itself.
		m3glvFriendCircle.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, m3glvFriendCircle));
		// A touch on the list closes an open emoji panel and the keyboard. Returning false leaves
		// the touch to the list, so scrolling still works.
		m3glvFriendCircle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mEmojiSelector != null && mEmojiSelector.getVisibility() == View.VISIBLE){
						mEmojiSelector.setVisibility(View.GONE);
						closeSoftInputMethod();
				}
				return false;
			}
		});
		
		// Example: a 1920 px tall screen gives an inputHeight of 1728 and an inputHeightMin of
		// 640, the bounds used by the layout listener below.
		inputHeight = (int)(KDApplication.getInstance().ScreenHeight()*0.9); //初始值
		inputHeightMin = KDApplication.getInstance().ScreenHeight()/3; //初始值
		m3glvFriendCircle.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// A measured height between inputHeightMin and inputHeight means the
						// keyboard is up, and sToph > 0 means the adapter recorded a row to align.
						// That height is then taken as the visible height, and the scroll is
						// posted after 50 ms so it runs after layout.
						if(m3glvFriendCircle.getHeight() < inputHeight && m3glvFriendCircle.getHeight() > 0 
								&& !isSetSelectionFromTop && mfcAdapter != null && mfcAdapter.sToph > 0
								&& m3glvFriendCircle.getHeight() >= inputHeightMin
								){
							inputHeight = m3glvFriendCircle.getHeight(); //m3glvFriendCircle.getHeight()即为正常的高度
							M3GLOG.logI(getClass().getName(), "inputHeight:" + inputHeight, "zsyfclv");
							isSetSelectionFromTop = true;
							mHandler.sendEmptyMessageDelayed(MSG_SET_SELECTION_FROM_TOP, 50);
						}
					}

				});
		
		mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.friendcircle_m3gfacerelativelayout); //emoji选择控件
		mEmojiSelector.setUsedfor(2);
		mEmojiSelector.setVisibility(View.GONE);
		mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

			@Override
			public void onCorpusSelected(ChatEmoji emoji) {

			}

			@Override
			public void onCorpusDeleted() {

			}

			// The send button closes the keyboard and submits the text as the pending comment.
			@Override
			public void sendMsg(String content) {
				closeSoftInputMethod();
				commentWM(content);
			}

			@Override
			public void openSoftInput() {
				openSoftInputMethod();
			}

			@Override
			public void closeSoftInput() {
				closeSoftInputMethod();
			}
			
			@Override
			public void sendBigEmoji(String theRes, String resPath, String str) {
			}
			
		});
	}

	/**
	 * Public entry point that posts the alignment message after 250 ms. The handler still checks
	 * isSetSelectionFromTop and sToph before scrolling.
	 */
	public void setSelectionFromTop(){
		mHandler.sendEmptyMessageDelayed(MSG_SET_SELECTION_FROM_TOP, 250);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		private com.dh.m3g.common.KDWMInfoAll wmList;
		private String result;
		// Only one pending database read is tracked; starting another replaces the reference the
		// reply will read.
		private GetLocalKDWMRunnable mGetLocalKDWMRunnable = null;

		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			switch (msg.what) {
			// A parsed, non-empty page is written on a worker thread and then shown through
			// MSG_SAVE_LOCAL_KDWM. An empty or unparseable reply falls back to the cached page 0.
			case MSG_REFRESH:
				result = bundle.getString("result");
				wmList = new com.dh.m3g.common.KDWMInfoAll();
				if (wmList.initDataFromJSONString(result) && wmList.getKdwmInfoList() != null && wmList.getKdwmInfoList().size()>0) {
					new Thread(new SaveKDWMRunnable(wmList)).start(); //同步写入数据库
				}else{
					mGetLocalKDWMRunnable = new GetLocalKDWMRunnable();
					new Thread(mGetLocalKDWMRunnable).start(); //同步从数据库刷新
				}
				break;
				
			// loadMoreWM increments mPageIndex before sending, so it is at least 1 here. Both
			// runnables therefore route their reply to the load-more messages.
			case MSG_LOADMORE: 
				result = bundle.getString("result");
				wmList = new com.dh.m3g.common.KDWMInfoAll();
				if (wmList.initDataFromJSONString(result) && wmList.getKdwmInfoList() != null && wmList.getKdwmInfoList().size()>0 ) {
					new Thread(new SaveKDWMRunnable(wmList, mPageIndex)).start(); //同步写入数据库
				}else{
					mGetLocalKDWMRunnable = new GetLocalKDWMRunnable(mPageIndex);
					new Thread(mGetLocalKDWMRunnable).start(); //同步从数据库刷新
				}
				break;			
				
			case MSG_RET_PRAISE:
				M3GLOG.logI(getClass().getName(), "MSG_RET_PRAISE", "zsy");
				break;
				
			case MSG_RET_DEL_PRAISE:
				M3GLOG.logI(getClass().getName(), "MSG_RET_DEL_PRAISE", "zsy");
				break;
				
			// The reply must be JSON with an int "result", where 1 is success. On success with a
			// non-empty id, the pending local comment takes that id, is appended to the entry with
			// the same microdream id, saved and shown. Parse errors are logged and change nothing.
			case MSG_RET_COMMENT:
				if (bundle.containsKey("result")) {
					String strResult = bundle.getString("result");
					try {
						JSONObject jbString = new JSONObject(strResult);

						int customResult = jbString.getInt("result");
						if (customResult != 1) { //customResult=1为提交成功
							M3GLOG.logI(getClass().getName(), "MSG_RET_COMMENT: result = 0", "zsy"); //提交失败
							break;
						}else{
							if (jbString.has("id")) { //服务器端获取评论id
								String id = jbString.getString("id");
								if(mLocalKDWMComment != null && id != null && !id.equals("")){ //刷新id对应本地显示数据,
									mLocalKDWMComment.setId(id);
									//当成功后替换设置本地mListMicroDream列表中评论ID
									KDWMComment comment = mLocalKDWMComment;
									if(comment != null && listMicroDream != null && listMicroDream.size()>0){ //根据微梦ID查找对应的集合
										MicroDreamEntity item = null;
										for(MicroDreamEntity md: listMicroDream){
											if(md.getKdwmInfo().getId().equals(comment.getWmid())){ //根据属于微梦ID查找到对应微梦
												item = md;
												break;
											}
										}
										if (item != null) {
											item.getKdwmCommentList();
											item.getKdwmCommentList().add(comment);
											dbOperator.saveKDWMComment(UserManager.loginUser.getUid(), comment); //同步到数据库
											mfcAdapter.notifyDataSetChanged();
										}
									}
									// Cleared only after an id arrived; a success reply without an
									// id leaves the pending comment in place.
									mLocalKDWMComment = null;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					M3GLOG.logI(getClass().getName(), "MSG_RET_COMMENT", "zsy");
				}
				break;
				
			case MSG_RET_DEL_COMMENT:
				M3GLOG.logI(getClass().getName(), "MSG_RET_DEL_COMMENT", "zsy");
				break;
				
			// A reply without a "result" key is treated as success. A returned id is given to the
			// first list entry, the one MSG_CREATE_NEW_WM inserted at index 0, and that entry is
			// saved again. Parse errors are ignored.
			case MSG_RET_CREATE_NEW_WM:
				if (bundle.containsKey("result")) {
					String strResult = bundle.getString("result");
					try {
						JSONObject jbString = new JSONObject(strResult);
						if (jbString.has("result") && jbString.getInt("result") != 1) {
							M3GLOG.logI(getClass().getName(), "MSG_RET_CREATE_NEW_WM: result = 0", "zsy"); //提交失败
							break;
						}
						if (jbString.has("id")) {
							//刷新图片ID队列本地对应数据
							String id = jbString.getString("id");
							if(id!=null && id.length()>0 && listMicroDream!=null && listMicroDream.size()>0){
								listMicroDream.get(0).getKdwmInfo().setId(id);
								
								dbOperator.saveKDWMInfo(UserManager.loginUser.getUid(), listMicroDream.get(0).getKdwmInfo()); //同步写入数据库
							}
						}
					} catch (Exception e) {
					}
					M3GLOG.logI(getClass().getName(), "MSG_RET_CREATE_NEW_WM:" + strResult, "zsy");
				}
				break;
				
			case MSG_RET_DELETE_WM:
				M3GLOG.logI(getClass().getName(), "MSG_RET_DELETE_WM", "zsy");
				break;
			
			case MSG_SAVE_LOCAL_KDWM:
				// wmList must be set from msg.obj before refreshKdwm reads it; the same holds for
				// loadmoreKdwm below.
				wmList = (com.dh.m3g.common.KDWMInfoAll) msg.obj;
				refreshKdwm();
				break;
			case MSG_SAVE_MORE_LOCAL_KDWM:
				wmList = (com.dh.m3g.common.KDWMInfoAll) msg.obj;
				loadmoreKdwm();
				break;
			case MSG_GET_LOCAL_KDWM:
				M3GLOG.logI(getClass().getName(), "MSG_GET_LOCAL_KDWM", "zsy");
				// A null runnable means no read is pending, so only the refresh spinner stops. If
				// the read failed, wmList comes back null and refreshKdwm takes its empty branch.
				if (mGetLocalKDWMRunnable != null) { //从本地数据库直接绑定显示
					wmList = mGetLocalKDWMRunnable.getKDWMInfoAll();
					refreshKdwm();
					mGetLocalKDWMRunnable = null;
				}else{
					onRefreshComplete(); //停止刷新
				}
				break;
			case MSG_GET_MORE_LOCAL_KDWM:
				M3GLOG.logI(getClass().getName(), "MSG_GET_MORE_LOCAL_KDWM", "zsy");
				if (mGetLocalKDWMRunnable != null) { //从本地数据库直接绑定显示
					wmList = mGetLocalKDWMRunnable.getKDWMInfoAll();
					loadmoreKdwm();
					mGetLocalKDWMRunnable = null;
				}else{
					m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA); //停止刷新
					isLoading = false;
				}
				break;
			// The new KDWMInfo is wrapped with its friend and an empty comment list and inserted
			// at the top, where MSG_RET_CREATE_NEW_WM later assigns its server id. No praise is
			// set.
			case MSG_CREATE_NEW_WM: 
				if (bundle.containsKey("newwm")) {
					KDWMInfo item = (KDWMInfo) bundle.getSerializable("newwm");
					MicroDreamEntity itemEntity = new MicroDreamEntity();
					itemEntity.setFriend(mFriendsMap.get(item.getUid()));
					itemEntity.setKdwmInfo(item);
					itemEntity.setKdwmCommentList(new ArrayList<KDWMComment>());
					if(listMicroDream != null){
						listMicroDream.add(0, itemEntity);
						mfcAdapter.notifyDataSetChanged();
					}
				}
				M3GLOG.logI(getClass().getName(), "MSG_CREATE_NEW_WM", "zsy");
				break;
			// Adds the uid when praising and it is absent, and removes it at the index found when
			// un-praising and it is present; the other cases change nothing. Example: list [a, b,
			// c], uid b, isPraise false gives marki 1, so b is removed.
			case MSG_LOCAL_PRAISE_WM: 
				if(bundle != null && bundle.containsKey("KDWMUserPraise") && bundle.containsKey("isPraise")){
					boolean isPraise = bundle.getBoolean("isPraise");
					KDWMUserPraise ktemp = (KDWMUserPraise) bundle.getSerializable("KDWMUserPraise");
					if(ktemp != null && listMicroDream != null && listMicroDream.size() > 0){
						MicroDreamEntity it = null;
						for(MicroDreamEntity temp: listMicroDream){
							if(temp.getKdwmInfo().getId().equals(ktemp.getId())){
								it = temp;
								break;
							}
						}
						if(it != null){
							boolean sunMyselfPraise = false;
							int marki = 0;
							for(String uid: it.getKdwmPraise().getList()){
								if(uid.equals(ktemp.getUid())){
									sunMyselfPraise = true;
									break;
								}
								marki++;
							}
							if(isPraise && !sunMyselfPraise){
								it.getKdwmPraise().getList().add(ktemp.getUid());
								mfcAdapter.notifyDataSetChanged();
							}else if(!isPraise && sunMyselfPraise){
								it.getKdwmPraise().getList().remove(marki);
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			// The comment is stored as pending first. An add (isComment true) does not touch the
			// list here and waits for MSG_RET_COMMENT. A delete removes the comment with the same
			// id and clears the pending one.
			case MSG_LOCAL_COMMENT_WM: 
				if(bundle != null && bundle.containsKey("KDWMComment") && bundle.containsKey("isComment")){
					mLocalKDWMComment = (KDWMComment) bundle.getSerializable("KDWMComment");
					boolean isPraise = bundle.getBoolean("isComment");
					KDWMComment ktemp = (KDWMComment) bundle.getSerializable("KDWMComment");
					if(ktemp != null && listMicroDream != null && listMicroDream.size() > 0){
						MicroDreamEntity it = null;
						for(MicroDreamEntity temp: listMicroDream){
							if(temp.getKdwmInfo().getId().equals(ktemp.getWmid())){
								it = temp;
								break;
							}
						}
						if(it != null){
							List<KDWMComment> list = it.getKdwmCommentList();
							if(!isPraise){ //删除评论
								boolean sunMyselfPraise = false;
								int marki = 0;
								for(KDWMComment kdt: list){
									if(kdt.getId().equals(ktemp.getId())){
										sunMyselfPraise = true;
										break;
									}
									marki++;
								}
								if(sunMyselfPraise){
									it.getKdwmCommentList().remove(marki);
									mfcAdapter.notifyDataSetChanged();
								}
								mLocalKDWMComment = null;
							}
						}
					}
				}
				break;
			case MSG_LOCAL_DELETE_WM: 
				if(bundle != null && bundle.containsKey("wmid")){
					String id = bundle.getString("wmid");
					if(id != null && !id.equals("") && listMicroDream != null && listMicroDream.size() != 0){
						MicroDreamEntity it = null;
						int marki = 0;
						for(MicroDreamEntity temp: listMicroDream){
							// marki is incremented before the comparison, so it ends one past the
							// match. Example: a match on the second entry leaves marki at 2, and
							// remove(1) drops it.
							marki++;
							if(temp.getKdwmInfo().getId().equals(id)){
								it = temp;
								break;
							}
						}
						if(it != null){
							listMicroDream.remove(marki-1);
							mfcAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Posted once the user info needed by initData is available after login.
			case MSG_GET_WM_FOR_LOGIN:
				initData();
				//登录后状态改变为等待中，初始化后取消等待状态。
				waitDg.dismiss();
				break;
			// The received bundle is forwarded unchanged as the extras of MyDynamicActivity.
			case MSG_QUERY_USER_INFO_BY_UID:{
				if (bundle != null) {
					Intent intent = new Intent(FriendCircleActivity.this, MyDynamicActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(bundle);
					startActivity(intent);
				}		        	
			}
				break;
			case MSG_SET_SELECTION_FROM_TOP:
				if(isSetSelectionFromTop && mfcAdapter.sToph > 0){ 
					M3GLOG.logI(getClass().getName(), "MSG_SET_SELECTION_FROM_TOP:inputHeight=" + inputHeight, "zsyfclv");
					M3GLOG.logI(getClass().getName(), "sPos=" + (mfcAdapter.sPos+2), "zsyfclv");
					M3GLOG.logI(getClass().getName(), "sToph=" + (inputHeight-getInputHeight()-mfcAdapter.sToph), "zsyfclv");
					// Places row sPos + 2 at offset inputHeight minus the emoji input height minus
					// sToph. Example: 1000 - 300 - 200 gives 500 px. sToph is reset to 0, so a
					// repeated message does nothing.
					m3glvFriendCircle.setSelectionFromTop(mfcAdapter.sPos+2, inputHeight-getInputHeight()-mfcAdapter.sToph);
					mfcAdapter.sToph = 0;
				}
				break;
			case MSG_STOP_REFRESH_ANIM:
				stopRefreshAnim();
				break;
			default:
				break;
			}
		}

		// Rebuilds the whole list. Each entry takes the first praise whose id matches and all
		// comments with its wmid, in list order. A new adapter is set each time. An empty page
		// stops the refresh and marks no data, leaving the current entries in place.
		private void refreshKdwm() {
			if(listMicroDream != null && wmList != null && mFriendsMap != null && wmList.getKdwmInfoList() != null
			&& wmList.getKdwmInfoList().size()!=0){
				// The page counter returns to 0 only when entries were already shown, so later
				// load-more requests start again from page 1.
				if(listMicroDream.size() > 0){ mPageIndex = 0; }
				listMicroDream.clear();
				for(int i=0; i<wmList.getKdwmInfoList().size(); i++){
					KDWMInfo item = wmList.getKdwmInfoList().get(i);
					MicroDreamEntity itemEntity = new MicroDreamEntity();
					itemEntity.setFriend(mFriendsMap.get(item.getUid()));
					itemEntity.setKdwmInfo(item);
					if(wmList.getKdwmPraiseList() != null){
						for(KDWMPraise praise: wmList.getKdwmPraiseList()){
							if(praise.getId().equals(item.getId())){
								itemEntity.setKdwmPraise(praise);
								break;
							}
						}
					}
					if(wmList.getKdwmCommentList() != null){
						List<KDWMComment> comment = new ArrayList<KDWMComment>();
						for(int j=0; j<wmList.getKdwmCommentList().size(); j++){
							KDWMComment temp = wmList.getKdwmCommentList().get(j);
							if(item.getId().equals(temp.getWmid())){
								comment.add(temp);
							}
						}
						itemEntity.setKdwmCommentList(comment);								
					}
					listMicroDream.add(itemEntity);
				}
				mfcAdapter = new FriendCircleListAdapter(FriendCircleActivity.this, listMicroDream);
				if(wmList.getImageUrl() != null && wmList.getImageUrl().length()>0){
					//刷新用户空间背景图片信息
					UserInfoPreference.saveZoomImageUrl(FriendCircleActivity.this, UserManager.loginUser.getUid(), wmList.getImageUrl());
				}
				mfcAdapter.setImageUrl(wmList.getImageUrl());
				mfcAdapter.setNewTime(wmList.getTime());
				m3glvFriendCircle.setAdapter(mfcAdapter);
				onRefreshComplete(); //停止刷新
				m3glvFriendCircle.hideLoading(); //防止刷新时有上拉
			}else{
				M3GLOG.logW(getClass().getName(), "refreshKdwm null", "zsy");
				onRefreshComplete(); //停止刷新
				m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA); //重置结束刷新	
			}
		}
		// Appends to the existing list and keeps the adapter. An empty page reports no data on
		// page 0 and a full list on later pages, and isLoading is cleared on both paths.
		private void loadmoreKdwm() {
			if(listMicroDream != null && wmList != null && mFriendsMap != null && wmList.getKdwmInfoList() != null
			&& wmList.getKdwmInfoList().size()!=0){
				for(int i=0; i<wmList.getKdwmInfoList().size(); i++){
					KDWMInfo item = wmList.getKdwmInfoList().get(i);
					MicroDreamEntity itemEntity = new MicroDreamEntity();
					itemEntity.setFriend(mFriendsMap.get(item.getUid()));
					itemEntity.setKdwmInfo(item);
					if(wmList.getKdwmPraiseList() != null){
						for(KDWMPraise praise: wmList.getKdwmPraiseList()){
							if(praise.getId().equals(item.getId())){
								itemEntity.setKdwmPraise(praise);
								break;
							}
						}
					}
					if(wmList.getKdwmCommentList() != null){
						List<KDWMComment> comment = new ArrayList<KDWMComment>();
						for(int j=0; j<wmList.getKdwmCommentList().size(); j++){
							KDWMComment temp = wmList.getKdwmCommentList().get(j);
							if(item.getId().equals(temp.getWmid())){
								comment.add(temp);
							}
						}
						itemEntity.setKdwmCommentList(comment);								
					}
					listMicroDream.add(itemEntity);
				}
				//加载更多无需刷新背景图片信息
				mfcAdapter.setNewTime(wmList.getTime());
				m3glvFriendCircle.onLoadComplete(AutoListView.STATE_LOADING);
				mfcAdapter.notifyDataSetChanged(); //加载更多
				isLoading = false;
			}else{ //停止刷新
				M3GLOG.logW(getClass().getName(), "loadmoreKdwm null", "zsy");
				if (mPageIndex==0) { //第一页
					m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA);
				}else{
					m3glvFriendCircle.onLoadComplete(AutoListView.STATE_LOAD_FULL); //重置结束加载更多
				}
				isLoading = false;
			}
		}

		//将服务器返回的微梦写入数据库，完成后通知刷新显示
		class SaveKDWMRunnable implements Runnable {
			/**
			 * Stays 0 with the one-argument constructor, which routes the reply to the refresh
			 * message.
			 */
			int pageIndex = 0;
			KDWMInfoAll kdwmAll;

			public SaveKDWMRunnable(KDWMInfoAll kdwmAll) {
				this.kdwmAll = kdwmAll;
			}

			public SaveKDWMRunnable(KDWMInfoAll kdwmAll, int pageIndex) {
				this.kdwmAll = kdwmAll;
				this.pageIndex = pageIndex;
			}

			@Override
			public void run() {
				final KDWMInfoAll shown = kdwmAll;
				try {
					if (kdwmAll != null && dbOperator != null) {
						if (kdwmAll.getKdwmInfoList() != null && kdwmAll.getKdwmInfoList().size() > 0) {
							dbOperator.saveKDWMComment(UserManager.loginUser.getUid(), kdwmAll.getKdwmCommentList());
							dbOperator.saveKDWMPraise(UserManager.loginUser.getUid(), kdwmAll.getKdwmPraiseList());
							dbOperator.saveKDWMInfo(UserManager.loginUser.getUid(), kdwmAll.getKdwmInfoList());
							//没有赞的微梦，删除数据库中对应的赞
							List<String> noPraiseIds = new ArrayList<String>();
							for (KDWMInfo info : kdwmAll.getKdwmInfoList()) {
								boolean hasPraise = false;
								for (KDWMPraise praise : kdwmAll.getKdwmPraiseList()) {
									if (info.getId().equals(praise.getId())) {
										hasPraise = true;
										break;
									}
								}
								if (!hasPraise) {
									noPraiseIds.add(info.getId());
								}
							}
							if (noPraiseIds.size() > 0) {
								dbOperator.deleteKDWMPraise(UserManager.loginUser.getUid(), noPraiseIds);
							}
							UserInfoPreference.saveZoomImageUrl(FriendCircleActivity.this, UserManager.loginUser.getUid(), kdwmAll.getImageUrl());
						}
					}
				} catch (Exception e) {
					kdwmAll = null;
				} finally {
					// This runs in finally, so the handler is always told, even when the write
					// failed. Page 0 goes to refresh and any other page to load-more. The display
					// uses the data passed with the message, so the server data is shown even
					// if saving threw.
					if (pageIndex == 0) {
						Message message = new Message();
						message.what = MSG_SAVE_LOCAL_KDWM;
						message.obj = shown;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = MSG_SAVE_MORE_LOCAL_KDWM;
						message.obj = shown;
						mHandler.sendMessage(message);
					}
				}
			}
		}

		//从本地数据库读取微梦，完成后通知刷新显示
		class GetLocalKDWMRunnable implements Runnable {
			/**
			 * Returned by getKDWMInfoAll to the handler; set to null when the read throws, and the
			 * reply is still posted from finally without a payload.
			 */
			KDWMInfoAll kdwmAll = new KDWMInfoAll();
			int pageIndex = 0;

			public GetLocalKDWMRunnable() {
			}

			public GetLocalKDWMRunnable(int pageIndex) {
				this.pageIndex = pageIndex;
			}

			public KDWMInfoAll getKDWMInfoAll() {
				return kdwmAll;
			}

			@Override
			public void run() {
				try {
					if (kdwmAll != null && dbOperator != null) {
						if (UserManager.loginUser != null) {
							List<KDWMInfo> listKDWMInfo = dbOperator.getKDWMInfoList(UserManager.loginUser.getUid(), pageIndex);
							kdwmAll.setKdwmInfoList(listKDWMInfo);
							// Example: ids 5 and 9 give "and ([wmid]='5' or [wmid]='9')".
							// sqlEscapeString quotes each id and doubles any quote inside it, and
							// an empty page leaves the clause empty.
							String where = "";
							if (listKDWMInfo != null && listKDWMInfo.size() > 0) { //格式为：and ([wmid]='id' or [wmid]='id')
								where += ("and ([wmid]=" + DatabaseUtils.sqlEscapeString(String.valueOf(listKDWMInfo.get(0).getId())));
								for (int i=1; i<listKDWMInfo.size(); i++) {
									where += (" or [wmid]=" + DatabaseUtils.sqlEscapeString(String.valueOf(listKDWMInfo.get(i).getId())));
								}
								where += ")";
							}
							kdwmAll.setKdwmPraiseList(dbOperator.getKDWMPraiseList(UserManager.loginUser.getUid(), where));
							kdwmAll.setKdwmCommentList(dbOperator.getKDWMCommentList(UserManager.loginUser.getUid(), where));
							kdwmAll.setImageUrl(UserInfoPreference.getZoomImageUrl(FriendCircleActivity.this, UserManager.loginUser.getUid()));
							kdwmAll.setTime(System.currentTimeMillis());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					kdwmAll = null;
				} finally {
					if (pageIndex == 0) {
						Message message = new Message();
						message.what = MSG_GET_LOCAL_KDWM;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = MSG_GET_MORE_LOCAL_KDWM;
						mHandler.sendMessage(message);
					}
				}
			}
		}
	};
		
	/**
	 * The friend map must be filled before initShowing, because entries look up their friend by
	 * uid. The cached adapter is then shown, and the server refresh starts.
	 */
	private void initData() {		
		//开始初始化相关数据
		mPageIndex = 0;
		wmKey = ClientData.getWmkey();
		listMicroDream = new ArrayList<MicroDreamEntity>();
		//初始化好友列表数据，其中微梦相关中的用户单签名、昵称、头像均来自好友列表
		clientServer = M3GService.getCsThread();
		List<FriendListEntity > listFriend = dbOperator.getContactList();
		//好友列表映射
		for(int i=0; i<listFriend.size(); i++){
			FriendListEntity temp = listFriend.get(i);
			mFriendsMap.put(temp.getUid(), temp);
		}
		//获取本地缓存微梦动态
		initShowing();
		m3glvFriendCircle.setAdapter(mfcAdapter);
		refreshFriendCircle(); //直接开始刷新动态
	}
	/**
	 * Runs synchronously on the UI thread and shows cached page 0 at once, using the same where
	 * clause as GetLocalKDWMRunnable. On an exception an empty adapter is created over the same
	 * list.
	 */
	private void initShowing() {
		KDWMInfoAll wmList = new KDWMInfoAll();
		// This local name refers to the field list, so the adapter built in finally shows the field
		// listMicroDream.
		List<MicroDreamEntity> listMicroDream = this.listMicroDream;
		String url = UserInfoPreference.getZoomImageUrl(FriendCircleActivity.this, UserManager.loginUser.getUid());
		try {
			if (UserManager.loginUser != null) {
				List<KDWMInfo> listKDWMInfo;
				listKDWMInfo = dbOperator.getKDWMInfoList(UserManager.loginUser.getUid(), 0);
				wmList.setKdwmInfoList(listKDWMInfo);
				String where = "";
				//先找赞
				if (listKDWMInfo != null && listKDWMInfo.size() > 0) { //格式为：and ([wmid]='id' or [wmid]='id')
					where += ("and ([wmid]=" + DatabaseUtils.sqlEscapeString(String.valueOf(listKDWMInfo.get(0).getId())));
					for (int i=1; i<listKDWMInfo.size(); i++) {
						where += (" or [wmid]=" + DatabaseUtils.sqlEscapeString(String.valueOf(listKDWMInfo.get(i).getId())));
					}
					where += ")";
				}
				wmList.setKdwmPraiseList(dbOperator.getKDWMPraiseList(UserManager.loginUser.getUid(), where));
				//再找评论
				wmList.setKdwmCommentList(dbOperator.getKDWMCommentList(UserManager.loginUser.getUid(), where));
				wmList.setImageUrl(url);
				wmList.setTime(System.currentTimeMillis()); //智能缓存
			}
		} catch (Exception e) {
			e.printStackTrace();
			wmList = null;
		} finally {
			if (wmList != null) {
				for(int i=0; i<wmList.getKdwmInfoList().size(); i++){
					KDWMInfo item = wmList.getKdwmInfoList().get(i);
					MicroDreamEntity itemEntity = new MicroDreamEntity();
					itemEntity.setFriend(mFriendsMap.get(item.getUid()));
					itemEntity.setKdwmInfo(item);
					if(wmList.getKdwmPraiseList() != null){
						for(KDWMPraise praise: wmList.getKdwmPraiseList()){
							if(praise.getId().equals(item.getId())){
								itemEntity.setKdwmPraise(praise);
								break;
							}
						}
					}
					if(wmList.getKdwmCommentList() != null){
						List<KDWMComment> comment = new ArrayList<KDWMComment>();
						for(int j=0; j<wmList.getKdwmCommentList().size(); j++){
							KDWMComment temp = wmList.getKdwmCommentList().get(j);
							if(item.getId().equals(temp.getWmid())){
								comment.add(temp);
							}
						}
						itemEntity.setKdwmCommentList(comment);								
					}
					listMicroDream.add(itemEntity);
				}
				mfcAdapter = new FriendCircleListAdapter(FriendCircleActivity.this, listMicroDream);
				// A non-empty URL from preferences wins; otherwise the value in wmList is used,
				// which is the same preference read.
				if(url != null && url.length() > 0){
					//刷新用户空间背景图片信息
					mfcAdapter.setImageUrl(url);
				}else{
					mfcAdapter.setImageUrl(wmList.getImageUrl());
				}
				mfcAdapter.setNewTime(wmList.getTime());
			}else{
				mfcAdapter = new FriendCircleListAdapter(FriendCircleActivity.this, this.listMicroDream);
			}
		}
	}

	/**
	 * Closing the keyboard is best effort; the activity finishes even if it throws.
	 */
	private void onExit() {
		try {
			closeSoftInputMethod();
		} catch (Exception e) {}
		finish();
	}
	/**
	 * Public so other views can dismiss input; any exception is swallowed.
	 */
	public void hideEmojiSelectorAndSoftInputMethod(){
		try {
			closeSoftInputMethod();
			if(mEmojiSelector != null && mEmojiSelector.getVisibility() == View.VISIBLE){
				mEmojiSelector.setVisibility(View.GONE);
			}
		} catch (Exception e) {}		
	}
	public void openSoftInputMethod(){
		// Only toggles when the input method manager reports it is active; otherwise nothing
		// happens.
		if (imm != null && imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Returns whether the input area ends up open. An open face view switches to the keyboard and
	 * returns true. A visible panel is closed and returns false. A hidden panel is opened with the
	 * keyboard and returns true. No selector returns false.
	 */
	public boolean openSoftInputMethodAndEmojiSelector(){
		boolean b = true;
		if (mEmojiSelector != null) {
			if(mEmojiSelector.isFaceViewShowing()) {
				mEmojiSelector.hideFaceView();
				openSoftInputMethod();
				mEmojiSelector.setVisibility(View.VISIBLE);
				mEmojiSelector.needFocus();
			}else if(mEmojiSelector.getVisibility() == View.VISIBLE){
				mEmojiSelector.setVisibility(View.GONE);
				closeSoftInputMethod();
				b = false;
			}else{
				mEmojiSelector.setVisibility(View.VISIBLE);
				openSoftInputMethod();
				mEmojiSelector.needFocus();
			}		
		}else{ b = false; }
		return b;
	}
	/**
	 * Returns 0 without a selector; the value is subtracted in the scroll offset of
	 * MSG_SET_SELECTION_FROM_TOP.
	 */
	public int getInputHeight(){
		return mEmojiSelector == null? 0: mEmojiSelector.getInputHeight();
	}
	/**
	 * Hiding needs the focused view's window token, so nothing happens when no view has focus.
	 */
	public void closeSoftInputMethod(){
		View focus = getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Always requests page 0. The callback only wraps the raw response in a bundle and posts
	 * MSG_REFRESH, so parsing runs on the UI thread. With a null key isFreshing stays false.
	 */
	private void refreshFriendCircle(){ //刷新
		if(wmKey != null){
			isFreshing = true; //是否正在刷新，防重作用
			String requestUrl = "?op=wm_reflash&wmkey=" + wmKey + "&uid=" + UserManager.loginUser.getUid()+ "&token=" + UserManager.loginUser.getToken()
					+ "&page=0";
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + requestUrl);
			task.setTaskCallBack(new TaskCallBack() {

				@Override
				public void callBackResult(String result) {
					Message msg = new Message();
					msg.what = MSG_REFRESH;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
			task.start();
		}
	}
	private void loadMoreWM(){ //加载更多
		// Nothing is sent while the list holds 0 to 2 entries, and isLoading then stays false.
		// Otherwise the footer shows loading, and the page number is incremented before the URL is
		// built.
		if(wmKey != null && (listMicroDream == null || listMicroDream.size() > 2)){ //列表大小应该大于2，否则定位刷新
			isLoading = true; //是否正在刷新，防重作用
			m3glvFriendCircle.showLoading();
			mPageIndex ++; //累加
			String requestUrl = "?op=wm_reflash&wmkey=" + wmKey + "&uid=" + UserManager.loginUser.getUid()+ "&token=" + UserManager.loginUser.getToken()
					+ "&page=" + mPageIndex;
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + requestUrl);
			task.setTaskCallBack(new TaskCallBack() {

				@Override
				public void callBackResult(String result) {
					Message msg = new Message();
					msg.what = MSG_LOADMORE;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
			task.start();
		}
	}
	public void setZoneBgSetterListener(OnZoneBgSetterListener zoneBgSetterListener) {
		mZoneBgSetterListener = zoneBgSetterListener;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Result handling is delegated to the background setter listener when one is set; its
		// return value changes nothing here.
		if (mZoneBgSetterListener != null && mZoneBgSetterListener.onActivityResult(FriendCircleActivity.this, requestCode, resultCode, imageReturnIntent)) {
		}
	}
	
	 @Override
     protected void onResume() {
		 super.onResume();
     }
	 @Override
	protected void onDestroy() {
		// Both handler registrations are removed so no message reaches this destroyed instance
		// through them.
		FriendcircleHeader.removeHandler();
		ManageHandler.removeHandler(FriendCircleActivity.class.getName());
		super.onDestroy();
	}
	@Override
	public void onRefresh() {
		// Ignored while a refresh is in flight; isFreshing is cleared by onRefreshComplete.
		if(!isFreshing){
			M3GLOG.logI(getClass().getName(), "refresh..", "zsy");
			refreshFriendCircle();
		}
	}
	/**
	 * Every refresh path ends here, so the list's header resets and later pull-to-refresh calls
	 * are accepted again.
	 */
	private void onRefreshComplete(){
		m3glvFriendCircle.onRefreshComplete();
		isFreshing = false;
	}
	
	private void showRefreshAnim(){
		ivRefreshAnim.setVisibility(View.VISIBLE);
	}
	/**
	 * Invoked through MSG_STOP_REFRESH_ANIM.
	 */
	private void stopRefreshAnim(){
		ivRefreshAnim.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoad() {
		// Ignored while a page is loading; loadmoreKdwm or the empty database reply clears the
		// flag.
		if(!isLoading){
			M3GLOG.logI(getClass().getName(), "loadmore..", "zsy");
			loadMoreWM();
		}
	}

	/**
	 * Returns true at the first network in the CONNECTED state, and false when there is none. If
	 * the lookup throws before connected is set to false, the initial true is returned.
	 */
	public boolean isConnectingToInternet() {
		boolean connected = true;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			connected = false;
		} catch (Exception e) {}
		return connected;
	}
	/**
	 * The typed text is set on the pending comment and sent. On success the comment waits in
	 * mLocalKDWMComment for the server id, and the pending fields reset. On failure a toast shows
	 * and the pending comment is kept, so a resend can retry.
	 */
	private void commentWM(String content) { //处理新发表评论
		M3GLOG.logI(getClass().getName(), "commentWM ..");
		if (mKDWMComment != null && newCommentPosition >= 0) {
			mKDWMComment.setContent(content);
			if (clientServer == null)
				clientServer = M3GService.getCsThread();
			if (clientServer != null && clientServer.commentKDWM(mKDWMComment)) { //发送提交成功
				if(mfcAdapter != null){ //更新本地列表数据
					//注意线程等待调用,成功后设置本地mListMicroDream列表中mLocalKDWMComment
					mLocalKDWMComment = mKDWMComment;
				}
				newCommentPosition = -1;
				mKDWMComment = null;
			}else{
				Toast.makeText(FriendCircleActivity.this, getString(R.string.comment_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Returns true only when the send is accepted. A null comment returns false silently, and a
	 * failed send shows a toast.
	 */
	public boolean deleteWMComment(KDWMComment que) { //删除评论
		boolean back = false;
		if (que != null) {
			M3GLOG.logI(getClass().getName(), "deleteWMComment ..");
			if (clientServer == null)
				clientServer = M3GService.getCsThread();
			if (clientServer != null && clientServer.DelCommentKDWM(que)) { //发送提交成功
				back = true; //发送提交成功
			}else{
				Toast.makeText(FriendCircleActivity.this, getString(R.string.delete_wm_comment_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return back;
	}
	/**
	 * The praise flag selects add or remove. The send result is returned as is, with no toast, and
	 * null inputs or no client thread give false.
	 */
	public boolean praiseWM(KDWMUserPraise que, boolean praise, String wmid) { //点赞与取消赞,wmid为当前被赞的微梦id
		boolean back = false;
		if (que != null && wmid!=null) {
			if (clientServer == null)
				clientServer = M3GService.getCsThread();
			if (clientServer != null ) {
				if(praise){ //喜欢
					back = clientServer.praiseKDWM(que, wmid); //吐槽点赞
				}else{ //不喜欢，即取消赞
					back = clientServer.DelPraiseKDWM(que, wmid); //取消吐槽点赞
				}
			}
		}
		return back;
	}
	public boolean deleteWM(String wmid, String uid) { //发送提交消息删除微梦,wmid为当前被删除的微梦id
		// Starts true and is cleared on every failure path. A toast shows only when both ids were
		// given but the send failed.
		boolean back = true; //是否发送删除申请
		if (wmid != null && uid != null) {
			M3GLOG.logI(getClass().getName(), "deleteWM ..");
			if (clientServer == null)
				clientServer = M3GService.getCsThread();
			if (clientServer != null && clientServer.DelKDWM(wmid, uid)) { //发送删除成功
			}else{
				back = false; //不发送删除申请
				Toast.makeText(FriendCircleActivity.this, getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}else{
			back = false; //不发送删除申请
		}
		return back;
	}
	/**
	 * Opens the home screen only for uids in the friend map, passing just the uid; an unknown uid
	 * shows a toast.
	 */
	public void startFCHomeActivityByIntent(String uid){
		//启动UserInfoHome,通过用户uid获取用户信息
		if(uid != null){
			FriendListEntity entity = mFriendsMap.get(uid); //获取用户信息
			if(entity == null){
				Toast.makeText(FriendCircleActivity.this, getString(R.string.goto_album_no_user_info_notice), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(FriendCircleActivity.this, AUserInfoHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("uid", entity.getUid());
				intent.putExtras(bundle);
	        	startActivity(intent);
			}
		}
	}
	
	/**
	 * A known friend opens the home screen with the full user bundle, reordered to front if
	 * already open. An unknown uid triggers a server lookup with MSGID_QUERY_USER_FOR_ALBUM, with
	 * a toast only when the request cannot be sent.
	 */
	public void startMyAlbumActivity (final String uid) {
		if (uid == null || uid.equals("")) {
			return;
		}
		FriendListEntity itemEntity = mFriendsMap.get(uid);
		if(itemEntity == null){	
			if(M3GService.getCsThread() != null && !M3GService.getCsThread().getUserInfoByUid(uid, MSGID_QUERY_USER_FOR_ALBUM)){
				Toast.makeText(FriendCircleActivity.this, getString(R.string.network_failed_notice), Toast.LENGTH_SHORT).show();
			}
		} else {
			if(UserManager.loginUser != null){
				Intent intent = new Intent(FriendCircleActivity.this, AUserInfoHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
				intent.putExtras(itemEntity.toUser().toBundle());
	        	startActivity(intent);
			}
		}
	}
	public KDWMComment getKDWMComment() {
		return mKDWMComment;
	}
	/**
	 * Both values must be set together, because commentWM sends only when the comment is non-null
	 * and the position is >= 0.
	 */
	public void setKDWMComment(KDWMComment mKDWMComment, int newCommentPosition) {
		this.mKDWMComment = mKDWMComment;
		this.newCommentPosition = newCommentPosition;
	}
	public HashMap<String, FriendListEntity> getFriendsMap() {
		return mFriendsMap;
	}
	/**
	 * Replaces the map outright; entries built later look up friends in the new map.
	 */
	public void setFriendsMap(HashMap<String, FriendListEntity> mFriendsMap) {
		this.mFriendsMap = mFriendsMap;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public int getmFirstVisibleItem() {
		return mFirstVisibleItem;
	}
	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Records the position only when scrolling stops. A missing first child records an offset
		// of 0.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			scrollPos = m3glvFriendCircle.getFirstVisiblePosition();
			M3GLOG.logI(getClass().getName(), "onScrollStateChanged::scrollPos= " + scrollPos, "zsyfclv");
			View v = m3glvFriendCircle.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
			M3GLOG.logI(getClass().getName(), "onScrollStateChanged::scrollTop= " + scrollTop, "zsyfclv");
		}
	}
	
	
}
