/*
 * Shows the user's bamboo-shoot balance and a task list grouped by type, and lets finished tasks
 * be claimed for shoots. onResume calls getBambooTasks. The response goes through
 * SimpleTaskCallBack, which wraps it with its row context in a Message for mHandler. handleMessage
 * parses it, rebuilds the shared group and map fields, and redraws through ExpandableAdapter.
 * Tasks the local check finds done are queued on a two-thread pool for a refresh request. A claim
 * tap reserves gold in localMyGold, calls getTaskRewards, and on success animates the amount
 * toward the balance before MyAnimatorListener adds it. mHandler is registered with ManageHandler
 * under this class's name only between onStart and onStop.
 */
package com.dh.m3g.bamboo;

import SystemBarTintManager.BaseActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.kdgame.AppDetailActivity;
import com.dh.m3g.mengsanguoolex.AFindBuddyActivityNew;
import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataRunnable;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挖竹笋主界面
 */
public class ActivityDigBamboo extends BaseActivity {
	// -----------------------------------------------------------------------------------------------
	// Manage Handler
	/**
	 * 获取竹笋任务列表消息发送
	 */
	private static final int MSG_GET_BAMBOO_TASKS = 0;
	/**
	 * 刷新竹笋任务图标消息发送
	 */
	private static final int MSG_REFRESH_BAMBOO_TASK = 1;
	/**
	 * 获取竹笋任务奖励消息发送
	 */
	private static final int MSG_GET_TASK_REWARDS = 2;
	/**
	 * 更新我的竹笋、个人信息消息发送
	 */
	public static final int MSG_UPDATE_USERINFO = 3;
	/**
	 * 延时刷新竹笋任务
	 */
	private static final int MSG_REFRESH_BAMBOO_TASK_DELAYED = 4;

	// -----------------------------------------------------------------------------------------------
	/**
	 * 列表
	 */
	private ExpandableListView lvDigBamboo;
	/**
	 * 列表适配器
	 */
	private ExpandableAdapter adapter;
	/**
	 * 列表主标题栏下标
	 */
	private ArrayList<String> group = new ArrayList<String>();
	/**
	 * 列表子类下标
	 */
	private HashMap<String, HashMap<Integer, DigBambooTask>> map =
		new HashMap<String, HashMap<Integer,DigBambooTask>>();
	/**
	 * 任务领取奖励任务线程
	 */
    private HashMap<String, GetJSONDataTask> getTaskRewardsMap =
    	new HashMap<String, GetJSONDataTask>();
    /**
     * 头像加载器
     */
    private M3GImageLoader mAvatarLoader;
    /**
     * M3G_Dialog
     */
    private M3GWaitingProgressDialog wpd;
    /**
     * The cap alert built by showGold2MaxAlert; onResume cancels it so it does not stay open over
     * the reloaded list.
     */
    private Dialog dialog;
    /**
     * 我的竹笋
     */
    private int myGold = 0;
    /**
     * 用于记录领取任务时金币是否达到上限
     */
    private int localMyGold = 0;
    /**
     * 最大竹笋袋容量
     */
    private int maxGold;
    /**
     * 重置次数
     */
    private int rft = 0;
    /**
     * 服务器时间
     */
    private long currTime = 0l;
    /**
     * StatusBar 高度
     */
    private int statusBarHeight;
    // ----------------------------------------------------------------------------------
    private ImageView ivAvatar;
    private TextView tvNickId;
    private TextView tvGold;
    /**
     * Its on-screen position is the end point of the claim animation, and its height shifts the
     * animation's vertical path upward.
     */
    private LinearLayout lilaGold;
    /**
     * Floating copy of the claimed amount; MyAnimatorListener shows it only while the animation
     * runs.
     */
    private LinearLayout lilaGoldTmp;
    private TextView tvGoldTmp;
    /**
     * Created in the adapter constructor only on API 11 and above, and replaced for each
     * successful claim; the older set is ended first so its listener still adds its gold.
     */
    private AnimatorSet animSet;
    /**
     * Runs the delayed refresh requests queued by addBambooTask2Refresh on at most two threads at
     * once; onDestroy shuts it down.
     */
    private ExecutorService mFixedThreadPool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the login check, so the screen still appears when not logged
		// in; init is then skipped and the adapter, dialog, pool and views stay null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dig_bamboo);
		
        // Any exception from init is printed and swallowed, so fields assigned after the failing
        // step stay null.
        try {
        	if(!UserInfoPreference.isLogin(this)){
        		return;
        	}
        	// Init
        	init();
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		try {
			// Only the references to in-flight reward requests are dropped here; the requests
			// themselves are not stopped.
			getTaskRewardsMap.clear();
			// The try covers the pool being null when init was skipped; shutdown lets already
			// queued refresh runnables run but takes no new ones.
			mFixedThreadPool.shutdown();
		} catch(Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 初始化资源
	 */
	private void init() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    // The top edge of the window's visible frame is taken as the status bar height.
	    statusBarHeight = frame.top;
		
		// The adapter is built first; its constructor also creates animSet on API 11 and above,
		// which the reward handler later calls isRunning on.
		adapter = new ExpandableAdapter(this);
		wpd = new M3GWaitingProgressDialog(this);
		mFixedThreadPool = Executors.newFixedThreadPool(2);
		
		lvDigBamboo = (ExpandableListView) findViewById(R.id.dig_bamboo_listview);
		// ------------------------------------------------------------------------------
		ivAvatar = (ImageView) findViewById(R.id.dig_bamboo_avatar);
		tvNickId = (TextView) findViewById(R.id.dig_bamboo_nick_id);
		tvGold = (TextView) findViewById(R.id.dig_bamboo_gold);
		lilaGold = (LinearLayout) findViewById(R.id.dig_bamboo_gold_layout);
		lilaGoldTmp = (LinearLayout) findViewById(R.id.dig_bamboo_gold_layout_tmp);
		tvGoldTmp = (TextView) findViewById(R.id.dig_bamboo_gold_tmp);
		
		((ImageView)findViewById(R.id.dig_bamboo_goto_store)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存用户操作
				M3GUserAction.getInstance().saveOneOption(ActivityDigBamboo.this, "S114");
				Intent i = new Intent(ActivityDigBamboo.this, ActivityBambooStore.class);
				// Brings an existing store activity to the front instead of stacking a second one.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
		findViewById(R.id.dig_bamboo_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bamboo_bill_record).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserInfoPreference.isLogin(ActivityDigBamboo.this)){
					Intent i = new Intent(ActivityDigBamboo.this, BambooBillingRecordActivity.class);
					// The balance is passed as a string extra, so the record screen gets the value
					// last set here, not a fresh one.
					i.putExtra("myGold", "" + myGold);
					startActivity(i);
					
					//保存用户操作
					M3GUserAction.getInstance().saveOneOption(ActivityDigBamboo.this, "S206");
				}
			}
		});
		// ------------------------------------------------------------------------------
		mAvatarLoader = ((KDApplication) this.getApplicationContext()).getAvatarLoader();
		// With no user object the avatar URL stays null and is still handed to loadAvatar.
		String mAvatarUrl = null;
		if(KDUserManager.user != null){
			mAvatarUrl = KDUserManager.user.getAvatar();
		}
		mAvatarLoader.loadAvatar(mAvatarUrl, ivAvatar);
		tvNickId.setText(KDUserManager.user.getNick());
	}

	@Override
	protected void onStart() {
		// Registered on start and removed on stop, so the handler is reachable through
		// ManageHandler only while this screen is visible.
		ManageHandler.addHandler(ActivityDigBamboo.class.getName(), mHandler);
		super.onStart();
	}

	@Override
	protected void onStop() {
		ManageHandler.removeHandler(ActivityDigBamboo.class.getName());
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The cap alert is cancelled before the reload, so it never stays over a list it may no
		// longer match.
		if (dialog != null) {
			dialog.cancel();
		}
		// Tasks are fetched on every resume, so the list reflects changes made while another
		// screen was in front.
		getBambooTasks();
		super.onResume();
	}
	
	/**
	 * 等待框取消时关闭页面
	 */
	private DialogInterface.OnCancelListener listener1 = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the wait dialog during the task fetch closes the screen, since there is
			// no list to show yet.
			finish();
		}
	};
	
	/**
	 * 获取竹笋任务列表
	 */
	private void getBambooTasks() {
		if(wpd != null) {
			// The wait dialog is dismissed by SimpleTaskCallBack after any callback, including a
			// refresh or reward reply.
			wpd.show(listener1, false);
		}
		String params = "";
		// uid and token come from the logged-in user; the app id and the common request parameters
		// are appended after the base URL, and getNewUrl makes the final form.
		params += "&uid=" + KDUserManager.loginUser.getUid();
		params += "&token=" + KDUserManager.loginUser.getToken();
		
		String url = NetResources.GetBambooTasksUrl + params
			+ "&appid=APP_ID" + NetResources.makeRequestParam(this);
		url = NetResources.getNewUrl(url);
		
		// 不记录带 token 的完整地址
		M3GLOG.logD(this.getClass().getName(), "getBambooTasks::url=" + NetResources.GetBambooTasksUrl, "dev");
		
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		task.setTaskCallBack(tcbGetBambooTasks);
		// The reply string reaches tcbGetBambooTasks, and initGoodsFromJSONString treats a null
		// reply as a failed load.
		task.start();
	}
	
	/**
	 * A single shared callback is enough here because the task-list reply needs no row position or
	 * task object.
	 */
	private SimpleTaskCallBack tcbGetBambooTasks = new SimpleTaskCallBack(MSG_GET_BAMBOO_TASKS);
	
	/**
	 * 刷新竹笋任务图标
	 * @param groupPosition
	 * @param childPosition
	 * @param tid
	 */
	private void refreshBambooTask(int groupPosition, int childPosition, String tid) {
		if (tid != null && tid.trim().length() > 0) {
			String params = "";
			params += "&uid=" + KDUserManager.loginUser.getUid();
			params += "&token=" + KDUserManager.loginUser.getToken();
			params += "&tid=" + tid;
			
			String url = NetResources.RefreshBambooTasksUrl + params
				+ "&appid=APP_ID" + NetResources.makeRequestParam(this);
			url = NetResources.getNewUrl(url);
			
			M3GLOG.logD(this.getClass().getName(), "refreshBambooTask::url=" + NetResources.RefreshBambooTasksUrl, "dev");
			
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(url);
			task.setTaskCallBack(new SimpleTaskCallBack(MSG_REFRESH_BAMBOO_TASK, groupPosition, childPosition, tid));
			task.start();
		}
	}
	
	/**
	 * 添加刷新竹笋任务任务请求到队列
	 * @param groupPosition
	 * @param childPosition
	 * @param tid
	 */
	private void addBambooTask2Refresh(int groupPosition, int childPosition, String tid) {
		if (tid != null && tid.trim().length() > 0 && KDUserManager.loginUser != null) {
			String params = "";
			params += "&uid=" + KDUserManager.loginUser.getUid();
			params += "&token=" + KDUserManager.loginUser.getToken();
			params += "&tid=" + tid;
			
			String url = NetResources.RefreshBambooTasksUrl + params
				+ "&appid=APP_ID" + NetResources.makeRequestParam(this);
			url = NetResources.getNewUrl(url);
			
			M3GLOG.logD(this.getClass().getName(), "refreshBambooTask::url=" + NetResources.RefreshBambooTasksUrl, "dev");
			
			GetJSONDataRunnable runnable = new GetJSONDataRunnable();
			runnable.setRequestUrl(url);
			runnable.setTaskCallBack(new SimpleTaskCallBack(MSG_REFRESH_BAMBOO_TASK, groupPosition, childPosition, tid));
			runnable.setSleepTime(900);
			mFixedThreadPool.execute(runnable);
		}
	}
	
	/**
	 * 获取竹笋任务奖励
	 * @param dbt
	 * @param x 任务图标x坐标
	 * @param y 任务图标y坐标
	 */
	private void getTaskRewards(DigBambooTask dbt, int x, int y) {
		if (dbt != null && dbt.id != null && dbt.id.trim().length() > 0) {
			String params = "";
			params += "&uid=" + KDUserManager.loginUser.getUid();
			params += "&token=" + KDUserManager.loginUser.getToken();
			params += "&tid=" + dbt.id;
			
			String url = NetResources.GetTaskRewardsUrl + params
				+ "&appid=APP_ID" + NetResources.makeRequestParam(this);
			url = NetResources.getNewUrl(url);
			
			M3GLOG.logD(this.getClass().getName(), "getTaskRewards::url=" + NetResources.GetTaskRewardsUrl, "dev");
			
			GetJSONDataTask task = new GetJSONDataTask();
			task.setRequestUrl(url);
			task.setTaskCallBack(new SimpleTaskCallBack(MSG_GET_TASK_REWARDS, dbt, x, y));
			task.start();
			getTaskRewardsMap.put(dbt.id, task);
		}
	}
	
	/**
	 * Each constructor matches one request kind, and callBackResult adds only the values that were
	 * set. taskId and positions go in when taskId is non-blank, dbt when non-null, and x and y
	 * only when tmpX is not -1. For example, a reward claim whose icon sits at x = -1 sends
	 * neither, so the handler reads 0 for both.
	 */
	private class SimpleTaskCallBack implements TaskCallBack {
		private int groupPosition = 0;
		private int childPosition = 0;
		private String taskId = null;
		private int what = 0;
		private DigBambooTask dbt = null;
		private int tmpX = -1;
		private int tmpY = -1;
		
		public SimpleTaskCallBack(int what) {
			this.what = what;
		}
		
		public SimpleTaskCallBack(int what, int groupPosition, int childPosition, String taskId) {
			this.what = what;
			this.taskId = taskId;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		
		public SimpleTaskCallBack(int what, DigBambooTask dbt, int tmpX, int tmpY) {
			this.what = what;
			this.dbt = dbt;
			this.tmpX = tmpX;
			this.tmpY = tmpY;
		}

		@Override
		public void callBackResult(String resultString) {
			// The reply may arrive off the main thread; posting a Message makes handleMessage run
			// on the looper mHandler was created with, the main one, since it is a field
			// initializer of the activity.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = what;
				Bundle bundle = new Bundle();
				M3GLOG.logD(this.getClass().getName(), "result=" + resultString, "dev");
				// The raw reply, possibly null, is always stored under "result"; each handler case
				// checks for null itself.
				bundle.putString("result", resultString);
				if (taskId != null && taskId.trim().length() > 0) {
					bundle.putString("taskId", taskId);
					bundle.putInt("groupPosition", groupPosition);
					bundle.putInt("childPosition", childPosition);
				}
				if (dbt != null) {
					bundle.putSerializable("dbt", dbt);
				}
				if (tmpX != -1) {
					bundle.putInt("x", tmpX);
					bundle.putInt("y", tmpY);
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			if (wpd != null) {
				wpd.dismiss();
			}
		}
	}
	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				// 获取竹笋任务
				case MSG_GET_BAMBOO_TASKS:
					String getTasksResult = bundle.getString("result");
					//初始化任务列表
					if (initGoodsFromJSONString(getTasksResult)) {
						if (adapter != null && group != null && lvDigBamboo != null) {
							lvDigBamboo.setAdapter(adapter);
							//展开还有未领取任务的分组
							for(int i=0; i<group.size();i++) {
								HashMap<Integer, DigBambooTask> hashMap = map.get(group.get(i));
								boolean isFinished = true;
								if (hashMap != null) {
									// Child keys run 0 to size-1 in insertion order (see
									// initGoodsFromJSONString), so get(j) visits every task of the
									// group.
									for (int j=0; j<hashMap.size(); j++) {
										int status = hashMap.get(j).status;
										if (status != 2) {
											isFinished = false;
											break;
										}
									}
								}
								if (!isFinished) {
									lvDigBamboo.expandGroup(i);
								}
							}
						}
					}
					break;
				// 刷新竹笋任务图标
				case MSG_REFRESH_BAMBOO_TASK:
					String refreshTasksResult = bundle.getString("result");
					String tid = bundle.getString("taskId");
					int gPosition = bundle.getInt("groupPosition");
					int cPosition = bundle.getInt("childPosition");
					// The row is found again by position and accepted only if its id still equals
					// the requested tid, because a newer task-list load may have rebuilt the list
					// while the request was out. A group index past the end gives null and the
					// reply is ignored.
					HashMap<Integer, DigBambooTask> refreshMp = gPosition < group.size() ? map.get(group.get(gPosition)) : null;
					DigBambooTask oldDbt = refreshMp != null ? refreshMp.get(cPosition) : null;
					if (oldDbt != null && oldDbt.id.equals(tid)) {
						oldDbt.isRefreshing = false;
						// With no reply the spinner flag is cleared and the task keeps its status,
						// so the button shows again.
						if (refreshTasksResult == null) {
							adapter.notifyDataSetChanged();
						} else {
							try {
								JSONObject jo = new JSONObject(refreshTasksResult);
								int result = jo.getInt("result");
								// Only result 1 (now status 1, ready to claim) and result 3 (now
								// status 2) change the task; 0, -1 and 2 only log the server
								// message.
								if (result == 0) {
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "任务："
											+ oldDbt.name + " result 0::" + msgStr, "dev");
									}
								} else if (result == -1) {
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "任务："
											+ oldDbt.name + " result 0::" + msgStr, "dev");
									}
								} else if (result == 1) {
									oldDbt.status = 1;
								} else if (result == 2) {
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "任务："
											+ oldDbt.name + " result 0::" + msgStr, "dev");
									}
								} else if (result == 3) {
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "任务："
											+ oldDbt.name + " result 0::" + msgStr, "dev");
									}
									oldDbt.status = 2;
								}
								adapter.notifyDataSetChanged();
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// 获取竹笋任务奖励
				case MSG_GET_TASK_REWARDS:
					M3GLOG.logD(this.getClass().getName(), "MSG_GET_TASK_REWARDS E", "dev");
					String getTaskRewardsResult = bundle.getString("result");
					DigBambooTask dbt = (DigBambooTask) bundle.getSerializable("dbt");
					if (dbt != null) { // 如果得到任务
						// With no reply the reserved gold goes back to localMyGold. The redraw
						// shows the claim button again, because a status 1 row has isRefreshing
						// false and stopWaiting runs.
						if (getTaskRewardsResult == null) {
							// 未得到网络结果
							localMyGold -= dbt.gold;
							adapter.notifyDataSetChanged();
						} else {
							// 如果得到网络结果
							int tmpX = bundle.getInt("x");
							int tmpY = bundle.getInt("y");
							try {
								dbt.isRefreshing = false;
								JSONObject jo = new JSONObject(getTaskRewardsResult);
								int result = jo.getInt("result");
								// The reservation goes back on 0, -1 and 2, stays on 3, and on 1
								// is matched by the gold added to myGold after the animation.
								if (result == 0) { //任务领取失败
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "result 0::"
											+ msgStr, "dev");
									}
									localMyGold -= dbt.gold;
								} else if (result == -1) { //该任务已经领取结束,状态值非2不更新
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "result 0::"
											+ msgStr, "dev");
									}
									localMyGold -= dbt.gold;
								} else if (result == 1) { //任务领取成功, 更新状态值 并且更新我的竹笋
									// The value is not stored, but a reply without "gold" throws
									// here and jumps to the catch, which skips the status change
									// and the redraw.
									jo.getInt("gold");
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "result 0::"
											+ msgStr, "dev");
									}
									
									//******************************************** Animation ****************************************
									try {
										// 清除阅读文章任务的本地记录
										if (dbt.id.equals(BambooTaskProxy.TIds[10])) {
											UserInfoPreference.clearValueByKey(ActivityDigBamboo.this,
												"bamboo_task", "bamboo_task_read_article");
											UserInfoPreference.clearValueByKey(ActivityDigBamboo.this,
												"bamboo_task", "bamboo_task_read_article_time");
										}
										
										int[] location = new int[2];
										// The animation runs from the task icon's screen position
										// to the balance layout's position.
										lilaGold.getLocationOnScreen(location);
										int x = location[0];
										int y = location[1];
										
										if (KDApplication.getAPILevel() >= 11) {
											ObjectAnimator tmpx = ObjectAnimator.ofFloat(lilaGoldTmp, "translationX", tmpX, x).setDuration(1000);
											tmpx.setInterpolator(new BounceInterpolator());
											// Both ends of the vertical path are lifted by the
											// balance layout height plus 10 px; for an icon at y =
											// 800 and a layout 40 px high, the path starts at 750.
											ObjectAnimator tmpy = ObjectAnimator.ofFloat(lilaGoldTmp, "translationY", tmpY - lilaGold.getHeight() - 10, y - lilaGold.getHeight() - 10).setDuration(1000);
											tmpy.setInterpolator(new BounceInterpolator());
											
											tvGoldTmp.setText("" + dbt.gold);
											
											// Ending a running set fires its listener's
											// onAnimationEnd, so the previous claim's gold is
											// added before the new set takes over.
											if (animSet.isRunning()) {
												animSet.end();
											}
											animSet = new AnimatorSet();
											animSet.addListener(new MyAnimatorListener(dbt.gold));
											animSet.play(tmpx).with(tmpy);
											animSet.start();
										} else {
											// Below API 11 the gold is added at once with the same
											// cap; for example, myGold 95, gold 10 and max 100
											// give 100.
											myGold += dbt.gold;
											//最大竹笋限制
											if (myGold > maxGold) {
												myGold = maxGold;
											}
											tvGold.setText("" + myGold);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									//************************************************************************************************
									
									dbt.status = 2;
								} else if (result == 2) { //任务创建失败
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "result 0::"
											+ msgStr, "dev");
									}
									localMyGold -= dbt.gold;
								} else if (result == 3) { // 该任务已领取
									if (jo.has("msg")) {
										String msgStr = jo.getString("msg");
										M3GLOG.logD(this.getClass().getName(), "result 0::"
											+ msgStr, "dev");
									}
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The entry is removed only on this non-null reply path; after a null
							// reply it stays until the next task-list load or onDestroy clears the
							// map.
							if (getTaskRewardsMap.containsKey(dbt.id)) {
								getTaskRewardsMap.remove(dbt.id);
							}
						}
					}
					break;
				// 更新我的竹笋、个人信息
				case MSG_UPDATE_USERINFO:
					if (ivAvatar != null){
						// Only the avatar is reloaded; the nickname set in init is left as it was.
						mAvatarLoader.loadAvatar(KDUserManager.user.getAvatar(), ivAvatar);
					}
					break;
				case MSG_REFRESH_BAMBOO_TASK_DELAYED:
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 初始化任务
	 * @param jsonString
	 * @return
	 */
	public boolean initGoodsFromJSONString(String jsonString) {
		if(jsonString == null) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int result = jsonObject.getInt("result");
			if (result == 0) { // 初始化任务失败
				if(jsonObject.has("msg")) {
					Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
				}
				return false;
			} else if (result == -1) { // 初始化竹笋时验证失败
				if(jsonObject.has("msg")) {
					Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "验证失败!", Toast.LENGTH_LONG).show();
				}
				M3GLOG.logW(this.getClass().getName(), "验证失败", "dev");
				return false;
			} else { // 任务初始化成功
				//重置次数
				if (jsonObject.has("rft")) {
					jsonObject.getInt("rft");
				}
				//竹笋
				if (jsonObject.has("gold")) {
					myGold = jsonObject.getInt("gold");
					//用于处理领取任务时，金币超过最大时处理
					localMyGold = myGold;
					tvGold.setText("" + myGold);
				}
				//最大竹笋
				if (jsonObject.has("max")) {
					// Without "max" the cap keeps its previous value, 0 on first load, so no claim
					// with positive gold passes the check in OnTvTodoClickListener.
					maxGold = jsonObject.getInt("max");
				}
				//服务器时间
				if (jsonObject.has("ct")) {
					currTime = jsonObject.getLong("ct");
					// The server time is saved in preferences and passed to the local completion
					// check below.
					UserInfoPreference.putLong(this, "bamboo_task", "bamboo_task_sys_time", currTime);
				}
				//列表
				JSONArray jsonArray = jsonObject.getJSONArray("task");
				// An empty array returns false before anything is cleared, so the previous list
				// stays on screen.
				if (jsonArray != null && jsonArray.length() > 0) {
					//清空列表资源
					map.clear();
					// Dropping these entries ends tracking of claims still in flight; their
					// replies are still handled through the task carried in the callback.
					getTaskRewardsMap.clear();
					group.clear();
					// 取出数据
					JSONObject object;
					DigBambooTask dbt;
					for (int i=0; i<jsonArray.length(); i++) {
						object = (JSONObject) jsonArray.get(i);
						// Each entry has its own try, so an entry missing any field, "du"
						// included, is skipped and the rest still load.
						try {
							dbt = new DigBambooTask();
							dbt.id = object.getString("id");
							dbt.name = object.getString("name");
							dbt.tip = object.getString("tip");
							dbt.info = object.getString("info");
							dbt.gold = object.getInt("gold");
							dbt.status = object.getInt("flag");
							dbt.icon = object.getString("icon");
							dbt.pkg = object.getString("pkg");
							dbt.op = object.getInt("op");
							dbt.type= object.getString("type");
							dbt.du = object.getString("du");
							
							// Entries with a blank type or id never enter the list.
							if (dbt.type != null && dbt.type.trim().length() > 0) { //任务类型
								if (dbt.id != null && dbt.id.trim().length() > 0) { //任务ID
									// 本地检查任务完成情况
									boolean isDone = BambooTaskProxy.checkDone(this, dbt, currTime);
									M3GLOG.logD(ActivityDigBamboo.class.getName(), "任务："
											+ dbt.name + "(" + dbt.id + ")[" + dbt.status + "] 本地检测完成情况为 " + isDone, "dev");
									
									// 添加任务到列表
									HashMap<Integer, DigBambooTask> groupMp;
									// Groups are ordered by the first appearance of each type, and
									// each child key is the group's size before insertion. For
									// types A, B, A the groups are [A, B] and A holds keys 0 and 1
									// in server order.
									if (map.containsKey(dbt.type)) {
										groupMp = map.get(dbt.type);
										groupMp.put(groupMp.size(), dbt);
									} else {
										groupMp = new HashMap<Integer, DigBambooTask>();
										groupMp.put(groupMp.size(), dbt);
										map.put(dbt.type, groupMp);
										group.add(dbt.type);
									}
									
									// 根据任务状态调整任务
									switch (dbt.status) {
										case -1: // 本地任务状态:未开启
											dbt.isRefreshing = false;
											break;
										case 0: // 本地任务状态:进行中
											if (isDone) { //本地检测已完成的任务需要刷新
												dbt.isRefreshing = true;
											} else {
												dbt.isRefreshing = false;
											}
											break;
										case 1: // 本地任务状态:已完成
											dbt.isRefreshing = false;
											break;
										case 2: // 本地任务状态:已领取
											dbt.isRefreshing = false;
											break;
										default:
											dbt.isRefreshing = false;
											break;
									}
									// 添加任务到队列
									if (dbt.isRefreshing) {
										// The row position is taken after insertion: the index of
										// the task's type and size-1, which is the key just used.
										addBambooTask2Refresh(group.indexOf(dbt.type), groupMp.size() - 1, dbt.id);
									}
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					return false;
				}
			}
		} catch (JSONException e1) {
			M3GLOG.logE(this.getClass().getName(), e1.getMessage(), "dev");
			return false;
		} catch (Exception e2) {
			M3GLOG.logE(this.getClass().getName(), e2.getMessage(), "dev");
			return false;
		}
		// Sent only on the success path, after the list is rebuilt.
		mHandler.sendEmptyMessage(MSG_REFRESH_BAMBOO_TASK_DELAYED);
		return true;
	}
	
	/**
	 * 列表BaseExpandableListAdapter
	 *
	 */
	@SuppressLint("NewApi")
	private class ExpandableAdapter extends BaseExpandableListAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		// Group
		private ImageView ivIndex;
		private TextView tvTitle;
		// Child
		private ImageView ivIcon;
		private TextView tvName;
		private ImageView ivBambooIcon;
		private TextView tvBamboo;
		private TextView tvTodo;
		private ImageView ivWaiting;
		
		public ExpandableAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			if (KDApplication.getAPILevel() >= 11) {
				animSet = new AnimatorSet();
			}
		}

		@Override
		public int getGroupCount() {
			return map.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return map.get(group.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return map.get(group.get(groupPosition));
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return map.get(group.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0 and hasStableIds is false, so the list relies on positions alone.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String title = group.get(groupPosition);
			// The group row is inflated fresh on each call and convertView is not reused; ivIndex
			// and tvTitle only hold the last row's views.
			convertView = mInflater.inflate(R.layout.activity_dig_bamboo_list_title, null);
			tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			ivIndex = (ImageView) convertView.findViewById(R.id.item_index);
			if (isExpanded) {
				ivIndex.setImageResource(R.drawable.ic_zhankai);
			} else {
				ivIndex.setImageResource(R.drawable.ic_shouqi);
			}
			tvTitle.setText(title);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final DigBambooTask dbt = (DigBambooTask) getChild(groupPosition,childPosition);
			
			if (convertView == null) {
				// Child rows are reused, so text, colours and backgrounds are set again below for
				// each task.
				convertView = mInflater.inflate(R.layout.activity_dig_bamboo_list_item, null);
			}
			// 任务图标
			ivIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			// The task icon is loaded from its URL through the shared image loader with the
			// application's display options.
			ImageLoader.getInstance().displayImage(dbt.icon, ivIcon, KDApplication.getDioFriendcircleOptions());
			// 任务名称
			tvName = (TextView) convertView.findViewById(R.id.item_name);
			tvName.setText(dbt.name);
			// 任务竹笋
			ivBambooIcon = (ImageView) convertView.findViewById(R.id.item_bamboo_icon);
			tvBamboo = (TextView) convertView.findViewById(R.id.item_bamboo);
			tvBamboo.setText("" + dbt.gold);
			tvTodo = (TextView) convertView.findViewById(R.id.item_todo);
			ivWaiting = (ImageView) convertView.findViewById(R.id.item_waiting);
			
			// Status picks the button face and colours; statuses 1 and 2 and unknown values also
			// clear isRefreshing, so a spinner can remain only for -1 or 0.
			switch (dbt.status) {
				case -1: // 未开启
					tvTodo.setBackgroundResource(R.drawable.wazhusun_btn_lingzhusun_normal);
					tvTodo.setPadding(0, 0, 0, 0);
					tvTodo.setText("待开放");
					tvTodo.setTextColor(Color.rgb(230, 74, 66));
					ivBambooIcon.setBackgroundResource(R.drawable.wazhusun_ic_sun);
					tvBamboo.setTextColor(Color.rgb(255, 114, 0));
					break;
				case 0:
					tvTodo.setBackgroundResource(R.drawable.wazhusun_btn_quwancheng_normal);
					tvTodo.setTextColor(Color.rgb(230, 74, 66));
					tvTodo.setText("去完成");
					ivBambooIcon.setBackgroundResource(R.drawable.wazhusun_ic_sun);
					tvBamboo.setTextColor(Color.rgb(255, 114, 0));
					break;
				case 1:
					tvTodo.setBackgroundResource(R.drawable.wazhusun_btn_lingzhusun_normal);
					tvTodo.setPadding(0, 0, 0, 0);
					tvTodo.setText("领竹笋");
					tvTodo.setTextColor(Color.rgb(255, 255, 255));
					ivBambooIcon.setBackgroundResource(R.drawable.wazhusun_ic_sun);
					tvBamboo.setTextColor(Color.rgb(255, 114, 0));
					dbt.isRefreshing = false;
					break;
				case 2:
					tvTodo.setBackgroundResource(R.drawable.wazhusun_btn_finish);
					tvTodo.setPadding(0, 0, 0, 0);
					tvTodo.setText("领取成功");
					tvTodo.setTextColor(Color.rgb(255, 255, 255));
					ivBambooIcon.setBackgroundResource(R.drawable.wazhusun_ic_sun1);
					tvBamboo.setTextColor(Color.rgb(142, 142, 142));
					dbt.isRefreshing = false;
					break;
				default:
					ivBambooIcon.setBackgroundResource(R.drawable.wazhusun_ic_sun);
					tvBamboo.setTextColor(Color.rgb(255, 114, 0));
					dbt.isRefreshing = false;
					break;
			}
			// The spinner takes the button's place while a refresh is pending and gives it back
			// otherwise.
			if (dbt.isRefreshing) {
				showWaiting(ivWaiting, tvTodo);
			} else {
				stopWaiting(ivWaiting, tvTodo);
			}
			//*************************  任务事件处理 *************************
			tvTodo.setOnClickListener(new OnTvTodoClickListener(dbt, ivBambooIcon, ivWaiting, tvTodo));
			convertView.setOnClickListener(new OnItemClickListener(dbt.info));
			return convertView;
		}
		
		/**
		 * 显示等待标志
		 * @param iv
		 * @param tv
		 */
		private void showWaiting(ImageView iv, TextView tv) {
			// The spinner animation is loaded anew for each call; the image becomes visible and
			// the button is removed from the layout.
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
			iv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			/* Call When Loading... */
			iv.startAnimation(anim);
		}
		
		/**
		 * 停止等待标志
		 * @param iv
		 * @param tv
		 */
		public void stopWaiting(ImageView iv, TextView tv) {
			// Clearing the animation stops the spin before the image is hidden and the button is
			// shown again.
			iv.clearAnimation();
			iv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		//*************************  任务事件处理 *************************
		
		private void gotoRead1M3Disclose() {
		}
		
		private void gotoRead5Article() {
		}
		
		/**
		 * 跳转到下载安装马上三国（优乐版）
		 */
		private void gotoDownloadMMA3G() {
			// Opens the app detail screen with no extras.
			Intent intent = new Intent(ActivityDigBamboo.this, AppDetailActivity.class);
			startActivity(intent);
		}
		
		/**
		 * 下载安装xxx
		 * @param url
		 */
		private void gotoDownloadXXX(String url) {
			// A bad URL or no app able to view it is caught and printed, so the tap does nothing
			// visible.
			try {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 跳转到签到（日常签到）
		 */
		private void gotoCheckIn() {
			Intent intent = new Intent(ActivityDigBamboo.this, ActivityDailySign.class);
			// The extra tells the sign-in screen it was opened from here; SINGLE_TOP reuses that
			// screen if it is already on top.
			intent.putExtra("from", "digbamboo");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		
		/**
		 * 跳转到添加好友
		 */
		private void gotoAddFriend() {
			Intent intent = new Intent(ActivityDigBamboo.this, AFindBuddyActivityNew.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		
		/**
		 * 跳转到成就助手
		 */
		private void gotoChengjiuzhushou() {
			Intent intent = new Intent(ActivityDigBamboo.this, ActivityHook.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			//保存用户操作
			M3GUserAction.getInstance().saveOneOption(ActivityDigBamboo.this, "S100");
		}
		
		/**
		 * 显示任务指南
		 * @param info
		 */
		private void showGuideDialog(String info) {
			// The dialog is shown before its window content is set, because AlertDialog installs
			// its own layout when first shown and would replace one set earlier.
			final AlertDialog dlg = new AlertDialog.Builder(ActivityDigBamboo.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.bamboo_task_info_alertdialog);
			TextView tvInfo = (TextView) window.findViewById(R.id.text_content);
			// A null info leaves the layout's default text.
			if (info != null) {
				tvInfo.setText(info);
			}
			Button btnOK = (Button) window.findViewById(R.id.btn_ok);
			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
		}
		
		/**
		 * 竹笋达到上限提示
		 */
		private void showGold2MaxAlert(int x, int y, DigBambooTask dbt, ImageView iv, TextView tv) {
			// The alert is kept in the activity's dialog field so onResume can close it; its OK
			// button opens the store without closing the alert, and cancel closes it.
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.common_dialog_alert, null);
					
			dialog = new Dialog(ActivityDigBamboo.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView) view.findViewById(R.id.note_title)).setText("竹笋超过上限提示：");
			((TextView) view.findViewById(R.id.note_text)).setText("梦梦：您的金笋已经装满啦！赶快去换取神秘礼物吧~");
			TextView tvOK = (TextView) view.findViewById(R.id.btn_confirm);
			tvOK.setText("去商店");
			class OkOnClickListener implements OnClickListener {
				private int x;
				private int y;
				private ImageView ivwait = null;
				private TextView tvtodo = null;
				private DigBambooTask dbt;

				public OkOnClickListener(int x, int y, DigBambooTask dbt, ImageView iv, TextView tv) {
					this.x = x;
					this.y = y;
					this.dbt = dbt;
					this.ivwait = iv;
					this.tvtodo = tv;
				}

				@Override
				public void onClick(View v) {
					Intent i= new Intent(ActivityDigBamboo.this, ActivityBambooStore.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			} 
			// The listener is given the claim's position, task and views, but its click only opens
			// the store.
			tvOK.setOnClickListener(new OkOnClickListener(x, y, dbt, iv, tv));
			TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
			tvCancel.setText("取消");
			class CancelOnClickListener implements OnClickListener {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			} 
			tvCancel.setOnClickListener(new CancelOnClickListener());
			dialog.setContentView(view);
			dialog.show();

			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// The dialog takes 80% of the display width; on a 1080 px screen that is 864 px.
			p.width = (int) (d.getWidth() * 0.8);
			dialog.getWindow().setAttributes(p);
		}
		
		/**
		 * Handles the task button: status decides whether the tap guides, navigates or claims, and
		 * for status 0 the task's op and id choose the target.
		 */
		private class OnTvTodoClickListener implements OnClickListener{
			private DigBambooTask dbt = null;
			private ImageView ivgold = null;
			private ImageView ivwait = null;
			private TextView tvtodo = null;
			
			public OnTvTodoClickListener(DigBambooTask dbt, ImageView ivgold, ImageView ivwait, TextView tvtodo) {
				this.dbt = dbt;
				this.ivgold = ivgold;
				this.ivwait = ivwait;
				this.tvtodo = tvtodo;
			}
			
			@Override
			public void onClick(View view) {
				switch (dbt.status) {
					case -1: // 未开启
						if (dbt.op == 2) {
							showGuideDialog(dbt.info);
						}
						break;
					case 0: // 进行中
						//跳转规则：op -- 1.跳转到相应页面；2.显示任务描述；3.下载任务
						if (dbt.op == 1) {
							// The ids compared here are fixed entries in BambooTaskProxy.TIds; an
							// op 1 task matching none of them shows its guide text.
							if (dbt.id.equals(BambooTaskProxy.TIds[6])) {
								gotoCheckIn();
							} else if (dbt.id.equals(BambooTaskProxy.TIds[7])) {
								gotoAddFriend();
							} else if (dbt.id.equals(BambooTaskProxy.TIds[8])) {
								gotoChengjiuzhushou();
							} else {
								showGuideDialog(dbt.info);
							}
						} else if (dbt.op == 2) {
							showGuideDialog(dbt.info);
						} else if (dbt.op == 3) {
							// For op 3 a download URL in du is opened in a viewer, and without one
							// the guide text is shown.
							if (dbt.id.equals(BambooTaskProxy.TIds[21])) {
								gotoDownloadMMA3G();
							} else if ((dbt.du != null) & (dbt.du.trim().length() > 0)) {
								gotoDownloadXXX(dbt.du);
							} else {
								showGuideDialog(dbt.info);
							}
						}
						break;
					case 1: 
						int[] location = new int[2];
						// The gold icon's screen position is the start point of the claim
						// animation.
						ivgold.getLocationOnScreen(location);
						// Both the shown balance and the reserved total are checked. For example,
						// with max 100 and myGold 90, a claim of 10 passes and raises localMyGold
						// to 100. Another claim of 5 still passes, because 95 ≤ 100 and 100 ≤ 100,
						// making 105. A third claim then fails on 105 > 100 and shows the alert.
						if (myGold + dbt.gold <= maxGold && localMyGold <= maxGold) {
							// The gold is reserved before the request is sent.
							// MSG_GET_TASK_REWARDS takes it back on a null result or on result 0,
							// -1 or 2. It stays reserved on 1 and 3.
							localMyGold += dbt.gold;
							// The spinner is shown on this row's views at once; the reply's redraw
							// later rebuilds the row from the task's status.
							showWaiting(ivwait, tvtodo);
							getTaskRewards(dbt, location[0], location[1]);
						} else { //竹笋已达上限
							showGold2MaxAlert(location[0], location[1], dbt, ivwait, tvtodo);
						}
						break;
					case 2: // 任务完成，领取成功

						break;
					default:
						break;
				}
			}
		}

		/**
		 * 内容描述和指导
		 */
		private class OnItemClickListener implements OnClickListener {
			private String info;
			public OnItemClickListener(String info){
				this.info = info;
			}
			@Override
			public void onClick(View view) {
				// Tapping anywhere on the row shows the task's guide text, whatever its status.
				showGuideDialog(info);
			}
		}
	}
	
	/**
	 * Carries one claim's gold and adds it to myGold when its animation ends, then caps the total
	 * at maxGold.
	 */
	private class MyAnimatorListener implements Animator.AnimatorListener {
		private int tmpGold = 0;
		
		public MyAnimatorListener(int gold) {
			tmpGold = gold;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			if (lilaGoldTmp != null) {
				// The floating amount becomes visible only once the set starts, so it never shows
				// at its old position.
				lilaGoldTmp.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			if (lilaGoldTmp != null) {
				lilaGoldTmp.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The floating amount is hidden and the gold is added only here, so the balance
			// changes when the animation lands.
			if (lilaGoldTmp != null) {
				lilaGoldTmp.setVisibility(View.GONE);
			}
			//at last change my gold
			myGold += tmpGold;
			// Zeroing here means the listener adds its gold to myGold only once, even if the end
			// is reported again.
			tmpGold = 0;
			//最大竹笋限制
			if (myGold > maxGold) {
				myGold = maxGold;
			}
			tvGold.setText("" + myGold);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// Cancelling an Animator also reports an end, so the gold is still added by
			// onAnimationEnd after this hides the view.
			if (lilaGoldTmp != null) {
				lilaGoldTmp.setVisibility(View.GONE);
			}
		}
	}
}
