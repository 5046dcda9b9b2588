/*
 * An Android screen for a barracks recruiting mini-game. On creation it binds and sizes the views,
 * posts a login request, and schedules three once-per-second timer tasks that stay idle until a
 * camp starts recruiting. Network callbacks and timer ticks are wrapped as Messages for mHandler,
 * so all parsing and view changes run on the main thread. A successful login triggers a user-info
 * request whose answer fills the header counters, the land plots and the camps. Camp state lives
 * in the static CAMPnSTATE fields, which are set by server responses and by the local countdown;
 * the click listener reads them to choose which operation to request.
 */
package com.dh.m3g.kdcamp;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the per-user counters derived from the last server answer, one recruit bean per camp, a
 * local clock per camp and the views for four camp slots.
 */
public class KDCMainActivity extends AppCompatActivity {
	private static final String TAG = "KDCMainActivity" ;

	/**
	 * Each value is passed to the bottom sheet's newInstance and is also used as that sheet's
	 * fragment-manager tag.
	 */
	public static final String KDCAMP_FRIENDS ="KDCAMP_FRIENDS";
	public static final String KDCAMP_MISSION ="KDCAMP_MISSION";
	public static final String KDCAMP_PROPS ="KDCAMP_PROPS";
	public static final String KDCAMP_EXCHANGE ="KDCAMP_EXCHANGE";


	/**
	 * Message codes for mHandler. Codes 1 to 3 carry a "result" string from a network task, and
	 * code 3 also carries campNo and operateType. Codes 4 to 7 are empty ticks sent by the timer
	 * tasks.
	 */
	private static final int MSG_INIT_LOAD = 1 ;
	private static final int MSG_MISSION_UPDATE = 2;
	private static final int MSG_RECRUIT_OPERATE = 3 ;
	private static final int MSG_CAMP1_TIMETASK = 4 ;
	private static final int MSG_CAMP2_TIMETASK = 5 ;
	private static final int MSG_CAMP3_TIMETASK = 6 ;
	private static final int MSG_CAMP4_TIMETASK = 7 ;


	/**
	 * Sent as the switch query parameter. In praseRecruitOperate the success resultCode for START,
	 * SUPPORT, GOLD and DONE equals the operation number (2, 3, 4, 5), while OPEN succeeds on 1.
	 */
	private static final int RECRUIT_OP_OPEN = 1 ; //开启兵营招募
	private static final int RECRUIT_OP_START = 2 ; //使用招募令开始招募
	private static final int RECRUIT_OP_SUPPORT = 3 ; //助力加速
	private static final int RECRUIT_OP_GOLD = 4 ; //使用点金道具
	private static final int RECRUIT_OP_DONE = 5 ; //收兵


	/**
	 * Compared with getBarracksNo() of each recruit entry and sent as the barrno parameter.
	 */
	private static final int CAMP1 = 1 ;
	private static final int CAMP2 = 2 ;
	private static final int CAMP3 = 3 ;
	private static final int CAMP4 = 4 ;

	/**
	 * 2 * 60 * 60 = 7200 seconds. This is the denominator of the countdown percent and the
	 * starting point of the remaining-time display.
	 */
	private static final int MAX_RECRUIT_TIME = 2*60*60 ; //最长招募时间2个小时

	/**
	 * These fields are static, so their values outlive a single activity instance. They are
	 * written by updateLand, updateAllCamps, praseRecruitOperate and the countdowns, and the click
	 * listener reads them.
	 */
	public static CampStatus CAMP1STATE = CampStatus.NONE ; //兵营1状态
	public static CampStatus CAMP2STATE = CampStatus.NONE ; //兵营2状态
	public static CampStatus CAMP3STATE = CampStatus.NONE ; //兵营3状态


	/**
	 * Starts at 1. updateMyInfo compares it with the level computed from experience to decide
	 * whether the land plots must be redrawn.
	 */
	private int myLevel = 1 ;
	/**
	 * Each counter is the server total minus the consumed amount, recomputed on every accepted
	 * user info. The public getters return them, and each is 0 before the first response.
	 */
	private int mySoldier ; //当前兵力数量
	private int myToken  ;//当前御令
	private int myRecruit ; //当前招募令数量
	private int mySupport ; //当前助力道具数量
	private int myTouchGold ; //当前点金道具数量


	/**
	 * A single Timer thread runs all camp tasks. onDestroy cancels it.
	 */
	private Timer progressTimer = new Timer() ;

	/**
	 * The camp 1 to 3 tasks are created and scheduled once in initTimer. After that they are
	 * switched on and off through timeCondition, not rescheduled.
	 */
	private Camp1TimerTask camp1TimerTask = null ;
	private Camp2TimerTask camp2TimerTask = null ;
	private Camp3TimerTask camp3TimerTask = null ;
	private Camp4TimerTask camp4TimerTask = null ;

	/**
	 * Local clocks, in seconds, compared with each bean's getStartTime. Each is seeded from
	 * KDCampUtils.ServerTime when its camp turns ONGOING and advanced by one per tick message.
	 */
	private long camp1CurrentTime = 0 ;
	private long camp2CurrentTime = 0 ;
	private long camp3CurrentTime= 0 ;
	
	private RoundImageView headIcon ;
	private StrokeTextView tvUserName ;
	private StrokeTextView tvUserExp ;
	private StrokeTextView tvUserLevel ;
	private StrokeTextView tvUserMorale;
	private StrokeTextView tvUserSoldier ;
	private StrokeTextView tvUserToken ;

	/**
	 * The last non-null user info passed to updateMyInfo. updateLand, updateAllCamps and
	 * praseRecruitOperate read it.
	 */
	private CampUserBean.UserInfoBean myUserInfo ;
	/**
	 * Recruit entries for barracks 1 to 3, picked out of myUserInfo's recruit list. The countdown
	 * reads getStartTime from them.
	 */
	private CampUserBean.UserInfoBean.RecruitListsBean mCamp1,mCamp2,mCamp3 ;


	private ImageView imgCamp1 ;
	private ImageView imgCamp2 ;
	private ImageView imgCamp3 ;
	private ImageView imgCamp4 ;


	private RelativeLayout camp1Box ;
	private RelativeLayout camp2Box ;
	private RelativeLayout camp3Box ;
	private RelativeLayout camp4Box ;
	private ImageView camp2Land ;
	private ImageView camp3Land ;
	private ImageView camp4Land ;
	private ImageView imgMengMeng ;
	private ConstraintLayout camp2 ;
	private ConstraintLayout camp3 ;
	private ConstraintLayout camp4 ;

	private TextView btnCamp1Action ;
	private TextView btnCamp2Action ;
	private TextView btnCamp3Action ;
	private TextView btnCamp4Action ;

	private ImageView btnCamp1ActionProps ;
	private ImageView btnCamp2ActionProps ;
	private ImageView btnCamp3ActionProps ;
	private ImageView btnCamp4ActionProps ;

	private RelativeLayout camp1ProgressBox ;
	private RelativeLayout camp2ProgressBox ;
	private RelativeLayout camp3ProgressBox ;
	private RelativeLayout camp4ProgressBox ;

	private ProgressBar camp1Progress ;
	private ProgressBar camp2Progress ;
	private ProgressBar camp3Progress ;
	private ProgressBar camp4Progress ;

	private TextView tvCamp1ProgressTime ;
	private TextView tvCamp2ProgressTime ;
	private TextView tvCamp3ProgressTime ;
	private TextView tvCamp4ProgressTime ;

	/**
	 * A new sheet is created on every click and stored here, replacing any earlier reference.
	 */
	private MissionBottomSheet missionBottomSheet  ;
	private PropsBottomSheet propsBottomSheet  ;
	private ExchangeBottomSheet exchangeBottomSheet ;
	private FriendsBottomSheet friendsBottomSheet ;

	/**
	 * Shown by initData and closed 600 ms after a successful user-info response. Cancelling it
	 * closes the activity.
	 */
	private M3GWaitingProgressDialog waitingDlg ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initUI creates waitingDlg, which initData shows, and initTimer starts
		// ticking only after the views that the ticks update have been bound.
		super.onCreate(savedInstanceState);
		// The enter animation paired with the exit animation in the overridden finish.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		setContentView(R.layout.activity_kdcamp);

		// FLAG_TRANSLUCENT_STATUS exists from KitKat on. When it is used, the top bar is pushed
		// down by the status bar height so it is not drawn under the bar.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			setTranslucentStatus(true);
			// 沉浸式状态栏
			setKitkatTopBar(findViewById(R.id.kdCamp_main_topBar_box));
		}

		initUI();
		
		initData();

		initTimer() ;

	}

	/**
	 * Binds every view, sizes the camp areas for the screen, fills the header from UserManager,
	 * wires the click listeners and creates the waiting dialog.
	 */
	private void initUI() {

		headIcon = (RoundImageView) findViewById(R.id.kdCamp_main_headIcon);
		tvUserName = (StrokeTextView) findViewById(R.id.kdCamp_main_name) ;
		tvUserExp = (StrokeTextView) findViewById(R.id.kdCamp_main_exp) ;
		tvUserLevel = (StrokeTextView)findViewById(R.id.kdcamp_main_userLv) ;
		tvUserMorale = (StrokeTextView) findViewById(R.id.kdCamp_main_morale);
		tvUserSoldier = (StrokeTextView)findViewById(R.id.kdCamp_main_soldier);
		tvUserToken = (StrokeTextView) findViewById(R.id.kdCamp_main_token) ;

		findViewById(R.id.kdCamp_main_exchange).setOnClickListener(mOnClickListener);
		findViewById(R.id.kdCamp_main_friends).setOnClickListener(mOnClickListener);
		findViewById(R.id.kdCamp_main_mission).setOnClickListener(mOnClickListener);
		findViewById(R.id.kdCamp_main_props).setOnClickListener(mOnClickListener);

		imgCamp1 = (ImageView)findViewById(R.id.kdcamp_camp_1_img) ;
		imgCamp2 = (ImageView)findViewById(R.id.kdcamp_camp_2_img) ;
		imgCamp3 = (ImageView)findViewById(R.id.kdcamp_camp_3_img) ;
		imgCamp4 = (ImageView)findViewById(R.id.kdcamp_camp_4_img) ;

		camp1Box = (RelativeLayout)findViewById(R.id.kdcamp_camp_1_box) ;
		camp2Box = (RelativeLayout)findViewById(R.id.kdcamp_camp_2_box);
		camp3Box = (RelativeLayout)findViewById(R.id.kdcamp_camp_3_box);
		camp4Box = (RelativeLayout)findViewById(R.id.kdcamp_camp_4_box) ;
		camp2Land = (ImageView)findViewById(R.id.kdcamp_camp_2_land) ;
		camp3Land = (ImageView)findViewById(R.id.kdcamp_camp_3_land) ;
		camp4Land = (ImageView)findViewById(R.id.kdcamp_camp_4_land) ;

		imgMengMeng = (ImageView)findViewById(R.id.kdcamp_main_mengmeng) ;
		camp2 = (ConstraintLayout)findViewById(R.id.kdcamp_camp_2) ;
		camp3 = (ConstraintLayout)findViewById(R.id.kdcamp_camp_3) ;
		camp4 = (ConstraintLayout)findViewById(R.id.kdcamp_camp_4) ;

		btnCamp1Action = (TextView)findViewById(R.id.kdcamp_camp_1_action_btn) ;
		btnCamp2Action = (TextView)findViewById(R.id.kdcamp_camp_2_action_btn) ;
		btnCamp3Action = (TextView)findViewById(R.id.kdcamp_camp_3_action_btn) ;
		btnCamp4Action = (TextView)findViewById(R.id.kdcamp_camp_4_action_btn) ;

		btnCamp1ActionProps = (ImageView) findViewById(R.id.kdcamp_camp_1_action_props_btn) ;
		btnCamp2ActionProps = (ImageView) findViewById(R.id.kdcamp_camp_2_action_props_btn) ;
		btnCamp3ActionProps = (ImageView) findViewById(R.id.kdcamp_camp_3_action_props_btn) ;
		btnCamp4ActionProps = (ImageView) findViewById(R.id.kdcamp_camp_4_action_props_btn) ;

		camp1ProgressBox = (RelativeLayout) findViewById(R.id.kdcamp_camp_1_progress_box) ;
		camp2ProgressBox = (RelativeLayout) findViewById(R.id.kdcamp_camp_2_progress_box) ;
		camp3ProgressBox = (RelativeLayout) findViewById(R.id.kdcamp_camp_3_progress_box) ;
		camp4ProgressBox = (RelativeLayout) findViewById(R.id.kdcamp_camp_4_progress_box) ;

		camp1Progress = (ProgressBar)findViewById(R.id.kdcamp_camp_1_progress) ;
		camp2Progress = (ProgressBar)findViewById(R.id.kdcamp_camp_2_progress) ;
		camp3Progress = (ProgressBar)findViewById(R.id.kdcamp_camp_3_progress) ;
		camp4Progress = (ProgressBar)findViewById(R.id.kdcamp_camp_4_progress) ;

		tvCamp1ProgressTime = (TextView) findViewById(R.id.kdcamp_camp_1_progress_time) ;
		tvCamp2ProgressTime = (TextView) findViewById(R.id.kdcamp_camp_2_progress_time) ;
		tvCamp3ProgressTime = (TextView) findViewById(R.id.kdcamp_camp_3_progress_time) ;
		tvCamp4ProgressTime = (TextView) findViewById(R.id.kdcamp_camp_4_progress_time) ;

		// Must run after the camp boxes, land plots and mascot image are bound, because it
		// rewrites their layout params.
		adjustCampSize() ;

		// The avatar and nickname are filled only when a user object exists; otherwise the
		// layout's defaults stay.
		if(UserManager.getUser() != null){
			GlideImageLoader.loadWithHolderNoAnimation(this, UserManager.getUser().getAvatar(), headIcon,
					R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
			tvUserName.setText(UserManager.getUser().getNick());
		}

		// Goes through the overridden finish, so the slide-out animation plays.
		findViewById(R.id.kdCamp_main_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.kdCamp_main_faq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KDCMainActivity.this,KDCFAQActivity.class));
			}
		});

		btnCamp1Action.setOnClickListener(mOnClickListener);
		btnCamp2Action.setOnClickListener(mOnClickListener);
		btnCamp3Action.setOnClickListener(mOnClickListener);
		btnCamp4Action.setOnClickListener(mOnClickListener);
		btnCamp1ActionProps.setOnClickListener(mOnClickListener);
		btnCamp2ActionProps.setOnClickListener(mOnClickListener);
		btnCamp3ActionProps.setOnClickListener(mOnClickListener);
		btnCamp4ActionProps.setOnClickListener(mOnClickListener);

		// The land plots share the click listener but start unclickable. updateLand enables camp
		// 2's plot from level 2 and camp 3's plot from level 15.
		camp2Land.setOnClickListener(mOnClickListener);
		camp2Land.setClickable(false);
		camp3Land.setOnClickListener(mOnClickListener);
		camp3Land.setClickable(false);

		// initData depends on this dialog existing, so this line must stay ahead of the initData
		// call in onCreate.
		waitingDlg = new M3GWaitingProgressDialog(this) ;




	}




	/**
	 * 初始化登录
	 */
	public void initData() {

		// A form-encoded body made of the logged-in user id and the user's server area id. It
		// assumes UserManager.loginUser and UserManager.user are both set when the screen opens.
		String postData = "userid=" + UserManager.loginUser.getUid()  //当前用户id
				+ "&areaid=" + UserManager.user.getAreaId();  //前用户登录的服区id

		// The callback does not touch views. It packs the raw response into an MSG_INIT_LOAD
		// message so praseInitLoad runs on mHandler's thread.
		PostKDCRequestTask task = new PostKDCRequestTask() ;
		String url = "http://www.game.example/minigame/ajax/CommonHander.ashx?action=login" ;
		task.setRequestUrl(url);
		task.setPostData(postData);
		M3GLOG.logW(TAG,"初始化登录POST：url="+url +"\n postData="+postData);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message() ;
				msg.what = MSG_INIT_LOAD;
				Bundle b = new Bundle() ;
				b.putString("result",result);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		task.start();

		// Shown after the request starts. Cancelling the dialog runs listenerClose, which leaves
		// the screen.
		waitingDlg.show(listenerClose,false);

	}

	/**
	 * Finishes the activity first, then dismisses the dialog, so cancelling during loading closes
	 * the whole screen.
	 */
	private DialogInterface.OnCancelListener listenerClose = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
			waitingDlg.dismiss();
		}
	};

	/**
	 * Reuses existing tasks and resets their flags to false so they tick silently. A
	 * java.util.Timer throws IllegalStateException for a task that was already scheduled, so this
	 * must run only once per activity.
	 */
	private void initTimer() {
		if (camp1TimerTask == null) {
			camp1TimerTask = new Camp1TimerTask() ;
		}
		camp1TimerTask.timeCondition = false;

		if (camp2TimerTask == null) {
			camp2TimerTask = new Camp2TimerTask() ;
		}
		camp2TimerTask.timeCondition = false;

		if (camp3TimerTask == null) {
			camp3TimerTask = new Camp3TimerTask() ;
		}
		camp3TimerTask.timeCondition = false;

		// Fixed-rate scheduling with a 1 ms delay and a 1000 ms period. After a stall, missed runs
		// are made up in a burst, and each run still advances the local clock by one second.
		progressTimer.scheduleAtFixedRate(camp1TimerTask,1,1000);
		progressTimer.scheduleAtFixedRate(camp2TimerTask,1,1000);
		progressTimer.scheduleAtFixedRate(camp3TimerTask,1,1000);
	}

	/**
	 * Dispatches on the clicked view's id. For the camp buttons the action also depends on that
	 * camp's current state, and states not listed in a case do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				// Only READY (start recruiting) and DONE (collect troops) react; NONE and ONGOING
				// clicks are ignored.
				case R.id.kdcamp_camp_1_action_btn: //兵营1_招募或收兵
					switch (CAMP1STATE){
						case READY:
							// myRecruit comes from the last updateMyInfo. With no recruit orders,
							// the props sheet opens with a toast shown 130 dp above the bottom
							// instead of a request.
							if(myRecruit < 1){
								propsBottomSheet = PropsBottomSheet.newInstance(KDCAMP_PROPS);
								propsBottomSheet.show(getSupportFragmentManager(),KDCAMP_PROPS);
								Toast toast = Toast.makeText(KDCMainActivity.this,"招募令不足，立即兑换",Toast.LENGTH_SHORT) ;
								toast.setGravity(Gravity.BOTTOM,0,KDUtil.dp2px(KDCMainActivity.this,130));
								toast.show();
							}else{
								requestRecruitOperate(CAMP1,RECRUIT_OP_START);
							}
							break;
						case DONE:
							requestRecruitOperate(CAMP1,RECRUIT_OP_DONE);
							break;
					}
					break;
				// DONE requests the gold card and ONGOING requests the support speed-up. The card
				// counts are not checked here, so the server's resultCode decides the outcome.
				case R.id.kdcamp_camp_1_action_props_btn: //兵营1_点金or助力
					switch (CAMP1STATE){
						case DONE:
							requestRecruitOperate(CAMP1,RECRUIT_OP_GOLD);
							//使用点金道具
							break;
						case ONGOING:
							requestRecruitOperate(CAMP1,RECRUIT_OP_SUPPORT);
							break;
					}
					break;
				// Reached only after updateLand made the plot clickable, which needs level 2 or
				// higher.
				case R.id.kdcamp_camp_2_land: //新兵营二开港
					requestRecruitOperate(CAMP2,RECRUIT_OP_OPEN);
					break;
				case R.id.kdcamp_camp_2_action_btn: //兵营2_招募
					switch (CAMP2STATE){
						case READY:
							if(myRecruit < 1){
								propsBottomSheet = PropsBottomSheet.newInstance(KDCAMP_PROPS);
								propsBottomSheet.show(getSupportFragmentManager(),KDCAMP_PROPS);
								Toast toast = Toast.makeText(KDCMainActivity.this,"招募令不足，立即兑换",Toast.LENGTH_SHORT) ;
								toast.setGravity(Gravity.BOTTOM,0,KDUtil.dp2px(KDCMainActivity.this,130));
								toast.show();
							}else{
								requestRecruitOperate(CAMP2,RECRUIT_OP_START);
							}
							break;
						case DONE:
							requestRecruitOperate(CAMP2,RECRUIT_OP_DONE);
							break;
					}
					break;
				case R.id.kdcamp_camp_2_action_props_btn: //兵营2_点金或助力
					switch (CAMP2STATE){
						case DONE:
							requestRecruitOperate(CAMP2,RECRUIT_OP_GOLD);
							break;
						case ONGOING:
							requestRecruitOperate(CAMP2,RECRUIT_OP_SUPPORT);
							break;
					}
					break;
				// Reached only after updateLand made the plot clickable, which needs level 15 or
				// higher.
				case R.id.kdcamp_camp_3_land: //新兵营三开港
					requestRecruitOperate(CAMP3,RECRUIT_OP_OPEN);
					break;
				case R.id.kdcamp_camp_3_action_btn: //兵营三_招募或收兵
					switch (CAMP3STATE){
						case READY:
							if(myRecruit < 1){
								propsBottomSheet = PropsBottomSheet.newInstance(KDCAMP_PROPS);
								propsBottomSheet.show(getSupportFragmentManager(),KDCAMP_PROPS);
								Toast toast = Toast.makeText(KDCMainActivity.this,"招募令不足，立即兑换",Toast.LENGTH_SHORT) ;
								toast.setGravity(Gravity.BOTTOM,0,KDUtil.dp2px(KDCMainActivity.this,130));
								toast.show();
							}else{
								requestRecruitOperate(CAMP3,RECRUIT_OP_START);
							}
							break;
						case DONE:
							requestRecruitOperate(CAMP3,RECRUIT_OP_DONE);
							break;
					}
					break;
				case R.id.kdcamp_camp_3_action_props_btn: //兵营3_点金或助力
					switch (CAMP3STATE){
						case DONE:
							requestRecruitOperate(CAMP3,RECRUIT_OP_GOLD);
							break;
						case ONGOING:
							requestRecruitOperate(CAMP3,RECRUIT_OP_SUPPORT);
							break;
					}
					break;
				// The four header buttons each open a new bottom sheet tagged with its constant.
				case R.id.kdCamp_main_exchange:
					exchangeBottomSheet = ExchangeBottomSheet.newInstance(KDCAMP_EXCHANGE);
					exchangeBottomSheet.show(getSupportFragmentManager(),KDCAMP_EXCHANGE);
					break;
				case R.id.kdCamp_main_friends:
					friendsBottomSheet = FriendsBottomSheet.newInstance(KDCAMP_FRIENDS);
					friendsBottomSheet.show(getSupportFragmentManager(),KDCAMP_FRIENDS);
					break;
				case R.id.kdCamp_main_mission:
					missionBottomSheet = MissionBottomSheet.newInstance(KDCAMP_MISSION);
					missionBottomSheet.show(getSupportFragmentManager(), KDCAMP_MISSION);
					break;
				case R.id.kdCamp_main_props:
					propsBottomSheet = PropsBottomSheet.newInstance(KDCAMP_PROPS);
					propsBottomSheet.show(getSupportFragmentManager(),KDCAMP_PROPS);
					break;
			}
		}
	};

	/**
	 * UERINFO
	 * @param userInfo
	 */
	public void updateMyInfo(CampUserBean.UserInfoBean userInfo,boolean isSrcReflsh){
		// A null userInfo is ignored, so every counter keeps its previous value.
		if(userInfo != null){
			try {
				// Stored first so updateLand, called further down, reads the new barracks status.
				// Each counter below is total minus consumed; for example, 500 reservists with 120
				// used gives 380.
				myUserInfo = userInfo ;

				//士兵
				mySoldier = myUserInfo.getReservists() - myUserInfo.getMinusReservists();
				//御令
				myToken = myUserInfo.getAppToken() - myUserInfo.getMinusToken();
				//招募令
				myRecruit = myUserInfo.getRecruitNum() - myUserInfo.getMinusRecruit();
				//助力道具
				mySupport = myUserInfo.getSuppCardNum() - myUserInfo.getMinusSuppCard();
				//点金道具
				myTouchGold = myUserInfo.getGoldCardNum() - myUserInfo.getMinusGlodCard();
				//等级
				int myNewLevel = getLevel(myUserInfo.getExperience());

				// A full refresh always adopts the new level and redraws the land. Otherwise the
				// land is redrawn only when the level changes to exactly 2 or 15, the unlock
				// levels checked in updateLand. For example, 1 to 2 redraws, while 2 to 3 only
				// updates myLevel.
				if(isSrcReflsh){
					myLevel = myNewLevel ;
					//更新土地
					updateLand() ;
				}else{
					if(myLevel != myNewLevel){
						if(myNewLevel == 2 || myNewLevel == 15) {
							myLevel = myNewLevel ;
							//更新土地
							updateLand() ;
						}else{
							myLevel = myNewLevel ;
						}
					}else{
						myLevel = myNewLevel ;
					}
				}

				// Shows the level as "LV." followed by the number.
				tvUserLevel.setText("LV."+myLevel);
				//等级条
				String levelInfo = getUserLevelExp(myLevel,myUserInfo.getExperience()) ;
				// Shows the text from getUserLevelExp, the experience gained inside the current
				// level over the span to the next level.
				tvUserExp.setText(levelInfo);

				//更新信息
				if(mySoldier < 0) mySoldier = 0 ;
				// Negative soldier counts were clamped to 0 just above. Counts over 10000 are
				// divided as a double and shown with the 万 unit, so 12345 becomes "1.2345万", while
				// 10000 itself prints as "10000".
				if(mySoldier > 10000){
					//兵力
					double msSoldier = mySoldier/(double)10000 ;
					tvUserSoldier.setText(msSoldier+"万");
				}else{
					tvUserSoldier.setText(mySoldier+"");
				}

				//御令
				tvUserToken.setText(myToken+"");
			} catch (Exception e) {
				// Any failure is logged, and the fields assigned before it keep their new values.
				e.printStackTrace();
				M3GLOG.logE(TAG,"updateMyInfo异常~");
			}
		}
	}

	/**
	 * 更新土地
	 */
	private void updateLand(){
		// Reads the barracks status as a comma-separated list with one code per camp, mapped
		// through getLandStatus.
		if(myUserInfo != null) {
			String ldInfo = myUserInfo.getBarracksStatus(); // "0,1,0,0"
			// A null or empty status leaves the camp states and the plots as they are.
			if(ldInfo == null || ldInfo.isEmpty()){
				return ;
			}

			String[] lands = ldInfo.split(",");
			// Only 1 to 4 entries are accepted, and a missing entry counts as NONE. For example,
			// "1,2" gives camp 1 READY, camp 2 ONGOING and camp 3 NONE. Camp 4's entry is not
			// read.
			if(lands != null && lands.length > 0 && lands.length <= 4){
				 CAMP1STATE = getLandStatus(lands[0]) ;
				 CAMP2STATE = getLandStatus(lands.length > 1 ? lands[1] : null) ;
				 CAMP3STATE = getLandStatus(lands.length > 2 ? lands[2] : null) ;

				 //布局
				 if(CAMP2STATE == CampStatus.NONE){
					 // An unopened camp 2 shows its land plot: unlock art and clickable at level 2
					 // or more, lock art below that.
					 camp2Land.setVisibility(View.VISIBLE);
					 if(myLevel >= 2){
						 camp2Land.setBackgroundResource(R.mipmap.kdcamp_camp_2_land_unlock);
						 camp2Land.setClickable(true);
					 }else{
						 camp2Land.setBackgroundResource(R.mipmap.kdcamp_camp_2_land_lock);
					 }

				 }else{
					 // An opened camp 2 swaps the plot for the camp container.
					 camp2Land.setVisibility(View.GONE);
					 camp2.setVisibility(View.VISIBLE);
				 }

				// Same rules as camp 2, with the unlock level at 15.
				if(CAMP3STATE == CampStatus.NONE){
					camp3Land.setVisibility(View.VISIBLE);
					if(myLevel >= 15){
						camp3Land.setBackgroundResource(R.mipmap.kdcamp_camp_3_land_unlock);
						camp3Land.setClickable(true);
					}else{
						camp3Land.setBackgroundResource(R.mipmap.kdcamp_camp_3_land_lock);
					}

				}else{
					camp3Land.setVisibility(View.GONE);
					camp3.setVisibility(View.VISIBLE);
				}


			}

		}
	}

	/**
	 * 更新所有兵营
	 */
	private void updateAllCamps(){
		// Each recruit entry's barracks number chooses the camp it fills. Its recruit status
		// overrides the state set from the land codes, and the matching updateCamp call redraws
		// that camp. With an empty list nothing changes; entries for other numbers are skipped,
		// and a later duplicate replaces an earlier one.
		if(myUserInfo != null){
			if(myUserInfo.getRecruitLists() != null && myUserInfo.getRecruitLists().size() >= 1){
				for(CampUserBean.UserInfoBean.RecruitListsBean bean :myUserInfo.getRecruitLists()){
					switch (bean.getBarracksNo()){
						case CAMP1:
							mCamp1 = bean ;
							CAMP1STATE = getRecruitStatus(mCamp1.getRecruitStatus());
							updateCamp1(mCamp1);
							break;
						case CAMP2:
							mCamp2 = bean ;
							CAMP2STATE = getRecruitStatus(mCamp2.getRecruitStatus()) ;
							updateCamp2(mCamp2);
							break;
						case CAMP3:
							mCamp3 = bean ;
							CAMP3STATE = getRecruitStatus(mCamp3.getRecruitStatus()) ;
							updateCamp3(mCamp3);
							break;
					}
				}
			}
		}
	}

	/**
	 * 更新兵营1
	 * @param bean
	 */
	private void updateCamp1(CampUserBean.UserInfoBean.RecruitListsBean bean){
		// A null bean changes nothing. NONE and READY share the idle look: recruit label, no props
		// button, and an empty bar and time.
		if(bean != null){
			switch (CAMP1STATE){
				case READY:
				case NONE:
					//营帐
					imgCamp1.setBackgroundResource(R.mipmap.kdcamp_tent_off);

					//招募事件按钮
					btnCamp1Action.setText(R.string.kdcamp_camp_action_recruit);
					//道具
					btnCamp1ActionProps.setVisibility(View.INVISIBLE);
					//进度条
					camp1ProgressBox.setVisibility(View.GONE);
					camp1Progress.setProgress(0);
					//时间
					tvCamp1ProgressTime.setText("00:00:00");
					break;
				// Finished recruiting: collect label, gold-card props button, full bar and full
				// time. The tick flag is turned off so the countdown stops.
				case DONE:
					//营帐
					imgCamp1.setBackgroundResource(R.mipmap.kdcamp_tent_off);

					btnCamp1Action.setText(R.string.kdcamp_camp_action_recruit_done);
					btnCamp1ActionProps.setVisibility(View.VISIBLE);
					btnCamp1ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_gold);

					camp1ProgressBox.setVisibility(View.GONE);
					//进度条
					camp1Progress.setProgress(100);
					//时间
					tvCamp1ProgressTime.setText("02:00:00");

					closeCamp1TimeTask();

					break;
				// Recruiting: the tent turns on and the support props button shows. The local
				// clock is seeded from server time before ticking starts, so the first tick
				// measures from the server's clock.
				case ONGOING:
					//营帐
					imgCamp1.setBackgroundResource(R.mipmap.kdcamp_tent_on);

					//道具
					btnCamp1ActionProps.setVisibility(View.VISIBLE);
					btnCamp1ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_support);
					camp1ProgressBox.setVisibility(View.VISIBLE);

					camp1CurrentTime = KDCampUtils.ServerTime ;
					startCamp1TimeTask() ;

					break;
			}
		}
	}


	/**
	 * 更新兵营2
	 */
	private void updateCamp2(CampUserBean.UserInfoBean.RecruitListsBean bean){
		// Same rendering as camp 1 for barracks 2, except the progress box is hidden with
		// INVISIBLE, so it keeps its space.
		if(bean != null){
			switch (CAMP2STATE){
				case READY:
				case NONE:
					imgCamp2.setBackgroundResource(R.mipmap.kdcamp_tent_off);
					//招募事件按钮
					btnCamp2Action.setText(R.string.kdcamp_camp_action_recruit);
					//道具
					btnCamp2ActionProps.setVisibility(View.INVISIBLE);
					camp2ProgressBox.setVisibility(View.INVISIBLE);
					camp2Progress.setProgress(0);
					tvCamp2ProgressTime.setText("00:00:00");
					break;
				case DONE:
					//营帐
					imgCamp2.setBackgroundResource(R.mipmap.kdcamp_tent_off);

					btnCamp2Action.setText(R.string.kdcamp_camp_action_recruit_done);
					btnCamp2ActionProps.setVisibility(View.VISIBLE);
					btnCamp2ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_gold);
					camp2ProgressBox.setVisibility(View.INVISIBLE);
					//进度条
					camp2Progress.setProgress(100);
					//时间
					tvCamp2ProgressTime.setText("02:00:00");

					closeCamp2TimeTask();

					break;
				case ONGOING:
					//营帐
					imgCamp2.setBackgroundResource(R.mipmap.kdcamp_tent_on);
					//道具
					btnCamp2ActionProps.setVisibility(View.VISIBLE);
					btnCamp2ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_support);
					camp2ProgressBox.setVisibility(View.VISIBLE);

					camp2CurrentTime = KDCampUtils.ServerTime ;
					startCamp2TimeTask() ;
					break;
			}
		}
	}

	/**
	 * 更新兵营3
	 */
	private void updateCamp3(CampUserBean.UserInfoBean.RecruitListsBean bean){
		// Same rendering as camp 2 for barracks 3.
		if(bean != null){
			switch (CAMP3STATE){
				case READY:
				case NONE:
					imgCamp3.setBackgroundResource(R.mipmap.kdcamp_tent_off);
					//招募事件按钮
					btnCamp3Action.setText(R.string.kdcamp_camp_action_recruit);
					//道具
					btnCamp3ActionProps.setVisibility(View.INVISIBLE);

					camp3ProgressBox.setVisibility(View.INVISIBLE);
					camp3Progress.setProgress(0);
					tvCamp3ProgressTime.setText("00:00:00");
					break;
				case DONE:
					//营帐
					imgCamp3.setBackgroundResource(R.mipmap.kdcamp_tent_off);

					//招募事件按钮
					btnCamp3Action.setText(R.string.kdcamp_camp_action_recruit_done);
					//道具
					btnCamp3ActionProps.setVisibility(View.VISIBLE);
					btnCamp3ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_gold);

					camp3ProgressBox.setVisibility(View.INVISIBLE);
					//进度条
					camp3Progress.setProgress(100);
					//时间
					tvCamp3ProgressTime.setText("02:00:00");

					closeCamp3TimeTask();

					break;
				case ONGOING:
					//营帐
					imgCamp3.setBackgroundResource(R.mipmap.kdcamp_tent_on);

					//道具
					btnCamp3ActionProps.setVisibility(View.VISIBLE);
					btnCamp3ActionProps.setBackgroundResource(R.mipmap.kdcamp_camp_action_support);

					camp3ProgressBox.setVisibility(View.VISIBLE);

					// The local clock is seeded from server time before the camp 3 tick flag is
					// switched on.
					camp3CurrentTime = KDCampUtils.ServerTime ;
					startCamp3TimeTask() ;
					break;
			}
		}
	}

	/**
	 * 更新兵营4
	 */
	private void updateCamp4(CampUserBean.UserInfoBean.RecruitListsBean bean){

	}

	/**
	 * Maps a land code: "1" to READY, "2" to ONGOING, and "0", null, empty or any other text to
	 * NONE. Land codes never produce DONE, so a finished camp is only recognised from the recruit
	 * list or the countdown.
	 */
	private com.dh.m3g.kdcamp.CampStatus getLandStatus(String status){
		if(status == null || status.isEmpty()) return CampStatus.NONE ;
		if("0".equals(status)){
			return CampStatus.NONE ;
		}else if("1".equals(status)){
			return CampStatus.READY ;
		}else if("2".equals(status)){
			return CampStatus.ONGOING ;
		}
		return CampStatus.NONE ;
	}

	/**
	 * 招募状态 （0-未招募;1-招募中;2-招募完成，等待收兵）
	 *
	 */
	private CampStatus getRecruitStatus(int status){
		if(status == 0){
			return CampStatus.READY ;
		}else if(status == 1){
			return CampStatus.ONGOING ;
		}else if(status == 2){
			return CampStatus.DONE ;
		}

		// Any status other than 0, 1 or 2 is treated as READY.
		return CampStatus.READY ;
	}

	/**
	 * 获取该区服任务
	 */
	private void requestM3GameMission(){
		// Requests the user info, including barracks status and recruit list. In this file only a
		// successful login calls it, and its result reaches praseMissionUpdate through
		// MSG_MISSION_UPDATE.
		GetKDCRequestTask task = new GetKDCRequestTask() ;
		String url = "http://www.game.example/minigame/ajax/CommonHander.ashx?action=daily" ;
		task.setRequestUrl(url);
		M3GLOG.logW(TAG,"刷新游戏任务GET：url="+url);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message() ;
				msg.what = MSG_MISSION_UPDATE;
				Bundle b = new Bundle() ;
				b.putString("result",result);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		task.start();
	}

	/**
	 * 军营操作
	 */
	private void requestRecruitOperate(final int campNo, final int operateType){
		// This base URL is kept only when campNo is not 1 to 3. In that case no request is sent
		// and only the log line below runs.
		String url = "http://www.game.example/minigame/ajax/RecruitHander.ashx?action=operator";
		switch (campNo){
			case CAMP1:
				// Adds the camp number and the operation as query parameters; for example, camp 2
				// with support gives "&barrno=2&switch=3". The callback echoes campNo and
				// operateType so the handler knows which request the answer belongs to.
				url = "http://www.game.example/minigame/ajax/RecruitHander.ashx?action=operator" + "&barrno=1&switch="+operateType;
				GetKDCRequestTask task1 = new GetKDCRequestTask() ;
				task1.setRequestUrl(url);
				task1.setTaskCallBack(new TaskCallBack() {
					@Override
					public void callBackResult(String result) {
						Message msg = new Message() ;
						msg.what = MSG_RECRUIT_OPERATE;
						Bundle b = new Bundle() ;
						b.putString("result",result);
						b.putInt("campNo",campNo);
						b.putInt("operateType",operateType);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				});
				task1.start();

				break;
			case CAMP2:
				// Same request for barracks 2.
				url = "http://www.game.example/minigame/ajax/RecruitHander.ashx?action=operator" + "&barrno=2&switch="+operateType;
				GetKDCRequestTask task2 = new GetKDCRequestTask() ;
				task2.setRequestUrl(url);
				task2.setTaskCallBack(new TaskCallBack() {
					@Override
					public void callBackResult(String result) {
						Message msg = new Message() ;
						msg.what = MSG_RECRUIT_OPERATE;
						Bundle b = new Bundle() ;
						b.putString("result",result);
						b.putInt("campNo",campNo);
						b.putInt("operateType",operateType);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				});
				task2.start();
				break;
			case CAMP3:
				// Same request for barracks 3.
				url = "http://www.game.example/minigame/ajax/RecruitHander.ashx?action=operator" + "&barrno=3&switch="+operateType;
				GetKDCRequestTask task3 = new GetKDCRequestTask() ;
				task3.setRequestUrl(url);
				task3.setTaskCallBack(new TaskCallBack() {
					@Override
					public void callBackResult(String result) {
						Message msg = new Message() ;
						msg.what = MSG_RECRUIT_OPERATE;
						Bundle b = new Bundle() ;
						b.putString("result",result);
						b.putInt("campNo",campNo);
						b.putInt("operateType",operateType);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				});
				task3.start();
				break;
		}
		// Logged after the task starts, with the URL actually used.
		M3GLOG.logW(TAG,"军营操作GET：url="+url);
	}



	/**
	 * Created as a field initializer during activity construction on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler(){

		// Reused by each case and meaningful only while one message is handled.
		private String result ;

		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			switch (msg.what){
				case MSG_INIT_LOAD:
					result = b.getString("result");
					M3GLOG.logW(TAG,"MSG_INIT_LOAD:接口返回：result="+result);
					praseInitLoad(result);
					break;
				case MSG_MISSION_UPDATE:
					result = b.getString("result");
					M3GLOG.logW(TAG,"MSG_MISSION_UPDATE:接口返回：result="+result);
					praseMissionUpdate(result);

					// Records a Umeng analytics event for every user-info response, whatever its
					// resultCode.
					MobclickAgent.onEvent(KDCMainActivity.this,"kdCampGame");
					break;
				case MSG_RECRUIT_OPERATE:
					result = b.getString("result");
					// campNo and operateType are the values bound into the request's callback.
					if(b != null){
						int campNo = b.getInt("campNo");
						int operateType = b.getInt("operateType");
						M3GLOG.logW(TAG,"MSG_RECRUIT_OPERATE:接口返回：campNo="+campNo
								+ ",operateType="+operateType +"\nresult="+result);
						praseRecruitOperate(campNo,operateType,result);
					}

					break;
				// Timer ticks carry no data; each one advances the matching camp's countdown by
				// one second.
				case MSG_CAMP1_TIMETASK:
					camp1CountingProgress();

					break;
				case MSG_CAMP2_TIMETASK:

					camp2CountingProgress();

					break;
				case MSG_CAMP3_TIMETASK:

					camp3CountingProgress();

					break;
			}
		}
	};

	/**
	 * 处理登录接口返回信息
	 * @param result
	 */
	private void praseInitLoad(String result){
		// Only resultCode 1 moves on to the user-info request. Any other code shows a failure
		// toast and leaves the waiting dialog up until the user cancels it.
		try {
			Gson gson = new Gson() ;
			// A null result makes Gson return null, and malformed JSON throws. Both cases end in
			// the catch below.
			CampUserBean response = gson.fromJson(result,CampUserBean.class);
			int resultCode = response.getResultCode();
			switch (resultCode){
				case 1:
					M3GLOG.logD(TAG,"初始化登录resultCode=1，登录成功");
					requestM3GameMission() ;

					break;
				default:
					M3GLOG.logW(TAG,"初始化登录失败resultCode='"+resultCode);
					Toast.makeText(KDCMainActivity.this,"账户初始化失败，请重试!",Toast.LENGTH_SHORT).show();
					break;
			}
		} catch (Exception e) {
			// Parse failures show a connection failure toast.
			e.printStackTrace();
			Toast.makeText(KDCMainActivity.this,"连接服务失败，请重试!",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Codes 1 and -1 are both handled as success. On success the user info, land and camps are
	 * redrawn, and the waiting dialog is dismissed 600 ms later. Code 88 runs initData again,
	 * which shows the dialog again. Other codes show getResultInfo, and parse failures show a
	 * connection failure toast while the dialog stays until it is cancelled.
	 */
	private void praseMissionUpdate(String result){
		try {
			Gson gson = new Gson() ;
			CampUserBean response = gson.fromJson(result,CampUserBean.class);
			int resultCode = response.getResultCode();
			switch (resultCode){
				case 1:
				case -1:
					M3GLOG.logD(TAG,"刷新任务接口resultCode=1，刷新成功");
					// Passing true forces the level and land to be redrawn. updateAllCamps runs
					// last so states from the recruit list override those taken from the land
					// codes.
					updateMyInfo(response.getUserInfo(),true) ;
					updateLand();
					updateAllCamps();

					// The Handler is created on the main thread here, so the dismiss runs there
					// 600 ms after the camps are drawn.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							waitingDlg.dismiss();
						}
					},600) ;

					break;
				case 88:
					//重新登录
					M3GLOG.logW(TAG,"任务领取resultCode=88，重新登录");
					// initData posts a new login and shows the waiting dialog again.
					initData() ;
					break;
				default:
					Toast.makeText(KDCMainActivity.this,response.getResultInfo()+"",Toast.LENGTH_SHORT).show();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(KDCMainActivity.this,"连接服务失败，请重试!",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Selects by camp, then by operation. On success it adopts the returned user info without a
	 * full land refresh, sets the new state, picks that camp's bean from the fresh recruit list
	 * and redraws the camp. Code 88 logs in again through initData with a failure toast, and other
	 * codes show the server's result info.
	 */
	private void praseRecruitOperate(int campNo,int operateType,String result){
		try {
			Gson gson = new Gson() ;
			CampUserBean response = gson.fromJson(result,CampUserBean.class);
			int resultCode = response.getResultCode();
			switch (campNo){
				case CAMP1:
					switch (operateType){
						// Camp 1 has no land plot in the click listener, so there is nothing to
						// handle.
						case RECRUIT_OP_OPEN:
							break;
						case RECRUIT_OP_START: //兵营1_开抢
							// Start succeeds with 2. The state is set before the redraw so
							// updateCamp1 seeds the clock and starts ticking.
							if(resultCode == 2){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								CAMP1STATE = CampStatus.ONGOING ;

								// With no user info or an empty recruit list it returns before
								// redrawing, so the camp keeps its old look until the next full
								// refresh.
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								// The last entry for barracks 1 wins. If none matches, mCamp1
								// keeps its previous bean.
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP1){
										mCamp1 = bean ;
									}
								}
								updateCamp1(mCamp1);

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						case RECRUIT_OP_SUPPORT: //兵营1_助力加速
							// Support succeeds with 3. The props button is hidden and the state
							// becomes DONE, so the redraw turns ticking off.
							if(resultCode == 3){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								btnCamp1ActionProps.setVisibility(View.INVISIBLE);
								CAMP1STATE = CampStatus.DONE ;

								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP1){
										mCamp1 = bean ;
									}
								}
								updateCamp1(mCamp1);


							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						case RECRUIT_OP_GOLD: //兵营1_点金
							// Gold succeeds with 4. Only the counters and the props button change;
							// the camp state and its view stay as they were.
							if(resultCode == 4){
								updateMyInfo(response.getUserInfo(),false);
								btnCamp1ActionProps.setVisibility(View.INVISIBLE);

								//获取兵力
								Toast.makeText(KDCMainActivity.this,"使用成功",Toast.LENGTH_SHORT).show();
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						case RECRUIT_OP_DONE: //兵营1_收兵
							// Collect succeeds with 5. The camp returns to READY, so the redraw
							// shows the idle look.
							if(resultCode == 5){
								//刷新
								updateMyInfo(response.getUserInfo(),false);

								CAMP1STATE = CampStatus.READY ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP1){
										mCamp1 = bean ;
									}
								}

								updateCamp1(mCamp1);

								// A non-empty getItem means the collect also granted a chest, and
								// a toast tells the user.
								if(mCamp1.getGetItem() != null && !mCamp1.getGetItem().equals("")){
									Toast.makeText(KDCMainActivity.this,"恭喜你获得宝箱，请到游戏内查收",Toast.LENGTH_SHORT).show();
								}

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
				case CAMP2:
					switch (operateType){
						// Opening succeeds with 1. The camp becomes READY, and the plot is swapped
						// for the camp container before the redraw.
						case RECRUIT_OP_OPEN:
							// 兵营二开港
							if(resultCode == 1){
								//刷新
								updateMyInfo(response.getUserInfo(),false);

								//进入开港领土
								CAMP2STATE = CampStatus.READY;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP2){
										mCamp2 = bean ;
									}
								}
								camp2Land.setVisibility(View.GONE);
								camp2.setVisibility(View.VISIBLE);

								updateCamp2(mCamp2);

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same start handling as camp 1, for barracks 2.
						case RECRUIT_OP_START:
							if(resultCode == 2){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								CAMP2STATE = CampStatus.ONGOING ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP2){
										mCamp2 = bean ;
									}
								}
								updateCamp2(mCamp2);

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same support handling as camp 1, for barracks 2.
						case RECRUIT_OP_SUPPORT:
							if(resultCode == 3){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								btnCamp2ActionProps.setVisibility(View.INVISIBLE);
								CAMP2STATE = CampStatus.DONE ;

								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP2){
										mCamp2 = bean ;
									}
								}
								updateCamp2(mCamp2);


							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}
							break;
						// Same gold handling as camp 1; state and camp view stay unchanged.
						case RECRUIT_OP_GOLD:
							if(resultCode == 4){
								updateMyInfo(response.getUserInfo(),false);
								btnCamp2ActionProps.setVisibility(View.INVISIBLE);

								//获取兵力
								Toast.makeText(KDCMainActivity.this,"使用成功",Toast.LENGTH_SHORT).show();
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}
							break;
						// Same collect handling as camp 1, including the chest toast.
						case RECRUIT_OP_DONE:
							if(resultCode == 5){
								//刷新
								updateMyInfo(response.getUserInfo(),false);

								CAMP2STATE = CampStatus.READY ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP2){
										mCamp2 = bean ;
									}
								}

								updateCamp2(mCamp2);

								if(mCamp2.getGetItem() != null && !mCamp2.getGetItem().equals("")){
									Toast.makeText(KDCMainActivity.this,"恭喜你获得宝箱，请到游戏内查收",Toast.LENGTH_SHORT).show();
								}
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
				case CAMP3:
					switch (operateType){
						// Same opening handling as camp 2, for barracks 3.
						case RECRUIT_OP_OPEN:
							//兵营三开港
							if(resultCode == 1){
								//刷新
								updateMyInfo(response.getUserInfo(),false);

								//进入开港领土
								CAMP3STATE = CampStatus.READY ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP3){
										mCamp3 = bean ;
									}
								}

								camp3Land.setVisibility(View.GONE);
								camp3.setVisibility(View.VISIBLE);
								updateCamp3(mCamp3);

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same start handling as camp 1, for barracks 3.
						case RECRUIT_OP_START:
							if(resultCode == 2){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								CAMP3STATE = CampStatus.ONGOING;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP3){
										mCamp3 = bean ;
									}
								}

								updateCamp3(mCamp3);

							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same support handling as camp 1, for barracks 3.
						case RECRUIT_OP_SUPPORT:
							if(resultCode == 3){
								//刷新
								updateMyInfo(response.getUserInfo(),false);
								btnCamp3ActionProps.setVisibility(View.INVISIBLE);
								CAMP3STATE = CampStatus.DONE ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP3){
										mCamp3 = bean ;
									}
								}

								updateCamp3(mCamp3);
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same gold handling as camp 1, for barracks 3.
						case RECRUIT_OP_GOLD:
							if(resultCode == 4){
								updateMyInfo(response.getUserInfo(),false);
								btnCamp3ActionProps.setVisibility(View.INVISIBLE);

								//获取兵力
								Toast.makeText(KDCMainActivity.this,"使用成功",Toast.LENGTH_SHORT).show();
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
						// Same collect handling as camp 1, for barracks 3.
						case RECRUIT_OP_DONE:
							if(resultCode == 5){
								//刷新
								updateMyInfo(response.getUserInfo(),false);

								CAMP3STATE = CampStatus.READY ;
								if(myUserInfo == null || (myUserInfo != null && myUserInfo.getRecruitLists() == null) || myUserInfo.getRecruitLists().size() <= 0 ){
									return ;
								}
								for(CampUserBean.UserInfoBean.RecruitListsBean bean:myUserInfo.getRecruitLists()){
									if(bean.getBarracksNo() == CAMP3){
										mCamp3 = bean ;
									}
								}

								updateCamp3(mCamp3);

								if(mCamp3.getGetItem() != null && !mCamp3.getGetItem().equals("")){
									Toast.makeText(KDCMainActivity.this,"恭喜你获得宝箱，请到游戏内查收",Toast.LENGTH_SHORT).show();
								}
							}else if(resultCode == 88){
								M3GLOG.logW(TAG,"招募操作resultCode=88，重新登录"+"--campNo"+campNo + ";operateType"+operateType);
								initData() ;
								Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(KDCMainActivity.this,response.getResultInfo(),Toast.LENGTH_SHORT).show();
							}

							break;
					}
					break;
				// Responses for camp 4 are dropped without feedback.
				case CAMP4:
					break;
				default:
					Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
					break;
			}
		} catch (Exception e) {
			// Parse errors and null responses end here with a generic failure toast.
			e.printStackTrace();
			Toast.makeText(KDCMainActivity.this,"操作失败，请重试",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 兵营一倒计时
	 */
	private void camp1CountingProgress(){
		try {
			// One tick message equals one second on the local clock.
			camp1CurrentTime = camp1CurrentTime +1;

			// The elapsed seconds since recruiting started are clamped to 0 through 7200. The
			// integer percent rounds down, so 3600 s gives 50 and 7199 s still gives 99.
			int stateTimer1 = (int)(camp1CurrentTime - mCamp1.getStartTime()) ;
			if(stateTimer1 <= 0){
				stateTimer1 = 0 ;
			}
			if(stateTimer1 > MAX_RECRUIT_TIME){
				stateTimer1 = MAX_RECRUIT_TIME ;
			}
			int percent = stateTimer1 * 100 / MAX_RECRUIT_TIME  ;

			M3GLOG.logE(TAG,"军营1：当前时间:"+ camp1CurrentTime + ";进度"+ percent +"%");
			// Only exactly 7200 elapsed seconds reach 100. The camp then turns DONE, and its
			// redraw turns off the tick flag.
			if(percent == 100){

				CAMP1STATE = CampStatus.DONE ;

				updateCamp1(mCamp1);
			}else{
				// Below 5 the bar shows 5 so it stays visible; for example, 60 s elapsed computes
				// 0 and displays 5.
				if(percent < 5){
					percent = 5 ;
				}
				camp1Progress.setProgress(percent);
				//倒计时
				int showTime = MAX_RECRUIT_TIME - stateTimer1 ;
				String txt = formatTime(showTime) ;
				tvCamp1ProgressTime.setText(txt);

			}

		} catch (Exception e) {
			// A failed tick, for example when no bean has been set yet, is only logged; the next
			// tick tries again.
			M3GLOG.logE(TAG,"军营1：倒计时异常");
		}

	}

	/**
	 * 兵营2倒计时
	 */
	private void camp2CountingProgress(){
		// Same countdown as camp 1, using mCamp2's start time, without the per-tick log.
		try {
			camp2CurrentTime = camp2CurrentTime +1;

			int stateTimer2 = (int)(camp2CurrentTime - mCamp2.getStartTime()) ;
			if(stateTimer2 <= 0){
				stateTimer2 = 0 ;
			}

			if(stateTimer2 > MAX_RECRUIT_TIME){
				stateTimer2 = MAX_RECRUIT_TIME ;
			}
			int percent = stateTimer2 * 100 / MAX_RECRUIT_TIME  ;
			if(percent == 100){
				CAMP2STATE = CampStatus.DONE ;

				updateCamp2(mCamp2);
			}else{
				if(percent < 5){
					percent = 5 ;
				}
				camp2Progress.setProgress(percent);

				//倒计时
				int showTime = MAX_RECRUIT_TIME - stateTimer2 ;
				String txt = formatTime(showTime) ;
				tvCamp2ProgressTime.setText(txt);
			}


		} catch (Exception e) {
			M3GLOG.logE(TAG,"军营2：倒计时异常");
		}
	}

	/**
	 * 兵营3倒计时
	 */
	private void camp3CountingProgress(){
		// Same countdown as camp 1, using mCamp3's start time.
		try {
			camp3CurrentTime = camp3CurrentTime +1;

			int stateTimer3 = (int)(camp3CurrentTime - mCamp3.getStartTime()) ;
			if(stateTimer3 <= 0){
				stateTimer3 = 0 ;
			}
			if(stateTimer3 > MAX_RECRUIT_TIME){
				stateTimer3 = MAX_RECRUIT_TIME ;
			}
			int percent = stateTimer3 * 100 / MAX_RECRUIT_TIME  ;
			if(percent == 100){
				CAMP3STATE = CampStatus.DONE ;
				updateCamp3(mCamp3);
			}else{
				if(percent < 5){
					percent = 5 ;
				}
				camp3Progress.setProgress(percent);
				//倒计时
				int showTime = MAX_RECRUIT_TIME - stateTimer3 ;
				String txt = formatTime(showTime) ;
				tvCamp3ProgressTime.setText(txt);
			}


		} catch (Exception e) {
			M3GLOG.logE(TAG,"军营1：倒计时异常");
		}

	}

	/**
	 * 获取等级
	 * @param userExperience
	 */
	private static int getLevel(int userExperience) {
		// The level-i threshold is 20 * (0 + 1 + ... + (i-1)) = 10 * i * (i-1) experience, giving
		// 0, 20, 60, 120, 200 for levels 1 to 5, 20 for level 2 and 2100 for level 15.
		int level = 1;
		int expBase = 0;
		int levelBase = 20;

		int tempLevelExpBase = level;
		for(int i = 1; i < Integer.MAX_VALUE; i ++) {
			level = i;
			expBase += (level - 1) * levelBase;

			// Hitting a threshold exactly returns that level, and passing one returns the level
			// before. For example, 70 experience passes 60 but not 120, so it returns 3. A
			// negative value returns 0 on the first pass.
			if(expBase == userExperience) return level;
			if(expBase > userExperience) return level - 1;
			tempLevelExpBase = level;
		}
		// Reached only if the loop runs out without returning.
		return tempLevelExpBase;
	}

	/**
	 * 等级所需经验
	 * @param level
	 * @param userEx
	 */
	private  String getUserLevelExp(int level,int userEx){
		// The default "0/20" is kept only when the experience is below the given level's
		// threshold.
		String LevelExp= "0/20";

		int levelExpTotal = 0 ;
		int expBase = 0;
		int levelBase = 20;
		// The span to the next level is 20 * level, the gap between consecutive thresholds. The
		// loop rebuilds the current level's threshold with the same formula as getLevel. For
		// example, level 3 with 70 experience gives threshold 60 and returns "10/60".
		int nextLevelExp = expBase + level * levelBase ;
		for(int i = 1; i <= level; i ++) {
			levelExpTotal += (i-1) * levelBase + expBase ;
		}

		if(userEx >= levelExpTotal){
			LevelExp = (userEx - levelExpTotal)  + "/" + nextLevelExp ;
		}

		return LevelExp ;
	}

	/**
	 * 格式化时间
	 * @param time
	 */
	private String formatTime(int time) {
		// Splits seconds into hours, minutes and seconds, padding each to two digits. Hours of 10
		// or more print as they are; for example, 7200 gives "02:00:00" and 3725 gives "01:02:05".
		int hour = time / 3600 ;
		int temp = time % 3600 ;

		String educeTime;
		if(hour < 10) {
			educeTime = "0" + hour;
		} else {
			educeTime = hour + "";
		}
		educeTime += ":";

		int minute = temp / 60;
		int sec = temp % 60;
		if(minute < 10) {
			educeTime += "0" + minute;
		} else {
			educeTime += minute;
		}
		educeTime += ":";

		if(sec < 10) {
			educeTime += "0" + sec;
		} else {
			educeTime += sec;
		}
		return educeTime;

	}


	/**
	 * Sizes the camp areas from the screen width so they keep the art's proportions on any screen.
	 */
	private void adjustCampSize() {
		//获取屏幕的宽高
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int width_display = dm.widthPixels;
		M3GLOG.logD(TAG,"width-display :"+width_display);
		int heigth_display = dm.heightPixels;
		M3GLOG.logD(TAG,"heigth-display :"+heigth_display);

		//兵营背景
		int width_camp = width_display/2 ;
		// Each camp is half the screen wide, with height in the 470:516 width-to-height ratio. The
		// multiplication happens first to keep integer precision: a 1080 px screen gives 540 x
		// 592.
		int height_camp = width_camp * 516/470 ;

		M3GLOG.logD(TAG,"width_dp:"+ KDUtil.dx2dp(this,width_camp)) ;
		M3GLOG.logD(TAG,"height_dp:"+ KDUtil.dx2dp(this,height_camp)) ;

		//兵营背景容器
		ConstraintLayout.LayoutParams camp1Box_Params = (ConstraintLayout.LayoutParams)camp1Box.getLayoutParams()  ;
		camp1Box_Params.width = width_camp ;
		camp1Box_Params.height = height_camp ;
		camp1Box.setLayoutParams(camp1Box_Params);

		ConstraintLayout.LayoutParams camp2Box_Params = (ConstraintLayout.LayoutParams)camp2Box.getLayoutParams()  ;
		camp2Box_Params.width = width_camp ;
		camp2Box_Params.height = height_camp ;
		camp2Box.setLayoutParams(camp2Box_Params);

		ConstraintLayout.LayoutParams camp3Box_Params = (ConstraintLayout.LayoutParams)camp3Box.getLayoutParams()  ;
		camp3Box_Params.width = width_camp ;
		camp3Box_Params.height = height_camp ;
		camp3Box.setLayoutParams(camp3Box_Params);

		ConstraintLayout.LayoutParams camp4Box_Params = (ConstraintLayout.LayoutParams)camp4Box.getLayoutParams()  ;
		camp4Box_Params.width = width_camp ;
		camp4Box_Params.height = height_camp ;
		camp4Box.setLayoutParams(camp4Box_Params);


		//空地
		int w0 = 512 ;
		int h0 =  270 ;
		// The land plots use a 512:270 ratio at the camp width, so 540 px wide gives 270 * 540 /
		// 512 = 284 px high. Their casts need a RelativeLayout parent.
		int height0 = h0 * width_camp / w0 ;
		RelativeLayout.LayoutParams camp2Land_Params = (RelativeLayout.LayoutParams)camp2Land.getLayoutParams()  ;
		camp2Land_Params.width = width_camp ;
		camp2Land_Params.height = height0 ;
		camp2Land.setLayoutParams(camp2Land_Params);

		RelativeLayout.LayoutParams camp3Land_Params = (RelativeLayout.LayoutParams)camp3Land.getLayoutParams()  ;
		camp3Land_Params.width = width_camp ;
		camp3Land_Params.height = height0 ;
		camp3Land.setLayoutParams(camp3Land_Params);

		RelativeLayout.LayoutParams camp4Land_Params = (RelativeLayout.LayoutParams)camp4Land.getLayoutParams()  ;
		camp4Land_Params.width = width_camp ;
		camp4Land_Params.height = height0 ;
		camp4Land.setLayoutParams(camp4Land_Params);

		//梦梦
		ConstraintLayout.LayoutParams mengmeng_Params = (ConstraintLayout.LayoutParams)imgMengMeng.getLayoutParams()  ;
		// The mascot is a square half the camp height, so 592 gives 296 px.
		mengmeng_Params.width = height_camp/2 ;
		mengmeng_Params.height = height_camp/2 ;
		imgMengMeng.setLayoutParams(mengmeng_Params);

	}

	/**
	 * Returns the value computed by the last updateMyInfo.
	 */
	public int getMyToken(){
		return myToken ;
	}

	public int getMySoldier(){
		return mySoldier ;
	}

	public int getMyRecruit(){
		return myRecruit ;
	}

	public int getMySupport(){
		return mySupport ;
	}

	public int getMyTouchGold(){
		return myTouchGold ;
	}

	/**
	 * kitkat及以上设置top bar
	 * @param topBar
	 */
	private void setKitkatTopBar(View topBar){
		// Needs a RelativeLayout parent. The top margin is the status bar height plus 10 dp, so
		// the bar sits below the translucent status bar.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topBar.getLayoutParams();
		params.setMargins(0,ScreenUtils.getStatusBarHeight()+ KDUtil.dp2px(this,10),0,0);
		topBar.setLayoutParams(params);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags
		// untouched.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}


	@Override
	public void finish() {
		// Placed after super.finish, so the slide-out animation follows every exit path, including
		// the back arrow and a cancelled dialog.
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * activity onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Cancelling the Timer stops its thread and drops all scheduled tasks. The tasks are then
		// cancelled and nulled, and the start and close methods check for null, so later calls do
		// nothing.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
		
		if(camp1TimerTask != null) {
			camp1TimerTask.cancel();
			camp1TimerTask = null;
		}
		if(camp2TimerTask != null) {
			camp2TimerTask.cancel();
			camp2TimerTask = null;
		}
		if(camp3TimerTask != null) {
			camp3TimerTask.cancel();
			camp3TimerTask = null;
		}
		if(camp4TimerTask != null) {
			camp4TimerTask.cancel();
			camp4TimerTask = null;
		}

		super.onDestroy();
		
	}



	/**
	 * Only flips the flag. The task keeps running every second and decides on each run whether to
	 * send a tick.
	 */
	private void startCamp1TimeTask() {
		if(camp1TimerTask != null) {
			camp1TimerTask.timeCondition = true;
		}
	}

	private void closeCamp1TimeTask() {
		if(camp1TimerTask != null) {
			camp1TimerTask.timeCondition = false;
		}
	}
	
	private void startCamp2TimeTask() {
		if(camp2TimerTask != null) {
			camp2TimerTask.timeCondition = true;
		}
	}

	private void closeCamp2TimeTask() {
		if(camp2TimerTask != null) {
			camp2TimerTask.timeCondition = false;
		}
	}
	
	private void startCamp3TimeTask() {
		if(camp3TimerTask != null) {
			camp3TimerTask.timeCondition = true;
		}
	}

	private void closeCamp3TimeTask() {
		if(camp3TimerTask != null) {
			camp3TimerTask.timeCondition = false;
		}
	}
	
	private void startCamp4TimeTask() {
		if(camp4TimerTask != null) {
			camp4TimerTask.timeCondition = true;
		}
	}

	private void closeCamp4TimeTask() {
		if(camp4TimerTask != null) {
			camp4TimerTask.timeCondition = false;
		}
	}
	
	
	/**
	 * Runs on the Timer thread and never touches views; it only posts MSG_CAMP1_TIMETASK to
	 * mHandler. The volatile flag is written on the main thread and read here, so a change shows
	 * up by the next run.
	 */
	public class Camp1TimerTask extends TimerTask {
		
		public volatile boolean timeCondition = false;

		@Override
		public void run() {
			if(timeCondition) {
				try {
					Message msg = new Message();
					msg.what = MSG_CAMP1_TIMETASK;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Same as the camp 1 task, posting MSG_CAMP2_TIMETASK.
	 */
	public class Camp2TimerTask extends TimerTask {

		public volatile boolean timeCondition = false;

		@Override
		public void run() {
			if(timeCondition) {
				try {
					Message msg = new Message();
					msg.what = MSG_CAMP2_TIMETASK;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Same as the camp 1 task, posting MSG_CAMP3_TIMETASK.
	 */
	public class Camp3TimerTask extends TimerTask {

		public volatile boolean timeCondition = false;

		@Override
		public void run() {
			if(timeCondition) {
				try {
					Message msg = new Message();
					msg.what = MSG_CAMP3_TIMETASK;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Same pattern, posting MSG_CAMP4_TIMETASK while its flag is on.
	 */
	public class Camp4TimerTask extends TimerTask {

		public volatile boolean timeCondition = false;

		@Override
		public void run() {
			if(timeCondition) {
				try {
					Message msg = new Message();
					msg.what = MSG_CAMP4_TIMETASK;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}


}
