// Stand-in for com.duowan.networkmars.hysignal.HySignalProxy of duowan's networkmars signal channel,
// which no registry serves: only what the tree calls. Keeps the push observers; push(subUri, data)
// hands an event to them (no signal server is reached here).
package com.duowan.networkmars.hysignal;

import java.util.ArrayList;
import java.util.List;

public class HySignalProxy {
    private static final HySignalProxy INSTANCE = new HySignalProxy();
    private final List<ServicePushObserver> observers = new ArrayList<ServicePushObserver>();

    public static HySignalProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPushEvent(ServicePushObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterPushEvent(ServicePushObserver observer) {
        observers.remove(observer);
    }

    public void push(int subUri, byte[] data) {
        List<ServicePushObserver> list;
        synchronized (this) {
            list = new ArrayList<ServicePushObserver>(observers);
        }
        for (ServicePushObserver o : list) {
            o.onReceiveEvent(subUri, data);
        }
    }
}
