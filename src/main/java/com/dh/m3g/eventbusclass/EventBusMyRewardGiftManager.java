/*
 * Event-bus message holding a messageIndex, with MessageUpdateMyGift the only code defined, and a
 * string type.
 */
package com.dh.m3g.eventbusclass;

public class EventBusMyRewardGiftManager {
    public static final int MessageUpdateMyGift = 0;


    public int messageIndex;
    public String type;


    public EventBusMyRewardGiftManager(int messageIndex, String type) {
        this.messageIndex = messageIndex;
        this.type = type;
    }
}
