package com.dh.pushsdk.entities;

import java.io.Serializable;

/**
 * A heartbeat answer: the server time it carried (milliseconds).
 */
public class AppHeartPack implements Serializable {
    private static final long serialVersionUID = 1L;
    private long appServerTime;

    public long getAppServerTime() {
        return appServerTime;
    }

    public void setAppServerTime(long appServerTime) {
        this.appServerTime = appServerTime;
    }
}
