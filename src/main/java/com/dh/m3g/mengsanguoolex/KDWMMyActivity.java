/*
 * Shows the user screen; the title bar is dropped before setContentView, which Android requires.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dh.mengsanguoolex.R;

public class KDWMMyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kdwm_user);
	}
}
