package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dh.m3g.common.AccountHolder;
import com.dh.mengsanguoolex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivateActivity extends Activity 
{
	private Button activateButton;
	
	ProgressDialog progressDialog;
	
	EditText codeInput;
	
	String activateUrl;
	String activateCode = null;
	
	Handler handler = new ActivateResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_activate_code);
		
		codeInput = (EditText)findViewById(R.id.gitf_activate_code_et);
		activateButton = (Button) findViewById(R.id.gift_activate_btn);
		
		findViewById(R.id.gift_activate_return).setOnClickListener(
				new ActivateReturnListener(this));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍后...");
		progressDialog.setMessage("正在激活中...");
		progressDialog.setOnCancelListener(new ActivateCancelListener(this));
		
		if(AccountHolder.user != null)
		{
			activateUrl = "http://service.example/index.php?c=mobile_interface&m=giftpack_op" 
			+ "&op=msg_activate&uid=" + AccountHolder.user.getUid()
			+ "&token=" + AccountHolder.CurrentAccount.getToken();
		}
		
		activateButton.setOnClickListener(new ActivateClickListener(this));
	}
	
	final void startActivation()
	{
        new ActivateThread(this).start();
	}
	
	final void handleResponse(String src)
	{
		if(src != null)
		{
			try
			{
				JSONObject res = new JSONObject(src);
				
				if(res.getInt("code") == 1)
				{
		        	new AlertDialog.Builder(this)
		        	.setTitle("激活激活码").setMessage("激活成功！").setPositiveButton("确定", null).show();
				}
				else
				{
					String msg = res.getString("msg");
					
		        	new AlertDialog.Builder(this)
		        	.setTitle("激活激活码").setMessage(msg).setPositiveButton("确定", null).show();
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				
			}
		}
	}
	
	final void closeActivity()
	{
		finish();
	}
}
