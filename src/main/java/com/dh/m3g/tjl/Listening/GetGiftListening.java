/*
 * Abstract base with empty gift-data success and failure callbacks, so subclasses override only
 * one.
 */
package com.dh.m3g.tjl.Listening;

import com.dh.m3g.tjl.entities.AppGetGiftData;

public abstract class GetGiftListening implements IObjectListening<AppGetGiftData>{

	@Override
	public void OnSuccess(AppGetGiftData data) {
	}

	@Override
	public void OnFailure(int error, String message) {
	}

}
