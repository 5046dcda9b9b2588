/*
 * Mutable value object holding a topic name and an integer subscription state, both set by the
 * constructor and replaceable through setters; unlike the sibling event classes it has no Bundle
 * or event code.
 */
package com.dh.mengsanguoolex.event;

/**
 * 话题订阅事件
 */
public class EventTopicSubscription {

    private String topicName;//话题名称

    private int subscriptionState;//订阅状态

    public EventTopicSubscription(String topicName, int subscriptionState) {
        this.topicName = topicName;
        this.subscriptionState = subscriptionState;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(int subscriptionState) {
        this.subscriptionState = subscriptionState;
    }
}
