/*
 * Runs a two-tab store in which a logged-in user spends a bamboo balance on goods: a general
 * exchange tab (tg=0) and a timed flash-sale tab (tg=1). Network results come back through
 * GetJSONDataTask callbacks as messages to mHandler. The handler parses them with
 * initGoodsFromJSONString into bsiList or qgList and binds one of two expandable-list adapters,
 * which lay out two items per row. Purchases start in an adapter dialog and go through
 * buyBambooGoods; a success either reloads the exchange list or updates the flash-sale item in
 * place. Flash-sale items that start within a minute get a one-second Timer countdown, and later
 * ones are handed to CountDownThread. tgNum decides which tab each incoming result is bound to,
 * and systime holds the server clock in milliseconds.
 */
package com.dh.m3g.bamboo;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.AutoExpandableListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.WrapContentGridView;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.PressEffectUtils;
import com.dh.m3g.util.RotateLeftTextView;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the pull-to-refresh listener for both lists, so onRefresh reloads whichever tab
 * tgNum currently names.
 */
public class ActivityBambooStore extends BaseActivity implements
		AutoExpandableListView.OnRefreshListener {
	private LayoutInflater mInflater;
	private boolean isLogin = false;
	private ImageView ivAvatar;
	private AutoExpandableListView lvMSQG;
	private AutoExpandableListView lvZSDH;
	private TextView tvMyBamboo;
	private M3GImageLoader mAvatarLoader;
	private WrapContentGridView gvMsqg;
	private WrapContentGridView gvBambooStore;
	/**
	 * Items of the exchange tab, rebuilt from scratch on every tg=0 response; the adapter shows
	 * items 2k and 2k+1 side by side in row k.
	 */
	private ArrayList<BambooStoreItem> bsiList = new ArrayList<BambooStoreItem>();
	/**
	 * Flash-sale items, rebuilt on every tg=1 response; an item's position here is also its
	 * countdown index.
	 */
	private ArrayList<BambooStoreItem> qgList = new ArrayList<BambooStoreItem>(); // 秒杀抢购
	private View viewMSQG;
	private View viewZSDH;
	private ArrayList<ImageView> ivList = new ArrayList<ImageView>();//存放兑换折扣的ImageView
	/**
	 * Discount text views enlarged after a successful exchange, kept in step with ivList so
	 * MSG_REFRESH can shrink both back at the same positions.
	 */
	private ArrayList<TextView> tvList = new ArrayList<TextView>();
	/**
	 * Holds one label, so the exchange adapter has exactly one group; its header view is inflated
	 * hidden.
	 */
	private List<String> groupsList = new ArrayList<String>();
	private List<String> groupsListqg = new ArrayList<String>();
	private int tgNum; // 0:总商店兑换；1：秒杀抢购
	private TextView tvMSQG;
	private TextView tvZSDH;
	private int myBamboo = 0;
	/**
	 * Tab reported by the last goods response ("tg"); -1 until the first response arrives.
	 */
	private int bambooTg = -1;
	/**
	 * Server time in milliseconds, taken from "ct" and then advanced by local elapsed time to
	 * compare against item start and end times.
	 */
	private long systime = 0l;
	/**
	 * Local clock reading taken when systime was read, so the time elapsed since then can be added
	 * to systime.
	 */
	private long systimeLocal = 0l;
	private int rft = 0; // 今天已经刷新的次数
	/**
	 * Bamboo cost of each daily refresh, indexed by how many refreshes were already used; its size
	 * is the daily refresh allowance.
	 */
	private List<Integer> cost = new ArrayList<Integer>();
	private LinearLayout huanyipiBtn;
	/**
	 * Shared by both lists' scroll listeners; while true, countdown ticks leave the visible cells
	 * untouched.
	 */
	private boolean isScrolling = false;
	/**
	 * Set when an exchange purchase succeeds; the next bind enlarges the discount badges that
	 * changed, and MSG_REFRESH clears it.
	 */
	private boolean dhSuccess = false;
	/**
	 * Discount shown per exchange item index at the last bind, so the bind after a purchase can
	 * spot changes; it has 20 slots, so item indices must stay below 20.
	 */
	private float[] oldZhekou = new float[20];
	
	
	/**
	 * Enlarged badge size, 1.3 times originalLength; e.g. a 40 px badge becomes 52 px.
	 */
	private int magnifyingLength;
	private int originalLength;

	private TextView tvHuanyipiNums;
	private TextView tvHuanyipiContent;
	private float m10dp; // 10dp占多少px
	private ImageView ivWeikaishi;
	/**
	 * Count of refreshes and purchases, used to lengthen the minimum refresh animation time.
	 */
	private int refreshTimes = 0;
	/**
	 * Start time of a running pull-refresh animation, or -1 when none is running; it decides
	 * whether a result is bound at once or deferred.
	 */
	private long refreshAnimationTime = -1l;

	/**
	 * Shared by the goods load and the batch change, so both responses are parsed as a goods list.
	 */
	private SimpleTaskCallBack tcbGetBambooGoods = new SimpleTaskCallBack(
			MSG_GET_BAMBOO_STORE_GOODS);
	private M3GWaitingProgressDialog wpd;
	/**
	 * Dismisses the waiting dialog when the user cancels it; the network task keeps running and
	 * its result is still handled.
	 */
	private DialogInterface.OnCancelListener listener1 = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			wpd.dismiss();
		}
	};

	/**
	 * Routes purchase responses to the MSG_BUY_BAMBOO_STORE_GOODS case.
	 */
	private SimpleTaskCallBack tcbBuyBambooGoods = new SimpleTaskCallBack(
			MSG_BUY_BAMBOO_STORE_GOODS);
/**
 * Quantity of the last flash-sale purchase, added to the item's buy count when the server confirms
 * it.
 */
private int qgBuyCount = 0;
	/**
	 * Quantity chosen in whichever purchase dialog is open; it is static and shared by both
	 * adapters' dialogs and their text watchers.
	 */
	private static int mBuyCount;
	/**
	 * Background thread that wakes once per later-starting flash item; it is interrupted before a
	 * new flash list is loaded and on destroy.
	 */
	private CountDownThread mCountDownThread;
	/**
	 * One Timer shared by every per-second countdown; cancelling it stops all countdown tasks at
	 * once.
	 */
	private Timer mTimer=null;

	private ExecutorService mFixedThreadPool;

	public static final int MSG_GET_BAMBOO_STORE_GOODS = 0;
	public static final int MSG_BUY_BAMBOO_STORE_GOODS = 1;
	public static final int MSG_UPDATE_USERINFO = 2;

	public static final int MSG_COUNT_DOWN = 3;
	public static final int MSG_COUNT_DOWN_DOING = 4;

	public static final int MSG_BUY_BAMBOO_STORE_GOODS_DELAYED = 5;
	public static final int MSG_REFRESH = 6;
	public static final int MSG_NO_RESULT = 7;

	/**
	 * Receives every network result and countdown tick, so all view changes in this class run on
	 * the thread this Handler is bound to.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			M3GLOG.logD(getClass().getName(), "msg.what=" + msg.what, "cjj");
			switch (msg.what) {
			// Goods-list result. With no pull-refresh running the adapter is bound at once;
			// otherwise binding waits until the refresh animation has run at least countTime.
			case MSG_GET_BAMBOO_STORE_GOODS:
				String result = data.getString("result");
				if (initGoodsFromJSONString(result)) {
					M3GLOG.logD(getClass().getName(),
							"initGoodsFromJSONString(result)", "cjj");
					long time = System.currentTimeMillis();
					
					// Minimum refresh animation time grows by 250 ms for every three refreshes and
					// is capped at 4500 ms; e.g. refreshTimes=7 gives 2000+2*250=2500, and from
					// refreshTimes=30 on the cap applies.
					long countTime = 2000 + refreshTimes / 3 * 250;
					if (countTime > 4500) {
						countTime = 4500;
					}
					tvMyBamboo.setText(myBamboo + "");
					// No pull-refresh is running, so this is a first load or a tab switch; binding
					// the flash tab here also marks its data as fetched.
					if (refreshAnimationTime < 0) {
						if (tgNum == 1) {
							lvMSQG.setAdapter(qgAadapter);
							lvMSQG.expandGroup(0);
							lvMSQG.onRefreshComplete();
							hasGetQGDate=true;
						} else {
							lvZSDH.setAdapter(bsAadapter);
							lvZSDH.expandGroup(0);
							lvZSDH.onRefreshComplete();
						}
					} else if (time - refreshAnimationTime > countTime) {
						// The animation has already run long enough, so bind now and mark the
						// refresh finished.
						M3GLOG.logD(getClass().getName(), "刷新时间已经超过指定间隔"
								+ tgNum, "cjj");
						
						if (tgNum == 1) {
							lvMSQG.setAdapter(qgAadapter);
							lvMSQG.expandGroup(0);
							lvMSQG.onRefreshComplete();
						} else {
							lvZSDH.setAdapter(bsAadapter);
							lvZSDH.expandGroup(0);
							lvZSDH.onRefreshComplete();
						}
						refreshAnimationTime = -1l;
					} else {
						// Too early: defer binding to MSG_BUY_BAMBOO_STORE_GOODS_DELAYED for the
						// remaining time. After a purchase it binds with no delay so the changed
						// badges appear at once.
						M3GLOG.logD(getClass().getName(), "sendEmptyMessageDelayed", "cjj");
						if(dhSuccess){
							mHandler.sendEmptyMessageDelayed(MSG_BUY_BAMBOO_STORE_GOODS_DELAYED, 0);
						}else{
							mHandler.sendEmptyMessageDelayed(MSG_BUY_BAMBOO_STORE_GOODS_DELAYED, countTime
									- (time - refreshAnimationTime));
						}
					}
				} else {
					M3GLOG.logD(getClass().getName(),
							"initGoodsFromJSONString(result)=false", "cjj");
					// Parsing failed or the server refused; stop the refresh spinner only when a
					// pull-refresh was running.
					if (refreshAnimationTime > 0) {
						if (tgNum == 1) {
							lvMSQG.onRefreshComplete();
						} else {
							lvZSDH.onRefreshComplete();
						}
						refreshAnimationTime = -1l;
					}
				}

				wpd.dismiss();
				break;
			// Purchase result. The "msg" text is always toasted, and result 1 counts as success.
			case MSG_BUY_BAMBOO_STORE_GOODS:
				String result1 = data.getString("result");
				M3GLOG.logD(getClass().getName(), "MSG_BUY_BAMBOO_STORE_GOODS.result="
						+ result1, "cjj");
				// A null result already became MSG_NO_RESULT in SimpleTaskCallBack, so this is
				// only a guard.
				if (result1 == null) {
					break;
				}
				try {
					JSONObject jsonObject = new JSONObject(result1);
					int result2 = jsonObject.getInt("result");
					if(jsonObject.has("msg")){
						String msgText=jsonObject.getString("msg");
						Toast.makeText(ActivityBambooStore.this, msgText, Toast.LENGTH_LONG).show();
					}
					if (result2 == 1) {
						// For an exchange purchase, the purchase response itself is re-sent as a
						// goods-list message, so the reply must carry the full refreshed item list
						// that initGoodsFromJSONString expects.
						if (tgNum == 0) {
							dhSuccess=true;
							M3GLOG.logD(getClass().getName(), "购买成功-》刷新"+"tgNum=" + tgNum, "cjj");
							Message message1 = new Message();
							if (result1 == null) {
								message1.what = MSG_NO_RESULT;
							} else if (tgNum == 0) {
								message1.what = MSG_GET_BAMBOO_STORE_GOODS;
							}
							Bundle data1 = new Bundle();
							M3GLOG.logD(getClass().getName(), "购买成功：result="
									+ result1, "cjj");
							data1.putString("result", result1);
							message1.setData(data1);
							mHandler.sendMessage(message1);
						} else {
							M3GLOG.logD(getClass().getName(), "抢购成功：!!!!!!!!!!!", "cjj");
							qgSuccessFromJSONString(result1);
						}
						// Counts as a refresh and starts the animation clock, so the rebinding
						// that follows goes through the minimum-time logic above.
						refreshTimes++;
						refreshAnimationTime = System.currentTimeMillis();
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			// Deferred bind of the current tab's adapter. For the exchange tab it also schedules
			// MSG_REFRESH 200 ms later to shrink the enlarged badges.
			case MSG_BUY_BAMBOO_STORE_GOODS_DELAYED:
				M3GLOG.logD(getClass().getName(),"MSG_BUY_BAMBOO_STORE_GOODS_DELAYED.tgNum="+tgNum, "cjj");
				if(tgNum==1){
					if (qgAadapter != null) {
						if (lvMSQG != null) {
							lvMSQG.setAdapter(qgAadapter);
							lvMSQG.expandGroup(0);
							lvMSQG.onRefreshComplete();
						}
					}
				}else{
					if (bsAadapter != null) {
						if (lvZSDH != null) {
							lvZSDH.setAdapter(bsAadapter);
							lvZSDH.expandGroup(0);
							lvZSDH.onRefreshComplete();
							mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 200);
						}
					}
				}
				if (tvMyBamboo != null) {
					tvMyBamboo.setText(myBamboo + "");
				}
				refreshAnimationTime = -1l;
				break;
			// Restores every badge enlarged after a purchase to its original size and text size
			// 12, then ends the post-purchase state.
			case MSG_REFRESH:
				if(dhSuccess){
					for(int i=0;i<ivList.size();i++){
						ImageView ivzhekou= ivList.get(i);
						TextView zheKou=tvList.get(i);
						zheKou.setTextSize(12);
						ViewGroup.LayoutParams para=ivzhekou.getLayoutParams();
						para.height=originalLength;
						para.width=originalLength;
						ivzhekou.setLayoutParams(para);
					}
					dhSuccess=false;
				}
				break;
			// Sent when a network task returned null.
			case MSG_NO_RESULT:
				Toast.makeText(ActivityBambooStore.this, "链接服务器失败,请检测网络~", Toast.LENGTH_LONG).show();;
				break;
			// Starts a one-second countdown for the flash item at "index", beginning from "time"
			// milliseconds before its start.
			case MSG_COUNT_DOWN:
				try {
					String id = data.getString("id");
					long ltime = data.getLong("time");
					long etime = data.getLong("etime");
					int index = data.getInt("index");
					// Created lazily, because initGoodsFromJSONString and onDestroy cancel the
					// timer and set it to null.
					if(mTimer==null){
						mTimer=new Timer();
					}
					// The first tick fires after one second and then every second; each tick
					// arrives back here as MSG_COUNT_DOWN_DOING.
					mTimer.schedule(new MyTimerTask(index, id, ltime, etime), 1000, 1000); 
				} catch (Exception e) {
				}
				break;
			// One countdown tick. It updates the cell only when its row is attached and the list
			// is idle, so rows not on screen simply miss ticks.
			case MSG_COUNT_DOWN_DOING:
				try {
					 data.getString("id");
					long ltime = data.getLong("time");
					long etime = data.getLong("etime");
					int index = data.getInt("index");
					// Row views are tagged with their child position, and item index i lives in
					// row i/2.
					View view=lvMSQG.findViewWithTag(index/2);
					if(!isScrolling&&view!=null){
						// True only for odd indices, which are right cells; e.g. index 5: 5/2*2=4
						// and 5>4, so the right cell of row 2.
						if(index>index/2*2){
							RelativeLayout rllayout=(RelativeLayout)view.findViewById(R.id.item_layout_rl_right_qg);
							TextView qqqBtn=(TextView) rllayout.findViewById(R.id.item_qqq_btn_right_qg);
							TextView tvTime=(TextView) rllayout.findViewById(R.id.item_time_right_qg);
							// The sale has started, so show the end time and enable the buy
							// button; otherwise show the whole seconds left.
							if(ltime<=0){
								tvTime.setText(getFormatterMTimeString(etime)+" 结束");
								qqqBtn.setText("抢抢抢");
								qqqBtn.setClickable(true);
								qqqBtn.setBackgroundResource(R.drawable.bamboo_store_qianggou_btn_seletor);
							}else{
								qqqBtn.setText(ltime/1000+"");
								qqqBtn.setClickable(false);
								qqqBtn.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
							} 
						}else{
							RelativeLayout rllayout=(RelativeLayout)view.findViewById(R.id.item_layout_rl_left_qg);
							TextView qqqBtn=(TextView) rllayout.findViewById(R.id.item_qqq_btn_left_qg);
							TextView tvTime=(TextView) rllayout.findViewById(R.id.item_time_left_qg);
							if(ltime<=0){
								tvTime.setText(getFormatterMTimeString(etime)+" 结束");
								qqqBtn.setText("抢抢抢");
								qqqBtn.setClickable(true);
								qqqBtn.setBackgroundResource(R.drawable.bamboo_store_qianggou_btn_seletor);
							}else{
								qqqBtn.setText(ltime/1000+"");
								qqqBtn.setClickable(false);
								qqqBtn.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
							} 
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Exits at once for a logged-out user; otherwise builds the views and loads goods without
	 * naming a tab, so the server's "tg" decides the first tab.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bamboo_store);
		isLogin = UserInfoPreference.isLogin(this);
		if (isLogin == false) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		init();
		getBambooGoods(-1);// 获取商品
	}

	/**
	 * Wires the header, the two tab buttons, both lists and the batch-change button, and creates
	 * both adapters before any data arrives.
	 */
	private void init() {
		M3GNoticeUtil.setNoticeByKey(this, "home_shop_notice_new", 1);
		ivWeikaishi = (ImageView) findViewById(R.id.id_bamboo_store_weikaishi);
		huanyipiBtn = (LinearLayout) findViewById(R.id.bamboo_store_change_huanyipi);

		huanyipiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// surplusNum is the number of batch changes left today; at zero the tap does
				// nothing.
				if (surplusNum <= 0){
					return;
				}
				String tip;
				// The cost string comes from cost[rft]; "0" means the next change is free. rft+1
				// is the ordinal of the change about to be made.
				if ("0".equals(changeCostBamboo)) {
					tip = "亲，首次刷新物品免费哦~";
				} else {
					tip = "亲，第" + (rft + 1) + "次刷新消耗" + changeCostBamboo + "竹笋";
				}
				AlertDialogUtil.showInfoAlert(ActivityBambooStore.this, tip,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Runs only after the user confirms the tip dialog.
								changeBambooGoods();
								M3GUserAction.getInstance().saveOneOption(
										ActivityBambooStore.this, "S149");
								AlertDialogUtil.dismiss();
							}
						}, true, true);

			}
		});

		tvHuanyipiNums = (TextView) findViewById(R.id.bamboo_store_change_huanyipi_nums);
		tvHuanyipiContent = (TextView) findViewById(R.id.bamboo_store_change_huanyipi_content);

		tvMSQG = (TextView) findViewById(R.id.bamboo_store_textview_one);
		tvMSQG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHomePage(1);
			}
		});
		tvZSDH = (TextView) findViewById(R.id.bamboo_store_textview_two);
		tvZSDH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHomePage(0);
			}
		});

		wpd = new M3GWaitingProgressDialog(this);
		m10dp = getResources().getDimension(R.dimen.padding10dp);
		bsAadapter = new BambooStoreAdapter(this);
		qgAadapter = new BambooStoreAdapterQG(this);
		
		((ImageView) findViewById(R.id.bamboo_store_return))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						ActivityBambooStore.this.finish();
					}
				});
		((ImageView) findViewById(R.id.bamboo_store_goto_digbb))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						M3GUserAction.getInstance().saveOneOption(
								ActivityBambooStore.this, "S115");
						Intent intent = new Intent(ActivityBambooStore.this,
								ActivityDigBamboo.class);
						// Brings an existing ActivityDigBamboo instance to the front instead of
						// starting a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
		ivAvatar = (ImageView) findViewById(R.id.bamboo_store_avatar);
		mAvatarLoader = ((KDApplication) getApplicationContext())
				.getAvatarLoader();
		// Reads the avatar and nick from the static KDUserManager.user, which must be set for a
		// logged-in user.
		mAvatarLoader.loadAvatar(KDUserManager.user.getAvatar(), ivAvatar);
		((TextView) findViewById(R.id.bamboo_store_nick_id)).setText(KDUserManager.user.getNick());
		tvMyBamboo = (TextView) findViewById(R.id.bamboo_store_my_bamboo);

		viewMSQG = findViewById(R.id.id_bamboo_store_FrameLayout_qg);
		lvMSQG = (AutoExpandableListView) viewMSQG
				.findViewById(R.id.bamboo_store_dl_listview);
		lvMSQG.setLoadEnable(false);
		lvMSQG.setOnRefreshListener(this);
		// Both lists write the same isScrolling flag, which gates the countdown updates.
		lvMSQG.setOnListScrollListener(new AutoExpandableListView.OnListScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isScrolling=false;
				}else{
					isScrolling=true;
				}
			}
			
			@Override
			public void onListScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		viewZSDH = findViewById(R.id.id_bamboo_store_FrameLayout_dh);
		lvZSDH = (AutoExpandableListView) viewZSDH
				.findViewById(R.id.bamboo_store_dl_listview);
		lvZSDH.setLoadEnable(false);
		lvZSDH.setOnRefreshListener(this);
		lvZSDH.setOnListScrollListener(new AutoExpandableListView.OnListScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isScrolling=false;
				}else{
					isScrolling=true;
				}
			}
			
			@Override
			public void onListScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		// Each adapter shows one group with its header hidden, and the activity expands group 0
		// after binding, so only item rows appear.
		groupsList.add("梦三抢购");
		groupsListqg.add("梦三兑换");
	}
/**
 * Batch changes left today, cost.size()-rft, computed only from tg=0 responses.
 */
private int surplusNum=0;
	/**
	 * Switches tab: updateView sets tgNum and fetches data if the tab has none yet, then showPage
	 * toggles the views.
	 */
	private void setHomePage(int nTab) {
		switch (nTab) {
		case 0:// 总商店兑换
			updateView(0);
			if (bsiList.size() > 0) {
				huanyipiBtn.setVisibility(View.VISIBLE);
			}
			showPage(0);
			break;
		case 1:// 秒杀抢购
			updateView(1);
			showPage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one tab's list and swaps the red and white colors of the two tab labels; the
	 * batch-change button is visible only on the exchange tab and only when that tab has items.
	 */
	private void showPage(int nTab) {
		switch (nTab) {
		case 0:// 总商店兑换
			if(bsiList.size()>0){
				huanyipiBtn.setVisibility(View.VISIBLE);	
			}
			viewZSDH.setVisibility(View.VISIBLE);
			viewMSQG.setVisibility(View.GONE);
			tvZSDH.setTextColor(Color.rgb(255, 255, 255));
			tvZSDH.setBackgroundColor(Color.rgb(230, 74, 66));
			tvMSQG.setTextColor(Color.rgb(66, 66, 66));
			tvMSQG.setBackgroundColor(Color.rgb(255, 255, 255));
			break;
		case 1:// 秒杀抢购
			// With no flash items, a placeholder image is shown instead of the list.
			if(qgList.size()>0){
				M3GLOG.logI(getClass().getName(), "qgList.size() > 0", "cjj");
				ivWeikaishi.setVisibility(View.GONE);
				viewMSQG.setVisibility(View.VISIBLE);
			}else{
				M3GLOG.logI(getClass().getName(), "qgList.size() <= 0", "cjj");
				ivWeikaishi.setVisibility(View.VISIBLE);
				viewMSQG.setVisibility(View.GONE);
			}
			viewZSDH.setVisibility(View.GONE);
			tvMSQG.setTextColor(Color.rgb(255, 255, 255));
			tvMSQG.setBackgroundColor(Color.rgb(230, 74, 66));
			tvZSDH.setTextColor(Color.rgb(66, 66, 66));
			tvZSDH.setBackgroundColor(Color.rgb(255, 255, 255));
			huanyipiBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Set after the flash tab was first bound, so an empty flash list is not requested again on
	 * every tab switch.
	 */
	private boolean hasGetQGDate=false;
	/**
	 * tgNum must be set before the request, because the result handler binds the tab that tgNum
	 * names.
	 */
	private void updateView(int nTab) {
		tgNum = nTab;
		switch (nTab) {
		case 0:// 总商店兑换
			if (bsiList.size() <= 0) {
				wpd.show(listener1, false);
				getBambooGoods(0);
			}
			break;
		case 1:// 秒杀抢购
			if (qgList.size() <= 0&&!hasGetQGDate) {
				wpd.show(listener1, false);
				getBambooGoods(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the countdown thread and Timer and drops queued countdown messages, so no tick reaches
	 * the views after destruction.
	 */
	protected void onDestroy() {
		try {
			if (mCountDownThread != null
					&& mCountDownThread.isAlive()) {
				mCountDownThread.interrupt();
			}
			if(mTimer!=null){
				mTimer.cancel();
				mTimer=null;
			}
		
		} catch (Exception e) {}
		
		if (mHandler.hasMessages(MSG_COUNT_DOWN)) {
			mHandler.removeMessages(MSG_COUNT_DOWN);
		}
		if (mHandler.hasMessages(MSG_COUNT_DOWN_DOING)) {
			mHandler.removeMessages(MSG_COUNT_DOWN_DOING);
		}
		super.onDestroy();
	}

	protected void onStart() {
		// Registers the handler under this class name with ManageHandler while the activity is
		// started; onStop removes it.
		ManageHandler.addHandler(ActivityBambooStore.class.getName(), mHandler);
		super.onStart();
	}

	protected void onStop() {
		ManageHandler.removeHandler(ActivityBambooStore.class.getName());
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Pull-to-refresh reloads the current tab and records when the animation started, so binding
	 * waits for the minimum animation time.
	 */
	@Override
	public void onRefresh() {
		getBambooGoods(tgNum);// 获取商品
		refreshTimes++;
		refreshAnimationTime = System.currentTimeMillis();
	}

	/**
	 * Asks the server for a new batch of exchange goods; the response is handled like a normal
	 * goods list.
	 */
	private void changeBambooGoods() {

		wpd.show(listener1, false);
		String param = "&uid=" + KDUserManager.loginUser.getUid() + "&token=" + KDUserManager.loginUser.getToken();
				
		String url = NetResources
				.getNewUrl(NetResources.RefreshBambooStoreGoodsUrl + param);
		M3GLOG.logI(getClass().getName(), "changeBambooGoods::url=" + NetResources.RefreshBambooStoreGoodsUrl, "cjj");

		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		task.setTaskCallBack(tcbGetBambooGoods);
		task.start();
	}

	/**
	 * tg 0 or 1 selects a tab and updates tgNum; any other value, such as the -1 used at startup,
	 * sends no tg and leaves the choice to the server.
	 */
	private void getBambooGoods(int tg) {
		wpd.show(listener1, false);
		String tgParam = "";
		if (tg == 0) {
			tgNum = tg;
			tgParam = "&tg=0";
		} else if (tg == 1) {
			tgNum = tg;
			tgParam = "&tg=1";
		}
		String param = "&uid=" + KDUserManager.loginUser.getUid() + "&token=" + KDUserManager.loginUser.getToken()
				+ tgParam;
		String url = NetResources.getNewUrl(NetResources.GetBambooStoreGoodsUrl
				+ param);
		M3GLOG.logI(getClass().getName(), "getBambooGoods::url=" + NetResources.GetBambooStoreGoodsUrl + tgParam, "cjj");

		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		task.setTaskCallBack(tcbGetBambooGoods);
		task.start();
	}

	/**
	 * Sends a purchase of "number" units of item id; for a flash purchase the quantity is kept in
	 * qgBuyCount for qgSuccessFromJSONString.
	 */
	private void buyBambooGoods(String id, int number,int tg) {
		M3GLOG.logW(getClass().getName(), "count="+number, "cjj");
		String tgParam="";
		if(tg==0){
			tgParam = "&tg=0";
		}else if(tg==1){
			qgBuyCount=number;
			tgParam = "&tg=1";
		}
		wpd.show(false, false);
		String param = "&uid=" + KDUserManager.loginUser.getUid() + "&token=" + KDUserManager.loginUser.getToken()+ "&id="
				+ id + "&number=" + number+tgParam;
		// The URL adds a fixed appid and the parameters built by NetResources.makeRequestParam to
		// the item, count and tab.
		String payStr = NetResources.BuyBambooStoreGoodsUrl + param
				+ "&appid=10037" + NetResources.makeRequestParam(this);

		String url = NetResources.getNewUrl(payStr);
		M3GLOG.logI(getClass().getName(), "buyBambooGoods::url=" + NetResources.BuyBambooStoreGoodsUrl + "&id="
				+ id + "&number=" + number + tgParam, "cjj");

		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		task.setTaskCallBack(tcbBuyBambooGoods);
		task.start();

		// 友盟统计
		Map<String,String> map = new HashMap<String, String>();  
		// Reports each purchase attempt to Umeng analytics as a "mysteryStore" event.
		map.put("type", "buyBambooGoods");   
		MobclickAgent.onEvent(this, "mysteryStore", map);
	}

	/**
	 * Created once in init; rebinding sets the same instance again, which makes the list rebuild
	 * its rows from the current item lists.
	 */
	private BambooStoreAdapter bsAadapter;
	private BambooStoreAdapterQG qgAadapter;

	/**
	 * Bridges a GetJSONDataTask result to mHandler. The message code is fixed per instance, except
	 * that a null result becomes MSG_NO_RESULT.
	 */
	private class SimpleTaskCallBack implements TaskCallBack {
		private int what;

		public SimpleTaskCallBack(int what) {
			this.what = what;
		}

		/**
		 * Dismisses the waiting dialog first, then copies the raw JSON into the message bundle
		 * under "result".
		 */
		public void callBackResult(String result_json) {
			if (wpd != null) {
				wpd.dismiss();
			}
			if (mHandler != null) {
				Message msg = new Message();
				if (result_json == null) {
					msg.what = MSG_NO_RESULT;
				} else {
					msg.what = what;
				}
				Bundle data = new Bundle();
				M3GLOG.logD(getClass().getName(), "result=" + result_json, "cjj");
				data.putString("result", result_json);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Parses a goods response into shared state. It returns false for a null string, result 0,
	 * result -8 or any parse error, and true once the item list is rebuilt and the page shown.
	 */
	public boolean initGoodsFromJSONString(String result) {
		if (result == null) {
			return false;
		}
		JSONArray itemArray = null;
		M3QGItem qgItem;
		BambooStoreItem bsi;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(result);
			// 0 is a refusal whose "msg" is toasted; -8 is an authentication failure with a
			// default message.
			int r = jsonObject.getInt("result");
			if (r == 0) {
				if(jsonObject.has("msg")){
					String msg=jsonObject.getString("msg");
					Toast.makeText(ActivityBambooStore.this, msg, Toast.LENGTH_LONG).show();
				}
				return false;
			}
			if (r == -8) {
				if(jsonObject.has("msg")){
					String msg=jsonObject.getString("msg");
					Toast.makeText(ActivityBambooStore.this, msg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ActivityBambooStore.this, "验证失败!", Toast.LENGTH_LONG).show();
				}
				M3GLOG.logW(getClass().getName(), "验证失败", "cjj");
				return false;
			}

			// gold, tg and rft are required; a missing key throws and makes the whole response
			// fail.
			myBamboo = jsonObject.getInt("gold");
			M3GLOG.logI(getClass().getName(), "myBamboo=" + myBamboo, "cjj");
			bambooTg=jsonObject.getInt("tg");
			rft=jsonObject.getInt("rft");
			
			// Only exchange responses carry "cost". E.g. cost=[0,10,20] and rft=1 gives surplusNum
			// 2 and a next cost of cost[1]=10.
			if(bambooTg==0){
				JSONArray costJsonArray=jsonObject.getJSONArray("cost");
				cost.clear();
				for(int i=0;i<costJsonArray.length();i++){
					int c=costJsonArray.getInt(i);
					cost.add(c);
				}
				surplusNum=cost.size()-rft;
				M3GLOG.logD(getClass().getName(), "今日剩余次数="+surplusNum, "cjj");
				tvHuanyipiNums.setText(surplusNum+"");
				// At zero changes left, cost[rft] is not read, because rft then equals the list
				// size.
				if(surplusNum==0){
					tvHuanyipiContent.setText("(今天不能再换啦)");
					tvHuanyipiNums.setBackgroundResource(R.drawable.shop_ic_refresh_2);
					tvHuanyipiNums.setTextColor(Color.rgb(179, 157, 91));
				}else{
					int c=cost.get(rft);
					if(c==0){
						tvHuanyipiContent.setText("(第一次免费)");
						tvHuanyipiNums.setBackgroundResource(R.drawable.shop_ic_refresh);
						tvHuanyipiNums.setTextColor(Color.rgb(255, 96, 0));
					}else if(c>0){
						tvHuanyipiContent.setText("("+c+"竹笋一次)");
						tvHuanyipiNums.setBackgroundResource(R.drawable.shop_ic_refresh);
						tvHuanyipiNums.setTextColor(Color.rgb(255, 96, 0));
					}
					changeCostBamboo = cost.get(rft).toString();
				}
				huanyipiBtn.setVisibility(View.VISIBLE);
			}
			// "ct" is converted to milliseconds by getMillisecondTime when it looks like a value
			// in seconds.
			systime = jsonObject.getLong("ct");
			systime = getMillisecondTime(systime);
			
			systimeLocal=System.currentTimeMillis();
			M3GLOG.logD(getClass().getName(), "systime=" + systime, "cjj");
			itemArray = jsonObject.getJSONArray("item");
			M3GLOG.logW(getClass().getName(), "bambooTg="+bambooTg, "cjj");
			List<M3QGItem> sleepList=new ArrayList<M3QGItem>();
			// Before a new flash list is built, the old countdown thread, Timer and pending
			// countdown messages are stopped so they cannot tick for stale indices.
			if (bambooTg == 1) {
				qgList.clear();
				if(mCountDownThread!=null&&mCountDownThread.isAlive()){
					mCountDownThread.interrupt();
				}
				if(mTimer!=null){
					mTimer.cancel();
					mTimer=null;
				}
				if (mHandler.hasMessages(MSG_COUNT_DOWN)) {
					mHandler.removeMessages(MSG_COUNT_DOWN);
				}
				if (mHandler.hasMessages(MSG_COUNT_DOWN_DOING)) {
					mHandler.removeMessages(MSG_COUNT_DOWN_DOING);
				}
				systime+=System.currentTimeMillis()-systimeLocal;
			} else {
				bsiList.clear();
			}
			// From here the response's tab wins, so tgNum follows what the server returned.
			tgNum = bambooTg;
			for (int i = 0; i < itemArray.length(); i++) {
				jsonObject = (JSONObject) itemArray.get(i);
				// Each item is parsed on its own; an item missing a field is skipped without
				// failing the rest of the list.
				if (jsonObject != null) {
					try{
						if (bambooTg == 1) // 秒杀抢购
						{
						// M3QGItem is accepted by qgList as a BambooStoreItem and adds the
						// countdown fields sleep and index.
						qgItem = new M3QGItem();
						qgItem.icon = jsonObject.getString("icon");
						qgItem.des = jsonObject.getString("des");
						qgItem.name = jsonObject.getString("name");
						qgItem.appid = jsonObject.getString("appid");
						qgItem.id = jsonObject.getString("id");
						qgItem.item = jsonObject.getString("item");
						qgItem.limit = jsonObject.getInt("limit");
						qgItem.count = jsonObject.getInt("count");
						qgItem.buy = jsonObject.getInt("buy"); // 已经购买的数量
						qgItem.type = jsonObject.getInt("type");
						qgItem.price = jsonObject.getInt("price");
						qgItem.etime = jsonObject.getLong("e");
						qgItem.stime = jsonObject.getLong("s");
						qgItem.per = jsonObject.getInt("per");
						qgItem.max = jsonObject.getInt("max");
						qgItem.sellNum = jsonObject.getInt("sellNum");
						qgList.add(qgItem);
						// index is the position in qgList. The countdown uses it to find
						// the row (index / 2) and the left or right cell.
						qgItem.index = qgList.size()-1;
						// Keeps systime close to the current server time by adding the local time
						// elapsed since the response was read.
						long passedMillisecond=System.currentTimeMillis()-systimeLocal;
						systime=systime+passedMillisecond;
						// 一分钟内开始的直接倒计时，其余的交给倒计时线程延后处理
						if(qgItem.stime>systime){
							long difference=qgItem.stime-systime;
							if(difference>0){
								// E.g. an item starting in 90000 ms gets sleep 30000 and is handed
								// to CountDownThread; one starting in 40000 ms starts its
								// per-second countdown now.
								if(difference<=60*1000){
									Message msg=new Message();
									msg.what=MSG_COUNT_DOWN;
									Bundle data=new Bundle();
									data.putString("id", qgItem.id);
									data.putLong("time", difference);
									data.putLong("etime", qgItem.etime);
									data.putInt("index", qgItem.index);
									msg.setData(data);
									mHandler.sendMessage(msg);
								}else{
									qgItem.sleep=difference-(60*1000);
									sleepList.add(qgItem);
								}
							}
						}
						} else if (bambooTg == 0) { // 总商店兑换
						bsi = new BambooStoreItem();
						bsi.icon = jsonObject.getString("icon");
						bsi.des = jsonObject.getString("des");
						bsi.name = jsonObject.getString("name");
						bsi.appid = jsonObject.getString("appid");
						bsi.id = jsonObject.getString("id");
						bsi.item = jsonObject.getString("item");
						bsi.limit = jsonObject.getInt("limit");
						bsi.count = jsonObject.getInt("count");
						bsi.buy = jsonObject.getInt("buy"); // 已经购买的数量
						bsi.type = jsonObject.getInt("type");
						bsi.price = jsonObject.getInt("price");
						bsi.per = jsonObject.getInt("per");
						bsi.max = jsonObject.getInt("max");
						bsi.sellNum = jsonObject.getInt("sellNum");
						bsi.stime = jsonObject.getLong("s");
						bsi.etime = jsonObject.getLong("e");
						bsiList.add(bsi);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// Refreshes the tab views for the tab just loaded; binding the adapter is left to the
			// handler.
			showPage(tgNum);
			if(sleepList.size()>0){
				// Sorting by sleep ascending lets CountDownThread wait for each item in turn,
				// treating every sleep as a gap from the previous one.
				Collections.sort(sleepList, new CountDownComparator());
				mCountDownThread=new CountDownThread(sleepList);
				mCountDownThread.start();
				M3GLOG.logD(getClass().getName(), "mCountDownThread.start()", "cjj");
			}
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing "item" array, is logged, and the previous lists stay
			// cleared or partly filled.
			M3GLOG.logE(getClass().getName(), e.getMessage(), "cjj");
			return false;
		}
	}
	/**
	 * Applies a confirmed flash purchase without reloading: it updates the balance, then the
	 * matching item's sold count and the user's bought count.
	 */
	public boolean qgSuccessFromJSONString(String result) {
		if (result == null) {
			return false;
		}
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(result);
			int r = jsonObject.getInt("result");
			if (r == 0) {
				if(jsonObject.has("msg")){
					String msg=jsonObject.getString("msg");
					Toast.makeText(ActivityBambooStore.this, msg, Toast.LENGTH_LONG).show();
				}
				return false;
			}
			if (r == -8) {
				if(jsonObject.has("msg")){
					String msg=jsonObject.getString("msg");
					Toast.makeText(ActivityBambooStore.this, msg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ActivityBambooStore.this, "验证失败!", Toast.LENGTH_LONG).show();
				}
				M3GLOG.logW(getClass().getName(), "验证失败", "cjj");
				return false;
			}
			myBamboo = jsonObject.getInt("gold");
			tvMyBamboo.setText(myBamboo + "");
			String qgId=jsonObject.getString("id");
			int sellNum=jsonObject.getInt("sellNum");
			M3GLOG.logI(getClass().getName(), "myBamboo=" + myBamboo, "cjj");
			M3GLOG.logD(getClass().getName(), "qgID=" + qgId, "cjj");
			M3GLOG.logW(getClass().getName(), "bambooTg=" + bambooTg, "cjj");
			tgNum = bambooTg;
			// Items are matched by id; if none matches, only the balance changes.
			for (int i = 0; i < qgList.size(); i++) {
				if(qgId.equals(qgList.get(i).id)){
					qgList.get(i).sellNum=sellNum;
					qgList.get(i).buy+=qgBuyCount;
					M3GLOG.logI(getClass().getName(), "qgList.get(i).buy="+qgList.get(i).buy,"cjj");
					break;
				}
			}
			return true;
		} catch (JSONException e) {
			M3GLOG.logE(getClass().getName(), e.getMessage(), "cjj");
			return false;
		} catch (Exception e) {
			M3GLOG.logE(getClass().getName(), e.getMessage(), "cjj");
			return false;
		}
	}

	/**
	 * Flash-sale adapter: each row holds items 2k and 2k+1 of qgList, and the row view is tagged
	 * so countdown ticks can find it.
	 */
	private class BambooStoreAdapterQG extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<BambooStoreItem> mList;

		public static final int TYPE_DEFAULT = 0;
		public static final int TYPE_MSQG = 1;

		/**
		 * Quantity cap of the open purchase dialog, computed in showExchangeQGDialog; 999999999
		 * stands for no cap.
		 */
		private int maxlimit = 999999999;

		/**
		 * Per-user limit and bought count of the item in the open dialog, used to choose the toast
		 * shown when the add button reaches the cap.
		 */
		private int qgMaxLimit = 999999999;
		private int qgHasBuy = 999999999;

		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvBamboo;
		private LinearLayout llroot;
		private ProgressBar mProgressBar;
		private ImageView ivYiduiwan;

		private ImageView titleArrowBtn;
		private ImageView titleIcon;
		private TextView titleName;
		private TextView tvQQQBtn;
		private RelativeLayout leftView;
		private RelativeLayout rightView;
		private View tmpview1;
		private View tmpview2;
		private TextView mProgressBarText;
		private TextView tvBambooOld;
		private ImageView ivZheKou;
		private RotateLeftTextView tvZheKou;
		private TextView tvTime;
		private TextView ivNote;

		public BambooStoreAdapterQG(Context context) {
			mContext = context;
			// Overwrites a static array used by PressEffectUtils for all its users, not only this
			// adapter.
			PressEffectUtils.BT_SELECTED = new float[] { 1, 0, 0, 0, -30, 0, 1,
					0, 0, -30, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0 };

			mInflater = LayoutInflater.from(context);
		}

		public int getGroupCount() {
			return groupsListqg == null ? 0 : groupsListqg.size();
		}

		/**
		 * Rows are the item count halved and rounded up; e.g. 5 items give 3 rows, and the last
		 * row has only a left cell.
		 */
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return (qgList.size() + 1) / 2;
			} else {
				return (qgList.size() + 1) / 2;
			}
		}

		public Object getGroup(int groupPosition) {
			return groupsListqg.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			if (groupPosition == 0) {
				return qgList.get(childPosition * 2);
			} else {
				return qgList.get(childPosition * 2);
			}
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row view is inflated on every call without reusing convertView, so the
			// countdown's findViewWithTag sees only the rows currently attached.
			convertView = mInflater.inflate(R.layout.activity_bamboo_store_parent_item,null);
			convertView.setVisibility(View.GONE);
			return convertView;

		}

		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
				mList = qgList;
				BambooStoreItem bsi = mList.get(childPosition);
				convertView = mInflater.inflate(R.layout.activity_bamboo_msxg_started_item, null);
				// The tag is the row number, which MSG_COUNT_DOWN_DOING finds by index/2.
				convertView.setTag(childPosition);
				leftView=(RelativeLayout) convertView.findViewById(R.id.item_layout_rl_left_qg);
				rightView=(RelativeLayout) convertView.findViewById(R.id.item_layout_rl_right_qg);
				initM3QGViewLeft(mList.get(childPosition*2),leftView,childPosition,childPosition*2);
				// With an odd item count, the last row's right cell is hidden rather than filled.
				if((childPosition*2+1)<mList.size()){
					initM3QGViewRight(mList.get(childPosition*2+1),rightView,childPosition,childPosition*2+1);
				}else{
					rightView.setVisibility(View.INVISIBLE);
				}
			return convertView;

		}
		
		/**
		 * Fills one flash cell: stock bar, discount badge, prices and the buy button state taken
		 * from systime; itemIndex is the item's position in qgList.
		 */
		private void initM3QGViewLeft(BambooStoreItem bsi,View convertView,int childPosition,int itemIndex){
			llroot=(LinearLayout) convertView.findViewById(R.id.item_layout_left_qg);
			tmpview1=convertView.findViewById(R.id.view1_left_qg);
			tmpview2=convertView.findViewById(R.id.view2_left_qg);
			tvZheKou = (RotateLeftTextView) convertView
					.findViewById(R.id.tv_zhekou_left_qg);
			ivZheKou = (ImageView) convertView.findViewById(R.id.iv_zhekou_left_qg);
			mProgressBar=(ProgressBar) convertView.findViewById(R.id.progressbar_left_qg);
			mProgressBarText=(TextView) convertView.findViewById(R.id.progressbar_text_left_qg);
			ivYiduiwan=(ImageView) convertView.findViewById(R.id.item_yiduiwan_left_qg);
			// Stock left is count minus sellNum; the discounted price uses integer division, e.g.
			// price 200 at per 75 gives 150.
			int bambooExcept = bsi.count-bsi.sellNum;
			int discuount = bsi.price * bsi.per / 100;
			// count above 0 means limited stock with a progress bar; count 0 or less means
			// unlimited stock, and only a limit or "unlimited" label is shown.
			if(bsi.count>0){
				if(bambooExcept<=0){
					mProgressBar.setProgress(0);
					ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
					ivYiduiwan.setVisibility(View.VISIBLE);
					mProgressBarText.setText("");
				}else if(bambooExcept > bsi.count){
					// Sold count below zero would leave more than count in stock, so the bar is
					// shown full.
					mProgressBar.setProgress(mProgressBar.getMax());
					ivYiduiwan.setVisibility(View.GONE);
				}else{
					ivYiduiwan.setVisibility(View.GONE);
					int progress=bambooExcept;
					int max=bsi.count;
					// Bar progress is scaled to the bar's maximum and never drops to 0 while stock
					// remains; e.g. 3 left of 1000 on a bar of 100 gives 0, raised to 1.
					int for3=(progress*mProgressBar.getMax()/max);
					if(for3==0){
						for3=1;
					}
					mProgressBar.setProgress(for3);
				}
				// A per-user limit switches the cell to the blue theme and adds the limit to the
				// stock text.
				if(bsi.limit>0){
					tmpview1.setBackgroundColor(Color.rgb(89, 142, 239));
					tmpview2.setBackgroundColor(Color.rgb(89, 142, 239));
					mProgressBarText.setTextColor(Color.rgb(69, 132, 247));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable));
					// Percent left uses the same rules: 0 hides the text, over-full shows 100, and
					// any remaining stock shows at least 1%.
					int percent=bambooExcept*100/bsi.count;
					if(bambooExcept<=0){
						percent=0;
						ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
						ivYiduiwan.setVisibility(View.VISIBLE);
						mProgressBarText.setText("");
					}else if(bambooExcept>bsi.count){
						percent=100;
					}else if(bambooExcept>0&&percent==0){
						percent=1;
					}
					if(percent==0){
						mProgressBarText.setText("");
					}else{
						mProgressBarText.setText("还剩"+percent+"%，每人限购"+bsi.limit+"个");
					}
				}else{
					tmpview1.setBackgroundColor(Color.rgb(232, 113, 110));
					tmpview2.setBackgroundColor(Color.rgb(232, 113, 110));
					mProgressBarText.setTextColor(Color.rgb(255, 82, 73));
					int percent=bambooExcept*100/bsi.count;
					if(bambooExcept<=0){
						percent=0;
					}else if(bambooExcept>bsi.count){
						percent=100;
					}else if(bambooExcept>0&&percent==0){
						percent=1;
					}
					if(percent==0){
						mProgressBarText.setText("");
					}else{
						mProgressBarText.setText("还剩"+percent+"%");	
					}
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable2));
				}
			}else{
				// Unlimited stock: only the per-user limit, or a no-limit label, is shown.
				if(bsi.limit>0){
					tmpview1.setBackgroundColor(Color.rgb(89, 142, 239));
					tmpview2.setBackgroundColor(Color.rgb(89, 142, 239));
					mProgressBarText.setTextColor(Color.rgb(69, 132, 247));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable));
					mProgressBarText.setText("每人限购"+bsi.limit+"个");
				}else{
					mProgressBarText.setText("不限量");
					tmpview1.setBackgroundColor(Color.rgb(233, 116, 110));
					tmpview2.setBackgroundColor(Color.rgb(233, 116, 110));
					mProgressBarText.setTextColor(Color.rgb(255, 82, 73));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable2));
				}
			}
			tvQQQBtn = (TextView) convertView.findViewById(R.id.item_qqq_btn_left_qg);
			tvTime=(TextView) convertView.findViewById(R.id.item_time_left_qg);

			// type 1 marks a flash purchase, so the dialog offers a quantity picker and limit
			// checks.
			tvQQQBtn.setOnClickListener(new MyOnClickListener(
					itemIndex, discuount, bsi.limit, bsi.buy,1));

			M3GLOG.logI(getClass().getName(), "11111111111111111111111111111111111111111", "cjj");
			M3GLOG.logI(getClass().getName(), "xianjia="+discuount, "cjj");
			M3GLOG.logI(getClass().getName(), "bsi.buy="+bsi.buy, "cjj");

			// Three states from systime: not started (button disabled, start time shown), running
			// (enabled unless sold out), ended (disabled).
			if (bsi.stime > systime) { // 未开始
				M3GLOG.logE(getClass().getName(), "还未开始=","cjj");
				tvTime
						.setText(getFormatterMTimeString(bsi.stime) + " 开抢");
				tvQQQBtn.setText("即将开始");
				tvQQQBtn.setClickable(false);
				tvQQQBtn
						.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
			} else if (bsi.stime <= systime && systime < bsi.etime) { // 已经开始，还未结束

				// While the sale runs, sold-out stock disables the button even though the
				// countdown may have enabled it earlier.
				M3GLOG.logE(getClass().getName(), "已经开始，还未结束","cjj");
				tvTime
						.setText(getFormatterMTimeString(bsi.etime) + " 结束");
				tvQQQBtn.setText("抢抢抢");
//				当数量减至为0后，则变为不可点击状态,且显示“已抢完”
				if(bsi.count>0&&bambooExcept<=0){
					tvQQQBtn.setClickable(false);
					tvQQQBtn.setText("已抢完");
					tvQQQBtn
							.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
					ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
				}else{
					tvQQQBtn.setClickable(true);
					tvQQQBtn
					.setBackgroundResource(R.drawable.bamboo_store_qianggou_btn_seletor);
				}
			} else if(systime >= bsi.etime) { // 已经结束
				// An ended item hides the sold-out badge.
				M3GLOG.logE(getClass().getName(), "已经结束","cjj");
				M3GLOG.logE(getClass().getName(), "systime="+systime,"cjj");
				M3GLOG.logE(getClass().getName(), "bsi.etime="+bsi.etime,"cjj");
				tvTime.setText(getFormatterMTimeString(bsi.etime) + " 结束");
				tvQQQBtn.setText("已结束");
				tvQQQBtn.setClickable(false);
				tvQQQBtn
						.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
				
				ivYiduiwan.setVisibility(View.GONE);
			}

			ivIcon = (ImageView) convertView.findViewById(R.id.item_icon_left_qg);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			tvName = (TextView) convertView.findViewById(R.id.item_name_left_qg);
			tvName.setText(bsi.name);

			tvBamboo = (TextView) convertView.findViewById(R.id.item_bamboo_left_qg);
			tvBamboo.setText(discuount + "");
			tvBambooOld = (TextView) convertView
					.findViewById(R.id.item_bamboo_old_left_qg);
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			// per is the percentage paid; per 75 shows "7.5" with the discount suffix.
			float zk = (float) (bsi.per / 10.0);
			tvZheKou.setText("   " + zk + "折");
			// The badge color follows the tens digit of per, e.g. per 75 gives 7; per 100 or more
			// falls to default and hides the badge.
			switch (bsi.per / 10) {
			case 0:
			case 1:
			case 2:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou12);
				break;
			case 3:
			case 4:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou34);
				break;
			case 5:
			case 6:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou56);
				break;
			case 7:
			case 8:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou78);
				break;
			case 9:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou910);
				break;
			default:
				ivZheKou.setVisibility(View.GONE);
				tvZheKou.setText("");
				break;
			}
		}
		
		/**
		 * Same as initM3QGViewLeft, but fills the right cell's views with the odd-indexed item of
		 * the row.
		 */
		private void initM3QGViewRight(BambooStoreItem bsi,View convertView,int childPosition,int itemIndex){
			llroot=(LinearLayout) convertView.findViewById(R.id.item_layout_right_qg);
			tmpview1=convertView.findViewById(R.id.view1_right_qg);
			tmpview2=convertView.findViewById(R.id.view2_right_qg);
			tvZheKou = (RotateLeftTextView) convertView
					.findViewById(R.id.tv_zhekou_right_qg);
			ivZheKou = (ImageView) convertView.findViewById(R.id.iv_zhekou_right_qg);
			mProgressBar=(ProgressBar) convertView.findViewById(R.id.progressbar_right_qg);
			mProgressBarText=(TextView) convertView.findViewById(R.id.progressbar_text_right_qg);
			ivYiduiwan=(ImageView) convertView.findViewById(R.id.item_yiduiwan_right_qg);
			int bambooExcept = bsi.count-bsi.sellNum;
			int discuount = bsi.price * bsi.per / 100;
			if(bsi.count>0){
				if(bambooExcept<=0){
					mProgressBar.setProgress(0);
					ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
					ivYiduiwan.setVisibility(View.VISIBLE);
					mProgressBarText.setText("");
				}else if(bambooExcept > bsi.count){
					mProgressBar.setProgress(mProgressBar.getMax());
					ivYiduiwan.setVisibility(View.GONE);
				}else{
					ivYiduiwan.setVisibility(View.GONE);
					int progress=bambooExcept;
					int max=bsi.count;
					int for3=(progress*mProgressBar.getMax()/max);
					if(for3==0){
						for3=1;
					}
					mProgressBar.setProgress(for3);
				}
				if(bsi.limit>0){
					tmpview1.setBackgroundColor(Color.rgb(89, 142, 239));
					tmpview2.setBackgroundColor(Color.rgb(89, 142, 239));
					mProgressBarText.setTextColor(Color.rgb(69, 132, 247));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable));
					int percent=bambooExcept*100/bsi.count;
					if(bambooExcept<=0){
						percent=0;
						ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
						ivYiduiwan.setVisibility(View.VISIBLE);
						mProgressBarText.setText("");
					}else if(bambooExcept>bsi.count){
						percent=100;
					}else if(bambooExcept>0&&percent==0){
						percent=1;
					}
					if(percent==0){
						mProgressBarText.setText("");
					}else{
						mProgressBarText.setText("还剩"+percent+"%，每人限购"+bsi.limit+"个");
					}
				}else{
					tmpview1.setBackgroundColor(Color.rgb(232, 113, 110));
					tmpview2.setBackgroundColor(Color.rgb(232, 113, 110));
					mProgressBarText.setTextColor(Color.rgb(255, 82, 73));
					int percent=bambooExcept*100/bsi.count;
					if(bambooExcept<=0){
						percent=0;
					}else if(bambooExcept>bsi.count){
						percent=100;
					}else if(bambooExcept>0&&percent==0){
						percent=1;
					}
					if(percent==0){
						mProgressBarText.setText("");
					}else{
						mProgressBarText.setText("还剩"+percent+"%");	
					}
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable2));
				}
			}else{
				if(bsi.limit>0){
					tmpview1.setBackgroundColor(Color.rgb(89, 142, 239));
					tmpview2.setBackgroundColor(Color.rgb(89, 142, 239));
					mProgressBarText.setTextColor(Color.rgb(69, 132, 247));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable));
					mProgressBarText.setText("每人限购"+bsi.limit+"个");
				}else{
					mProgressBarText.setText("不限量");
					tmpview1.setBackgroundColor(Color.rgb(233, 116, 110));
					tmpview2.setBackgroundColor(Color.rgb(233, 116, 110));
					mProgressBarText.setTextColor(Color.rgb(255, 82, 73));
					mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bamboo_progressbar_drawable2));
				}
			}
			tvQQQBtn = (TextView) convertView.findViewById(R.id.item_qqq_btn_right_qg);
			tvTime=(TextView) convertView.findViewById(R.id.item_time_right_qg);

			tvQQQBtn.setOnClickListener(new MyOnClickListener(
					itemIndex, discuount, bsi.limit, bsi.buy,1));

			M3GLOG.logI(getClass().getName(), "11111111111111111111111111111111111111111", "cjj");
			M3GLOG.logI(getClass().getName(), "xianjia="+discuount, "cjj");
			M3GLOG.logI(getClass().getName(), "bsi.buy="+bsi.buy, "cjj");

			if (bsi.stime > systime) { // 未开始
				M3GLOG.logE(getClass().getName(), "还未开始=","cjj");
				tvTime
						.setText(getFormatterMTimeString(bsi.stime) + " 开抢");
				tvQQQBtn.setText("即将开始");
				tvQQQBtn.setClickable(false);
				tvQQQBtn
						.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
			} else if (bsi.stime <= systime && systime < bsi.etime) { // 已经开始，还未结束

				M3GLOG.logE(getClass().getName(), "已经开始，还未结束","cjj");
				tvTime
						.setText(getFormatterMTimeString(bsi.etime) + " 结束");
				tvQQQBtn.setText("抢抢抢");
//				当数量减至为0后，则变为不可点击状态,且显示“已抢完”
				if(bsi.count>0&&bambooExcept<=0){
					tvQQQBtn.setClickable(false);
					tvQQQBtn.setText("已抢完");
					tvQQQBtn
							.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
					ivYiduiwan.setBackgroundResource(R.drawable.shop_ic_qiangguangle);
				}else{
					tvQQQBtn.setClickable(true);
					tvQQQBtn
					.setBackgroundResource(R.drawable.bamboo_store_qianggou_btn_seletor);
				}
			} else if(systime >= bsi.etime) { // 已经结束
				M3GLOG.logE(getClass().getName(), "已经结束","cjj");
				M3GLOG.logE(getClass().getName(), "systime="+systime,"cjj");
				M3GLOG.logE(getClass().getName(), "bsi.etime="+bsi.etime,"cjj");
				tvTime.setText(getFormatterMTimeString(bsi.etime) + " 结束");
				tvQQQBtn.setText("已结束");
				tvQQQBtn.setClickable(false);
				tvQQQBtn
						.setBackgroundResource(R.drawable.shop_btn_jijiangkaishi_unclickable);
				
				ivYiduiwan.setVisibility(View.GONE);
			}

			ivIcon = (ImageView) convertView.findViewById(R.id.item_icon_right_qg);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			tvName = (TextView) convertView.findViewById(R.id.item_name_right_qg);
			tvName.setText(bsi.name);

			tvBamboo = (TextView) convertView.findViewById(R.id.item_bamboo_right_qg);
			tvBamboo.setText(discuount + "");
			tvBambooOld = (TextView) convertView
					.findViewById(R.id.item_bamboo_old_right_qg);
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			float zk = (float) (bsi.per / 10.0);
			tvZheKou.setText("   " + zk + "折");
			switch (bsi.per / 10) {
			case 0:
			case 1:
			case 2:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou12);
				break;
			case 3:
			case 4:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou34);
				break;
			case 5:
			case 6:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou56);
				break;
			case 7:
			case 8:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou78);
				break;
			case 9:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou910);
				break;
			default:
				ivZheKou.setVisibility(View.GONE);
				tvZheKou.setText("");
				break;
			}
		}
		
		/**
		 * Opens the flash purchase dialog for one item; the limit is fixed at bind time, and the
		 * bought count is re-read on each click.
		 */
		final class MyOnClickListener implements View.OnClickListener {
			private int pos;
			private int xianjia;
			private int limit = -1;
			private int hasbuy = -1;
			private int mType = TYPE_DEFAULT;

			public MyOnClickListener(int pos, int xianjia, int limit,
					int hasbuy, int type) {
				this.pos = pos;
				this.xianjia = xianjia;
				this.limit = limit;
				this.hasbuy = hasbuy;
				this.mType = type;
			}

			public void onClick(View v) {

				// Re-reads buy from qgList, so purchases confirmed after this cell was bound are
				// counted.
				hasbuy = qgList.get(pos).buy;
				showExchangeQGDialog(pos, xianjia, limit, hasbuy, mType);
			}
		}
		
		/**
		 * Builds the flash purchase dialog: it computes the quantity cap, fills the item details,
		 * and wires a quantity picker whose value lives in the static mBuyCount.
		 */
		private void showExchangeQGDialog(int pos, int xianjia, int limit, int hasbuy, int type) {
			qgMaxLimit = limit;
			qgHasBuy = hasbuy;
			mBuyCount = 1;
			BambooStoreItem bsi = null;
				bsi = qgList.get(pos);
			if (bsi == null) {
				return;
			}
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_bamboo_store_item_dialog,
					null);
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			ImageView ivIcon = (ImageView) view.findViewById(R.id.item_icon);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.item_add_minus_layout);
			TextView tvlimit = (TextView) view.findViewById(R.id.item_limit_text);

			ll.setVisibility(View.VISIBLE);

			// Stock left is used only when the item has limited stock, i.e. count above 0.
			int itemLimit = bsi.limit;
			int bambooExcept = bsi.count-bsi.sellNum;
			final int max = bsi.count;
			if (limit>0) {
				tvlimit.setVisibility(View.VISIBLE);
				tvlimit.setText("该物品限购" + limit + "件，您当前已购买" + hasbuy + "件");
			
				// Cap is the user's remaining allowance, clamped at 0 and not above the item
				// limit; e.g. limit 5 with 2 bought gives 3.
				this.maxlimit=limit - hasbuy;
				if(this.maxlimit<0){
					this.maxlimit=0;
				}
				if(itemLimit>0&&this.maxlimit>itemLimit){
					this.maxlimit=itemLimit;
				}
			} else {
				// Without a per-user limit, the item limit applies if positive; otherwise the cap
				// is effectively unlimited.
				if(itemLimit>0){
					this.maxlimit=itemLimit;
				}else{
					this.maxlimit=999999999;
				}
				tvlimit.setVisibility(View.GONE);
			}
			// Limited stock lowers the cap further; e.g. a cap of 3 with 2 left in stock becomes
			// 2.
			if(max>0){
				if(bambooExcept>0&&this.maxlimit>bambooExcept){
					this.maxlimit=bambooExcept;
				}
			}
			// "max" from the item is a hard ceiling on the quantity per purchase.
			if(this.maxlimit>=bsi.max){
				this.maxlimit=bsi.max;
			}

			TextView tvTitle = (TextView) view.findViewById(R.id.item_name);
			tvTitle.setText(bsi.name);

			TextView tvBamboo = (TextView) view.findViewById(R.id.item_bamboo);
			tvBamboo.setText(bsi.price * bsi.per / 100 + "");
			TextView tvBambooOld = (TextView) view
					.findViewById(R.id.item_bamboo_old);
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			TextView tvZheKou = (TextView) view.findViewById(R.id.item_zheokou);
			float zk = (float) (bsi.per / 10.0);

			// Rounds the discount to one decimal for display, e.g. per 75 gives 7.5.
			zk = (float) (Math.round(zk * 10.0f)) / 10.0f;
			tvZheKou.setText(zk + "折");
			// At full price (per 100) the original price and the discount label are hidden.
			if (bsi.per == 100) {
				tvBambooOld.setVisibility(View.GONE);
				tvZheKou.setVisibility(View.GONE);
			} else {
				tvBambooOld.setVisibility(View.VISIBLE);
				tvZheKou.setVisibility(View.VISIBLE);
				switch (bsi.per / 10) {
				case 0:
				case 1:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_1zhe);
					break;
				case 2:
				case 3:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_3zhe);
					break;
				case 4:
				case 5:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_5zhe);
					break;
				case 6:
				case 7:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_7zhe);
					break;
				case 8:
				case 9:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_9zhe);
					break;
				}
			}

			final EditText etMyBamboo = (EditText) view
					.findViewById(R.id.item_my_bamboo);
			// A zero cap starts the picker at 0, which the confirm button then rejects.
			if (maxlimit == 0) {
				etMyBamboo.setText("0");
				mBuyCount = 0;
			} else {
				etMyBamboo.setText("1");
			}
			Selection.setSelection(etMyBamboo.getText(), etMyBamboo.getText()
					.length());
			final Button btnMinus = (Button) view.findViewById(R.id.item_minus);
			final Button btnAdd = (Button) view.findViewById(R.id.item_add);

			// Drives long-press repeat: a touch-down sends what 0 or 1, each step re-posts itself
			// every 80 ms, and touch-up or cancel removes the pending step.
			final Handler handler = new Handler() {
				public void dispatchMessage(Message msg) {

					M3GLOG.logD(getClass().getName(), "神秘商店msg.what="+msg.what,"cjj");
					switch (msg.what) {
					// Decrement never goes below 1; unreadable text is treated as 1.
					case 0:
						String text1 = etMyBamboo.getText().toString();
						int nMinus = 1;
						try {
							nMinus = Integer.parseInt(text1);
						} catch (Exception e) {
						}
						if (nMinus > 1) {
							nMinus--;
						}
						etMyBamboo.setText(nMinus + "");
						Selection.setSelection(etMyBamboo.getText(),
								(nMinus + "").length());
						sendEmptyMessageDelayed(0, 80);
						break;
					// Increment stops at maxlimit; on reaching it, a toast is shown and no further
					// step is posted, so holding ends the repeat.
					case 1:
						String text = etMyBamboo.getText().toString();
						int n = 1;
						try {
							n = Integer.parseInt(text);
						} catch (Exception e) {
						}
						if (n < ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit) {
							n++;
						}

						if (ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit == 0) {
							n = 0;
						}

						etMyBamboo.setText(n + "");
						Selection.setSelection(etMyBamboo.getText(), (n + "")
								.length());

						if (ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit == n) {
							// Chooses the message: e.g. limit 5 with 3 bought and n=2 gives 3+2=5,
							// so the toast names the remaining allowance; otherwise it names the
							// per-purchase cap.
							if(n!=qgMaxLimit&&qgMaxLimit>0&&(qgHasBuy+n==qgMaxLimit)){
								Toast.makeText(ActivityBambooStore.this, "该商品限购"+qgMaxLimit+"件,还能最多购买"+n+"件", Toast.LENGTH_SHORT)
									.show();
							}else{
								Toast.makeText(ActivityBambooStore.this, "每人每次最多购买"+n+"件", Toast.LENGTH_SHORT)
								.show();
							}
						} else {
							sendEmptyMessageDelayed(1, 80);
						}
						break;
					// Falls through to default, so it only shows the toast.
					case 2:
						Toast.makeText(ActivityBambooStore.this, "商品已到单次购买数量上限",
								Toast.LENGTH_SHORT).show();
					default:
						break;
					}
					super.dispatchMessage(msg);
				}

			};

			// Returning false lets the button still receive its normal touch handling after the
			// repeat is started or stopped.
			btnMinus.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.sendEmptyMessage(0);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_CANCEL:
						handler.removeMessages(0);
						break;
					}
					return false;
				}
			});

			btnAdd.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.sendEmptyMessage(1);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						handler.removeMessages(1);
						break;
					case MotionEvent.ACTION_CANCEL:
						handler.removeMessages(1);
						break;
					}
					return false;
				}
			});

			etMyBamboo.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Keeps mBuyCount and the field in step: empty becomes 0, values over the cap are
				// cut to it, negatives become 1, and unparsable text becomes 1.
				public void afterTextChanged(Editable s) {
					try {
					String str = s.toString().trim();
					if (str.length() <= 0) {
						mBuyCount = 0;
						etMyBamboo.setText("0");
						Selection.setSelection(etMyBamboo.getText(),
								etMyBamboo.getText().length());
					} else {
						// Stops the re-entry caused by this watcher's own setText, since the new
						// text then equals mBuyCount.
						if (s.toString().equals(mBuyCount + "")) {
							return;
						}
							mBuyCount = Integer.parseInt(s.toString());
						
						if (ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit == 0) {
							mBuyCount = 0;
							etMyBamboo.setText("0");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						} else if (mBuyCount > ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit
								&& ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit > 0) {
							mBuyCount = ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit;
							etMyBamboo
									.setText(ActivityBambooStore.BambooStoreAdapterQG.this.maxlimit + "");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						} else if (mBuyCount < 0){
							mBuyCount = 1;
							etMyBamboo
							.setText("1");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						}
					}
					}catch (Exception e) {
						mBuyCount = 1;
						etMyBamboo.setText("1");
						Selection.setSelection(etMyBamboo.getText(),
								etMyBamboo.getText().length());
					}
				}
			});
			((TextView) view.findViewById(R.id.item_prop_describe))
					.setText(bsi.des);
			((ImageView) view.findViewById(R.id.item_exit))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			// Confirm handler of the dialog; maxlimit here is the cap copied when the dialog was
			// built.
			final class OkOnClickListener implements View.OnClickListener {
				private String id;
				private int xianjia;
				private int maxlimit;
				private int type;

				public OkOnClickListener(String id, int xianjia, int maxlimit, int type) {
					this.id = id;
					this.xianjia = xianjia;
					this.maxlimit = maxlimit;
					this.type = type;
					// For a flash purchase, the picker's count is kept, with negatives raised to
					// 0; any other type is forced to one unit.
					if (type == TYPE_MSQG) {
						if(mBuyCount<0){
							mBuyCount=0;
						}
					} else {
						mBuyCount =  1;
					}
				}

				public void onClick(View v) {
					// A count of zero or less, or a cap of zero, is refused before the balance is
					// checked.
					if (type == TYPE_MSQG && mBuyCount <= 0) {
						Toast
								.makeText(ActivityBambooStore.this, "购买失败，购买数量不合法！",
										Toast.LENGTH_LONG).show();
						return;
					} else if (type == TYPE_MSQG && maxlimit <= 0) {
						Toast.makeText(ActivityBambooStore.this,
								"购买失败，您购买该物品的数目已经达到上限，不能再购买了！", Toast.LENGTH_LONG)
								.show();
						return;
					}

					// The balance must cover discounted price times quantity; e.g. 150 times 3
					// needs at least 450. The dialog closes either way.
					if (myBamboo >= xianjia * mBuyCount) {
						M3GLOG.logD(getClass().getName(), "mBuyCount=" + mBuyCount, "cjj");
						buyBambooGoods(id, mBuyCount, type);
						dialog.cancel();
					} else {
						Toast.makeText(ActivityBambooStore.this, "购买失败，您当前剩余竹笋数目不足以购买当前物品！",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}

				}

			}

			((TextView) view.findViewById(R.id.item_duihuan))
					.setOnClickListener(new OkOnClickListener(bsi.id,
							xianjia, maxlimit, type));

			dialog.setContentView(view);
			dialog.show();
		}

		public List<BambooStoreItem> getList() {
			return mList;
		}

		public void setList(List<BambooStoreItem> list) {
			this.mList = list;
		}
	}

	/**
	 * Exchange adapter: each row holds items 2k and 2k+1 of bsiList; a bought item cannot be
	 * opened again, and discount badges that change after a purchase are briefly enlarged.
	 */
	private class BambooStoreAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<BambooStoreItem> mList;

		public static final int TYPE_DEFAULT = 0;
		public static final int TYPE_MSQG = 1;

		private int maxlimit = 999999999;

		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvBamboo;
		private LinearLayout llroot;
		private ProgressBar mProgressBar;
		private ImageView ivYiduiwan;

		private ImageView titleArrowBtn;
		private ImageView titleIcon;
		private TextView titleName;
		private TextView tvQQQBtn;
		private RelativeLayout leftView;
		private RelativeLayout rightView;
		private View tmpview1;
		private View tmpview2;
		private TextView mProgressBarText;
		private TextView tvBambooOld;
		private ImageView ivZheKou;
		private RotateLeftTextView tvZheKou;
		private TextView tvTime;
		private TextView ivNote;

		public BambooStoreAdapter(Context context) {
			mContext = context;
			PressEffectUtils.BT_SELECTED = new float[] { 1, 0, 0, 0, -30, 0, 1,
					0, 0, -30, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0 };

			mInflater = LayoutInflater.from(context);
			// Empties the enlarged-badge lists; the adapter is built once in init, so the lists
			// are otherwise only emptied by a new adapter.
			ivList.clear();
			tvList.clear();
		}

		public int getGroupCount() {
			return groupsList == null ? 0 : groupsList.size();
		}

		/**
		 * Rows are the item count halved and rounded up, as in the flash adapter.
		 */
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return (bsiList.size() + 1) / 2;
			} else {
				return (bsiList.size() + 1) / 2;
			}
		}

		public Object getGroup(int groupPosition) {
			return groupsList.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			if (groupPosition == 0) {
				return bsiList.get(childPosition * 2);
			} else {
				return bsiList.get(childPosition * 2);
			}
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * The group header is filled in but inflated hidden, so it never shows.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.activity_bamboo_store_parent_item,null);
			convertView.setVisibility(View.GONE);
			titleArrowBtn = (ImageView) convertView
					.findViewById(R.id.title_arrow_btn);
			titleIcon = (ImageView) convertView.findViewById(R.id.title_icon);
			titleName = (TextView) convertView.findViewById(R.id.title_name);
			titleName.setText("竹笋兑换");
			titleName.setTextColor(Color.rgb(255, 112, 41));
			titleIcon.setBackgroundResource(R.drawable.shop_ic_zhusunduihuan);
			return convertView;
			
		}

		/**
		 * Builds a new row on every call; unlike the flash adapter, it leaves a missing right cell
		 * as laid out and does not tag the row.
		 */
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
				mList = bsiList;
				BambooStoreItem bsi = mList.get(childPosition);

				convertView = mInflater.inflate(R.layout.activity_bamboo_store_item, null);
				leftView=(RelativeLayout) convertView.findViewById(R.id.item_layout_rl_left_dh);
				rightView=(RelativeLayout) convertView.findViewById(R.id.item_layout_rl_right_dh);
				initDefaultViewLeft(mList.get(childPosition*2), leftView, childPosition, childPosition*2);
				if((childPosition*2+1)<mList.size()){
					initDefaultViewRight(mList.get(childPosition*2+1), rightView, childPosition, childPosition*2+1);
				}
			return convertView;

		}

		
		
		
		/**
		 * Fills one exchange cell; itemIndex is the item's position in bsiList and its slot in
		 * oldZhekou.
		 */
		private void initDefaultViewLeft(BambooStoreItem bsi,View v,int childPosition,int itemIndex){
			int discuount = bsi.price * bsi.per / 100;
			int bambooExcept = bsi.count-bsi.sellNum;
			PressEffectUtils.addTouchEffectOnlyBg(llroot=(LinearLayout)v.findViewById(R.id.item_layout_left_dh),true);
			ivYiduiwan=(ImageView) v.findViewById(R.id.item_yiduiwan_left_dh);
			// An item the user already bought shows the exchanged badge and gets an empty click
			// handler, so its dialog cannot open.
			if(bsi.buy>0){
				ivYiduiwan.setVisibility(View.VISIBLE);
				llroot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				ivYiduiwan.setVisibility(View.GONE);
				llroot.setOnClickListener(new MyOnClickListener(
						itemIndex, discuount, -1, -1,0));
			}
			ivIcon = (ImageView) v.findViewById(R.id.item_icon_left_dh);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			tvName = (TextView) v.findViewById(R.id.item_name_left_dh);
			tvName.setText(bsi.name);

			tvBamboo = (TextView) v.findViewById(R.id.item_bamboo_left_dh);
			tvBamboo.setText(discuount + "");
			tvBambooOld = (TextView) v.findViewById(
					R.id.item_bamboo_old_left_dh);
			tvZheKou = (RotateLeftTextView) v
					.findViewById(R.id.tv_zhekou_left_dh);
			ivZheKou = (ImageView) v.findViewById(R.id.iv_zhekou_left_dh);
			float zk = (float) (bsi.per / 10.0);
			// After a purchase, a discount that differs from the one recorded at the last bind is
			// enlarged, and its views are queued for MSG_REFRESH to shrink back.
			if (dhSuccess) {
				// 兑换后折扣有变化的放大显示
				if (zk != oldZhekou[itemIndex]) {
					tvZheKou.setTextSize(14);
					M3GLOG.logD(getClass().getName(), "兑换成功之前.para.height="+ivZheKou.getLayoutParams().height,"cjj");
					M3GLOG.logD(getClass().getName(), "兑换成功之前.para.width="+ivZheKou.getLayoutParams().width,"cjj");
					ViewGroup.LayoutParams para=ivZheKou.getLayoutParams();
					para.height=magnifyingLength;
					para.width=magnifyingLength;
					ivZheKou.setLayoutParams(para);
					ivList.add(ivZheKou);
					tvList.add(tvZheKou);
				}
			}else{
				// Outside the post-purchase pass, the badge's layout size is read as the original
				// size and the 1.3x size derived from it.
				ViewGroup.LayoutParams para=ivZheKou.getLayoutParams();
				originalLength=para.height;
				magnifyingLength=(int) (originalLength*1.3);
			}
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			// Recorded after the comparison, so the next post-purchase bind compares against what
			// this bind showed.
			oldZhekou[itemIndex]=zk;
			tvZheKou.setText("   " + zk + "折");
			// Badge color follows the tens digit of per, as in the flash cells; per 100 or more
			// hides it.
			switch (bsi.per / 10) {
			case 0:
			case 1:
			case 2:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou12);
				break;
			case 3:
			case 4:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou34);
				break;
			case 5:
			case 6:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou56);
				break;
			case 7:
			case 8:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou78);
				break;
			case 9:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou910);
				break;
			default:
				ivZheKou.setVisibility(View.GONE);
				tvZheKou.setText("");
				break;
			}
		}
		

		
		/**
		 * Same as initDefaultViewLeft, but fills the right cell's views with the odd-indexed item
		 * of the row.
		 */
		private void initDefaultViewRight(BambooStoreItem bsi,View v,int childPosition,int itemIndex){
			int discuount = bsi.price * bsi.per / 100;
			int bambooExcept = bsi.count-bsi.sellNum;
			PressEffectUtils.addTouchEffectOnlyBg(llroot=(LinearLayout)v.findViewById(R.id.item_layout_right_dh),true);
			ivYiduiwan=(ImageView) v.findViewById(R.id.item_yiduiwan_right_dh);
			if(bsi.buy>0){
				ivYiduiwan.setVisibility(View.VISIBLE);
				llroot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				ivYiduiwan.setVisibility(View.GONE);
				llroot.setOnClickListener(new MyOnClickListener(
						itemIndex, discuount, -1, -1,0));
			}
			ivIcon = (ImageView) v.findViewById(R.id.item_icon_right_dh);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			tvName = (TextView) v.findViewById(R.id.item_name_right_dh);
			tvName.setText(bsi.name);

			tvBamboo = (TextView) v.findViewById(R.id.item_bamboo_right_dh);
			tvBamboo.setText(discuount + "");
			tvBambooOld = (TextView) v.findViewById(
					R.id.item_bamboo_old_right_dh);
			tvZheKou = (RotateLeftTextView) v
					.findViewById(R.id.tv_zhekou_right_dh);
			ivZheKou = (ImageView) v.findViewById(R.id.iv_zhekou_right_dh);
			float zk = (float) (bsi.per / 10.0);
			if (dhSuccess) {
				// 兑换后折扣有变化的放大显示
				if (zk != oldZhekou[itemIndex]) {
					tvZheKou.setTextSize(14);
					M3GLOG.logD(getClass().getName(), "兑换成功之前.para.height="+ivZheKou.getLayoutParams().height,"cjj");
					M3GLOG.logD(getClass().getName(), "兑换成功之前.para.width="+ivZheKou.getLayoutParams().width,"cjj");
					ViewGroup.LayoutParams para=ivZheKou.getLayoutParams();
					para.height=magnifyingLength;
					para.width=magnifyingLength;
					ivZheKou.setLayoutParams(para);
					ivList.add(ivZheKou);
					tvList.add(tvZheKou);
				}
			}else{
				ViewGroup.LayoutParams para=ivZheKou.getLayoutParams();
				originalLength=para.height;
				magnifyingLength=(int) (originalLength*1.3);
			}
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			oldZhekou[itemIndex]=zk;
			tvZheKou.setText("   " + zk + "折");
			switch (bsi.per / 10) {
			case 0:
			case 1:
			case 2:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou12);
				break;
			case 3:
			case 4:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou34);
				break;
			case 5:
			case 6:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou56);
				break;
			case 7:
			case 8:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou78);
				break;
			case 9:
				ivZheKou.setVisibility(View.VISIBLE);
				ivZheKou
						.setBackgroundResource(R.drawable.shop_ic_zhekou910);
				break;
			default:
				ivZheKou.setVisibility(View.GONE);
				tvZheKou.setText("");
				break;
			}
		}
		
		/**
		 * Opens the exchange dialog for the item at pos with its discounted price; limit and
		 * bought count are passed as -1.
		 */
		final class MyOnClickListener implements View.OnClickListener {
			private int pos;
			private int xianjia;
			private int limit = -1;
			private int hasbuy = -1;
			private int mType = TYPE_DEFAULT;

			public MyOnClickListener(int pos, int xianjia, int limit,
					int hasbuy, int type) {
				this.pos = pos;
				this.xianjia = xianjia;
				this.limit = limit;
				this.hasbuy = hasbuy;
				this.mType = type;
			}

			public void onClick(View v) {
				showExchangeDialog(pos, xianjia, limit, hasbuy, mType);
			}
		}

		/**
		 * Builds the single-unit exchange dialog: the quantity picker and limit text are hidden
		 * and the cap is fixed at 1.
		 */
		private void showExchangeDialog(int pos, int xianjia, int limit,
				int hasbuy, int type) {

			mBuyCount = 1;
			BambooStoreItem bsi = null;
			// type selects the list the item comes from; exchange cells always pass TYPE_DEFAULT,
			// so the item comes from bsiList.
			if (type == TYPE_MSQG) {
				bsi = qgList.get(pos);
			} else if (type == TYPE_DEFAULT) {
				bsi = bsiList.get(pos);
			}
			if (bsi == null) {
				return;
			}
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_bamboo_store_item_dialog,
					null);
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			ImageView ivIcon = (ImageView) view.findViewById(R.id.item_icon);
			ImageLoader.getInstance().displayImage(bsi.icon, ivIcon,
					KDApplication.getDioFriendcircleOptions());

			LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.item_add_minus_layout);
			TextView tvlimit = (TextView) view.findViewById(R.id.item_limit_text);

			this.maxlimit = 1;
			ll.setVisibility(View.GONE);
			tvlimit.setVisibility(View.GONE);

			TextView tvTitle = (TextView) view.findViewById(R.id.item_name);
			tvTitle.setText(bsi.name);

			TextView tvBamboo = (TextView) view.findViewById(R.id.item_bamboo);
			tvBamboo.setText(xianjia + "");
			TextView tvBambooOld = (TextView) view
					.findViewById(R.id.item_bamboo_old);
			tvBambooOld.setText("原价:" + bsi.price);
			tvBambooOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBambooOld.getPaint().setAntiAlias(true);// 抗锯齿

			TextView tvZheKou = (TextView) view.findViewById(R.id.item_zheokou);
			// The discount is shown unrounded here, unlike the flash dialog.
			float zk = (float) (bsi.per / 10.0);

			tvZheKou.setText(zk + "折");
			if (bsi.per == 100) {
				tvBambooOld.setVisibility(View.GONE);
				tvZheKou.setVisibility(View.GONE);
			} else {
				tvBambooOld.setVisibility(View.VISIBLE);
				tvZheKou.setVisibility(View.VISIBLE);
				// Background buckets differ from the flash dialog: tens digits 0-2, 3-4, 5-6, 7-8
				// and 9 each map to one circle.
				switch (bsi.per / 10) {
				case 0:
				case 1:
				case 2:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_1zhe);
					break;
				case 3:
				case 4:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_3zhe);
					break;
				case 5:
				case 6:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_5zhe);
					break;
				case 7:
				case 8:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_7zhe);
					break;
				case 9:
					tvZheKou.setBackgroundResource(R.drawable.bg_circular_9zhe);
					break;
				}
			}

			final EditText etMyBamboo = (EditText) view
					.findViewById(R.id.item_my_bamboo);
			// maxlimit was just set to 1, so the field always starts at 1 here.
			if (maxlimit == 0) {
				etMyBamboo.setText("0");
				mBuyCount = 0;
			} else {
				etMyBamboo.setText("1");
			}
			Selection.setSelection(etMyBamboo.getText(), etMyBamboo.getText()
					.length());
			final Button btnMinus = (Button) view.findViewById(R.id.item_minus);
			final Button btnAdd = (Button) view.findViewById(R.id.item_add);

			// Same long-press repeat as the flash dialog, but the increment keeps re-posting at
			// the cap without a toast; the picker is hidden in this dialog anyway.
			final Handler handler = new Handler() {
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case 0:
						String text1 = etMyBamboo.getText().toString();
						int nMinus = 1;
						try {
							nMinus = Integer.parseInt(text1);
						} catch (Exception e) {
						}
						if (nMinus > 1) {
							nMinus--;
						}
						etMyBamboo.setText(nMinus + "");
						Selection.setSelection(etMyBamboo.getText(),
								(nMinus + "").length());
						sendEmptyMessageDelayed(0, 80);
						break;
					case 1:
						String text = etMyBamboo.getText().toString();
						int n = 1;
						try {
							n = Integer.parseInt(text);
						} catch (Exception e) {
						}
						if (n < ActivityBambooStore.BambooStoreAdapter.this.maxlimit) {
							n++;
						}

						if (ActivityBambooStore.BambooStoreAdapter.this.maxlimit == 0) {
							n = 0;
						}

						etMyBamboo.setText(n + "");
						Selection.setSelection(etMyBamboo.getText(), (n + "")
								.length());
						sendEmptyMessageDelayed(1, 80);
						break;
					default:
						break;
					}
					super.dispatchMessage(msg);
				}

			};

			btnMinus.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.sendEmptyMessage(0);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_CANCEL:
						handler.removeMessages(0);
						break;
					}
					return false;
				}
			});

			btnAdd.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.sendEmptyMessage(1);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						handler.removeMessages(1);
						break;
					case MotionEvent.ACTION_CANCEL:
						handler.removeMessages(1);
						break;
					}
					return false;
				}
			});

			etMyBamboo.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Same clamping as the flash dialog, except that empty text becomes 1 instead of
				// 0.
				public void afterTextChanged(Editable s) {
					try {
					String str = s.toString().trim();
					if (str.length() <= 0) {
						mBuyCount = 1;
						etMyBamboo.setText("1");
						Selection.setSelection(etMyBamboo.getText(),
								etMyBamboo.getText().length());
					} else {
						if (s.toString().equals(mBuyCount + "")) {
							return;
						}
							mBuyCount = Integer.parseInt(s.toString());
						
						if (ActivityBambooStore.BambooStoreAdapter.this.maxlimit == 0) {
							mBuyCount = 0;
							etMyBamboo.setText("0");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						} else if (mBuyCount > ActivityBambooStore.BambooStoreAdapter.this.maxlimit
								&& ActivityBambooStore.BambooStoreAdapter.this.maxlimit > 0) {
							mBuyCount = ActivityBambooStore.BambooStoreAdapter.this.maxlimit;
							etMyBamboo
									.setText(ActivityBambooStore.BambooStoreAdapter.this.maxlimit + "");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						} else if (mBuyCount < 0){
							mBuyCount = 1;
							etMyBamboo
							.setText("1");
							Selection.setSelection(etMyBamboo.getText(),
									etMyBamboo.getText().length());
						}
					}
					}catch (Exception e) {
						mBuyCount = 1;
						etMyBamboo.setText("1");
						Selection.setSelection(etMyBamboo.getText(),
								etMyBamboo.getText().length());
					}
				}
			});
			((TextView) view.findViewById(R.id.item_prop_describe))
					.setText(bsi.des);
			((ImageView) view.findViewById(R.id.item_exit))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			final class OkOnClickListener implements View.OnClickListener {
				private String id;
				private int xianjia;
				private int maxlimit;
				private int type;

				/**
				 * For an exchange the constructor forces mBuyCount to 1, so one unit is bought
				 * whatever the field shows.
				 */
				public OkOnClickListener(String id, int xianjia, int maxlimit, int type) {
					this.id = id;
					this.xianjia = xianjia;
					this.maxlimit = maxlimit;
					this.type = type;
					if (type == TYPE_MSQG) {
						if(mBuyCount<0){
							mBuyCount=0;
						}
					} else {
						mBuyCount =  1;
					}
				}

				public void onClick(View v) {
					if (type == TYPE_MSQG && mBuyCount <= 0) {
						Toast
								.makeText(ActivityBambooStore.this, "购买失败，购买数量不合法！",
										Toast.LENGTH_LONG).show();
						return;
					} else if (type == TYPE_MSQG && maxlimit <= 0) {
						Toast.makeText(ActivityBambooStore.this,
								"购买失败，您购买该物品的数目已经达到上限，不能再购买了！", Toast.LENGTH_LONG)
								.show();
						return;
					}

					// Balance check against discounted price times quantity; the purchase goes out
					// as tg 0, and the response is handled as a goods reload.
					if (myBamboo >= xianjia * mBuyCount) {
						buyBambooGoods(id, mBuyCount, type);
						dialog.cancel();
					} else {
						Toast.makeText(ActivityBambooStore.this, "购买失败，您当前剩余竹笋数目不足以购买当前物品！",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}

				}

			}

			((TextView) view.findViewById(R.id.item_duihuan))
					.setOnClickListener(new OkOnClickListener(bsi.id,
							xianjia, maxlimit, type));

			dialog.setContentView(view);
			dialog.show();
		}

		public List<BambooStoreItem> getList() {
			return mList;
		}

		public void setList(List<BambooStoreItem> list) {
			this.mList = list;
		}
	}

	/**
	 * Pager adapter over a fixed list of views: each page is the view at that position, added and
	 * removed directly on the ViewPager.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Uses the older View-container overloads of PagerAdapter and casts the container to
		 * ViewPager.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		/**
		 * A page object is its own view, so matching is by identity.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Values of at most 10 digits are treated as seconds: e.g. 1234 becomes 1234*1000+500 =
	 * 1234500; longer values are returned as milliseconds.
	 */
	private long getMillisecondTime(long l) {
		String tmp = l + "";
		// 不超过10位的视为秒
		if (tmp.length() <= 10) {
			l = l * 1000 + 500;
		}
		return l;
	}

	/**
	 * Formats a millisecond time as month, day, hour and minute in the default time zone and
	 * locale.
	 */
	private String getFormatterMTimeString(long stime) {
		Date date = new Date(stime);

		SimpleDateFormat format = new SimpleDateFormat("M月d日HH:mm");

		return format.format(date);
	}
	/**
	 * Per-second countdown for one flash item, run on the shared Timer; each tick posts the
	 * remaining time to mHandler, so views are changed only on the handler's thread.
	 */
	private class MyTimerTask extends TimerTask{
		
		private long time=-1;
		private long etime=-1;
		private String id;
		private int index;
		
		public MyTimerTask(int index,String id,long time,long etime) {
			this.id=id;
			this.time=time;
			this.etime=etime;
			this.index=index;
		}
		
		@Override
		public void run() {
			// Counts down before posting: e.g. a start of 3000 posts 2000, 1000 and 0, and then
			// cancels itself, so the last tick always carries a value of 0 or less, which enables
			// the button.
			time-=1*1000;
			Message msg=new Message();
			msg.what=MSG_COUNT_DOWN_DOING;
			Bundle data=new Bundle();
			data.putString("id", id);
			data.putLong("time", time);
			data.putLong("etime", etime);
			data.putInt("index", index);
			msg.setData(data);
			mHandler.sendMessage(msg);
			if(time<=0){
				cancel();
			}
			
		}
		
	}
	/**
	 * Waits on a background thread for flash items that start more than a minute away, then posts
	 * MSG_COUNT_DOWN one minute before each start.
	 */
	private class CountDownThread extends Thread{
		private List<M3QGItem> sleepItems;
		
		
		public CountDownThread(List<M3QGItem> sleepItems){
			this.sleepItems=sleepItems;
		}
		
		
		
		@Override
		public void run() {
			M3QGItem item;
			try {
				for(int i=0;i<sleepItems.size();i++){
					item=sleepItems.get(i);
					// Sleeps relative to the previous item; e.g. sleeps 30000, 45000 and 45000
					// become waits of 30000, then 15000, then 0. Gaps under 50 ms are sent without
					// sleeping.
					if(item.sleep>=50){
						M3GLOG.logD(getClass().getName(), "sleep="+item.sleep,"cjj");
						sleep(item.sleep);
						for(int j=i+1;j<sleepItems.size();j++){
							sleepItems.get(j).sleep-=item.sleep;
						}
					}
					M3GLOG.logD(getClass().getName(), "sendMessage index="+ item.index,"cjj");
					Message msg=new Message();
					msg.what=MSG_COUNT_DOWN;
					Bundle data=new Bundle();
					data.putString("id", item.id);
					// Each late item's countdown starts at a full minute, because the thread woke
					// one minute before its start.
					data.putLong("time", 60*1000);
					data.putLong("etime", item.etime);
					data.putInt("index", item.index);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}

			} catch (InterruptedException e) {
				// An interrupt from a reload or onDestroy ends the loop, so the remaining items
				// get no countdown.
				e.printStackTrace();
			}
			super.run();
		}
	}
	/**
	 * Orders items by sleep ascending, so CountDownThread handles the earliest start first.
	 */
	private class CountDownComparator implements Comparator<Object> {

  @Override
      public int compare(Object lhs, Object rhs) {
          M3QGItem t1=(M3QGItem)lhs;
          M3QGItem t2=(M3QGItem)rhs;
          if(t1.sleep==t2.sleep){
        	  return 0;
          }else{
        	  return t2.sleep<t1.sleep?1:-1;
          }
      }

  }
	/**
	 * Bamboo cost of the next batch change as text, taken from cost[rft]; it stays as last set
	 * when no change is left, and the tip dialog reads it.
	 */
	private String changeCostBamboo = "";
}
