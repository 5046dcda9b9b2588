/*
 * Runs the receive loop of one DhTcpClient on its background thread. Each pass reads up to 512
 * bytes, copies them into an auto-expanding IoBuffer2 and hands that to the registry's inbound
 * filter along with the client's ObjectDispatcher. The loop ends when the client is marked closed,
 * the socket is null or closed, or no input stream is available. It also ends, after closing the
 * client, when the peer ends the stream or a non-timeout IOException occurs.
 */
package com.dh.pushsdk.net.tcp.client;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.codec.ObjectDispatcher;
import com.dh.pushsdk.net.tcp.client.buffer.IoBuffer2;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class ReadTask implements Runnable
{
    private DhTcpClient client;
    
    ReadTask(DhTcpClient client)
    {
        this.client = client;
    }
    
    public final void run()
    {
        Log.d("Dh_TcpClient", "DhTcpClient Enter Thread,Start Listen");
        // Reused for every read; only the first len bytes of each read are valid, and only those
        // are copied out.
        byte[] data = new byte[512];
        
        while (!client.closed)
        {
            try
            {
                synchronized (client.closed)
                {
                    if (client.closed)
                    {
                        return;
                    }
                }
                
                if (client.socket == null || client.socket != null && client.socket.isClosed())
                {
                	return;
                }
                
                // Stored on the client so close can close the same stream that this loop blocks
                // on.
                client.inputStream = client.socket.getInputStream();
                
                if (client.inputStream == null)
                {
                    if (client.ioHandler != null)
                    {
                    	client.ioHandler.exceptionCaught(client, new Throwable("socket.getInputStream() is null"));
                    }
                    Log.e("Dh_TcpClient", "获取数据为空，需要重新连接");
                    return;
                }

                // Blocks until data arrives, the stream ends, or the five-minute SO timeout set in
                // connect2 expires.
                int len = client.inputStream.read(data, 0, 512);
                
                if (len != -1)
                {
                    // Without a codec registry the bytes read are discarded.
                    if (client.codecFactory != null)
                    {
                        IoBuffer2 buffer = IoBuffer2.allocate(len);
                        
                        buffer.setAutoExpand(true);
                        buffer.put(data, 0, len);
                        // flip sets the limit to the len bytes just put and the position to 0, so
                        // the filter reads them from the start.
                        buffer.flip();

                        if (client.codecFactory.getInbound().filter(client, buffer, ObjectDispatcher.getInstance(client)))
                        {
                            client.errorCount = 0;
                        }
                    }
                }else{
                	// -1 means the peer closed its side, so the client is closed and the thread
                	// ends.
                	Log.e("Dh_TcpClient", "read msg over ,push server will restart");
                	client.close();
                	return;
                }
            }
            catch (Exception e)
            {
                Log.e("Dh_TcpClient", "read socket data err : " + e.toString());
                // A SocketTimeoutException only means five minutes without data, so the loop goes
                // on. Other IOExceptions close the client unless it is already closed. Non-IO
                // exceptions are logged and the loop continues.
                if (e instanceof IOException && !(e instanceof SocketTimeoutException) && !client.closed)
                {
                    client.close();
                    return;
                }
            }
        }
        Log.d("Dh_TcpClient", "readStreamthread over");

    }
}
