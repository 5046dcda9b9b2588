/*
 * Receives TCP client events as a process-wide singleton. Decoded frames from messageReceived are
 * routed by their command field to the Android Handler held by the static
 * TcpMinaIoDisposeHandler2. Errors close the connection. An idle session stops the heartbeat and
 * sending threads and clears the stored client. setHandler must be called before the first frame
 * arrives, because messageReceived uses the static handler without a check.
 */
package com.dh.pushsdk.net.tcp.dispose;

import android.content.Context;
import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.client.handler.ClientHandlerAdapter;
import com.dh.pushsdk.net.tcp.thread.SendHeartbeatThread;
import com.dh.pushsdk.net.tcp.thread.SendMessageThread2;
import com.dh.pushsdk.net.tcp.thread.ThreadState;
import com.dh.pushsdk.storage.PushSession;
import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * Sessionhandler
 * 连接关闭的时候做停止心跳等操作
 */

public final class SessionHandlerAdapter extends ClientHandlerAdapter {
    private static final String TAG4 = "DH_TcpMinaSessionHandlerAdapter";
    private static TcpMinaIoDisposeHandler2 handler;
    private static SessionHandlerAdapter instance;

    private Context context;

    private SessionHandlerAdapter(Context context) {
        this.context = context;
    }

    public static SessionHandlerAdapter getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept; once the instance exists, later calls ignore
            // their argument.
            instance = new SessionHandlerAdapter(context.getApplicationContext());
        }
        return instance;
    }

    public static void setHandler(TcpMinaIoDisposeHandler2 handler){
        SessionHandlerAdapter.handler = handler;
    }

    @Override
    public final void sessionOpened(DhTcpClient client) {
        super.sessionOpened(client);
        Log.i(TAG4, "sessionCreated--->>>");
        // 客户端创建了连接
    }

    @Override
    public final void messageReceived(DhTcpClient client, Object message) {
        super.messageReceived(client, message);
        Log.i(TAG4, "messageReceived--->>>" + message);
        byte[] data = (byte[]) message;

        // 包头
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        // Bytes 2 and 3 follow the length prefix, in the same slot where outgoing packets write
        // swapShortEndian values such as 36 or 38, so the value read here goes through the same
        // swap.
        buffer.position(2);
        short mobileHead = buffer.getShort();
        mobileHead = ByteUtil.swapShortEndian(mobileHead);

        // The command code becomes Message.what and the whole frame, prefix included, becomes
        // Message.obj, so the Handler dispatches on the code and parses the bytes itself.
        Message m = handler.getHandler().obtainMessage(mobileHead, data);
        handler.getHandler().sendMessage(m);
    }

    @Override
    public final void exceptionCaught(DhTcpClient client, Throwable cause) {
        super.exceptionCaught(client, cause);
        Log.e(TAG4, "exceptionCaught--->>>" + cause.getMessage());
        // 关闭客户端
        if (null != client && client.isConnected()) {
            client.close();
        }
    }

    @Override
    public final void sessionClosed(DhTcpClient client) {
        super.sessionClosed(client);
        Log.i(TAG4, "sessionOpened--->>>");
    }

    @Override
    public final void messageSent(DhTcpClient client, Object message) {
        super.messageSent(client, message);
        Log.e(TAG4, "messageSent--->>>" + message);
    }

    @Override
    public final void sessionIdle(DhTcpClient client) {
        super.sessionIdle(client);
        Log.e(TAG4, "sessionClosed--->>>" + SendHeartbeatThread.getThreadState() + "  " + SendMessageThread2.getThreadState());
        // 停止心跳和发送线程
        if ( SendHeartbeatThread.getThreadState() != ThreadState.None) {
            SendHeartbeatThread.getInstance(context).stopHeartbeat();
        }
        if ( SendMessageThread2.getThreadState() != ThreadState.None) {
            SendMessageThread2.getInstance(context).shutdown2();
        }

        PushSession.getInstance().clearClient();
    }
}
