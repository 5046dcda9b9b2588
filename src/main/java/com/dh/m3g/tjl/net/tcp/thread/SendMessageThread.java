/*
 * Serializes outgoing TCP commands through one worker thread: callers queue commands with sendMsg,
 * and the thread takes them in order and writes their bytes to the application's TCP client. While
 * no connected client is available, a taken command is put back at the tail of the queue to be
 * retried. The shared static state lets getInstance replace the thread once it has finished. The
 * queue belongs to each instance, so a new thread starts with an empty queue.
 */
package com.dh.m3g.tjl.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.mengsanguoolex.KDApplication;

import java.util.concurrent.LinkedBlockingQueue;

public class SendMessageThread extends Thread {
    private static SendMessageThread messageThread;
    private static boolean isStart = false;
    private static ConnectState state = ConnectState.None;

    /**
     * Unbounded, so put does not block for capacity.
     */
    private LinkedBlockingQueue<ITCPRequestBytes> mMsgRequestQueue = new LinkedBlockingQueue<ITCPRequestBytes>();
    private static KDApplication appContext;

    public static SendMessageThread getInstance(Context context) {
        if (messageThread == null || state == ConnectState.None || state == ConnectState.Runned) {
            Log.d("发送消息线程 建立");
            messageThread = new SendMessageThread("sendMessageThread");
        }
        appContext = (KDApplication) context.getApplicationContext();
        return messageThread;
    }

    public static ConnectState getThreadState() {
        return state;
    }

    public SendMessageThread(String name) {
        SendMessageThread.state = ConnectState.Creating;
        setName(name);
        messageThread = this;
        SendMessageThread.state = ConnectState.Created;
    }

    public void setStart() {
        isStart = true;
        synchronized (state) {
            if (state == ConnectState.Created) {
                this.start();
                SendMessageThread.state = ConnectState.Starting;
            }
        }
    }


    //发送newTCPCommand并放入队列中
    public void sendMsg(ITCPRequestBytes tcpCommand) {
        //将TCPClientRequest放入队列中
        try {
            mMsgRequestQueue.put(tcpCommand);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setStop() {

        try {
            // Stopping queues a sentinel behind the pending commands instead of clearing the flag,
            // so commands queued earlier are taken first.
            mMsgRequestQueue.put(new ShutdownRequest());
        } catch (InterruptedException e) {
            Log.d("shutdown() interrupted!");
        }

    }

    @Override
    @SuppressWarnings("finally")
    public void run() {

        state = ConnectState.Running;
        try {
            while (isStart) {
                ITCPRequestBytes tcpCommand = mMsgRequestQueue.take();
                Log.e(tcpCommand.toString());
                // The sentinel is checked before any write, so its null bytes never reach the
                // client.
                if (tcpCommand instanceof ShutdownRequest) {
                    //跳出循环
                    isStart = false;
                    break;
                }

                if (isStart && appContext.getTcpClient() != null && appContext.getTcpClient().getSocketStatus()) {
                    appContext.getTcpClient().write(tcpCommand.getRequestBytes());

                } else if (isStart) {
                    mMsgRequestQueue.put(tcpCommand);
                    Log.d("消息，进入队列重新发送 ->> " + tcpCommand.getRequestBytes());
                }

            }
        } catch (Exception err) {
            Log.e(err.toString());
        } finally {
            Log.d("发送消息线程结束");
            // Set in finally so that an exception also marks the thread finished and lets
            // getInstance create a new one.
            state = ConnectState.Runned;
        }
    }

    private class ShutdownRequest implements ITCPRequestBytes {

        @Override
        public byte[] getRequestBytes() {
            return null;
        }
    }


}
