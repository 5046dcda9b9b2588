/*
 * Receiver for a list of AppInfo results; both the success and failure methods are empty and
 * ignore their arguments.
 */
package com.dh.m3g.tjl.store.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.store.entities.AppInfo;

import java.util.ArrayList;

public class LGetAppListListener implements IObjectListening<ArrayList<AppInfo>>{
    @Override
    public void OnSuccess(ArrayList<AppInfo> t) {

    }

    @Override
    public void OnFailure(final int statecode, final String msg) {

    }
}
