/*
 * Wraps Log so each message is written only when the public enabled switch and the level's private
 * flag are both true, prefixed with the switch_ label.
 */
package com.dh.m3g.util2;

import android.util.Log;

public final class DebugLog {
	
	/**
	 * Defaults to false, so nothing is logged until a caller sets it.
	 */
	public static boolean enabled = false;
	
	private static boolean debugEnabled = true;
	
	private static boolean warnEnabled = true;
	
	private static boolean errorEnabled = true;
	
	public static void debug(final String tag, final String msg, final String switch_){
		if (enabled == false || debugEnabled == false){
			return;
		}
		Log.d(tag, switch_ + " " + msg);
	}
	
	public static void warn(final String tag, final String msg, final String switch_){
		if (enabled == false || warnEnabled == false){
			return;
		}
		Log.w(tag, switch_ + " " + msg);
	}
	
	public static void error(final String tag, final String msg, final String switch_){
		if (enabled == false || errorEnabled == false){
			return;
		}
		Log.e(tag, switch_ + " " + msg);
	}

}
