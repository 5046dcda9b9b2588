/*
 * Forwards package install and removal events to the StoreAppManager instance for the given
 * Context, passing true for an install and false for a removal of that package name.
 */
package com.dh.m3g.tjl.store.listener;

import android.content.Context;

import com.dh.m3g.tjl.store.data.StoreAppManager;
import com.dh.m3g.tjl.store.interfaces.AppInstallInterface;

public class AppInstallListenering implements AppInstallInterface {
    @Override
    public void onInstall(String packname, Context context) {
        StoreAppManager.getInstance(context).updateAppInstallState(packname, true);
    }

    @Override
    public void onRemove(String packagename, Context context) {
        StoreAppManager.getInstance(context).updateAppInstallState(packagename, false);
    }
}
