/*
 * Shows another user's profile, built entirely from intent extras, and sets the action button's
 * label by whether that user is already a friend. onCreate copies the extras into userInfo, fills
 * the views, joins province and city into one place string and loads the avatar with a default
 * placeholder. It then checks the local friend records against the logged-in uid. The button
 * listener later reads userInfo and isFriend as they were left by onCreate and hands them to
 * SendMessageListener.intentFor, so both fields must be set before any click.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;

import android.view.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sdk.AvatarLoader;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.mengsanguoolex.R;

public class NewFriendInfoActivity extends Activity {
	// 昵称、号码、密语、签名、地区、头像、性别、按钮
	private TextView nickView;
	private TextView accountView;
	private TextView wordView;
	private TextView placeView;
	private TextView signView;
	private ImageView avatarView;
	private ImageView sexView;
	private Button sendButton;
	private TextView areaView;

	/**
	 * Taken from the "word" extra and shown after the nick with a colon, e.g. nick "abc" and word
	 * "hi" give "abc:hi".
	 */
	private String greeting;
	
	private AvatarLoader avatarLoader;

	/**
	 * Computed once in onCreate and not checked again, so a click uses the state from when the
	 * page opened.
	 */
	boolean isFriend;

	UserInfo userInfo = new UserInfo();

	/**
	 * Bundle.getInt yields 0 when the "flag" extra is absent. The flag only matters for
	 * non-friends, where it picks the button label.
	 */
	int flag = 0;
	BSDataBaseOperator friendManager = null;

	final void closeActivity() {
		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friend_info);

		// No field is fetched from a server here; every value shown comes from these extras.
		Bundle bundle = this.getIntent().getExtras();

		this.userInfo.setUid(bundle.getString("uid"));
		this.userInfo.setAvatar(bundle.getString("avatar"));
		this.userInfo.setNick(bundle.getString("nick"));
		this.userInfo.setRemark(bundle.getString("remark"));
		this.flag = bundle.getInt("flag");
		this.greeting = bundle.getString("word");
		// A missing "areaid" extra becomes 0 through getInt's default, and that 0 is then passed
		// to getAreaNameById.
		this.userInfo.setAreaId(bundle.getInt("areaid"));

		this.userInfo.setProvince(bundle.getString("province"));
		this.userInfo.setCity(bundle.getString("city"));
		this.userInfo.setSign(bundle.getString("sign"));
		this.userInfo.setSex(bundle.getString("sex"));

		this.avatarLoader = new AvatarLoader(this, R.drawable.default_buddy_avatar);
		this.friendManager = new BSDataBaseOperator(this);
		findViewById(R.id.new_friend_info_return).setOnClickListener(new NewFriendReturnListener(this));
		nickView = (TextView) this.findViewById(R.id.new_friend_info_nick);
		accountView = (TextView) this.findViewById(R.id.new_friend_info_account);
		wordView = (TextView) this.findViewById(R.id.new_friend_info_word);
		placeView = (TextView) this.findViewById(R.id.new_friend_info_place);
		signView = (TextView) this.findViewById(R.id.new_friend_info_sign);
		avatarView = (ImageView) this.findViewById(R.id.new_friend_info_image);
		sexView = (ImageView) this.findViewById(R.id.new_friend_info_sex);
		sendButton = (Button) this.findViewById(R.id.new_friend_info_sendmsg);
		areaView = (TextView) this.findViewById(R.id.new_friend_info_area);

		this.nickView.setText(this.userInfo.getNick());
		this.accountView.setText(this.userInfo.getUid());
		this.wordView.setText(this.userInfo.getNick() + ":" + this.greeting);

		// Examples: province "A" with city "A" gives "A"; "A" and "B" give "A B"; a null province
		// with city "B" gives " B", keeping the leading space; both null leave "".
		String place = "";
		if (null != this.userInfo.getProvince() && (this.userInfo.getProvince().equals(this.userInfo.getCity()))) {
			place = this.userInfo.getProvince();
		} else {
			if (null != this.userInfo.getProvince())
				place += this.userInfo.getProvince();
			if (null != this.userInfo.getCity())
				place += " " + this.userInfo.getCity();
		}
		this.placeView.setText(place);
		this.signView.setText(this.userInfo.getSign());
		areaView.setText(ClientData.getAreaNameById(this.userInfo.getAreaId()));
		this.avatarLoader.loadImage(this.userInfo.getAvatar(), this.avatarView);
		// Sex is read from the extras above; anything but "M", null included, shows the girl icon.
		if ("M".equals(this.userInfo.getSex())) {
			this.sexView.setImageResource(R.drawable.friends_profile_ic_boy);
		} else {
			this.sexView.setImageResource(R.drawable.friends_profile_ic_girl);
		}

		// Compares the logged-in user's uid with the shown uid in the local database, so the label
		// reflects local friend records only.
		this.isFriend = this.friendManager.isFriend(KDUserManager.user.getUid(), this.userInfo.getUid());
		if (this.isFriend) {
			this.sendButton.setText("发消息");
		} else {
			// Example: a non-friend with flag 0 gets "添加到通讯录", and flag 2 gets "打招呼".
			if (this.flag == 0) {
				this.sendButton.setText("添加到通讯录");
			} else {
				this.sendButton.setText("打招呼");
			}
		}

		// Attached only after isFriend is set, so a click never sees the field's default false
		// before the check has run.
		this.sendButton.setOnClickListener(new NewFriendSendListener(this));
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}

/**
 * Back button of the new friend page.
 */
class NewFriendReturnListener implements View.OnClickListener {
	private final NewFriendInfoActivity activity;

	NewFriendReturnListener(NewFriendInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * The page's button: a friend gets a chat; anyone else a greeting (the same page for "add to contacts" and "greet").
 */
class NewFriendSendListener implements View.OnClickListener {
	private final NewFriendInfoActivity activity;

	NewFriendSendListener(NewFriendInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = activity.userInfo;
		// userInfo is the object filled from the extras and is passed on as is.
		Intent intent = SendMessageListener.intentFor(activity, user, activity.isFriend);
		activity.startActivity(intent);
	}
}
