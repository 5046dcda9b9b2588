/*
 * Listener for support results; both handlers are empty, so only an overriding subclass reacts to
 * success or failure.
 */
package com.dh.m3g.tjl.smallgamestore.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.smallgamestore.http.entities.SSupport;

public class SupportListener implements IObjectListening<SSupport>{

	@Override
	public void OnSuccess(SSupport support) {
	
	}

	@Override
	public void OnFailure(int errorNo, String strMsg) {
	
	}

}
