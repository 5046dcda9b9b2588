/*
 * Holds an integer event code and an optional Bundle, set through the nested Builder and copied in
 * by the constructor when build() runs. UPDATE_HOOK_STATE (1) is the only code defined.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventHook {

    public static final int UPDATE_HOOK_STATE = 1;
    
    /**
     * Stays -1 when the Builder never had setEventType called.
     */
    private int eventType = -1;
    private Bundle bundle;

    public EventHook(Builder builder) {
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

        public EventHook build() {
            return new EventHook(this);
        }
    }
}
