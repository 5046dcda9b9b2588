/*
 * No-op base listener for ad-slot results: both callbacks do nothing, so callers override only
 * what they need.
 */
package com.dh.m3g.tjl.main.home.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.home.entity.AdInfo;

public class LGetAdInfoListener implements IObjectListening<AdInfo> {

	@Override
	public void OnSuccess(AdInfo result) {

	}

	@Override
	public void OnFailure(int errno, String strMsg) {

	}
}
