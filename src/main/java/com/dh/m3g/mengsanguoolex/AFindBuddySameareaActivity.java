/*
 * Shows a paged list of users from one game area, filtered by sex and area through two sliding
 * panels, and marks which of them are already friends of the current user. Every query goes out
 * through the service's client thread and returns later as a message to the handler, which is
 * registered under this class name in onCreate and onResume and removed in onPause and onDestroy.
 * The shared fields page, cid, chooseSex, isLoading and isLoadMore carry the query state between
 * the click listeners, the requests and that handler. Changing a filter resets page to 0 and
 * replaces the list. The change button and load-more both advance page, and the reply to load-more
 * is appended to the list.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.NearbyUserDisComparator;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找好友(同一大区)
 */
public class AFindBuddySameareaActivity extends BaseActivity {

	private ImageView returnBtn;
	private M3GListView friendListView = null;
	private LocationClient mLocationClient = null;
	/**
	 * Zero-based page index sent with every request. The change button and load-more raise it by
	 * one; picking a sex or an area resets it to 0.
	 */
	private int page =0;
	/**
	 * Set true only by exchangeOtherPageFriend and cleared by every handler message, so a second
	 * tap on the change button or a load-more is ignored until some reply or the delayed close
	 * message arrives.
	 */
	private boolean isLoading = false;
	private FriendRecommandListAdapter frAdapter = null;
	/**
	 * Message codes that the handler switches on; senders reach the handler through the key this
	 * class registers with ManageHandler.
	 */
	public static final int UPDATE_NEARBY_USERS_RET = 2;
	public static final int UPDATE_NEARBY_USERS_RET_NULL = 3;
	public static final int CLOSE_WAITING_DIALOG = 4;
	/**
	 * When a location fix arrives, it requests page 0 of the user's own area; it is only
	 * unregistered in onDestroy, if a location client exists.
	 */
	public BDLocationListener myListener2 = new MyLocationListener2();

	/** 选择状态区域*/
	private LinearLayout sexChooseLL,areaChooseLL;
	/**选择性别区域*/
    private LinearLayout chooseSexLL,chooseAreaLL;
    private ImageView imgSexChoose,imgAreaChoose;
	/** 交换好友 */
	private TextView exchangeTv;
	private ImageView exchangeOtherFriendImg;
	/**
	 * Built once by setChooseAnimator from the measured panel heights and reused by every open or
	 * close in isShowChoose.
	 */
	private Animator openSexAnimator,closeSexAnimator;
	private Animator openAreaAnimator,closeAreaAnimator;

	List<Animator> animatorsOpenAllSex = new ArrayList<Animator>();
	List<Animator> animatorsCloseAllSex = new ArrayList<Animator>() ;
	//布局当前是否是选择性别 的开关 默认是false
	private boolean isOpenSexChoose = false;
	/**
	 * Mirrors whether the area panel is open; the two header click listeners check these flags so
	 * that only one panel can be open at a time.
	 */
	private boolean isOpenAreaChoose = false;
	/**
	 * Overlay shown behind an open panel; tapping it closes whichever panel is open.
	 */
	private RelativeLayout chooseRL;

	/**
	 * onRefresh has an empty body because initView turns off pull-to-refresh. onLoadMore returns
	 * early while a change-page request is in flight, which keeps page from being raised twice.
	 */
	private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {
		@Override
		public void onRefresh() {

		}
		@Override
		public void onLoadMore() {
			if(isLoading==true)
				return ;
			loadingMoreFriend();
		}

	};
	/** 是否是加载更多*/
	private boolean isLoadMore = false;
	/**
	 * Created in onCreate after initView, and used by the handler to look up friendship and
	 * remarks in the local database.
	 */
	private BSDataBaseOperator dbOperator;
	/** 分享控制类*/
	private ShareInfoControl sic;

	private TextView chooseAllSex,chooseBoy,chooseGril;
	
	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * builds the activity, so the list updates below run on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Cleared before the switch, so any reply, an empty one included, unblocks the change
			// button and load-more.
			isLoading = false;
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case UPDATE_NEARBY_USERS_RET:
				if(bundle!=null && bundle.containsKey("users")) {
					
					// Replies carry the result list as a Serializable under the key "users"; a
					// bundle without that key falls through to the break and changes nothing.
					List<User> users = (List<User>) bundle.getSerializable("users");
					
					// An empty or null list is only logged: the current rows stay, and the
					// load-more footer is not stopped on this path.
					if(users==null||users.size()==0){
						M3GLOG.logI(this.getClass().getName(), "UPDATE_RECOMMEND_USERS_RET.无推荐好友信息", "cjj");
						break;
					}

					int usersSize = users.size();
					// Marks each user as friend or not by checking the current user's uid against
					// the local database; a friend's stored remark is copied onto the user only
					// when it is non-empty.
					for (int i = 0; i < usersSize; i++) {

						String uid = users.get(i).getUid();
						if (dbOperator.isFriend(KDUserManager.user.getUid(), uid))
						{
							String remark = dbOperator.getUserRemarkById(uid);
							if(remark!=null&&remark.length()>0)
								users.get(i).setRemark(remark);
							users.get(i).setIsFriend(true);
						} else {
							users.get(i).setIsFriend(false);
						}
					}

                    // isLoadMore decides whether the reply replaces the list or is appended;
                    // loadingMoreFriend is the only place that sets it true.
                    if(!isLoadMore)
                    {
                        updateListView(users);
                    }else{
                        addListView(users);
                    }

				}
				break;
				case UPDATE_NEARBY_USERS_RET_NULL:
					M3GLOG.logI(this.getClass().getName(), "同大区数据为空", "cjj");
					// The server reported no data for the area, so only the load-more footer is
					// stopped and the list is left as it is.
					friendListView.stopLoadMore();
					break;
				case CLOSE_WAITING_DIALOG:
					// Sent by showLoading 2000 ms after it starts the spinner, so the spinner and
					// footer stop after that delay whether or not a reply has come.
					stopLoading();
					friendListView.stopLoadMore();
					break;
			}
		}
	};
	
	/**区域按钮*/
	private int [] areaBtnIdList = {R.id.buddy_find_friend_choose_all_area, R.id.buddy_find_friend_choose_area1, R.id.buddy_find_friend_choose_area2,
			R.id.buddy_find_friend_choose_area3, R.id.buddy_find_friend_choose_area4, R.id.buddy_find_friend_choose_area5,
			R.id.buddy_find_friend_choose_area6, R.id.buddy_find_friend_choose_area7, R.id.buddy_find_friend_choose_area8,
			R.id.buddy_find_friend_choose_area9, R.id.buddy_find_friend_choose_area10, R.id.buddy_find_friend_choose_area11};
	
	/**
	 * Slot 0 is the all-areas button and slot i is the i-th entry of areainfoList; initAreaBtn
	 * fills only the slots it needs, and the others stay null.
	 */
	private TextView []areaBtnList =new TextView[12];

	/** 监听按钮 */
	private ChooseAreaOnClickListener mChooseAreaOnClickListener;
	/** 标题性别 */
	private TextView sexTitle;
	/** 标题大区 */
	private TextView areaTitle;
	/** 大区ID */
	private int cid =0;
	/**选择的性别(1男 0女  空为获取不到值用于全选)*/
	private String chooseSex ="";
	/** 区域按钮个数 */
	private int areaBtnNums=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because the handler and the requests touch its views. The
		// handler is registered before initData sends the first request, so that request's reply
		// has a handler to go to.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buddy_find_friend_activity_samearea);
		initView();
		ManageHandler.addHandler(AFindBuddySameareaActivity.class.getName(), handler);
		dbOperator = new BSDataBaseOperator(this);
		sic = new ShareInfoControl(this);
		initData();
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		// The first load always uses the user's own area id rather than cid, with chooseSex still
		// "" (every sex) and page 0; without a client thread only a toast is shown.
		ClientServerThread csThread = M3GService.getCsThread();
		if (csThread == null) {
			Toast.makeText(this, R.string.network_failed_notice_simple, Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (KDUserManager.user != null) {
				csThread.requestSameAreaUserList(KDUserManager.user.getUid(),chooseSex, KDUserManager.user.getAreaId(),page);
			}
		}
	}

	/** 请求同大区用户列表*/
	private void requeatSameareaUserList(int cid,String chooseSex) {

		// Cleared before sending so that the reply replaces the list; loadingMoreFriend sets it
		// back to true after this call returns.
		isLoadMore = false;
		// Type 3 closes the sex panel if it is visible and otherwise the area panel, so the panel
		// the user just picked from slides shut.
		isShowChoose(false, 3);
		ClientServerThread csThread = M3GService.getCsThread();
		if (csThread == null) {
			Toast.makeText(this, R.string.network_failed_notice_simple, Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (KDUserManager.user == null) {
				return;
			} else {
				if (KDUserManager.user == null) {
					return;
				} else {
					// The area sent is the cid argument, not the field; the area listener passes
					// the mapped area id here, and 0 for all areas.
					csThread.requestSameAreaUserList(KDUserManager.user.getUid(),chooseSex, cid, page);
				}
			}
		}
	}

	protected void exchangeOtherPageFriend(int page) {
		// A page change replaces the list rather than appending. When cid is 0 the request falls
		// back to the user's own area. For example, with cid 0 and two taps on the change button,
		// page 2 of the user's area is requested.
		isLoadMore = false;
		ClientServerThread csThread = M3GService.getCsThread();
		if(csThread == null){
			Toast.makeText(this, R.string.network_failed_notice_simple, Toast.LENGTH_SHORT).show();
			return ;
		}else{
			if (KDUserManager.user == null) {
				
				return;
			} else {
				// Marked busy and the spinner is started only once a client thread and a user
				// exist, so a missing connection never leaves isLoading stuck at true.
				isLoading = true;
				showLoading();
				if (KDUserManager.user == null) {
					
					return;
				} else {
					if(cid == 0){
						csThread.requestSameAreaUserList(KDUserManager.user.getUid(),chooseSex, KDUserManager.user.getAreaId(),page);
					}else{
					 csThread.requestSameAreaUserList(KDUserManager.user.getUid(),chooseSex, cid, page);
					}
				}
			}
		}
	}

	/**
	 * 设置列表(刷新列表-首次载入)
	 * @param users
	 */
	private void updateListView(List<User> users) {
		// 查看是否按离我距离排序
		NearbyUserDisComparator disSort = new NearbyUserDisComparator();
		// 空的不参与排序
		if (users != null && users.size() >= 2) {
			// Sorted with NearbyUserDisComparator only when there are at least two users; a null
			// list skips sorting and goes straight to the adapter.
			Collections.sort(users, disSort);
		}

		// A new adapter of type 3 replaces the old one, and addListView appends to whatever
		// adapter this method last created.
		frAdapter = new FriendRecommandListAdapter(this, users, 3);
		friendListView.setAdapter(frAdapter);
		friendListView.stopLoadMore();
 	}

	/**
	 * 追加数据到底部
	 * @param users
	 */
	private void addListView(List<User> users) {
		//  查看是否按离我距离排序
		NearbyUserDisComparator disSort = new NearbyUserDisComparator();
		// 空的不参与排序
		if (users != null && users.size() >= 2) {
			// Only the new batch is sorted, so an appended page is ordered within itself and is
			// not merged with the rows already shown.
			Collections.sort(users, disSort);
		}

		frAdapter.addMoreItem(users);
		frAdapter.notifyDataSetChanged();
		friendListView.stopLoadMore();
	}
	/** 构建动画 */
	private void setChooseAnimator() {
		//开启动画所需参数
		int widthOpenSex = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// An UNSPECIFIED measure spec gives each panel its natural height even while it is GONE.
		// The open animator slides translationY from minus that height to 0, and the close
		// animator does the reverse; a 120 px panel, for example, opens from -120 to 0.
		int heightOpenSex = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		chooseSexLL.measure(widthOpenSex, heightOpenSex);
		int openHeightSex = chooseSexLL.getMeasuredHeight();
		openSexAnimator = ObjectAnimator.ofFloat(chooseSexLL,"translationY",-openHeightSex,0);
		closeSexAnimator = ObjectAnimator.ofFloat(chooseSexLL,"translationY",0,-openHeightSex);


		chooseAreaLL.measure(widthOpenSex, heightOpenSex);
		int openHeightArea = chooseAreaLL.getMeasuredHeight();
		openAreaAnimator = ObjectAnimator.ofFloat(chooseAreaLL,"translationY",-openHeightArea,0);
		closeAreaAnimator = ObjectAnimator.ofFloat(chooseAreaLL,"translationY",0,-openHeightArea);
	}

	/**
	 *
	 * @param isShow
	 * @param ButtonType (1选择性别状态；其他为选择大区状态；3时若性别面板可见则按性别处理)
	 */
	private void isShowChoose(final Boolean isShow,int ButtonType) {
		// Type 3 is treated as the sex panel when that panel is visible; any other value, 2 or an
		// unmatched 3, takes the area branch. Opening shows the overlay and panel before the slide
		// starts. Closing hides them only in onAnimationEnd, so the panel stays visible while it
		// slides up. The sex panel slides in 200 ms and the area panel in 400 ms.
		if (chooseSexLL.getVisibility() == View.VISIBLE&&ButtonType==3)
			ButtonType = 1;
		switch (ButtonType) {
			case 1:{
				if(isShow) {
					if (openSexAnimator != null) {
						isOpenSexChoose = true;
						imgSexChoose.setBackgroundResource(R.drawable.ic_shouqi_red);
						chooseRL.setVisibility(View.VISIBLE);
						chooseSexLL.setVisibility(View.VISIBLE);
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(openSexAnimator);
						animatorSet.setDuration(200);
						animatorSet.start();
					}
				} else {
					if (closeSexAnimator != null) {
						isOpenSexChoose = false;
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(closeSexAnimator);
						animatorSet.setDuration(200);
						animatorSet.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								chooseSexLL.setVisibility(View.GONE);
								imgSexChoose.setBackgroundResource(R.drawable.ic_zhankai_red);
								chooseRL.setVisibility(View.GONE);
							}
						});
						animatorSet.start();
					}
				}
				break;
			}
			default:{
				if(isShow) {
					if (openAreaAnimator != null) {
						isOpenAreaChoose = true;
						imgAreaChoose.setBackgroundResource(R.drawable.ic_shouqi_red);
						chooseRL.setVisibility(View.VISIBLE);
						chooseAreaLL.setVisibility(View.VISIBLE);
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(openAreaAnimator);
						animatorSet.setDuration(400);
						animatorSet.start();
					}
				} else {
					if (closeAreaAnimator != null) {
						isOpenAreaChoose = false;
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(closeAreaAnimator);
						animatorSet.setDuration(400);
						animatorSet.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								imgAreaChoose.setBackgroundResource(R.drawable.ic_zhankai_red);
								chooseAreaLL.setVisibility(View.GONE);
								chooseRL.setVisibility(View.GONE);
							}
						});
						animatorSet.start();
					}
				}
				break;
			}
		}
	}

	private void initView() {
		chooseRL = (RelativeLayout) findViewById(R.id.buddy_find_nearby_friend_choose_rl);
		chooseSexLL  = (LinearLayout) findViewById(R.id.buddy_find_friend_choose_sex_ll);
		chooseAreaLL = (LinearLayout) findViewById(R.id.buddy_find_friend_choose_area_ll);

		imgSexChoose = (ImageView) findViewById(R.id.buddy_find_friend_sex_choose);
		imgAreaChoose = (ImageView) findViewById(R.id.buddy_find_friend_area_choose);

		sexChooseLL = (LinearLayout) findViewById(R.id.buddy_find_friend_sex_ll);
		areaChooseLL = (LinearLayout) findViewById(R.id.buddy_find_friend_area_ll);

		exchangeTv = (TextView) findViewById(R.id.buddy_find_friend_change_recommend_tv); // 点击文字切换
		exchangeOtherFriendImg = (ImageView) findViewById(R.id.buddy_find_friend_nearby_change_iv); // 切换图标
		sexTitle = (TextView) findViewById(R.id.buddy_samearea_find_friend_sex_choose_title);
		areaTitle = (TextView) findViewById(R.id.buddy_samearea_find_friend_area_choose_title);

		// The sex and area buttons are set up before setChooseAnimator measures the panels, so the
		// area panel's height reflects the texts and visibility that initAreaBtn gives its
		// buttons.
		initSexBtn();
		initAreaBtn();

		exchangeTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if(isLoading)
					return ;

				// page is raised before the request, and the isLoading check above keeps a quick
				// double tap from skipping a page.
				page++;
				exchangeOtherPageFriend(page);
			}
		});
		chooseRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOpenAreaChoose||isOpenSexChoose) {
					isShowChoose(false, 3);
				}
      	  }
        });
		setChooseAnimator();

		sexChooseLL.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				// The sex header does nothing while the area panel is open; the area header below
				// does the same for the sex panel. The flag is toggled here and then set again
				// inside isShowChoose.
				if(isOpenAreaChoose){
					return;
				}
				isOpenSexChoose = !isOpenSexChoose;
				isShowChoose(isOpenSexChoose, 1);
        	}
        });
		areaChooseLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOpenSexChoose){
					return;
				}
				isOpenAreaChoose = !isOpenAreaChoose;
				isShowChoose(isOpenAreaChoose, 2);
			}
		});

		returnBtn = (ImageView) findViewById(R.id.buddy_find_friend_nearby_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		friendListView = (M3GListView) findViewById(R.id.buddy_find_friend_nearby_list);
		// Pull-to-load, pull-to-refresh and pulling in general are turned off on the list.
		friendListView.setPullLoadEnable(false);
		friendListView.setPullRefreshEnable(false);// 下拉禁止掉
		friendListView.setCanPullEnable(false);
		friendListView.setXListViewListener(lvOnReflashAndLoadMore);

	}

	/**
	 * 加载更多偶友
	 */
	protected void loadingMoreFriend() {
			// The page is advanced, then the request is sent with the current cid and sex; the
			// flag is set only afterwards because requeatSameareaUserList clears it, and it must
			// be true when the reply arrives so that the rows are appended.
			page++;
			requeatSameareaUserList(cid,chooseSex);
			isLoadMore =true;
	}

	private void showToast(String notice) {
		Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While the activity is paused the handler is unregistered; onResume registers it again
		// under the same key.
		ManageHandler.removeHandler(AFindBuddySameareaActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler(AFindBuddySameareaActivity.class.getName(),
				handler);
	}

	@Override
	protected void onDestroy() {
		// The location client is only stopped and released if one was created; the handler is
		// removed before the superclass teardown.
		if (null != mLocationClient) {
			mLocationClient.unRegisterLocationListener(myListener2);
			mLocationClient.stop();
			mLocationClient = null;
		}
		ManageHandler.removeHandler(AFindBuddySameareaActivity.class.getName());
		super.onDestroy();

	}


	
	/**
	 * On a null fix it shows a failure toast. Otherwise it records the fix time in
	 * MainFrameActivity.locationTime and requests page 0 of the user's own area with the current
	 * sex filter, whatever cid and page hold.
	 */
	public class MyLocationListener2 implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// 结束菊花
				stopWaiting();
				Toast.makeText(AFindBuddySameareaActivity.this,
						"定位失败,请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				ClientServerThread csThread = M3GService.getCsThread();
				if (csThread == null) {
					Toast.makeText(AFindBuddySameareaActivity.this, R.string.network_failed_notice_simple, Toast.LENGTH_SHORT).show();
					return;
				} else {
					MainFrameActivity.locationTime = System.currentTimeMillis(); // 更新最新的定位时间

					if (KDUserManager.user != null) {
						csThread.requestSameAreaUserList(KDUserManager.user.getUid(),chooseSex, KDUserManager.user.getAreaId(),0);

					}
				}

			}
		}

	

	}

	/**
	 * Plain holder for a latitude and longitude pair.
	 */
	private class M3GLocation {

		private double lat;

		private double lon;

		public void setLatitude(double latitude) {
			lat = latitude;
		}

		public void setLongitude(double longitude) {
			lon = longitude;
		}

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lon;
		}

	}

	private void showInviteFriend(View view) {
		// Logs the action code S069, fills the share controller with the invite title, text, link
		// and icon, and then shows its menu at the bottom of the window, anchored on the given
		// view.
		M3GUserAction.getInstance().saveOneOption(AFindBuddySameareaActivity.this,
				"S069");
		sic.setShareContent(getString(R.string.invite_friend_title),
					getString(R.string.invite_friend_content),
					getString(R.string.invite_friend_link),
					R.drawable.icon_for_share, null,
					1);
		sic.initShareMenuPopuptWindow();
		sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void startLoadRecommand() {
		// A location is requested only when a client exists and has started; otherwise a toast
		// asks the user to check GPS or the network.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Toast.makeText(this, "请检查GPS是否打开或者网络是否打开！",
					Toast.LENGTH_SHORT).show();
			stopWaiting();
		}
	}

	private void showWaiting() {
	}

	private void stopWaiting() {
	}

	/**
	 * Each sex button highlights itself, greys the other two, sets chooseSex ("" for every sex,
	 * "1" for male, "0" for female, as the field comment states), resets page to 0 and requests
	 * with the current cid. Only the every-sex button logs an action code (S201).
	 */
	private void initSexBtn(){
        chooseAllSex = (TextView)findViewById(R.id.buddy_find_friend_choose_all_sex);
		chooseBoy = (TextView)findViewById(R.id.buddy_find_friend_choose_boy);
		chooseGril = (TextView)findViewById(R.id.buddy_find_friend_choose_gril);
		chooseAllSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBoy.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseGril.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseAllSex.setTextColor(getResources().getColor(R.color.nearby_text_choosed));
				chooseSex="";
				page = 0;
				requeatSameareaUserList(cid,chooseSex);
				sexTitle.setText("全部性别");
				M3GUserAction.getInstance().saveOneOption(AFindBuddySameareaActivity.this, "S201");
			}
		});
        chooseBoy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBoy.setTextColor(getResources().getColor(R.color.nearby_text_choosed));
				chooseGril.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseAllSex.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseSex="1";
				page = 0;
				requeatSameareaUserList(cid,chooseSex);
				sexTitle.setText("只看男生");
			}
		});

		chooseGril.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBoy.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseGril.setTextColor(getResources().getColor(R.color.nearby_text_choosed));
				chooseAllSex.setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				chooseSex="0";
				page = 0;
				requeatSameareaUserList(cid,chooseSex);
				sexTitle.setText("只看女生");
			}
		});
	}

	/**
	 * 初始化区域选择按钮
	 */
	private void initAreaBtn(){
		// cid starts as the user's area id when that id is positive, so the matching button can be
		// highlighted in the loop below.
		if(KDUserManager.user != null&&KDUserManager.user.getAreaId() > 0){
			cid = KDUserManager.user.getAreaId();
		}
		if(AFindBuddyActivityNew.areainfoList == null || AFindBuddyActivityNew.areainfoList.size() < 0 ){//如果没有查询到可加载大区则不加载同大区
			return;
		}
		mChooseAreaOnClickListener = new ChooseAreaOnClickListener();
		
		// Button i+1 gets the name of area i and is made visible; the button whose area id equals
		// cid is highlighted, and the all-areas button is greyed. For example, with area ids 5 and
		// 7 and a user in area 7, button 2 is highlighted and the title shows that area's name.
		int areaInfoNums = AFindBuddyActivityNew.areainfoList.size();
		areaBtnList[0] = (TextView) findViewById(areaBtnIdList[0]);
		areaBtnList[0].setOnClickListener(mChooseAreaOnClickListener);
		for(int i=0;i<areaInfoNums;i++){
			areaBtnList[i+1] = (TextView) findViewById(areaBtnIdList[i+1]);
			areaBtnList[i+1].setOnClickListener(mChooseAreaOnClickListener);
			//获取服务器数据设定大区
			String areaNames = AFindBuddyActivityNew.areainfoList.get(i).getName();
			
				areaBtnList[i+1].setText(areaNames);
				areaBtnList[i+1].setVisibility(View.VISIBLE);
				//和用户服务器参数的大区一致更新标题区域大区
				if(cid > 0 && cid == AFindBuddyActivityNew.areainfoList.get(i).getId()){
					areaTitle.setText(areaNames);
					areaBtnList[i+1].setTextColor(getResources().getColor(R.color.nearby_text_choosed));
					// 重置默认
					areaBtnList[0].setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				}
			
			
		}
		// areaBtnNums is the number of buttons the click listener recolours. It is one more than
		// the number of areas unless there are 9 or more areas, and then it is 12. For example,
		// with 10 areas, buttons 1 to 10 are filled, button 11 is hidden, and the count is 12.
		areaBtnNums = areaInfoNums + 1;
		// Slots from areaInfoNums+1 up to 11 are looked up and made INVISIBLE, so they keep their
		// space in the layout.
		if(areaInfoNums >= 9){//多余的按钮设为不可见
			int n = areaInfoNums + 1;
			for(int j=n ; j < 12;j++){
				areaBtnList[j] = (TextView) findViewById(areaBtnIdList[j]);	
				areaBtnList[j].setVisibility(View.INVISIBLE);
				areaBtnNums++;
			}
			areaBtnNums = 12;
		}
	}

	/**
	 * 大区选择监听
	 *
	 */
	class ChooseAreaOnClickListener implements View.OnClickListener {

		/**
		 * The switch first stores the button's index (1 to 11) in cid and then replaces it with
		 * the id of the matching areainfoList entry at index minus 1. For example, pressing area2
		 * sets cid to 2, reads entry 1, and if that entry's id is 7 it requests area 7 and shows
		 * that name. The all-areas button and unknown ids give cid 0, so areaId stays 0 and all
		 * areas are requested.
		 */
		@Override
		public void onClick(View v) {
			int areaId = 0;
			switch (v.getId()) {
			case R.id.buddy_find_friend_choose_all_area:
				cid=0;
				break;
			case R.id.buddy_find_friend_choose_area1:
				cid=1;
				break;
			case R.id.buddy_find_friend_choose_area2:
				cid=2;
				break;
			case R.id.buddy_find_friend_choose_area3:
				cid=3;
				break;
			case R.id.buddy_find_friend_choose_area4:
				cid=4;
				break;
			case R.id.buddy_find_friend_choose_area5:
				cid=5;
				break;
			case R.id.buddy_find_friend_choose_area6:
				cid=6;
				break;
			case R.id.buddy_find_friend_choose_area7:
				cid=7;
				break;
			case R.id.buddy_find_friend_choose_area8:
				cid=8;
				break;
			case R.id.buddy_find_friend_choose_area9:
				cid=9;
				break;
			case R.id.buddy_find_friend_choose_area10:
				cid=10;
				break;
			case R.id.buddy_find_friend_choose_area11:
				cid=11;
				break;

			default:
				cid=0;//默认从全部大区性别不限开始
				break;
			}
			//选中的大区在已加载范围内则高亮对应按钮,否则高亮全部大区
			if((cid -1) <= AFindBuddyActivityNew.areainfoList.size()  && cid > 0){
				// Every counted button is greyed first so that only the chosen one ends up
				// highlighted; areaBtnNums limits the loop to slots that initAreaBtn filled.
				for(int i=0;i < areaBtnNums;i++){
					areaBtnList[i].setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				}
				areaBtnList[cid].setTextColor(getResources().getColor(R.color.nearby_text_choosed));
				areaId = AFindBuddyActivityNew.areainfoList.get(cid -1).getId();
				String areaTitleName = AFindBuddyActivityNew.areainfoList.get(cid -1).getName();
				areaTitle.setText(areaTitleName);
				cid = areaId;
			}else{
				for(int i=0;i < areaBtnNums;i++){
					areaBtnList[i].setTextColor(getResources().getColor(R.color.nearby_text_unchoosed));
				}
				areaBtnList[0].setTextColor(getResources().getColor(R.color.nearby_text_choosed));
			}
			//最后判断是否为全部大区
				if(cid == 0){
					areaTitle.setText("全部大区");
					M3GUserAction.getInstance().saveOneOption(AFindBuddySameareaActivity.this, "S200");
				}
				// The request uses the mapped areaId and starts again from the first page.
				page = 0;
				requeatSameareaUserList(areaId,chooseSex);
			}

	}


	/** 显示加载中*/
	private void showLoading() {
		// The change icon spins and CLOSE_WAITING_DIALOG is queued for 2000 ms later, so the
		// spinner always stops after that delay even if no reply comes.
		Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.loading_animation_anticlockwise);
		exchangeOtherFriendImg.startAnimation(circle_anim);
		handler.sendEmptyMessageDelayed(CLOSE_WAITING_DIALOG, 2000);
	}
	
	/**停止加载中*/
	private void stopLoading() {
		// Stops the rotation started by showLoading; the handler calls it when the delayed close
		// message arrives.
		exchangeOtherFriendImg.clearAnimation();
	}
	
}
