/*
 * Holds one integer event code and an optional Bundle, both copied from a Builder when build()
 * runs; EVENT_COMMENT_RET is the only code defined. A Builder left untouched yields type -1 and a
 * null Bundle.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventCommentRet {
    public static final int EVENT_COMMENT_RET = 1;

    private int eventType = -1;
    private Bundle bundle;

    /**
     * A null Builder throws NullPointerException here.
     */
    public EventCommentRet(Builder builder) {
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

        public EventCommentRet build() {
            return new EventCommentRet(this);
        }
    }
}
