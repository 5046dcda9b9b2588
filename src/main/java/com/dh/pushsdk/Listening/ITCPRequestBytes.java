package com.dh.pushsdk.Listening;

/**
 * A request queued for the push connection: the bytes of its frame.
 */
public interface ITCPRequestBytes {
    byte[] getRequestBytes();
}
