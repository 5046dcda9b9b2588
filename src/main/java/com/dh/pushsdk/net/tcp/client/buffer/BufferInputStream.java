/*
 * Exposes a BufferWrapper's remaining bytes as an InputStream, consuming them by moving the
 * buffer's position forward. mark and reset map to the buffer's own mark, so the readlimit
 * argument is ignored. Each read stops at the buffer's remaining count.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.io.InputStream;

final class BufferInputStream extends InputStream
{
    private BufferWrapper buffer;
    
    BufferInputStream(BufferWrapper buffer)
    {
        super();
        this.buffer = buffer;
    }
    
    public final int available()
    {
        return buffer.remaining();
    }
    
    public final synchronized void mark(int readlimit)
    {
        buffer.mark();
    }
    
    public final boolean markSupported()
    {
        return true;
    }
    
    public final int read()
    {
        if (buffer.hasRemaining())
        {
            // Masking with 0xff turns a byte of -1 into 255, so data is never mistaken for end of
            // stream.
            return buffer.getBuffer().get() & 0xff;
        }
        return -1;
    }
    
    public final int read(byte[] bytes, int off, int len)
    {
        int remaining = buffer.remaining();
        if (remaining > 0)
        {
            // Example: with 10 bytes remaining and len 64, it copies 10 and returns 10; once
            // nothing remains it returns -1.
            int readLength = Math.min(remaining, len);
            buffer.get(bytes, off, readLength);
            return readLength;
        }
        else
        {
            return -1;
        }
    }
    
    public final synchronized void reset()
    {
        buffer.getBuffer().reset();
    }
    
    public final long skip(long n)
    {
        int skipped;
        // An n beyond int range cannot be cast safely, so it skips everything remaining; otherwise
        // it skips at most what remains.
        if (n > Integer.MAX_VALUE)
        {
            skipped = buffer.remaining();
        }
        else
        {
            skipped = Math.min(buffer.remaining(), (int) n);
        }
        buffer.skip(skipped);
        return skipped;
    }
}
