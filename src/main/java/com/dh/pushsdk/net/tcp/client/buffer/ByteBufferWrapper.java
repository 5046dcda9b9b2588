/*
 * Wraps a java.nio ByteBuffer as an IoBuffer2 and forwards array access to the NIO buffer. The
 * public constructor sets big-endian order and passes the capacity to the base class. The private
 * constructor builds the read-only, duplicate and slice views: it hands the parent to the base
 * class and reuses the parent's allocator. setBuffer lets the base class swap the wrapped buffer.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class ByteBufferWrapper extends BufferWrapper {

    private BufferFactory allocator;
    private ByteBuffer buffer;

    protected ByteBufferWrapper(BufferFactory allocator, ByteBuffer buffer) {
        super(allocator, buffer.capacity());
        this.allocator = allocator;
        this.buffer = buffer;
        // Forcing big-endian here means multi-byte reads and writes through a freshly wrapped
        // buffer use network byte order.
        this.buffer.order(ByteOrder.BIG_ENDIAN);
    }

    private ByteBufferWrapper(BufferFactory allocator, ByteBufferWrapper parent, ByteBuffer buffer) {
        super(parent);
        this.allocator = allocator;
        this.buffer = buffer;
    }

    @Override
    protected IoBuffer2 asReadOnly() {
        return new ByteBufferWrapper(allocator, this, buffer.asReadOnlyBuffer());
    }

    @Override
    protected IoBuffer2 duplicate() {
        return new ByteBufferWrapper(allocator, this, buffer.duplicate());
    }

    @Override
    protected IoBuffer2 slice() {
        return new ByteBufferWrapper(allocator, this, buffer.slice());
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Empty, so freeing the wrapper releases nothing.
     */
    @Override
    public void free() {

    }

    @Override
    protected void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasArray() {
        return buffer.hasArray();
    }

    @Override
    public byte[] array() {
        return buffer.array();
    }

    @Override
    public int arrayOffset() {
        return buffer.arrayOffset();
    }
}
