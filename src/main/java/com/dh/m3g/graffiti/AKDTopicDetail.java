/*
 * Shows one topic's graffiti feed in a pull-to-refresh list and keeps that list in step with
 * praise, comment, create, delete and shield events. At startup the intent supplies either a bare
 * topic name, which is first resolved through the chat client's topic search and answered with
 * MSG_SEARCH_TOPICS, or a serialized topic item. Page 0 is fetched once a location is known,
 * either cached in Configs or obtained from the Baidu location client. Each fetch runs in a
 * GetJSONDataTask whose callback posts MSG_REFRESH or MSG_LOADMORE to mHandler, which is
 * registered in ManageHandler under this class name for the page's lifetime. mHandler updates both
 * the cached GetGraffitiReturn and the adapter's list, and onExit hands the adapter's topic and
 * the caller's position back as the result.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.DemiUitls;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.TopicGraffitiSortRule;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class AKDTopicDetail extends BaseActivity implements AutoListView.OnListScrollListener, AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener, TopicDetailListAdapter.OnSortChangeListener
{
	private static String TAG = "AKDTopicDetail";
	
	/**
	 * Message codes read by mHandler: the two fetch codes are posted by this page's task
	 * callbacks, and MSG_SHIELD_GRAFFITI_RET is posted by shieldUserGraffiti after a successful
	 * send.
	 */
	public static final int MSG_REFRESH = 1;
	public static final int MSG_LOADMORE = 2;
	public static final int MSG_UPDATE_VIEW_PRAISE = 21;
	public static final int MSG_UPDATE_VIEW_COMMENT = 22;
	public static final int MSG_UPDATE_VIEW_ATTENTION = 23;
	public static final int MSG_CREATE_GRAFFITI_RET = 24;
	public static final int MSG_DELETE_GRAFFITI_RET = 25;
	public static final int MSG_SHIELD_GRAFFITI_RET = 26;
	public static final int MSG_SEARCH_TOPICS = 27;
	public static final int MSG_SCROLL_TO_TOP = 28;
	
	private LayoutInflater mInflater;
	private ImageView btnReturn;
	
	private ImageView btnGotoTop;
	
	private AutoListView topicGraffitiLV;
	private TopicDetailListAdapter mfcAdapter;
	/**
	 * Last page requested: reset to 0 by initData and dealRefreshData, raised before each
	 * load-more request and lowered again when that response fails to parse.
	 */
	private int mPageIndex;
	private ClientServerThread clientServer;
	
	private BSDataBaseOperator dbOperator;
	/**
	 * Accumulated server result: a successful refresh replaces it, while load-more parses into
	 * this same object with the append flag, so its gl list is the source the adapter list is
	 * rebuilt from.
	 */
	private GetGraffitiReturn mGetGraffitiReturn = null;
	//当前话题
	private GetTopicsReturn.ItemTopic mItemTopic = new GetTopicsReturn.ItemTopic();
	/**
	 * Caller's list position, echoed back unchanged in the result set by onExit; -1 when no "pos"
	 * extra was given.
	 */
	private int mPosition = -1;  //位置
	private String mTopic = null;  //话题
	/**
	 * True only when the intent carried a bare topic name, so the real topic item must come back
	 * through MSG_SEARCH_TOPICS before any fetch.
	 */
	private boolean isNeed2Search = false;  //是否需要搜索
	//is login
	private boolean isLogin;
	private M3GWaitingProgressDialog waitDg;
	
	/**
	 * Whether the go-to-top box is currently raised; onListScroll compares against it so each show
	 * or hide animation runs only on a change of state.
	 */
	private boolean isShowingGotoTopBtn = false;
	//当前排序方式
	private TopicGraffitiSortRule mSortRule = TopicGraffitiSortRule.LATEST;
	
	private RelativeLayout layoutNewbieGuide;
	private RelativeLayout layoutPublish;   //发布涂鸦布局
	private RelativeLayout rlTopbar;   //上方主题栏
	private TextView tViewTop;  //上方主题文字

	private Animator isShowTopBottomAnimator;
	private Animator isCloseTopBottmAnimator;
	public static final int MAX_IMAGE_NUM = 6;	 //最多添加图片数
	public final static int RESULTCODE_DETAIL = 1; //结果
	public LocationClient mLocationClient = null;  //百度地图定位客户端
	public BDLocationListener myListener = new MyLocationListener();  //百度地图监听器
	/**
	 * Both coordinates stay 0 when no usable fix is found; they are passed to makeListData and the
	 * adapter with every list build.
	 */
	private double mLongitude = 0;	//经度
	private double mLatitude = 0;	//纬度
	/**
	 * Last offset measured while one of the first two rows was visible; getScrollY returns this
	 * cached value once the list is scrolled further down.
	 */
	int firstItemHeight = 0;
	/**
	 * Static, so the values outlive this instance; they are written only when scrolling goes idle,
	 * and scrollPos decides how the go-to-top button scrolls.
	 */
	public static int scrollTop = 0;  //用于滚动回到原位置
	public static int scrollPos = 0;  //用于滚动回到原位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graffiti_topic_detail_activity);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("topic")) {
				mTopic = intent.getStringExtra("topic");
				isNeed2Search = true;
			} else if (intent.hasExtra("itemtopic")) {
                try
                {
                    mItemTopic = (GetTopicsReturn.ItemTopic) intent.getSerializableExtra("itemtopic");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mItemTopic = null;
                }
            }
			// mItemTopic starts non-null, so this only triggers when "itemtopic" was present but
			// null or unreadable and no usable topic name came with it.
			if (mItemTopic == null && (mTopic == null || mTopic.trim().length() <= 0 )) {
				M3GLOG.logD(TAG, "传入的话题参数为null");
				finish();
				return;
			}
			if (intent.hasExtra("pos")) {   //位置
				mPosition = intent.getIntExtra("pos", -1);
			}
		}

		// Must run before the login checks below, which use dbOperator, waitDg and clientServer
		// created here.
		initFirst();
		initView();

		isLogin = UserInfoPreference.isLogin(this);
		// A logged-out user gets no page: the handler registered in initFirst is removed and the
		// activity closes.
		if (!isLogin) {
			ManageHandler.removeHandler(AKDTopicDetail.class.getName());
			finish();
		} else {
			// When the shared user is missing it is rebuilt from the local database; an exception
			// on this path, such as a still-missing loginUser, removes the handler and closes the
			// page.
			if (UserManager.user == null) {
				try {
					if (UserManager.loginUser == null || UserManager.loginUser.getIp() == null || UserManager.loginUser.getIp().equals("")) {  //登录用户信息缺失时重新初始化
						UserManager.init(this, null);
					}
				
					User user = dbOperator.getUserById(UserManager.loginUser.getUid());
					if (user != null) {
						UserManager.fillManagerUserInfo(user);  //填充管理类user
						if (isNeed2Search) {  //需要搜索
							clientServer.searchTopic(mTopic);  //搜索话题
						} else {  //不需要搜索
							initData();
						}
					} else {
						// With no stored user no fetch is started here; the page only shows the
						// loading dialog.
						waitDg.show(getString(R.string.friendcircle_notice_loading), false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ManageHandler.removeHandler(AKDTopicDetail.class.getName());  //移除消息服务
					finish();
				}
			} else {
				if (isNeed2Search) {
					// Without the chat connection the topic cannot be looked up, so the page says so and closes.
					if (clientServer == null || !clientServer.searchTopic(mTopic)) {  //需要搜索话题
						Toast.makeText(AKDTopicDetail.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					initData();
				}
			}
		}
	}
	
	private void initFirst() {
		mInflater = LayoutInflater.from(this);
		dbOperator = new BSDataBaseOperator(this);
		waitDg = new M3GWaitingProgressDialog(this);
		// Registers mHandler under this class name; onDestroy and the failure paths in onCreate
		// remove it again.
		ManageHandler.addHandler(AKDTopicDetail.class.getName(), mHandler);
		// May be null when the service has no connection; the action methods below fetch it again
		// before each use.
		clientServer = M3GService.getCsThread();
	}
	
	private void initView() {
		// 涂鸦新手指引
		layoutNewbieGuide = (RelativeLayout) findViewById(R.id.graffiti_newbie_guide);
		layoutNewbieGuide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the guide stores the flag, so the guide is hidden now and on later
				// visits; until then it shows on each visit.
				UserInfoPreference.putBooleanNoLogin(AKDTopicDetail.this, "graffiti", "newbie_guide_topic", true);
				layoutNewbieGuide.setVisibility(View.GONE);
			}
		});
		boolean finished = UserInfoPreference.getBooleanNoLogin(this, "graffiti", "newbie_guide_topic");
		if (!finished) {   //第一次进来
			layoutNewbieGuide.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutNewbieGuide.setVisibility(View.GONE);
		}
		btnReturn = (ImageView) findViewById(R.id.topic_detail_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onExit();
				}
		});
		rlTopbar = (RelativeLayout) findViewById(R.id.topic_detail_top_layout);
		tViewTop = (TextView) findViewById(R.id.graffiti_topic_text_topbar);
		layoutPublish = (RelativeLayout) findViewById(R.id.topic_detail_publish);  //发布涂鸦布局
		layoutPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showThemeSeclectDialog();
			}
		});
		topicGraffitiLV = (AutoListView) findViewById(R.id.graffiti_listview);
		topicGraffitiLV.setOnRefreshListener(this);
		topicGraffitiLV.setOnLoadListener(this);
		topicGraffitiLV.setOnListScrollListener(this);
		// Image loading pauses only during flings, not ordinary scrolling, and the list view
		// itself is passed as the listener that receives the forwarded scroll events.
		topicGraffitiLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, topicGraffitiLV));

		btnGotoTop =(ImageView) findViewById(R.id.topic_detail_goto_top_btn);
		btnGotoTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set to true so that once the list passes above row 5 onListScroll sees a raised
				// button and plays the hide animation.
				isShowingGotoTopBtn = true;  //标记返回顶部按钮正在显示
				// For long jumps the list is first placed at row 20 so the smooth scroll covers at
				// most 20 rows; for example scrollPos 85 jumps to 20, then scrolls to 0.
				if (scrollPos > 20)  //超过20项时先定位到第20项再平滑滚动
				{
					topicGraffitiLV.setSelection(20);
					scrollToListviewTop(topicGraffitiLV);  //回到顶部
					
				}
				else
				{
					scrollToListviewTop(topicGraffitiLV);  //回到顶部
				}
			}
		});
		
		setGotoTopAnimator();
	}
		
	/**
	 * A cached location lets the first page load at once; otherwise the refresh is started from
	 * MyLocationListener when a fix arrives.
	 */
	private void initData() {
		mPageIndex = 0;
		if (Configs.mBDLocation != null) {  //已经存有经纬度信息了
			mLatitude = Configs.mBDLocation.getLatitude();
			mLongitude = Configs.mBDLocation.getLongitude();
			refreshTopicGraffiti();
		} else {
			initAndGetLocation();  //初始化地图信息
		}
	}
	
	// 返回顶部按钮动画效果设置
	@SuppressLint("NewApi")
	private void setGotoTopAnimator() {
		// The box is pushed 65dp below the bottom edge with a negative margin, and the show
		// animator lifts it by exactly that height, so it is fully hidden at rest and fully
		// visible when raised.
		int animatorHeight = DemiUitls.dip2px(getApplicationContext(), 65);
		M3GLOG.logI(TAG, "animatorHeight="+animatorHeight);
		
		RelativeLayout gotoTopBox = (RelativeLayout) findViewById(R.id.topic_detail_goto_top_box);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gotoTopBox.getLayoutParams();
		layoutParams.bottomMargin = -animatorHeight;
		
		isShowTopBottomAnimator = ObjectAnimator.ofFloat(gotoTopBox, "translationY", 0, -animatorHeight);
		isCloseTopBottmAnimator = ObjectAnimator.ofFloat(gotoTopBox, "translationY", -animatorHeight, 0);
	}
	
	// 返回顶部按钮动画效果
	@SuppressLint("NewApi")
	private void isShowGotoTopBtn(Boolean isShow) {
		if (isShow) {
			if (isShowTopBottomAnimator != null) {
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(isShowTopBottomAnimator);
				animatorSet.setDuration(200);
				animatorSet.start();
			}
		} else {
			if (isCloseTopBottmAnimator != null) {
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(isCloseTopBottmAnimator);
				animatorSet.setDuration(200);
				animatorSet.start();
			}
		}
	}
	
	/**
	 * 显示主题选择
	 */
	private void showThemeSeclectDialog() {
		// Normally set in initFirst; the system service is a fallback so the dialog can still be
		// inflated.
		if (this.mInflater == null) {
			this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View layout = this.mInflater.inflate(R.layout.dialog_graffiti_theme_chose, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Each of the four theme buttons closes the dialog before opening the publish page with
		// its theme key.
		layout.findViewById(R.id.theme_waterArea).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					jump2PublishGraffiti("waterArea");
				}
		});
		layout.findViewById(R.id.theme_anonymous).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					jump2PublishGraffiti("anonymous");
				}
		});
		layout.findViewById(R.id.theme_strategy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					jump2PublishGraffiti("strategy");
				}
		});
		layout.findViewById(R.id.theme_battleTeam).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					jump2PublishGraffiti("battleTeam");
				}
		});
		dialog.setContentView(layout);
		dialog.show();

		// The width is applied after show(); for example a 1080 px wide display gives an 864 px
		// dialog.
		Display dis = getWindowManager().getDefaultDisplay(); // 获取屏幕的宽高
		Window dialogWindow = dialog.getWindow(); // 获取Dialog的Window对象
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取Window的布局参数
		lp.width = (int) (dis.getWidth() * 0.8); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	// 跳转到涂鸦发布界面
	private void jump2PublishGraffiti(String theme) {
		Intent intent = new Intent(AKDTopicDetail.this, APublishGraffiti.class);
		// CLEAR_TOP is set on the publish page intent, and its state is reset right before launch
		// so no earlier draft carries over.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (mItemTopic.topic != null) {
			intent.putExtra("topic", mItemTopic.topic);
		}
		
		// The publish page is told which screen opened it by this class's full name, alongside the
		// topic and the chosen theme.
		intent.putExtra("from", AKDTopicDetail.class.getName()); 
		intent.putExtra("theme", theme);   //主题类型
		
		APublishGraffiti.resetToDefault();
		startActivity(intent);
	}
	
	/**
	 * Smooth scrolling alone may stop short, so after 300 ms the list is placed at row 0 if its
	 * first visible row is still above 0.
	 */
	private void scrollToListviewTop(AbsListView absListView) {
		absListView.smoothScrollToPosition(0);
		final AbsListView listView = absListView;
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				if (listView.getFirstVisiblePosition() > 0) { // 平滑滚动未到顶部时直接定位
					listView.setSelection(0);
				}
			}
		};
		handler.postDelayed(runnable, 300);
	}
	
	//listview滚动位置
	public int getScrollY(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int scrollY = 0;  //主题栏透明度设置是看listview的第一个item
		if (firstVisibleItem < 2) {   //listview的第一个item的Y值
			View firstVisibleItemView = view.getChildAt(0);  //获取第一个item，观看其顶部的位置
			if (firstVisibleItemView != null) {
				scrollY = -firstVisibleItemView.getTop();
				firstItemHeight = scrollY;
			}
		} else {
			scrollY = firstItemHeight;
		}
		return scrollY;
	}
	
	public void scrollToTop() {
		if (topicGraffitiLV != null) {
			topicGraffitiLV.setSelection(0);
		}
	}
	
	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int scrollY = getScrollY(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollY > 0) {
			int maxHeight = 200;  //最大滚动高度
			// Fades the top bar in over the first 200 pixels: scrollY 100 gives alpha 127, and
			// anything from 200 up is clamped to 255.
			int alpha = scrollY * 255 / maxHeight;  //透明度
			alpha = (alpha > 255) ? 255 : (alpha < 0 ? 0 : alpha);
			rlTopbar.setBackgroundColor(Color.argb(alpha, 230, 74, 66));
			tViewTop.setTextColor(Color.argb(alpha, 255, 255, 255));
		} else {
			rlTopbar.setBackgroundColor(Color.argb(0, 230, 74, 66));
			tViewTop.setTextColor(Color.argb(0, 255, 255, 255));
		}
		// The go-to-top box rises once the first visible row reaches index 5 and drops again below
		// it.
		if (firstVisibleItem >= 5 && !isShowingGotoTopBtn) {
			isShowingGotoTopBtn = true;
			isShowGotoTopBtn(true);
		} else if (firstVisibleItem < 5 && isShowingGotoTopBtn){
			isShowingGotoTopBtn = false;
			isShowGotoTopBtn(false);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is recorded, so the saved position and top offset reflect where the
		// list came to rest.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollPos = topicGraffitiLV.getFirstVisiblePosition();
			M3GLOG.logI(TAG, "onScrollStateChanged::scrollPos= " + scrollPos, "zsyfclv");
			View firstItem = topicGraffitiLV.getChildAt(0);
			scrollTop = firstItem == null ? 0 : firstItem.getTop();
			M3GLOG.logI(TAG, "onScrollStateChanged::scrollTop= " + scrollTop, "zsyfclv");
		}
	}
	
	@Override
	protected void onDestroy() {
		M3GLOG.logD(TAG, "onDestroy");
		ManageHandler.removeHandler(AKDTopicDetail.class.getName());
		// Unregisters and stops the location client, if one was created, so no fix is delivered
		// after the page is gone.
		destroyLocationClient();
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		M3GLOG.logI(TAG, "refresh..");
		refreshTopicGraffiti();
	}
	
	@Override
	public void onLoad() {
		M3GLOG.logI(TAG, "loadmore..");
		loadMoreTopicGraffiti();
	}
	
	private void onRefreshComplete() {
		topicGraffitiLV.onRefreshComplete();   //结束刷新状态
	}
	
	@Override
	public void onBackPressed() {
		// onExit sets the result before finishing, so the back key also returns the updated topic
		// to the caller.
		onExit();
		super.onBackPressed();
	}
	
	/**
	 * Requests high-accuracy bd09ll coordinates with an address; the waiting dialog stays until
	 * MyLocationListener receives a callback and dismisses it.
	 */
	private void initAndGetLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setCoorType("bd09ll");   //设置坐标格式
		option.setIsNeedAddress(true);  //设置是否需要地址字符串
		mLocationClient.setLocOption(option);  //设置开启条件
		waitDg.show(false, false);
		if (mLocationClient.isStarted()) { // 已经开始
			mLocationClient.requestLocation();  //请求定位
		} else {  // 没有开始
			mLocationClient.start();
		}
	}
	
	private void destroyLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener); // 移除监听函数
			mLocationClient.stop(); // 停止定位
			mLocationClient = null;
		}
	}
	
	@Override
	public void onSortChange(TopicGraffitiSortRule rule)
	{
		if (rule == TopicGraffitiSortRule.LATEST) //最新
		{
			M3GLOG.logI(TAG, "onSortChange()->最新");
			mSortRule = TopicGraffitiSortRule.LATEST;
			refreshTopicGraffiti();
		}
		else if (rule == TopicGraffitiSortRule.HOT)
		{
			M3GLOG.logI(TAG, "onSortChange()->最热");
			mSortRule = TopicGraffitiSortRule.HOT;
			refreshTopicGraffiti();
		}
	}
	
	public void onExit() {
		// A result is set only after the adapter exists, that is after at least one successful
		// refresh; otherwise the page just finishes.
		if (mfcAdapter != null && mfcAdapter.getItemTopic() != null) {
			Intent intent = new Intent();
			intent.putExtra("itemtopic", mfcAdapter.getItemTopic()); //话题
			intent.putExtra("pos", mPosition); //位置
			M3GLOG.logD(TAG, "onBackPressed  setResult");
			setResult(RESULTCODE_DETAIL, intent);
		}
		finish();
	}
	
	private void refreshTopicGraffiti() {
		// A network type of 0 or below is treated as offline, and the list is told there is no
		// data instead of sending a request.
		if (((KDApplication) getApplicationContext()).getNetworkType() <= 0) {
			MyToast.showToast(AKDTopicDetail.this, R.string.netError);
			topicGraffitiLV.hideLoading();
			topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
		} else {
			// Always asks for page 0, adding gtype=hot for the hot sort; the single-argument
			// URLEncoder.encode uses the platform default charset.
			String urlPostfix = "get_graffiti&uid=" + UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&topic=" + URLEncoder.encode(mItemTopic.topic) + "&page=" + 0;
			if (mSortRule == TopicGraffitiSortRule.HOT)
			{
				urlPostfix += "&gtype=hot";
			}
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(NetResources.GRAFFITI_BASE_URL + urlPostfix + NetResources.makeRequestParam(this));
			M3GLOG.logD(TAG, "refreshTopicGraffiti::SortType=" + mSortRule + ",url=" + NetResources.GRAFFITI_BASE_URL + urlPostfix);
			
			// The callback only packs the raw string into a message, so parsing and all list
			// changes happen in mHandler, which is bound to the main looper.
			task.setTaskCallBack(new TaskCallBack() {
					@Override
					public void callBackResult(String resultData) {
						Message msg = new Message();
						msg.what = MSG_REFRESH;
						Bundle bundle = new Bundle();
						bundle.putString("result", resultData);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
			});
			task.start();
		}
	}
	
	private void loadMoreTopicGraffiti() {
		if (((KDApplication) getApplicationContext()).getNetworkType() <= 0) {
			MyToast.showToast(AKDTopicDetail.this, R.string.netError);
			topicGraffitiLV.hideLoading();
			topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
		} else {
			topicGraffitiLV.showLoading();
			// The page number is raised before sending; a failed parse in MSG_LOADMORE lowers it
			// again so the next attempt asks for the same page.
			mPageIndex++;
			String urlPostfix = "get_graffiti&uid=" + UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&topic=" + URLEncoder.encode(mItemTopic.topic)+ "&page=" + mPageIndex;
			if (mSortRule == TopicGraffitiSortRule.HOT)
			{
				urlPostfix += "&gtype=hot";
			}
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(NetResources.GRAFFITI_BASE_URL + urlPostfix + NetResources.makeRequestParam(this));
			M3GLOG.logD(TAG, "loadMoreTopicGraffiti::" + NetResources.GRAFFITI_BASE_URL + urlPostfix);
			
			task.setTaskCallBack(new TaskCallBack() {
					@Override
					public void callBackResult(String resultData) {
						Message msg = new Message();
						msg.what = MSG_LOADMORE;
						Bundle bundle = new Bundle();
						bundle.putString("result", resultData);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
			});
			task.start();
		}
	}
	
	/**
	 * Serves both this page's fetch callbacks and messages posted through the ManageHandler
	 * registration; every change to the list goes through here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg)
		{
			String result;
			GetGraffitiReturn.ItemGraffitiBase graffitiItem;
			Bundle data = msg.getData();

			switch(msg.what)
			{
				case MSG_UPDATE_VIEW_PRAISE:  //赞
				{
					if (data != null && data.containsKey("graffiti"))
					{
						graffitiItem = (GetGraffitiReturn.ItemGraffitiBase)data.getSerializable("graffiti");
						M3GLOG.logI(TAG, "MSG_UPDATE_VIEW_PRAISE::igb.itemType=" + graffitiItem.itemType);
						// Only the three graffiti item types carry counters; other item types are
						// ignored.
						if (graffitiItem.itemType == ItemGraffitiBase.TYPE_TUYA
							|| graffitiItem.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
							|| graffitiItem.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							GetGraffitiReturn.ItemGraffiti newGraffitiItem = (GetGraffitiReturn.ItemGraffiti)graffitiItem;
							
							if (mfcAdapter != null && mfcAdapter.getList() != null) {
								
								List<GetGraffitiReturn.ItemGraffitiBase> igbList = mfcAdapter.getList();
								// The target row is found by the listIndex carried in the incoming
								// item, not by id, and must still hold a graffiti type before its
								// praise fields are copied over.
								if (graffitiItem.listIndex >= 0 && graffitiItem.listIndex < igbList.size()) {
									GetGraffitiReturn.ItemGraffitiBase idOnListIgb = igbList.get(graffitiItem.listIndex);
									if (idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUYA
										|| idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
										|| idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
										GetGraffitiReturn.ItemGraffiti idOnListGraffiti = (GetGraffitiReturn.ItemGraffiti)idOnListIgb;
										idOnListGraffiti.pc = newGraffitiItem.pc;
										idOnListGraffiti.pr = newGraffitiItem.pr;
										mfcAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
				break;
				case MSG_UPDATE_VIEW_COMMENT:  //评论
				{
					if (data != null && data.containsKey("graffiti"))
					{
						graffitiItem = (GetGraffitiReturn.ItemGraffitiBase)data.getSerializable("graffiti");
						M3GLOG.logI(TAG, "MSG_UPDATE_VIEW_COMMENT::igb.itemType=" + graffitiItem.itemType);
						if (graffitiItem.itemType == ItemGraffitiBase.TYPE_TUYA
							|| graffitiItem.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
							|| graffitiItem.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS)
						{
							GetGraffitiReturn.ItemGraffiti newGraffitiItem = (GetGraffitiReturn.ItemGraffiti)graffitiItem;
							
							if (mfcAdapter != null && mfcAdapter.getList() != null) {
								List<GetGraffitiReturn.ItemGraffitiBase> igbList = mfcAdapter.getList();
								if (graffitiItem.listIndex >= 0 && graffitiItem.listIndex < igbList.size()) {
									GetGraffitiReturn.ItemGraffitiBase idOnListIgb = igbList.get(graffitiItem.listIndex);
									if (idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUYA
										|| idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
										|| idOnListIgb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
										GetGraffitiReturn.ItemGraffiti idOnListGraffiti = (GetGraffitiReturn.ItemGraffiti)idOnListIgb;
										// Only the comment count is copied; the rest of the stored
										// item is left as it was.
										idOnListGraffiti.cc = newGraffitiItem.cc;
										mfcAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
				break;
				case MSG_UPDATE_VIEW_ATTENTION:
					// Updates the attention flag of the cached user entry in place; the list is
					// not redrawn here.
					if (data.containsKey("userSimple"))
					{
						GetGraffitiReturn.UserSimple us = (GetGraffitiReturn.UserSimple)data.getSerializable("userSimple");
						if (us != null && mGetGraffitiReturn != null && mGetGraffitiReturn.ui != null && mGetGraffitiReturn.ui.containsKey(us.uid))
						{
							GetGraffitiReturn.UserSimple us1 = mGetGraffitiReturn.ui.get(us.uid);
							us1.at = us.at;
						}
					}
					break;
				case MSG_REFRESH:  //刷新
					result = data.getString("result");
					M3GLOG.logI(TAG,"MSG_REFRESH::result=" +result);

					// A fresh object is parsed, so a failed refresh keeps the previous result and
					// list unchanged.
					GetGraffitiReturn refreshReturn = new GetGraffitiReturn();
					if (refreshReturn.initFromJSONString(result,false))  //将返回来的String转换成对象
					{
						mGetGraffitiReturn = refreshReturn;
						mGetGraffitiReturn.saveTopicList(AKDTopicDetail.this); //存储话题
						dealRefreshData();
					}
					else
					{
						// A toast appears only when no response came back at all; a response that
						// fails to parse just ends the loading state.
						if (result == null) {
							MyToast.showToast(AKDTopicDetail.this, getString(R.string.network_failed_notice_simple));
						}
						onRefreshComplete();
						topicGraffitiLV.hideLoading();
						topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
					}
					break;
				case MSG_LOADMORE:  //加载更多
					result = data.getString("result");
					M3GLOG.logI(TAG,"MSG_LOADMORE::result=" +result);

					if (mGetGraffitiReturn == null) {
						mGetGraffitiReturn = new GetGraffitiReturn();
					}
					// The size before parsing is kept so dealLoadMoreData can tell whether the
					// page added anything.
					int currSize = mGetGraffitiReturn.gl.size();
					if (mGetGraffitiReturn.initFromJSONString(result,true)) {
						dealLoadMoreData(currSize);
					} else {
						mPageIndex--;
						if (result == null) {
							MyToast.showToast(AKDTopicDetail.this, getString(R.string.network_failed_notice_simple));
						}
						onRefreshComplete();
						topicGraffitiLV.hideLoading();
						topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
					}
					break;
				case MSG_CREATE_GRAFFITI_RET:  //创建涂鸦
				{
					M3GLOG.logD(TAG, "MSG_CREATE_GRAFFITI_RET 更新话题详情界面");
					if (data != null && data.containsKey("graffiti")) {
						GetGraffitiReturn.ItemGraffiti newGraffiti = (GetGraffitiReturn.ItemGraffiti)data.getSerializable("graffiti");
						if (newGraffiti != null) {  //传过来的涂鸦不为空
							if (mGetGraffitiReturn != null) {
								if (mGetGraffitiReturn.gl != null)
								{
									// The new graffiti goes to the front of both the cached result
									// and the adapter's list, so the display shows it now and a
									// later rebuild keeps it.
									mGetGraffitiReturn.gl.add(0, newGraffiti);
								}
								else
								{
									mGetGraffitiReturn.gl = new ArrayList<GetGraffitiReturn.ItemGraffitiBase>();
									mGetGraffitiReturn.gl.add(newGraffiti);
								}
							}
							
							if (mfcAdapter != null) {
								List<GetGraffitiReturn.ItemGraffitiBase> igbList = mfcAdapter.getList();
								if (igbList != null) {
									igbList.add(0, newGraffiti);
								} else {
									mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));  //刷新listview
								}
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
				case MSG_DELETE_GRAFFITI_RET:  //删除涂鸦
				{
					M3GLOG.logD(TAG, "MSG_DELETE_GRAFFITI_RET 更新话题详情界面");
					if (data != null && data.containsKey("graffiti")) {
						GetGraffitiReturn.ItemGraffiti newGraffiti = (GetGraffitiReturn.ItemGraffiti)data.getSerializable("graffiti");
						if (newGraffiti != null) {
							if (mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null) {
								// Finds the first item with the same id and removes only that one;
								// the adapter's list is searched the same way below.
								int index = -1;
								boolean found = false;
								for (GetGraffitiReturn.ItemGraffitiBase igb : mGetGraffitiReturn.gl) {
									index++;
									if (igb.id.equals(newGraffiti.id)) {  //得到id相同对象
										found = true;
										break;
									}
								}
								if (found && index >= 0 && index < mGetGraffitiReturn.gl.size()) {
									mGetGraffitiReturn.gl.remove(index);   //移除
								}
							}
							
							if (mfcAdapter != null) {
								List<GetGraffitiReturn.ItemGraffitiBase> igbList = mfcAdapter.getList();
								if (igbList != null) {
									int listIndex = -1;
									boolean found = false;
									for (GetGraffitiReturn.ItemGraffitiBase igb : igbList) {
										listIndex++;
										if (igb.id.equals(newGraffiti.id)) {
											found = true;
											break;
										}
									}
									if (found && listIndex >= 0 && listIndex < igbList.size()) {
										igbList.remove(listIndex);  //移除
									}
								}
								mfcAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
				case MSG_SCROLL_TO_TOP:
					scrollToTop();
					break;
				case MSG_SEARCH_TOPICS:
				{
					if (isNeed2Search)   //是否需要搜索
					{
						// The topic is found by exact match against the trimmed name and the first
						// match wins; no match closes the page with a notice.
						List<GetTopicsReturn.ItemTopic> its = (List<GetTopicsReturn.ItemTopic>)data.getSerializable("its");
						M3GLOG.logI("MSG_SEARCH_TOPICS", "MSG_SEARCH_TOPICS::its count = " + (its == null ? 0 : its.size()));
						boolean notFound = true;
						if (its != null && its.size() > 0)
						{
							for (GetTopicsReturn.ItemTopic topicItem : its)
							{
								if (mTopic.trim().equals(topicItem.topic))
								{
									mItemTopic = topicItem;
									notFound = false;
									break;
								}
							}

						}

						if (notFound)  //没有找到话题
						{
							Toast.makeText(AKDTopicDetail.this, "该话题未被创建！", Toast.LENGTH_SHORT).show();
							finish();
						}
						else
						{
							initData();
						}
						break;
					}
				}
				case MSG_SHIELD_GRAFFITI_RET:  //屏蔽
				{
					M3GLOG.logD(TAG, "MSG_SHIELD_GRAFFITI_RET 屏蔽涂鸦");
					if (data == null || !data.containsKey("uid"))
					{
						break;
					}
					String uid = data.getString("uid");  //屏蔽者
					if (uid == null || uid.trim().length() <= 0)
					{
						break;
					}
					
					if (mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null) {
						// After a removal the index steps back one so the item that slid into this
						// slot is checked next; for example removing row 0 checks the new row 0.
						for (int index = 0; index < mGetGraffitiReturn.gl.size(); index++) {
							GetGraffitiReturn.ItemGraffitiBase igb = mGetGraffitiReturn.gl.get(index);
							// Only plain TYPE_TUYA items by the shielded user are removed;
							// anonymous and recommended items stay in the list.
							if (igb.itemType == ItemGraffitiBase.TYPE_TUYA) {
								GetGraffitiReturn.ItemGraffiti newGraffiti = (GetGraffitiReturn.ItemGraffiti)igb;
								
								if (newGraffiti.uid.equals(uid))
								{
									mGetGraffitiReturn.gl.remove(index);
									index--;
								}
							}
						}
					}
					
					if (mfcAdapter != null) {
						List<GetGraffitiReturn.ItemGraffitiBase> igbList = mfcAdapter.getList();
						if (igbList != null) {
							for (int index = 0; index < igbList.size(); index++) {
								GetGraffitiReturn.ItemGraffitiBase igb = igbList.get(index);
								if (igb.itemType == ItemGraffitiBase.TYPE_TUYA) {
									GetGraffitiReturn.ItemGraffiti newGraffiti = (GetGraffitiReturn.ItemGraffiti)igb;
									
									if (newGraffiti.uid.equals(uid))
									{
										igbList.remove(index);
										index--;
									}
								}
							}
						}
						
						mfcAdapter.notifyDataSetChanged();
					}
					
					// 好友关系为关注时更新为好友关系
					if (dbOperator.isFriend(UserManager.loginUser.getUid(), uid)) {
						User friendUser = dbOperator.getUserById(uid);
						if (friendUser.getRelationship() == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
							friendUser.setRelationship(DhKdMessenger.KDRelationType.TYPE_FRIEND.getNumber());
							dbOperator.saveUser(UserManager.loginUser.getUid(), friendUser);
						}
					}
				}
				break;
			}
		}
	};
	
	// 刷新列表
	private void dealRefreshData()
	{
		if (mGetGraffitiReturn == null) {
			M3GLOG.logW(TAG, "dealRefreshData null");
			onRefreshComplete();
			topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
		} else {  //返回的GetGraffitiReturn不为空
			mPageIndex = 0;
			if (mGetGraffitiReturn.it != null && mGetGraffitiReturn.it.topic != null && mGetGraffitiReturn.it.topic.length() > 0) {
				String topic = mGetGraffitiReturn.it.topic;
				tViewTop.setText(topic);    //主题栏设置主题
			}
			
			if (mfcAdapter != null) {
				M3GLOG.logW(TAG, "dealRefreshData adpter不为空刷新");
				mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude)); //数据转换
				mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
				mfcAdapter.notifyDataSetChanged();  //通知刷新
			} else {  //adpter为空
				M3GLOG.logW(TAG, "dealRefreshData adpter初始化刷新");
				mfcAdapter = new TopicDetailListAdapter(AKDTopicDetail.this, mGetGraffitiReturn, mLongitude, mLatitude, mItemTopic);
				mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
				mfcAdapter.setOnSortChangeListener(AKDTopicDetail.this);  //设置排序方式改变监听器
				topicGraffitiLV.setAdapter(mfcAdapter);
			}
			onRefreshComplete();
			topicGraffitiLV.hideLoading();  //隐藏item和加载进度条 
		}
	}
	
	/**
	 * No new items means the end was reached: for example 20 items before and 20 after reports
	 * STATE_LOAD_FULL, or STATE_NO_DATA while mPageIndex is 0.
	 */
	private void dealLoadMoreData(int lastSize)
	{
		if (lastSize == mGetGraffitiReturn.gl.size()) {   //没有拉更多的数据
			M3GLOG.logW(TAG, "dealLoadMoreData null");
			
			if (mPageIndex == 0) {  //第一页
				topicGraffitiLV.onLoadComplete(AutoListView.STATE_NO_DATA);
			} else {
				topicGraffitiLV.onLoadComplete(AutoListView.STATE_LOAD_FULL);
			}
		} else {
			M3GLOG.logW(TAG, "dealLoadMoreData ok!!");
			topicGraffitiLV.onLoadComplete(AutoListView.STATE_FIND_MORE);
			
			mfcAdapter.setNewTime(mGetGraffitiReturn.systime);
			// The adapter's list is rebuilt from the whole accumulated result, not just the new
			// page.
			mfcAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
			mfcAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Praise for graffiti
	 */
	public boolean praiseGraffiti(boolean cyHead, String graffitiId, String friendUid, String remark)
	{
		boolean ok = false;
		if (graffitiId == null || (cyHead && friendUid == null)) {
			return false;
		} else {
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			
			if (clientServer != null) {
				if (cyHead) { //点赞
					ok = clientServer.praiseGraffiti(graffitiId, friendUid, remark);
				} else { //取消点赞
					ok = clientServer.cancelPraiseGraffiti(graffitiId);
				}
			}
			return ok;
		}
	}

	/**
	 * Delete graffiti(当前用户自己删除的涂鸦)
	 */
	public boolean deleteGraffiti(String graffitiId)
	{
		boolean ok = false;
		if (graffitiId != null) {
			M3GLOG.logI(TAG, "deleteGraffiti id=" + graffitiId);
			
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			
			if (clientServer != null && clientServer.deleteGraffiti(graffitiId)) {
				ok = true;
			} else {
				Toast.makeText(AKDTopicDetail.this, getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return ok;
	}
	
	/**
	 * Attention for topic
	 */
	public boolean attentionTopic(String topic)
	{
		boolean ok = false;
		if (topic != null)
		{
			M3GLOG.logI(TAG, "attentionTopic topic=" + topic);
			
			if (clientServer == null)
			{
				clientServer = M3GService.getCsThread();
			}
			
			if (clientServer != null && clientServer.attentionTopic(topic))
			{
				ok = true;
			}
			else
			{
				Toast.makeText(AKDTopicDetail.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return ok;
	}
	
	/**
	 * Cancel attention for topic
	 */
	public boolean cancelAttentionTopic(String topic)
	{
		boolean ok = false;
		if (topic != null)
		{
			M3GLOG.logI(TAG, "cancelAttentionTopic topic=" + topic);
			
			if (clientServer == null)
			{
				clientServer = M3GService.getCsThread();
			}
			
			if (clientServer != null && clientServer.cancelAttentionTopic(topic))
			{
				Toast.makeText(AKDTopicDetail.this, "取消关注成功！", Toast.LENGTH_SHORT).show();
				ok = true;
			}
			else
			{
				Toast.makeText(AKDTopicDetail.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return ok;
	}

	/**
	 * 屏蔽用户的所有涂鸦
	 */
	public boolean shieldUserGraffiti(String uid)
	{
		boolean ok = false;
		if (uid != null)
		{
			M3GLOG.logI(TAG, "shieldUserGraffiti uid=" + uid);
			
			if (clientServer == null)
			{
				clientServer = M3GService.getCsThread();
			}
			
			if (clientServer != null && clientServer.blockUserGraffiti(uid))
			{
				Message msg = new Message();
				msg.what = MSG_SHIELD_GRAFFITI_RET;
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
				ok = true;
			}
			else
			{
				Toast.makeText(AKDTopicDetail.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return ok;
	}
	
	/**
	 * 举报涂鸦
	 */
	public boolean reportGraffiti(String id, String msg)
	{
		boolean ok = true;
		if (id == null || msg == null)
		{
			ok = false;
		}
		else
		{
			M3GLOG.logI(TAG, "shieldUserGraffiti id=" + id + " msg=" + msg);

			if (clientServer == null)
			{
				clientServer = M3GService.getCsThread();
			}

			if (clientServer == null || !clientServer.reportGraffiti(id, msg))
			{
				Toast.makeText(AKDTopicDetail.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * A null location shows a notice and starts no refresh; a valid one starts the first-page
	 * fetch.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			waitDg.dismiss();
			if (location == null) {
				Toast.makeText(AKDTopicDetail.this, getString(R.string.network_gps_failed_notice), Toast.LENGTH_SHORT).show();
			} else {
				mLatitude = location.getLatitude(); // 纬度
				mLongitude = location.getLongitude(); // 经度

				// 经纬度都接近0时视为无效定位
				if (Math.abs(mLatitude) < 0.0000001 && Math.abs(mLongitude) < 0.0000001) {
					mLatitude = 0;
					mLongitude = 0;
				} else {
					Configs.mBDLocation = location;
				}

				String address = location.getAddrStr();
				M3GLOG.logD(TAG, "经度Longitude=" + mLongitude + " 纬度Latitude=" + mLatitude + " address=" + address);

				// The address parts below are only logged; the list fetch does not use them.
				String province = location.getProvince();
				String city = location.getCity();
				String district = location.getDistrict();
				String street = location.getStreet();
				String streetNum = "";
				if (district != null) {
					streetNum = district + " ";
				}
				if (street != null) {
					streetNum = streetNum + street;
				}
				M3GLOG.logD(TAG, "Province=" + province + " City=" + city + " District=" + district + " Street=" + street);
				refreshTopicGraffiti();
			}
		}
	}
}
