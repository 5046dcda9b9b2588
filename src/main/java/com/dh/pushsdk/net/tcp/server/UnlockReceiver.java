/*
 * Handles a broadcast by restarting the push connection. This happens only when a network is
 * available, the stored start-on-unlock setting is on and the session is not connected. In that
 * case it sends a restart action broadcast and calls PushSession.start.
 */
package com.dh.pushsdk.net.tcp.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.storage.PushSession;

public class UnlockReceiver extends BroadcastReceiver {
    private static String logTag = "DH_UnlockReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        PushSession session = PushSession.getInstance();
        int netWorkType = PushSession.getNetworkType(context);
        boolean unLockFlag = PushSession.isStartWhenUserUnlock(context);
        Log.i(logTag, "UnlockReceiver NetWork  " + netWorkType);
        // Both conditions are needed: with no network, or with the setting off, nothing happens
        // even when disconnected.
        if (netWorkType > 0 && unLockFlag) {
            if (!session.isConnected()) {
                context.sendBroadcast(new Intent("dianhun.action.app.push.server.restart"));
                PushSession.start(context);
            }
        }
    }
}
