/*
 * Pairs an integer event code with an optional Bundle; the nested Builder collects both and
 * build() hands itself to the constructor, which copies the two values. The class has no setters,
 * so the values are fixed once built. An unset type stays -1 and an unset Bundle stays null.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventArticle {
    
    public static final int EVENT_DETAILS = 1;
    
    public static final String DETAILS_OP = "operation";
    public static final String DETAILS_OP_ID = "operation_id";
    /**
     * Has the same string value as EventGraffiti.DETAILS_VOTE_STATE.
     */
    public static final String DETAILS_PRAISE_STATE = "vote_state";
    public static final String DETAILS_COMMENT_NUM = "comment_latest_num";

    private int eventType = -1;
    private Bundle bundle;

    public EventArticle(Builder builder) {
        eventType = builder.eventType;
        bundle = builder.bundle;
    }

    public int getEventType() {
        return eventType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {
        private int eventType = -1;
        private Bundle bundle;

        public Builder() {}

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public EventArticle build() {
            return new EventArticle(this);
        }
    }

}
