/*
 * Unlike the Builder-based event classes, takes its integer code and Bundle directly in the
 * constructor and exposes setters for both, so either can change after creation. Codes 1 to 3 are
 * defined.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventUserInfo {
    public static final int NO_INFO = 1;
    public static final int USER_INFO = 2;
    public static final int USER_ALBUM = 3;
    
    private int eventType = -1;
    private Bundle bundle;
    
    public EventUserInfo(int eventType , Bundle bundle){
        this.eventType = eventType;
        this.bundle = bundle;
    }
    
    public int getEventType() {
        return eventType;
    } 
    
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    
    public Bundle getBundle(){
        return bundle;
    }
    
    public void setBundle(Bundle bundle){
        this.bundle = bundle;
    }
}
