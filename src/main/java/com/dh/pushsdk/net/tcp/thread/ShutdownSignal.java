/*
 * Marker request that SendMessageThread2 recognises by its type to stop its send loop. It carries
 * no bytes and is never sent.
 */
package com.dh.pushsdk.net.tcp.thread;

import com.dh.pushsdk.Listening.ITCPRequestBytes;

final class ShutdownSignal implements ITCPRequestBytes {

    private SendMessageThread2 owner;

    ShutdownSignal(SendMessageThread2 owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getRequestBytes() {
        return null;
    }
}
