package com.dh.pushsdk.storage;

import android.content.Context;
import android.content.Intent;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.dispose.AbstractDisposeMethod;
import com.dh.pushsdk.net.tcp.server.TCPServer;
import com.dh.pushsdk.util.NetworkHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the push connection: the connected client, the network type it connected on, the
 * session token of its login and the dispose methods (screens) that receive its commands.
 * start/stop run the TCPServer service that holds it.
 */
public final class PushSession {
    private static final PushSession INSTANCE = new PushSession();

    private volatile DhTcpClient client;
    private volatile int netWorkType;
    private volatile byte[] longSessionId;
    private final List<AbstractDisposeMethod> listeners = new CopyOnWriteArrayList<AbstractDisposeMethod>();

    private PushSession() {
    }

    public static PushSession getInstance() {
        return INSTANCE;
    }

    /** Starts the push service (TCPServer). */
    public static void start(Context context) {
        context.startService(new Intent(context, TCPServer.class));
    }

    /** 0 without a network, else the type NetworkHelper gives. */
    public static int getNetworkType(Context context) {
        return NetworkHelper.getInstance(context.getApplicationContext()).getNetworkType();
    }

    public static boolean isStartWhenUserUnlock(Context context) {
        return PreferenceStore.getInstance(context).getBoolean2("APP_IS_START_WHEN_USER_UNLOCK");
    }

    /** Closes the connection and stops the push service. */
    public void stop(Context context) {
        close();
        context.stopService(new Intent(context, TCPServer.class));
    }

    /** Closes the connection; the service stays. */
    public void close() {
        DhTcpClient current = client;
        client = null;
        netWorkType = 0;
        if (current != null) {
            current.close();
        }
    }

    public boolean isConnected() {
        DhTcpClient current = client;
        return current != null && current.isConnected();
    }

    public DhTcpClient getClient() {
        return client;
    }

    public void setClient(DhTcpClient client) {
        this.client = client;
    }

    public void clearClient() {
        this.client = null;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public byte[] getLongSessionId() {
        return longSessionId;
    }

    public void setLongSessionId(byte[] longSessionId) {
        this.longSessionId = longSessionId;
    }

    public void addListener(AbstractDisposeMethod listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AbstractDisposeMethod listener) {
        listeners.remove(listener);
    }

    public List<AbstractDisposeMethod> getListeners() {
        return listeners;
    }
}
