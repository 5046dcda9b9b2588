/*
 * No-op base listener for the news list: both callbacks are empty, so a subclass overrides just
 * the outcome it handles.
 */
package com.dh.m3g.tjl.main.home.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.home.entity.NewsInfo;

import java.util.ArrayList;

public class LGetNewsInfoListener implements IObjectListening<ArrayList<NewsInfo>> {

	@Override
	public void OnSuccess(ArrayList<NewsInfo> result) {

	}

	@Override
	public void OnFailure(int errno, String strMsg) {

	}
}
