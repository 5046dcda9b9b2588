/*
 * put methods fill the wrapped ByteBuffer, and flip turns it around for reading. When autoExpand
 * is on, each write first calls ensure, which may swap in a larger buffer that keeps the bytes
 * written so far.
 */
package com.dh.m3g.tjl.net.tcp.client.buffer;

import java.nio.ByteBuffer;

/**
 * A byte buffer of the token TCP client that can grow as it is written (setAutoExpand), over a
 * heap ByteBuffer. Positions, limits and byte order are those of java.nio.ByteBuffer.
 */
public class IoBuffer {
    private ByteBuffer buf;
    private boolean autoExpand;

    private IoBuffer(ByteBuffer buf) {
        this.buf = buf;
    }

    public static IoBuffer allocate(int capacity) {
        return new IoBuffer(ByteBuffer.allocate(capacity));
    }

    public IoBuffer setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    /**
     * Grows to twice the capacity or to just what the write needs, whichever is larger. For
     * example, capacity 16, position 14 and a 4-byte putInt give max(32, 18) = 32.
     */
    private void ensure(int more) {
        // With autoExpand off, nothing grows, and a write past the space throws
        // BufferOverflowException from ByteBuffer.
        if (!autoExpand || buf.remaining() >= more) {
            return;
        }
        int cap = Math.max(buf.capacity() * 2, buf.position() + more);
        ByteBuffer n = ByteBuffer.allocate(cap);
        int pos = buf.position();
        // flip limits the copy to bytes 0 up to position; the new buffer then resumes at the old
        // position, and the old limit is dropped.
        buf.flip();
        n.put(buf);
        n.position(pos);
        buf = n;
    }

    public IoBuffer put(byte[] src) {
        return put(src, 0, src.length);
    }

    public IoBuffer put(byte[] src, int offset, int length) {
        ensure(length);
        buf.put(src, offset, length);
        return this;
    }

    public IoBuffer put(IoBuffer src) {
        ensure(src.remaining());
        buf.put(src.buf);
        return this;
    }

    public IoBuffer putShort(short value) {
        ensure(2);
        buf.putShort(value);
        return this;
    }

    public IoBuffer putInt(int value) {
        ensure(4);
        buf.putInt(value);
        return this;
    }

    /**
     * Reads never grow the buffer; asking for more than remains throws BufferUnderflowException.
     */
    public IoBuffer get(byte[] dst) {
        buf.get(dst);
        return this;
    }

    public short getShort(int index) {
        return buf.getShort(index);
    }

    public int position() {
        return buf.position();
    }

    public IoBuffer position(int position) {
        buf.position(position);
        return this;
    }

    public int limit() {
        return buf.limit();
    }

    public int remaining() {
        return buf.remaining();
    }

    public IoBuffer flip() {
        buf.flip();
        return this;
    }

    /** The backing array, as long as what was written. */
    public byte[] array() {
        return buf.array();
    }
}
