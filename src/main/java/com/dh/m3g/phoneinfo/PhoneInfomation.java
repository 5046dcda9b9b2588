package com.dh.m3g.phoneinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Holds the TelephonyManager looked up from the given context at construction, and tells the
 * phone's IMEI, model, Android version and mobile network type.
 */
public class PhoneInfomation {
	private TelephonyManager tm;

	public PhoneInfomation(Context context){
		tm = null;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The IMEI, or "" where the phone has none or the app may not read it. */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getIMEI() {
		try {
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The TelephonyManager.NETWORK_TYPE_ of the mobile network, 0 (unknown) where it can't be read. */
	@SuppressLint("MissingPermission")
	public int getNetworkType() {
		try {
			return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
		} catch (SecurityException e) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
	}
}
