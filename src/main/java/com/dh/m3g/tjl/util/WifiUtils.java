/*
 * Builds a per-device identifier as an MD5 hash and caches it in AppConfig under KEY_DH_IMIE_CODE,
 * so the hardware probing runs only until a value has been stored. The hashed input is the Wi-Fi
 * MAC address joined with the android_id setting. When no MAC can be read, a concatenation of
 * Build fields and android_id is used instead. To read the MAC, getMacFromDevice may switch Wi-Fi
 * on, poll with sleeps on the calling thread, then switch it back off.
 */
package com.dh.m3g.tjl.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;

import java.util.Locale;

public class WifiUtils {
    
    public static String getMD5Mac(Context mContext) {
        
        AppConfig appContext = AppConfig.getInstance(mContext);
        // A stored non-empty value is returned as-is; only an empty or missing one triggers
        // recomputation.
        String macAddressCode = appContext.getString("KEY_DH_IMIE_CODE");
        if (!StringUtil.isEmpty(macAddressCode)) {
            return macAddressCode;
        }
        
        String mac = getMacFromDevice(mContext, 10);
        
        // An all-zero MAC counts as unreadable, so only system information is hashed.
        if ("00:00:00:00:00:00".equals(mac)) {
            String systemStr = GetSystemValue(mContext);
            macAddressCode = MD5.getMd5(systemStr);
        } else {
            // When getMacFromDevice fell back to GetSystemValue, that string already ends with
            // android_id and gets it appended a second time here.
            String string = mac + GetPhoneIEMI(mContext);
            macAddressCode = MD5.getMd5(string);
        }
        
        // Storing the hash makes later calls skip the Wi-Fi probing and any sleeps.
        appContext.setString("KEY_DH_IMIE_CODE", macAddressCode);
        
        return macAddressCode;
    }
    
    // Returns true only if WIFI was switched on here, so the caller can switch it off again
    private static boolean tryOpenMAC(WifiManager wifiMgr) {
        int wifiState = wifiMgr.getWifiState();
        boolean isOpened = true;
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            wifiMgr.setWifiEnabled(true);
        } else {
            isOpened = false;
        }
        return isOpened;
    }
    
    private static void tryCloseMAC(WifiManager wifiMgr) {
        wifiMgr.setWifiEnabled(false);
    }
    
    private static String tryGetMAC(WifiManager wifiMgr) {
        String macAddress = null;
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info != null
                && !TextUtils.isEmpty(info.getMacAddress())) {
            // Trimmed and upper-cased so the same address always hashes to the same value.
            macAddress = info.getMacAddress().trim()
                    .toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }
    
    private static String GetSystemDispay() {
        return Build.DISPLAY;
    }
    
    private static String GetSystemVersionRelsase() {
        return "Android " + Build.VERSION.RELEASE;
    }
    
    private static String GetSystemFingerprint() {
        return Build.FINGERPRINT;
    }
    
    private static String GetPhoneModelName() {
        return Build.MODEL;
    }
    
    private static String GetAndroidSDKCode() {
        return "" + Build.VERSION.SDK_INT;
    }
    
    private static String GetPhoneIEMI(Context mContext) {
        // Reads the android_id setting through Settings.System by its literal key.
        return Settings.System.getString(
                mContext.getContentResolver(), "android_id");
    }
    
    private static String GetSystemValue(Context mContext) {
        // The concatenation order feeds the hash, so changing it changes every newly derived
        // identifier; values already cached are unaffected.
        String SystemStr = GetSystemDispay() + GetSystemFingerprint()
                + GetSystemVersionRelsase() + GetPhoneModelName()
                + GetAndroidSDKCode() + GetPhoneIEMI(mContext);
        return SystemStr;
    }
    
    private static String getMacFromDevice(Context mContext, int reTryNumber) {
        // With reTryNumber 10 the first read is immediate and up to 9 sleeps of 200 ms follow,
        // blocking the caller for at most about 1.8 s.
        final int sleepTime = 200;
        WifiManager wifiManager = null;
        String mac = null;
        boolean isOpenMac = false;
        try {
            wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        
        if (wifiManager != null) {
            mac = tryGetMAC(wifiManager);// 正常情况下，直接获取
            if (TextUtils.isEmpty(mac)) {// 若为空，尝试打开WIFI，再重读取
                // Records whether Wi-Fi was switched on here, so that only that case is undone
                // afterwards.
                isOpenMac = tryOpenMAC(wifiManager);
                for (int i = 0; i < reTryNumber; i++) {// 重复获取
                    if (i != 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mac = tryGetMAC(wifiManager);
                    if (!TextUtils.isEmpty(mac)) {
                        break;
                    }
                }
                if (isOpenMac) {// 若在此过程中打开了WIFI，则关闭还原
                    tryCloseMAC(wifiManager);
                }
            } else {
                Log.d("mac - 1 -->> " + mac);
                return mac;
            }
        }
        // Also reached when no WifiManager could be obtained, so the result may be system
        // information rather than a MAC.
        if (TextUtils.isEmpty(mac)) {// 若实在获取不到，则使用系统信息代替
            mac = GetSystemValue(mContext);
        }
        Log.d("mac - 2 -->> " + mac);
        return mac;
    }
}
