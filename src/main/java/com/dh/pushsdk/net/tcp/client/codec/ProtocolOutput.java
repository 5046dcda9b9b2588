package com.dh.pushsdk.net.tcp.client.codec;

/**
 * Where the codec puts what it made: ByteSender writes frames to the socket, ObjectDispatcher
 * hands decoded frames to the client.
 */
public interface ProtocolOutput {
    void dispatch(Object data);

    /** The codec's name for dispatch. */
    default void output(Object data) {
        dispatch(data);
    }
}
