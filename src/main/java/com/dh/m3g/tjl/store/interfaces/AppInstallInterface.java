/*
 * Callbacks for package install and removal, each given the package name and a Context.
 */
package com.dh.m3g.tjl.store.interfaces;

import android.content.Context;

public interface AppInstallInterface {

    void onInstall(String packname, Context context);

    void onRemove(String packagename, Context context);

}
