/*
 * Lets a tester enter a web address, set three option flags, and open the address in
 * InformationWebView. The address is loaded from and saved to the no-login preference store under
 * "test_weburl", so the last accepted address is pre-filled on the next visit. The launch happens
 * only after the address passes a prefix check.
 */
package com.dh.m3g.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class TestWebActivity extends Activity{
	private TextView ivReturn;
	private Button btnConfirm;
	private EditText etUrl;
	private CheckBox cbInner,cbH5game,cbRedpacket;
	
	private String icon;
	private String name;
	private String state;
	private List<String> mAuthList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_web_activity);
		init();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void init(){
    	ivReturn = (TextView)findViewById(R.id.topbar_back);
    	btnConfirm = (Button)findViewById(R.id.auth_confirm);
    	etUrl = (EditText)findViewById(R.id.et_url);
    	cbInner =(CheckBox)findViewById(R.id.cb_inner_url);
    	cbH5game = (CheckBox)findViewById(R.id.cb_h5game);
    	cbRedpacket = (CheckBox)findViewById(R.id.cb_redpacket);
    	
		
		// Pre-fills the field with the last address the confirm button saved; a null result leaves
		// the field empty.
		String oldUrl = UserInfoPreference.getStringNoLogin(getApplicationContext(), "no_login","test_weburl");
		if(oldUrl != null){
			etUrl.setText(oldUrl);
		}
		
		// Dims the back label while it is pressed or dragged and restores white otherwise.
		// Returning false lets the click listener below still receive the tap.
		ivReturn.setOnTouchListener(new TextView.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					((TextView)v).setTextColor(Color.rgb(221, 221, 221));
					break;
				default:
					((TextView)v).setTextColor(Color.rgb(255, 255, 255));
					break;
				}
				return false;
			}
		});
		
		ivReturn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//确定
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = etUrl.getText().toString();
				if(url == null||url.trim().length() <= 0
						||(!(url.startsWith("www")||url.startsWith("http")))){
					Toast.makeText(TestWebActivity.this, "请输入有效的链接地址！", Toast.LENGTH_LONG).show();
					return;
				}
				
				//记录
				UserInfoPreference.putStringNoLogin(getApplicationContext(), "no_login","test_weburl",url);
				
				Intent intent = new Intent(TestWebActivity.this,InformationWebView.class);  
                Bundle bundle = new Bundle();  
                // The same address is passed as both the link and the download URL.
                bundle.putString("link", url);  
                bundle.putString("type", "工具");
                bundle.putString("title", "慎入慎用！！");
                bundle.putString("downurl", url);  
                bundle.putString("content", "这是用来测试的，真的是用来测试的，不信你测测看！");
                // The inner flag is written only as false, when the box is unchecked. When the box
                // is checked the key is absent, so the receiving screen's own default applies.
                if(!cbInner.isChecked()){
                	bundle.putBoolean("isinner", false);
                }
                //开启H5游戏
                if(cbH5game.isChecked()){
                	// Like the red packet flag below, this key is added only when its box is
                	// checked and is never written as false.
                	bundle.putBoolean("iswebgame", true);
                }
                //开启抢红包外链标签
                if(cbRedpacket.isChecked()){
                	bundle.putBoolean("isredpacket", true);
                }
                intent.putExtras(bundle);  
                startActivity(intent);
			}
		});
		
	}
}
