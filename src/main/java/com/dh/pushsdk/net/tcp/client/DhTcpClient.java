/*
 * Keeps one TCP connection to a host and port: it connects with a ten-second timeout, reads on a
 * background daemon thread (ReadTask), and writes on a new thread for each call (WriteTask). The
 * socket, its streams, the closed flag, the handler and the codec registry are package-visible so
 * both tasks work on the same state as this class. Callers set the registry and handler, then call
 * connect2. After that, send passes bytes through the outbound encoder or falls back to write.
 * closed is never reset to false, so after close any read thread started by a later connect2 would
 * exit at once. Exceptions thrown by handler callbacks are caught, logged and, where possible,
 * reported through exceptionCaught.
 */
package com.dh.pushsdk.net.tcp.client;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ConnectTcpSessionListener;
import com.dh.pushsdk.net.tcp.client.codec.ByteSender;
import com.dh.pushsdk.net.tcp.client.codec.HandlerRegistry;
import com.dh.pushsdk.net.tcp.client.handler.ClientHandlerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class DhTcpClient
{
    private static final String      LOG_TAG                   = "Dh_TcpClient";
    private String                    host                      ;
    private int                       port                      ;

    /**
     * Per-connection key/value store reached only through getAttribute and setAttribute; it is a
     * plain HashMap, so a repeated key replaces the earlier value and a missing key reads as null.
     */
    private Map                       attributes                = new HashMap();
    
    /**
     * Filled lazily: ReadTask stores the socket's input stream on each loop pass, and the first
     * WriteTask caches the output stream; close nulls both.
     */
    InputStream    inputStream               ;
    OutputStream   outputStream              ;
    Socket                            socket                    = null;
    HandlerRegistry          codecFactory              ;
    ClientHandlerAdapter                  ioHandler                 ;
    private Thread                    thread                    = null;
    /**
     * Set true by close and never set back; ReadTask ends its loop when it sees true.
     */
    Boolean                         closed                    = false;

    /**
     * ReadTask sets this back to zero whenever the inbound filter returns true.
     */
    int                               errorCount                = 0;
    
    public DhTcpClient(String host, int port)
    {
        super();
        
        this.host = host;
        this.port = port;
        
        Log.d(LOG_TAG, "init dh tcp client");
        
        if (ioHandler != null)
        {
            try
            {
                ioHandler.sessionOpened(this);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "ioHandler.tcpClientCreated -->> " + e.toString());
            }
        }
        
    }
    
    private void dispatchWrite(Object message)
    {
        if (ioHandler != null)
        {
            try
            {
                ioHandler.messageSent(this, message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> " + e.toString()));
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }
    
    private Socket getConnectedSocket()
    {
        if (socket != null && socket.isConnected())
        {
            return socket;
        }
        
        return null;
    }
    
    /**
     * Starts a reader only when the socket reports connected; the daemon flag keeps it from
     * holding the JVM open, and each call makes a new thread that replaces the thread field.
     */
    private void startReadThread()
    {
        if (this.isConnected())
        {
            thread = new Thread(new ReadTask(this));
            thread.setDaemon(true);
            thread.start();
        }
    }
    
    private HandlerRegistry getCodecFactory()
    {
        return codecFactory;
    }
    
    private ClientHandlerAdapter getIoHandler()
    {
        return ioHandler;
    }
    
    public final Object getAttribute(String key)
    {
        return this.attributes.get(key);
    }
    /**
     * 关闭socket连接
     * 当连接断开后需要重新创建一个DhTcpClient 重新connect
     */
    public final void close()
    {
        try
        {
            // closed is set before any stream is closed, so the read loop's check sees it and
            // returns instead of treating the resulting read failure as an error.
            synchronized (closed)
            {
                closed = true;
            }
            if (outputStream != null)
            {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null)
            {
                inputStream.close();
                inputStream = null;
            }
            // Nulling socket makes later write calls return false and isConnected report false; an
            // IOException or SecurityException in any step skips the steps after it in this block.
            if (socket != null)
            {
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
                socket = null;
            }
            
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        
        thread = null;
        
        // The handler hears sessionIdle after teardown, even if teardown threw; if the callback
        // throws, that is logged and passed to exceptionCaught, whose own failure is only logged.
        if (ioHandler != null)
        {
            try
            {
                ioHandler.sessionIdle(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e(LOG_TAG, "ioHandler.tcpClientClosed -->> " + e.toString());
                try
                {
                    ioHandler.exceptionCaught(this, new Throwable("ioHandler.tcpClientClosed -->> " + e.toString()));
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e1.toString());
                }
            }
        }
    }
    /**
     * 连接对应IP地址和端口的Tcpserver，每次连接超时设置为10s
     * 如果连接失败，call OnFailure
     * 如果连接成功，call OnSuccess 返回连接到的client
     */
    public final void connect2(ConnectTcpSessionListener listener)
    {
        try
        {
            Log.v(LOG_TAG, "try to connect tcp server ip:" + this.host + "  port:" + this.port);
            
            socket = new Socket();

            // InetAddress.getByName resolves the host first and throws UnknownHostException if it
            // can't; 10000 ms bounds only the connect itself.
            socket.connect(new InetSocketAddress(InetAddress.getByName(this.host), this.port), 10000);
            
            if (ioHandler != null)
            {
                ioHandler.sessionClosed(this);
            }
            
            // After connecting, keep-alive is on and Nagle's delay is off; reads time out after
            // 1000*60*5 = 300000 ms, which ReadTask treats as a quiet period, not an error; linger
            // on with 0 makes close reset the connection and drop unsent data.
            socket.setKeepAlive(true);
            
            socket.setTcpNoDelay(true);
            
            socket.setSoTimeout(1000 * 60 * 5);
            socket.setSoLinger(true, 0);
            
            // The listener runs on the calling thread before the read thread is started, so
            // OnSuccess finishes before any inbound data is dispatched.
            if (listener != null && isConnected())
            {
                listener.OnSuccess(this);
            }
            else if (listener != null)
            {
                listener.OnFailure(-1, "tcp connect fail");
            }
            if (isConnected())
            {
                startReadThread();
            }
        }
        catch (UnknownHostException e)
        {
            // Every failure path reports code -1 with the exception text, including failures while
            // setting options after a successful connect.
            e.printStackTrace();
            if (listener != null)
            {
                listener.OnFailure(-1, e.toString());
            }
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            if (listener != null)
            {
                listener.OnFailure(-1, e.toString());
            }
        }
        catch (IOException e)
        {
            if (listener != null)
            {
                listener.OnFailure(-1, e.toString());
            }
            e.printStackTrace();
        }
        catch (Exception e)
        {
            if (listener != null)
            {
                listener.OnFailure(-1, e.toString());
            }
        }
    }
    
    public final void setCodecFactory(HandlerRegistry codecFactory)
    {
        this.codecFactory = codecFactory;
    }
    
    public final void setIoHandler(ClientHandlerAdapter ioHandler)
    {
        this.ioHandler = ioHandler;
    }
    
    /**
     * Hands a message to the handler's messageReceived on the caller's thread; a thrown exception
     * is wrapped and sent to exceptionCaught.
     */
    public final void notifyMessageReceived(Object message)
    {
        if (ioHandler != null)
        {
            try
            {
                ioHandler.messageReceived(this, message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> " + e.toString()));
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }
    
    public final void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }
    /**
     * 向socket写入byte流
     * socket为空或已关闭时返回false
     */
    public final boolean write(byte[] data)
    {
        // Only a null or closed socket is rejected; true means a write thread was started, not
        // that bytes reached the peer, and send errors surface later through exceptionCaught in
        // WriteTask.
        if (socket == null || socket.isClosed())
        {
            Log.e(LOG_TAG,"write ,but the socke is null or close");
            return false;
        }
        Thread writeTask =new Thread(new WriteTask(this, data));
        writeTask.start();
        return true;
    }
    /**
     * 将需要send出去的数据进行编码
     * 没有编码器或编码失败时直接写入原始数据
     */
    public final void send(byte[] data)
    {
        // With a registry, the outbound encoder gets the data and a ByteSender for this client,
        // and the method returns. If encoding throws, or no registry is set, the raw bytes go to
        // write unchanged.
        if (codecFactory != null)
        {
            try
            {
                codecFactory.getOutbound().encode(data, ByteSender.getInstance(this));
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e(LOG_TAG, "protocolCodecFactory.getEncoder -->> " + e.toString());
            }
        }
        else
        {
            Log.d(LOG_TAG, "protocolCodecFactory is null ,send message fail");
        }
        this.write(data);
    }
    
    public final boolean isConnected()
    {
        // close nulls socket, so this turns false after close; Socket.isConnected alone would stay
        // true on a closed socket that had connected.
        if (socket != null )
        {
            return socket.isConnected();
        }
        
        return false;
    }
}
