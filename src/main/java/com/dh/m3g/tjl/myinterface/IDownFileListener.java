/*
 * Reports whether adding a file to the download queue succeeded or failed.
 */
package com.dh.m3g.tjl.myinterface;


public interface IDownFileListener {
    void onAddDownQueueSuccess();
    void onAddDownQueueFailure();
}
