/*
 * Shows three full-width image tiles that split the screen height left below the status bar and a
 * 50dp top bar into equal thirds, and each tile opens its own detail activity. A return image
 * closes the screen. onCreate requests the no-title feature before setContentView, and initView
 * runs after it because every findViewById lookup depends on the inflated layout.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 
 * @description 梦三数据Activity（英雄简介，地图简介，装备简介）Activity
 */
public class AM3DataActivity extends Activity {
	private ImageView ivM3Hero;
	private ImageView ivM3Map;
	private ImageView ivM3Prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_m3data);
		initView();
	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and resolves
	 * it to pixels through this activity's resources. Any failure along the way is printed and
	 * leaves the result at 0, so the tiles are then sized as if there were no status bar.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				result = getResources().getDimensionPixelSize(x);
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
	      return result;
	  }

	
	private void initView() {
		ImageView img = (ImageView) findViewById(R.id.m3data_return);
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int mHeight = mDisplay.getHeight();
		//获取状态栏高度
		int statusBarHeight = getStatusBarHeight();
		//50dp为actionbar的高度
		int actionBarHeight = ScreenUtils.dp2px(50);
		// Example: a 1920px display with a 75px status bar, where dp2px(50) gives 150, leaves 1920
		// - 150 - 75 = 1695px.
		mHeight = mHeight - actionBarHeight - statusBarHeight;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 1696 / 3 = 565.33 gives 565,
		// while 1697 / 3 = 565.67 gives 566.
		int ivHeight = (int) ((mHeight / 3.0f) + 0.5);
		// All three tiles share this one LayoutParams object, so a change to it resizes all of
		// them.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ivHeight);
		ivM3Hero = (ImageView) findViewById(R.id.m3data_hero);
		ivM3Map = (ImageView) findViewById(R.id.m3data_map);
		ivM3Prop = (ImageView) findViewById(R.id.m3data_prop);
		ivM3Hero.setLayoutParams(params);
		ivM3Map.setLayoutParams(params);
		ivM3Prop.setLayoutParams(params);
		//英雄简介，地图简介，装备图片跳转
		RelativeLayout relativeLayout;
		relativeLayout = (RelativeLayout) findViewById(R.id.m3data_hero_layout);
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.m3data_map_layout);
		RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.m3data_prop_layout);

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AM3DataActivity.this, AHeroActivity.class);
				// SINGLE_TOP reuses the target activity when it is already on top of the stack, so
				// repeated taps do not stack a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AM3DataActivity.this.startActivity(intent);
			}
		});
		relativeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AM3DataActivity.this, AGameMapActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AM3DataActivity.this.startActivity(intent);
			}
		});
		relativeLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AM3DataActivity.this, AEquipmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AM3DataActivity.this.startActivity(intent);

			}
		});

	}
}
