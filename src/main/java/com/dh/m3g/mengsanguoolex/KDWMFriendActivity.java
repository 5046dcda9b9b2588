/*
 * Shows the friend screen: onCreate drops the title bar before setting the layout, as Android
 * requires, keeps the list view, and makes the return control call closeActivity, which finishes
 * the screen.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dh.m3g.control.M3GListView;
import com.dh.mengsanguoolex.R;

public class KDWMFriendActivity extends Activity
{
	private Handler friendHandler = new FriendHandler(this);
	private M3GListView friendList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kdwm_friend);
		friendList = (M3GListView)findViewById(R.id.kdwm_activity_list);
		findViewById(R.id.kdwm_activity_return).setOnClickListener(new CloseClickListener(this));
	}

	/**
     * 关闭Activity
     */
	final void closeActivity()
	{
		this.finish();
	}
}
