/*
 * Shows the account id from the "Id" extra appended to the layout's espass text as "text:id", and
 * opens HomeActivity and finishes when button1 is tapped.
 */
package com.dh.m3g.tjl.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

/**
 * 注册成功的界面
 */
public class SuccessActivity extends BaseActivity {

	private TextView mEspass = null;
	private int mID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		Intent Intent = getIntent();
		// Without an intent, neither the text nor the button listener is set up.
		if (Intent == null)
			return;
		// A missing extra gives 0, which is then displayed as the id.
		mID = Intent.getIntExtra("Id", 0);
		mEspass = (TextView)findViewById(R.id.espass);
		String SpassWord = mEspass.getText().toString(); 
		mEspass.setText(SpassWord+":"+mID);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SuccessActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
