/*
 * Activity base that adds slide transitions and returns false from every graffiti, topic and
 * friend-circle action of both implemented interfaces. A subclass overrides only the actions it
 * supports.
 */
package com.dh.m3g.graffiti;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dh.m3g.friendcircle.FriendCircleActivityBaseInterface;
import com.dh.mengsanguoolex.R;

/**
 * 所有话题相关界面的基类，为了继承动画特效
 */

public class MyDynamicActivityBase extends  AppCompatActivity implements
GraffitiActivityBaseInterface, FriendCircleActivityBaseInterface{
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate: the new screen slides in from the right while the screen
		// beneath stays in place.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	@Override
	public void onBackPressed() {
		// Set before the back handling runs: the screen beneath gets no enter animation, and this
		// one slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
		super.onBackPressed();
	}

	/**
	 * Each action stub does nothing and reports false.
	 */
	@Override
	public boolean deleteGraffiti(String graffitiID) {
		
		return false;
	}

	@Override
	public boolean reportGraffiti(String graffitiID,String content) {
		
		return false;
	}

	@Override
	public boolean shieldUserGraffiti(String userID) {
		
		return false;
	}

	@Override
	public boolean praiseGraffiti(boolean isPraise, String graffitiID,
			String userID, String topicID) {
		
		return false;
	}

	@Override
	public boolean attentionTopic(String topicID) {
		
		return false;
	}

	@Override
	public boolean cancelAttentionTopic(String topicID) {
		
		return false;
	}

	@Override
	public boolean deleteWM(String wmid, String callingClassName) {

		return false;
	}

}
