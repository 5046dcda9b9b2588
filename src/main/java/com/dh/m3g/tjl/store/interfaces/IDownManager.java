/*
 * Controls for downloads: start, pause or resume one DownInfo with its callback, or pause and
 * resume all of them.
 */
package com.dh.m3g.tjl.store.interfaces;

import com.dh.m3g.tjl.store.filedown.DownInfo;

public interface IDownManager {

    void pause(DownInfo downInfo, IDownCallback iDownCallback);

    void resume(DownInfo downInfo, IDownCallback iDownCallback);

    void pauseAll();

    void resumeAll();

    void down(DownInfo downInfo, IDownCallback iDownCallback);

}
