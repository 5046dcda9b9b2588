/*
 * Holds static app settings: server ports, a LAN-or-public host switch, a debug flag, logging
 * setup, and a push-switch flag stored through AppConfig's shared preferences.
 */
package com.dh.m3g.tjl;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;

public class Config {
	static public int PORT_short = 8000;
	static public int PORT_long  = 8001;
	static public String NEIWANG = "192.168.19.71";
	static public boolean  IsNeiWang = false;
	public static boolean DEBUG = false;
	
	static public void initLog()
	{
        Log.setPrint(false);
        Log.setError(false);
        Log.setWrite(false);
        Log.setPath("TJL");
        Log.setCustomTagPrefix("DH-");
	}
	
	/**
	 * Returns NEIWANG only while IsNeiWang is true, otherwise the fixed public host name.
	 */
	static public String GetIP() {
		if (IsNeiWang ) {			
			return NEIWANG;
		} else {			
			return "m.app.example";
		}
	}
	
	static public void setPushSwitchFlag(Context context , int flag){
		AppConfig.getInstance(context).setInt("app_push_switch_flag", flag);
	}
	
	static public int getPushSwitchFlag(Context context)
	{
		SharedPreferences mSharePreferences = AppConfig.getInstance(context).getSharedPreferences();
		// Reads back the same key setPushSwitchFlag writes, defaulting to 0 when it was never
		// stored.
		return mSharePreferences.getInt("app_push_switch_flag" , 0);
	}

}
