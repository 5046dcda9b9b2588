/*
 * Runs the gift centre. It shows the signed-in user's avatar and name, asks for sign-in through a
 * dialog when no account is held, and wires the four entries that open the gift subpages. When
 * both account holders are set, it fetches the user's login record on a LoginThread. MainHandler
 * receives that record as what 1 on the main thread and hands it to handleLoginResponse, which
 * writes the login-days and invite texts and refills the static towns list. LoginThread.fetch is
 * also the downloader used by the first-login gift page. towns exists from onCreate to onDestroy
 * and is null outside that span.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.control.SharePanel;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包主页
 */
public class GiftMainActivity extends Activity {

    /**
     * Shared exit of the dialog listeners, the close button and cancelling requestHelper's dialog.
     */
    final void close(){
        finish();
    }

    private TextView noticeText;
    private ImageView avatarView;
    private TextView nameText;
    private TextView inviteText;
    private LinearLayout activateCodeLayout;
    private LinearLayout firstLoginLayout;
    private LinearLayout continueLoginLayout;
    private LinearLayout inviteFriendLayout;
    
    /**
     * 登录响应处理
     * @param response 用户登录成功后返回的内容
     */
    final void handleLoginResponse(String response) {
    	// Null comes from a failed fetch or, through the catch below, from bad JSON. The texts
    	// fall back to zero counts and the page stays open, unlike the non-1 code case.
    	if(response == null){
    		noticeText.setText("连续登录第 0 天，连续登录有惊喜！");
    		inviteText.setText("已成功邀请0名好友0/0");
    		Toast.makeText(this, "网络不给力呀！", Toast.LENGTH_SHORT).show();
    		requestHelper.close();
    	}else{
	    	try {
				JSONObject json = new JSONObject(response);
				int code = json.getInt("code");
				if(code == 1){
					JSONObject ret_login = json.getJSONObject("ret_login");
					int lg = ret_login.getInt("lg");
					int min = ret_login.getInt("min");
					int invite = ret_login.getInt("invite");
					int maxinvite = ret_login.getInt("maxinvite");
					
					// With lg = 3 and min = 7 this reads 连续登录第 3 天，连续登录7天有惊喜！. With invite = 2 and
					// maxinvite = 5 the invite line reads 已成功邀请2名好友2/5.
					String notice = "连续登录第 " + lg + " 天，连续登录" + min + "天有惊喜！";
					noticeText.setText(notice);
					String inviteNotice = "已成功邀请" + invite + "名好友" + invite + "/" + maxinvite;
					inviteText.setText(inviteNotice);
					
					// 虚拟领地
					JSONArray town = ret_login.getJSONArray("town");
					
					// towns is null once onDestroy has run, so an answer that arrives after the
					// page is gone does not rebuild it. Otherwise the list is cleared and refilled
					// from each town's cid and cname.
					if(GiftMainActivity.towns != null){
						GiftMainActivity.towns.clear();
						for (int i = 0; i < town.length(); i++) {
							Town item = new Town();
							JSONObject jso = town.getJSONObject(i);
							item.setId(jso.getString("cid"));
							item.setName(jso.getString("cname"));
							GiftMainActivity.towns.add(item);
						}						
					}
				}else{
					// A code other than 1 shows the server's msg and closes the centre.
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Calling again with null turns a parse failure into the network-failure display,
				// overwriting any texts already set from a partly parsed answer.
				handleLoginResponse(null);
			}
    	}
    }
    
    /**
     * 未登录时打开登录页，已登录时打开主界面
     */
    final void openLoginOrMain() {
    	// SINGLE_TOP on either page reuses an instance already at the top of the task instead of
    	// stacking a new one.
    	if(!UserInfoPreference.isLogin(this)){
    		Intent intent = new Intent(this, LoginWebService.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivity(intent);
    	}else{
    		Intent intent = new Intent(this, MainFrameActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivity(intent);
    	}
    }
    
    SharePanel controller;
    /**
     * Static and public, so it is shared beyond this instance. It is created in onCreate and set
     * to null in onDestroy.
     */
    public static List towns;
    Handler messageHandler = new MainHandler(this);
    private DrawableCache imageLoader;
    BindPhoneService requestHelper;
    String url;
    String pendingUrl = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_main_activity);
		
		imageLoader = new DrawableCache(this);
		controller = new SharePanel(this);
		// Created before the request starts, so handleLoginResponse finds a list to fill.
		GiftMainActivity.towns = new ArrayList();
		
		requestHelper = new BindPhoneService(this);
		requestHelper.setOptions(false, false);
		requestHelper.setListener(new BindPhoneCallback(this));
		
		 // 底部公告
        noticeText = (TextView)findViewById(R.id.gift_notice_msg);
        
        // 好友头像
        avatarView = (ImageView) findViewById(R.id.gift_main_page_user_avatar);
        
        // 好友名称
        nameText = (TextView) findViewById(R.id.giff_main_name);
        
        // 中间邀请的文本
        inviteText = (TextView) findViewById(R.id.gift_page_invate_notice);
        
        // 激活码
        activateCodeLayout = (LinearLayout) findViewById(R.id.gift_main_activate_invate_code);
        
        // 首次登录
        firstLoginLayout = (LinearLayout) findViewById(R.id.gift_main_first_login);
        
        // 连续登录
        continueLoginLayout = (LinearLayout) findViewById(R.id.gift_main_continue_login);
        
        // 邀请好友
        inviteFriendLayout = (LinearLayout) findViewById(R.id.gift_main_invate_friend);

        // The avatar path comes from the account; a miss in DrawableCache falls back to the
        // bundled default picture.
        if(AccountHolder.account != null){
            String avatarPath = "hero/"+ AccountHolder.account.getAvatar() + ".png";
            Bitmap avatar = imageLoader.getBitmap(avatarPath);
            if(avatar != null){
                avatarView.setImageBitmap(avatar);
            }else{
                avatarView.setImageResource(R.drawable.default_buddy_avatar);
            }
            nameText.setText(AccountHolder.account.getName());
        }else{
    		// Without an account the gifts cannot be loaded. Every way out of this dialog closes
    		// the page: yes, no or Back. Yes first opens the sign-in or main page.
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("领取礼包需要先登录好友")
    		.setMessage("是否跳转到登录好友？")
    		.setPositiveButton("确定", new PositiveClickListener(this))
    		.setNegativeButton("取消", new NegativeClickListener(this))
    		.setOnCancelListener(new CancelListener(this))
    		.show();
        }

		View closeButton = findViewById(R.id.gift_return);
		closeButton.setOnClickListener(new MainCloseClickListener(this));
		
        // 分享按钮
        View share = findViewById(R.id.gift_share);
        share.setOnClickListener(new ShareClickListener(this));
        
        // 激活码 输入激活码
        activateCodeLayout.setOnClickListener(new ActivateCodeClickListener(this));
        
        // 首次登录
        firstLoginLayout.setOnClickListener(new FirstLoginClickListener(this));
        
        // 连续登录
        continueLoginLayout.setOnClickListener(new ContinueLoginClickListener(this));
        
        // 邀请好友
        inviteFriendLayout.setOnClickListener(new InviteFriendClickListener(this));
        
        // url is built only when both holders are set; with no account the dialog above is already
        // up and no request is sent.
        if(AccountHolder.account != null){	
        	if(AccountHolder.CurrentAccount != null){
        		url = "https://news.app.example/index.php?c=mobile_interface&m=giftpack_op" +
        				"&op=login" + 
        				"&uid=" + AccountHolder.account.getUid() +
        				"&token=" + AccountHolder.CurrentAccount.getToken();
        	}
        }
        
        if(url != null){
        	new LoginThread(this).start();
        }else{
        	// Without a url no answer will arrive for MainHandler to close requestHelper, so it is
        	// closed here.
        	requestHelper.close();
        }
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing before setting to null means anything still holding the list sees it empty, and
		// the null stops a late handleLoginResponse from refilling it.
		if(GiftMainActivity.towns != null){
			GiftMainActivity.towns.clear();
		}
		GiftMainActivity.towns = null;
		
	}
}

/**
 * The gift centre's answer (what 1): the login days, invites and areas of the user.
 */
class MainHandler extends Handler {
	private final GiftMainActivity activity;

	MainHandler(GiftMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Closed on every message before dispatch; messages other than what 1 only close it.
		activity.requestHelper.close();
		if (msg.what == 1)
			activity.handleLoginResponse((String) msg.obj);
	}
}

/**
 * Asks the gift server about the user (url); the answer goes to the page's handler (what 1).
 */
class LoginThread extends Thread {
	private final GiftMainActivity activity;

	LoginThread(GiftMainActivity activity) {
		this.activity = activity;
	}

	/** The text that a GET of the address answers, or null when it fails. */
	static String fetch(String address) {
		HttpURLConnection conn = null;
		Scanner in = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			// Ten-second connect and read limits bound how long one request can block its thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			// The \A delimiter makes the whole body one token. An empty body gives "" rather than
			// null, which JSONObject rejects, so callers still treat it as a failure.
			String text = in.hasNext() ? in.next() : "";
			return text;
		} catch (Exception e) {
			// Any failure returns null, which callers read as a lost network. Failures include a
			// bad or null address, a connection error, or an HTTP error status that makes
			// getInputStream throw.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both paths: the scanner is closed first, then the connection is dropped.
			if (in != null) in.close();
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	public void run() {
		// Posts as what 1 even when fetch failed, so MainHandler always gets an answer, and a null
		// one becomes the fallback texts.
		activity.messageHandler.obtainMessage(1, fetch(activity.url)).sendToTarget();
	}
}

/**
 * Back on the waiting box while the gift centre loads: leaves the page.
 */
class BindPhoneCallback implements DialogInterface.OnCancelListener {
	private final GiftMainActivity activity;

	BindPhoneCallback(GiftMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.close();
	}
}

/**
 * "Sign in first?" answered yes: the sign-in page (or the main page when signed in) instead of
 * the gifts.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	private final GiftMainActivity activity;

	PositiveClickListener(GiftMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The target page is started before this one finishes.
		activity.openLoginOrMain();
		activity.close();
	}
}

/**
 * "Sign in first?" answered no: the gifts need a sign-in, so the page closes.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	private final GiftMainActivity activity;

	NegativeClickListener(GiftMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.close();
	}
}

/**
 * "Sign in first?" dismissed with Back: the page closes.
 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final GiftMainActivity activity;

	CancelListener(GiftMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.close();
	}
}

/**
 * Close button of the gift centre.
 */
class MainCloseClickListener implements View.OnClickListener {
	private final GiftMainActivity activity;

	MainCloseClickListener(GiftMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}

/**
 * Opens one gift page of the centre: the activation code, the first login, the login days or the
 * invites.
 */
class GiftPageClickListener implements View.OnClickListener {
	private final Activity activity;
	private final Class<?> page;

	GiftPageClickListener(Activity activity, Class<?> page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Opens the page class given to the constructor, with an intent that carries no extras.
		activity.startActivity(new Intent(activity, page));
	}
}

/**
 * This and the three subclasses below only fix the page class; the click behaviour comes from
 * GiftPageClickListener.
 */
class ActivateCodeClickListener extends GiftPageClickListener {
	ActivateCodeClickListener(GiftMainActivity activity) {
		super(activity, GiftActivateActivity.class);
	}
}

class FirstLoginClickListener extends GiftPageClickListener {
	FirstLoginClickListener(GiftMainActivity activity) {
		super(activity, GiftLoginFirstActivity.class);
	}
}

class ContinueLoginClickListener extends GiftPageClickListener {
	ContinueLoginClickListener(GiftMainActivity activity) {
		super(activity, GiftLoginContinueActivity.class);
	}
}

class InviteFriendClickListener extends GiftPageClickListener {
	InviteFriendClickListener(GiftMainActivity activity) {
		super(activity, GiftInviteFriendActivity.class);
	}
}
