/*
 * Sends a greeting request to the user whose profile arrives in the launching Intent's extras, and
 * records that user locally as a friend entry. onCreate copies the extras into contactInfo and
 * builds a cancelable progress dialog whose cancel listener closes the page. sendMessage runs on
 * the main thread when send is tapped. On success it stores the entry and cancels the dialog,
 * which closes the page. On failure it dismisses the dialog, which does not run the cancel
 * listener, so the page stays open for another try.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.content.DialogInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.m3g.api.FriendApi;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.FriendInfo;
import com.dh.m3g.common.MessageType;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.data.DataHelper;
import com.dh.mengsanguoolex.R;

public class SayHelloActivity extends Activity{
	

    private ProgressDialog progressDialog;
    private EditText messageInput;
    private Button sendButton;
    private Button returnButton;
    Bundle extras = null;    
    private DataHelper friendManager = null;
    /**
     * Profile of the user being greeted, filled from the extras; any field whose key is missing
     * keeps UserInfo's default.
     */
    private UserInfo contactInfo = new UserInfo();
    final void exit() {
		finish();
	}

	final void sendMessage() {
    	progressDialog.show();
    	// FriendApi is created from the login token; a null result means no API is available, and
    	// the send fails at once.
    	if(FriendApi.create(AccountHolder.instance.getLoginToken())==null){
    		Toast.makeText(SayHelloActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
    	}else{
	        String message = messageInput.getText().toString();
	        if (message==null) {
	            message="";
	        }
	            // The request goes to the uid extra with type SAY_HELLO and the typed text, and
	            // returns whether it was sent. The call runs on the main thread.
	            boolean flag = FriendApi.create(AccountHolder.instance.getLoginToken()).sendRequest(extras.getString("uid"),MessageType.SAY_HELLO, message);
	            
	            if (flag) {
	                FriendInfo toInsert = new FriendInfo();
	                toInsert.setRemark(contactInfo.getRemark());
	                toInsert.setSign(contactInfo.getSign());
	                toInsert.setArea(String.valueOf(contactInfo.getAreaId()));
	                // Status 1, not the 2 that NewFriendActivity's showFriend treats as already
	                // added.
	                toInsert.setStatus(1);
	                toInsert.setSex(contactInfo.getSex());                
	                toInsert.setAvatarUrl(contactInfo.getAvatar());
	                toInsert.setUid(contactInfo.getUid());               
	                toInsert.setCity(contactInfo.getCity());
	                toInsert.setNick(contactInfo.getNick());
	                toInsert.setTime(System.currentTimeMillis());
	                toInsert.setAccountId(contactInfo.getUid());
	                // The greeting text is kept as the entry's identify info, which showFriend
	                // displays.
	                toInsert.setIdentifyInfo(message);
	                friendManager.insertFriend(AccountHolder.CurrentAccount.getUid(), toInsert);
	                // cancel, unlike dismiss, runs SayHelloCancelListener, so a successful send
	                // closes the page.
	                progressDialog.cancel();
	            } else {
	                Toast.makeText(SayHelloActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
	                progressDialog.dismiss();
	            }
    	}
    }		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_say_hello);
		friendManager = new DataHelper(this);
		extras = getIntent().getExtras();        
        // If reading an extra throws, the exception is printed and the fields copied so far are
        // kept.
        try{
            if (extras!=null) {
                if (extras.containsKey("uid")) {
                	contactInfo.setUid(extras.getString("uid"));
                }
                if (extras.containsKey("remark")) {
                	contactInfo.setRemark(extras.getString("remark"));
                }
                if (extras.containsKey("sex")) {
                	contactInfo.setSex(extras.getString("sex"));
                }
                if (extras.containsKey("age")) {
                	contactInfo.setAge(extras.getInt("age"));
                }
                if (extras.containsKey("nick")) {
                	contactInfo.setNick(extras.getString("nick"));
                }
                if (extras.containsKey("avatar")) {
                	contactInfo.setAvatar(extras.getString("avatar"));
                }        
                if (extras.containsKey("city")) {
                	contactInfo.setCity(extras.getString("city"));
                }
                if (extras.containsKey("province")) {
                	contactInfo.setProvince(extras.getString("province"));
                }
                if (extras.containsKey("sign")) {
                	contactInfo.setSign(extras.getString("sign"));
                }
                if (extras.containsKey("areaId")) {
                	contactInfo.setAreaId(extras.getInt("areaId"));
                }
                if (extras.containsKey("privacy")) {
                	contactInfo.setPrivacy(extras.getInt("privacy"));
                }
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
		returnButton = (Button)findViewById(R.id.say_hello_return);
		returnButton.setOnClickListener(new SayHelloReturnListener(this));
		messageInput = (EditText)findViewById(R.id.say_hello_input);
		sendButton = (Button)findViewById(R.id.say_hello_send);
		sendButton.setOnClickListener(new SayHelloSendListener(this));
        progressDialog = new ProgressDialog(SayHelloActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍后...");
        progressDialog.setMessage("正在发送请求...");
        // Cancelable, so pressing back during a send also runs the cancel listener and closes the
        // page.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new SayHelloCancelListener(this));
	}
}

/**
 * Cancelling the sending dialog of the greeting page leaves the page.
 */
class SayHelloCancelListener implements DialogInterface.OnCancelListener {
	private final SayHelloActivity activity;

	SayHelloCancelListener(SayHelloActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.exit();
	}
}

/**
 * Back button of the greeting page.
 */
class SayHelloReturnListener implements View.OnClickListener {
	private final SayHelloActivity activity;

	SayHelloReturnListener(SayHelloActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}

/**
 * Sends the greeting typed to the user shown.
 */
class SayHelloSendListener implements View.OnClickListener {
	private final SayHelloActivity activity;

	SayHelloSendListener(SayHelloActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendMessage();
	}
}
