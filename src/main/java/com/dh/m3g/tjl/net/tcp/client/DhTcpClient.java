/*
 * Runs one blocking TCP connection and routes its traffic through an IoHandler and a
 * ProtocolCodecFactory. connect opens the socket on the calling thread, fires handler and listener
 * callbacks, and starts a daemon reader thread that hands each read chunk to the factory's
 * decoder. Outbound bytes go through messageWrite, which encodes when it can, or straight to
 * write, which queues them for short-lived sender threads. shutdown raises shutdownflag and closes
 * the socket, which ends the reader; socket, sendStream and shutdownflag are shared by all these
 * threads.
 */
package com.dh.m3g.tjl.net.tcp.client;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Listening.ConnectTcpSessionListener;
import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolCodecFactory;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolDecoder;
import com.dh.m3g.tjl.net.tcp.client.codec.SimpleDecoderOutput;
import com.dh.m3g.tjl.net.tcp.client.codec.SimpleEncoderOutput;
import com.dh.m3g.tjl.net.tcp.client.server.IoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DhTcpClient {

    private static final String TAG = "Dh_TcpClient";

    /**
     * Plain HashMap reached only through getAttribute and setAttribute, so null keys and values
     * are accepted.
     */
    private Map<String, Object> attribute = new HashMap<String, Object>();
    private String ip;
    private int port;
    /**
     * Set by connect and nulled by shutdown; read by the sender and reader threads.
     */
    private Socket socket = null;
    private Thread readStreamthread = null;
    /**
     * Raised by shutdown and reset to false by connect before the reader starts; the reader checks
     * it on each pass and in its error path.
     */
    private Boolean shutdownflag = false;

    private IoHandler ioHandler;
    private ProtocolCodecFactory protocolCodecFactory;
    /**
     * Fetched by the first write after connect and then reused; connect clears it so the new
     * socket's stream is fetched.
     */
    private OutputStream sendStream;
    private InputStream ips;
    /**
     * Holds pending writes in offer order; each sender thread removes at most one entry.
     */
    private final Queue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Serializes sender threads so one message is written and flushed whole before the next
     * starts.
     */
    private final Object sendLock = new Object();


    public DhTcpClient(String ip, int port) {
        super();
        this.ip = ip;
        this.port = port;

        /**
         * 产生session时，通知ioHandler
         */
        Log.d("init dh tcp client");
        if (ioHandler != null) {
            try {
                ioHandler.tcpClientCreated(this);
            } catch (Exception e) {
                Log.e("ioHandler.tcpClientCreated -->> "+e.toString());
            }
        }
    }

    /**
     * Blocks the caller for the DNS lookup and up to 10000 ms of connect; when a listener is
     * given, every failure reaches it as OnFailure with code -1.
     */
    public void connect(ConnectTcpSessionListener connectTcpSessionListener) {

        // Any exception in this block, including one thrown by a handler or listener callback,
        // ends in a catch that reports failure, so failure callbacks can follow success ones.
        try {
            Log.v("try to connect tcp server ip:" +ip+"  port:"+port);
            socket = new Socket();
            sendStream = null;
            socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), 10000);
            /**
             * 产生session时，通知ioHandler
             */
            if (ioHandler != null) {
                // Fires right after the connect succeeds, before the socket options below are
                // applied.
                ioHandler.tcpClientOpened(this);

            }
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            // Reads block for at most 5 * 60 * 1000 = 300000 ms; the reader loop catches the
            // SocketTimeoutException and reads again.
            socket.setSoTimeout(5 * 60 * 1000);
            // Linger on with a 0 timeout makes close discard unsent data and reset the connection
            // instead of closing it normally.
            socket.setSoLinger(true, 0);
            //连接成功时，通知ioHandler
            if (ioHandler != null && getSocketStatus()) {
                ioHandler.tcpClientConnectSuccess(this);
            } else {
                if (ioHandler != null) {
                    ioHandler.tcpClientConnectFailure(this);
                }

            }

            if(connectTcpSessionListener != null && getSocketStatus())
                connectTcpSessionListener.OnSuccess(this);
            else if(connectTcpSessionListener != null)
                connectTcpSessionListener.OnFailure(-1, "tcp connect fail");
            // An earlier shutdown leaves the flag true, and the reader loop would exit at once
            // without this reset.
            shutdownflag = false;
            readSteamData();
        } catch (UnknownHostException e) {
            // UnknownHostException and SocketException extend IOException, so they must come
            // before its catch.
            e.printStackTrace();
            clientConnectFailure();
            if(connectTcpSessionListener != null)
                connectTcpSessionListener.OnFailure(-1, e.toString());
        } catch (SocketException e) {
            e.printStackTrace();
            clientConnectFailure();
            if(connectTcpSessionListener != null)
                connectTcpSessionListener.OnFailure(-1, e.toString());
        } catch (IOException e) {
            clientConnectFailure();
            if(connectTcpSessionListener != null)
                connectTcpSessionListener.OnFailure(-1, e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            clientConnectFailure();
            if(connectTcpSessionListener != null)
                connectTcpSessionListener.OnFailure(-1, e.toString());
        }
    }

    /**
     * Handler exceptions are logged and swallowed so the listener's OnFailure still runs
     * afterwards.
     */
    private void clientConnectFailure(){
        try {
            if (ioHandler != null) {
                ioHandler.tcpClientConnectFailure(this);
            }
        }catch ( Exception e){
            Log.e(e.getMessage());
        }
    }

    /**
     * 返回 socket 如果是 null 或者断却，也返回null
     */
    public Socket getSocket() {
        // Unlike getSocketStatus, this does not check isClosed.
        if(socket != null && socket.isConnected()){
            return  socket;
        }else{
            return null;
        }
    }



    /**
     * 关闭客户端Socket
     */
    public void shutdown() {

        try {
            // The flag is raised first so the reader, woken with an exception when the socket
            // closes, sees it and returns without calling shutdown again.
            synchronized (shutdownflag) {
                shutdownflag = true;
            }
            if (socket != null) {
                // On a socket that is already closed these calls throw, and the catch closes it
                // again and nulls the field.
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            socket = null;
            e.printStackTrace();
        }
        // readStreamthread 会自动从 阻塞中跳出，并私有销毁
        readStreamthread = null;

        // Fires on every shutdown call, even with no socket; an exception from it is forwarded to
        // exceptionCaught.
        if (ioHandler != null) {
            try {
                ioHandler.tcpClientClosed(this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ioHandler.tcpClientClosed -->> " + e.toString());
                // 通知ioHandler 异常
                try {
                    ioHandler.exceptionCaught(this, new Throwable("ioHandler.tcpClientClosed -->> " + e.toString()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("ioHandler.exceptionCaught -->> " + e1.toString());
                }
            }
        }
    }


    /**
     * 判断连接状态
     */
    public boolean getSocketStatus() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }


    /**
     * 发送包体数据
     *
     * @param data 包体数据
     * @return Boolean
     */
    public boolean write(final byte[] data) {

        // Returns true once the send thread starts, not when the bytes are sent; send errors
        // arrive only through ioHandler.exceptionCaught. Each call gets its own thread; writes
        // are queued and sent one at a time in call order.
        if (socket != null && !socket.isClosed()) {
            sendQueue.offer(data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (sendLock) {
                        // Each thread takes the queue head rather than its own data, so bytes
                        // leave in offer order whichever thread wins the lock; an entry polled
                        // before a failed write is dropped.
                        byte[] next = sendQueue.poll();
                        try {
                            if (sendStream == null) {
                                if (socket != null) {
                                    // The output stream is fetched once per connection and reused by later writes.
                                    sendStream = socket.getOutputStream();
                                    Log.v("write ,get socket sendstrem");
                                }
                            }
                            if (next != null && sendStream != null) {
                                sendStream.write(next);
                                sendStream.flush();
                                messageSent(next);
                            }
                        } catch (IOException e) {
                            // sendStream is kept after a failure, so later writes reuse the same
                            // stream.
                            e.printStackTrace();
                            Log.e("send msg fail "+e.toString());
                            // 通知ioHandler 异常 
                            if (ioHandler != null) {
                                try {
                                    ioHandler.exceptionCaught(DhTcpClient.this, new Throwable(e.toString()));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Log.e("ioHandler.exceptionCaught -->> " +e.toString());
                                }
                            }
                        }
                    }
                }
            }).start();
            return true;
        }
        Log.e("write ,but the socke is null or close");
        return false;
    }


    /**
     * Offset in buf where the next read starts; a true result from the decoder resets it to 0.
     */
    int iBytesWritePositon = 0;
    /**
     * Caps one read: its length is this minus the offset, e.g. 512 bytes at offset 0.
     */
    private final int MAX_PACK_SIZE_BYTES = 512;

    /**
     * 首先从socket 流中读取数据，并用协议解析
     */
    private void readSteamData() {
        // Starts the reader only for an open socket; as a daemon thread it does not keep the JVM
        // alive.
        if (getSocketStatus()) {
            readStreamthread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.d("DhTcpClient Enter Thread,Start Listen");
                    // Reused for every read, so each chunk is copied out before the next read
                    // overwrites it.
                    byte[] buf = new byte[MAX_PACK_SIZE_BYTES];
                    int len = 0;
                    while (!shutdownflag) {
                        try {
                            synchronized (shutdownflag) {
                                if (shutdownflag) {
                                    return;
                                }
                            }
                            if (socket == null || (socket != null && socket.isClosed())) {
                                return;
                            }

                            ips = socket.getInputStream();
                            if (ips != null) {
                                len = ips.read(buf, iBytesWritePositon, MAX_PACK_SIZE_BYTES - iBytesWritePositon);// read返回值为接收数据长度,当流结束时，返回-1。
                                if (len == -1) {
                                    Log.e("read msg over ,push server will restart");
                                    // End of stream means the peer closed; shutdown runs from this
                                    // thread, then the thread ends.
                                    shutdown();
                                    return;
                                } else {
                                    if (protocolCodecFactory != null) {
                                        // Without a codec factory the chunk is dropped; with one,
                                        // the first len bytes of buf are copied into a fresh
                                        // IoBuffer allocated with that length.
                                        IoBuffer buff = IoBuffer.allocate(len);
                                        buff.setAutoExpand(true);
                                        buff.put(buf, 0, len);
                                        buff.flip();
                                        // The decoder is fetched from the factory for every chunk
                                        // and is given this client's SimpleDecoderOutput instance.
                                        ProtocolDecoder decoder = protocolCodecFactory.getDecoder(DhTcpClient.this);
                                        boolean is = decoder.doDecode(DhTcpClient.this, buff, SimpleDecoderOutput.getInstance(DhTcpClient.this));

                                        if (is) {
                                            iBytesWritePositon = 0;
                                        }

                                    }
                                }
                            } else {
                                // A null stream is reported and ends the thread without shutdown,
                                // so the socket is left open.
                                if (ioHandler != null) {
                                    ioHandler.exceptionCaught(DhTcpClient.this, new Throwable("socket.getInputStream() is null"));
                                }
                                Log.e("获取数据为空，需要重新连接");
                                return;
                            }

                        } catch (Exception e) {
                            // Timeouts and other non-I/O errors are logged and the loop goes on until
                            // the flag is set or the socket is closed or null; other read errors
                            // shut the client down and end the thread.
                            Log.e("read socket data err : "+e.toString());
                            if (e instanceof IOException && !(e instanceof SocketTimeoutException)) {
                                if (!shutdownflag) {
                                    shutdown();
                                }
                                return;
                            }
                        }

                    }
                    Log.d("readStreamthread over");
                }
            });
            readStreamthread.setDaemon(true);
            readStreamthread.start();
        }
    }

    /**
     * 告诉ioHandler 数据已经发送成功
     */
    private void messageSent(final Object message) {
        // Handler errors go to exceptionCaught; an error there too is only logged.
        if (ioHandler != null) {
            try {
                ioHandler.messageSent(this, message);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> " + e.toString()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }

    /**
     * 告诉ioHandler ，数据已经接收成功
     */
    public void messageReceived(Object message) {
        // Passes a message to the handler with the same error forwarding as messageSent.
        if (ioHandler != null) {
            try {
                ioHandler.messageReceived(this, message);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> " + e.toString()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }

    /**
     * 客户端应用层要发送的数据。
     * 这里会根据 protocolCodecFactory 封装协议头
     *
     * @param message 包体数据
     */
    public void messageWrite(byte[] message) {
        // If the encoder throws, or there is no factory, the bare message goes to write unchanged
        // and write's result is ignored.
        if (protocolCodecFactory != null) {

            try {
                protocolCodecFactory.getEncoder(DhTcpClient.this).encode(DhTcpClient.this, message, SimpleEncoderOutput.getInstance(DhTcpClient.this));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("protocolCodecFactory.getEncoder -->> " + e.toString());
                // 直接发送包体
                write(message);
            }

        } else {
            Log.d("protocolCodecFactory is null ,send message fail");
            // 直接发送包体
            write(message);
        }
    }

    public Object getAttribute(String key) {
        return attribute.get(key);
    }

    public void setAttribute(String key, Object value) {
        attribute.put(key, value);
    }

    public ProtocolCodecFactory getProtocolCodecFactory() {
        return protocolCodecFactory;
    }

    /**
     * Looked up for each read chunk and each messageWrite, so a factory set after connect applies
     * to later data.
     */
    public void setProtocolCodecFactory(ProtocolCodecFactory protocolCodecFactory) {
        this.protocolCodecFactory = protocolCodecFactory;
    }

    public IoHandler getIoHandler() {
        return ioHandler;
    }

    /**
     * Set before connect, or tcpClientOpened and the connect result callbacks are not delivered.
     */
    public void setIoHandler(IoHandler ioHandler) {
        this.ioHandler = ioHandler;
    }
}
