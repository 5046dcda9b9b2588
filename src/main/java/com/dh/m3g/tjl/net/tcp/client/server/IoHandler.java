package com.dh.m3g.tjl.net.tcp.client.server;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

/**
 * Handles I/O events fired by {@link com.dh.m3g.tjl.net.tcp.client.DhTcpClient}.
 * 
 * @see com.dh.m3g.tjl.net.tcp.client.DhTcpClient
 *
 */
public interface IoHandler {

	/**
	 * Invoked when the DhTcpClient is opened.
	 */
	   public void tcpClientOpened(DhTcpClient session) throws Exception;

	    /**
 	 * Invoked when the DhTcpClient is created.
	     */
	    public void tcpClientCreated(DhTcpClient session) throws Exception;

	    /**
	     * Invoked when the DhTcpClient is closed.
	     */
	    public void tcpClientClosed(DhTcpClient session) throws Exception;

	    /**
	     * Invoked when the DhTcpClient has connected successfully.
	     */
	    public void tcpClientConnectSuccess(DhTcpClient session) throws Exception;

	    /**
	     * Invoked when the DhTcpClient failed to connect.
	     */
	    public void tcpClientConnectFailure(DhTcpClient session) throws Exception;
	    /**
	     * Invoked with the related {@link java.lang.Throwable} object when an
	     * exception has been raised.
	     */
	    public void exceptionCaught(DhTcpClient session, Throwable cause) throws Exception;

	    /**
	     * Invoked when the DhTcpClient receives a meesage.
	     */
	    public void messageReceived(DhTcpClient session, Object message) throws Exception;

	    /**
	     * Invoked when the DhTcpClient sends a message.
	     */
	    public void messageSent(DhTcpClient session, Object message) throws Exception;
}
