/*
 * Adapts a BufferWrapper to OutputStream, putting each written byte or byte range into the buffer
 * at its position; write(int) keeps only the low eight bits of its argument.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.io.OutputStream;

final class BufferOutputStream extends OutputStream
{
    private BufferWrapper buffer;
    
    BufferOutputStream(BufferWrapper buffer)
    {
        super();
        this.buffer = buffer;
    }
    
    public final void write(int b)
    {
        buffer.put((byte) b);
    }
    
    public final void write(byte[] bytes, int off, int len)
    {
        buffer.put(bytes, off, len);
    }
}
