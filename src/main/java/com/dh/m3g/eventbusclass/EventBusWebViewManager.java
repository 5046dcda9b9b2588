/*
 * Event-bus message holding one of four codes in messageIndex and either a string or an int
 * payload, depending on the constructor. The field a constructor does not set keeps its default,
 * null or 0.
 */
package com.dh.m3g.eventbusclass;

public class EventBusWebViewManager {
    public static final int MessageNotice = 0;
    public static final int MessageLoginSuccess = 1;
    public static final int MessageShareResult = 2;
    public static final int MessageWebViewMoreFunction = 3;


    public int messageIndex;
    public String noticeObj;
    public int number;


    public EventBusWebViewManager(int messageIndex, String noticeObj) {
        this.messageIndex = messageIndex;
        this.noticeObj = noticeObj;
    }

    public EventBusWebViewManager(int messageIndex, int number) {
        this.messageIndex = messageIndex;
        this.number = number;
    }
}
