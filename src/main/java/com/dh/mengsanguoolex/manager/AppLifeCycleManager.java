package com.dh.mengsanguoolex.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.IntentFilter;

import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.receiver.KDNetWorkStateReceiver;
import com.dh.mengsanguoolex.utils.KDLog;

/**
 * @description： 应用前后台生命周期
 */
public class AppLifeCycleManager implements LifecycleObserver {

    private static String TAG = AppLifeCycleManager.class.getSimpleName();

    private static volatile AppLifeCycleManager instance;
    private boolean isForeground = false;

    private AppLifeCycleManager() {
    }

    public static AppLifeCycleManager getInstance() {
        if (null == instance) {
            synchronized (AppLifeCycleManager.class) {
                if (null == instance) {
                    instance = new AppLifeCycleManager();
                }
            }
        }
        return instance;
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Only ON_CREATE, ON_START and ON_STOP are handled. isForeground follows start and stop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAppCreate() {
        KDLog.d(TAG, "onAppCreate()");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        KDLog.d(TAG, "onAppStart()");
        isForeground = true;

        /**
         * 注册网络监听广播
         */
        registerNetWorReceiver();

        /**
         * 不在线的话，尝试重连
         */
        if (!M3GService.getInstance().isThreadRunning()) {

            M3GService.getInstance().reconnectByNetworkChange();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        KDLog.d(TAG, "onAppStop()");
        isForeground = false;

        unRegisterNetWorReceiver();

        // The connection is dropped on every stop, so it is held only while started.
        M3GService.getInstance().disconnectClientServerThread();
    }


    private KDNetWorkStateReceiver netStateReceiver;
    private IntentFilter netStateFilter;

    private void registerNetWorReceiver() {

        KDLog.i(TAG, "注册广播：网络状态变化");

        // The receiver and filter are built once and reused. The same instance is registered on
        // start and unregistered on stop, keeping each start and stop paired.
        if (netStateReceiver == null) {
            netStateReceiver = new KDNetWorkStateReceiver();
            netStateFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        }
        KDApplication.getContext().registerReceiver(netStateReceiver, netStateFilter);
    }

    private void unRegisterNetWorReceiver() {
        // Skipped only if register was never called. The field is not reset afterwards.
        if (netStateReceiver != null) {
            KDLog.i(TAG, "注销广播：网络状态变化");
            KDApplication.getContext().unregisterReceiver(netStateReceiver);
        }
    }

}
