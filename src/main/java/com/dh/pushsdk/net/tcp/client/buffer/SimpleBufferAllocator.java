/*
 * Allocates plain heap or direct NIO buffers and wraps each one in a ByteBufferWrapper owned by
 * this allocator. It keeps no pool, so dispose has nothing to release.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.nio.ByteBuffer;

/**
 * 简单缓冲区分配器
 */
public final class SimpleBufferAllocator extends BufferFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public final IoBuffer2 allocate(final int capacity, final boolean direct) {
        return wrap(newNioBuffer(capacity, direct));
    }

    @Override
    public ByteBuffer newNioBuffer(int capacity, boolean direct) {
        final ByteBuffer nioBuffer;
        // direct selects allocateDirect for memory outside the Java heap; otherwise a heap buffer
        // is made, whose backing array is reachable through array().
        if (direct) {
            nioBuffer = ByteBuffer.allocateDirect(capacity);
        } else {
            nioBuffer = ByteBuffer.allocate(capacity);
        }
        return nioBuffer;
    }

    @Override
    public IoBuffer2 wrap(ByteBuffer buffer) {
        return new ByteBufferWrapper(this, buffer);
    }

    @Override
    public void dispose() {
        // nothing
    }

}
