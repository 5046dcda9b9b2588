/*
 * Callback that delivers a verification result as a string.
 */
package com.dh.m3g.tjl.myinterface;


public interface IVerifyCallback {
    void onVerifyCallBack(String result);
}
