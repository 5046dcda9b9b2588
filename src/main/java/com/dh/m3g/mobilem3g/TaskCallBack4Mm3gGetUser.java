/*
 * Receives the result string, or null, and the area stored on the task.
 */
package com.dh.m3g.mobilem3g;

import com.dh.m3g.common.AreaInfo;

/**
 * 
 * Http 连接建立后的回调接口
 * 
 */
public interface TaskCallBack4Mm3gGetUser {

  void callBackResult(String result, AreaInfo mm3gArea);

}
