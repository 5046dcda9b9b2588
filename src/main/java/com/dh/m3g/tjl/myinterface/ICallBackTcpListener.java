/*
 * Callback that receives a TCP reply's raw bytes with a bean map and returns a boolean.
 */
package com.dh.m3g.tjl.myinterface;

import java.util.HashMap;


public interface ICallBackTcpListener {
    boolean CallBackTcpLinstener(HashMap<String, Object> bean, byte[] result);
}
