/*
 * Android service that keeps the push TCP connection alive. onCreate records a static instance and
 * creates messageHandler on the calling thread's looper, which is the main thread for a service.
 * It also registers a connectivity receiver and takes a partial wake lock. Each start command
 * starts the daemon thread, and when a network is available and the session is not connected it
 * starts the connect thread with connectListener. That listener posts results through
 * messageHandler, and handleMessage passes them to the SDK helper's session listener. onDestroy
 * unregisters the receiver, clears the static state and releases the wake lock.
 */
package com.dh.pushsdk.net.tcp.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.DHPushSDKHelper;
import com.dh.pushsdk.Listening.ConnectTcpSessionListener;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.thread.ConnectTcpSessionThread2;
import com.dh.pushsdk.net.tcp.thread.DaemonTcpSessionThread2;
import com.dh.pushsdk.storage.PushSession;

public class TCPServer extends Service implements Handler.Callback {
    private static final String logTag = "DH_TCPServer";

    /**
     * Message codes that connectTcpListener puts in Message.what and handleMessage switches on.
     */
    static final int MSG_FAILURE = 1;
    static final int MSG_SUCCESS = 2;


    /**
     * 网络广播接收器
     */
    private NetWorkBroadcast netWorkBroadcast;


    /**
     * Set only by the first onCreate, while instance is still null, and cleared in onDestroy.
     * onStartCommand stops the daemon instead of connecting when it is false.
     */
    private static boolean isServiceStarted = false;
    private WakeLock wakeLock;


    /**
     * Built during field initialization and bound to this service. It is handed to the connect
     * thread, so results come back here.
     */
    private connectTcpListener connectListener = new connectTcpListener(this);

    /**
     * 用于与UI线程交互
     */
    static Handler messageHandler;


    /**
     * First live service object, cleared in onDestroy so the next onCreate can record itself
     * again.
     */
    private static TCPServer instance = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through startService.
        return null;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(logTag, "onLowMemory warn");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(logTag, "tcp service is onCreate");
        // A second onCreate while instance is set leaves instance and the flag as they are.
        if (null == instance) {
            instance = this;
            isServiceStarted = true;
        }

        /**
         *用于与UI线程交互
         */
        messageHandler = new Handler(this);

        // 初始化网络状态广播接收器, 并注册网络状态变化监听器
        if (netWorkBroadcast == null) {
            Log.v(logTag, "open network broadcast");
            IntentFilter filter = new IntentFilter();
            // Connectivity-change action, which NetWorkBroadcast handles by starting or closing
            // the connection.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netWorkBroadcast = new NetWorkBroadcast(this);
            registerReceiver(netWorkBroadcast, filter);
        }
        acquireWakeLock();
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.v(logTag, "onStartCommand:-->>>isStartService:" + isServiceStarted);
        // Daemon thread is started on every start command, so repeated startService calls go
        // through the same getInstance path.
        if (isServiceStarted) {
            // 如果连接线程初始化失败，则重新连接
            DaemonTcpSessionThread2.getInstance(this).startDaemon();
            PushSession session = PushSession.getInstance();
            int netWorkType = PushSession.getNetworkType(this);
            // A network type of 0 or below means no connection is possible, so the connect thread
            // is not started.
            if (netWorkType > 0 && !session.isConnected()) {
                Log.v(logTag, "connectTcpSessionThread is will start ");
                ConnectTcpSessionThread2.getInstance(this, connectListener).startConnect();
            }
            Log.v(logTag, "app servcer 启动");
            // Not sticky: once killed, the service runs again only when something calls
            // startService, such as NetWorkBroadcast.
            return Service.START_NOT_STICKY;
        } else {
            DaemonTcpSessionThread2.getInstance(this).stopDaemon();
            return Service.START_NOT_STICKY;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown errors are logged and do not propagate, so one failed step skips the steps
        // after it.
        try {
            Log.v(logTag, "tcp 服务结束");
            if (netWorkBroadcast != null) {
                this.unregisterReceiver(netWorkBroadcast);
                this.netWorkBroadcast = null;
            }
            instance = null;
            isServiceStarted = false;
            releaseWakeLock();
        } catch (Exception ex) {
            Log.e(logTag, ex.toString());
        }
    }


    @Override
    public boolean handleMessage(Message pMsg) {
        // Listener is looked up for each message, so a null listener drops that result silently.
        ConnectTcpSessionListener listener = DHPushSDKHelper.getInstance().getTcpSessionListener();
        switch (pMsg.what) {
            // obj + "" turns a null error message into the text "null".
            case MSG_FAILURE:
                if (listener != null)
                    listener.OnFailure(pMsg.arg1, pMsg.obj + "");
                break;
            case MSG_SUCCESS:
                if (listener != null)
                    listener.OnSuccess((DhTcpClient) pMsg.obj);
                break;
            default:
                break;
        }
        // Returning false reports the message as not fully handled by this callback.
        return false;
    }

    private void acquireWakeLock() {
        if (null == wakeLock) {
            Log.v(logTag, "Acquiring wake lock");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Partial lock keeps the CPU running while the screen is off; the class name is used
            // as the lock tag.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Lock is released and dropped only while it is held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Same network and connection check that onStartCommand performs inline.
     */
    private void connectIfNetworkAvailable() {
        PushSession session = PushSession.getInstance();
        int netWorkType = PushSession.getNetworkType(this);
        if (netWorkType > 0 && !session.isConnected()) {
            Log.v(logTag, "connectTcpSessionThread is will start ");
            ConnectTcpSessionThread2.getInstance(this, connectListener).startConnect();
        }
    }

    /**
     * Skips the network check and starts connecting whenever the session is not connected.
     */
    private void connectIfNotConnected() {
        if (!PushSession.getInstance().isConnected()) {
            Log.v(logTag, "connectTcpSessionThread is will start ");
            ConnectTcpSessionThread2.getInstance(this, connectListener).startConnect();
        }
    }

    /**
     * Same registration that onCreate performs inline; the null check prevents registering a
     * second receiver.
     */
    private void registerNetworkBroadcast() {
        if (netWorkBroadcast == null) {
            Log.v(logTag, "open network broadcast");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netWorkBroadcast = new NetWorkBroadcast(this);
            registerReceiver(netWorkBroadcast, filter);
        }
    }

    private void unregisterNetworkBroadcast() {
        if (netWorkBroadcast != null) {
            this.unregisterReceiver(netWorkBroadcast);
            this.netWorkBroadcast = null;
        }
    }

}
