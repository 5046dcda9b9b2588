/*
 * Shows the invite-a-friend gift page. onCreate builds the invite address from the logged-in
 * account and starts InviteFriendLoadThread. That thread posts the reply to InviteFriendHandler,
 * which closes the loading box and calls handleResponse on the main thread. handleResponse reads
 * the invite code, the invite limit, the app address and the condition text, then fills the static
 * invitedList and the gift grid. It enables the get-gift button only when at least one friend is
 * listed. invitedList is recreated in onCreate and set to null in onDestroy, and handleResponse
 * treats null as a sign the page is gone. A failed fetch, a JSON error or a non-1 code shows a
 * toast and finishes the page.
 */
package com.dh.m3g.mengsanguoolex;

import android.os.Looper;
import android.os.Message;

import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInviteFriendActivity extends Activity 
{
	private String condition;
	
	private TextView conditionView;
	
	private M3GGridView giftGrid;
	
	private Button inviteButton;
	
	String pendingUrl = null;
	
	private Button getGiftButton;
	
	private List gifts = new ArrayList();
	
	/**
	 * Static: it is recreated in onCreate, cleared and set to null in onDestroy, and
	 * handleResponse returns early when it is null.
	 */
	public static List invitedList;
	
	/**
	 * Set only when a user and a current account exist at creation; InviteFriendLoadThread fetches
	 * it as is.
	 */
	String inviteUrl;
	
	String appUrl;
	
	String inviteCode;
	
	int maxInvite;
	
	BindPhoneService dataLoader;
	
	Handler handler = new InviteFriendHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_invite_friend);
		
		invitedList = new ArrayList();
		
		dataLoader = new BindPhoneService(this);
		dataLoader.setCancelable(false, false);
		dataLoader.setListener(new InviteFriendLoadListener(this));
		
		inviteButton = (Button) findViewById(R.id.gift_invite_friend_btn_invite);
		getGiftButton = (Button) findViewById(R.id.gift_invite_friend_btn_get_gift);
		conditionView = (TextView) findViewById(R.id.gitf_invite_friend_condition);
		giftGrid = (M3GGridView) findViewById(R.id.gift_invite_friend_gv);
		
		inviteButton.setOnClickListener(new InviteClickListener(this));
		
		// The list was just created empty, so the button starts disabled; handleResponse sets the
		// button again once the reply arrives.
		if(invitedList.size() <= 0)
    	{
    		getGiftButton.setText(R.string.gift_have_no_gift);
    		getGiftButton.setEnabled(false);
    	}
    	else
    	{
    		getGiftButton.setText(R.string.gift_have_gift);
    		getGiftButton.setEnabled(true);
    		getGiftButton.setOnClickListener(new GetGiftClickListener(this));
    	}
		
		findViewById(R.id.gift_invite_friend_return).setOnClickListener(
				new InviteFriendReturnListener(this));
		
		if(AccountHolder.user != null && AccountHolder.CurrentAccount != null)
		{
			inviteUrl = "http://service.example/index.php?c=mobile_interface&m=giftpack_op" 
			+ "&op=msg_invite&uid=" + AccountHolder.user.getUid()
			+ "&token=" + AccountHolder.CurrentAccount.getToken();
		}
		
		new InviteFriendLoadThread(this).start();
	}
	
	final void handleResponse(String src)
	{
		// A reply reaching a page that onDestroy has already torn down is ignored.
		if(invitedList == null)
			return;
		if(src == null)
		{
			// A null reply means the fetch failed; the page cannot work without this data, so it
			// closes.
			Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			try
			{
				JSONObject res = new JSONObject(src);
				
				if(res.getInt("code") == 1)
				{					
					JSONObject ret = res.getJSONObject("ret_msg_invite");
					
					inviteCode = ret.getString("code");
					maxInvite = ret.getInt("maxinvite");
					appUrl = ret.getString("appurl");
					condition = ret.getString("condition");
					
					conditionView.setText(condition);
					
					JSONArray invited = ret.getJSONArray("invited");
					
					// Cleared before refilling, so a repeated reply does not duplicate friends.
					invitedList.clear();
					
					for(int i = 0;i < invited.length();i++)
					{
						InvitedFriend invitedItem = new InvitedFriend(this);
						
						JSONObject invitedElement = invited.getJSONObject(i);
						
						invitedItem.setUid(invitedElement.getString("uid"));
						invitedItem.setCode(invitedElement.getString("code"));
						
						invitedList.add(invitedItem);
					}
					
					JSONArray giftArray = ret.getJSONArray("gift");
					
					for(int i = 0;i < giftArray.length();i++)
					{
						GiftItem giftItem = new GiftItem();
						
						JSONObject giftElement = giftArray.getJSONObject(i);
						
						giftItem.setId(giftElement.getString("gid"));
						giftItem.setIcon(giftElement.getString("icon"));
						giftItem.setName(giftElement.getString("gname"));
						giftItem.setNumber(giftElement.getString("number"));
						
						gifts.add(giftItem);
					}
					
					GiftGridAdapter giftAdapter = new GiftGridAdapter(this, gifts);
					giftGrid.setAdapter(giftAdapter);
					
					// The button state now follows the loaded friends; when enabled, a click opens
					// the invited list with maxInvite.
					if(invitedList.size() <= 0)
			    	{
			    		getGiftButton.setText(R.string.gift_have_no_gift);
			    		getGiftButton.setEnabled(false);
			    	}
			    	else
			    	{
			    		getGiftButton.setText(R.string.gift_have_gift);
			    		getGiftButton.setEnabled(true);
			    		getGiftButton.setOnClickListener(new GetInvitedGiftClickListener(this));
			    	}
				}
				else
				{
					Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	final void closeActivity()
	{
		finish();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The static list is emptied and then nulled, so a late reply is dropped by the null check
		// in handleResponse.
		if(invitedList != null)
			invitedList.clear();
		invitedList = null;
	}
}

/**
 * Shows the friends invited, whose gifts the user has.
 */
class GetInvitedGiftClickListener implements View.OnClickListener {
	private final GiftInviteFriendActivity activity;

	GetInvitedGiftClickListener(GiftInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GiftShowInviteListActivity.class);
		// The invite limit from the server reply goes along as the "maxinvite" int extra.
		intent.putExtra("maxinvite", activity.maxInvite);
		activity.startActivity(intent);
	}
}

/**
 * Invites a friend: the invite page by SMS, with the user's code and the app's address.
 */
class InviteClickListener implements View.OnClickListener {
	private final GiftInviteFriendActivity activity;

	InviteClickListener(GiftInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GiftInvitingFriendActivity.class);
		// inviteCode and appUrl stay null until handleResponse has parsed the reply.
		intent.putExtra("code", activity.inviteCode);
		intent.putExtra("appurl", activity.appUrl);
		activity.startActivity(intent);
	}
}

/**
 * Shows the user's invites that the load thread fetched (null when none).
 */
class InviteFriendHandler extends Handler {
	private final GiftInviteFriendActivity activity;

	InviteFriendHandler(GiftInviteFriendActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading box is closed for every reply, including failures, before the reply is
		// handled.
		activity.dataLoader.close();
		activity.handleResponse((String) msg.obj);
	}
}

/**
 * Asks the gift server about the user's invites (inviteUrl); the answer goes to the page's handler.
 */
class InviteFriendLoadThread extends Thread {
	private final GiftInviteFriendActivity activity;

	InviteFriendLoadThread(GiftInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The fetch runs off the main thread; its result, which may be null, travels as obj of a
		// what-1 message.
		activity.handler.obtainMessage(1, LoginThread.fetch(activity.inviteUrl)).sendToTarget();
	}
}

/**
 * Back button of the invite page.
 */
class InviteFriendReturnListener implements View.OnClickListener {
	private final GiftInviteFriendActivity activity;

	InviteFriendReturnListener(GiftInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Back on the waiting box while the invites load: leaves the page.
 */
class InviteFriendLoadListener implements DialogInterface.OnCancelListener {
	private final GiftInviteFriendActivity activity;

	InviteFriendLoadListener(GiftInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeActivity();
	}
}
