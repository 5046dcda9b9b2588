/*
 * Carries an integer event code and an optional Bundle, collected by the nested Builder and copied
 * in by the constructor when build() runs, with no setters afterwards. EVENT_DETAILS is the only
 * code; the four string constants sit alongside it.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventGraffiti {

    public static final int EVENT_DETAILS = 1;
    
    public static final String DETAILS_OP = "operation";
    public static final String DETAILS_OP_ID = "operation_id";
    /**
     * Differs from EventArticle.DETAILS_COMMENT_NUM ("comment_latest_num"), so the two classes'
     * comment-count keys are not interchangeable even though the constant names match.
     */
    public static final String DETAILS_COMMENT_NUM = "now_comment_num";
    public static final String DETAILS_VOTE_STATE = "vote_state";
    
    private int eventType = -1;
    private Bundle bundle;
    
    public EventGraffiti(Builder builder){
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

        public EventGraffiti build() {
            return new EventGraffiti(this);
        }
    }
}
