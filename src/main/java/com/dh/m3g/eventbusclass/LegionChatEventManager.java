/*
 * Generic event-bus message: msgType holds QueryChatHistoryRet (1) or ReceiveChatMessage (4), and
 * msgDate carries a payload of type T.
 */
package com.dh.m3g.eventbusclass;

public class LegionChatEventManager<T> {
    public static final int QueryChatHistoryRet = 1;
    public static final int ReceiveChatMessage = 4;

    public int msgType;

    public T msgDate;

    public LegionChatEventManager(int msgType,T msgDate) {
        this.msgType = msgType;
        this.msgDate = msgDate;
    }


}
