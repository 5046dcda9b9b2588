/*
 * Shows the "plugin_splash" drawable fading in over three seconds, then opens the activity class
 * named by the config key "gameAcitivityName" and finishes. The class is resolved once in
 * onCreate. If that lookup throws, mainClass stays null, and after the animation only a log line
 * is written while the splash stays on screen.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

public class SplashActivity extends Activity{

	private Class<?> mainClass = null;
	private ImageView image = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		String acitivity = DHFramework.getInstance().getConf(this).DATA.getString("gameAcitivityName");
		try {
			// Reflection by name; any failure is logged and leaves mainClass null.
			mainClass = Class.forName(acitivity);
		} catch (Exception e) {
			new DHException(e).log();
		}
		
		image = new ImageView(this);
		image.setBackgroundDrawable(getResources().getDrawable(DHResourceUtils.getDrawable("plugin_splash", this)));
		setContentView(image);
		
		appendAnimation();
	}

	private void appendAnimation() {
		// Fades from alpha 0 to 1 over 3000 ms. A repeat count of 0 means it plays once, so the
		// REVERSE repeat mode never applies.
		AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(0);
		anim.setDuration(3000);
		image.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				startGameActivity();
			}
		});
	}
	
	private void startGameActivity() {
		// 跳转到游戏自定义Activity
		if (mainClass != null) {
			Intent intent = new Intent(this, mainClass);
			startActivity(intent);
			// Finishing keeps the splash out of the back stack, so back from the launched screen
			// does not return here.
			finish();
		} else {
			Log.d("gameActivity读取失败");
		}
	}
}
