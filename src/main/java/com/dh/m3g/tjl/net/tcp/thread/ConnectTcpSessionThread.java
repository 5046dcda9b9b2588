/*
 * Runs one TCP connection attempt on its own thread and reports the outcome to a listener. A
 * static state field, shared with the factory method, tracks the current thread from creation to
 * completion. Until an attempt finishes, callers get the in-progress thread instead of a
 * duplicate, and after that a new one can be made. Callers must call getInstance and then
 * setStart.
 */
package com.dh.m3g.tjl.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.Listening.ConnectTcpSessionListener;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.mina.TcpMinaIoDisposeHandler;
import com.dh.m3g.tjl.net.tcp.mina.TcpMinaSessionHandlerAdapter;
import com.dh.m3g.tjl.net.tcp.protocol.ServerProtocolCodecFactory;
import com.dh.mengsanguoolex.KDApplication;

/**
 * TCP连接线程
 */
public class ConnectTcpSessionThread extends Thread {
    private static final String IP = Config.GetIP();
    private static final int PORT = Config.PORT_long;
    private DhTcpClient dhTcpClient;
    private KDApplication appContext;
    private static ConnectTcpSessionThread thread;

    private ConnectTcpSessionListener iConnectTcpSession;


    private static ConnectState state = ConnectState.None;

    public static ConnectTcpSessionThread getInstance(Context context, ConnectTcpSessionListener connectTcpSession) {
        // Example: state Starting or Running returns the existing thread; Runned means the
        // previous attempt finished, so a new one is built with the given listener.
        if (null == thread || state == ConnectState.None || state == ConnectState.Runned) {
            Log.d("TCP连接线程 建立");
            thread = new ConnectTcpSessionThread(context, connectTcpSession);
        }
        return thread;
    }

    public static ConnectState getThreadState() {
        return state;
    }

    private ConnectTcpSessionThread(Context context, ConnectTcpSessionListener connectTcpSession) {
        ConnectTcpSessionThread.state = ConnectState.Creating;
        this.appContext = (KDApplication) context.getApplicationContext();
        this.iConnectTcpSession = connectTcpSession;
        setName("ConnectTcpThread");
        TcpMinaIoDisposeHandler.getInstance(appContext);
        ConnectTcpSessionThread.state = ConnectState.Created;
    }


    public void setStart() {
        synchronized (state) {
            // A Thread can only be started once, so starting is limited to the Created state.
            if (state == ConnectState.Created) {
                this.start();
                ConnectTcpSessionThread.state = ConnectState.Starting;
            }
        }
    }


    @Override
    public void run() {
        super.run();

        try {
            state = ConnectState.Running;
            dhTcpClient = new DhTcpClient(IP, PORT);
            dhTcpClient.setProtocolCodecFactory(new ServerProtocolCodecFactory());
            dhTcpClient.setIoHandler(TcpMinaSessionHandlerAdapter.getInstance(this.appContext));
            dhTcpClient.connect(iConnectTcpSession);
        } catch (Exception ep) {
            Log.e(ep.getMessage());
            if (null != iConnectTcpSession) {
                // Exceptions while building or connecting reach the listener as code -1 with the
                // exception message.
                iConnectTcpSession.OnFailure(-1, ep.getMessage());
            }
        }

        // Set after success or failure so the next getInstance creates a fresh thread.
        ConnectTcpSessionThread.state = ConnectState.Runned;

    }


}
