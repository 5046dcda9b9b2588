/*
 * Generic result callback: a typed value on success, or an error code and message.
 */
package com.dh.m3g.tjl.myinterface;


public interface ICallBackListen<T> {
    void OnSuccess(T object);

    void OnFailure(int code, String msg);
}
