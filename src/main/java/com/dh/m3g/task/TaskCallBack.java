/*
 * Receives a task's response text, which is null when the request failed.
 */
package com.dh.m3g.task;

public interface TaskCallBack {
    public void callBackResult(String result);
}
