/*
 * Shows another user's profile built from the launching Intent's extras. onCreate wraps the extras
 * in User and UserInfo, then initViews finds the views and wires the back and send-message
 * buttons, and bindUserInfo fills sex icon, nickname, place, signature and age. Send-message opens
 * AChatActivity with the profile's own bundle, and back finishes the activity.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.common.User;
import com.dh.m3g.common.UserInfo;
import com.dh.mengsanguoolex.R;

public class ActivityShowUserInfo extends Activity {
    private ImageView avatarImage;
    private ImageView sexImage;
    private TextView placeText;
    private TextView signText;
    private TextView ageText;
    private TextView nickText;
    private TextView accountText;
    private Button returnButton;
    private Button moreButton;
    private Button sendMsgButton;
    private UserInfo userInfo;

    private void initViews() {
        returnButton = (Button) findViewById(R.id.show_user_info_return);
        moreButton = (Button) findViewById(R.id.show_user_info_more);
        sendMsgButton = (Button) findViewById(R.id.show_user_info_sendmsg);
        avatarImage = (ImageView) findViewById(R.id.show_user_info_image);
        sexImage = (ImageView) findViewById(R.id.show_user_info_sex);
        placeText = (TextView) findViewById(R.id.show_user_info_place);
        signText = (TextView) findViewById(R.id.show_user_info_sign);
        ageText = (TextView) findViewById(R.id.show_user_info_age);
        nickText = (TextView) findViewById(R.id.show_user_info_nick);
        accountText = (TextView) findViewById(R.id.show_user_info_account);
        returnButton.setOnClickListener(new UserInfoReturnListener(this));
        sendMsgButton.setOnClickListener(new UserInfoSendMsgListener(this));
    }

    private void bindUserInfo() {
        // Only the exact value "F" shows the girl icon; any other value, null included, shows the
        // boy icon.
        if ("F".equals(userInfo.getSex()) == true) {
            sexImage.setImageResource(R.drawable.friends_profile_ic_girl);
        } else {
            sexImage.setImageResource(R.drawable.friends_profile_ic_boy);
        }

        nickText.setText(userInfo.getNick());
        // Province and city are joined with one space; a null value appears as the text "null".
        placeText.setText(userInfo.getProvince() + " " + userInfo.getCity());
        signText.setText(userInfo.getSign());
        // The empty-string prefix turns the age into text, so setText takes a string rather than a
        // resource id.
        ageText.setText("" + userInfo.getAge());
    }

    /** Opens the chat with the user shown, as the friend pages do. */
    final void sendMessage() {
        // The chat page gets the profile as extras via userInfo.toBundle().
        startActivity(new Intent(this, AChatActivity.class).putExtras(userInfo.toBundle()));
    }

    final void closePage() { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_user_info);
        // Extras must be present; the whole bundle becomes a User, which UserInfo then wraps.
        Bundle bundle = getIntent().getExtras();
        bundle.getString("user");
        userInfo = new UserInfo(new User(bundle));
        initViews();
        bindUserInfo();
    }
}

/**
 * Back button of the user profile page.
 */
class UserInfoReturnListener implements View.OnClickListener {
	private final ActivityShowUserInfo activity;

	UserInfoReturnListener(ActivityShowUserInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}

/**
 * Send-message button of the user profile page.
 */
class UserInfoSendMsgListener implements View.OnClickListener {
	private final ActivityShowUserInfo activity;

	UserInfoSendMsgListener(ActivityShowUserInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendMessage();
	}
}
