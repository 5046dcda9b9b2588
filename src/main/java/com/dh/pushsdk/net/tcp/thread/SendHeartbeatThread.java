/*
 * Daemon thread that queues a shared HeartbeatRequest on the message-sending thread every five
 * minutes while PushSession reports a connected client. It never writes to the socket itself.
 * getInstance makes a new thread when none exists or the last one has finished, and startHeartbeat
 * sets running and starts only a Created thread. stopHeartbeat clears running and notifies, so the
 * current wait ends early and the loop exits.
 */
package com.dh.pushsdk.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.storage.PushSession;

/**
 * 发送心跳包线程
 */
public final class SendHeartbeatThread extends Thread {
    /**
     * 日志标记
     */
    private static final String TAG = "DH_SendHeardThread";

    private static SendHeartbeatThread instance = null;


    /**
     * A single request object reused for every heartbeat.
     */
    private com.dh.pushsdk.net.tcp.packet.HeartbeatRequest heartbeatPacket = new com.dh.pushsdk.net.tcp.packet.HeartbeatRequest();

    /**
     * 发送心跳包服务线程状态
     */
    static private ThreadState state = ThreadState.None;

    /**
     * Application context passed on to SendMessageThread2.getInstance when a heartbeat is queued.
     */
    private static Context context;

    /**
     * true表示线程正在执行
     */
    static private boolean running =false;

    /**
     * private构造函数,即单例模式
     *
     * @param name 线程name
     */
    private SendHeartbeatThread(String name) {
        state = ThreadState.Creating;
        this.setName(name);
        // As a daemon thread it does not keep the JVM alive on its own.
        this.setDaemon(true);
        instance = this;
        state =ThreadState.Created;
    }

    /**
     * 获取状态
     */
    public static ThreadState getThreadState(){
        return state;
    }

    /**
     * 获取一个心跳服务线程
     **/
    public static SendHeartbeatThread getInstance(Context context) {
        //如果之前没有初始化且运行过了或者已经执行完毕,则重新开启
        if (instance == null || state == ThreadState.None || state == ThreadState.Runned) {
            Log.v(TAG,"心跳线程 建立");
            instance = new SendHeartbeatThread("heardThread");
        }
        // Overwritten on every call, even when the existing instance is returned.
        SendHeartbeatThread.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 启动当前线程
     */
    public final void startHeartbeat(){
        // Set before start so that run's loop condition is already true when the thread begins.
        running =true;
        synchronized (state) {
            if (state==ThreadState.Created)
            {
                this.start();//启动当前线程
                state=ThreadState.Starting;//改变状态
            }
        }
    }


    /**
     * 停止当前线程
     */
    public final void stopHeartbeat(){
        // Clearing the flag before notify makes the woken thread skip sending and leave the loop.
        running =false;
        synchronized (this) {
            this.notify();//唤醒wait()
        }
    }

    /**
     * 心跳服务器处理线程
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run(){
        state = ThreadState.Running;
        try{
            while (running){
                synchronized (this){
                    // The first heartbeat comes five minutes after start, not at once. wait
                    // releases the monitor so stopHeartbeat can notify, and any early wake-up runs
                    // the check sooner.
                    this.wait(300000L);// 每隔5分钟发一次心跳
                    //如果当前线程还在执行并且客户端已经连接,开始发送心跳。
                    if (running)
                    {
                        // When the client is absent or disconnected this round is skipped; nothing
                        // is saved for later.
                        if (PushSession.getInstance().getClient()!=null && PushSession.getInstance().isConnected()) {
                            //将heartbeatPacket心跳包加入"消息发送线程"的发送队列中
                            SendMessageThread2.getInstance(context).enqueue(heartbeatPacket);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "" + e.toString());
        }
        Log.e(TAG,"心跳线程结束");
        // Reached after both a normal exit and a caught exception, so getInstance can then build a
        // new thread.
        state =ThreadState.Runned;
    }

}
