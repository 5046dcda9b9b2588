/*
 * Sends a heartbeat command every 150 seconds while the TCP client is connected, handing it to the
 * send-message thread and also registering it with the resend queue. Its static state and
 * singleton follow the same create, start and finish cycle as the other TCP threads. setStop
 * clears the flag and notifies the thread so the wait ends early.
 */
package com.dh.m3g.tjl.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.queue.ResendMessageQueue;
import com.dh.m3g.tjl.net.tcp.request.SeAppClientHeartPackageCommand;
import com.dh.mengsanguoolex.KDApplication;

/**
 * 发送心跳的线程
 */
public class SendHeardThread extends Thread {

    private static SendHeardThread heardThread;

    private static boolean isStart = false;

    private static ConnectState state = ConnectState.None;

    private static Context appContext;
    //心跳包指令
    SeAppClientHeartPackageCommand heartPackageCommand = new SeAppClientHeartPackageCommand();


    public static SendHeardThread getInstance(Context context) {
        if (heardThread == null || state == ConnectState.None || state == ConnectState.Runned) {
            Log.d("心跳线程 建立");
            heardThread = new SendHeardThread("heardThread");
        }
        appContext = context.getApplicationContext();
        return heardThread;
    }

    public static ConnectState getThreadState() {
        return state;
    }

    public SendHeardThread(String name) {
        SendHeardThread.state = ConnectState.Creating;
        setName(name);
        // As a daemon thread it does not keep the JVM from exiting.
        setDaemon(true);
        heardThread = this;
        SendHeardThread.state = ConnectState.Created;
    }

    public void setStart() {
        // The flag is set before start so the run loop's first check passes.
        isStart = true;
        synchronized (state) {
            if (state == ConnectState.Created) {
                this.start();
                SendHeardThread.state = ConnectState.Starting;
            }
        }
    }

    public void setStop() {
        isStart = false;
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void run() {

        state = ConnectState.Running;

        try {
            while (isStart) {
                synchronized (this) {
                    //150秒
                    wait(150 * 1000);
                    // The flag is checked again after waking because setStop's notify also ends
                    // the wait.
                    if (isStart && KDApplication.getInstance().getTcpClient() != null && KDApplication.getInstance().getTcpIsConnect()) {

                        SendMessageThread.getInstance(appContext).sendMsg(heartPackageCommand);
                        ResendMessageQueue.getInstance(appContext).Add(heartPackageCommand);
                    }
                }

            }
        } catch (Exception err) {
            Log.e(err.toString());
        }

        Log.d("心跳线程结束");

        state = ConnectState.Runned;
    }
}
