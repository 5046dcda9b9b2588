/*
 * Event object for a graffiti publish result. It carries a message index, a result code, an id, a
 * message and a unitid, all assigned once by the constructor and exposed as public mutable fields.
 */
package com.dh.m3g.eventbusclass;

 // 我要发布涂鸦返回
public class EventBusPublishGraffitiManager {
    //我要发布涂鸦返回
    public static final int MessagePublicGraffitiResult = 0;

    public int messageIndex;
    public int code;
    public String id;
    public String msg;
    public String unitid;

    public EventBusPublishGraffitiManager(int messageIndex, int code, String id, String msg, String unitid) {
        this.messageIndex = messageIndex;
        this.code = code;
        this.id = id;
        this.msg = msg;
        this.unitid = unitid;
    }
}
