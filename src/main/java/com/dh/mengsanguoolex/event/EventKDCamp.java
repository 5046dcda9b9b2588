/*
 * Carries an integer event code and an optional Bundle, collected by the nested Builder and copied
 * in by the constructor when build() runs. Two codes are defined, 1 and 2, and no setters exist
 * after creation.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventKDCamp {

    public static final int EVENT_CAMP_FRIEND = 1;
    public static final int EVENT_CAMP_JPUSH = 2;

    /**
     * -1 means no code was chosen on the Builder.
     */
    private int eventType = -1;
    private Bundle bundle;

    public EventKDCamp(Builder builder) {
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

        public EventKDCamp build() {
            return new EventKDCamp(this);
        }
    }

}
