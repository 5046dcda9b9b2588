package com.dh.m3g.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The debug page's "app配置" screen, which TestMainActivity's config button opens. Nothing in the
 * tree tells what it sets, so it shows only its title.
 */
public class TestConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("app配置");
		setContentView(title);
	}
}
