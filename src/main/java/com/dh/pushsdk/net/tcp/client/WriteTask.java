/*
 * Performs one write for DhTcpClient.write on its own thread. It gets the socket's output stream
 * the first time one is needed and caches it on the client, writes and flushes the whole array,
 * then calls the handler's messageSent. An IOException is logged and passed to exceptionCaught.
 * Exceptions from the handler are caught and logged, so none escape the thread.
 */
package com.dh.pushsdk.net.tcp.client;

import com.dh.logsdk.log.Log;

import java.io.IOException;

final class WriteTask implements Runnable
{
    private DhTcpClient client;
    private final byte[]            data;
    
    WriteTask(DhTcpClient client, byte[] data)
    {
        this.client = client;
        this.data = data;
    }
    
    public final void run()
    {
        try
        {
        	// The cached stream is shared by all later write threads and is cleared only by close.
        	if ((client.outputStream == null) && (client.socket != null))
        	{
				client.outputStream = client.socket.getOutputStream();
				Log.v("Dh_TcpClient", "write ,get socket sendstrem");
			}
        	
            // If the socket was null and no stream was cached, nothing is written and no callback
            // runs.
            if (client.outputStream != null)
            {
            	client.outputStream.write(data);
            	client.outputStream.flush();
                
                if (client.ioHandler != null)
                {
                    try
                    {
                        // Reached only after write and flush returned without an IOException.
                        client.ioHandler.messageSent(client, data);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        try
                        {
                        	client.ioHandler.exceptionCaught(client, new Throwable("send message fail -->> " + e.toString()));
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                            Log.e("Dh_TcpClient", "ioHandler.exceptionCaught -->> " + e.toString());
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("Dh_TcpClient", "send msg fail " + e.toString());
            if (client.ioHandler != null)
            {
                try
                {
                	client.ioHandler.exceptionCaught(client, new Throwable(e.toString()));
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    Log.e("Dh_TcpClient", "ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }
}
