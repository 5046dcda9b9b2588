/*
 * Runs an idle-hook screen with two independent panels: level/dungeon maps and battlefield maps.
 * Each panel moves through a small integer state: -1 not allowed, 0 idle, 1 running, and for the
 * level panel 2 finished. Every server call is a Base64-encoded form POST that carries a
 * six-character random value plus an MD5 token of uid, that value and the login token. Each
 * callback only wraps the reply in a Message; the Handler's switch on the CODE_ values parses it
 * on the main thread. One shared Timer ticks both panels each second while a run is active.
 * AlarmManager alarms with request codes 1 and 2 mark when each run ends.
 */
package com.dh.m3g.mengsanguoolex;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.broadcastreceiver.AlarmFinishHookReceiver;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.hookSpinner.SpinnerPopuwindow;
import com.dh.m3g.control.zcHookSpinner.ZcSpinnerPopuwindow;
import com.dh.m3g.dialog.BuyTimeDialog;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.hook.HookMapInfo;
import com.dh.m3g.hook.HookMapListEntiy;
import com.dh.m3g.hook.HookUserInfo;
import com.dh.m3g.hook.HookingInfo;
import com.dh.m3g.hook.ZcHookBaseInfo;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so the buy-time, operate, free-time and
 * battlefield-start views all route through onClick's switch on view id. Level-panel state lives
 * in hui, hki and hmiList. Battlefield state lives in zcHbi and zcHookRec.
 */
public class ActivityHook extends Activity implements OnClickListener{
	private ImageView btnBuyTime;
	private TextView btnGetFreeTime;
	private ImageView levelMapCountDel;
	private ImageView levelMapCountAdd;
	private TextView mapChoseSpinner;
	private ImageView levelMapImg;
	private LinearLayout llLevelHookOngoingBox;
	private TextView levelHookCountTv;
	private TextView levelHookingTimeTv;
	private TextView levelHookingTimeNowTv;
	private ProgressBar hookingPB;
	private TextView btnLevelOpration;	
	private TextView tvBuyTime;
	private TextView tvLevelMyLevel;
	private TextView tvLevelNeedLevel;
	private TextView tvLevelMyFranchise;
	private TextView tvLevelNeedFranchise;
	private TextView tvLevelMyCount;
	private TextView tvLevelNeedCount;

	//战场
	private TextView zcMapChoseSpinner;
	private ImageView zcMapImg;
	private TextView tvZcMyLevel;
	private TextView tvZcNeedLevel;
	private TextView tvZcMyFranchise;
	private TextView tvZcNeedFranchise;
	private ImageView zcMapCountDel; 
	private ImageView zcMapCountAdd;
	private TextView tvZcHookCount;
	private TextView zcOptionBtn;
	private TextView tvZcHookingAllTime;
	private LinearLayout llZcHookOngoingBox;
	private ProgressBar zcHookingPB;
	private TextView tvZcHookingNowTime;
	private TextView tvZcHookTips;  //提示文字
	
	//玩家信息
	private TextView nickTx;
	private TextView gameInfoTx;
	private TextView myBambooTv;  //我的竹笋
	private TextView levelLeftTimeTv;  //剩余时间
	private ProgressBar leftTimePB;
	private ImageView avatarIv;      //用户头像
	private TextView tvNoticeNew;
	/**
	 * Shown before most requests and dismissed by each parse method. Cancelling it runs the
	 * listener set in onCreate, which finishes whichever of pjdt and zcPjdt exist and closes the
	 * screen.
	 */
	private M3GWaitingProgressDialog waitingDlg; 
	/**
	 * pjdt holds the latest level-info, buy-time or free-time request; zcPjdt holds the latest
	 * battlefield-info request. Start, checkout, cancel and polling requests use their own local
	 * tasks, so the cancel listener cannot stop them.
	 */
	private PostJSONDataTask pjdt=null;
	private PostJSONDataTask zcPjdt = null;
	private DisplayImageOptions defaultOptions ;
	private ImageLoader mImageLoader;
	private SpinnerPopuwindow mSpinnerPopuwindow;  //关卡副本下拉列表
	private ZcSpinnerPopuwindow mZcSpinnerPopuwindow; //战场下拉列表
	/**
	 * Stays null until the first info reply with code 1 builds it. Its state field decides which
	 * action the level operate button takes, and its time, maxtime, buy and maxBuy fields bound
	 * every time purchase.
	 */
	private HookUserInfo hui;  //用户信息
	/**
	 * Describes the current or last level run. It is filled from the "hook" object of the info
	 * reply or built locally after a successful start, and it is null when the reply carries no
	 * run id.
	 */
	private HookingInfo hki;   //挂机信息
	/**
	 * Index into hmiList of the selected level map. It is re-read from the spinner's checked
	 * position before counts change and before a start request is built, so hmiList order must
	 * match the list handed to the spinner through addListData.
	 */
	private int currentMapIndex;
	/**
	 * Every request to this endpoint appends a "c" controller and an "m" method query, plus
	 * NetResources.makeRequestParam. The hook_new controller serves the level panel and hook_zc
	 * serves the battlefield panel.
	 */
	String baseUrl="https://api.game.example/index.php";
	/**
	 * Rounds the user wants on the level map. oneHookTime is minutes per round, so the planned
	 * length in seconds is hookCount*oneHookTime*60. For example, 3 rounds of 20 minutes gives
	 * 3600 seconds, shown as 01:00:00.
	 */
	private int hookCount;
	private int oneHookTime;
	/**
	 * Holds six random characters from randomString. Start, checkout, free-time and buy-time
	 * requests replace it and sechemeToken before sending. The info requests reuse the current
	 * pair, so initData must compute sechemeToken before initZcData sends it.
	 */
	private String secheme=randomString(6);
	/**
	 * areaindex is the position in ClientData's area list chosen in the bind dialog; changeAreaId
	 * stores it and bandingArea reads it. tempIndex carries the same position into checkUserInf's
	 * callback.
	 */
	private int areaindex;
	private int tempIndex;
	private String sechemeToken;
	/**
	 * Rebuilt from the "map" array of each info reply. hmleList, built from "mapinfo", only
	 * supplies each map's completed count, which dealWithMap merges into hmiList.
	 */
	private List<HookMapInfo> hmiList=new ArrayList<HookMapInfo>();
	private List<HookMapListEntiy> hmleList=new ArrayList<HookMapListEntiy>();
	/**
	 * One Timer thread runs both the level and the battlefield tick tasks. onDestroy cancels it,
	 * after which neither task runs again.
	 */
	private Timer progressTimer=new Timer();
	/**
	 * initCount is the round count of the run found in the last info reply; CountProgress falls
	 * back to it when hookCount is 0. hasDoCount is the number of rounds completed so far, written
	 * by each tick and read by the interrupt confirmation text.
	 */
	private int initCount=0;
	private int hasDoCount=0;
	private BuyTimeDialog btDialog;
	private Dialog CheckInSuccessDl;
	private Dialog BuyMapTimeDialog;
	/**
	 * Static so other classes can read the price from the last info reply. bambooCostPrice is only
	 * read here, where it is compared against the user's bamboo before a purchase.
	 */
	public static int bambooPrice;
	public static int bambooCostPrice;
	/**
	 * Each tick task is created once and scheduled in onCreate. The start and stop methods only
	 * flip the tasks' volatile flags, so a run can resume ticking without rescheduling.
	 */
	private ProgressTimerTask progressTimerTask=null;
	private ZcProgressTimerTask zcProgressTimerTask =null;
	/**
	 * Lets onResume skip the battlefield refresh right after onCreate, which has already sent one.
	 */
	private boolean isFirstOpen = true;
	
	//战场
	private ZcHookBaseInfo zcHbi;
	/**
	 * The running battlefield record. Its start and progress times are whole seconds, and
	 * num*time*60 gives the run length in seconds used by zcCountingProgress.
	 */
	private ZcHookBaseInfo.HookrecBean zcHookRec;
	/**
	 * Battlefield rounds chosen. The plus button caps it at the user's remaining count, and
	 * updateZcSpinnerSelectChange resets it to what the bamboo balance allows.
	 */
	private int zcHookCount = 0; //挂机次数
	private int zcHasDoCount = 0; //完成次数
	private int zcOneHookTime = 0;
	/**
	 * Stays -1 until a battlefield start succeeds, then holds the spinner position that was used.
	 * getZcfirstCanHookMapIndex prefers it over the first eligible map.
	 */
	private int zcCurrentHookingMapIndex = -1;
	
	//case常量
	private final int CODE_0 = 0;
	/**
	 * The Handler's switch uses the literal numbers 0 to 18 rather than these names, so each value
	 * here must keep matching its case. 0 and 17 are the level and battlefield ticks; 1 to 4 are
	 * the info, start, checkout and battlefield-info replies.
	 */
	private final int CODE_1 = 1;
	private final int CODE_2 = 2;
	private final int CODE_3 = 3;
	private final int CODE_4 = 4;
	private final int CODE_5 = 5;
	private final int CODE_6 = 6;
	private final int CODE_7 = 7;
	private final int CODE_8 = 8;
	private final int CODE_9 = 9;
	private final int CODE_10 = 10;
	private final int CODE_11 = 11;
	private final int CODE_12 = 12;
	private final int CODE_13 = 13;
	private final int CODE_14 = 14;
	private final int CODE_15 = 15;
	private final int CODE_16 = 16;
	private final int CODE_17 = 17;
	private final int CODE_18 = 18;
	//请求标志
	public static final int REQUEST_CODE = 1;
	/**
	 * onActivityResult reloads only when both the request code and the result code equal 1 and the
	 * returned Intent carries a "phone" extra.
	 */
	public static final int RESUST_CODE =1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hook_new);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);//入场动画
		waitingDlg = new M3GWaitingProgressDialog(this);
		//关卡副本下拉列表索引初始值
		currentMapIndex=0;
		defaultOptions = KDApplication.getDioZiXunOptions();
		mImageLoader = ImageLoader.getInstance();
		waitingDlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {				
				if(pjdt!=null){
					pjdt.finish();
				}
				if(zcPjdt!=null){
					zcPjdt.finish();
				}
				finish();
			}
		});
		// Both tick tasks are scheduled before any view is bound, but their flags stay false until
		// a run starts, so no tick reaches the views early. initData must run before initZcData
		// because initZcData sends the sechemeToken that initData computes.
		initTimer();
		initZcTimer();
		initView();
		initData();  
		initZcData(); //战场数据
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer stops further ticks, but messages already posted to the Handler may
		// still be delivered. The alarms set by openClock are not cancelled here, so a running
		// hook's end alarm still fires after the screen closes.
		if(progressTimer!=null){
			progressTimer.cancel();//停止定时器
			progressTimer.purge();//定时器从队列里面移除
			progressTimer=null;
		}
		if(progressTimerTask!=null){
			progressTimerTask.cancel();//定时器任务停止
			progressTimerTask=null;
		}
		if(zcProgressTimerTask!=null){
			zcProgressTimerTask.cancel(); //战场--停止定时器
			zcProgressTimerTask=null;
		}
		super.onDestroy();
	}
	//生命周期方法

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes refresh only the battlefield panel, for example after returning from the
		// chest web page. The level panel reloads only through explicit initData calls.
		if(isFirstOpen){ //第一次进入
			isFirstOpen = false;
		}else{
			initZcData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() { //初始化View
		// Status-bar tinting needs the translucent-status window flag, which exists from API 19;
		// hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //设置状态栏颜色
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
		}

		findViewById(R.id.hook_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		tvNoticeNew = (TextView) findViewById(R.id.hook_chest_new_notice);
		// Hides the new-key badge before opening the chest page in InformationWebView with sharing
		// disabled.
		findViewById(R.id.hook_chest).setOnClickListener(new OnClickListener() { //宝箱跳转
			@Override
			public void onClick(View v) {
				tvNoticeNew.setVisibility(View.GONE);
				Intent intent = new Intent(ActivityHook.this, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", NetResources.HookChest);
				bundle.putString("noShare", "noShare");
				bundle.putString("title", "成就助手宝箱");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		nickTx = (TextView) findViewById(R.id.hook_user_nick);
		gameInfoTx = (TextView) findViewById(R.id.hook_user_game);
		avatarIv = (ImageView) findViewById(R.id.hook_user_avatar);
		myBambooTv = (TextView) findViewById(R.id.hook_my_bamboo);
		btnBuyTime = (ImageView) findViewById(R.id.hook_buy_time_btn);
		btnBuyTime.setOnClickListener(this);

		tvBuyTime = (TextView)findViewById(R.id.hook_tips_buy_time_text);
		tvBuyTime.setOnClickListener(this);
		
		btnGetFreeTime = (TextView)findViewById(R.id.hook_free_time_get);
		btnGetFreeTime.setOnClickListener(this);

		btnLevelOpration = (TextView)findViewById(R.id.hook_opration_btn);
		btnLevelOpration.setOnClickListener(this);

		leftTimePB =(ProgressBar)findViewById(R.id.hook_left_time_progressbar);//剩余时间进度条
		levelLeftTimeTv = (TextView)findViewById(R.id.time_msg_text);//剩余时间
		mapChoseSpinner = (TextView)findViewById(R.id.hook_map_spinner_chose);//关卡副本下拉列表
		mSpinnerPopuwindow=new SpinnerPopuwindow(ActivityHook.this);
		// The chosen level map is serialized with Gson and posted as CODE_11. The Handler then
		// dismisses the popup and rebinds the panel from a freshly deserialized HookMapInfo rather
		// than from the list entry itself.
		mSpinnerPopuwindow.setOnItemChoseListener(new SpinnerPopuwindow.OnItemChoseListener() {//点击关卡副本下拉列表选项
			@Override
			public void onItemChose(AdapterView<?> adapterView, View view, int position, HookMapInfo mapInfo) {
				if(mapInfo!=null){
					String mapInfos=new Gson().toJson(mapInfo);
					Message m=new Message();
					m.what=CODE_11;
					Bundle b=new Bundle();
					b.putString("mapInfo", mapInfos);
					m.setData(b);
					handler.sendMessage(m);
				}
			}
		});
		levelMapCountDel = (ImageView)findViewById(R.id.hook_level_map_del_time);//关卡副本挂机-
		levelMapCountAdd = (ImageView)findViewById(R.id.hook_level_map_add_time);//关卡副本挂机+
		levelMapImg = (ImageView)findViewById(R.id.hook_map_icon_iv);//关卡副本挂机地图
		levelHookCountTv = (TextView)findViewById(R.id.hook_level_map_count);  //轮次
		levelHookingTimeTv = (TextView)findViewById(R.id.hook_hooking_left_time_txt);  //挂机时间
		llLevelHookOngoingBox = (LinearLayout)findViewById(R.id.hook_level_ongoing_box);//进行中盒子
		levelHookingTimeNowTv = (TextView)findViewById(R.id.hook_level_ongoing_time_now_txt);  //已经挂机时间
		hookingPB = (ProgressBar)findViewById(R.id.hook_level_hooking_left_time_progressbar);//挂机进度条
		tvLevelMyLevel = (TextView)findViewById(R.id.hook_level_my_level_tx);//关卡副本挂机-我的等级
		tvLevelNeedLevel = (TextView)findViewById(R.id.hook_level_need_level_tx);//关卡副本挂机-需要等级
		tvLevelMyCount = (TextView)findViewById(R.id.hook_level_my_count_tx );//关卡副本挂机-我的轮次
		tvLevelNeedCount = (TextView)findViewById(R.id.hook_level_need_count_tx);//关卡副本挂机-需要轮次
		tvLevelMyFranchise = (TextView)findViewById(R.id.hook_level_my_franchise_tx );//关卡副本挂机-我的特许
		tvLevelNeedFranchise = (TextView)findViewById(R.id.hook_level_need_franchise_tx);//关卡副本挂机-需要特许
		
		//挂机副本下拉
		mapChoseSpinner.setOnClickListener(new OnClickListener() {      
			@Override
			public void onClick(View v) {  //点击关卡副本下拉列表方法
				mSpinnerPopuwindow.showPopupWindow(mapChoseSpinner);
			}
		});
		//挂机轮次-
		levelMapCountDel.setOnClickListener(new OnClickListener() {  //点击减号开始时间--
			@Override
			public void onClick(View v) {  
				// Only lowers the count, never below 0. The planned-time text is refreshed only
				// while idle (state 0), because during a run the same views show progress.
				currentMapIndex = mSpinnerPopuwindow.getCheckedItemPosition();
				if(hookCount==0){ //判断轮次是否为0
					return;
				}
				hookCount--;
				levelHookCountTv.setText(""+hookCount);
				if(hui!=null){
					if(hui.getState()==0){  //未开始挂机
						levelHookingTimeTv.setText(formatTime(hookCount*oneHookTime*60));
						M3GLOG.logI(getClass().getName(), "oneHookTime-="+ oneHookTime, "cjj");
					}
				}				
			}
		});
		//挂机轮次+
		levelMapCountAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the count by one within two caps: the rounds the remaining time buys
				// (time/cost) and the map's max. For example, 100 minutes left at a cost of 30
				// caps the count at 3, and a max of 2 cuts it to 2. A cost of 0 forces the count
				// to 0 instead of dividing.
				int max=0;				
				currentMapIndex = mSpinnerPopuwindow.getCheckedItemPosition();
				if(currentMapIndex<0||currentMapIndex>=hmiList.size()){
					return;//如果备选的关卡格式不对，直接返回
				}				
				HookMapInfo mapInfo = hmiList.get(currentMapIndex);
				if(mapInfo.getCost()==0){
					hookCount=0;
				}else{ 
					if(hookCount<hui.getTime()/mapInfo.getCost()){ 
						hookCount++;
					}else{
						hookCount=hui.getTime()/mapInfo.getCost();
					}
					max = mapInfo.getMax(); //max是最大挂机轮次
					if(hookCount>max){
						hookCount=max;
					}						
				}
				levelHookCountTv.setText(""+hookCount+"");	
				if(hui!=null){
					if(hui.getState()==0){
						oneHookTime = mapInfo.getCost();
						M3GLOG.logI(getClass().getName(), "oneHookTime+="+ oneHookTime, "cjj");
						levelHookingTimeTv.setText(formatTime(hookCount*oneHookTime*60));
					}
				}				
			}
		});

		//战场下拉列表
		zcMapChoseSpinner = (TextView)findViewById(R.id.hook_bf_map_spinner_chose);//战场上拉列表
		mZcSpinnerPopuwindow =new ZcSpinnerPopuwindow(ActivityHook.this);
		// Battlefield counterpart of the level spinner listener. The chosen map travels through
		// Gson as CODE_16, and the Handler rebinds the battlefield panel from the copy.
		mZcSpinnerPopuwindow.setOnItemChoseListener(new ZcSpinnerPopuwindow.OnItemChoseListener() {
			@Override
			public void onItemChose(AdapterView<?> adapterView, View view, int position, ZcHookBaseInfo.MapsBean mapBean) {
				if(mapBean!=null){
					String mapInfos=new Gson().toJson(mapBean);
					Message m=new Message();
					m.what=CODE_16;
					Bundle b=new Bundle();
					b.putString("mapInfo", mapInfos);
					m.setData(b);
					handler.sendMessage(m);
				}
			}
		});
		zcMapImg = (ImageView)findViewById(R.id.hook_bf_map_icon_iv);//战场地图
		tvZcMyLevel = (TextView)findViewById(R.id.hook_battlefiled_my_level_tx);//战场-我的等级
		tvZcNeedLevel = (TextView)findViewById(R.id.hook_battlefiled_neek_level_tx);//战场-需要等级
		tvZcMyFranchise = (TextView)findViewById(R.id.hook_battlefiled_my_franchise_tx );//战场-我的特许
		tvZcNeedFranchise = (TextView)findViewById(R.id.hook_battlefiled_neek_franchise_tx);//战场-需要特许
		zcMapCountDel = (ImageView)findViewById(R.id.hook_bf_del_count);//战场-遭--
		zcMapCountAdd = (ImageView)findViewById(R.id.hook_bf_add_count);//战场--遭++
		tvZcHookCount = (TextView)findViewById(R.id.hook_bf_count);   //次数
		zcOptionBtn = (TextView)findViewById(R.id.hook_bf_opration_btn);//战场-开始按钮
		zcOptionBtn.setOnClickListener(this);
		tvZcHookingAllTime = (TextView)findViewById(R.id.hook_bf_hooking_All_time);//挂机全部时间
		llZcHookOngoingBox = (LinearLayout)findViewById(R.id.hook_bf_ongoing_box);//进行中盒子 
		zcHookingPB = (ProgressBar)findViewById(R.id.hook_bf_hooking_left_time_progressbar);//战场--进度时间
		tvZcHookingNowTime = (TextView) findViewById(R.id.hook_bf_ongoing_time_now_txt);//战场--已经挂机时间
		tvZcHookTips = (TextView) findViewById(R.id.hook_bf_tips_text); //提示语
		//点击出现下拉列表方法
		zcMapChoseSpinner.setOnClickListener(new OnClickListener() {         
			@Override
			public void onClick(View v) {  

				mZcSpinnerPopuwindow.showPopupWindow(zcMapChoseSpinner);
			}
		});
		//战场轮次-
		zcMapCountDel.setOnClickListener(new OnClickListener() {  //点击减号开始时间--
			@Override
			public void onClick(View v) {  
				// Lowers the battlefield count, never below 0. The planned-time text changes only
				// while zcHbi is idle (state 0).
				if(zcHookCount==0){ //判断次数是否为0
					return;
				}
				zcHookCount--;
				tvZcHookCount.setText(""+ zcHookCount);
				if(zcHbi!=null){
					if(zcHbi.getState()==0){  //未开始挂机
						tvZcHookingAllTime.setText(formatTime(zcHookCount*zcOneHookTime*60));
						M3GLOG.logI(getClass().getName(), "ZC_oneHookTime-="+ zcOneHookTime, "wwk");
					}
				}		
			}
		});
		//战场轮次+
		zcMapCountAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the battlefield count only while idle and below the user's remaining
				// count. The bamboo balance is not checked here; onclickZcOpenBtn checks it before
				// starting.
				if(zcHbi==null||zcHbi.getUser()==null||zcHbi.getMaps()==null){
					return;
				}
				if(zcHbi.getState()!=0){
					return;
				}
				if(zcHookCount>=zcHbi.getUser().getRemainNum()){
					return;
				}
				zcHookCount++;
				tvZcHookCount.setText(""+zcHookCount);
				tvZcHookingAllTime.setText(formatTime(zcHookCount * zcOneHookTime * 60));
				M3GLOG.logI(getClass().getName(), "ZC_oneHookTime+="+ zcOneHookTime, "wwk");		
			}
		});
		if (KDUserManager.user != null) {      //判断用户登录,显示用户角色头像头像等角色信息。
			String imageUrl = KDUserManager.user.getAvatar();
			ImageLoader.getInstance().displayImage(imageUrl, avatarIv,
					KDApplication.dioCircleAvatarOptions);
			String nick = KDUserManager.user.getNick();		
			// Nicknames longer than 21 characters are cut to their first 20 plus "..". A
			// 25-character nick therefore shows as 22 characters, while a 21-character nick is
			// kept whole.
			if (nick.length() > 21) {
				nick = nick.substring(0, 20) + "..";
			}
			nickTx.setText(nick);

			// Shows only the area name here. praseZcGetHookInfoData later overwrites this text
			// with area, level and equip score.
			gameInfoTx.setText(ClientData.getAreaNameById(KDUserManager.user.getAreaId()));
		}
		
	}

	/**
	 * 设置定时器
	 * @param h 挂机小时数
	 * @param m 挂机分钟数
	 * @param t 闹钟请求码
	 */
	private void openClock(int h,int m,int t){
		// Schedules a one-shot RTC_WAKEUP broadcast to AlarmFinishHookReceiver at h hours and m+1
		// minutes from now, at second zero. It therefore fires within a minute after the run ends.
		// Example: at 22:45 with h=1 and m=30, the sum 23:76 carries to 24:16 and then to 00:16 on
		// the next day. At most one minute carry and one day carry are applied.
		M3GLOG.logE(getClass().getName(),"开启成就助手定时器","cjj");	
		int ch,cm,mh,mm=0;
		ch=h;//设置挂机时间
		M3GLOG.logD(getClass().getName(),"挂机时针="+ch,"cjj");
		cm=m;
		M3GLOG.logD(getClass().getName(),"挂机分针="+cm,"cjj");

		Calendar calendar = null; 
		calendar = Calendar.getInstance();//当前推送时间
		calendar.setTimeInMillis(System.currentTimeMillis());//当前系统时间
		M3GLOG.logD(getClass().getName(),"当前日期时针="+calendar.get(Calendar.HOUR_OF_DAY),"cjj");
		mh=calendar.get(Calendar.HOUR_OF_DAY)+ch;
		mm=calendar.get(Calendar.MINUTE)+cm+1; 
		if(mm>59){
			mh=mh+1;
			mm=mm-60;
		}

		M3GLOG.logD(getClass().getName(),"calendar前日期="+calendar.get(Calendar.DAY_OF_MONTH),"cjj");		
		if(mh>23){ 
			calendar.add(Calendar.DAY_OF_MONTH, 1); //当前日期上加一天
			mh=mh-24 ;
		}
		M3GLOG.logD(getClass().getName(),"calendar后日期="+calendar.get(Calendar.DAY_OF_MONTH),"cjj");
		M3GLOG.logD(getClass().getName(),"闹钟hour="+mh,"cjj");
		M3GLOG.logD(getClass().getName(),"闹钟min="+mm,"cjj");
		calendar.set(Calendar.HOUR_OF_DAY, mh);//日历设置小时数为指定小时
		calendar.set(Calendar.MINUTE,mm);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);

		// The request code t keeps the level (1) and battlefield (2) alarms apart. A later call
		// with the same code yields a matching PendingIntent, so set replaces the earlier alarm
		// and closeClock can cancel it.
		PendingIntent clock = PendingIntent.getBroadcast( this,t, new Intent(this, AlarmFinishHookReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);  //闹钟管理
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), clock);//设置一次性闹钟
		M3GLOG.logD(getClass().getName(),"calendar.getTimeInMillis()="+calendar.getTimeInMillis(),"cjj");
	}

	/**
	 * 关闭定时器
	 * @param t 闹钟请求码
	 */
	private void closeClock(int t){
		// Rebuilds the identical PendingIntent (same code, same receiver Intent) so
		// AlarmManager.cancel matches the alarm made by openClock with that code.
		PendingIntent clock = PendingIntent.getBroadcast( this,t, new Intent(this, AlarmFinishHookReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);  
		alarmManager.cancel(clock);
	}

	/**
	 * 初始化关卡副本挂机
	 */
	private void initData() { 
		// Computes sechemeToken from the current secheme without regenerating it, then posts uid,
		// token, area and sec to AcHelperGetUserInfo. The reply reaches praseGetHookInfoData
		// through getHookInfoCallBack and CODE_1. This method also refreshes isLogin, which the
		// get-bamboo button reads.
		try {
			waitingDlg.show(listenerClose, false);
			isLogin=UserInfoPreference.isLogin(this);
			sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
			M3GLOG.logD(getClass().getName(),"UserManager.loginUser.getUid()="+KDUserManager.loginUser.getUid(),"cjj");
			M3GLOG.logD(getClass().getName(),"secheme="+secheme,"cjj");
			M3GLOG.logD(getClass().getName(),"sechemeToken="+sechemeToken,"cjj");
			String url = baseUrl + "?c=hook_new&m=AcHelperGetUserInfo" + 
					NetResources.makeRequestParam(this);
			M3GLOG.logD(getClass().getName(),"成就助手GetUserInfo-url="+url,"cjj");
			String postData ="uid="+KDUserManager.loginUser.getUid()+"&token="+sechemeToken+"&areaid="+KDUserManager.user.getAreaId()+"&sec="+secheme;
			M3GLOG.logD(getClass().getName(),"成就助手GetUserInfo-postData="+postData,"cjj");
			// Base64.DEFAULT inserts a newline every 76 output characters and at the end. This
			// encoded text, not the plain form string, is what setPostData receives.
			String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
			M3GLOG.logD(getClass().getName(),"成就助手GetUserInfo-postData_base64="+postDataBase64,"cjj");
			pjdt = new PostJSONDataTask();
			pjdt.setRequestUrl(url);
			pjdt.setPostData(postDataBase64);
			pjdt.setTaskCallBack(getHookInfoCallBack);
			pjdt.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  初始化战场数据
	 */
	private void initZcData(){
		// Reuses secheme and sechemeToken exactly as last set, so it depends on initData or
		// another request having computed the token first. The reply goes to
		// praseZcGetHookInfoData via CODE_4. It is called again after a battlefield cancel and on
		// later resumes.
		try {
			String url = baseUrl + "?c=hook_zc&m=GetUserInfo" +
					NetResources.makeRequestParam(this);  //战场
			M3GLOG.logD(getClass().getName(),"ZC成就助手GetUserInfo-Url="+url,"wwk");
			String postData ="uid="+KDUserManager.loginUser.getUid()+"&areaid="+ KDUserManager.user.getAreaId()+"&token="+sechemeToken+"&sec="+secheme;
			M3GLOG.logD(getClass().getName(),"ZC成就助手GetUserInfo-PostData="+postData,"wwk");
			String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
			M3GLOG.logD(getClass().getName(),"ZC成就助手GetUserInfo-PostData_base64="+postDataBase64,"wwk");
			zcPjdt = new PostJSONDataTask();
			zcPjdt.setRequestUrl(url);
			zcPjdt.setPostData(postDataBase64);
			zcPjdt.setTaskCallBack(getZcHookInfoCallBack);
			zcPjdt.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**	
	 * 关卡副本挂机按钮
	 */
	private void onclickOpenBtn(){
		// isWorry starts true and is cleared only by an info reply with code 1, so this button
		// does nothing until the level panel has loaded. OptionCode is the code from the last info
		// reply: -3 opens phone binding via CODE_8, and -2 opens the area picker via CODE_7.
		if(isWorry){
			return;
		}
		M3GLOG.logI(getClass().getName(), "按钮OptionCode="+OptionCode, "cjj");
		switch (OptionCode) {
		
		case -3://检查到用户没有绑定游戏大区 
			Message m3=new Message();
			m3.what=CODE_8;
			Bundle b3=new Bundle();
			b3.putString("msg", OptionMsg);
			m3.setData(b3);
			handler.sendMessage(m3);
			break;
			
		case -2://用户的参数异常  
			Message m1=new Message();
			m1.what=CODE_7;
			Bundle b1=new Bundle();
			b1.putString("msg", OptionMsg);
			m1.setData(b1);
			handler.sendMessage(m1);
			break;
			
		default: //默认挂机信息有用户信息
			// Any other code, including 1, branches on hui's state. State -1 shows the server
			// message; 0 starts if at least one round is chosen; 1 asks before interrupting unless
			// the bar is full; 2 checks out, or shows the cancel summary when the run's count is
			// 0.
			HookMapInfo mapInfo = hmiList.get(currentMapIndex);
			if(mapInfo==null){
				Toast.makeText(this, "您未选择地图，请先选择地图！", Toast.LENGTH_SHORT).show();
				return;
			}
			M3GLOG.logI(getClass().getName(), "按钮hui.getState()="+hui.getState(), "cjj");
			switch(hui.getState()){
			case -1:
				Toast.makeText(this, hui.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if(hookCount==0){
					Toast.makeText(this, "开启失败，挂机地图轮次不能为0！", Toast.LENGTH_SHORT).show();
					return;
				}
				waitingDlg.show(listenerClose, false);
				startHooking();
				break;
			case 1:
				// A full bar means the run's time has elapsed even if the state has not yet moved
				// to 2, so checkout goes straight through without the confirmation dialog.
				if(hookingPB.getProgress()!=100){
					showcomfirmCancelDg();
				}else{
					finishHooking();
				}
				break;
			case 2:
				if(hki.getCount()==0){
					showCancelSuccess();
				}else{
					finishHooking();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Routes -3 and -2 like the level button, using the level info reply's code, but returns at
	 * once while battlefield info has not loaded. In state 0 it validates in order: map chosen,
	 * count above zero, level, equip score, then bamboo.
	 */
	private void onclickZcOpenBtn(){
		if(zcHbi==null){
			return;
		}
		switch (OptionCode) {
		
		case -3://检查到用户没有绑定游戏大区 
			Message m3=new Message();
			m3.what=CODE_8;
			Bundle b3=new Bundle();
			b3.putString("msg", OptionMsg);
			m3.setData(b3);
			handler.sendMessage(m3);
			break;
			
		case -2://用户的参数异常  
			Message m1=new Message();
			m1.what=CODE_7;
			Bundle b1=new Bundle();
			b1.putString("msg", OptionMsg);
			m1.setData(b1);
			handler.sendMessage(m1);
			break;
			
		default: //默认挂机信息有用户信息
			if(zcHbi==null||zcHbi.getUser()==null||zcHbi.getMaps()==null||zcHbi.getMaps().size()==0){
				return;
			}
			switch (zcHbi.getState()) {
			case -1:
				Toast.makeText(this, "本周已无剩余开启次数，下周再来吧！", Toast.LENGTH_SHORT).show();
				break;
				
			case 0:
				ZcHookBaseInfo.MapsBean mapBean=zcHbi.getMaps().get(mZcSpinnerPopuwindow.getCheckedItemPosition());
				if(mapBean==null){
					Toast.makeText(this, "您未选择地图，请先选择地图！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(zcHookCount==0){
					Toast.makeText(this, "开启失败，挂机地图轮次不能为0！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(zcHbi.getUser().getLevel()<mapBean.getNeedLevel()){
					Toast.makeText(this, "您目前等级未达到开启该地图要求！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(zcHbi.getUser().getEquipScore()<mapBean.getNeedEquipScore()){
					Toast.makeText(this, "您目前的神兵值未达到开启该地图要求！", Toast.LENGTH_SHORT).show();
					return ;
				}
				// Bamboo needed is rounds times costBamboo; 3 rounds at 100 with 250 in hand shows
				// a shortfall of 50. The dialog's confirm button is greyed and made unclickable,
				// so this dialog only informs.
				if(zcHbi.getUser().getBamboo()<(zcHookCount*zcHbi.getCostBamboo())){
					final Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
					LayoutInflater inflater = LayoutInflater.from(this);
					dialog.setCanceledOnTouchOutside(true);
					View view=inflater.inflate(R.layout.activity_hook_zc_buybamboo_alert, null);
					TextView tv=(TextView)view.findViewById(R.id.activtiy_hook_buybamboo_msg);
					int needBamboo=(zcHookCount*zcHbi.getCostBamboo())-zcHbi.getUser().getBamboo();
					tv.setText(Html.fromHtml(this.getResources().getString(R.string.hook_zc_buybamboo_tips,needBamboo,mapBean.getMapname(),zcHookCount)));
					view.findViewById(R.id.activtiy_hook_buybamboo_confirm).setBackgroundColor(Color.parseColor("#9E9DB9"));//修改按钮背景色
					view.findViewById(R.id.activtiy_hook_buybamboo_confirm).setClickable(false);//设置不可点击
					dialog.getWindow().setContentView(view);
					dialog.show(); 
					return ;
				}else{
					// With enough bamboo, a confirmation lists map, rounds and total cost, e.g. 2
					// rounds at 100 is 200. Only its confirm button calls startZcHooking, which
					// then dismisses the dialog.
					final Dialog zcStartHookTipsDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
					zcStartHookTipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
					LayoutInflater inflater = LayoutInflater.from(this); 
					zcStartHookTipsDialog.setCanceledOnTouchOutside(true); 
					View view=inflater.inflate(R.layout.activity_hook_zc_starthook_alert, null);
					TextView tv=(TextView)view.findViewById(R.id.activtiy_hook_start_msg);
					int costBamboo=zcHookCount*zcHbi.getCostBamboo();
					tv.setText(Html.fromHtml(this.getResources().getString(R.string.hook_zc_start_tips,mapBean.getMapname(),zcHookCount,costBamboo)));
					view.findViewById(R.id.activtiy_hook_start_confirm).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startZcHooking();
							zcStartHookTipsDialog.dismiss();
						}
					});
					zcStartHookTipsDialog.getWindow().setContentView(view);
					zcStartHookTipsDialog.show();
				}
				break;
				
			// As on the level panel, a full battlefield bar skips the confirmation and cancels
			// straight away. State -1 only explains that no runs remain.
			case 1:
				if(zcHookingPB.getProgress()!=100){
					showZcQuitHookingDg();
				}else{
					quitZcHooking();
				}
				break;
			}
			break;
		}		
	}
	
	

	/**
	 * 关卡副本开启挂机
	 */
	private void startHooking(){
		// Checks level, required clear count and equip score of the selected map locally. On each
		// refusal it dismisses the waiting dialog that onclickOpenBtn already showed. Only after
		// all checks pass does it regenerate secheme and send mapid, difficulty and count to
		// AcHelperStartHook; the reply goes through CODE_2 to praseStartHookCallBackData.
		if(hui.getLevel()<hmiList.get(currentMapIndex).getLevel()){
			Toast.makeText(this, "您目前等级未达到开启该地图要求！", Toast.LENGTH_SHORT).show();
			waitingDlg.dismiss();
			return;
		}
		if(hmiList.get(currentMapIndex).getCount()>hmiList.get(currentMapIndex).getMyCount()){
			Toast.makeText(this, "您目前通关该地图的次数未达到开启该地图要求！", Toast.LENGTH_SHORT).show();
			waitingDlg.dismiss();
			return;
		}
		if(hui.getMagic()<hmiList.get(currentMapIndex).getMagic()){
			Toast.makeText(this, "您目前的神兵值未达到开启该地图要求！", Toast.LENGTH_SHORT).show();
			waitingDlg.dismiss();
			return;
		}
		secheme=randomString(6);//动态生成安全码或是动态密码和验证码！！！
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String url = baseUrl+"?c=hook_new&m=AcHelperStartHook"+NetResources.makeRequestParam(this);
		// The index is re-read after the checks above, which used the previous value. Both this
		// request and the reply parsing use the refreshed index.
		currentMapIndex = mSpinnerPopuwindow.getCheckedItemPosition();
		String postData ="uid="+KDUserManager.loginUser.getUid()+"&token="+sechemeToken+
				"&areaid="+KDUserManager.user.getAreaId()+"&mapid="+hmiList.get(currentMapIndex).getId()+
				"&difficult="+hmiList.get(currentMapIndex).getDifficult()+
				"&count="+hookCount+
				"&sec="+secheme;
		M3GLOG.logI(getClass().getName(), " 关卡副本::开启挂机"+"currentMapIndex="+currentMapIndex, "cjj");
		M3GLOG.logI(getClass().getName(), " 关卡副本::开启挂机"+"postData="+postData, "cjj");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
		PostJSONDataTask task = new PostJSONDataTask();
		task.setRequestUrl(url);
		task.setPostData(postDataBase64);
		task.setTaskCallBack(startHookInfoCallBack);
		task.start();	
		// Records an analytics event naming the map right after the request is sent, whatever its
		// outcome.
		Map<String,String> map=new HashMap<String,String>();  
		map.put("type", "startHook");  
		map.put("map", ""+hmiList.get(currentMapIndex).getName());
		MobclickAgent.onEvent(this, "hookAssistant", map);  
	}

	/*
	 * 开启战场挂机
	 */
	private void startZcHooking(){
		// Sends the checked battlefield map id and zcHookCount to the Start method with a fresh
		// secheme. praseZcStartHookCallBackData receives the reply via CODE_14 and reads the
		// checked spinner position again when building the local record.
		waitingDlg.show(listenerClose, false);
		ZcHookBaseInfo.MapsBean mapBean=zcHbi.getMaps().get(mZcSpinnerPopuwindow.getCheckedItemPosition());
		secheme=randomString(6);    //动态生成安全码或是动态密码和验证码
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String url =baseUrl+"?c=hook_zc&m=Start"+NetResources.makeRequestParam(this);
		M3GLOG.logI(getClass().getName(), "战场::"+"currentMapIndex="+mZcSpinnerPopuwindow.getCheckedItemPosition()+"开启挂机"+"zcurl="+url, "wwk");
		String postData ="uid="+KDUserManager.loginUser.getUid()+"&areaid="+KDUserManager.user.getAreaId()
		+"&token="+sechemeToken+"&sec="+secheme+"&mapid="+mapBean.getMapid()+
		"&num="+zcHookCount;
		M3GLOG.logI(getClass().getName(), "战场::"+"currentMapIndex="+mZcSpinnerPopuwindow.getCheckedItemPosition()+"开启挂机"+"postData="+postData, "wwk");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
		PostJSONDataTask task = new PostJSONDataTask();
		task.setRequestUrl(url);
		task.setPostData(postDataBase64);
		task.setTaskCallBack(startZcHookCallBack);
		task.start();
		
		Map<String,String> map=new HashMap<String,String>();  
		map.put("type", "startZcHook");  
		map.put("map", ""+mapBean.getMapname());
		MobclickAgent.onEvent(this, "hookAssistant", map);  
		
	}
	/*
	 * 战场完成挂机
	 */
	private void quitZcHooking(){
		// Sends the selected map id to the Cancel method. It serves both to interrupt a run and to
		// end a full one; praseZcQuitHookCallBackData parses the reply via CODE_15.
		ZcHookBaseInfo.MapsBean mapBean=zcHbi.getMaps().get(mZcSpinnerPopuwindow.getCheckedItemPosition());
		waitingDlg.show(listenerClose, false);
		secheme=randomString(6);    //动态生成安全码或是动态密码和验证码
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String zcUrl=baseUrl+"?c=hook_zc&m=Cancel"+NetResources.makeRequestParam(this);
		M3GLOG.logI(getClass().getName(), " 战场::取消挂机"+"zcUrl="+zcUrl, "wwk");
		String postData ="uid="+KDUserManager.loginUser.getUid()+
				"&token="+sechemeToken+"&areaid="+KDUserManager.user.getAreaId()+
				"&sec="+secheme+"&mapid="+mapBean.getMapid();
		M3GLOG.logI(getClass().getName(), " 战场::取消挂机"+"postData="+postData, "wwk");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
		PostJSONDataTask task = new PostJSONDataTask();
		task.setRequestUrl(zcUrl);
		task.setPostData(postDataBase64);
		task.setTaskCallBack(quitZcHookCallBack);
		task.start();	
	}


	private void finishHooking(){
		// Checks out the level run with only uid, token, area and sec; no map or count is sent. It
		// serves both to interrupt a run and to collect a finished one, and the reply goes through
		// CODE_3 to praseFinishHookCallBackData.
		waitingDlg.show(listenerClose, false);
		secheme=randomString(6);    //动态生成安全码或是动态密码和验证码
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String url = baseUrl+"?c=hook_new&m=AcHelperCheckout"+NetResources.makeRequestParam(this);
		String postData ="uid="+KDUserManager.loginUser.getUid()+"&token="+sechemeToken+"&areaid="+KDUserManager.user.getAreaId()+"&sec="+secheme;
		M3GLOG.logI(getClass().getName(), " 关卡副本：结算挂机"+"postData="+postData, "cjj");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
		PostJSONDataTask task = new PostJSONDataTask();
		task.setRequestUrl(url);
		task.setPostData(postDataBase64);
		task.setTaskCallBack(finishHookInfoCallBack);
		task.start();
	}

	private void goBack() {
		finish();
	};

	/**
	 * 绑定数据到View上--关卡副本信息
	 * @param hmi
	 */
	private void bindingData2View(HookMapInfo hmi){
		// Fills the level panel for one map: its name, an icon fetched by map icon id, and three
		// my-versus-required pairs for level, equip score (magic) and clear count. Each of the
		// user's values turns red when below the requirement and shows "--" in state -1. It always
		// ends with updateSpinnerSelectChange, so the round count follows the new selection.
		String imageUrl="";
		if(hui!=null){
			if(hmi!=null){
				mapChoseSpinner.setText(hmi.getName());  //关卡副本名称
				imageUrl="http://img.game.example/img/gamemap/"+hmi.getMapIcon()+".png";
				mImageLoader.displayImage(imageUrl, levelMapImg, defaultOptions);  //关卡副本图片			
				if(hui.getState()!=-1){  //判断用户信息
					if(hui.getLevel()<hmi.getLevel()){  //判断等级
						tvLevelMyLevel.setTextColor(getResources().getColor(R.color.hook_red));
					}else{
						tvLevelMyLevel.setTextColor(getResources().getColor(R.color.hook_text_grey_dark));
					}
					tvLevelMyLevel.setText(""+hui.getLevel()); //我的等级
				}else{
					tvLevelMyLevel.setText("--");    //默认显示--
				}
				tvLevelNeedLevel.setText(""+hmi.getLevel());   //需要等级
				if(hui.getState()!=-1){    //判断神兵值
					if(hui.getMagic()<hmi.getMagic()){
						tvLevelMyFranchise.setTextColor(getResources().getColor(R.color.hook_red));
					}else{
						tvLevelMyFranchise.setTextColor(getResources().getColor(R.color.hook_text_grey_dark));
					}
					tvLevelMyFranchise.setText(""+hui.getMagic());  //我的神兵值
				}else{
					tvLevelMyFranchise.setText("--");
				}
				tvLevelNeedFranchise.setText(""+hmi.getMagic());  //神兵值需求值 
				if(hui.getState()!=-1){  //轮次需求
					if(hmi.getMyCount()<hmi.getCount()){   //我的次数小于需要次数
						tvLevelMyCount.setTextColor(getResources().getColor(R.color.hook_red));
					}else{
						tvLevelMyCount.setTextColor(getResources().getColor(R.color.hook_text_grey_dark));
					}
					tvLevelMyCount.setText(""+hmi.getMyCount());  //我的轮次
				}else{
					tvLevelMyCount.setText("--");
				}
				tvLevelNeedCount.setText(""+hmi.getCount());    //轮次需求值
			}
		}
		updateSpinnerSelectChange(mSpinnerPopuwindow.getCheckedItemPosition());  
	}

	/**
	 * 绑定数据到View上--战场
	 */
	private void bindingData2ZcMapView(ZcHookBaseInfo.MapsBean bean){
		// Battlefield counterpart. It returns early until zcHbi and its user exist and shows two
		// requirement pairs, level and equip score. It then resets the round count through
		// updateZcSpinnerSelectChange, which acts only in state 0.
		String imageUrl="";
		if(zcHbi==null||zcHbi.getUser()==null||bean==null){//战场
			return;
		}
		zcMapChoseSpinner.setText(bean.getMapname()); //战场-开启副本
		imageUrl="http://img.game.example/img/gamemap/"+bean.getMapid()+".png";
		mImageLoader.displayImage(imageUrl, zcMapImg, defaultOptions);   ////战场--图片
		ZcHookBaseInfo.UserBean user=zcHbi.getUser();
		if(zcHbi.getState()!=-1){
			if(user.getLevel()<bean.getNeedLevel()){  //判断等级
				tvZcMyLevel.setTextColor(getResources().getColor(R.color.hook_red));
			}else {
				tvZcMyLevel.setTextColor(getResources().getColor(R.color.hook_text_grey_dark));
			}
			tvZcMyLevel.setText(""+user.getLevel());  //我的等级
		}else{
			tvZcMyLevel.setText("--");
		}
		tvZcNeedLevel.setText(""+bean.getNeedLevel());   //需要等级
		if(zcHbi.getState()!=-1){ //神兵值
			if(user.getEquipScore()<bean.getNeedEquipScore()){ 
				tvZcMyFranchise.setTextColor(getResources().getColor(R.color.hook_red));
			}else{
				tvZcMyFranchise.setTextColor(getResources().getColor(R.color.hook_text_grey_dark));
			}
			tvZcMyFranchise.setText(""+user.getEquipScore());  //我的神兵值
		}else{
			tvZcMyFranchise.setText("--");
		}
		tvZcNeedFranchise.setText(""+bean.getNeedEquipScore());


		updateZcSpinnerSelectChange(mZcSpinnerPopuwindow.getCheckedItemPosition());
	}

	//重写父类的Activity.startActivityForResult方法，处理返回码
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// A request code of 1 is the phone-binding screen started from CODE_8. Reloading the level
		// panel lets OptionCode pick up the new binding.
		if(REQUEST_CODE==requestCode&&RESUST_CODE==resultCode){ //值为1从BindingActivity跳转回来
			if(data!=null){
				if(data.hasExtra("phone")){  ///判断是否添加手机号
					initData(); //重新加载数据
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 领取免费时间
	 */
	public void getFreeTime(){
		// Regenerates secheme and posts to gainTime; the reply goes via CODE_13 to
		// praseGetFreeTimeData. onClick may first ask for confirmation when the claim would pass
		// the time cap.
		secheme=randomString(6);
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String url = baseUrl+"?c=hook_new&m=gainTime"+NetResources.makeRequestParam(this);
		String postData= "uid="+KDUserManager.loginUser.getUid()+"&token="+sechemeToken+"&areaid="+KDUserManager.user.getAreaId()+"&sec="+secheme;
		M3GLOG.logD(getClass().getName(), "领取时间postData="+postData, "cjj");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));
		pjdt = new PostJSONDataTask();
		pjdt.setRequestUrl(url);
		pjdt.setPostData(postDataBase64);
		pjdt.setTaskCallBack(getFreeTimeCallBack);
		pjdt.start();
	}

	/**
	 * 处理 购买时间 解析
	 * @param result
	 */
	private void praseBuyTimeData(String result){
		// Code -8 logs out through relogin (CODE_5), and 0 shows the server message (CODE_6). Code
		// 1 takes the new time and bamboo from the reply and adds the locally remembered buyTime
		// to today's bought total. An empty reply toasts and closes the screen; other codes change
		// nothing.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或者服务器繁忙，请重试！", Toast.LENGTH_SHORT).show();
			goBack();
			return;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int code=obj.getInt("code");
			if (code==-8){
				Message m1=new Message();
				m1.what=CODE_5;
				Bundle b1=new Bundle();
				b1.putString("msg", obj.getString("msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
			}
			else if(code==1){
				Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
				hui.setTime(getJSONIntValue(obj, "time"));
				hui.setBamboo(getJSONIntValue(obj, "bamboo"));
				hui.setBuy(hui.getBuy()+buyTime);
				myBambooTv.setText(""+hui.getBamboo());
				setLeftTimeProgress();  //左边进度条
				updateSpinnerSelectChange(mSpinnerPopuwindow.getCheckedItemPosition());
			}else if(code==0){
				Message m2=new Message();
				m2.what=CODE_6;
				Bundle b2=new Bundle();
				b2.putString("msg", obj.getString("msg"));
				m2.setData(b2);
				handler.sendMessage(m2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理 领取时间 解析
	 * @param result
	 */
	private void praseGetFreeTimeData(String result){
		// On success it stores the new time and permanently greys and disables the claim button
		// until the next info reply. Codes -8 and 0 follow the same routes as a purchase, and an
		// empty reply closes the screen.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或者服务器繁忙，请重试！", Toast.LENGTH_SHORT).show();
			goBack();
			return;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int code=obj.getInt("code");
			if (code==-8){
				Message m1=new Message();
				m1.what=CODE_5;
				Bundle b1=new Bundle();
				b1.putString("msg", obj.getString("msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
			}else if(code==1){
				Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show();
				hui.setTime(getJSONIntValue(obj, "time"));
				setLeftTimeProgress();
				btnGetFreeTime.setBackgroundResource(R.drawable.hook_corner_btn_bg_grey);
				btnGetFreeTime.setText(R.string.hook_time_get_done);
				btnGetFreeTime.setClickable(false);  //视图不可操作
				updateSpinnerSelectChange(mSpinnerPopuwindow.getCheckedItemPosition());
			}else if(code==0){
				Message m2=new Message();
				m2.what=CODE_6;
				Bundle b2=new Bundle();
				b2.putString("msg", obj.getString("msg"));
				m2.setData(b2);
				handler.sendMessage(m2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关卡回掉获取初始化数据
	 */
	private TaskCallBack getHookInfoCallBack=new TaskCallBack() {
		// Only packages the raw reply into a CODE_1 Message. All parsing happens in the Handler,
		// so views are touched only on the Handler's thread.
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手result="+result, "cjj");
			Message m = new Message();
			m.what = CODE_1;
			m.setData(b);
			handler.sendMessage(m);
		}
	};
	/**
	 * 处理获取初始化信息数据
	 * @param result
	 */
	private void praseGetHookInfoData(String result){
		// Stores the code and message in OptionCode and OptionMsg for the operate buttons before
		// branching. For code 1 it rebuilds hui, the map list and the run record hki, then derives
		// hui's state. The state is -1 when flag is 0, 2 when the run's end time is at or before
		// the server's curTime, 1 while the run continues, and 0 when no "hook" object exists.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！", Toast.LENGTH_SHORT).show();
			return ;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int code=obj.getInt("code");
			OptionCode=code;
			OptionMsg=getJSONStringValue(obj, "msg");
			// Code -8 is handled as an expired login: the Handler's CODE_5 case logs out and opens
			// the login screen.
			if (code==-8){
				Message m1=new Message();
				m1.what=CODE_5;
				Bundle b1=new Bundle();
				b1.putString("msg", obj.getString("msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
				return;
			}
			else if(code==1){
				isWorry=false;
				hui=new HookUserInfo();
				int flag = getJSONIntValue(obj, "flag");
				hui.setFlag(flag);
				hui.setTime(getJSONIntValue(obj, "time"));
				hui.setMaxtime(getJSONIntValue(obj, "max"));
				hui.setLevel(getJSONIntValue(obj, "level"));
				hui.setkeyNum(getJSONIntValue(obj, "keyNum"));   //宝箱钥匙数量
				if(hui.getkeyNum()>0){
					tvNoticeNew.setVisibility(View.VISIBLE);
				}else{
					tvNoticeNew.setVisibility(View.GONE);
				}
				hui.setBamboo(getJSONIntValue(obj, "bamboo")); //用户剩余竹笋
				myBambooTv.setText(hui.getBamboo()+"");
				hui.setMaxBuy(getJSONIntValue(obj, "maxBuy")); //用户每天最大购买时间
				hui.setBuy(getJSONIntValue(obj, "buy")); //用户今天已经购买时间
				hui.setMagic(getJSONIntValue(obj, "magic"));//玩家神兵信息
				hui.setRecTime(getJSONIntValue(obj, "recTime")); //领取时间
				// The free-time button shows the claimable minutes. It is green and clickable only
				// when recTime is positive and flag is 1; otherwise it shows the done text in
				// grey.
				if(hui.getRecTime()>0){
					btnGetFreeTime.setText("领取"+hui.getRecTime()+"分钟");
				}
				// Flag 0 marks the user ineligible before any run data is read; the block further
				// down applies the same override again.
				if(flag==0){
					hui.setState(-1);
				}
				if(hui.getRecTime()>0&&hui.getFlag()==1){        //可以领取
					btnGetFreeTime.setClickable(true);         //控件可点击
					btnGetFreeTime.setBackgroundResource(R.drawable.hook_corner_btn_bg_green);
				}else{                                     //不可领取
					btnGetFreeTime.setClickable(false);
					btnGetFreeTime.setText(R.string.hook_time_get_done);
					btnGetFreeTime.setBackgroundResource(R.drawable.hook_corner_btn_bg_grey);
				}
				hui.setPrice(getJSONIntValue(obj, "price"));
				// Copied into the static field so other classes can read the latest price.
				bambooPrice=hui.getPrice();
				hui.setMsg(obj.getString("msg"));
				hui.setCurSystemTime(getJSONLongValue(obj, "curTime"));
				JSONArray a = obj.getJSONArray("map");
				if(hmiList!=null){
					hmiList.clear();
				}
				for (int i = 0; i < a.length(); i++) {  //关卡副本挂机地图信息
					JSONObject o = (JSONObject)a.get(i);
					HookMapInfo hmi=new HookMapInfo();
					hmi.setId(getJSONIntValue(o, "mapid"));
					hmi.setMapid(StringOperator.intId2MapId(hmi.getId()));
					hmi.setName(o.getString("mapname"));
					hmi.setDifficult(getJSONIntValue(o, "difficult"));
					hmi.setLevel(getJSONIntValue(o, "score"));
					hmi.setMagic(getJSONIntValue(o, "magic"));
					hmi.setCount(getJSONIntValue(o, "count"));
					// A non-zero max_new overrides max as the per-map round cap. For example, max
					// 5 with max_new 8 gives 8, while max_new 0 keeps 5.
					int max=getJSONIntValue(o, "max");
					int max_new=getJSONIntValue(o, "max_new");
					if(max_new==0){
						hmi.setMax(max);
					}else{
						hmi.setMax(max_new);
					}
					hmi.setCost(getJSONIntValue(o, "cost"));  //关卡副本挂机消耗时间
					// The raw mapid string is kept as the icon key that bindingData2View puts into
					// the image address.
					hmi.setMapIcon(o.getString("mapid"));
					hmiList.add(hmi);
				}

				a = obj.getJSONArray("mapinfo");
				if(hmleList!=null){
					hmleList.clear();
				}
				for (int i = 0; i < a.length(); i++) { //关卡副本轮次
					HookMapListEntiy hmle=new HookMapListEntiy();
					JSONObject o = (JSONObject)a.get(i);
					hmle.setId(getJSONIntValue(o,"IMapID"));
					hmle.setMapId(StringOperator.intId2MapId(hmle.getId()));
					hmle.setDifficult(getJSONIntValue(o, "difficulty"));
					hmle.setCount(getJSONIntValue(o, "INums"));
					hmleList.add(hmle);
				}
				// dealWithMap must run after hui is set and before the list reaches the spinner.
				// It fills each map's completed count and eligibility flag, which
				// getFirstCanHookMapIndex reads.
				dealWithMap();
				mSpinnerPopuwindow.addListData(hmiList);
				// Uses the time and max fields set above and divides by max to get the percentage.
				setLeftTimeProgress();//初始化和完成后需要
				JSONObject objj;
				try {
					// getJSONObject throws when "hook" is missing or is not an object, so the
					// catch below is the no-run path that sets state 0 or -1. A present object
					// with an empty or missing id clears hki without changing the state.
					objj = obj.getJSONObject("hook");
					if(objj!=null){
						hki =new HookingInfo();
						hki.setId(getJSONStringValue(objj, "id"));
						if(hki.getId()==null||hki.getId().length()==0){
							hki=null;
						}else{
							hki.setUid(getJSONStringValue(objj, "uid"));
							hki.setAreaId(getJSONIntValue(objj, "areaid"));
							hki.setTime(getJSONIntValue(objj, "time"));
							hki.setsTime(getJSONLongValue(objj, "stime"));
							hki.seteTime(getJSONLongValue(objj, "etime"));
							hki.setNum(getJSONIntValue(objj, "num"));
							hki.setCount(getJSONIntValue(objj, "count"));
							// Remembered so CountProgress can restore this run's round count on
							// the idle panel.
							initCount=hki.getCount();
							hki.setmId(getJSONIntValue(objj, "mapid"));
							hki.setMapId(StringOperator.intId2MapId(hki.getmId()));
							hki.setMapName(getMapNameById(hki.getmId()));
							hki.setCost(getMapCostById(hki.getmId()));
							hki.setDifficult(getJSONIntValue(objj, "difficult"));
							long endtime = hki.geteTime();
							M3GLOG.logI(getClass().getName(), "endtime="+ endtime, "cjj");
							M3GLOG.logI(getClass().getName(), "hui.getCurSystemTime()="+ hui.getCurSystemTime(), "cjj");
							// Compares against the server's curTime rather than the device clock.
							// For example, etime 5000 with curTime 5200 gives state 2 (finished),
							// while curTime 4800 gives state 1.
							if(endtime<=hui.getCurSystemTime()){ 
								//完成挂机
								M3GLOG.logI(getClass().getName(), "完成挂机", "cjj");
								hui.setState(2); 
							}else{ //进行中
								hui.setState(1);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					hki=null;
					M3GLOG.logI(getClass().getName(), "挂机单信息为空", "cjj");
					if(hui.getFlag()==0){     //用户未达到条件
						hui.setState(-1);
					}else{
						hui.setState(0);
					}
				}
					// Flag 0 overrides any state found above with -1 and greys the claim button.
					// Otherwise the first eligible map is auto-selected and the level controls are
					// enabled; states 1 and 2 below disable them again.
					if(hui.getFlag()==0){
						M3GLOG.logD(getClass().getName(), "玩家未达到条件", "cjj");
						hui.setState(-1);
						btnGetFreeTime.setClickable(false);
						btnGetFreeTime.setText(R.string.hook_time_get);   //领取时间
						btnGetFreeTime.setBackgroundResource(R.drawable.hook_corner_btn_bg_grey);
					}else{
						M3GLOG.logD(getClass().getName(), "达到条件", "cjj");
						mSpinnerPopuwindow.simulationItemClick(getFirstCanHookMapIndex());
						setButtonVisible();  //按钮可以按
					}
					M3GLOG.logI(getClass().getName(), "hui.getState()="+hui.getState(), "cjj");
					// State -1 shows the first map for reference, and 0 reselects the first
					// eligible map. State 1 selects the running map, starts ticking from server
					// time and locks the controls. State 2 shows the finished run with its bar
					// pinned at the end time, without ticking.
					switch(hui.getState()){
					case -1:
						if(hmiList.size()>0){
							mSpinnerPopuwindow.simulationItemClick(0);
						}
						break;
					case 0:
						hui.setState(0);
						mSpinnerPopuwindow.simulationItemClick(getFirstCanHookMapIndex());
						setButtonVisible();
						break;

					case 1:
						hui.setState(1);
						showHookingMap();   //地图信息
						// Setting progress time to curTime makes the first tick's elapsed value
						// equal curTime minus the run's start time.
						hki.setProgressTime(hui.getCurSystemTime());
						startCountingProgress();
						setButtonInvisible(); //按钮不可以操作
						break;
					case 2:
						hui.setState(2);
						showHookingMap();   //地图信息
						hki.setProgressTime(hki.geteTime());
						CountProgress(); //只做设置
						setButtonInvisible();
						break;
					}

					//按钮文字
					setOptionBtn();

			}
			else if(code==0){
				Message m2=new Message();
				m2.what=CODE_6;
				Bundle b2=new Bundle();
				b2.putString("msg", obj.getString("msg"));
				m2.setData(b2);
				handler.sendMessage(m2);
			}else if(code==-2){
				Message m1=new Message();
				m1.what=CODE_7;
				Bundle b1=new Bundle();
				b1.putString("msg", obj.getString("msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
			}else if(code==-3){ //没有绑定游戏大区
				Message m3=new Message();
				m3.what=CODE_8;
				Bundle b3=new Bundle();
				b3.putString("msg", obj.getString("msg"));
				m3.setData(b3);
				handler.sendMessage(m3);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 关卡--挂机回调
	 */
	private TaskCallBack startHookInfoCallBack=new TaskCallBack() {
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "开始挂机result="+result, "cjj");
			Message m = new Message();
			m.what = CODE_2;
			m.setData(b);
			handler.sendMessage(m);
		}
	};
	/**
	 * 关卡 开始挂机 解析
	 * @param result
	 */
	private void praseStartHookCallBackData(String result){
		// On code 1 it builds or reuses hki from the selected map rather than from the reply; only
		// the remaining time comes from the reply. The run length is hookCount times the map cost
		// in minutes, so 3 rounds of 20 gives 60. It then sets alarm 1, moves to state 1 and
		// starts ticking. Code -1 logs out, -4 toasts and reloads everything through initData, and
		// any other code toasts the message.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！", Toast.LENGTH_SHORT).show();
			return ;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int code=obj.getInt("code");
			hui.setMsg(getJSONStringValue(obj,"msg"));
			if(code==1){
				hui.setTime(getJSONIntValue(obj, "time"));
				if(hki==null)
					hki=new HookingInfo();
				hki.setAreaId(KDUserManager.user.getAreaId());
				hki.setUid(KDUserManager.user.getUid());
				hki.setCount(hookCount);
				hki.setDifficult(hmiList.get(currentMapIndex).getDifficult());
				hki.setMapId(hmiList.get(currentMapIndex).getMapid());
				hki.setmId(hmiList.get(currentMapIndex).getId());
				hki.setMapName(hmiList.get(currentMapIndex).getName());
				hki.setCost(hmiList.get(currentMapIndex).getCost());
				hki.setNum(0);
				hki.setTime(hookCount*hmiList.get(currentMapIndex).getCost());
				hki.setProgressTime(hki.getsTime());
				// setClockTime splits the minutes into hours and minutes for openClock, e.g. 90
				// becomes 1 hour 30 minutes.
				setClockTime(hookCount*hmiList.get(currentMapIndex).getCost());
				hui.setState(1);
				setLeftTimeProgress();   //初始化一次
				startCountingProgress();
				Toast.makeText(this, "开启成功！", Toast.LENGTH_SHORT).show();
				setButtonInvisible();
				setOptionBtn(); //初始化挂机副本按钮文字
			}
			else if(code==-1){
				Message m1=new Message();
				m1.what=CODE_5;
				Bundle b1=new Bundle();
				b1.putString("msg", getJSONStringValue(obj, "msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
				return;
			}else if(code==-4){
				Toast.makeText(this, hui.getMsg(), Toast.LENGTH_SHORT).show();
				initData();
				return;
			}
			else{
				Toast.makeText(this, hui.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关卡--结算挂机回调
	 */
	private TaskCallBack finishHookInfoCallBack=new TaskCallBack() {
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "finishHookResult="+result, "cjj");
			Message m = new Message();
			m.what = CODE_3;
			m.setData(b);
			handler.sendMessage(m);
		}
	};
	/**
	 * 关卡 结算挂机 解析
	 * @param result
	 */
	private void praseFinishHookCallBackData(String result){
		// On success it records the server's count, dropped keys and map name on hki and returns
		// to state 0. It then cancels alarm 1, stops ticking, draws the final bar via
		// CountProgress with progress time at the end time, and reloads through initData. A
		// returned count of 0 shows the cancel summary; any other count shows the completion
		// dialog.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！", Toast.LENGTH_SHORT).show();
			return ;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int code=obj.getInt("code");
			hui.setMsg(getJSONStringValue(obj,"msg"));
			if(code==1){
				hui.setTime(getJSONIntValue(obj, "time"));
				hki.setCount(getJSONIntValue(obj, "count"));
				hki.setMapName(getJSONStringValue(obj, "mapName"));
				hki.setMapId(getJSONStringValue(obj, "mapid"));
				hki.setDropKey(getJSONIntValue(obj, "dropKey"));   //本次掉落钥匙
				hki.setKeyNum(getJSONIntValue(obj, "keyNum"));
				// The badge reads hui's key count, which this reply does not change. keyNum from
				// this reply goes to hki, and the initData call below refreshes hui.
				if(hui.getkeyNum()>0){
					tvNoticeNew.setVisibility(View.VISIBLE);
				}else{
					tvNoticeNew.setVisibility(View.GONE);
				}
				hki.setCurSystemTime(getJSONLongValue(obj, "curTime"));
				hui.setState(0);
				setOptionBtn();
				closeClock(1);
				setLeftTimeProgress();
				stopCountingProgress();
				hki.setProgressTime(hki.geteTime());
				CountProgress();
				initData();
				setButtonVisible();
				if(hki.getCount()==0){
					showCancelSuccess();
				}else{
					showCheckInSuccess();
				}
			}
			else if(code==-1){
				Message m1=new Message();
				m1.what=CODE_5;
				Bundle b1=new Bundle();
				b1.putString("msg", getJSONStringValue(obj, "msg"));
				m1.setData(b1);
				handler.sendMessage(m1);
				return;
			}
			else{
				Toast.makeText(this, hui.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主要设置关卡挂机 是否可以按,达到条件需要进度条设置参数
	 */
	private void setButtonVisible(){
		// Idle layout: hides the running box and enables buy-time, round minus and plus, and map
		// choice. setButtonInvisible is the exact inverse, used while a run is running or
		// finished.
		llLevelHookOngoingBox.setVisibility(View.GONE);
		btnBuyTime.setBackgroundResource(R.mipmap.icon_plus_green);
		btnBuyTime.setClickable(true);
		tvBuyTime.setClickable(true);
		levelMapCountDel.setBackgroundResource(R.mipmap.icon_minus_green);
		levelMapCountDel.setClickable(true);
		levelMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_green);
		levelMapCountAdd.setClickable(true);
		mapChoseSpinner.setClickable(true);
	}

	/**
	 * 进行中，点击开始挂机后,用到进度条
	 */
	private void setButtonInvisible(){
		llLevelHookOngoingBox.setVisibility(View.VISIBLE); //整个挂机进行中（除地图编号除外）
		btnBuyTime.setBackgroundResource(R.mipmap.icon_plus_grey);
		btnBuyTime.setClickable(false);
		tvBuyTime.setClickable(false);
		levelMapCountDel.setBackgroundResource(R.mipmap.icon_minus_grey);
		levelMapCountDel.setClickable(false);
		levelMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_grey);
		levelMapCountAdd.setClickable(false);
		mapChoseSpinner.setClickable(false);
	}

	/**
	 * 战场 设置文字可否点击
	 * @param flag -1次数已用完，0可开始挂机，1进行中
	 */
	private void setZcButtonState(int flag) {
		// In state -1 the map spinner stays clickable so requirements can still be viewed, but
		// rounds cannot change. In state 1 every control, including the spinner, is locked and the
		// running box is shown.
		switch (flag) {

		case -1:  //次数已用完
			llZcHookOngoingBox.setVisibility(View.GONE);
			zcMapCountDel.setBackgroundResource(R.mipmap.icon_minus_grey);
			zcMapCountDel.setClickable(false);
			zcMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_grey);
			zcMapCountAdd.setClickable(false);
			zcMapChoseSpinner.setClickable(true); //可以点击查看
			break;

		case 0:  //次数大于0开始挂机
			llZcHookOngoingBox.setVisibility(View.GONE);
			zcMapCountDel.setBackgroundResource(R.mipmap.icon_minus_green);
			zcMapCountDel.setClickable(true);
			zcMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_green);
			zcMapCountAdd.setClickable(true);
			zcMapChoseSpinner.setClickable(true);
			break;

		case 1: //进行中
			llZcHookOngoingBox.setVisibility(View.VISIBLE);
			zcMapCountDel.setBackgroundResource(R.mipmap.icon_minus_grey);
			zcMapCountDel.setClickable(false);
			zcMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_grey);
			zcMapCountAdd.setClickable(false);
			zcMapChoseSpinner.setClickable(false);
			break;
		}		
	}

	/**
	 * 自动选择第一个可以挂机的地图
	 * @return
	 */
	private int getFirstCanHookMapIndex(){
		// Returns the first map that dealWithMap flagged as eligible, or 0 when none is, so an
		// ineligible first map may still be selected.
		for(int i = 0;i<hmiList.size();i++){
			if(hmiList.get(i).getFlag()==1){
				return i;
			}
		}
		return 0;
	}

	/*
	 * 自动选择第一个可以挂机的地图（第一个可以挂机的地图）
	 */
	private int getZcfirstCanHookMapIndex(){
		// Finds the first map whose level and equip score the user meets while runs remain. Once a
		// battlefield start has succeeded, that stored index wins over the one found. It returns 0
		// when there is no eligible map or no remaining run.
		ZcHookBaseInfo.UserBean user=zcHbi.getUser();
		List<ZcHookBaseInfo.MapsBean> list=zcHbi.getMaps();
		if(list==null||user==null){
			return 0;
		}
		for (int i = 0; i < list.size(); i++) {
			if(user.getRemainNum()>0 && user.getLevel()>=list.get(i).getNeedLevel()
					&& user.getEquipScore()>=list.get(i).getNeedEquipScore()){
				if(zcCurrentHookingMapIndex!=-1 && zcCurrentHookingMapIndex>=0){
					return zcCurrentHookingMapIndex;
				}
				return i;
			}
		}
		return 0;
	}

	//根据挂机单信息显示地图，当前挂机地图
	private void showHookingMap(){
		// Selects the spinner item whose numeric id equals the run's map id, which rebinds the
		// panel through CODE_11. With no match the selection stays as it was.
		for(int i = 0;i<hmiList.size();i++){
			if(hki!=null){
				if(hki.getmId()==hmiList.get(i).getId()){
					mSpinnerPopuwindow.simulationItemClick(i);
					break;
				}
			}
		}
	}

	/**
	 * 设置地图按钮文字
	 */
	private void setOptionBtn(){
		// Maps state to button text and colour. In state 1 a full bar already shows "done" in
		// green, matching how onclickOpenBtn treats a full bar. State -1 also greys the round
		// buttons.
		if(hui==null)
			return;
		switch (hui.getState()) {
		case -1:
			levelMapCountDel.setBackgroundResource(R.mipmap.icon_minus_grey);
			levelMapCountDel.setClickable(false);
			levelMapCountAdd.setBackgroundResource(R.mipmap.icon_plus_grey);
			levelMapCountAdd.setClickable(false);
			btnLevelOpration.setText(R.string.hook_start);
			btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_grey);
			break;
		case 0:
			btnLevelOpration.setText(R.string.hook_start); //开始
			btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_red);
			break;
		case 1:
			if(hookingPB.getProgress()==100){  //可以结算
				btnLevelOpration.setText(R.string.hook_done); //完成
				btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_green);
			}else{
				btnLevelOpration.setText(R.string.hook_ongoing_break); //中断
				btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_brown);
			}
			break;
		case 2:
			btnLevelOpration.setText(R.string.hook_done); //完成
			btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_green);
			break;
		}
	}

	/**
	 * 设置战场按钮文字
	 */
	private void setZcOptionBtn(){
		// Every case ends by re-enabling the button, which undoes the lock zcCountingProgress
		// applies when a run reaches 100 percent.
		if(zcHbi==null)
			return;
		switch (zcHbi.getState()) {
		case -1:
			zcOptionBtn.setText(R.string.hook_start);
			zcOptionBtn.setBackgroundResource(R.drawable.hook_corner_btn_bg_grey);
			break;
		case 0:
			zcOptionBtn.setText(R.string.hook_start);
			zcOptionBtn.setBackgroundResource(R.drawable.hook_corner_btn_bg_red);
			break;
		case 1:
			zcOptionBtn.setText(R.string.hook_ongoing_break);
			zcOptionBtn.setBackgroundResource(R.drawable.hook_corner_btn_bg_brown);
			break;
		}
		zcOptionBtn.setClickable(true);
	}

	/**
	 * 关卡剩余开启时间，条和文字进度显示
	 */
	private void setLeftTimeProgress(){
		// Shows the remaining level time, stored in minutes, as hh:mm:ss and as a share of the
		// maximum. For example, 90 of 360 minutes shows 01:30:00 and 25 percent. Negative time
		// shows zeros.
		M3GLOG.logI(getClass().getName(), "setLeftTimeProgress", "cjj");
		levelLeftTimeTv.setText(formatTime(hui.getTime()*60));
		if(hui.getTime()<=0){
			levelLeftTimeTv.setText("00:00:00");
		}
		if(hui.getTime()==0){
			leftTimePB.setProgress(0);
		}else{
			leftTimePB.setProgress(hui.getTime()*100/hui.getMaxtime());
		}
	}

	/**
	 * 关卡 开启关闭定时器
	 */
	private void initTimer() {
		// The first tick comes after 1 ms, then every 1000 ms. Scheduling the same TimerTask twice
		// throws, so this must run once per task, which onCreate ensures.
		if (progressTimerTask == null) {
			progressTimerTask = new ProgressTimerTask();
		}
		progressTimerTask.timeCondition = false;
		progressTimer.scheduleAtFixedRate(progressTimerTask, 1, 1000);
	}

	/**
	 * 战场 定时器
	 */
	private void initZcTimer(){
		// Shares progressTimer with the level task, so both tick on the same background thread,
		// one after the other.
		if(zcProgressTimerTask==null){
			zcProgressTimerTask=new ZcProgressTimerTask();
		}
		zcProgressTimerTask.zcTimeCondition=false;
		progressTimer.scheduleAtFixedRate(zcProgressTimerTask, 1, 1000);  //进程,时间,时间间隔
	}

	/**
	 * 关卡副本 进度条和时间显示
	 */
	private void CountingProgress(){
		// Each tick reads elapsed seconds (progress time minus start) before addProgressTime is
		// called, then clamps the value to 0 through time*60. It converts the value to a percent
		// and to whole completed rounds. Example: a 60-minute run of 20-minute rounds at 2500 s
		// shows 69 percent and 2/3. At 100 percent it sets the button to done and the state to 2,
		// but ticking continues until a stop call.
		M3GLOG.logI(getClass().getName(), "CountingProgress", "cjj");

		long nowTime = hki.getProgressTime()-hki.getsTime();
		hki.addProgressTime();
		if(nowTime<0){
			nowTime=0;
		}
		if(nowTime>hki.getTime()*60){
			nowTime=hki.getTime()*60;
		}
		long progress = 0;
		if(hki.getTime()!=0){
			progress=nowTime*100/(hki.getTime()*60);
		}
		hookingPB.setProgress((int)progress);
		// States 2 and 0 override the computed bar with full and empty respectively.
		if(hui.getState()==2){
			hookingPB.setProgress(100);
		}else if(hui.getState()==0){
			hookingPB.setProgress(0);
		}
		levelHookingTimeNowTv.setText(formatTime((int)nowTime));
		int hasdoCount =0;
		if(hki.getCost()!=0){
			hasdoCount=(int)(nowTime/(hki.getCost()*60));
		}
		hki.setNum(hasdoCount);
		levelHookCountTv.setText(hasdoCount+"/"+hki.getCount());
		hasDoCount=hasdoCount;
		if(progress==100){  //挂机完成
			M3GLOG.logI(getClass().getName(), "CountingProgress完成", "cjj");
			btnLevelOpration.setText(R.string.hook_done);
			btnLevelOpration.setBackgroundResource(R.drawable.hook_corner_btn_bg_green);
			hui.setState(2);
			levelHookCountTv.setText(hasDoCount+"/"+hki.getCount());
			hasDoCount=hki.getCount();
		}
		levelHookingTimeTv.setText(formatTime(hki.getTime()*60));
	}

	/**
	 * 战场 进住条和时间显示
	 */
	private void zcCountingProgress(){
		// Uses the same calculation for the battlefield, with total seconds num*time*60; 2 rounds
		// of 30 minutes is 3600 s. At 100 percent it locks the button, stops ticking, cancels
		// alarm 2, and one second later asks updateZcHookingFinished to poll the server.
		M3GLOG.logI(getClass().getName(), "zcCountingProgress", "wwk");
		long nowTime=zcHookRec.getProgressTime()-zcHookRec.getStart();
		zcHookRec.addProgressTime();
		if(nowTime<0){
			nowTime=0;
		}
		int zcAllTime=zcHookRec.getNum()*zcHookRec.getTime()*60;
		if(nowTime>zcAllTime){
			nowTime=zcAllTime;
		}
		long progress=0;
		if(zcAllTime!=0){
			progress=(nowTime*100)/zcAllTime;
		}
		zcHookingPB.setProgress((int)progress);
		if (zcHbi.getState()==0) {
			zcHookingPB.setProgress(0);
		}
		tvZcHookingNowTime.setText(formatTime((int)nowTime));
		int hasdoCount=0;
		if(zcHookRec.getTime()!=0){
			hasdoCount=(int)(nowTime/(zcHookRec.getTime()*60));
		}
		tvZcHookCount.setText(hasdoCount+"/"+zcHookRec.getNum());
		zcHasDoCount=hasdoCount;
		if(progress==100){
			M3GLOG.logI(getClass().getName(), "ZC_CountingProgress完成", "wwk");
			zcOptionBtn.setClickable(false);
			stopZcCountingProgress();
			closeClock(2);
			Message m3=new Message();
			m3.what=CODE_18;
			handler.sendMessageDelayed(m3, 1000);
		}
		tvZcHookingAllTime.setText(formatTime(zcAllTime));
	}

	//更新完成，刷新挂机状态
	private void updateZcHookingFinished() {
		// Polls GetUserInfo with the current token. While the reply still contains a hookrec
		// object, another CODE_18 poll is scheduled one second later. When hookrec is missing,
		// getJSONObject throws and the catch forwards the reply as CODE_4 so
		// praseZcGetHookInfoData rebuilds the panel; an unparsable reply takes the same catch
		// path.
		try{
			String zcUrl = baseUrl + "?c=hook_zc&m=GetUserInfo" +
					NetResources.makeRequestParam(this);
			String zcPostData ="uid="+KDUserManager.loginUser.getUid()+"&areaid="+ KDUserManager.user.getAreaId()+"&token="+sechemeToken+"&sec="+secheme;
			M3GLOG.logD(getClass().getName(),"成就助手-延时刷新GetUserInfo-ZcPostData="+zcPostData,"wwk");
			String zcPostDataBase64=new String(Base64.encode(zcPostData.getBytes(), Base64.DEFAULT));
			M3GLOG.logD(getClass().getName(),"成就助手-延时刷新GetUserInfo-ZcPostData_base64="+zcPostDataBase64,"wwk");
			M3GLOG.logD(getClass().getName(),"成就助手-延时刷新GetUserInfo-ZcUrl="+zcUrl,"wwk");
			PostJSONDataTask task = new PostJSONDataTask();
			task.setRequestUrl(zcUrl);
			task.setPostData(zcPostDataBase64);
			task.setTaskCallBack(new TaskCallBack() {
				@Override
				public void callBackResult(String result) {
					JSONObject zcObj=null;
					try {
						zcObj=new JSONObject(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject hookrecObj=null;
						hookrecObj = zcObj.getJSONObject("hookrec");
						if(hookrecObj==null){ //处理战场信息
							Bundle b=new Bundle();
							b.putString("result", result);
							M3GLOG.logI(getClass().getName(), "成就助手-延时刷新-战场基础信息result="+result, "wwk");
							Message m=new Message();
							m.what=CODE_4;
							m.setData(b);
							handler.sendMessage(m);
						}else{
							handler.sendEmptyMessageDelayed(CODE_18, 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Bundle b=new Bundle();
						b.putString("result", result);
						M3GLOG.logI(getClass().getName(), "成就助手-延时刷新-战场基础信息result="+result, "wwk");
						Message m=new Message();
						m.what=CODE_4;
						m.setData(b);
						handler.sendMessage(m);
						
					}
				}
			});
			task.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//挂机完成
	private void CountProgress(){
		// One-shot version of the tick, used when a run has ended or was checked out; it never
		// changes the state. In state 0 it restores the planning view: hookCount falls back to the
		// run's count, then to initCount, and oneHookTime falls back to the run's cost. Otherwise
		// it shows done/total rounds and the full run time.
		M3GLOG.logI(getClass().getName(), "CountProgress设置", "cjj");

		long nowTime = hki.getProgressTime()-hki.getsTime();
		hki.addProgressTime();
		if(nowTime<0){
			nowTime=0;
		}
		if(nowTime>hki.getTime()*60){
			nowTime=hki.getTime()*60;
		}
		long progress = 0;
		if(hki.getTime()!=0){
			progress=nowTime*100/(hki.getTime()*60);
		}
		hookingPB.setProgress((int)progress);
		if(progress ==100){
			hasDoCount=hki.getCount();
		}
		levelHookingTimeNowTv.setText(formatTime((int)nowTime));
		if(hui.getState()==0){
			if(hookCount==0){
				hookCount=hki.getCount();
			}
			if(hookCount==0){
				hookCount = initCount;
			}
			if(oneHookTime==0){
				oneHookTime=hki.getCost();
			}
			levelHookingTimeNowTv.setText(formatTime(0));
			levelHookCountTv.setText(""+hookCount);
			levelHookingTimeTv.setText(formatTime(hookCount*oneHookTime*60));  //挂机时间
			M3GLOG.logI(getClass().getName(), "1hookCount="+ hookCount, "cjj");
			M3GLOG.logI(getClass().getName(), "1oneHookTime="+ oneHookTime, "cjj");
		}else{
			levelHookCountTv.setText(hasDoCount+"/"+hki.getCount());
			levelHookingTimeTv.setText(formatTime(hki.getTime()*60));	
			M3GLOG.logI(getClass().getName(), "2hasDoCount()="+ hasDoCount, "cjj");
			M3GLOG.logI(getClass().getName(), "2hki.getCount()="+ hki.getCount(), "cjj");
			M3GLOG.logI(getClass().getName(), "2hki.getTime()="+ hki.getTime(), "cjj");
		}
	}

	/**
	 * 进度条进行中
	 */
	private void startCountingProgress(){
		// Only flips the volatile flag that the Timer thread reads; the next one-second tick
		// starts posting CODE_0.
		if(progressTimerTask!=null){
			progressTimerTask.timeCondition=true;
		}
	}

	/**
	 * 进度条停止
	 */
	private void stopCountingProgress(){
		if(progressTimerTask!=null){
			progressTimerTask.timeCondition=false;
		}
	}

	/**
	 * 战场进度条停止
	 */
	private void stopZcCountingProgress(){
		if(zcProgressTimerTask!=null){
			zcProgressTimerTask.zcTimeCondition=false;
		}
	}

	/**
	 * 战场进度条进行开始
	 */
	private void startZcCountingProgress(){
		if(zcProgressTimerTask!=null){
			zcProgressTimerTask.zcTimeCondition=true;
		}
	}


	/**
	 * Runs on the Timer thread, so it only posts CODE_17 and leaves view work to the Handler. The
	 * flag is volatile, so a change made on the main thread is seen by the next run.
	 */
	public class ZcProgressTimerTask extends TimerTask{

		public volatile boolean zcTimeCondition=false;

		@Override
		public void run() {  //时间到了--处理任务
			if(zcTimeCondition){
				try{
					Message m=new Message();
					m.what=CODE_17;
					handler.sendMessage(m);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Level counterpart: while its volatile flag is true, each run posts CODE_0, which drives
	 * CountingProgress on the Handler's thread.
	 */
	public class ProgressTimerTask extends TimerTask{

		public volatile boolean timeCondition = false;

		@Override
		public void run() {
			if(timeCondition){				
				try {
					Message m = new Message();
					m.what = CODE_0;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}



	}

	/**
	 * Created without a Looper argument in a field initializer, so it is bound to the thread that
	 * constructs the activity. Every CODE_ message, whether from network callbacks or the Timer,
	 * is handled there in posting order.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b;

			switch (msg.what) {
			case 0:
				CountingProgress();
				break;

			case 1:  //用户初始化信息
				b = msg.getData();
				praseGetHookInfoData(b.getString("result"));
				break;

			case 2:
				b=msg.getData();
				praseStartHookCallBackData(b.getString("result"));
				break;
				
			case 3:
				b=msg.getData();
				praseFinishHookCallBackData(b.getString("result"));
				break;
				
			case 4:
				b=msg.getData();
				praseZcGetHookInfoData(b.getString("result"));
				break;
				
			case 5: //用户信息过期
				b=msg.getData();
				relogin(b.getString("msg"));
				break;

			case 6: //有提示信息
				b=msg.getData();
				Toast.makeText(ActivityHook.this, b.getString("msg"), Toast.LENGTH_SHORT).show();
				break;

			case 7://用户大区异常
				// Shows OptionMsg, the message stored from the last level info reply, rather than
				// the message's own "msg" extra.
				Toast.makeText(ActivityHook.this, OptionMsg, Toast.LENGTH_SHORT).show();
				showTownSelect();
				break;

			case 8://用户未绑定游戏大区
				Toast.makeText(ActivityHook.this, OptionMsg, Toast.LENGTH_SHORT).show();
				// The result of this binding screen comes back through onActivityResult with
				// REQUEST_CODE.
				Intent intent=new Intent(ActivityHook.this, BindingPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//已在栈顶时不再重复创建
				startActivityForResult(intent, REQUEST_CODE); //startActivity  请求值和结果
				break;

			case 9: 
				int index=msg.getData().getInt("index");
				// The index is a position in ClientData's area list. checkUserInf looks up the
				// user's nickname in that area before any binding happens.
				checkUserInf(""+ClientData.getAreaList().get(index).getId(), KDUserManager.user.getUid(), index);
				break;
				case 10: //绑定区服跳转与上面的case9有联系
					int index1 = msg.getData().getInt("index");
					String result = msg.getData().getString("result");
					changeAreaId(index1,result);
					break;
				
					case 11:
						mSpinnerPopuwindow.dismissPopupWindow();  //选定了副本，需要消失掉PopupWindow弹出列表
						try {
							String mapInfos = msg.getData().getString("mapInfo");
							HookMapInfo hmi = new Gson().fromJson(mapInfos,HookMapInfo.class);
							bindingData2View(hmi);
						} catch (Exception e) {
							e.printStackTrace();
						}					
						break;

					case 12://购买时间
						b=msg.getData();
						praseBuyTimeData(b.getString("result"));
						break;

					case 13://领取时间
						b=msg.getData();
						praseGetFreeTimeData(b.getString("result"));
						break;

					case 14:  //开启战场挂机回调
						b=msg.getData();
						praseZcStartHookCallBackData(b.getString("result"));
						break;

					case 15:  //取消战场挂机回调
						b=msg.getData();
						praseZcQuitHookCallBackData(b.getString("result"));
						break;
					case 16:  //设置地图
						mZcSpinnerPopuwindow.dismissPopupWindow();
						try {
							String mapInfos=msg.getData().getString("mapInfo");
							ZcHookBaseInfo.MapsBean mapBean=new Gson().fromJson(mapInfos, ZcHookBaseInfo.MapsBean.class);
							bindingData2ZcMapView(mapBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 17: // ZCTimer
						zcCountingProgress();
						break;
						
					case 18:
						updateZcHookingFinished();
						break;

					default:
						break;
					}
				};
	};

	/**
	 * 副本回调
	 */
	private TaskCallBack startZcHookCallBack=new TaskCallBack() {
		@Override
		public void callBackResult(String result) {
			Bundle b=new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手开启战场挂机result="+result, "wwk");
			Message m=new Message();
			m.what=CODE_14;
			m.setData(b);
			handler.sendMessage(m);
		}
	};

	/**
	 * 战场 --开启挂机解析
	 */
	private void praseZcStartHookCallBackData(String result){
		// On success it records the spinner position as the running map and builds the run record
		// locally: start and progress at the current device second, the chosen count, and the
		// map's minutes per round. It then sets alarm 2 for count times minutes, starts ticking
		// and locks the controls. The shown bamboo drops by count*costBamboo, so 250 minus 2*100
		// shows 50. A parse error toasts a generic failure.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			JSONObject obj=new JSONObject(result);
			int code=getJSONIntValue(obj,"code");
			if(code==1){
				Toast.makeText(this, "开启成功！", Toast.LENGTH_SHORT).show();
				zcCurrentHookingMapIndex=mZcSpinnerPopuwindow.getCheckedItemPosition();
				if(zcHookingPB!=null){
					if(zcHookingPB.getProgress()!=0){
						zcHookingPB.setProgress(0);
					}
				}
				if(zcHookRec==null){
					zcHookRec=new ZcHookBaseInfo.HookrecBean();
				}
				ZcHookBaseInfo.MapsBean mapBean=zcHbi.getMaps().get(mZcSpinnerPopuwindow.getCheckedItemPosition());
				zcHookRec.set_id(zcHookRec.get_id());
				long nowTime=getSecondTimestamp(new Date());
				zcHookRec.setProgressTime(nowTime);
				zcHookRec.setStart(nowTime);
				zcHookRec.setMapid(mapBean.getMapid());
				zcHookRec.setNum(zcHookCount);
				zcHookRec.setTime(mapBean.getTime());
				setZcClockTime(zcHookCount * zcOneHookTime);
				startZcCountingProgress();
				zcHbi.setState(1);
				myBambooTv.setText((zcHbi.getUser().getBamboo()-(zcHookCount*zcHbi.getCostBamboo()))+"");
				setZcButtonState(1);
				setZcOptionBtn();
			}else{
				Toast.makeText(this, getJSONStringValue(obj, "msg"), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "开启失败！", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 战场---取消挂机回调
	 */
	private TaskCallBack quitZcHookCallBack=new TaskCallBack() {

		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手取消战场挂机result="+result, "wwk");
			Message m = new Message();
			m.what = CODE_15;
			m.setData(b);
			handler.sendMessage(m);
		}
	};
	/**
	 * 战场---取消挂机解析
	 */
	private void praseZcQuitHookCallBackData(String result){
		// On success the new state follows remainNum from the reply; alarm 2 is cancelled and
		// ticking stops before initZcData reloads the panel. The bamboo figure set here is an
		// interim value based on the unfinished rounds (num minus finishedNum) until that reload
		// rewrites it.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			JSONObject obj=new JSONObject(result);
			int code=getJSONIntValue(obj,"code");
			if(code==1){
				Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
				JSONObject objData=obj.getJSONObject("data");
				int finishedNum=getJSONIntValue(objData,"finishedNum");
				int num=getJSONIntValue(objData, "num");
				int remainNum=getJSONIntValue(objData, "remainNum");
				int returnBambooNum=num-finishedNum;
				myBambooTv.setText((zcHbi.getUser().getBamboo()-(returnBambooNum*zcHbi.getCostBamboo()))+"");
				if(remainNum>0){
					zcHbi.setState(0);
				}else{
					zcHbi.setState(-1);
				}
				setZcOptionBtn();
				closeClock(2);
				stopZcCountingProgress();
				initZcData();
				setZcButtonState(0);
			}else{
				Toast.makeText(this, getJSONStringValue(obj, "msg"), 
										   Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "取消失败！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 副本回调
	 */
	private TaskCallBack getZcHookInfoCallBack=new TaskCallBack() {
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手战场基础信息result="+result, "wwk");
			Message m = new Message();
			m.what = CODE_4;
			m.setData(b);
			handler.sendMessage(m);
		}
	};
	/**
	 * 加载战场基础信息
	 */
	private void praseZcGetHookInfoData(String result){
		// Rebuilds zcHbi from scratch on each reply. The state is 0 with remaining runs, -1 with
		// none or with no maps, then 1 when a hookrec object exists. The map list reaches the
		// spinner before the state switch auto-selects a map and sets the controls. In state 1
		// progress time comes from the device clock, so elapsed time is device seconds minus the
		// server's start.
		if(result!=null&&result.length()!=0){
			try {
				JSONObject obj=new JSONObject(result);
				zcHbi=new ZcHookBaseInfo();
				zcHbi.setCostBamboo(getJSONIntValue(obj,"costBamboo"));
				ZcHookBaseInfo.UserBean user=new ZcHookBaseInfo.UserBean();
				JSONObject objUser=obj.getJSONObject("user");
				user.setBamboo(getJSONIntValue(objUser,"bamboo"));
				user.setEquipScore(getJSONIntValue(objUser,"equipScore"));
				user.setRemainNum(getJSONIntValue(objUser, "remainNum"));
				user.setTotalNum(getJSONIntValue(objUser,"totalNum"));
				user.setLevel(getJSONIntValue(objUser, "level"));
				zcHbi.setUser(user);
				if(user.getRemainNum()>0){
					zcHbi.setState(0);
				}else{
					zcHbi.setState(-1);
				}
				gameInfoTx.setText(ClientData.getAreaNameById(KDUserManager.user.getAreaId())+"/LV"+user.getLevel()+"/神兵值"+user.getEquipScore());
				myBambooTv.setText(user.getBamboo()+"");
				// The tip string resource takes three arguments in this order: equip score,
				// remaining runs and bamboo cost per round.
				tvZcHookTips.setText(Html.fromHtml(this.getResources().getString(R.string.hook_zc_tips,user.getEquipScore(),user.getRemainNum(),zcHbi.getCostBamboo())));
				List<ZcHookBaseInfo.MapsBean> mapsList=new ArrayList<ZcHookBaseInfo.MapsBean>();
				JSONArray arrayMap=obj.getJSONArray("maps");
				for (int i = 0; i < arrayMap.length(); i++) {
					ZcHookBaseInfo.MapsBean mapsBean=new ZcHookBaseInfo.MapsBean();
					JSONObject objMap=(JSONObject)arrayMap.get(i);
					mapsBean.setMapid(getJSONStringValue(objMap,"mapid"));
					mapsBean.setMapname(getJSONStringValue(objMap, "mapname"));
					mapsBean.setTime(getJSONIntValue(objMap, "time"));
					mapsBean.setGift(getJSONStringValue(objMap, "gift"));
					mapsBean.setNeedLevel(getJSONIntValue(objMap, "level"));
					mapsBean.setNeedEquipScore(getJSONIntValue(objMap, "equipScore"));
					mapsList.add(mapsBean);
				}
				zcHbi.setMaps(mapsList);
				if(zcHbi.getMaps()==null||zcHbi.getMaps().size()<=0){
					zcHbi.setState(-1);
				}
				mZcSpinnerPopuwindow.addListData(zcHbi.getMaps());
				try {         //判断进度条
					// getJSONObject throws when "hookrec" is absent, so the catch is the normal
					// no-run path and leaves the state at 0 or -1.
					JSONObject objHookRec=obj.getJSONObject("hookrec");
					if(objHookRec!=null){
						zcHookRec=new ZcHookBaseInfo.HookrecBean();
						zcHookRec.set_id(getJSONStringValue(objHookRec,"_id"));
						zcHookRec.setMapid(getJSONStringValue(objHookRec, "mapid"));
						zcHookRec.setStart(getJSONLongValue(objHookRec, "start"));
						zcHookRec.setNum(getJSONIntValue(objHookRec, "num"));
						zcHookRec.setTime(getJSONIntValue(objHookRec, "time"));
						zcHbi.setHookrec(zcHookRec);
						zcHbi.setState(1);
					}else{
						zcHbi.setHookrec(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					zcHbi.setHookrec(null);
				}
				switch (zcHbi.getState()) {
				case -1:
					if(zcHbi.getMaps()!=null&&zcHbi.getMaps().size()>0){
						mZcSpinnerPopuwindow.simulationItemClick(0);
					}
					setZcButtonState(-1);
					break;
				case 0:
					mZcSpinnerPopuwindow.simulationItemClick(getZcfirstCanHookMapIndex());
					setZcButtonState(0);
					break;
				case 1:
					if(zcHbi.getHookrec()!=null){
						ZcHookBaseInfo.HookrecBean hookRec=zcHbi.getHookrec();
						if(zcHbi.getMaps()!=null){
							for (int i = 0; i < zcHbi.getMaps().size(); i++) {
								// Map ids are compared as strings; if none matches, the spinner
								// keeps its current selection.
								if (zcHbi.getMaps().get(i).getMapid().equals(hookRec.getMapid())) {
									mZcSpinnerPopuwindow.simulationItemClick(i);
									break;
								}
							}	
						}
					}
					long nowTime=getSecondTimestamp(new Date());
					zcHookRec.setProgressTime(nowTime);
					startZcCountingProgress();
					setZcButtonState(1);
					break;
				}
				setZcOptionBtn();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置定时器时间
	 * @param time
	 */
	private void setClockTime(int time){
		// Splits the minutes into the hClock and mClock fields and passes them to openClock with
		// code 1. setZcClockTime does the same through separate fields with code 2, so the two
		// panels' alarms never share a request code.
		M3GLOG.logD(ActivityHook.class.getName(), "关卡副本 setClockTime："+time, "cjj");
		formatToHourMin(time);
		openClock(hClock,mClock,1);
	}

	/**
	 * 设置定时器时间
	 * @param time
	 */
	private void setZcClockTime(int time){
		M3GLOG.logD(ActivityHook.class.getName(), "战场 setClockTime："+time, "wwk");
		zcFormatToHourMin(time);
		openClock(zcHClock,zcMClock,2);
	}
	/**
	 * Written by formatToHourMin and zcFormatToHourMin and read immediately afterwards by
	 * openClock.
	 */
	int hClock = 0;
	int mClock = 0;
	int zcHClock=0;
	int zcMClock=0;

	/**
	 * get JSONObject数据
	 * @param o
	 * @param key
	 * @return
	 */
	private int getJSONIntValue(JSONObject o,String key){
		// Accepts both numbers and numeric strings: getInt first, then parsing getString. A
		// missing key or non-numeric text yields 0 with a warning, so callers cannot tell zero
		// from absent.
		int rtnValue=0;
		try {
			rtnValue=o.getInt(key);
		} catch (JSONException e1) {
			M3GLOG.logW(ActivityHook.class.getName(),e1.getMessage());
			try {
				rtnValue=Integer.valueOf(o.getString(key));
			} catch (Exception e2) {
				M3GLOG.logW(ActivityHook.class.getName(), e2.getMessage());
			}
		}
		return rtnValue;
	}

	private long getJSONLongValue(JSONObject o,String key){
		// Same fallback as getJSONIntValue for long values such as start, end and server times;
		// missing or unparsable values give 0.
		long rtnValue=0l;
		try {
			rtnValue=o.getLong(key);
		} catch (JSONException e1) {
			M3GLOG.logW(ActivityHook.class.getName(),e1.getMessage());
			try {
				rtnValue=Long.valueOf(o.getString(key));
			} catch (Exception e2) {
				M3GLOG.logW(ActivityHook.class.getName(), e2.getMessage());
			}
		}
		return rtnValue;
	}

	private String getJSONStringValue(JSONObject o,String key){
		// Tries getString, then an int rendered as text. When the key is missing both calls throw
		// and null is returned, which the hki id check treats like an empty id.
		String rtnValue=null;
		try {
			rtnValue=o.getString(key);
		} catch (JSONException e1) {
			M3GLOG.logW(ActivityHook.class.getName(),e1.getMessage());
			try {
				rtnValue=""+o.getInt(key);
			} catch (JSONException e2) {
				M3GLOG.logW(ActivityHook.class.getName(), e2.getMessage());
			}
		}
		return rtnValue;
	}

	/**
	 * isWorry blocks the level operate button until a successful info reply. OptionCode and
	 * OptionMsg keep that reply's code and message, and both operate buttons branch on them.
	 */
	private boolean isWorry=true;
	private int OptionCode=0;
	private String OptionMsg;

	/**
	 * 时间转化为时分格式
	 * @param time
	 */
	private void formatToHourMin(int time){
		// Splits minutes into whole hours and leftover minutes; 135 gives 2 and 15. The padded
		// strings are built but not used; only hClock and mClock feed openClock.
		int day = time/60;
		String dayString=(day<10?"0"+day:""+day);
		hClock=day;
		String dateString = dayString+":";
		int tmin = time%60;
		mClock=tmin;
	}

	/**
	 * 时间转化为时分格式
	 * @param time
	 */
	private void zcFormatToHourMin(int time){
		// Same split as formatToHourMin, written to the battlefield fields zcHClock and zcMClock.
		int day = time/60;
		String dayString=(day<10?"0"+day:""+day);
		zcHClock=day;
		String dateString = dayString+":";
		int tmin = time%60;
		zcMClock=tmin;
	}

	/**
	 * 转换成时分秒
	 * @param time
	 * @return
	 */
	private String formatTime(int time){
		// Turns seconds into hh:mm:ss with two-digit padding; 3725 s gives 01:02:05 (1 h, 125 s
		// left, 2 min, 5 s). Hours above 99 print with more digits.
		String dateString="";
		int h = time/3600;
		String hString=(h<10?"0"+h:""+h);
		String mString="";
		String sString="";
		dateString = hString+":";
		int min = time%3600;
		h=min/60;
		mString=(h<10?dateString+"0"+h:dateString+h);
		dateString = mString+":";
		min = min%60;
		sString=(min<10?dateString+"0"+min:dateString+min);
		return sString;
	}

	/**
	 * 转换成时分格式字符串
	 * @param time
	 * @return
	 */
	private String formatTimeForMin(int time){
		// Formats minutes as hours and minutes without padding for the purchase-limit toasts, e.g.
		// 90 gives 1小时30分钟.
		String dateString="";
		int h = time/60;
		int min = time%60;
		dateString=""+h+"小时"+min+"分钟";
		return dateString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hook_buy_time_btn:
		case R.id.hook_tips_buy_time_text:  //购买时间
			showBuyTimeDialog();
			break;

		case R.id.hook_opration_btn: //开启挂机，结算挂机等
			onclickOpenBtn();
			break;

		case R.id.hook_free_time_get: //领取时间
			// Warns when the claim would pass the cap. For example, 60 claimable with 330 held and
			// a cap of 360 is 30 minutes over. Confirming still claims; otherwise the claim is
			// sent at once.
			if(hui!=null&&(hui.getRecTime()+hui.getTime())>hui.getMaxtime()){  //会有超出时间
				AlertDialogUtil.showInfoAlert(this, "您领取的时间超出上限"+((hui.getRecTime()+hui.getTime())-hui.getMaxtime())+"分钟，超出部分将会无效，确认领取吗？", new OnClickListener() {				
					@Override
					public void onClick(View v) {
						getFreeTime();
						AlertDialogUtil.dismiss();
					}
				}, true, true);
			}else{
				getFreeTime();
			}						
			break;
		// This case falls into default, which only breaks, so nothing else runs after
		// onclickZcOpenBtn.
		case R.id.hook_bf_opration_btn:  //战场开启挂机
			onclickZcOpenBtn();
		default:
			break;
		}
	}

	public  String MD5(String s){
		// Only the low eight bits of each char reach the digest. The 16 digest bytes become 32
		// lowercase hex digits, each byte padded to two, so 0x0a becomes 0a. If MD5 is unavailable
		// it returns an empty string.
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}

		// 对字符串s进行加密
		char[] ms = s.toCharArray();
		byte[] bb = new byte[ms.length];
		for (int i = 0; i < ms.length; i++)
			bb[i] = (byte) ms[i];
		byte[] datas = md.digest(bb);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < datas.length; i++){
			// 将加密后的每个字节化成十六进制整数
			int temp = datas[i] & 0xff;
			if (temp < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(temp));
		}

		return sb.toString();
	}
	/**
	 * Every token and buy code in this class is an MD5 hex string made here from concatenated
	 * fields.
	 */
	private String makeKey(String data){
		String newKey;
		newKey=MD5(data);
		return newKey;
	}

	/**
	 * 关卡副本处理
	 */
	private void dealWithMap(){
		// For each map it finds the mapinfo entry with the same numeric id and copies that entry's
		// completed count. It flags the map as eligible when level, clear count and magic all meet
		// the requirement. Maps without a matching entry keep their defaults and are never
		// flagged, and only the first matching entry is used.
		for(int i=0;i<hmiList.size();i++){
			HookMapInfo hmi = hmiList.get(i);
			for(int j=0;j<hmleList.size();j++){
				HookMapListEntiy hmle = hmleList.get(j);
				if(hmi.getId()==hmle.getId()){
					hmi.setMyCount(hmle.getCount());
					if(hui!=null){  //处理获取到的数据
						if(hmi.getLevel()<=hui.getLevel()&&hmi.getCount()<=hmi.getMyCount()&&hmi.getMagic()<=hui.getMagic()){//达到条件标记可挂机
							hmi.setFlag(1);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 副本Id
	 * @param mId
	 * @return
	 */
	private String getMapNameById(int mId){
		// Linear search by numeric id; returns null when no map matches, which then shows as the
		// run's map name.
		for(int i=0;i<hmiList.size();i++){
			HookMapInfo hmi=hmiList.get(i);
			if (hmi.getId()==mId) return hmi.getName();
		}
		return null;
	}

	/**
	 * 副本Id
	 * @param mId
	 * @return
	 */
	private int getMapCostById(int mId){
		// Returns 0 when no map matches. CountingProgress then reports 0 completed rounds, because
		// it skips the division when cost is 0.
		for(int i=0;i<hmiList.size();i++){
			HookMapInfo hmi=hmiList.get(i);
			if (hmi.getId()==mId) return hmi.getCost();
		}
		return 0;
	}

	/**
	 * 更新关卡挂机SpinnerSelect改变
	 */
	private void updateSpinnerSelectChange(int index){
		// While not running (state -1 or 0), it adopts the new index and resets the count to the
		// most the remaining time affords, capped by the map max. For example, 100 minutes at 30
		// per round gives 3, and a max of 2 gives 2. In states 1 and 2 nothing changes, so showing
		// the running map keeps its counters.
		HookMapInfo hmi;
		if(hui!=null){
			switch (hui.getState()) {
			case -1:
			case 0:
				currentMapIndex = index;  //改变下拉列表后，索引也相应改变。
				hmi = hmiList.get(currentMapIndex);
				if(hmi.getCost()==0){
					hookCount=0;
				}
				else {
					hookCount=hui.getTime()/hmi.getCost();
				}
				if(hookCount>hmi.getMax()){
					hookCount=hmi.getMax();
				}
				oneHookTime=hmi.getCost();
				levelHookCountTv.setText(""+hookCount);
				if(hui!=null){
					if(hui.getState()==0){
						levelHookingTimeNowTv.setText(formatTime(0));
						levelHookingTimeTv.setText(formatTime(hookCount*oneHookTime*60));
					}
				}

				break;

			case 1:
				break;
			case 2:
				break;
			}
		}
	}
	
	/**
	 * 更新战场SpinnerSelect改变
	 */
	private void updateZcSpinnerSelectChange(int index){
		// Sets the count to what the bamboo affords, capped by the remaining runs. For example,
		// 250 bamboo at 100 per round gives 2, and with only 1 remaining run it gives 1.
		if(zcHbi==null||zcHbi.getState()!=0){
			return;
		}
		ZcHookBaseInfo.MapsBean mapBean=zcHbi.getMaps().get(index);
		int maxNum=zcHbi.getUser().getBamboo()/zcHbi.getCostBamboo();
		if(maxNum>zcHbi.getUser().getRemainNum()){
			maxNum=zcHbi.getUser().getRemainNum();
		}
		zcHookCount=maxNum;
		zcOneHookTime=mapBean.getTime();
		tvZcHookCount.setText(""+zcHookCount);
		tvZcHookingNowTime.setText(formatTime(0));//进行中今日挂机(T为次数)
		tvZcHookingAllTime.setText(formatTime(zcHookCount*zcOneHookTime*60));//进行中挂机全部时间
	}

	/**
	 * 购买时间
	 */
	private int buyTime = 0;
	/**
	 * Remembers the requested minutes in buyTime for praseBuyTimeData and regenerates secheme. It
	 * adds a second MD5 code over uid, the new token, secheme and the minutes; the reply goes via
	 * CODE_12.
	 */
	private void buyTimeDialogBtn(int time){
		buyTime=time;
		secheme=randomString(6);
		sechemeToken=makeKey(KDUserManager.loginUser.getUid()+secheme+KDUserManager.loginUser.getToken());
		String code=makeKey(KDUserManager.loginUser.getUid()+sechemeToken+secheme+time);
		String url = baseUrl+"?c=hook_new&m=buyTime"+NetResources.makeRequestParam(this);
		String postData= "uid="+KDUserManager.loginUser.getUid()+"&token="+sechemeToken+"&areaid="+KDUserManager.user.getAreaId()+"&sec="+secheme+"&time="+time+"&code="+code;
		M3GLOG.logD(getClass().getName(), "购买时间url="+url, "cjj");
		M3GLOG.logD(getClass().getName(), "购买时间postData="+postData, "cjj");
		String postDataBase64=new String(Base64.encode(postData.getBytes(), Base64.DEFAULT));	
		pjdt = new PostJSONDataTask();
		pjdt.setRequestUrl(url);
		pjdt.setPostData(postDataBase64);
		pjdt.setTaskCallBack(buyTimeCallBack);
		pjdt.start();
	}

	/**
	 * 购买时间回调
	 */
	private TaskCallBack buyTimeCallBack=new TaskCallBack() {		
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手购买时间result="+result, "cjj");
			Message m = new Message();
			m.what = CODE_12;
			m.setData(b);
			handler.sendMessage(m);
		}
	};

	/**
	 * 领取时间回调
	 */
	private TaskCallBack getFreeTimeCallBack=new TaskCallBack() {
		@Override
		public void callBackResult(String result) {
			Bundle b = new Bundle();
			b.putString("result", result);
			M3GLOG.logI(getClass().getName(), "成就助手领取时间result="+result, "cjj");
			Message m = new Message();
			m.what = CODE_13;
			m.setData(b);
			handler.sendMessage(m);
		}
	};

	/**
	 * h and m hold the buy-dialog hour and minute; they are reset for each new dialog and read
	 * back when buying. isLogin is refreshed by initData and decides where the get-bamboo button
	 * leads.
	 */
	private int h=0;
	private int m=0;
	private boolean isLogin;
	
	//购买时间功能实现
	private void showBuyTimeDialog(){
		// Builds a fresh BuyTimeDialog each time, starting at 0 hours 0 minutes. Its listener
		// validates the request against the limits held in hui before anything is sent.
		h=0;
		m=0;
		btDialog =new BuyTimeDialog(this,h, m,R.style.KDM3G_Dialog_dark);
		btDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		btDialog.show();
		btDialog.setOnDateDialogListener(new BuyTimeDialog.DateBuyTimeDialogListener() {
			@Override
			public void buyTime() {
				if(hui==null){
					Toast.makeText(ActivityHook.this, OptionMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				// Minutes of 60 or more are reset to 0, so 2 hours 60 minutes buys 120 minutes.
				h = btDialog.getSettingHour();
				m = btDialog.getSettingMinute();
				if(m>=60){
					m=0;
				}
				int tempTime=h*60+m;
				int lastBuyTime=hui.getMaxBuy()-hui.getBuy();
				M3GLOG.logI(getClass().getName(), "hui.getMaxBuy()="+ hui.getMaxBuy(), "cjj");
				M3GLOG.logI(getClass().getName(), "hui.getBuy()="+ hui.getBuy(), "cjj");
				int lastBuyTimes = hui.getMaxtime()-hui.getTime();
				M3GLOG.logI(getClass().getName(), "hui.getMaxtime()="+ hui.getMaxtime(), "cjj");
				M3GLOG.logI(getClass().getName(), "hui.getTime()="+ hui.getTime(), "cjj");

				int lastTime=0;
				// The amount still buyable is the smaller of today's headroom (maxBuy-buy) and the
				// cap headroom (maxtime-time). For example, 120-90=30 and 360-300=60 give 30.
				if(lastBuyTime>=lastBuyTimes){
					lastTime=lastBuyTimes;
				}else{
					lastTime=lastBuyTime;
				}

				String timeString=formatTimeForMin(lastTime);
				// Checks run in order: total cap, daily cap, then a zero request. Only the first
				// failing check's toast appears, and the first two quote the buyable amount
				// computed above.
				if((hui.getTime()+tempTime)>hui.getMaxtime()){//超出总时间
					Toast.makeText(ActivityHook.this, "购买时间超出总时间限制,您还可以购买"+timeString, Toast.LENGTH_SHORT).show();
				}
				else if((hui.getBuy()+tempTime)>hui.getMaxBuy()){//超出当日购买时间
					Toast.makeText(ActivityHook.this, "购买时间超出当日购买限制,您还可以购买"+timeString, Toast.LENGTH_SHORT).show();
				}
				else if(tempTime<=0){//小于0
					Toast.makeText(ActivityHook.this, "购买时间不能为0", Toast.LENGTH_SHORT).show();
				}else{
					// The balance check uses the static bambooCostPrice. Passing it sends the
					// purchase, records the S150 action and closes the dialog.
					if(hui.getBamboo()<bambooCostPrice){
						Toast.makeText(ActivityHook.this, "当前竹笋余额不足！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					//扣除价格竹笋
					buyTimeDialogBtn(tempTime);

					M3GUserAction.getInstance().saveOneOption(ActivityHook.this, "S150"); 
					btDialog.cancel();
				}
			}

			@Override
			public void getBamboo() {
				// A user who is not logged in is sent through the login flow; otherwise the bamboo
				// exchange page opens in InformationWebView.
				if(!isLogin){
					KDUtils.startClearForLogin(ActivityHook.this);
				}else{
					Intent intent = new Intent(ActivityHook.this, InformationWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", MainFrameActivity.mBambooExchangeUrl);
					bundle.putString("noShare", "noShare");
					bundle.putString("type","梦三币换竹笋");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	//购买地图时间对话框
	private void showBuyMapTimeDialog(){
		// Builds a dialog from buy_hook_map_time whose two buttons and dismissal each only show a
		// toast.
		BuyMapTimeDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
		BuyMapTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.buy_hook_map_time, null);
		TextView tv_Name=(TextView)view.findViewById(R.id.buy_hook_map_time_name);
		TextView tv_Bamboo=(TextView)view.findViewById(R.id.buy_hook_map_time_bamboo);
		view.findViewById(R.id.buyHookGetBambooBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityHook.this, "购买竹笋", Toast.LENGTH_SHORT).show();
			}
		});
		
		view.findViewById(R.id.buyComfirmStartBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityHook.this, "确认", Toast.LENGTH_SHORT).show();
			}
		});
		tv_Name.setText("测试地图");
		BuyMapTimeDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Toast.makeText(ActivityHook.this, "Dismiss", Toast.LENGTH_SHORT).show();
			}
		});
		BuyMapTimeDialog.getWindow().setContentView(view);
		BuyMapTimeDialog.show();
	}
	
	//成就助手挂机完成
	private void showCheckInSuccess(){
		// CheckInSuccessDl is shared by this dialog, the cancel summary and the interrupt
		// confirmation, and each call replaces the field. Both the continue button and any
		// dismissal reset the level bar to 0, and the chest button also hides the key badge.
		CheckInSuccessDl = new Dialog(this, R.style.KDM3G_Dialog_dark);
		CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.activity_hook_finish_dg, null);
		TextView tv_name=(TextView)view.findViewById(R.id.activity_hook_finish_mapid_tx);
		TextView tv_count=(TextView)view.findViewById(R.id.activity_hook_finish_map_count_tx);
		TextView tv_left=(TextView)view.findViewById(R.id.activity_hook_finish_lefttime_tx); 
		TextView tv_key_num=(TextView)view.findViewById(R.id.activity_hook_finish_key_nums);
		LinearLayout ll_time_box=(LinearLayout)view.findViewById(R.id.activity_hook_finish_lefttime_box);
		TextView tv_tips=(TextView)view.findViewById(R.id.activity_bf_hook_finish_lefttime_tips);
		view.findViewById(R.id.activity_hook_finish_open_chest).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckInSuccessDl.dismiss();
				tvNoticeNew.setVisibility(View.GONE);
				Intent intent = new Intent(ActivityHook.this, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", NetResources.HookChest);
				bundle.putString("noShare", "noShare");
				bundle.putString("title", "成就助手宝箱");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		view.findViewById(R.id.activity_hook_finish_btn_goon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hookingPB.setProgress(0); //进度条归零，点击继续挂机
				CheckInSuccessDl.dismiss();
			}
		});
		
		tv_name.setText(hki.getMapName());
		tv_count.setText(hki.getCount()+"");     //轮次
		tv_key_num.setText(hki.getDropKey()+"");
		ll_time_box.setVisibility(View.VISIBLE);
		tv_left.setText(formatTime(hui.getTime()*60));  //剩余挂机时间
		tv_tips.setVisibility(View.GONE);
		CheckInSuccessDl.setOnDismissListener(new OnDismissListener() {//点击空白区域关闭对话框
			
			@Override
			public void onDismiss(DialogInterface dialog) { 
				hookingPB.setProgress(0);     //进度条归零
				CheckInSuccessDl.dismiss();   //关闭对话框
			}
		});
		CheckInSuccessDl.getWindow().setContentView(view);
		CheckInSuccessDl.show();
	}


	//成就助手取消后的提示框
	private void showCancelSuccess(){
		// The rounds shown are hookCount minus the count the server returned at checkout; the
		// remaining time comes from hui.
		CheckInSuccessDl = new Dialog(this, R.style.KDM3G_Dialog_dark);
		CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.activity_hook_finish_cancel_dg, null);
		LinearLayout ll_time_box=(LinearLayout)view.findViewById(R.id.activity_hook_cancel_lefttime_box);
		TextView tv_map_name=(TextView)view.findViewById(R.id.activity_hook_cancel_map_name_tx);
		TextView tv_count=(TextView)view.findViewById(R.id.activity_hook_cancel_count_tx);
		TextView tv_left=(TextView)view.findViewById(R.id.activity_hook_cancel_lefttime_tx); 
		view.findViewById(R.id.activity_hook_finish_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckInSuccessDl.dismiss();
			}
		});
		tv_map_name.setText(hki.getMapName());
		int count=hookCount-hki.getCount();
		hookingPB.setProgress(0);
		ll_time_box.setVisibility(View.VISIBLE);
		tv_count.setText(""+count);
		tv_left.setText(formatTime(hui.getTime()*60));
		CheckInSuccessDl.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				M3GLOG.logI(getClass().getName(), "CheckInSuccessDl.setOnDismiss", "cjj");
			}
		});
		CheckInSuccessDl.getWindow().setContentView(view);
		CheckInSuccessDl.show();
	}

	/**
	 * 关卡副本提示--未完成挂机，是否退出
	 */
	private void showcomfirmCancelDg(){
		// Unfinished rounds are the run's count minus hasDoCount; a count of 3 with 1 done says 2.
		// Confirming calls finishHooking, which interrupts the run.
		CheckInSuccessDl = new Dialog(this, R.style.KDM3G_Dialog_dark);
		CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		LayoutInflater inflater = LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.activity_hook_comfirm_alert, null);	
		TextView tv=(TextView)view.findViewById(R.id.activtiy_hook_comfirm_msg);
		tv.setText("您还未完成"+(hki.getCount()-hasDoCount)+"轮成就助手!未能获得所有奖励哦~");
		view.findViewById(R.id.activtiy_hook_comfirm_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishHooking();
				CheckInSuccessDl.dismiss();
			}
		});
		view.findViewById(R.id.activtiy_hook_comfirm_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckInSuccessDl.dismiss();
			}
		});
		CheckInSuccessDl.getWindow().setContentView(view);
		CheckInSuccessDl.show();
	}

	/**
	 * 战场--完成挂机(退出)
	 */
	private void showZcQuitHookingDg(){
		// Battlefield version of the interrupt prompt: unfinished rounds are zcHookRec's num minus
		// zcHasDoCount, and confirming calls quitZcHooking.
		final Dialog zcQuitDg=new Dialog(this,R.style.KDM3G_Dialog_dark);
		zcQuitDg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.activity_hook_comfirm_alert, null);	
		TextView tv=(TextView)view.findViewById(R.id.activtiy_hook_comfirm_msg);
		tv.setText("您还未完成"+(zcHookRec.getNum()-zcHasDoCount)+"轮成就助手!未能获得所有奖励哦~");
		view.findViewById(R.id.activtiy_hook_comfirm_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quitZcHooking();
				zcQuitDg.dismiss();
			}
		});
		view.findViewById(R.id.activtiy_hook_comfirm_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zcQuitDg.dismiss();
			}
		});
		zcQuitDg.getWindow().setContentView(view);
		zcQuitDg.show();
	}

	/**
	 * Passed to every waitingDlg.show call, so cancelling the waiting dialog closes the whole
	 * screen rather than just the request.
	 */
	private DialogInterface.OnCancelListener listenerClose=new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			ActivityHook.this.finish();
			waitingDlg.dismiss();
		}
	};

	/**
	 * 用户退出处理
	 */
	private void quit(){
		// Clears the login flag, disconnects the client server thread and nulls the static user
		// fields. Code that reads KDUserManager.user after this gets null.
		UserInfoPreference.setIsLogin(this, false);
		//以下代码为清除后台进程
		M3GService.getInstance().disconnectClientServerThread();
		KDUserManager.user=null;
		KDUserManager.loginUser=null;
	}
	/**
	 * 处理用户异地登陆过来的值
	 * @param msg
	 */
	private void relogin(String msg){
		// Shows the server's message, logs out, removes the main screen's Handler from
		// ManageHandler, and starts the login flow.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		quit();
		ManageHandler.removeHandler(MainActivity.class.getName()); //主Activity的handler从Map里删除		
		KDUtils.startClearForLogin(this);
	}
	/**
	 * 选择大区
	 */
	Dialog selTown=null;
	private void showTownSelect(){
		// The dialog object is created once and reused, but its content is rebuilt on every call.
		// Tapping an area posts CODE_9 with the list position.
		if(selTown==null){
			selTown=new Dialog(this);
			selTown.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View scv=inflater.inflate(R.layout.select_town_dialog, null);
		ImageView close=(ImageView)scv.findViewById(R.id.town_dialog_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selTown.dismiss();
			}
		});
		ListView listView=(ListView)scv.findViewById(R.id.town_dialog_list);
		listView.setAdapter(new AreaListAdapter(this,ClientData.getAreaList()));
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				Message msg=new Message();
				msg.what=CODE_9;
				Bundle b=new Bundle();
				b.putInt("index", arg2);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		selTown.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		selTown.getWindow().setContentView(scv);
		selTown.show();
	}
	/**
	 * 查询用户在该大区的角色昵称
	 * @param areaId
	 * @param uid
	 * @param index
	 */
	private void checkUserInf(String areaId,String uid,int index){
		// Builds the nickname query by replacing three placeholders with area id, uid and login
		// token. It stores the index in tempIndex for the callback, which sends the reply via
		// CODE_10 to changeAreaId.
		waitingDlg.show(listenerClose, false);
		GetJSONDataTask getInfoTask = new GetJSONDataTask();
		String url = "http://nick.game.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue".replace("acAreaValue", areaId).replace("acAccountValue", uid).replace("acTokenValue", KDUserManager.loginUser.getToken());
		getInfoTask.setRequestUrl(url);
		tempIndex=index;
		getInfoTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {

				Message msg=new Message();
				msg.what=CODE_10;
				Bundle b=new Bundle();
				b.putString("result", result);
				b.putInt("index", tempIndex);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		getInfoTask.start();
	}
	/**
	 * 更改用户默认区服
	 * @param index
	 * @param result
	 */
	private void changeAreaId(int index,String result){
		// An empty reply only toasts. Result 1 with a non-empty NickName asks for confirmation;
		// optString returns an empty string for a missing key, so the length check covers that
		// case too.
		waitingDlg.dismiss();
		if(result==null||result.length()==0){
			Toast.makeText(this, "绑定大区失败，请检查您的网络后再重试，谢谢！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj=new JSONObject(result);
			int rs=obj.getInt("result");
			String nickName = obj.optString("NickName");
			if(rs==1&&nickName!=null&&nickName.length()!=0){	
				areaindex=index;
				showComfirmDialog("大区："+ClientData.getAreaList().get(index).getName()+"，昵称："+nickName+"\n您确定绑定该大区么？");
			}else{	
				Toast.makeText(this, "您在大区("+ClientData.getAreaList().get(index).getName()+")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the confirm layout with the labels swapped: the view with the cancel id becomes the
	 * bind action, and the view with the confirm id cancels.
	 */
	private void showComfirmDialog(String msg){
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dg=inflater.inflate(R.layout.activity_hook_comfirm_alert, null);

		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));  //Dialog去除白边

		dialog.addContentView(dg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
		//要绑定的区服nick
		TextView tv_confirm=(TextView)dg.findViewById(R.id.activtiy_hook_comfirm_cancel);//绑定区服
		tv_confirm.setText("绑定");
		TextView tv=(TextView)dg.findViewById(R.id.activtiy_hook_comfirm_msg);//提示文字
		tv.setText(msg);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bandingArea();
				dialog.cancel();
				if(selTown!=null){
					selTown.dismiss();
				}
			}
		});

		TextView tv_cancel=(TextView)dg.findViewById(R.id.activtiy_hook_comfirm_confirm);//取消
		tv_cancel.setText("取消");
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(dg);
		dialog.show();
	}

	/**
	 * 绑定区服
	 * 这里操作完将重新加载数据
	 */
	private void bandingArea(){
		// Updates the area through the client server thread and, only when that reports success,
		// on the cached user. While online it reloads the level panel either way; with no thread
		// it only toasts.
		ClientServerThread cst = M3GService.getCsThread();
		if(cst!=null){
			if(cst.updateUserInfo(ParamCode.AREAID.number, ""+ClientData.getAreaList().get(areaindex).getId())){
				KDUserManager.user.setAreaId(ClientData.getAreaList().get(areaindex).getId());				
			}
			initData();//绑定后初始化界面
			gameInfoTx.setText(ClientData.getAreaNameById(KDUserManager.user.getAreaId()));
		}else{
			Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
		}
	}

	private static Random randGen = null;
	private static char[] numbersAndLetters = null;
	/**
	 * 生成指定长度的随机字符串
	 * @param length
	 * @return 长度小于1时返回null
	 */
	public static final String randomString(int length) {
		// On first use it lazily creates one static SecureRandom and alphabet shared by all
		// instances. It returns null for lengths below 1, and each character is drawn
		// independently.
		if (length < 1) {
			return null;
		}
		if (randGen == null) {
			randGen = new SecureRandom();
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
					.toCharArray();
		}
		char randBuffer[] = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
		}
		return new String(randBuffer);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit in the window flags, leaving every other
		// flag unchanged.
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
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);//结束画面
	}

	@Override
	public void finish() {
		// Every finish, including those from dialogs, goBack and listenerClose, plays the
		// slide-out exit animation.
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 传入一个Date，返回以秒为单位的时间戳
	 * @param date
	 * @return 以秒为单位的时间戳
	 */
	private int getSecondTimestamp(Date date){
		// Drops the last three digits of the millisecond value, the same as integer division by
		// 1000 for positive values; 12345678 ms gives 12345. A null date or a value under 1000 ms
		// gives 0.
		if (null == date) {
		    return 0;
		  }
		  String timestamp = String.valueOf(date.getTime());
		 int length = timestamp.length();
		 if (length > 3) {
		   return Integer.valueOf(timestamp.substring(0,length-3));
		 } else {  
		   return 0;
		 }  
	}

}
