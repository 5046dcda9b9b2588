/*
 * Single-use thread that creates a DhTcpClient for the configured host on port 8001, installs the
 * codec registry and session handler, and calls connect2 with the listener. A static ThreadState
 * tracks the lifecycle. getInstance builds a new thread only when none exists or the last one has
 * finished. startConnect starts the thread only from Created, since a Thread can be started once.
 * Each run ends in Runned, even after an exception, which lets the next getInstance build a fresh
 * thread.
 */
package com.dh.pushsdk.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ConnectTcpSessionListener;
import com.dh.pushsdk.common.ServerConfig;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.dispose.SessionHandlerAdapter;
import com.dh.pushsdk.net.tcp.dispose.TcpMinaIoDisposeHandler2;

/**
 * 建立TCP连接线程
 */
public final class ConnectTcpSessionThread2 extends Thread {
    /**
     * 日志标记
     */
    private static final String TAG = "DH_ConnectTcpSessionThread";
    /**
     * 建立连接线程对象
     */
    private static ConnectTcpSessionThread2 instance;
    /**
     * 主机地址
     */
    private String host;
    /**
     * 服务端口
     */
    private int port;

    /**
     * Built inside run, so each connection thread gets its own client.
     */
    private DhTcpClient client;


    private ConnectTcpSessionListener listener;

    /**
     * tcp 连接线程状态
     */
    static private ThreadState state = ThreadState.None;


    private android.content.Context context;

    /**
     * @param context  上下文
     * @param listener 连接监听
     */
    private ConnectTcpSessionThread2(Context context, ConnectTcpSessionListener listener) {
        // state is static, so these transitions are what getInstance sees for the whole class, not
        // just this object.
        state = ThreadState.Creating;
        this.listener = listener;
        this.host = ServerConfig.getServerHost(context);
        this.port = 8001;
        // Keeps the application context instead of the caller's context; the host above is read
        // with the caller's.
        this.context = context.getApplicationContext();
        setName("ConnectTcpThread");
        // The returned handler is discarded; only the call itself matters here.
        TcpMinaIoDisposeHandler2.getInstance(this.context);

        state = ThreadState.Created;
    }

    /**
     * @param context  上下文
     * @param listener 连接监听
     * @return 连接线程对象
     */
    public static ConnectTcpSessionThread2 getInstance(Context context, ConnectTcpSessionListener listener) {
        //如果已经运行过了或者还未创建
        if (instance == null || getThreadState() == ThreadState.None || getThreadState() == ThreadState.Runned) {
            Log.v(TAG, "TCP连接线程 建立");
            // While a thread is Creating, Created, Starting or Running, the existing instance is
            // returned, so repeated calls do not set up a second connection thread.
            instance = new ConnectTcpSessionThread2(context, listener);
        }
        return instance;
    }

    /**
     * 返回当前线程的状态
     **/
    private static ThreadState getThreadState() {
        return state;
    }

    /**
     * 启动当前线程
     **/
    public final void startConnect() {
        synchronized (state) {
            // Only a Created thread is started, so a second call after Starting does nothing
            // instead of triggering the IllegalThreadStateException a repeated start() would
            // raise.
            if (state == ThreadState.Created) {
                this.start();//启动当前线程
                state = ThreadState.Starting;//改变状态
            }
        }
    }


    @Override
    public final void run() {
        super.run();

        try {
            state = ThreadState.Running;

            client = new DhTcpClient(host, port);
            client.setCodecFactory(new com.dh.pushsdk.net.tcp.client.codec.HandlerRegistry());
            client.setIoHandler(SessionHandlerAdapter.getInstance(context));
            // Exceptions from building or connecting are only logged below; the listener is handed
            // to connect2 and is not called from this method.
            client.connect2(this.listener);

        } catch (Exception e) {
            Log.e(TAG, "error conncet " + e.toString());
        }
        // Set after the catch, so a failed attempt also reaches Runned and allows getInstance to
        // create a replacement.
        state = ThreadState.Runned;
    }

}
