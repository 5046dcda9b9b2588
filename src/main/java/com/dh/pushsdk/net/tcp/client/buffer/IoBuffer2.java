package com.dh.pushsdk.net.tcp.client.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte buffer of the push TCP client over a java.nio.ByteBuffer (positions, limits and byte order
 * are the ByteBuffer's), which can grow as it is written (setAutoExpand).
 */
public abstract class IoBuffer2 {
    /** getState: no bytes left. */
    public static final int STATE_EMPTY = 0;
    /** getState: the bytes left start with a whole frame (2-byte body length + body). */
    public static final int STATE_FRAME = 1;
    /** getState: the bytes left are only part of a frame. */
    public static final int STATE_PART = 2;

    private static final BufferFactory FACTORY = new BufferFactory();

    public static IoBuffer2 allocate(int capacity) {
        return FACTORY.allocate(capacity, false);
    }

    public static IoBuffer2 wrap(byte[] bytes) {
        return FACTORY.wrap(ByteBuffer.wrap(bytes));
    }

    public abstract ByteBuffer getBuffer();

    protected abstract void setBuffer(ByteBuffer buffer);

    public abstract void free();

    public abstract boolean hasArray();

    public abstract byte[] array();

    public abstract int arrayOffset();

    protected abstract IoBuffer2 asReadOnly();

    protected abstract IoBuffer2 duplicate();

    protected abstract IoBuffer2 slice();

    public abstract IoBuffer2 setAutoExpand(boolean autoExpand);

    public abstract boolean isAutoExpand();

    /** Makes room for more bytes when auto-expanding (BufferWrapper). */
    protected abstract void ensureRemaining(int more);

    public int capacity() {
        return getBuffer().capacity();
    }

    public int position() {
        return getBuffer().position();
    }

    public IoBuffer2 position(int position) {
        return setPosition(position);
    }

    public IoBuffer2 setPosition(int position) {
        getBuffer().position(position);
        return this;
    }

    public int limit() {
        return getBuffer().limit();
    }

    public IoBuffer2 limit(int limit) {
        getBuffer().limit(limit);
        return this;
    }

    public int remaining() {
        return getBuffer().remaining();
    }

    public boolean hasRemaining() {
        return getBuffer().hasRemaining();
    }

    public IoBuffer2 flip() {
        getBuffer().flip();
        return this;
    }

    public IoBuffer2 mark() {
        getBuffer().mark();
        return this;
    }

    public IoBuffer2 reset() {
        getBuffer().reset();
        return this;
    }

    public IoBuffer2 clear() {
        getBuffer().clear();
        return this;
    }

    public IoBuffer2 skip(int size) {
        getBuffer().position(getBuffer().position() + size);
        return this;
    }

    public IoBuffer2 order(ByteOrder order) {
        getBuffer().order(order);
        return this;
    }

    public byte get() {
        return getBuffer().get();
    }

    public IoBuffer2 get(byte[] dst) {
        getBuffer().get(dst);
        return this;
    }

    public IoBuffer2 get(byte[] dst, int offset, int length) {
        getBuffer().get(dst, offset, length);
        return this;
    }

    public short getShort() {
        return getBuffer().getShort();
    }

    public short getShort(int index) {
        return getBuffer().getShort(index);
    }

    public int getInt() {
        return getBuffer().getInt();
    }

    public IoBuffer2 put(byte b) {
        ensureRemaining(1);
        getBuffer().put(b);
        return this;
    }

    public IoBuffer2 put(byte[] src) {
        return put(src, 0, src.length);
    }

    public IoBuffer2 put(byte[] src, int offset, int length) {
        ensureRemaining(length);
        getBuffer().put(src, offset, length);
        return this;
    }

    /** Puts the remaining bytes of another buffer, moving its position to its limit. */
    public IoBuffer2 putBuffer(IoBuffer2 src) {
        ensureRemaining(src.remaining());
        getBuffer().put(src.getBuffer());
        return this;
    }

    public IoBuffer2 putShort(short value) {
        ensureRemaining(2);
        getBuffer().putShort(value);
        return this;
    }

    public IoBuffer2 putInt(int value) {
        ensureRemaining(4);
        getBuffer().putInt(value);
        return this;
    }

    /**
     * What the buffer holds from its start (index 0, where a frame begins) to its limit, read from
     * the 2-byte length prefix: STATE_EMPTY, STATE_FRAME (a whole frame) or STATE_PART.
     */
    public int getState() {
        int size = limit();
        if (size == 0) {
            return STATE_EMPTY;
        }
        if (size < 2) {
            return STATE_PART;
        }
        int bodyLength = getBuffer().getShort(0) & 0xFFFF;
        return size - 2 >= bodyLength ? STATE_FRAME : STATE_PART;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[pos=" + position() + " lim=" + limit() + " cap=" + capacity() + "]";
    }
}
