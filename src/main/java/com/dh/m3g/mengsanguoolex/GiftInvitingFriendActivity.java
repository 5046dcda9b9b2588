/*
 * Sends an invite by SMS. onCreate reads the "code" and "appurl" extras, and the invite button
 * calls sendInvite. sendInvite checks the phone number with isValidPhone and opens the SMS app
 * with a body holding the code and the app address.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftInvitingFriendActivity extends Activity
{
	private Button inviteButton;
	private EditText phoneInput;
	
	private String inviteCode = null;
	private String appUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_inviting_friend);

		// The extras may be absent; then both fields stay null.
		Bundle codeBundle = getIntent().getExtras();
		
		if(codeBundle != null)
		{
			inviteCode = codeBundle.getString("code");
			appUrl = codeBundle.getString("appurl");
		}
		
		findViewById(R.id.gift_inviting_friend_return).setOnClickListener(
				new InvitingFriendReturnListener(this));
		
		phoneInput = (EditText) findViewById(R.id.gitf_inviting_friend_phone);
		
		inviteButton = (Button) findViewById(R.id.gift_inviting_friend_btn_invite);
		inviteButton.setOnClickListener(new SendInviteClickListener(this));		
	}
	
	final void sendInvite()
	{
		String phoneNum = phoneInput.getText().toString();
		
		// An invalid number only shows a toast; nothing is sent.
		if(!isValidPhone(phoneNum))
			Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
		else
		{
			String smsBody = "您的邀请码是" + inviteCode + 
					",如果邀请者游戏等级达到5级，那么您激活邀请码，对方将获得一个礼包，口袋梦三国app的下载地址是：" + appUrl;
			// ACTION_SENDTO with an "smsto:" URI opens the messaging app with the number filled in
			// and the "sms_body" extra as the draft text; the user still sends it.
			Uri smsToUri = Uri.parse("smsto:" + phoneNum);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", smsBody);
			startActivity(sendIntent);
		}
	}
	
	final void closeActivity()
	{
		finish();
	}
	/**
	 * 验证输入的手机号码的正确性
	 */
	public boolean isValidPhone(String phoneNum)
	{
		// Accepts 11 digits grouped 3-3-5 or 3-4-4, with optional "-" or space between groups and
		// an optional "(" and ")" around the first group. "138 1234 5678" matches the second
		// pattern, and "13812345678" matches both.
		Pattern   p   =   Pattern.compile( "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$" );     
	    Matcher   m   =   p.matcher(phoneNum);
	    boolean b1 = m.matches();
	    
	    p   =   Pattern.compile( "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$" );     
	    m   =   p.matcher(phoneNum);
	    boolean b2 = m.matches();
	    
	    if(b1 || b2)
	    	return true;
	    
	    return false;
	}
}
