/*
 * Creates IoBuffer2 instances by allocating a heap or direct java.nio.ByteBuffer and wrapping it
 * in a ByteBufferWrapper bound to this factory. Nothing is pooled, so dispose has nothing to
 * release.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.nio.ByteBuffer;

public class BufferFactory
{
    public BufferFactory()
    {
        super();
    }
    public void dispose()
    {
        // 无需回收
    }
    public IoBuffer2 allocate(int capacity, boolean direct)
    {
        return wrap(newNioBuffer(capacity, direct));
    }
    public ByteBuffer newNioBuffer(int capacity, boolean direct)
    {
        ByteBuffer nioBuffer;
        // Direct buffers live outside the Java heap and may have no backing array; heap buffers
        // always have one.
        if (direct)
        {
            nioBuffer = ByteBuffer.allocateDirect(capacity);
        }
        else
        {
            nioBuffer = ByteBuffer.allocate(capacity);
        }
        return nioBuffer;
    }
    public IoBuffer2 wrap(ByteBuffer nioBuffer)
    {
        return new ByteBufferWrapper(this, nioBuffer);
    }
}
