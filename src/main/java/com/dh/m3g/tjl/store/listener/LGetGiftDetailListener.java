/*
 * Receiver for a single GiftInfo result; both the success and failure methods are empty and ignore
 * their arguments.
 */
package com.dh.m3g.tjl.store.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.store.entities.GiftInfo;

public class LGetGiftDetailListener implements IObjectListening<GiftInfo> {
    @Override
    public void OnSuccess(GiftInfo t) {

    }

    @Override
    public void OnFailure(int statecode, String msg) {

    }
}
