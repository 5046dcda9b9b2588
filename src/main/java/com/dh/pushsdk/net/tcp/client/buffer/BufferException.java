/*
 * Unchecked exception for buffer errors, built from a message, a cause, or neither; the
 * constructor taking both is private, so outside code can pass only one.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

public final class BufferException extends RuntimeException
{
    private static final long serialVersionUID = -4138189188602563502L;
    
    public BufferException()
    {
        super();
    }
    
    public BufferException(String message)
    {
        super(message);
    }
    
    private BufferException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public BufferException(Throwable cause)
    {
        super(cause);
    }
}
