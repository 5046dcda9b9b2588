package com.dh.pushsdk.entities;

import java.io.Serializable;

/**
 * Result of the push connection's login: the session token the server gave.
 */
public class AppConnectVerify implements Serializable {
    private static final long serialVersionUID = 1L;
    private byte[] longSession;

    public byte[] getLongSession() {
        return longSession;
    }

    public void setLongSession(byte[] longSession) {
        this.longSession = longSession;
    }
}
