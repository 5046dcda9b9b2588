/*
 * Event-bus message holding a messageIndex, with MessageNotice the only code defined, and a notice
 * string.
 */
package com.dh.m3g.eventbusclass;

public class EventBusMainManager {
    public static final int MessageNotice = 0;


    public int messageIndex;
    public String noticeObj;


    public EventBusMainManager(int messageIndex, String noticeObj) {
        this.messageIndex = messageIndex;
        this.noticeObj = noticeObj;
    }
}
