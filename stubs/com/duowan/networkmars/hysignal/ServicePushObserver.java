// Stand-in for com.duowan.networkmars.hysignal.ServicePushObserver of duowan's networkmars signal
// channel, which no registry serves: a receiver of pushed events.
package com.duowan.networkmars.hysignal;

public interface ServicePushObserver {
    void onReceiveEvent(int subUri, byte[] data);
}
