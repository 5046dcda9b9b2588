package com.dh.m3g.phoneinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holds the TelephonyManager looked up from the given context at construction.
 */
public class PhoneInfomation {
	private TelephonyManager tm;

	public PhoneInfomation(Context context){
		tm = null;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
