/*
 * Listener for game list results; both handlers are empty, so only an overriding subclass reacts.
 */
package com.dh.m3g.tjl.smallgamestore.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;

public class GetSGameListener implements IObjectListening<SGame> {

	@Override
	public void OnSuccess(SGame object) {

	}

	@Override
	public void OnFailure(int errorNo, String strMsg) {

	}

}
