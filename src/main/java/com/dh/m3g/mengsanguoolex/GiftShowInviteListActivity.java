/*
 * Lists the friends the user has invited, taken from the static
 * GiftInviteFriendActivity.invitedList, which is passed to the adapter as the same list object. A
 * notice shows how many gifts have been earned and how many remain up to maxInvite. The close
 * button finishes the page.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * 礼包中的邀请好友列表页面
 */
public class GiftShowInviteListActivity extends Activity {

	/**
	 * 关闭当前界面
	 */
	final void close() {
		finish();
	}
    private TextView noticeText;
    private ListView inviteListView;
    /**
     * Five unless the opening intent has extras; then the "maxinvite" int is used, which the
     * Bundle returns as 0 when that key is absent.
     */
    private int maxInvite = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_invite_friend_list);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras != null){
			maxInvite = extras.getInt("maxinvite");
		}
		
		View closeButton = findViewById(R.id.gift_invite_friend_list_return);
		closeButton.setOnClickListener(new ListCloseClickListener(this));
		
		// 底部公告
		noticeText = (TextView)findViewById(R.id.gift_invite_friend_list_notice_msg) ;
		// With 2 invited and maxInvite 5 this reads 成功邀请2名好友, 您得到了2个礼包。还可以再获得3个礼包，请继续邀请好友！.
		// invitedList must be non-null when this page is created.
		String noticeMessage = "成功邀请" + GiftInviteFriendActivity.invitedList.size() + "名好友, 您得到了" + GiftInviteFriendActivity.invitedList.size() + "个礼包。还可以再获得" + (maxInvite - GiftInviteFriendActivity.invitedList.size()) + "个礼包，请继续邀请好友！";
		noticeText.setText(noticeMessage);
		
		inviteListView = (ListView) findViewById(R.id.gift_invite_friend_list_lv);

        InviteListAdapter inviteListAdapter = new InviteListAdapter(this, GiftInviteFriendActivity.invitedList);
        
        inviteListView.setAdapter(inviteListAdapter);
	}
}

/**
 * Close button of the invited-friends list.
 */
class ListCloseClickListener implements View.OnClickListener {
	private final GiftShowInviteListActivity activity;

	ListCloseClickListener(GiftShowInviteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
