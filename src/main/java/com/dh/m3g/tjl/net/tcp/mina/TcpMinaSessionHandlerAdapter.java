/*
 * Receives client events and turns each incoming packet into an Android Message for
 * TcpMinaIoDisposeHandler. The dispose handler sits in a static field that is set when
 * TcpMinaIoDisposeHandler.getInstance first runs. That must happen before messageReceived, or the
 * handler lookup fails. On close, the adapter broadcasts a connection-change intent, stops sender
 * threads that are mid-run, and asks the application to close the TCP connection.
 */
package com.dh.m3g.tjl.net.tcp.mina;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.server.IoHandlerAdapter;
import com.dh.m3g.tjl.net.tcp.thread.ConnectState;
import com.dh.m3g.tjl.net.tcp.thread.SendHeardThread;
import com.dh.m3g.tjl.net.tcp.thread.SendMessageThread;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * Tcp 分发器
 */
public class TcpMinaSessionHandlerAdapter extends IoHandlerAdapter {

    private Context appContext;

    private static TcpMinaIoDisposeHandler tcpMinaIoDisposeHandler;
    private static TcpMinaSessionHandlerAdapter tcpMinaSessionHandlerAdapter = null;

    public static TcpMinaSessionHandlerAdapter getInstance(Context context) {

        if (tcpMinaSessionHandlerAdapter == null) {
            // Only the application context is kept, which tcpClientClosed later casts to
            // KDApplication.
            tcpMinaSessionHandlerAdapter = new TcpMinaSessionHandlerAdapter(context.getApplicationContext());
        }

        return tcpMinaSessionHandlerAdapter;
    }

    public void setTcpMinaIoDisposeHandler(TcpMinaIoDisposeHandler handler) {
        tcpMinaIoDisposeHandler = handler;
    }

    private TcpMinaSessionHandlerAdapter(Context context) {
        this.appContext = context;
    }

    @Override
    public void exceptionCaught(DhTcpClient session, Throwable cause) throws Exception {
        // super logs the cause under the base adapter's tag, so each exception is logged twice.
        super.exceptionCaught(session, cause);
        Log.e("mina exceptionCaught--->>>" + cause.getMessage());
    }

    @Override
    public void messageReceived(DhTcpClient session, Object message) throws Exception {
        super.messageReceived(session, message);

        byte[] obj = ((byte[]) message);

        // The packet is copied into a buffer only to read the short at byte offset 2, which
        // Util.ByteOrderShort turns into the operation code used as Message.what.
        ByteBuffer byteBuffer = ByteBuffer.allocate(obj.length);
        byteBuffer.put(obj);
        byteBuffer.position(2);
        short type = Util.ByteOrderShort(byteBuffer.getShort());

        M3GLOG.logD("TJL_TcpMinaSessionHandlerAdapter", "miessageReceived--->>>" + message + " type : " + type);

        // The message carries the original array rather than the buffer copy, and sendMessage
        // queues it for the dispose handler's thread instead of handling it inline.
        Message msg = tcpMinaIoDisposeHandler.getHandler().obtainMessage(type, obj);

        tcpMinaIoDisposeHandler.getHandler().sendMessage(msg);
    }

    @Override
    public void messageSent(DhTcpClient session, Object message) throws Exception {
        super.messageSent(session, message);
        byte[] obj = (byte[]) message;
        // Sent messages are only logged, with their operation code read by Util.getOperationCode.
        Log.d("mina mgeSent--->>>" + message + "  type:" + Util.getOperationCode(obj));

    }

    @Override
    public void tcpClientClosed(DhTcpClient session) throws Exception {
        super.tcpClientClosed(session);

        Log.d("mina sessiosed--->>>" + SendHeardThread.getThreadState() + "  " + SendMessageThread.getThreadState());

        if (session != null) {
            if (this.appContext != null) {
                // Only receivers holding TCPPermissionChanged get this broadcast, and it is
                // skipped when session is null.
                Intent it = new Intent(TCPClientCommon.TCPConnectChanged);
                this.appContext.sendBroadcast(it, TCPClientCommon.TCPPermissionChanged);
            }
        }

        // A sender thread in state None or Runned is left alone, and any other state is stopped.
        // After both checks, the application context is cast to KDApplication to close the
        // connection.
        if (SendHeardThread.getThreadState() != ConnectState.None && SendHeardThread.getThreadState() != ConnectState.Runned) {
            SendHeardThread.getInstance(this.appContext).setStop();
        }
        if (SendMessageThread.getThreadState() != ConnectState.None && SendMessageThread.getThreadState() != ConnectState.Runned) {
            SendMessageThread.getInstance(this.appContext).setStop();
        }

        // close the session
        Context ctx = this.appContext.getApplicationContext();
        ((KDApplication) ctx).closeTcpConnect();
     

    }

    @Override
    public void tcpClientCreated(DhTcpClient session) throws Exception {
        super.tcpClientCreated(session);

        Log.i("sessionCreated--->>>");
    }

    @Override
    public void tcpClientOpened(DhTcpClient session) throws Exception {
        super.tcpClientOpened(session);

        Log.i("sessionOpened--->>>");
    }

    @Override
    public void tcpClientConnectSuccess(DhTcpClient session) throws Exception {
        super.tcpClientConnectSuccess(session);
        Log.i("tcpClientConnectSuccess--->>>");
    }

    @Override
    public void tcpClientConnectFailure(DhTcpClient session) throws Exception {
        super.tcpClientConnectFailure(session);
        Log.i("tcpClientConnectFailure--->>>");
    }
}
