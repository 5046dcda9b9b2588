/*
 * Listener for banner results whose success and failure handlers are both empty; only overriding
 * subclasses act on them.
 */
package com.dh.m3g.tjl.smallgamestore.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;

public class GetSBannerListener implements IObjectListening<SBanner> {

	@Override
	public void OnSuccess(SBanner object) {
		
	}

	@Override
	public void OnFailure(int errorNo, String strMsg) {
		
	}

}
