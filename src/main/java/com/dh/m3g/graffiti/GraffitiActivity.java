/*
 * Shows a paged list of graffiti posts fetched from a server with the user's coordinates, plus a
 * row of topic shortcuts that open the publish screen. After the login check, initData fills
 * mFriendsMap from the contact table and posts the cached first page to mHandler. It then either
 * uses a stored location or starts a Baidu location client, whose callback calls refreshGraffiti.
 * Network callbacks post MSG_REFRESH or MSG_LOADMORE to mHandler, which parses into
 * mGetGraffitiReturn and chains to messages that rebuild the adapter list. The isFreshing and
 * isLoading flags hold back overlapping requests, and mPageIndex tracks the last requested page.
 * Messages posted to the handler registered under this class name patch praise, comment, create,
 * delete and shield changes into both the parsed data and the adapter list.
 */
package com.dh.m3g.graffiti;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dh.kd.messenger.DhKdMessenger.KDRelationType;
import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.control.AutoListView.OnListScrollListener;
import com.dh.m3g.control.AutoListView.OnLoadListener;
import com.dh.m3g.control.AutoListView.OnRefreshListener;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopic;
import com.dh.m3g.handler.ManageHandler;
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

public class GraffitiActivity extends MyDynamicActivityBase implements
		OnListScrollListener,OnLoadListener, OnRefreshListener {
	/**
	 * onActivityResult acts only when this request code arrives together with result code 1; it
	 * then reads an ItemTopic from the "itemtopic" extra and passes it to the adapter.
	 */
	public final static int REQUESTCODE_DETAIL = 1;//详情界面请求码
	public final static int		MAX_IMAGE_NUM					= 6;

	// 查询用户信息的消息id
	public final static int 		MSGID_QUERY_USER_FOR_ALBUM		= 1000;

	private LayoutInflater			mInflater;

	/**
	 * Emptied and refilled on every successful MSG_REFRESH parse, with one clickable view per
	 * non-blank topic, in list order.
	 */
	private LinearLayout			llPublishTopic;

	private ImageView				btnReturn;
	private ImageView				btnPublish, btnPublishClose;

	private TextView 				tvPublishBtn;//发布涂墙按钮
	private ImageView 				btnLeftBottom;//圆形发布按钮
	private ImageView 				btnRightBottom;//圆形返回按钮
	/**
	 * Toggled against btnLeftBottom: each listener that shows one of the two hides the other, and
	 * onResume collapses the panel back to the button.
	 */
	private RelativeLayout 			rlPublishMain;//涂墙发布主界面

	/**
	 * Shown in onCreate when the login user is not yet in the local database; MSG_GET_WM_FOR_LOGIN
	 * dismisses it after running initData.
	 */
	private M3GWaitingProgressDialog waitDg;
	private BSDataBaseOperator		dbOperator;
	private InputMethodManager		imm;
	private FaceRelativeLayout		mEmojiSelector;

	private AutoListView 			m3glvFriendCircle;	// listview
	private GraffitiListAdapter 	mfcAdapter;

	/**
	 * First fetched in initData; each action method below fetches it again if it is still null,
	 * and treats a null result as a failed call.
	 */
	private ClientServerThread 		clientServer;
	private LinearLayout 			llTopicsMore;
	private boolean 				isLogin;// 是否登陆，没有登陆不能进入涂墙界面
	/**
	 * Stays visible until the user taps it once; the tap stores a no-login boolean flag under
	 * "graffiti"/"newbie_guide_graffiti", so the guide is not shown on later visits.
	 */
	private RelativeLayout 			layoutNewbieGuide;//新手指导圈
	/**
	 * Pixel size of the padding10dp dimension; topic views use 1.2 times this value as their
	 * bottom margin.
	 */
	private int 					dip10;
	private int 					newCommentPosition = -1;
	/**
	 * Keyed by uid and filled from the contact list in initData, where a repeated uid keeps the
	 * last entry. refreshGraffitiView builds no list while this map is null.
	 */
	private HashMap<String, FriendListEntity> mFriendsMap;
	/**
	 * Static, so the position survives across activity instances. It is written when scrolling
	 * comes to rest: scrollPos is the first visible adapter position and scrollTop is that row's
	 * top offset in pixels.
	 */
	public static int  				scrollPos = 0;
	public static int 				scrollTop = 0;
	/**
	 * Starts at 1200 but initView resets it to 90% of the screen height. The global layout
	 * listener then lowers it to the list's actual height when the list shrinks, and
	 * MSG_SET_SELECTION_FROM_TOP uses it to place a row.
	 */
	public int 						inputHeight = 1200;
	private int 				    inputHeightMin = 500;
	/**
	 * Set to true by the layout listener just before it schedules MSG_SET_SELECTION_FROM_TOP,
	 * which stops the listener from scheduling the message again on later layout passes.
	 */
	public boolean 					isSetSelectionFromTop = false;

	//百度地图的相关变量
	public LocationClient 			mLocationClient = null;
	/**
	 * The same instance must be given to both register and unregister, so it is created once with
	 * the activity rather than per location request.
	 */
	public BDLocationListener 		myListener = new MyLocationListener();

	/**
	 * Both coordinates default to 0 and are filled from Configs.mBDLocation or from the location
	 * callback. They go into every list request as lat/lon and into makeListData when the list
	 * rows are built.
	 */
	private double mLongitude=0.0d;//经度
	private double mLatitude=0.0d;//纬度
	/**
	 * A MSG_REFRESH replaces this with a fresh parse. A MSG_LOADMORE parses into the same instance
	 * with the append flag, so it holds every page loaded since the last refresh.
	 */
	private GetGraffitiReturn       mGetGraffitiReturn = null;//涂墙列表返回
	/**
	 * Set back to 0 by refreshGraffitiView and increased before each load-more request. A failed
	 * parse decreases it again, so the same page is asked for on the next load.
	 */
	private int 					mPageIndex;//当前涂墙列表请求页码
	/**
	 * The ids below select a case in mHandler's switch. They are separate from REQUESTCODE_DETAIL
	 * even though MSG_REFRESH has the same value, because request codes never reach the handler.
	 */
	public final static int 		MSG_REFRESH = 1;// 下拉刷新返回
	public final static int 		MSG_LOADMORE = 2;// 加载更多返回
	public final static int 		MSG_RET_PRAISE = 3;// 赞成功
	public final static int 		MSG_RET_DEL_PRAISE = 4;// 取消赞成功
	public final static int 		MSG_RET_COMMENT = 5;// 评论返回成功
	public final static int 		MSG_RET_DEL_COMMENT = 6;// 删除评论返回成功
	public final static int 		MSG_RET_CREATE_NEW_WM = 7;// 发送新涂墙返回成功
	public final static int 		MSG_RET_DELETE_WM = 8;// 删除涂墙成功
	public final static int 		MSG_SAVE_LOCAL_KDWM = 9;// 保存本地涂墙
	public final static int 		MSG_SAVE_MORE_LOCAL_KDWM = 10; // 保存本地新增涂墙
	public final static int			MSG_GET_LOCAL_KDWM = 11; // 本地涂墙的第一页读取
	public final static int 		MSG_GET_MORE_LOCAL_KDWM = 12;// 读取新增本地涂墙
	public final static int 		MSG_CREATE_NEW_WM = 13;// 发送新的涂墙
	public final static int 		MSG_LOCAL_PRAISE_WM = 14;// 点赞
	public final static int 		MSG_LOCAL_COMMENT_WM = 15;// 评论
	public final static int 		MSG_LOCAL_DELETE_WM = 16; // 删除
	public final static int 		MSG_GET_WM_FOR_LOGIN = 17; // 用户信息就绪后加载数据
	public final static int 		MSG_QUERY_USER_INFO_BY_UID = 18; //查询用户数据库
	public final static int 		MSG_SET_SELECTION_FROM_TOP = 19;
	public final static int 		MSG_STOP_REFRESH_ANIM = 20;// 刷新动画停止
	public final static int 		MSG_UPDATE_VIEW_PRAISE = 21;// 刷新点赞
	public final static int 		MSG_UPDATE_VIEW_COMMENT = 22;// 刷新评论
	public final static int 		MSG_UPDATE_VIEW_ATTENTION = 23; //刷新关注
	public final static int 		MSG_CREATE_GRAFFITI_RET = 24; // 发表涂墙成功
	public final static int 		MSG_DELETE_GRAFFITI_RET = 25; // 删除涂墙成功
	public final static int 		MSG_SHIELD_GRAFFITI_RET = 26; // 屏蔽涂墙成功

	/**
	 * Set by loadMoreGraffiti and cleared on every completion path of MSG_LOADMORE and the
	 * load-more view update. While it is set, onLoad ignores further scroll-triggered loads.
	 */
	private boolean isLoading;//加载锁
	/**
	 * Set by refreshGraffiti and cleared only by onRefreshComplete. Only the pull-to-refresh path
	 * checks it; initData and the location callback call refreshGraffiti directly.
	 */
	private boolean isFreshing;//刷新线程锁

	/**
	 * Set to true only when the location callback gets a fix whose coordinates are not both near
	 * zero.
	 */
	private boolean isLocationOk = false;//认为是否定位成功

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity. Background task callbacks reach views only by posting messages
	 * here. Its local helper methods read and write the activity's fields directly.
	 */
	private Handler mHandler = new Handler(){
		// Holds the raw JSON of the last MSG_REFRESH or MSG_LOADMORE. It is kept as a field, so it
		// still holds that string until the next such message.
		private String result;
		// The two local-read cases take parsed data from this runnable when it is set and clear it
		// afterwards. When it is null they end the refresh or the load instead.
		private GetLocalKDWMRunnable mGetLocalKDWMRunnable = null;//成员内部类，初始化为null保险
		@Override
		public void handleMessage(Message msg) {
			// Message.getData creates an empty Bundle when none was set, so messages sent without
			// data, such as MSG_GET_WM_FOR_LOGIN, still reach the switch.
			Bundle bundle = msg.getData();
			switch (msg.what){
			// The cached first page from initShowing also arrives through this case, so the cached
			// list is drawn before the network reply. mGetGraffitiReturn is replaced before
			// parsing, so a failed parse leaves it pointing at the new, unfilled object.
			case MSG_REFRESH://刷新返回
				result = bundle.getString("result");
				M3GLOG.logI(this.getClass().getName(), "MSG_REFRESH::result="+result, "zsy");
				{
					mGetGraffitiReturn = new GetGraffitiReturn();
					if(mGetGraffitiReturn.initFromJSONString(result, false)){
						mGetGraffitiReturn.saveTopicList(GraffitiActivity.this);
						// The raw JSON is cached only when the page has at least one entry, so an
						// empty reply never overwrites a usable cached page.
						if(mGetGraffitiReturn.gl.size()>0){
							//缓存第一页涂墙
							UserInfoPreference.putString(GraffitiActivity.this, "graffiti",
									"graffiti_page0", result);
						}

						if(llPublishTopic != null){
							//清空发布框
							llPublishTopic.removeAllViews();
						}
						// At most tmn topics are taken, and never more than the topic list holds.
						// For example, with tmn 3 and five topics only the first three are
						// checked, and blank ones among them add no view. A null topic list adds
						// none at all.
						for(int i=0;i<mGetGraffitiReturn.tmn && mGetGraffitiReturn.topic != null && i<mGetGraffitiReturn.topic.size();++i){
							//填充发布涂墙框
							String topic = mGetGraffitiReturn.topic.get(i);
							if(topic == null || topic.trim().length() == 0){
								continue;
							}
							View vt = mInflater.inflate(R.layout.graffiti_topic_select_item, null);
							TextView tvTopic = (TextView)vt.findViewById(R.id.graffiti_topic_text);
							LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

							tvTopic.setText(topic);

							// For example, if padding10dp resolves to 30 px, each topic gets a 36
							// px bottom margin.
							lParams.bottomMargin = (int)(dip10 * 1.2);
							lParams.gravity = Gravity.CENTER_VERTICAL;

							vt.setClickable(true);
							vt.setLayoutParams(lParams);
							vt.setTag(topic);
							vt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The tag set in the loop carries the topic text, so a single
									// listener type serves every topic view. resetToDefault runs
									// before the launch, as it does for the plain publish button.
									String strTopic = (String)v.getTag();
									//添加话题，进入发布涂墙界面
									Intent intent = new Intent(GraffitiActivity.this,APublishGraffiti.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("topic", strTopic);
									intent.putExtra("from", GraffitiActivity.class.getName());
									APublishGraffiti.resetToDefault();
									startActivity(intent);
								}
							});
							// 空话题被跳过，按顺序追加以免下标越界
							llPublishTopic.addView(vt);
						}
						// Posting the follow-up message instead of calling refreshGraffitiView
						// directly runs the list rebuild after this message has finished filling
						// the topic row.
						Message m = new Message();
						m.what = MSG_SAVE_LOCAL_KDWM;
						mHandler.sendMessage(m);
					}else{
						onRefreshComplete();
						if(result == null){
							Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice_simple), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			// Parses with the append flag into the existing result, creating one if a refresh has
			// not produced it yet. For example, if the page 2 request fails to parse, mPageIndex
			// falls back to 1, and the next onLoad asks for page 2 again.
			case MSG_LOADMORE://加载下一页
				result = bundle.getString("result");
				M3GLOG.logI(this.getClass().getName(), "MSG_LOADMORE result="+result, "zsy");
				{
						if(mGetGraffitiReturn == null){
							mGetGraffitiReturn = new GetGraffitiReturn();
						}
						if(mGetGraffitiReturn.initFromJSONString(result, true)){
							Message m = new Message();
							m.what = MSG_SAVE_MORE_LOCAL_KDWM;
							mHandler.sendMessage(m);
						}else{
							--mPageIndex;//解析失败时页码回退
							m3glvFriendCircle.onLoadComplete(AutoListView.STATE_FIND_MORE);
							isLoading = false;
							// A toast is shown only for a null result; a reply that arrives but
							// does not parse ends the load without one.
							if(result == null){
								Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice_simple), Toast.LENGTH_LONG).show();
							}
						}
				}
				break;
			// Reached only after onCreate showed the waiting dialog because the login user was
			// missing from the local database; it loads the list and removes the dialog.
			case MSG_GET_WM_FOR_LOGIN:
				initData();
				waitDg.dismiss();
				break;
			// These four result cases only log; the list is not changed here.
			case MSG_RET_PRAISE:
				M3GLOG.logI(this.getClass().getName(), "MSG_RET_PRAISE", "zsy");
				break;
			case MSG_RET_DEL_PRAISE:
				M3GLOG.logI(this.getClass().getName(), "MSG_RET_DEL_PRAISE", "zsy");
				break;
			case MSG_RET_DEL_COMMENT:
				M3GLOG.logI(this.getClass().getName(), "MSG_RET_DEL_COMMENT", "zsy");
				break;
			case MSG_RET_DELETE_WM:
				M3GLOG.logI(this.getClass().getName(), "MSG_RET_DELETE_WM", "zsy");
				break;
			// Reached after a successful MSG_REFRESH parse or from SaveKDWMRunnable with page 0;
			// it rebuilds the list from the current mGetGraffitiReturn.
			case MSG_SAVE_LOCAL_KDWM://保存本地涂墙
				{
					refreshGraffitiView();
				}
				break;
			case MSG_SAVE_MORE_LOCAL_KDWM://保存本地涂墙.递增式
				{
					loadmoreGraffitiView();
				}
				break;
			// Adopts the runnable's data as the whole result and rebuilds the list, then clears
			// the field so a repeated message takes the null branch.
			case MSG_GET_LOCAL_KDWM://下拉刷新
				{
					M3GLOG.logI(this.getClass().getName(), "MSG_GET_LOCAL_KDWM", "zsy");
					if(mGetLocalKDWMRunnable != null){
						mGetGraffitiReturn = mGetLocalKDWMRunnable.getKDWMInfoAll();
						refreshGraffitiView();
						mGetLocalKDWMRunnable = null;
					}else{
						onRefreshComplete();
					}
				}
				break;
			case MSG_GET_MORE_LOCAL_KDWM://加载更多（到一定位置时）
				{
					M3GLOG.logI(this.getClass().getName(), "MSG_GET_MORE_LOCAL_KDWM", "zsy");
					// Same hand-over as the case above, but it goes through the load-more view
					// update; without a runnable it ends the load with STATE_NO_DATA and releases
					// the load flag.
					if(mGetLocalKDWMRunnable != null){
						mGetGraffitiReturn = mGetLocalKDWMRunnable.getKDWMInfoAll();
						loadmoreGraffitiView();
						mGetLocalKDWMRunnable = null;
					}else{
						m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA);
						isLoading = false;
					}
				}
				break;
			case MSG_CREATE_NEW_WM:
				M3GLOG.logI(this.getClass().getName(), "MSG_CREATE_NEW_WM", "zsy");
				break;

			case MSG_SET_SELECTION_FROM_TOP:

				// Scrolls so the row the adapter recorded sits just above the input area. For
				// example, with inputHeight 1000, an input panel 200 high and sToph 150, row
				// sPos+2 is placed 650 px from the list top. Setting sToph to 0 afterwards keeps
				// it from being applied again until the adapter sets a new value.
				if(isSetSelectionFromTop && mfcAdapter.sToph > 0){

					M3GLOG.logI(this.getClass().getName(), "MSG_SET_SELECTION_FROM_TOP:" + "inputHeight=" +inputHeight , "zsyfclv");
					M3GLOG.logI(this.getClass().getName(), "sPos=" + (mfcAdapter.sPos + 2), "zsyfclv");//+2需要注意
					M3GLOG.logI(this.getClass().getName(), "sToph=" + (inputHeight - getInputHeight() - mfcAdapter.sToph), "zsyfclv");

					m3glvFriendCircle.setSelectionFromTop(mfcAdapter.sPos + 2, inputHeight - getInputHeight() - mfcAdapter.sToph);

					mfcAdapter.sToph = 0;//only once
				}
				break;

			// The "graffiti" item's listIndex names the adapter row to patch. Only the praise
			// count and state (pc, pr) are copied, and only when both the sent item and that row
			// are post types. An index outside the list is ignored.
			case MSG_UPDATE_VIEW_PRAISE:
				if(bundle != null && bundle.containsKey("graffiti")){
					GetGraffitiReturn.ItemGraffitiBase item = (ItemGraffitiBase) bundle.getSerializable("graffiti");
					if(item.itemType == ItemGraffitiBase.TYPE_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
						ItemGraffiti gRef = (ItemGraffiti) item;
						if(mfcAdapter != null && mfcAdapter.getList() != null){
							List<ItemGraffitiBase> list = mfcAdapter.getList();
							if(item.listIndex >= 0 && item.listIndex < list.size()){
								//更新赞数
								ItemGraffitiBase fb = list.get(item.listIndex);
								if(fb.itemType == ItemGraffitiBase.TYPE_TUYA || fb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
									ItemGraffiti fr = (ItemGraffiti) fb;
									fr.pc = gRef.pc;
									fr.pr = gRef.pr;

									mfcAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
				break;
			// Works like the praise case, using listIndex and the same type checks, but copies
			// only the comment count cc onto the adapter's row.
			case MSG_UPDATE_VIEW_COMMENT:
				if(bundle != null && bundle.containsKey("graffiti")){
					GetGraffitiReturn.ItemGraffitiBase item = (ItemGraffitiBase) bundle.getSerializable("graffiti");
					if(item.itemType == ItemGraffitiBase.TYPE_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
						ItemGraffiti gRef = (ItemGraffiti) item;
						if(mfcAdapter != null && mfcAdapter.getList() != null){
							List<ItemGraffitiBase> list = mfcAdapter.getList();
							if(item.listIndex >= 0 && item.listIndex < list.size()){
								//更新评论数
								ItemGraffitiBase fb = list.get(item.listIndex);
								if(fb.itemType == ItemGraffitiBase.TYPE_TUYA || fb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
									ItemGraffiti fr = (ItemGraffiti) fb;
									fr.cc = gRef.cc;

									mfcAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
				break;
			case MSG_UPDATE_VIEW_ATTENTION:

				// Updates the follow state at on the matching user in mGetGraffitiReturn.ui. No
				// notifyDataSetChanged is called here, so visible rows show the change the next
				// time the adapter binds them.
				if(bundle.containsKey("userSimple")){
					GetGraffitiReturn.UserSimple us = (GetGraffitiReturn.UserSimple) bundle.getSerializable("userSimple");
					if(us != null && mGetGraffitiReturn != null && mGetGraffitiReturn.ui != null && mGetGraffitiReturn.ui.containsKey(us.uid)){
						GetGraffitiReturn.UserSimple mus = mGetGraffitiReturn.ui.get(us.uid);
						mus.at = us.at;
					}
				}
				break;
			case MSG_CREATE_GRAFFITI_RET:// 发表涂墙成功！
				{
					M3GLOG.logD(this.getClass().getName(), "MSG_CREATE_GRAFFITI_RET 更新涂墙界面", "zsy");
					if(bundle != null && bundle.containsKey("graffiti")){
						GetGraffitiReturn.ItemGraffiti item = (GetGraffitiReturn.ItemGraffiti) bundle.getSerializable("graffiti");
						if(item != null)
						{
							// The new post is put at the front of both the parsed list and the
							// adapter list, so it shows first. If the adapter has no list yet, the
							// list is rebuilt from mGetGraffitiReturn through makeListData
							// instead.
							if(mGetGraffitiReturn != null){
								if(mGetGraffitiReturn.gl != null)
									mGetGraffitiReturn.gl.add(0, item);
								else{
									mGetGraffitiReturn.gl = new ArrayList<GetGraffitiReturn.ItemGraffitiBase>();
									mGetGraffitiReturn.gl.add(item);
								}
							}

							if(mfcAdapter != null){
								List<ItemGraffitiBase> tList = mfcAdapter.getList();
								if(tList != null)
									tList.add(0, item);
								else{
									mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
								}
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			case MSG_DELETE_GRAFFITI_RET:// 删除涂墙成功！
				{
					M3GLOG.logD(this.getClass().getName(), "MSG_DELETE_GRAFFITI_RET 更新话题详情界面", "zsy");
					if(bundle != null && bundle.containsKey("graffiti")){
						GetGraffitiReturn.ItemGraffiti item = (GetGraffitiReturn.ItemGraffiti) bundle.getSerializable("graffiti");
						if(item != null)
						{
							if(mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null){
								// i counts entries until the first id match, and found tells a
								// match apart from running off the end. Only that first matching
								// entry is removed.
								int i = -1;
								boolean found = false;
								for(ItemGraffitiBase ib : mGetGraffitiReturn.gl){
									++i;
									if(ib.id.equals(item.id)){
										found = true;
										break;
									}
								}
								if(found && i >=0  && i<mGetGraffitiReturn.gl.size()){
									mGetGraffitiReturn.gl.remove(i);
								}
							}

							if(mfcAdapter != null){
								List<ItemGraffitiBase> tList = mfcAdapter.getList();
								if(tList != null){
									// Same first-match search by id, run on the adapter's own
									// list, because it is kept separately from the parsed list.
									int i = -1;
									boolean found = false;
									for(ItemGraffitiBase ib : tList){
										++i;
										if(ib.id.equals(item.id)){
											found = true;
											break;
										}
									}
									if(found && i >=0  && i<tList.size()){
										tList.remove(i);
									}
								}
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			case MSG_SHIELD_GRAFFITI_RET:// 屏蔽涂墙！
				{
					M3GLOG.logD(this.getClass().getName(), "MSG_SHIELD_GRAFFITI_RET 屏蔽涂墙", "zsy");
					if(bundle != null && bundle.containsKey("uid")){
						String uid = bundle.getString("uid");
						if(uid != null && uid.trim().length() > 0)
						{
							if(mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null){
								// Every TYPE_TUYA entry by the blocked uid is removed; recommended
								// posts of type TYPE_TUIJIAN_TUYA are kept. After a removal, i--
								// makes the loop look at slot i again, which now holds the next
								// entry. For example, with [A(x), B(x), C] both A and B are
								// removed.
								for(int i=0;i<mGetGraffitiReturn.gl.size();++i){
									ItemGraffitiBase ib = mGetGraffitiReturn.gl.get(i);
									if(ib.itemType == ItemGraffitiBase.TYPE_TUYA){
										if(((ItemGraffiti)ib).uid.equals(uid))
											mGetGraffitiReturn.gl.remove(i--);
									}
								}
							}

							if(mfcAdapter != null){
								List<ItemGraffitiBase> tList = mfcAdapter.getList();
								if(tList != null){
									// The same removal with the i-- step, run on the adapter's
									// list.
									for(int i=0;i<tList.size();++i){
										ItemGraffitiBase ib = tList.get(i);
										if(ib.itemType == ItemGraffitiBase.TYPE_TUYA){
											if(((ItemGraffiti)ib).uid.equals(uid))
												tList.remove(i--);
										}
									}
								}
								mfcAdapter.notifyDataSetChanged();
							}

							// After the lists are pruned, if the local database has the uid as a
							// friend of the login user and the stored relationship equals
							// TYPE_ATTENTION, it is rewritten to TYPE_FRIEND and saved.
							if(dbOperator.isFriend(UserManager.loginUser.getUid(), uid)){
								User user = dbOperator.getUserById(uid);
								if(user.getRelationship() == KDRelationType.TYPE_ATTENTION.getNumber()){
									user.setRelationship(KDRelationType.TYPE_FRIEND.getNumber());
									dbOperator.saveUser(UserManager.loginUser.getUid(), user);
								}
							}
						}
					}
				}
				break;

			case MSG_QUERY_USER_INFO_BY_UID:// 查询本地是否有此用户数据
				{
					if (bundle != null && bundle.containsKey("_msgId_")) {
						int msgId = bundle.getInt("_msgId_");
						if (msgId == MSGID_QUERY_USER_FOR_ALBUM) {
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		//刷新涂墙列表
		private void refreshGraffitiView() {
			// Runs only when both a parse result and the friends map exist. It sets the page index
			// back to 0, so the next load-more asks for page 1. The existing adapter is reused
			// when there is one; otherwise a new one is made and attached. Both branches end the
			// refresh, which clears isFreshing.
			if(mGetGraffitiReturn != null && mFriendsMap != null){
				mPageIndex = 0;
				if(mfcAdapter != null){
					mfcAdapter.setGetGraffitiReturn(mGetGraffitiReturn);
					mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
					mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
					mfcAdapter.notifyDataSetChanged();
				}else{
					mfcAdapter = new GraffitiListAdapter(GraffitiActivity.this,mGetGraffitiReturn,mLongitude,mLatitude);
					mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
					m3glvFriendCircle.setAdapter(mfcAdapter);
				}
				
				onRefreshComplete();
				m3glvFriendCircle.hideLoading();
			}else{
				M3GLOG.logW(getClass().getName(), "refreshKdwm null", "zsy");
				
				onRefreshComplete();
				m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA);
			}
		}
		
		//加载下一页涂墙
		private void loadmoreGraffitiView() {
			// With no data, the list shows STATE_NO_DATA if nothing past page 0 was requested, and
			// STATE_LOAD_FULL otherwise. With data, the whole list is rebuilt from
			// mGetGraffitiReturn, which already holds every appended page, instead of only the new
			// rows being added. Both branches release isLoading.
			if(mGetGraffitiReturn == null){
				M3GLOG.logW(getClass().getName(), "loadmoreKdwm null", "zsy");
				
				if(mPageIndex == 0)
					m3glvFriendCircle.onLoadComplete(AutoListView.STATE_NO_DATA);
				else
					m3glvFriendCircle.onLoadComplete(AutoListView.STATE_LOAD_FULL);
				
				isLoading = false;
			}else{
				M3GLOG.logW(getClass().getName(), "loadmoreKdwm ok!!", "zsy");
				
				mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
				m3glvFriendCircle.onLoadComplete(AutoListView.STATE_FIND_MORE);
				
				mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
				mfcAdapter.notifyDataSetChanged();
				
				isLoading = false;
			}
		}
		
	};//end mHandler

	
	/**
	 * The handler is registered before any message can be posted to it. A user who is not logged
	 * in gets it unregistered again and the activity finishes. When UserManager.user is null, the
	 * login user is made ready first, then looked up in the local database. If found, the list
	 * loads now; if not, the waiting dialog stays up until MSG_GET_WM_FOR_LOGIN. Any exception in
	 * that path unregisters the handler and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		M3GLOG.logD(getClass().getName(), "GraffitiActivity.onCreate","cjj");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.graffiti_activity);
		ManageHandler.addHandler(GraffitiActivity.class.getName(), mHandler);
		initFirst();
		initView();//初始化主涂墙layout
		
		isLogin = UserInfoPreference.isLogin(this);//判断是否登陆
		if (!isLogin) {
			ManageHandler.removeHandler(GraffitiActivity.class.getName());
			Toast.makeText(this, "您还未登录，请先登录！", Toast.LENGTH_LONG).show();
			M3GLOG.logW(GraffitiActivity.class.getName(), "zsy onCreate GraffitiActivity with no login!!!");
			
			finish();
		} else {
			if (UserManager.user == null) {
				try {
					if(UserManager.loginUser == null || UserManager.loginUser.getIp() == null || UserManager.loginUser.getIp().equals("")){
						UserManager.init(this, null);
					}
					
					User user = dbOperator.getUserById(UserManager.loginUser.getUid());
					if(user != null){
						UserManager.fillManagerUserInfo(user);
						initData();
					}else{
						waitDg.show(getString(R.string.friendcircle_notice_loading), false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ManageHandler.removeHandler(GraffitiActivity.class.getName());
					finish();
				}
			} else {
				initData();
			}
		}
	}

	//初始化数据库工具类，和百度地图数据分离
	private void initFirst(){	
		// Creates the inflater, database helper, dialog and input manager that initView, onCreate
		// and initData use, so it must run before them.
		mInflater = LayoutInflater.from(this);
		dip10 = (int) getResources().getDimension(R.dimen.padding10dp);

		mFriendsMap = new HashMap<String, FriendListEntity>();
		dbOperator = new BSDataBaseOperator(this);
		waitDg = new M3GWaitingProgressDialog(this);
		imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Forwards every result to the superclass after its own check, so other request codes are
	 * still handled there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		M3GLOG.logD(this.getClass().getName(), "onActivityResult requestCode="+requestCode+"  resultCode="+resultCode, "zsy");
		if (requestCode == REQUESTCODE_DETAIL && resultCode == 1) {
			ItemTopic t = (ItemTopic) data.getSerializableExtra("itemtopic");
			if(mfcAdapter != null){
				mfcAdapter.updateTopicItem(t);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView(){
		/* **********************************************
		 * 新手指导
		 * ********************************************** */
		layoutNewbieGuide = (RelativeLayout) findViewById(R.id.graffiti_newbie_guide);
		// Tapping the guide stores the flag before hiding it, so the flag is saved even if the
		// activity closes right away.
		layoutNewbieGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoPreference.putBooleanNoLogin(GraffitiActivity.this, "graffiti", "newbie_guide_graffiti", true);//新手指导圈不可见
				layoutNewbieGuide.setVisibility(View.GONE);
			}
		});
		if(!UserInfoPreference.getBooleanNoLogin(this, "graffiti", "newbie_guide_graffiti"))
			layoutNewbieGuide.setVisibility(View.VISIBLE);
		else
			layoutNewbieGuide.setVisibility(View.GONE);

		/* **********************************************
		 * 底部圆形按钮布局相关初始化
		 * ********************************************** */
		btnLeftBottom = (ImageView) findViewById(R.id.graffiti_left_btn);
		// Shows the publish panel in place of the round button; the panel, its close button and
		// onResume reverse this.
		btnLeftBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnLeftBottom.setVisibility(View.GONE);
				rlPublishMain.setVisibility(View.VISIBLE);
			}
		});
		btnRightBottom = (ImageView) findViewById(R.id.graffiti_right_btn);
		// The round button on the right leaves the whole wall screen through onExit.
		btnRightBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});
		
		
		/* **********************************************
		 * 右侧发布主xml布局
		 * ********************************************** */
		rlPublishMain = (RelativeLayout) findViewById(R.id.graffiti_publish_topic_layout);
		// A tap anywhere on the panel background closes it, just like the close button below.
		rlPublishMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlPublishMain.setVisibility(View.GONE);
				btnLeftBottom.setVisibility(View.VISIBLE);
			}
		});
		// The panel starts hidden, so the round button is the first thing the user sees.
		rlPublishMain.setVisibility(View.GONE);
		btnPublishClose = (ImageView) findViewById(R.id.graffiti_left_btn_close);
		btnPublishClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlPublishMain.setVisibility(View.GONE);
				btnLeftBottom.setVisibility(View.VISIBLE);
			}
		});

		tvPublishBtn = (TextView) findViewById(R.id.graffiti_publish);
		// Opens the publish screen without a topic extra, unlike the topic views built in
		// MSG_REFRESH.
		tvPublishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发布涂墙
				Intent intent = new Intent(GraffitiActivity.this,APublishGraffiti.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("from", GraffitiActivity.class.getName());
				APublishGraffiti.resetToDefault();
				startActivity(intent);
			}
		});
		
		llPublishTopic = (LinearLayout) findViewById(R.id.graffiti_topics_ll);
		llTopicsMore = (LinearLayout) findViewById(R.id.graffiti_more_topics);
		llTopicsMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens topic selection only after a reply with a topic list has been parsed. With
				// FLAG_ACTIVITY_NO_HISTORY the selection screen is not kept in the back stack once
				// the user leaves it.
				if(mGetGraffitiReturn != null && mGetGraffitiReturn.topic != null){
					Intent it = new Intent(GraffitiActivity.this,AKDTopicSelect.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					it.putExtra("from", GraffitiActivity.class.getName());
					
					
					startActivity(it);
				}
				
				
			}
		});

		/* **********************************************
		 * 涂墙主列表初始化
		 * ********************************************** */
		m3glvFriendCircle = (AutoListView	) findViewById(R.id.graffiti_listview);
		// The list reports pull-to-refresh, load-at-end and scroll events back to this activity
		// through onRefresh, onLoad and onListScroll.
		m3glvFriendCircle.setOnRefreshListener(this);
        m3glvFriendCircle.setOnLoadListener(this);
		m3glvFriendCircle.setOnListScrollListener(this);
		// Image loading pauses while the list flings but not during a slow scroll; scroll events
		// are also forwarded to the list itself.
		m3glvFriendCircle.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, m3glvFriendCircle));

		// Any touch on the list closes the emoji panel and the keyboard. Returning false lets the
		// list still handle the touch, for example to scroll.
		m3glvFriendCircle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v , MotionEvent event) {
				//监听listview触摸事件
				if (mEmojiSelector != null && mEmojiSelector.getVisibility() == View.VISIBLE) {
					mEmojiSelector.setVisibility(View.GONE);
					closeSoftInputMethod();//关闭键盘
				}
				return false;
			}
		});

		// For example, a 1920 px screen gives inputHeight 1728 and inputHeightMin 640.
		inputHeight = (int) (KDApplication.getInstance().ScreenHeight() * 0.9);
		inputHeightMin = KDApplication.getInstance().ScreenHeight() / 3;
		m3glvFriendCircle.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// This fires when the list has shrunk, for example because the keyboard
						// opened, to a height between inputHeightMin and the current inputHeight.
						// It also needs a row position from the adapter and no scroll already
						// scheduled. For example, if the list drops from 1728 to 1000 px,
						// inputHeight becomes 1000 and the scroll runs 50 ms later.
						if(m3glvFriendCircle.getHeight() < inputHeight && m3glvFriendCircle.getHeight() > 0 && !isSetSelectionFromTop && mfcAdapter != null && mfcAdapter.sToph > 0 && m3glvFriendCircle.getHeight() >= inputHeightMin){
							inputHeight = m3glvFriendCircle.getHeight();
							M3GLOG.logI(this.getClass().getName(), "inputHeight:" + inputHeight, "zsyfclv");
							isSetSelectionFromTop = true;
							mHandler.sendEmptyMessageDelayed(MSG_SET_SELECTION_FROM_TOP, 50);
						}
					}
				});
		
		/* **********************************************
		 * 涂墙底部菜单
		 * ********************************************** */
		mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.friendcircle_m3gfacerelativelayout);
		mEmojiSelector.setUsedfor(2);
		mEmojiSelector.setVisibility(View.GONE);
		// Of these callbacks, only the keyboard ones and sendMsg do anything: they open or close
		// the keyboard. The emoji callbacks are left empty.
		mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
			@Override
			public void onCorpusSelected(ChatEmoji place) {
			}

			@Override
			public void onCorpusDeleted() {
			}

			@Override
			public void sendMsg(String msg) {
				closeSoftInputMethod();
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
			public void sendBigEmoji(String imageName, String absoluteUrl, String url){

			}
		});
	}

	public void setSelectionFromTop(){
		// A later retry of the same scroll; the handler still needs isSetSelectionFromTop to be
		// set and sToph to be above 0, or it does nothing.
		mHandler.sendEmptyMessageDelayed(MSG_SET_SELECTION_FROM_TOP, 250);
	}
	
	//主数据初始化
	private void initData() {
		// The contact map and the cached first page are prepared before any network request, so
		// the cached list shows first. A stored location is used to request right away; without
		// one, the request waits for the location callback.
		clientServer = M3GService.getCsThread();
		mPageIndex = 0;
		
		List<FriendListEntity> list = dbOperator.getContactList();
		for(int i=0;i<list.size();++i){
			FriendListEntity f = list.get(i);
			mFriendsMap.put(f.getUid(), f);
		}
		initShowing();//初始化缓存数据
		
		if(Configs.mBDLocation != null){
			mLatitude = Configs.mBDLocation.getLatitude();
			mLongitude = Configs.mBDLocation.getLongitude();
			
			refreshGraffiti();
		}else{
			//百度地图的定位
			initAndGetLocation();
		}
	}

	/*
	 * init location service(百度地图定位)
	 */
	private void initAndGetLocation(){
		//1定义LocationClient
		mLocationClient = new LocationClient(this);
		//2实现BDLocationListener接口,BDLocationListener接口有2个方法需要实现:
		//接收异步返回的定位结果，参数是BDLocation类型参数。
		//接收异步返回的POI查询结果，参数是BDLocation类型参数。
		//3设置监听函数，即第2步实现的BDLocationListener接口
		mLocationClient.registerLocationListener(myListener);
		//4设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// bd09ll,返回百度经纬度坐标系 ; bd09,返回百度墨卡托坐标系 ; gcj02,返回国测局经纬度坐标系
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		// Each call makes a new client with high-accuracy mode, bd09ll coordinates and address
		// lookup. A fresh client is normally not started yet, so start() runs, and the listener
		// then calls refreshGraffiti.
		mLocationClient.setLocOption(option);
		//5.启动定位
		if(mLocationClient.isStarted()){
			mLocationClient.requestLocation();
		}else mLocationClient.start();
	}
	/*
	 * 销毁定位服务
	 */
	private void destroyLocationClient(){
		// The listener is unregistered before the client stops. The field is then set to null, so
		// onResume does not start a client that has been torn down.
		if(mLocationClient != null){
			mLocationClient.unRegisterLocationListener(myListener);//注销掉监听
			mLocationClient.stop();//停止定位服务
			mLocationClient = null;
		}
	}
	
	//读取缓存的第一页涂墙返回结果
	private void initShowing(){
		// A missing or blank cache does nothing. Otherwise the stored JSON goes through the same
		// MSG_REFRESH path as a live reply, including saving the topic list.
		String result = UserInfoPreference.getString(this, "graffiti", "graffiti_page0");
		if(result != null && result.trim().length() > 0){
			Message m = new Message();
			m.what = MSG_REFRESH;//刷新
			Bundle b = new Bundle();
			b.putString("result", result);
			m.setData(b);
			mHandler.sendMessage(m);
		}
	}
	
	//涂墙发布点击左下圆形按钮事件（退出整个涂墙界面）
	private void onExit() {
		// A failure while closing the keyboard is ignored, so finish() still runs.
		try {
			//关闭键盘
			closeSoftInputMethod();
		} catch (Exception e) {
		}
		finish();//退出整个涂墙界面
	}
	
	/**
	 * The keyboard is closed first; any exception is ignored, so the emoji panel may stay as it
	 * was if closing fails.
	 */
	public void hideEmojiSelectorAndSoftInputMethod(){
		try {
			//关闭键盘
			closeSoftInputMethod();
			if(mEmojiSelector != null && mEmojiSelector.getVisibility() == View.VISIBLE){
				mEmojiSelector.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	//打开系统输入法
	public void openSoftInputMethod() {
		// toggleSoftInput flips the keyboard state instead of forcing it open. Nothing happens
		// unless the input manager reports itself active.
		if (imm != null && imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	//打开输入法和表情
	public boolean openSoftInputMethodAndEmojiSelector(){
		// It has three states. If the emoji faces are showing, they are swapped for the keyboard,
		// the panel stays visible, and the method returns true. If only the panel is visible, the
		// panel and keyboard close and it returns false. If the panel is hidden, both open and it
		// returns true. Without a selector it returns false.
		boolean bReturn = true;		//表情显示的状态，true为显示，false为不显示
		if(mEmojiSelector != null){
			if(mEmojiSelector.isFaceViewShowing()){
				mEmojiSelector.hideFaceView();
				openSoftInputMethod();
				mEmojiSelector.setVisibility(View.VISIBLE);
				mEmojiSelector.needFocus();
			}else{
				if(mEmojiSelector.getVisibility() == View.VISIBLE){
					mEmojiSelector.setVisibility(View.GONE);
					closeSoftInputMethod();
					bReturn = false;
				}else{
					mEmojiSelector.setVisibility(View.VISIBLE);
					openSoftInputMethod();
					mEmojiSelector.needFocus();
				}
			}
		}else
			bReturn = false;
		return bReturn;
	}
	
	//输入法高度
	public int getInputHeight(){
		// The MSG_SET_SELECTION_FROM_TOP offset subtracts this, so with no selector the full
		// inputHeight is used.
		return mEmojiSelector == null ? 0 : mEmojiSelector.getInputHeight();
	}

	//关闭系统输入法（对输入法按删除键时无效）
	public void closeSoftInputMethod() {
		// Hiding needs the window token of the focused view, so nothing happens while no view has
		// focus.
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void refreshGraffiti() {
		// Always asks for page 0, and the reply replaces all loaded pages. The callback passes a
		// null result on unchanged; the handler shows the network-failure toast for it.
		isFreshing = true;
		
		String param = "get_graffiti"
					+ "&uid=" + UserManager.loginUser.getUid()
					+ "&token=" + UserManager.loginUser.getToken()
					+ "&lat=" + mLatitude
					+ "&lon=" + mLongitude
					+ "&page=" + 0;
		
		GetJSONDataTask getJsonDataTask = new GetJSONDataTask();
		String url = NetResources.GRAFFITI_BASE_URL + param + NetResources.makeRequestParam(this);
		getJsonDataTask.setRequestUrl(url);
		// 日志中不输出token
		M3GLOG.logD(GraffitiActivity.class.getName(), "refreshFriendCircle::lat="+mLatitude+"&lon="+mLongitude+"&page=0", "zsy");
		getJsonDataTask.setTaskCallBack(new TaskCallBack(){
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_REFRESH;
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}});
		getJsonDataTask.start();
	}
	
	//加载下一页
	private void loadMoreGraffiti() {
		// The loading footer is shown and the page is increased before the request is sent. For
		// example, after a refresh (page 0) the first load asks for page 1.
		isLoading = true;
		m3glvFriendCircle.showLoading();
		mPageIndex++;

		String param = "get_graffiti"
					+ "&uid=" + UserManager.loginUser.getUid()
					+ "&token=" + UserManager.loginUser.getToken()
					+ "&lat=" + mLatitude
					+ "&lon=" + mLongitude
					+ "&page=" + mPageIndex;
		
		GetJSONDataTask getJsonDataTask = new GetJSONDataTask();
		getJsonDataTask.setRequestUrl(NetResources.GRAFFITI_BASE_URL + param + NetResources.makeRequestParam(this));
		// 日志中不输出token
		M3GLOG.logD(GraffitiActivity.class.getName(), "loadMoreWM::lat="+mLatitude+"&lon="+mLongitude+"&page="+mPageIndex, "zsy");
		getJsonDataTask.setTaskCallBack(new TaskCallBack(){
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_LOADMORE;
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}});
		getJsonDataTask.start();
	}
	
	@Override
	public boolean attentionTopic(String topic) {
		// Returns true only when the client thread exists and reports success; a null topic
		// returns false without a toast.
		boolean bReturn = false;
		if(topic != null){
			M3GLOG.logI(this.getClass().getName(), "attentionTopic topic="+topic);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer == null ? false : clientServer.attentionTopic(topic)) {
				bReturn = true;
			} else {
				Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
			}
		}
		return bReturn;
	}

	@Override
	public boolean cancelAttentionTopic(String topic) {
		boolean bReturn = false;
		if(topic != null){
			M3GLOG.logI(this.getClass().getName(), "cancelAttentionTopic topic="+topic);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			// Same pattern as attentionTopic, with an extra short toast on success.
			if (clientServer == null ? false : clientServer.cancelAttentionTopic(topic)) {
				Toast.makeText(GraffitiActivity.this, "取消关注成功！",Toast.LENGTH_SHORT).show();
				bReturn = true;
			} else {
				Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
			}
		}
		return bReturn;
	}

	@Override
	public boolean praiseGraffiti(boolean isPraise, String graffitiId, String topicuid, String topicid) {
		boolean bReturn = false;
		// Praising needs a topic uid as well as the post id, while cancelling needs only the id;
		// topicid may be null. No toast is shown on either path.
		if(graffitiId != null && (isPraise ? (topicuid != null) : true)){
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				if (isPraise) {
					bReturn = clientServer.praiseGraffiti(graffitiId, topicuid, topicid);
				} else {
					bReturn = clientServer.cancelPraiseGraffiti(graffitiId);
				}
			}
		}
		return bReturn;
	}
	
	@Override
	public boolean deleteGraffiti(String graffitiId) {
		boolean bReturn = false;
		if (graffitiId != null) {
			M3GLOG.logI(this.getClass().getName(), "deleteGraffiti id="+graffitiId);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			// Only sends the request; removing the post from the lists is left to
			// MSG_DELETE_GRAFFITI_RET.
			if (clientServer == null ? false : clientServer.deleteGraffiti(graffitiId)) {
				bReturn = true;
			} else {
				// If delete failed, show this toast.
				Toast.makeText(GraffitiActivity.this, getString(R.string.delete_wm_failed_notice),Toast.LENGTH_LONG).show();
			}
		}
		return bReturn;
	}

	@Override
	public boolean shieldUserGraffiti(String uid) {
		boolean bReturn = false;
		if (uid != null) {
			M3GLOG.logI(this.getClass().getName(), "shieldUserGraffiti uid="+uid);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			// On success the removal is posted to the handler as MSG_SHIELD_GRAFFITI_RET, so both
			// lists are pruned there, together with the contact update.
			if (clientServer == null ? false : clientServer.blockUserGraffiti(uid)) {
				//通知界面移除该用户的涂墙
				Message msg = new Message();
				msg.what = MSG_SHIELD_GRAFFITI_RET;
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				msg.setData(bundle);
				mHandler.sendMessage(msg);

				bReturn = true;
			} else {
				Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
			}
		}
		return bReturn;
	}

	@Override
	public boolean reportGraffiti(String graffitiId, String reportMsg) {
		// Every path assigns the result: true only when both arguments are non-null and the client
		// call succeeds.
		boolean bReturn = true;
		if (graffitiId != null && reportMsg != null) {
			M3GLOG.logI(this.getClass().getName(), "shieldUserGraffiti id="+graffitiId+" msg="+reportMsg);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer == null ? false : clientServer.reportGraffiti(graffitiId, reportMsg)) {
				bReturn = true;
			} else {
				bReturn = false;
				Toast.makeText(GraffitiActivity.this, getString(R.string.network_failed_notice),Toast.LENGTH_LONG).show();
			}
		}else{
			bReturn = false;
		}
		return bReturn;
	}

	/* *****************************************************************************************************
	 * 保存涂墙后通知界面刷新
	 * ***************************************************************************************************** */
	class SaveKDWMRunnable implements Runnable {
		/**
		 * 0 means first page and picks MSG_SAVE_LOCAL_KDWM; any other value picks
		 * MSG_SAVE_MORE_LOCAL_KDWM.
		 */
		int pageIndex = 0;
		GetGraffitiReturn kdwmAll;

		public SaveKDWMRunnable(GetGraffitiReturn kdwmAll){
			this.kdwmAll = kdwmAll;
		}

		public SaveKDWMRunnable(GetGraffitiReturn kdwmAll, int pageIndex){
			this.kdwmAll = kdwmAll;
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {
			try {
				// The finally block runs even after this early return, so one of the two save
				// messages is always posted, whatever the input.
				if (kdwmAll == null || dbOperator == null) {
					return;
				}
			} catch (Exception e) {
				kdwmAll = null;
			} finally {
				if (pageIndex == 0) {
					Message m = new Message();
					m.what = MSG_SAVE_LOCAL_KDWM;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = MSG_SAVE_MORE_LOCAL_KDWM;
					mHandler.sendMessage(m);
				}
			}
		}
	}

	/* *****************************************************************************************************
	 * 内部类用来获取本地涂墙
	 * ***************************************************************************************************** */
	class GetLocalKDWMRunnable implements Runnable {
		/**
		 * The runnable starts with an empty result that the handler adopts through getKDWMInfoAll.
		 * A pageIndex of 0 posts MSG_GET_LOCAL_KDWM, and any other value posts
		 * MSG_GET_MORE_LOCAL_KDWM.
		 */
		GetGraffitiReturn kdwmAll;
		int pageIndex = 0;
		
		public GetLocalKDWMRunnable(){
			kdwmAll = new GetGraffitiReturn();
		}
		
		public GetLocalKDWMRunnable(int pageIndex){
			kdwmAll = new GetGraffitiReturn();
			this.pageIndex = pageIndex;
		}

		public GetGraffitiReturn getKDWMInfoAll(){
			return kdwmAll;
		}
		@Override
		public void run() {
			if (pageIndex == 0) {
				Message m = new Message();
				m.what = MSG_GET_LOCAL_KDWM;
				mHandler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = MSG_GET_MORE_LOCAL_KDWM;
				mHandler.sendMessage(m);
			}
		}
	}
	
	public HashMap<String, FriendListEntity> getFriendsMap() {
		// Returns the activity's own map object, so changes made through it change what
		// refreshGraffitiView sees.
		return mFriendsMap;
	}

	public void setFriendsMap(HashMap<String, FriendListEntity> mFriendsMap) {
		// Setting null here stops refreshGraffitiView from building the list until a map is set
		// again.
		this.mFriendsMap = mFriendsMap;
	}
	
	private int mFirstVisibleItem = 0;
	public int getmFirstVisibleItem() {
		return mFirstVisibleItem;
	}

	/*
	 * 涂墙列表滑动监听
	 */
	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/*
	 * 涂墙滑动停止监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Recorded only when scrolling stops. An empty list has no child 0, so scrollTop falls
		// back to 0.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollPos = m3glvFriendCircle.getFirstVisiblePosition();
			M3GLOG.logI(this.getClass().getName(), "onScrollStateChanged::scrollPos= " + scrollPos, "zsyfclv");
			final View v = m3glvFriendCircle.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
			M3GLOG.logI(this.getClass().getName(), "onScrollStateChanged::scrollTop= " + scrollTop, "zsyfclv");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Coming back to the screen always shows the round button rather than an open publish
		// panel.
		if(rlPublishMain != null && rlPublishMain.getVisibility() == View.VISIBLE){
			rlPublishMain.setVisibility(View.GONE);
			btnLeftBottom.setVisibility(View.VISIBLE);
		}
		// Restarts a client that onPause or onStop stopped; each new fix calls refreshGraffiti
		// again.
		if(mLocationClient != null)
			mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops other screens from posting to this handler once the activity
		// is gone; the location client is then torn down.
		ManageHandler.removeHandler(GraffitiActivity.class.getName());
		destroyLocationClient();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		M3GLOG.logD(getClass().getName(), "GraffitiActivity-onPause1","cjj");
		
		// The client is stopped but kept, so onResume can start it again.
		if(mLocationClient!=null){
			M3GLOG.logD(getClass().getName(), "GraffitiActivity-onPause2","cjj");
		
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		M3GLOG.logD(getClass().getName(), "GraffitiActivity-onStop1","cjj");
		// Stops the client again in case it was started after onPause; stopping is repeated on
		// both paths.
		if(mLocationClient!=null){
			M3GLOG.logD(getClass().getName(), "GraffitiActivity-onStop2","cjj");
			
			mLocationClient.stop();
		}
		super.onStop();
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// A pull while a refresh is still running is ignored; onRefreshComplete releases the lock.
		if(!isFreshing){
			M3GLOG.logI(this.getClass().getName(), "refresh..", "zsy");
			refreshGraffiti();
		}
	}
	
	private void onRefreshComplete() {
		// The only place where isFreshing is cleared, so every refresh ending, success or failure,
		// must come through here.
		m3glvFriendCircle.onRefreshComplete();
		isFreshing = false;//取消刷新锁
	}

	//加载更多
	@Override
	public void onLoad() {
		// Loads while one is already running are dropped, which keeps mPageIndex from jumping more
		// than one page ahead of the replies.
		if(!isLoading){//加载锁
			M3GLOG.logI(this.getClass().getName(), "loadmore..", "zsy");
			loadMoreGraffiti();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 百度定位类：BDLocationListener为结果监听器
	 * 接收异步返回的定位结果，参数是BDLocation类型参数
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * A null location shows a toast and returns without refreshing. Any non-null fix triggers
		 * a refresh, including one reset to 0/0, which then requests with lat=0 and lon=0. The
		 * province, city, district and street values are only logged.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null){
				isLocationOk = false;
				Toast.makeText(GraffitiActivity.this, getString(R.string.network_gps_failed_notice),Toast.LENGTH_SHORT).show();
				return;
			}
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			
			// A fix with both coordinates within 1e-7 of zero counts as a failure. The coordinates are
			// reset to 0 and the fix is not stored in Configs.mBDLocation.
			if(Math.abs(mLatitude) < 0.0000001 && Math.abs(mLongitude) < 0.0000001){
				isLocationOk = false;
				mLatitude = 0;
				mLongitude = 0;
			}else{
				Configs.mBDLocation = location;
				isLocationOk = true;
			}
			String addr = location.getAddrStr();
			M3GLOG.logD(GraffitiActivity.class.getName(), "经度Longitude="+mLongitude+" 纬度Latitude="+mLatitude+" address="+addr, "zsy");
			
			//打印备用信息
			String Province = location.getProvince();
			String City = location.getCity();
			String District = location.getDistrict();
			String Street = location.getStreet();
			
			String address = "";
			if(District != null)
				address += District+" ";
			if(Street != null)
				address += Street;
			M3GLOG.logD(GraffitiActivity.class.getName(), "Province="+Province+" City="+City+" District="+District+" Street="+Street, "zsy");
			//重新请求涂墙列表
			refreshGraffiti();
		}
	}
}//end class
