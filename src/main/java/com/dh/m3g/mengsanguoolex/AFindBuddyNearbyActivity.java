/*
 * Shows a paged list of nearby users, with optional filters by sex and by game area. On create it
 * reuses the position cached in MainFrameActivity's static fields if it is under a minute old;
 * otherwise it starts Baidu location, and on a fix it writes that cache and sends the first
 * request. Requests go through the service's ClientServerThread, and replies come back as messages
 * to the handler registered with ManageHandler. The handler marks friends from the local database,
 * adds distances, sorts, and then replaces or extends the list, choosing by the isLoadMore flag.
 * The sex and area panels slide down over an overlay; picking any option resets paging and
 * requests page 0 again.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.dh.m3g.util.TwoPointDistance;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AFindBuddyNearbyActivity extends BaseActivity {
	/** 好友列表 **/
	private M3GListView friendListView = null;
	/** 百度地图定位 **/
	private LocationClient mLocationClient = null;
	/** 标记当前获取的是第几页好友列表 **/
	private int page = 0;
	/**
	 * 精彩推荐adapter
	 */
	private FriendRecommandListAdapter frAdapter = null;

	/** 返回按钮 **/
	private ImageView returnBtn;
	/** 分享 **/
	private ShareInfoControl sic;

	/**
	 * Stays null until a position is known, from the cache in onCreate or from a Baidu fix; while
	 * it is null the handler sets no distances.
	 */
	private M3GLocation myLocation;

	private LinearLayout chooseSexLL, chooseAreaLL;
	private ImageView imgSexChoose, imgAreaChoose;
	private Animator openSexAnimator, closeSexAnimator, openAreaAnimator,
			closeAreaAnimator;

	private RelativeLayout chooseRL;
	private LinearLayout sexChooseLL, areaChooseLL;
	List<Animator> animatorsOpenAllSex = new ArrayList<Animator>();
	List<Animator> animatorsCloseAllSex = new ArrayList<Animator>();
	/**
	 * At most one panel is open at a time, because each header click returns early while the other
	 * panel's flag is set.
	 */
	private boolean isOpenSexChoose = false;
	private boolean isOpenAreaChoose = false;
	private TextView sexTitle, areaTitle;
	private TextView chooseAllSex, chooseBoy, chooseGril;

	private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {
		/**
		 * 下拉刷新
		 */
		public void onRefresh() {
		}

		/**
		 * 上拉加载
		 */
		public void onLoadMore() {
			// Skips the request while isLoading is true, so a second pull does not overlap the
			// first.
			if (isLoading) {
				return;
			} else {
				loadingMoreFriend();
			}
		}
	};
	/**
	 * True only while a load-more reply is awaited. The handler then appends the reply instead of
	 * rebuilding the adapter.
	 */
	private boolean isLoadMore = false;
	private boolean isLoading = false;
	/**
	 * These are the message codes the handler accepts: a user list in the "users" bundle key, an
	 * empty result, or a plain request to stop the spinner.
	 */
	public static final int UPDATE_NEARBY_USERS_RET = 2;
	public static final int UPDATE_NEARBY_USERS_RET_NULL = 3;
	public static final int CLOSE_WAITING_DIALOG = 4;
	/**
	 * Runs on the thread that built the activity, so replies are handled after onCreate has
	 * returned and dbOperator is set.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			/** 装载推荐的好友列表 **/
			case UPDATE_NEARBY_USERS_RET:
				closeWaitingDlg();
				List<User> recommand = null;
				// Present but null or empty means "no more users": the footer spinner stops and
				// nothing changes. If the key is missing, the message falls through to the break
				// below.
				if (b != null && b.containsKey("users")) {
					recommand = (List<User>) b.getSerializable("users");
					if (recommand == null || recommand.size() == 0) {
						M3GLOG.logI(getClass().getName(),
								"UPDATE_RECOMMEND_USERS_RET.无推荐好友信息", "cjj");
						friendListView.stopLoadMore();
						return;
					}
				}
				if (recommand == null) {
					break;
				}
				int size = recommand.size();
				for (int i = 0; i < size; i++) {
					String toUid = recommand.get(i).getUid();
					// A user counts as a friend if the local database links them to the signed-in
					// uid. A non-empty stored remark then replaces the user's remark; an empty
					// remark leaves it as it is.
					if (dbOperator.isFriend(KDUserManager.user.getUid(), toUid)) {
						String remark1 = dbOperator.getUserRemarkById(toUid);
						if (remark1 != null && remark1.length() > 0) {
							recommand.get(i).setRemark(remark1);
						}
						recommand.get(i).setIsFriend(true);
					} else {
						recommand.get(i).setIsFriend(false);
					}

					if (myLocation != null) {
						if (recommand.get(i) != null) {
							// This is the distance from myLocation to each user's reported
							// coordinates, and the sort comparator later uses it.
							int dis2 = TwoPointDistance.GetDistance(
									myLocation.getLatitude(),
									myLocation.getLongitude(), recommand.get(i)
											.getLatitude(), recommand.get(i)
											.getLongitude());
							recommand.get(i).setDistance(dis2);
						}
					}
				}
				// A fresh request (page 0, or a changed filter) replaces the whole adapter. A
				// load-more reply is appended instead.
				if (!isLoadMore) {
					updateListView(recommand);
				} else {
					if (page == 1) {
						// On the first load-more reply (page 1), the reply's first user is dropped
						// before appending. If that leaves the list empty, nothing is added.
						recommand.remove(0);
					}
					if (recommand != null && recommand.size() > 0) {
						addListView(recommand);
					}
				}
				break;
			// Nothing is cleared or replaced here. Only the loading indicators stop.
			case UPDATE_NEARBY_USERS_RET_NULL:
				M3GLOG.logI(getClass().getName(), "附近的人数据为空", "cjj");
				friendListView.stopLoadMore();
				closeWaitingDlg();
				break;
			case CLOSE_WAITING_DIALOG:
				closeWaitingDlg();
				friendListView.stopLoadMore();
				break;

			}
		}
	};
	/**
	 * Index 0 is the "all areas" button; indexes 1 to 11 are the area buttons, matched to
	 * areaBtnList by position.
	 */
	private int[] areaBtnIdList = { R.id.buddy_find_friend_choose_all_area,
			R.id.buddy_find_friend_choose_area1,
			R.id.buddy_find_friend_choose_area2,
			R.id.buddy_find_friend_choose_area3,
			R.id.buddy_find_friend_choose_area4,
			R.id.buddy_find_friend_choose_area5,
			R.id.buddy_find_friend_choose_area6,
			R.id.buddy_find_friend_choose_area7,
			R.id.buddy_find_friend_choose_area8,
			R.id.buddy_find_friend_choose_area9,
			R.id.buddy_find_friend_choose_area10,
			R.id.buddy_find_friend_choose_area11 };
	private TextView[] areaBtnList = new TextView[12];
	/**
	 * For a moment it holds the clicked button slot, and after ChooseAreaOnClickListener finishes
	 * it holds the chosen area's id. 0 means all areas.
	 */
	private int cid = 0;
	/**
	 * "" means any sex, "1" male only and "0" female only, and the value is passed to the server
	 * as is.
	 */
	private String chooseSex = "";
	/**
	 * This is how many leading areaBtnList slots the highlight loops reset, as set by initAreaBtn.
	 */
	private int areaBtnNums = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buddy_find_friend_activity_nearby);

		// The handler is keyed by class name, registered before any request goes out. It is
		// removed in onPause and onDestroy, so onResume adds it back under the same key.
		ManageHandler
				.addHandler(AFindBuddyNearbyActivity.class.getName(), handler);
		// 如果主界面已经定位成功， 进入附近的人列表就无需再次定位
		if (MainFrameActivity.latitude < 0 || MainFrameActivity.longitude < 0
				|| MainFrameActivity.locationTime < 0
				|| System.currentTimeMillis() - MainFrameActivity.locationTime >= 60 * 1000) {
			// Reached when any cached value is negative or the cache is at least 60,000 ms old.
			// For example, a fix taken 90 s ago triggers a new Baidu location request.
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

			mLocationClient.registerLocationListener(myListener2); // 注册监听函数

			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

			// Asks for Baidu's bd09ll coordinates, which are what get cached and sent to the
			// server.
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);

			mLocationClient.setLocOption(option);

			// The fix is delivered to myListener2, which sends the first request. No request is
			// sent from this branch.
			mLocationClient.start();
		} else {
			// Here the cache is fresh, for example a fix from 30 s ago, so page 0 is requested at
			// once with no sex or area filter.
			myLocation = new M3GLocation();
			myLocation.setLatitude(MainFrameActivity.latitude);
			myLocation.setLongitude(MainFrameActivity.longitude);
			ClientServerThread csThread = M3GService.getCsThread();
			if (csThread == null) {
				Toast.makeText(
						AFindBuddyNearbyActivity.this,
						getString(R.string.network_failed_notice_simple),
						Toast.LENGTH_SHORT).show();
			} else if (KDUserManager.user != null) {
				isLoadMore = false;
				csThread.requestNearbyUserList(KDUserManager.user.getUid(),
						MainFrameActivity.latitude,
						MainFrameActivity.longitude, null, 0, page);
			}
		}

		initView();
		showWaitingDlg();
		// The database operator is made after the request is sent. The reply cannot be handled
		// before onCreate returns, so the handler always finds it set.
		dbOperator = new BSDataBaseOperator(this);
		sic = new ShareInfoControl(AFindBuddyNearbyActivity.this);

	}

	/**
	 * Sends one list request using the cached MainFrameActivity coordinates, not myLocation,
	 * together with the current page field. It also clears isLoadMore, so load-more callers must
	 * set that flag again afterwards.
	 */
	private void requeatNearbyUserList(int cid, String sex) {
		this.isLoadMore = false;
		this.showWaitingDlg();
		// Closes whichever filter panel is open, so the list can be seen while it reloads.
		isShowChoose(false, 3);
		ClientServerThread csThread = M3GService.getCsThread();
		if (csThread == null) {
			Toast.makeText(AFindBuddyNearbyActivity.this,
					getString(R.string.network_failed_notice_simple),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (KDUserManager.user != null) {
			// Without a signed-in user nothing is sent, and any waiting indicator stays until
			// another message stops it.
			csThread.requestNearbyUserList(KDUserManager.user.getUid(),
					MainFrameActivity.latitude, MainFrameActivity.longitude,
					sex, cid, page);
		}

	}

	/**
	 * Sorts with NearbyUserDisComparator, then swaps in a new adapter, which drops every page
	 * loaded before. Lists with fewer than two users are not sorted.
	 */
	private void updateListView(List<User> recommand) {

		NearbyUserDisComparator comparator = new NearbyUserDisComparator();
		if (recommand != null && recommand.size() >= 2) {
			Collections.sort(recommand, comparator);
		}
		frAdapter = new FriendRecommandListAdapter(this, recommand, 2);
		friendListView.setAdapter(frAdapter);
		friendListView.stopLoadMore();

	}

	/**
	 * 添加新加载的list
	 */
	private void addListView(List<User> recommand) {
		// Does nothing until updateListView has made an adapter. Each new batch is sorted on its
		// own and not merged with the rows already shown.
		if (recommand != null && recommand.size() != 0) {
			if (frAdapter != null) {
				NearbyUserDisComparator comparator = new NearbyUserDisComparator();
				if (recommand.size() >= 2) {
					Collections.sort(recommand, comparator);
				}
				frAdapter.addMoreItem(recommand);
				frAdapter.notifyDataSetChanged();
				friendListView.stopLoadMore();

			}
		}
	}

	private void closeWaitingDlg() {
	}

	private void showWaitingDlg() {
	}

	class ChooseAreaOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays 0 for "all areas", so those requests ask for area 0.
			int id = 0;
			switch (v.getId()) {

			case R.id.buddy_find_friend_choose_all_area:
				cid = 0;
				break;
			case R.id.buddy_find_friend_choose_area1:
				cid = 1;
				break;
			case R.id.buddy_find_friend_choose_area2:
				cid = 2;
				break;
			case R.id.buddy_find_friend_choose_area3:
				cid = 3;
				break;
			case R.id.buddy_find_friend_choose_area4:
				cid = 4;
				break;
			case R.id.buddy_find_friend_choose_area5:
				cid = 5;
				break;
			case R.id.buddy_find_friend_choose_area6:
				cid = 6;
				break;
			case R.id.buddy_find_friend_choose_area7:
				cid = 7;
				break;
			case R.id.buddy_find_friend_choose_area8:
				cid = 8;
				break;
			case R.id.buddy_find_friend_choose_area9:
				cid = 9;
				break;
			case R.id.buddy_find_friend_choose_area10:
				cid = 10;
				break;
			case R.id.buddy_find_friend_choose_area11:
				cid = 11;
				break;
			default:
				cid = 0;
				break;
			}
			// Maps a button slot to an area: slot n uses areainfoList entry n-1. For example, with
			// 5 areas, a click on slot 3 reads entry 2. Slot 0, or a slot past the list,
			// highlights the "all areas" button instead.
			if (cid - 1 <= AFindBuddyActivityNew.areainfoList.size() && cid > 0) {
				for (int i = 0; i < areaBtnNums; i++) {
					areaBtnList[i].setTextColor(getResources().getColor(
							R.color.nearby_text_unchoosed));
				}
				areaBtnList[cid].setTextColor(getResources().getColor(
						R.color.nearby_text_choosed));
				id = AFindBuddyActivityNew.areainfoList.get(cid - 1).getId();
				String name = AFindBuddyActivityNew.areainfoList.get(cid - 1)
						.getName();
				areaTitle.setText(name);
				// From here on cid holds the area id, not the slot. The sex buttons reuse it, so
				// both filters send the same area id.
				cid = id;
			} else {
				for (int i = 0; i < areaBtnNums; i++) {
					areaBtnList[i].setTextColor(getResources().getColor(
							R.color.nearby_text_unchoosed));
				}
				areaBtnList[0].setTextColor(getResources().getColor(
						R.color.nearby_text_choosed));
			}
			// Any result of 0 (the "all" button, or an area whose id is 0) sets the title to all
			// areas and records action "S197".
			if (cid == 0) {
				areaTitle.setText("全部大区");
				M3GUserAction.getInstance().saveOneOption(
						AFindBuddyNearbyActivity.this, "S197");
			}

			// A new filter always starts again from page 0, so the reply replaces the list.
			page = 0;
			requeatNearbyUserList(id, chooseSex);
		}
	}

	private ChooseAreaOnClickListener mChooseAreaOnClickListener;

	/** 初始化大区选择按钮 **/
	private void initAreaBtn() {
		if (AFindBuddyActivityNew.areainfoList != null) {
			// A size check cannot fail here, so any non-null list, even an empty one, sets up at
			// least the "all areas" button.
			if (AFindBuddyActivityNew.areainfoList.size() >= 0) {
				mChooseAreaOnClickListener = new ChooseAreaOnClickListener();
				int areaNum = AFindBuddyActivityNew.areainfoList.size();
				areaBtnList[0] = (TextView) this.findViewById(areaBtnIdList[0]);
				areaBtnList[0]
						.setOnClickListener(mChooseAreaOnClickListener);
				for (int i = 0; i < areaNum; i++) {
					areaBtnList[i + 1] = (TextView) this
							.findViewById(areaBtnIdList[i + 1]);
					areaBtnList[i + 1]
							.setOnClickListener(mChooseAreaOnClickListener);
					TextView btn = areaBtnList[i + 1];
					String name = AFindBuddyActivityNew.areainfoList.get(i)
							.getName();
					btn.setText(name);
					btn.setVisibility(View.VISIBLE);
				}
				// Slot 0 is always "all areas", and slots 1 to areaNum hold the areas in list
				// order. The 12-slot arrays therefore hold at most 11 areas. Highlight loops reset
				// the filled slots, or all 12 when there are 9 or more areas, in which case the
				// unused trailing slots are hidden.
				areaBtnNums = areaNum + 1;
				if (areaNum >= 9) {
					for (int i = areaNum + 1; i < 12; i++) {
						areaBtnList[i] = (TextView) this
								.findViewById(areaBtnIdList[i]);
						areaBtnList[i].setVisibility(View.INVISIBLE);
					}
					areaBtnNums = 12;
				}
			}
		}
	}

	/**
	 * Measures each panel with UNSPECIFIED specs to get its natural height before layout. Each
	 * pair of animators slides a panel between -height (hidden above) and 0. They must be built
	 * after initView has found both panels.
	 */
	private void setChooseAnimator() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// If this measure were left out, getMeasuredHeight could return 0 and the panels would
		// appear without sliding.
		chooseSexLL.measure(w, h);
		int height = chooseSexLL.getMeasuredHeight();
		openSexAnimator = ObjectAnimator.ofFloat(chooseSexLL, "translationY",
				-height, 0);
		closeSexAnimator = ObjectAnimator.ofFloat(chooseSexLL, "translationY",
				0, -height);
		chooseAreaLL.measure(w, h);
		height = chooseAreaLL.getMeasuredHeight();
		openAreaAnimator = ObjectAnimator.ofFloat(chooseAreaLL,
				"translationY", -height, 0);
		closeAreaAnimator = ObjectAnimator.ofFloat(chooseAreaLL,
				"translationY", 0, -height);
	}

	/**
	 * The i argument selects the panel: 1 is sex, 2 is area, and 3 means whichever is open (sex if
	 * its panel is visible, otherwise area). Opening shows the views at once; closing hides them
	 * only when the animation ends.
	 */
	private void isShowChoose(Boolean b, int i) {
		if (i == 3 && chooseSexLL.getVisibility() == View.VISIBLE) {
			i = 1;
		}
		if (i == 1) {
			if (b) {
				if (openSexAnimator != null) {
					isOpenSexChoose = true;
					imgSexChoose
							.setBackgroundResource(R.drawable.ic_shouqi_red);
					chooseRL.setVisibility(View.VISIBLE);
					chooseSexLL.setVisibility(View.VISIBLE);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(openSexAnimator);
					animatorSet.setDuration(200);
					animatorSet.start();
				}
			} else {
				if (closeSexAnimator != null) {
					// The flag is cleared at the start, while the panel stays visible until
					// onAnimationEnd runs, so a tap during the 200 ms slide counts as closed.
					isOpenSexChoose = false;
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(closeSexAnimator);
					animatorSet.setDuration(200);
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							chooseSexLL.setVisibility(View.GONE);
							imgSexChoose
									.setBackgroundResource(R.drawable.ic_zhankai_red);
							chooseRL.setVisibility(View.GONE);
						}
					});
					animatorSet.start();
				}
			}
		} else {
			if (b) {
				if (openAreaAnimator != null) {
					isOpenAreaChoose = true;
					imgAreaChoose
							.setBackgroundResource(R.drawable.ic_shouqi_red);
					chooseRL.setVisibility(View.VISIBLE);
					chooseAreaLL.setVisibility(View.VISIBLE);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(openAreaAnimator);
					// The area panel slides for 400 ms, twice as long as the sex panel.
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
							imgAreaChoose
									.setBackgroundResource(R.drawable.ic_zhankai_red);
							chooseAreaLL.setVisibility(View.GONE);
							chooseRL.setVisibility(View.GONE);
						}
					});
					animatorSet.start();
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Views must all be found before the buttons are set up and the animators are built,
		// because both steps read these fields.
		chooseRL = (RelativeLayout) findViewById(R.id.buddy_find_nearby_friend_choose_rl);
		chooseSexLL = (LinearLayout) findViewById(R.id.buddy_find_friend_choose_sex_ll);
		chooseAreaLL = (LinearLayout) findViewById(R.id.buddy_find_friend_choose_area_ll);

		imgSexChoose = (ImageView) findViewById(R.id.buddy_find_friend_sex_choose);
		imgAreaChoose = (ImageView) findViewById(R.id.buddy_find_friend_area_choose);
		sexChooseLL = (LinearLayout) findViewById(R.id.buddy_find_friend_sex_ll);
		areaChooseLL = (LinearLayout) findViewById(R.id.buddy_find_friend_area_ll);
		sexTitle = (TextView) findViewById(R.id.buddy_find_friend_sex_choose_title);
		areaTitle = (TextView) findViewById(R.id.buddy_find_friend_area_choose_title);
		initSexBtn();
		initAreaBtn();

		chooseRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpenAreaChoose || isOpenSexChoose) {
					isShowChoose(false, 3);
				}
			}
		});
		// Runs after the panel fields are assigned, because setChooseAnimator measures them.
		setChooseAnimator();
		sexChooseLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while the area panel is open. The user must close it first through its
				// header or the overlay.
				if (isOpenAreaChoose) {
					return;
				}
				isOpenSexChoose = !isOpenSexChoose;
				isShowChoose(isOpenSexChoose, 1);
			}
		});
		areaChooseLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpenSexChoose) {
					return;
				}
				isOpenAreaChoose = !isOpenAreaChoose;
				isShowChoose(isOpenAreaChoose, 2);
			}
		});
		/**
		 * 返回图标
		 */
		returnBtn = (ImageView) findViewById(R.id.buddy_find_friend_nearby_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AFindBuddyNearbyActivity.this.finish();
			}
		});

		/** 好友列表 **/
		friendListView = (M3GListView) findViewById(R.id.buddy_find_friend_nearby_list);
		// The list only loads more at the bottom: pull-to-refresh is off, and onRefresh does
		// nothing.
		friendListView.setPullLoadEnable(true);
		friendListView.setPullRefreshEnable(false);
		friendListView.setCanPullEnable(false);
		friendListView.setXListViewListener(lvOnReflashAndLoadMore);
	}

	/**
	 * Moves page forward and requests it. For example, after pages 0 and 1, the next pull bumps
	 * page to 2 and then to 4 before sending.
	 */
	protected void loadingMoreFriend() {
		page++;
		if (page == 2)
			page = page + 2;
		requeatNearbyUserList(cid, chooseSex);
		// This must come after the request call, because requeatNearbyUserList clears the flag.
		// Without it the reply would replace the list instead of appending.
		isLoadMore = true;
	}

	/**
	 * 显示消息的toast
	 * 
	 * @param msg
	 *            消息
	 */
	private void showToast(String msg) {
		Toast.makeText(AFindBuddyNearbyActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 注销handler
		ManageHandler
				.removeHandler(AFindBuddyNearbyActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册handler
		ManageHandler.addHandler(
				AFindBuddyNearbyActivity.class.getName(), handler);
	}

	/**
	 * Stops Baidu location only if onCreate started it, and drops the listener so no fix arrives
	 * after the screen is gone.
	 */
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener2);
			mLocationClient.stop();
			mLocationClient = null;
		}
		ManageHandler
				.removeHandler(AFindBuddyNearbyActivity.class.getName());
		super.onDestroy();
	}

	private BSDataBaseOperator dbOperator;

	/**
	 * 显示邀请好友分享菜单
	 */
	private void showInviteFriend(View v) {

		// Records action "S069", fills the share popup with the invite title, text, link and icon,
		// then shows it anchored at the bottom of v.
		M3GUserAction.getInstance().saveOneOption(this, "S069");
		sic.setShareContent(getString(R.string.invite_friend_title),
				getString(R.string.invite_friend_content),
				getString(R.string.invite_friend_link), R.drawable.icon_for_share,
				null, 1);
		sic.initShareMenuPopuptWindow();
		sic.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	/** 使用百度定位功能获取当前用户的地理位置 */
	public class MyLocationListener2 implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A null or failed location stops the wait and shows a toast. No request is sent.
			if (!SystemUtils.isLocationFix(location)) {
				stopWaiting();
				Toast.makeText(AFindBuddyNearbyActivity.this,
						"定位失败,请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 定位成功：
			// 1.请求附近的人数据
			ClientServerThread csThread = M3GService.getCsThread();
			// With no connection it returns before storing the fix, so myLocation and the
			// MainFrameActivity cache are left unchanged.
			if (csThread == null) {
				Toast.makeText(AFindBuddyNearbyActivity.this,
						getString(R.string.network_failed_notice_simple),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the fix is also written to MainFrameActivity's static fields with the
			// current time. If the screen is opened again within a minute, onCreate reuses this
			// position.
			myLocation = new M3GLocation();
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
			
			// 如果百度定位成功， 缓存地址到主界面
			MainFrameActivity.latitude = myLocation.getLatitude();
			MainFrameActivity.longitude = myLocation.getLongitude();
			MainFrameActivity.locationTime = System.currentTimeMillis();
			
			isLoadMore = false;
			// The first request after a fix carries no filters (null sex, area 0) and uses the
			// current page field.
			csThread.requestNearbyUserList(KDUserManager.user.getUid(),
					MainFrameActivity.latitude, MainFrameActivity.longitude,
					null, 0, page);
		}

	}

	public BDLocationListener myListener2 = new MyLocationListener2();

	/**
	 * Asks for a new fix only while the client exists and is started. That is true only when
	 * onCreate took the location path.
	 */
	private void startLoadRecommand() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Toast.makeText(AFindBuddyNearbyActivity.this,
					"请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
			stopWaiting();
		}
	}

	private void stopWaiting() {

	}

	private void showWaiting() {

	}

	/**
	 * Each of the three buttons highlights itself, dims the other two, sets chooseSex, resets page
	 * to 0, and requests again with the current area id.
	 */
	private void initSexBtn() {
		chooseAllSex = (TextView) findViewById(R.id.buddy_find_friend_choose_all_sex);
		chooseBoy = (TextView) findViewById(R.id.buddy_find_friend_choose_boy);
		chooseGril = (TextView) findViewById(R.id.buddy_find_friend_choose_gril);
		chooseAllSex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				chooseBoy.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseGril.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseAllSex.setTextColor(getResources().getColor(
						R.color.nearby_text_choosed));
				// The empty string means no sex filter. Only this button records a user action,
				// "S198".
				chooseSex = "";
				page = 0;
				requeatNearbyUserList(cid, chooseSex);
				sexTitle.setText("全部性别");
				M3GUserAction.getInstance().saveOneOption(
						AFindBuddyNearbyActivity.this, "S198");
			}
		});

		chooseBoy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseBoy.setTextColor(getResources().getColor(
						R.color.nearby_text_choosed));
				chooseGril.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseAllSex.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseSex = "1";
				page = 0;
				requeatNearbyUserList(cid, chooseSex);
				sexTitle.setText("只看男生");
			}
		});

		chooseGril.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseBoy.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseGril.setTextColor(getResources().getColor(
						R.color.nearby_text_choosed));
				chooseAllSex.setTextColor(getResources().getColor(
						R.color.nearby_text_unchoosed));
				chooseSex = "0";
				page = 0;
				requeatNearbyUserList(cid, chooseSex);
				sexTitle.setText("只看女生");
			}
		});

	}

	/**
	 * 当前用户地理位置
	 * 
	 */
	private class M3GLocation {
		/**
		 * Holds only the coordinates from the last fix or cache hit, for the handler's distance
		 * calculations.
		 */
		private double lat, lon;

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

}
