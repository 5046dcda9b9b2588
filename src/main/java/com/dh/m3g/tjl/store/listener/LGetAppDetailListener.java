/*
 * Receiver for a single AppInfo result; both the success and failure methods are empty and ignore
 * their arguments.
 */
package com.dh.m3g.tjl.store.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.store.entities.AppInfo;

public class LGetAppDetailListener implements IObjectListening<AppInfo>{

    @Override
    public void OnSuccess(AppInfo t) {

    }

    @Override
    public void OnFailure(final int statecode, final String msg) {

    }
}
