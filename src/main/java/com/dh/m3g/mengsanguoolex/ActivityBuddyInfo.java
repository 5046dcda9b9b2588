/*
 * Shows another user's profile. onCreate fills a UserInfo from the Intent extras and shows the
 * place, sex icon, nickname, account, avatar and area name. initViews then sets up the buttons. On
 * one's own profile, both the message and clear-chat buttons are hidden. Otherwise the friend
 * database decides whether the message button reads "发消息" or "打招呼", and SendMessageListener opens
 * ChatActivity or SayHelloActivity to match. Clearing chat is offered only to friends and resets
 * both the stored messages and the notice counters. The game-data button opens FriendM3GInfo.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.sdk.AvatarLoader;

public class ActivityBuddyInfo extends Activity {
	private Button backButton;
	private Button sendMsgButton;
	private Button clearChatButton;
	private Button m3gButton;
	
	private ImageView avatarView;
	private ImageView sexView;
	
	private TextView placeView;//个人所在省市信息
	private TextView signView;//签名
	private TextView areaView;//个人所在分区
	private TextView nickView;//个人昵称
	private TextView accountView;//个人账号
	
	private AvatarLoader imageLoader;
	
	BindPhoneService photoHelper;
	
	/**
	 * Filled from extras in onCreate. Without extras, its fields stay at the UserInfo defaults.
	 */
	UserInfo currentUser = null;//当前要显示的好友信息
	
	private DataHelper friendDatabase = null;//好友数据库
	
	/**
	 * Set in initViews. It chooses the message screen and decides whether the clear button shows.
	 */
	boolean isFriend = false;//判断该用户是否是我的好友
	Bundle extras = null;

	public Handler handler = new BuddyInfoHandler(this);
	
 	/**
 	 * Puts currentUser's uid and area id under "uid" and "zone". SINGLE_TOP reuses a FriendM3GInfo
 	 * that is already on top instead of stacking another.
 	 */
 	final void openFriendInfo(String uid,int zone){
 		Intent intent = new Intent(ActivityBuddyInfo.this,FriendM3GInfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("uid", currentUser.getUid());
		bundle.putInt("zone",currentUser.getAreaId());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	final void closeActivity(){
		finish();
	}
	
	/**
	 * Clears unread messages and chat history in the database. Then it takes this user's count off "all_message"
	 * and off "new_message", and clears it.
	 */
	final void clearMessages(){
		// 清除与该好友的消息记录，并更新消息列表。
		friendDatabase.clearNewMessages(AccountHolder.account.getId(),currentUser.getUid());
    	friendDatabase.clearChatHistory(AccountHolder.account.getId(),currentUser.getUid());
		// The amount taken off "all_message" is this user's notice count, read at call time, so
		// this line runs before the "new_message" update.
		M3GNoticeUtil.decreateValueBykey(this,"all_message",M3GNoticeUtil.readNoticeValueByKey(this,currentUser.getUid()));
		M3GNoticeUtil.decreateValueByKeyToKey(this,"new_message",currentUser.getUid());
	}
	
	/**
	 * 显示发消息按钮
	 */
	public void initViews(){
		
		backButton = (Button)findViewById(R.id.user_info_return);
		backButton.setOnClickListener(new BuddyReturnListener(this));
		
		// 设置“发消息”按钮的本文及事件；判断是否是本人。
		sendMsgButton = (Button)findViewById(R.id.user_info_sendmsg);
		// Compares against the logged-in user's uid, so AccountHolder.user must be set before this
		// page opens.
		if(currentUser.getUid().equals(AccountHolder.user.getUid())){
			sendMsgButton.setVisibility(View.GONE);
		}else{
			// 判断该用户是否是本人的好友
			isFriend = friendDatabase.isFriend(AccountHolder.user.getUid(), currentUser.getUid());
			if(isFriend){
				sendMsgButton.setText("发消息");
			}else{
				sendMsgButton.setText("打招呼");
			}
			sendMsgButton.setOnClickListener(new SendMessageListener(this));
		}
		
        clearChatButton = (Button)findViewById(R.id.user_clear_chat_msg);
        // Hidden on one's own profile and for non-friends, so ClearChatListener only runs for a
        // friend.
        if(currentUser.getUid().equals(AccountHolder.user.getUid()) || !isFriend){
        	clearChatButton.setVisibility(View.GONE);
        }else{
    	   	clearChatButton.setOnClickListener(new ClearChatListener(this));
        }
        
        // m3gButton is bound in onCreate before initViews is called.
        m3gButton.setOnClickListener(new BuddyM3gListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buddy_info);
		imageLoader = new AvatarLoader(this, R.drawable.default_buddy_avatar);
		
		// 查找各种视图
		avatarView = (ImageView)findViewById(R.id.user_info_image);
		sexView = (ImageView)findViewById(R.id.user_info_sex);
		placeView = (TextView)findViewById(R.id.user_info_place);
		areaView = (TextView)findViewById(R.id.user_info_area);
		signView = (TextView)findViewById(R.id.user_info_sign);
		nickView = (TextView)findViewById(R.id.user_info_nick);
		accountView = (TextView)findViewById(R.id.user_info_account);
		m3gButton = (Button)findViewById(R.id.user_info_m3g);

		photoHelper = new BindPhoneService(this);

		extras = getIntent().getExtras();
		
		// currentUser starts as null on a fresh page, so a new UserInfo is made here.
		if(currentUser == null){
			currentUser = new UserInfo();
		}
		

		// 获取当前需要显示的好友的详细信息。
		if(extras != null){
			currentUser.setUid(extras.getString("uid"));
			currentUser.setRemark(extras.getString("remark"));
			currentUser.setSex(extras.getString("sex"));
			// getInt gives 0 for a missing "age", "areaId" or "privacy" key.
			currentUser.setAge(extras.getInt("age"));
			currentUser.setNick(extras.getString("nick"));
			currentUser.setAvatar(extras.getString("avatar"));
			currentUser.setCity(extras.getString("city"));
			currentUser.setProvince(extras.getString("province"));
			currentUser.setSign(extras.getString("sign"));
			currentUser.setAreaId(extras.getInt("areaId"));
			currentUser.setPrivacy(extras.getInt("privacy"));
		}
		// 创建消息数据库
		friendDatabase = new DataHelper(this);
		
		// 设置地区
		if(currentUser.getProvince() != null && currentUser.getProvince().equals(currentUser.getCity())){
			placeView.setText(currentUser.getProvince());	
		}else{
			String place = currentUser.getProvince();
			if(currentUser.getProvince() == null){
				place = "";
			}
			place += " ";
			if(currentUser.getCity() != null){
				place += currentUser.getCity();
			}
			placeView.setText(place);
		}
		
		// 设置性别
		if("F".equals(currentUser.getSex())){
			sexView.setImageResource(R.drawable.friends_profile_ic_girl);
		}else{
			sexView.setImageResource(R.drawable.friends_profile_ic_boy);
		}
		
		signView.setText(currentUser.getSign());
		String nick = currentUser.getNick();
		// A null or empty nickname falls back to the uid.
		if(nick == null || nick.length()==0){
			nick = currentUser.getUid();
		}
		nickView.setText(nick);
		nickView.getPaint().setFakeBoldText(true);
		accountView.setText(currentUser.getUid());
		String srcPath = currentUser.getAvatar();
		imageLoader.loadAvatar(srcPath, avatarView);
		
		// 地区信息显示
		String areaText = ClientData.getAreaNameById(currentUser.getAreaId());
		// An area id with no name shows empty text.
		if(areaText == null){
			areaView.setText("");
		}else{
			areaView.setText(areaText);
		}
		// 初始化各按钮
		initViews();
	}
}

/**
 * The profile page's main-thread handler; nothing sends to it yet.
 */
class BuddyInfoHandler extends Handler {
	final ActivityBuddyInfo activity;

	BuddyInfoHandler(ActivityBuddyInfo activity) {
		// Bound to the main looper, so any message it gets runs on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}

/**
 * Back button of the profile page.
 */
class BuddyReturnListener implements View.OnClickListener {
	private final ActivityBuddyInfo activity;

	BuddyReturnListener(ActivityBuddyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * The profile's message button: a friend gets a chat; anyone else a greeting.
 */
class SendMessageListener implements View.OnClickListener {
	private final ActivityBuddyInfo activity;

	SendMessageListener(ActivityBuddyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = activity.currentUser;
		Intent intent = intentFor(activity, user, activity.isFriend);
		// SINGLE_TOP reuses a chat or greeting page already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/** The chat with a friend, or the greeting page for anyone else, for the user's profile. */
	static Intent intentFor(android.content.Context context, UserInfo user, boolean friend) {
		// A friend gets ChatActivity and anyone else SayHelloActivity, with the same profile
		// extras either way.
		Intent intent = new Intent(context, friend ? ChatActivity.class : SayHelloActivity.class);
		intent.putExtra("uid", user.getUid());
		intent.putExtra("nick", user.getNick());
		intent.putExtra("avatar", user.getAvatar());
		intent.putExtra("remark", user.getRemark());
		intent.putExtra("province", user.getProvince());
		intent.putExtra("city", user.getCity());
		intent.putExtra("sign", user.getSign());
		intent.putExtra("areaId", user.getAreaId());
		return intent;
	}
}

/**
 * Clears the chat with this friend.
 */
class ClearChatListener implements View.OnClickListener {
	private final ActivityBuddyInfo activity;

	ClearChatListener(ActivityBuddyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The database and counters are cleared before the toast confirms it.
		activity.clearMessages();
		Toast.makeText(activity, "聊天记录已清除", Toast.LENGTH_SHORT).show();
	}
}

/**
 * Opens the user's game data.
 */
class BuddyM3gListener implements View.OnClickListener {
	private final ActivityBuddyInfo activity;

	BuddyM3gListener(ActivityBuddyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFriendInfo(activity.currentUser.getUid(), activity.currentUser.getAreaId());
	}
}
