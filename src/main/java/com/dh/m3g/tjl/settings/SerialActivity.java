/*
 * Shows the logged-in account's serial number as four dash-separated groups. If there is no
 * serial, or the account is not bound, it shows a zero placeholder together with a bind button and
 * hint. The account is captured once in onCreate and shared by the bind button and UpdateSerial.
 */
package com.dh.m3g.tjl.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

/**
 * 序列号显示
 */
public class SerialActivity extends BaseActivity {
	private TextView mTextView = null;
	private Button mBindAccountBtn;
	private TextView mBindHint;
	private AccountInfo curAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial_window);
		setHasHead(true);
		curAccount = MData.GetInstance().GetCurrLoginAccount();
		mTextView = (TextView) findViewById(R.id.serail_number);
		// The placeholder is set before UpdateSerial runs, so it stays visible whenever no
		// formatted serial replaces it.
		mTextView.setText("0000-0000-0000-0000");
		
		//绑定账号的按钮
		mBindAccountBtn = (Button)findViewById(R.id.bind_account_btn);
		
		mBindHint = (TextView)findViewById(R.id.serial_bind_null_hint);
		
		mBindAccountBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The result of bindIfNeeded is ignored, and the screen is not refreshed here;
				// UpdateSerial is public so it can be called again.
				CommonUtil.bindIfNeeded(SerialActivity.this, 
						(curAccount != null) ? curAccount.mAccountID : 0);
			}
		});
		
		UpdateSerial();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.serial_number);
	}


	
	public void UpdateSerial() {
		String serail = MData.GetInstance().GetSerialNumber();
		//不存在序列号，或者当前登录的账号没有绑定
		if("".equals(serail) || !CommonUtil.isBindOrNot(curAccount)) {
			
			mTextView.setText("0000-0000-0000-0000");
			
			mBindAccountBtn.setVisibility(View.VISIBLE);
			mBindHint.setVisibility(View.VISIBLE);
			return;
		}
		
		mBindAccountBtn.setVisibility(View.GONE);
		mBindHint.setVisibility(View.GONE);
		
		Log.v("serail = " + serail);
		// Each insert offset counts the dashes already added. For example, "1234567812345678"
		// becomes "1234-567812345678", then "1234-5678-12345678", then "1234-5678-1234-5678".
		// Serials of any other length leave the placeholder showing.
		if (serail.length() == 16) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(serail);
			sBuffer.insert(4, '-');
			sBuffer.insert(9, '-');
			sBuffer.insert(14, '-');
			mTextView.setText(sBuffer.toString());
		}
		
	}
}
