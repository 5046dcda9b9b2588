package com.dh.pushsdk.net.tcp.client.buffer;

import java.nio.ByteBuffer;

/**
 * Base of the buffers made by a BufferFactory: keeps the factory and the auto-expand flag, and
 * grows the underlying ByteBuffer (at least doubling it) when a put needs more room.
 */
public abstract class BufferWrapper extends IoBuffer2 {
    private final BufferFactory allocator;
    private boolean autoExpand;

    protected BufferWrapper(BufferFactory allocator, int initialCapacity) {
        this.allocator = allocator;
    }

    /** A view: shares the parent's factory, does not grow. */
    protected BufferWrapper(BufferWrapper parent) {
        this.allocator = parent.allocator;
    }

    @Override
    public IoBuffer2 setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    @Override
    public boolean isAutoExpand() {
        return autoExpand;
    }

    @Override
    protected void ensureRemaining(int more) {
        ByteBuffer buffer = getBuffer();
        if (!autoExpand || buffer.remaining() >= more) {
            return;
        }
        int capacity = Math.max(buffer.capacity() * 2, buffer.position() + more);
        ByteBuffer bigger = allocator.newNioBuffer(capacity, buffer.isDirect());
        bigger.order(buffer.order());
        int position = buffer.position();
        buffer.flip();
        bigger.put(buffer);
        bigger.position(position);
        setBuffer(bigger);
    }
}
