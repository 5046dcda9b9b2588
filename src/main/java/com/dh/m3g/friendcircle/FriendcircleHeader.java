package com.dh.m3g.friendcircle;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The friend circle's first row: the zone picture, the signed-in user's avatar and name (a tap
 * opens the user's album) and the count of new praises and comments, which opens FCNoticeActivity.
 * Its handler, registered under this class's name, hides the count when told (what 1) that the
 * notices were read.
 */
public class FriendcircleHeader extends LinearLayout {

	private final FriendCircleActivity fcActivity;

	private final TextView tvNotice;

	private final ImageView ivZone;

	private final ImageView ivAvatar;

	private final TextView tvNick;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tvNotice.setVisibility(View.GONE);
			}
		}
	};

	public FriendcircleHeader(FriendCircleActivity activity) {
		super(activity);
		this.fcActivity = activity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(R.layout.friendcircle_header, this, true);
		ivZone = (ImageView) findViewById(R.id.friendcircle_header_zone_bg);
		ivAvatar = (ImageView) findViewById(R.id.friendcircle_header_avatar);
		tvNick = (TextView) findViewById(R.id.friendcircle_header_nick);
		tvNotice = (TextView) findViewById(R.id.friendcircle_header_notice);
		int count = M3GNoticeUtil.readNoticeValueByKey(activity, "new_message_for_friendcircle_praise")
				+ M3GNoticeUtil.readNoticeValueByKey(activity, "new_message_for_friendcircle_comment");
		if (count > 0) {
			tvNotice.setText(count + "条新消息");
			tvNotice.setVisibility(View.VISIBLE);
		} else {
			tvNotice.setVisibility(View.GONE);
		}
		tvNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fcActivity.startActivity(new Intent(fcActivity, FCNoticeActivity.class));
			}
		});
		ManageHandler.addHandler(FriendcircleHeader.class.getName(), mHandler);
	}

	/** Shows the user (may be null), the zone picture and the server time of the list. */
	public void updateUserInfo(final FriendListEntity user, String imageUrl, long newTime) {
		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(imageUrl, ivZone);
		}
		if (user == null) {
			return;
		}
		tvNick.setText(user.getNick());
		if (user.getAvatar() != null && user.getAvatar().length() > 0) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), ivAvatar);
		}
		ivAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fcActivity.startMyAlbumActivity(user.getUid());
			}
		});
	}

	/** Unregisters the header's handler. */
	public static void removeHandler() {
		ManageHandler.removeHandler(FriendcircleHeader.class.getName());
	}
}
