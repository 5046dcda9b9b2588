/*
 * No-op base listener for animation-effect results, with empty callbacks left for subclasses to
 * override.
 */
package com.dh.m3g.tjl.main.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.http.entities.Animation;

public class LGetAnimationListener implements IObjectListening<Animation> {

	@Override
	public void OnSuccess(Animation result) {

	}

	@Override
	public void OnFailure(int errno, String strMsg) {

	}
}
