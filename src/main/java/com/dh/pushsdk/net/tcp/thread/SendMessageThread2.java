/*
 * Single consumer of a blocking queue of ITCPRequestBytes: callers enqueue requests, and run takes
 * them one at a time. Each request's bytes go out through PushSession's client when it is
 * connected; otherwise the request goes back to the tail. A ShutdownSignal added by shutdown2 ends
 * the loop once the items ahead of it have been taken. getInstance makes a new thread when none
 * exists or the previous one has finished, and startSending starts only a Created one.
 */
package com.dh.pushsdk.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ITCPRequestBytes;
import com.dh.pushsdk.storage.PushSession;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 此class是用于将需要发送的requesBytes数据发送出去的发送消息线程
 *
 */
public final class SendMessageThread2 extends Thread
{
    /**日志标记**/
    private final static String TAG = "DH_SendMessageThread";
    /**发送信息线程实例化对象**/
    private static SendMessageThread2 instance =null;


    /**
     * 连接管理器
     */
    private static PushSession connectionManager = PushSession.getInstance();

    private static android.content.Context context;

    /**发送信息线程安全队列**/
    private LinkedBlockingQueue queue;
    /**true表示线程正在执行**/
    static private boolean running =false;

    /**发送消息线程状态**/
    static private ThreadState state = ThreadState.None;
    /**
     * private构造函数,即单例模式
     * @param name 线程name
     */
    private SendMessageThread2(String name){
        // Unbounded queue, so put() never waits for capacity; requests wait here while
        // disconnected.
        // A replacement for a thread that ended on an error (running still set) takes over its
        // pending requests; after a shutdown signal the new one starts empty.
        queue = instance != null && running ? instance.queue : new LinkedBlockingQueue();
        state =ThreadState.Creating;
        this.setName(name);
        instance=this;
        state =ThreadState.Created;
    }
    /**获取状态**/
    public static ThreadState getThreadState(){
        return state;
    }

    /**
     * 获取一个发送信息线程实例化对象,如果当前线程已经执行完毕则重新开启
     * @return 发送消息Thread对象
     **/
    public static SendMessageThread2 getInstance(Context context) {
        //如果之前没有初始化且运行过了或者已经执行完毕,则重新开启
        if (instance == null || state == ThreadState.None || state ==ThreadState.Runned ) {
            Log.d(TAG, "发送消息线程 建立");
            instance = new SendMessageThread2("sendMessageThread");
        }
        context.getApplicationContext();
        return instance;
    }

    /**
     * 将ITCPRequestBytes requestBytes加入request队列中
     * @param requestBytes 需要加入发送队列的对象
     * @see java.util.concurrent.LinkedBlockingQueue#put(Object)
     **/
    public final void enqueue(ITCPRequestBytes requestBytes)	{
        try
        {
            // An interrupt during put is only printed, and that request is not queued.
            queue.put(requestBytes);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动当前线程
     **/
    public final void startSending(){
        // Set before start so the loop condition in run is already true when the thread begins.
        running=true;
        synchronized (state) {
            if (state==ThreadState.Created)
            {
                this.start();//启动当前线程
                state=ThreadState.Starting;//改变状态
            }
        }
    }

    public final void shutdown2() {
        //停止消息发送线程
        try
        {
            // The signal goes to the tail. Requests re-queued while disconnected land behind it:
            // with [A, signal], if A cannot be sent the queue becomes [signal, A], and the loop
            // ends with A still queued.
            queue.put(new ShutdownSignal(this));// 给当前线程队列发送一个停止信号
        }
        catch (InterruptedException e)
        {
            Log.d(TAG,"shutdown() interrupted!");
        }
    }

    /**
     * 从队列中取出请求并发送
     **/
    @Override
    public final void run()
    {
        state =ThreadState.Running;
        try {
            while (running) //该布尔值控制该任务循环执行
            {
                //从消息队列中取出下一个请求任务,没有,则该线程进入沉睡模式
                ITCPRequestBytes requestBytes = (ITCPRequestBytes) queue.take();
                if ((requestBytes instanceof ShutdownSignal))
                {
                    running =false;
                    break;
                }
                else
                {
                    // A disconnected request goes back to the tail and the next item is taken at
                    // once, so pending requests rotate in order until the client connects.
                    if (running && connectionManager.getClient() != null && connectionManager.getClient().isConnected())
                    {
                        // 若当前客户端已连接，则直接发送
                        connectionManager.getClient().send(requestBytes.getRequestBytes());
                    } else {
                        //若当前客户端未连接则重新加入队列
                        if (running) {
                            // Once running is false the request is not put back and is dropped.
                            queue.put(requestBytes);
                        }
                    }

                }
            }
        }catch (Exception e){
            // Any exception from take, send or the cast ends the thread with running still true,
            // which is the case in which the constructor hands this queue to a replacement.
            Log.e(TAG,"run error " + e.toString());
            Log.e(this.getName(), e.toString());
        }finally{
            Log.e(TAG,"发送消息线程结束");
            // finally guarantees Runned on every exit, letting getInstance build a replacement.
            state =ThreadState.Runned;
        }
    }

}
