/*
 * Base implementation of the client event callbacks that does nothing, so subclasses override only
 * the events they need. Only exceptionCaught has a default action, which logs the cause under this
 * class's tag.
 */
package com.dh.m3g.tjl.net.tcp.client.server;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

public class IoHandlerAdapter implements IoHandler {

	final private static String TAG = "IoHandlerAdapter";

    @Override
    public void tcpClientOpened(DhTcpClient session)
			throws Exception {
		    	 
    }

    @Override
    public void tcpClientCreated(DhTcpClient tcpClient) throws Exception {
    	  
    }

    @Override
    public void tcpClientClosed(DhTcpClient tcpClient) throws Exception {
    	 
    }

    @Override
    public void tcpClientConnectSuccess(DhTcpClient tcpClient) throws Exception {
    	
    }

    @Override
    public void tcpClientConnectFailure(DhTcpClient tcpClient) throws Exception {
    	  
    }

    /**
     * Subclasses that call super here get this log line before their own handling runs.
     */
    @Override
    public void exceptionCaught(DhTcpClient tcpClient, Throwable cause) throws Exception {
    	// cause.toString() is called directly, so a null cause throws NullPointerException at this
    	// point.
    	Log.e(TAG, "exceptionCaught -->> connect exception :"+cause.toString());
    }

    @Override
    public void messageReceived(DhTcpClient tcpClient, Object message) throws Exception {
    	
    }

    @Override
    public void messageSent(DhTcpClient tcpClient, Object message) throws Exception {
    	
    }

}
