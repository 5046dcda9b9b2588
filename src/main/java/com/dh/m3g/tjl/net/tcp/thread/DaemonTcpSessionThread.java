/*
 * Watchdog thread that periodically checks whether the TCP client is connected and, when it is
 * not, asks the application to start the TCP service, backing off between checks. A single
 * instance is kept in a static field, and getInstance makes and starts a new one when none exists
 * or the run flag is off. It runs while the flag is set, it is still the current instance and at
 * least one account exists. setStop clears the flag and notifies the waiting loop so it exits
 * early.
 */
package com.dh.m3g.tjl.net.tcp.thread;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.KDApplication;

/**
 * 守护tcp线程
 */
public class DaemonTcpSessionThread extends Thread {

    private static boolean isStart = true;

    private static KDApplication appContext;

    private static DaemonTcpSessionThread daemonTcpSessionThread;

    private int nCount = 0;

    private DaemonTcpSessionThread(String name) {
        setName(name);
        daemonTcpSessionThread = this;
    }

    /**
     * 线程获取
     */
    public static DaemonTcpSessionThread getInstance(Context context) {
        if (null == daemonTcpSessionThread || !isStart) {
            Log.d("守护tcp线程建立");
            daemonTcpSessionThread = new DaemonTcpSessionThread("DaemonTcpSessionThread");
            isStart = true;
            daemonTcpSessionThread.start();
        }
        // The application reference is refreshed on every call, even when an existing thread is
        // returned.
        appContext = (KDApplication) context.getApplicationContext();
        return daemonTcpSessionThread;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        DaemonTcpSessionThread.isStart = start;
    }

    public void setStop() {
        DaemonTcpSessionThread.isStart = false;
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                int min = 55;//随机时间秒
                int max = 30;//随机开始秒
                int minute;

                // 监测线程，线程有误中断就重新启动
                while (isStart && daemonTcpSessionThread == this && MData.GetInstance().GetAccountInfos().size() > 0) {

                    // nCount counts consecutive failed checks and picks the next wait: after 0 or
                    // 1 failures the random value, after 2 one minute, after 3 three minutes,
                    // after 4 to 6 five minutes, then ten minutes each time.
                    switch (nCount) {
                        case 0:
                        case 1:
                            //(55-30)
                            minute = StringUtil.getRandom(min, max) * 1000;
                            break;

                        case 2:
                            //60秒
                            minute = 60 * 1000;
                            break;

                        case 3:
                            //180秒
                            minute = 180 * 1000;
                            break;

                        case 4:
                        case 5:
                        case 6:
                            //300 seconds
                            minute = 300 * 1000;
                            break;

                        default:
                            minute = 10 * 60 * 1000;
                            break;
                    }
                    // wait releases the monitor, so setStop's notify can end the wait early.
                    wait(minute);
                    //游戏账号退出
                    if (MData.GetInstance().GetAccountInfos().size() <= 0) {
                        continue;
                    }

                    if (isStart && appContext.getTcpClient() != null && appContext.getTcpClient().getSocketStatus()) {
                        // A live socket resets the backoff to the shortest wait.
                        nCount = 0;
                        continue;
                    }

                    if (isStart) {
                        appContext.startTCPService();
                        Log.d("connection count " + nCount);
                        nCount++;
                    }

                }
            }

            Log.d("守护");
            // The identity check keeps an older thread that exits late from clearing a newer
            // instance or its run flag.
            if (daemonTcpSessionThread == this) {
                daemonTcpSessionThread = null;
                isStart = false;
            }
        } catch (Exception err) {
            Log.e(err.toString());
        }
    }
}
