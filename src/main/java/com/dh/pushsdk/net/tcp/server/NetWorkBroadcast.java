/*
 * Reacts to connectivity changes for the push TCP service. If a network is available and its type
 * matches the type stored in the push session, or none is stored, it starts TCPServer; otherwise
 * it closes the session.
 */
package com.dh.pushsdk.net.tcp.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.storage.PushSession;

/**
 * 网络广播接收器
 */
class NetWorkBroadcast extends BroadcastReceiver {
    /**
     * Service that registered this receiver; onReceive does not use it and starts the service
     * through an Intent instead.
     */
    private TCPServer server;


    NetWorkBroadcast(TCPServer server) {
        this.server = server;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushSession session = PushSession.getInstance();
            int netWorkType = PushSession.getNetworkType(context);
            int sessionNetWork = session.getNetWorkType();
            Log.v("DH_TCPServer", "NetWork has change " + netWorkType + "   sessionNetType : " + sessionNetWork);
            // A stored type of 0 counts as a match, so any available network starts the service. A
            // change such as stored 1 against current 2 closes the session instead.
            if (netWorkType > 0 && ((sessionNetWork == netWorkType) || sessionNetWork == 0)) {
                Intent serviceIntent = new Intent(context, TCPServer.class);
                context.startService(serviceIntent);
            } else {
                Log.v("DH_TCPServer", "close tcp connect ");
                session.close();
            }
        } catch (Exception e) {
            Log.e("DH_TCPServer", "NetWorkBroadcast : " + e.getMessage());
        }
    }
}
