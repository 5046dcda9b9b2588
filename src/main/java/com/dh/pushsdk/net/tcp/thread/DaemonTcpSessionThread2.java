/*
 * Watchdog thread that keeps the push connection up. It waits for a backoff interval, then checks
 * PushSession's client and calls PushSession.start when that client is not connected.
 * reconnectCount counts consecutive failed checks and chooses the next wait, and a connected check
 * resets it to zero. A static running flag, set by startDaemon and cleared by stopDaemon, controls
 * the loop. stopDaemon also notifies the monitor, so a waiting loop ends without sleeping out the
 * interval.
 */
package com.dh.pushsdk.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.storage.PushSession;

import java.util.Random;

/**
 * 守护TCP连接线程,使客户端一直处于连接状态
 */
public final class DaemonTcpSessionThread2 extends Thread {
    /**
     * 日志标记
     */
    private static final String TAG = "DH_DaemonTcpSessionThread";


    /**
     * 守护线程Thread对象
     */
    static private DaemonTcpSessionThread2 instance = null;


    /**
     * Per instance, so each new daemon thread starts its backoff at zero.
     */
    private int reconnectCount = 0;

    /**
     * true表示线程正在执行
     */
    static private boolean running = false;


    /**
     * Application context shared by all instances and passed to PushSession.start.
     */
    private static android.content.Context context;


    /**
     * 连接管理器
     */
    private static PushSession connectionManager = PushSession.getInstance();


    /**
     * 守护线程状态
     */
    static private ThreadState state = ThreadState.None;

    /**
     * 线程构造函数
     *
     * @param threadName 线程名称
     */
    private DaemonTcpSessionThread2(String threadName) {
        state = ThreadState.Creating;
        this.setName(threadName);
        instance = this;
        state = ThreadState.Created;
    }


    /**
     * 单例模式获取线程对象,如果当前守护线程已经执行完毕则重新开启
     *
     * @return 守护线程Thread对象
     **/
    public static DaemonTcpSessionThread2 getInstance(Context context) {
        //如果之前没有初始化且运行过了或者已经执行完毕,则重新开启
        if (instance == null || state == ThreadState.None || state == ThreadState.Runned) {
            Log.d(TAG, "守护tcp线程建立");
            instance = new DaemonTcpSessionThread2("DaemonTcpSessionThread");

        }
        // Overwritten on every call, even when the existing instance is returned.
        DaemonTcpSessionThread2.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 判断当前线程是否正在执行
     **/
    private static boolean isRunning() {
        return running;
    }

    /**
     * 启动当前线程
     **/
    public final void startDaemon() {
        // The flag is set before the state check, so calling this on an already started thread
        // just leaves running true.
        running = true;
        synchronized (state) {
            if (state == ThreadState.Created) {
                this.start();//启动当前线程
                state = ThreadState.Starting;//改变状态
            }
        }
    }

    /**
     * 停止当前线程
     **/
    public final void stopDaemon() {
        // Clearing the flag before notify means the woken loop sees false and exits instead of
        // reconnecting.
        running = false;
        synchronized (this) {
            this.notify();//唤醒wait()
        }
    }

    /**
     * 管理监视连接线程运行状态
     **/
    @Override
    public final void run() {
        state = ThreadState.Running;
        int time = 0;
        try {
            // The loop holds this monitor throughout; wait(time) releases it, which lets the
            // synchronized notify in stopDaemon get through.
            synchronized (this) {
                while (running) {
                    // 重连次数越多,等待时间越长
                    switch (reconnectCount) {
                        case 0:
                        case 1:
                            // Math.abs(nextInt()) % 25 is 0 to 24, so the wait is 30 to 54
                            // seconds. The full schedule: counts 0 and 1 give a random 30 to 54 s,
                            // 2 gives 1 min, 3 gives 3 min, 4 to 6 give 5 min, and 7 or more give
                            // 10 min.
                            time = (Math.abs(new Random().nextInt()) % 25 + 30) * 1000;
                            Log.v(TAG, "wait 随机  等待:" + time);
                            break;
                        case 2:
                            time = 60 * 1000;
                            break;
                        case 3:
                            time = 3 * 60 * 1000;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            time = 5 * 60 * 1000;
                            break;
                        default:
                            time = 10 * 60 * 1000;
                    }
                    this.wait(time);
                    // Checked again after waking because stopDaemon may have cleared the flag
                    // during the wait.
                    if (running) {
                        if (connectionManager.getClient() != null && connectionManager.getClient().isConnected()) {
                            // 如果当前客户端已连接,重置重连次数
                            reconnectCount = 0;
                        } else {
                            if (running) {
                                //如果当前客户端未连接,则重新连接
                                PushSession.start(context);

                                Log.e(TAG, "reconnection count " + reconnectCount);
                                // Example: starting from 0, two failed checks after random waits
                                // raise the count to 2. The next wait is then one minute, and
                                // after that failure it is three minutes.
                                reconnectCount++;
                            }
                        }
                    }
                }
            }
            Log.v(TAG,"守护线程结束");
            // Clearing the singleton lets the next getInstance build a new thread, since a
            // finished Thread cannot be started again.
            instance = null; //清除单例用于下次守护进程开启
            running = false;
            // Reached only when the loop exits normally; an exception goes to the catch, which
            // just logs, and state stays Running.
            state = ThreadState.Runned;
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }

    }
}
