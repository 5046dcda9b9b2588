/*
 * Events a download reports to its caller: start, progress as total and current counts, the
 * finished file, failure details and refresh.
 */
package com.dh.m3g.tjl.store.interfaces;

import com.dh.m3g.tjl.store.filedown.DownInfo;

import java.io.File;

public interface IDownCallback {

    void onStart(DownInfo downInfo);

    void onSuccess(DownInfo downInfo, File downFile);

    void onLoading(long total, long current, DownInfo downInfo);

    void onFail(Throwable t, int errorNo, String strMsg, DownInfo downInfo);

    void refresh(DownInfo downInfo);
}
