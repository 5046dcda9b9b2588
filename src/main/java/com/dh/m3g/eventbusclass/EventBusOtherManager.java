/*
 * Event-bus message whose messageIndex selects one of the seven codes 0 to 6. The one-argument
 * constructor leaves number at 0. The two-argument constructor also sets that int payload, and
 * nothing here checks that a code needs it.
 */
package com.dh.m3g.eventbusclass;

public class EventBusOtherManager {
    public static final int MessageShowGifAnimationNotifyDataSetChanged = 0;
    public static final int MessageLoginInfoLoginSuccess = 1;
    public static final int MessageLoginInfoLoginFailed = 2;
    public static final int MessageBamboo = 3;
    public static final int MessageUpdateOneItem = 4;
    public static final int MessageSendCharmValue = 5;
    public static final int MessageRewardSuccess = 6;

    public int messageIndex;
    public int number;


    public EventBusOtherManager(int messageIndex) {
        this.messageIndex = messageIndex;
    }

    public EventBusOtherManager(int messageIndex, int number) {
        this.messageIndex = messageIndex;
        this.number = number;
    }
}
