/*
 * Shows the first-login gift. On creation it builds the request address from the signed-in account
 * and starts LoginFirstThread, which fetches that address off the main thread and posts the text
 * to LoginFirstHandler as what 1. The handler runs on the main looper and closes requestHelper. It
 * then passes the text to handleLoginFirstResponse, which fills the gift grid and either shows an
 * already-taken code or arms the get button with the answer's geturl. A click on that button
 * fetches geturl on a new thread, and the answer comes back as what 2 to handleGiftCodeResponse.
 * On the first request, a missing answer, bad JSON or a code other than 1 shows a toast and closes
 * the page.
 */
package com.dh.m3g.mengsanguoolex;

import android.os.Looper;
import android.os.Message;

import android.content.DialogInterface;
import android.content.Intent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftLoginFirstActivity extends Activity {

    /**
     * Shared exit of the close button and of cancelling requestHelper's dialog.
     */
    final void close(){
        finish();
    }
    
    private M3GGridView giftGridView;
    private TextView conditionText;
    private LinearLayout giftCodeLayout;
    private Button getGiftButton;
    private TextView noticeText;
    
	/**
	 * Stays null unless both account holders are set in onCreate; the request then fails inside
	 * fetch, and the page shows the network toast and closes.
	 */
	String url;
	BindPhoneService requestHelper;
    private DrawableCache imageLoader;
    
    /**
     * Bound to the main looper, so worker threads post their answers here and the views are only
     * touched on the main thread.
     */
    Handler messageHandler = new LoginFirstHandler(this);
    
    String pendingUrl = null;
    
    /**
     * Filled from the "gift" array of a successful first-login answer and handed to the grid
     * adapter.
     */
    private List giftList = new ArrayList();
    
    /**
     * 处理第一次登录后响应
     * @param response 从服务器返回来的内容
     */
    final void handleLoginFirstResponse(String response){
    	// Null is what LoginThread.fetch returns on any failure, including a null url, so there is
    	// nothing to show and the page closes.
    	if(response == null){
    		Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
    		finish();
    	}else{
	    	try {
				JSONObject json = new JSONObject(response);
				int code = json.getInt("code");
				// Only code 1 carries ret_login_first; any other code is reported through the
				// server's msg and ends the page.
				if(code == 1){
					JSONObject ret_login_first = json.getJSONObject("ret_login_first");
					
					String code_login_first = ret_login_first.getString("code");
					String condition_login_first = ret_login_first.getString("condition");
					String geturl_login_first = ret_login_first.getString("geturl");
					
					// Each gift object needs gid, gname, icon and number; a missing key throws
					// JSONException, which reaches the catch below and closes the page.
					JSONArray gift = ret_login_first.getJSONArray("gift");
					for (int i = 0; i < gift.length(); i++) {
						GiftItem gi = new GiftItem();
						JSONObject jso = gift.getJSONObject(i);
						gi.setGiftId(jso.getString("gid"));
						gi.setGiftName(jso.getString("gname"));
						gi.setIcon(jso.getString("icon"));
						gi.setNumber(jso.getString("number"));
						giftList.add(gi);
					}
					
					// An empty code means the gift is not taken yet, so the button gets this
					// answer's geturl and the code row is hidden. A non-empty code replaces the
					// button with the code itself.
					if(code_login_first == null || code_login_first.length() == 0){
						getGiftButton.setOnClickListener(new GetGiftClickListener(this,geturl_login_first));
						giftCodeLayout.setVisibility(View.GONE);
					}else{
						getGiftButton.setVisibility(View.GONE);
						giftCodeLayout.setVisibility(View.VISIBLE);
						noticeText.setText(code_login_first);
					}
					
					GiftGridAdapter girdAdapter = new GiftGridAdapter(this, giftList);
					giftGridView.setAdapter(girdAdapter);
					
					conditionText.setText(condition_login_first);
				}else{
					getGiftButton.setClickable(false);
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (JSONException e) {
				// Malformed JSON is handled like a lost network: toast, then close.
				e.printStackTrace();
				Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
				finish();
			}
    	}
    }
    
    /**
     * 处理领取激活码的响应
     * @param response 从服务器返回的内容
     */
    final void handleGiftCodeResponse(String response){
    	try {
    		// Only reached with a non-null text, because LoginFirstHandler shows the network toast
    		// itself when a what 2 answer is null.
    		JSONObject json = new JSONObject(response);
    	
    		int code = json.getInt("code");
    		// On code 1 the key replaces the get button, which is the same layout the first
    		// response uses for an already-taken code. Other codes keep the button so it can be
    		// pressed again after the msg toast.
    		if(code == 1){
    			// 显示激活码
    			String key = json.getString("key");
    			
				getGiftButton.setVisibility(View.GONE);
				giftCodeLayout.setVisibility(View.VISIBLE);
				noticeText.setText(key);
    		}else{
    			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the first request, a bad answer here leaves the page open.
			Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
		}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_login_first);
		
		imageLoader = new DrawableCache(this);
		requestHelper = new BindPhoneService(this);
		requestHelper.setOptions(false, false);
		// requestHelper is closed by LoginFirstHandler on every answer; cancelling its dialog
		// finishes the page through BindPhoneListener.
		requestHelper.setListener(new BindPhoneListener(this));
		
		getGiftButton = (Button)findViewById(R.id.gift_login_first_btn_get_gift);
		giftCodeLayout = (LinearLayout)findViewById(R.id.gift_login_first_ll_gift_code);
		noticeText = (TextView)findViewById(R.id.gift_page_invate_notice);
		giftGridView = (M3GGridView) findViewById(R.id.gift_login_first_gv);
		conditionText = (TextView)findViewById(R.id.gitf_login_first_condition);
		
		View closeButton = findViewById(R.id.gift_login_first_return);
		closeButton.setOnClickListener(new LoginFirstCloseListener(this));
        
		// Both holders must be set for url to be built; if either is missing, the request below
		// still starts and fails inside fetch.
		if(AccountHolder.account != null){
			if(AccountHolder.CurrentAccount != null){
				url = "https://news.app.example/index.php?c=mobile_interface&m=giftpack_op" +
						"&op=login_first" + 
						"&uid=" + AccountHolder.account.getUid() +
						"&token=" + AccountHolder.CurrentAccount.getToken();
			}
		}
		
		// The blocking fetch runs on this thread, and its answer returns through messageHandler as
		// what 1.
		new LoginFirstThread(this).start();
	}
}

/**
 * Takes a gift: on the first-login page, asks its get address for the gift's code (the answer goes
 * to the page's handler, what 2); on the invite page, shows the friends invited, whose gifts these
 * are.
 */
class GetGiftClickListener implements View.OnClickListener {
	private final GiftLoginFirstActivity activity;
	private final String getUrl;
	/**
	 * The constructor sets exactly one of activity and inviteActivity, and onClick branches on
	 * inviteActivity.
	 */
	private final GiftInviteFriendActivity inviteActivity;

	GetGiftClickListener(GiftLoginFirstActivity activity, String getUrl) {
		this.activity = activity;
		this.getUrl = getUrl;
		this.inviteActivity = null;
	}

	GetGiftClickListener(GiftInviteFriendActivity inviteActivity) {
		this.activity = null;
		this.getUrl = null;
		this.inviteActivity = inviteActivity;
	}

	@Override
	public void onClick(View v) {
		// On the invite page, opens the invited list and passes maxInvite as the "maxinvite" extra
		// that GiftShowInviteListActivity uses for its remaining count.
		if (inviteActivity != null) {
			Intent intent = new Intent(inviteActivity, GiftShowInviteListActivity.class);
			intent.putExtra("maxinvite", inviteActivity.maxInvite);
			inviteActivity.startActivity(intent);
			return;
		}
		// fetch blocks, so each click starts its own thread and posts the answer, possibly null,
		// as what 2.
		new Thread() {
			@Override
			public void run() {
				activity.messageHandler.obtainMessage(2, LoginThread.fetch(getUrl)).sendToTarget();
			}
		}.start();
	}
}

/**
 * Close button of the first-login gift page.
 */
class LoginFirstCloseListener implements View.OnClickListener {
	private final GiftLoginFirstActivity activity;

	LoginFirstCloseListener(GiftLoginFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}

/**
 * The first-login gift page's answers: the gift (what 1) and its code once taken (what 2).
 */
class LoginFirstHandler extends Handler {
	private final GiftLoginFirstActivity activity;

	LoginFirstHandler(GiftLoginFirstActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Closed before dispatch, whatever the what value and whether or not the text is null.
		activity.requestHelper.close();
		if (msg.what == 1) {
			activity.handleLoginFirstResponse((String) msg.obj);
		} else if (msg.what == 2 && msg.obj != null) {
			activity.handleGiftCodeResponse((String) msg.obj);
		} else if (msg.what == 2) {
			Toast.makeText(activity, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
		}
	}
}

/**
 * Asks the gift server about the first-login gift (url); the answer goes to the page's handler (what 1).
 */
class LoginFirstThread extends Thread {
	private final GiftLoginFirstActivity activity;

	LoginFirstThread(GiftLoginFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.obtainMessage(1, LoginThread.fetch(activity.url)).sendToTarget();
	}
}

/**
 * Back on the waiting box while the gift loads: leaves the page.
 */
class BindPhoneListener implements DialogInterface.OnCancelListener {
	private final GiftLoginFirstActivity activity;

	BindPhoneListener(GiftLoginFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.close();
	}
}
