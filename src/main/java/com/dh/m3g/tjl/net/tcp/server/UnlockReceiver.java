/*
 * Handles a broadcast by making sure the shared data store is initialized, then asks the
 * application to start the TCP service when the network type is above zero and an account is
 * logged in.
 */
package com.dh.m3g.tjl.net.tcp.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.mengsanguoolex.KDApplication;

public class UnlockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        KDApplication app = (KDApplication) context.getApplicationContext();
        int netType = app.getNetworkType();
        Log.i("UnlockReceiver NetWork  " + netType);
		// Reinitializes from the receiving context when the store reports it was released.
		if(MData.GetInstance().isRelease()){
			MData.GetInstance().Initialize(context);
		}
		AccountInfo accountInfo = MData.GetInstance().GetCurrLoginAccount();
        Log.i("_serialNumber   " + accountInfo);
        if (netType > 0 && accountInfo != null) {
            app.startTCPService();
        }
	}
	
}
