package com.dh.pushsdk.Listening;

import java.util.HashMap;

/**
 * Receives the commands a dispose method accepted: the shared result map, the command id and its
 * data. Returns whether it handled them.
 */
public interface ICallBackTcpListener {
    boolean CallBackTcpLinstener(HashMap resultMap, int disposeCode, Object entity);
}
