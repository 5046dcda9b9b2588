/*
 * Handles app push packets: a packet whose operation code is in this handler's command set goes to
 * the listener, and true is returned even if the listener returns false.
 */
package com.dh.m3g.tjl.net.tcp.mina;

import android.content.Context;

import com.dh.logsdk.log.Log;

public class ClientDisposeMethod extends AbstractDisposeMethod {
	 
    public boolean disposeAppPushMsg(Context context, byte[] bytes) {
    	boolean result=false;
    	if(!IsHasCMD(bytes)){
    		return result;
    	}
    	try {
    		Log.i(" disposeAppPushMsg will done");
    		tryToCallBackTcpListener(bytes);
    		result=true;
		} catch (Exception e) {
			Log.e("disposeAppPushMsg --->>> "+e.toString());
		}
       
        return result;
    }

    
}
