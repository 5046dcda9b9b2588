/*
 * Keeps the app's long-lived TCP session alive as a background Android service. On creation it
 * records itself in static fields, registers a connectivity receiver and holds a partial wake
 * lock. Each start command wakes the watchdog thread and, when online and not connected, launches
 * the connection thread with a listener. The listener stores the resulting client, or null, on the
 * application and broadcasts a state-change intent. Network changes either schedule another start
 * command or close the connection, and destruction undoes the receiver and the wake lock.
 */
package com.dh.m3g.tjl.net.tcp.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Listening.ConnectTcpSessionListener;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.thread.ConnectTcpSessionThread;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.mengsanguoolex.KDApplication;

public class TCPServer extends Service implements Handler.Callback {
    private static final int FAIL_CONNECT_TCP = 0x01;
    /**
     * Set for the first instance in onCreate and cleared in onDestroy; onStartCommand branches on
     * it.
     */
    private static boolean isStartService = false;

    private static TCPServer _tcpService;
    private static Handler mHandler;
    private connectTcpListener tcpListener = new connectTcpListener();

    private static NetWorkBroadcast netWorkBroadcast;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("tcp service is onCreate");
        // onDestroy clears this reference, so the next instance created records itself again.
        if (null == _tcpService) {
            _tcpService = this;
            isStartService = true;
        }
        mHandler = new Handler(this);

        RegisteredNetWorkBroadcast();

        acquireWakeLock();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d("tcp 服务结束");
            UnRegisteredNetWorkBroadcast();
            _tcpService = null;
            isStartService = false;

            releaseWakeLock();

        } catch (Exception err) {
            Log.e(err.getMessage());
        }
    }

    //wake cpu ,not screen
    private PowerManager.WakeLock wakeLock;

    private void acquireWakeLock() {
        if (null == wakeLock) {
            Log.d("Acquiring wake lock");
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; the null check
            // prevents acquiring a second lock in the same instance.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Releasing a lock that is not held would throw, so release happens only while it is held,
        // and the field is reset for a later acquire.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Log.e("onLowMy warn");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (isStartService) {
            DaemonTcpSessionThread.getInstance(this);//开启监听
            tryToStartConnectTcp();
            Log.d("app servcer 启动 ");
        } else {
            // Reached when a start command arrives with the flag cleared: the flag is set and the
            // watchdog is stopped, which wakes it from its wait so it can exit.
            isStartService = true;
            DaemonTcpSessionThread.getInstance(this).setStop();
        }
        // The system does not recreate the service after killing it, so restarts depend on later
        // start requests.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void tryToStartConnectTcp() {
        //进行网络判断是否连接tcp
        KDApplication app = (KDApplication) getApplication();
        int netType = app.getNetworkType();
        // A network type of zero or below counts as offline.
        if (netType > 0) {
            //开启tcp线程
            tcpConnectOnStart();
        }
    }

    //开启tcp线程
    private void tcpConnectOnStart() {
        KDApplication app = (KDApplication) getApplication();
        if (!app.getTcpIsConnect()) {
            Log.d("connectTcpSessionThread isl start ");
            ConnectTcpSessionThread.getInstance(app, tcpListener).setStart();
        }
    }

    class connectTcpListener extends ConnectTcpSessionListener {
        @Override
        public void OnSuccess(DhTcpClient tcpClient) {
            super.OnSuccess(tcpClient);
            KDApplication app = KDApplication.getInstance();
            app.setTcpClient(tcpClient);
            // The type the session was opened on lets NetWorkBroadcast spot a later switch of
            // network type.
            app.setSessionNetWorkType(app.getNetworkType());
            Log.v("IoSession 连接 :" + tcpClient.getSocketStatus());
            CommonUtil.sendAppLongConnectCommand(getApplicationContext());
            // Only receivers holding the named permission get this notice, which is sent on both
            // success and failure.
            sendBroadcast(new Intent("com.dh.m3g.tjl.tcp.server.changed"), "dianhun.m3g.permission.CHANGE_TCP_STATE");
        }

        @Override
        public void OnFailure(int code, String hint) {
            Log.d("IoSession 连接失败");
            KDApplication.getInstance().setTcpClient(null);
            sendBroadcast(new Intent("com.dh.m3g.tjl.tcp.server.changed"), "dianhun.m3g.permission.CHANGE_TCP_STATE");
        }
    }


    //注册网络广播，监听网络变化
    private void RegisteredNetWorkBroadcast() {
        if (null == netWorkBroadcast) {
            Log.d("open network broadcast");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netWorkBroadcast = new NetWorkBroadcast();
            registerReceiver(netWorkBroadcast, filter);
        }
    }

    //注销网络广播
    private void UnRegisteredNetWorkBroadcast() {
        if (null != netWorkBroadcast) {
            unregisterReceiver(netWorkBroadcast);
            netWorkBroadcast = null;
        }
    }

    //广播，监听网络状态
    class NetWorkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                KDApplication app = (KDApplication) getApplication();
                int netType = app.getNetworkType();
                int sessionNetType = app.getSessionNetWorkType();
                Log.d("NetWork has change  netType : " + netType + "   sessionNetType : " + sessionNetType);
                // Example: a session opened on type 1 with the network now on type 1, or no
                // session type recorded yet (0), schedules a restart; a change to type 2, or a
                // type of 0 or below, closes the connection.
                if (netType > 0 && (sessionNetType == netType || sessionNetType == 0)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("网络变化， 延迟启动服务 ");
                            // Runs 5000 ms later and re-enters onStartCommand, which reconnects
                            // only if still needed.
                            context.startService(new Intent(context, TCPServer.class));
                        }
                    }, 5000);
                } else {
                    Log.d("close tcp connect ");
                    app.closeTcpConnect();
                }
            } catch (Exception err) {
                Log.e("NetWorkBroadcast : " + err.getMessage());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

        }
        // Returning false lets the Handler fall back to its own handleMessage.
        return false;
    }

}
